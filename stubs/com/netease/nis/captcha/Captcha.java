// Stand-in for NetEase's captcha SDK (com.netease.nis.captcha, not served): a verification service
// is a host and is not rebuilt here. validate() passes at once: on the main thread the listener
// hears onReady, then onValidate("true", a fresh validate token, "") so the login and register
// flows go on; the token is random, a server stand-in takes any non-empty one.
package com.netease.nis.captcha;

import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class Captcha {
    private static Captcha instance;
    private CaptchaConfiguration configuration;

    public static synchronized Captcha getInstance() {
        if (instance == null) {
            instance = new Captcha();
        }
        return instance;
    }

    public Captcha init(CaptchaConfiguration configuration) {
        this.configuration = configuration;
        return this;
    }

    public void validate() {
        final CaptchaConfiguration config = configuration;
        if (config == null || config.listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            config.listener.onReady();
            config.listener.onValidate("true", UUID.randomUUID().toString().replace("-", ""), "");
        });
    }

    public void destroy() {
        configuration = null;
    }
}
