/*
 * Holds the settings passed to the liveness check, read from the app's default SharedPreferences.
 * init must run before any getter, since each getter reads the static preferences field directly;
 * later init calls keep the first instance.
 */
package com.zb.newapp.module.liveness;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

public final class LivenessPrefs {
    private static SharedPreferences preferences = null;
    /**
     * Built as "0;1;3;2", the order used when no "key_sequence" is stored.
     */
    private static final String DEFAULT_SEQUENCE;

    static {
        StringBuilder builder = new StringBuilder();
        builder.append(0).append(';').append(1).append(';').append(3).append(';').append(2);
        DEFAULT_SEQUENCE = builder.toString();
    }

    public static void init(Context context) {
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
    }

    public static int[] getSequences() {
        String sequence = preferences.getString("key_sequence", DEFAULT_SEQUENCE);
        // With false, empty sections are skipped: "0;;3;" gives [0, 3].
        return parseIntList(sequence, ';', false);
    }

    public static boolean isVoiceEnabled() {
        return preferences.getBoolean("key_interactive_liveness_voice", true);
    }

    public static int getDifficulty() {
        return preferences.getInt("key_difficulty", 2);
    }

    /**
     * Splits s on separator into ints; null gives null and "" gives an empty array. empty is true
     * while the current section has at least one character. A non-numeric section makes
     * Integer.parseInt throw NumberFormatException.
     */
    private static int[] parseIntList(String s, char separator, boolean regardEmptyStringAsNull) {
        if (s == null) {
            return null;
        }
        int length = s.length();
        if (length == 0) {
            return new int[0];
        }
        List<Integer> list = new ArrayList<>();
        int p = 0;
        boolean empty = false;
        boolean emptyAfterSeparator = false;
        int i = 0;
        while (i < length) {
            if (s.charAt(i) == separator) {
                if (empty || regardEmptyStringAsNull) {
                    list.add(Integer.parseInt(s.substring(p, i)));
                    empty = false;
                    emptyAfterSeparator = true;
                }
                p = i + 1;
                i = p;
            } else {
                ++i;
                empty = true;
                emptyAfterSeparator = false;
            }
        }
        // Adds the last section when it has text; a trailing separator adds nothing when
        // regardEmptyStringAsNull is false.
        if (empty ||
                (regardEmptyStringAsNull && emptyAfterSeparator)) {
            list.add(Integer.parseInt(s.substring(p, i)));
        }
        int[] array = new int[list.size()];
        for (int j = 0; j < list.size(); j++) {
            array[j] = list.get(j);
        }
        return array;
    }
}
