/*
 * The pair comes from the TRANS_SYMBOL setting at initView, or from the parent through loadData,
 * which is the central switch: it drops old socket channels, looks up the pair's codes and
 * precision, clears depth, hides side panels, reloads open orders and balance, and restarts depth
 * and ticker. Depth and ticker come either from WebSocket channels, routed through getMessage and
 * matched by channel name, or from a 3-second HTTP timer when the socket is down; stale answers
 * for a previous pair are dropped. Submitting, cancelling and listing orders all go through
 * tradeApi, which picks the spot, isolated or cross account from tradeType and marginMode. In the
 * lever area, three panels (open, close, asset detail) replace the order form through showPanel
 * and resetTradeState.
 */
package com.zb.newapp.module.trade;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zb.newapp.R;
import com.zb.newapp.constant.CurrencyType;
import com.zb.newapp.dao.AssetsDao;
import com.zb.newapp.dao.CrossLeverAssetsDao;
import com.zb.newapp.dao.LeverDao;
import com.zb.newapp.dao.PlatformSetDao;
import com.zb.newapp.dao.TransPairsDao;
import com.zb.newapp.dao.UserInfoDao;
import com.zb.newapp.entity.AssetsBalance;
import com.zb.newapp.entity.CrossLeverBean;
import com.zb.newapp.entity.CrossLeverEntity;
import com.zb.newapp.entity.DoEntrustBean;
import com.zb.newapp.entity.EntrustPlanTrade;
import com.zb.newapp.entity.EntrustPlanTradeResult;
import com.zb.newapp.entity.EntrustTrade;
import com.zb.newapp.entity.EntrustTradeResult;
import com.zb.newapp.entity.HttpResult;
import com.zb.newapp.entity.LeverEntity;
import com.zb.newapp.entity.MarketDataListResult;
import com.zb.newapp.entity.MarketDepth;
import com.zb.newapp.entity.PlatformSet;
import com.zb.newapp.entity.ResMsg;
import com.zb.newapp.entity.ShareTradeBean;
import com.zb.newapp.entity.TickerData;
import com.zb.newapp.entity.TransPairs;
import com.zb.newapp.module.trade.lever.LeverAssetPanel;
import com.zb.newapp.module.trade.lever.LeverCloseView;
import com.zb.newapp.module.trade.lever.LeverTransferPanel;
import com.zb.newapp.module.trans.depth.adapter2.DepthInfoFullAdapter;
import com.zb.newapp.module.trans.depth.model.DepthItem;
import com.zb.newapp.module.trans.depth.view.MyAmountInputView;
import com.zb.newapp.module.trans.depth.view.recycler.TradeInfoFullRecyclerView;
import com.zb.newapp.module.trans.depth.view.seekbar.IndicatorSeekBar;
import com.zb.newapp.module.trans.entrust.EntrustMainFragment;
import com.zb.newapp.net.HttpMethods;
import com.zb.newapp.net.LeverRepository;
import com.zb.newapp.net.TokenValidator;
import com.zb.newapp.net.UserDataLoader;
import com.zb.newapp.network.CancelCallback;
import com.zb.newapp.network.HttpResultCallback;
import com.zb.newapp.network.ProgressSubscriber;
import com.zb.newapp.network.ResMsgCallback;
import com.zb.newapp.network.ResMsgProgressSubscriber;
import com.zb.newapp.network.ProgressSubscriber2;
import com.zb.newapp.network.TypedCallback;
import com.zb.newapp.util.DecimalUtils;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.MessageHub;
import com.zb.newapp.util.NavigationHelper;
import com.zb.newapp.util.NumberFormatter;
import com.zb.newapp.util.NumberUtil2;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.util.ToastManager;
import com.zb.newapp.view.CountDownLayout;
import com.zb.newapp.view.button.PrecisionControllerButton;
import com.zb.newapp.view.indicator.IndicatorLineView;
import com.zb.newapp.ws.WebSocketManager;
import com.zb.newapp.ws.WsConnectionState;
import com.zb.newapp.ws.entity.TickerBean;
import com.zb.newapp.ws.entity.WsDishBean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 交易下单页: order entry for the spot, lever and dynamic markets. It shows the pair's depth (by
 * socket or by polling), the buy/sell form with price, amount and, for trigger orders, a trigger
 * price, and the open orders of the pair.
 */
public class TradeFragment extends BaseTradeFragment implements View.OnClickListener {

    /** 市场类型 */
    public enum MarketType {
        SPOT, LEVER, DYNAMIC
    }

    /** 交易区 */
    public enum TradeType {
        /**
         * The stored area; isLeverMode tests only LEVER, so DYNAMIC takes every spot path (spot
         * API, spot balances).
         */
        SPOT, LEVER, DYNAMIC
    }

    /** 买卖方向 */
    public enum OrderSide {
        BUY, SELL
    }

    /** 委托类型: 限价委托, 计划委托 */
    public enum OrderType {
        /**
         * Chooses the submit endpoint, the cancel endpoint, the open-order query and whether the
         * trigger-price input is shown.
         */
        LIMIT, PLAN
    }

    /** 杠杆模式: 逐仓, 全仓 */
    public enum MarginMode {
        /**
         * Chooses the "cross" or "lever" API instance and which local DAO the balance, risk and
         * debt figures are read from.
         */
        ISOLATED, CROSS
    }

    /**
     * Argument keys written by newInstance and read back in initView.
     */
    private static final String ARG_ORDER_SIDE = "ORDER_SIDE";
    private static final String ARG_TRADE_TYPE = "TRADE_TYPE";
    private static final String ARG_JUMP_TYPE = "JUMP_TYPE";
    private static final String ARG_SWITCH_CONTROL = "SWITCH_CONTROL";
    /**
     * Rows asked of the HTTP depth call; the socket channel name uses DEPTH_CHANNEL_SIZE (20)
     * instead, so the two sources can show a different number of rows.
     */
    private static final int DEPTH_SIZE = 10;
    private static final int DEPTH_CHANNEL_SIZE = 20;
    /**
     * Used as both first delay and period, so the first timed poll comes 3 s after startTimer; an
     * immediate fetch happens only when startTimer gets true.
     */
    private static final long REFRESH_PERIOD = 3000;

    /**
     * Views are not assigned in this class; initView dereferences several of them directly, so
     * they must be bound before it runs.
     */
    RelativeLayout rlMainLayout;
    LinearLayout llTradeTopView;
    ScrollView mTradeScrollView;
    CountDownLayout countDownLayout;
    LinearLayout llTransPairSelect;
    TextView tvSelectPair;
    TextView tvRiseRate;
    ImageView ivKLineSelect;
    LinearLayout llAvailableSelect;
    TextView tvAvailableTitle;
    ImageView ivAvailableTitle;
    TextView tvAvailableAssetsVol;
    TextView tvCurrentPrice;
    TextView tvAssistPrice;
    LinearLayout llCurrent;
    LinearLayout llReplaceContent;
    ScrollView mOpenLeverScrollView;
    ScrollView mCloseLeverScrollView;
    ScrollView mAssetsDetailScrollView;
    LinearLayout llEntrustOrderType;
    TextView tvEntrustOrderType;
    ImageView ivEntrustBorrowType;
    TextView tvEntrustBorrowType;
    ImageView ivEntrustRepayType;
    TextView tvEntrustRepayType;
    RelativeLayout rlEntrustBorrowType;
    ImageView ivEntrustBorrowTypeDash;
    RelativeLayout rlEntrustRepayType;
    ImageView ivEntrustRepayTypeDash;
    LinearLayout llEntrustAutoTypeCheck;
    TextView tvBuyUsedTitle;
    TextView tvBuyUsedVol;
    ImageView ivQuestionMark;
    ImageView ivLeverTypeIsolatedTitle;
    TextView tvLeverTypeIsolatedTitle;
    LinearLayout llLeverTypeIsolated;
    ImageView ivLeverTypeCrossTitle;
    TextView tvLeverTypeCrossTitle;
    LinearLayout llLeverTypeCross;
    LinearLayout llTradeLeverMessage;
    TextView tvTradeLeverMessageLeftTitle;
    TextView tvTradeLeverMessageLeftVol;
    LinearLayout llTradeLeverMessageLeft;
    TextView tvTradeLeverMessageRightTitle;
    TextView tvTradeLeverMessageRightVol;
    LinearLayout llTradeLeverMessageRight;
    ImageView ivTradeSwitchExpandMessageJump;
    LinearLayout llTradeSwitchExpandMessage;
    TextView tvDepthCurrentPrice;
    TextView tvDepthIndexPrice;
    LinearLayout idMainMarketLayout;
    RadioButton rbBtnBuy;
    RadioButton rbBtnSell;
    RadioGroup radioGroupBuySell;
    IndicatorSeekBar transVolProgress;
    PrecisionControllerButton tvDepthSelect;
    MyAmountInputView inputViewPrice;
    MyAmountInputView inputViewAmount;
    TextView transAssist;
    TextView transSum;
    RelativeLayout llTranExpandTitle;
    TextView transExpandTitle;
    TextView tvLeverMultiple;
    Switch mSwitch;
    TextView tvPriceTitle;
    TextView tvNumTitle;
    LinearLayout layoutDepthTitle;
    TradeInfoFullRecyclerView mDepthInfoViewSell;
    TradeInfoFullRecyclerView mDepthInfoViewBuy;
    MyAmountInputView inputViewTriggerPrice;
    RecyclerView entrustRecyclerView;
    ImageView ivTip;
    TextView tvTip;
    LinearLayout llHqViewNullData;
    RelativeLayout llRecyclerView;
    TextView btnBuySell;
    IndicatorLineView indicatorLineView;
    TextView tvEntrustCurrent;
    TextView tvEntrustAll;

    /** 深度是否可见（父页面切换时设置） */
    public boolean isDepthVisible = true;
    /** 深度已加载过 (父页面据此恢复轮询、切换交易对) */
    public boolean depthActive = false;
    /**
     * Public so the parent page can read it; changed by loadData and, through it, setSwitchState.
     */
    public TradeType tradeType = TradeType.SPOT;
    /**
     * Changed only by a trade-detail message carrying a MarginMode.
     */
    public MarginMode marginMode = MarginMode.ISOLATED;
    /**
     * Kept in step with the radio group by its listener and by setPageType.
     */
    public OrderSide pageType = OrderSide.BUY;
    /**
     * Toggled by tapping llEntrustOrderType.
     */
    OrderType orderType = OrderType.LIMIT;
    private boolean jumpType;
    private boolean switchControl;
    /**
     * Starts as emptyText, which depth, ticker, order and balance requests test to skip work until
     * a pair is known. loadData changes it only when the symbol is found, so an unknown symbol
     * keeps the previous pair's codes while pairName changes.
     */
    private String pairCode = emptyText;
    private String exchangeCode = "";
    /**
     * Null when no poll is running; startTimer always cancels the old timer first.
     */
    private Timer refreshTimer;
    /**
     * Names of the subscribed channels, null when unsubscribed; getMessage accepts a push only if
     * its channel equals one of these.
     */
    private String depthChannel;
    private String tickerChannel;
    private DepthInfoFullAdapter sellAdapter;
    private DepthInfoFullAdapter buyAdapter;
    private ExpandEntrustAdapter entrustAdapter;
    /**
     * Size of the last loaded open-order list, shown by refreshEntrustTitle; it keeps the old
     * pair's count until a new load succeeds.
     */
    private int openOrderCount = 0;
    /** 杠杆区: 转入资产开通杠杆, 还款并转出资产关闭杠杆 */
    private LeverTransferPanel transferPanel;
    private LeverCloseView closeView;
    /** 资产详情 (三级页面): 杠杆账户的可用、冻结、借款和利息 */
    private LeverAssetPanel assetPanel;

    /**
     * Enums are stored as Serializable; initView reads them back and keeps its field defaults when
     * they are absent.
     */
    public static TradeFragment newInstance(OrderSide orderSide, TradeType tradeType, boolean jumpType, boolean switchControl) {
        TradeFragment fragment = new TradeFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_ORDER_SIDE, orderSide);
        bundle.putSerializable(ARG_TRADE_TYPE, tradeType);
        bundle.putBoolean(ARG_JUMP_TYPE, jumpType);
        bundle.putBoolean(ARG_SWITCH_CONTROL, switchControl);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static TradeFragment newInstance(OrderSide orderSide, MarketType marketType, boolean jumpType, boolean switchControl) {
        return newInstance(orderSide, toTradeType(marketType), jumpType, switchControl);
    }

    /**
     * Anything other than LEVER or DYNAMIC, including null, maps to SPOT.
     */
    static TradeType toTradeType(MarketType marketType) {
        if (marketType == MarketType.LEVER) {
            return TradeType.LEVER;
        }
        return marketType == MarketType.DYNAMIC ? TradeType.DYNAMIC : TradeType.SPOT;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_trade;
    }

    @Override
    protected void initView() {
        // Missing arguments leave the defaults; getBoolean gives false for absent flags.
        Bundle args = getArguments();
        if (args != null) {
            if (args.getSerializable(ARG_ORDER_SIDE) != null) {
                pageType = (OrderSide) args.getSerializable(ARG_ORDER_SIDE);
            }
            if (args.getSerializable(ARG_TRADE_TYPE) != null) {
                tradeType = (TradeType) args.getSerializable(ARG_TRADE_TYPE);
            }
            jumpType = args.getBoolean(ARG_JUMP_TYPE);
            switchControl = args.getBoolean(ARG_SWITCH_CONTROL);
        }
        // The side decides the button label and which coin's balance is shown: the quote coin when
        // buying, the traded coin when selling.
        radioGroupBuySell.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                pageType = checkedId == R.id.rb_btn_sell ? OrderSide.SELL : OrderSide.BUY;
                refreshBuySellButton();
                showAvailableBalance();
            }
        });
        transVolProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags fill the amount; progress set by code does not.
                if (fromUser) {
                    applyAvailablePercent(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        btnBuySell.setOnClickListener(this);
        llEntrustOrderType.setOnClickListener(this);
        ivKLineSelect.setOnClickListener(this);
        tvEntrustAll.setOnClickListener(this);
        llTradeSwitchExpandMessage.setOnClickListener(this);
        sellAdapter = new DepthInfoFullAdapter(activity, new ArrayList<DepthItem>(), TradeInfoFullRecyclerView.TradeSide.SELL);
        buyAdapter = new DepthInfoFullAdapter(activity, new ArrayList<DepthItem>(), TradeInfoFullRecyclerView.TradeSide.BUY);
        mDepthInfoViewSell.setAdapter(sellAdapter);
        mDepthInfoViewBuy.setAdapter(buyAdapter);
        // 每档行高: 深度列表的高度按档数均分 (不设置时行高为 0, 深度行点不到)
        sellAdapter.configure(mDepthInfoViewSell.getLayoutParams().height, sellAdapter.getItemCount(), true, false);
        buyAdapter.configure(mDepthInfoViewBuy.getLayoutParams().height, buyAdapter.getItemCount(), true, false);
        TradeInfoFullRecyclerView.OnItemClickListener2 depthClick = new TradeInfoFullRecyclerView.OnItemClickListener2() {
            @Override
            public void onItemClick(View view, DepthItem item, int position) {
                // 点击深度价格填入价格框
                inputViewPrice.setValue(item.getPrice());
            }
        };
        mDepthInfoViewSell.setOnItemClickListener(depthClick);
        mDepthInfoViewBuy.setOnItemClickListener(depthClick);
        MyAmountInputView.AmountInputListener sum = new MyAmountInputView.AmountInputListener() {
            @Override
            public void onAmountChanged(View inputView, BigDecimal amount) {
                // 交易额 = 价格 × 数量, 同委托列表的委托总额按数量精度
                transSum.setText(NumberUtil2.format(inputViewPrice.getValue().multiply(inputViewAmount.getValue()), decimals(false)));
            }
        };
        // One listener on both inputs so the total follows either change, e.g. price 2.5 and
        // amount 4 show 10 at the amount precision.
        inputViewPrice.setOnAmountChangeListener(sum);
        inputViewAmount.setOnAmountChangeListener(sum);
        // Starts empty; loadOpenOrders fills it.
        entrustAdapter = new ExpandEntrustAdapter(activity, new ArrayList<EntrustTrade>(), new ArrayList<EntrustPlanTrade>());
        entrustAdapter.setTradeType(orderType);
        entrustRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        entrustRecyclerView.setAdapter(entrustAdapter);
        // Both overloads cancel by id; cancelEntrust picks the endpoint from the current
        // orderType, not from the row's type.
        entrustAdapter.setCancelListener(new ExpandEntrustAdapter.OnCancelClickListener() {
            @Override
            public void onCancelClick(View view, int position, String entrustID, EntrustTrade entrustTrade) {
                cancelEntrust(entrustID);
            }

            @Override
            public void onCancelClick(View view, int position, String entrustID, EntrustPlanTrade entrustTrade) {
                cancelEntrust(entrustID);
            }
        });
        // The panels must exist before loadData runs, because in lever mode it shows and binds
        // transferPanel.
        transferPanel = new LeverTransferPanel(activity, mOpenLeverScrollView);
        closeView = new LeverCloseView(activity, mCloseLeverScrollView);
        assetPanel = new LeverAssetPanel(activity, mAssetsDetailScrollView);
        setPageType(pageType);
        // Here leverOn always equals isLeverMode(), so this only syncs the switch and the lever
        // message row without reloading.
        setSwitchState(isLeverMode());
        refreshOrderTypeViews();
        // 父页面创建本页前已把交易对存入 TRANS_SYMBOL (initCacheMarketConfig / saveTradeCache)
        loadData(SettingsManager.getInstance().getString("TRANS_SYMBOL", emptyText), tradeType);
    }

    @Override
    public void onClick(View v) {
        if (v == btnBuySell) {
            submitOrder();
        } else if (v == llEntrustOrderType) {
            // Limit and plan orders come from different queries, so toggling reloads the list.
            orderType = orderType == OrderType.LIMIT ? OrderType.PLAN : OrderType.LIMIT;
            entrustAdapter.setTradeType(orderType);
            refreshOrderTypeViews();
            loadOpenOrders();
        } else if (v == ivKLineSelect) {
            NavigationHelper.startKLineDetailActivity(activity, pairCode, exchangeCode, tradeType);
        } else if (v == tvEntrustAll) {
            // 全部委托: 当前和历史委托页, 交易对取自 TRANS_PAIR
            EntrustMainFragment orders = EntrustMainFragment.newInstance();
            // Adding on android.R.id.content covers the whole activity, and the back stack lets
            // Back remove it; executePendingTransactions attaches it at once so setUserVisibleHint
            // reaches an added fragment.
            getParentFragmentManager().beginTransaction().add(android.R.id.content, orders).addToBackStack(null).commit();
            getParentFragmentManager().executePendingTransactions();
            orders.setUserVisibleHint(true);
        } else if (v == llTradeSwitchExpandMessage) {
            // 杠杆信息行: 资产详情, 取自下单页已载入的杠杆账户
            showPanel(mAssetsDetailScrollView);
            // Codes are upper-cased, and the pair label is built as CODE/EXCHANGE.
            assetPanel.bind(pairCode.toUpperCase(), exchangeCode.toUpperCase(), tradeType, marginMode, null, pairName, pairCode.toUpperCase() + "/" + exchangeCode.toUpperCase());
        }
    }

    @Override
    public void getMessage(Message message) {
        super.getMessage(message);
        // Each check is a separate if, so one message may run several branches; the lever branches
        // do nothing outside the lever area.
        if (MessageHub.isTradeDetail(message) && isLeverMode()) {
            // 杠杆已开通 (转入完成): 按所选的逐仓/全仓下单
            marginMode = message.obj instanceof MarginMode ? (MarginMode) message.obj : marginMode;
            resetTradeState();
            refreshAfterLogin();
        }
        if ((MessageHub.isTradeReady(message) || MessageHub.isTradeDetailShow(message)) && isLeverMode()) {
            refreshAfterLogin();
        }
        // Same pair and area, so loadData shows the transfer panel again and refreshes everything.
        if (MessageHub.isUserChange(message) && isLeverMode()) {
            // 杠杆已关闭 (资产转出或跳过): 回到转入页
            loadData(pairName, tradeType);
        }
        // Payloads are JSON strings; depth pushes are ignored while the depth is hidden.
        if (MessageHub.isKlineUpdate(message) && message.obj instanceof String && isDepthVisible) {
            WsDishBean dish = new Gson().fromJson((String) message.obj, WsDishBean.class);
            // 只处理当前交易对的深度推送，切换交易对后的旧数据丢弃
            if (dish != null && depthChannel != null && depthChannel.equals(dish.getChannel())) {
                showDepth(dish.getAsks(), dish.getBids(), dish.getCurrentPrice());
            }
        }
        // Unlike depth, ticker pushes are handled whether or not the depth is visible.
        if (MessageHub.isCoinChange(message) && message.obj instanceof String) {
            TickerBean ticker = new Gson().fromJson((String) message.obj, TickerBean.class);
            // 只处理当前交易对的行情推送
            if (ticker != null && ticker.getData() != null && tickerChannel != null && tickerChannel.equals(ticker.getChannel())) {
                TickerBean.DBean data = ticker.getData();
                showTicker(data.getLast(), data.getLastRmb(), data.getRiseRate(), data.getHigh(), data.getLow(), data.getVol());
            }
        }
    }

    /**
     * 行情 (推送或轮询): 涨跌幅, 深度间的最新价及其人民币价 (同 K 线详情), 并把分享数据交给父页面 (右上角菜单的分享)
     */
    private void showTicker(String last, String lastRmb, String riseRate, String high, String low, String vol) {
        tvRiseRate.setText(NumberFormatter.formatPercent(riseRate));
        PlatformSet platformSet = PlatformSetDao.getInstance().getVisiblePlatformSetBySymbol(pairName);
        int priceDecimal = decimals(true);
        // last, lastRmb, high and low must be numeric strings; Double.parseDouble throws on null
        // or text.
        tvCurrentPrice.setText(NumberUtil2.formatDecimal(Double.parseDouble(last), priceDecimal));
        // The RMB price always has two decimal places and a CNY suffix.
        tvAssistPrice.setText(NumberUtil2.formatDecimal(Double.parseDouble(lastRmb), 2) + " " + CurrencyType.CNY);
        ShareTradeBean shareBean = new ShareTradeBean();
        shareBean.setTransPair(pairCode + "/" + exchangeCode);
        // Empty icon URL when the pair's platform set is missing or invalid.
        shareBean.setIconUrl(platformSet != null && platformSet.isValid() ? platformSet.getCurrencyData().newIconUrl64() : "");
        shareBean.setUnitPrice(NumberUtil2.formatDecimal(Double.parseDouble(last), priceDecimal));
        shareBean.setRiseRate(riseRate);
        shareBean.setHigh(NumberUtil2.formatDecimal(Double.parseDouble(high), priceDecimal));
        shareBean.setLow(NumberUtil2.formatDecimal(Double.parseDouble(low), priceDecimal));
        shareBean.setVol(NumberFormatter.formatVolume(activity, vol));
        // Share data is rebuilt and sent on every ticker, pushed or polled.
        MessageHub.sendShareTradeUpdate(shareBean);
    }

    /**
     * 交易对的价格 (exchangeBixDian) 或数量 (numberBixDian) 精度, 未知时为 8
     */
    private int decimals(boolean price) {
        // Goes from pairName to its platform set, then to that symbol's TransPairs.
        PlatformSet platformSet = PlatformSetDao.getInstance().getVisiblePlatformSetBySymbol(pairName);
        TransPairs transPairs = platformSet != null && platformSet.isValid() ? TransPairsDao.getInstance().getTransPairs(platformSet.getSymbol()) : null;
        String digits = transPairs == null ? null : price ? transPairs.getExchangeBixDian() : transPairs.getNumberBixDian();
        // A missing or empty digit string gives 8; e.g. "2" gives two decimals. A non-numeric
        // string makes Integer.parseInt throw.
        return digits != null && !digits.equals("") ? Integer.parseInt(digits) : 8;
    }

    /**
     * 切换交易对和市场
     */
    public void loadData(String symbol, MarketType marketType) {
        loadData(symbol, toTradeType(marketType));
    }

    public void loadData(String symbol, TradeType type) {
        // Old channels are dropped first; the new ones are bound only at the end, so pushes for
        // the previous pair stop matching.
        unbindDepthSubscription();
        tradeType = type;
        // pairName changes even when the lookup below fails.
        pairName = symbol;
        PlatformSet platformSet = PlatformSetDao.getInstance().getVisiblePlatformSetBySymbol(symbol);
        if (platformSet != null && platformSet.isValid()) {
            pairCode = platformSet.getCurrencyType();
            exchangeCode = platformSet.getExchangeType();
        }
        // Views not bound yet: state is updated and the label, button and precision steps are
        // skipped.
        if (tvSelectPair != null) {
            tvSelectPair.setText(pairCode.toUpperCase());
            // 杠杆区显示交易对的杠杆倍数 (如 "5X", 同搜索列表); 其余市场同布局, 留空
            TransPairs transPairs = TransPairsDao.getInstance().getTransPairs(symbol);
            String multiple = transPairs == null ? null : transPairs.getLeverMultiple();
            // E.g. a multiple of "5" in the lever area shows "5X"; outside the lever area, or with
            // no valid decimal, the label is empty.
            tvLeverMultiple.setText(isLeverMode() && multiple != null && DecimalUtils.isValidDecimal(multiple) ? multiple + "X" : "");
            refreshBuySellButton();
        }
        if (sellAdapter != null) {
            // 深度列表按交易对的精度显示 (TradeInfoFullRecyclerView.setAdapter 只给默认精度)
            for (DepthInfoFullAdapter adapter : new DepthInfoFullAdapter[] {sellAdapter, buyAdapter}) {
                adapter.setPricePrecision(decimals(true));
                adapter.setAmountPrecision(decimals(false));
                adapter.setPriceScale(decimals(true));
            }
            entrustAdapter.setPriceScale(decimals(true));
            entrustAdapter.setAmountScale(decimals(false));
            // 价格和数量框按交易对的精度截去多余的小数
            inputViewPrice.setMaxPointDeep(decimals(true));
            inputViewTriggerPrice.setMaxPointDeep(decimals(true));
            inputViewAmount.setMaxPointDeep(decimals(false));
        }
        // Rows of the previous pair are cleared before any new depth arrives.
        resetDepth();
        resetTradeState();
        // transferPanel is null before initView, so the open panel is only shown once the views
        // exist.
        if (isLeverMode() && transferPanel != null) {
            // 杠杆区先转入资产开通杠杆 (转入 0 则直接下单), 可转数量取最新的现货资产
            showPanel(mOpenLeverScrollView);
            // The panel is bound inside the callback handed to loadAssets, reading the assets that
            // call loads.
            UserDataLoader.loadAssets(activity, new CancelCallback() {
                @Override
                public void onCancel() {
                    transferPanel.bindCoinPair(pairCode.toUpperCase(), exchangeCode.toUpperCase(), symbol);
                }
            });
        }
        refreshAfterLogin();
        // Hidden depth neither polls nor subscribes. With the socket connected, startTimer(true)
        // fetches depth and ticker once without polling, and bindDepth(true) subscribes and
        // fetches depth a second time.
        if (isDepthVisible) {
            startTimer(true);
            if (WsConnectionState.connected) {
                bindDepth(true);
            }
        }
    }

    /**
     * Before the views exist only the field is stored; initView applies it later.
     */
    public void setPageType(OrderSide side) {
        pageType = side;
        if (rbBtnBuy != null && rbBtnSell != null) {
            if (side == OrderSide.SELL) {
                rbBtnSell.setChecked(true);
            } else {
                rbBtnBuy.setChecked(true);
            }
            refreshBuySellButton();
        }
    }

    private void refreshBuySellButton() {
        // Only the part before the first underscore is shown, upper-cased, e.g. "abc_x" gives
        // "ABC".
        String coin = pairCode.contains("_") ? pairCode.substring(0, pairCode.indexOf("_")).toUpperCase() : pairCode.toUpperCase();
        btnBuySell.setText(activity.getString(pageType == OrderSide.SELL ? R.string.trade_btn_sell : R.string.trade_btn_buy, coin));
        btnBuySell.setSelected(pageType == OrderSide.SELL);
    }

    private void refreshOrderTypeViews() {
        // The trigger price input is shown only for plan orders.
        tvEntrustOrderType.setText(orderType == OrderType.PLAN ? R.string.depth_entrust_order_type_plan : R.string.depth_entrust_order_type_limit);
        inputViewTriggerPrice.setVisibility(orderType == OrderType.PLAN ? View.VISIBLE : View.GONE);
    }

    /**
     * 下单前检查输入: 0 when the form is complete, else the string of the hint to show.
     */
    int checkOrderInput() {
        // Checks run trigger, price, amount; the first failure wins. Zero, negative and null all
        // fail.
        if (orderType == OrderType.PLAN && !isPositive(inputViewTriggerPrice.getValue())) {
            return R.string.trade_tip_input_trigger_price;
        }
        if (!isPositive(inputViewPrice.getValue())) {
            return R.string.trade_tip_input_price;
        }
        if (!isPositive(inputViewAmount.getValue())) {
            return R.string.trade_tip_input_amount;
        }
        return 0;
    }

    private static boolean isPositive(BigDecimal value) {
        return value != null && value.compareTo(BigDecimal.ZERO) > 0;
    }

    private void submitOrder() {
        // With no valid login the login page opens and nothing is sent.
        if (!TokenValidator.isTokenValid(UserInfoDao.getInstance().getOnlineUser())) {
            NavigationHelper.startLoginActivity(activity);
            return;
        }
        int tip = checkOrderInput();
        if (tip != 0) {
            ToastManager.showLongToast(activity, activity.getString(tip));
            return;
        }
        // 参数顺序: 交易对, 交易所, 价格, 数量, 方向(1买 0卖)[, 触发价]
        List<String> values = new ArrayList<>();
        values.add(pairCode);
        values.add(exchangeCode);
        values.add(inputViewPrice.getValue().toPlainString());
        values.add(inputViewAmount.getValue().toPlainString());
        // BUY sends "1", SELL sends "0".
        values.add(pageType == OrderSide.BUY ? "1" : "0");
        boolean plan = orderType == OrderType.PLAN;
        if (plan) {
            // Trigger price is appended sixth only for plan orders.
            values.add(inputViewTriggerPrice.getValue().toPlainString());
        }
        // The account is chosen once, before the request, from the current area and margin mode.
        HttpMethods methods = tradeApi();
        ProgressSubscriber2<DoEntrustBean> subscriber = new ProgressSubscriber2<DoEntrustBean>(new HttpResultCallback<DoEntrustBean>() {
                    @Override
                    public void onResult(HttpResult<DoEntrustBean> result) {
                        DoEntrustBean bean = result == null ? null : result.getDatas();
                        // loadId "0" means accepted: the amount is cleared but the price kept, and
                        // orders and balance reload. Any other bean shows the server's message; a
                        // null result shows nothing.
                        if (bean != null && "0".equals(bean.getLoadId())) {
                            ToastManager.showLongToast(activity, activity.getString(R.string.trade_tip_entrust_success));
                            inputViewAmount.setValue("");
                            refreshAfterLogin();
                        } else if (bean != null) {
                            ToastManager.showLongToast(activity, bean.getLoadMessage());
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        // Errors are only logged here.
                        LogUtil.e("TradeFragment", "submitOrder-onError:" + code + "-" + message);
                    }
                }, activity, true, true);
        // 计划委托走 newPlanEntrust (the Alt call), 限价委托走 doEntrust
        if (plan) {
            // Both calls get the lever flag; the last argument is true for plan, false for limit.
            methods.getEntrustListAlt(subscriber, values, isLeverMode(), true);
        } else {
            methods.getEntrustList(subscriber, values, isLeverMode(), false);
        }
    }

    /**
     * 按可用余额的百分比填入数量
     */
    private void applyAvailablePercent(int percent) {
        // The balance is read back from the shown text; text that isn't a number gives null and
        // nothing is filled.
        BigDecimal available = parse(tvAvailableAssetsVol.getText().toString());
        BigDecimal price = inputViewPrice.getValue();
        if (available == null) {
            return;
        }
        // Dividing by 100 always terminates, so the exact divide cannot throw; e.g. 250 available
        // at 40% gives 100.
        BigDecimal part = available.multiply(BigDecimal.valueOf(percent)).divide(BigDecimal.valueOf(100));
        if (pageType == OrderSide.BUY) {
            if (!isPositive(price)) {
                return;
            }
            // Buying turns quote coins into an amount to buy: 100 at price 3 gives 33.33333333 (8
            // places, rounded down). Selling uses the part directly as the amount.
            part = part.divide(price, 8, BigDecimal.ROUND_DOWN);
        }
        inputViewAmount.setValue(part.stripTrailingZeros().toPlainString());
    }

    private static BigDecimal parse(String text) {
        try {
            // Null text throws inside the try and so also gives null.
            return new BigDecimal(text.trim());
        } catch (Exception e) {
            return null;
        }
    }

    private void cancelEntrust(String entrustId) {
        List<String> params = new ArrayList<>();
        params.add(pairCode);
        params.add(exchangeCode);
        params.add(entrustId);
        ResMsgProgressSubscriber subscriber = new ResMsgProgressSubscriber(new ResMsgCallback() {
            @Override
            public void onNext(ResMsg data) {
                refreshAfterLogin();
            }

            @Override
            public void onError(int code, String message) {
                // A fixed error text is shown, not the server's message.
                ToastManager.showLongToast(activity, activity.getString(R.string.trans_entrust_cancel_error));
            }
        }, activity, false, true);
        // The endpoint follows the current order type, which matches the shown list.
        if (orderType == OrderType.PLAN) {
            tradeApi().cancelPlanEntrust(subscriber, params);
        } else {
            tradeApi().postList(subscriber, params);
        }
    }

    /**
     * 下单、撤单和当前委托的接口: 杠杆区按逐仓/全仓走 lever/cross 账户, 其余走现货
     */
    private HttpMethods tradeApi() {
        // Lever with CROSS uses "cross", lever with ISOLATED uses "lever", and SPOT and DYNAMIC
        // use the tertiary instance.
        return isLeverMode() ? HttpMethods.getInstanceFor(marginMode == MarginMode.CROSS ? "cross" : "lever") : HttpMethods.getTertiaryInstance();
    }

    /**
     * 当前委托（未成交）
     */
    private void loadOpenOrders() {
        // With no login or no pair, the list is left as it was.
        if (!TokenValidator.isTokenValid(UserInfoDao.getInstance().getOnlineUser()) || pairCode.equals(emptyText)) {
            return;
        }
        // 参数顺序同 UrlConfig.getEntrustRecordParams: 市场, 限价(0)/计划(1), 买卖(-1 全部), 交易对, 交易所,
        // 三日内(1), 当前委托(3), 页码, 每页条数
        List<String> params = new ArrayList<>();
        params.add("0");
        params.add(orderType == OrderType.PLAN ? "1" : "0");
        params.add("-1");
        params.add(pairCode);
        params.add(exchangeCode);
        params.add("1");
        params.add("3");
        params.add("1");
        params.add("10");
        if (orderType == OrderType.PLAN) {
            tradeApi().getPlanEntrustRecord(new ProgressSubscriber<EntrustPlanTradeResult>(new TypedCallback<EntrustPlanTradeResult>() {
                @Override
                public void onNext(EntrustPlanTradeResult result) {
                    // A null result or list becomes an empty list: count 0 and the empty-data view
                    // shown.
                    List<EntrustPlanTrade> plans = result == null || result.getPlanOrders() == null ? new ArrayList<EntrustPlanTrade>() : result.getPlanOrders();
                    openOrderCount = plans.size();
                    entrustAdapter.setCurrency(pairCode);
                    entrustAdapter.setExchange(exchangeCode);
                    entrustAdapter.setPlanDataList(plans);
                    llHqViewNullData.setVisibility(plans.isEmpty() ? View.VISIBLE : View.GONE);
                    refreshEntrustTitle();
                }

                @Override
                public void onError(int code, String message) {
                    LogUtil.e("TradeFragment", "loadOpenOrders-onError:" + code + "-" + message);
                }
            }, activity, false, false), params);
            return;
        }
        tradeApi().getLimitEntrustRecord(new ProgressSubscriber<EntrustTradeResult>(new TypedCallback<EntrustTradeResult>() {
            @Override
            public void onNext(EntrustTradeResult result) {
                List<EntrustTrade> trades = result == null || result.getEntrustTrades() == null ? new ArrayList<EntrustTrade>() : result.getEntrustTrades();
                openOrderCount = trades.size();
                // 绑定前须设置币种 (ExpandEntrustAdapter 显示数量单位)
                entrustAdapter.setCurrency(pairCode);
                entrustAdapter.setExchange(exchangeCode);
                entrustAdapter.setDataList(trades);
                entrustAdapter.notifyDataSetChanged();
                llHqViewNullData.setVisibility(trades.isEmpty() ? View.VISIBLE : View.GONE);
                refreshEntrustTitle();
            }

            @Override
            public void onError(int code, String message) {
                LogUtil.e("TradeFragment", "loadOpenOrders-onError:" + code + "-" + message);
            }
        }, activity, false, false), params);
    }

    public void refreshEntrustTitle() {
        // Safe to call before the view exists or after detach; nothing happens then.
        if (tvEntrustCurrent != null && activity != null) {
            tvEntrustCurrent.setText(activity.getString(R.string.trade_entrust_current_count, openOrderCount));
        }
    }

    /**
     * Called after a pair switch, a placed or cancelled order, and lever messages.
     */
    public void refreshAfterLogin() {
        loadOpenOrders();
        refreshAvailable();
    }

    /**
     * 可用余额: 现货取 UserDataLoader 存入 AssetsDao 的资产, 杠杆区取逐仓/全仓杠杆账户
     */
    private void refreshAvailable() {
        if (!TokenValidator.isTokenValid(UserInfoDao.getInstance().getOnlineUser()) || pairCode.equals(emptyText)) {
            return;
        }
        // The balance is shown only after the load stores new data locally.
        CancelCallback show = new CancelCallback() {
            @Override
            public void onCancel() {
                showAvailableBalance();
            }
        };
        // DYNAMIC also reads spot assets.
        if (!isLeverMode()) {
            UserDataLoader.loadAssets(activity, show);
        } else {
            queryMargin(show);
        }
    }

    /**
     * 取逐仓或全仓杠杆账户存入本地后执行 then
     */
    private void queryMargin(CancelCallback then) {
        if (marginMode == MarginMode.CROSS) {
            LeverRepository.queryCrossLever(activity, then);
        } else {
            LeverRepository.queryLever(activity, then);
        }
    }

    /**
     * 杠杆账户在本交易对的两个币种上是否还有借款或利息
     */
    private boolean owesMargin() {
        // Collects every debt figure of the pair's two coins and reports whether any is positive.
        String userId = UserInfoDao.getInstance().getOnlineUserId();
        List<String> owed = new ArrayList<>();
        if (marginMode == MarginMode.CROSS) {
            for (String coin : new String[] {pairCode, exchangeCode}) {
                // Cross accounts keep one entity per coin, looked up by the upper-cased code.
                CrossLeverEntity entity = CrossLeverAssetsDao.getInstance().findEntity(userId, coin.toUpperCase());
                if (entity != null) {
                    owed.add(entity.getLoanIn());
                    owed.add(entity.getOverdraft());
                }
            }
        } else {
            // Isolated accounts keep one entity per pair, keyed by both codes upper-cased and
            // joined, e.g. "abc" and "xyz" give "ABCXYZ".
            LeverEntity entity = LeverDao.getInstance().queryByUserIdAndKey(userId, pairCode.toUpperCase() + exchangeCode.toUpperCase());
            if (entity != null) {
                owed.addAll(Arrays.asList(entity.getcLoanIn(), entity.getcOverdraft(), entity.getfLoanIn(), entity.getfOverdraft()));
            }
        }
        for (String amount : owed) {
            // Null or non-numeric values are skipped; e.g. "0.0001" counts as owing, "0" does not.
            if (parse(amount) != null && parse(amount).signum() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 买入时显示计价币的可用余额, 卖出时显示交易币的
     */
    private void showAvailableBalance() {
        String userId = UserInfoDao.getInstance().getOnlineUserId();
        String coin = (pageType == OrderSide.BUY ? exchangeCode : pairCode).toUpperCase();
        String available = null;
        // With no view or no logged-in user the shown balance is left unchanged.
        if (tvAvailableAssetsVol == null || userId == null) {
            return;
        } else if (!isLeverMode()) {
            AssetsBalance balance = AssetsDao.getInstance().getBalance(userId, coin);
            available = balance == null ? null : balance.getAvailable();
        } else if (marginMode == MarginMode.CROSS) {
            CrossLeverEntity entity = CrossLeverAssetsDao.getInstance().findEntity(userId, coin);
            // Cross: the coin's amount, with the account-wide repay level and no liquidation
            // price.
            available = entity == null ? null : entity.getAmount();
            CrossLeverBean bean = CrossLeverAssetsDao.getInstance().findBean(userId);
            showLeverMessage(bean == null ? null : bean.getRepayLevelShow(), null);
        } else {
            LeverEntity entity = LeverDao.getInstance().queryByUserIdAndKey(userId, pairCode.toUpperCase() + exchangeCode.toUpperCase());
            // Isolated: getfAvailable when buying, getcAvailable when selling, plus the pair's
            // repay level and unwind price.
            available = entity == null ? null : pageType == OrderSide.BUY ? entity.getfAvailable() : entity.getcAvailable();
            showLeverMessage(entity == null ? null : entity.getRepayLeverShow(), entity == null ? null : entity.getUnwindPrice());
        }
        // A missing record shows "0".
        tvAvailableAssetsVol.setText(available == null ? "0" : available);
    }

    /**
     * 杠杆账户信息 (同深度全屏页): 风险率和爆仓价, 全仓无爆仓价
     */
    private void showLeverMessage(String riskRate, String unwindPrice) {
        tvTradeLeverMessageLeftTitle.setText(R.string.label_tv_lever_risk_rate);
        // Empty values show emptyText.
        tvTradeLeverMessageLeftVol.setText(TextUtils.isEmpty(riskRate) ? emptyText : riskRate);
        tvTradeLeverMessageRightTitle.setText(R.string.label_tv_lever_explosive_price);
        tvTradeLeverMessageRightVol.setText(TextUtils.isEmpty(unwindPrice) ? emptyText : unwindPrice);
    }

    // ---------------- 深度 ----------------

    private void requestDepth() {
        if (pairCode.equals(emptyText)) {
            return;
        }
        List<String> values = new ArrayList<>();
        values.add(String.valueOf(DEPTH_SIZE));
        values.add(pairCode);
        values.add(exchangeCode);
        // The pair is captured at request time; if the user has switched pairs or hidden the depth
        // when the answer comes, it is dropped.
        final String requestedPair = pairCode + "_" + exchangeCode;
        HttpMethods.getTertiaryInstance().getDepth(new ProgressSubscriber<MarketDepth>(new TypedCallback<MarketDepth>() {
            @Override
            public void onNext(MarketDepth depth) {
                if (depth != null && isDepthVisible && requestedPair.equals(pairCode + "_" + exchangeCode)) {
                    showDepth(depth.getAsks(), depth.getBids(), depth.getCurrentPrice());
                }
            }

            @Override
            public void onError(int code, String message) {
                LogUtil.e("TradeFragment", "requestDepth-onError:" + code + "-" + message);
            }
        }, activity, false, false), values, false);
    }

    private void requestTicker() {
        if (pairCode.equals(emptyText)) {
            return;
        }
        // Looked up by pairName; only the first entry of the answer is used.
        HttpMethods.getAltInstance().getMarketByName(new ProgressSubscriber<MarketDataListResult>(new TypedCallback<MarketDataListResult>() {
            @Override
            public void onNext(MarketDataListResult result) {
                if (result != null && result.isSuc() && result.getDatas() != null && !result.getDatas().isEmpty()) {
                    TickerData ticker = result.getDatas().get(0).getTicker();
                    showTicker(ticker.getLast(), ticker.getLastRmb(), ticker.getRiseRate(), ticker.getHigh(), ticker.getLow(), ticker.getVol());
                }
            }

            @Override
            public void onError(int code, String message) {
                LogUtil.e("TradeFragment", "requestTicker-onError:" + code + "-" + message);
            }
        }, activity, false, false), pairName);
    }

    private void showDepth(String[][] asks, String[][] bids, String currentPrice) {
        // Both sides are replaced whole, never merged.
        sellAdapter.setItems(toItems(asks));
        buyAdapter.setItems(toItems(bids));
        sellAdapter.notifyDataSetChanged();
        buyAdapter.notifyDataSetChanged();
        // A null current price leaves the label and price box unchanged.
        if (currentPrice != null) {
            tvDepthCurrentPrice.setText(currentPrice);
            // 价格框为空时带入最新价
            if (!isPositive(inputViewPrice.getValue())) {
                inputViewPrice.setValue(currentPrice);
            }
        }
        // Set on the first shown depth and never cleared here.
        depthActive = true;
    }

    private static List<DepthItem> toItems(String[][] rows) {
        List<DepthItem> items = new ArrayList<>();
        if (rows != null) {
            for (String[] row : rows) {
                DepthItem item = new DepthItem();
                // Each row is [price, amount]; extra columns are ignored and a shorter row throws
                // ArrayIndexOutOfBoundsException.
                item.setPrice(row[0]);
                item.setNum(row[1]);
                items.add(item);
            }
        }
        return items;
    }

    public void resetDepth() {
        // Does nothing before initView has created the adapters.
        if (sellAdapter != null && buyAdapter != null) {
            sellAdapter.setItems(new ArrayList<DepthItem>());
            buyAdapter.setItems(new ArrayList<DepthItem>());
            sellAdapter.notifyDataSetChanged();
            buyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 订阅深度推送; first 为 true 时先取一次全量
     */
    public void bindDepth(boolean first) {
        if (pairCode.equals(emptyText)) {
            return;
        }
        // E.g. pair "ABC" on "XYZ" gives "dish_length_20_abcxyzdefault" and "top_single_abcxyz";
        // getMessage matches pushes against these exact names.
        depthChannel = "dish_length_" + DEPTH_CHANNEL_SIZE + "_" + pairCode.toLowerCase() + exchangeCode.toLowerCase() + "default";
        WebSocketManager.getInstance().addChannel(depthChannel);
        tickerChannel = "top_single_" + pairCode.toLowerCase() + exchangeCode.toLowerCase();
        WebSocketManager.getInstance().addChannel(tickerChannel);
        if (first) {
            requestDepth();
        }
    }

    public void unbindDepthSubscription() {
        if (depthChannel != null) {
            WebSocketManager.getInstance().removeChannel(depthChannel);
            depthChannel = null;
        }
        if (tickerChannel != null) {
            WebSocketManager.getInstance().removeChannel(tickerChannel);
            tickerChannel = null;
        }
    }

    /**
     * HTTP 轮询深度和行情; 有 WS 时只在 now 为 true 时取一次
     */
    public void startTimer(boolean now) {
        // Stopping first keeps at most one timer alive.
        stopTimer();
        if (now) {
            requestDepth();
            requestTicker();
        }
        // The socket state is read only here; if it drops later, polling waits for the next
        // startTimer call.
        if (WsConnectionState.connected) {
            return;
        }
        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the timer's own thread, so requests are posted to the UI
                // thread, and skipped once the activity is gone.
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            requestDepth();
                            requestTicker();
                        }
                    });
                }
            }
        }, REFRESH_PERIOD, REFRESH_PERIOD);
    }

    public void stopTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    // ---------------- 杠杆与三级页面 ----------------

    public boolean isLeverMode() {
        // Only LEVER counts; DYNAMIC is treated like spot.
        return tradeType == TradeType.LEVER;
    }

    /**
     * 是否打开了三级页面（借贷、还款、资产详情）
     */
    public boolean isThirdLevelPageOpen() {
        // A panel counts as open only when VISIBLE; a null view counts as closed.
        return isShown(mOpenLeverScrollView) || isShown(mCloseLeverScrollView) || isShown(mAssetsDetailScrollView);
    }

    public boolean isTradeStateChanged() {
        return isThirdLevelPageOpen();
    }

    private static boolean isShown(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /**
     * 关闭三级页面，回到下单
     */
    public void resetTradeState() {
        // Nothing happens until the views are bound.
        if (mTradeScrollView == null) {
            return;
        }
        mOpenLeverScrollView.setVisibility(View.GONE);
        mCloseLeverScrollView.setVisibility(View.GONE);
        mAssetsDetailScrollView.setVisibility(View.GONE);
        mTradeScrollView.setVisibility(View.VISIBLE);
    }

    /**
     * 杠杆区的关闭按钮: 关闭杠杆, 有借款先还款, 再转出资产
     */
    public void showAvailable() {
        // Margin data is reloaded first so owesMargin reads fresh local records; the close view
        // then gets a repay step when debt remains.
        queryMargin(new CancelCallback() {
            @Override
            public void onCancel() {
                showPanel(mCloseLeverScrollView);
                closeView.showClose(pairCode.toUpperCase(), exchangeCode.toUpperCase(), owesMargin(), marginMode);
            }
        });
    }

    private void showPanel(ScrollView panel) {
        // All panels are hidden before the chosen one is shown, so only one is visible.
        resetTradeState();
        mTradeScrollView.setVisibility(View.GONE);
        panel.setVisibility(View.VISIBLE);
    }

    /**
     * 杠杆开关: 只有杠杆区打开; 父页面切到或切出杠杆区而交易对不变时, 本页随之切换交易区
     */
    public void setSwitchState(boolean leverOn) {
        // 父页面在本页视图创建前也会调用; initView 再按 tradeType 设置一次
        if (mSwitch != null) {
            mSwitch.setChecked(leverOn);
            llTradeLeverMessage.setVisibility(leverOn ? View.VISIBLE : View.GONE);
            // E.g. spot area and the parent turns lever on: loadData(pairName, LEVER) reloads the
            // same pair in the lever area; the same setting causes no reload.
            if (leverOn != isLeverMode() && pairName != null) {
                loadData(pairName, leverOn ? TradeType.LEVER : TradeType.SPOT);
            }
        }
    }

    /**
     * 切换皮肤后的回调（MyApplication.notifyThemeChanged）；本页颜色取自布局
     */
    @Override
    public void onHide() {
    }

    @Override
    public void onDestroyView() {
        // Polling and socket channels end with the view, so no callback reaches destroyed views.
        stopTimer();
        unbindDepthSubscription();
        super.onDestroyView();
    }
}
