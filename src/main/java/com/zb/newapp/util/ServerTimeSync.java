/*
 * Fetches the server clock and stores its difference from the device clock via
 * MyApplication.setServerTimeOffset. The host comes from the APP_TIME_HOST setting with a fixed
 * default, and the call is queued with OkHttp's enqueue, so syncServerTime returns at once and the
 * offset is set later in the callback. Failed requests, non-200 replies and malformed bodies leave
 * the previous offset unchanged.
 */
package com.zb.newapp.util;

import com.zb.newapp.app.MyApplication;
import com.zb.newapp.net.HttpUtil;

import java.io.IOException;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ServerTimeSync {


    public static void syncServerTime(){
        final OkHttpClient client = HttpUtil.createClient(null);
        Request.Builder builder = new Request.Builder();
        HttpUrl.Builder urlBuilder = HttpUrl.parse(SettingsManager.getInstance().getString("APP_TIME_HOST", "https://time.service.example") + "/server-time").newBuilder();
        HttpUrl url = urlBuilder.build();
        builder.url(url);

        Call call = client.newCall(builder.build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {
                    String content = response.body().string();

                    Pattern pattern = Pattern.compile("[0-9]+");
                    // The body must be digits only; a sign, decimal point or surrounding
                    // whitespace sends it to the log instead.
                    if (pattern.matcher(content).matches()){
                        long timestamp = Long.parseLong(content);
                        if (timestamp > 0){
                            // Server minus device time: server 1000500 and device 1000000 give
                            // 500, positive when the device clock is behind.
                            long t = timestamp - System.currentTimeMillis();
                            MyApplication.setServerTimeOffset(t);
                            LogUtil.d("TimeServiceUtils","获取到当前时间与系统时间的偏移值为：" + t);
                        }
                    }else {
                        LogUtil.d("TimeServiceUtils","后端返回数据异常：" + content);
                    }
                } else {
                    response.close();
                }
            }
        });
    }
}
