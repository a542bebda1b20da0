package com.zb.newapp.util;

import com.netease.nis.captcha.CaptchaConfiguration;

/**
 * 将 lang int 映射到网易 SDK 的 CaptchaConfiguration.LangType。
 */
public class CaptchaLangMapper {

    /**
     * lang 对照：
     * 1 -> ZH_CN（中文）
     * 4 -> RU（俄语）
     * 其他 -> EN（英文；默认值）
     */
    public static CaptchaConfiguration.LangType toCaptchaLang(int lang) {
        switch (lang) {
            case 1:
                return CaptchaConfiguration.LangType.LANG_ZH_CN;
            case 4:
                return CaptchaConfiguration.LangType.LANG_RU;
            // 0 shares the default branch, so it maps to English like any unlisted value.
            case 0:
            default:
                return CaptchaConfiguration.LangType.LANG_EN;
        }
    }
}
