// Stand-in for NetEase captcha's CaptchaConfiguration (see Captcha.java): the builder's look and
// retry settings only shape the service's dialog, which is not shown here; the listener is used.
package com.netease.nis.captcha;

import android.content.Context;

public class CaptchaConfiguration {
    public enum LangType { LANG_ZH_CN, LANG_EN, LANG_RU }

    final String captchaId;
    final CaptchaListener listener;

    private CaptchaConfiguration(Builder builder) {
        captchaId = builder.captchaId;
        listener = builder.listener;
    }

    public static class Builder {
        private String captchaId;
        private CaptchaListener listener;

        public Builder captchaId(String captchaId) {
            this.captchaId = captchaId;
            return this;
        }

        public Builder listener(CaptchaListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * This setter and each below it return the builder without keeping the argument, so the
         * built configuration holds only id and listener; NetEase's builder keeps every one.
         */
        public Builder timeout(long timeout) {
            return this;
        }

        public Builder languageType(LangType langType) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder position(int left, int top, int width, int height) {
            return this;
        }

        public Builder touchOutsideDisappear(boolean touchOutsideDisappear) {
            return this;
        }

        public Builder useDefaultFallback(boolean useDefaultFallback) {
            return this;
        }

        public Builder failedMaxRetryCount(int count) {
            return this;
        }

        public Builder hideCloseButton(boolean hide) {
            return this;
        }

        public CaptchaConfiguration build(Context context) {
            return new CaptchaConfiguration(this);
        }
    }
}
