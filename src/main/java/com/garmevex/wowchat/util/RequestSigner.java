/*
 * Joins four request fields and the timestamp in a fixed key order and hashes the result with
 * Md5Utils. Changing the order or any key name changes every signature; a null newData becomes an
 * empty value.
 */
package com.garmevex.wowchat.util;

import com.selsatec.framework.dto.DataFromClient;
import com.zb.newapp.util.Md5Utils;

import java.nio.charset.StandardCharsets;

/**
 * 聊天服务端请求的签名：对请求描述（processorId、jobDispatchId、actionId、newData）和时间戳取UTF-8的MD5（小写16进制）。
 */
public class RequestSigner {

    public static String sign(DataFromClient request, long timestamp) {
        String text = "processorId=" + request.getProcessorId()
                + "&jobDispatchId=" + request.getJobDispatchId()
                + "&actionId=" + request.getActionId()
                + "&newData=" + (request.getNewData() == null ? "" : request.getNewData())
                + "&timestamp=" + timestamp;
        return Md5Utils.md5(text.getBytes(StandardCharsets.UTF_8));
    }
}
