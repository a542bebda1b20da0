/*
 * Same countdown callbacks: start, tick with milliseconds left, end, and a running check.
 */
package com.zb.newapp.module.login;

public interface CountdownListener {

	/**
	 * 倒计时完毕
	 */
	public void onCountdownEnd();

    public boolean isCountingDown();

    public void onTick(long millisUntilFinished);
    /** 开始倒计时 */
	public void onCountdownStart();
}
