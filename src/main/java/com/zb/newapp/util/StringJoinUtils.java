/*
 * Joins strings with a separator and builds random strings of letters and digits.
 */
package com.zb.newapp.util;

import java.security.SecureRandom;
import java.util.List;

public class StringJoinUtils {

    private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    public static String join(String separator, List<String> items) {
        StringBuilder builder = new StringBuilder();
        // The separator goes only between items: ["a", "b"] with "," gives "a,b", and an empty
        // list gives "".
        for (int i = 0; i < items.size(); i++) {
            if (i > 0) {
                builder.append(separator);
            }
            builder.append(items.get(i));
        }
        return builder.toString();
    }

    /** Letters and digits, for object names that must not clash. */
    public static String randomString(int length) {
        SecureRandom random = new SecureRandom();
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each character is drawn uniformly by SecureRandom from the 62 letters and digits; a
            // length of 0 gives "".
            builder.append(RANDOM_CHARS.charAt(random.nextInt(RANDOM_CHARS.length())));
        }
        return builder.toString();
    }
}
