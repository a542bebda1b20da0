/*
 * Hosts the app's main tabbed screen: a pager that cannot be swiped holds five pages (market,
 * trade, then three placeholders), and the first tap on the futures, asset or community tab swaps
 * all three placeholders for Flutter pages. A footer click sets currentTab, restyles the footer,
 * moves the pager, applies that tab's drawer lock and hands the refresh timers to the visible
 * page. initView runs setup in order, and the version check's result then decides between the
 * update dialog and the guide popup or advert. Two java.util.Timer objects post messages through
 * the weakly held ActivityHandler: one re-opens the server address on a cached period, the other
 * runs a network test every 60 s, or every 10 s after a failure. Hub messages for login, logout,
 * symbol jumps, language restart and network scheme arrive in getMessage, and QR scan results in
 * onActivityResult are routed by their text.
 */
package com.zb.newapp.app;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.scottyab.rootbeer.RootBeer;
import com.sensetime.liveness.motion.ActivityUtils;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.zb.newapp.R;
import com.zb.newapp.base.activity.BaseActivity;
import com.zb.newapp.base.fragment.ZFlutterFragment;
import com.zb.newapp.config.AppConfig2;
import com.zb.newapp.dao.AuxiliaryCurrencyDao;
import com.zb.newapp.dao.CollectionDao;
import com.zb.newapp.dao.NetworkConfig;
import com.zb.newapp.dao.PlatformSetDao;
import com.zb.newapp.dao.TickerDao;
import com.zb.newapp.dao.TransPairsDao;
import com.zb.newapp.dao.UserInfoDao;
import com.zb.newapp.entity.AppVersionResult;
import com.zb.newapp.entity.AuxiliaryCurrencyBean;
import com.zb.newapp.entity.ListVersionResult;
import com.zb.newapp.entity.Notice;
import com.zb.newapp.entity.NoticeResult;
import com.zb.newapp.entity.UserInfo;
import com.zb.newapp.module.asset.NoDataBaseFragment;
import com.zb.newapp.module.liveness.LivenessCheckUtils;
import com.zb.newapp.module.market.MarketMainFragment;
import com.zb.newapp.module.market.viewpager.MyViewPager;
import com.zb.newapp.module.market.viewpager.ViewPagerScroller;
import com.zb.newapp.module.trade.TradeFragment;
import com.zb.newapp.module.trade.TradeNewMainFragment;
import com.zb.newapp.module.trans.depth.adapter2.FragmentListPagerAdapter;
import com.zb.newapp.module.user.UserCenterDrawer;
import com.zb.newapp.net.HttpMethods;
import com.zb.newapp.net.MarketApi;
import com.zb.newapp.net.TokenValidator;
import com.zb.newapp.net.UserDataLoader;
import com.zb.newapp.network.CancelCallback;
import com.zb.newapp.network.ProgressSubscriber;
import com.zb.newapp.network.TypedCallback;
import com.zb.newapp.network.TypedListener;
import com.zb.newapp.push.PushHelper;
import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.AppVersion;
import com.zb.newapp.util.ChangeLanguageHelper;
import com.zb.newapp.util.DensityUtil;
import com.zb.newapp.util.DigestUtils;
import com.zb.newapp.util.ExchangeRateLoader;
import com.zb.newapp.util.FlutterHotFixManager;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.MessageHub;
import com.zb.newapp.util.NavigationHelper;
import com.zb.newapp.util.NetworkInfoUtils;
import com.zb.newapp.util.NotifyUtils;
import com.zb.newapp.util.RomUtils;
import com.zb.newapp.util.SchemeJumpUtils;
import com.zb.newapp.util.ScreenUtil;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.util.StartupHelper;
import com.zb.newapp.util.ZAppHomeManager;
import com.zb.newapp.util.flutter.MsgReturnTopData;
import com.zb.newapp.util.flutter.StatisticUtils;
import com.zb.newapp.util.theme.ThemeHelper;
import com.zb.newapp.view.AdvertDialog;
import com.zb.newapp.view.drawermenu.DrawerMenuView;
import com.zb.newapp.view.layout.MyConstraintLayout;
import com.zb.newapp.view.layout.SwipeCallback;
import com.zb.newapp.view.pager.ViewListPagerAdapter;
import com.zb.newapp.view.popup.UpdateDialog;
import com.zb.newapp.view.popupview.CommonPopupView;
import com.zb.newapp.view.popupview.GuideMarketPopupView;
import com.zb.newapp.ws.WebSocketManager;
import com.zb.newapp.ws.WsConnectionState;
import com.garmevex.wowchat.sdkinfo.ThemeColorLayout;
import com.garmevex.wowchat.sdkinfo.WowChatSDKManager;
import com.garmevex.wowchat.sdkinfo.bean.ChatBean;
import com.garmevex.wowchat.sdkinfo.bean.GroupInfoBean;
import com.garmevex.wowchat.sdkinfo.bean.RosterInfoBean;
import com.garmevex.wowchat.sdkinfo.bean.WowChatCustomerInfo;
import com.garmevex.wowchat.sdkinfo.impl.OnLoginListener;
import com.garmevex.wowchat.sdkinfo.impl.OnWowChatGroupListListener;
import com.garmevex.wowchat.sdkinfo.impl.OnWowChatRosterListener;
import com.garmevex.wowchat.sdkinfo.impl.OnWowchatNewMsgListener;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.Direction;
import razerdp.util.animation.TranslationConfig;

/**
 * 首页：底部导航承载行情、交易、合约、资产、社区页面
 */
public class MainActivity extends BaseActivity {

    /**
     * Assigned in onCreate before super.onCreate and never cleared in this class, so getInstance
     * returns the most recently created MainActivity, or null before the first one exists.
     */
    private static MainActivity instance;
    @BindView(R.id.iv_footer_bar_community)
    LottieAnimationView footBarCommunity;
    @BindView(R.id.zb_group_foot_bar)
    public LinearLayout groupFootBar;
    @BindView(R.id.zb_public_corner_service)
    TextView mVCornerService;
    /**
     * Nullable binding: most callers null-check the pager before using it, and the timer helpers
     * log and skip when it is absent.
     */
    @Nullable
    @BindView(R.id.view_pager_main)
    MyViewPager mFragmentViewPager;
    /**
     * Holds the community sub-tab "return to top" state that the community footer click reads.
     * clearTickerCache creates it during initData, before any footer listener is set.
     */
    private MsgReturnTopData msgReturnTopData;
    @Nullable
    @BindView(R.id.layout_footer)
    LinearLayout layoutFooter;
    @Nullable
    @BindView(R.id.drawer_menu)
    DrawerMenuView mDrawerMenuView;
    @Nullable
    @BindView(R.id.ll_view_main)
    LinearLayout llViewMain;
    /**
     * Indexes both the pager pages and groupFootBar's children. The REQUEST_*_TAB values 0 to 4
     * must match the order initViewPager adds fragments and the order of the footer children that
     * updateFooterBar casts.
     */
    private int currentTab = REQUEST_MARKET_TAB;//底部标签
    /**
     * Stays 0 while the community tab shows its normal label. updateCommunityTab(false) raises it
     * to 1 when the tab becomes "return to top", and the community click only broadcasts a
     * scroll-to-top while it is 1.
     */
    private int communityTabState = 0;
    /**
     * 保存Drawer的LockMode
     */
    private int[] drawerLockModes = new int[]{0, 0, 0, 0, 0};
    /**
     * Becomes true at the end of initView. The language-restart message restarts the app only
     * after this point; earlier requests are logged and dropped.
     */
    private boolean viewInitialized = false;
    /**
     * Set by the language-restart message. onDestroy reads it to keep the web socket attached
     * while this instance is torn down for the restart.
     */
    private boolean restartPending = false;
    /**
     * Time of the last accepted restart request. Requests arriving within 2000 ms of it are
     * treated as repeated clicks and ignored.
     */
    private long lastRestartTime = 0L;
    /**
     * onCreate has already attached the socket, so the first onResume skips startWebSocket. Every
     * later resume restarts it.
     */
    private boolean firstResume = true;
    /**
     * Guards the one-time lazy build of the Flutter tabs. Whichever of futures, asset or community
     * is tapped first replaces pages 2, 3 and 4 together, and the flag then stays false.
     */
    private boolean firstTabLoad = true;
    //网络监听
    private NetworkInfoUtils networkUtils;
    /**
     * Created on the first runStartupTask call and reused. start() runs again on every call.
     */
    private StartupHelper startupHelper;
    //顶部通告顶部间距
    private int noticeHeight;
    //通告间距
    private int noticeMarginGap;
    //顶部状态栏高度
    private int statusBarHeight;
    //通告栏是否隐藏
    private boolean noticeToggle = false;
    /**
     * Created in startLockScreen right after view binding. initView, onResume, onDestroy and the
     * permission callback rely on it existing by then.
     */
    private UserCenterDrawer userManager;
    //是否需要更新Footer
    private boolean footerNeedsUpdate = false;
    /**
     * app更新Dialog
     */
    private UpdateDialog updateDialog;
    /**
     * Filled from the latest version-check result. The "update now" button opens this address with
     * ACTION_VIEW.
     */
    private String updateUrl = "";
    private String updateDescription = "";
    /**
     * Remote remind switch. "1" allows a non-forced update prompt; any other value suppresses it,
     * but a forced update still shows.
     */
    private String updateRemind = "0";
    /**
     * Set to true when checkAppVersion decides to show the update dialog.
     */
    private boolean updateRequired;
    /**
     * True only while jumpToTrade switches to the trade tab. The footer click listener skips
     * resumeCurrentTab while it is set.
     */
    private boolean switchingTab = false;
    /**
     * Receives the five fragments in tab order in initViewPager. initFlutterFragment later swaps
     * the pages at positions 2 to 4.
     */
    private FragmentListPagerAdapter<Fragment> pagerAdapter;
    /**
     * 首页--行情fragment
     */
    private MarketMainFragment marketFragment;
    /**
     * 首页--交易fragment
     */
    private TradeNewMainFragment tradeFragment;
    /**
     * Placeholder pages until the first futures, asset or community tap replaces them with Flutter
     * fragments.
     */
    private NoDataBaseFragment futuresFragment;

    private NoDataBaseFragment assetFragment;

    private NoDataBaseFragment communityFragment;
    /**
     * While this is false, every account-update message triggers a platform-set fetch.
     */
    private boolean allPairsLoaded = false;
    /**
     * Cached logged-in user. It is reloaded from UserInfoDao at startup, after login, on resume
     * and on each scan, and is null when nobody is logged in.
     */
    private UserInfo userInfo = null;
    /**
     * Payload taken from a liveness QR code. It is kept so the camera-permission result (request
     * code 16) can start the liveness guide with it.
     */
    private String livenessQrCode;

    //指引页面的控件
    LinearLayout guidePage1Layout;
    TextView guidePage1Title;
    ImageView guidePage1Image;

    LinearLayout guidePage2Layout;
    TextView guidePage2Title;
    ImageView guidePage2Image;

    LinearLayout guidePage3Layout;
    TextView guidePage3Title;
    ImageView guidePage3Image;

    LinearLayout guidePage4Layout;
    TextView guidePage4Title;
    ImageView guidePage4Image;
    /**
     * 指引更新-弹窗布局
     */
    private LinearLayout guidePopupLayout;
    /**
     * 指引更新-viewPager
     */
    private MyViewPager guideViewPager;

    /**
     * 指引更新-左边按钮
     */
    private TextView guideLeftButton;

    /**
     * 指引更新-右边按钮
     */
    private TextView guideRightButton;

    /**
     * 指引更新-pageAdapter
     */
    private PagerAdapter guideAdapter;

    /**
     * 指引更新-popup
     */
    private GuideMarketPopupView guideMarketPopup;

    /**
     * 默认交易对
     */
    private String defaultTransSymbol = "zbzbqc";

    /**
     * Counts scheduled network timers: up by one when a timer is scheduled, down by one when one
     * is cancelled. startNetworkTimer returns at once while the count is above 100.
     */
    private int timerRefCount = 0;

    /**
     * Each footer tab is a RelativeLayout whose first child is the tab's Lottie icon.
     * updateFooterBar and applyThemeColors rely on that layout when they cast children.
     */
    @BindView(R.id.rl_footer_bar_market)
    RelativeLayout rlFootBarMarket;
    @BindView(R.id.rl_footer_bar_trans)
    RelativeLayout rlFootBarTrans;
    @BindView(R.id.rl_footer_bar_futures)
    RelativeLayout rlFootBarFutures;
    @BindView(R.id.rl_footer_bar_asset)
    RelativeLayout rlFootBarAsset;
    @BindView(R.id.rl_footer_bar_community)
    RelativeLayout rlFootBarCommunity;
    @BindView(R.id.tv_footer_bar_community)
    TextView mTvFooterBarCommunity;
    @BindView(R.id.iv_footer_bar_market)
    LottieAnimationView footBarMarket;
    @BindView(R.id.iv_footer_bar_trans)
    LottieAnimationView footBarTrans;
    @BindView(R.id.iv_footer_bar_futures)
    LottieAnimationView footBarFutures;
    @BindView(R.id.iv_footer_bar_asset)
    LottieAnimationView footBarAsset;

    /**
     * The notice banner. A negative top margin parks it above the screen, and animateNoticeBar
     * slides that margin in and out.
     */
    @BindView(R.id.rl_notice)
    @Nullable
    MyConstraintLayout mRlNotice;
    @BindView(R.id.tv_notice_hint)
    TextView mTvNoticeHint;
    @BindView(R.id.tv_notice_info)
    TextView mTvNoticeInfo;
    /**
     * Kept so startLockScreen can unbind an earlier binding before binding again, and so onDestroy
     * can release the views.
     */
    private Unbinder unbinder;
    /**
     * Posted after the banner starts showing so it slides away on its own. It is removed once a
     * hide animation runs.
     */
    private Runnable hideNoticeRunnable;
    /**
     * Filled only when loadNotices is called with loadAll set to true.
     */
    private List<Notice> notices;
    /**
     * 市场
     */
    private static final int REQUEST_MARKET_TAB = 0;

    /**
     * 交易
     */
    private static final int REQUEST_TRADE_TAB = 1;

    /**
     * 合约
     */
    private static final int REQUEST_FUTURES_TAB = 2;

    /**
     * 资产
     */
    private static final int REQUEST_ASSET_TAB = 3;

    /**
     * 社区
     */
    private static final int REQUEST_COMMUNITY_TAB = 4;

    /**
     * 公告是否显示
     */
    private boolean noticeShowing;

    /**
     * 指引是否显示
     */
    private boolean guideDismissed;

    /**
     * 指引页列表
     */
    private List<View> guidePages = new ArrayList<>();

    /**
     * 指引当前页面
     */
    private int guidePageIndex = 0;

    /**
     * True between the drawer's open-start and close-start callbacks. While it is set, onPause and
     * onResume leave the network and tab timers alone.
     */
    private boolean drawerOpen = false;


    /**
     * 定时器--显示价格
     * 占位符
     */
    private String placeholderSymbol = "--";
    //启动APP时，这个值置为true，执行一次方法之后，再置为false(APP启动第一次执行，退出到后台不要再执行)
    private static boolean firstTimerRun = true;
    //定时器
    private Timer tickTimer;
    /**
     * The network-test timer. startNetworkTimer replaces it on every call, and onPause (with the
     * drawer closed) and onDestroy cancel it.
     */
    private Timer networkTimer;
    /**
     * Message code the network timer posts. dispatchMessage runs testNetworkConnection when it
     * arrives.
     */
    private int marketRefreshMsg = 0x29A;//网络测试定时消息

    /**
     * Makes each new network timer skip its first run, which fires at once because the delay is 0.
     * The first test therefore comes one full period after scheduling.
     */
    private boolean networkTimerFirst = true;
    /**
     * Message code posted by the tick timer and once after login. dispatchMessage re-opens the
     * server address when it arrives.
     */
    private int timerTickMsg = 0x29C;//服务器地址刷新定时消息
    /**
     * Used while the last test succeeded. startNetworkTimer chooses between this and the 10 s fast
     * interval according to networkTestFailed.
     */
    private int pollIntervalMs = 60000;//网络测试轮询时间60s
    //网络测试失败后的轮询时间
    private int fastPollIntervalMs = 10000;
    //接口缓存时间
    private int cacheTimeDefault = 180;
    /**
     * 网络监听失败
     */
    private boolean networkTestFailed = false;


    //定时刷新消息处理
    ActivityHandler handler = new ActivityHandler(this);


    /**
     * 防止当前内存回收界面无法销毁的问题
     */
    public static class ActivityHandler extends Handler {
        /**
         * Held weakly so messages still queued from the timers do not keep a destroyed activity
         * reachable.
         */
        private WeakReference<Activity> activityRef;

        ActivityHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * The handler is built as a field initializer during construction, so it is bound to the
         * main looper. Messages are dropped when the activity is gone or finishing; otherwise they
         * go to MainActivity.dispatchMessage.
         */
        @Override
        public void handleMessage(Message msg) {
            //引用的是否为空,判断是否进行操作.
            if (null != activityRef && null != activityRef.get()) {
                if (!activityRef.get().isFinishing()) {
                    //调用外部类的方法，处理定时器的操作
                    ((MainActivity) activityRef.get()).dispatchMessage(msg);
                }
            }
        }
    }

    /**
     * 启动当前标签页的刷新定时器
     */
    private void resumeCurrentTab() {
        // Only the market and trade tabs own refresh timers, so the other tabs start nothing. Both
        // fragments are created in initData, before any footer listener exists.
        if (currentTab == REQUEST_MARKET_TAB) {
            marketFragment.startRefreshTimers();
        } else if (currentTab == REQUEST_TRADE_TAB) {
            tradeFragment.startTimer();
        }
    }


    /**
     * Stops the timers of the tab being left and applies the drawer lock mode stored for the new
     * tab. For futures, asset and community, the timers are stopped only when both fragments
     * exist. The asset case leaves the drawer lock mode unchanged.
     */
    private void updateDrawerLock() {
        switch (currentTab) {
            case REQUEST_MARKET_TAB:
                if (tradeFragment != null) {
                    tradeFragment.stopTimer();
                }
                getDrawerMenuView().setDrawerLockMode(drawerLockModes[REQUEST_MARKET_TAB]);
                break;
            case REQUEST_TRADE_TAB:
                if (marketFragment != null) {
                    marketFragment.stopRefreshTimers();
                }
                getDrawerMenuView().setDrawerLockMode(drawerLockModes[REQUEST_TRADE_TAB]);
                break;
            case REQUEST_FUTURES_TAB:
                if (marketFragment != null && tradeFragment != null) {
                    marketFragment.stopRefreshTimers();
                    tradeFragment.stopTimer();
                }
                getDrawerMenuView().setDrawerLockMode(drawerLockModes[REQUEST_FUTURES_TAB]);
                break;
            case REQUEST_ASSET_TAB:
                if (marketFragment != null && tradeFragment != null) {
                    marketFragment.stopRefreshTimers();
                    tradeFragment.stopTimer();
                }
                break;
            case REQUEST_COMMUNITY_TAB:
                if (marketFragment != null && tradeFragment != null) {
                    marketFragment.stopRefreshTimers();
                    tradeFragment.stopTimer();
                }
                getDrawerMenuView().setDrawerLockMode(drawerLockModes[REQUEST_COMMUNITY_TAB]);
                break;
            default:
                break;
        }
    }


    private void saveFirstOtcFlag() {
        // A persistent flag written after every successful login.
        SettingsManager.getInstance().putBoolean("FIRST_TAB_OTC_FLAG", true);
    }


    /**
     * check root状态
     */
    private void checkRootStatus() {
        // RootBeer runs its root checks on every launch, since onCreate calls this method. A
        // rooted device gets a popup whose only button closes it.
        RootBeer rootBeer = new RootBeer(this);
        if (rootBeer.isRooted()) {
            CommonPopupView popup = new CommonPopupView(MainActivity.this);
            popup.setTitle("\u8b66\u544a");
            popup.setMessage("\u60a8\u7684\u624b\u673a\u5904\u4e8eROOT\u72b6\u6001\uff0c\u8bf7\u81ea\u884c\u6ce8\u610f\u98ce\u9669");
            // Hides the cancel button so the popup offers confirm only.
            popup.getCancelView().setVisibility(View.GONE);
            popup.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popup != null)
                        popup.dismiss();
                }
            });
            popup.showPopupWindow();


        }
    }


    /**
     * 初始化底部导航TAB颜色
     */
    private void applyThemeColors() {
        // 主背景/底部背景
        ThemeHelper themeHelper = ThemeHelper.getInstance(this);
        // Backgrounds are applied only when both the main layout and the footer are bound.
        if (llViewMain != null && layoutFooter != null) {
            themeHelper.applyBackground(llViewMain, R.attr.custom_attr_theme_color);
            themeHelper.applyBackground(layoutFooter, R.attr.custom_attr_theme_color);
        }

        // Tab图标动画
        if (footBarMarket != null && footBarTrans != null && footBarFutures != null
                && footBarAsset != null && footBarCommunity != null) {
            // Theme mode 0 picks the light animation set; any other value picks the night set. The
            // file names must exist under both asset folders.
            if (SettingsManager.getInstance().getThemeMode() == 0) {
                //白天模式
                footBarMarket.setAnimation("light/home_tab_selected_anim.json");
                footBarTrans.setAnimation("light/trans_tab_selected_anim.json");
                footBarFutures.setAnimation("light/future_tab_selected_anim.json");
                footBarAsset.setAnimation("light/finance_tab_selected_anim.json");
                footBarCommunity.setAnimation("light/community_tab_selected_anim.json");
            } else {
                //夜间模式
                footBarMarket.setAnimation("night/home_tab_selected_anim.json");
                footBarTrans.setAnimation("night/trans_tab_selected_anim.json");
                footBarFutures.setAnimation("night/future_tab_selected_anim.json");
                footBarAsset.setAnimation("night/finance_tab_selected_anim.json");
                footBarCommunity.setAnimation("night/community_tab_selected_anim.json");
            }

            // The current tab is marked selected here and disabled unless it is community,
            // matching what updateFooterBar does.
            ((LottieAnimationView) ((RelativeLayout) groupFootBar.getChildAt(currentTab)).getChildAt(0)).setProgress(1f);
            groupFootBar.getChildAt(currentTab).setSelected(true);
            groupFootBar.getChildAt(currentTab).setEnabled(currentTab == REQUEST_COMMUNITY_TAB);
        }

        // 活体主题
        ActivityUtils.setmThemeCustom(SettingsManager.getInstance().getThemeMode());
        // Pushes the current theme colours into the liveness and chat layout statics. Any theme
        // change must re-run this before those screens open.
        applyLivenessTheme();

        // 指引弹窗
        if (guidePopupLayout != null) {
            // The guide views exist only after initGuidePopup. On the first call from initView
            // they are still null and skipped, so only later calls such as onHide recolour them.
            themeHelper.applyBackground(guidePopupLayout, R.attr.custom_attr_lever_tip_popup_bg_color);
        }
        if (guidePage1Layout != null && guidePage2Layout != null
                && guidePage3Layout != null && guidePage4Layout != null) {
            themeHelper.applyBackground(guidePage1Layout, R.attr.custom_attr_theme_color);
            themeHelper.applyBackground(guidePage2Layout, R.attr.custom_attr_theme_color);
            themeHelper.applyBackground(guidePage3Layout, R.attr.custom_attr_theme_color);
            themeHelper.applyBackground(guidePage4Layout, R.attr.custom_attr_theme_color);
        }
    }


    /**
     * 刷新行情
     */
    private void refreshMarketData() {
        // Called after each successful network test. It refetches all trading pairs and the
        // currency data.
        loadMarketPairs();
        loadMarketConfig();
    }

    private void loadMarketPairs() {
        // No callback is passed, so the result is only used inside MarketApi.
        MarketApi.fetchAllPairs(this, null);
    }

    /**
     * Static accessor used by other classes and by this class's own navigation calls.
     */
    public static MainActivity getInstance() {
        return instance;
    }

    private void loadMarketConfig() {
        MarketApi.fetchCurrencyData(MainActivity.this, null);
    }

    private void createFragments() {
        // Called from initData. initViewPager adds these in this order, which must match the
        // REQUEST_*_TAB indexes.
        marketFragment = new MarketMainFragment();
        tradeFragment = new TradeNewMainFragment();
        futuresFragment = new NoDataBaseFragment();
        assetFragment = new NoDataBaseFragment();
        communityFragment = new NoDataBaseFragment();
    }

    /**
     * 初始化指引弹窗
     */
    private void initGuidePopup() {
        // Builds the four-page guide popup. The two buttons move guidePageIndex between 0 and 3
        // and close the popup at either end.
        LogUtil.d("MainActivity", "initGuideMarketPopup");
        // 创建弹窗
        guideMarketPopup = new GuideMarketPopupView(this);
        // 获取弹窗布局
        guidePopupLayout = (LinearLayout) guideMarketPopup.findViewById(R.id.popup_layout);
        // 获取弹窗ViewPager
        guideViewPager = (MyViewPager) guideMarketPopup.findViewById(R.id.guide_viewpager);
        // 获取弹窗Button
        guideLeftButton = (TextView) guideMarketPopup.findViewById(R.id.btn_left);
        guideRightButton = (TextView) guideMarketPopup.findViewById(R.id.btn_right);
        // 构建弹窗页面
        initGuidePages();
        // 构建弹窗按钮
        guideLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On page 0 the left button closes the popup. The first close also shows the
                // advert through getActivity and marks the guide dismissed, so showGuideOrNotice
                // does not show the advert again.
                if (guidePageIndex == 0) {
                    guideMarketPopup.dismiss();
                    if (!isGuideDismissed()) {
                        getActivity();
                        setGuideDismissed(true);
                    }
                } else {
                    // On later pages the left button steps back one page. onPageSelected then
                    // relabels the buttons through updateGuideButtons.
                    guidePageIndex--;
                    guideViewPager.setCurrentItem(guidePageIndex);
                }
            }
        });
        guideRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The right button advances through pages 0 to 3. On page 3 it resets the index to
                // 0 and closes the popup, with the same one-time advert as the left button.
                if (guidePageIndex < 3) {
                    guidePageIndex++;
                    guideViewPager.setCurrentItem(guidePageIndex);
                } else {
                    guidePageIndex = 0;
                    guideMarketPopup.dismiss();
                    if (!isGuideDismissed()) {
                        getActivity();
                        setGuideDismissed(true);
                    }
                }
            }
        });
    }

    private void initStartup() {
        // Startup order: the market list is fetched only when AppUtils.isFlagEnabled() holds. The
        // version check, network utilities, startup task, server address and tick timer then start
        // one after another.
        if (AppUtils.isFlagEnabled()) {
            MarketApi.fetchMarketList(this);
        }
        checkAppVersion(false, false);
        initNetworkUtils();
        runStartupTask();
        openServerUrl();
        startTickTimer();

        // 加载系统配置
        boolean cfgFlag = SettingsManager.getInstance().getBoolean("GET_CONFIG_FLAG", false);
        LogUtil.d("MainActivity", "getSysConfig:" + cfgFlag);
        if (!cfgFlag) {
            loadAppConfig(this);
            LogUtil.d("MainActivity", "getSysConfig\u8865\u8bf7\u6c42\u914d\u7f6e");
        } else {
            LogUtil.d("MainActivity", "getSysConfig\u5df2\u83b7\u53d6\uff0c\u4e0d\u8bf7\u6c42");
        }
        // Read before the refresh so the push registration below can use the stored user. The
        // refresh's cancel callback reads the user again.
        this.userInfo = UserInfoDao.getInstance().getOnlineUser();
        // 初始化用户中心信息
        UserDataLoader.refreshUserInfo(this, new CancelCallback() {
            @Override
            public void onCancel() {
                userInfo = UserInfoDao.getInstance().getOnlineUser();
            }
        }, false);
        // 注册消息通知
        if (TokenValidator.isTokenValid(userInfo)) {
            registerPushAlias(userInfo);
        }

        MyApplication.getInstance().checkSessionTimeout();
    }

    /**
     * 初始化通知
     */
    private void initNoticeBar() {
        // Banner geometry: the top margin slides between -noticeHeight (hidden) and
        // statusBarHeight + noticeMarginGap (shown). For example, with noticeHeight 210 px, a 72
        // px status bar and a 36 px gap, the margin moves between -210 and 108.
        noticeHeight = AppUtils.dp2px(this, 70f);
        noticeMarginGap = AppUtils.dp2px(this, 12f);
        // 滑动关闭的回调
        mRlNotice.setCallBack(new SwipeCallback() {
            @Override
            public void scrollBy(int distance) {
                // Only negative scroll distances from the swipe callback hide the banner; positive
                // ones are ignored.
                if (distance < 0) {
                    animateNoticeBar(false, null, null);
                }
            }
        });
        // 判断顶部位置
        statusBarHeight = ScreenUtil.getStatusBarHeight(this);
        mRlNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 查看公告详情
                Notice notice = (Notice) v.getTag();
                Map<String, Notice> map = new HashMap<>();
                map.put("item", notice);
                String msg = new Gson().toJson(map);
                NavigationHelper.startFlutterActivityPage(MainActivity.this, "Community/NoticeDetail", msg);
                animateNoticeBar(false, null, null);
            }
        });

        // notice栏
        if (mRlNotice != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mRlNotice.getLayoutParams();
            // Parks the banner fully above the visible area until the first notice arrives.
            params.topMargin = -noticeHeight;
            mRlNotice.setLayoutParams(params);
        }

        hideNoticeRunnable = new Runnable() {
            @Override
            public void run() {
                animateNoticeBar(false, null, null);
            }
        };
        // Asks for the newest notice (page size "1") since the last saved notice time. The default
        // is 30 days ago, so a first launch looks back 30 days.
        String time = SettingsManager.getInstance().getString("KEY_LAST_NOTICE_TIME", String.valueOf(AppUtils.getMillisDaysAgo(30)));
        loadNotices(time, "1", false);
    }

    /**
     * 初始化升级对话框并设置返回键逻辑
     */
    private void initUpdateDialog() {
        updateDialog = new UpdateDialog(MainActivity.this);
        // A back press on the update dialog goes on to the guide or advert, just as the close
        // button does.
        updateDialog.setCallback(new UpdateDialog.BackPressedCallback() {
            @Override
            public void onBackPressed() {
                showGuideOrNotice();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Sets the WebView data directory before any WebView exists, creates the fragments that
        // initViewPager will add, clears cached tickers and rewrites the notification flags on
        // every launch.
        setWebViewDataDirectory();
        createFragments();
        clearTickerCache();
        initNotifySettings();
    }

    /**
     * 设置WebView目录
     */
    public void setWebViewDataDirectory() {
        // From API 28, WebView data directories cannot be shared between processes. A suffix is
        // set only when this code runs in a process whose name differs from the package name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            if (!getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    /**
     * 初始化网络配置
     */
    public void initNetworkUtils() {
        // Created once, and unregistered in onDestroy.
        if (networkUtils == null) {
            networkUtils = new NetworkInfoUtils(MainActivity.this);
        }
    }

    /**
     * 初始化启动服务
     */
    private void runStartupTask() {
        if (startupHelper == null) {
            startupHelper = new StartupHelper(this);
        }
        // The helper is reused, but start runs on every call (at startup and after each login).
        startupHelper.start();
    }

    public void getActivity() {
        // Shows the advert dialog. It is called once the guide is dismissed, or when a
        // market-refresh message arrives while initApp() is true.
        AdvertDialog.create(this);
    }

    @Override
    public void getMessage(Message msg) {
        // Each incoming hub message is tested against every branch below in turn, so a message
        // matching several predicates runs each of those branches.
        super.getMessage(msg);
        if (MessageHub.isNotFound(msg)) {
            // A not-found message restarts the tick timer and re-opens the server address at once.
            startTickTimer();
            openServerUrl();
        }
        // 登录成功
        if (MessageHub.isStart(msg)) {
            // After login: announce init, reload the user, register push, broadcast the state
            // change, rerun the startup task, set the persistent flags, then post one tick
            // message.
            LogUtil.d("MainActivity", "\u767b\u5f55\u6210\u529f");
            MessageHub.sendInit();
            this.userInfo = UserInfoDao.getInstance().getOnlineUser();
            registerPushAlias(this.userInfo);
            Intent i = new Intent("LoginStateUpdate");
            LocalBroadcastManager.getInstance(context).sendBroadcast(i);
            UserDataLoader.doNothing(this, null);
            runStartupTask();
            saveFirstOtcFlag();
            markNoAgentFlag();
            Message msgTick = new Message();
            msgTick.what = timerTickMsg;
            // Drops any tick already queued so the server address is re-opened once, now, rather
            // than waiting for the next timer period.
            handler.removeMessages(msgTick.what);
            handler.sendMessage(msgTick);
        }
        // 退出登录
        if (MessageHub.isRetry(msg)) {
            LogUtil.d("MainActivity", "\u9000\u51fa\u767b\u5f55\u6210\u529f");
            if (this.userInfo != null) {
                // Unsubscribes using the cached userInfo, which still holds the logged-out user
                // because this branch does not clear the field.
                PushHelper.unsubscribeAlias(this, this.userInfo.getUserId());
            }
            Intent i = new Intent("LoginStateUpdate");
            LocalBroadcastManager.getInstance(context).sendBroadcast(i);
            // Clears favourites and platform settings, tells the hub, clears the application's
            // user data and logs out of the chat SDK.
            CollectionDao.getInstance().deleteAll();
            PlatformSetDao.getInstance().resetAppSep();
            MessageHub.sendTick();
            MyApplication.getInstance().clearUserInfo();
            WowChatSDKManager.getInstance(getApplicationContext()).logoutWowChat();
            // When RomUtils.isMiui() holds, the push user account is unset as well.
            if (RomUtils.isMiui()) {
                if (userInfo != null) {
                    MiPushClient.unsetUserAccount(this, userInfo.getUserId(), null);
                }

            }
        }
        if (MessageHub.isInit(msg) && AppUtils.isFlagEnabled()) {
            LogUtil.d("MainActivity", "getMessage-getMarketList");
            MarketApi.fetchMarketList(this);
        }
        // initApp() returns noticeShowing, which showGuideOrNotice sets, so this advert path only
        // opens after the guide-or-notice step has run.
        if (MessageHub.isMarketRefresh(msg) && initApp()) {
            getActivity();
        }

        // 交易币对改变
        if (MessageHub.isSymbolChanged(msg)) {
            // msg.obj has the form "marketType#symbol", and index 1 is read unchecked. For
            // example, "MARKET_TYPE_SPOT#zbqc" opens zbqc on the spot market after 50 ms on the
            // main handler, with BUY as the default side.
            final String channel = (String) msg.obj;
            String[] strArr = channel.split("#");
            String marketType = strArr[0];
            String symbol = strArr[1];
            MyApplication.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d("MainActivity", "isGoToTrade:" + channel);
                    openTradeBySymbol(symbol, marketType, null);
                }
            }, 50);
        }

        // 从搜索跳入到交易
        if (MessageHub.isSearchTriggered(msg)) {
            // msg.obj has the form "symbol#marketType&side". A side of "1" maps to SELL; "0" or
            // any other value maps to BUY. For example, "zbqc#MARKET_TYPE_LEVER&1" opens zbqc on
            // lever with SELL.
            String value = (String) msg.obj;
            String[] strArr = value.split("#");
            String symbol = strArr[0];
            String payload = strArr[1];
            String[] s = payload.split("&");
            String marketType = s[0];
            String typeValue = s[1];
            int type = -1;
            switch (typeValue) {
                case "0":
                    type = 1;
                    break;
                case "1":
                    type = 2;
                    break;
                default:
                    break;
            }
            openTradeBySymbol(symbol, marketType, type == 2 ? TradeFragment.OrderSide.SELL : TradeFragment.OrderSide.BUY);
        }

        if (MessageHub.isLocaleChanged(msg)) {
            LogUtil.d("GlideCacheUtil", "Glide\u78c1\u76d8\u7f13\u5b58\u5df2\u7ecf\u6e05\u7a7a");
        }

        // 切换语言后重启
        if (MessageHub.isExit(msg)) {
            // Debounce: a request 1500 ms after the last accepted one is logged and ignored, while
            // one 2500 ms after it restarts again.
            if ((System.currentTimeMillis() - lastRestartTime) > 2000) {
                lastRestartTime = System.currentTimeMillis();
                // Set even when the view is not ready yet; initView then clears it. When set, this
                // instance's onDestroy skips detaching the socket, because this branch detaches it
                // itself before finishing every activity.
                restartPending = true;
                if (viewInitialized) {
                    LogUtil.d("MainActivity", "\u91cd\u542fAPP,\u5237\u65b0\u754c\u9762\u8bed\u8a00");
                    if (WsConnectionState.connected) {
                        WebSocketManager.getInstance().detach();
                    }
                    MyApplication.getInstance().finishAllActivities();
                    NavigationHelper.startMainActivity(MainActivity.this, null);
                } else {
                    LogUtil.d("MainActivity", "\u672a\u521d\u59cb\u5316\uff0c\u4e0d\u8d70\u91cd\u542fAPP\u903b\u8f91");
                }
            } else {
                LogUtil.d("MainActivity", "\u62e6\u622a\u591a\u4f59\u70b9\u51fb");
            }
        }

        // 切换网络方案
        if (MessageHub.isHeaderUpdate(msg)) {
            // msg.obj selects the scheme: "WS" attaches the socket; "HTTP" or any other string
            // detaches it. WsConnectionState.connected is the flag that onResume, onPause and
            // onDestroy consult afterwards.
            if (msg.obj != null) {
                SettingsManager.getInstance().putBoolean("SWITCH_NETWORK_FLAG", true);
                String strType = (String) msg.obj;
                switch (strType) {
                    case "HTTP":
                        LogUtil.d("MainActivity", "\u5207\u6362\u7f51\u7edc\u65b9\u6848-HTTP");
                        WsConnectionState.connected = false;
                        WebSocketManager.getInstance().detach();
                        break;
                    case "WS":
                        LogUtil.d("MainActivity", "\u5207\u6362\u7f51\u7edc\u65b9\u6848-WS");
                        WsConnectionState.connected = true;
                        WebSocketManager.getInstance().attachActivity(this);
                        break;
                    default:
                        LogUtil.d("MainActivity", "\u5207\u6362\u7f51\u7edc\u65b9\u6848-HTTP");
                        WsConnectionState.connected = false;
                        WebSocketManager.getInstance().detach();
                        break;
                }
            }
        }

        // 市场配置更新
        if (MessageHub.isAccountUpdate(msg)) {
            if (!allPairsLoaded) {
                LogUtil.d("MainActivity", "isMessageNewAllPairsSuccess-\u5e02\u573a\u914d\u7f6e\u83b7\u53d6\u6210\u529f");
                MarketApi.fetchPlatformSets(this, null);
            }
        }
        // 返回首页
        if (MessageHub.isCountdownTick(msg)) {
            // msg.obj must be an Integer tab index. The pager jumps to it and MainActivity is
            // brought forward again.
            Object obj = msg.obj;
            if (obj != null) {
                int index = ((int) obj);
                if (mFragmentViewPager != null) {
                    mFragmentViewPager.setCurrentItem(index);
                    NavigationHelper.startMainActivity(MainActivity.instance, null);
                }
            }

        }
    }

    @Override
    protected void initListener() {

        // One listener serves all five footer tabs. It vibrates, updates currentTab and the
        // footer, moves the pager, then sets the drawer lock and the timers for the new tab.
        View.OnClickListener tabClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrate(1);
                switch (v.getId()) {
                    case R.id.rl_footer_bar_market://首页-市场
                        currentTab = REQUEST_MARKET_TAB;
                        updateFooterBar();
                        break;
                    case R.id.rl_footer_bar_trans://交易
                        currentTab = REQUEST_TRADE_TAB;
                        updateFooterBar();
                        break;
                    case R.id.rl_footer_bar_futures://合约
                        currentTab = REQUEST_FUTURES_TAB;
                        updateFooterBar();
                        // The first futures, asset or community tap disables the whole footer and
                        // posts the three Flutter page builds 1 ms later. The pager switch below
                        // therefore runs first, and the footer is enabled again only after all
                        // three pages are in.
                        if (firstTabLoad) {
                            firstTabLoad = false;
                            disableFooterBar();
                            MyApplication.getMainHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // 延迟1mS加载
                                    initFlutterFragment(2, "Futures/Home");
                                    initFlutterFragment(3, "Finance/Home");
                                    initFlutterFragment(4, "Community/Home");
                                    enableFooterBar();
                                }
                            }, 1);
                        }
                        break;
                    case R.id.rl_footer_bar_asset://资产
                        // The asset tab needs AppUtils.isFlagEnabled(). Otherwise currentTab stays
                        // unchanged, the login screen opens, and footerNeedsUpdate makes onResume
                        // restyle the footer on return.
                        if (!AppUtils.isFlagEnabled()) {
                            footerNeedsUpdate = true;
                            NavigationHelper.startLoginActivity(MainActivity.getInstance());
                        } else {
                            currentTab = REQUEST_ASSET_TAB;
                            updateFooterBar();
                            if (firstTabLoad) {
                                firstTabLoad = false;
                                disableFooterBar();
                                MyApplication.getMainHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 延迟1mS加载
                                        initFlutterFragment(2, "Futures/Home");
                                        initFlutterFragment(3, "Finance/Home");
                                        initFlutterFragment(4, "Community/Home");
                                        enableFooterBar();
                                    }
                                }, 1);
                            }
                        }
                        break;
                    case R.id.rl_footer_bar_community://社区
                        // The scroll-to-top broadcast fires only on a repeat tap: community
                        // already current, communityTabState 1, and a false entry in
                        // msgReturnTopData for its current sub-tab. It is checked before
                        // currentTab is reassigned, so the first tap never sends it.
                        if (!firstTabLoad) {
                            // 回到顶部
                            if (currentTab == REQUEST_COMMUNITY_TAB && communityTabState == 1
                                    && msgReturnTopData.msgTabInfoMap.size() > 0
                                    && msgReturnTopData.msgTabInfoMap.containsKey(msgReturnTopData.currentTab)
                                    && !msgReturnTopData.msgTabInfoMap.get(msgReturnTopData.currentTab)) {
                                Intent intent = new Intent("topName");
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("topName", msgReturnTopData.currentTab);
                                intent.putExtras(bundle);
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            }
                        }
                        currentTab = REQUEST_COMMUNITY_TAB;
                        updateFooterBar();
                        if (firstTabLoad) {
                            firstTabLoad = false;
                            disableFooterBar();
                            MyApplication.getMainHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // 延迟1mS加载
                                    initFlutterFragment(2, "Futures/Home");
                                    initFlutterFragment(3, "Finance/Home");
                                    initFlutterFragment(4, "Community/Home");
                                    enableFooterBar();
                                }
                            }, 1);
                        }
                        break;
                    default:
                        break;
                }
                // Jumps without smooth scrolling, and is skipped while the adapter has no pages.
                if (pagerAdapter != null && pagerAdapter.getCount() > 0) {
                    mFragmentViewPager.setCurrentItem(currentTab, false);
                }
                MessageHub.sendLoginFlag();
                //Drawer的LockMode
                updateDrawerLock();
                //恢复当前位置的定时器
                if (!switchingTab) {
                    // Starts the timers of the tab now selected. updateDrawerLock above has
                    // already stopped those of the other tabs.
                    resumeCurrentTab();
                }
            }
        };

        if (rlFootBarMarket != null) {
            rlFootBarMarket.setOnClickListener(tabClick);
        }
        if (rlFootBarTrans != null) {
            rlFootBarTrans.setOnClickListener(tabClick);
        }
        if (rlFootBarFutures != null) {
            rlFootBarFutures.setOnClickListener(tabClick);
        }
        if (rlFootBarAsset != null) {
            rlFootBarAsset.setOnClickListener(tabClick);
        }
        if (rlFootBarCommunity != null) {
            rlFootBarCommunity.setOnClickListener(tabClick);
        }

        if (getDrawerMenuView() != null) {
            //1.处理Drawer的定时器--开关
            getDrawerMenuView().setStateListener(new DrawerMenuView.StateListener() {
                @Override
                public void onMenuOpened() {
                    LogUtil.d("MainActivity", "MenuView-onDrawerOpenedStopTimer");
                    stopTabTimers();
                }

                @Override
                public void onMenuClosed() {
                    LogUtil.d("MainActivity", "MenuView-onDrawerClosedStartTimer");
                    startTabTimer("onDrawerClosedStartTimer");
                }
            });
            //2.处理Drawer的状态及滑动进度
            getDrawerMenuView().setMenuCallback(new DrawerMenuView.MenuCallback() {
                @Override
                public void onOpenStart() {
                    // Clearing TIMER_CLOSE_FLAG here pairs with onResume, which treats a stored
                    // true value as "drawer closed" and clears both timer flags.
                    drawerOpen = true;
                    SettingsManager.getInstance().putBoolean("TIMER_CLOSE_FLAG", false);
                    LogUtil.d("MainActivity", "MenuView-onDrawerOpened");
                    if (mFragmentViewPager != null) {
                        int current = mFragmentViewPager.getCurrentItem();
                        if (current == REQUEST_MARKET_TAB) {
                            if (marketFragment != null) {
                                marketFragment.reverseHeaderProgress(1f);
                            }
                        } else if (current == REQUEST_TRADE_TAB) {
                            if (tradeFragment != null) {
                                tradeFragment.setDrawerProgressReverse(1f);
                            }
                        }
                    }
                }

                @Override
                public void onCloseStart() {
                    drawerOpen = false;
                    LogUtil.d("MainActivity", "MenuView-onDrawerClosed");
                    if (mFragmentViewPager != null) {
                        int current = mFragmentViewPager.getCurrentItem();
                        if (current == REQUEST_MARKET_TAB) {
                            if (marketFragment != null) {
                                marketFragment.reverseHeaderProgress(0f);
                            }
                        } else if (current == REQUEST_TRADE_TAB) {
                            if (tradeFragment != null) {
                                tradeFragment.setDrawerProgressReverse(0f);
                            }
                        }
                    }
                }

                @Override
                public void onDragProgress(String percent) {
                    if (mFragmentViewPager != null) {
                        int current = mFragmentViewPager.getCurrentItem();
                        if (current == REQUEST_MARKET_TAB) {
                            if (marketFragment != null) {
                                if (Float.parseFloat(percent) == 0) {
                                    marketFragment.stopRefreshTimers();
                                }
                                marketFragment.reverseHeaderProgress(Float.parseFloat(percent));
                            }
                        } else if (current == REQUEST_TRADE_TAB) {
                            if (tradeFragment != null) {
                                if (Float.parseFloat(percent) == 0) {
                                    tradeFragment.stopTimer();
                                }
                                tradeFragment.setDrawerProgress(Float.parseFloat(percent));
                            }
                        }
                    }
                }

                @Override
                public void onCloseProgress(String percent) {
                    // Close progress is not applied here; it is rebroadcast locally as
                    // "openPercent" for whichever receiver listens.
                    Intent intent = new Intent("openPercent");
                    Bundle bundle = new Bundle();
                    bundle.putString("openPercent", percent);
                    intent.putExtras(bundle);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }

                @Override
                public void onOpenProgress(String percent) {
                    // Opening progress drives the header of the market page or the drawer progress
                    // of the trade page, whichever is showing.
                    if (mFragmentViewPager != null) {
                        int current = mFragmentViewPager.getCurrentItem();
                        if (current == REQUEST_MARKET_TAB) {
                            if (marketFragment != null) {
                                marketFragment.setHeaderProgress(Float.parseFloat(percent));
                            }
                        } else if (current == REQUEST_TRADE_TAB) {
                            if (tradeFragment != null) {
                                tradeFragment.setDrawerProgress(Float.parseFloat(percent));
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void initView() {
        LogUtil.d("MainActivity", "initView");
        // Order matters: applyThemeColors runs before the guide views exist, and initUpdateDialog
        // must precede initStartup because the version-check callback may show the dialog or the
        // guide popup.
        userManager.initViews();
        applyThemeColors();
        initViewPager();
        initGuidePopup();
        initUpdateDialog();
        initStartup();
        initNoticeBar();
        viewInitialized = true;
        if (restartPending) {
            restartPending = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 0xC0DE and 0xC0DF carry scan results. result_type 1 holds decoded text in
        // result_string; result_type 2 means decoding failed and shows a toast.
        super.onActivityResult(requestCode, resultCode, data);
        //处理二维码扫描结果
        if (requestCode == 0xC0DE || requestCode == 0xC0DF) {
            if (null != data) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                if (bundle.getInt("result_type") == 1) {
                    String result = bundle.getString("result_string");
                    userInfo = UserInfoDao.getInstance().getOnlineUser();
                    Bundle bundle1 = new Bundle();
                    //判断是否链接
                    boolean isSuccess = (((result.indexOf("http:") != -1) || (result.indexOf("https:") != -1)) && result.indexOf("t=wap") != -1 && result.indexOf("&s=") != -1 && result.indexOf("?") != -1)
                            && (result.indexOf(DigestUtils.hmacSha1(result.substring(0, result.indexOf("?")), DigestUtils.sha256(MyApplication.getEnv().getSignKey()))) != -1);

                    // A signed link must be http(s) and contain "t=wap", "&s=" and "?", plus the
                    // HMAC-SHA1 of the text before the first '?' computed with the SHA-256 of the
                    // environment's sign key. The '?' test short-circuits first, so substring
                    // never sees -1.
                    if (isSuccess) {
                        if (TokenValidator.isTokenValid(userInfo)) {
                            bundle1.putString("title", "");
                            bundle1.putString("type", "1");
                            bundle1.putString("url", result);
                            NavigationHelper.startWebActivity(MainActivity.getInstance(), bundle1);
                        } else {//未登录跳转登录界面
                            NavigationHelper.startLoginActivity(MainActivity.getInstance());
                        }

                    } else if (TokenValidator.isTokenValid(userInfo) && (result.indexOf("bitcoin:") != -1 || result.indexOf("litecoin:") != -1 || result.indexOf("ethereum:") != -1 || result.indexOf("ethereum-classic:") != -1)) {
                        String address = result.substring(result.lastIndexOf(":") + 1);//前往到地址
                        String coinType = "";
                        if (result.indexOf("bitcoin:") != -1) {
                            coinType = "BTC";
                        } else if (result.indexOf("litecoin:") != -1) {
                            coinType = "LTC";
                        } else if (result.indexOf("ethereum:") != -1) {
                            coinType = "ETH";
                        } else if (result.indexOf("ethereum-classic:") != -1) {
                            coinType = "ETC";
                        }

                        bundle1.putString("currencyType", coinType);
                        bundle1.putString("receiveAddress", address);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject();
                            jsonObject.put("currencyType", coinType);
                            jsonObject.put("receiveAddress", address);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        NavigationHelper.startFlutterActivityPage(context, "Finance/FinanceExtract", jsonObject.toString());
                    } else if (result.contains("https://www.messenger-one.example/download.html?qrcode=h5_login")) {
                        // QR codes for logging in to the chat service are handed to the chat SDK.
                        WowChatSDKManager.getInstance(getApplicationContext()).scanLoginSDK(result);
                    } else if (Pattern.matches(String.format("^(%s.*?\\\\?)(.*)$", "https://h5chat.service-two.example/h5/#/"), result)
                            ||
                            Pattern.matches(String.format("^(%s.*?\\\\?)(.*)$", "https://h5chat.messenger-one.example/h5/#/"), result)
                            ||
                            Pattern.matches(String.format("^(%s.*?\\\\?)(.*)$", "https://h5chat.service-three.example/h5/#/"), result)
                    ) {
                        // Everything after the first '?' is URL-decoded as UTF-8 and stored under
                        // jumpInfoKey before handlePendingJump reads it back. A decoding error
                        // is swallowed.
                        String query = result.substring(result.indexOf("?") + 1);
                        String json = "";
                        try {
                            json = URLDecoder.decode(query, "UTF-8");
                        } catch (Exception e) {
                        }
                        SettingsManager.getInstance().putString(SchemeJumpUtils.jumpInfoKey, json);
                        SchemeJumpUtils.handlePendingJump(context);
                    } else if (result.indexOf("?m=liveauth") != -1) {
                        // The liveness code is everything after "&qrcode=". Camera permission is
                        // checked first, and onRequestPermissionsResult (code 16) continues with
                        // the stored value.
                        livenessQrCode = result.substring(result.indexOf("&qrcode=") + "&qrcode=".length());
                        LivenessCheckUtils.checkPermissions(MainActivity.getInstance(), livenessQrCode);
                    } else {
                        // Any other scan result is passed raw as the "url" the community web
                        // page opens.
                        bundle1.putString("url", result);
                        NavigationHelper.startCommunityWebActivity(MainActivity.getInstance(), bundle1);
                    }
                } else if (bundle.getInt("result_type") == 2) {
                    // result_type 2 only shows a decode-error toast; any other type is ignored.
                    showToastMessage(getResources().getString(R.string.toast_decode_error_tip));

                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so anything the base class runs during creation can
        // already reach this activity through getInstance.
        instance = this;
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            LogUtil.d("MainActivity", "MainActivity\u9996\u6b21\u521d\u59cb\u5316");
        } else {
            LogUtil.d("MainActivity", "\u8fdb\u7a0b\u88abKill-MainActivity\u6062\u590d");
        }
        // 状态栏控制
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // Combined with the fullscreen layout flag, content draws under a transparent status bar
        // from API 21. This is why the notice banner is offset by statusBarHeight.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        //设备id
        Logger.d("deviceId" + DensityUtil.getDeviceId(this));
        MobclickAgent.onProfileSignIn(DensityUtil.getDeviceId(this));
        // The starting network scheme comes from NetworkConfig. HeaderUpdate messages can switch
        // it later.
        WsConnectionState.connected = NetworkConfig.isSocketEnabled();
        if (WsConnectionState.connected) {
            LogUtil.d("MainActivity", "\u521d\u59cb\u5316\u7f51\u7edc\u65b9\u6848-WS");
            WebSocketManager.getInstance().attachForegroundActivity(this);
        } else {
            LogUtil.d("MainActivity", "\u521d\u59cb\u5316\u7f51\u7edc\u65b9\u6848-HTTP");
        }
        // Home-page and Flutter hot-fix update checks run on every creation, together with the
        // root check.
        ZAppHomeManager.getInstance(this).checkUpdate();
        checkRootStatus();
        FlutterHotFixManager.getInstance(this).checkHotFixUpdate();
    }

    @Override
    public void onDestroy() {
        LogUtil.d("MainActivity", "onDestroy");
        // All cleanup shares one try block, so the first exception ends it silently.
        try {
            stopTickTimer();
            stopNetworkTimer();
            // In WS mode the socket is detached unless a language restart is pending; the restart
            // path detaches it itself.
            if (WsConnectionState.connected && !restartPending) {
                LogUtil.d("MainActivity", "onDestroy-WebSocketManager.getInstance().close()");
                WebSocketManager.getInstance().detach();
            }
            if (userManager != null) {
                AppUtils.unregisterEventBus(userManager);
            }
            if (networkUtils != null) {
                networkUtils.unregisterReceiver();
            }
            if (handler != null) {
                // Removes queued timer messages so none reach dispatchMessage after destruction.
                handler.removeCallbacksAndMessages(null);
            }
            if (TokenValidator.isTokenValid(userInfo)) {
                WowChatSDKManager.getInstance(getApplicationContext()).logoutWowChat();
            }
            if (unbinder != null) {
                unbinder.unbind();
            }
            super.onDestroy();
        } catch (Exception e) {
            // Ignored
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键时将应用退到后台
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes a page opened over the tabs (the trade tab's order lists); otherwise
            // it moves the whole task to the background instead of finishing, so this activity,
            // its timers and its socket stay alive.
            if (!getSupportFragmentManager().popBackStackImmediate()) {
                moveTaskToBack(true);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent comes first so getIntent returns the new intent. A "tabBarIndex" in its
        // "bundle" extra clicks that footer child, running the same path as a user tap.
        setIntent(intent);
        super.onNewIntent(intent);
        Bundle bundle = this.getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            int position = bundle.getInt("tabBarIndex");
            if (groupFootBar != null) {
                groupFootBar.getChildAt(position).performClick();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d("MainActivity", "onPause");
        // With the drawer open, the tab timers are already stopped by the drawer callback. Only
        // the network timer would still be running, and it is kept.
        if (!drawerOpen) {
            stopNetworkTimer();
            stopTabTimers();
        }
        // In WS mode the socket is paused and pinging stops until onResume.
        if (WsConnectionState.connected) {
            WebSocketManager.getInstance().pauseSocket();
            WebSocketManager.getInstance().stopPing();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request 16 is the liveness camera request; it counts as granted if any returned entry is
        // CAMERA with PERMISSION_GRANTED. Every other request code goes to the user drawer.
        if (requestCode == 16 && grantResults != null) {
            boolean granted = false;
            for (int i = 0; i < grantResults.length; i++) {
                granted |= Manifest.permission.CAMERA.equals(permissions[i]) && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) {
                LivenessCheckUtils.startGuide(MainActivity.getInstance(), livenessQrCode);
            }
        } else {
            userManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d("MainActivity", "onResume-" + firstResume);
        // In WS mode the socket restarts on every resume except the first, and pinging resumes
        // each time.
        if (WsConnectionState.connected) {
            if (!firstResume) {
                WebSocketManager.getInstance().startWebSocket();
            } else {
                firstResume = false;
            }
            WebSocketManager.getInstance().startPing();
        }
        // 刷新本地化
        ChangeLanguageHelper.syncLanguage();
        ChangeLanguageHelper.applyResources(this);
        // A stored TIMER_CLOSE_FLAG means the drawer state is unreliable. The drawer is treated as
        // closed and TIMER_FLAG is cleared, so timers start below.
        if (SettingsManager.getInstance().getBoolean("TIMER_CLOSE_FLAG", false)) {
            SettingsManager.getInstance().putBoolean("TIMER_CLOSE_FLAG", false);
            SettingsManager.getInstance().putBoolean("TIMER_FLAG", false);
            LogUtil.d("MainActivity", "\u7279\u6b8a\u60c5\u51b5\u9700\u8981\u5904\u7406\u4fa7\u8fb9\u680f\u6253\u5f00\u72b6\u6001");
            drawerOpen = false;
        }
        if (!drawerOpen) {
            startNetworkTimer();
        }
        // TIMER_FLAG true makes this one resume skip starting the tab timers, then clears the
        // flag.
        boolean timeFlag = SettingsManager.getInstance().getBoolean("TIMER_FLAG", false);
        LogUtil.d("MainActivity", "onResume-timeFlag:" + timeFlag);
        if (!timeFlag) {
            if (!drawerOpen) {
                startTabTimer("onResume");
            } else {
                LogUtil.d("MainActivity", "onResume-isDrawerOpen-true");
            }
        } else {
            SettingsManager.getInstance().putBoolean("TIMER_FLAG", false);
            LogUtil.d("MainActivity", "onResume-timeFlag-true");
        }
        // 升级弹窗未显示时检查版本
        if (updateDialog != null && !updateDialog.isShowing()) {
            checkAppVersion(false, false);
        }

        // Set when the asset tab sent the user to login; the footer is restyled for currentTab on
        // return.
        if (footerNeedsUpdate) {
            updateFooterBar();
        }
        // 同步个人信息
        this.userInfo = UserInfoDao.getInstance().getOnlineUser();
        if (this.userInfo != null) {
            // 初始化用户中心信息
            UserDataLoader.refreshUserInfo(this, new CancelCallback() {
                @Override
                public void onCancel() {
                    userInfo = UserInfoDao.getInstance().getOnlineUser();
                    userManager.initViews();
                }
            }, false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.d("MainActivity", "onStop");
    }

    /**
     * 开始服务器地址刷新计时器
     */
    public void startTickTimer() {

        // Cancels any previous tick timer so only one is ever scheduled.
        stopTickTimer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on the Timer's own thread, so work goes through the main-thread
                // handler. firstTimerRun is static, so the immediate first run is skipped only
                // once per process; timers started later send a tick at once.
                if (!firstTimerRun) {
                    Message msg = new Message();
                    msg.what = timerTickMsg;
                    handler.removeMessages(msg.what);
                    handler.sendMessage(msg);
                } else if (firstTimerRun) {
                    firstTimerRun = false;
                }
            }
        };
        if (tickTimer == null) {
            tickTimer = new Timer();
        }
        // CacheTime is stored in seconds, default 180, which gives a 180000 ms period. A stored 0
        // gives period 0, which Timer.schedule rejects with an exception that is logged here,
        // leaving no task scheduled.
        int settingCacheTime = SettingsManager.getInstance().getInt("CacheTime", cacheTimeDefault);
        try {
            tickTimer.schedule(timerTask, 0, settingCacheTime * 1000);
        } catch (Exception e) {
            AppUtils.logDebugError(e);
            LogUtil.e("MainActivity", "ip timer schedule-timer-error:" + e.getMessage());
        }
    }

    /**
     * 开始网络监测计时器
     */
    public void startNetworkTimer() {

        // Past 100 scheduled timers the call does nothing at all, so no new timer starts.
        if (timerRefCount > 100) return;
        try {
            if (networkTimer != null) {
                networkTimer.purge();
                networkTimer.cancel();
                timerRefCount--;
                networkTimer = null;
            }
        } catch (Exception e) {
            AppUtils.logDebugError(e);
            LogUtil.e("MainActivity", "START-stopTimer-timer-error:" + e.getMessage());
        }
        // Reset on every call, so each new timer skips its own immediate run. For example, after a
        // failure the next test runs 10 s later, not at once.
        networkTimerFirst = true;
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                if (!networkTimerFirst) {
                    Message msg = new Message();
                    msg.what = marketRefreshMsg;
                    handler.removeMessages(msg.what);
                    handler.sendMessage(msg);
                } else if (networkTimerFirst) {
                    networkTimerFirst = false;
                }
            }
        };
        if (networkTimer == null) {
            networkTimer = new Timer();
        }
        try {
            timerRefCount++;
            if (networkTestFailed) {
                LogUtil.d("MainActivity", "\u8bbe\u7f6e\u7f51\u7edc\u6d4b\u8bd5\u5b9a\u65f6\u5668-\u8f6e\u8be2\u65f6\u95f4\u4e3a10\u79d2");
                // After a failed test the period is fastPollIntervalMs (10 s); otherwise it is
                // pollIntervalMs (60 s).
                networkTimer.schedule(timerTask, 0, fastPollIntervalMs);
            } else {
                LogUtil.d("MainActivity", "\u8bbe\u7f6e\u7f51\u7edc\u6d4b\u8bd5\u5b9a\u65f6\u5668-\u8f6e\u8be2\u65f6\u95f4\u4e3a60\u79d2");
                networkTimer.schedule(timerTask, 0, pollIntervalMs);
            }
        } catch (Exception e) {
            AppUtils.logDebugError(e);
            LogUtil.e("MainActivity", "schedule-timer-error:" + e.getMessage());
        }
    }

    /**
     * 停止网络监测计时器
     */
    public void stopNetworkTimer() {
        LogUtil.d("MainActivity", "stopTimer");
        try {
            // Cancelling also decrements timerRefCount so the cap in startNetworkTimer tracks live
            // timers.
            if (networkTimer != null) {
                networkTimer.purge();
                networkTimer.cancel();
                timerRefCount--;
                networkTimer = null;
            }
        } catch (Exception e) {
            AppUtils.logDebugError(e);
            LogUtil.e("MainActivity", "stopTimer-timer-error:" + e.getMessage());
        }
    }

    /**
     * 停止服务器地址刷新计时器
     */
    private void stopTickTimer() {
        try {
            if (tickTimer != null) {
                // purge then cancel discards queued tasks, and nulling the field lets
                // startTickTimer create a fresh Timer, since a cancelled Timer cannot be
                // rescheduled.
                tickTimer.purge();
                tickTimer.cancel();
                tickTimer = null;
            }
        } catch (Exception e) {
            AppUtils.logDebugError(e);
            LogUtil.e("MainActivity", "START-stopTimer-iptimer-error:" + e.getMessage());
        }
    }

    /**
     * 停止当前标签页的定时器
     */
    private void stopTabTimers() {
        if (mFragmentViewPager != null) {
            // Uses the pager's current item rather than currentTab. The two differ briefly, for
            // example when the asset tab redirects to login.
            int current = mFragmentViewPager.getCurrentItem();
            if (current == REQUEST_MARKET_TAB && marketFragment != null) {
                marketFragment.stopRefreshTimers();
            } else if (current == REQUEST_TRADE_TAB && tradeFragment != null) {
                tradeFragment.stopTimer();
            }
        }
    }

    /**
     * 处理定时器发来的消息
     *
     * @param msg
     */
    private void dispatchMessage(Message msg) {
        int what = msg.what;
        // Network-test ticks run the connection test; address ticks re-open the server address.
        // Any other code is ignored.
        if (what == marketRefreshMsg) {
            LogUtil.d("MainActivity", "MESSAGE_MARKET_REFRESH:");
            // 检测网络
            testNetworkConnection();
        }//刷新服务器地址
        else if (what == timerTickMsg) {
            openServerUrl();
        }
    }

    @Override
    protected void startLockScreen() {
        // Inflates the layout and binds views, unbinding any earlier binding first. It also
        // creates userManager, which initView uses, so this must run before initView.
        setContentView(R.layout.activity_main);
        if (unbinder != null) {
            unbinder.unbind();
        }
        unbinder = ButterKnife.bind(this);
        userManager = new UserCenterDrawer(this);
    }

    public boolean initApp() {
        // Reports noticeShowing, which showGuideOrNotice sets; getMessage gates the advert on it.
        return noticeShowing;
    }

    /**
     * 禁用所有底部Bar按钮点击事件
     */
    public void disableFooterBar() {
        if (groupFootBar != null) {
            // Disables every footer child. enableFooterBar or updateFooterBar re-enables them.
            for (int i = 0; i < groupFootBar.getChildCount(); i++) {
                groupFootBar.getChildAt(i).setEnabled(false);
            }
        }
    }

    /**
     * 恢复所有底部Bar按钮点击事件
     */
    public void enableFooterBar() {
        if (groupFootBar != null) {
            for (int i = 0; i < groupFootBar.getChildCount(); i++) {
                groupFootBar.getChildAt(i).setEnabled(true);
            }
        }
    }

    public MarketMainFragment getMarketFragment() {
        return marketFragment;
    }

    public TradeNewMainFragment getTradeFragment() {
        return tradeFragment;
    }

    public DrawerMenuView getDrawerMenuView() {
        return mDrawerMenuView;
    }

    public MsgReturnTopData getMsgReturnTopData() {
        return msgReturnTopData;
    }

    public int[] getDrawerLockModes() {
        return drawerLockModes;
    }

    /**
     * 底部动画隐藏
     */
    public void hideFooterAnimated() {
        // Acts only when the footer is visible, so repeated calls do not stack animations. The
        // view is set to GONE at once, and a 300 ms slide toward the bottom is attached.
        if (layoutFooter.getVisibility() == View.VISIBLE) {
            layoutFooter.setVisibility(View.GONE);
            AnimationHelper.AnimationBuilder builder = AnimationHelper.asAnimation();
            TranslationConfig params = new TranslationConfig();
            params.duration(300L);
            params.to(Direction.BOTTOM);
            builder.withTranslation(params);
            Animation anim = builder.toDismiss();
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    layoutFooter.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            layoutFooter.setAnimation(anim);
        }
    }

    /**
     * 底部动画出现
     */
    public void showFooterAnimated() {
        // The mirror of hideFooterAnimated. It acts only when the footer is GONE, then slides it
        // in from the bottom over 300 ms.
        if (layoutFooter.getVisibility() == View.GONE) {
            layoutFooter.setVisibility(View.VISIBLE);
            AnimationHelper.AnimationBuilder builder = AnimationHelper.asAnimation();
            TranslationConfig params = new TranslationConfig();
            params.duration(300L);
            params.from(new Direction[]{Direction.BOTTOM});
            builder.withTranslation(params);
            Animation anim = builder.toShow();
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    layoutFooter.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            layoutFooter.setAnimation(anim);
        }
    }

    /**
     * 初始化ViewPager
     */
    public void initViewPager() {
        pagerAdapter = new FragmentListPagerAdapter<>(getSupportFragmentManager());
        // Swiping is disabled and the scroller duration is 0, so pages change only through footer
        // clicks and switch instantly.
        mFragmentViewPager.setScroll(false);
        mFragmentViewPager.setAnimationSwitch(true);
        ViewPagerScroller scroller = new ViewPagerScroller(this);
        scroller.setDuration(0);
        scroller.attachToPager(mFragmentViewPager);

        pagerAdapter.addFragment(marketFragment);
        pagerAdapter.addFragment(tradeFragment);
        pagerAdapter.addFragment(futuresFragment);
        pagerAdapter.addFragment(assetFragment);
        pagerAdapter.addFragment(communityFragment);

        // The offscreen limit equals the page count (5), so every tab's fragment stays alive while
        // others are shown.
        mFragmentViewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        mFragmentViewPager.setAdapter(pagerAdapter);
        mFragmentViewPager.setCurrentItem(REQUEST_MARKET_TAB);
        mFragmentViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each page change is reported to statistics. Selecting community also asks for
                // permissions through initPermission.
                StatisticUtils.mainTabClick(position);
                refreshTabs();
                if (position == REQUEST_COMMUNITY_TAB) {
                    initPermission();
                }
            }
        });
    }

    public boolean isGuideDismissed() {
        return guideDismissed;
    }

    public void setGuideDismissed(boolean dismissed) {
        this.guideDismissed = dismissed;
    }

    public void setNoticeShowing(boolean showing) {
        this.noticeShowing = showing;
    }

    /**
     * 客服角标显示
     *
     * @param cornerService
     * @param cornerWowChat
     */
    public void setCornerServiceVisibility(int cornerService, int cornerWowChat) {
        // The badge shows only when cornerService is 4 and the chat count is positive. For
        // example, (4, 3) shows it, while (4, 0) and (3, 5) hide it.
        if (cornerService == 4 && cornerWowChat > 0) {
            mVCornerService.setVisibility(View.VISIBLE);
        } else {
            mVCornerService.setVisibility(View.GONE);
        }
    }

    /**
     * 登录WowChat并注册消息监听
     *
     * @param ctx
     * @param user
     */
    public void initWowChat(Context ctx, UserInfo user) {
        WowChatSDKManager.getInstance(ctx).setLanguage(ChangeLanguageHelper.getLanguageId());
        WowChatCustomerInfo customerInfo = new WowChatCustomerInfo();
        // A user id is required. It becomes the chat token; missing nickname and mobile become "".
        if (user != null && !TextUtils.isEmpty(user.getUserId())) {
            customerInfo.token = user.getUserId();
            customerInfo.nickname = TextUtils.isEmpty(user.getNickName()) ? "" : user.getNickName();
            customerInfo.mobile = TextUtils.isEmpty(user.getMobileNumber()) ? "" : user.getMobileNumber();
            customerInfo.userAvatarName = user.getHeadUrl();
            // The ROM branches set androidOsType to 1, 0, 2 or 100. The device token is the user
            // id, except in the isHuawei branch, which uses the stored KEY_HUAWEI_PUSH_TOKEN when
            // it is non-empty.
            if (RomUtils.isMiui()) {
                customerInfo.androidOsType = "1";
                customerInfo.deviceToken = user.getUserId();
            } else if (RomUtils.isHuawei()) {
                customerInfo.androidOsType = "0";
                String pushToken = SettingsManager.getInstance().getString("KEY_HUAWEI_PUSH_TOKEN", "");
                if (!TextUtils.isEmpty(pushToken)) {
                    customerInfo.deviceToken = pushToken;
                }
            } else if (RomUtils.isMeizu()) {
                customerInfo.androidOsType = "2";
                customerInfo.deviceToken = user.getUserId();
            } else {
                customerInfo.androidOsType = "100";
                customerInfo.deviceToken = user.getUserId();
            }
            WowChatSDKManager.getInstance(ctx).registerCustomerWithUserInfo(instance, customerInfo, new OnLoginListener() {
                @Override
                public void onResult(boolean success) {
                    // Whatever the login result, the drawer skips its next user-info load, the
                    // result is broadcast as "loginListener", and real name and VIP level are sent
                    // to the chat SDK with a null RMB total.
                    userManager.skipUserInfoLoad = true;
                    Intent intent = new Intent("loginListener");
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("loginListener", success);
                    intent.putExtras(bundle);
                    LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("realName", user.getRealName());
                    map.put("vipLevel", user.getVipLevel());
                    map.put("totalInRmb", null);
                    WowChatSDKManager.getInstance(ctx.getApplicationContext()).updateZUserInfo(ctx, map, null);
                }
            });
            // Tone and vibration default to on when app notifications are enabled and off
            // otherwise. Stored KEY_TONE_FLAG and KEY_SHAKE_FLAG values take precedence.
            if (NotifyUtils.isNotificationEnabled(instance)) {
                WowChatSDKManager.getInstance(getApplicationContext())
                        .setChatNotifyTone(SettingsManager.getInstance().getBoolean("KEY_TONE_FLAG", true));
                WowChatSDKManager.getInstance(getApplicationContext())
                        .setChatNotifyShake(SettingsManager.getInstance().getBoolean("KEY_SHAKE_FLAG", true));
            } else {
                WowChatSDKManager.getInstance(getApplicationContext())
                        .setChatNotifyTone(SettingsManager.getInstance().getBoolean("KEY_TONE_FLAG", false));
                WowChatSDKManager.getInstance(getApplicationContext())
                        .setChatNotifyShake(SettingsManager.getInstance().getBoolean("KEY_SHAKE_FLAG", false));
            }
            // Chat SDK events for new messages, roster changes and group changes are rebroadcast
            // locally under "newMessage", "rosterListener" and "groupListener".
            WowChatSDKManager.getInstance(ctx).onNewMsgLinstener(new OnWowchatNewMsgListener() {
                @Override
                public void newMsgInfo(ChatBean bean) {
                    Intent intent = new Intent("newMessage");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("newMessage", bean);
                    intent.putExtras(bundle);
                    LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
                }
            });
            WowChatSDKManager.getInstance(ctx).onRosterChangeListener(new OnWowChatRosterListener() {
                @Override
                public void changeRosterList(ArrayList<RosterInfoBean> list) {
                    Intent intent = new Intent("rosterListener");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("rosterListener", list);
                    intent.putExtras(bundle);
                    LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
                }
            });
            WowChatSDKManager.getInstance(ctx).onGroupChangeListener(new OnWowChatGroupListListener() {
                @Override
                public void changeGroupList(ArrayList<GroupInfoBean> list) {
                    Intent intent = new Intent("groupListener");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("groupListener", list);
                    intent.putExtras(bundle);
                    LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
                }
            });
        } else {
            LogUtil.d("MainActivity", "UserId == null");
        }
        // Runs even when no user id is present: the theme is reapplied and the referrer is
        // reported.
        applyLivenessTheme();
        UserDataLoader.reportReferrer(ctx, false, false);
    }

    public void applyLivenessTheme() {
        //活体检测及聊天主题设置
        ThemeHelper themeHelper = ThemeHelper.getInstance(this);
        // Copies theme attributes into ThemeColorLayout's static fields, which the chat and
        // liveness screens read. Most lookups fall back to 0, and the chat middle-time colour is
        // always 0.
        ThemeColorLayout.livenessRootColor = themeHelper.getColor(R.attr.custom_attr_theme_color, 0);
        ThemeColorLayout.livenessBottomRootColor = themeHelper.getColor(R.attr.custom_attr_chat_bottom_root_bg_color, 0);
        ThemeColorLayout.livenessMenuItemBgColor = themeHelper.getColor(R.attr.custom_attr_chat_menu_item_bg_color, 0);
        ThemeColorLayout.livenessEtInputBoxBgColor = themeHelper.getColor(R.attr.custom_attr_chat_et_inputbox_bg_color, 0);
        ThemeColorLayout.livenessEtInputBoxTxtColor = themeHelper.getColor(R.attr.custom_attr_keyword_txt_color, 0);
        ThemeColorLayout.livenessChatMiddleTimeColor = 0;
        ThemeColorLayout.livenessChatTopOrderInfoColor = themeHelper.getColor(R.attr.custom_attr_keyword_txt_color, 0);
        ThemeColorLayout.livenessChatTitleColor = themeHelper.getColor(R.attr.custom_attr_keyword_txt_color, 0);
        ThemeColorLayout.livenessChatBackDrawable = themeHelper.getDrawable(R.attr.custom_attr_title_return_drawable);//返回按钮
        ThemeColorLayout.livenessContentLayoutLeftColor = themeHelper.getColor(R.attr.custom_attr_chat_msg_left_bg);
        ThemeColorLayout.livenessContentTxtLeftColor = themeHelper.getColor(R.attr.custom_attr_keyword_txt_color);
        ThemeColorLayout.livenessContentTxtRightColor = themeHelper.getColor(R.attr.custom_attr_keyword_txt_color);
        ThemeColorLayout.livenessUnreadBgLineColor = this.getResources().getColor(R.color.zb_color_red);
        ThemeColorLayout.livenessTextColor999999 = this.getResources().getColor(R.color.zb_color_999999);
        ThemeColorLayout.livenessTradeRedTextColor = this.getResources().getColor(R.color.zb_color_red);
        ThemeColorLayout.livenessTradeGreenTextColor = this.getResources().getColor(R.color.zb_color_green);
        ThemeColorLayout.livenessUnreadBgSolidColor = themeHelper.getColor(R.attr.custom_attr_chat_et_inputbox_bg_color, 0);
        ThemeColorLayout.livenessChatTopLineColor = themeHelper.getColor(R.attr.custom_attr_chat_top_line, 0);
        ThemeColorLayout.livenessItemDividerColor = themeHelper.getColor(R.attr.custom_attr_divider_bg_color, 0);//条目之间分割线颜色
        ThemeColorLayout.livenessItemTitleColor = themeHelper.getColor(R.attr.custom_attr_keyword_txt_color, 0);
        ThemeColorLayout.livenessSecondaryTitleColor = themeHelper.getColor(R.attr.custom_attr_secondary_keyword_txt_color, 0);
        ThemeColorLayout.livenessMoreInfoDrawable = themeHelper.getDrawable(R.attr.custom_attr_title_more_info_drawable);//更多按钮
        ThemeColorLayout.livenessShareDrawable = themeHelper.getDrawable(R.attr.custom_attr_title_share_drawable);//分享按钮
        ThemeColorLayout.livenessGotoNextPageBgColor = themeHelper.getColor(R.attr.custom_attr_chat_goto_btn_bg_color, 0);
        ThemeColorLayout.livenessInfoFrameBgColor = themeHelper.getColor(R.attr.custom_attr_divider_bg_color, 0);
        WowChatSDKManager.getInstance(getApplicationContext()).setmThemeCustom(SettingsManager.getInstance().getThemeMode());
    }

    /**
     * 主题切换后刷新
     */
    @Override
    public void onHide() {
        // Runs after a theme change: the footer, backgrounds and guide views are restyled, then
        // refreshTabs is called.
        LogUtil.d("MainActivity", "notifyByThemeChanged");
        // 刷新底部导航Tab
        applyThemeColors();
        if (mFragmentViewPager != null) {
            refreshTabs();
        }

    }

    /**
     * 指引布局
     */
    public void showGuideOrNotice() {
        // Sets noticeShowing, which unlocks the advert path in getMessage. The first time ever
        // (FIRST_TAB_MARKET_FLAG, default true) the guide popup opens and the flag is cleared;
        // afterwards the advert shows once per activity instance.
        setNoticeShowing(true);
        if (SettingsManager.getInstance().getBoolean("FIRST_TAB_MARKET_FLAG", true)) {
            if (guideMarketPopup != null) {
                guideMarketPopup.showPopupWindow();
                SettingsManager.getInstance().putBoolean("FIRST_TAB_MARKET_FLAG", false);
            }
        } else {
            if (!isGuideDismissed()) {
                getActivity();
                setGuideDismissed(true);
            }
        }
    }

    public boolean isTabVisible(int tabPosition) {
        // A tab counts as visible only when its fragment is resumed and its user-visible hint is
        // set.
        return pagerAdapter.getItem(tabPosition).isResumed() &&
                pagerAdapter.getItem(tabPosition).getUserVisibleHint();
    }

    /**
     * 指引页面底部按钮更新
     *
     * @param position
     */
    public void updateGuideButtons(int position) {
        // Page 0 shows the left button again (page 3 hides it). Pages 1 and 2 use the "select"
        // left label, and page 3 hides the left button and relabels the right one. Positions
        // outside 0 to 3 change nothing.
        switch (position) {
            case 0:
                guideLeftButton.setVisibility(View.VISIBLE);
                guideLeftButton.setText(getResources().getString(R.string.popup_guide_market_confirm_btn_left_text_default));
                guideRightButton.setText(getResources().getString(R.string.popup_guide_market_confirm_btn_right_text));
                break;
            case 1:
                guideLeftButton.setText(getResources().getString(R.string.popup_guide_market_confirm_btn_left_text_select));
                guideRightButton.setText(getResources().getString(R.string.popup_guide_market_confirm_btn_right_text));
                break;
            case 2:
                guideLeftButton.setText(getResources().getString(R.string.popup_guide_market_confirm_btn_left_text_select));
                guideRightButton.setText(getResources().getString(R.string.popup_guide_market_confirm_btn_right_text));
                break;
            case 3:
                guideLeftButton.setVisibility(View.GONE);
                guideRightButton.setText(getResources().getString(R.string.popup_guide_market_confirm_btn_right_text_select));
                break;
        }
    }

    /**
     * 社区标签在"社区"与"回到顶部"之间切换
     *
     * @param isTop 是否已在顶部
     */
    public void updateCommunityTab(boolean isTop) {
        // Acts only while community is the current tab. At the top, the normal label returns and
        // the selected animation is reloaded at its end. Away from the top, the icon becomes the
        // static return-to-top image and communityTabState moves from 0 to 1.
        if (footBarCommunity != null && currentTab == REQUEST_COMMUNITY_TAB) {
            if (isTop) {
                communityTabState = 0;
                mTvFooterBarCommunity.setText(getResources().getString(R.string.main_navigation_community));
                if (footBarCommunity.getDrawable() instanceof StateListDrawable) {
                    if (SettingsManager.getInstance().getThemeMode() == 0) {
                        footBarCommunity.setAnimation("light/community_tab_selected_anim.json");
                    } else {
                        footBarCommunity.setAnimation("night/community_tab_selected_anim.json");
                    }
                    footBarCommunity.setProgress(1f);
                }
            } else {
                if (communityTabState == 0) {
                    communityTabState++;
                }
                mTvFooterBarCommunity.setText(getResources().getString(R.string.main_navigation_community_return_top));
                footBarCommunity.cancelAnimation();
                footBarCommunity.setImageResource(R.drawable.widget_bar_community_return_top_bg);
            }
        }
    }

    /**
     * 初始化指引界面
     */
    private void initGuidePages() {
        // The guide pager also blocks swipes; the buttons change pages with a 500 ms scroll.
        guideViewPager.setScroll(false);
        guideViewPager.setAnimationSwitch(true);

        ViewPagerScroller scroller = new ViewPagerScroller(this);
        scroller.setDuration(500);
        scroller.attachToPager(guideViewPager);
        //页面一：指引
        LayoutInflater inflater = LayoutInflater.from(this);
        View pageView1 = inflater.inflate(R.layout.fragment_guide_content, null);
        guidePage1Layout = (LinearLayout) pageView1.findViewById(R.id.popup_layout);
        guidePage1Title = (TextView) pageView1.findViewById(R.id.tv_title);
        guidePage1Image = (ImageView) pageView1.findViewById(R.id.iv_guide_market_content);
        //页面二：指引
        View pageView2 = inflater.inflate(R.layout.fragment_guide_content, null);
        guidePage2Layout = (LinearLayout) pageView2.findViewById(R.id.popup_layout);
        guidePage2Title = (TextView) pageView2.findViewById(R.id.tv_title);
        guidePage2Image = (ImageView) pageView2.findViewById(R.id.iv_guide_market_content);
        //页面三：指引
        View pageView3 = inflater.inflate(R.layout.fragment_guide_content, null);
        guidePage3Layout = (LinearLayout) pageView3.findViewById(R.id.popup_layout);
        guidePage3Title = (TextView) pageView3.findViewById(R.id.tv_title);
        guidePage3Image = (ImageView) pageView3.findViewById(R.id.iv_guide_market_content);
        //页面四：指引
        View pageView4 = inflater.inflate(R.layout.fragment_guide_content, null);
        guidePage4Layout = (LinearLayout) pageView4.findViewById(R.id.popup_layout);
        guidePage4Title = (TextView) pageView4.findViewById(R.id.tv_title);
        guidePage4Image = (ImageView) pageView4.findViewById(R.id.iv_guide_market_content);

        guidePage1Title.setText(getResources().getString(R.string.popup_guide_market_title_1));
        guidePage2Title.setText(getResources().getString(R.string.popup_guide_market_title_2));
        guidePage3Title.setText(getResources().getString(R.string.popup_guide_market_title_3));
        guidePage4Title.setText(getResources().getString(R.string.popup_guide_market_title_4));
        // Saved language 1 and 4 have their own images; every other language gets the third set.
        // Each set has a light version for theme mode 0 and a night version otherwise.
        if (ChangeLanguageHelper.getSavedLanguage() == 1) {// 简体
            if (SettingsManager.getInstance().getThemeMode() == 0) {
                guidePage1Image.setImageResource(R.mipmap.img_guide_market_content_1_zh_light);
                guidePage2Image.setImageResource(R.mipmap.img_guide_market_content_2_zh_light);
                guidePage3Image.setImageResource(R.mipmap.img_guide_market_content_3_zh_light);
                guidePage4Image.setImageResource(R.mipmap.img_guide_market_content_4_zh_light);
            } else {
                guidePage1Image.setImageResource(R.mipmap.img_guide_market_content_1_zh_night);
                guidePage2Image.setImageResource(R.mipmap.img_guide_market_content_2_zh_night);
                guidePage3Image.setImageResource(R.mipmap.img_guide_market_content_3_zh_night);
                guidePage4Image.setImageResource(R.mipmap.img_guide_market_content_4_zh_night);
            }
        } else if (ChangeLanguageHelper.getSavedLanguage() == 4) {//俄语版
            if (SettingsManager.getInstance().getThemeMode() == 0) {
                guidePage1Image.setImageResource(R.mipmap.img_guide_market_content_1_ru_light);
                guidePage2Image.setImageResource(R.mipmap.img_guide_market_content_2_ru_light);
                guidePage3Image.setImageResource(R.mipmap.img_guide_market_content_3_ru_light);
                guidePage4Image.setImageResource(R.mipmap.img_guide_market_content_4_ru_light);
            } else {
                guidePage1Image.setImageResource(R.mipmap.img_guide_market_content_1_ru_night);
                guidePage2Image.setImageResource(R.mipmap.img_guide_market_content_2_ru_night);
                guidePage3Image.setImageResource(R.mipmap.img_guide_market_content_3_ru_night);
                guidePage4Image.setImageResource(R.mipmap.img_guide_market_content_4_ru_night);
            }
        } else {//英语版
            if (SettingsManager.getInstance().getThemeMode() == 0) {
                guidePage1Image.setImageResource(R.mipmap.img_guide_market_content_1_en_light);
                guidePage2Image.setImageResource(R.mipmap.img_guide_market_content_2_en_light);
                guidePage3Image.setImageResource(R.mipmap.img_guide_market_content_3_en_light);
                guidePage4Image.setImageResource(R.mipmap.img_guide_market_content_4_en_light);
            } else {
                guidePage1Image.setImageResource(R.mipmap.img_guide_market_content_1_en_night);
                guidePage2Image.setImageResource(R.mipmap.img_guide_market_content_2_en_night);
                guidePage3Image.setImageResource(R.mipmap.img_guide_market_content_3_en_night);
                guidePage4Image.setImageResource(R.mipmap.img_guide_market_content_4_en_night);
            }
        }

        // Page order here defines what guidePageIndex 0 to 3 refers to in the button handlers.
        guidePages.add(pageView1);
        guidePages.add(pageView2);
        guidePages.add(pageView3);
        guidePages.add(pageView4);

        guideAdapter = new ViewListPagerAdapter(guidePages);
        guideViewPager.setOffscreenPageLimit(guideAdapter.getCount());
        guideViewPager.setAdapter(guideAdapter);
        guideViewPager.setCurrentItem(0);
        guideViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateGuideButtons(position);
            }
        });
    }

    /**
     * 测试网络链接状态
     */
    private void testNetworkConnection() {
        LogUtil.d("MainActivity", "\u901a\u8fc7\u63a5\u53e3-\u6d4b\u8bd5\u7f51\u7edc-\u5f53\u524d\u63a5\u53e3\u57df\u540d\uff1a" + AppConfig2.getBaseUrl());
        // The platform-set fetch doubles as the connectivity test. The timer is restarted only
        // when the test state flips. For example, a failure switches polling to every 10 s, and
        // the next success refreshes market data and goes back to 60 s.
        MarketApi.fetchPlatformSetsTyped(this, new TypedListener<ListVersionResult>() {
            @Override
            public void onNext(ListVersionResult result) {
                LogUtil.d("MainActivity", "\u6d4b\u8bd5\u7f51\u7edc\u6210\u529f-\u5f53\u524d\u63a5\u53e3\u57df\u540d:" + AppConfig2.getBaseUrl());
                refreshMarketData();
                if (networkTestFailed) {
                    networkTestFailed = false;
                    //重置定时器，将10s值改回60s
                    startNetworkTimer();
                }
            }

            @Override
            public void onError(int result, String msg) {
                LogUtil.e("MainActivity", "\u6d4b\u8bd5\u7f51\u7edc\u5931\u8d25-onError:" + msg + "-state:" + result);
                if (!networkTestFailed) {
                    networkTestFailed = true;
                    //重置定时器，将60s值改为10s
                    startNetworkTimer();
                }
            }
        });
    }

    private void markNoAgentFlag() {
        // A persistent flag written after every login.
        SettingsManager.getInstance().putBoolean("USER_AGENT_IS_NO_AGENT_FLAG", true);
    }

    /**
     * 清空缓存
     * 每次打开app，先清空ticker数据
     */
    private void clearTickerCache() {
        // Cached tickers are cleared on every launch. msgReturnTopData is created here as well, so
        // it exists before the footer listeners read it.
        if (TickerDao.getInstance().findAll() != null && TickerDao.getInstance().findAll().size() > 0) {
            LogUtil.d("MainActivity", "\u6bcf\u6b21\u6253\u5f00app\uff0c\u5148\u6e05\u7a7aticker\u6570\u636e");
            TickerDao.getInstance().clearAll();
        }
        msgReturnTopData = new MsgReturnTopData();

    }

    /**
     * 初始化声音及震动
     */
    private void initNotifySettings() {
        // Rewrites the tone and vibration flags on every launch from the notification permission.
        // The defaults passed in initWowChat therefore only matter before this has run.
        if (NotifyUtils.isNotificationEnabled(instance)) {//判断通知是否打开
            SettingsManager.getInstance().putBoolean("KEY_TONE_FLAG", true);
            SettingsManager.getInstance().putBoolean("KEY_SHAKE_FLAG", true);
        } else {
            SettingsManager.getInstance().putBoolean("KEY_TONE_FLAG", false);
            SettingsManager.getInstance().putBoolean("KEY_SHAKE_FLAG", false);
        }
    }

    /**
     * 开启当前标签页的刷新
     *
     * @param flag 调用来源
     */
    private void startTabTimer(String flag) {

        // Like stopTabTimers, this uses the pager's current item. Only the market and trade pages
        // have timers to start.
        if (mFragmentViewPager != null) {
            LogUtil.d("MainActivity", "tabTimerStart-flag:" + flag + "-current:" + mFragmentViewPager.getCurrentItem());
            int current = mFragmentViewPager.getCurrentItem();
            if (current == REQUEST_MARKET_TAB && marketFragment != null) {
                marketFragment.startRefreshTimers();
            } else if (current == REQUEST_TRADE_TAB && tradeFragment != null) {
                tradeFragment.startTimer();
            }
        } else {
            LogUtil.d("MainActivity", "mFragmentViewPager == null\uff0ctabTimerStart-\u4e0d\u542f\u52a8");
        }
    }

    private void loadAppConfig(final Context context) {
        // Currency data is fetched first, and platform sets only after it succeeds; errors are
        // ignored.
        MarketApi.fetchCurrencyData(context, new TypedCallback<ListVersionResult>() {
            @Override
            public void onNext(ListVersionResult result) {
                MarketApi.fetchPlatformSets(context, null);
            }

            @Override
            public void onError(int result, String msg) {
            }
        });

        // 汇率
        if (ExchangeRateLoader.getInstance() != null) {
            ExchangeRateLoader.getInstance().fetchExchangeRates(this);
        } else {
            List<AuxiliaryCurrencyBean> arrayList = new ArrayList<AuxiliaryCurrencyBean>();
            AuxiliaryCurrencyBean theAuxiliaryCurrencyBean = new AuxiliaryCurrencyBean();
            theAuxiliaryCurrencyBean.setId("66666666");
            theAuxiliaryCurrencyBean.setAlias("USD");
            theAuxiliaryCurrencyBean.setCreateDate("2012-12-12 12:12:12");
            theAuxiliaryCurrencyBean.setCreateTimestamp("111111111");
            theAuxiliaryCurrencyBean.setName("\u7f8e\u5143");
            theAuxiliaryCurrencyBean.setRate("7");
            arrayList.add(theAuxiliaryCurrencyBean);
            runOnUiThread(() -> AuxiliaryCurrencyDao.getInstance().saveAllAsync(arrayList));

        }

        // System config and the full pair list are requested here as well, without callbacks.
        UserDataLoader.loadSysConfig(context, null);

        MarketApi.fetchAllPairs(context, null);
    }

    public void checkAppVersion(boolean showLoading, boolean justOpen) {
        UserDataLoader.checkAppVersion(this, new TypedCallback<AppVersionResult>() {
            @Override
            public void onNext(AppVersionResult result) {
                // The stored remind value has the form "build|remind". The default "0|true" parses
                // to buildDb 0 and remindDb true. A build string that is not numeric throws inside
                // this callback.
                int newBuild = Integer.parseInt(result.getBuild());
                int localVersion = AppVersion.create(MainActivity.this.context).getVersionCode();
                updateUrl = result.getUrl();
                updateDescription = result.getDescription();
                String updateRemindDb = SettingsManager.getInstance().getString("KEY_UPDATE_REMIND", "0|true");
                int buildDb = Integer.parseInt(updateRemindDb.substring(0, updateRemindDb.indexOf("|")));
                boolean remindDb = Boolean.parseBoolean(updateRemindDb.substring(updateRemindDb.indexOf("|") + 1));

                updateRemind = result.getRemind();//0或1,如果远程配置是1-正常逻辑；如果远程配置是0-不提示
                // The dialog shows when the remote build is newer and either force is "1" or
                // remind is "1" with (a newer build than stored, or a stored remind of true). For
                // example, local 100, remote 105, stored "105|false", remind "1" and force "0"
                // show the guide instead.
                if (newBuild > localVersion) {
                    if ("1".equals(result.getForce()) || ((newBuild > buildDb || remindDb) && updateRemind.equals("1"))) {
                        updateRequired = true;
                        showUpdateDialog(result);
                    } else {
                        showGuideOrNotice();
                    }
                } else {
                    showGuideOrNotice();
                }
            }

            @Override
            public void onError(int result, String msg) {
                // A failed check still moves on to the guide or advert.
                LogUtil.e("MainActivity", "error:" + msg);
                showGuideOrNotice();
            }
        }, showLoading, justOpen);
    }

    /**
     * 版本检测弹窗
     *
     * @param result
     */
    private void showUpdateDialog(final AppVersionResult result) {
        // Close and "no longer remind" both dismiss the dialog and go on to the guide. "Update
        // now" opens updateUrl and clears the stored jump info, but leaves the dialog up.
        View.OnClickListener updateListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.zb_iv_update_close:
                        if (updateDialog != null)
                            updateDialog.dismiss();
                        showGuideOrNotice();
                        break;
                    case R.id.zb_tv_alert_now_update:
                        Uri uri = Uri.parse(updateUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        MainActivity.this.startActivity(intent);
                        SettingsManager.getInstance().putString(SchemeJumpUtils.jumpInfoKey, "");
                        break;
                    case R.id.zb_tv_alert_update_no_longer_remind:
                        SettingsManager.getInstance().putString("KEY_UPDATE_REMIND", Integer.parseInt(result.getBuild()) + "|false");
                        if (updateDialog != null)
                            updateDialog.dismiss();
                        showGuideOrNotice();
                        break;
                }
            }
        };
        // Stores "build|true" before showing, so the same build prompts again on later checks
        // until "no longer remind" writes "build|false".
        SettingsManager.getInstance().putString("KEY_UPDATE_REMIND", Integer.parseInt(result.getBuild()) + "|true");
        String strUpdate = getResources().getString(R.string.user_version_title_hint);
        if (updateDialog != null) {
            updateDialog.setCanceledOnTouchOutside(false);
            // An empty force value is passed to the dialog as "0".
            updateDialog.setup(TextUtils.isEmpty(result.getForce()) ? "0" : result.getForce(), updateListener);
            updateDialog.setTitleText(strUpdate + "V" + result.getVersion());
            updateDialog.setMessage(updateDescription);
            updateDialog.show();
        }
    }

    /**
     * register miPush
     *
     * @param userInfo
     */
    public void registerPushAlias(UserInfo userInfo) {
        // The callers in this class pass the userInfo field itself, so the null check covers the
        // field whose user id the three push calls read.
        if (userInfo != null) {
            MiPushClient.setAlias(this, this.userInfo.getUserId(), null);
            PushHelper.subscribeAlias(this, this.userInfo.getUserId());
            MiPushClient.setUserAccount(this, this.userInfo.getUserId(), null);
        }
    }

    public void saveTransSymbol(String symbol, String marketName) {
        // Only the "--" placeholder is replaced with the default symbol and persisted. Any other
        // symbol is only sent through the hub.
        if (symbol.equals(placeholderSymbol)) {
            symbol = defaultTransSymbol;
            SettingsManager.getInstance().putString("TRANS_SYMBOL", symbol);
        }
        MessageHub.sendPairUpdate(symbol, marketName);
    }

    /**
     * 跳转到交易界面
     *
     * @param symbol
     * @param marketType
     */
    public void openTradeBySymbol(String symbol, String marketType, TradeFragment.OrderSide pageType) {

        // Requires visible platform sets and trading pairs to be loaded. Otherwise the currency
        // data is reloaded and this jump is dropped.
        if (PlatformSetDao.getInstance().getVisiblePlatformSets() != null && PlatformSetDao.getInstance().getVisiblePlatformSets().size() > 0
                && TransPairsDao.getInstance().getAllTransPairs() != null && TransPairsDao.getInstance().getAllTransPairs().size() > 0) {
            TradeFragment.TradeType tradeEntrustType = TradeFragment.TradeType.SPOT;
            // An unknown market type stays SPOT, and a null side becomes BUY.
            switch (marketType) {
                case "MARKET_TYPE_LEVER":
                    tradeEntrustType = TradeFragment.TradeType.LEVER;
                    break;
                case "MARKET_TYPE_SPOT":
                    tradeEntrustType = TradeFragment.TradeType.SPOT;
                    break;
                case "MARKET_TYPE_DYNAMIC":
                    tradeEntrustType = TradeFragment.TradeType.DYNAMIC;
                    break;
                default:
                    break;
            }
            if (pageType == null) {
                pageType = TradeFragment.OrderSide.BUY;
            }
            jumpToTrade(symbol, tradeEntrustType, pageType);
        } else {
            LogUtil.d("MainActivity", "PlatformSet\u914d\u7f6e\u672a\u83b7\u53d6\u6210\u529f");
            loadMarketConfig();
        }
    }

    /**
     * 跳转到指定币对的交易页
     *
     * @param pair        symbol
     * @param pageType    -BUY-SELL
     */
    private void jumpToTrade(String pair, TradeFragment.TradeType tradeEntrustType, TradeFragment.OrderSide pageType) {
        // If the trade fragment is not ready, the target is stored in settings through
        // saveTradeCache. If it is ready, the target is applied directly after the tab switch.
        if (tradeFragment != null && !tradeFragment.isFragmentReady()) {
            saveTradeCache(pair, pageType, tradeEntrustType);
            LogUtil.d("MainActivity", "jumpToTrade-\u521d\u59cb\u5316\u7f13\u5b58\u4ea4\u6613\u5bf9-symbol:" + pair + "-tradeEntrustType:" + tradeEntrustType);
        }
        // Only the topmost activity is finished, and only if it is not a MainActivity.
        Activity topActivity = MyApplication.getInstance().getActivities().getLast();
        if (topActivity != null && !MyApplication.isActivityOfClass(topActivity, MainActivity.class)) {
            topActivity.finish();
        }
        if (mFragmentViewPager != null) {
            // disableFooterBar followed by updateFooterBar leaves every other tab enabled and the
            // trade tab disabled and selected. switchingTab keeps the click path's timer restart
            // out of this switch.
            switchingTab = true;
            if (groupFootBar != null) {
                disableFooterBar();
            }
            if (footBarTrans != null) {
                currentTab = REQUEST_TRADE_TAB;
                updateFooterBar();
            }
            mFragmentViewPager.setCurrentItem(REQUEST_TRADE_TAB, false);
            switchingTab = false;
        }
        if (tradeFragment != null && tradeFragment.isFragmentReady()) {
            tradeFragment.applySymbolPageType(pair, pageType, tradeEntrustType);
            LogUtil.d("MainActivity", "jumpToTrade-\u5237\u65b0\u4ea4\u6613\u5bf9-symbol:" + pair + "-tradeEntrustType:" + tradeEntrustType);
        }

    }

    private String saveTradeCache(String symbol, TradeFragment.OrderSide pageType, TradeFragment.TradeType tradeEntrustType) {
        LogUtil.d("MainActivity", "saveMarketCache--symbol:" + symbol + "-pageType:" + pageType + "-tradeEntrustType:" + tradeEntrustType);
        SettingsManager.getInstance().putString("TRANS_SYMBOL", symbol);
        // LEVER and DYNAMIC get their own stored entrust type; anything else is stored as spot.
        switch (tradeEntrustType) {
            case LEVER:
                SettingsManager.getInstance().putString("TRADE_CACHE_ENTRUST_TYPE", "TRADE_CACHE_ENTRUST_TYPE_LEVER");
                break;
            case DYNAMIC:
                SettingsManager.getInstance().putString("TRADE_CACHE_ENTRUST_TYPE", "TRADE_CACHE_ENTRUST_TYPE_DYNAMIC");
                break;
            default:
                SettingsManager.getInstance().putString("TRADE_CACHE_ENTRUST_TYPE", "TRADE_CACHE_ENTRUST_TYPE_SPOT");
                break;
        }

        // TRADE_CACHE_TYPE is "0" for BUY and "1" for every other side.
        SettingsManager.getInstance().putString("TRADE_CACHE_TYPE", pageType == TradeFragment.OrderSide.BUY ? "0" : "1");
        return symbol;
    }

    public boolean isFuturesTab(int position) {
        // Returns true whenever position equals currentTab, whichever tab that is.
        return position == currentTab;
    }

    private void updateFooterBar() {
        if (groupFootBar != null) {
            // The community label reads "return to top" only when community is current and its
            // icon drawable is a StateListDrawable.
            if (currentTab != REQUEST_COMMUNITY_TAB) {
                mTvFooterBarCommunity.setText(getResources().getString(R.string.main_navigation_community));
            } else {
                if (footBarCommunity.getDrawable() instanceof StateListDrawable) {
                    mTvFooterBarCommunity.setText(getResources().getString(R.string.main_navigation_community_return_top));
                }
            }

            for (int i = 0; i < groupFootBar.getChildCount(); i++) {
                // Tabs other than the current one are deselected, enabled and reset to animation
                // frame 0. The current tab plays its selection animation.
                if (i != currentTab) {
                    groupFootBar.getChildAt(i).setSelected(false);
                    groupFootBar.getChildAt(i).setEnabled(true);
                    ((LottieAnimationView) ((RelativeLayout) groupFootBar.getChildAt(i)).getChildAt(0)).cancelAnimation();
                    ((LottieAnimationView) ((RelativeLayout) groupFootBar.getChildAt(i)).getChildAt(0)).setProgress(0f);
                } else {
                    // 最后一个标签（社区）保持可点击，用于回到顶部
                    if (i != groupFootBar.getChildCount() - 1) {
                        groupFootBar.getChildAt(i).setEnabled(false);
                    }
                    groupFootBar.getChildAt(i).setSelected(true);
                    ((LottieAnimationView) ((RelativeLayout) groupFootBar.getChildAt(i)).getChildAt(0)).playAnimation();
                }
            }
        }

    }

    /**
     * 刷新
     */
    private void refreshTabs() {
    }

    /**
     * 加载公告新闻
     */
    private void loadNotices(String timeStamp, String page, boolean loadAll) {
        TypedCallback<NoticeResult> callback = new TypedCallback<NoticeResult>() {
            @Override
            public void onNext(NoticeResult result) {
                try {
                    // With loadAll, the whole list is stored and nothing shows. Otherwise the
                    // first notice is used, falling back to its public notice when the title is
                    // empty.
                    if (result.getNotifyList() != null && result.getNotifyList().size() > 0) {
                        if (loadAll) {
                            notices = result.getNotifyList();
                            return;
                        }
                        Notice notice = result.getNotifyList().get(0);
                        if (TextUtils.isEmpty(notice.getTitle())) {
                            notice = notice.getPublicNotice();
                        }
                        Notice finalNotice = notice;
                        // The banner appears 2000 ms later. noticeToggle flips on each shown
                        // notice, so the first one slides in.
                        MyApplication.getMainHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mRlNotice.setTag(finalNotice);
                                noticeToggle = !noticeToggle;
                                animateNoticeBar(noticeToggle, finalNotice.getTitle(), getResources().getString(R.string.str_the_latest_announcement));
                            }
                        }, 2000);
                        // The shown notice's create time becomes the "time" for the next launch's
                        // query. Any exception here is only logged.
                        SettingsManager.getInstance().putString("KEY_LAST_NOTICE_TIME", String.valueOf(notice.getCreateTime()));
                    }
                } catch (Exception e) {
                    AppUtils.logDebugError(e);
                }
            }

            @Override
            public void onError(int result, String msg) {
            }
        };
        Map<String, String> params = new HashMap<>();
        // Query: type "2001", the given page size, mode "1" and the since-time, plus the user id
        // when AppUtils.isFlagEnabled() holds. Errors are ignored.
        params.put("type", "2001");
        params.put("pageSize", page);
        params.put("modeType", "1");
        params.put("time", timeStamp);
        if (AppUtils.isFlagEnabled()) {
            params.put("userId", UserInfoDao.getInstance().getOnlineUser().getUserId());
        }
        HttpMethods.createSessionInstance().getMapData(new ProgressSubscriber(callback, this, false, false), params);

    }

    private void animateNoticeBar(final boolean show, String title, String titleHint) {
        ValueAnimator animator = null;
        // Shows move the margin from -noticeHeight to the offset and hides do the reverse, over
        // 300 ms linearly. The hint text changes only when a title is given.
        int offset = statusBarHeight + noticeMarginGap;
        if (!TextUtils.isEmpty(title)) {
            mTvNoticeHint.setText(titleHint);
        }
        if (show) {
            animator = ValueAnimator.ofInt(-noticeHeight, offset);
            if (!TextUtils.isEmpty(title)) {
                mTvNoticeInfo.setText(title);
            }
        } else {
            animator = ValueAnimator.ofInt(offset, -noticeHeight);
        }

        animator.setDuration(300);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mRlNotice.getLayoutParams();
                params.topMargin = value.intValue();
                mRlNotice.setLayoutParams(params);
                // While showing, every frame posts hideNoticeRunnable 3000 ms ahead, so hiding
                // starts about 3 s after the slide begins. Hide frames remove the pending posts.
                if (show) {
                    MyApplication.getMainHandler().postDelayed(hideNoticeRunnable, 3000);
                } else {
                    MyApplication.getMainHandler().removeCallbacks(hideNoticeRunnable);
                }
            }
        });
        animator.start();
    }

    /**
     * 懒加载Fragment
     *
     * @param position
     * @param flutter_model
     */
    private synchronized void initFlutterFragment(int position, String flutter_model) {
        LogUtil.d("MainActivity", "initFlutterFragmentModule-position:" + position + "-route:" + flutter_model);
        // Synchronized. The placeholder at this position is replaced by a Flutter fragment for the
        // given route, and the adapter is told to rebuild.
        pagerAdapter.replaceFragment(position, ZFlutterFragment.newInstance(flutter_model, "", this));
        pagerAdapter.notifyDataSetChanged();
    }
}
