// Stand-in for NetEase captcha's CaptchaListener (see Captcha.java).
package com.netease.nis.captcha;

public interface CaptchaListener {
    void onReady();

    void onValidate(String result, String validate, String msg);

    void onError(int code, String msg);

    void onCancel();

    void onClose();
}
