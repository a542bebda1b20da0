/*
 * Reads and writes app settings in two SharedPreferences files. The file named
 * __sharedpreferences__ holds the server addresses, user token, DNS host domain, message shake and
 * tone switches, ticker theme, language and the per-user offline message index. The file named
 * __wowchatsdk__ holds the cached group info and arbitrary key/value strings. Each getter supplies
 * a default when its key is absent, and each setter opens an editor, writes one key and calls
 * commit(), which writes synchronously, so the value is stored by the time the setter returns.
 */
package com.garmevex.wowchat.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.vc.core.VcConstants;
import com.garmevex.wowchat.AppConfig;

public class PrefsStore {
    /**
     * Name of the second preferences file, reached only through getWowchatPrefs; the other
     * two-underscore names below are keys in the main file.
     */
    private static final String __wowchatsdk__ = "__wowchatsdk__";
    private static final String __imIpAndPort__ = "__imIpAndPort__";
    private static final String __rtcIpAndPort__ = "__rtcIpAndPort__";
    private static final String __user_token__ = "__user_token__";
    private static final String __app_message_shake__ = "__app_message_shake__";
    private static final String __app_message_tone__ = "__app_message_tone__";
    private static final String __sharedpreferences__ = "__sharedpreferences__";
    private static final String __groupinfo__ = "__groupinfo__";
    /**
     * These key names are public so other classes can read or write the same entries directly.
     */
    public static final String zb_dns_host_domain = "zb_dns_host_domain";
    public static final String zb_app_TickerThemeStyle = "zb_app_TickerThemeStyle";
    public static final String zb_app_language = "zb_app_language";
    /**
     * This is a prefix only: the stored key is this string followed by the local uid, so uid
     * "1001" uses "__offlineMsgBeginIndex__1001" and each user keeps a separate index.
     */
    public static final String __offlineMsgBeginIndex__ = "__offlineMsgBeginIndex__";

    /**
     * Opens the main settings file, which most getters and setters below use.
     */
    public static SharedPreferences getAppPrefs(Context context, boolean isPrivate) {
        return context.getSharedPreferences(__sharedpreferences__, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getWowchatPrefs(Context context, boolean isPrivate) {
        return context.getSharedPreferences(__wowchatsdk__, Context.MODE_PRIVATE);
    }

    public static String getImIpAndPort(Context context) {
        // Returns AppConfig.vchatHost until setImIpAndPort stores a value; once a value is stored,
        // even an empty string, it replaces that default.
        return getAppPrefs(context, false).getString(__imIpAndPort__, AppConfig.vchatHost);
    }

    public static String getRtcIpAndPort(Context context) {
        // Returns VcConstants.SERVER_IP until setRtcIpAndPort stores a value.
        return getAppPrefs(context, false).getString(__rtcIpAndPort__, VcConstants.SERVER_IP);
    }

    public static String getCssHttps(Context context) {
        // "csshttps" and "cssudp" are literal key strings with no constants, so the getter and
        // setter spellings must match by hand.
        return getAppPrefs(context, false).getString("csshttps", "");
    }

    public static String getCssUdp(Context context) {
        return getAppPrefs(context, false).getString("cssudp", "");
    }

    public static String getUserToken(Context context) {
        // Returns an empty string, never null, when no token is stored, so callers test for
        // emptiness.
        return getAppPrefs(context, false).getString(__user_token__, "");
    }

    public static String getDnsHostDomain(Context context) {
        return getAppPrefs(context, false).getString(zb_dns_host_domain, "");
    }

    /**
     * 同{@link #getDnsHostDomain(Context)}。
     */

    public static boolean isMessageShake(Context context) {
        // Both the shake switch and the tone switch (below) read as true until false is stored.
        return getAppPrefs(context, false).getBoolean(__app_message_shake__, true);
    }

    public static boolean isMessageTone(Context context) {
        return getAppPrefs(context, false).getBoolean(__app_message_tone__, true);
    }


    public static void setWowchatString(Context context, String key, String value) {
        // Writes to the __wowchatsdk__ file, not the main settings file.
        SharedPreferences.Editor editor = getWowchatPrefs(context, true).edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getPrefString(Context context, String key) {
        // Reads only from the __wowchatsdk__ file, so it sees keys written by setWowchatString or
        // setGroupInfo but none of the main file's keys; it returns an empty string when the key
        // is absent.
        return getWowchatPrefs(context, false).getString(key, "");
    }

    public static void setImIpAndPort(Context context, String value) {
        SharedPreferences.Editor editor = getAppPrefs(context, true).edit();
        editor.putString(__imIpAndPort__, value);
        editor.commit();
    }

    public static void setRtcIpAndPort(Context context, String value) {
        SharedPreferences.Editor editor = getAppPrefs(context, true).edit();
        editor.putString(__rtcIpAndPort__, value);
        editor.commit();
    }

    public static void setCssHttps(Context context, String value) {
        SharedPreferences.Editor editor = getAppPrefs(context, true).edit();
        editor.putString("csshttps", value);
        editor.commit();
    }

    public static void setCssUdp(Context context, String value) {
        SharedPreferences.Editor editor = getAppPrefs(context, true).edit();
        editor.putString("cssudp", value);
        editor.commit();
    }


    public static void setUserToken(Context context, String value) {
        SharedPreferences.Editor editor = getAppPrefs(context, true).edit();
        editor.putString(__user_token__, value);
        editor.commit();
    }

    public static void setDnsHostDomain(Context context, String value) {
        SharedPreferences.Editor editor = getAppPrefs(context, true).edit();
        editor.putString(zb_dns_host_domain, value);
        editor.commit();
    }

    public static void setMessageShake(Context context, boolean value) {
        SharedPreferences.Editor editor = getAppPrefs(context, true).edit();
        editor.putBoolean(__app_message_shake__, value);
        editor.commit();
    }

    public static void setMessageTone(Context context, boolean value) {
        SharedPreferences.Editor editor = getAppPrefs(context, true).edit();
        editor.putBoolean(__app_message_tone__, value);
        editor.commit();
    }


    public static void setGroupInfo(Context context, String value) {
        SharedPreferences.Editor editor = getWowchatPrefs(context, true).edit();
        editor.putString(__groupinfo__, value);
        editor.commit();
    }


    public static String getGroupInfo(Context context) {
        // Returns an empty string when no group info has been saved.
        return getWowchatPrefs(context, false).getString(__groupinfo__, "");
    }

    public static int getTickerThemeStyle(Context context) {
        // Returns 0 when no theme style has been stored.
        return getAppPrefs(context, false).getInt(zb_app_TickerThemeStyle, 0);
    }

    public static void setTickerThemeStyle(Context context, int themeStyle) {
        SharedPreferences.Editor editor = getAppPrefs(context, true).edit();
        editor.putInt(zb_app_TickerThemeStyle, themeStyle);
        editor.commit();
    }

    public static int getLanguage(Context context) {
        // Returns 0 when unset; LanguageSwitcher.setAppLanguage treats 0 like any unlisted code
        // and uses English.
        return getAppPrefs(context, false).getInt(zb_app_language, 0);
    }

    public static void setLanguage(Context context, int language) {
        SharedPreferences.Editor editor = getAppPrefs(context, true).edit();
        editor.putInt(zb_app_language, language);
        editor.commit();
    }


    public static String getOfflineMsgBeginIndex(Context context, String localUid) {
        // Returns the string "0" when nothing has been stored for this uid; the value is kept as a
        // string, not an int.
        return getAppPrefs(context, false).getString(__offlineMsgBeginIndex__ + localUid, "0");
    }

    public static void setOfflineMsgBeginIndex(Context context, String localUid, String linkKey) {
        SharedPreferences.Editor editor = getAppPrefs(context, true).edit();
        // The linkKey argument is stored as the begin index that getOfflineMsgBeginIndex later
        // returns for the same uid.
        editor.putString(__offlineMsgBeginIndex__ + localUid, linkKey);
        editor.commit();
    }
}
