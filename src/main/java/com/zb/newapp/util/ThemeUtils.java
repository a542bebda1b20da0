package com.zb.newapp.util;

import android.app.Activity;
import android.content.Context;

import com.zb.newapp.R;

public class ThemeUtils {

    /**
     * The same helper as com.zb.newapp.util.theme.ThemeHelper, under the name some callers import.
     */
    public static class ThemeHelper extends com.zb.newapp.util.theme.ThemeHelper {

        private ThemeHelper(Context context) {
            super(context);
        }

        public static ThemeHelper getInstance(Context context) {
            return new ThemeHelper(context);
        }

        public static ThemeHelper from(Context context) {
            return new ThemeHelper(context);
        }

        /** Puts the saved day or night theme (SettingsManager.getThemeMode: 0 day, 1 night) on the activity. */
        public static void applyTheme(Activity activity) {
            activity.setTheme(SettingsManager.getInstance().getThemeMode() == 1 ? R.style.AppTheme_Night : R.style.AppTheme_Light);
        }
    }
}
