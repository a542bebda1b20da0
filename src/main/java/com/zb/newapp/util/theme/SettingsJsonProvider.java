/*
 * Builds a nested JSON object that holds the saved language and the current theme mode, and hands
 * it out through a lazily created shared instance.
 */
package com.zb.newapp.util.theme;

import com.zb.newapp.util.ChangeLanguageHelper;
import com.zb.newapp.util.SettingsManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsJsonProvider {

    private static SettingsJsonProvider sInstance;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized SettingsJsonProvider getInstance() {
        if (sInstance == null) {
            sInstance = new SettingsJsonProvider();
        }
        return sInstance;
    }

    /**
     * The result has the shape {"locale":{"userLanguage":n},"theme":{"themeStyle":m}}. On
     * JSONException the stack trace is printed and null or a partly filled object is returned.
     */
    public JSONObject buildSettingsJson(){

        JSONObject localeObject = null;
        JSONObject settingsObject = null;
        JSONObject themeObject = null;

        try {
            localeObject = new JSONObject();
            // This is the stored language value minus one, so a saved 3 is written as 2.
            localeObject.put("userLanguage",ChangeLanguageHelper.getSavedLanguage() - 1);

            themeObject = new JSONObject();
            themeObject.put("themeStyle",SettingsManager.getInstance().getThemeMode());

            settingsObject = new JSONObject();
            settingsObject.put("locale",localeObject);
            settingsObject.put("theme",themeObject);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return settingsObject;
    }

}
