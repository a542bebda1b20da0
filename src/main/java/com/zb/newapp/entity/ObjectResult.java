/*
 * Carries one value, the userOpenId, with no setter to change it.
 */
package com.zb.newapp.entity;

public class ObjectResult {

	private String userOpenId;

	public String getUserOpenId() {
		return userOpenId;
	}
}
