/*
 * Holds the user id and device details for a logout request through setters only. There are no
 * getters.
 */
package com.selsatec.framework.dto;

/**
 * 注销登录时提交给服务端的信息。
 */
public class LogoutInfo
{
	private String uid = null;
	private String deviceInfo = null;
	private String osType = null;

	public void setUid(String uid)
	{
		this.uid = uid;
	}

	public void setDeviceInfo(String deviceInfo)
	{
		this.deviceInfo = deviceInfo;
	}

	public void setOsType(String osType)
	{
		this.osType = osType;
	}
}
