/*
 * Holds the upgrade flag from the login reply; Gson sets the field, which has no setter.
 */
package com.garmevex.wowchat.common.dto;

/**
 * 登录时服务端返回的版本更新信息（Gson解析）。
 */
public class AutoUpdateInfoFromServer
{
	/** Android端更新标识："2" 表示强制升级（此时不登录IM） */
	private String androidUpgradeFlag;

	public String getAndroidUpgradeFlag()
	{
		return androidUpgradeFlag;
	}
}
