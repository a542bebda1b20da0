package com.zb.newapp.util;

import java.util.Base64;

/**
 * Base64 text of bytes (one line, no breaks) and back; decode also takes text with line breaks.
 */
public class Base64Utils {

    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String text) {
        return Base64.getMimeDecoder().decode(text);
    }
}
