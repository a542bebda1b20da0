/*
 * Runs the trading screen: a header with a drawer or close icon, a more-menu icon and a row of
 * radio tabs (spot, lever, dynamic, plus a rightmost tab that opens a Flutter page), above a child
 * TradeFragment placed in the fl_trade container. On first visibility it restores the cached
 * symbol, trade area and order side from SettingsManager, builds the popup menu, adds the child
 * fragment and sizes the tabs, in that order. After that, MessageHub messages and tab clicks
 * change the shared fields symbol, entrustType and entrustPosition, and pass the new symbol and
 * market type to TradeFragment.loadData. Lifecycle callbacks start and stop the child's depth
 * polling and websocket subscription. Popup menu items open Flutter pages for recharge, transfer,
 * grid trading and price reminders, toggle the pair as a favourite over HTTP, or start sharing.
 */
package com.zb.newapp.module.trade;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.zb.newapp.R;
import com.zb.newapp.app.MainActivity;
import com.zb.newapp.dao.PlatformSetDao;
import com.zb.newapp.dao.TransPairsDao;
import com.zb.newapp.entity.CurrencyData;
import com.zb.newapp.entity.PlatformSet;
import com.zb.newapp.entity.ResMsg;
import com.zb.newapp.entity.ShareTradeBean;
import com.zb.newapp.module.trade.TradeFragment.MarketType;
import com.zb.newapp.module.trade.TradeFragment.OrderSide;
import com.zb.newapp.module.trans.TransTypeFragment;
import com.zb.newapp.module.trans.TransTypeFragment.TradeType;
import com.zb.newapp.net.HttpMethods;
import com.zb.newapp.net.MarketApi;
import com.zb.newapp.network.ResMsgNextCallback;
import com.zb.newapp.network.ResMsgProgressSubscriber;
import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.DensityUtil;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.MessageHub;
import com.zb.newapp.util.NavigationHelper;
import com.zb.newapp.util.ScreenUtil;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.util.theme.ThemeHelper;
import com.zb.newapp.util.flutter.FlutterApiUtil;
import com.zb.newapp.util.flutter.StatisticUtils;
import com.zb.newapp.view.popupview.RightMenuPopupView;
import com.zb.newapp.ws.WsConnectionState;

import io.flutter.plugin.common.MethodChannel;

import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易页面 Fragment
 */
public class TradeNewMainFragment extends TransTypeFragment {
    /**
     * Set by refreshSymbol from getVisiblePlatformSetBySymbol, and once by initCacheMarketConfig,
     * so it is null whenever the current symbol has no visible set. The favourite item, the
     * optional icon and the recharge flags all read it and branch on null.
     */
    private PlatformSet platformSet;//当前交易对配置
    /**
     * Each call to initRightMenu creates a new popup and points the view fields below into it.
     * Because ivRight's click calls initRightMenu before showing the popup, the texts and the
     * transfer items reflect the symbol current at click time.
     */
    private RightMenuPopupView rightMenuPopup;//右上角菜单
    private LinearLayout llGridTrade;
    private LinearLayout llPopupLayout;
    private LinearLayout llRechargeLeft;
    private LinearLayout llRechargeRight;
    private LinearLayout llTransferLeft;
    private LinearLayout llTransferRight;
    private LinearLayout llPriceRemind;
    private LinearLayout llOptional;
    private LinearLayout llShare;
    private ImageView ivOptional;
    private TextView tvGridTrade;
    private TextView tvRechargeLeft;
    private TextView tvRechargeRight;
    private TextView tvTransferLeft;
    private TextView tvTransferRight;
    private TextView tvPriceRemind;
    private TextView tvOptional;
    private TextView tvShare;
    /**
     * Stays 0 until the first global layout pass of mainLayout measures it. setMenuLayoutWidth
     * halves it to size the popup.
     */
    private int mainLayoutWidth;//主布局宽度
    /**
     * Order side passed to TradeFragment.newInstance. initCacheMarketConfig restores it from
     * TRADE_CACHE_TYPE before the child is created.
     */
    public OrderSide pageType = OrderSide.BUY;//交易页面当前交易类型（0：买  1：卖）
    /**
     * Selected trade area. refreshRadioChecked maps it to entrustPosition and
     * syncEntrustTypeFromPosition maps it back. updateEntrustType can also set OTC, which
     * getEntrustType turns into MarketType.SPOT through its default branch.
     */
    public TradeType entrustType = TradeType.SPOT;//交易页面切换0：币币  1：杠杆  2：动态
    /**
     * False only when the cached entrust type is TRADE_CACHE_ENTRUST_TYPE_LEVER. It is handed to
     * TradeFragment.newInstance as its last argument.
     */
    private boolean isSwitchControl = true;
    /**
     * Filled from share-trade messages in getMessage. The share item shows a toast instead of
     * sharing while this is null.
     */
    private ShareTradeBean shareTradeBean;//分享交易数据
    /**
     * "--" serves two purposes. It is the sentinel that initCacheMarketConfig compares against to
     * detect that no symbol was cached, and it is the coin text shown in menu labels before a pair
     * resolves.
     */
    private String defaultText = "--";
    private String symbol = defaultText;//交易对
    @SuppressWarnings("unused")
    private String transPairName = null;//交易对币种
    /**
     * Currency part of the pair, such as the first half of "CUR/EXCH". It is upper-cased for menu
     * labels and Flutter page arguments, and is kept unchanged when refreshSymbol finds no visible
     * platform set.
     */
    private String leftCoin = defaultText;//交易币种
    /**
     * Pricing part of the pair, taken from PlatformSet.getExchangeType. It is updated only
     * together with leftCoin.
     */
    private String rightCoin = defaultText;//计价币种

    LinearLayout llHeader;//头部布局
    ImageView ivLeft, ivRight;//顶部图标布局 左右两边
    LottieAnimationView drawerLeft;
    RadioGroup radioGroupTitle;//交易类型切换title
    RadioButton rbLeft, rbCenterLeft, rbCenterRightDynamic, rbRight;//交易类型切换按钮
    FrameLayout mFrameLayout;//Frame布局根View
    LinearLayout mainLayout; //交易页面父布局
    LinearLayout layoutHeaderView;//系统title高度
    private TradeFragment tradeFragment;//交易页面Fragment
    /**
     * isFirstResume makes the first onResume skip startTimer. isLayoutWidthPending makes the
     * global layout listener act on its first callback only.
     */
    private boolean isFirstResume = true, isLayoutWidthPending = true;//首次启动onResume生命周期回调
    /**
     * 0 spot, 1 lever, 2 dynamic. It decides whether the grid-trade item is visible and which
     * button restoreRadioChecked re-checks.
     */
    private int entrustPosition = 0;//交易区域位置

    public TradeNewMainFragment() {
        // Required empty public constructor
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_trade_main;
    }

    @Override
    public void afterViewCreated() {
        // showWithWord also hides or shows each icon's parent, so both views must exist before
        // their visibility is touched.
        if (drawerLeft != null && ivLeft != null) {
            showWithWord(drawerLeft, View.VISIBLE);
            showWithWord(ivLeft, View.GONE);
        }

        applyHeaderPadding();
        observeMainLayoutWidth();
        applyThemeAndIcons();
        bindNavigationClicks();
    }

    @Override
    public void onFirstVisible() {
        initCacheMarketConfig();
        initRightMenu();
        initFragments();
        initTabData();
    }

    @Override
    public void getMessage(final Message message) {
        if (MessageHub.isDetailOpen(message)) {
            LogUtil.log("TradeNewFragment", "isMessageRefreshRealmUpdateMarketData");
            //交易对数据未获取时设置的标识，数据获取后初始化动态tab
            if (SettingsManager.getInstance().getBoolean("DYNAMIC_TAB_INIT_TRADE_FLAG", false)) {
                // The flag is cleared before initTabData runs. If the pairs are still missing,
                // initTabData sets it again and the next message retries.
                SettingsManager.getInstance().putBoolean("DYNAMIC_TAB_INIT_TRADE_FLAG", false);
                LogUtil.log("TradeNewFragment", "dynamic_getPlatformSet获取成功-初始化动态tab");
                initTabData();//初始化
            }
        }

        if (MessageHub.isStart(message)) {
            LogUtil.log("TradeNewFragment", "登录成功");
            // Lets the child re-read its order-area title after the login event.
            refreshFragmentEntrustTitle();
        }

        if (MessageHub.isPairUpdate(message)) {//切换交易对
            // The payload is "symbol#MARKET_TYPE_X". For example, "S#MARKET_TYPE_LEVER" gives
            // symbol "S" and market type "MARKET_TYPE_LEVER".
            String obj = (String) message.obj;
            String[] strings = obj.split("#");
            String symbol = strings[0];
            String marketType = strings[1];
            LogUtil.log("TradeNewFragment", "切换交易对：" + obj);
            MarketType type;
            // An unknown market type string is treated as spot.
            switch (marketType) {
                case "MARKET_TYPE_DYNAMIC":
                    type = MarketType.DYNAMIC;
                    break;
                case "MARKET_TYPE_SPOT":
                    type = MarketType.SPOT;
                    break;
                case "MARKET_TYPE_LEVER":
                    type = MarketType.LEVER;
                    break;
                default:
                    type = MarketType.SPOT;
                    break;
            }
            // The default branch sits before LEVER, but case order does not change the result:
            // DYNAMIC goes to 2, LEVER to 1, and SPOT falls into default, which gives 0.
            switch (type) {
                case DYNAMIC:
                    updateEntrustType(2);//布局切换到动态
                    break;
                default:
                    updateEntrustType(0);
                    break;
                case LEVER:
                    updateEntrustType(1);
                    break;
            }

            // Checking a different radio button here fires the group's listener, which calls
            // switchEntrustPosition. That call may itself switch to another symbol before the
            // branch below runs.
            refreshRadioChecked();
            // refreshRadioChecked has just synced entrustPosition from entrustType when the
            // buttons are bound. If the requested symbol has no lever market, the tab moves back
            // to spot and the requested symbol is loaded as spot.
            if (entrustPosition == 1 || entrustType == TradeType.LEVER) {
                // On the lever tab, a symbol with no lever platform set is handled by moving the
                // type and the tab back to spot. switchEntrustPosition(0) then updates the child's
                // switch state and the drawer icon, and the symbol loads as spot.
                if (PlatformSetDao.getInstance().getLeverPlatformSetBySymbol(symbol) == null) {
                    LogUtil.log("TradeNewFragment", "当前市场不存在杠杆区-跳转现货tab:" + symbol);
                    updateEntrustType(0);
                    refreshRadioChecked();
                    switchEntrustPosition(0);
                    switchSymbol(symbol);
                } else {
                    // switchSymbol reads getEntrustType, so the symbol loads with the lever type
                    // set above.
                    switchSymbol(symbol);
                }
            } else {
                switchSymbol(symbol);
            }
        }

        if (MessageHub.isMultiTradeUpdate(message)) {//切换交易对及买卖方向
            // The payload is "symbol#MARKET_TYPE_X&side". For example, "S#MARKET_TYPE_SPOT&1"
            // gives symbol "S", spot market and SELL. Both separators must be present, because the
            // split results are indexed without checks.
            String obj = (String) message.obj;
            String[] text = obj.split("#");
            String symbol = text[0];
            String marketType = text[1].split("&")[0];
            String value = text[1].split("&")[1];

            OrderSide orderSide;
            // Side "0" is buy, "1" is sell, and any other value defaults to buy.
            switch (value) {
                case "0":
                    orderSide = OrderSide.BUY;//买
                    break;
                case "1":
                    orderSide = OrderSide.SELL;
                    break;
                default:
                    orderSide = OrderSide.BUY;
                    break;
            }
            // The side is set on the child before applySymbolAndType, so the data loads into the
            // chosen buy or sell form. Nothing happens if the child does not exist yet.
            setTradePageType(orderSide);

            MarketType type;
            switch (marketType) {
                case "MARKET_TYPE_DYNAMIC":
                    type = MarketType.DYNAMIC;
                    break;
                case "MARKET_TYPE_SPOT":
                    type = MarketType.SPOT;
                    break;
                case "MARKET_TYPE_LEVER":
                    type = MarketType.LEVER;
                    break;
                default:
                    type = MarketType.SPOT;
                    break;
            }
            switch (type) {
                case DYNAMIC:
                    updateEntrustType(2);
                    break;
                default:
                    updateEntrustType(0);
                    break;
                case LEVER:
                    updateEntrustType(1);
                    break;
            }

            // Stores and resolves the symbol, then loads the child with the parsed market type.
            // The lever fallback from the pair-update branch is not applied here.
            applySymbolAndType(symbol, type);
        }

        MessageHub.isShareTradeUpdate(message);

        // Share messages carry the bean as message.obj. It is kept until the next share message
        // and passed on when the share item is clicked.
        if (MessageHub.isShareTradeUpdate(message)) {
            shareTradeBean = (ShareTradeBean) message.obj;
        }
    }

    @Override
    public void onHide() {
        applyThemeAndIcons();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.log("TradeNewFragment", "onPause");
        stopTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean timeFlag = SettingsManager.getInstance().getBoolean("TIMER_FLAG", false);
        LogUtil.log("TradeNewFragment", "onResume-timeFlag:" + timeFlag + "-isFirstResume:" + isFirstResume);
        if (!timeFlag) {
            if (!isFirstResume) {
                startTimer();
            } else {
                isFirstResume = false;
            }
        } else {
            SettingsManager.getInstance().putBoolean("TIMER_FLAG", false);
        }
    }


    /**
     * 初始化右菜单
     */
    private void initRightMenu() {
        if (activity != null) {
            rightMenuPopup = new RightMenuPopupView(activity);
            llPopupLayout = (LinearLayout) rightMenuPopup.findView(R.id.ll_popup_layout);

            llGridTrade = (LinearLayout) rightMenuPopup.findView(R.id.ll_grid_trade);
            tvGridTrade = (TextView) rightMenuPopup.findView(R.id.tv_grid_trade);
            ImageView ivGridTrade = (ImageView) rightMenuPopup.findView(R.id.iv_grid_trade);

            llRechargeLeft = (LinearLayout) rightMenuPopup.findView(R.id.ll_recharge_left);
            tvRechargeLeft = (TextView) rightMenuPopup.findView(R.id.tv_recharge_left);
            ImageView ivRechargeLeft = (ImageView) rightMenuPopup.findView(R.id.iv_recharge_left);

            llRechargeRight = (LinearLayout) rightMenuPopup.findView(R.id.ll_recharge_right);
            tvRechargeRight = (TextView) rightMenuPopup.findView(R.id.tv_recharge_right);
            ImageView ivRechargeRight = (ImageView) rightMenuPopup.findView(R.id.iv_recharge_right);

            llTransferLeft = (LinearLayout) rightMenuPopup.findView(R.id.ll_transfer_left);
            tvTransferLeft = (TextView) rightMenuPopup.findView(R.id.tv_transfer_left);
            ImageView ivTransferLeft = (ImageView) rightMenuPopup.findView(R.id.iv_transfer_left);

            llTransferRight = (LinearLayout) rightMenuPopup.findView(R.id.ll_transfer_right);
            tvTransferRight = (TextView) rightMenuPopup.findView(R.id.tv_transfer_right);
            ImageView ivTransferRight = (ImageView) rightMenuPopup.findView(R.id.iv_transfer_right);

            llPriceRemind = (LinearLayout) rightMenuPopup.findView(R.id.ll_price_remind);
            tvPriceRemind = (TextView) rightMenuPopup.findView(R.id.tv_price_remind);
            ImageView ivPriceRemind = (ImageView) rightMenuPopup.findView(R.id.iv_price_remind);

            llOptional = (LinearLayout) rightMenuPopup.findView(R.id.ll_optional);
            tvOptional = (TextView) rightMenuPopup.findView(R.id.tv_optional);
            ivOptional = (ImageView) rightMenuPopup.findView(R.id.iv_optional);

            llShare = (LinearLayout) rightMenuPopup.findView(R.id.ll_share);
            tvShare = (TextView) rightMenuPopup.findView(R.id.tv_share);
            ImageView ivShare = (ImageView) rightMenuPopup.findView(R.id.iv_share);

            // The grid-trade item appears only on the spot tab (position 0).
            if (getEntrustPosition() == 0) {
                llGridTrade.setVisibility(View.VISIBLE);
            } else {
                llGridTrade.setVisibility(View.GONE);
            }

            // Width is set first from mainLayoutWidth, then resetRightPopMenu fills labels and the
            // favourite icon, then clicks are bound to the views just found.
            updateMenuWidth();
            resetRightPopMenu();
            bindRightMenuClicks();
        }
    }

    /**
     * 右侧菜单-点击事件回调
     */
    private void bindRightMenuClicks() {
        if (llGridTrade != null) {
            llGridTrade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rightMenuPopup != null) {
                        rightMenuPopup.close();
                        //跳转
                        if (AppUtils.isFlagEnabled()) {
                            // The grid-trade page gets a JSON string with transPairLeft and
                            // transPairRight. It is opened through NavigationHelper under the
                            // route "Trade/GridTradePage".
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("transPairLeft", leftCoin);
                                jsonObject.put("transPairRight", rightCoin);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            NavigationHelper.startFlutterActivityPage(activity, "Trade/GridTradePage",
                                    jsonObject.toString());
                        } else {
                            NavigationHelper.startLoginAndResetJumpFlag((Context) activity);
                        }
                    }
                }
            });
        }
        if (llRechargeLeft != null) {
            llRechargeLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rightMenuPopup != null) {
                        rightMenuPopup.close();
                        //跳转
                        if (AppUtils.isFlagEnabled()) {
                            // When a Flutter activity is already in the native stack, it is asked
                            // for its route names. If any name is one of the three finance
                            // combination pages, the current activity is finished and nothing new
                            // opens. Otherwise, or with no Flutter activity, the exchange page
                            // opens for the upper-cased left coin.
                            Activity flutterActivity = FlutterApiUtil.getNativeStackIsExistFlutterView();
                            if (flutterActivity != null) {
                                FlutterApiUtil.getFlutterMethodCallBack(flutterActivity, "Navigator/getFlutterMethodCallBack",
                                        new MethodChannel.Result() {
                                            @Override
                                            public void success(Object result) {
                                                LogUtil.log("TradeNewFragment",
                                                        String.format("getFlutterMethodCallBack:%s", result));
                                                // A result that is not a List skips the route check
                                                // and goes straight to openFinanceExchange.
                                                if (result instanceof List) {
                                                    List<String> array = (List<String>) result;
                                                    for (String item : array) {
                                                        if ("FinanceCombinationExchange".equals(item)
                                                                || "FinanceCombinationIsolatedLever".equals(item)
                                                                || item.equals("FinanceCombinationCrossLever")) {
                                                            LogUtil.log("TradeNewFragment",
                                                                    "当前Activity栈中，栈内第二个页面为FlutterActivity：" + item);
                                                            activity.finish();
                                                            return;
                                                        }
                                                    }
                                                }
                                                openFinanceExchange(leftCoin.toUpperCase());
                                            }

                                            // On a channel error only a log entry is written, and
                                            // no page opens.
                                            @Override
                                            public void error(String errorCode, String errorMessage,
                                                              Object errorDetails) {
                                                LogUtil.log("TradeNewFragment",
                                                        "errorCode:" + errorCode + "-errorMessage:" + errorMessage);
                                            }

                                            @Override
                                            public void notImplemented() {
                                                LogUtil.log("TradeNewFragment", "flutter 端没有实现接口");
                                            }
                                        });
                            } else {
                                openFinanceExchange(leftCoin.toUpperCase());
                            }
                        } else {
                            NavigationHelper.startLoginAndResetJumpFlag((Context) activity);
                        }
                        // The statistic is recorded whether or not the login check passed.
                        StatisticUtils.chargeCoin("trade_more");
                    }
                }
            });
        }
        // Same flow as the left recharge item, but it uses rightCoin for both the route check
        // result and the page argument.
        if (llRechargeRight != null) {
            llRechargeRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rightMenuPopup != null) {
                        rightMenuPopup.close();
                        if (AppUtils.isFlagEnabled()) {
                            //跳转
                            Activity flutterActivity = FlutterApiUtil.getNativeStackIsExistFlutterView();
                            if (flutterActivity != null) {
                                FlutterApiUtil.getFlutterMethodCallBack(flutterActivity, "Navigator/getFlutterMethodCallBack",
                                        new MethodChannel.Result() {
                                            @Override
                                            public void success(Object result) {
                                                LogUtil.log("TradeNewFragment",
                                                        String.format("getFlutterMethodCallBack:%s", result));
                                                if (result instanceof List) {
                                                    List<String> array = (List<String>) result;
                                                    for (String item : array) {
                                                        if ("FinanceCombinationExchange".equals(item)
                                                                || "FinanceCombinationIsolatedLever".equals(item)
                                                                || item.equals("FinanceCombinationCrossLever")) {
                                                            LogUtil.log("TradeNewFragment",
                                                                    "当前Activity栈中，栈内第二个页面为FlutterActivity：" + item);
                                                            activity.finish();
                                                            return;
                                                        }
                                                    }
                                                }
                                                openFinanceExchange(rightCoin.toUpperCase());
                                            }

                                            @Override
                                            public void error(String errorCode, String errorMessage,
                                                              Object errorDetails) {
                                                LogUtil.log("TradeNewFragment",
                                                        "errorCode:" + errorCode + "-errorMessage:" + errorMessage);
                                            }

                                            @Override
                                            public void notImplemented() {
                                                LogUtil.log("TradeNewFragment", "flutter 端没有实现接口");
                                            }
                                        });
                            } else {
                                openFinanceExchange(rightCoin.toUpperCase());
                            }
                        } else {
                            NavigationHelper.startLoginAndResetJumpFlag((Context) activity);
                        }
                        StatisticUtils.chargeCoin("trade_more");
                    }
                }
            });
        }

        // Transfer for the left coin.
        if (llTransferLeft != null) {
            llTransferLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rightMenuPopup != null) {
                        rightMenuPopup.close();
                        //跳转
                        if (AppUtils.isFlagEnabled()) {
                            // Transfer acts only when the current symbol has a lever platform set.
                            // Otherwise a logged-in click just closes the popup and records the
                            // statistic.
                            if (PlatformSetDao.getInstance().getLeverPlatformSetBySymbol(symbol) != null) {
                                Activity flutterActivity = FlutterApiUtil.getNativeStackIsExistFlutterView();
                                if (flutterActivity != null) {
                                    FlutterApiUtil.getFlutterMethodCallBack(flutterActivity,
                                            "Navigator/getFlutterMethodCallBack", new MethodChannel.Result() {
                                                @Override
                                                public void success(Object result) {
                                                    LogUtil.log("TradeNewFragment",
                                                            String.format("getFlutterMethodCallBack:%s", result));
                                                    if (result instanceof List) {
                                                        List<String> array = (List<String>) result;
                                                        for (String item : array) {
                                                            if ("FinanceCombinationExchange".equals(item)
                                                                    || "FinanceCombinationIsolatedLever".equals(item)
                                                                    || item.equals("FinanceCombinationCrossLever")) {
                                                                LogUtil.log("TradeNewFragment",
                                                                        "当前Activity栈中，栈内第二个页面为FlutterActivity：" + item);
                                                                activity.finish();
                                                                return;
                                                            }
                                                        }
                                                    }
                                                    // openFinanceLever picks the page by the current
                                                    // entrustType and the child's marginMode.
                                                    openFinanceLever(leftCoin.toUpperCase());
                                                }

                                                @Override
                                                public void error(String errorCode, String errorMessage,
                                                                  Object errorDetails) {
                                                    LogUtil.log("TradeNewFragment",
                                                            "errorCode:" + errorCode + "-errorMessage:" + errorMessage);
                                                }

                                                @Override
                                                public void notImplemented() {
                                                    LogUtil.log("TradeNewFragment", "flutter 端没有实现接口");
                                                }
                                            });
                                } else {
                                    openFinanceLever(leftCoin.toUpperCase());
                                }
                            }
                        } else {
                            NavigationHelper.startLoginAndResetJumpFlag((Context) activity);
                        }
                        StatisticUtils.transfer("trade_more");
                    }
                }
            });
        }
        // Transfer for the right coin, with the same lever check and Flutter stack check as the
        // left transfer item.
        if (llTransferRight != null) {
            llTransferRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rightMenuPopup != null) {
                        rightMenuPopup.close();
                        //跳转
                        if (AppUtils.isFlagEnabled()) {
                            if (PlatformSetDao.getInstance().getLeverPlatformSetBySymbol(symbol) != null) {
                                Activity flutterActivity = FlutterApiUtil.getNativeStackIsExistFlutterView();
                                if (flutterActivity != null) {
                                    FlutterApiUtil.getFlutterMethodCallBack(flutterActivity,
                                            "Navigator/getFlutterMethodCallBack", new MethodChannel.Result() {
                                                @Override
                                                public void success(Object result) {
                                                    LogUtil.log("TradeNewFragment",
                                                            String.format("getFlutterMethodCallBack:%s", result));
                                                    if (result instanceof List) {
                                                        List<String> array = (List<String>) result;
                                                        for (String item : array) {
                                                            if ("FinanceCombinationExchange".equals(item)
                                                                    || "FinanceCombinationIsolatedLever".equals(item)
                                                                    || item.equals("FinanceCombinationCrossLever")) {
                                                                LogUtil.log("TradeNewFragment",
                                                                        "当前Activity栈中，栈内第二个页面为FlutterActivity：" + item);
                                                                activity.finish();
                                                                return;
                                                            }
                                                        }
                                                    }
                                                    openFinanceLever(rightCoin.toUpperCase());
                                                }

                                                @Override
                                                public void error(String errorCode, String errorMessage,
                                                                  Object errorDetails) {
                                                    LogUtil.log("TradeNewFragment",
                                                            "errorCode:" + errorCode + "-errorMessage:" + errorMessage);
                                                }

                                                @Override
                                                public void notImplemented() {
                                                    LogUtil.log("TradeNewFragment", "flutter 端没有实现接口");
                                                }
                                            });
                                } else {
                                    openFinanceLever(rightCoin.toUpperCase());
                                }
                            }
                        } else {
                            NavigationHelper.startLoginAndResetJumpFlag((Context) activity);
                        }
                        StatisticUtils.transfer("trade_more");
                    }
                }
            });
        }
        if (llPriceRemind != null) {
            llPriceRemind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rightMenuPopup != null) {
                        rightMenuPopup.close();
                        //跳转
                        if (AppUtils.isFlagEnabled()) {
                            // The price reminder page gets the same two-coin JSON as grid trading,
                            // under the route "Trade/PriceReminder".
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("transPairLeft", leftCoin);
                                jsonObject.put("transPairRight", rightCoin);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            NavigationHelper.startFlutterActivityPage(activity, "Trade/PriceReminder",
                                    jsonObject.toString());
                        } else {
                            NavigationHelper.startLoginAndResetJumpFlag((Context) activity);
                        }
                        StatisticUtils.priceRemind("trade_more");

                    }
                }
            });
        }
        if (llOptional != null) {
            llOptional.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rightMenuPopup != null) {
                        rightMenuPopup.close();
                        if (AppUtils.isFlagEnabled()) {
                            // toggleOptional needs a resolved platform set. Without one a toast
                            // shows, and no request is sent.
                            if (platformSet != null) {
                                toggleOptional(platformSet);
                            } else {
                                showToast((CharSequence) activity.getResources()
                                        .getString(R.string.toast_data_dao_null_tip));
                            }
                        } else {
                            NavigationHelper.startLoginAndResetJumpFlag((Context) activity);
                        }
                        StatisticUtils.addFavor("trade_more");
                    }
                }
            });
        }
        if (llShare != null) {
            llShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rightMenuPopup != null) {
                        rightMenuPopup.close();
                        //跳转
                        if (shareTradeBean != null) {
                            NavigationHelper.startShareTradeActivity(activity, shareTradeBean);
                        } else {
                            showToast((CharSequence) activity.getResources()
                                    .getString(R.string.toast_share_no_data_null_tip));
                        }
                        StatisticUtils.share("trade_more", null);
                    }
                }
            });
        }
    }

    /**
     * 初始化数据
     */
    private void initTabData() {
        // There are three outcomes. With pairs loaded and a dynamic tab name, the four-tab layout
        // is used and the dynamic title is set. With pairs but no name, three tabs are used. With
        // no pairs yet, three tabs are used and the retry flag is set for getMessage.
        if (TransPairsDao.getInstance().getAllTransPairs().size() > 0) {
            if (PlatformSetDao.getInstance().getNativeMarketTabNew() != null) {
                LogUtil.log("TradeNewFragment", "initTabData-dynamic_getAllTransPairs获取成功");
                refreshTabUi(true);
                refreshDynamicTabTitle();//设置动态的tab名称
            } else {
                refreshTabUi(false);
            }
        } else {
            LogUtil.log("TradeNewFragment", "initTabData-dynamic_getAllTransPairs还未获取成功");
            // This is read back in getMessage on a detail-open message, which reruns initTabData.
            SettingsManager.getInstance().putBoolean("DYNAMIC_TAB_INIT_TRADE_FLAG", true);
            refreshTabUi(false);
        }
    }

    /**
     * 设置动态tab的标识，空实现
     *
     * @param flag 是否有dynamic标识
     */
    public void setDynamicTabFlag(boolean flag) {
    }

    private void initFragments() {
        // The child must exist before initViewPager, whose radio refresh can reach
        // switchEntrustPosition and, through it, tradeFragment.
        addTradeFragment();
        initViewPager();
    }

    private void addTradeFragment() {
        // The child gets the restored side, the entrust type mapped to MarketType, and
        // isSwitchControl.
        tradeFragment = TradeFragment.newInstance(pageType, getEntrustType(), false, isSwitchControl);

        // requireNonNull throws if the fragment is no longer attached to an activity. commit() is
        // asynchronous, so the child is not yet added when this returns, which is why
        // isFragmentReady checks isAdded.
        FragmentTransaction transaction = Objects.requireNonNull(getActivity()).getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fl_trade, tradeFragment);
        transaction.commit();
    }

    /**
     * 初始化viewPager界面数据
     */
    private void initViewPager() {
        // Only logs the restored state and syncs the radio buttons with entrustType. Any button
        // that changes state fires the group listener.
        LogUtil.log("TradeNewFragment", "initViewPagerCurrent-symbol:" + symbol + "-mTradeEntrustType:" + entrustType
                + "-pageType:" + pageType + "-isSwitchControl:" + isSwitchControl);
        refreshRadioChecked();//切换状态
    }

    /**
     * Inverse of refreshRadioChecked's mapping. Position 0, or any position other than 1 or 2,
     * gives SPOT.
     */
    private void syncEntrustTypeFromPosition() {
        switch (entrustPosition) {
            case 0:
                entrustType = TradeType.SPOT;
                break;
            case 1:
                entrustType = TradeType.LEVER;
                break;
            case 2:
                entrustType = TradeType.DYNAMIC;
                break;
            default:
                entrustType = TradeType.SPOT;
                break;
        }
    }

    /**
     * 刷新Radio选中按钮
     */
    private void refreshRadioChecked() {
        // Maps entrustType to entrustPosition and checks the matching button. OTC falls to the
        // default and gives position 0. If the buttons are not bound yet, entrustPosition is left
        // unchanged. Checking a button that was not already checked fires the group listener and
        // therefore switchEntrustPosition.
        LogUtil.log("TradeNewFragment", "refreshRadioCurrent-symbol:" + symbol + "-mTradeEntrustType:" + entrustType);

        if (rbLeft != null && rbCenterLeft != null && rbCenterRightDynamic != null) {
            switch (entrustType) {
                case SPOT:
                    entrustPosition = 0;
                    rbLeft.setChecked(true);
                    break;
                case LEVER:
                    entrustPosition = 1;
                    rbCenterLeft.setChecked(true);
                    break;
                case DYNAMIC:
                    entrustPosition = 2;
                    rbCenterRightDynamic.setChecked(true);
                    break;
                default:
                    entrustPosition = 0;
                    rbLeft.setChecked(true);
                    break;
            }
        }

    }

    private void refreshFragmentEntrustTitle() {
        if (tradeFragment != null) {
            // Nothing happens until initFragments has created the child.
            tradeFragment.refreshEntrustTitle();
        }
    }

    /**
     * Used when the rightmost tab is tapped, so the row shows the current area again instead of
     * that tab. clearCheck first fires the listener with no checked id, which matches no case. The
     * following setChecked then fires switchEntrustPosition for the same position.
     */
    private void restoreRadioChecked() {
        if (radioGroupTitle == null || rbLeft == null || rbCenterLeft == null || rbCenterRightDynamic == null) {
            return;
        }

        radioGroupTitle.clearCheck();
        switch (getEntrustPosition()) {
            case 0:
                rbLeft.setChecked(true);
                break;
            case 1:
                rbCenterLeft.setChecked(true);
                break;
            case 2:
                rbCenterRightDynamic.setChecked(true);
                break;
            default:
                rbLeft.setChecked(true);
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    private void resetRightPopMenu() {
        LogUtil.log("TradeNewFragment", "resetRightPopMenu-mTradeEntrustType:" + entrustType + "-symbol:" + symbol);
        if (llTransferLeft != null && llTransferRight != null) {
            if (PlatformSetDao.getInstance().getLeverPlatformSetBySymbol(symbol) != null) {
                if (llTransferLeft.getVisibility() == View.GONE && llTransferRight.getVisibility() == View.GONE) {
                    llTransferLeft.setVisibility(View.VISIBLE);
                    llTransferRight.setVisibility(View.VISIBLE);
                }
            } else {
                if (llTransferLeft.getVisibility() == View.VISIBLE && llTransferRight.getVisibility() == View.VISIBLE) {
                    llTransferLeft.setVisibility(View.GONE);
                    llTransferRight.setVisibility(View.GONE);
                }
            }
        }
        if (tvRechargeLeft != null && tvRechargeRight != null && tvTransferLeft != null && tvTransferRight != null
                && tvPriceRemind != null && tvShare != null && tvGridTrade != null) {
            tvRechargeLeft.setText(activity.getResources().getString(R.string.trans_right_menu_item_recharge)
                    + leftCoin.toUpperCase());
            tvRechargeRight.setText(activity.getResources().getString(R.string.trans_right_menu_item_recharge)
                    + rightCoin.toUpperCase());
            tvTransferLeft.setText(activity.getResources().getString(R.string.trans_right_menu_item_transfer)
                    + leftCoin.toUpperCase());
            tvTransferRight.setText(activity.getResources().getString(R.string.trans_right_menu_item_transfer)
                    + rightCoin.toUpperCase());
            tvPriceRemind.setText(activity.getResources().getString(R.string.trans_right_menu_item_price_remind));
            tvShare.setText(activity.getResources().getString(R.string.trans_right_menu_item_share));
            tvGridTrade.setText(activity.getResources().getString(R.string.trans_right_menu_item_grid_trade));
        }
        refreshOptionalMenuItem();
    }

    /**
     * 计算菜单宽度
     */
    private void updateMenuWidth() {
        // Must run after initRightMenu has found llPopupLayout and after mainLayoutWidth is known.
        // Otherwise setMenuLayoutWidth either skips a null layout or uses a width of 0.
        setMenuLayoutWidth(llPopupLayout);
    }

    /**
     * 标记交易页面深度可见
     */
    private void setUiVisible() {
        // Marks the child's depth as visible before loadData.
        LogUtil.log("TradeNewFragment", "setUiVisible");
        if (tradeFragment != null) {
            tradeFragment.isDepthVisible = true;
        }
    }

    /**
     * 恢复订阅 -> 启动定时器
     */
    public void startTimer() {
        // Resumes only when the child reports depthActive. The websocket subscription is rebound
        // only while connected, but polling restarts regardless of the connection.
        LogUtil.log("TradeNewFragment", "startTimer");
        if (tradeFragment != null) {
            tradeFragment.isDepthVisible = true;
            if (tradeFragment.depthActive) {
                if (WsConnectionState.connected) {
                    tradeFragment.bindDepth(false);    // 有网则订阅
                }
                tradeFragment.startTimer(false);           // 恢复轮询
            }
        }
    }

    public void startTimerOrBind() {
        // Unlike startTimer, this does not require depthActive. It also clears the depth before
        // restarting polling and rebinding.
        LogUtil.log("TradeNewFragment", "startTimerOrBind");
        if (tradeFragment != null) {
            tradeFragment.isDepthVisible = true;
            tradeFragment.resetDepth();
            tradeFragment.startTimer(false);
            if (WsConnectionState.connected) {
                tradeFragment.bindDepth(false);
            }
        }
    }

    /**
     * 停止订阅 -> 停止定时器
     */
    public void stopTimer() {
        // Order: clear depth, stop polling, unsubscribe while connected, then mark the depth as
        // hidden. stopTimerOrUnbind runs the same steps.
        LogUtil.log("TradeNewFragment", "stopTimer");
        if (tradeFragment != null) {
            tradeFragment.resetDepth();
            tradeFragment.stopTimer();             // 停止轮询
            if (WsConnectionState.connected) {
                tradeFragment.unbindDepthSubscription();  // 退订 WS
            }
            tradeFragment.isDepthVisible = false;
        }
    }

    public void stopTimerOrUnbind() {
        LogUtil.log("TradeNewFragment", "stopTimerOrUnbind");
        if (tradeFragment != null) {
            tradeFragment.resetDepth();
            tradeFragment.stopTimer();
            if (WsConnectionState.connected) {
                tradeFragment.unbindDepthSubscription();
            }
            tradeFragment.isDepthVisible = false;
        }
    }

    /**
     * 检查更新交易类型 -> 更新界面ui
     */
    public void checkUpdateEntrustType() {
        // Copies the child's current trade type into entrustType through updateEntrustType.
        // DYNAMIC gives 2, LEVER gives 1, and anything else gives 0. Radio buttons are not changed
        // here.
        if (tradeFragment != null) {
            LogUtil.log("TradeNewFragment", "checkUpdateEntrustType-tradeFragment.pageEntrustType："
                    + tradeFragment.tradeType);
            switch (tradeFragment.tradeType) {
                case DYNAMIC:
                    updateEntrustType(2);
                    break;
                default:
                    updateEntrustType(0);
                    break;
                case LEVER:
                    updateEntrustType(1);
                    break;
            }
        }
    }

    /**
     * 前端页面-现货tab:0, 杠杆tab:1, 动态tab:2
     *
     * @return MarketType
     */
    public MarketType getEntrustType() {
        // Converts the tab's TradeType to the MarketType used by loadData and newInstance. OTC and
        // any unmatched value map to SPOT.
        MarketType type;
        switch (entrustType) {
            case DYNAMIC:
                type = MarketType.DYNAMIC;
                break;
            case SPOT:
                type = MarketType.SPOT;
                break;
            case LEVER:
                type = MarketType.LEVER;
                break;
            default:
                type = MarketType.SPOT;
                break;
        }
        LogUtil.log("TradeNewFragment", "getEntrustType-entrustType:" + type);
        return type;
    }

    /**
     * 判断交易 Fragment 是否就绪
     */
    public boolean isFragmentReady() {
        // Ready means the child exists, is attached to its host, and reports depthActive.
        return tradeFragment != null && tradeFragment.isAdded() && tradeFragment.depthActive;
    }

    /**
     * Wires the header: the close icon resets a third-level page or shows the lever availability,
     * the more icon rebuilds and shows the popup, and the drawer animation opens the host's
     * drawer.
     */
    protected void bindNavigationClicks() {
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tradeFragment != null) {
                    // These are the two states in which updateDrawerIcon shows ivLeft instead of
                    // the drawer animation.
                    if (tradeFragment.isThirdLevelPageOpen()) {//重置三级页面状态
                        tradeFragment.resetTradeState();
                    } else if (tradeFragment.isLeverMode()) {
                        tradeFragment.showAvailable();
                    }
                }
            }
        });
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is rebuilt before each show, so its labels, transfer rows and
                // favourite icon follow the current symbol.
                initRightMenu();
                if (rightMenuPopup != null) {
                    rightMenuPopup.showPopupWindow(ivRight);
                }
            }
        });
        drawerLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the host activity to be MainActivity.
                MainActivity mainActivity = (MainActivity) activity;
                mainActivity.getDrawerMenuView().openMenuByClick();
            }
        });
        bindTitleRadioListener();
    }

    private void bindTitleRadioListener() {
        // The handler reads group.getCheckedRadioButtonId() rather than checkedId. After
        // clearCheck this is -1 and no case matches. The rightmost tab never stays selected: the
        // current tab is re-checked and the "Otc/Home" Flutter page opens.
        radioGroupTitle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                LogUtil.log("TradeNewFragment", "radioGroupTitle-onCheckedChanged:"
                        + group.getCheckedRadioButtonId());
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.rb_left:
                        switchEntrustPosition(0);
                        break;
                    case R.id.rb_center_left:
                        switchEntrustPosition(1);
                        break;
                    case R.id.rb_center_right_dynamic:
                        switchEntrustPosition(2);
                        break;
                    case R.id.rb_right:
                        restoreRadioChecked();
                        NavigationHelper.startFlutterActivityPage(activity, "Otc/Home", "");
                        break;
                }
            }
        });
    }

    public void updateEntrustTypeTitle() {
        // Syncs the buttons and entrustPosition to entrustType, for example after
        // checkUpdateEntrustType.
        LogUtil.log("TradeNewFragment", "updateEntrustTypeTitle-mTradeEntrustType：" + entrustType);
        refreshRadioChecked();
    }

    /**
     * 页面显示更新抽屉打开按钮(左上角)/关闭按钮 图标显示逻辑
     */
    public void updateDrawerIcon() {
        // Light theme (mode 0) uses the light close icon, and other modes use the night icon.
        // Visibility is switched through showWithWord, so each icon's label follows it.
        if (ivLeft != null) {
            // The close icon replaces the drawer animation while tradeFragment.isThirdLevelPageOpen() or lever
            // mode is true. These are the states the ivLeft click handles.
            if (tradeFragment != null && (tradeFragment.isThirdLevelPageOpen() || tradeFragment.isLeverMode())) {
                showWithWord(ivLeft, View.VISIBLE);
                showWithWord(drawerLeft, View.GONE);
                if (SettingsManager.getInstance().getThemeMode() == 0) {
                    ivLeft.setImageResource(R.mipmap.icon_left_close_light);
                } else {
                    ivLeft.setImageResource(R.mipmap.icon_left_close_night);
                }
            } else {
                showWithWord(ivLeft, View.GONE);
                showWithWord(drawerLeft, View.VISIBLE);
            }
        }
    }

    /** Shows or hides a header icon together with the word under it (the box that holds both). */
    private static void showWithWord(View icon, int visibility) {
        // The icon's parent is cast to View and hidden or shown with it, so the icon must already
        // be attached to a parent view.
        icon.setVisibility(visibility);
        ((View) icon.getParent()).setVisibility(visibility);
    }

    /**
     * 前端页面-现货tab:0, 杠杆tab:1, 动态tab:2
     *
     * @param position 前端位置
     */
    private void updateEntrustType(int position) {
        // Only sets the field. Callers must run refreshRadioChecked to move the buttons and
        // entrustPosition. Position 3 gives OTC and any unknown value gives SPOT.
        switch (position) {
            case 0:
                entrustType = TradeType.SPOT;
                break;
            case 1:
                entrustType = TradeType.LEVER;
                break;
            case 2:
                entrustType = TradeType.DYNAMIC;
                break;
            case 3:
                entrustType = TradeType.OTC;
                break;
            default:
                entrustType = TradeType.SPOT;
                break;
        }
        LogUtil.log("TradeNewFragment", "updateEntrustType-position:" + position
                + "-mTradeEntrustType:" + entrustType);
    }

    /**
     * The symbol is stored unconditionally. Only when a visible platform set exists are the coins
     * updated and TRANS_PAIR saved as "CUR/EXCH". Otherwise platformSet becomes null and the
     * previous coins stay.
     */
    private void refreshSymbol(String symbol) {
        LogUtil.log("TradeNewFragment", "getSymbolRefreshMsg-symbol:" + symbol);
        this.symbol = symbol;
        platformSet = PlatformSetDao.getInstance().getVisiblePlatformSetBySymbol(this.symbol);
        if (platformSet != null) {
            transPairName = platformSet.getCurrencyType() + "/" + platformSet.getExchangeType();
            SettingsManager.getInstance().putString("TRANS_PAIR", transPairName);

            leftCoin = platformSet.getCurrencyType();
            rightCoin = platformSet.getExchangeType();
        }
    }

    private void switchSymbol(String symbol) {
        // Loads with the current entrust type, so callers set entrustType first.
        applySymbolAndType(symbol, getEntrustType());
    }

    /**
     * Sets the position and type, then checks whether the current symbol exists in the lever or
     * dynamic area. If it does not, it loads the first symbol of that area, or the fixed fallback
     * symbol when the list is empty. For example, on the lever tab with a first lever set "X",
     * switchSymbol("X") loads X as LEVER. Spot, and symbols already present in the area, load
     * nothing here.
     */
    private void switchEntrustPosition(int position) {
        entrustPosition = position;
        syncEntrustTypeFromPosition();
        if (position == 1) {//切换到杠杆之前，判断是否有杠杆，若无，就跳转杠杆区第一个交易对
            if (PlatformSetDao.getInstance().getLeverPlatformSetBySymbol(symbol) == null) {
                List<PlatformSet> list = PlatformSetDao.getInstance().getLeverPlatformSets();
                // This local shadows the field. refreshSymbol, called through switchSymbol,
                // updates the field.
                String symbol;
                if (list != null && list.size() > 0) {
                    symbol = list.get(0).getSymbol();
                } else {
                    symbol = "zbbtcusdt";
                }
                LogUtil.log("TradeNewFragment", "当前市场不存在杠杆区-跳转symbol:" + symbol);
                switchSymbol(symbol);
            }
        }
        if (position == 2) {//切换动态之前，判断是否有动态，若无，就跳转动态区第一个交易对
            // Availability in the dynamic area is checked through the market-tab lookup, not the
            // lever lookup.
            if (PlatformSetDao.getInstance().getPlatformSetBySymbolInTab(symbol) == null) {
                List<PlatformSet> list = PlatformSetDao.getInstance().getPlatformSetsByMarketTab();
                String symbol;
                if (list != null && list.size() > 0) {
                    symbol = list.get(0).getSymbol();
                } else {
                    symbol = "zbbtcusdt";
                }
                LogUtil.log("TradeNewFragment", "当前市场不存在动态区-跳转symbol:" + symbol);
                switchSymbol(symbol);
            }
        }
        TradeFragment fragment = tradeFragment;
        if (fragment != null) {
            // The child's switch state is on only for the lever tab.
            fragment.setSwitchState(entrustType == TradeType.LEVER);
        }
        // the lever tab's close icon (closing margin trading) replaces the drawer icon
        updateDrawerIcon();
    }

    private int getEntrustPosition() {
        return entrustPosition;
    }

    private void setTradePageType(OrderSide orderSide) {
        // Does nothing before the child exists, so a side set during early messages is lost.
        if (tradeFragment != null) {
            tradeFragment.setPageType(orderSide);
        }
    }

    /**
     * TRANS_SYMBOL is saved first, so initCacheMarketConfig restores this symbol next time. The
     * symbol is saved and resolved even when the child does not exist yet.
     */
    private void applySymbolAndType(String symbol, MarketType marketType) {
        SettingsManager.getInstance().putString("TRANS_SYMBOL", symbol);
        refreshSymbol(symbol);
        if (tradeFragment != null) {
            setUiVisible();
            tradeFragment.loadData(symbol, marketType);
        }
    }

    /**
     * Public variant that also sets the order side and uses the loadData overload taking
     * TradeFragment.TradeType.
     */
    public void applySymbolPageType(String symbol, OrderSide orderSide, TradeFragment.TradeType tradeType) {
        SettingsManager.getInstance().putString("TRANS_SYMBOL", symbol);
        refreshSymbol(symbol);
        setTradePageType(orderSide);
        if (tradeFragment != null) {
            setUiVisible();
            tradeFragment.loadData(symbol, tradeType);
        }
    }

    /**
     * A set that is not valid is logged and ignored, a null set returns, and without the login
     * check the login page opens. actionType "2" removes a collected pair and "1" adds one. The
     * request uses the set's market name and isThird flag.
     */
    private void toggleOptional(PlatformSet set) {
        if (set != null && !set.isValid()) {
            LogUtil.log("TradeNewFragment", "mPlatformSet.isValid()-doEditUserMarket");
            return;
        }
        if (set == null) {
            return;
        }
        if (!AppUtils.isFlagEnabled()) {
            NavigationHelper.startLoginAndResetJumpFlag((Context) activity);
            return;
        }

        String marketName = set.getMarketName();
        String isThird = set.getIsThird();

        String actionType;
        if (set.isCollected()) {
            actionType = "2";
        } else {
            actionType = "1";
        }

        // The callback toasts removal or addition based on the action chosen before the request.
        // It then sends MessageHub.sendInit so the market lists reload.
        ResMsgNextCallback callback = new ResMsgNextCallback() {
            @Override
            public void onNext(ResMsg resMsg) {
                LogUtil.log("TradeNewFragment", "resMsg:" + new Gson().toJson(resMsg));

                if (actionType.equals("2")) {
                    showSuccessToast((CharSequence) activity.getResources()
                            .getString(R.string.trans_right_menu_item_optional_del_tip));
                } else {
                    showSuccessToast((CharSequence) activity.getResources()
                            .getString(R.string.trans_right_menu_item_optional_add_tip));
                }
                LogUtil.log("TradeNewFragment", resMsg.getMessage());
                MessageHub.sendInit();//发送消息-刷新市场列表
            }
        };
        HttpMethods.createSessionInstance().postMarketStatus(new ResMsgProgressSubscriber(callback, activity,
                true, true), marketName, isThird, actionType);
    }

    /**
     * The "remove" icon and text appear only when the login check passes, the set is valid, and it
     * is collected. An invalid set returns early and leaves the previous icon and text. Every
     * other case shows the theme-matched "add" state.
     */
    private void refreshOptionalMenuItem() {
        if (ivOptional != null && tvOptional != null) {
            if (AppUtils.isFlagEnabled()) {
                if (platformSet != null) {
                    if (!platformSet.isValid()) {
                        LogUtil.log("TradeNewFragment", "mPlatformSet.isValid()-checkPopOptional");
                        return;
                    }
                    if (platformSet.isCollected()) {
                        ivOptional.setImageResource(R.mipmap.icon_trans_pop_optional_select);
                        tvOptional.setText(activity.getResources().getString(R.string.trans_right_menu_item_optional_del));
                    } else {
                        if (SettingsManager.getInstance().getThemeMode() == 0) {
                            ivOptional.setImageResource(R.mipmap.icon_trans_pop_optional_un_select_light);
                        } else {
                            ivOptional.setImageResource(R.mipmap.icon_trans_pop_optional_un_select_night);
                        }
                        tvOptional.setText(activity.getResources().getString(R.string.trans_right_menu_item_optional_add));
                    }
                } else {//数据为空
                    if (SettingsManager.getInstance().getThemeMode() == 0) {
                        // 亮色主题
                        ivOptional.setImageResource(R.mipmap.icon_trans_pop_optional_un_select_light);
                    } else {
                        // 暗色主题
                        ivOptional.setImageResource(R.mipmap.icon_trans_pop_optional_un_select_night);
                    }
                    tvOptional.setText(activity.getResources().getString(R.string.trans_right_menu_item_optional_add));
                }
            } else {
                //不登录-未选择
                if (SettingsManager.getInstance().getThemeMode() == 0) {
                    // 亮色主题
                    ivOptional.setImageResource(R.mipmap.icon_trans_pop_optional_un_select_light);
                } else {
                    // 暗色主题
                    ivOptional.setImageResource(R.mipmap.icon_trans_pop_optional_un_select_night);
                }
                tvOptional.setText(activity.getResources().getString(R.string.trans_right_menu_item_optional_add));
            }
        }
    }

    /**
     * 跳转币币账户充提页面
     */
    private void openFinanceExchange(String symbol) {
        // The symbol argument is a coin name, for example the upper-cased left coin. Recharge and
        // withdraw flags default to "1" unless a valid platform set supplies its currency data.
        // defaultType is "0" for this entry.
        JSONObject jsonObject = new JSONObject();
        String isCanRecharge = "1", isCanWithdraw = "1";
        if (platformSet != null && platformSet.isValid()) {
            CurrencyData currencyData = platformSet.getCurrencyData();
            isCanRecharge = currencyData.getCanRecharge();
            isCanWithdraw = currencyData.getCanWithdraw();
        }
        try {
            jsonObject.put("currencyType", symbol);
            jsonObject.put("isCanRecharge", isCanRecharge);
            jsonObject.put("isCanWithdraw", isCanWithdraw);
            jsonObject.put("defaultType", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NavigationHelper.startFlutterActivityPage(activity,
                "Finance/FinanceCombinationExchange", jsonObject.toString());
    }

    /**
     * 跳转划转页面，杠杆区按全仓/逐仓区分
     */
    private void openFinanceLever(String symbol) {
        // Outside the lever tab, the transfer opens the exchange page with defaultType "2". On the
        // lever tab, CROSS margin opens the cross page with coinName. Any other mode opens the
        // isolated page with the pair names, for example coins "abc" and "xyz" give showName
        // "ABC/XYZ".
        JSONObject jsonObject = new JSONObject();
        if (entrustType != TradeType.LEVER) {
            String isCanRecharge = "1", isCanWithdraw = "1";
            if (platformSet != null && platformSet.isValid()) {
                CurrencyData currencyData = platformSet.getCurrencyData();
                isCanRecharge = currencyData.getCanRecharge();
                isCanWithdraw = currencyData.getCanWithdraw();
            }
            try {
                jsonObject.put("currencyType", symbol);
                jsonObject.put("isCanRecharge", isCanRecharge);
                jsonObject.put("isCanWithdraw", isCanWithdraw);
                jsonObject.put("defaultType", "2");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            NavigationHelper.startFlutterActivityPage(activity,
                    "Finance/FinanceCombinationExchange", jsonObject.toString());
        } else {
            if (tradeFragment != null) {
                switch (tradeFragment.marginMode) {
                    case CROSS:
                        try {
                            jsonObject.put("coinName", symbol);
                            jsonObject.put("defaultType", "2");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        NavigationHelper.startFlutterActivityPage(activity,
                                "Finance/FinanceCombinationCrossLever", jsonObject.toString());
                        break;
                    default:
                        try {
                            jsonObject.put("cShowName", leftCoin.toUpperCase());
                            jsonObject.put("fShowName", rightCoin.toUpperCase());
                            jsonObject.put("showName", leftCoin.toUpperCase() + "/" + rightCoin.toUpperCase());
                            jsonObject.put("currencyType", symbol);
                            jsonObject.put("defaultType", "2");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        NavigationHelper.startFlutterActivityPage(activity,
                                "Finance/FinanceCombinationIsolatedLever", jsonObject.toString());
                        break;
                }
            } else {
                NavigationHelper.startFlutterActivityPage(activity, null, jsonObject.toString());
            }
        }
    }

    /**
     * With a dynamic tab the four buttons are 60dp wide; without it the dynamic button is hidden
     * and the other three are 72dp, all 32dp high. One LayoutParams instance is shared by all four
     * buttons. Both branches set the same backgrounds.
     */
    private void refreshTabUi(boolean isExistDynamicTab) {
        LogUtil.log("TradeNewFragment", "refreshTabUi-isExistDynamicTab:" + isExistDynamicTab);
        if (rbLeft != null && rbCenterLeft != null && rbCenterRightDynamic != null && rbRight != null) {
            if (radioGroupTitle != null) {
                radioGroupTitle.setVisibility(View.VISIBLE);
                if (isExistDynamicTab) {
                    rbCenterRightDynamic.setVisibility(View.VISIBLE);
                    RadioGroup.LayoutParams param = new RadioGroup.LayoutParams(AppUtils.dp2px(activity, 60.0F),
                            AppUtils.dp2px(activity, 32.0F));
                    rbLeft.setLayoutParams(param);
                    rbCenterLeft.setLayoutParams(param);
                    rbCenterRightDynamic.setLayoutParams(param);
                    rbRight.setLayoutParams(param);
                    rbLeft.setBackground(activity.getResources()
                            .getDrawable(R.drawable.market_radio_left));
                    rbCenterLeft.setBackground(activity.getResources()
                            .getDrawable(R.drawable.market_radio_center_left));
                    rbCenterRightDynamic.setBackground(activity.getResources()
                            .getDrawable(R.drawable.market_radio_center_right));
                    rbRight.setBackground(activity.getResources()
                            .getDrawable(R.drawable.market_radio_right));
                } else {
                    rbCenterRightDynamic.setVisibility(View.GONE);
                    RadioGroup.LayoutParams param = new RadioGroup.LayoutParams(AppUtils.dp2px(activity, 72.0F),
                            AppUtils.dp2px(activity, 32.0F));
                    rbLeft.setLayoutParams(param);
                    rbCenterLeft.setLayoutParams(param);
                    rbCenterRightDynamic.setLayoutParams(param);
                    rbRight.setLayoutParams(param);
                    rbLeft.setBackground(activity.getResources()
                            .getDrawable(R.drawable.market_radio_left));
                    rbCenterLeft.setBackground(activity.getResources()
                            .getDrawable(R.drawable.market_radio_center_left));
                    rbCenterRightDynamic.setBackground(activity.getResources()
                            .getDrawable(R.drawable.market_radio_center_right));
                    rbRight.setBackground(activity.getResources()
                            .getDrawable(R.drawable.market_radio_right));
                }
            }
        }
        setDynamicTabFlag(isExistDynamicTab);
    }

    private void refreshDynamicTabTitle() {
        // Sets the dynamic tab's text to the market tab name from PlatformSetDao. initTabData
        // calls this only after checking that the name is not null.
        String title = PlatformSetDao.getInstance().getNativeMarketTabNew();
        if (rbCenterRightDynamic != null) {
            rbCenterRightDynamic.setText(title);
        }
    }

    /**
     * Width is half of the main layout minus 12dp. For example, a 1080px layout where 12dp is 36px
     * gives 540 - 36 = 504px.
     */
    private void setMenuLayoutWidth(LinearLayout layout) {
        if (layout != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)
                    layout.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = mainLayoutWidth / 2 - DensityUtil.dp2px(activity, 12.0F);
                layout.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * The listener stays registered, but isLayoutWidthPending makes it act only on the first
     * layout. If the popup did not exist then, updateMenuWidth skips it, and a later initRightMenu
     * sizes it with the stored width.
     */
    private void observeMainLayoutWidth() {
        if (mainLayout != null) {
            mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                    .OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (isLayoutWidthPending && mainLayout != null) {
                        mainLayoutWidth = mainLayout.getMeasuredWidth();
                        updateMenuWidth();
                        isLayoutWidthPending = false;
                    }
                }
            });
        }
    }

    private void applyHeaderPadding() {
        // Top padding equal to the status bar height moves the header below it.
        int statusBarHeight = ScreenUtil.getStatusBarHeight(activity);
        if (layoutHeaderView != null) {
            layoutHeaderView.setPadding(0, statusBarHeight, 0, 0);
        }
    }

    /**
     * With no cached symbol, the fixed default symbol is used. If visible sets and pairs are
     * loaded but the default is not visible, the first visible set's symbol is used when that set
     * is valid. If data is missing, a currency fetch starts and the default is kept. The result is
     * saved, resolved, and then the cached area and side are read.
     */
    private void initCacheMarketConfig() {
        symbol = SettingsManager.getInstance().getString("TRANS_SYMBOL", defaultText);
        if (symbol.equals(defaultText)) {//获取默认交易对并保存
            symbol = "zbzbqc";
            if (PlatformSetDao.getInstance().getVisiblePlatformSets() != null
                    && PlatformSetDao.getInstance().getVisiblePlatformSets().size() > 0
                    && TransPairsDao.getInstance().getAllTransPairs() != null
                    && TransPairsDao.getInstance().getAllTransPairs().size() > 0) {
                if (PlatformSetDao.getInstance().getVisiblePlatformSetBySymbol(symbol) == null) {
                    platformSet = PlatformSetDao.getInstance().getVisiblePlatformSets().get(0);
                    if (platformSet != null && platformSet.isValid()) {
                        symbol = platformSet.getSymbol();
                    }
                }
            } else {
                LogUtil.log("TradeNewFragment", "PlatformSet配置未获取成功");
                //获取配置
                MarketApi.fetchCurrencyData(activity, null);
            }
            SettingsManager.getInstance().putString("TRANS_SYMBOL", symbol);
        }
        refreshSymbol(symbol);

        // The last trade area is stored as a string key, and unknown values become spot.
        String entrustTypeCache = SettingsManager.getInstance().getString("TRADE_CACHE_ENTRUST_TYPE",
                "TRADE_CACHE_ENTRUST_TYPE_SPOT");//上次的交易区-默认是币币
        TradeType type;
        switch (entrustTypeCache) {
            case "TRADE_CACHE_ENTRUST_TYPE_SPOT":
                type = TradeType.SPOT;
                break;
            case "TRADE_CACHE_ENTRUST_TYPE_LEVER":
                type = TradeType.LEVER;
                break;
            case "TRADE_CACHE_ENTRUST_TYPE_DYNAMIC":
                type = TradeType.DYNAMIC;
                break;
            default:
                type = TradeType.SPOT;
                break;
        }
        entrustType = type;

        // The buy or sell side cached as "0" or "1", with anything else becoming buy.
        String pageTypeCache = SettingsManager.getInstance().getString("TRADE_CACHE_TYPE", "0");//上次的买卖方向
        OrderSide orderSide;
        switch (pageTypeCache) {
            case "0":
                orderSide = OrderSide.BUY;//买
                break;
            case "1":
                orderSide = OrderSide.SELL;
                break;
            default:
                orderSide = OrderSide.BUY;
                break;
        }
        pageType = orderSide;
        // The side cache is reset to "0" right after reading, so a requested side applies to one
        // start only.
        SettingsManager.getInstance().putString("TRADE_CACHE_TYPE", "0");

        // Reads the same cache key again. Only the lever value turns the switch control off.
        isSwitchControl = !SettingsManager.getInstance()
                .getString("TRADE_CACHE_ENTRUST_TYPE", "TRADE_CACHE_ENTRUST_TYPE_SPOT")
                .equals("TRADE_CACHE_ENTRUST_TYPE_LEVER");//是否需要控制切换按钮

        LogUtil.log("TradeNewFragment", "initCacheMarketConfig-symbol:" + symbol
                + "-mTradeEntrustType:" + entrustType
                + "-pageType:" + pageType
                + "-isSwitchControl:" + isSwitchControl);
    }

    private void applyThemeAndIcons() {
        // Does nothing before the fragment has an activity. Theme mode 0 picks the dark-on-light
        // drawer animation and light icons; other modes pick the night assets. drawerLeft is used
        // inside the check on ivLeft and ivRight, so it must be bound with them.
        if (activity != null) {
            // 判断当前主题
            ThemeHelper themeHelper = ThemeHelper.from(activity);
            if (mainLayout != null) {
                themeHelper.applyBackground(mainLayout, R.attr.custom_attr_theme_color);
            }

            if (ivLeft != null && ivRight != null) {
                if (SettingsManager.getInstance().getThemeMode() == 0) {
                    // 亮色主题
                    drawerLeft.setAnimation("menu_animation_black.json");
                    ivLeft.setImageResource(R.mipmap.icon_left_close_light);
                    ivRight.setImageResource(R.mipmap.icon_right_more_light);
                } else {
                    // 暗色主题
                    drawerLeft.setAnimation("menu_animation.json");
                    ivLeft.setImageResource(R.mipmap.icon_left_close_night);
                    ivRight.setImageResource(R.mipmap.icon_right_more_night);
                }
            }
        }
    }

    /**
     * 反向播放抽屉动画并设置进度
     *
     * @param fraction 进度
     */
    public void setDrawerProgressReverse(float fraction) {
        // A negative speed makes the Lottie animation run backward before the progress, a fraction
        // from 0 to 1, is applied.
        if (drawerLeft != null) {
            drawerLeft.setSpeed(-1f);
            drawerLeft.setProgress(fraction);
        }
    }

    /**
     * 正向播放抽屉动画并设置进度
     *
     * @param fraction 进度
     */
    public void setDrawerProgress(float fraction) {
        if (drawerLeft != null) {
            // Forward speed is restored before setting progress, so a previous reverse call does
            // not carry over.
            drawerLeft.setSpeed(1f);
            drawerLeft.setProgress(fraction);
        }
    }

}
