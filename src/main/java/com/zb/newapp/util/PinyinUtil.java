package com.zb.newapp.util;

import android.icu.text.Transliterator;

/**
 * Latin letters of Chinese text (names sorted by their first letter), through the platform's ICU.
 */
public class PinyinUtil {

    private static PinyinUtil instance;

    private final Transliterator transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");

    public static synchronized PinyinUtil getInstance() {
        if (instance == null) {
            instance = new PinyinUtil();
        }
        return instance;
    }

    public String toPinyin(String text) {
        return transliterator.transliterate(text);
    }
}
