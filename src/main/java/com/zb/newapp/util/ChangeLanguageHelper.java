/*
 * Keeps the app's chosen UI language as a stored integer and pushes the matching Locale into a
 * Resources object taken from a base context. attachContext must run first: it stores that
 * Resources and applies the language, and until then applyLanguage and applyResources do nothing.
 * A stored 0 means follow the system language, which both applyLanguage and resolveLanguage turn
 * into Chinese, Russian or English, so the two must stay in step. getLanguageId and
 * getLanguageCode read the resolved value and translate it into another numeric id or a short code
 * string. syncLanguage rewrites the stored value before applying it again.
 */
package com.zb.newapp.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * 语言切换帮助类
 */

public class ChangeLanguageHelper {

    /**
     * Set by attachContext and shared by applyLanguage and applyResources; it stays null until
     * attachContext has run.
     */
    private static Resources resources;

    /**
     * Reads the stored language, sets the matching locale and layout direction on the shared
     * configuration, and writes the value back to storage. It then pushes the configuration into
     * the shared Resources and into AppUtils. A stored value with no case, such as 14, leaves the
     * configuration as it was, but it is still pushed.
     */
    public static void applyLanguage() {
        // 设置当前语言
        int language = getStoredLanguage();
        if (resources != null){
            Configuration configuration = resources.getConfiguration();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            // Each case takes locale and layout direction from the same Locale, so
            // setLayoutDirection gives right-to-left for Arabic (case 10) and left-to-right for
            // the other languages listed here.
            switch (language) {
                case 1:
                    configuration.locale = Locale.SIMPLIFIED_CHINESE;
                    configuration.setLayoutDirection(Locale.SIMPLIFIED_CHINESE);
                    saveLanguage(1);
                    break;
                case 13:
                    configuration.locale = Locale.TRADITIONAL_CHINESE;
                    configuration.setLayoutDirection(Locale.TRADITIONAL_CHINESE);
                    saveLanguage(13);
                    break;
                case 2:
                    configuration.locale = Locale.ENGLISH;
                    configuration.setLayoutDirection(Locale.ENGLISH);
                    saveLanguage(2);
                    break;
                case 0:
                    // 跟随系统
                    String systemLanguage = Locale.getDefault().getLanguage();
                    String systemCountry = Locale.getDefault().getCountry();
                    LogUtil.d("ChangeLanguageHelper", "Language：" + systemLanguage);
                    LogUtil.d("ChangeLanguageHelper", "country：" + systemCountry);
                    if ("zh".equals(systemLanguage)) {
                        configuration.locale = Locale.SIMPLIFIED_CHINESE;
                        configuration.setLayoutDirection(Locale.SIMPLIFIED_CHINESE);
                        // The branch writes back 0 rather than the resolved language, so the next
                        // call still follows the system.
                        saveLanguage(0);
                    } else if ("ru".equals(systemLanguage)) {
                        Locale locale = new Locale("ru");
                        configuration.locale = locale;
                        configuration.setLayoutDirection(locale);
                        saveLanguage(0);
                    } else {
                        configuration.locale = Locale.ENGLISH;
                        configuration.setLayoutDirection(Locale.ENGLISH);
                        saveLanguage(0);
                    }
                    break;
                case 3:
                    Locale locale = new Locale("es");
                    configuration.locale = locale;
                    configuration.setLayoutDirection(locale);
                    saveLanguage(3);
                    break;
                case 7:
                    Locale locale_ja = new Locale("ja");
                    configuration.locale = locale_ja;
                    configuration.setLayoutDirection(locale_ja);
                    saveLanguage(7);
                    break;
                case 4:
                    Locale locale_ru = new Locale("ru");
                    configuration.locale = locale_ru;
                    configuration.setLayoutDirection(locale_ru);
                    saveLanguage(4);
                    break;
                case 8:
                    Locale locale_fr = new Locale("fr");
                    configuration.locale = locale_fr;
                    configuration.setLayoutDirection(locale_fr);
                    saveLanguage(8);
                    break;
                case 9:
                    Locale locale_de = new Locale("de");
                    configuration.locale = locale_de;
                    configuration.setLayoutDirection(locale_de);
                    saveLanguage(9);
                    break;
                case 10:
                    Locale locale_ar = new Locale("ar");
                    configuration.locale = locale_ar;
                    configuration.setLayoutDirection(locale_ar);
                    saveLanguage(10);
                    break;
                case 5:
                    Locale locale_pt = new Locale("pt");
                    configuration.locale = locale_pt;
                    configuration.setLayoutDirection(locale_pt);
                    saveLanguage(5);
                    break;
                case 11:
                    Locale locale_th = new Locale("th");
                    configuration.locale = locale_th;
                    configuration.setLayoutDirection(locale_th);
                    saveLanguage(11);
                    break;
                case 12:
                    Locale locale_kr = new Locale("ko");
                    configuration.locale = locale_kr;
                    configuration.setLayoutDirection(locale_kr);
                    saveLanguage(12);
                    break;
                case 6:
                    Locale locale_vi = new Locale("vi");
                    configuration.locale = locale_vi;
                    configuration.setLayoutDirection(locale_vi);
                    saveLanguage(6);
                    break;
            }
            // The edited configuration is applied with the current display metrics, and then the
            // same pair is handed to AppUtils.
            resources.updateConfiguration(configuration, displayMetrics);
            AppUtils.updateResourceConfig(configuration, displayMetrics);
        }
    }

    /**
     * Keeps the Resources of the given context for later calls and applies the stored language to
     * it at once; a null context throws.
     */
    public static void attachContext(Context baseContext) {
        resources = baseContext.getResources();
        applyLanguage();
    }

    /**
     * Resolves the stored language, so a stored 0 becomes 1, 4 or 2 from the system, and then maps
     * it to a different numbering. For example, stored 3 gives 7 and stored 10 gives 3. Case 0
     * cannot arrive after resolution but still maps to 1, and any unknown value keeps the default
     * of 1.
     */
    public static int getLanguageId() {
        int savedLanguage = getSavedLanguage();
        int languageId = 1;
        switch (savedLanguage) {
            case 0:
            case 1:
                languageId = 1;
                break;
            case 2:
                languageId = 2;
                break;
            case 3:
                languageId = 7;
                break;
            case 4:
                languageId = 8;
                break;
            case 5:
                languageId = 9;
                break;
            case 6:
                languageId = 10;
                break;
            case 7:
                languageId = 4;
                break;
            case 8:
                languageId = 11;
                break;
            case 9:
                languageId = 12;
                break;
            case 10:
                languageId = 3;
                break;
            case 11:
                languageId = 6;
                break;
            case 12:
                languageId = 5;
                break;
            case 13:
                languageId = 13;
                break;
        }
        return languageId;
    }

    /**
     * Maps the resolved language to a short code: for example 13 gives "zh_tw" and 7 gives "ja". A
     * value with no case, such as a stored 14, falls through to "cn".
     */
    public static String getLanguageCode() {
        int savedLanguage = getSavedLanguage();
        String language;
        switch (savedLanguage) {
            case 1:
                language = "cn";
                break;
            case 13:
                language = "zh_tw";
                break;
            case 2:
                language = "en";
                break;
            case 3:
                language = "es";
                break;
            case 7:
                language = "ja";
                break;
            case 4:
                language = "ru";
                break;
            case 8:
                language = "fr";
                break;
            case 9:
                language = "de";
                break;
            case 10:
                language = "ar";
                break;
            case 5:
                language = "pt";
                break;
            case 11:
                language = "th";
                break;
            case 12:
                language = "ko";
                break;
            case 6:
                language = "vi";
                break;
            default:
                language = "cn";
                break;
        }
        return language;
    }

    /**
     * Writes the stored value back unchanged when it is 0 through 13 and resets anything else to
     * 0. Because of this, applyLanguage always sees a value it has a case for.
     */
    public static void syncLanguage() {
        int savedLanguage = getStoredLanguage();

        switch (savedLanguage) {
            case 0:
                saveLanguage(0);
                break;
            case 1:
                saveLanguage(1);
                break;
            case 2:
                saveLanguage(2);
                break;
            case 3:
                saveLanguage(3);
                break;
            case 7:
                saveLanguage(7);
                break;
            case 4:
                saveLanguage(4);
                break;
            case 8:
                saveLanguage(8);
                break;
            case 9:
                saveLanguage(9);
                break;
            case 10:
                saveLanguage(10);
                break;
            case 5:
                saveLanguage(5);
                break;
            case 6:
                saveLanguage(6);
                break;
            case 11:
                saveLanguage(11);
                break;
            case 12:
                saveLanguage(12);
                break;
            case 13:
                saveLanguage(13);
                break;
            default:
                saveLanguage(0);
                break;
        }
        applyLanguage();
    }

    // 跟随系统时返回系统语言对应的值
    public static int getSavedLanguage() {
        // The result is never 0; for example, a stored 0 on a device set to Russian gives 4.
        return resolveLanguage(getStoredLanguage());
    }

    // 0 表示跟随系统
    private static int getStoredLanguage() {
        // The key is shared with saveLanguage, and a missing entry defaults to 0, so a fresh
        // install follows the system.
        return SettingsManager.getInstance().getInt("zb_app_language", 0);
    }

    public static void saveLanguage(int language) {
        // Only stores the value; nothing changes on screen until applyLanguage runs.
        SettingsManager.getInstance().putInt("zb_app_language", language);
    }

    // 跟随系统时解析为实际语言
    private static int resolveLanguage(int savedLanguage) {
        // Any non-zero value is returned as it is, even one that no switch in this class handles.
        if (savedLanguage != 0) {
            return savedLanguage;
        }
        // This is the same zh / ru / other split as case 0 of applyLanguage, so the reported
        // language matches the locale that was applied.
        String systemLanguage = Locale.getDefault().getLanguage();
        if ("zh".equals(systemLanguage)) {
            return 1;
        } else if ("ru".equals(systemLanguage)) {
            return 4;
        }
        return 2;
    }


    /**
     * Copies the shared Resources' configuration and display metrics into the given context's
     * resources. It does nothing before attachContext has run.
     */
    public static void applyResources(Context context) {
        if (resources != null){
            Configuration config = resources.getConfiguration();
            DisplayMetrics dm = resources.getDisplayMetrics();
            context.getResources().updateConfiguration(config, dm);
        }
    }

}
