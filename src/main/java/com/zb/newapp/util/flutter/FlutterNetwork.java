/*
 * Answers Flutter method calls that need network settings or a network request. Most methods reply
 * at once with a host or setting read from MyApplication.getEnv() or SettingsManager. sendRequest
 * reads a loosely typed argument map, fills in defaults, builds the URL and hands the request to
 * ApiRepository with a NetworkResultOberver, which later replies to Flutter with the response map
 * or an error map. Every method shares the (Context, map, Result) signature, and methods that need
 * no arguments ignore the map.
 */
package com.zb.newapp.util.flutter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.zb.newapp.R;
import com.zb.newapp.app.MainActivity;
import com.zb.newapp.app.MyApplication;
import com.zb.newapp.net.ApiRepository;
import com.zb.newapp.net.HttpMethods;
import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.SettingsManager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FlutterNetwork {

    public static void geTradetHost(Context context, HashMap<String, String> attr, MethodChannel.Result result) {
        result.success(MyApplication.getEnv().getTradeHost());
    }

    public static void getAnalysisHost(Context context, HashMap<String, String> attr, MethodChannel.Result result) {
        result.success(MyApplication.getEnv().getAnalysisHost());
    }

    /**
     * Replies with the setting stored under the key passed as apiName, or an empty string when
     * nothing is stored.
     */
    public static void getApiLineValue(Context context, HashMap<String, String> params, MethodChannel.Result result) {
        String apiName = params.get("apiName");
        result.success(SettingsManager.getInstance().getString(apiName, ""));
    }

    public static void getAssetsHost(Context context, HashMap<String, String> attr, MethodChannel.Result result) {
        result.success(MyApplication.getEnv().getHostByModule("assets"));
    }

    public static void getChbtcHost(Context context, HashMap<String, String> attr, MethodChannel.Result result) {
        result.success(MyApplication.getEnv().getChbtcHost());
    }

    public static void getCoinHost(Context context, HashMap<String, String> attr, MethodChannel.Result result) {
        result.success(MyApplication.getEnv().getHostByModule("coin"));
    }

    public static void getCrossHost(Context context, HashMap<String, String> attr, MethodChannel.Result result) {
        result.success(MyApplication.getEnv().getHostByModule("cross"));
    }

    public static void getDNS(Context context, HashMap<String, String> attr, MethodChannel.Result result) {
        // Unlike the lookup above, the default here is null, so Flutter receives null when no DNS
        // IP has been saved.
        result.success(SettingsManager.getInstance().getString("KEY_DNS_IP", null));
    }

    public static void getFileHost(Context context, HashMap<String, String> attr, MethodChannel.Result result) {
        result.success(MyApplication.getEnv().getFileHost());
    }

    public static void getHost(Context context, HashMap<String, String> attr, MethodChannel.Result result) {
        result.success(MyApplication.getEnv().getHost());
    }

    public static void getHostByModule(Context context, HashMap<String, String> params, MethodChannel.Result result) {
        // module is taken straight from the call arguments and is passed on as is, even when the
        // caller left it out and it is null.
        String module = params.get("module");
        result.success(MyApplication.getEnv().getHostByModule(module));
    }

    public static void getIpHost(Context context, HashMap<String, String> params, MethodChannel.Result result) {
        result.success(MyApplication.getEnv().getIpHost());
    }

    public static void getLeverHost(Context context, HashMap<String, String> attr, MethodChannel.Result result) {
        result.success(MyApplication.getEnv().getHostByModule("lever"));
    }

    public static void getNewsHost(Context context, HashMap<String, String> attr, MethodChannel.Result result) {
        result.success(MyApplication.getEnv().getNewsHost());
    }

    public static void getOtcHost(Context context, HashMap<String, String> attr, MethodChannel.Result result) {
        result.success(MyApplication.getEnv().getHostByModule("otc"));
    }

    public static void getQuickCashHost(Context context, HashMap<String, String> attr, MethodChannel.Result result) {
        result.success(MyApplication.getEnv().getHostByModule("quickcash"));
    }

    public static void getSensetimeHost(Context context, HashMap<String, String> attr, MethodChannel.Result result) {
        // The fixed path is appended directly to getBaseUrl, with no slash added between them.
        result.success(MyApplication.getEnv().getBaseUrl() + "api/web/sensetime/V1_0_0/");
    }

    public static void getStrategyHost(Context context, HashMap<String, String> attr, MethodChannel.Result result) {
        result.success(MyApplication.getEnv().getStrategyHost());
    }

    public static void getUUID(Context context, HashMap<String, String> attr, MethodChannel.Result result) {
        // Starts as null and stays null if reading the Android ID throws, so Flutter receives null
        // rather than an error.
        String androidId = null;
        try {
            androidId = AppUtils.getAndroidId(context);
        } catch (Exception e) {
        }
        result.success(androidId);
    }

    public static void getUserHost(Context context, HashMap<String, String> attr, MethodChannel.Result result) {
        result.success(MyApplication.getEnv().getUserHost());
    }

    public static void getVipCustomDomainAndModule(Context context, HashMap<String, String> params, MethodChannel.Result result) {
        String domain = params.get("domain");
        String module = params.get("module");
        result.success(MyApplication.getEnv().getVipCustomHost(domain, module));
    }

    public static void getVisitBaseDomain(Context context, HashMap<String, String> params, MethodChannel.Result result) {
        // The domain is upper-cased before the reply; the App variant below returns its value
        // unchanged.
        result.success(SettingsManager.getInstance().getVisitBaseDomain().toUpperCase());
    }

    public static void getVisitBaseDomainApp(Context context, HashMap<String, String> params, MethodChannel.Result result) {
        result.success(SettingsManager.getInstance().getVisitBaseDomainApp());
    }

    public static void getWHost(Context context, HashMap<String, String> attr, MethodChannel.Result result) {
        // Replies with the same value as getChbtcHost.
        result.success(MyApplication.getEnv().getChbtcHost());
    }

    /**
     * Every key is optional. host, method, url, filePath and fileKey default to an empty string,
     * files to null, useCache to false, useWeb to true, params to an empty map and type to POST.
     * Values arrive as a generic T from the Flutter codec and are converted with String.valueOf,
     * toString or casts.
     */
    public static <T> void sendRequest(Context context, HashMap<String, T> params, MethodChannel.Result result) {
        String host = "";
        if (params.containsKey("host")) {
            if (null != params.get("host")) {
                host = String.valueOf(params.get("host"));
            }
        }

        String method = "";

        if (params.containsKey("method")) {
            if (null != params.get("method")) {
                method = String.valueOf(params.get("method"));
            }
        }

        String url = "";
        if (params.containsKey("url")) {
            if (null != params.get("url")) {
                url = String.valueOf(params.get("url"));
            }
        }
        String filePath = "";
        if (params.containsKey("filePath")) {
            if (null != params.get("filePath")) {
                filePath = String.valueOf(params.get("filePath"));
            }
        }

        String fileKey = "";
        if (params.containsKey("fileKey")) {
            if (null != params.get("fileKey")) {
                fileKey = String.valueOf(params.get("fileKey"));
            }
        }

        ArrayList<HashMap<String, String>> files = null;
        if (params.containsKey("files")) {
            if (null != params.get("files")) {
                // The caller must send files as a list of string maps; the cast is unchecked, so a
                // different shape fails only when the elements are read later.
                files = (ArrayList<HashMap<String, String>>) params.get("files");
            }
        }


        boolean useCache = false;
        if (params.containsKey("useCache")) {
            if (null != params.get("useCache")) {
                // Boolean.valueOf works on the text form: "true" in any letter case gives true,
                // and any other text gives false.
                useCache = Boolean.valueOf(params.get("useCache").toString());
            }
        }

        boolean useWeb = true;
        if (params.containsKey("useWeb")) {
            if (null != params.get("useWeb")) {
                useWeb = Boolean.valueOf(params.get("useWeb").toString());
            }
        }


        HashMap hashMap = new HashMap();
        if (params.containsKey("params")) {
            if (null != params.get("params")) {
                hashMap = (HashMap) params.get("params");
            }
        }
        RequestType requestType = RequestType.POST;
        if (params.containsKey("type")) {
            if (null != params.get("type")) {
                // type must arrive as an Integer code: 0 is GET, 1 POST, 2 DOWNLOAD and 3 UPLOAD.
                requestType = RequestType.valueOf(((Integer) params.get("type")).intValue());
            }
        }
        // An explicit url takes priority; only when it is empty is a URL built from host and
        // method through joinUrl.
        if (TextUtils.isEmpty(url)) {
            url = (ApiRepository.getInstance().joinUrl(host, method));
        }

        // When neither source yields a URL, Flutter receives code "-1" with a message as a normal
        // success reply, and no request is made.
        if (TextUtils.isEmpty(url)) {
            HashMap reply = new HashMap();
            reply.put("code", "-1");
            reply.put("message", "url不能为空");
            result.success(reply);
            return;
        }

        // Each call gets its own observer that holds that call's Result, so every response goes
        // back to the call that started it.
        NetworkResultOberver oberver = new NetworkResultOberver(context, result);
        switch (requestType) {
            case GET:
                ApiRepository.getInstance().getData(url, method, hashMap, oberver, useCache, useWeb);
                break;
            case POST:
                ApiRepository.getInstance().postData(url, method, hashMap, oberver, useCache, useWeb);
                break;
            case DOWNLOAD:
                break;
            case UPLOAD:
                // An upload sends fileKey, filePath and files along with the params map; useCache
                // and useWeb are not used on this path.
                ApiRepository.getInstance().postFile(url, fileKey, filePath, files, hashMap, oberver);
                break;
        }
    }


    /**
     * Maps the integer type code from Flutter to a request kind; value() returns the code.
     */
    enum RequestType {
        GET(0), POST(1), DOWNLOAD(2), UPLOAD(3);

        private int value;

        RequestType(int value) {
            this.value = value;
        }

        public int value() {
            return this.value;
        }

        public static RequestType valueOf(int value) {
            switch (value) {
                case 0:
                    return GET;
                case 1:
                    return POST;
                case 2:
                    return DOWNLOAD;
                case 3:
                    return UPLOAD;
                default:
                    // Any code outside 0 to 3 maps to null.
                    return null;
            }
        }
    }


    /**
     * 网络得到回调
     */
    static class NetworkResultOberver implements Observer<Map> {
        /**
         * The Result of the originating call, answered from onNext or onError.
         */
        MethodChannel.Result result;
        Context context;

        public NetworkResultOberver(Context context, MethodChannel.Result result) {
            this.result = result;
            this.context = context;
        }

        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(Map map) {
            // code is compared as text, so both the number 1003 and the string "1003" match. On a
            // match the session is logged out and a calling Activity other than MainActivity is
            // finished, and the map is still sent to Flutter afterwards.
            if ("1003".equals(String.valueOf(map.get("code")))) {
                HttpMethods.logoutOnExpired();
                if (context instanceof Activity && !(context instanceof MainActivity)) {
                    ((Activity) context).finish();
                }
            }
            this.result.success(map);
        }

        @Override
        public void onError(Throwable e) {
            // Errors reach Flutter as a success reply with code "-1" and the localized
            // internal_error text, so the Dart side detects a failure by checking code rather than
            // by catching an error.
            Logger.e(e.getMessage(), new Object[0]);
            HashMap hashMap = new HashMap();
            hashMap.put("code", "-1");
            hashMap.put("message", context.getResources().getString(R.string.internal_error));
            this.result.success(hashMap);
        }

        @Override
        public void onComplete() {
        }
    }


}
