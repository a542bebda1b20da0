/*
 * Holds two strings, secret and tips, with matching getters and setters. Both stay null until a
 * setter assigns them.
 */
package com.zb.newapp.entity;

public class GoogleResult {
    private String secret;
    private String tips;

    public String getSecret() {
        return this.secret;
    }

    public String getTips() {
        return this.tips;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}
