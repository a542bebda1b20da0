/*
 * Static helpers that turn app actions into analytics events sent through PageTracker. Most
 * helpers build a string map, usually of "location" and "operateType", and pass it with a fixed
 * event name. mainTabClick and tradeTabClick map a tab index to one of those helpers.
 * networkErrorIp looks up the client IP over HTTP and reports it with the last part removed, and
 * flutterEventPoint forwards an event name and params sent from Flutter.
 */
package com.zb.newapp.util.flutter;

import android.content.Context;

import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.app.MyApplication;
import com.zb.newapp.util.PageTracker;

import io.flutter.plugin.common.MethodChannel;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StatisticUtils {

    /**
     * Read from the application once when the class loads, so every event is sent with the
     * application context rather than a caller's context.
     */
    private static Context context = MyApplication.getInstance();

    /**
     * Key in the Flutter param map that holds the event name rather than an event parameter.
     */
    private static final String EVENT_ID = "eventId";


    //app_home
    /*
    app首页
     */
    public static void appHome(){
        PageTracker.onEvent(context,"app_home");
    }

    //app_trade
    /*
    交易页面
     */
    public static void appTrade(){
        PageTracker.onEvent(context,"app_trade");
    }

    //app_otc
    /*
    otc
     */
    public static void appOtc(){
        PageTracker.onEvent(context,"app_otc");
    }

    //app_finance
    public static void appFinance(){
        PageTracker.onEvent(context,"app_finance");
    }

    //app_community
    /*
    社区页面
     */
    public static void appCommunity(){
        PageTracker.onEvent(context,"app_community");
    }

    //add_favor
    public static void addFavor(String location){
        Map<String,String> mapMessage=new HashMap<>();
        // Unlike tradeNow and similar helpers, location is put even when it is null.
        mapMessage.put("location",location);
        PageTracker.onEventWithParams(context,"add_favor",mapMessage);
    }

    //trade_now
    public static void tradeNow(String location,String operateType){
        Map<String,String> mapMessage=new HashMap<>();
        // Null arguments are left out of the map, so an event can carry zero, one or both keys.
        if (location!=null)mapMessage.put("location",location);
        if (operateType!=null)mapMessage.put("operateType",operateType);
        PageTracker.onEventWithParams(context,"trade_now",mapMessage);
    }

    //trade_data
    public static void tradeData(String location,String operateType){
        Map<String,String> mapMessage=new HashMap<>();
        if (location!=null)mapMessage.put("location",location);
        if (operateType!=null)mapMessage.put("operateType",operateType);
        PageTracker.onEventWithParams(context,"trade_data",mapMessage);
    }

    //trade_global
    public static void tradeGlobal(String location,String operateType){
        Map<String,String> mapMessage=new HashMap<>();
        if (location!=null)mapMessage.put("location",location);
        if (operateType!=null)mapMessage.put("operateType",operateType);
        PageTracker.onEventWithParams(context,"trade_global",mapMessage);
    }

    //k_line
    public static void kLine(String location,String operateType){
        Map<String,String> mapMessage=new HashMap<>();
        if (location!=null)mapMessage.put("location",location);
        if (operateType!=null)mapMessage.put("operateType",operateType);
        PageTracker.onEventWithParams(context,"k_line",mapMessage);
    }

    //trade_overview
    public static void tradeOverview(String location,String operateType){
        Map<String,String> mapMessage=new HashMap<>();
        if (location!=null)mapMessage.put("location",location);
        if (operateType!=null)mapMessage.put("operateType",operateType);
        PageTracker.onEventWithParams(context,"trade_overview",mapMessage);
    }

    //trade_entrust
    public static void tradeEntrust(String location,String operateType){
        Map<String,String> mapMessage=new HashMap<>();
        if (location!=null)mapMessage.put("location",location);
        if (operateType!=null)mapMessage.put("operateType",operateType);
        PageTracker.onEventWithParams(context,"trade_entrust",mapMessage);
    }

    // 交易区域
    public static void tradingArea(String type){
        Map<String,String> mapMessage=new HashMap<>();
        // This event carries its value under "trading_area_type" instead of "location".
        mapMessage.put("trading_area_type",type);
        PageTracker.onEventWithParams(context,"trading_area",mapMessage);
    }

    /*
    主页tab切换统计点
     */
    public static void mainTabClick(int position) {
        // Index 0 to 4 maps to home, trade, otc, finance and community; any other index sends no
        // event.
        switch (position) {
            case 0:
                appHome();
                break;
            case 1:
                appTrade();
                break;
            case 2:
                appOtc();
                break;
            case 3:
                appFinance();
                break;
            case 4:
                appCommunity();
                break;
        }

    }

    /*
    交易区域的tab切换统计点，位置为"trade_home"
     */
    public static void tradeTabClick(int position, String operateType) {
        // All six trade tabs report location "trade_home"; index 0 is k_line, 1 trade_now, 2
        // trade_entrust, 3 trade_data, 4 trade_global, 5 trade_overview, and any other index sends
        // nothing.
        String location="trade_home";
        switch (position) {
            case 0:
                kLine(location, operateType);
                break;
            case 1:
                tradeNow(location,operateType);
                break;
            case 2:
                tradeEntrust(location,operateType);
                break;
            case 3:
                tradeData(location,operateType);
                break;
            case 4:
                tradeGlobal(location,operateType);
                break;
            case 5:
                tradeOverview(location, operateType);
                break;

        }
    }

    public static void share(String location,String operateType){
        Map<String,String> mapMessage=new HashMap<>();
        if (location!=null)mapMessage.put("location",location);
        if (operateType!=null)mapMessage.put("operateType",operateType);
        PageTracker.onEventWithParams(context,"share",mapMessage);
    }

    public static void priceRemind(String location){
        Map<String,String> mapMessage=new HashMap<>();
        mapMessage.put("location",location);
        PageTracker.onEventWithParams(context,"price_remind",mapMessage);
    }

    public static void transfer(String location) {
        Map<String,String> mapMessage=new HashMap<>();
        mapMessage.put("location",location);
        PageTracker.onEventWithParams(context,"transfer",mapMessage);
    }

    public static void chargeCoin(String location) {
        Map<String,String> mapMessage=new HashMap<>();
        mapMessage.put("location",location);
        PageTracker.onEventWithParams(context,"charge_coin",mapMessage);
    }

    public static void drawCoin(String location) {
        Map<String,String> mapMessage=new HashMap<>();
        mapMessage.put("location",location);
        PageTracker.onEventWithParams(context,"draw_coin",mapMessage);
    }
    //userCenter_home
    public static void userCenterHome(String type) {
        Map<String,String> mapMessage=new HashMap<>();
        // This event uses the key "type" instead of "location".
        mapMessage.put("type",type);
        PageTracker.onEventWithParams(context,"userCenter_home",mapMessage);
    }

    public static void leverButtonAction(String location,String operateType) {
        Map<String,String> mapMessage=new HashMap<>();
        if (location!=null)mapMessage.put("location",location);
        if (operateType!=null)mapMessage.put("operateType",operateType);
        PageTracker.onEventWithParams(context,"lever_button_action",mapMessage);
    }

    public static void networkError(String key,String ip){
        Map<String,String> mapMessage=new HashMap<>();
        // The caller picks the parameter key; the value is the given ip string.
        mapMessage.put(key,ip);
        PageTracker.onEventWithParams(context,"network_error",mapMessage);
    }

    /**
     * Performs blocking network I/O, so on Android it has to run off the main thread.
     */
    public static void networkErrorIp(String key) {
        try {
            // The host comes from the "APP_IP_LOOKUP_HOST" setting, with a built-in default, and
            // the fixed path is appended to it.
            URL url = new URL(SettingsManager.getInstance().getString("APP_IP_LOOKUP_HOST", "http://pv.sohu.com") + "/cityjson?ie=utf-8");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.connect();
            // Only an HTTP 200 response is read; other status codes send no event.
            if (conn.getResponseCode() == 200) {
                InputStream is = conn.getInputStream();
                InputStreamReader inputStreamReader = new InputStreamReader(is);
                BufferedReader reader = new BufferedReader(inputStreamReader);
                try {
                    String line = null;
                    String result = "";
                    while ((line = reader.readLine()) != null) {
                        result += line + "\n";
                    }
                    String data = result.substring(result.indexOf("{"), result.indexOf("}") + 1);

                    JSONObject jo = new JSONObject(data);
                    String ip = jo.get("cip").toString();

                    Map<String, String> mapMessage = new HashMap<>();
                    mapMessage.put(key, ip.substring(0, ip.lastIndexOf(".")));
                    PageTracker.onEventWithParams(context, "network_error_ip", mapMessage);
                } finally {
                    // Runs even if parsing throws, so the reader is closed and the connection
                    // released.
                    reader.close();
                    conn.disconnect();
                }
            }
        } catch (Exception e) {
            // Any failure, such as a network error, missing braces or bad JSON, is only logged and
            // no event is sent.
            e.printStackTrace();
        }
    }


    public static void flutterEventPoint(Context mContext, HashMap<String, String> param, MethodChannel.Result result){
        // A call without an "eventId" entry sends nothing.
        if(param != null && param.containsKey(EVENT_ID)){
            String eventId = param.get(EVENT_ID);
            // The entry is removed from the caller's map, so what is left are the params;
            // {eventId:"x", location:"home"} sends event "x" with {location:"home"}, and
            // {eventId:"x"} alone sends a plain event.
            param.remove(EVENT_ID);
            if(param.isEmpty()){
                PageTracker.onEvent(context, eventId);
            }else{
                PageTracker.onEventWithParams(context, eventId, param);
            }
        }

    }
}
