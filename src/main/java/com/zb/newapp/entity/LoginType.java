/*
 * Names two login kinds, each tied to a fixed integer action code, 0 and 1.
 */
package com.zb.newapp.entity;

public enum LoginType {
    wxLogin(0),
    telegramLogin(1)
    ;

    private final int action;

    LoginType(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
