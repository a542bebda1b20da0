package com.zb.newapp.entity;

/**
 * The status part of every API answer: code ("1000" success, "1003" session expired), message
 * and the method that answered.
 */
public class ResMsg {

	private String code;

	private String message;

	private String method;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	@Override
	public String toString() {
		return "code:" + code + " message:" + message + " method:" + method;
	}
}
