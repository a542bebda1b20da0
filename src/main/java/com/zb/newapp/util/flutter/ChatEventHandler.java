/*
 * Streams chat events from native code to Flutter over the event channel
 * "com.zb.newapp/ChatHandler". While Flutter listens, a LocalBroadcastManager receiver handles
 * five actions and turns each one into a JSON string whose single key is the action name. A new
 * message becomes a nested object, roster and group lists become JSON strings, login becomes a
 * boolean, and userInfoUpdate carries the online user read from the DAO rather than from the
 * intent. The receiver is registered in onListen and unregistered in onCancel, and also in
 * onDetachedFromEngine if it is still set.
 */
package com.zb.newapp.util.flutter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zb.newapp.dao.UserInfoDao;
import com.zb.newapp.entity.UserInfo;
import com.zb.newapp.net.MapTypeAdapter;
import com.garmevex.wowchat.sdkinfo.bean.ChatBean;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.EventChannel;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;

/**
 * 用于向Flutter推送消息的管理类
 */
public class ChatEventHandler implements EventChannel.StreamHandler, FlutterPlugin {

    /**
     * A local broadcast manager is obtained from this context both when registering and when
     * unregistering, so both use the same context.
     */
    private Context mContext;

    /**
     * Holds the receiver created by the latest onListen; onListen overwrites it each time.
     */
    public BroadcastReceiver chargingStateChangeReceiver;

    public static final String EVENT_CHANNEL_CHAT = "com.zb.newapp/ChatHandler";

    /**
     * These strings serve as broadcast action names, as bundle extra keys and as the top-level key
     * of each JSON event, so senders must use the same values.
     */
    public static final String CODE_LOGIN_LISTENER = "loginListener";
    public static final String CODE_ROSTER_LISTENER = "rosterListener";
    public static final String CODE_GROUP_LISTENER = "groupListener";
    public static final String CODE_NEW_CHAT_MSG = "newMessage";
    public static final String CODE_USERINFO_UPDATE = "userInfoUpdate";


    public ChatEventHandler(Context ctx) {
        this.mContext = ctx;
    }


    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        // Registering this object as the stream handler is what makes Flutter's listen and cancel
        // calls reach onListen and onCancel.
        new EventChannel(binding.getBinaryMessenger(), EVENT_CHANNEL_CHAT).setStreamHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        // The null check skips unregistering when Flutter never listened. The field is then
        // cleared so a later detach does nothing.
        if (chargingStateChangeReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(chargingStateChangeReceiver);
            chargingStateChangeReceiver = null;
        }
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        // The receiver captures this EventSink, so events go to the listener that registered it.
        chargingStateChangeReceiver = createChargingStateChangeReceiver(events);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CODE_NEW_CHAT_MSG);
        intentFilter.addAction(CODE_ROSTER_LISTENER);
        intentFilter.addAction(CODE_GROUP_LISTENER);
        intentFilter.addAction(CODE_LOGIN_LISTENER);
        intentFilter.addAction(CODE_USERINFO_UPDATE);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(chargingStateChangeReceiver, intentFilter);
    }

    @Override
    public void onCancel(Object arguments) {
        // Unregisters the current receiver but leaves the field set, so onDetachedFromEngine will
        // try to unregister it again.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(chargingStateChangeReceiver);
    }


    /**
     * Every branch reads its payload from the extra whose key is the same as the action name,
     * except userInfoUpdate, which reads from UserInfoDao.
     */
    private BroadcastReceiver createChargingStateChangeReceiver(final EventChannel.EventSink events) {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String code = intent.getAction();
                Bundle bundle = intent.getExtras();
                if (CODE_NEW_CHAT_MSG.equals(code)) {
                    // The ChatBean is serialized with fastjson and then parsed by Gson through
                    // MapTypeAdapter into a Map, so the message is nested as an object under
                    // "newMessage" rather than as a string.
                    ChatBean chatBean = (ChatBean)bundle.getSerializable(CODE_NEW_CHAT_MSG);
                    String chatStr = null;
                    try {
                        chatStr = JSON.toJSONString(chatBean);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The adapter is registered for the Map<String, Object> type token, so that
                    // it, rather than Gson's default handling, converts the message into the map.
                    Gson gson = new GsonBuilder().registerTypeAdapter(new TypeToken<Map<String, Object>>() {
                    }.getType(), new MapTypeAdapter()).create();
                    Map<String, Object> resultMap = gson.fromJson(chatStr, new TypeToken<Map<String, Object>>() {
                    }.getType());

                    // JSONObject in these branches is fastjson's class, not org.json's.
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject();
                        jsonObject.put(CODE_NEW_CHAT_MSG, resultMap);
                    } catch ( Exception e ) {
                        e.printStackTrace();
                    }
                    events.success(jsonObject.toString());

                } else if (CODE_ROSTER_LISTENER.equals(code)) {
                    // Unlike the message branch, the list is put as an already serialized string,
                    // so Flutter receives JSON text inside the "rosterListener" field.
                    ArrayList<?> rosterList = (ArrayList<?>)bundle.getSerializable(CODE_ROSTER_LISTENER);
                    String jsonStr = null;
                    try {
                        jsonStr = JSON.toJSONString(rosterList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject();
                        jsonObject.put(CODE_ROSTER_LISTENER, jsonStr);
                    } catch ( Exception e ) {
                        e.printStackTrace();
                    }
                    events.success(jsonObject.toString());

                } else if (CODE_GROUP_LISTENER.equals(code)) {
                    // Same as the roster branch: the group list is sent as a JSON string under
                    // "groupListener".
                    ArrayList<?> groupList = (ArrayList<?>)bundle.getSerializable(CODE_GROUP_LISTENER);
                    String jsonStr = null;
                    try {
                        jsonStr = JSON.toJSONString(groupList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject();
                        jsonObject.put(CODE_GROUP_LISTENER, jsonStr);
                    } catch ( Exception e ) {
                        e.printStackTrace();
                    }
                    events.success(jsonObject.toString());

                } else if (CODE_LOGIN_LISTENER.equals(code)) {
                    // The fully qualified org.json name is used because the short name JSONObject
                    // refers to fastjson here.
                    org.json.JSONObject jsonObject = null;
                    try {
                        jsonObject = new org.json.JSONObject();
                        // getBoolean returns false when the extra is absent.
                        jsonObject.put(CODE_LOGIN_LISTENER, bundle.getBoolean(CODE_LOGIN_LISTENER));
                    } catch ( JSONException e ) {
                        e.printStackTrace();
                    }
                    events.success(jsonObject.toString());

                } else if (CODE_USERINFO_UPDATE.equals(code)) {
                    // The intent only signals a change; the user data comes from the DAO's current
                    // online user.
                    UserInfo userInfo = UserInfoDao.getInstance().getOnlineUser();
                    String jsonStr = null;
                    try {
                        jsonStr = JSON.toJSONString(userInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject();
                        jsonObject.put(CODE_USERINFO_UPDATE, jsonStr);
                    } catch ( Exception e ) {
                        e.printStackTrace();
                    }
                    events.success(jsonObject.toString());
                }
            }
        };
    }



}
