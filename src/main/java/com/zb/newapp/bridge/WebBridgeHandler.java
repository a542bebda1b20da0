/*
 * Answers calls from web-page JavaScript through a set of BridgeHandler fields, each replying with
 * a string passed to the supplied CallBackFunction. The replies are built from the signed-in user
 * in UserInfoDao, the environment values from MyApplication (app key, secret, RSA public key) and
 * the appDetail held here. Most handlers reply at once. groupDataHandler replies when its HTTP
 * request finishes, and verifyKeyboardHandler replies when its Flutter dialog returns.
 * openPageHandler and saveImageHandler only navigate and never reply. On failure, handlers either
 * send the exception's toString as the reply or only print it, which leaves the page with no
 * reply.
 */
package com.zb.newapp.bridge;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.zb.newapp.config.AppConfig2;
import com.zb.newapp.app.MyApplication;
import com.zb.newapp.dao.UserInfoDao;
import com.zb.newapp.entity.UserInfo;
import com.zb.newapp.entity.ZAppAppDetail;
import com.zb.newapp.net.HttpMethods;
import com.zb.newapp.network.ProgressSubscriber;
import com.zb.newapp.network.TypedCallback;
import com.zb.newapp.util.Base64Utils;
import com.zb.newapp.util.ChangeLanguageHelper;
import com.zb.newapp.util.DeviceUtils;
import com.zb.newapp.util.Md5Utils;
import com.zb.newapp.util.NavigationHelper;
import com.zb.newapp.util.RsaUtils;
import com.zb.newapp.util.SchemeJumpUtils;
import com.zb.newapp.util.ToastManager;
import com.zb.newapp.util.ZAppManager;
import com.zb.newapp.util.flutter.NativeUtils;

import io.flutter.plugin.common.MethodChannel;

import java.net.URLEncoder;
import java.security.PublicKey;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class WebBridgeHandler {

    /**
     * Used for device status, toasts, the Flutter dialog and navigation; saveImageHandler casts it
     * to Activity, so that handler needs an Activity here.
     */
    private Context context;

    /**
     * Supplies the app id for the openId token and the group-data request; the one-argument
     * constructor leaves a new ZAppAppDetail whose id is its default value.
     */
    private ZAppAppDetail appDetail;

    public WebBridgeHandler(Context context) {
        this.context = context;
        this.appDetail = new ZAppAppDetail();
    }

    public WebBridgeHandler(Context context, ZAppAppDetail appDetail) {
        this.context = context;
        this.appDetail = appDetail;
    }

    /**
     * Replies with {"result": device status}; if building the JSON throws, the call gets no reply.
     */
    public BridgeHandler resultHandler = new BridgeHandler() {
        @Override
        public void handler(String data, CallBackFunction function) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("result", DeviceUtils.getDeviceStatus(context));
                function.onCallBack(obj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    public BridgeHandler userOpenIdHandler = new BridgeHandler() {
        @Override
        public void handler(String data, CallBackFunction function) {
            String uId = UserInfoDao.getInstance().getOnlineUserId();
            JSONObject obj = new JSONObject();
            try {
                // Integer.valueOf throws when no user id is stored or it is not numeric.
                // getOnlineUser() returning null also throws below. Both cases land in the catch,
                // which shows a toast and sends the exception text instead of JSON.
                String openId = ZAppManager.getInstance(context).encryptToken(Integer.valueOf(uId), appDetail.getAppId());
                obj.put("openId", openId);
                String headUrl = UserInfoDao.getInstance().getOnlineUser().getHeadUrl();
                obj.put("headUrl",headUrl);
                String nickName = UserInfoDao.getInstance().getOnlineUser().getNickName();
                obj.put("nickName",nickName);
                function.onCallBack(obj.toString());
            } catch (Exception e) {
                ToastManager.showToast(context,"获取用户信息失败");
                e.printStackTrace();
                function.onCallBack(e.toString());
            }
        }
    };

    public BridgeHandler userInfoHandler = new BridgeHandler() {
        @Override
        public void handler(String data, CallBackFunction function) {
            UserInfo userInfo = UserInfoDao.getInstance().getOnlineUser();
            // Serializes every field of the online UserInfo with fastjson, so any field added to
            // UserInfo also reaches the page.
            function.onCallBack(JSON.toJSONString(userInfo));
        }
    };

    /**
     * Expects data like {"url":..,"limit":..,"paramJSON":{..}}; a missing key makes
     * getString/getJSONObject throw, and the exception text becomes the reply. The reply is a JSON
     * object holding every signed parameter, the sign and the finished newUrl.
     */
    public BridgeHandler signedRequestHandler = new BridgeHandler() {

        @Override
        public void handler(String data, CallBackFunction function) {
            String uId = UserInfoDao.getInstance().getOnlineUserId();
            String token = UserInfoDao.getInstance().getOnlineToken();
            // TreeMap keeps keys sorted, which makes both the signing string and the query string
            // come out in a fixed order.
            Map<String, String> params = new TreeMap<String, String>();
            try {
                JSONObject object = new JSONObject(data);
                String url = object.getString("url");
                String limit = object.getString("limit");
                JSONObject paramJSON = object.getJSONObject("paramJSON");
                Iterator ite = paramJSON.keys();
                while (ite.hasNext()) {
                    String key = (String) ite.next();
                    params.put(key, paramJSON.getString(key));
                }
                // These entries are put after the caller's keys, so a caller key with the same
                // name (for example "token") is overwritten.
                params.put("userId",uId);
                params.put("token",token);
                String timestamp = System.currentTimeMillis()+"";
                params.put("timestamp",timestamp);
                params.put("limit",limit);
                String appKey = MyApplication.getEnv().getAppKey();
                params.put("appKey",appKey);
                String lang = ChangeLanguageHelper.getLanguageId()+"";
                params.put("lang",lang);
                String key = "";
                // Concatenates key+value pairs in sorted order with no separators. Example: with
                // paramJSON {"coin":"btc"}, the order is appKey, coin, lang, limit, timestamp,
                // token, userId, giving "appKey<key>coinbtclang<id>limit<n>...".
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    key += entry.getKey() + entry.getValue();
                }
                // The sign is md5(secret + lowercase md5(concatenation) + appKey), lowercased; it
                // is added to the map only after hashing, so it never hashes itself.
                String sign = MyApplication.getEnv().getAppSecret()
                        + Md5Utils.md5(key.getBytes()).toLowerCase()
                        + MyApplication.getEnv().getAppKey();
                sign = Md5Utils.md5(sign.getBytes()).toLowerCase();
                params.put("sign",sign);
                String keyUrl = "";
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Only the first pair has no leading "&", giving "a=1&b=2"; values are
                    // URL-encoded as UTF-8.
                    keyUrl = "".equals(keyUrl) ? keyUrl : keyUrl + "&";
                    keyUrl += entry.getKey() + "=" + URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8");
                }
                String newUrl=url+"?"+keyUrl;
                // newUrl is added after the query is built, so it appears in the JSON reply but
                // not inside the URL.
                params.put("newUrl",newUrl);
                //组装json给app
                JSONObject jsonObject = new JSONObject();
                for(Map.Entry<String, String> entry:params.entrySet()){
                    jsonObject.put(entry.getKey(),entry.getValue());
                }
                function.onCallBack(jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
                function.onCallBack(e.toString());
            }
        }
    };

    /**
     * Reads "unencryptedPwd", RSA-encrypts its bytes with the environment's public key, and
     * replies with the Base64 ciphertext; any failure sends the exception text instead.
     */
    public BridgeHandler encryptPasswordHandler = new BridgeHandler() {
        @Override
        public void handler(String data, CallBackFunction function) {
            try {
                JSONObject object = new JSONObject(data);
                String password = object.getString("unencryptedPwd");
                PublicKey publicKey = RsaUtils.parsePublicKey(MyApplication.getEnv().getRsaPublicKey());
                function.onCallBack(Base64Utils.encode(RsaUtils.encryptWithPublicKey(password.getBytes(), publicKey)));
            } catch (Exception e) {
                e.printStackTrace();
                function.onCallBack(e.toString());
            }
        }
    };

    /**
     * Requests the app data for this appDetail's id. Success replies
     * {"isSuccess":true,"datas":{...}}, while a null body or an error replies {"isSuccess":false}.
     */
    public BridgeHandler groupDataHandler = new BridgeHandler() {
        @Override
        public void handler(String data, final CallBackFunction function) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("appId", appDetail.getAppId() + "");
            HttpMethods.createSessionInstance().getAppData(new ProgressSubscriber(new TypedCallback<Map>() {
                @Override
                public void onError(int code, String message) {
                    try {
                        JSONObject obj = new JSONObject();
                        obj.put("isSuccess", false);
                        function.onCallBack(obj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNext(Map map) {
                    JSONObject obj = new JSONObject();
                    try {
                        if(map!=null){
                            obj.put("isSuccess",true);
                            JSONObject jsonObject=new JSONObject(map);
                            obj.put("datas", jsonObject);
                        }
                        else{
                            obj.put("isSuccess",false);
                        }
                        function.onCallBack(obj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, context), params);
        }
    };

    /**
     * Opens the native "VerifySecurityKeyboard" Flutter dialog with the options from data and
     * replies with the dialog's result map. A missing verifyType replies with a plain-text message
     * and shows no dialog. Invalid JSON, or a verifyType that is not an int, is only printed and
     * gets no reply.
     */
    public BridgeHandler verifyKeyboardHandler = new BridgeHandler() {
        @Override
        public void handler(String data, final CallBackFunction function) {
            try {
                final JSONObject object = new JSONObject(data);
                HashMap dialogMap = new HashMap();
                //dialogIdentity 固定为 VerifySecurityKeyboard
                dialogMap.put("dialogIdentity", "VerifySecurityKeyboard");

                Map dialogParams = new HashMap();
                //安全校验类型
                if (object.has("verifyType")) {
                    dialogParams.put("verifyType", object.getInt("verifyType"));
                } else {
                    function.onCallBack("verifyType不能为空");
                    return;
                }

                //是否需要加密，默认true
                boolean shouldDecrypt = true;
                if (object.has("needEncrypt")) {
                    shouldDecrypt = object.getBoolean("needEncrypt");
                }
                if (object.has("needEncrypt")) {
                    dialogParams.put("needEncrypt", object.getBoolean("needEncrypt"));
                }
                //验证码类型
                if (object.has("captchaType")) {
                    dialogParams.put("captchaType", object.getString("captchaType"));
                }
                //确认按钮文案
                if (object.has("confirmText")) {
                    dialogParams.put("confirmText", object.getString("confirmText"));
                }
                //弹层标题文案
                if (object.has("title")) {
                    dialogParams.put("title", object.getString("title"));
                }

                dialogMap.put("dialogParams", dialogParams);

                // Copied into a final local because the anonymous MethodChannel.Result can only
                // read final locals.
                final boolean finalShouldDecrypt = shouldDecrypt;
                NativeUtils.showDialog(context, dialogMap, new MethodChannel.Result() {
                    @Override
                    public void success(Object data) {
                        // A reply is sent only when the dialog returns a HashMap; error and
                        // notImplemented send nothing, so in those cases the page's callback never
                        // runs.
                        if (data instanceof HashMap) {
                            HashMap dataMap = (HashMap) data;
                            if (dataMap.containsKey("result") && finalShouldDecrypt) {
                                dataMap.put("result", RsaUtils.encryptString((String) dataMap.get("result")));
                            }
                            function.onCallBack(new JSONObject(dataMap).toString());
                        }
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {

                    }

                    @Override
                    public void notImplemented() {

                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Replies with a fixed version string, the language id, "Android <release>" and "<brand>
     * <model>".
     */
    public BridgeHandler appInfoHandler = new BridgeHandler() {
        @Override
        public void handler(String data, CallBackFunction function) {
            try {
                JSONObject object = new JSONObject();
                object.put("version", "1.0.5");
                object.put("lang", ChangeLanguageHelper.getLanguageId());
                object.put("os", "Android "+ Build.VERSION.RELEASE);
                object.put("device",  Build.BRAND+" "+Build.MODEL);
                function.onCallBack(object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Replies {"result": channel from AppConfig2}.
     */
    public BridgeHandler channelHandler = new BridgeHandler() {
        @Override
        public void handler(String data, CallBackFunction function) {
            try {
                JSONObject object = new JSONObject();
                object.put("result", AppConfig2.getChannel());
                function.onCallBack(object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * A present "url" wins and is opened as a scheme URL; otherwise "route" and the JSON string
     * "params" (parsed by Gson into a HashMap) are passed to handleJumpData. No reply is ever
     * sent, and failures are only printed.
     */
    public BridgeHandler openPageHandler = new BridgeHandler() {
        @Override
        public void handler(String data, CallBackFunction function) {
            try {

                JSONObject object = new JSONObject(data);
                String url = "";
                String route = "";
                String params = "";
                HashMap map = new HashMap();
                if (object.has("url")) {
                    url = object.getString("url");
                } else {
                    if (object.has("route")) {
                        route = object.getString("route");
                    }
                    if (object.has("params")) {
                        params = object.getString("params");
                    }

                }
                if (params != null) {
                    map = new Gson().fromJson(params, HashMap.class);
                }
                if (!TextUtils.isEmpty(url)) {
                    SchemeJumpUtils.handleJumpUrl(context, url);
                } else {
                    SchemeJumpUtils.handleJumpData(context, route, map);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Strips the first "data:image/...;base64," prefix so only the raw Base64 remains, then opens
     * the share-image screen; an empty or missing imageBase64 does nothing, and no reply is sent.
     */
    public BridgeHandler saveImageHandler = new BridgeHandler() {
        @Override
        public void handler(String data, final CallBackFunction function) {
            try {
                JSONObject object = new JSONObject(data);
                String imageBase64 = null;
                if (object.has("imageBase64")) {
                    imageBase64 = object.getString("imageBase64");
                }
                if (!TextUtils.isEmpty(imageBase64)) {
                    Pattern p = Pattern.compile("data:image/\\S*;base64,");
                    Matcher m = p.matcher(imageBase64);
                    imageBase64 = m.replaceFirst("");
                    // The cast is not covered by the JSONException catch, so a non-Activity
                    // context throws out of the handler.
                    NavigationHelper.startShareImageActivity((Activity) context,imageBase64);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
}
