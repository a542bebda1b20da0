/*
 * Mutable holder for a user's contact handles: nine strings covering phone, email, several
 * messaging and payment apps, and a catch-all "other". It has only getters, setters and toString,
 * and no value's format is checked.
 */
package com.zb.newapp.entity;

public class OtcUserContact {
    /**
     * Every handle defaults to "". A getter returns null only after its setter was given null.
     */
    private String phone = "";
    private String email = "";
    private String qq = "";
    private String wechat = "";
    private String whatsApp = "";

    private String telegram = "";
    private String alipay = "";
    private String skype = "";
    private String other = "";

    public String getAlipay() {
        return alipay;
    }

    public String getEmail() {
        return email;
    }

    public String getOther() {
        return other;
    }

    public String getPhone() {
        return phone;
    }

    public String getQq() {
        return qq;
    }

    public String getSkype() {
        return skype;
    }

    public String getTelegram() {
        return telegram;
    }

    public String getWechat() {
        return wechat;
    }

    public String getWhatsApp() {
        return whatsApp;
    }

    public void setAlipay(String alipay) {
        this.alipay = alipay;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setSkype(String skype) {
        this.skype = skype;
    }

    public void setTelegram(String telegram) {
        this.telegram = telegram;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public void setWhatsApp(String whatsApp) {
        this.whatsApp = whatsApp;
    }

    /**
     * Prints the nine handles in declaration order, single-quoted, so an unset one shows as ''.
     */
    @Override
    public String toString() {
        return "OtcUserContact{" +
                "phone='" + phone + '\'' +
                ", email='" + email + '\'' +
                ", qq='" + qq + '\'' +
                ", wechat='" + wechat + '\'' +
                ", whatsApp='" + whatsApp + '\'' +
                ", telegram='" + telegram + '\'' +
                ", alipay='" + alipay + '\'' +
                ", skype='" + skype + '\'' +
                ", other='" + other + '\'' +
                '}';
    }
}
