/*
 * Builds the string to sign by iterating a TreeMap, which yields keys in ascending order, then
 * hashes it with Md5Utils; for {b=2, a=1}, timestamp 9 and code X it hashes
 * "a=1&b=2&tmp=9&code=X".
 */
package com.garmevex.wowchat.util;

import com.zb.newapp.util.Md5Utils;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

/**
 * 钱包请求的参数签名：按键排序的"key=value&"串，再接时间戳和业务码，取UTF-8的MD5（小写16进制）。
 */
public class ParamSigner {

    public static String sign(TreeMap<String, String> params, String timestamp, String code) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        sb.append("tmp=").append(timestamp).append("&code=").append(code);
        return Md5Utils.md5(sb.toString().getBytes(StandardCharsets.UTF_8));
    }
}
