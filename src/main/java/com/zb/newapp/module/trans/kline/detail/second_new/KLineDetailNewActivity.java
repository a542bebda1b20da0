/*
 * Shows a detail screen for one trading pair: a header with last price, fiat reference price, rise
 * rate and 24h volume/high/low, four swappable child pages (K-line, funds, global, introduction),
 * spot/lever/dynamic/OTC radio tabs, a right popup menu and a slide-down notice bar. Pair state
 * lives in shared fields (symbol, transPairLeft/Right, pairTitle, platformSet, decimals) and
 * changes through switchSymbol, which pauses page timers, drops the old ticker channel, reloads
 * header and menu, and pushes the new symbol to every child page. Prices arrive by WebSocket
 * messages or by a 3-second Timer whose ticks fall back to HTTP while the socket is down. Both
 * paths end in the same update methods, which also rebuild the share data. onResume subscribes and
 * starts the timer, and onPause unsubscribes, stops it and pauses the socket.
 */
package com.zb.newapp.module.trans.kline.detail.second_new;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.google.gson.Gson;
import com.zb.newapp.R;
import com.zb.newapp.app.MyApplication;
import com.zb.newapp.base.activity.BaseActivity;
import com.zb.newapp.plugin.wowchat.CurrencyHotChatLookup;
import com.zb.newapp.constant.CurrencyType;
import com.zb.newapp.dao.AuxiliaryCurrencyDao;
import com.zb.newapp.dao.PlatformSetDao;
import com.zb.newapp.dao.TickerDao;
import com.zb.newapp.dao.TransPairsDao;
import com.zb.newapp.dao.UserInfoDao;
import com.zb.newapp.entity.AuxiliaryCurrencyBean;
import com.zb.newapp.entity.BTC123MarketData;
import com.zb.newapp.entity.CurrencyData;
import com.zb.newapp.entity.MarketDataListResult;
import com.zb.newapp.entity.Notice;
import com.zb.newapp.entity.NoticeResult;
import com.zb.newapp.entity.PlatformSet;
import com.zb.newapp.entity.ResMsg;
import com.zb.newapp.entity.ShareTradeBean;
import com.zb.newapp.entity.TickerData;
import com.zb.newapp.entity.TransPairs;
import com.zb.newapp.module.market.adapter.FragmentTabAdapter;
import com.zb.newapp.module.market.viewpager.ViewPagerScroller;
import com.zb.newapp.module.trade.TradeFragment;
import com.zb.newapp.module.trans.capital.TransDataFragment;
import com.zb.newapp.module.trans.depth.view.scroll.MyHorizontalScrollView;
import com.zb.newapp.module.trans.global.GlobalTabMainFragment;
import com.zb.newapp.module.trans.introduction.TransIntroductionFragment;
import com.zb.newapp.module.trans.kline.view.MyTransViewPager;
import com.zb.newapp.net.HttpMethods;
import com.zb.newapp.net.MarketApi;
import com.zb.newapp.net.UserDataLoader;
import com.zb.newapp.network.CancelCallback;
import com.zb.newapp.network.ProgressSubscriber;
import com.zb.newapp.network.ResMsgNextCallback;
import com.zb.newapp.network.ResMsgProgressSubscriber;
import com.zb.newapp.network.TypedCallback;
import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.ChangeLanguageHelper;
import com.zb.newapp.util.DecimalUtils;
import com.zb.newapp.util.DensityUtil;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.MessageHub;
import com.zb.newapp.util.NavigationHelper;
import com.zb.newapp.util.NumberFormatter;
import com.zb.newapp.util.NumberUtil;
import com.zb.newapp.util.NumberUtil2;
import com.zb.newapp.util.ScreenUtil;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.util.StatusBarUtils;
import com.zb.newapp.util.UserAssetsUtils;
import com.zb.newapp.util.flutter.StatisticUtils;
import com.zb.newapp.view.indicator.ColorTransitionPagerTitleView;
import com.zb.newapp.view.layout.MyConstraintLayout;
import com.zb.newapp.view.layout.SwipeCallback;
import com.zb.newapp.view.popupview.RightMenuPopupView;
import com.zb.newapp.ws.WebSocketManager;
import com.zb.newapp.ws.WsConnectionState;
import com.zb.newapp.ws.entity.TickerBean;
import com.garmevex.wowchat.sdkinfo.WowChatSDKManager;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import jp.wasabeef.glide.transformations.BlurTransformation;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity keeps all pair, tab and ticker state in instance fields that every method reads
 * directly. So the order of assignments matters: most refresh methods expect transPairLeft,
 * transPairRight, pairTitle and platformSet to already describe the pair being shown. Text is
 * built by concatenation in many setText calls, which the lint suppression covers.
 */
@SuppressLint("SetTextI18n")
public class KLineDetailNewActivity extends BaseActivity {
    //region 静态内部类 MessageHandler
    public static class MessageHandler extends Handler {
        /**
         * Holding the activity weakly means a queued timer message does not keep a finished
         * activity reachable. handleMessage simply drops messages once the activity has been
         * collected.
         */
        private WeakReference<Activity> activityRef;

        /**
         * Built in the activity's field initializer, so the Handler's no-argument super
         * constructor ties it to the looper of the thread that creates the activity.
         */
        MessageHandler(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // A null reference or a collected activity ends handling here, so late Timer messages
            // after destruction do nothing.
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            // The cast holds because the only instance is created with the activity itself. Every
            // message is handed to handleTick, which filters by what.
            KLineDetailNewActivity outer = (KLineDetailNewActivity) activityRef.get();
            outer.handleTick(msg);
        }
    }
    //endregion

    //region 主界面布局与基础控件
    @BindView(R.id.layout_header_view)
    LinearLayout
            layoutHeaderView;
    @BindView(R.id.iv_left)
    ImageView
            ivLeft;      // 返回按钮
    @BindView(R.id.iv_right)
    ImageView
            ivRight;    // 右侧菜单
    @BindView(R.id.iv_top_icon_bg)
    ImageView
            ivTopIconBg; // 顶部图标背景
    // 交易对选择
    @BindView(R.id.ll_trans_pair_select)
    LinearLayout
            llTransPairSelect;
    /**
     * Shows pairTitle, for example "BTC/USDT" after loadIntentData, or the platform set's own
     * casing after a pair switch.
     */
    @BindView(R.id.tv_select_pair)
    TextView
            tvSelectPair;
    @BindView(R.id.view_line)
    View
            viewLine;
    // 公告通知条
    @BindView(R.id.rl_notice)
    MyConstraintLayout
            mRlNotice;
    /**
     * Holds the notice category label. animateNotice sets it only when it is given non-empty
     * content.
     */
    @BindView(R.id.tv_notice_hint)
    TextView
            mTvNoticeHint;
    /**
     * Holds the notice title. It is set only while sliding in with non-empty content, so a
     * slide-out leaves the old text in place.
     */
    @BindView(R.id.tv_notice_info)
    TextView
            mTvNoticeInfo;
    @BindView(R.id.ll_current)
    LinearLayout
            llCurrent;
    // 当前价格
    @BindView(R.id.tv_current_price)
    TextView
            tvCurrentPrice;
    /**
     * Shows the fiat reference price with a " CNY" or " USD" suffix, computed in
     * updateAssistPrice.
     */
    @BindView(R.id.tv_assist_price)
    TextView
            tvAssistPrice;
    @BindView(R.id.tv_assist_price_title)
    TextView
            tvAssistPriceTitle;
    /**
     * Holds the formatted rise rate. updateRiseRate colours it by whether the text contains a
     * minus sign.
     */
    @BindView(R.id.tv_riseRate)
    TextView
            tvRiseRate;
    //顶部分割线
    @BindView(R.id.view_center_top_line)
    View
            viewCenterTopLine;
    @BindView(R.id.ll_header)
    LinearLayout
            llHeader;
    @BindView(R.id.tv_24h_volume_title)
    TextView
            tv24hVolumeTitle;
    @BindView(R.id.tv_24h_volume)
    TextView
            tv24hVolume;
    @BindView(R.id.tv_24h_max_title)
    TextView
            tv24hMaxTitle;
    @BindView(R.id.tv_24h_max)
    TextView
            tv24hMax;
    @BindView(R.id.tv_24h_min_title)
    TextView
            tv24hMinTitle;
    @BindView(R.id.tv_24h_min)
    TextView
            tv24hMin;
    @BindView(R.id.tv_entrust_corner)
    TextView
            tvEntrustCorner;
    /**
     * Opens the entrust records page for the current pair when isFlagEnabled is true, and the
     * login screen otherwise.
     */
    @BindView(R.id.tv_entrust_menu)
    TextView
            tvEntrustMenu;
    @BindView(R.id.ll_bottom_button_view)
    LinearLayout
            llBottomButtonView;
    //顶部多tab
    @BindView(R.id.radioGroup_title)
    RadioGroup
            radioGroupTitle;
    @BindView(R.id.rb_left)
    RadioButton
            rbLeft;
    @BindView(R.id.rb_center_left)
    RadioButton
            rbCenterLeft;
    /**
     * Shown only when a dynamic market area exists. Its label comes from the platform set DAO
     * through updateDynamicTabName, not from string resources.
     */
    @BindView(R.id.rb_center_right_dynamic)
    RadioButton
            rbCenterRightDynamic;
    /**
     * Picking OTC does not change the tab index. The listener restores the previous radio and then
     * opens the OTC page.
     */
    @BindView(R.id.rb_right)
    RadioButton
            rbRight;
    //热聊
    @BindView(R.id.rl_hot_chat)
    RelativeLayout
            rlHotChat;
    //热聊角标
    @BindView(R.id.tv_hot_chat_corner)
    TextView
            tvHotChatCorner;

    @BindView(R.id.btn_buy)
    TextView
            btnBuy;      // 买入按钮
    @BindView(R.id.btn_sell)
    TextView
            btnSell;     // 卖出按钮
    /**
     * Swiping is turned off in setupPagerAdapter, so the page changes only through setCurrentItem
     * calls from the indicator's title clicks.
     */
    @BindView(R.id.mTopViewPager)
    MyTransViewPager
            mTopViewPager;
    @BindView(R.id.titleIndicatorView)
    MagicIndicator
            titleIndicatorView;
    @BindView(R.id.hs_title_scroll)
    MyHorizontalScrollView
            hsTitleScroll;
    /**
     * Its measured width, taken once after the first layout, is the basis for the popup menu
     * width.
     */
    @BindView(R.id.main_layout)
    RelativeLayout
            mainLayout; // 主布局 约束、测量使用
    //endregion

    private KLineDetailNewActivity activity;
    /**
     * Stays 0 until the first global layout of mainLayout. layoutPopupItem derives the popup width
     * from it as half the width minus 12dp.
     */
    private int mainWidth;                                  // 主布局测量宽度

    //region 右侧菜单相关（弹出菜单控件）
    private RightMenuPopupView rightMenuPopup;
    private LinearLayout popupLayout;
    private LinearLayout gridTradeLayout;
    private LinearLayout rechargeLeftLayout;
    private LinearLayout rechargeRightLayout;
    private LinearLayout transferLeftLayout;
    private LinearLayout transferRightLayout;
    private LinearLayout priceRemindLayout;
    private LinearLayout optionalLayout;
    private LinearLayout shareLayout;
    private ImageView ivPriceRemind;
    private ImageView ivOptional;
    private ImageView ivShare;
    private TextView tvGridTrade;
    private TextView tvPriceRemind;
    private TextView tvOptional;
    private TextView tvShare;
    /**
     * Replaced on every ticker update by buildShareFromWs or buildShareFromData. It is null until
     * the first ticker arrives, and the share item shows a toast in that case.
     */
    private ShareTradeBean shareTradeBean;
    //endregion

    //region ViewPager 与子 Fragment
    private FragmentTabAdapter<Fragment> pagerAdapter;      // 对应mTopViewPager的适配器
    /**
     * The resumed flag on this page is cleared by pauseFragmentTimers and set by
     * startFragmentTimers when page 0 is current.
     */
    private KlineModuleView klineFragment;                   // K线模块
    private GlobalTabMainFragment globalFragment;           // 全球Tab
    private TransDataFragment dataFragment;                 // 资金Tab
    private TransIntroductionFragment introFragment;        // 简介Tab
    //endregion

    //region 热聊
    private String hotChatGroupId;
    //endregion

    //region 数据占位与交易对展示
    protected String EMPTY_VALUE = "--";
    /**
     * Stays "--" until a pair is known. It has the form "zb" plus the lowercased base and quote,
     * for example "zbbtcusdt".
     */
    protected String symbol = EMPTY_VALUE;
    /**
     * Starts as "--/--". It becomes "BASE/QUOTE" in loadIntentData or refreshAfterPairChange.
     */
    protected String pairTitle = EMPTY_VALUE + "/" + EMPTY_VALUE;
    protected String transPairLeft = EMPTY_VALUE;
    protected String transPairRight = EMPTY_VALUE;
    /**
     * The last price after formatting to exchangeDecimals places. It is copied into lastPriceRaw
     * after each display.
     */
    private String lastPrice = EMPTY_VALUE;
    /**
     * The previously shown price, which the next price is compared with to choose its colour. "--"
     * means there is no previous price, and the first price then gets the rise colour.
     */
    private String lastPriceRaw = lastPrice;
    /**
     * The fiat price text last shown in tvAssistPrice. The share builders read it, so it must be
     * updated before they run.
     */
    private String lastLegalPrice = EMPTY_VALUE;
    /**
     * Price decimal places from TransPairs. It stays 8 until refreshPrecision finds non-empty
     * precision values for the pair.
     */
    private int exchangeDecimals = 8;
    private int amountDecimals = 8;
    //endregion

    //region 选项卡与刷新控制
    private TradeFragment.TradeType entrustType = TradeFragment.TradeType.SPOT; // 现货/杠杆/动态
    /**
     * Passed with buy/sell jumps. updateTradeType keeps it in step with entrustType:
     * "MARKET_TYPE_SPOT", "MARKET_TYPE_LEVER" or "MARKET_TYPE_DYNAMIC".
     */
    private String marketType = "MARKET_TYPE_SPOT";
    public boolean isFirstLoad = true; // 首次加载数据
    /**
     * Set true in onResume and false in onPause. It gates ticker message handling, timer ticks and
     * resubscription after a pair switch.
     */
    public boolean isUiVisible = true; // 界面是否可见
    /**
     * True until the end of initView. Until then, theme update messages in getMessage do not call
     * updateColor.
     */
    private boolean isFirstColorLoad = true;        // 首次主题初始化标记
    /**
     * Guards the global layout listener so mainWidth is measured and the popup laid out only on
     * the first pass.
     */
    private boolean isFirstLayout = true;          // 首次布局完成标记

    /**
     * Updated by onPageSelected. When the pager goes idle, and after a pair switch, only this
     * page's timers are restarted.
     */
    public int indicatorPagePosition = 0;  // 当前 ViewPager 选中页（0~3）
    /**
     * Holds 0 for spot, 1 for lever and 2 for dynamic. OTC never sets it.
     */
    private int tabIndex = 0;              // 当前顶部tab索引 0:现货 1:杠杆 2:动态

    /**
     * Set by refreshHotChat when a chat group id exists for the base currency. The hot chat click
     * enters chat only when it is true.
     */
    private boolean hasHotChat = false;
    /**
     * Empty until a requestHotChatId asset load calls back. It then holds the user's formatted
     * asset total for the base currency.
     */
    private String hotChatId = "";

    /**
     * Flipped before each latest-notice animation in requestNotice. Successive latest-notice
     * results therefore alternate between showing and hiding the bar.
     */
    private boolean isNoticeShown = false;    //公告条的显示状态
    //endregion

    MessageHandler handler = new MessageHandler(this);
    //region Timer 定时刷新
    private Timer tickerTimer;
    /**
     * Incremented on each schedule and decremented on each cancel. startTickerTimer refuses to
     * schedule once it exceeds 100. Example: start gives 1, stop gives 0, and a restart gives 1
     * again.
     */
    private int timerCount = 0;
    /**
     * The message code each timer task sends. handleTick acts only on messages carrying this code.
     */
    private int marketRefreshWhat = 666;
    //endregion

    //region 网络与订阅
    protected PlatformSet platformSet;
    /**
     * The HTTP market request in flight. requestMarketData cancels it before starting the next
     * one.
     */
    private ProgressSubscriber marketRequest;      // HTTP行情请求
    /**
     * Handles market HTTP results: it converts and saves tickers, and forwards one ticker while
     * the socket is down.
     */
    private TypedCallback marketCallback;          // HTTP行情回调
    /**
     * Equals getSymbolKey's result for an unset pair ("--" + "--"). startTickerSubscription uses
     * it to skip subscribing in that case.
     */
    protected String emptyPriceText = "----";

    /**
     * Set only by the first notice request. The notice-currency handler in getMessage scans it for
     * notices related to the current base currency.
     */
    private List<Notice> noticeList;
    //endregion

    //region 指示器
    private CommonNavigator commonNavigator;
    /**
     * Four titles in page order 0 to 3. Their count drives the navigator adapter's getCount.
     */
    private List<String> tabTitles;
    //endregion

    //region 通知栏相关
    private int statusBarHeight;    //状态栏的高度
    /**
     * The bar is 70dp high. While hidden it sits at a top margin of minus this height, which
     * places it fully above the screen.
     */
    private int noticeHeight;
    //endregion

    /**
     * 从意图中解析交易对与下单类型。
     * 说明：根据传入的类型更新 UI 和当前交易对信息。
     */
    private void loadIntentData() {
        // Absent extras give null here. The null checks below then leave symbol and pairTitle at
        // their "--" defaults.
        entrustType = (TradeFragment.TradeType) getIntent().getSerializableExtra("KLINE_ENTRUST_TYPE");
        transPairLeft = getIntent().getStringExtra("KLINE_TRANS_PAIR_LEFT");
        transPairRight = getIntent().getStringExtra("KLINE_TRANS_PAIR_RIGHT");

        // The pair is built only when both sides are present and not "--". Example: "btc" and
        // "usdt" give symbol "zbbtcusdt" and title "BTC/USDT".
        if (transPairLeft != null && transPairRight != null) {
            if (!transPairLeft.equals(EMPTY_VALUE) && !transPairRight.equals(EMPTY_VALUE)) {
                symbol = "zb" + transPairLeft.toLowerCase() + transPairRight.toLowerCase();
                pairTitle = transPairLeft.toUpperCase() + "/" + transPairRight.toUpperCase();
            }
            // Runs whenever both extras are non-null, so a "--" pair still looks up a platform set
            // using the placeholder symbol.
            platformSet = PlatformSetDao.getInstance().getVisiblePlatformSetBySymbol(symbol);
        }

        // Must come before refreshAll. It sets tabIndex from the intent's entrustType, and
        // updateTradeType inside refreshAll derives marketType from tabIndex.
        refreshRadioSelection();
        refreshAll();
    }

    /**
     * 获取当前选中的tab下标。
     */
    private int getTabIndex() {
        return tabIndex;
    }

    /**
     * 刷新买入/卖出按钮与菜单按钮样式。
     * 说明：根据涨跌颜色设置，设置按钮背景与文字颜色。
     */
    private void refreshBuySellButtons() {
        // Any of these views may be unbound (null) when this runs, in which case styling is
        // skipped entirely.
        if (tvEntrustMenu == null || btnBuy == null || btnSell == null) {
            return;
        }

        // Buy is always the selected button and sell never is. The backgrounds set below are the
        // only per-style difference.
        btnBuy.setSelected(true);
        btnSell.setSelected(false);

        // Colour style 1 is red-for-rise: buy gets the red background, and sell gets green with
        // green text. Any other value swaps both colours.
        if (SettingsManager.getInstance().getColorStyle() == 1) {
            // 红涨绿跌，买入是红色
            tvEntrustMenu.setBackground(activity.getResources().getDrawable(R.drawable.tv_entrust_oval_bg_red));
            btnBuy.setBackground(activity.getResources().getDrawable(R.drawable.btn_red_kline));
            btnSell.setBackground(activity.getResources().getDrawable(R.drawable.btn_green_kline));
            btnSell.setTextColor(activity.getResources().getColor(R.color.zb_color_green));
        } else {
            // 绿涨红跌，买入是绿色
            tvEntrustMenu.setBackground(activity.getResources().getDrawable(R.drawable.tv_entrust_oval_bg_green));
            btnBuy.setBackground(activity.getResources().getDrawable(R.drawable.btn_green_kline));
            btnSell.setBackground(activity.getResources().getDrawable(R.drawable.btn_red_kline));
            btnSell.setTextColor(activity.getResources().getColor(R.color.zb_color_red));
        }
    }

    /**
     * 绑定底部买入/卖出按钮与委托菜单的点击事件。
     * 说明：根据当前标签类型跳转到交易页面并携带买卖方向或订单记录类型。
     */
    private void bindTradeButtons() {
        // Both trade buttons close this screen and post the pair, marketType and a side flag ("0"
        // for buy, "1" for sell) through MessageHub.
        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read before finish(), because finish() resets KLINE_JUMP_TYPE_TRADE
                // to false. A read taken after finish() would always pick the jump path.
                if (!SettingsManager.getInstance().getBoolean("KLINE_JUMP_TYPE_TRADE", false)) {
                    finish();
                    MessageHub.notifyJumpToTrade(symbol, marketType, "0");//买入
                } else {
                    finish();
                    MessageHub.notifyReturnToTrade(symbol, marketType, "0");
                    SettingsManager.getInstance().putBoolean("KLINE_JUMP_TYPE_TRADE", false);
                }
            }
        });
        btnSell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SettingsManager.getInstance().getBoolean("KLINE_JUMP_TYPE_TRADE", false)) {
                    finish();
                    MessageHub.notifyJumpToTrade(symbol, marketType, "1");//卖出
                } else {
                    finish();
                    MessageHub.notifyReturnToTrade(symbol, marketType, "1");
                    SettingsManager.getInstance().putBoolean("KLINE_JUMP_TYPE_TRADE", false);
                }
            }
        });
        // The entrust records page receives base and quote uppercased, isAllRecords false, and the
        // numeric trade type from getTradeType.
        tvEntrustMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isFlagEnabled()) {
                    // The object is created before any put, so a JSONException still leaves a
                    // non-null object to serialize below.
                    JSONObject transPairJson = null;
                    try {
                        transPairJson = new JSONObject();
                        transPairJson.put("currencyType", transPairLeft.toUpperCase());
                        transPairJson.put("exchangeType", transPairRight.toUpperCase());
                        transPairJson.put("isAllRecords", false);
                        // getTradeType returns 0, 1 or 2 from the cross-margin flags of the
                        // current pair and the lever tab.
                        transPairJson.put("tradeType", getTradeType());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    NavigationHelper.startFlutterActivityPage(activity, "Trade/Entrust", transPairJson.toString());
                } else {
                    NavigationHelper.startLoginActivity(activity);
                }
            }
        });
    }

    /**
     * 应用当前主题颜色到顶栏/底部UI组件。
     * 说明：根据当前主题（浅色/深色）更新图标、背景与文字颜色。
     */
    private void applyThemeColors() {
        // Returns without changing anything if any one of these views or the activity is missing.
        // The theme is applied all at once or not at all.
        if (activity == null || ivLeft == null || ivRight == null || mainLayout == null || tv24hVolume == null ||
                tv24hMax == null || tv24hMin == null || tvAssistPrice == null || tvAssistPriceTitle == null ||
                viewCenterTopLine == null || viewLine == null) {
            return;
        }

        // Theme value 1 selects the light resources. Every other value selects the night
        // resources.
        if (SettingsManager.getInstance().getKlineNewTheme() == 1) {
            // 浅色主题
            ivLeft.setImageResource(R.mipmap.icon_back_light);
            ivRight.setImageResource(R.mipmap.icon_right_more_light);
            mainLayout.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_theme_color_light));
            tv24hVolume.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
            tv24hMax.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
            tv24hMin.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
            tvAssistPrice.setTextColor(activity.getResources().getColor(R.color.custom_attr_secondary_keyword_txt_color_light));
            tvAssistPriceTitle.setTextColor(activity.getResources().getColor(R.color.custom_attr_secondary_keyword_txt_color_light));
            viewCenterTopLine.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_divider_bg_color_light));
            viewLine.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_divider_bg_color_light));
        } else {
            // 深色主题
            ivLeft.setImageResource(R.mipmap.icon_back_night);
            ivRight.setImageResource(R.mipmap.icon_right_more_night);
            mainLayout.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_theme_color_night));
            tv24hVolume.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
            tv24hMax.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
            tv24hMin.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
            tvAssistPrice.setTextColor(activity.getResources().getColor(R.color.custom_attr_secondary_keyword_txt_color_night));
            tvAssistPriceTitle.setTextColor(activity.getResources().getColor(R.color.custom_attr_secondary_keyword_txt_color_night));
            viewCenterTopLine.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_divider_bg_color_night));
            viewLine.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_divider_bg_color_night));
        }
    }

    /**
     * 绑定热聊入口点击事件，仅在登录后进入热聊。
     */
    private void bindHotChatClick() {
        // Entry into chat needs isFlagEnabled and a group id found by refreshHotChat. Otherwise
        // the login screen opens, or nothing happens.
        rlHotChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isFlagEnabled()) {
                    if (hasHotChat) {
                        // This starts an asynchronous asset load. The enter call below passes
                        // whatever hotChatId currently holds.
                        requestHotChatId();
                        WowChatSDKManager.getInstance(activity.getApplicationContext()).enterHotChatByGroupId(activity, hotChatGroupId, hotChatId);
                    }
                } else {
                    NavigationHelper.startLoginActivity(activity);
                }
            }
        });
    }

    /**
     * 初始化 Tab 文案，并绑定热聊入口点击事件。
     */
    private void initTabTitles() {
        // The order here must match the fragment order in setupPagerAdapter, because a title's
        // index is used directly as the pager item index.
        tabTitles = new ArrayList<>();
        tabTitles.add(activity.getResources().getString(R.string.trans_indicator_0));
        tabTitles.add(activity.getResources().getString(R.string.trans_indicator_3));
        tabTitles.add(activity.getResources().getString(R.string.trans_indicator_4));
        tabTitles.add(activity.getResources().getString(R.string.trans_indicator_5));
        // The hot chat click binding is done here, so it is installed as part of
        // initMagicIndicator during initView.
        bindHotChatClick();
    }

    /**
     * 初始化顶部 MagicIndicator 导航条。
     * 说明：根据屏幕尺寸动态计算内边距，设置指示器样式和点击事件。
     */
    private void initMagicIndicator() {
        // Titles must exist before the adapter is set, since getCount and getTitleView read
        // tabTitles.
        initTabTitles();
        commonNavigator = new CommonNavigator(activity);

        // 根据屏幕尺寸动态调整内边距
        float padding;
        // Padding is picked from the first width and height bracket that fits. Example on a
        // full-screen device: 1080 by 2340 fails the three first checks (2340 exceeds 2000), so it
        // matches "<= 1080 and <= 2400" and gets 3.0dp.
        float screenWidth = DensityUtil.getScreenWidth(activity);
        float screenHeight = DensityUtil.getScreenHeight(activity);
        // Full-screen and other devices use slightly different brackets; for instance, the 5.5dp
        // bracket reaches height 2000 here but 2100 below.
        if (DensityUtil.isFullScreenDevice(context)) {
            if (screenWidth <= 600 && screenHeight <= 1000) {
                padding = DensityUtil.dip2px(activity, 2.5f);
            } else if (screenWidth <= 800 && screenHeight <= 1400) {
                padding = DensityUtil.dip2px(activity, 5.5f);
            } else if (screenWidth <= 1080 && screenHeight <= 2000) {
                padding = DensityUtil.dip2px(activity, 5.5f);
            } else if (screenWidth <= 1080 && screenHeight <= 2400) {
                padding = DensityUtil.dip2px(activity, 3.0f);
            } else if (screenWidth <= 1500 && screenHeight <= 2600) {
                padding = DensityUtil.dip2px(activity, 6.0f);
            } else {
                padding = DensityUtil.dip2px(activity, 3.0f);
            }
        } else {
            if (screenWidth <= 600 && screenHeight <= 1000) {
                padding = DensityUtil.dip2px(activity, 2.5f);
            } else if (screenWidth <= 800 && screenHeight <= 1400) {
                padding = DensityUtil.dip2px(activity, 5.5f);
            } else if (screenWidth <= 1080 && screenHeight <= 2100) {
                padding = DensityUtil.dip2px(activity, 5.5f);
            } else if (screenWidth <= 1080 && screenHeight <= 2400) {
                padding = DensityUtil.dip2px(activity, 3.0f);
            } else if (screenWidth <= 1200 && screenHeight <= 2200) {
                padding = DensityUtil.dip2px(activity, 4.0f);
            } else if (screenWidth <= 1600 && screenHeight <= 3200) {
                padding = DensityUtil.dip2px(activity, 6.0f);
            } else {
                padding = DensityUtil.dip2px(activity, 3.0f);
            }
        }
        // The left inset is one and a half times the chosen padding. Example: 3.0dp gives 4.5dp,
        // converted to pixels by dip2px.
        commonNavigator.setLeftPadding((int) (padding * 1.5f));

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // One title view is created per tab. It is bold, 14dip, grey when normal and red
                // when selected.
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.applyTransDensityPadding(activity);
                colorTransitionPagerTitleView.setText(tabTitles.get(index));
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                // 设置加粗
                colorTransitionPagerTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                //正常时的颜色
                colorTransitionPagerTitleView.setNormalColor(context.getResources().getColor(R.color.zb_color_999999));
                //选中时的颜色
                colorTransitionPagerTitleView.setSelectedColor(context.getResources().getColor(R.color.zb_color_red));
                // A click logs a statistic and moves the pager. Timer switching then follows from
                // the page listener once scrolling settles.
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticUtils.tradeTabClick(index, "tab");
                        if (mTopViewPager != null) {
                            //点击指示器切换vp条目
                            mTopViewPager.setCurrentItem(index);
                        }
                    }
                });
                return colorTransitionPagerTitleView;
            }

            /**
             * 指示曲线
             */
            @Override
            public IPagerIndicator getIndicator(Context context) {
                // A fixed-width red line, 12dp wide and 4dp high, marks the selected title.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(context.getResources().getColor(R.color.zb_color_red));
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(DensityUtil.dip2px(context, 12));
                indicator.setLineHeight(DensityUtil.dip2px(context, 4));
                indicator.setRoundRadius(5);
                return indicator;
            }
        });
        // ViewPagerHelper.bind forwards the pager's scroll and selection events to the indicator,
        // so titles and the line follow setCurrentItem.
        if (titleIndicatorView != null) {
            titleIndicatorView.setNavigator(commonNavigator);
            ViewPagerHelper.bind(titleIndicatorView, mTopViewPager);
        }
    }

    /**
     * 初始化顶部公告通知栏
     */
    private void initNoticeBar() {
        // 通知条高度
        noticeHeight = AppUtils.dp2px(this, 70);
        AppUtils.dp2px(this, 12);

        // A negative scroll amount, meaning an upward swipe on the bar, slides it out.
        mRlNotice.setCallBack(new SwipeCallback() {
            @Override
            public void scrollBy(int pixel) {
                if (pixel < 0) {
                    animateNotice(false, null,null);
                }
            }
        });

        //获取当前界面状态栏的高度
        statusBarHeight = ScreenUtil.getStatusBarHeight(this);

        // The shown Notice is read back from the view's tag, wrapped as {"item": notice} JSON and
        // passed to the notice detail page. The bar is then hidden.
        mRlNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Notice notice = (Notice) v.getTag();
                Map<String, Object> map = new HashMap<>();
                map.put("item", notice);
                String param = new Gson().toJson(map);
                //跳转至公告详情
                NavigationHelper.startFlutterActivityPage(activity, "Community/NoticeDetail", param);
                animateNotice(false, null,null);
            }
        });

        // Starts the bar parked above the screen so the first show can slide it in from minus
        // noticeHeight.
        if (mRlNotice != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mRlNotice.getLayoutParams();
            params.topMargin = -noticeHeight;
            mRlNotice.setLayoutParams(params);
        }

        // One shared Runnable instance is used so animateNotice can cancel pending auto-hides with
        // removeCallbacks, which matches by identity.
        hideNoticeRunnable = new Runnable() {
            @Override
            public void run() {
                animateNotice(false, null,null);
            }
        };

        //请求最新公告
        requestNotice(String.valueOf(AppUtils.getMillisDaysAgo(7)), "20", true);
    }

    /**
     * 初始化顶部Tab交互逻辑。
     * 说明：监听顶部Tab切换，更新交易类型或跳转OTC。
     */
    private void initTitleRadio() {
        // Radio changes map rb_left, rb_center_left and rb_center_right_dynamic to tab indexes 0,
        // 1 and 2.
        radioGroupTitle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                LogUtil.debug("KLineDetailNewActivity", "radioGroupTitle-onCheckedChanged:" + group.getCheckedRadioButtonId());
                // Reads the group's current id rather than checkedId. During a clearCheck the id
                // is -1 and falls to the default branch.
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.rb_center_left:
                        setTabIndex(1);
                        break;
                    case R.id.rb_center_right_dynamic:
                        setTabIndex(2);
                        break;
                    case R.id.rb_left:
                        setTabIndex(0);
                        break;
                    case R.id.rb_right:
                        // Restoring first re-checks the radio for tabIndex, which fires this
                        // listener again and runs setTabIndex for the same tab. Only then does the
                        // OTC page open.
                        syncRadioWithPager();
                        NavigationHelper.startFlutterActivityPage(activity, "Otc/Home", "");
                        break;
                    default:
                        break;
                }
            }
        });
    }


    /**
     * 定义HTTP行情回调 -> 缓存TickerData，WebSocket未连接时转发首条行情
     */
    private void initMarketCallback() {
        // Results from getMarketByName are converted to TickerData with the wrapper's symbol and
        // cName copied onto each ticker.
        marketCallback = new TypedCallback<MarketDataListResult>() {
            @Override
            public void onNext(MarketDataListResult result) {
                if (result != null && result.isSuc()) {
                    List<BTC123MarketData> datas = result.getDatas();
                    List<TickerData> tickers = new ArrayList<>();
                    for (int i = 0; i < datas.size(); i++) {
                        TickerData tickerData = datas.get(i).getTicker();
                        tickerData.setSymbol(datas.get(i).getSymbol());
                        tickerData.setcName(datas.get(i).getcName());
                        tickers.add(tickerData);
                    }
                    // With the socket down, the first entry's ticker is broadcast through
                    // MessageHub. It comes back in getMessage as a TickerData message and
                    // refreshes the header.
                    if (!WsConnectionState.connected) {
                        if (datas.size() > 0) {
                            MessageHub.sendTickerData(datas.get(0).getTicker());
                        }
                    }

                    // Tickers are saved only when the result held at least one entry.
                    if (tickers.size() > 0) {
                        // 保存行情数据
                        TickerDao.getInstance().saveTickers(tickers);
                    }
                }

            }

            @Override
            public void onError(int code, String msg) {
                LogUtil.error("KLineDetailNewActivity", "onError-state:" + code + "-message:" + msg);
            }
        };
    }

    /**
     * 初始化右侧弹出菜单。
     * - 构造 RightMenuPopupView；
     * - 绑定控件并根据当前 Tab 控制"网格交易"入口显示；
     * - 初始化内容、布局与点击事件。
     */
    private void initRightMenu() {
        // Each call builds a fresh popup and looks up its item views again. This is why every
        // click handler and theme method re-checks these fields for null.
        if (activity == null) return;

        rightMenuPopup = new RightMenuPopupView(activity);
        popupLayout = (LinearLayout) rightMenuPopup.findView(R.id.ll_popup_layout);
        gridTradeLayout = (LinearLayout) rightMenuPopup.findView(R.id.ll_grid_trade);
        tvGridTrade = (TextView) rightMenuPopup.findView(R.id.tv_grid_trade);
        ImageView ivGridTrade = (ImageView) rightMenuPopup.findView(R.id.iv_grid_trade);

        rechargeLeftLayout = (LinearLayout) rightMenuPopup.findView(R.id.ll_recharge_left);
        rechargeRightLayout = (LinearLayout) rightMenuPopup.findView(R.id.ll_recharge_right);
        transferLeftLayout = (LinearLayout) rightMenuPopup.findView(R.id.ll_transfer_left);
        transferRightLayout = (LinearLayout) rightMenuPopup.findView(R.id.ll_transfer_right);

        // 隐藏充值/划转
        rechargeLeftLayout.setVisibility(View.GONE);
        rechargeRightLayout.setVisibility(View.GONE);
        transferLeftLayout.setVisibility(View.GONE);
        transferRightLayout.setVisibility(View.GONE);

        priceRemindLayout = (LinearLayout) rightMenuPopup.findView(R.id.ll_price_remind);
        tvPriceRemind = (TextView) rightMenuPopup.findView(R.id.tv_price_remind);
        ivPriceRemind = (ImageView) rightMenuPopup.findView(R.id.iv_price_remind);

        optionalLayout = (LinearLayout) rightMenuPopup.findView(R.id.ll_optional);
        tvOptional = (TextView) rightMenuPopup.findView(R.id.tv_optional);
        ivOptional = (ImageView) rightMenuPopup.findView(R.id.iv_optional);

        shareLayout = (LinearLayout) rightMenuPopup.findView(R.id.ll_share);
        tvShare = (TextView) rightMenuPopup.findView(R.id.tv_share);
        ivShare = (ImageView) rightMenuPopup.findView(R.id.iv_share);

        // 网格交易仅现货显示
        if (getTabIndex() == 0) {
            gridTradeLayout.setVisibility(View.VISIBLE);
        } else {
            gridTradeLayout.setVisibility(View.GONE);
        }

        // The width comes first, using mainWidth; then text and theme, including the collected
        // state; then click handlers on the freshly found views.
        layoutRightMenu();
        refreshRightMenu();
        bindRightMenuClicks();
    }

    /**
     * 绑定右侧菜单中的点击事件。
     * - 网格交易
     * - 价格提醒
     * - 收藏/取消收藏
     * - 分享
     */
    private void bindRightMenuClicks() {
        // Each handler dismisses the popup first and does nothing if the popup is gone. Login-only
        // actions open the login screen instead.
        if (gridTradeLayout != null) {
            gridTradeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rightMenuPopup != null) {
                        rightMenuPopup.dismiss();
                        if (AppUtils.isFlagEnabled()) {
                            // Grid trade and price reminder both receive the raw transPairLeft and
                            // transPairRight as JSON fields.
                            JSONObject json = new JSONObject();
                            try {
                                json.put("transPairLeft", transPairLeft);
                                json.put("transPairRight", transPairRight);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            NavigationHelper.startFlutterActivityPage(activity, "Trade/GridTradePage", json.toString());
                        } else {
                            NavigationHelper.startLoginActivity(activity);
                        }
                    }
                }
            });
        }

        if (priceRemindLayout != null) {
            priceRemindLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rightMenuPopup != null) {
                        rightMenuPopup.dismiss();
                        if (AppUtils.isFlagEnabled()) {
                            JSONObject json = new JSONObject();
                            try {
                                json.put("transPairLeft", transPairLeft);
                                json.put("transPairRight", transPairRight);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            NavigationHelper.startFlutterActivityPage(activity, "Trade/PriceReminder", json.toString());
                        } else {
                            NavigationHelper.startLoginActivity(activity);
                        }
                        // The price reminder statistic is recorded whether or not the user is
                        // logged in.
                        StatisticUtils.priceRemind("trade_more");
                    }
                }
            });
        }

        if (optionalLayout != null) {
            optionalLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rightMenuPopup != null) {
                        rightMenuPopup.dismiss();
                        if (AppUtils.isFlagEnabled()) {
                            // Toggling needs the current platformSet. Without one, a data-missing
                            // toast is shown instead.
                            if (platformSet != null) {
                                toggleOptional(platformSet);
                            } else {
                                showToastMessage(activity.getResources().getString(R.string.toast_data_dao_null_tip));
                            }
                        } else {
                            NavigationHelper.startLoginActivity(activity);
                        }
                        StatisticUtils.addFavor("trade_more");
                    }
                }
            });
        }

        if (shareLayout != null) {
            shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rightMenuPopup != null) {
                        rightMenuPopup.dismiss();
                        // The share bean exists only after a ticker has been handled for this
                        // screen.
                        if (getShareBean() != null) {
                            NavigationHelper.startShareTradeActivity(activity, getShareBean());
                        } else {
                            showToastMessage(activity.getResources().getString(R.string.toast_share_no_data_null_tip));
                        }
                        StatisticUtils.share("trade_more",null);
                    }
                }
            });
        }
    }

    /**
     * 初始化顶部 Tab。
     * 说明：根据是否存在动态交易区，控制显示或隐藏对应的选项按钮。
     */
    private void initDynamicTabs() {
        // There are three outcomes: pairs are loaded and a dynamic tab exists, so it is shown and
        // named; pairs are loaded without one, so it is hidden; or pairs are not loaded yet, so it
        // is hidden and a flag is set.
        if (TransPairsDao.getInstance().getAllTransPairs().size() > 0) {
            if (PlatformSetDao.getInstance().getNativeMarketTabNew() != null) {
                LogUtil.debug("KLineDetailNewActivity", "initTabData-dynamic_getAllTransPairs获取成功");
                //存在动态区
                refreshTabUi(true);
                updateDynamicTabName();
            } else {
                //不存在动态区
                refreshTabUi(false);
            }
        } else {
            LogUtil.debug("KLineDetailNewActivity", "initTabData-dynamic_getAllTransPairs还未获取成功");
            // While this flag is set, the next detail-open message in getMessage clears it and
            // calls this method again, once pair data is available.
            SettingsManager.getInstance().putBoolean("DYNAMIC_TAB_INIT_KLINE_FLAG", true);
            refreshTabUi(false);
        }
    }

    /**
     * 初始化 Fragment 集合。
     * 说明：创建 K 线、资金、全球、简介四个子 Fragment 并设置 ViewPager。
     */
    private void initFragments() {
        // 行情
        klineFragment = KlineModuleView.newInstance(symbol);
        // 资金
        dataFragment = TransDataFragment.newInstance(symbol);
        //全球
        globalFragment = GlobalTabMainFragment.newInstance(symbol);
        //概况
        introFragment = TransIntroductionFragment.newInstance(symbol);
        // Must follow fragment creation, because the adapter is filled with the four fragment
        // fields just assigned.
        setupPagerAdapter();
        // The listener added here restarts only the current page's timers whenever scrolling
        // settles.
        setupPageListener();
    }

    /**
     * 统一刷新界面文本、主题与按钮状态。
     * 说明：刷新主题颜色、顶部 Tab、底部按钮等 UI 内容。
     */
    private void refreshUi() {
        // Covers theme colours, tab labels with font size, and buy/sell button colours. Text that
        // depends on the pair is refreshed elsewhere, in refreshAll.
        applyThemeColors();
        refreshTabLabels();
        refreshBuySellButtons();
    }

    /**
     * 绑定顶部栏（返回/选择交易对/更多菜单）点击事件。
     */
    private void bindTopClicks() {
        // Each top action first reports user interaction through MessageHub.
        if (ivLeft != null) {
            ivLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MessageHub.notifyUserInteraction();
                    finish();
                }
            });
        }
        if (llTransPairSelect != null) {
            llTransPairSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MessageHub.notifyUserInteraction();
                    // Clears the header to "--" before the pair search opens. It also resets
                    // lastPriceRaw, so the next pair's first price gets the neutral rise colour.
                    clearTopData();
                    // The search screen is opened with a key for the current trade type, so it can
                    // limit choices to spot, lever or dynamic pairs.
                    switch (entrustType) {
                        case SPOT:
                            NavigationHelper.showSearchMarket(activity, "SEARCH_SELECT_PAIR", "TRANS_ENTRUST_TYPE_SPOT");
                            break;
                        case LEVER:
                            NavigationHelper.showSearchMarket(activity, "SEARCH_SELECT_PAIR", "TRANS_ENTRUST_TYPE_LEVER");
                            break;
                        case DYNAMIC:
                            NavigationHelper.showSearchMarket(activity, "SEARCH_SELECT_PAIR", "TRANS_ENTRUST_TYPE_DYNAMIC");
                            break;
                        default:
                            break;
                    }

                }
            });
        }
        if (ivRight != null) {
            ivRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MessageHub.notifyUserInteraction();
                    // The popup is rebuilt right before showing, so grid-trade visibility and the
                    // collected icon reflect the current tab and pair.
                    initRightMenu();
                    rightMenuPopup.showPopupWindow(ivRight);
                }
            });
        }
    }

    /**
     * 刷新顶部标签与委托菜单文字大小。
     * 说明：统一设置现货、杠杆、OTC 标签文本。
     */
    private void refreshTabLabels() {
        // 按钮文案在主题或语言更变后重新设置
        if (radioGroupTitle != null && rbLeft != null && rbCenterLeft != null && rbCenterRightDynamic != null && rbRight != null) {
            // Only spot, lever and OTC labels come from resources. The dynamic tab keeps the name
            // from updateDynamicTabName.
            rbLeft.setText(R.string.title_tab_spot);
            rbCenterLeft.setText(R.string.title_tab_lever);
            rbRight.setText(R.string.title_tab_otc);
        }

        // 按语言调整字号
        if (tvEntrustMenu != null) {
            // Saved language codes 1 and 13 get a 13sp entrust label, and all others 12sp.
            // setTextSize(float) uses scaled pixels.
            if (ChangeLanguageHelper.getSavedLanguage() == 1 || ChangeLanguageHelper.getSavedLanguage() == 13) {
                tvEntrustMenu.setTextSize(13);
            } else {
                tvEntrustMenu.setTextSize(12);
            }
        }
    }

    /**
     * 初始化 PagerAdapter 并添加 Fragment。
     * 说明：对应 Tab 指标，限制滑动并设置离屏缓存数量。
     */
    private void setupPagerAdapter() {
        // A new adapter is made on each call. The fragments are added only when the pager exists
        // and the adapter is still empty.
        pagerAdapter = new FragmentTabAdapter<Fragment>(getSupportFragmentManager());
        if (mTopViewPager != null && pagerAdapter.getCount() == 0) {
            //禁止viewPager的滑动事件
            mTopViewPager.setScroll(false);
            //设置viewpager切换动画，true动画，false无动画
            mTopViewPager.setAnimationSwitch(true);
            //自定义viewPager切换速度
            ViewPagerScroller scroller = new ViewPagerScroller(activity);
            // Page switches animate over 200 ms through the custom scroller attached to the pager.
            scroller.setDuration(200);
            scroller.attachToPager(mTopViewPager);

            // Positions 0 to 3 match tabTitles and the cases in startFragmentTimers: K-line,
            // funds, global, introduction.
            pagerAdapter.addFragment(0, klineFragment, getResources().getString(R.string.trans_indicator_0));
            pagerAdapter.addFragment(1, dataFragment, getResources().getString(R.string.trans_indicator_3));
            pagerAdapter.addFragment(2, globalFragment, getResources().getString(R.string.trans_indicator_4));
            pagerAdapter.addFragment(3, introFragment, getResources().getString(R.string.trans_indicator_5));
            // All four pages are kept alive, so each stays added and switchTransPair can push a
            // new symbol to all of them.
            mTopViewPager.setOffscreenPageLimit(pagerAdapter.getCount());
            mTopViewPager.setAdapter(pagerAdapter);
            if (mTopViewPager != null) {
                // Always opens on the K-line page. onPageSelected does not fire for this, so
                // indicatorPagePosition keeps its initial 0.
                mTopViewPager.setCurrentItem(0, false);
            }
        }
    }

    /**
     * 设置ViewPager的监听事件
     */
    private void setupPageListener() {
        if (mTopViewPager != null) {
            mTopViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Only records the position. Timer changes wait for the idle state so they are
                    // not switched mid-scroll.
                    indicatorPagePosition = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // On settle, every page's timers stop and only the selected page's start.
                    // Example: tapping the third title gives position 2, so only the global page's
                    // timer runs.
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        LogUtil.debug("KLineDetailNewActivity", "viewPager滑动结束");
                        pauseFragmentTimers();
                        startFragmentTimers(indicatorPagePosition);
                    } else {
                        LogUtil.debug("KLineDetailNewActivity", "viewPager正在滑动");
                    }
                }
            });
        }
    }

    /**
     * 加载顶部交易对图标。
     * 说明：根据币种加载图标并应用模糊效果。
     */
    private void loadTopIcon() {
        if (ivTopIconBg != null) {
            // A missing or invalid platform set hides the background icon instead of loading it.
            if (platformSet != null && platformSet.isValid()) {
                ivTopIconBg.setVisibility(View.VISIBLE);
                CurrencyData currencyData = platformSet.getCurrencyData();
                String iconUrl = currencyData.newIconUrl64();
                LogUtil.debug("KLineDetailNewActivity", "url:" + iconUrl);
                // The blur defaults to radius 35 with down-sampling 1. Currency type "zb" uses 80
                // and 3, and "btc" uses radius 55.
                int blurRadius = 35; // 设置模糊半径
                int downSampling = 1; // 设置下采样因子
                if (currencyData.getCurrencyType().toLowerCase().equals("zb")) {
                    blurRadius = 80;
                    downSampling = 3;
                } else if (currencyData.getCurrencyType().toLowerCase().equals("btc")) {
                    blurRadius = 55;
                }

                //定义请求参数
                RequestOptions options = new RequestOptions()
                        .transform(new BlurTransformation(blurRadius, downSampling))
                        .placeholder(R.mipmap.icon_logo_default)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .fallback(R.mipmap.icon_logo_default);

                // A 300 ms cross-fade is applied through the transition set below.
                DrawableCrossFadeFactory.Builder builder = new DrawableCrossFadeFactory.Builder(300);
                builder.setCrossFadeEnabled(true);
                DrawableCrossFadeFactory transition = builder.build();

                //使用Glide进行图片加载
                Glide.with(activity)
                        .load(iconUrl)
                        .listener(new RequestListener<Drawable>() {
                            //图片加载出错
                            @Override
                            public boolean onLoadFailed(GlideException e, final Object model, final Target<Drawable> target, final boolean isFirstResource) {
                                LogUtil.debug("KLineDetailNewActivity", "url加载出错-url：" + iconUrl + e.getMessage());
                                // Returning false lets Glide go on with its normal failure
                                // handling, including the fallback image.
                                return false;
                            }

                            //图片加载完成
                            @Override
                            public boolean onResourceReady(final Drawable resource, final Object model, final Target<Drawable> target, final DataSource dataSource, final boolean isFirstResource) {
                                LogUtil.debug("KLineDetailNewActivity", "onResourceReady：" + iconUrl);
                                // The loaded icon is drawn at 16% opacity behind the header.
                                ivTopIconBg.setAlpha(0.16f);
                                //如果返回true，ImageView将不会设置Bitmap
                                return false;
                            }
                        }).dontAnimate()
                        .apply(options)
                        //配置动画
                        .transition(DrawableTransitionOptions.withCrossFade(transition))
                        .into(ivTopIconBg);
            } else {
                ivTopIconBg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 刷新买卖按钮文本。
     * 说明：按钮文字为买入/卖出文案加交易币种。
     */
    private void refreshButtonText() {
        if (btnBuy != null && btnSell != null) {
            // The label is the buy or sell resource text followed directly by the base currency as
            // stored, with no separator added here.
            btnBuy.setText(activity.getResources().getString(R.string.kline_buy_button_text) + transPairLeft);
            btnSell.setText(activity.getResources().getString(R.string.kline_sell_button_text) + transPairLeft);
        }
    }

    /**
     * 根据当前 Tab 索引设置 entrustType 与 marketType。
     */
    private void updateTradeType() {
        // Any index other than 1 or 2, including 0, maps to spot.
        switch (tabIndex) {
            case 1: // 杠杆
                entrustType = TradeFragment.TradeType.LEVER;
                marketType = "MARKET_TYPE_LEVER";
                break;
            case 2: // 动态
                entrustType = TradeFragment.TradeType.DYNAMIC;
                marketType = "MARKET_TYPE_DYNAMIC";
                break;
            case 0: // 现货
            default:
                entrustType = TradeFragment.TradeType.SPOT;
                marketType = "MARKET_TYPE_SPOT";
                break;
        }
    }

    /**
     * 刷新热聊入口显示状态与数据。
     */
    private void refreshHotChat() {
        // Nothing is refreshed while the base currency or the chat entry view is missing.
        if (transPairLeft == null || rlHotChat == null) return;
        try {
            // The group id is looked up by the lowercased base currency. Any exception counts as
            // "no group".
            hotChatGroupId = CurrencyHotChatLookup.getGroupIdByCurrency(transPairLeft.toLowerCase());
        } catch (Exception e) {
            LogUtil.error("KLineDetailNewActivity", "e:" + e.getMessage());
            hotChatGroupId = "";
        }
        // A non-empty id shows the entry and allows entry. An empty id hides it.
        if (!TextUtils.isEmpty(hotChatGroupId)) {
            if (rlHotChat.getVisibility() == View.GONE) {
                rlHotChat.setVisibility(View.VISIBLE);
            }
            hasHotChat = true;
        } else {
            if (rlHotChat.getVisibility() == View.VISIBLE) {
                rlHotChat.setVisibility(View.GONE);
            }
            hasHotChat = false;
        }
        // The asset load starts even when no chat group exists, so hotChatId is refreshed on every
        // pair change while logged in.
        requestHotChatId();
    }

    /**
     * 刷新自选按钮状态。
     * 说明：根据当前交易对是否已收藏显示不同图标和文字。
     */
    private void refreshOptionalMenu() {
        // There are four cases. An invalid set leaves the item unchanged. A collected pair shows
        // the selected icon and "remove" text. Otherwise, including when logged out or with no
        // set, it shows the theme's unselected icon and "add" text.
        LogUtil.debug("KLineDetailNewActivity", "refreshPopOptional");
        if (ivOptional == null || tvOptional == null) return;
        if (AppUtils.isFlagEnabled()) {
            if (platformSet != null) {
                if (!platformSet.isValid()) {
                    LogUtil.debug("KLineDetailNewActivity", "mPlatformSet.isValid()-checkBottomOptional");
                    return;
                }
                if (platformSet.isCollected()) {
                    // 已收藏
                    ivOptional.setImageResource(R.mipmap.icon_trans_pop_optional_select);
                    tvOptional.setText(activity.getResources().getString(R.string.trans_right_menu_item_optional_del));
                } else {
                    // 我的自选中不存在
                    if (SettingsManager.getInstance().getKlineNewTheme() == 1) {
                        ivOptional.setImageResource(R.mipmap.icon_trans_pop_optional_un_select_light);
                    } else {
                        ivOptional.setImageResource(R.mipmap.icon_trans_pop_optional_un_select_night);
                    }
                    tvOptional.setText(activity.getResources().getString(R.string.trans_right_menu_item_optional_add));
                }
            } else {
                if (SettingsManager.getInstance().getKlineNewTheme() == 1) {
                    ivOptional.setImageResource(R.mipmap.icon_trans_pop_optional_un_select_light);
                } else {
                    ivOptional.setImageResource(R.mipmap.icon_trans_pop_optional_un_select_night);
                }
                tvOptional.setText(activity.getResources().getString(R.string.trans_right_menu_item_optional_add));
            }
        } else {
            if (SettingsManager.getInstance().getKlineNewTheme() == 1) {
                ivOptional.setImageResource(R.mipmap.icon_trans_pop_optional_un_select_light);
            } else {
                ivOptional.setImageResource(R.mipmap.icon_trans_pop_optional_un_select_night);
            }
            tvOptional.setText(activity.getResources().getString(R.string.trans_right_menu_item_optional_add));
        }
    }

    /**
     * 刷新当前交易对精度。
     * 说明：精度缺失时重新请求交易对数据。
     */
    private void refreshPrecision() {
        if (platformSet != null) {
            if (!platformSet.isValid()) return;
            // Precision is used only when both decimal strings are present and non-empty. Example:
            // "2" and "4" give 2 price and 4 amount places. Otherwise all pairs are refetched and
            // the previous decimals stay.
            TransPairs pairs = TransPairsDao.getInstance().getTransPairs(platformSet.getSymbol());
            if (pairs != null && pairs.getExchangeBixDian() != null && !pairs.getExchangeBixDian().equals("") && pairs.getNumberBixDian() != null && !pairs.getNumberBixDian().equals("")) {
                exchangeDecimals = Integer.parseInt(pairs.getExchangeBixDian());
                amountDecimals = Integer.parseInt(pairs.getNumberBixDian());
                LogUtil.debug("KLineDetailNewActivity", "refreshPrecision-" + platformSet.getSymbol() + "-priceDeep:" + exchangeDecimals + "-amountDeep" + amountDecimals);
            } else {
                MarketApi.fetchAllPairs(activity, null);
            }
        }
    }

    /**
     * 根据当前 entrustType 同步顶部 Tab 选中态。
     * 说明：同时更新 tabIndex。
     */
    private void refreshRadioSelection() {
        LogUtil.debug("KLineDetailNewActivity", "refreshRadioCurrent-symbol:" + symbol + "-pageEntrustType:" + entrustType);
        // If the radios are unbound, tabIndex is also left unchanged.
        if (rbLeft == null || rbCenterLeft == null || rbCenterRightDynamic == null) return;
        // Once initTitleRadio has installed its listener, checking a radio here also runs
        // setTabIndex for that tab. This can switch the pair if it is missing from the lever or
        // dynamic area.
        switch (entrustType) {
            case LEVER:
                tabIndex = 1;
                rbCenterLeft.setChecked(true);
                break;
            case DYNAMIC:
                tabIndex = 2;
                rbCenterRightDynamic.setChecked(true);
                break;
            case SPOT:
            default:
                tabIndex = 0;
                rbLeft.setChecked(true);
                break;
        }
    }

    /**
     * 刷新顶部交易对标题显示。
     * 说明：直接根据 pairTitle 更新 TextView 文本。
     */
    private void refreshPairText() {
        if (tvSelectPair != null) {
            tvSelectPair.setText(pairTitle);
        }
    }

    /**
     * 统一刷新顶部信息与各子部件。
     * 说明：涵盖图标、标题、交易类型、精度、按钮与热聊入口。
     */
    private void refreshAll() {
        // Every step reads the current pair fields, so callers assign transPairLeft,
        // transPairRight, pairTitle and platformSet first.
        loadTopIcon();
        refreshPairText();
        updateTradeType();
        refreshPrecision();
        refreshButtonText();
        refreshHotChat();
    }

    /**
     * 按当前 tabIndex 恢复顶部 Tab 选中态。
     * 说明：点击 OTC 标签后，顶部按钮回到原来的交易类型。
     */
    private void syncRadioWithPager() {
        LogUtil.debug("KLineDetailNewActivity", "refreshRadioCurrent-getViewPagerCurrent:" + getTabIndex());
        if (radioGroupTitle == null || rbLeft == null || rbCenterLeft == null || rbCenterRightDynamic == null)
            return;
        // clearCheck removes the OTC check first, because the OTC radio is still checked when this
        // runs.
        radioGroupTitle.clearCheck();
        int pagerCurrent = getTabIndex();
        switch (pagerCurrent) {
            case 1:
                rbCenterLeft.setChecked(true);
                break;
            case 2:
                rbCenterRightDynamic.setChecked(true);
                break;
            case 0:
            default:
                rbLeft.setChecked(true);
                break;
        }
    }

    /**
     * 刷新右侧菜单中各项的主题与文本。
     */
    private void refreshRightMenu() {
        // Theme first, then fixed texts, then the collected state, which sets its own icon per
        // theme.
        applyMenuTheme();

        // 文案
        if (tvGridTrade != null && tvPriceRemind != null && tvShare != null) {
            tvGridTrade.setText(activity.getResources().getString(R.string.trans_right_menu_item_grid_trade));
            tvPriceRemind.setText(activity.getResources().getString(R.string.trans_right_menu_item_price_remind));
            tvShare.setText(activity.getResources().getString(R.string.trans_right_menu_item_share));
        }
        refreshOptionalMenu();
    }

    /**
     * 布局弹出菜单宽度。
     * 说明：根据主界面宽度计算菜单宽度。
     */
    private void layoutRightMenu() {
        // Only the popup container's width is adjusted. The result is 0 until mainLayout has been
        // measured once.
        layoutPopupItem(popupLayout);
    }

    /**
     * 切换交易对
     */
    private void switchTransPair() {
        LogUtil.debug("KLineDetailNewActivity", "switchTransPair");
        // Each child page gets the new symbol only if it is attached. A page that is detached but
        // still marked active shows a failure toast instead.
        if (symbol != null) {
            if (klineFragment != null && klineFragment.isAdded()) {
                // 切换交易对-行情数据
                klineFragment.loadSymbol(symbol);
            } else if (klineFragment != null && klineFragment.resumed) {
                showToastMessage("K线切换失败，请重试......");
            }
            if (globalFragment != null && globalFragment.isAdded()) {
                // 切换交易对-全球数据
                globalFragment.loadData(symbol);
            } else if (globalFragment != null && globalFragment.uiVisible) {
                showToastMessage("全球切换失败，请重试......");
            }
            if (dataFragment != null && dataFragment.isAdded()) {
                // 切换交易对-资金数据
                dataFragment.loadData(symbol);
            } else if (dataFragment != null && dataFragment.isUiVisible) {
                showToastMessage("数据切换失败，请重试......");
            }
            if (introFragment != null && introFragment.isAdded()) {
                // 切换交易对-概况数据
                introFragment.loadData(symbol);
            } else if (introFragment != null && introFragment.uiVisible) {
                showToastMessage("概况切换失败，请重试......");
            }
            // Rebuilds the popup so its collected state and grid-trade visibility match the new
            // pair.
            initRightMenu();
        } else {
            LogUtil.debug("KLineDetailNewActivity", "交易对切换失败，请重试...");
            showToastMessage("交易对切换失败，请重试...");
        }
    }

    /**
     * 停止当前 Fragment 内的定时任务。
     * 说明：关闭各个子 Fragment 中的定时刷新逻辑。
     */
    private void pauseFragmentTimers() {
        LogUtil.debug("KLineDetailNewActivity", "timerManagerStop-indicatorPagePosition:" + indicatorPagePosition);
        // 行情 pause
        if (klineFragment != null) {
            // Every page is marked inactive, whatever page is current, before any one of them is
            // restarted.
            klineFragment.resumed = false;
            klineFragment.setActive(false, true);
        }
        // 资金 pause
        if (dataFragment != null) {
            dataFragment.isUiVisible = false;
            dataFragment.switchFlag(false);
        }
        //全球
        if (globalFragment != null) {
            globalFragment.uiVisible = false;
            globalFragment.stopTimer();
        }
        //简介
        if (introFragment != null) {
            introFragment.uiVisible = false;
        }
    }

    /**
     * 解除 WebSocket Ticker 订阅并停止定时器。
     */
    private void unbindTicker() {
        // The channel name comes from the current pair fields. Callers must therefore unbind
        // before changing transPairLeft or transPairRight, or the old channel would stay
        // subscribed.
        if (WsConnectionState.connected) {
            String channel = "top_single_" + getSymbolKey();
            LogUtil.debug("KLineDetailNewActivity", "unBindTickerOrDeleteSubscription-channel:" + channel);
            WebSocketManager.getInstance().removeChannelSilently(channel);
        }
        stopTickerTimer();
    }

    /**
     * 刷新主题颜色。
     * 说明：刷新界面、自选菜单，并延迟设置状态栏主题。
     */
    private void updateColor() {
        LogUtil.debug("KLineDetailNewActivity", "updateColor");
        // 刷新界面
        refreshUi();
        // 刷新自选菜单
        refreshOptionalMenu();

        // The status bar style is posted 1 ms later on the main handler, so it runs after the
        // current message finishes.
        MyApplication.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                applyStatusBarTheme();
            }
        }, 1);
    }

    /**
     * 交易对切换完成后的收尾刷新。
     * 说明：更新交易对信息、标题、图标与菜单，并通知各 Fragment 切换交易对。
     */
    private void refreshAfterPairChange() {
        // A null or invalid platform set stops the whole refresh, so none of the pair fields
        // change.
        if (platformSet != null) {
            if (!platformSet.isValid()) return;
        } else {
            return;
        }

        // 切换交易对信息
        transPairLeft = platformSet.getCurrencyType();
        transPairRight = platformSet.getExchangeType();
        pairTitle = platformSet.getCurrencyType() + "/" + platformSet.getExchangeType();
        // 交易对显示-头像-数据
        refreshAll();
        // switchTransPair runs last, so child pages see the already updated header state.
        refreshOptionalMenu();
        // 切换交易对
        switchTransPair();
    }

    /**
     * 应用弹出菜单的主题样式。
     * 说明：根据主题模式设置弹出菜单的背景、文字和图标颜色。
     */
    private void applyMenuTheme() {
        // Returns unless the popup and all of its themed views exist, so themes apply to the whole
        // menu or not at all.
        if (activity == null || popupLayout == null || tvPriceRemind == null || tvOptional == null || tvShare == null || ivPriceRemind == null || ivShare == null || priceRemindLayout == null || optionalLayout == null || shareLayout == null) {
            return;
        }

        if (SettingsManager.getInstance().getKlineNewTheme() == 1) {
            //浅色模式
            popupLayout.setBackground(activity.getResources().getDrawable(R.drawable.menu_bg_corner_light));
            tvPriceRemind.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
            tvOptional.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
            tvShare.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
            ivPriceRemind.setImageResource(R.mipmap.icon_trans_pop_price_remind_light);
            ivShare.setImageResource(R.mipmap.icon_trans_pop_share_light);
            priceRemindLayout.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_popup_bg_light));
            optionalLayout.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_popup_bg_light));
            shareLayout.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_popup_bg_light));
        } else {
            //深色模式
            popupLayout.setBackground(activity.getResources().getDrawable(R.drawable.menu_bg_corner_night));
            tvPriceRemind.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
            tvOptional.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
            tvShare.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
            ivPriceRemind.setImageResource(R.mipmap.icon_trans_pop_price_remind_night);
            ivShare.setImageResource(R.mipmap.icon_trans_pop_share_night);
            priceRemindLayout.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_popup_bg_night));
            optionalLayout.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_popup_bg_night));
            shareLayout.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_popup_bg_night));
        }
    }

    /**
     * 绑定 MainLayout 的视图树监听，首次布局完成后计算弹出菜单宽度。
     */
    private void bindLayoutListener() {
        if (mainLayout != null) {
            // The listener is never removed. isFirstLayout limits the measuring and popup layout
            // to the first pass.
            mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (isFirstLayout) {
                        if (mainLayout != null) {
                            mainWidth = mainLayout.getMeasuredWidth();
                            layoutRightMenu(); // mainLayout 尺寸就绪后布局弹出内容
                            isFirstLayout = false;
                        }
                    }
                }
            });
        }
    }

    /**
     * 应用状态栏主题模式。
     * 说明：根据当前主题取值设置浅/深色状态栏。
     */
    private void applyStatusBarTheme() {
        // Theme 1 maps to setDarkMode and every other theme to resetDarkMode.
        if (SettingsManager.getInstance().getKlineNewTheme() == 1) {
            StatusBarUtils.setDarkMode(this);
        } else {
            StatusBarUtils.resetDarkMode(this);
        }
    }

    /**
     * 设置沉浸式状态栏（Android 5.0+ 透明状态栏）。
     * 说明：内容延伸到状态栏下方，并为顶部布局留出状态栏高度。
     */
    private void setupStatusBar() {
        // Lets the content draw under the status bar. The header below gets top padding equal to
        // the bar height to compensate.
        this.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A transparent status bar colour needs API 21 or higher, so older versions only get
            // the layout flag.
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        int statusBarHeight = ScreenUtil.getStatusBarHeight(activity);
        if (layoutHeaderView != null) {
            layoutHeaderView.setPadding(0, statusBarHeight, 0, 0);
        }
    }

    /**
     * 登录状态下加载用户资产，并计算进入热聊所需的参数
     */
    private void requestHotChatId() {
        if (AppUtils.isFlagEnabled()) {
            // Asset loading needs isFlagEnabled. The callback stores the base currency total,
            // formatted with exchangeDecimals, as the chat parameter.
            UserDataLoader.loadAssets(activity, new CancelCallback() {
                @Override
                public void onCancel() {
                    hotChatId = UserAssetsUtils.getUserAssetsTotal(transPairLeft, exchangeDecimals);
                }
            });
        }
    }

    /**
     * 获取当前交易类型
     *
     * @return 0 现货，1 杠杆，2 已开通的全仓杠杆
     */
    private int getTradeType() {
        // On cross-enabled pairs the lever tab returns 2 when cross is opened and 1 when it is
        // not. On other pairs the lever tab returns 1. Every non-lever type returns 0.
        if (TransPairsDao.getInstance().getTransPairs(symbol).isCross()) {
            if (entrustType == TradeFragment.TradeType.LEVER) {
                if (TransPairsDao.getInstance().getTransPairs(symbol).isOpenCross()) {
                    return 2;
                } else {
                    return 1;
                }
            } else {
                return 0;
            }
        } else {
            if (entrustType == TradeFragment.TradeType.LEVER) {
                return 1;
            } else {
                return 0;
            }
        }
    }


    @Override
    public void finish() {
        // Every exit path, including the trade buttons, clears the jump flag and plays the
        // slide-out animation.
        super.finish();
        SettingsManager.getInstance().putBoolean("KLINE_JUMP_TYPE_TRADE", false);
        overridePendingTransition(R.anim.activity_right_silent, R.anim.activity_right_out);
    }

    /**
     * 事件总线消息分发
     *
     * @param msg
     */
    @Override
    public void getMessage(Message msg) {
        // Every check below is an independent if, so one message could trigger several branches.
        super.getMessage(msg);
        if (MessageHub.isDetailOpen(msg)) {
            LogUtil.debug("KLineDetailNewActivity", "isMessageRefreshRealmUpdateMarketData");
            if (SettingsManager.getInstance().getBoolean("DYNAMIC_TAB_INIT_KLINE_FLAG", false)) {
                SettingsManager.getInstance().putBoolean("DYNAMIC_TAB_INIT_KLINE_FLAG", false);
                LogUtil.debug("KLineDetailNewActivity", "dynamic_getPlatformSet获取成功-初始化动态tab");
                initDynamicTabs();
            }
        }
        // Tick messages only refresh the collected state in the popup menu.
        if (MessageHub.isTick(msg)) {
            LogUtil.debug("KLineDetailNewActivity", "isRefreshMarketCollection");
            refreshOptionalMenu();
        }

        if (MessageHub.isSwitchTransPair(msg)) {
            String switchSymbol = (String) msg.obj;
            // The payload is "symbol#tab". Example: "zbethusdt#MARKET_TYPE_LEVER" gives symbol
            // "zbethusdt" and the lever type. Any other tab text selects spot.
            String[] resultArray = switchSymbol.split("#");
            String symbol = resultArray[0];
            String tab = resultArray[1];
            LogUtil.debug("KLineDetailNewActivity", "切换交易对：" + switchSymbol);

            switch (tab) {
                case "MARKET_TYPE_LEVER":
                    entrustType = TradeFragment.TradeType.LEVER;
                    break;
                case "MARKET_TYPE_DYNAMIC":
                    entrustType = TradeFragment.TradeType.DYNAMIC;
                    break;
                default:
                    entrustType = TradeFragment.TradeType.SPOT;
                    break;
            }

            // Aligns tabIndex and the radio with the new type before deciding whether the pair can
            // be loaded.
            refreshRadioSelection();
            if (tabIndex != 1 && entrustType != TradeFragment.TradeType.LEVER) {
                switchSymbol(symbol);
            } else {
                // A lever request for a pair without a lever platform set falls back to the spot
                // tab. setTabIndex(0) does not load the requested pair.
                if (PlatformSetDao.getInstance().getLeverPlatformSetBySymbol(symbol) == null) {
                    LogUtil.debug("KLineDetailNewActivity", "当前市场不存在杠杆区-跳转现货tab:" + symbol);
                    setTabIndex(0);
                } else {
                    switchSymbol(symbol);
                }
            }

        }

        if (MessageHub.isNewsUpdate(msg)) {
            LogUtil.debug("KLineDetailNewActivity", "isMessageKlineThemeUpdate-isFirstColorLoad:" + isFirstColorLoad);
            // Ignored until initView has finished, because initData already applies colours once.
            if (!isFirstColorLoad) {
                updateColor();
            }
        }
        // HTTP tickers update the header only while the screen is visible.
        if (MessageHub.isTickerDataMessage(msg)) {
            if (isUiVisible) {
                //HTTP 行情数据
                TickerData tickerData = (TickerData) msg.obj;
                handleTickerHttp(tickerData);
            }
        }
        //region Socket -> Ticker -> TickerBean -> TickerData
        if (MessageHub.isTickerBeanMessage(msg)) {
            if (isUiVisible) {
                //WebSocket 推送的交易对统计信息
                TickerBean tickerBean = (TickerBean) msg.obj;
                handleTickerWs(tickerBean);
            }
        }
        //endregion

        if (MessageHub.isCoinChange(msg)) {
            if (isUiVisible) {
                //过滤掉切换交易对后，WS推送的脏数据
                String result = (String) msg.obj;
                // Raw socket JSON is parsed and its channel reduced to a pair key. Example:
                // "top_single_ethusdt" gives "ethusdt".
                TickerBean tickerBean = new Gson().fromJson(result, TickerBean.class);
                if (tickerBean != null) {
                    String currentMarket = parseChannelMarket(tickerBean.getChannel());
                    if (currentMarket != null) {
                        if (!currentMarket.equals("defaultTickerMarket")) {
                            String switchMarket = getSymbolKey();
                            // Only a key equal to the current getSymbolKey is re-sent as a
                            // TickerBean message. Pushes for a pair left behind after a switch are
                            // dropped here.
                            if (currentMarket.equals(switchMarket)) {
                                //转发当前交易对的行情
                                MessageHub.sendTickerBean(tickerBean);
                            } else {
                                LogUtil.debug("KLineDetailNewActivity", currentMarket + "-switchMarket:" + switchMarket + "交易对切换后脏数据过滤");
                            }
                        }
                    }
                }
            }
        }

        // The payload is a base currency, as sent by requestNotice, and notices are matched
        // case-insensitively by substring. Example: related currency "BTC,ETH" matches "eth".
        if (MessageHub.isNoticeCurrencyMessage(msg)) {
            String priceEntrustMarket = (String) msg.obj;
            LogUtil.debug("KLineDetailNewActivity", "切换交易对为：" + priceEntrustMarket);
            if (noticeList != null && noticeList.size() > 0) {
                if (priceEntrustMarket != null && !priceEntrustMarket.equals(EMPTY_VALUE)) {
                    for (Notice notice : noticeList) {
                        if (mRlNotice != null && notice != null) {
                            // A notice linked to a public notice is matched and shown through that
                            // linked notice. Otherwise its own related currency is used.
                            if (notice.getPublicNotice() == null) {
                                //当前公告无关联公告，按自身关联币种匹配
                                if (notice.getRelatedCurrency() != null) {
                                    if (notice.getRelatedCurrency().toUpperCase().contains(priceEntrustMarket.toUpperCase())) {
                                        // Each match sets the tag and starts a slide-in. With
                                        // several matches the tag ends on the last one, and that
                                        // is what a click opens.
                                        mRlNotice.setTag(notice);
                                        animateNotice(true,notice.getTitle(),getResources().getString(R.string.str_coin_announcement));
                                    }
                                }
                            } else {
                                //当前公告有关联公告，按关联公告的币种匹配
                                if (notice.getPublicNotice() != null) {
                                    if (notice.getPublicNotice().getRelatedCurrency() != null) {
                                        if (notice.getPublicNotice().getRelatedCurrency().toUpperCase().contains(priceEntrustMarket.toUpperCase())) {
                                            Notice coinAnnouncement = notice.getPublicNotice();
                                            mRlNotice.setTag(coinAnnouncement);
                                            animateNotice(true,coinAnnouncement.getTitle(),getResources().getString(R.string.str_coin_announcement));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 初始化控件监听
     */
    @Override
    protected void initListener() {
        // The market callback must exist before any timer tick can call requestMarketData, which
        // passes it to the HTTP subscriber.
        initMarketCallback();
        bindTopClicks();
        bindTradeButtons();
        initTitleRadio();
        bindLayoutListener();
    }

    /**
     * 初始化视图与数据。
     */
    @Override
    protected void initView() {
        // The indicator comes before the fragments, and the menu after them. isFirstColorLoad is
        // cleared before initDynamicTabs, so later theme messages apply.
        initMagicIndicator();
        initFragments();
        initRightMenu();
        // 登录后加载用户自选市场
        if (AppUtils.isFlagEnabled()) {
            // Fetches the user's market list when isFlagEnabled is true, so collected states can
            // be shown.
            MarketApi.fetchMarketList(activity);
        }
        //初始化通知栏
        initNoticeBar();
        isFirstColorLoad = false;
        initDynamicTabs();
    }

    /**
     * 处理子 Activity 返回结果。
     * 说明：接收交易对切换结果并更新当前 Activity 的交易对信息。
     *
     * @param requestCode 请求码
     * @param resultCode  结果码（RESULT_OK 表示成功）
     * @param data        返回的 Intent 数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.debug("KLineDetailNewActivity", "onActivityResult");
        // Only a successful result with data switches pairs. Any exception while reading extras is
        // logged and the current pair is kept.
        if (resultCode == RESULT_OK && data != null) {
            try {
                symbol = data.getStringExtra("SYMBOL");
                entrustType = (TradeFragment.TradeType) data.getSerializableExtra("KLINE_ENTRUST_TYPE");
                // switchSymbol refreshes through updateTradeType, which resets entrustType from
                // tabIndex.
                switchSymbol(symbol);
            } catch (Exception e) {
                AppUtils.logContextError(this, e);
            }
        }
    }

    /**
     * 生命周期入口
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The enter animation is set before super.onCreate.
        overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_silent);
        // Set before super.onCreate runs, so the field is already non-null for anything
        // super.onCreate calls back into.
        activity = this;
        super.onCreate(savedInstanceState);
        LogUtil.debug("KLineDetailNewActivity", "onCreate");
        setupStatusBar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.debug("KLineDetailNewActivity", "onDestroy");
        // Clears the jump flag here too, covering exits that bypass finish().
        SettingsManager.getInstance().putBoolean("KLINE_JUMP_TYPE_TRADE", false);
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.debug("KLineDetailNewActivity", "onPause");

        // 关闭 UI
        isUiVisible = false;

        // WS 暂停
        if (WsConnectionState.connected) {
            // The socket and its ping are paused only while the socket state says connected.
            WebSocketManager.getInstance().pauseSocket();
            WebSocketManager.getInstance().stopPing();
        }

        // 取消 Ticker 订阅并关闭定时器
        unbindTicker();

        // 子 Fragment 暂停
        if (klineFragment != null) {
            // Only the K-line page is told it is hidden here. Other pages keep their flags until
            // the next page switch or pair switch.
            klineFragment.setFragmentsVisible(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.debug("KLineDetailNewActivity", "onResume");
        // Set before subscribing, so ticker messages arriving right after resume are handled.
        isUiVisible = true;

        // 重新恢复 WS 连接
        if (WsConnectionState.connected) {
            // The socket and ping restart only while the socket state says connected.
            WebSocketManager.getInstance().startWebSocket();
            WebSocketManager.getInstance().startPing();
        }

        // 开启行情订阅与轮询
        if (!SettingsManager.getInstance().getBoolean("TIMER_FLAG", false)) {
            // When TIMER_FLAG is true, this resume skips subscribing and only clears the flag, so
            // the next resume subscribes again.
            startTickerSubscription();
        } else {
            SettingsManager.getInstance().putBoolean("TIMER_FLAG", false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.debug("KLineDetailNewActivity", "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.debug("KLineDetailNewActivity", "onStop");
    }

    /**
     * 启动当前 Pager 对应的 Fragment 定时任务（K 线 / 资金 / 全球 / 简介）。
     * 说明：根据当前选中的子页触发对应页面的定时刷新逻辑。
     */
    private void startFragmentTimers(int position) {
        LogUtil.debug("KLineDetailNewActivity", "timerManagerStart-indicatorPagePosition:" + position);
        // Example: position 1 sets the funds page visible and switches its refresh flag on.
        // Position 3 only marks the introduction page visible. Other values do nothing.
        switch (position) {
            case 0: // 行情
                if (klineFragment != null) {
                    klineFragment.resumed = true;
                    klineFragment.setActive(true, true);
                }
                break;
            case 1: // 资金
                if (dataFragment != null) {
                    dataFragment.isUiVisible = true;
                    dataFragment.switchFlag(true);
                }
                break;
            case 2: // 全球
                if (globalFragment != null) {
                    globalFragment.uiVisible = true;
                    globalFragment.startTimer();
                }
                break;
            case 3: // 简介
                if (introFragment != null) {
                    introFragment.uiVisible = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 切换顶部 Tab 索引（现货/杠杆/动态）。
     * 说明：更新交易类型；当前交易对不在杠杆区或动态区时，切换到该区的首个交易对。
     */
    private void setTabIndex(int index) {
        // The index and trade type are stored first, so a switchSymbol triggered below refreshes
        // with the new type.
        tabIndex = index;
        updateTradeType();
        if (index == 1) {
            // On the lever tab, a pair with no lever set is replaced by the first lever set's
            // symbol, or by the literal "zbbtcusdt" when none exist.
            if (PlatformSetDao.getInstance().getLeverPlatformSetBySymbol(symbol) == null) {
                List<PlatformSet> leverPlatformSets = PlatformSetDao.getInstance().getLeverPlatformSets();
                if (leverPlatformSets != null && leverPlatformSets.size() > 0) {
                    symbol = leverPlatformSets.get(0).getSymbol();
                } else {
                    symbol = "zbbtcusdt";
                }
                LogUtil.debug("KLineDetailNewActivity", "当前市场不存在杠杆区-跳转symbol:" + symbol);
                switchSymbol(symbol);
            }
        }
        //切换动态区时 判断动态区是否存在当前交易对
        if (index == 2) {
            // The dynamic tab follows the same rule, using platform sets of the native market tab.
            if (PlatformSetDao.getInstance().getPlatformSetBySymbolInTab(symbol) == null) {
                List<PlatformSet> platformSets = PlatformSetDao.getInstance().getPlatformSetsByMarketTab();
                if (platformSets != null && platformSets.size() > 0) {
                    symbol = platformSets.get(0).getSymbol();
                } else {
                    symbol = "zbbtcusdt";
                }
                LogUtil.debug("KLineDetailNewActivity", "当前市场不存在动态区-跳转symbol:" + symbol);
                switchSymbol(symbol);
            }
        }
    }

    /**
     * 启动 Ticker WebSocket 订阅与定时器。
     * 说明：WebSocket 可用时订阅当前交易对的 ticker，并开启 ticker 定时器。
     */
    private void startTickerSubscription() {
        // Example: with both sides still "--", the key is "----", which equals emptyPriceText, so
        // no channel is added.
        if (WsConnectionState.connected) {
            String key = getSymbolKey();
            String channel = "top_single_" + key;
            if (!key.equals(emptyPriceText)) {
                LogUtil.debug("KLineDetailNewActivity", "bindTickerSubscription-channel:" + channel);
                WebSocketManager.getInstance().addChannel(channel);
            }
        }
        // The timer starts whether or not the socket is connected. Each tick itself decides
        // whether HTTP is needed.
        startTickerTimer();
    }

    /**
     * 主题变化时更新弹出菜单和主界面颜色。
     */
    private void onThemeTagChanged() {
        // The menu theme is applied first, then the full UI and status bar through updateColor.
        LogUtil.debug("KLineDetailNewActivity", "checkThemeTag");
        // 刷新弹出菜单
        applyMenuTheme();
        // 刷新 UI 主题
        updateColor();
    }

    /**
     * 清除顶部与相关区域的数据显示。
     * 说明：清空价格、涨跌幅和交易量等统计信息。
     */
    private void clearTopData() {
        // Nothing is cleared if any header value view is unbound.
        if (tvCurrentPrice == null || tvAssistPrice == null || tvRiseRate == null || tv24hVolume == null || tv24hMax == null || tv24hMin == null)
            return;
        LogUtil.debug("KLineDetailNewActivity", "clearTopData-DATA");
        // Resetting lastPriceRaw makes the next price use the first-price branch of updatePrice.
        lastPrice = EMPTY_VALUE;
        lastPriceRaw = EMPTY_VALUE;
        lastLegalPrice = EMPTY_VALUE;

        tvCurrentPrice.setText(EMPTY_VALUE);
        tvAssistPrice.setText(EMPTY_VALUE);
        tvRiseRate.setText(EMPTY_VALUE + "%");
        tv24hVolume.setText(EMPTY_VALUE);
        tv24hMax.setText(EMPTY_VALUE);
        tv24hMin.setText(EMPTY_VALUE);
    }

    /**
     * 更新动态 Tab 名称。
     */
    private void updateDynamicTabName() {
        // The name may be null if the DAO has no dynamic tab. Callers invoke this only after
        // checking that it is not null.
        String tabName = PlatformSetDao.getInstance().getNativeMarketTabNew();
        if (rbCenterRightDynamic != null) {
            rbCenterRightDynamic.setText(tabName);
        }
    }

    /**
     * 按当前交易对请求一次最新行情数据。
     * 说明：先取消上一次请求；交易对为空或未设置时不再请求。
     */
    private void requestMarketData() {
        // Any earlier request is cancelled first, so at most one market request is in flight.
        if (marketRequest != null) {
            marketRequest.cancelRequest("doRequestMarketData");
        }
        // No request is made until both sides of the pair are real values.
        if (symbol == null || transPairLeft.equals(EMPTY_VALUE) || transPairRight.equals(EMPTY_VALUE)) {
            return;
        }
        marketRequest = new ProgressSubscriber<>(marketCallback, activity, false, false);
        HttpMethods.getAltInstance().getMarketByName(marketRequest, symbol);
    }

    /**
     * 设置布局并绑定视图。
     */
    @Override
    protected void startLockScreen() {
        // Views are bound here. Until then every @BindView field is null, which is why so many
        // methods guard against it.
        setContentView(R.layout.activity_new_detail_kline);
        ButterKnife.bind(this);
    }

    /**
     * 初始化K线设置
     */
    protected void initApp() {
        // Global theme mode 0 selects K-line theme 1, which is light, and every other mode selects
        // 2. initData runs this only while KLINE_NEW_SYNC_FLAG is still true.
        if (SettingsManager.getInstance().getThemeMode() == 0) {
            SettingsManager.getInstance().setNewKlineThemeStyle(1);
        } else {
            SettingsManager.getInstance().setNewKlineThemeStyle(2);
        }
    }

    /**
     * 定时刷新行情数据（Timer 回调）
     * 说明：WebSocket 未连接时通过 HTTP 拉取行情。
     */
    public void onMarketRefreshTick() {
        // When the socket is connected, ticks do nothing. Prices then come only from pushes.
        if (!WsConnectionState.connected) {
            requestMarketData();
        }
    }

    /**
     * 获取 ticker 推送使用的交易对 Key。
     * 说明：用于区分不同交易对的 Ticker WS 订阅。
     */
    public String getSymbolKey() {
        // Example: "BTC" and "USDT" give "btcusdt". This is the symbol without its "zb" prefix,
        // and it is the suffix of the "top_single_" channel name.
        return transPairLeft.toLowerCase() + transPairRight.toLowerCase();
    }

    public ShareTradeBean getShareBean() {
        return shareTradeBean;
    }

    /**
     * 启动ticker的定时请求（使用 Timer）
     * 说明：创建新的 Timer 并设置任务轮询数据，首次立即执行，之后每 3 秒触发一次。
     */
    public void startTickerTimer() {
        LogUtil.debug("KLineDetailNewActivity", "startTickerTimer");
        // Past 100 live schedules, new timers are refused.
        if (timerCount > 100) {
            return;
        }
        try {
            // Any existing timer is cancelled first, so only one Timer drives refreshes at a time.
            if (tickerTimer != null) {
                tickerTimer.purge();
                tickerTimer.cancel();
                timerCount--;
                tickerTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("KLineDetailNewActivity", "START-stopTimer-timer-error:" + e.getMessage());
        }
        // The task runs on the Timer thread. It only posts a message, so handleTick and all UI
        // work run on the handler's thread.
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = marketRefreshWhat;
                // Pending refresh messages are removed before sending, so at most one tick waits
                // in the queue if the handler falls behind.
                handler.removeMessages(message.what);
                handler.sendMessage(message);
            }
        };
        if (tickerTimer == null) {
            tickerTimer = new Timer();
        }
        try {
            timerCount++;
            // The first run is immediate (delay 0) and then repeats every 3000 ms.
            tickerTimer.schedule(timerTask, 0, 3000);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("KLineDetailNewActivity", "schedule-timer-error:" + e.getMessage());
        }
    }

    /**
     * 停止 Ticker 定时器
     */
    public void stopTickerTimer() {
        LogUtil.debug("KLineDetailNewActivity", "stopTickerTimer");
        try {
            // A missing timer is a no-op, so repeated stops are harmless.
            if (tickerTimer != null) {
                tickerTimer.purge();
                tickerTimer.cancel();
                timerCount--;
                tickerTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("KLineDetailNewActivity", "stopTimer-timer-error:" + e.getMessage());
        }
    }

    /**
     * 更新当前价格显示，并根据与上次价格的比较刷新颜色。
     * 非法数字中的逗号替换为小数点，否则按“0”处理。
     */
    private void updatePrice(String last_24h_exchange) {
        if (tvCurrentPrice != null) {
            // Invalid input is repaired by replacing a comma or full-width comma with a dot.
            // Example: "1,5" becomes "1.5". Anything else invalid becomes "0".
            if (!DecimalUtils.isValidDecimal(last_24h_exchange)) {
                if (last_24h_exchange.contains(",")) {
                    last_24h_exchange = last_24h_exchange.replace(",", ".");
                } else if (last_24h_exchange.contains("，")) {
                    last_24h_exchange = last_24h_exchange.replace("，", ".");
                } else {
                    last_24h_exchange = "0";
                }
            }
            // The price is formatted to exchangeDecimals places before display and before
            // comparison.
            lastPrice = NumberUtil2.formatDecimal(Double.parseDouble(last_24h_exchange), exchangeDecimals);
            // An equal or higher price counts as a rise. Example under style 1: previous "100.00"
            // and new "99.50" turn green. With no previous price, the rise colour is used.
            if (!lastPriceRaw.equals(EMPTY_VALUE)) {
                if (SettingsManager.getInstance().getColorStyle() == 1) {
                    if (Double.parseDouble(lastPrice) >= Double.parseDouble(lastPriceRaw)) {
                        tvCurrentPrice.setTextColor(activity.getResources().getColor(R.color.zb_color_red));
                    } else {
                        tvCurrentPrice.setTextColor(activity.getResources().getColor(R.color.zb_color_green));
                    }
                } else {
                    if (Double.parseDouble(lastPrice) >= Double.parseDouble(lastPriceRaw)) {
                        tvCurrentPrice.setTextColor(activity.getResources().getColor(R.color.zb_color_green));
                    } else {
                        tvCurrentPrice.setTextColor(activity.getResources().getColor(R.color.zb_color_red));
                    }
                }
            } else {
                if (SettingsManager.getInstance().getColorStyle() == 1) {
                    tvCurrentPrice.setTextColor(activity.getResources().getColor(R.color.zb_color_red));
                } else {
                    tvCurrentPrice.setTextColor(activity.getResources().getColor(R.color.zb_color_green));
                }
            }
            tvCurrentPrice.setText(lastPrice);
            // Stores the shown value so the next update compares against it.
            lastPriceRaw = lastPrice;
        }
    }

    /**
     * 更新法币参考价
     * 说明：根据用户设置的货币单位（CNY/USD）刷新法币价格显示。
     *
     * @param rmb 原始价格字符串
     */
    private void updateAssistPrice(String rmb) {
        if (tvAssistPrice != null) {
            // Currency 0 adds " CNY" and 1 adds " USD". For any other setting both display
            // branches below are skipped and the view keeps its old text.
            int flag = SettingsManager.getInstance().getCurrency();
            String ab = "";
            if (flag == 0) {
                ab = " " + CurrencyType.CNY;
            } else if (SettingsManager.getInstance().getCurrency() == 1) {
                ab = " " + CurrencyType.USD;
            }
            if (!DecimalUtils.isValidDecimal(rmb)) {
                if (rmb.contains(",")) {
                    rmb = rmb.replace(",", ".");
                } else if (rmb.contains("，")) {
                    rmb = rmb.replace("，", ".");
                } else {
                    rmb = "0";
                }
            }
            // The price is formatted to exchangeDecimals first, then re-validated. An unparseable
            // result falls back to "0".
            lastLegalPrice = NumberUtil2.formatDecimal(Double.parseDouble(rmb), exchangeDecimals);
            if (!DecimalUtils.isValidDecimal(lastLegalPrice)) {
                lastLegalPrice = "0";
            }

            // CNY is shown in tiers: below 0.01 with 4 places, below 0.1 with 3, otherwise 2.
            // Example: 0.0532 is shown with 3 places.
            if (SettingsManager.getInstance().getCurrency() == 0) {
                if (Double.parseDouble(lastLegalPrice) < 0.01) {//0.00
                    lastLegalPrice = NumberUtil2.formatDecimal(new BigDecimal(lastLegalPrice).doubleValue(), 4);
                } else if (Double.parseDouble(lastLegalPrice) < 0.1) {//0.0
                    lastLegalPrice = NumberUtil2.formatDecimal(new BigDecimal(lastLegalPrice).doubleValue(), 3);
                } else {//0
                    lastLegalPrice = NumberUtil2.formatDecimal(new BigDecimal(lastLegalPrice).doubleValue(), 2);
                }
                tvAssistPrice.setText(lastLegalPrice + ab);
            } else if (SettingsManager.getInstance().getCurrency() == 1) {
                // For USD the value is converted with the stored USD rate and tiered the same way.
                // Without a rate, the exchangeDecimals text is shown as is.
                AuxiliaryCurrencyBean auxiliaryCurrencyBean = AuxiliaryCurrencyDao.getInstance().findByAlias("USD");
                if (auxiliaryCurrencyBean != null && auxiliaryCurrencyBean.getRate() != null) {
                    double result = NumberUtil.convert(Double.parseDouble(lastLegalPrice), Double.parseDouble(auxiliaryCurrencyBean.getRate()));
                    if (result < 0.01) {//0.00
                        lastLegalPrice = NumberUtil2.formatDecimal(new BigDecimal(result).doubleValue(), 4);
                    } else if (result < 0.1) {//0.0
                        lastLegalPrice = NumberUtil2.formatDecimal(new BigDecimal(result).doubleValue(), 3);
                    } else {//0
                        lastLegalPrice = NumberUtil2.formatDecimal(new BigDecimal(result).doubleValue(), 2);
                    }
                }
                tvAssistPrice.setText(lastLegalPrice + ab);
            }
        }
    }

    /**
     * 根据是否存在动态交易区刷新顶部 Tab UI
     * 说明：存在动态区则显示动态 Tab，否则隐藏，并调整按钮布局尺寸。
     *
     * @param isExistDynamicTab 是否存在动态 Tab
     */
    private void refreshTabUi(boolean isExistDynamicTab) {
        LogUtil.debug("KLineDetailNewActivity", "refreshTabUi-isExistDynamicTab:" + isExistDynamicTab);
        // With a dynamic tab, four radios are 60dp wide. Without one, the dynamic radio is hidden
        // and the remaining three are 72dp. All are 32dp high and share one params object.
        if (rbLeft != null && rbCenterLeft != null && rbCenterRightDynamic != null && rbRight != null && radioGroupTitle != null) {
            radioGroupTitle.setVisibility(View.VISIBLE);
            if (isExistDynamicTab) {
                rbCenterRightDynamic.setVisibility(View.VISIBLE);
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(AppUtils.dp2px(activity, 60), AppUtils.dp2px(activity, 32));
                rbLeft.setLayoutParams(params);
                rbCenterLeft.setLayoutParams(params);
                rbCenterRightDynamic.setLayoutParams(params);
                rbRight.setLayoutParams(params);
                rbLeft.setBackground(activity.getResources().getDrawable(R.drawable.market_radio_left));
                rbCenterLeft.setBackground(activity.getResources().getDrawable(R.drawable.market_radio_center_left));
                rbCenterRightDynamic.setBackground(activity.getResources().getDrawable(R.drawable.market_radio_center_right));
                rbRight.setBackground(activity.getResources().getDrawable(R.drawable.market_radio_right));
            } else {
                rbCenterRightDynamic.setVisibility(View.GONE);
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(AppUtils.dp2px(activity, 72), AppUtils.dp2px(activity, 32));
                rbLeft.setLayoutParams(params);
                rbCenterLeft.setLayoutParams(params);
                rbCenterRightDynamic.setLayoutParams(params);
                rbRight.setLayoutParams(params);
                rbLeft.setBackground(activity.getResources().getDrawable(R.drawable.market_radio_left));
                rbCenterLeft.setBackground(activity.getResources().getDrawable(R.drawable.market_radio_center_left));
                rbCenterRightDynamic.setBackground(activity.getResources().getDrawable(R.drawable.market_radio_center_right));
                rbRight.setBackground(activity.getResources().getDrawable(R.drawable.market_radio_right));
            }
        }
        // The hook is called even when the radios are unbound. Here it does nothing.
        onNoticeVisibilityChanged(isExistDynamicTab);
    }

    /**
     * 界面数据获取
     * - 首次进入时初始化K线设置；
     * - 刷新主题颜色；
     * - 读取意图参数（传入的交易对与 Tab）。
     *
     * @param bundle
     */
    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        // KLINE_NEW_SYNC_FLAG defaults to true, so initApp runs the first time and is then turned
        // off for later launches.
        if (SettingsManager.getInstance().getBoolean("KLINE_NEW_SYNC_FLAG", true)) {
            initApp();
            SettingsManager.getInstance().putBoolean("KLINE_NEW_SYNC_FLAG", false);
        }
        // Colours are applied before the intent is read, so the header and buttons are themed when
        // the pair data arrives.
        updateColor();
        // 获取交易对信息
        loadIntentData();
    }

    /**
     * 更新涨跌幅显示。
     * 说明：根据是否为上涨或下跌设置文字颜色并更新 TextView。
     *
     * @param percent 涨跌幅字符串
     */
    private void updateRiseRate(String percent) {
        if (tvRiseRate != null) {
            // The sign is detected only by a "-" in the text. Example: "-2.35%" gets the fall
            // colour, while "0.00%" gets the rise colour.
            if (percent.contains("-")) {
                if (SettingsManager.getInstance().getColorStyle() == 1) {
                    tvRiseRate.setTextColor(activity.getResources().getColor(R.color.zb_color_green));
                } else {
                    tvRiseRate.setTextColor(activity.getResources().getColor(R.color.zb_color_red));
                }
            } else {
                if (SettingsManager.getInstance().getColorStyle() == 1) {
                    tvRiseRate.setTextColor(activity.getResources().getColor(R.color.zb_color_red));
                } else {
                    tvRiseRate.setTextColor(activity.getResources().getColor(R.color.zb_color_green));
                }
            }
            tvRiseRate.setText(percent);
        }
    }

    /**
     * 获取最新公告信息
     * 说明：首次加载时缓存公告列表；否则延时显示最新一条公告并记录其时间。
     *
     * @param time     起始时间戳
     * @param pageSize 每页个数
     * @param isFirst  是否为首次加载
     */
    private void requestNotice(String time, String pageSize, final boolean isFirst) {
        //请求最新公告
        TypedCallback<NoticeResult> typedCallback = new TypedCallback<NoticeResult>() {

            @Override
            public void onNext(final NoticeResult result) {
                try {
                    // An empty or missing list does nothing. Exceptions inside the handler are
                    // only logged.
                    if (result.getNotifyList() != null && result.getNotifyList().size() > 0) {
                        // The first load stores the list and broadcasts the base currency. That
                        // broadcast returns as a notice-currency message, which picks matching
                        // notices to show.
                        if (isFirst) {
                            noticeList = result.getNotifyList();
                            //通知按当前币种匹配公告
                            MessageHub.sendNoticeCurrency(transPairLeft);
                        } else {
                            //显示最新的一条公告
                            final Notice notice = result.getNotifyList().get(0);
                            // Later loads show the newest notice after 2 seconds and store its
                            // createTime under KEY_LAST_NOTICE_TIME.
                            MyApplication.getMainHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mRlNotice.setTag(notice);
                                    isNoticeShown = !isNoticeShown;
                                    animateNotice(isNoticeShown, notice.getTitle(),getResources().getString(R.string.str_the_latest_announcement));
                                }
                            }, 2000L);
                            //更新最后的时间
                            SettingsManager.getInstance().putString("KEY_LAST_NOTICE_TIME", String.valueOf(notice.getCreateTime()));
                        }
                    }
                } catch (Exception e) {
                    AppUtils.logDebugError(e);
                }
            }

            @Override
            public void onError(int state, String message) {
            }

        };
        Map<String, String> map = new HashMap<>();
        // The request sends type "2001", the page size, modeType "1" and the start time. The user
        // id is added only when isFlagEnabled.
        map.put("type", String.valueOf(2001)); //请求数据类型
        map.put("pageSize", pageSize);  //每页个数

        map.put("modeType", "1");
        map.put("time", time);//时间戳
        if (AppUtils.isFlagEnabled()) {
            map.put("userId", UserInfoDao.getInstance().getOnlineUser().getUserId());
        }
        // The request runs through the session HTTP instance with a plain ProgressSubscriber, and
        // errors are ignored by the empty onError.
        HttpMethods.createSessionInstance().getMapData(new ProgressSubscriber(typedCallback, this, false, false), map);
    }

    /**
     * Created in initNoticeBar. animateNotice posts and removes this same instance to handle the
     * 3-second auto-hide.
     */
    private Runnable hideNoticeRunnable;

    /**
     * 显示或隐藏顶部通知条。
     * 说明：参数 true 表示显示，false 表示隐藏，显示后 3 秒自动隐藏。
     *
     * @param show 是否显示通知
     */
    private void animateNotice(final boolean show, String content,String hint) {
        // The visible position is a top margin equal to the status bar height, so the bar sits
        // just below the transparent status bar.
        int targetMargin = statusBarHeight;
        ValueAnimator animator;
        // Hide calls pass null content, so the hint and title keep their last text while sliding
        // out.
        if(!TextUtils.isEmpty(content)){
            mTvNoticeHint.setText(hint);
        }
        if (show) {
            // 滑入
            animator = ValueAnimator.ofInt(-noticeHeight, targetMargin);
            //只有当有数据的时候才更新数据
            if(!TextUtils.isEmpty(content)){
                mTvNoticeInfo.setText(content);
            }
        } else {
            // 滑出
            animator = ValueAnimator.ofInt(targetMargin, -noticeHeight);
        }
        animator.setDuration(300);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the animated value into the bar's top margin.
                int value = (int) animation.getAnimatedValue();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mRlNotice.getLayoutParams();
                params.topMargin = value;
                mRlNotice.setLayoutParams(params);
                // While showing, each update frame posts the hide runnable for 3000 ms later.
                // While hiding, each frame removes any pending posts of it.
                if (show) {
                    MyApplication.getMainHandler().postDelayed(hideNoticeRunnable, 3000L);
                } else {
                    MyApplication.getMainHandler().removeCallbacks(hideNoticeRunnable);
                }
            }
        });
        animator.start();
    }

    /**
     * 切换交易对逻辑
     * 说明：根据传入的 symbol 加载交易对，停止旧的订阅与定时任务，刷新界面并在可见时重新订阅。
     *
     * @param symbol
     */
    private void switchSymbol(String symbol) {
        // The symbol is stored before the lookup, so it changes even when no visible platform set
        // is found.
        this.symbol = symbol;
        platformSet = PlatformSetDao.getInstance().getVisiblePlatformSetBySymbol(symbol);
        // An invalid set aborts the switch. A null set only logs.
        if (platformSet != null && !platformSet.isValid()) {
            return;
        }
        if (platformSet != null) {
            LogUtil.debug("KLineDetailNewActivity", "loadData-isFirstLoad:" + isFirstLoad + "-symbol:" + symbol + "-isUiVisible:" + isUiVisible);

            // The order matters. Timers pause and the old channel is dropped while the pair fields
            // still hold the old pair; then the fields are updated; and only then is the new
            // channel subscribed.
            pauseFragmentTimers();
            unbindTicker();
            refreshAfterPairChange();
            // While paused, resubscription is left to onResume.
            if (isUiVisible) {
                // 订阅当前交易对并重启定时任务
                startTickerSubscription();
                // 启动当前 Pager 的 Fragment 定时任务
                startFragmentTimers(indicatorPagePosition);
            }
        } else {
            LogUtil.debug("KLineDetailNewActivity", "mPlatformSet == NULL");
        }
    }

    /**
     * 设置弹出菜单的布局宽度。
     * 说明：宽度为主界面宽度的一半减去 12dp。
     *
     * @param layout 待调整的 LinearLayout
     */
    private void layoutPopupItem(LinearLayout layout) {
        if (layout == null) return;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout.getLayoutParams();
        if (lp != null) {
            // Example: a width of 1080 px at density 3 gives 540 - 36 = 504 px.
            lp.width = mainWidth / 2 - DensityUtil.dip2px(activity, 12f);
            layout.setLayoutParams(lp);
        }
    }

    /**
     * 处理定时触发的刷新消息。
     * 说明：在 Timer 触发时检查 UI 可见性并调用行情刷新逻辑。
     *
     * @param msg 收到的定时消息
     */
    private void handleTick(Message msg) {
        // Only this class's timer messages are acted on, and only while the screen is visible.
        if (msg.what == marketRefreshWhat) {
            if (isUiVisible) {
                LogUtil.debug("KLineDetailNewActivity", "MESSAGE_MARKET_REFRESH");
                //刷新行情数据轮询
                onMarketRefreshTick();
            }
        }
    }

    /**
     * 主题变化回调。
     * 说明：刷新弹出菜单与主界面主题。
     */
    @Override
    public void onHide() {
        // Delegates to onThemeTagChanged, refreshing the popup menu and main UI theme.
        onThemeTagChanged();
    }

    /**
     * 由 WebSocket 推送的 TickerBean 构建分享数据
     */
    private void buildShareFromWs(TickerBean tickerBean) {
        // The share bean is built from the push. It relies on lastLegalPrice, which
        // updateAssistPrice has just set during the same handler call.
        ShareTradeBean tradeShare = new ShareTradeBean();
        String logoUrl = "";
        if (platformSet != null && platformSet.isValid()) {
            logoUrl = platformSet.getCurrencyData().newIconUrl64();
        }
        tradeShare.setTransPair(pairTitle);
        tradeShare.setIconUrl(logoUrl);
        tradeShare.setUnitPrice(NumberUtil2.formatDecimal(Double.parseDouble(tickerBean.getData().getLast()), exchangeDecimals));
        if (SettingsManager.getInstance().getCurrency() == 0) {
            // The legal price is prefixed with the currency symbol for CNY or USD. Other settings
            // leave it unset.
            tradeShare.setLegalUnitPrice(CurrencyType.CNY.getSymbol() + lastLegalPrice);
        } else if (SettingsManager.getInstance().getCurrency() == 1) {
            tradeShare.setLegalUnitPrice(CurrencyType.USD.getSymbol() + lastLegalPrice);
        }
        tradeShare.setRiseRate(tickerBean.getData().getRiseRate());
        tradeShare.setHigh(NumberUtil2.formatDecimal(Double.parseDouble(tickerBean.getData().getHigh()), exchangeDecimals));
        tradeShare.setLow(NumberUtil2.formatDecimal(Double.parseDouble(tickerBean.getData().getLow()), exchangeDecimals));
        // Volume goes through the shared volume formatter. High and low are formatted to
        // exchangeDecimals places.
        tradeShare.setVol(NumberFormatter.formatVolume(activity, tickerBean.getData().getVol()));
        setShareBean(tradeShare);
    }

    private String parseChannelMarket(String channel) {
        // "defaultTickerMarket" is the sentinel for a null channel or one without the
        // "top_single_" prefix. getMessage ignores it.
        String currentMarket = "defaultTickerMarket";
        if (channel != null) {
            try {
                if (channel.contains("top_single_".toLowerCase())) {
                    // A channel equal to the bare prefix splits into a single element. The
                    // exception is caught and the sentinel is returned.
                    currentMarket = channel.split("top_single_")[1];
                }
            } catch (Exception e) {
                LogUtil.error("KLineDetailNewActivity", "WS-Market 截取失败");
            }
        }
        return currentMarket;
    }

    /**
     * 由 HTTP 行情数据构建分享信息。
     * 说明：使用 TickerData 填充分享 POJO，并设置 logo 和格式化数值。
     *
     * @param tickerData HTTP 数据
     */
    private void buildShareFromData(TickerData tickerData) {
        // Mirrors buildShareFromWs for HTTP tickers, using the same pairTitle, logo and
        // lastLegalPrice.
        ShareTradeBean tradeShare = new ShareTradeBean();
        String logoUrl = "";
        if (platformSet != null && platformSet.isValid()) {
            logoUrl = platformSet.getCurrencyData().newIconUrl64();
        }
        tradeShare.setTransPair(pairTitle);
        tradeShare.setIconUrl(logoUrl);
        tradeShare.setUnitPrice(NumberUtil2.formatDecimal(Double.parseDouble(tickerData.getLast()), exchangeDecimals));
        if (SettingsManager.getInstance().getCurrency() == 0) {
            tradeShare.setLegalUnitPrice(CurrencyType.CNY.getSymbol() + lastLegalPrice);
        } else if (SettingsManager.getInstance().getCurrency() == 1) {
            tradeShare.setLegalUnitPrice(CurrencyType.USD.getSymbol() + lastLegalPrice);
        }
        tradeShare.setRiseRate(tickerData.getRiseRate());
        tradeShare.setHigh(NumberUtil2.formatDecimal(Double.parseDouble(tickerData.getHigh()), exchangeDecimals));
        tradeShare.setLow(NumberUtil2.formatDecimal(Double.parseDouble(tickerData.getLow()), exchangeDecimals));
        tradeShare.setVol(NumberFormatter.formatVolume(activity, tickerData.getVol()));
        setShareBean(tradeShare);
    }

    /**
     * 处理 HTTP 推送的 Ticker 数据。
     * 说明：刷新价格、涨跌幅及 24 小时统计，并构建分享数据。
     *
     * @param tickerData HTTP 接口返回的 Ticker 数据
     */
    private void handleTickerHttp(TickerData tickerData) {
        // The fields are updated in order: price, fiat price, rise rate, stats, then the share
        // bean. The last step reads lastLegalPrice set by the second.
        if (tickerData != null) {
            LogUtil.debug("KLineDetailNewActivity", "UPDATE_PRICE-HTTP");
            updatePrice(tickerData.getLast());
            updateAssistPrice(tickerData.getLastRmb());
            updateRiseRate(NumberFormatter.formatPercent(tickerData.getRiseRate()));
            updateTickerStats(tickerData.getVol(), tickerData.getHigh(), tickerData.getLow());
            buildShareFromData(tickerData);
        }
    }

    /**
     * 处理 WebSocket 推送的 TickerBean 数据。
     * 说明：将数据写入数据库后更新 UI，同时构建分享数据。
     *
     * @param tickerBean WebSocket 返回的 Ticker 数据
     */
    private void handleTickerWs(TickerBean tickerBean) {
        // Pushes are ignored while the socket state says disconnected.
        if (WsConnectionState.connected) {
            LogUtil.debug("KLineDetailNewActivity", "UPDATE_PRICE-WS");
            if (tickerBean != null) {
                TickerBean.DBean data = tickerBean.getData();
                TickerData tickerData = new TickerData();
                // This local lookup finds the set by the push's own pair and does not replace the
                // activity's platformSet field.
                PlatformSet platformSet = PlatformSetDao.getInstance().findPlatformSetByPair(data.getCurrencyType().toUpperCase(), data.getExchangeType().toUpperCase());
                if (platformSet != null) {
                    if (platformSet.isValid()) {
                        tickerData.setSymbol(platformSet.getSymbol());
                        tickerData.setLast(data.getLast());
                        tickerData.setLastRmb(data.getLastRmb());
                        tickerData.setHigh(data.getHigh());
                        tickerData.setLow(data.getLow());
                        tickerData.setVol(data.getVol());
                        tickerData.setRiseRate(data.getRiseRate());
                        // The ticker is persisted only for a valid set. The header is updated
                        // below either way.
                        TickerDao.getInstance().saveTicker(tickerData);
                    }
                }
                updatePrice(tickerBean.getData().getLast());
                updateAssistPrice(tickerBean.getData().getLastRmb());
                updateRiseRate(NumberFormatter.formatPercent(tickerBean.getData().getRiseRate()));
                updateTickerStats(tickerBean.getData().getVol(), tickerBean.getData().getHigh(), tickerBean.getData().getLow());
                buildShareFromWs(tickerBean);
            }
        }
    }

    /**
     * 更新 24 小时成交量、最高价与最低价。
     */
    private void updateTickerStats(String volume, String max, String min) {
        // Volume text comes from the shared formatter. High and low are parsed as doubles and
        // formatted to exchangeDecimals places.
        if (tv24hVolume == null || tv24hMax == null || tv24hMin == null) return;
        tv24hVolume.setText(NumberFormatter.formatVolume(activity, volume));
        tv24hMax.setText(
                NumberUtil2.formatDecimal(Double.parseDouble(max), exchangeDecimals)
        );
        tv24hMin.setText(
                NumberUtil2.formatDecimal(Double.parseDouble(min), exchangeDecimals)
        );
    }

    /**
     * 设置分享数据，供外部分享流程使用。
     * 说明：保存最新构建的 ShareTradeBean 实例，以便分享到其他页面。
     *
     * @param shareBean 要分享的数据模型
     */
    public void setShareBean(ShareTradeBean shareBean) {
        // The latest bean replaces the previous one. The share menu item reads it through
        // getShareBean.
        this.shareTradeBean = shareBean;
    }

    /**
     * 切换自选状态（增加或取消收藏）。
     * 说明：根据当前交易对是否已收藏调用对应接口并在回调中重新加载自选市场。
     *
     * @param platformSet 当前交易对的 PlatformSet
     */
    private void toggleOptional(final PlatformSet platformSet) {
        // Null and invalid sets both return early. An invalid one is logged first.
        if (platformSet != null && !platformSet.isValid()) {
            LogUtil.debug("KLineDetailNewActivity", "mPlatformSet.isValid()-doEditUserMarket");
            return;
        }
        if (platformSet == null) {
            return;
        }
        if (!AppUtils.isFlagEnabled()) {
            NavigationHelper.startLoginActivity(activity);
        } else {
            String marketName = platformSet.getMarketName();
            String isThird = platformSet.getIsThird();
            // "2" is sent for a collected pair to remove it and "1" to add it. The captured value
            // also picks the success toast.
            final String collected = platformSet.isCollected() ? "2" : "1"; // 1=收藏，2=取消
            ResMsgNextCallback resultCallback = new ResMsgNextCallback() {
                @Override
                public void onNext(ResMsg resMsg) {
                    LogUtil.debug("KLineDetailNewActivity", "resMsg:" + new Gson().toJson(resMsg));
                    if (collected.equals("2")) {
                        // 已取消自选
                        showSuccessToast(activity.getResources().getString(R.string.trans_right_menu_item_optional_del_tip));
                    } else {
                        showSuccessToast(activity.getResources().getString(R.string.trans_right_menu_item_optional_add_tip));
                    }
                    LogUtil.debug("KLineDetailNewActivity", resMsg.getMessage());
                    if (AppUtils.isFlagEnabled()) {
                        // After success, the user's market list is fetched again while
                        // isFlagEnabled is true. Otherwise the login screen opens.
                        MarketApi.fetchMarketList(activity);
                    } else {
                        NavigationHelper.startLoginActivity(activity);
                    }
                }
            };
            ResMsgProgressSubscriber subscriber = new ResMsgProgressSubscriber(resultCallback, activity, true, true);
            HttpMethods.createSessionInstance().postMarketStatus(subscriber, marketName, isThird, collected);
        }
    }

    /**
     * 顶部 Tab 刷新后的回调，默认不处理。
     *
     * @param isExistDynamicTab true 表示存在动态 Tab。
     */
    public void onNoticeVisibilityChanged(boolean isExistDynamicTab) {
    }
}
