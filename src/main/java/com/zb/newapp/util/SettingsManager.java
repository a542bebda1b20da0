/*
 * Stores app settings in the private SharedPreferences file "chbtc" behind a single instance:
 * typed setters and getters for chart, theme and version values, generic put and get helpers for
 * strings, ints and booleans, and URL getters that fall back to proclamationUrl or another
 * built-in default when nothing is stored. The preferences are looked up through MyApplication on
 * every call, so the application instance must exist before any read or write, and
 * MyApplication.getEnv() is used as soon as the class loads. Some getters pass through to
 * NetworkConfig, the environment, the language helper and UserInfoDao instead of preferences. Most
 * writes use apply; setFlutterHotfixVersion and save use commit.
 */
package com.zb.newapp.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zb.newapp.app.MyApplication;
import com.zb.newapp.dao.NetworkConfig;
import com.zb.newapp.dao.UserInfoDao;

public class SettingsManager {

    private static final String KEY_DEPTH_MODE_STYLE = "KEY_DEPTH_MODE_STYLE";
    private static final String KEY_KLINE_THEME_STYLE = "KEY_KLINE_THEME_STYLE";
    private static final String KEY_NEW_KLINE_THEME_STYLE = "KEY_NEW_KLINE_THEME_STYLE";
    private static final String KEY_MARKET_MODE_STYLE = "KEY_MARKET_MODE_STYLE";
    private static final String Cache_themeCustomTag = "Cache_themeCustomTag";
    private static final String Cache_ticker_theme_style = "Cache_ticker_theme_style";
    private static final String Cache_currency = "Cache_currency";
    private static final String flutterHotfix_version = "flutter_hotfix_version";
    public static final String userAgreementUrl = "userAgreementUrl";
    public static final String videoTutorialUrl = "videoTutorialUrl";
    /**
     * ShareDialogManager and the agent callbacks write this key and read it with a default of
     * true.
     */
    public static final String isUserAgentIsNoAgentFlagKey = "USER_AGENT_IS_NO_AGENT_FLAG";
    private static final String shareBaseDomainApp = "shareBaseDomainApp";
    private static final String visitBaseDomainApp = "visitBaseDomainApp";
    private static final String zappVersion = "zapp_home_version";
    private static final String zappStyle = "zapp_home_style";
    private static final String agreementUrl = "agreementUrl";
    private static final String visitBaseDomain = "visitBaseDomain";

    /**
     * Static and mutable: refreshSupportEmail overwrites it from preferences, and getEmailUrl uses
     * its current value as its default.
     */
    public static String supportEmail = "support@exchange.example";
    /**
     * Built once, when the class loads, from the environment's base URL; most URL getters below
     * use it as their default.
     */
    public static final String proclamationUrl = MyApplication.getEnv().getBaseUrl() + "i/blog?type=proclamation";

    public static final String onlineServiceUrl = "onlineServiceUrl";// 在线客服url
    public static final String helpUrl = "helpUrl";// 帮助中心地址
    public static final String appDownloadUrl = "appDownloadUrl";// app下载url
    public static final String emailUrl = "emailUrl";// 邮箱链接
    public static final String verifierUrl = "verifierUrl";// 安全验证码下载链接
    public static final String recommandRewardUrl = "recommandRewardUrl";// 邀请有奖链接
    public static final String newUserGuideUrl = "newUserGuideUrl";// 新手指南url

    private static SettingsManager instance;

    static {
        // 帮助地址只拼接不使用；实例在类加载时创建
        String serviceHelpUrl = MyApplication.getEnv().getBaseUrl() + "help/service/6";
        // Because the instance is created here, getInstance normally finds it already set, and its
        // lazy path runs only while it is null.
        instance = new SettingsManager();
    }

    /**
     * The synchronized createInstance tests for null again, so two racing callers still build only
     * one instance.
     */
    public static SettingsManager getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    private SharedPreferences getPrefs() {
        return MyApplication.getInstance().getSharedPreferences("chbtc", Context.MODE_PRIVATE);
    }

    private static synchronized void createInstance() {
        if (instance == null) {
            instance = new SettingsManager();
        }
    }

    //行情图模式
    public void setDepthModeStyle(int styleIndex) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt(KEY_DEPTH_MODE_STYLE, styleIndex);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after this call already sees the new value.
        editor.apply();
    }

    public void setNewKlineThemeStyle(int styleIndex) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt(KEY_NEW_KLINE_THEME_STYLE, styleIndex);
        editor.apply();
    }

    public void setKlineThemeStyle(int styleIndex) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt(KEY_KLINE_THEME_STYLE, styleIndex);
        editor.apply();
    }

    public void setThemeMode(int themeTag) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt(Cache_themeCustomTag, themeTag);
        editor.apply();
    }

    public void setFlutterHotfixVersion(String versionName) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(flutterHotfix_version, versionName);
        // commit writes synchronously and returns a success flag, which is ignored here.
        editor.commit();
    }

    /**
     * 获取在线客服地址
     *
     * @return
     */
    public String getOnlineServiceUrl() {
        // Falls back to proclamationUrl when nothing is stored under this key.
        return getString(onlineServiceUrl, proclamationUrl);
    }

    /**
     * 获取帮助中心地址
     *
     * @return
     */
    public String getHelpUrl() {
        return getString(helpUrl, proclamationUrl);
    }

    /**
     * 获取app下载地址
     *
     * @return
     */
    public String getAppDownloadUrl() {
        return getString(appDownloadUrl, proclamationUrl);
    }

    /**
     * 获取邮箱地址
     *
     * @return
     */
    public String getEmailUrl() {
        // The default is the current supportEmail, which refreshSupportEmail may itself have taken
        // from this getter.
        return getString(emailUrl, supportEmail);
    }

    public String getFlutterVersion() {
        return getPrefs().getString(flutterHotfix_version, "5.8.2");
    }

    /**
     * 获取安全验证器下载地址
     *
     * @return
     */
    public String getVerifierUrl() {
        return getString(verifierUrl, "https://downloads.example/app/android/authenticator/authenticator_v_1_0_1_b_1.apk");
    }

    /**
     * 获取邀请有奖地址
     *
     * @return
     */
    public String getRecommandRewardUrl() {
        return getString(recommandRewardUrl, proclamationUrl);
    }


    public int getDepthModeStyle() {
        // The unset chart and market styles default to 1, while the theme mode and currency
        // default to 0.
        return getPrefs().getInt(KEY_DEPTH_MODE_STYLE, 1);
    }

    public int getKlineNewTheme() {
        return getPrefs().getInt(KEY_NEW_KLINE_THEME_STYLE, 1);
    }

    public int getKlineThemeStyle() {
        return getPrefs().getInt(KEY_KLINE_THEME_STYLE, 1);
    }

    public int getThemeMode() {
        return getPrefs().getInt(Cache_themeCustomTag, 0);
    }

    public int getColorStyle() {
        return getPrefs().getInt(Cache_ticker_theme_style, 1);
    }

    public void setZAppHomeVersion(String versionCode) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(zappVersion, versionCode);
        editor.apply();
    }

    public String getZAppHomeVersion() {
        return getPrefs().getString(zappVersion, "1.2.7");
    }

    public void setDesktopStyle(String style) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(zappStyle, style);
        editor.apply();
    }

    public String getDesktopStyle() {
        return getPrefs().getString(zappStyle, "0");
    }

    public int getMarketMode() {
        return getPrefs().getInt(KEY_MARKET_MODE_STYLE, 1);
    }

    public String getAgreementUrl() {
        return getString(agreementUrl, proclamationUrl);
    }

    public void putString(String title, String key) {
        // The first argument is the preference key and the second the stored string; any exception
        // is printed and the write is skipped.
        try {
            SharedPreferences prefs = getPrefs();
            if (prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(title, key);
                editor.apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getString(String title, String defValue) {
        // Returns defValue when nothing is stored under the key, and also when getPrefs or the
        // read throws.
        String value = defValue;
        try {
            SharedPreferences prefs = getPrefs();
            if (prefs != null) {
                value = prefs.getString(title, defValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public int getInt(String title, int defValue) {
        int value = defValue;
        try {
            SharedPreferences prefs = getPrefs();
            if (prefs != null) {
                value = prefs.getInt(title, defValue);
            }
        } catch (Exception e) {
            // Unlike the string and boolean helpers, failures here are logged through
            // AppUtils.logDebugError.
            AppUtils.logDebugError(e);
        }
        return value;
    }

    public void putInt(String title, int value) {
        try {
            SharedPreferences prefs = getPrefs();
            if (prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt(title, value);
                editor.apply();
            }
        } catch (Exception e) {
            AppUtils.logDebugError(e);
        }
    }

    /**
     * Same fallback as getString: any exception yields defValue.
     */
    public boolean getBoolean(String title, boolean defValue) {
        boolean value = defValue;
        try {
            SharedPreferences prefs = getPrefs();
            if (prefs != null) {
                value = prefs.getBoolean(title, defValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * The second argument is written as the stored value.
     */
    public void putBoolean(String title, boolean defValue) {
        try {
            SharedPreferences prefs = getPrefs();
            if (prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(title, defValue);
                editor.apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getCurrency() {
        return getPrefs().getInt(Cache_currency, 0);
    }

    public boolean isZappOpened(String zappName) {
        // The key is built from the name; for example, "wallet" reads "zapp_wallet_opened", with a
        // default of false.
        return getPrefs().getBoolean(String.format("zapp_%s_opened", zappName), false);
    }

    /**
     * 刷新客服邮箱
     */
    public void refreshSupportEmail() {
        // The stored email link is read with the old supportEmail as its default, so an unset key
        // leaves the value unchanged.
        supportEmail = getEmailUrl();
    }

    /**
     * 分享domain
     */
    public String getShareBaseDomainApp() {
        return getPrefs().getString(shareBaseDomainApp, "https://share.example");
    }

    /**
     * 跳转domain
     */
    public String getVisitBaseDomainApp() {
        return getPrefs().getString(visitBaseDomainApp, "https://visit.example");
    }

    /**
     * 跳转domain
     */
    public String getVisitBaseDomain() {
        return getPrefs().getString(visitBaseDomain, "app.example");
    }

    public String getServiceProtocol() {
        return getString(userAgreementUrl, proclamationUrl);
    }

    public String getVideoTutorialUrl() {
        return getString(videoTutorialUrl, proclamationUrl);
    }

    /**
     * Each put is applied at once; this writes the pending values to disk before it returns.
     */
    public void save() {
        getPrefs().edit().commit();
    }

    public String getNewUserGuideUrl() {
        return getString(newUserGuideUrl, proclamationUrl);
    }

    public String getLanguageCode() {
        return String.valueOf(ChangeLanguageHelper.getLanguageCode());
    }

    // 站点：域名来自设置 APP_DOMAIN_NAME

    public String getApiHost() {
        // getApiHost, getSiteDomain and getWebSite all return the same NetworkConfig domain name,
        // and getBaseUrl and getHostUrl both return the environment's host.
        return NetworkConfig.getDomainName();
    }

    public String getSiteDomain() {
        return NetworkConfig.getDomainName();
    }

    public String getWebSite() {
        return NetworkConfig.getDomainName();
    }

    public String getBaseUrl() {
        return MyApplication.getEnv().getHost();
    }

    public String getHostUrl() {
        return MyApplication.getEnv().getHost();
    }

    // 当前登录用户

    public String getToken() {
        // Reads the logged-in user's token and id from UserInfoDao on each call; none of this is
        // kept in preferences.
        return UserInfoDao.getInstance().getOnlineToken();
    }

    public String getUserId() {
        return UserInfoDao.getInstance().getOnlineUserId();
    }

}
