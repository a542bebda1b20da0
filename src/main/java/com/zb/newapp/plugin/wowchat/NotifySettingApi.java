/*
 * Sends notification settings to the chat server as JSON. The map is copied into a JSONObject and
 * POSTed to contextUrl + "/css/msgNotifySetting" with OkHttp's enqueue. The answer goes to
 * NotifyStateCallback on OkHttp's callback thread rather than the caller's. The callback gets true
 * only for an HTTP 200 whose parsed body has code "000000".
 */
package com.zb.newapp.plugin.wowchat;

import android.content.Context;

import com.garmevex.wowchat.AppConfig;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zb.newapp.net.HttpUtil;
import com.zb.newapp.entity.WowHttpResult;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：修改消息提醒开关
 */

public class NotifySettingApi {
    public static void updateNotifySetting(Context context, Map<String, String> jsonObj, final NotifyStateCallback callback)  {
        OkHttpClient okHttpClient = HttpUtil.createClient(null);
        MediaType mediaType = MediaType.parse("application/json;charset=utf-8");

        // 创建 Json 对象
        JSONObject json = new JSONObject();
        try {
            // 设置 Json 参数
            for (String key : jsonObj.keySet()) {
                // Every value is stored as a string; a null value becomes "null".
                json.put(key, String.valueOf(jsonObj.get(key)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(mediaType, String.valueOf(json));

        String url = AppConfig.contextUrl + "/css/msgNotifySetting";

        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network or connection failures report false.
                callback.callNotifyState(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {
                    // body().string() reads the whole body and closes it.
                    String responseBody =response.body().string();
                    WowHttpResult result = null;
                    try {
                        result = new Gson().fromJson(responseBody, WowHttpResult.class);
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                    }
                    // A body that Gson cannot parse leaves result null, which reports false like a
                    // non-matching code.
                    if (result != null && "000000".equals(result.getCode())) {
                        callback.callNotifyState(true);
                    } else {
                        callback.callNotifyState(false);
                    }
                } else {
                    // Non-200 responses are closed here because their body is never read.
                    response.close();
                    callback.callNotifyState(false);
                }
            }
        });
    }

}
