package com.zb.newapp.entity;

/**
 * The face-check page to open, or the reason it can't be opened.
 */
public class IdentityAuthResult {

	private String url;

	private String error_message;

	public String getUrl() {
		return url;
	}

	public String getError_message() {
		return error_message;
	}
}
