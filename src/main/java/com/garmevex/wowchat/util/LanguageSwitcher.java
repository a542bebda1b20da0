/*
 * Maps the app's integer language code to a Locale, writes it into the Resources configuration and
 * applies it with updateConfiguration, so resources loaded afterwards through that Resources
 * object use the chosen language.
 */
package com.garmevex.wowchat.util;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

public class LanguageSwitcher {

    /**
     * Applies the app language code to the resources' configuration:
     *      1   简体中文
     *      2   英语
     *      3   阿拉伯语
     *      4   日语
     *      5   韩语
     *      6   泰语
     *      7   西班牙语
     *      8   俄语
     *      9   葡萄牙语
     *      10  越南语
     *      11  法语
     *      12  德语
     *      13  中文 (台湾)
     *      其他 英语
     * @param resources
     * @param language
     */
    public static void setAppLanguage(Resources resources, int language) {
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Locale locale = null;

        // Code 1 is the only branch where the configuration locale (Locale.CHINESE) differs from
        // the locale used for layout direction (Locale.SIMPLIFIED_CHINESE); every other branch
        // uses one Locale for both.
        if (language == 1) {
            config.locale = Locale.CHINESE;
            locale = Locale.SIMPLIFIED_CHINESE;
        } else if (language == 2) {
            config.locale = Locale.ENGLISH;
            locale = Locale.ENGLISH;
        } else if (language == 7) {
            //西班牙语
            locale = new Locale("es");
            config.locale = locale;
        } else if (language == 8) {
            //俄语
            locale = new Locale("ru");
            config.locale = locale;
        } else if (language == 9) {
            //葡萄牙语
            locale = new Locale("pt");
            config.locale = locale;
        } else if (language == 10) {
            //越南语
            locale = new Locale("vi");
            config.locale = locale;
        } else if (language == 4) {
            //日语
            locale = new Locale("ja");
            config.locale = locale;
        } else if (language == 11) {
            //法语
            locale = new Locale("fr");
            config.locale = locale;
        } else if (language == 12) {
            //德语
            locale = new Locale("de");
            config.locale = locale;
        }  else if (language == 3) {
            //阿拉伯语
            locale = new Locale("ar");
            config.locale = locale;
        } else if (language == 6) {
            //泰语
            locale = new Locale("th");
            config.locale = locale;
        } else if (language == 5) {
            //韩语
            locale = new Locale("ko");
            config.locale = locale;
        } else if (language == 13) {
            //中文
            locale = Locale.TAIWAN;
            config.locale = locale;
        }else{
            // Any code not listed above ends up here, including 0, which PrefsStore.getLanguage
            // returns when nothing has been stored; such a code gives English.
            config.locale = Locale.ENGLISH;
            locale = Locale.ENGLISH;
        }


        // Layout direction follows the chosen locale, so code 3 (Arabic) switches layouts to
        // right-to-left.
        config.setLayoutDirection(locale);
        // Applies the edited configuration together with the current display metrics; the new
        // locale affects resources loaded after this call.
        resources.updateConfiguration(config, dm);
    }
}
