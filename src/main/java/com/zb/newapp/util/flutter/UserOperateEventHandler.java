/*
 * Streams user-related app events to Flutter over the event channel named by
 * EVENT_CHANNEL_USER_OPERATION. Attaching to the engine registers this object as the stream
 * handler. When Flutter listens, a local-broadcast receiver is registered for five actions. Each
 * matching broadcast becomes a one-key JSON string, keyed by the action name, and is pushed to the
 * sink. Cancelling or detaching unregisters the receiver.
 */
package com.zb.newapp.util.flutter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.zb.newapp.dao.UserInfoDao;
import com.zb.newapp.entity.CountryInfo;
import com.zb.newapp.entity.UserInfo;
import com.zb.newapp.util.AppUtils;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.EventChannel;

import org.json.JSONException;
import org.json.JSONObject;

public class UserOperateEventHandler implements EventChannel.StreamHandler, FlutterPlugin {
	public static final String EVENT_CHANNEL_USER_OPERATION = "com.zb.newapp/UserOperation";
	public static final String CODE_COUNTRY_AREA_CODE = "countryCode";
	public static final String CODE_SWITCH_ACCOUNT_REFRESH_PAGE = "switchAccountRefresh";
	public static final String CODE_LOGIN_STATE_UPDATE = "LoginStateUpdate";
	public static final String CODE_USER_INFO_UPDATE = "UserInfoUpdate";
    public static final String CODE_USER_RECORDED_REFRESH_PAGE = "UserAuthRefresh";
    /**
     * Receiver bound to the current sink. It is replaced on each onListen and set to null only in
     * onDetachedFromEngine.
     */
    public BroadcastReceiver chargingStateChangeReceiver;
    private Context mContext;

	public UserOperateEventHandler(Context context) {
		super();
		this.mContext = context;
	}

	/**
	 * The receiver captures the sink, so broadcasts go to whichever listener was active when the
	 * receiver was created.
	 */
	private BroadcastReceiver createChargingStateChangeReceiver(final EventChannel.EventSink events) {
		return new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				Bundle extras = intent.getExtras();
				if (CODE_COUNTRY_AREA_CODE.equals(action)) {
					String codeStr = null;
					// This branch needs the broadcast to carry extras with a CountryInfo under the
					// same key. The country is sent as a JSON string nested inside the outer JSON.
					CountryInfo codeCountryInfo = (CountryInfo) extras.getSerializable(CODE_COUNTRY_AREA_CODE);
					try {
						codeStr = JSON.toJSONString(codeCountryInfo);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// If serialization failed, codeStr is null and org.json's put drops the key,
					// so Flutter receives an empty object; the user-info branch behaves the same
					// way.
					JSONObject param = null;
					try {
						param = new JSONObject();
						param.put(CODE_COUNTRY_AREA_CODE, codeStr);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					events.success(param.toString());
				} else if (CODE_SWITCH_ACCOUNT_REFRESH_PAGE.equals(action)) {
					JSONObject param = null;
					try {
						param = new JSONObject();
						param.put(CODE_SWITCH_ACCOUNT_REFRESH_PAGE, "");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					events.success(param.toString());
				} else if (CODE_LOGIN_STATE_UPDATE.equals(action)) {
					JSONObject param = null;
					try {
						param = new JSONObject();
						// The login flag is read when the broadcast arrives; the intent carries no
						// value for it.
						param.put(CODE_LOGIN_STATE_UPDATE, AppUtils.isFlagEnabled());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					events.success(param.toString());
				} else if (CODE_USER_INFO_UPDATE.equals(action)) {
					// User info likewise comes from the DAO at receive time, not from the intent.
					UserInfo userInfo = UserInfoDao.getInstance().getOnlineUser();
					String userInfoStr = null;
					try {
						userInfoStr = JSON.toJSONString(userInfo);
					} catch (Exception e) {
						e.printStackTrace();
					}
					JSONObject param = null;
					try {
						param = new JSONObject();
						param.put(CODE_USER_INFO_UPDATE, userInfoStr);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					events.success(param.toString());
				} else if (CODE_USER_RECORDED_REFRESH_PAGE.equals(action)) {
                    JSONObject param = null;
                    try {
                        param = new JSONObject();
                        // This action always sends the fixed value 200.
                        param.put(CODE_USER_RECORDED_REFRESH_PAGE, 200);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    events.success(param.toString());
                }
			}
		};
	}

	@Override
	public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
		EventChannel eventChannel = new EventChannel(binding.getBinaryMessenger(), EVENT_CHANNEL_USER_OPERATION);
		eventChannel.setStreamHandler(this);
	}

	@Override
	public void onCancel(Object arguments) {
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(chargingStateChangeReceiver);
	}

	@Override
	public void onListen(Object arguments, EventChannel.EventSink events) {
		// The receiver is registered with LocalBroadcastManager, so only broadcasts sent through
		// the same manager in this process arrive. The five action strings must match the senders'
		// strings exactly.
		chargingStateChangeReceiver = createChargingStateChangeReceiver(events);
		IntentFilter filter = new IntentFilter();
		filter.addAction(CODE_COUNTRY_AREA_CODE);
		filter.addAction(CODE_SWITCH_ACCOUNT_REFRESH_PAGE);
		filter.addAction(CODE_LOGIN_STATE_UPDATE);
		filter.addAction(CODE_USER_INFO_UPDATE);
		filter.addAction(CODE_USER_RECORDED_REFRESH_PAGE);
		LocalBroadcastManager.getInstance(mContext).registerReceiver(chargingStateChangeReceiver, filter);
	}

	@Override
	public void onDetachedFromEngine(FlutterPluginBinding binding) {
		// The null check skips unregistering when no receiver exists, for example when no listen
		// happened or detach already ran.
		if (chargingStateChangeReceiver != null) {
			LocalBroadcastManager.getInstance(mContext).unregisterReceiver(chargingStateChangeReceiver);
			chargingStateChangeReceiver = null;
		}
	}
}
