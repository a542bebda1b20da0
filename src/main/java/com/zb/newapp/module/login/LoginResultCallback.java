/*
 * Login result hooks: a pending check, and success returning a flag.
 */
package com.zb.newapp.module.login;

public interface LoginResultCallback {

    public boolean isLoginPending();
    /**
     * 登录成功
     */
    public boolean success();
}
