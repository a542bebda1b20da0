/*
 * Exposes methods to JavaScript in a WebView so page script can ask the native app for data and
 * actions. Each exposed method takes one JSON string, usually holding a "params" object and a
 * "callback" name. It does its work and answers through callJs with a payload wrapped by
 * buildResponse. The signed-in user's id, token and profile are captured once in the constructor
 * and reused by getUserInfo and doRequest. Navigation, trading and sharing requests go to
 * listeners set by the host; if a listener is unset, the action is skipped but the success reply
 * is still sent.
 */
package com.zb.newapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebView;
import com.zb.newapp.app.MyApplication;
import com.zb.newapp.dao.UserInfoDao;
import com.zb.newapp.entity.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.PublicKey;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge {
    private Context context;
    private WebView webView;
    private String userId = "";
    private String token = "";
    private UserInfo user;
    /**
     * Snapshot of the signed-in user built by the constructor. It stays an empty object when no
     * user is online and is not refreshed later.
     */
    private JSONObject userInfo = new JSONObject();
    private ShareListener shareListener;
    private ExchangeListener exchangeListener;
    /**
     * Host-supplied handlers; each may be null, in which case its bridge method skips the action.
     */
    private RouteListener routeListener;
    private Activity activity;

    public JsBridge(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
        // The context must be an Activity, or this cast throws ClassCastException. The activity is
        // needed to open the dialog page in openFuturesPurchasePage.
        this.activity = (Activity) this.context;
        String id = UserInfoDao.getInstance().getOnlineUserId();
        this.userId = id;
        String token = UserInfoDao.getInstance().getOnlineToken();
        this.token = token;
        user = UserInfoDao.getInstance().getOnlineUser();
        try {
            if (user != null) {
                userInfo.put("userId", userId);
                userInfo.put("token", token);
                userInfo.put("userName", user.getUserName());
                userInfo.put("mobileNumber", user.getMobileNumber());
            }
        } catch (Exception e) {
            // On any failure while filling userInfo, it is replaced with an empty object, so
            // script never sees a partly filled user.
            userInfo = new JSONObject();
        }
    }

    /**
     * 清除cookie
     *
     * @param param-String
     */
    @JavascriptInterface
    public void clearCookie(String param) {
        try {
            JSONObject object = new JSONObject(param);
            JSONObject params = object.getJSONObject("params");
            String url = params.getString("url");
            // Removes every cookie regardless of the given url. The url is still required, because
            // a missing "params" or "url" key throws and skips the removal.
            CookieManager.getInstance().removeAllCookies(null);// 移除
            CookieManager.getInstance().flush();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a signed request URL and returns it rather than performing a network call. The page's
     * fields plus session and app values are signed, turned into a query URL, and sent back to the
     * callback together with all fields as JSON.
     */
    @JavascriptInterface
    public void doRequest(String param) {
        try {
            // A TreeMap keeps keys in ascending order, which fixes the order of both the signature
            // string and the query.
            Map<String, String> params = new TreeMap<>();
            JSONObject jsonParam = new JSONObject(param);
            JSONObject paramObject = jsonParam.getJSONObject("params");
            String url = paramObject.getString("url");
            String limit = paramObject.getString("limit");
            String callback = jsonParam.getString("callback");
            JSONObject paramsJSON = paramObject.getJSONObject("paramJSON");
            Iterator it = paramsJSON.keys();
            while (it.hasNext()) {
                String key = (String) it.next();
                params.put(key, paramsJSON.getString(key));
            }
            // These are written after the page's fields, so page keys named userId, token,
            // timestamp, limit or appKey are overwritten.
            params.put("userId", userId);
            params.put("token", token);
            params.put("timestamp", System.currentTimeMillis() + "");
            params.put("limit", limit);
            params.put("appKey", MyApplication.getEnv().getAppKey());

            // Joins each key and value in key order with no separators; for example, {a=1, b=2}
            // yields "a1b2".
            StringBuffer sb = new StringBuffer();
            for (Map.Entry<String, String> addEntry : params.entrySet()) {
                sb.append(addEntry.getKey()).append(addEntry.getValue());
            }
            String str = Md5Utils.md5(sb.toString().getBytes()).toLowerCase();
            String query = "";
            // The signature is Md5Utils.md5, lowercased, of appSecret + the lowercased hash of the
            // joined string + appKey. Any "sign" key sent by the page was part of that joined
            // string and is replaced here.
            params.put("sign", Md5Utils.md5((MyApplication.getEnv().getAppSecret() + str + MyApplication.getEnv().getAppKey()).getBytes()).toLowerCase());
            // This runs after sign is added, so the query holds every signed field plus sign, each
            // key and value URL-encoded and joined with &. For example, a pair b="x y" becomes
            // b=x+y.
            for (Map.Entry<String, String> addEntry : params.entrySet()) {
                if (!"".equals(query)) {//如果不是第一个字符就拼接&
                    query += "&";
                }
                query += encodeQuery(addEntry.getKey()) + "=" + encodeQuery(addEntry.getValue());
            }
            // newUrl is added to the map after the query is built, so it is neither signed nor
            // part of its own query.
            params.put("newUrl", url + "?" + query);

            // Saved language 2 gives lang "2" and jsLang "en"; every other value gives "1" and
            // "cn". These keys are added after signing, so they appear only in the JSON reply.
            String lang = "1";
            String lanTitle = "cn";
            if (2 == ChangeLanguageHelper.getSavedLanguage()) {
                lang = "2";
                lanTitle = "en";
            }
            params.put("lang", lang);
            params.put("jsLang", lanTitle);

            JSONObject jsonObject = new JSONObject();
            for (Map.Entry<String, String> entry12 : params.entrySet()) {
                jsonObject.put(entry12.getKey(), entry12.getValue());
            }
            // The reply holds every map entry, including token, sign and newUrl, under "datas".
            callJs(callback, buildResponse(jsonObject));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * @param param-String
     *                  获取诊断信息：机型及应用版本号
     */
    @JavascriptInterface
    public void getDiagnosticInfo(String param) {
        // Replies with the device model and the app version name. Any JSON failure is logged, and
        // no reply is sent.
        try {
            JSONObject object = new JSONObject(param);
            String callback = object.getString("callback");
            JSONObject keyObj = new JSONObject();
            keyObj.put("phoneName", android.os.Build.MODEL);
            keyObj.put("appVersionName", AppVersion.create(context).getVersionName());
            callJs(callback, buildResponse(keyObj));
        } catch (JSONException e) {
            AppUtils.logDebugError(e);
        }
    }

    /**
     * @param param-String
     *                  获取RSA加密后的密码
     */
    @JavascriptInterface
    public void getEncryptPwd(String param) {
        // Encrypts the page's plain password with the RSA public key from the current environment
        // and returns it Base64-encoded. If parsing the key or encrypting fails, the method
        // returns with no reply at all.
        String encryptedBase64 = "";
        try {
            JSONObject jsonParam = new JSONObject(param);
            String callback = jsonParam.getString("callback");
            JSONObject paramObject = jsonParam.getJSONObject("params");
            String pwd = paramObject.getString("unencryptedPwd");
            try {
                PublicKey publicKey = RsaUtils.parsePublicKey(MyApplication.getEnv().getRsaPublicKey());
                // pwd.getBytes() uses the platform default charset, which on Android is UTF-8.
                byte[] encryptedBytes = RsaUtils.encryptWithPublicKey(pwd.getBytes(), publicKey);
                encryptedBase64 = Base64Utils.encode(encryptedBytes);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            JSONObject keyObj = new JSONObject();
            keyObj.put("encryptPwd", encryptedBase64);
            callJs(callback, buildResponse(keyObj));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void getUserInfo(String param) {
        try {
            JSONObject jsonParam = new JSONObject(param);
            String callback = jsonParam.getString("callback");

            JSONObject keyObj = new JSONObject();
            // Returns the constructor-time snapshot, so a login or logout after this bridge was
            // created is not reflected.
            keyObj.put("userInfo", userInfo);
            callJs(callback, buildResponse(keyObj));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void gotoNativeView(String param) {
        // If parsing fails, the callback stays empty, which callJs rejects, so no reply is sent.
        String callback = "";
        String code = "";
        try {
            JSONObject jsonParam = new JSONObject(param);
            JSONObject paramObject = jsonParam.getJSONObject("params");
            callback = jsonParam.getString("callback");
            code = paramObject.getString("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Bundle args = new Bundle();

        JSONObject keyObject = new JSONObject();
        callJs(callback, buildResponse(keyObject));
    }

    /**
     * 跳转到交易页面
     *
     * @param param-String
     */
    @JavascriptInterface
    public void jumpTrans(String param) {
        try {
            JSONObject jsonParam = new JSONObject(param);
            JSONObject paramObject = jsonParam.getJSONObject("params");
            String callback = jsonParam.getString("callback");
            String symbol = paramObject.getString("symbol");
            String currType = paramObject.getString("currencyType");
            String symbolType = paramObject.getString("exchangeType");
            // The page's exchangeType is passed as the third argument. The success reply is sent
            // whether or not a listener handled the jump.
            if (exchangeListener != null) {
                exchangeListener.jumpToTrade(symbol, currType, symbolType);
            }
            callJs(callback, buildResponse(new JSONObject()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 导航到App内部module
     *
     * @param param
     */
    @JavascriptInterface
    public void moduleJumpRoute(String param) {
        try {
            JSONObject jsonParam = new JSONObject(param);
            // The callback is optional here. When it is absent it stays empty and callJs drops the
            // reply, while the route is still opened.
            String callback = "";
            if (jsonParam.has("callback")) {
                callback = jsonParam.getString("callback");
            }
            JSONObject paramObject = jsonParam.getJSONObject("params");
            String route = paramObject.getString("route");
            // paramJSON defaults to "{}" and is passed on as a string; this route variant sends a
            // null code.
            String paramJSON = "{}";
            if (paramObject.has("paramJSON")) {
                paramJSON = paramObject.getString("paramJSON");
            }
            if (routeListener != null) {
                routeListener.openRoute(null, route, paramJSON);
            }
            callJs(callback, buildResponse(new JSONObject()));
        } catch (JSONException e) {
            AppUtils.logDebugError(e);
        }
    }

    /**
     * 导航到H5的url
     *
     * @param param
     */
    @JavascriptInterface
    public void moduleJumpUrl(String param) {
        try {
            JSONObject jsonParam = new JSONObject(param);
            String callback = "";
            if (jsonParam.has("callback")) {
                callback = jsonParam.getString("callback");
            }
            JSONObject paramObject = jsonParam.getJSONObject("params");
            String url = paramObject.getString("url");
            String paramJSON = "{}";
            if (paramObject.has("paramJSON")) {
                paramJSON = paramObject.getString("paramJSON");
            }
            if (routeListener != null) {
                // Uses the same optional callback and "{}" default as moduleJumpRoute, but the url
                // goes first and the code argument is null.
                routeListener.openUrl(url, null, paramJSON);
            }
            callJs(callback, buildResponse(new JSONObject()));
        } catch (JSONException e) {
            AppUtils.logDebugError(e);
        }
    }

    /**
     * 合约活动页面唤起app内购买弹窗
     *
     * @param param
     */
    @JavascriptInterface
    public void openFuturesPurchasePage(String param) {
        try {
            JSONObject jsonParam = new JSONObject(param);
            JSONObject paramObject = jsonParam.getJSONObject("params");
            String callback = jsonParam.getString("callback");
            // All seven fields are required. Any missing field, or a value that cannot be read as
            // the requested type, throws, so no dialog opens and no reply is sent.
            int periodNum = paramObject.getInt("periodNum");
            String entryFee = paramObject.getString("entryFee");
            int startTime = paramObject.getInt("startTime");
            int status = paramObject.getInt("status");
            boolean isBuyTicket = paramObject.getBoolean("isBuyTicket");
            String periodId = paramObject.getString("periodId");
            String totalBonus = paramObject.getString("totalBonus");

            Map<String, Object> map = new HashMap<>();
            map.put("dialogIdentity", "FuturesCompetitionDialog");//合约大赛
            Map<String, Object> param1 = new HashMap<>();
            // 大赛期数
            param1.put("periodNum", periodNum);
            // 参赛用门票数量
            param1.put("entryFee", entryFee);
            // 活动开始时间
            param1.put("startTime", startTime);
            // 活动状态-status
            param1.put("status", status);
            // 是否可购买门票
            param1.put("isBuyTicket", isBuyTicket);
            // 大赛期ID
            param1.put("periodId", periodId);
            // 奖金池大小
            param1.put("totalBonus", totalBonus);
            map.put("dialogParams", param1);

            // The dialog receives a JSON string such as
            // {"dialogIdentity":"FuturesCompetitionDialog","dialogParams":{"periodNum":3,...}}.
            // Key order is not fixed, because both maps are HashMaps.
            String jsonStr = new JSONObject(map).toString();
            NavigationHelper.startFlutterDialogPage(activity,"Common/Dialog", jsonStr);
            callJs(callback, buildResponse(new JSONObject()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Telegram原生登录H5响应；
     *
     * @param param
     */
    @JavascriptInterface
    public void postNotification(String param) {
        try {
            JSONObject object = new JSONObject(param);
            JSONObject params = object.getJSONObject("params");
            String name = params.getString("name");
            String jsonObject = params.getString("object");

            // Forwards params.object as a string extra under the same key as the action.
            // params.name must be present, otherwise nothing is broadcast.
            Intent intent = new Intent("telegramLoginSucceeded");
            // Restricting the intent to this app's package keeps the broadcast inside the app.
            intent.setPackage(context.getPackageName());
            Bundle b = new Bundle();
            // 参数
            b.putString("telegramLoginSucceeded", jsonObject);
            intent.putExtras(b);
            context.sendBroadcast(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享；
     *
     * @param param
     */
    @JavascriptInterface
    public void shareMore(String param) {
        try {
            JSONObject object = new JSONObject(param);
            String callback = object.getString("callback");
            JSONObject params = object.getJSONObject("params");
            String title = params.getString("title");
            String content = params.getString("msg");
            String logo = params.getString("img");
            String url = params.getString("url");
            // All four of title, msg, img and url are required. They are passed to the listener as
            // title, content, logo and url.
            if (shareListener != null) {
                shareListener.share(title, content, logo, url);
            }
            callJs(callback, buildResponse(new JSONObject()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Form-encodes with UTF-8, so a space becomes + and & becomes %26. On an encoding error the
     * text is returned unchanged.
     */
    private static String encodeQuery(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /**
     * Calls a named JavaScript function with data as one single-quoted string argument. For
     * example, function "app.done" with data {"a":"it's"} loads
     * javascript:app.done('{"a":"it\'s"}'). An empty or null name, or one like "a()", is dropped
     * silently.
     */
    public void callJs(final String function, final String data) {
        // 回调名只能是js函数名(可带点), 其他内容不当作脚本执行
        if (function == null || !function.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
            return;
        }
        // 转义反斜杠和单引号，避免数据跳出JS字符串字面量
        final String escaped = data == null ? null : data.replace("\\", "\\\\").replace("'", "\\'");
        // loadUrl runs through webView.post, so bridge methods, which JavaScript calls off the UI
        // thread, can use callJs directly. A null data becomes 'null' inside the call.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:" + function + "('" + escaped + "')");
            }
        });
    }

    /**
     * Wraps data as {"resMsg":{"code":"1000","message":"SUCCESS"},"datas":data}; every bridge
     * reply uses this same fixed code and message.
     */
    public String buildResponse(JSONObject data) {
        JSONObject response = new JSONObject();
        JSONObject resMsg = new JSONObject();
        try {
            resMsg.put("code", "1000");
            resMsg.put("message", "SUCCESS");
            response.put("resMsg", resMsg);
            response.put("datas", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response.toString();
    }

    /**
     * The host sets listeners after construction. Until then, share, trade and route requests only
     * get the success reply.
     */
    public void setShareListener(ShareListener listener) {
        this.shareListener = listener;
    }

    public void setExchangeListener(ExchangeListener listener) {
        this.exchangeListener = listener;
    }

    public void setRouteListener(RouteListener listener) {
        this.routeListener = listener;
    }

    public interface ShareListener {
        void share(String title, String msg, String img, String url);
    }

    public interface ExchangeListener {
        void jumpToTrade(String symbol, String currType, String exchangeType);
    }

    /**
     * moduleJumpUrl calls openUrl with a null code, and moduleJumpRoute calls openRoute with a
     * null code. In both cases param is the paramJSON string or "{}".
     */
    public interface RouteListener {
        void openUrl(String url, String code, String param);

        void openRoute(String code, String route, String param);
    }
}
