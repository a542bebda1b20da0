/*
 * Static pair of UTF-8 Base64 converters; NO_WRAP keeps line breaks out of the encoded text, and
 * null passes through both unchanged.
 */
package com.garmevex.wowchat.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 聊天消息正文的编码：发送时正文以UTF-8的Base64文本传输，消息体带上版本号（version）；
 * 收到带版本号的消息时用decode还原。
 */
public class MessageCodec {

    public static String encode(String text) {
        if (text == null)
            return null;
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * 不是合法Base64的文本原样返回。
     */
    public static String decode(String encoded) {
        if (encoded == null)
            return null;
        try {
            return new String(Base64.decode(encoded, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            // Falls back to the input when Base64.decode throws, so text that was never encoded
            // still displays.
            return encoded;
        }
    }
}
