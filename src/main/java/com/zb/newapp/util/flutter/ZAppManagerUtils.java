/*
 * Serves Flutter method-channel calls about installed ZApp packages. Listing and install checks
 * read ZAppPackageModel records from the application's Realm. Open, share and uninstall take an
 * appInfo argument, round-trip it through Gson into a ZAppAppDetail, and hand it to ZAppManager or
 * NavigationHelper. Replies are booleans, except the list call, which returns a list of maps.
 */
package com.zb.newapp.util.flutter;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zb.newapp.app.MyApplication;
import com.zb.newapp.entity.ZAppAppDetail;
import com.zb.newapp.entity.ZAppPackageModel;
import com.zb.newapp.net.MapTypeAdapter;
import com.zb.newapp.util.NavigationHelper;
import com.zb.newapp.util.ToastManager;
import com.zb.newapp.util.ZAppManager;

import io.flutter.plugin.common.MethodChannel;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZAppManagerUtils {

    /**
     * Each stored record holds the app detail as a JSON string. It is parsed into a Map using
     * MapTypeAdapter, registered for the Map<String,Object> type, so the list can be sent over the
     * channel. With no records, the reply is an empty list.
     */
    public static <T> void getInstalledAppList(Context mContext, HashMap<String, T> params, MethodChannel.Result result) {
        RealmResults<ZAppPackageModel> zAppPackageModels = MyApplication.getRealm().where(ZAppPackageModel.class).findAll();
        List<Map<String, Object>> appList = new ArrayList<>();
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(new TypeToken<Map<String, Object>>() {
                }.getType(), new MapTypeAdapter())
                .create();
        for (ZAppPackageModel appPackageModel : zAppPackageModels) {
            Map appInfo = gson.fromJson(appPackageModel.getzAppAppDetail(), new TypeToken<Map<String, Object>>() {
            }.getType());
            appList.add(appInfo);
        }
        result.success(appList);
    }

    public static <T> void isZAppInstall(Context mContext, HashMap<String, T> params, MethodChannel.Result result) {
        // A missing or null appId answers false without touching Realm. The cast needs appId to be
        // a String.
        if (params.containsKey("appId") && params.get("appId") != null) {
            String appId = (String) params.get("appId");
            // The reply is sent from inside the transaction callback. It is true only if a record
            // with that appId exists.
            MyApplication.getRealm().executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    RealmQuery<ZAppPackageModel> zAppPackageModelRealmQuery = realm.where(ZAppPackageModel.class);
                    zAppPackageModelRealmQuery.equalTo("appId", appId);
                    ZAppPackageModel appPackageModel = zAppPackageModelRealmQuery.findFirst();
                    if (appPackageModel != null) {
                        result.success(true);
                    } else {
                        result.success(false);
                    }
                }
            });
        } else {
            result.success(false);
        }
    }

    public static <T> void openZApp(Context mContext, HashMap<String, T> params, MethodChannel.Result result) {
        if (params.containsKey("appInfo") && params.get("appInfo") != null) {
            Object o = params.get("appInfo");
            // Serializing the channel value and parsing it back maps a generic map from Flutter
            // onto the ZAppAppDetail fields by name.
            String json = new Gson().toJson(o);
            ZAppAppDetail zAppAppDetail = new Gson().fromJson(json, ZAppAppDetail.class);
            ZAppManager.getInstance(mContext).checkPrivacyAndOpen(zAppAppDetail, "");
            // true means the open request was handed to ZAppManager, not that the app has opened.
            result.success(true);
        } else {
            result.success(false);
        }
    }

    public static <T> void shareZApp(Context mContext, HashMap<String, T> params, MethodChannel.Result result) {
        if (params.containsKey("appInfo") && params.get("appInfo") != null) {
            // Any exception from the conversion or from starting the share screen is answered with
            // false.
            try {
                Object o = params.get("appInfo");
                String json = new Gson().toJson(o);
                ZAppAppDetail zAppAppDetail = new Gson().fromJson(json, ZAppAppDetail.class);
                NavigationHelper.startShareZAppActivity(mContext, zAppAppDetail);
                result.success(true);
            } catch (Exception e) {
                result.success(false);
            }
        }
    }

    public static <T> void uninstallZApp(Context mContext, HashMap<String, T> params, MethodChannel.Result result) {
        if (params.containsKey("appInfo") && params.get("appInfo") != null) {
            try {
                Object o = params.get("appInfo");
                String json = new Gson().toJson(o);
                ZAppAppDetail zAppAppDetail = new Gson().fromJson(json, ZAppAppDetail.class);
                ZAppManager.getInstance(mContext).removeApp(zAppAppDetail);
                // The toast runs only when removeApp returns without throwing.
                ToastManager.showToast(mContext, "卸载成功");
                result.success(true);
            } catch (Exception e) {
                result.success(false);
            }
        }
    }
}
