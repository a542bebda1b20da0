/*
 * Login callbacks: a code error, a code validity check, and success.
 */
package com.zb.newapp.module.login;

public interface LoginListener {

	public void onCodeError();

	public boolean isCodeValid();

	/**
	 * 登录成功
	 */
	public void success();
}
