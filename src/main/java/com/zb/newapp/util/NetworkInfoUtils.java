/*
 * Watches Wi-Fi and connectivity broadcasts for an activity and, when a mobile or Wi-Fi network
 * becomes connected, sends two MessageHub signals. Static helpers also read area codes, default
 * domains and an IP-region flag from settings, and test host reachability with ping. The receiver
 * registers itself in the constructor, so the owner must call unregisterReceiver before the
 * activity goes away.
 */
package com.zb.newapp.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.zb.newapp.dao.NetworkConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 网络状态监听及区域、域名配置
 */
public class NetworkInfoUtils extends BroadcastReceiver  {

    private Activity activity;

    public NetworkInfoUtils(Activity context) {
        activity = context;
        registerReceiver();
    }

    /**
     * 获取接口区域码网络状态配置
     */
    public static List<Integer> getAppAreaCodes(){
        // Reads APP_AREA as a JSON array string; for example, "[86,1]" gives [86, 1]. An empty
        // setting gives an empty list, and a parse error is logged and returns whatever was added
        // before it.
        List<Integer> list = new ArrayList<>();
        try {
            String areaCodes = SettingsManager.getInstance().getString("APP_AREA","");
            if(TextUtils.isEmpty(areaCodes)){
                return list;
            }
            JSONArray array = JSON.parseArray(areaCodes);
            for (int i =0;i<array.size();i++){
                list.add(array.getInteger(i));
            }
        }catch (Exception e){
            AppUtils.logDebugError(e);
        }
        return list;
    }

    /**
     * 获取默认域名
     */
    public static List<String> getDefaultDomains(){
        List<String> list = new ArrayList<>();
        try {
            // Any failure while loading the list is logged and yields an empty list rather than an
            // exception.
            List<String> domainList = NetworkConfig.loadListWithDomainFallback("APP_DEFAULT_DOMAIN");
            list.addAll(domainList);
        }catch (Exception e){
            AppUtils.logDebugError(e);
        }
        return list;
    }

    /**
     * 获取ip归属大陆地区
     */
    public static boolean isIpInChina(){
        // Defaults to true when the flag has never been saved.
        return SettingsManager.getInstance().getBoolean("ip_in_China", true);
    }


    private void registerReceiver(){
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        mFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        activity.registerReceiver(this,mFilter);
    }

    public void unregisterReceiver(){
        // Must pair with the constructor's registration. Calling it twice makes Android throw
        // IllegalArgumentException, which is not caught here.
        activity.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                // Wi-Fi 状态已更改
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);

            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                // 网络状态已更改
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // Only a connected and available network counts. NETWORK_STATE_CHANGED_ACTION
                // matches neither branch, so it causes no action.
                if (info != null && NetworkInfo.State.CONNECTED == info.getState() && info.isAvailable()) {
                    // 是否为移动数据
                    boolean isMobileData = info.getType() == ConnectivityManager.TYPE_MOBILE;
                    // 是否为Wi-Fi
                    boolean isWifi = info.getType() == ConnectivityManager.TYPE_WIFI;
                    // Other network types, such as ethernet, trigger nothing. For mobile or Wi-Fi,
                    // sendNotFound always goes before sendPushOpen.
                    if(isMobileData || isWifi){
                        MessageHub.sendNotFound();
                        MessageHub.sendPushOpen();
                    }
                }
            }
        }catch (Exception e){
            AppUtils.logDebugError(e);
        }
    }


    /**
     * 判断主机连通性
     * @param netUrl 域名或IP地址
     */
    public static boolean isHostReachable(String netUrl) {
        try {
            // Tries up to three single-packet pings, each with a one-second deadline, and returns
            // true on the first exit code 0. A caller may therefore block for about three seconds.
            // A missing ping binary or an interrupt returns false.
            for (int i = 0; i < 3; i++) {
                // 主机名作为单独参数传入，避免被拆分成额外的命令参数
                Process process = Runtime.getRuntime().exec(
                        new String[]{"ping", "-c", "1", "-w", "1", String.valueOf(netUrl)});
                try {
                    if (process.waitFor() == 0)return true;
                } finally {
                    // Destroying the process in finally ends it even when waitFor is interrupted.
                    process.destroy();
                }
            }
        } catch (IOException | InterruptedException ignored) {
        }
        return false;
    }
}
