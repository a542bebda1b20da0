/*
 * Creates one instance of each of ten Flutter-facing handlers from a Context, keeps them in static
 * fields and adds each to a FlutterEngine's plugin registry so Dart code can reach them. The
 * static fields are the shared state: unregisterBroadcastReceiver reads them later to unregister
 * the LocalBroadcastManager receivers those handlers expose. registerWith must run first; until
 * then every field is null and the teardown skips every block. A later registerWith overwrites the
 * fields, so the teardown then reaches only the newest instances.
 */
package com.zb.newapp.util.flutter;

import android.content.Context;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.flutter.nativeview.kline.ZbKLineViewPlugin;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Event Channel注册者
 */
public class EventChannelRegister {
    private static final String TAG = "EventChannelRegister";

    /**
     * Held statically rather than locally so that the teardown method, which receives only a
     * Context, can still reach each handler's receiver field.
     */
    private static AppPrefEventHandler mAppPrefEventHandler;
    private static UserOperateEventHandler mUserOperateEventHandler;
    private static ChatEventHandler mChatEventHandler;
    private static SideBarEventHandler mSideBarEventHandler;
    private static ZbOtcEventChannel mZbOtcEventChannel;
    private static MainTabBarHandler mMainTabBarHandler;
    private static ZbTradeEventChannel zbTradeEventChannel;//现货交易
    private static ZbKLineViewPlugin zbKLineViewPlugin;//蜡烛图原生化
    private static ZbFuturesTradeEventChannel zbFuturesTradeEventChannel;//期货交易
    private static ZbCommonEventChannel zbCommonEventChannel;

    /**
     * Every field is assigned before the first add call, so all the references the teardown needs
     * are set even if an add call throws partway.
     */
    public static void registerWith(Context context, FlutterEngine flutterEngine) {

        mAppPrefEventHandler = new AppPrefEventHandler(context);
        mUserOperateEventHandler = new UserOperateEventHandler(context);
        mChatEventHandler = new ChatEventHandler(context);
        mSideBarEventHandler = new SideBarEventHandler(context);
        mZbOtcEventChannel = new ZbOtcEventChannel(context);
        mMainTabBarHandler = new MainTabBarHandler(context);
        zbTradeEventChannel = new ZbTradeEventChannel(context);
        zbKLineViewPlugin = new ZbKLineViewPlugin(context);
        zbFuturesTradeEventChannel = new ZbFuturesTradeEventChannel(context);
        zbCommonEventChannel = new ZbCommonEventChannel(context);

        // Each add hands the instance to this engine's plugin registry; the same objects stay
        // referenced here for the teardown.
        flutterEngine.getPlugins().add(mAppPrefEventHandler);
        flutterEngine.getPlugins().add(mUserOperateEventHandler);
        flutterEngine.getPlugins().add(mChatEventHandler);
        flutterEngine.getPlugins().add(mSideBarEventHandler);
        flutterEngine.getPlugins().add(mZbOtcEventChannel);
        flutterEngine.getPlugins().add(mMainTabBarHandler);
        flutterEngine.getPlugins().add(zbTradeEventChannel);
        flutterEngine.getPlugins().add(zbKLineViewPlugin);
        flutterEngine.getPlugins().add(zbFuturesTradeEventChannel);
        flutterEngine.getPlugins().add(zbCommonEventChannel);
    }

    /**
     * Unregisters, through LocalBroadcastManager for the given Context, the receiver of each
     * handler that exists and whose receiver field is non-null; a handler with a null receiver is
     * passed over. All steps share one try, so an exception in any step ends the method and the
     * receivers after it stay registered.
     */
    public static void unregisterBroadcastReceiver(Context context) {
        try {
            // Both the handler and its receiver are checked, because the handler may never have
            // been created and unregisterReceiver needs a receiver object.
            if (null != mUserOperateEventHandler && null != mUserOperateEventHandler.chargingStateChangeReceiver) {
                LogUtil.e(TAG, " onDestroy mUserOperateEventHandler");
                LocalBroadcastManager.getInstance(context).unregisterReceiver(mUserOperateEventHandler.chargingStateChangeReceiver);
                // Clearing this reference makes a repeated call skip this block; the other fields
                // keep their references.
                mUserOperateEventHandler = null;
            }

            if (null != mAppPrefEventHandler && null != mAppPrefEventHandler.chargingStateChangeReceiver) {
                LogUtil.e(TAG, " onDestroy mAppPrefEventHandler");
                LocalBroadcastManager.getInstance(context).unregisterReceiver(mAppPrefEventHandler.chargingStateChangeReceiver);
            }

            if (null != mChatEventHandler && null != mChatEventHandler.chargingStateChangeReceiver) {
                LogUtil.e(TAG, " onDestroy mChatEventHandler");
                LocalBroadcastManager.getInstance(context).unregisterReceiver(mChatEventHandler.chargingStateChangeReceiver);
            }

            if (null != mSideBarEventHandler && null != mSideBarEventHandler.sideBarStateChangeReceiver) {
                LogUtil.e(TAG, " onDestroy mSideBarEventHandler");
                LocalBroadcastManager.getInstance(context).unregisterReceiver(mSideBarEventHandler.sideBarStateChangeReceiver);
            }

            if (null != mZbOtcEventChannel && null != mZbOtcEventChannel.mChangeIndexReceiver) {
                LogUtil.e(TAG, " onDestroy mZbOtcEventChannel");
                LocalBroadcastManager.getInstance(context).unregisterReceiver(mZbOtcEventChannel.mChangeIndexReceiver);
            }

            if (null != mMainTabBarHandler && null != mMainTabBarHandler.chargingStateChangeReceiver) {
                LogUtil.e(TAG, " onDestroy mMainTabBarHandler");
                LocalBroadcastManager.getInstance(context).unregisterReceiver(mMainTabBarHandler.chargingStateChangeReceiver);
            }

            if (null != zbTradeEventChannel && null != zbTradeEventChannel.mReceiver) {
                LogUtil.e(TAG, " onDestroy zbTradeEventChannel");
                LocalBroadcastManager.getInstance(context).unregisterReceiver(zbTradeEventChannel.mReceiver);
            }

            if (null != zbKLineViewPlugin) {
                LogUtil.e(TAG, " onDestroy zbTradeEventChannel");
            }

            if (null != zbTradeEventChannel && null != zbFuturesTradeEventChannel.mReceiver) {
                LogUtil.e(TAG, " onDestroy zbFuturesTradeEventChannel");
                LocalBroadcastManager.getInstance(context).unregisterReceiver(zbFuturesTradeEventChannel.mReceiver);
            }

            if (null != zbCommonEventChannel && null != zbCommonEventChannel.mReceiver) {
                LogUtil.e(TAG, " onDestroy zbFuturesTradeEventChannel");
                LocalBroadcastManager.getInstance(context).unregisterReceiver(zbCommonEventChannel.mReceiver);
            }
        } catch (Exception e) {
        }
    }

}
