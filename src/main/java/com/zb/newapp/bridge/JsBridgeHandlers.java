/*
 * Exposes a set of JsBridge handlers that a WebView page calls by name; each handler answers
 * through the CallBackFunction it receives, usually with a JSON string. The simple getters wrap a
 * single value with wrapResult as {"result": value}. requestHandler turns the page's JSON into a
 * call on ApiRepository and relays the outcome through JsCallbackSubscriber. The context given to
 * the constructor is shared by all handlers: showMenuHandler and the login-expiry path act on it
 * only when it is a MainActivity or another Activity, and error text is read from its resources.
 */
package com.zb.newapp.bridge;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.orhanobut.logger.Logger;
import com.zb.newapp.R;
import com.zb.newapp.app.MainActivity;
import com.zb.newapp.net.ApiRepository;
import com.zb.newapp.net.HttpMethods;
import com.zb.newapp.util.ChangeLanguageHelper;
import com.zb.newapp.util.SettingsManager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JavaScript桥接处理类
 * 统一管理WebView与JavaScript的交互处理
 */
public class JsBridgeHandlers {

    /**
     * Casts to MainActivity or Activity are guarded by instanceof checks; the other uses only need
     * a plain Context for resources.
     */
    private Context context;

    public JsBridgeHandlers(Context context) {
        this.context = context;
    }


    /**
     * 获取应用版本号
     */
    public BridgeHandler versionHandler = new BridgeHandler() {
        @Override
        public void handler(String data, CallBackFunction callback) {
            // Answers with a fixed literal version string wrapped by wrapResult; nothing is read
            // from the installed package.
            callback.onCallBack(wrapResult("5.8.2"));
        }
    };

    /**
     * 获取用户Token
     */
    public BridgeHandler tokenHandler = new BridgeHandler() {
        @Override
        public void handler(String data, CallBackFunction callback) {
            // If the stored token is null, org.json's put removes the key, so the page receives
            // "{}" with no "result" field.
            callback.onCallBack(wrapResult(SettingsManager.getInstance().getToken()));
        }
    };

    /**
     * 获取已安装的ZApp首页版本
     */
    public BridgeHandler zAppHomeVersionHandler = new BridgeHandler() {
        @Override
        public void handler(String data, CallBackFunction callback) {
            callback.onCallBack(wrapResult(SettingsManager.getInstance().getZAppHomeVersion()));
        }
    };

    /**
     * 获取用户ID
     */
    public BridgeHandler userIdHandler = new BridgeHandler() {
        @Override
        public void handler(String data, CallBackFunction callback) {
            // String concatenation turns the id into text, so "result" always reaches the page as
            // a string, never as a JSON number.
            callback.onCallBack(wrapResult("" + SettingsManager.getInstance().getUserId()));
        }
    };

    /**
     * 获取语言ID
     */
    public BridgeHandler versionCodeHandler = new BridgeHandler() {
        @Override
        public void handler(String data, CallBackFunction callback) {
            // Sends the language id from ChangeLanguageHelper as a string under "result".
            callback.onCallBack(wrapResult("" + ChangeLanguageHelper.getLanguageId()));
        }
    };

    /**
     * 通用网络请求处理器
     */
    public BridgeHandler requestHandler = new BridgeHandler() {
        @Override
        public void handler(String data, CallBackFunction callback) {
            // Defaults to an empty object, so a request without "params" still produces an empty
            // parameter map.
            JSONObject requestParams = new JSONObject();
            try {
                // Any parse or type failure from here on lands in the catch block, which answers
                // the page with an error JSON, so the call is not left unanswered.
                JSONObject rootJson = new JSONObject(data);

                // Missing fields fall back to defaults: requestType "1", empty url, useCache false
                // and useWeb true. Example: {"url":"/a","params":{"x":1}} becomes a postData call
                // on "/a" with {x=1}, no cache and useWeb true.
                String requestType = rootJson.has("requestType") ? rootJson.getString("requestType") : "1";
                String url = rootJson.has("url") ? rootJson.getString("url") : "";
                if (rootJson.has("params")) {
                    requestParams = rootJson.getJSONObject("params");
                }
                boolean useCache = rootJson.has("useCache") ? rootJson.getBoolean("useCache") : false;
                boolean useWeb = rootJson.has("useWeb") ? rootJson.getBoolean("useWeb") : true;

                // Round-trips the org.json object through its text so fastjson can build the raw
                // HashMap that the repository methods take.
                HashMap paramMap = JSON.parseObject(requestParams.toString(), HashMap.class);

                // Only "1" calls postData and only "0" calls getData; each call gets a fresh
                // JsCallbackSubscriber bound to this callback.
                if ("1".equals(requestType)) {
                    ApiRepository.getInstance().postData(
                            url,
                            "",
                            paramMap,
                            new JsCallbackSubscriber(callback),
                            useCache,
                            useWeb
                    );
                } else if ("0".equals(requestType)) {
                    ApiRepository.getInstance().getData(
                            url,
                            "",
                            paramMap,
                            new JsCallbackSubscriber(callback),
                            useCache,
                            useWeb
                    );
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Reuses the subscriber's error path, so a parse failure reaches the page as
                // {"code":"-1","message":...}.
                new JsCallbackSubscriber(callback).onError(e);
            }
        }
    };

    /**
     * 获取设备信息
     */
    public BridgeHandler deviceInfoHandler = new BridgeHandler() {
        @Override
        public void handler(String data, CallBackFunction callback) {
            try {
                JSONObject json = new JSONObject();
                // Example reply: {"os":"Android <release>","device":"<brand> <model>"}; this raw
                // object is sent without wrapResult.
                json.put("os", "Android " + Build.VERSION.RELEASE);
                json.put("device", Build.BRAND + " " + Build.MODEL);
                callback.onCallBack(json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 返回成功响应
     */
    public BridgeHandler successHandler = new BridgeHandler() {
        @Override
        public void handler(String data, CallBackFunction callback) {
            try {
                JSONObject json = new JSONObject();
                // Ignores the incoming data and always answers {"result":true}.
                json.put("result", true);
                callback.onCallBack(json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 显示/隐藏底部菜单
     */
    public BridgeHandler showMenuHandler = new BridgeHandler() {
        @Override
        public void handler(String data, CallBackFunction callback) {
            try {
                // Expects {"show":true|false}; a missing or non-boolean "show" throws, is only
                // logged, and no answer is sent.
                JSONObject json = new JSONObject(data);
                boolean shouldShow = json.getBoolean("show");
                // In any other kind of context the call is accepted but nothing changes on screen;
                // this handler never invokes the callback.
                if (context instanceof MainActivity) {
                    if (shouldShow) {
                        ((MainActivity) context).showFooterAnimated();
                    } else {
                        ((MainActivity) context).hideFooterAnimated();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 包装结果为JSON格式
     */
    private String wrapResult(String result) {
        // Builds {"result": result}; the catch only guards org.json's checked exception, so the
        // returned text is at least "{}".
        JSONObject json = new JSONObject();
        try {
            json.put("result", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * JS回调订阅者
     */
    class JsCallbackSubscriber implements Observer<Map> {

        /**
         * Callback of the single bridge call this subscriber answers; each request creates its own
         * instance.
         */
        CallBackFunction jsCallback;

        public JsCallbackSubscriber(CallBackFunction callback) {
            this.jsCallback = callback;
        }

        /**
         * Nothing is kept from the subscription, so the request cannot be disposed from here.
         */
        @Override
        public void onSubscribe(Disposable disposable) {
        }

        @Override
        public void onError(Throwable throwable) {
            // Logs the cause, but the page only receives the localized internal_error text with
            // code "-1", not the throwable's message.
            Logger.e(throwable.getMessage(), new Object[0]);
            JSONObject errorJson = new JSONObject();
            try {
                errorJson.put("code", "-1");
                errorJson.put("message", context.getResources().getString(R.string.internal_error));
                jsCallback.onCallBack(errorJson.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onNext(Map result) {
            // String.valueOf lets both a numeric 1003 and a string "1003" match; a missing code
            // becomes "null" and does not match.
            if ("1003".equals(String.valueOf(result.get("code")))) {
                // 登录过期处理
                HttpMethods.logoutOnExpired();
                // 关闭Activity（除非是主页）
                if (context instanceof Activity) {
                    // A MainActivity context is left open; any other Activity is finished.
                    if (!(context instanceof MainActivity)) {
                        ((Activity) context).finish();
                    }
                }
            }
            // The response is still forwarded after the expiry handling, so the page also sees the
            // 1003 code.
            JSONObject resultJson = new JSONObject(result);
            jsCallback.onCallBack(resultJson.toString());
        }

        @Override
        public void onComplete() {
        }
    }
}
