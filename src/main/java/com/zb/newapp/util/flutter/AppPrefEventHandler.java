/*
 * Pushes app preference values to Flutter as JSON strings over one event channel. Attaching to the
 * engine creates the channel with this object as its stream handler and registers it on the event
 * bus. When Flutter listens, a local broadcast receiver is registered for three actions and
 * answers each with a one-key JSON object read from SettingsManager or the language helper. A
 * sticky bus message separately sends the ticker style through the stored sink. Detaching undoes
 * the bus registration, the receiver and the sink, while cancel only unregisters the receiver.
 */
package com.zb.newapp.util.flutter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.ChangeLanguageHelper;
import com.zb.newapp.util.MessageHub;
import com.zb.newapp.util.SettingsManager;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.EventChannel;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

//应用偏好设置监听
public class AppPrefEventHandler implements EventChannel.StreamHandler, FlutterPlugin {
    /**
     * Set by onListen and cleared on detach; null until Flutter first listens.
     */
    public BroadcastReceiver chargingStateChangeReceiver;

    private Context mContext;

    /**
     * Sink stored by onListen and used only by getMessage; the receiver posts through the sink it
     * captured instead.
     */
    private EventChannel.EventSink mEventSink;

    //应用设置
    public static final String EVENT_CHANNEL_APPPREF = "com.zb.newapp/kAppPrefEventChannel";

    //应用设置事件通道code
    public static final String CODE_APPPREF = "appPref";
    //本地货币事件通道code
    public static final String CODE_CURRENCY_EVENT = "appLeyalTenderEvent";
    //币币盘口K线socket类型
    public static final String CODE_WEB_SOCKET_CONFIG = "CODE_WEB_SOCKET_CONFIG";
    public AppPrefEventHandler(Context mContext) {
        this.mContext = mContext;
    }


    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        EventChannel eventChannel = new EventChannel(binding.getBinaryMessenger(), EVENT_CHANNEL_APPPREF);
        eventChannel.setStreamHandler(this);
        AppUtils.registerEventBus(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        AppUtils.unregisterEventBus(this);
        if (chargingStateChangeReceiver != null) {
            // Guarded because onListen may never have run, leaving no receiver to unregister.
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(chargingStateChangeReceiver);
            chargingStateChangeReceiver = null;
        }
        mEventSink = null;
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        mEventSink = events;
        // Each listen builds a new receiver bound to this call's sink.
        chargingStateChangeReceiver = createChargingStateChangeReceiver(events);
        IntentFilter filterBroadCast = new IntentFilter();
        filterBroadCast.addAction(CODE_APPPREF);
        filterBroadCast.addAction(CODE_CURRENCY_EVENT);
        filterBroadCast.addAction(CODE_WEB_SOCKET_CONFIG);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(chargingStateChangeReceiver, filterBroadCast);

    }

    @Override
    public void onCancel(Object arguments) {
        // Only the broadcast receiver is removed here; mEventSink and the receiver field keep
        // their values until onDetachedFromEngine.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(chargingStateChangeReceiver);

    }

    // 创建BroadcastReceiver
    private BroadcastReceiver createChargingStateChangeReceiver(final EventChannel.EventSink events) {

        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Bundle extras = intent.getExtras();
                JSONObject jsonObject = null;
                // Every branch builds a single-key JSON object and sends its string form, e.g. a
                // theme mode of 1 yields {"themeStyle":1}.
                if (CODE_APPPREF.equals(action)) {

                    ApplicationPreferences.SetType type = (ApplicationPreferences.SetType) extras.getSerializable("setType");
                    int status = 0;
                    String commandType = "";
                    if (type == ApplicationPreferences.SetType.userLanguage) {
                        commandType = "userLanguage";
                        // Saved language numbers are shifted down by one, so a saved 2 goes out as
                        // 1.
                        status = ChangeLanguageHelper.getSavedLanguage() - 1;
                    } else if (type == ApplicationPreferences.SetType.themeStyle) {
                        commandType = "themeStyle";
                        status = SettingsManager.getInstance().getThemeMode();
                    }

                    // Any other setType leaves the key empty and status 0, so Flutter receives
                    // {"":0}.
                    try {
                        jsonObject = new JSONObject();
                        jsonObject.put(commandType, status);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    events.success(jsonObject.toString());
                } else if (CODE_CURRENCY_EVENT.equals(action)) {
                    // Selected local currency index, 0 when nothing is cached.
                    int selectIndex = SettingsManager.getInstance().getInt("Cache_currency", 0);
                    String commandType = "legalTender";
                    try {
                        jsonObject = new JSONObject();
                        jsonObject.put(commandType, selectIndex);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    events.success(jsonObject.toString());
                } else if (CODE_WEB_SOCKET_CONFIG.equals(action)) {
                    // Stored as a string and parsed to an int, so the default "0" is sent as
                    // {"webSocketStatus":0}.
                    String type=    SettingsManager.getInstance().getString("KEY_USER_SCOKET_IS_OPEN", "0");
                    String commandType = "webSocketStatus";
                    try {
                        jsonObject = new JSONObject();
                        jsonObject.put(commandType, Integer.parseInt(type));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    events.success(jsonObject.toString());
                }
            }
        };
    }

    /**
     * Sticky and on the main thread: the last posted message of this type is delivered as soon as
     * this object registers, not only on new posts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void getMessage(Message message) {
        if (MessageHub.isVideoStatus(message)) {
            // a sticky event can arrive on registration, before Flutter starts listening
            if (mEventSink == null) {
                return;
            }
            // Ticker style defaults to 1 when nothing is cached.
            int status = SettingsManager.getInstance().getInt("Cache_ticker_theme_style", 1);
            String commandType = "tickerStyleType";
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                jsonObject.put(commandType, status);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mEventSink.success(jsonObject.toString());
        }
    }


}
