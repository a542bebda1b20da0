package com.zb.newapp.util;

import android.content.Context;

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
    }
}
