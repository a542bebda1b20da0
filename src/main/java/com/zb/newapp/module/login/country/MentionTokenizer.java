/*
 * Tokenizer for a MultiAutoCompleteTextView that splits text at '@'. The token end is the first
 * '@' at or after the cursor, or the text length when there is none. The token start is the first
 * '@' in the whole text, or 0 when that position is not before the end. terminateToken returns the
 * text unchanged, keeping its spans.
 */
package com.zb.newapp.module.login.country;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.MultiAutoCompleteTextView;

/**
 * Mention 文本分块器
 */
public class MentionTokenizer implements MultiAutoCompleteTextView.Tokenizer {
    @Override
    public int findTokenEnd(CharSequence charSequence, int cursor) {
        int i = cursor;
        int len = charSequence.length();
        //循环查找字符串中第一个@的位置，找到，则推出循环
        while (i < len) {
            if (charSequence.charAt(i) == '@') {
                // An '@' exactly at the cursor ends the token at the cursor itself.
                return i;
            } else {
                i++;
            }
        }
        //@，到字符串结尾
        return len;
    }

    @Override
    public int findTokenStart(CharSequence text, int cursor) {
        //取字符串中第一个@的位置，没有则取字符串长度
        int index = text.toString().indexOf("@");
        if (index < 0) {
            index = text.length();
        }

        // In "ab@cd" with the cursor at 4 the end is 5 and the start is 2; with the cursor at 2
        // the end is 2, the '@' is not before it, so the start is 0.
        if (index >= findTokenEnd(text, cursor)) {
            return 0;
        }

        return index;
    }

    @Override
    public CharSequence terminateToken(CharSequence text) {
        int count = text.length();
        // Trailing spaces are skipped; if the last non-space character is '@' the text is returned
        // as given, spaces included.
        while (count > 0) {
            if (text.charAt(count - 1) == ' ') {
                count--;
            } else {
                if (text.charAt(--count) == '@') {
                    //这里表示最后一个字符是@，被分隔块是有效的
                    return text;
                }
                break;
            }
        }

        //保留原有的样式
        if (text instanceof Spanned) {
            SpannableString sp = new SpannableString(text);
            TextUtils.copySpansFrom((Spanned) text, 0, text.length(),
                    Object.class, sp, 0);
            return sp;
        } else {
            return text;
        }
    }
}
