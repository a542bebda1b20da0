package com.zb.newapp.entity;

/**
 * One key/value entry of the system configuration (VersionResult.getSysConfigs).
 */
public class SysConfigData {

	private String key;

	private String value;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
