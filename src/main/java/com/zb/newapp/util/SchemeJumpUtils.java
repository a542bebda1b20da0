package com.zb.newapp.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zb.newapp.app.MainActivity;
import com.zb.newapp.app.MyApplication;
import com.zb.newapp.plugin.wowchat.CurrencyHotChatLookup;
import com.zb.newapp.entity.KLineModuleUtil;
import com.zb.newapp.entity.ZAppAppDetail;
import com.zb.newapp.net.UserDataLoader;
import com.zb.newapp.network.ErrorCancelCallback;
import com.zb.newapp.util.flutter.EventChannelRegister;
import com.garmevex.wowchat.sdkinfo.WowChatSDKManager;
import com.garmevex.wowchat.sdkinfo.bean.OrderInfoBean;
import com.garmevex.wowchat.sdkinfo.bean.ScanJumpBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 跳转: 应用内界面跳转 | 唤起flutter页面
 */
public class SchemeJumpUtils {

    /**
     * Settings key holding a URL saved for later handling; an empty string means nothing is
     * pending.
     */
    public static String jumpInfoKey = "param_jump_info";

    //处理之前保存的未跳转信息
    public static void handlePendingJump(@NonNull Context context) {
        String url = SettingsManager.getInstance().getString(jumpInfoKey, "");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        handleJumpUrl(context, url);
        // The entry is cleared after handling. Because handleJumpUrl catches its own exceptions,
        // this line runs even when the jump fails, so a bad URL is not retried.
        SettingsManager.getInstance().putString(jumpInfoKey, "");
    }

    public static void handleJumpUrl(@NonNull Context context, @NonNull String url) {
        try {
            //本地flutter
            if (url.startsWith("flutter://")) {
                String routeName = url.replace("flutter://","");
                String params = "";
                if(routeName.contains("?")){
                    String name = routeName.substring(0,routeName.indexOf("?"));
                    params = routeName.replace(name+"?","");
                    routeName = name;
                    if(params.length() <= 1){
                        params = "";
                    }
                }

               NavigationHelper.startFlutterActivityPage(context, routeName,params);
                return;
            }
            //h5 or web
            if (url.startsWith("web://") || url.startsWith("https://")) {
                if(url.startsWith("web://")){
                    url = url.replace("web://", "");
                }
                String title = "";
                if(url.contains("?")){
                    String params = url.substring(url.indexOf("?") + 1);
                    String[] array = params.split("&");
                    for (String s : array) {
                        // Any query pair whose text contains "title", not only a key named title,
                        // supplies the text after its first '='. Quotes are removed, and a later
                        // match overwrites an earlier one. For example, query "x=1&title='Help'"
                        // gives Help.
                        if (s.contains("title")) {
                            title = s.substring(s.indexOf("=") + 1);
                            title = title.replace("'", "");
                            title = title.replace("\"", "");
                        }
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putString("title", title);
                bundle.putString("type", "1");
                bundle.putString("url", url);
                NavigationHelper.startWebActivity(context, bundle);
                return;
            }
            //本地原生ui
            if (!url.startsWith("native://")) {
                return;
            }

            if(url.startsWith("native://hotchat")){
                // The text after '?' must be a JSON object for Gson. With no '?', indexOf returns
                // -1 and the whole URL is parsed instead.
                String params = url.substring(url.indexOf("?") + 1);
                ScanJumpBean bean = null;
                String groupId = "";
                try {
                    bean = new Gson().fromJson(params, ScanJumpBean.class);
                    groupId = bean.getGid();
                }catch (JsonSyntaxException e){
                    AppUtils.logDebugError(e);
                }

                String currencyId = "";
                //解析失败时不查询币种
                if (bean != null) {
                    try {
                        currencyId = CurrencyHotChatLookup.getCurrencyIdByGroupId(groupId);
                    }catch (JsonSyntaxException e){
                        AppUtils.logDebugError(e);
                    }
                }

                //是否需要触发登录
                if(bean != null && bean.isNeedLogin() && !AppUtils.isFlagEnabled()){
                    // 打开登录界面
                    NavigationHelper.startLoginActivity(context);
                    return;
                }
                // If no currency is tied to the group, "-1" is passed as the amount; otherwise the
                // assets are loaded first.
                if(TextUtils.isEmpty(currencyId)){
                    WowChatSDKManager.getInstance(context).enterHotChatByGroupId(context,groupId,"-1");
                }else {
                    // These copies are needed because currencyId and groupId are reassigned above,
                    // so the anonymous callback cannot capture them directly.
                    String assetCurrencyId = currencyId;
                    String chatGroupId = groupId;
                    // Both callbacks look up the asset total for the currency (second argument 8)
                    // and enter the chat; the error path only adds a log line. The chat therefore
                    // opens whether or not the load succeeds.
                    UserDataLoader.loadAssetsWithErrors(context, new ErrorCancelCallback() {
                        @Override
                        public void onCancel() {
                            String currencyAmount = UserAssetsUtils.getUserAssetsTotal(assetCurrencyId, 8);
                            WowChatSDKManager.getInstance(context).enterHotChatByGroupId(context, chatGroupId, currencyAmount);
                        }

                        @Override
                        public void onError(int code, String msg) {
                            LogUtil.e("ScanJumpUtils", "资产获取失败，币资产取旧资产");
                            String currencyAmount = UserAssetsUtils.getUserAssetsTotal(assetCurrencyId, 8);
                            WowChatSDKManager.getInstance(context).enterHotChatByGroupId(context, chatGroupId, currencyAmount);
                        }
                    }, true);
                }
            }
            if(url.startsWith("native://OrderChat")){
                String params = url.substring(url.indexOf("?") + 1);
                OrderInfoBean bean = null;
                try {
                    // If parsing fails, bean stays null and is still handed to the SDK.
                    bean = new Gson().fromJson(params, OrderInfoBean.class);
                }catch (JsonSyntaxException e){
                    AppUtils.logDebugError(e);
                }
                WowChatSDKManager.getInstance(MyApplication.getInstance().getApplicationContext()).enterOrderChatByOrderInfo(context, bean);
                return;
            }

            // Tab indexes here are HOME 0, Futures 2, FUNDS 3 and INFO 4; TRADE goes through the
            // trade navigator instead.
            if (url.startsWith("native://Tab/HOME")) {
                switchTab(context, 0);
            } else if (url.startsWith("native://tradeCurrency") || url.startsWith("native://Tab/TRADE")) {
                String currenryType = "";
                String exchangeType = "";
                try {
                    // fastjson parses the query as JSON, and an empty string when there is no '?'.
                    // Any failure leaves both fields empty, and the trade screen is still opened.
                    Map map = JSON.parseObject(url.contains("?") ? url.substring(url.indexOf("?") + 1) : "");
                    currenryType = map.containsKey("currenryType") ? (String) map.get("currenryType") : "";
                    exchangeType = map.containsKey("exchangeType") ? (String) map.get("exchangeType") : "";
                } catch (Exception e) {
                    AppUtils.logDebugError(e);
                }
                // The trade pair goes to the navigator first, then MainActivity is started with no
                // bundle.
                TradeNavigator.goToTradeByTransPair(context, currenryType, exchangeType);
                NavigationHelper.startMainActivity((Activity) context, null);
            } else if (url.startsWith("native://Tab/Futures")) {
                switchTab(context, 2);
            } else if (url.startsWith("native://Tab/FUNDS")) {
                switchTab(context, 3);
            } else if (url.startsWith("native://Tab/INFO")) {
                switchTab(context, 4);
            } else if (url.startsWith("native://klineDetail")) {
                //k线详情
                String currenryType = "";
                String exchangeType = "";
                String marketType = "";
                try {
                    // Same parsing as the trade branch plus marketType; missing or unparsable
                    // fields stay empty.
                    Map map = JSON.parseObject(url.contains("?") ? url.substring(url.indexOf("?") + 1) : "");
                    currenryType = map.containsKey("currenryType") ? (String) map.get("currenryType") : "";
                    exchangeType = map.containsKey("exchangeType") ? (String) map.get("exchangeType") : "";
                    marketType = map.containsKey("marketType") ? (String) map.get("marketType") : "";
                } catch (Exception e) {
                    AppUtils.logDebugError(e);
                }
                KLineModuleUtil.openKLineDetailView(context, currenryType, exchangeType, marketType);
            } else if (url.startsWith("native://ZApp") && url.contains("?")) {
                String params = url.substring(url.indexOf("?") + 1);
                JSONObject jsonObject = new JSONObject(params);
                if (jsonObject.has("action")) {
                    //使用本地的数据打开ZApp
                    if (jsonObject.getString("action").equals("openZApp")) {
                        // appInfo is itself a JSON string decoded into ZAppAppDetail. A null
                        // result skips opening, and pageParams defaults to empty.
                        ZAppAppDetail detail = new Gson().fromJson(jsonObject.getString("appInfo"), ZAppAppDetail.class);
                        if (detail != null) {
                            String pageParams = "";
                            if (jsonObject.has("pageParams")) {
                                pageParams = jsonObject.getString("pageParams");
                            }
                            ZAppManager.getInstance(context).checkPrivacyAndOpen(detail, pageParams);
                        }
                    }
                    //请求获取最新的数据打开ZApp
                    else if (jsonObject.getString("action").equals("openZAppById")) {
                        // openZAppById needs appId to be present and passes only the id, leaving
                        // the app details to ZAppManager.
                        String appId = jsonObject.getString("appId");
                        String pageParams = "";
                        if (jsonObject.has("pageParams")) {
                            pageParams = jsonObject.getString("pageParams");
                        }
                        ZAppManager.getInstance(context).fetchAndOpen(appId, pageParams);
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.logDebugError(e);
        }
    }

    /**
     * Same routing as handleJumpUrl, but the parameters come from data: a Map, or for some
     * branches a String. Map data must be a HashMap because of the casts; any other Map throws and
     * is logged. The flutter branch passes routerUrl whole as the route and does not split off a
     * query.
     */
    public static <T> void handleJumpData(@NonNull Context context, @NonNull String routerUrl, @Nullable T data) {
        try {
            String jumpData = "";
            if (routerUrl.startsWith("flutter://")) {
                //本地flutter
                if (data != null){
                    if(data instanceof Map){
                        Map<String, Object > map = (HashMap<String, Object>)data;
                        JSONObject jsonObject = new JSONObject(map);
                        // For example, a HashMap {id=5} becomes the string {"id":5}. Data of any
                        // other type is sent as an empty string.
                        jumpData = jsonObject.toString();
                    }else if(data instanceof String){
                        jumpData = (String)data;
                    }
                }
                NavigationHelper.startFlutterActivityPage(context, routerUrl,jumpData);
            } else if (routerUrl.startsWith("web://") || routerUrl.startsWith("https://")) {
                //h5 or web
                if(routerUrl.startsWith("web://")){
                    routerUrl = routerUrl.replace("web://", "");
                }


                String title = "";
                if (data != null){
                    if(data instanceof Map){
                        Map<String, Object > map = (HashMap<String, Object>)data;
                        // The title comes only from a Map. The page is started from
                        // MainActivity.getInstance(), not from the given context.
                        title = map.containsKey("title") ? (String) map.get("title") : "";
                    }
                }

                Bundle bundle = new Bundle();
                bundle.putString("title", title);
                bundle.putString("type", "1");
                bundle.putString("url", routerUrl);
                NavigationHelper.startWebActivity(MainActivity.getInstance(), bundle);
            } else if (!routerUrl.startsWith("native://")) {
                //本地原生ui
                return;
            }else if(routerUrl.startsWith("native://hotchat")){
                String groupId = "";
                String currencyAmount = "";
                boolean isNeedLogin = false;
                if(data instanceof Map){
                    Map<String, Object > map = (HashMap<String, Object>)data;
                    groupId = map.containsKey("gid") ? (String)map.get("gid") : "";
                    // isNeedLogin must be a Boolean and the other two values Strings. Otherwise
                    // the cast throws, and the whole jump is logged and dropped.
                    isNeedLogin = map.containsKey("isNeedLogin") ? (Boolean) map.get("isNeedLogin") : false;
                    currencyAmount = map.containsKey("currencyAmount") ? (String) map.get("currencyAmount") : "";
                }

                //是否需要触发登录
                if(isNeedLogin && !AppUtils.isFlagEnabled()){
                    // 打开登录界面
                    NavigationHelper.startLoginActivity(context);
                    return;
                }

                // Unlike handleJumpUrl, the login check here runs before the currency lookup, and
                // it applies even when gid is missing.
                String currencyId = "";
                try {
                    currencyId = CurrencyHotChatLookup.getCurrencyIdByGroupId(groupId);
                }catch (JsonSyntaxException e){
                    AppUtils.logDebugError(e);
                }

                //未传金额且币不为空时, 取币资产
                if (TextUtils.isEmpty(currencyAmount) && !TextUtils.isEmpty(currencyId)) {
                    // These are effectively final copies for the callback, as in handleJumpUrl.
                    String assetCurrencyId = currencyId;
                    String chatGroupId = groupId;
                    UserDataLoader.loadAssetsWithErrors(context, new ErrorCancelCallback() {
                        @Override
                        public void onCancel() {
                            String currencyAmount = UserAssetsUtils.getUserAssetsTotal(assetCurrencyId, 8);
                            WowChatSDKManager.getInstance(context).enterHotChatByGroupId(context, chatGroupId, currencyAmount);
                        }

                        @Override
                        public void onError(int code, String msg) {
                            LogUtil.e("ScanJumpUtils", "资产获取失败，币资产取旧资产");
                            String currencyAmount = UserAssetsUtils.getUserAssetsTotal(assetCurrencyId, 8);
                            WowChatSDKManager.getInstance(context).enterHotChatByGroupId(context, chatGroupId, currencyAmount);
                        }
                    }, true);
                } else {
                    // The given amount is passed straight to the SDK; it is empty when neither an
                    // amount nor a currency was found.
                    WowChatSDKManager.getInstance(context).enterHotChatByGroupId(context, groupId, currencyAmount);
                }
            }
            // This starts a new if chain instead of continuing the one above. Flutter, web and
            // hotchat jumps also reach these checks, though their prefixes match none of them.
            if (routerUrl.startsWith("native://tradeCurrency") || routerUrl.startsWith("native://Tab/TRADE")) {
                String currenryType = "";
                String exchangeType = "";
                try {
                    if(data instanceof Map){
                        Map<String, Object > map = (HashMap<String, Object>)data;
                        currenryType = map.containsKey("currenryType") ? (String) map.get("currenryType") : "";
                        exchangeType = map.containsKey("exchangeType") ? (String) map.get("exchangeType") : "";
                    }else if (data instanceof String){
                        // String data is parsed as a JSON object; missing keys end up as empty
                        // strings.
                        Map<String, Object > jsonMap =  JSON.parseObject((String)data);
                        exchangeType = (String) jsonMap.get("exchangeType");

                        currenryType = jsonMap.containsKey("currenryType") ? (String) jsonMap.get("currenryType") : "";
                        exchangeType = jsonMap.containsKey("exchangeType") ? (String) jsonMap.get("exchangeType") : "";
                    }
                } catch (Exception e) {
                    AppUtils.logDebugError(e);
                }
                TradeNavigator.goToTradeByTransPair(context, currenryType, exchangeType);
                NavigationHelper.startMainActivity((Activity) context, null);
            } else if (routerUrl.startsWith("native://Tab/OTC")) {
                switchTab(context, 2);
            } else if (routerUrl.startsWith("native://Tab/FUNDS")) {
                switchTab(context, 3);
            } else if (routerUrl.startsWith("native://Tab/INFO")) {
                switchTab(context, 4);
            } else if (routerUrl.startsWith("native://klineDetail")) {
                //k线详情
                String currenryType = "";
                String exchangeType = "";
                String marketType = "";
                // K-line parameters are read only from a Map; any other data opens the view with
                // empty strings.
                if(data instanceof Map){
                    try {
                        Map<String, Object > map = (HashMap<String, Object>)data;
                        currenryType = map.containsKey("currenryType") ? (String) map.get("currenryType") : "";
                        exchangeType = map.containsKey("exchangeType") ? (String) map.get("exchangeType") : "";
                        marketType = map.containsKey("marketType") ? (String) map.get("marketType") : "";
                    } catch (Exception e) {
                        AppUtils.logDebugError(e);
                    }
                }
                KLineModuleUtil.openKLineDetailView(context,currenryType,exchangeType, marketType);
            } else if (routerUrl.startsWith("native://ZApp") && data instanceof Map) {
                JSONObject jsonObject = new JSONObject((Map<?, ?>) data);
                if (jsonObject.has("action")) {
                    //使用本地的数据打开ZApp
                    if (jsonObject.getString("action").equals("openZApp")) {
                        ZAppAppDetail detail = new Gson().fromJson(jsonObject.getString("appInfo"), ZAppAppDetail.class);
                        if (detail != null) {
                            String pageParams = "";
                            if (jsonObject.has("pageParams")) {
                                pageParams = jsonObject.getString("pageParams");
                            }
                            ZAppManager.getInstance(context).checkPrivacyAndOpen(detail, pageParams);
                        }
                    }
                    //请求获取最新的数据打开ZApp
                    else if (jsonObject.getString("action").equals("openZAppById")) {
                        String appId = jsonObject.getString("appId");
                        String pageParams = "";
                        if (jsonObject.has("pageParams")) {
                            pageParams = jsonObject.getString("pageParams");
                        }
                        ZAppManager.getInstance(context).fetchAndOpen(appId, pageParams);
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.logDebugError(e);
        }
    }


    /**
     * Unregisters the receiver kept by EventChannelRegister first, then starts MainActivity with
     * the index stored under "tabBarIndex"; context must be an Activity.
     */
    private static void switchTab(@NonNull Context context, int index) {
        EventChannelRegister.unregisterBroadcastReceiver(context);
        Bundle bundle = new Bundle();
        bundle.putInt("tabBarIndex", index);
        NavigationHelper.startMainActivity((Activity) context, bundle);
    }

}
