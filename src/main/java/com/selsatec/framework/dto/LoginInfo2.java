/*
 * Holds the mobile number, verification code, area code and client details for a code-based login.
 * It only has setters and no getters.
 */
package com.selsatec.framework.dto;

/**
 * 手机号+验证码登录时提交给服务端的登录信息。
 */
public class LoginInfo2
{
	/**
	 * Every field stays null until its setter is called.
	 */
	private String mobile = null;
	private String vcode = null;
	private String areaCode = null;
	private String clientVersion = null;
	private String deviceInfo = null;
	private String osType = null;

	public void setMobile(String mobile)
	{
		this.mobile = mobile;
	}

	public void setVcode(String vcode)
	{
		this.vcode = vcode;
	}

	public void setAreaCode(String areaCode)
	{
		this.areaCode = areaCode;
	}

	public void setClientVersion(String clientVersion)
	{
		this.clientVersion = clientVersion;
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
