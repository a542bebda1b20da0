/*
 * Exposes methods to page scripts in a WebView through @JavascriptInterface. Each method takes a
 * JSON string with a "callback" function name and a "params" object. Login data is read once in
 * the constructor and reused by doRequest and getUserInfo. Most methods reply by wrapping a data
 * object with buildResponse and passing it to evaluateJs, which calls the named function on the
 * WebView's thread. Navigation, trade and share requests go to listeners set by the host and are
 * dropped while no listener is set.
 */
package com.zb.newapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.zb.newapp.app.MyApplication;
import com.zb.newapp.dao.UserInfoDao;
import com.zb.newapp.entity.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.PublicKey;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/** 存放h5与原生交互方法 */
public class WebJsBridge {

  /**
   * Captured once in the constructor, so a later login or logout does not change what this bridge
   * sends.
   */
  private String userId = "";
  private String token = "";
  /**
   * Holds user fields only when a user was online at construction. Otherwise, or if a put fails,
   * it stays an empty object.
   */
  private JSONObject userInfoJson;

  private WebView webView;
  private Context context;

  private UserInfo userInfo;
  private ShareCallback shareListener;
  private TransCallback transListener;
  private RouteCallback routeListener;

  public WebJsBridge(Context context, WebView webView) {
    super();
    this.userInfoJson = new JSONObject();
    this.context = context;
    this.webView = webView;
    // The context must be an Activity, since this cast throws ClassCastException otherwise.
    final Activity activity = (Activity) context;
    userId = UserInfoDao.getInstance().getOnlineUserId();
    token = UserInfoDao.getInstance().getOnlineToken();
    this.userInfo = UserInfoDao.getInstance().getOnlineUser();
    try {
      // 如果用户登录了
      if (userInfo != null) {
        userInfoJson.put("userId", userId);
        userInfoJson.put("token", token);
        userInfoJson.put("userName", userInfo.getUserName());
        userInfoJson.put("mobileNumber", userInfo.getMobileNumber());
      }
    } catch (Exception e) {
      userInfoJson = new JSONObject();
    }
  }

  /**
   * 请求
   *
   * @param jsonStr
   */
  @JavascriptInterface
  public void doRequest(String jsonStr) {
    try {

      // TreeMap keeps keys sorted, so the sign string and the query are both built in ascending
      // key order, whatever order the page sent.
      Map<String, String> map = new TreeMap<String, String>();
      JSONObject obj = new JSONObject(jsonStr);
      JSONObject params = obj.getJSONObject("params");
      String url = params.getString("url");
      String limit = params.getString("limit");
      String callback = obj.getString("callback");
      JSONObject nomalParams = params.getJSONObject("paramJSON");
      Iterator<String> iterator = nomalParams.keys();
      while (iterator.hasNext()) {
        String key = iterator.next();
        // getString coerces numbers and booleans to text, so every page parameter is signed as a
        // string.
        map.put(key, nomalParams.getString(key));
      }
      // Added after the page's parameters, so these entries overwrite any page keys with the same
      // names.
      map.put("userId", userId);
      map.put("token", token);
      map.put("timestamp", "" + (System.currentTimeMillis()));
      map.put("limit", limit);
      map.put("appKey", MyApplication.getEnv().getAppKey());

      // 对参数列表进行签名
      String sign = "";
      Iterator<Map.Entry<String, String>> signEntries = map.entrySet().iterator();
      while (signEntries.hasNext()) {
        Map.Entry<String, String> entry = signEntries.next();
        // Keys and values are joined with no separators. For example, {a=1, b=2} gives "a1b2".
        sign += entry.getKey() + entry.getValue();
      }
      // sign is the lowercase md5 of appSecret, then the lowercase md5 of the joined string, then
      // appKey. It is added to the map only after hashing, so it is not part of its own input.
      sign = Md5Utils.md5((MyApplication.getEnv().getAppSecret()
              + Md5Utils.md5(sign.getBytes()).toLowerCase()
              + MyApplication.getEnv().getAppKey()).getBytes())
          .toLowerCase();
      map.put("sign", sign);

      // 对请求参数进行拼接
      String query = "";
      Iterator<Map.Entry<String, String>> queryEntries = map.entrySet().iterator();
      while (queryEntries.hasNext()) {
        Map.Entry<String, String> entry = queryEntries.next();
        if (!"".equals(query)) {
          query += "&";
        }
        // Every entry, sign included, is UTF-8 URL-encoded and joined with &. For example, a=1 and
        // b=x y give "a=1&b=x+y".
        query += urlEncode(entry.getKey()) + "=" + urlEncode(entry.getValue());
      }
      url = url + "?" + query;
      // The map doubles as the reply. newUrl, lang and jsLang are added after the query is built,
      // so they appear in the reply but not in the signed query.
      map.put("newUrl", url);
      String lang = "1";
      String jslang = "cn";
      int nowLanguage = ChangeLanguageHelper.getSavedLanguage();
      // 2 为英文
      if (2 == nowLanguage) {
        lang = "2";
        jslang = "en";
      }
      map.put("lang", lang);
      map.put("jsLang", jslang);
      JSONObject json = new JSONObject();
      for (Map.Entry<String, String> entry : map.entrySet()) {
        json.put(entry.getKey(), entry.getValue());
      }
      evaluateJs(callback, this.buildResponse(json));
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * 获取加密后的密码
   *
   * @param jsonStr
   */
  @JavascriptInterface
  public void getEncryptPwd(String jsonStr) {
    try {
      JSONObject obj = new JSONObject(jsonStr);
      String callback = obj.getString("callback");
      JSONObject params = obj.getJSONObject("params");
      String unencryptedPwd = params.getString("unencryptedPwd");
      String encryptPwd = "";
      try {
        // The password's bytes, in the platform default charset, are encrypted with the
        // environment's RSA public key, and the result is Base64-encoded.
        PublicKey publicKey = RsaUtils.parsePublicKey(MyApplication.getEnv().getRsaPublicKey());
        encryptPwd =
            com.zb.newapp.util.Base64Utils.encode(
                RsaUtils.encryptWithPublicKey(unencryptedPwd.getBytes(), publicKey));
      } catch (Exception e) {
        e.printStackTrace();
        // On any encryption error the method returns without calling back, so the page gets no
        // reply.
        return;
      }
      JSONObject json = new JSONObject();
      json.put("encryptPwd", encryptPwd);
      evaluateJs(callback, this.buildResponse(json));
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * 获取用户信息
   *
   * @param jsonStr
   */
  @JavascriptInterface
  public void getUserInfo(String jsonStr) {
    try {
      JSONObject obj = new JSONObject(jsonStr);
      String callback = obj.getString("callback");
      // 返回回调
      JSONObject json = new JSONObject();
      // Sends the snapshot taken at construction, which is an empty object when no user was logged
      // in.
      json.put("userInfo", userInfoJson);
      evaluateJs(callback, this.buildResponse(json));
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * 调用原生界面方法
   *
   * @param jsonStr */
  @JavascriptInterface
  public void gotoNativeView(String jsonStr) {

    // If parsing fails, callback stays empty, evaluateJs rejects it, and no reply runs.
    String callback = "";
    String code = "";
    try {
      JSONObject obj = new JSONObject(jsonStr);
      JSONObject params = obj.getJSONObject("params");
      callback = obj.getString("callback");
      code = params.getString("code");
    } catch (JSONException e) {
      e.printStackTrace();
    }
    Bundle bd = new Bundle();
    switch (code) {
      case "viewTrade": // 跳转到交易页面
        break;
      case "viewLogin": // 跳转到登陆页面
        break;
      case "viewDeposit": // 跳转到充币页面
        break;
      case "viewWithdraw": // 跳转到提币页面
        break;
    }
    JSONObject json = new JSONObject();
    evaluateJs(callback, this.buildResponse(json));
  }

  /**
   * 模块内跳转界面
   *
   * @param jsonStr
   */
  @JavascriptInterface
  public void moduleJumpRoute(String jsonStr) {
    try {
      JSONObject obj = new JSONObject(jsonStr);
      String callback = obj.getString("callback");
      JSONObject params = obj.getJSONObject("params");
      String route = params.getString("route");
      String paramJSON = params.getString("paramJSON");
      if (routeListener != null) {
        // Route requests pass null as the url, and paramJSON arrives as raw JSON text.
        routeListener.openRoute(null, route, paramJSON);
      }
      JSONObject json = new JSONObject();
      // The reply is sent whether or not a listener handled the route.
      evaluateJs(callback, this.buildResponse(json));
    } catch (JSONException e) {
      AppUtils.logDebugError(e);
    }
  }

  /**
   * 模块内跳转界面
   *
   * @param jsonStr
   */
  @JavascriptInterface
  public void moduleJumpUrl(String jsonStr) {
    try {
      JSONObject obj = new JSONObject(jsonStr);
      String callback = obj.getString("callback");
      JSONObject params = obj.getJSONObject("params");
      String url = params.getString("url");
      String paramJSON = params.getString("paramJSON");
      if (routeListener != null) {
        // Passes null as the second argument, and the reply follows even without a listener.
        routeListener.openUrl(url, null, paramJSON);
      }
      JSONObject json = new JSONObject();
      evaluateJs(callback, this.buildResponse(json));
    } catch (JSONException e) {
      AppUtils.logDebugError(e);
    }
  }

  /**
   * 发送广播
   *
   * @param jsonStr
   */
  @JavascriptInterface
  public void postNotification(String jsonStr) {
    try {
      JSONObject obj = new JSONObject(jsonStr);
      JSONObject params = obj.getJSONObject("params");
      String name = params.getString("name");
      String object = params.getString("object");
      // Action and extra key are fixed strings, and the value of object travels as the extra.
      Intent intent = new Intent("telegramLoginSucceeded");
      // setPackage restricts delivery to receivers in this app's own package.
      intent.setPackage(context.getPackageName());
      Bundle bundle = new Bundle();
      bundle.putString("telegramLoginSucceeded", object);
      intent.putExtras(bundle);
      context.sendBroadcast(intent);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * js方法
   *
   * @param jsonStr
   */
  @JavascriptInterface
  public void jumpTrans(String jsonStr) {
    try {
      JSONObject obj = new JSONObject(jsonStr);
      JSONObject params = obj.getJSONObject("params");
      String callback = obj.getString("callback");
      String symbol = params.getString("symbol");
      String currencyType = params.getString("currencyType");
      String exchangeType = params.getString("exchangeType");
      if (this.transListener != null) {
        // All three fields must be present, or a JSONException skips both the trade and the reply.
        transListener.openTrade(symbol, currencyType, exchangeType);
      }
      JSONObject json = new JSONObject();
      evaluateJs(callback, this.buildResponse(json));
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * js方法
   *
   * @param jsonStr
   */
  @JavascriptInterface
  public void shareMore(String jsonStr) {
    try {
      JSONObject obj = new JSONObject(jsonStr);
      String callback = obj.getString("callback");
      JSONObject params = obj.getJSONObject("params");
      String title = params.getString("title");
      String content = params.getString("msg");
      String image = params.getString("img");
      String url = params.getString("url");
      if (this.shareListener != null) {
        // Called directly on the thread that runs script calls, not on the UI thread.
        shareListener.share(title, content, image, url);
      }
      JSONObject json = new JSONObject();
      evaluateJs(callback, this.buildResponse(json));
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * 清理cookie
   *
   * @param jsonStr
   */
  @JavascriptInterface
  public void clearCookie(String jsonStr) {
    try {
      JSONObject obj = new JSONObject(jsonStr);
      JSONObject params = obj.getJSONObject("params");
      String url = params.getString("url");
      {
        // Removes every cookie in the WebView cookie store, then flush writes the change to
        // storage. No reply is sent.
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * 执行js语句
   *
   * @param functionName
   * @param params
   */
  public void evaluateJs(final String functionName, final String params) {
    // 回调名只能是js函数名(可带点), 其他内容不当作脚本执行
    if (functionName == null || !functionName.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
      return;
    }
    // 转义反斜杠和单引号, 以便放入单引号包裹的js字符串
    final String escapedParams = params.replace("\\", "\\\\").replace("'", "\\'");
    // Interface methods run on a background thread, and WebView calls must run on its own thread,
    // so the load is posted there.
    webView.post(
        new Runnable() {
          public void run() {
            webView.loadUrl("javascript:" + functionName + "('" + escapedParams + "')");
          }
        });
  }

  private static String urlEncode(String value) {
    try {
      // UTF-8 is a charset every Java platform must support, so the raw-value fallback is not
      // reached there.
      return URLEncoder.encode(value, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      return value;
    }
  }

  /**
   * 构建返回结构
   *
   * @param json
   * @return
   */
  public String buildResponse(JSONObject json) {
    // Every reply carries code "1000" and message SUCCESS under resMsg, with the payload under
    // datas. For example:
    // {"resMsg":{"code":"1000","message":"SUCCESS"},"datas":{"encryptPwd":"..."}}.
    JSONObject ret = new JSONObject();
    JSONObject retMsg = new JSONObject();
    try {
      retMsg.put("code", "1000");
      retMsg.put("message", "SUCCESS");
      ret.put("resMsg", retMsg);
      ret.put("datas", json);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return ret.toString();
  }

  /**
   * 设置分享监听器
   *
   * @param listener
   */
  public void setShareListener(WebJsBridge.ShareCallback listener) {
    // Each setter replaces the previous listener, and passing null makes the matching script call
    // skip its forwarding.
    this.shareListener = listener;
  }

  /**
   * 设置交易监听器
   *
   * @param listener
   */
  public void setTransListener(WebJsBridge.TransCallback listener) {
    this.transListener = listener;
  }

  /**
   * 设置跳转监听器
   *
   * @param listener
   */
  public void setRouteListener(WebJsBridge.RouteCallback listener) {
    this.routeListener = listener;
  }

  /**
   * 分享回调的接口
   */
  public static interface ShareCallback {
    public void share(String title, String msg, String img, String url);
  }

  /**
   * 交易回调的接口
   */
  public static interface TransCallback {
    public void openTrade(String symbol, String currencyType, String exchangeType);
  }

  /**
   * 跳转回调的接口
   */
  public static interface RouteCallback {
    /**
     * moduleJumpUrl always passes null as phone, and moduleJumpRoute always passes null as url to
     * openRoute.
     */
    public void openUrl(String url, String phone, String paramJSON);

    public void openRoute(String url, String route, String paramJSON);
  }
}
