/*
 * Process-wide Application singleton that sets up shared services at startup and tracks app state
 * for the rest of the code. onCreate stores the instance, registers Flutter channel classes, opens
 * the Realm database, and sets up logging, push, analytics, the chat SDK, RxJava error handling
 * and the X5 web core. Its lifecycle callbacks count started activities to detect foreground and
 * background moves, and they attach a screenshot observer to the resumed activity. Static fields
 * hold the environment, the server time offset and session timestamps. A list of added activities
 * supports lookup and finishing by class, and a list of ScrollCallback listeners receives theme
 * changes. The static accessors return null until onCreate has run.
 */
package com.zb.newapp.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telmetor.pldroidvideo.utils.Config;
import com.meizu.cloud.pushsdk.PushManager;
import com.orhanobut.logger.Logger;
import com.qiniu.pili.droid.shortvideo.PLShortVideoEnv;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshInitializer;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.zb.newapp.base.activity.EasyPermissionActivity;
import com.zb.newapp.base.activity.MyFlutterActivity;
import com.zb.newapp.base.activity.MyFlutterFragmentActivity;
import com.zb.newapp.plugin.wowchat.RedPacketBridge;
import com.zb.newapp.plugin.wowchat.StatisticsBridge;
import com.zb.newapp.plugin.wowchat.WowCommonInterface;
import com.zb.newapp.config.AppConfig2;
import com.zb.newapp.config.screenshot.ScreenShotObserver;
import com.zb.newapp.entity.OtcUserInfo;
import com.zb.newapp.module.login.GuideActivity;
import com.zb.newapp.push.PushHelper;
import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.ImageUtils;
import com.zb.newapp.util.RequestSigner;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.MessageHub;
import com.zb.newapp.util.NavigationHelper;
import com.zb.newapp.util.PageTracker;
import com.zb.newapp.util.RomUtils;
import com.zb.newapp.util.SchemeJumpUtils;
import com.zb.newapp.util.ServerTimeSync;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.util.ZAppHomeManager;
import com.zb.newapp.util.flutter.ApplicationPreferences;
import com.zb.newapp.util.flutter.BorrowUtils;
import com.zb.newapp.util.flutter.EncryptUtils;
import com.zb.newapp.util.flutter.FlutterNetwork;
import com.zb.newapp.util.flutter.FlutterRegister;
import com.zb.newapp.util.flutter.FuturesModuleUtils;
import com.zb.newapp.util.flutter.MainTabBarChannel;
import com.zb.newapp.util.flutter.NativeNavigator;
import com.zb.newapp.util.flutter.NativeShare;
import com.zb.newapp.util.flutter.NativeUserUtils;
import com.zb.newapp.util.flutter.NativeUtils;
import com.zb.newapp.util.flutter.OtcModuleUtils;
import com.zb.newapp.util.flutter.StatisticUtils;
import com.zb.newapp.util.flutter.SystemConfigUtils;
import com.zb.newapp.util.flutter.TickerUtils;
import com.zb.newapp.util.flutter.TradeLeverUtils;
import com.zb.newapp.util.flutter.TradeModuleUtils;
import com.zb.newapp.util.flutter.ZAppManagerUtils;
import com.zb.newapp.util.flutter.ZBEChatUtils;
import com.zb.newapp.util.theme.ScrollCallback;
import com.garmevex.wowchat.sdkinfo.WowChatSDKManager;
import com.garmevex.wowchat.sdkinfo.bean.CurrencyHotChatBean;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;
import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 全局应用类
 */

public class MyApplication extends Application {

    private static MyApplication instance;
    private static Realm realm;
    private static LinkedList<Activity> activities;

    /**
     * Defaults to production. initWowChatSdk reads it during onCreate, so a change must happen
     * before that to affect the chat SDK's environment flag.
     */
    public static AppConfig2.Environment2 env = AppConfig2.Environment2.pro;
    public ArrayList<CurrencyHotChatBean> hotChatList = null;

    /**
     * A Handler built with no Looper argument binds to the Looper of the thread that initializes
     * this class.
     */
    private static Handler mainHandler = new Handler();
    // 服务器时间偏移量
    private static long serverTimeOffset = 0;
    /**
     * 是否已初始化
     */
    public static boolean initialized = false;

    public static Lock lock = new ReentrantLock();

    static {
        /*设置全局默认配置*/
        SmartRefreshLayout.setDefaultRefreshInitializer(new DefaultRefreshInitializer() {
            @Override
            public void initialize(Context context, RefreshLayout layout) {
                // These defaults are set in a static initializer, so they are in place before any
                // SmartRefreshLayout is created. Every layout gets a header height of 50 and the
                // primary colors 0xffffffff (white) and 0xff444444 (dark gray) unless it overrides
                // them.
                layout.setHeaderHeight(50.0F);
                layout.setPrimaryColors(0xffffffff, 0xff444444);//默认配色方案
            }
        });
        /*设置默认刷新头部*/
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                return new ClassicsHeader(context);
            }
        });
        /*设置默认刷新底部*/
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            // Headers get the classic header with library defaults, and footers get the classic
            // footer with the Translate spinner style.
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                //指定为经典Footer
                return new ClassicsFooter(context).setSpinnerStyle(SpinnerStyle.Translate);
            }
        });
    }

    private OtcUserInfo otcUserInfo;

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static AppConfig2.Environment2 getEnv() {
        return env;
    }

    public static Realm getRealm() {
        return realm;
    }

    /**
     * Wires the chat SDK's red packet, statistics and common listener modules, then sets its
     * production flag from env. dev and test give false; pro and any other value give true.
     */
    private void initWowChatSdk() {
        RedPacketBridge redPacketBridge = new RedPacketBridge(this);

        WowChatSDKManager.getInstance(this).initRedPacketModule(redPacketBridge);
        WowChatSDKManager.getInstance(this).initStatisticsModule(new StatisticsBridge());
        WowChatSDKManager.getInstance(this).initCommonListener(new WowCommonInterface());
        // 是否是正式环境
        if (env == AppConfig2.Environment2.dev || env == AppConfig2.Environment2.test) {
            WowChatSDKManager.getInstance(this).setIsPrdEnv(false);
        } else {
            WowChatSDKManager.getInstance(this).setIsPrdEnv(true);
        }
    }

    /**
     * Creates the listener list on first use, so addListener, removeListener and
     * notifyThemeChanged never see null. The list has no synchronization.
     */
    private List<ScrollCallback> getListeners() {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        return listeners;
    }

    /**
     * Starts GuideActivity with NEW_TASK and CLEAR_TASK, which finishes the current task's
     * activities and makes the guide the new root. NEW_TASK is also required because the start
     * comes from the application context. The method reads instance, so it works only after
     * onCreate; the activities list is left as it is.
     */
    public static void restartApp() {
        LogUtil.log("MyApplication", "reInitApp");
        Intent intent = new Intent(instance.getApplicationContext(), GuideActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        instance.getApplicationContext().startActivity(intent);
    }

    /**
     * 注册flutter channel
     */
    private void registerFlutterChannels() {
        // Each call maps a channel name to a class. Most names equal the class name, but
        // "Network", "EventPoint" and "ZAppManager" differ, so Flutter code must use the quoted
        // names.
        FlutterRegister.register("NativeNavigator", NativeNavigator.class);
        FlutterRegister.register("OtcModuleUtils", OtcModuleUtils.class);
        FlutterRegister.register("NativeUtils", NativeUtils.class);
        FlutterRegister.register("ApplicationPreferences", ApplicationPreferences.class);
        FlutterRegister.register("Network", FlutterNetwork.class);
        FlutterRegister.register("NativeUserUtils", NativeUserUtils.class);
        FlutterRegister.register("MainTabBarChannel", MainTabBarChannel.class);
        FlutterRegister.register("SystemConfigUtils", SystemConfigUtils.class);
        FlutterRegister.register("ZBEChatUtils", ZBEChatUtils.class);
        FlutterRegister.register("NativeShare", NativeShare.class);
        FlutterRegister.register("TradeModuleUtils", TradeModuleUtils.class);
        FlutterRegister.register("TickerUtils", TickerUtils.class);
        FlutterRegister.register("BorrowUtils", BorrowUtils.class);
        FlutterRegister.register("EncryptUtils", EncryptUtils.class);
        FlutterRegister.register("EventPoint", StatisticUtils.class);
        FlutterRegister.register("ZAppManager", ZAppManagerUtils.class);
        FlutterRegister.register("TradeLeverUtils", TradeLeverUtils.class);
        FlutterRegister.register("FuturesModuleUtils", FuturesModuleUtils.class);
    }

    /**
     * 判断是否在主进程运行
     */
    private boolean isMainProcess() {
        //判断应用的进程名和当前进程的进程名是否一致
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Returns true only when a running process has this pid and the application's process
        // name. A process declared under another name, for example through android:process,
        // returns false.
        final List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
        String mainName = getApplicationInfo().processName;//获取应用的进程名
        int myPid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Holds a single observer for the activity that is currently resumed. Each onActivityResumed
     * replaces it and onActivityPaused stops it.
     */
    private ScreenShotObserver screenShotObserver;
    /**
     * 获取Activity列表
     *
     * @return Activity列表
     */
    public LinkedList<Activity> getActivities() {
        return activities;
    }

    // 获取服务器时间
    public long getServerTime() {
        // Adds the stored offset to the local clock. With an offset of 1500 and a local time of
        // 1,000,000 ms it returns 1,001,500. The offset stays 0 until setServerTimeOffset is
        // called.
        return System.currentTimeMillis() + serverTimeOffset;
    }

    public OtcUserInfo getOtcUserInfo() {
        return otcUserInfo;
    }

    /**
     * Shows a lock page only when user_lock is on. Fingerprint wins over gesture when both are
     * enabled, and with neither enabled nothing starts. The lock page cannot be left with Back,
     * NEW_TASK is needed because the start uses the application context, and the stored jump info
     * is overwritten with an empty string.
     */
    public void checkUnlockScreen() {
        if (SettingsManager.getInstance().getBoolean("user_lock", false)) {
            if (SettingsManager.getInstance().getBoolean("isOpenTouchPwd", false)) {
                Intent intent = NavigationHelper.buildFlutterFragmentIntent(MyApplication.instance, "UserCenter/FingerprintUnLock", "");
                intent.putExtra(MyFlutterFragmentActivity.CAN_EXIT_BY_BACKPRESSED_KEY, false);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyApplication.instance.startActivity(intent);
                SettingsManager.getInstance().putString(SchemeJumpUtils.jumpInfoKey, "");
            } else if (SettingsManager.getInstance().getBoolean("isOpenGesturePwd", false)) {
                Intent intent = NavigationHelper.buildFlutterActivityIntent(MyApplication.instance, "UserCenter/GestureUnLock", "");
                intent.putExtra(MyFlutterActivity.CAN_EXIT_BY_BACKPRESSED_KEY, false);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyApplication.instance.startActivity(intent);
                SettingsManager.getInstance().putString(SchemeJumpUtils.jumpInfoKey, "");
            }
        }
    }

    /**
     * 切换皮肤
     */
    public void notifyThemeChanged() {
        // Each listener gets onShow followed by onHide. The list is iterated directly, so it must
        // not change while this loop runs.
        for (ScrollCallback listener : getListeners()) {
            listener.onShow();
            listener.onHide();
        }

        // The theme change also goes out as a local broadcast with action "appPref" and the
        // setType extra set to themeStyle. Only receivers registered through LocalBroadcastManager
        // in this process see it.
        Intent intent = new Intent("appPref");
        Bundle bundle = new Bundle();
        bundle.putSerializable("setType", ApplicationPreferences.SetType.themeStyle);
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Epoch-millisecond timestamps used by checkSessionTimeout, where -1 means no activity has
     * been recorded yet.
     */
    public static long lastActiveTime = -1L;
    public static long currentActiveTime = -1L;
    /**
     * Five minutes: 1000 * 60 * 5 = 300,000 ms.
     */
    protected static long sessionTimeout = 1000 * 60 * 5;

    /**
     * Moves the previous timestamp into lastActiveTime and records the current time, then runs the
     * unlock check if the gap exceeds sessionTimeout. On the first call the previous value becomes
     * 0, so the gap is the whole epoch time and the check always runs. For example, a previous
     * call at T and this call at T + 360,000 ms gives 360,000 > 300,000, so the check runs; a call
     * at T + 200,000 ms skips it.
     */
    public void checkSessionTimeout() {
        lastActiveTime = currentActiveTime;
        if (lastActiveTime == -1L) {
            lastActiveTime = 0;
        }
        currentActiveTime = System.currentTimeMillis();
        if ((currentActiveTime - lastActiveTime) > sessionTimeout) {
            checkUnlockScreen();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that the static accessors return this object for the rest of onCreate.
        instance = this;

        registerFlutterChannels();
        disableHiddenApiWarning();

        // Realm.init must come before the configuration is built. Schema version 14 with
        // AppRealmMigration means a database file with a lower version is migrated when it is
        // opened. Installing the config as the default lets Realm.getDefaultInstance open the same
        // file. The static realm belongs to the thread running onCreate, because Realm instances
        // are confined to the thread that opened them.
        Realm.init(this);
        RealmConfiguration.Builder builder = new RealmConfiguration.Builder();
        builder.name("zb.new.realm");
        // 数据库版本
        builder.schemaVersion(14L);
        // 迁移文件
        builder.migration(new AppRealmMigration());
        RealmConfiguration config = builder.build();
        Realm.setDefaultConfiguration(config);
        realm = Realm.getInstance(config);

        // This adapter's isLoggable always returns false, so it prints nothing. Logger output
        // comes from other adapters, such as the one added from PageTracker.
        Logger.addLogAdapter(new com.orhanobut.logger.AndroidLogAdapter() {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return false;
            }
        });

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Counting started activities detects foreground moves. The step from 0 to 1 means
                // the app became visible, so server time is resynced and MessageHub.sendNotFound
                // runs. When one activity opens another, the new one starts before the old one
                // stops, so the count goes 1, 2, 1 and never reaches 0.
                if (startedActivityCount == 0) {
                    LogUtil.debug("MyApplication", "app回到前台了----------");
                    ServerTimeSync.syncServerTime();
                    MessageHub.sendNotFound();
                }
                startedActivityCount++;
            }

            @Override
            public void onActivityResumed(final Activity activity) {
                // ScreenShotObserver.create may return null, and then this activity has no
                // screenshot handling. In either case the previous field value is replaced.
                screenShotObserver = ScreenShotObserver.create(activity);
                if (screenShotObserver != null) {
                    screenShotObserver.setListener(imagePage -> {
                        LogUtil.log("imagePage: " + imagePage);
                        // Paths containing ImageUtils.filePrefix are skipped, so images written
                        // with that prefix do not reopen the share page.
                        if (imagePage.contains(ImageUtils.filePrefix)) {
                            return;
                        }
                        StatisticUtils.share("system_screen_shot", null);
                        // the share page takes the picture itself, as base64
                        NavigationHelper.startShareImageActivity(activity, RequestSigner.encodeFileToBase64(new java.io.File(imagePage)));
                        // After the share page opens, permission setup runs again on activities
                        // that extend EasyPermissionActivity.
                        if (activity instanceof EasyPermissionActivity) {
                            ((EasyPermissionActivity) activity).initPermission();
                        }
                    });
                    screenShotObserver.startListening();
                }

            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (screenShotObserver != null) {
                    screenShotObserver.stopListening();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // A count of 0 means no activity is started, so the app has gone to the background
                // and the home manager's update check runs.
                startedActivityCount--;
                if (startedActivityCount == 0) {
                    LogUtil.debug("MyApplication", "app退到后台了----------");
                    ZAppHomeManager.getInstance(MyApplication.this.getApplicationContext()).checkUpdate();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });


        /**
         * 注册魅族推送
         */
        if (RomUtils.isFlyme()) {
            // Push registration depends on the ROM: Flyme registers here, MIUI registers only in
            // the main process, and Huawei enables auto init through PushHelper. Other ROMs
            // register with none of them.
            PushManager.register(this, "YOUR_MEIZU_APP_ID", "YOUR_MEIZU_APP_KEY");
        }
        /**
         * 注册小米推送
         */
        if (RomUtils.isMiui() && isMainProcess()) {
            //判断为主进程
            MiPushClient.registerPush(this, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY");
        }

        /**
         * 华为push
         */
        if (RomUtils.isHuawei()) {
            PushHelper.setAutoInitEnabled(this, true);
        }

        UMConfigure.setLogEnabled(false);
        // Analytics is initialized with its logging off. Page collection is manual, so pages are
        // counted only where code reports them.
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "Umeng", UMConfigure.DEVICE_TYPE_PHONE, null);

        /**
         * 设置手动统计页面模式
         */
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);

        Logger.addLogAdapter(PageTracker.createLogAdapter(this));

        // 初始化WoWChatSdk
        initWowChatSdk();

        // RxJava 2 passes errors that cannot reach a subscriber to this handler. Without a handler
        // those errors go to the thread's uncaught exception handler and can end the process, so
        // here they are only logged by message.
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                LogUtil.log("MyApplication", "RxJavaPlugins-throwable" + throwable.getMessage());
            }
        });

        // The X5 web core may be downloaded over mobile data, and its initialization is
        // asynchronous. The callback only logs whether the X5 core was chosen.
        QbSdk.setDownloadWithoutWifi(true);
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(boolean isX5Core) {
                LogUtil.log("app", " onViewInitFinished is " + isX5Core);
            }
        };
        QbSdk.initX5Environment(this.getApplicationContext(), cb);
        PLShortVideoEnv.init(this.getApplicationContext());

        Config.init(this);
    }

    /**
     * Only the OTC user info is dropped; stored settings stay as they are.
     */
    public void clearUserInfo() {
        otcUserInfo = null;
    }

    /**
     * Returns the most recently added activity. The list must exist and be non-empty, because
     * LinkedList.getLast throws NoSuchElementException on an empty list.
     */
    public Activity getTopActivity() {
        return activities.getLast();
    }

    public void finishAllActivities() {
        // The size is read once, null entries are skipped, and the list is emptied after all
        // finish calls.
        for (int i = 0, size = activities.size(); i < size; i++) {
            if (null != activities.get(i)) {
                activities.get(i).finish();
            }
        }
        activities.clear();
    }


    public static void setServerTimeOffset(long serverTimeOffset) {
        MyApplication.serverTimeOffset = serverTimeOffset;
    }

    /**
     * 结束指定Activity
     */
    public void finishActivity(Activity activity) {
        // A null activity is ignored, and if the list was never created the activity is still
        // finished. remove drops only the first matching entry.
        if (null != activity) {
            if (null != activities) {
                activities.remove(activity);
                LogUtil.log("MyApplication", "finishActivity:" + activity.getComponentName().getShortClassName());
            }
            activity.finish();
        }
    }

    /**
     * 添加Activity
     *
     * @param activity 待添加的Activity
     */
    public void addActivity(Activity activity) {
        // The list is created on the first add and keeps duplicates, so an activity added twice
        // needs two removals.
        if (null == activities) {
            activities = new LinkedList<>();
        }
        activities.add(activity);
        LogUtil.log("MyApplication", "addActivity:" + activity.getComponentName().getShortClassName());
    }

    /**
     * Matches the exact class only, so a subclass of clazz gives false. A null activity throws
     * inside the try and is logged, which also gives false.
     */
    public static boolean isActivityOfClass(Activity activity, Class clazz) {
        try {
            if (activity.getClass().equals(clazz)) {
                return true;
            }
        } catch (Exception e) {
            LogUtil.error("MyApplication", e.getMessage());
        }
        return false;
    }

    /**
     * 获取Activity总数
     *
     * @return Activity总数
     */
    public int getActivityCount() {
        if (null == activities) {
            return 0;
        }
        return activities.size();
    }

    /**
     * 结束指定类Activity
     */
    public void finishActivitiesOfClass(Class<?> cls) {
        // 遍历副本，finishActivity 会从列表中移除元素
        for (Activity activity : new ArrayList<>(activities)) {
            // Matching uses exact class equality, so activities of subclasses of cls keep running.
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    /**
     * Activity集合中是否有指定Activity中的一个
     */
    public boolean isAnyActivityOfClass(Class<?>... classes) {
        // Returns true at the first activity whose exact class is one of the given classes. With
        // no classes, or no activity list, it returns false.
        if (null == activities) {
            return false;
        }
        for (Activity activity : activities) {
            for (Class<?> clazz : classes) {
                if (activity.getClass().equals(clazz)) {
                    return true;
                }
            }
        }
        return false;
    }

    private List<ScrollCallback> listeners;

    /**
     * 注册回调
     */
    public void addListener(ScrollCallback listener) {
        // Null and already registered listeners are ignored, so each listener is called once per
        // notifyThemeChanged.
        if (listener != null
                && !getListeners().contains(listener)) {
            getListeners().add(listener);
        }
    }

    /**
     * 取消注册回调
     */
    public void removeListener(ScrollCallback listener) {
        if (listener != null
                && getListeners().contains(listener)) {
            getListeners().remove(listener);
        }
    }

    /**
     * Changed only by onActivityStarted and onActivityStopped, which the framework calls on the
     * main thread.
     */
    private int startedActivityCount = 0;


    /**
     * Works through reflection on framework classes, and each block catches its own exceptions, so
     * a missing class, method or field is only logged and startup continues. The first block looks
     * up a String constructor and makes it accessible. On API 28 and above the second block sets
     * mHiddenApiWarningShown to true on the current ActivityThread object.
     */
    private void disableHiddenApiWarning() {
        try {
            Class clazz = Class.forName("android.content.pm.PackageParser$Package");
            Constructor constructor = clazz.getDeclaredConstructor(String.class);
            constructor.setAccessible(true);
        } catch (Exception e) {
            AppUtils.logDebugError(e);
        }

        // currentActivityThread is static, so invoke receives null as its receiver. The field is
        // looked up on the class but set on the returned ActivityThread object.
        if (Build.VERSION.SDK_INT >= 28) {
            try {
                Class clazz = Class.forName("android.app.ActivityThread");
                Method method = clazz.getDeclaredMethod("currentActivityThread");
                method.setAccessible(true);
                Object activityThread = method.invoke(null);
                Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
                mHiddenApiWarningShown.setAccessible(true);
                mHiddenApiWarningShown.setBoolean(activityThread, true);
            } catch (Exception e) {
                AppUtils.logDebugError(e);
            }
        }
    }

}
