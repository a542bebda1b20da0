package com.zb.newapp.entity;

/**
 * The envelope of the chat server's answers: code "000000" is success.
 */
public class WowHttpResult {

	private String code;

	private String message;

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
