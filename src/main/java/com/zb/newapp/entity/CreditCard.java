package com.zb.newapp.entity;

/**
 * The answer of the card OCR service: ret 0 on success, msg, and the recognised fields.
 */
public class CreditCard {

	private int ret;

	private String msg;

	private Object data;

	public int getRet() {
		return ret;
	}

	public String getMsg() {
		return msg;
	}

	public Object getData() {
		return data;
	}
}
