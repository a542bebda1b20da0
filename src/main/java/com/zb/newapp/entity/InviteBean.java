package com.zb.newapp.entity;

/**
 * The user's invitation code.
 */
public class InviteBean {

	private String code;

	public String getCode() {
		return code;
	}
}
