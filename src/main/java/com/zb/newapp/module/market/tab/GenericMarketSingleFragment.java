/*
 * Shows one tab of a market price list (spot, lever or dynamic, picked by argument), built from
 * local Realm-backed DAO lists and kept fresh while it is visible. Prices arrive either as
 * websocket JSON passed in through getMessage or as HTTP results from requestMarketData; both are
 * turned into TickerData and written by saveTickers, whose async success callback calls
 * refreshData to copy sourceList into displayList, sort it and hand it to the adapter. Header taps
 * change sortMode, and row taps open K-line, trade, price-reminder or collection actions. Setup
 * runs afterViewCreated, then readArguments, then initView.
 */
package com.zb.newapp.module.market.tab;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.gson.Gson;
import com.zb.newapp.R;
import com.zb.newapp.app.MainActivity;
import com.zb.newapp.app.MyApplication;
import com.zb.newapp.base.fragment.BaseLazyLoadFragment;
import com.zb.newapp.dao.CollectionDao;
import com.zb.newapp.dao.PlatformSetDao;
import com.zb.newapp.entity.BTC123MarketData;
import com.zb.newapp.entity.ChartData;
import com.zb.newapp.entity.Collection;
import com.zb.newapp.entity.KLineModuleUtil;
import com.zb.newapp.entity.ListVersionResult;
import com.zb.newapp.entity.MarketDataListResult;
import com.zb.newapp.entity.PlatformSet;
import com.zb.newapp.entity.ResMsg;
import com.zb.newapp.entity.TickerData;
import com.zb.newapp.module.market.MarketMainFragment;
import com.zb.newapp.module.market.MarketType;
import com.zb.newapp.module.market.adapter.MarketAdapter;
import com.zb.newapp.module.market.manager.WrapContentLinearLayoutManager;
import com.zb.newapp.net.HttpMethods;
import com.zb.newapp.net.MarketApi;
import com.zb.newapp.network.ProgressSubscriber;
import com.zb.newapp.network.ResMsgNextCallback;
import com.zb.newapp.network.ResMsgProgressSubscriber;
import com.zb.newapp.network.TypedCallback;
import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.MessageHub;
import com.zb.newapp.util.NavigationHelper;
import com.zb.newapp.util.NetworkUtils;
import com.zb.newapp.util.NumberUtil2;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.util.flutter.StatisticUtils;
import com.zb.newapp.util.theme.ThemeHelper;
import com.zb.newapp.view.ContentViewProvider;
import com.zb.newapp.view.loading.LoadingFrameLayout;
import com.zb.newapp.view.recyclerview.DividerItemDecoration;
import com.zb.newapp.view.recyclerview.HeaderRecyclerView;
import com.zb.newapp.ws.WsConnectionState;
import com.zb.newapp.ws.entity.TickerBeans;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazy-loading fragment that also serves as a ContentViewProvider, handing out its RecyclerView
 * through getContentView.
 */
public class GenericMarketSingleFragment extends BaseLazyLoadFragment implements ContentViewProvider {
    /**
     * Layout views used by this page; several methods return early when some of them are null, so
     * a layout that lacks one of them turns that method into a no-op.
     */
    LinearLayout llFragmentMarket;

    ImageView ivTip;
    TextView tvNullHint;
    TextView btnNetSetting;

    /**
     * HeaderRecyclerView is used instead of a plain RecyclerView because updateFooterVisibility
     * adds and removes a footer row through its addFooterView and removeFooterView calls.
     */
    HeaderRecyclerView mRecyclerView;
    LinearLayout llVol;
    LinearLayout llPrice;
    LinearLayout llRate;
    ImageView imgSortVol;
    ImageView imgSortPrice;
    ImageView imgSortRate;
    
    LinearLayout llHqViewCheckNet;
    LinearLayout llHqViewNullData;
    FrameLayout flHqView;

    private WrapContentLinearLayoutManager layoutManager;
    private MarketAdapter adapter;
    /**
     * sourceList is replaced wholesale by loadPlatformSets and refreshOptionalData, while
     * displayList keeps the same ArrayList instance for the fragment's life: refreshData clears
     * it, refills it from sourceList and sorts it in place before giving it to the adapter.
     */
    private List<PlatformSet> displayList; // 当前显示的列表
    private List<PlatformSet> sourceList; // 原始数据源
    private View footerView;
    private TextView editOptionalButton;


    LoadingFrameLayout flLoading;
    /**
     * Page id from the PAGE_ID argument. The value "0" changes behaviour in several places:
     * initView and the retry button call requestData, currentChannel returns "top_choise" while
     * the socket is connected, resolveChannel passes channels through unchanged, and the footer is
     * added.
     */
    private String pageId;
    /**
     * Area name from the AREA_NAME argument. It is the HTTP area parameter, the DAO filter, the
     * lower-cased channel name, and it is compared with the localized optional-tab title in
     * isOptionalTab.
     */
    private String areaName;
    /**
     * Period sent with every chart request and used in the chart cache key "symbol_period"; an
     * adapter callback with a null view replaces it with the period the user picked.
     */
    private int klinePeriod = 60;
    /**
     * Remembered when a row's market-info area is tapped, so that requestData can fetch that row's
     * chart again on each refresh; an empty selectedSymbol means no chart to fetch.
     */
    private String selectedSymbol = "";
    private String selectedCurrencyType = "";
    private String selectedExchangeType = "";

    View sortLineBottom;
    TextView tvMarketSortVol;
    TextView tvMarketSortPrice;
    TextView tvMarketSortRate;

    /**
     * Kept so applyTheme can swap the divider drawable when the theme changes, without adding a
     * second decoration.
     */
    DividerItemDecoration itemDecoration;
    /**
     * Column plus direction of the current sort; NO keeps the DAO order apart from moving the
     * pinned currency to the front (see sortPlatformSets).
     */
    private enum SortMode { VOL_TOP, VOL_DOWN, PRICE_TOP, PRICE_DOWN, RATE_TOP, RATE_DOWN, NO }
    /**
     * Direction stored as the tag of each header ImageView, so each column remembers its own state
     * between taps.
     */
    private enum SortDirection { NO, TOP, DOWN }
    private SortMode sortMode = SortMode.NO;

    private boolean waitingFirstLoad = true;//初始化，重新加载网络恢复后，第一次标记
    private boolean isScrolling = false;//recyclerview列表是否正在滑动
    /**
     * Cleared by the non-optional path of requestMarketData and set back to true by marketCallback
     * on success or error. While it is false the text-notice timer branch of getMessage only logs
     * and sends no new request.
     */
    private boolean isRequestIdle = true;//请求是否空闲
    /**
     * Created in bindEvents; requestMarketData passes it to every HTTP market request, so
     * bindEvents has to run before the first requestData call.
     */
    private TypedCallback marketCallback;
    /**
     * Replaced by the MARKET_PAGE_TYPE argument in readArguments. The value decides the adapter
     * trade type, the DAO query and which parent child fragment is checked for visibility.
     */
    private MarketType pageType = MarketType.SPOT;//默认主页列表分类


    /**
     * Layout inflated by the base fragment for this page.
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_single_generic_market;
    }



    /**
     * 用于标记K线图表数据加载失败
     */
    private boolean chartFailed = false;
    /**
     * Index into displayList of the last tapped row, or -1 before any tap; tick messages refresh
     * only this row on tabs that are not the optional tab.
     */
    private int selectedPosition = -1;
    /**
     * Number sent as the fourth element of the chart request parameter list.
     */
    private int klineCount = 76;

    /**
     * Handles app-wide messages. Most branches first check the same gate: the parent tab fragment
     * matching pageType (lever, dynamic, or spot for any other type) exists, is visible to the
     * user and is not being dragged, and this list is not scrolling. Ticker updates that fail this
     * gate are dropped, not queued.
     */
    @Override
    public void getMessage(Message msg) {
        super.getMessage(msg);
        // Symbol-selected messages carry ticker JSON in msg.obj. resolveChannel maps its channel
        // to a name, and it is applied only when that name equals currentChannel. Example: pageId
        // "2", areaName "QC", channel "top_all_qc" gives "qc" from resolveChannel and "qc" from
        // currentChannel, so handleTickerBeans runs.
        if (MessageHub.isSymbolSelected(msg)) {
            // The three cases differ only in which parent child fragment (lever, dynamic or spot)
            // is checked for visibility and dragging.
            switch (pageType) {
                case LEVER:
                    //杠杆
                    if (MainActivity.getInstance()!=null&&MainActivity.getInstance().getMarketFragment()!=null){
                        MarketMainFragment marketFragment = MainActivity.getInstance().getMarketFragment();
                        if (marketFragment!=null&&marketFragment.getLeverFragment()!=null&&marketFragment.getLeverFragment().isVisibleToUser&&!marketFragment.getLeverFragment().isPageDragging&&!isScrolling){
                            String wsSendMessage = (String) msg.obj;
                            Gson gson = new Gson();
                            TickerBeans tickerBeans = gson.fromJson(wsSendMessage, TickerBeans.class);
                            if (tickerBeans!=null){
                                String channelName = resolveChannel(tickerBeans.getChannel());
                                if (channelName != null && !channelName.equals("defaultTickerArea")) {
                                    if (channelName.equals(currentChannel())) {
                                        handleTickerBeans(tickerBeans);
                                    }
                                }
                            }
                        }
                    }
                    break;
                case DYNAMIC:
                    //合约
                    if (MainActivity.getInstance()!=null&&MainActivity.getInstance().getMarketFragment()!=null){
                        MarketMainFragment marketFragment = MainActivity.getInstance().getMarketFragment();
                        if (marketFragment!=null&&marketFragment.getDynamicFragment()!=null&&marketFragment.getDynamicFragment().isVisibleToUser&&!marketFragment.getDynamicFragment().isPageDragging&&!isScrolling){
                            String wsSendMessage = (String) msg.obj;
                            Gson gson = new Gson();
                            TickerBeans tickerBeans = gson.fromJson(wsSendMessage, TickerBeans.class);
                            if (tickerBeans != null) {
                                String channelName = resolveChannel(tickerBeans.getChannel());
                                if (channelName != null && !channelName.equals("defaultTickerArea")) {
                                    if (channelName.equals(currentChannel())) {
                                        handleTickerBeans(tickerBeans);
                                    }
                                }
                            }
                        }
                    }
                    break;

                default:
                    //现货
                    if (MainActivity.getInstance()!=null&&MainActivity.getInstance().getMarketFragment()!=null){
                        MarketMainFragment marketFragment = MainActivity.getInstance().getMarketFragment();
                        if (marketFragment!=null&&marketFragment.getSpotFragment()!=null&&marketFragment.getSpotFragment().isVisibleToUser&&!marketFragment.getSpotFragment().isPageDragging&&!isScrolling){
                            String wsSendMessage = (String) msg.obj;
                            Gson gson = new Gson();
                            TickerBeans tickerBeans = gson.fromJson(wsSendMessage, TickerBeans.class);
                            if (tickerBeans!=null){
                                String channelName = resolveChannel(tickerBeans.getChannel());
                                if (channelName != null && !channelName.equals("defaultTickerArea")) {
                                    if (channelName.equals(currentChannel())) {
                                        handleTickerBeans(tickerBeans);
                                    }
                                }
                            }
                        }
                    }
                    break;
            }
        }
        // Trade-symbol messages are accepted only when the raw channel equals "top_choise". On
        // page "0" resolveChannel returns it unchanged, and with the socket connected
        // currentChannel also returns "top_choise", so the tickers are saved. On other pages the
        // resolved name is "defaultTickerArea", which has to equal the lower-cased areaName to
        // match.
        if (MessageHub.isTradeSymbol(msg)) {
            switch (pageType) {
                case LEVER:
                    if (MainActivity.getInstance()!=null&&MainActivity.getInstance().getMarketFragment()!=null){
                        MarketMainFragment marketFragment = MainActivity.getInstance().getMarketFragment();
                        if (marketFragment!=null&&marketFragment.getLeverFragment()!=null&&marketFragment.getLeverFragment().isVisibleToUser&&!marketFragment.getLeverFragment().isPageDragging&&!isScrolling){
                            String wsSendMessage = (String) msg.obj;
                            Gson gson = new Gson();
                            TickerBeans tickerBeans = gson.fromJson(wsSendMessage, TickerBeans.class);
                            if (tickerBeans!=null){
                                String channel = tickerBeans.getChannel();
                                String channelName = resolveChannel(channel);
                                if (channel!=null&&channel.equals("top_choise")){
                                    if (channelName.equals(currentChannel())){
                                        handleTickerBeans(tickerBeans);
                                    }
                                }
                            }
                        }
                    }
                    break;
                case DYNAMIC:
                    if (MainActivity.getInstance()!=null&&MainActivity.getInstance().getMarketFragment()!=null){
                        MarketMainFragment marketFragment = MainActivity.getInstance().getMarketFragment();
                        if (marketFragment!=null&&marketFragment.getDynamicFragment()!=null&&marketFragment.getDynamicFragment().isVisibleToUser&&!marketFragment.getDynamicFragment().isPageDragging&&!isScrolling){
                            String wsSendMessage = (String) msg.obj;
                            Gson gson = new Gson();
                            TickerBeans tickerBeans = gson.fromJson(wsSendMessage, TickerBeans.class);
                            if (tickerBeans!=null){
                                String channel = tickerBeans.getChannel();
                                String channelName = resolveChannel(channel);
                                if (channel!=null&&channel.equals("top_choise")){
                                    if (channelName.equals(currentChannel())){
                                        handleTickerBeans(tickerBeans);
                                    }
                                }
                            }
                        }
                    }
                    break;
                default:
                    if (MainActivity.getInstance()!=null&&MainActivity.getInstance().getMarketFragment()!=null){
                        MarketMainFragment marketFragment = MainActivity.getInstance().getMarketFragment();
                        if (marketFragment!=null&&marketFragment.getSpotFragment()!=null&&marketFragment.getSpotFragment().isVisibleToUser&&!marketFragment.getSpotFragment().isPageDragging&&!isScrolling){
                            String wsSendMessage = (String) msg.obj;
                            Gson gson = new Gson();
                            TickerBeans tickerBeans = gson.fromJson(wsSendMessage, TickerBeans.class);
                            if (tickerBeans!=null){
                                String channel = tickerBeans.getChannel();
                                String channelName = resolveChannel(channel);
                                if (channel!=null&&channel.equals("top_choise")){
                                    if (channelName.equals(currentChannel())){
                                        handleTickerBeans(tickerBeans);
                                    }
                                }
                            }
                        }
                    }
                    break;
            }
        }

        // On relogin, and only when currencyLoading is false, the visible tab stores
        // COIN_ERROR_FLAG as true and then calls loadCurrencyData; hidden or dragging tabs skip
        // this.
        if (MessageHub.isRelogin(msg)) {
            if (!currencyLoading) {
                switch (pageType) {
                    case LEVER:
                        if (MainActivity.getInstance()!=null&&MainActivity.getInstance().getMarketFragment()!=null){
                            MarketMainFragment marketFragment = MainActivity.getInstance().getMarketFragment();
                            if (marketFragment!=null&&marketFragment.getLeverFragment()!=null&&marketFragment.getLeverFragment().isVisibleToUser&&!marketFragment.getLeverFragment().isPageDragging&&!isScrolling){
                                SettingsManager.getInstance().putBoolean("COIN_ERROR_FLAG", true);
                                loadCurrencyData();
                            }
                        }
                        break;
                    case DYNAMIC:
                        if (MainActivity.getInstance()!=null&&MainActivity.getInstance().getMarketFragment()!=null){
                            MarketMainFragment marketFragment = MainActivity.getInstance().getMarketFragment();
                            if (marketFragment!=null&&marketFragment.getDynamicFragment()!=null&&marketFragment.getDynamicFragment().isVisibleToUser&&!marketFragment.getDynamicFragment().isPageDragging&&!isScrolling){
                                SettingsManager.getInstance().putBoolean("COIN_ERROR_FLAG", true);
                                loadCurrencyData();
                            }
                        }
                        break;
                    default:
                        if (MainActivity.getInstance()!=null&&MainActivity.getInstance().getMarketFragment()!=null){
                            MarketMainFragment marketFragment = MainActivity.getInstance().getMarketFragment();
                            if (marketFragment!=null&&marketFragment.getSpotFragment()!=null&&marketFragment.getSpotFragment().isVisibleToUser&&!marketFragment.getSpotFragment().isPageDragging&&!isScrolling){
                                SettingsManager.getInstance().putBoolean("COIN_ERROR_FLAG", true);
                                loadCurrencyData();
                            }
                        }
                        break;
                }
            }
        }
        // Timer refresh: msg.obj is compared with pageId, so only the page whose id was sent
        // reloads. The reload also needs the previous HTTP request to have finished
        // (isRequestIdle) and a network; without a network the check-net view replaces the list.
        if (MessageHub.isTextNotice(msg)) {
            switch (pageType) {
                case LEVER:
                    if (MainActivity.getInstance()!=null&&MainActivity.getInstance().getMarketFragment()!=null){
                        MarketMainFragment marketFragment = MainActivity.getInstance().getMarketFragment();
                        if (marketFragment!=null&&marketFragment.getLeverFragment()!=null&&marketFragment.getLeverFragment().isVisibleToUser&&!marketFragment.getLeverFragment().isPageDragging&&!isScrolling){
                            if ((pageId.equals(msg.obj.toString()))) {
                                if (isRequestIdle){
                                    if (NetworkUtils.isNetworkAvailable()) {
                                        // Both branches request data and reload from the DAO. In
                                        // the first-load branch waitingFirstLoad is cleared only
                                        // when the reload produced rows, so an empty local list
                                        // keeps the page in first-load state for the next notice.
                                        if (waitingFirstLoad){
                                            requestData();
                                            loadPlatformSets();
                                            if (sourceList!=null&&sourceList.size()>0){
                                                waitingFirstLoad = false;
                                            }else {
                                                waitingFirstLoad = true;
                                            }
                                        }else {
                                            requestData();
                                            loadPlatformSets();
                                        }
                                    } else {
                                        LogUtil.d("GenericMarketSingleFragment", "无网络，请刷新后重试");
                                        showNetworkError();
                                    }
                                }else {
                                    LogUtil.d("GenericMarketSingleFragment", "请求暂未成功，定时器不刷新");
                                }

                            }
                        }
                    }
                    break;
                case DYNAMIC:
                    if (MainActivity.getInstance()!=null&&MainActivity.getInstance().getMarketFragment()!=null){
                        MarketMainFragment marketFragment = MainActivity.getInstance().getMarketFragment();
                        if (marketFragment!=null&&marketFragment.getDynamicFragment()!=null&&marketFragment.getDynamicFragment().isVisibleToUser&&!marketFragment.getDynamicFragment().isPageDragging&&!isScrolling){
                            if ((pageId.equals(msg.obj.toString()))) {
                                if (isRequestIdle){
                                    if (NetworkUtils.isNetworkAvailable()) {
                                        if (waitingFirstLoad){
                                            requestData();
                                            loadPlatformSets();
                                            if (sourceList!=null&&sourceList.size()>0){
                                                waitingFirstLoad = false;
                                            }else {
                                                waitingFirstLoad = true;
                                            }
                                        }else {
                                            requestData();
                                            loadPlatformSets();
                                        }
                                    } else {
                                        LogUtil.d("GenericMarketSingleFragment", "无网络，请刷新后重试");
                                        showNetworkError();//显示网络错误
                                    }
                                }else {
                                    LogUtil.d("GenericMarketSingleFragment", "请求暂未成功，定时器不刷新");
                                }

                            }
                        }
                    }
                    break;
                default:
                    if (MainActivity.getInstance()!=null&&MainActivity.getInstance().getMarketFragment()!=null){
                        MarketMainFragment marketFragment = MainActivity.getInstance().getMarketFragment();
                        if (marketFragment!=null&&marketFragment.getSpotFragment()!=null&&marketFragment.getSpotFragment().isVisibleToUser&&!marketFragment.getSpotFragment().isPageDragging&&!isScrolling){
                            if ((pageId.equals(msg.obj.toString()))) {
                                if (isRequestIdle){
                                    if (NetworkUtils.isNetworkAvailable()) {
                                        if (waitingFirstLoad){
                                            requestData();
                                            loadPlatformSets();
                                            if (sourceList!=null&&sourceList.size()>0){
                                                waitingFirstLoad = false;
                                            }else {
                                                waitingFirstLoad = true;
                                            }
                                        }else {
                                            requestData();
                                            loadPlatformSets();
                                        }
                                    } else {
                                        LogUtil.d("GenericMarketSingleFragment", "无网络，请刷新后重试");
                                        showNetworkError();//显示网络错误
                                    }
                                }else {
                                    LogUtil.d("GenericMarketSingleFragment", "请求暂未成功，定时器不刷新");
                                }

                            }
                        }
                    }
                    break;
            }
        } else if (MessageHub.isTick(msg)) {
            // 自选页：tick消息触发刷新自选行情
            if (isOptionalTab()) {
                if (NetworkUtils.isNetworkAvailable()) {
                    refreshOptionalData();
                } else {
                    showNetworkError();
                }
            }else {
                //不是自选，只刷新选中的条目
                if (adapter !=null &&!adapter.isTouching()&&selectedPosition!=-1){
                    adapter.refreshItem(selectedPosition);
                }
            }
        }

        // Video status changes only need a redraw of existing rows.
        if (MessageHub.isVideoStatus(msg)) {
            notifyAdapterChanged();
        }

        // In market mode 1 a language change re-applies the selection: the adapter's selected
        // symbol is read, and if it is non-empty the row at selectedPosition is toggled again by
        // its own symbol. A Realm row that is no longer valid stops the handler.
        if (MessageHub.isLanguageChanged(msg)) {
            if (SettingsManager.getInstance().getMarketMode() == 1){
                selectedSymbol = adapter.getSelectedSymbol();
                if (!selectedSymbol.equals("")){
                    PlatformSet platformSet = displayList.get(selectedPosition);
                    if (platformSet!=null&&!platformSet.isValid()) return;
                    if (platformSet==null) return;
                    String symbol = platformSet.getSymbol();
                    adapter.toggleSelection(symbol,selectedPosition);
                }
            }
        }
        // Same redraw as notifyAdapterChanged, skipped while the user is touching the list.
        if (MessageHub.isVideoAuth(msg)) {
            if (adapter!=null&&!adapter.isTouching()){
                adapter.notifyDataSetChanged();
            }
        }
        // Detail-open messages re-sort and re-bind the list from the current sourceList without
        // reading the DAO again.
        if (MessageHub.isDetailOpen(msg)) {
            LogUtil.d("GenericMarketSingleFragment", "交易对配置更新");
            refreshData();
        }
    }

    /**
     * Y of the ACTION_DOWN that started the current gesture; 0 means unset and is restored on
     * ACTION_UP.
     */
    private float touchStartY;

    /**
     * Order matters: setupRecyclerView creates the adapter, and bindEvents needs that adapter for
     * its listener and also creates marketCallback, which requestData uses. On page "0" prices are
     * requested before loadPlatformSets reads the DAO. On other pages only the local list is
     * loaded, and registerAndApplyTheme gives displayList to the adapter only when rows exist.
     */
    protected void initView() {
        // 应用主题
        applyTheme();
        // 设置排序图标的主题色
        applySortIconsTheme();
        setupRecyclerView();
        bindEvents();

        // Page "0" always pushes displayList to the adapter after loading, even when it is empty,
        // while other pages skip that push for an empty source list.
        if (pageId.equals("0")) {
            if (NetworkUtils.isNetworkAvailable()) {
                waitingFirstLoad = false;
                requestData();
                loadPlatformSets();
                registerAndApplyTheme();
            } else {
                waitingFirstLoad = true;
                showNetworkError();
            }
        } else {
            if (NetworkUtils.isNetworkAvailable()) {
                waitingFirstLoad = false;
                loadPlatformSets();
                if (sourceList != null && sourceList.size() > 0) {
                    registerAndApplyTheme();
                }
            } else {
                waitingFirstLoad = true;
                showNetworkError();
            }
        }
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 初始化 RecyclerView
     */
    private void setupRecyclerView() {
        // Without a RecyclerView nothing is created and adapter stays null; many later methods
        // check adapter for null for this reason.
        if (mRecyclerView != null) {
            layoutManager = new WrapContentLinearLayoutManager(activity);
            // 初始化适配器
            switch (pageType) {
                case LEVER:
                    adapter = new MarketAdapter(activity, MarketAdapter.TradeType.LEVER);
                    break;
                case DYNAMIC:
                    adapter = new MarketAdapter(activity, MarketAdapter.TradeType.DYNAMIC);
                    break;
                default:
                    adapter = new MarketAdapter(activity, MarketAdapter.TradeType.SPOT);
                    break;
            }
            // Row count changes do not resize the RecyclerView itself, which lets it skip a layout
            // pass on adapter updates.
            mRecyclerView.setHasFixedSize(true);
            itemDecoration = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL, false);
            // Theme mode 0 picks the light divider and any other value the night one; applyTheme
            // repeats the same choice when the theme changes later.
            if (SettingsManager.getInstance().getThemeMode() == 0) {
                itemDecoration.setDrawable(activity.getResources().getDrawable(R.drawable.recycler_divider_light));
            } else {
                itemDecoration.setDrawable(activity.getResources().getDrawable(R.drawable.recycler_divider_night));
            }
            mRecyclerView.addItemDecoration(itemDecoration);
            mRecyclerView.setLayoutManager(layoutManager);

            // When AppUtils.isFlagEnabled is true and at least one Collection row is stored, mode
            // 0 is set (exchange label shown, rows expandable); in every other case mode 1. This
            // must run after the adapter exists because setMarketMode does nothing without it.
            if (AppUtils.isFlagEnabled()) {
                List<Collection> collectionList = CollectionDao.getInstance().findAll();
                if (collectionList != null && collectionList.size() > 0) {
                    this.setMarketMode(0);
                } else {
                    this.setMarketMode(1);
                }
            } else {
                this.setMarketMode(1);
            }
            ((SimpleItemAnimator) Objects.requireNonNull(mRecyclerView.getItemAnimator())).setSupportsChangeAnimations(false);
            // The adapter is attached after the decoration, layout manager, mode and animator
            // settings (change animations off so refreshed rows do not flash); setupFooter then
            // adds the footer if this is page "0".
            mRecyclerView.setAdapter(adapter);
            setupFooter();
        }
    }

    /**
     * 初始化 Footer
     */
    private void setupFooter() {
        // The footer is inflated once and reused by later calls. Its button opens the collection
        // edit page when AppUtils.isFlagEnabled is true, otherwise the login page.
        if (footerView == null) {
            footerView = LayoutInflater.from(activity).inflate(R.layout.layout_optional_foot, mRecyclerView, false);
            editOptionalButton = footerView.findViewById(R.id.tv_edit_optional);
            editOptionalButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AppUtils.isFlagEnabled()) {
                        //跳转到自选编辑页面
                        NavigationHelper.startMarketEditCollectActivity(activity);
                    } else {
                        //登录注册
                        NavigationHelper.startLoginActivity((Context) activity);
                    }
                }
            });

        }
        // Footer placement is decided by pageId in updateFooterVisibility.
        if (footerView != null) {
            updateFooterVisibility();
        }
    }

    /**
     * 设置适配器回调
     */

    private void setupAdapterListener() {
        // The host activity is cast to MainActivity, which is needed for openTradeBySymbol; any
        // other host type makes this cast throw.
        MainActivity mainActivity = (MainActivity) activity;
        adapter.setOnItemClickListener(new MarketAdapter.OnItemClickListener2() {
            int clickCount = 0; // 点击次数

            // position comes from the adapter and may be past the end of displayList after a
            // refresh; in that case the adapter is told to redraw instead of acting on a stale
            // row. Realm objects that are no longer valid end the handler.
            @Override
            public void onItemClick(View view, int position, int period) {
                if (displayList != null && displayList.size() > 0 && displayList.size() > position) {
                    selectedPosition = position;
                    PlatformSet platformSet = displayList.get(position);
                    if (platformSet!=null&&!platformSet.isValid()) return;
                    if (platformSet==null) return;
                    String symbol = platformSet.getSymbol();
                    String currency = platformSet.getCurrencyType();
                    String exchange = platformSet.getExchangeType();

                    // In market mode 1 a tap on any part of the row opens K-line detail. The last
                    // argument follows the inline codes: lever and dynamic tabs first look the
                    // symbol up in their own DAO query, fall back to the spot lookup, and open
                    // nothing when both lookups return null. The optional tab always opens as
                    // spot.
                    if (SettingsManager.getInstance().getMarketMode() == 1) {
                        switch (pageType) {
                            case LEVER:
                                StatisticUtils.kLine("app_home_streamlined_mode_k_line", null);
                                if (isOptionalTab()) {
                                    //自选K线
                                    KLineModuleUtil.openKLineDetailView(activity, currency, exchange, "1");
                                } else {
                                    PlatformSet leverPlatformSet = PlatformSetDao.getInstance().getLeverPlatformSetBySymbol(symbol);//杠杆币种
                                    if (leverPlatformSet != null) {
                                        KLineModuleUtil.openKLineDetailView(activity, currency, exchange, "2");//2-杠杆
                                    } else {
                                        PlatformSet spotLeverPlatformSet = PlatformSetDao.getInstance().getPlatformSetBySymbol(symbol);//现货币种
                                        if (spotLeverPlatformSet!=null){
                                            KLineModuleUtil.openKLineDetailView(activity, currency, exchange, "1");//1-现货
                                        }
                                    }
                                }
                                break;
                            case DYNAMIC:
                                StatisticUtils.kLine("app_home_streamlined_mode_k_line", null);
                                if (isOptionalTab()) {
                                    //自选K线
                                    KLineModuleUtil.openKLineDetailView(activity, currency, exchange, "1");
                                } else {
                                    PlatformSet dynamicPlatformSet = PlatformSetDao.getInstance().getPlatformSetBySymbolInTab(symbol);//合约币种
                                    if (dynamicPlatformSet != null) {
                                        KLineModuleUtil.openKLineDetailView(activity, currency, exchange, "3");//3-合约
                                    } else {
                                        PlatformSet spotDynamicPlatformSet = PlatformSetDao.getInstance().getPlatformSetBySymbol(symbol);//现货币种
                                        if (spotDynamicPlatformSet!=null){
                                            KLineModuleUtil.openKLineDetailView(activity, currency, exchange, "1");//1-现货
                                        }
                                    }
                                }
                                break;
                            default:
                                StatisticUtils.kLine("app_home_streamlined_mode_k_line", null);
                                KLineModuleUtil.openKLineDetailView(activity, currency, exchange,"1");//1-现货
                                break;
                        }
                    } else {
                        // A null view means the adapter reports a period switch inside an expanded
                        // row; the new period is kept for later requests and the chart is fetched
                        // again at once.
                        if (view == null) {
                            klinePeriod = period;
                            requestChart(platformSet.getSymbol(), platformSet.getCurrencyType(), platformSet.getExchangeType(), klinePeriod);
                        } else {
                            clickCount++;
                            switch (view.getId()) {
                                // Before opening the trade page, TRANS_ENTRUST_TYPE is stored to
                                // match the market type passed to openTradeBySymbol, using the
                                // same lever/dynamic-then-spot lookup as the K-line paths.
                                case R.id.ll_transaction:
                                    if (mainActivity != null) {
                                        //转向到交易页面
                                        switch (pageType) {
                                            case LEVER:
                                                if (isOptionalTab()) {
                                                    SettingsManager.getInstance().putString("TRANS_ENTRUST_TYPE", "TRANS_ENTRUST_TYPE_SPOT");
                                                    mainActivity.openTradeBySymbol(symbol, "MARKET_TYPE_SPOT", null);
                                                } else {
                                                    PlatformSet leverPlatformSet = PlatformSetDao.getInstance().getLeverPlatformSetBySymbol(symbol);//杠杆币种
                                                    if (leverPlatformSet != null) {
                                                        SettingsManager.getInstance().putString("TRANS_ENTRUST_TYPE", "TRANS_ENTRUST_TYPE_LEVER");
                                                        mainActivity.openTradeBySymbol(symbol, "MARKET_TYPE_LEVER", null);
                                                    } else {
                                                        PlatformSet spotLeverPlatformSet = PlatformSetDao.getInstance().getPlatformSetBySymbol(symbol);//现货币种
                                                        if (spotLeverPlatformSet!=null){
                                                            SettingsManager.getInstance().putString("TRANS_ENTRUST_TYPE", "TRANS_ENTRUST_TYPE_SPOT");
                                                            mainActivity.openTradeBySymbol(symbol, "MARKET_TYPE_SPOT", null);
                                                        }
                                                    }
                                                }
                                                break;
                                            case DYNAMIC:
                                                if (isOptionalTab()) {
                                                    SettingsManager.getInstance().putString("TRANS_ENTRUST_TYPE", "TRANS_ENTRUST_TYPE_SPOT");
                                                    mainActivity.openTradeBySymbol(symbol, "MARKET_TYPE_SPOT", null);
                                                } else {
                                                    PlatformSet dynamicPlatformSet = PlatformSetDao.getInstance().getPlatformSetBySymbolInTab(symbol);//合约币种
                                                    if (dynamicPlatformSet != null) {
                                                        SettingsManager.getInstance().putString("TRANS_ENTRUST_TYPE", "TRANS_ENTRUST_TYPE_DYNAMIC");
                                                        mainActivity.openTradeBySymbol(symbol, "MARKET_TYPE_DYNAMIC", null);
                                                    } else {
                                                        PlatformSet spotDynamicPlatformSet = PlatformSetDao.getInstance().getPlatformSetBySymbol(symbol);//现货币种
                                                        if (spotDynamicPlatformSet!=null){
                                                            SettingsManager.getInstance().putString("TRANS_ENTRUST_TYPE", "TRANS_ENTRUST_TYPE_SPOT");
                                                            mainActivity.openTradeBySymbol(symbol, "MARKET_TYPE_SPOT", null);
                                                        }
                                                    }
                                                }
                                                break;
                                            default:
                                                SettingsManager.getInstance().putString("TRANS_ENTRUST_TYPE", "TRANS_ENTRUST_TYPE_SPOT");
                                                mainActivity.openTradeBySymbol(symbol, "MARKET_TYPE_SPOT", null);
                                                break;
                                        }
                                    }
                                    break;
                                // toggleSelection either selects this row or clears it. An empty
                                // selected symbol afterwards means it was cleared, so no chart is
                                // requested; otherwise the pair is remembered so requestData keeps
                                // its chart current.
                                case R.id.ll_market_info:
                                    adapter.toggleSelection(symbol, position);
                                    selectedSymbol = adapter.getSelectedSymbol();
                                    if (!selectedSymbol.equals("")) {
                                        // 保存用户点击的交易对信息
                                        selectedCurrencyType = platformSet.getCurrencyType();
                                        selectedExchangeType = platformSet.getExchangeType();
                                        requestChart(platformSet.getSymbol(), platformSet.getCurrencyType(), platformSet.getExchangeType(), klinePeriod);
                                    }
                                    break;
                                // Logged-in users get a reminder page opened with JSON of the
                                // pair, for example currency "x", exchange "y" gives
                                // {"transPairLeft":"x","transPairRight":"y"}. A JSONException is
                                // only printed, and the page opens with whatever was put. The
                                // statistic is recorded on both branches.
                                case R.id.ll_price_reminding:
                                    //添加价格提醒
                                    if (AppUtils.isFlagEnabled()) {
                                        JSONObject jsonObj=new JSONObject();
                                        try {
                                            jsonObj.put("transPairLeft",currency);
                                            jsonObj.put("transPairRight",exchange);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        NavigationHelper.startFlutterActivityPage(activity, "Trade/PriceReminder",jsonObj.toString());
                                    } else {
                                        //登录注册
                                        NavigationHelper.startLoginActivity((Context) activity);
                                    }
                                    StatisticUtils.priceRemind("app_home_streamlined_mode");
                                    break;
                                // toggleOptional checks login and sends the add or remove request.
                                case R.id.ll_optional:
                                    //加入自选
                                    toggleOptional(position, platformSet);
                                    StatisticUtils.addFavor("app_home_streamlined_mode");
                                    break;
                                // Chart taps use the same type lookup as mode 1 but record their
                                // own statistic event first.
                                case R.id.item_kline_chart:
                                    //点击K线
                                    StatisticUtils.kLine("app_home_streamlined_mode_k_line", null);
                                    switch (pageType) {
                                        case LEVER:
                                            if (isOptionalTab()) {
                                                //自选K线
                                                KLineModuleUtil.openKLineDetailView(activity, currency, exchange, "1");
                                            } else {
                                                PlatformSet leverPlatformSet = PlatformSetDao.getInstance().getLeverPlatformSetBySymbol(symbol);//杠杆币种
                                                if (leverPlatformSet != null) {
                                                    KLineModuleUtil.openKLineDetailView(activity, currency, exchange, "2");//2-杠杆
                                                } else {
                                                    PlatformSet spotLeverPlatformSet = PlatformSetDao.getInstance().getPlatformSetBySymbol(symbol);//现货币种
                                                    if (spotLeverPlatformSet!=null){
                                                        KLineModuleUtil.openKLineDetailView(activity, currency, exchange, "1");//1-现货
                                                    }
                                                }
                                            }
                                            break;
                                        case DYNAMIC:
                                            if (isOptionalTab()) {
                                                //自选K线
                                                KLineModuleUtil.openKLineDetailView(activity, currency, exchange, "1");
                                            } else {
                                                PlatformSet dynamicPlatformSet = PlatformSetDao.getInstance().getPlatformSetBySymbolInTab(symbol);//合约币种
                                                if (dynamicPlatformSet != null) {
                                                    KLineModuleUtil.openKLineDetailView(activity, currency, exchange, "3");//3-合约
                                                } else {
                                                    PlatformSet spotDynamicPlatformSet = PlatformSetDao.getInstance().getPlatformSetBySymbol(symbol);//现货币种
                                                    if (spotDynamicPlatformSet!=null){
                                                        KLineModuleUtil.openKLineDetailView(activity, currency, exchange, "1");//1-现货
                                                    }
                                                }
                                            }

                                            break;
                                        default:
                                            //现货
                                            KLineModuleUtil.openKLineDetailView(activity, currency, exchange,"1");//1-现货
                                            break;
                                    }
                                    break;
                                // Same routing as the chart tap, with a different statistic event
                                // name.
                                case R.id.ll_kline_select:
                                    //点击查看K线按钮
                                    StatisticUtils.kLine("app_home_streamlined_mode_see_k_line_button", null);
                                    switch (pageType) {
                                        case LEVER:
                                            if (isOptionalTab()) {
                                                //自选K线
                                                KLineModuleUtil.openKLineDetailView(activity, currency, exchange, "1");
                                            } else {
                                                PlatformSet leverPlatformSet = PlatformSetDao.getInstance().getLeverPlatformSetBySymbol(symbol);//杠杆币种
                                                if (leverPlatformSet != null) {
                                                    KLineModuleUtil.openKLineDetailView(activity, currency, exchange, "2");//2-杠杆
                                                } else {
                                                    PlatformSet spotLeverPlatformSet = PlatformSetDao.getInstance().getPlatformSetBySymbol(symbol);//现货币种
                                                    if (spotLeverPlatformSet!=null){
                                                        KLineModuleUtil.openKLineDetailView(activity, currency, exchange, "1");//1-现货
                                                    }
                                                }
                                            }
                                            break;
                                        case DYNAMIC:
                                            if (isOptionalTab()) {
                                                //自选K线
                                                KLineModuleUtil.openKLineDetailView(activity, currency, exchange, "1");
                                            } else {
                                                PlatformSet dynamicPlatformSet = PlatformSetDao.getInstance().getPlatformSetBySymbolInTab(symbol);//合约币种
                                                if (dynamicPlatformSet != null) {
                                                    KLineModuleUtil.openKLineDetailView(activity, currency, exchange, "3");//3-合约
                                                } else {
                                                    PlatformSet spotDynamicPlatformSet = PlatformSetDao.getInstance().getPlatformSetBySymbol(symbol);//现货币种
                                                    if (spotDynamicPlatformSet!=null){
                                                        KLineModuleUtil.openKLineDetailView(activity, currency, exchange, "1");//1-现货
                                                    }
                                                }
                                            }

                                            break;
                                        default:
                                            //现货
                                            KLineModuleUtil.openKLineDetailView(activity, currency, exchange,"1");//1-现货
                                            break;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                } else if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });

    }

    /**
     * 获取传入参数
     */
    private void readArguments() {
        // When no arguments are set, pageId, areaName and pageType keep their current values;
        // newInstance writes all three keys.
        if (getArguments() != null) {
            this.pageId = getArguments().getString("PAGE_ID");
            this.areaName = getArguments().getString("AREA_NAME");
            this.pageType = (MarketType) getArguments().getSerializable("MARKET_PAGE_TYPE");
        }
    }

    /**
     * 绑定事件监听
     */
    private void bindEvents() {
        // Each header icon starts tagged NO, so the first tap on any column sorts that column
        // descending.
        if (imgSortVol != null && imgSortPrice != null && imgSortRate != null) {
            // 初始化为默认无排序状态
            setSortDirection(imgSortVol, SortDirection.NO);
            setSortDirection(imgSortPrice, SortDirection.NO);
            setSortDirection(imgSortRate, SortDirection.NO);
        }

        // Each tap cycles the volume column NO, DOWN, TOP, NO. Example: first tap sets VOL_DOWN,
        // second VOL_TOP, third removes sorting. The other two icons are reset to NO afterwards,
        // so a later tap on another column starts that column at DOWN.
        llVol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imgSortVol == null || imgSortPrice == null || imgSortRate == null) return;//空指针判断
                SortDirection sortDirection = getSortDirection(imgSortVol);
                if (sortDirection == SortDirection.NO) {
                    // 无排序时，第一次点击设置为降序
                    setSortDirection(imgSortVol, SortDirection.DOWN);
                    sortMode = SortMode.VOL_DOWN;
                    onSortChanged(); // 触发排序
                } else if (sortDirection == SortDirection.TOP) {
                    // 升序时再次点击，取消排序
                    setSortDirection(imgSortVol, SortDirection.NO);
                    sortMode = SortMode.NO;
                    onSortChanged(); // 触发排序
                } else {
                    // 降序时再次点击，设置为升序
                    setSortDirection(imgSortVol, SortDirection.TOP);
                    sortMode = SortMode.VOL_TOP;
                    onSortChanged(); // 触发排序
                }
                // 取消其他列的排序状态
                setSortDirection(imgSortPrice, SortDirection.NO);
                setSortDirection(imgSortRate, SortDirection.NO);
            }
        });

        // Price header: same cycle as the volume header, using PRICE_DOWN and PRICE_TOP.
        llPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imgSortVol == null || imgSortPrice == null || imgSortRate == null) return;//空指针判断
                SortDirection sortDirection = getSortDirection(imgSortPrice);
                if (sortDirection == SortDirection.NO) {
                    // 无排序时，第一次点击设置为降序
                    setSortDirection(imgSortPrice, SortDirection.DOWN);
                    sortMode = SortMode.PRICE_DOWN;
                    onSortChanged(); // 触发排序
                } else if (sortDirection == SortDirection.TOP) {
                    // 升序时再次点击，取消排序
                    setSortDirection(imgSortPrice, SortDirection.NO);
                    sortMode = SortMode.NO;
                    onSortChanged(); // 触发排序
                } else {
                    // 降序时再次点击，设置为升序
                    setSortDirection(imgSortPrice, SortDirection.TOP);
                    sortMode = SortMode.PRICE_TOP;
                    onSortChanged(); // 触发排序
                }
                // 取消其他列的排序状态
                setSortDirection(imgSortVol, SortDirection.NO);
                setSortDirection(imgSortRate, SortDirection.NO);
            }
        });

        // Rise-rate header: same cycle, using RATE_DOWN and RATE_TOP.
        llRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imgSortVol == null || imgSortPrice == null || imgSortRate == null) return;//空指针判断
                SortDirection sortDirection = getSortDirection(imgSortRate);
                if (sortDirection == SortDirection.NO) {
                    // 无排序时，第一次点击设置为降序
                    setSortDirection(imgSortRate, SortDirection.DOWN);
                    sortMode = SortMode.RATE_DOWN;
                    onSortChanged(); // 触发排序
                } else if (sortDirection == SortDirection.TOP) {
                    // 升序时再次点击，取消排序
                    setSortDirection(imgSortRate, SortDirection.NO);
                    sortMode = SortMode.NO;
                    onSortChanged(); // 触发排序
                } else {
                    // 降序时再次点击，设置为升序
                    setSortDirection(imgSortRate, SortDirection.TOP);
                    sortMode = SortMode.RATE_TOP;
                    onSortChanged(); // 触发排序
                }
                // 取消其他列的排序状态
                setSortDirection(imgSortVol, SortDirection.NO);
                setSortDirection(imgSortPrice, SortDirection.NO);
            }
        });

        // Needs the adapter created by setupRecyclerView; if setupRecyclerView returned early,
        // adapter is null here.
        setupAdapterListener();
        // 设置 mRecyclerView 的 OnTouchListener
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Swipe detection for the host's animated footer: a finger moving down more than
                // 25 units since the gesture start shows it, moving up more than 25 hides it.
                // Returning false leaves scrolling and item clicks to the RecyclerView.
                int action = motionEvent.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        touchStartY = motionEvent.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // A MOVE with no recorded start (touchStartY is 0, for example when the
                        // DOWN went elsewhere) starts the gesture here. There is deliberately no
                        // break, so every MOVE is checked with the UP logic. Example: start 300,
                        // finger at 340 gives deltaY 40, so the footer is shown; at 260, deltaY is
                        // -40, so it is hidden.
                        if (touchStartY == 0) {
                            touchStartY = motionEvent.getY();
                        }
                        // 继续按 ACTION_UP 处理
                    case MotionEvent.ACTION_UP:
                        // 手指在垂直方向上的移动距离
                        float deltaY = motionEvent.getY() - touchStartY;
                        if (deltaY > 0 && Math.abs(deltaY) > 25f) {
                            LogUtil.d("GenericMarketSingleFragment", "mRecyclerView-下拉上滑");
                            ((MainActivity) activity).showFooterAnimated();
                        } else if (deltaY < 0 && Math.abs(deltaY) > 25f) {
                            LogUtil.d("GenericMarketSingleFragment", "mRecyclerView-上拉下滑");
                            ((MainActivity) activity).hideFooterAnimated();
                        }
                        // Only the real UP clears the start point; a MOVE that falls through keeps
                        // it.
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            touchStartY = 0;
                        }
                        break;
                    default:

                        break;
                }
                return false;
            }
        });

        // isScrolling is true for any state other than idle (dragging or settling). getMessage and
        // the saveTickers success path both check it, so list updates wait until scrolling stops;
        // the adapter gets the same state through setDownState.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LogUtil.d("GenericMarketSingleFragment", "mRecyclerView-onScrollStateChanged-newState:" + newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (adapter != null) {
                        adapter.setDownState(false);
                    }
                    isScrolling = false;
                } else {
                    if (adapter != null) {
                        adapter.setDownState(true);
                    }
                    isScrolling = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LogUtil.d("GenericMarketSingleFragment", "-RecyclerView.onScrolled-dx:" + dx + "-dy:" + dy);
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Shared HTTP result handler. It marks the request idle, turns each BTC123MarketData into
        // its TickerData and copies the symbol and cName onto it, then saves the list through
        // saveTickers. An empty result writes nothing.
        marketCallback = new TypedCallback<MarketDataListResult>() {
            @Override
            public void onNext(MarketDataListResult resMsg) {
                isRequestIdle = true;
                if (resMsg != null && resMsg.isSuc()) {
                    List<BTC123MarketData> datas = resMsg.getDatas();
                    List<TickerData> tickers = new ArrayList<>();
                    int size = datas.size();
                    for (int i = 0; i < size; i++) {
                        TickerData ticker = datas.get(i).getTicker();
                        ticker.setSymbol(datas.get(i).getSymbol());
                        ticker.setcName(datas.get(i).getcName());
                        tickers.add(ticker);
                    }
                    if (tickers.size() > 0) {
                        saveTickers(tickers);
                    }
                }
            }

            // Errors are only logged, but the request is marked idle again so the next text-notice
            // timer tick can retry.
            @Override
            public void onError(int state, String error) {
                LogUtil.e("GenericMarketSingleFragment", "-state:" + state + "-error:" + error);
                isRequestIdle = true;
            }
        };

        // Retry button: repeats the initView load for this page type, and shows the check-net view
        // plus a toast while still offline. waitingFirstLoad is left unchanged here.
        btnNetSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageId.equals("0")) {
                    if (NetworkUtils.isNetworkAvailable()) {
                        requestData();
                        loadPlatformSets();
                        registerAndApplyTheme();
                    } else {
                        // 显示"网络异常"
                        showNetworkError();
                        showToast((CharSequence) activity.getResources().getString(R.string.toast_network_tip));
                    }
                } else {
                    if (NetworkUtils.isNetworkAvailable()) {
                        loadPlatformSets();
                        if (sourceList != null && sourceList.size() > 0) {
                            registerAndApplyTheme();
                        }

                    } else {
                        // 显示"网络异常"
                        showNetworkError();
                        showToast((CharSequence) activity.getResources().getString(R.string.toast_network_tip));
                    }
                }
            }
        });

    }

    /**
     * 应用排序图标的主题色
     */
    private void applySortIconsTheme() {
        // Sets the default (unsorted) image on all three icons for the current theme; the
        // SortDirection tags are not changed.
        if (imgSortVol == null || imgSortPrice == null || imgSortRate == null) return;//空指针判断
        if (SettingsManager.getInstance().getThemeMode() == 0) {
            // 浅色模式
            imgSortVol.setImageResource(R.mipmap.icon_sort_default_light);
            imgSortPrice.setImageResource(R.mipmap.icon_sort_default_light);
            imgSortRate.setImageResource(R.mipmap.icon_sort_default_light);
        } else {
            // 深色模式
            imgSortVol.setImageResource(R.mipmap.icon_sort_default_night);
            imgSortPrice.setImageResource(R.mipmap.icon_sort_default_night);
            imgSortRate.setImageResource(R.mipmap.icon_sort_default_night);
        }

    }

    /**
     * Rebuilds the shown list from sourceList: clear, copy, sort, bind. It is skipped while
     * displayList or the adapter is null or the adapter reports a touch; the shown rows then stay
     * as they were until the next refresh.
     */
    private void refreshData() {
        LogUtil.d("GenericMarketSingleFragment", "refreshData--area:" + areaName+"-mPageType:"+pageType);
        if (displayList != null && adapter != null&&!adapter.isTouching()) {
            displayList.clear();
            displayList.addAll(sourceList);
            // Any exception from sorting (for example a Realm object going invalid during
            // comparison) leaves an unsorted copy of sourceList instead of a half-sorted list.
            try {
                sortPlatformSets();
            } catch (Exception e) {
                LogUtil.e("GenericMarketSingleFragment", e.getMessage());
                displayList.clear();
                displayList.addAll(sourceList);
            }
            adapter.setPlatformSets(displayList);
        }

    }

    /**
     * Redraw without changing data, skipped during a touch so rows do not jump under the finger.
     */
    private void notifyAdapterChanged() {
        if (adapter!=null&&!adapter.isTouching()){
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Chooses between the list and the empty-data view from sourceList; all four views must be
     * present or nothing changes. The optional tab gets its own empty hint text. Visibilities are
     * written only when they differ, and the check-net view is hidden in every case that reaches
     * the end.
     */
    private void updateEmptyState() {
        if (flHqView == null || llHqViewCheckNet == null || tvNullHint == null || llHqViewNullData == null)
            return;
        if (sourceList == null || sourceList.size() == 0) {
            if (isOptionalTab()) {
                //自选
                tvNullHint.setText(activity.getResources().getString(R.string.hq_null_optional_data));
            } else {
                tvNullHint.setText(activity.getResources().getString(R.string.null_data_tip));
            }
            if (llHqViewNullData.getVisibility() == View.GONE) {
                llHqViewNullData.setVisibility(View.VISIBLE);
            }

            if (flHqView.getVisibility() == View.VISIBLE) {
                flHqView.setVisibility(View.GONE);
            }
        } else {
            if (flHqView.getVisibility() == View.GONE) {
                flHqView.setVisibility(View.VISIBLE);
            }
            if (llHqViewNullData.getVisibility() == View.VISIBLE) {
                llHqViewNullData.setVisibility(View.GONE);
            }
        }

        if (llHqViewCheckNet.getVisibility() == View.VISIBLE) {
            llHqViewCheckNet.setVisibility(View.GONE);
        }
    }


    /**
     * Sorts displayList in place in three steps: take out the pinned currency (not on the optional
     * tab), take out rows whose ticker shows "--" while a sort is active, sort the rest, then put
     * the pinned row first and the "--" rows last.
     */
    private void sortPlatformSets() {
        if (sortMode == null) {
            LogUtil.d("GenericMarketSingleFragment", "服务器原始顺序");
            return;
        }
        // Lists of zero or one row are left as they are.
        if (displayList == null || displayList.size() <= 1) {
            return; // 没有数据或只有一个元素，无需排序
        }
        // Placeholder for the pinned row; it is replaced only when a match is found, and its
        // currency and exchange types are checked before re-inserting.
        PlatformSet firstItem = new PlatformSet(); // 临时保存元素
        boolean isOptionalTab = this.isOptionalTab();

        // Non-optional tabs move the first row whose upper-cased currency type equals the literal
        // checked below out of the list; the loop stops at the first match. An invalid Realm row
        // ends sorting with the list unsorted.
        if (!isOptionalTab) {
            // 非自选页面：将 ZB 移到首位
            int i = 0;
            for (int size = displayList.size(); i < size; i++) {
                if (!displayList.get(i).isValid()){
                    return;
                }
                if (displayList.get(i).getCurrencyType().toUpperCase().equals("ZB")) {
                    firstItem = displayList.get(i);
                    // 删除原始位置的 ZB
                    displayList.remove(i);
                    displayList.size();
                    break;
                }
            }
        }

        // 行情为 "--" 的元素暂时移出，排序后放到末尾
        List<PlatformSet> platformSets = new ArrayList<>();
        // While sorting, a row whose ticker symbol, lastRmb or vol is "--" moves to a side list,
        // keeping its relative order. Because remove shifts the later rows down one place, i--
        // makes the loop check the row that slid into index i. Rows with a null ticker stay in the
        // list.
        if (sortMode != SortMode.NO) {
            if (displayList != null) {
                for (int i = 0; i < displayList.size(); i++) {
                    if (!displayList.get(i).isValid()){
                        return;
                    }
                    if (displayList.get(i).getTickerData() != null) {
                        if ((displayList.get(i).getTickerData().getSymbol() != null && displayList.get(i).getTickerData().getSymbol().equals("--")) ||
                                (displayList.get(i).getTickerData().getLastRmb() != null && displayList.get(i).getTickerData().getLastRmb().equals("--")) ||
                                (displayList.get(i).getTickerData().getVol() != null && displayList.get(i).getTickerData().getVol().equals("--"))) {
                            platformSets.add(displayList.get(i));
                            displayList.remove(i);
                            i--; // 关键：减少索引，防止跳过元素
                        }
                    }
                }
            }
        }

        // 对剩余元素排序
        Collections.sort(displayList,(o1, o2)-> {
            if (o1 == null || o2 == null || !o1.isValid() || !o2.isValid()) {
                return 0;
            }
            if (o1.getTickerData() == null || o2.getTickerData() == null) {
                return 0;
            }
            if (o1.getTickerData().getSymbol().equals("--") || o2.getTickerData().getSymbol().equals("--")) {
                return 0;
            }
            switch (sortMode) {
                // Turnover is lastRmb times vol. Example: o1 2 × 100 = 200, o2 5 × 30 = 150, diff
                // 50 > 0 returns 1, so o1 goes after o2 and turnover rises down the list. Equal
                // turnover falls back to comparing currency type strings.
                case VOL_TOP:
                    // 成交额升序（从小到大）
                    if (o2.getCurrencyType() == null || o1.getCurrencyType() == null) {
                        return 0;
                    }
                    if (o2.getTickerData().getLastRmb() == null || o1.getTickerData().getLastRmb() == null || o2.getTickerData().getLastRmb().equals("--") || o1.getTickerData().getLastRmb().equals("--")) {
                        return 0;
                    }
                    if (o2.getTickerData().getVol() == null || o1.getTickerData().getVol() == null || o2.getTickerData().getVol().equals("--") || o1.getTickerData().getVol().equals("--")) {
                        return 0;
                    }
                    double c2 = NumberUtil2.toDouble(o1.getTickerData().getLastRmb()) * NumberUtil2.toDouble(o1.getTickerData().getVol());
                    double c1 = NumberUtil2.toDouble(o2.getTickerData().getLastRmb()) * NumberUtil2.toDouble(o2.getTickerData().getVol());
                    double diff = c2 - c1;
                    if (diff == 0) {
                        return o1.getCurrencyType().compareTo(o2.getCurrencyType());
                    }
                    if (diff > 0) return 1; // 返回 1 表示 o1 > o2，升序
                    if (diff < 0) return -1;
                    break;
                // Same turnover with the subtraction reversed (o2 minus o1). Example: o1 200, o2
                // 150, diff2 -50 returns -1, so the larger o1 comes first.
                case VOL_DOWN:
                    // 成交额降序（从大到小）
                    if (o2.getCurrencyType() == null || o1.getCurrencyType() == null) {
                        return 0;
                    }
                    if (o2.getTickerData().getLastRmb() == null || o1.getTickerData().getLastRmb() == null || o2.getTickerData().getLastRmb().equals("--") || o1.getTickerData().getLastRmb().equals("--")) {
                        return 0;
                    }
                    if (o2.getTickerData().getVol() == null || o1.getTickerData().getVol() == null || o2.getTickerData().getVol().equals("--") || o1.getTickerData().getVol().equals("--")) {
                        return 0;
                    }
                    double c4 = NumberUtil2.toDouble(o2.getTickerData().getLastRmb()) * NumberUtil2.toDouble(o2.getTickerData().getVol());
                    double c3 = NumberUtil2.toDouble(o1.getTickerData().getLastRmb()) * NumberUtil2.toDouble(o1.getTickerData().getVol());
                    double diff2 = c4 - c3;
                    if (diff2 == 0) {
                        return o1.getCurrencyType().compareTo(o2.getCurrencyType());
                    }
                    if (diff2 > 0) return 1;
                    if (diff2 < 0) return -1;
                    break;
                // Price rises down the list: o1 lastRmb 3 against o2 lastRmb 1 gives 2 > 0, so o1
                // goes after o2.
                case PRICE_TOP:
                    // 价格升序（从小到大）
                    if (o2.getCurrencyType() == null || o1.getCurrencyType() == null) {
                        return 0;
                    }
                    if (o2.getTickerData().getLastRmb() == null || o1.getTickerData().getLastRmb() == null || o2.getTickerData().getLastRmb().equals("--") || o1.getTickerData().getLastRmb().equals("--")) {
                        return 0;
                    }
                    double priceDiff3 = NumberUtil2.toDouble(o1.getTickerData().getLastRmb()) - NumberUtil2.toDouble(o2.getTickerData().getLastRmb());
                    if (priceDiff3 == 0) {
                        return o1.getCurrencyType().compareTo(o2.getCurrencyType());
                    }
                    if (priceDiff3 > 0) return 1;
                    if (priceDiff3 < 0) return -1;
                    break;
                // Reversed price difference: o1 3 and o2 1 give diff3 -2, returning -1, so the
                // higher price comes first.
                case PRICE_DOWN:
                    // 价格降序（从大到小）
                    if (o2.getCurrencyType() == null || o1.getCurrencyType() == null) {
                        return 0;
                    }
                    if (o2.getTickerData().getLastRmb() == null || o1.getTickerData().getLastRmb() == null || o2.getTickerData().getLastRmb().equals("--") || o1.getTickerData().getLastRmb().equals("--")) {
                        return 0;
                    }
                    double priceDiff4 = NumberUtil2.toDouble(o1.getTickerData().getLastRmb());
                    double priceDiff5 = NumberUtil2.toDouble(o2.getTickerData().getLastRmb());
                    double diff3 = priceDiff5 - priceDiff4;
                    if (diff3 == 0) {
                        return o1.getCurrencyType().compareTo(o2.getCurrencyType());
                    }
                    if (diff3 > 0) return 1;
                    if (diff3 < 0) return -1;
                    break;
                // Rise rate rises down the list. The "--" extraction above does not look at
                // riseRate, so a "--" rate is handled here by returning 0, which leaves that row
                // in place.
                case RATE_TOP:
                    // 涨跌幅升序（从小到大）
                    if (o2.getCurrencyType() == null || o1.getCurrencyType() == null) {
                        return 0;
                    }
                    if (o2.getTickerData().getRiseRate() == null || o1.getTickerData().getRiseRate() == null || o2.getTickerData().getRiseRate().equals("--") || o1.getTickerData().getRiseRate().equals("--")) {
                        return 0;
                    }
                    double rateDiff5 = NumberUtil2.toDouble(o1.getTickerData().getRiseRate());
                    double rateDiff6 = NumberUtil2.toDouble(o2.getTickerData().getRiseRate());
                    double diff5 = rateDiff5 - rateDiff6;
                    if (diff5 == 0) {
                        return o1.getCurrencyType().compareTo(o2.getCurrencyType());
                    }
                    if (diff5 > 0) return 1;
                    if (diff5 < 0) return -1;
                    break;
                // Reversed rise-rate difference: o1 5 and o2 2 give diff6 -3, so the larger rate
                // comes first.
                case RATE_DOWN:
                    // 涨跌幅降序（从大到小）
                    if (o2.getCurrencyType() == null || o1.getCurrencyType() == null) {
                        return 0;
                    }
                    if (o2.getTickerData().getRiseRate() == null || o1.getTickerData().getRiseRate() == null || o2.getTickerData().getRiseRate().equals("--") || o1.getTickerData().getRiseRate().equals("--")) {
                        return 0;
                    }
                    double rateDiff7 = NumberUtil2.toDouble(o1.getTickerData().getRiseRate());
                    double rateDiff8 = NumberUtil2.toDouble(o2.getTickerData().getRiseRate());
                    double diff6 = rateDiff8 - rateDiff7;
                    if (diff6 == 0) {
                        return o1.getCurrencyType().compareTo(o2.getCurrencyType());
                    }
                    if (diff6 > 0) return 1;
                    if (diff6 < 0) return -1;
                    break;
                default:
                    break;
            }
            // Reached for NO and for any case whose difference was NaN, which compares neither
            // above nor below zero.
            return 0;
        });

        // 将 firstItem 添加到列表首位（非自选页面）
        if (!firstItem.getCurrencyType().equals("") && !firstItem.getExchangeType().equals("")) {
            displayList.add(0, firstItem);
        }

        // "--" rows are appended after the sorted rows in the order they were taken out.
        if (sortMode != SortMode.NO && displayList != null) {
            if (platformSets != null && platformSets.size() > 0) {
                for (int i = 0; i < platformSets.size(); i++) {
                    displayList.add(displayList.size(), platformSets.get(i));
                }
            }
        }
    }

    /**
     * The header listeners have already set the icons, so only the list needs rebuilding.
     */
    private void onSortChanged() {
        refreshData();
    }

    /**
     * Draws the icons from sortMode alone: the sorted column gets a rise or drop image and the
     * other two the default image, in the light variant when theme mode is 0. The ImageView tags
     * are not changed. applyTheme calls this after a theme change.
     */
    private void updateSortIcons() {
        if (imgSortVol == null || imgSortPrice == null || imgSortRate == null) return;//空指针判断
        switch (sortMode) {
            case VOL_TOP:
                if (SettingsManager.getInstance().getThemeMode() == 0) {
                    imgSortVol.setImageResource(R.mipmap.icon_sort_rise_light);
                    imgSortPrice.setImageResource(R.mipmap.icon_sort_default_light);
                    imgSortRate.setImageResource(R.mipmap.icon_sort_default_light);
                } else {
                    imgSortVol.setImageResource(R.mipmap.icon_sort_rise_night);
                    imgSortPrice.setImageResource(R.mipmap.icon_sort_default_night);
                    imgSortRate.setImageResource(R.mipmap.icon_sort_default_night);
                }
                break;
            case VOL_DOWN:
                if (SettingsManager.getInstance().getThemeMode() == 0) {
                    imgSortVol.setImageResource(R.mipmap.icon_sort_drop_light);
                    imgSortPrice.setImageResource(R.mipmap.icon_sort_default_light);
                    imgSortRate.setImageResource(R.mipmap.icon_sort_default_light);
                } else {
                    imgSortVol.setImageResource(R.mipmap.icon_sort_drop_night);
                    imgSortPrice.setImageResource(R.mipmap.icon_sort_default_night);
                    imgSortRate.setImageResource(R.mipmap.icon_sort_default_night);
                }
                break;
            case PRICE_TOP:
                if (SettingsManager.getInstance().getThemeMode() == 0) {
                    imgSortPrice.setImageResource(R.mipmap.icon_sort_rise_light);
                    imgSortVol.setImageResource(R.mipmap.icon_sort_default_light);
                    imgSortRate.setImageResource(R.mipmap.icon_sort_default_light);
                } else {
                    imgSortPrice.setImageResource(R.mipmap.icon_sort_rise_night);
                    imgSortVol.setImageResource(R.mipmap.icon_sort_default_night);
                    imgSortRate.setImageResource(R.mipmap.icon_sort_default_night);
                }
                break;
            case PRICE_DOWN:
                if (SettingsManager.getInstance().getThemeMode() == 0) {
                    imgSortPrice.setImageResource(R.mipmap.icon_sort_drop_light);
                    imgSortVol.setImageResource(R.mipmap.icon_sort_default_light);
                    imgSortRate.setImageResource(R.mipmap.icon_sort_default_light);
                } else {
                    imgSortPrice.setImageResource(R.mipmap.icon_sort_drop_night);
                    imgSortVol.setImageResource(R.mipmap.icon_sort_default_night);
                    imgSortRate.setImageResource(R.mipmap.icon_sort_default_night);
                }
                break;
            case RATE_TOP:
                if (SettingsManager.getInstance().getThemeMode() == 0) {
                    imgSortRate.setImageResource(R.mipmap.icon_sort_rise_light);
                    imgSortVol.setImageResource(R.mipmap.icon_sort_default_light);
                    imgSortPrice.setImageResource(R.mipmap.icon_sort_default_light);
                } else {
                    imgSortRate.setImageResource(R.mipmap.icon_sort_rise_night);
                    imgSortVol.setImageResource(R.mipmap.icon_sort_default_night);
                    imgSortPrice.setImageResource(R.mipmap.icon_sort_default_night);
                }
                break;
            case RATE_DOWN:
                if (SettingsManager.getInstance().getThemeMode() == 0) {
                    imgSortRate.setImageResource(R.mipmap.icon_sort_drop_light);
                    imgSortVol.setImageResource(R.mipmap.icon_sort_default_light);
                    imgSortPrice.setImageResource(R.mipmap.icon_sort_default_light);
                } else {
                    imgSortRate.setImageResource(R.mipmap.icon_sort_drop_night);
                    imgSortVol.setImageResource(R.mipmap.icon_sort_default_night);
                    imgSortPrice.setImageResource(R.mipmap.icon_sort_default_night);
                }
                break;
            default:
                if (SettingsManager.getInstance().getThemeMode() == 0) {
                    imgSortVol.setImageResource(R.mipmap.icon_sort_default_light);
                    imgSortPrice.setImageResource(R.mipmap.icon_sort_default_light);
                    imgSortRate.setImageResource(R.mipmap.icon_sort_default_light);
                } else {
                    imgSortVol.setImageResource(R.mipmap.icon_sort_default_night);
                    imgSortPrice.setImageResource(R.mipmap.icon_sort_default_night);
                    imgSortRate.setImageResource(R.mipmap.icon_sort_default_night);
                }
                break;
        }
    }

    /**
     * 应用主题
     */
    private void applyTheme() {
        // Nothing is themed without an activity. Backgrounds come from theme attributes, the
        // divider follows theme mode 0 or night, rows are redrawn unless touched, and the sort
        // icons are redrawn last.
        if (activity != null) {
            ThemeHelper themeHelper = ThemeHelper.from(activity);
            if (llFragmentMarket != null && sortLineBottom != null) {
                themeHelper.applyBackground(llFragmentMarket, R.attr.custom_attr_theme_color);
                themeHelper.applyBackground(sortLineBottom, R.attr.custom_attr_divider_bg_color);
            }

            if (itemDecoration != null) {
                if (SettingsManager.getInstance().getThemeMode() == 0) {
                    itemDecoration.setDrawable(activity.getResources().getDrawable(R.drawable.recycler_divider_light));
                } else {
                    itemDecoration.setDrawable(activity.getResources().getDrawable(R.drawable.recycler_divider_night));
                }
            }

            if (adapter != null&&!adapter.isTouching()) {
                adapter.notifyDataSetChanged();
            }

            if (ivTip != null) {
                themeHelper.applyImageAttr(ivTip, R.attr.custom_attr_no_data_tip_icon);
            }

            // 更新排序图标的主题色
            updateSortIcons();
        }
    }

    /**
     * With the websocket connected, no HTTP request is made and the page is marked idle, because
     * ticker pushes arrive through getMessage; otherwise prices are fetched over HTTP. In both
     * cases a remembered selection has its chart fetched again.
     */
    private void requestData() {
        if (WsConnectionState.connected) {
            LogUtil.d("GenericMarketSingleFragment", "doRequestData-WS:" + areaName+"-PageType:"+pageType);
            isRequestIdle = true;
        } else {
            LogUtil.d("GenericMarketSingleFragment", "doRequestData-HTTP:" + areaName+"-PageType:"+pageType);
            requestMarketData();
        }

        // 如果有选中的交易对，更新其 K 线数据
        if (!selectedSymbol.isEmpty()) {
            requestChart(selectedSymbol, selectedCurrencyType, selectedExchangeType, klinePeriod);
        }
    }
    /**
     * Channel name that incoming ticker channels must equal. Examples: connected with pageId "0"
     * gives "top_choise"; connected with pageId "3" and areaName "QC" gives "qc"; disconnected on
     * any page gives areaName lower-cased.
     */
    private String currentChannel() {
        if (WsConnectionState.connected) {
            if (pageId.equals("0")) {
                return "top_choise";
            } else {
                return areaName.toLowerCase();
            }
        } else {
            return areaName.toLowerCase();
        }
    }

    /**
     * The success callback does nothing with the result; failures are only logged.
     */
    private void fetchCurrencyData() {
        MarketApi.fetchCurrencyData(activity, new TypedCallback<ListVersionResult>() {
            @Override
            public void onNext(ListVersionResult listVersionResult) {

            }

            @Override
            public void onError(int state, String error) {
                LogUtil.e("GenericMarketSingleFragment", "getCurrencyData-onError:" + error + "-state:" + state);
            }
        });
    }

    /**
     * Fetches platform sets and then the currency data, one after the other; failures are only
     * logged.
     */
    private void fetchPlatformSetList() {
        MarketApi.fetchPlatformSets(activity, new TypedCallback<ListVersionResult>() {
            @Override
            public void onNext(ListVersionResult listVersionResult) {
                fetchCurrencyData();
            }

            @Override
            public void onError(int state, String error) {
                LogUtil.e("GenericMarketSingleFragment", "getPlatformSet:" + error + "-state:" + state);
            }
        });
    }

    /**
     * 公共方法：从数据库读取 PlatformSetDao 列表数据
     */
    private void loadPlatformSets() {
        // The optional tab collects the stored collection symbols into a HashSet, which removes
        // duplicates, and adds one fixed symbol when AppUtils.isFlagEnabled is false. The rows are
        // then looked up by that symbol array.
        if (isOptionalTab()) {
            List<Collection> collections = CollectionDao.getInstance().findAll();
            HashSet<String> hashSet = new HashSet<>();
            for (Collection c : collections) {
                hashSet.add(c.getSymbol());
            }
            if (!AppUtils.isFlagEnabled()) {
                hashSet.add("zbzbqc");
            }
            // Only a first load (sourceList still the empty list from afterViewCreated) rebuilds
            // the display at once; later loads just swap sourceList and wait for the next
            // refreshData call.
            if (sourceList != null && sourceList.size() == 0) {
                sourceList = CollectionDao.getInstance().findPlatformSets(hashSet.toArray(new String[0]));
                refreshData();
            } else {
                sourceList = CollectionDao.getInstance().findPlatformSets(hashSet.toArray(new String[0]));
            }
        } else {
            // Same first-load rule for normal tabs, whose rows come from the DAO query that
            // matches pageType, filtered by areaName.
            if (sourceList != null && sourceList.size() == 0) {
                LogUtil.d("GenericMarketSingleFragment", "getPlatformSetDao首次非自选");
                switch (pageType) {
                    case LEVER:
                        sourceList = PlatformSetDao.getInstance().getLeverPlatformSetsByExchange(areaName, false);
                        break;
                    case DYNAMIC:
                        sourceList = PlatformSetDao.getInstance().getPlatformSetsByExchangeAndTab(areaName, false);
                        break;
                    default:
                        sourceList = PlatformSetDao.getInstance().getPlatformSetsByExchange(areaName, false);
                        break;
                }
                refreshData();
            } else {
                switch (pageType) {
                    case LEVER:
                        sourceList = PlatformSetDao.getInstance().getLeverPlatformSetsByExchange(areaName, false);
                        break;
                    case DYNAMIC:
                        sourceList = PlatformSetDao.getInstance().getPlatformSetsByExchangeAndTab(areaName, false);
                        break;
                    default:
                        sourceList = PlatformSetDao.getInstance().getPlatformSetsByExchange(areaName, false);
                        break;
                }
            }
            // With no local rows, the stored config versions are reset to "0" and the init flags
            // set to true before fetching platform sets again; a successful fetch goes on to
            // fetchPlatformSetList. sourceList is not reloaded here, so the new rows appear on a
            // later loadPlatformSets call.
            if (sourceList == null || sourceList.size() <= 0) {
                // 本地无交易对数据：重置配置版本后重新获取
                SettingsManager.getInstance().putString("PLATFORMSET_CONFIG_VERSION", "0");
                SettingsManager.getInstance().putBoolean("PLATFORMSET_CONFIG_INIT", true);
                SettingsManager.getInstance().putString("NEWALLPAIRSV3_CONFIG_VERSION", "0");
                SettingsManager.getInstance().putBoolean("NEWALLPAIRSV3_CONFIG_INIT", true);
                MarketApi.fetchPlatformSets(activity, new TypedCallback<ListVersionResult>() {
                    @Override
                    public void onNext(ListVersionResult listVersionResult) {
                        fetchPlatformSetList();
                    }

                    @Override
                    public void onError(int state, String error) {

                    }
                });
            }
        }


        // Runs for both branches, so the empty view follows the newly loaded sourceList.
        updateEmptyState();
    }

    /**
     * 从数据库刷新自选数据
     */
    private void refreshOptionalData() {
        // Unlike loadPlatformSets, this always rebuilds the display. Tick messages on the optional
        // tab and reloadOnNetworkChange use it.
        List<Collection> collections = CollectionDao.getInstance().findAll();
        HashSet<String> hashSet = new HashSet<>();
        for (Collection collection : collections) {
            hashSet.add(collection.getSymbol());
        }
        if (!AppUtils.isFlagEnabled()) {
            hashSet.add("zbzbqc");
        }

        sourceList = CollectionDao.getInstance().findPlatformSets(hashSet.toArray(new String[0]));
        // 更新内部字段后立即应用排序
        refreshData();
        updateEmptyState();
    }

    /**
     * Normal tabs stay not idle until marketCallback returns. The optional tab is marked idle at
     * once and asks for prices by a comma-joined list of the shown symbols, for example rows a, b,
     * c give "a,b,c". Building stops at the first invalid Realm row, and no request is sent when
     * the joined list is empty.
     */
    private void requestMarketData() {
        isRequestIdle = false;
        if (isOptionalTab()) {
            //自选
            isRequestIdle = true;
            String symbolList = "";
            if (displayList != null) {
                for (int i = 0, size = displayList.size(); i < size; i++) {
                    if (!displayList.get(i).isValid()){
                        break;
                    }
                    if (symbolList.equals("")) {
                        symbolList = displayList.get(i).getSymbol();
                    } else {
                        symbolList = symbolList + "," + displayList.get(i).getSymbol();
                    }
                }
                if (symbolList.equals("")) return;
            }
            HttpMethods.getAltInstance().getMarketByName(new ProgressSubscriber<MarketDataListResult>(marketCallback, activity, false, false), symbolList);
        } else {
            HttpMethods.getAltInstance().getMarketData(new ProgressSubscriber<MarketDataListResult>(marketCallback, activity, false, false), areaName);
        }
    }

    /**
     * 显示网络错误
     */
    private void showNetworkError() {
        // Shows the check-net view in place of the list; the empty-data view is left as it was.
        if (flHqView == null || llHqViewCheckNet == null) return;
        if (llHqViewCheckNet.getVisibility() == View.GONE) {
            llHqViewCheckNet.setVisibility(View.VISIBLE);
        }
        if (flHqView.getVisibility() == View.VISIBLE) {
            flHqView.setVisibility(View.GONE);
        }
    }


    /**
     * Both lists are created before initView, because loadPlatformSets reads a non-null, empty
     * sourceList as a first load and then calls refreshData.
     */
    @Override
    public void afterViewCreated() {
        displayList = new ArrayList<>();
        sourceList = new ArrayList<>();
        readArguments();  // 读取页面参数
        initView();
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
    }

    /**
     * Pages other than "0" recheck the list and network views the first time they become visible.
     */
    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
        if (!pageId.equals("0")) {
            // 检查网络状态
            if (NetworkUtils.isNetworkAvailable()) {
                updateEmptyState();
            } else {
                // 显示"网络异常"
                showNetworkError();
            }
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
    }

    /**
     * Gives the shared displayList to the adapter.
     */
    protected void registerAndApplyTheme() {
        if (adapter != null) {
            adapter.setPlatformSets(displayList);
        }
    }

    /**
     * 辅助方法：判断是否为自选 Tab
     */
    public final boolean isOptionalTab() {
        // The optional tab is recognised by areaName equal to the localized market_optional
        // string; without an activity the answer is false.
        if (activity != null) {
            String optionalTitle = activity.getResources().getString(R.string.market_optional);
            return optionalTitle.equals(areaName);
        }
        return false;
    }

    /**
     * 根据 pageId 决定是否显示 Footer
     */
    public void updateFooterVisibility() {

        // Page "0" calls addFooterView on every call; other pages remove the footer only when
        // exactly one footer is attached.
        if (mRecyclerView != null) {
            if (pageId.equals("0")) {
                mRecyclerView.addFooterView(footerView);
            } else {
                if (mRecyclerView.getFootersCount() == 1) {
                    mRecyclerView.removeFooterView(footerView);
                }
            }
        }
    }

    /**
     * 重新加载自选数据，无网络时显示网络异常
     */
    public void reloadOnNetworkChange() {
        // Does nothing while the fragment is not attached; otherwise reloads the collection rows
        // or shows the check-net view.
        if (isAdded()) {
            if (NetworkUtils.isNetworkAvailable()) {
                refreshOptionalData();
            } else {
                showNetworkError();
            }
        }
    }

    /**
     * 返回内容 View
     */
    @Override
    public View getContentView() {
        // The list view given to ContentViewProvider callers.
        return mRecyclerView;
    }

    /**
     * 设置列表模式
     *
     * @param mode 0 或 1
     */
    public void setMarketMode(int mode) {
        // Mode 0 shows the exchange label and allows row expansion; any other value hides the
        // label and disables expansion. Without an adapter the call does nothing.
        if (adapter != null) {
            if (mode == 0) {
                adapter.setHideExchangeLabel(false);
                adapter.setExpandEnabled(true);
            } else {
                adapter.setHideExchangeLabel(true);
                adapter.setExpandEnabled(false);
            }
        }
    }

    @Override
    public void onHide() {
        // Re-applies theme colours and icons and then redraws the rows unless they are being
        // touched.
        applyTheme();
        if (adapter!=null&&!adapter.isTouching()){
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 工厂方法：创建 Fragment 实例
     */
    public static GenericMarketSingleFragment newInstance(String pageId, String areaName, MarketType pageType) {
        // The argument keys must match those read in readArguments.
        Bundle args = new Bundle();
        args.putString("PAGE_ID", pageId);
        args.putString("AREA_NAME", areaName);
        args.putSerializable("MARKET_PAGE_TYPE", pageType);


        GenericMarketSingleFragment fragment = new GenericMarketSingleFragment();
        fragment.setArguments(args);
        return fragment;
    }



    /**
     * Untagged icons count as unsorted.
     */
    private SortDirection getSortDirection(ImageView imageView) {
        Object tag = imageView.getTag();
        if (tag instanceof SortDirection) {
            return (SortDirection) tag;
        }
        return SortDirection.NO;
    }

    /**
     * A null direction is treated as NO. The tag is written before the image so that the next
     * header tap reads the new state; the image follows theme mode 0 for light and any other value
     * for night.
     */
    private void setSortDirection(ImageView imageView, SortDirection direction) {
        if (direction == null) {
            direction = SortDirection.NO;
        }
        imageView.setTag(direction);
        switch (direction) {
            case TOP:
                if (SettingsManager.getInstance().getThemeMode() == 0) {
                    imageView.setImageResource(R.mipmap.icon_sort_rise_light);
                } else {
                    imageView.setImageResource(R.mipmap.icon_sort_rise_night);
                }

                break;
            case DOWN:
                if (SettingsManager.getInstance().getThemeMode() == 0) {
                    imageView.setImageResource(R.mipmap.icon_sort_drop_light);
                } else {
                    imageView.setImageResource(R.mipmap.icon_sort_drop_night);
                }

                break;
            case NO:
            default:
                if (SettingsManager.getInstance().getThemeMode() == 0) {
                    imageView.setImageResource(R.mipmap.icon_sort_default_light);
                } else {
                    imageView.setImageResource(R.mipmap.icon_sort_default_night);
                }

                break;
        }
    }

    /**
     * Writes the tickers in an async Realm transaction using copyToRealmOrUpdate, so a ticker with
     * an existing primary key replaces the stored one. Success and error callbacks run after the
     * write, not during this call.
     */
    public void saveTickers(final List<TickerData> tickers) {
        //异步写入tickerData表
        MyApplication.getRealm().executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(tickers);
            }
        }, new Realm.Transaction.OnSuccess() {
            // After a write, the list is rebuilt only when the parent child fragment for pageType
            // is visible and not dragging and this list is not scrolling or touched. With a row
            // selected it is rebuilt only if the last chart request failed; without a selection it
            // is always rebuilt.
            @Override
            public void onSuccess() {
                // 更新成功
                switch (pageType) {
                    case LEVER:
                        if (MainActivity.getInstance()!=null&&MainActivity.getInstance().getMarketFragment()!=null){
                            MarketMainFragment marketFragment = MainActivity.getInstance().getMarketFragment();
                            if (marketFragment!=null&&marketFragment.getLeverFragment()!=null&&marketFragment.getLeverFragment().isVisibleToUser){
                                if (!marketFragment.getLeverFragment().isPageDragging&&!isScrolling){
                                    if (adapter != null&&!adapter.isTouching()) {
                                        // 有选中的K线时，仅在K线请求失败后刷新
                                        if (!adapter.getSelectedSymbol().equals("")) {
                                            if (chartFailed) {
                                                refreshData();
                                            }
                                        } else {
                                            if (WsConnectionState.connected) {
                                                LogUtil.d("GenericMarketSingleFragment", "价格更新成功-WS:" + areaName+ "-PageType:"+pageType);
                                            } else {
                                                LogUtil.d("GenericMarketSingleFragment", "价格更新成功-HTTP:" + areaName+"-PageType:"+pageType);
                                            }
                                            refreshData();
                                        }
                                    }
                                }else {
                                    LogUtil.d("GenericMarketSingleFragment", "价格更新成功，ViewPager正在滑动，列表不更新:" + areaName+"-PageType:"+pageType);
                                }
                            }
                        }
                        break;
                    case DYNAMIC:
                        if (MainActivity.getInstance()!=null&&MainActivity.getInstance().getMarketFragment()!=null){
                            MarketMainFragment marketFragment = MainActivity.getInstance().getMarketFragment();
                            if (marketFragment!=null&&marketFragment.getDynamicFragment()!=null&&marketFragment.getDynamicFragment().isVisibleToUser){
                                if (!marketFragment.getDynamicFragment().isPageDragging&&!isScrolling){
                                    if (adapter != null&&!adapter.isTouching()) {
                                        // 有选中的K线时，仅在K线请求失败后刷新
                                        if (!adapter.getSelectedSymbol().equals("")) {
                                            if (chartFailed) {
                                                refreshData();
                                            }
                                        } else {
                                            if (WsConnectionState.connected) {
                                                LogUtil.d("GenericMarketSingleFragment", "价格更新成功-WS:" + areaName+ "-PageType:"+pageType);
                                            } else {
                                                LogUtil.d("GenericMarketSingleFragment", "价格更新成功-HTTP:" + areaName+"-PageType:"+pageType);
                                            }
                                            refreshData();
                                        }
                                    }
                                }else {
                                    LogUtil.d("GenericMarketSingleFragment", "价格更新成功，ViewPager正在滑动，列表不更新:" + areaName+"-PageType:"+pageType);
                                }
                            }
                        }
                        break;
                    default:
                        if (MainActivity.getInstance()!=null&&MainActivity.getInstance().getMarketFragment()!=null){
                            MarketMainFragment marketFragment = MainActivity.getInstance().getMarketFragment();
                            if (marketFragment!=null&&marketFragment.getSpotFragment()!=null&&marketFragment.getSpotFragment().isVisibleToUser){
                                if (!marketFragment.getSpotFragment().isPageDragging&&!isScrolling){
                                    if (adapter != null&&!adapter.isTouching()) {
                                        // 有选中的K线时，仅在K线请求失败后刷新
                                        if (!adapter.getSelectedSymbol().equals("")) {
                                            if (chartFailed) {
                                                refreshData();
                                            }
                                        } else {
                                            if (WsConnectionState.connected) {
                                                LogUtil.d("GenericMarketSingleFragment", "价格更新成功-WS:" + areaName+ "-PageType:"+pageType);
                                            } else {
                                                LogUtil.d("GenericMarketSingleFragment", "价格更新成功-HTTP:" + areaName+"-PageType:"+pageType);
                                            }
                                            refreshData();
                                        }
                                    }
                                }else {
                                    LogUtil.d("GenericMarketSingleFragment", "价格、K线更新成功-WS，正在滑动，列表不更新:" + areaName+"-PageType:"+pageType);
                                }
                            }
                        }

                        break;
                }
            }
        }, new Realm.Transaction.OnError() {
            // A failed write is only logged, with the transport named from the socket state.
            @Override
            public void onError(Throwable error) {
                if (WsConnectionState.connected){
                    LogUtil.d("GenericMarketSingleFragment", "价格更新失败-WS:" + areaName);
                }else {
                    LogUtil.d("GenericMarketSingleFragment", "价格更新失败-HTTP:" + areaName);
                }
            }
        });


    }

    /**
     * Chart request parameters go in a fixed order: currency type, exchange type, period,
     * klineCount. Example: currency "x", exchange "y", period 60 gives ["x","y","60","76"].
     */
    private void requestChart(String symbol, String currencyType, String exchangeType, int klinePeriod) {
        List<String> symbolList = new ArrayList<>();
        symbolList.add(currencyType);
        symbolList.add(exchangeType);
        symbolList.add(String.valueOf(klinePeriod));
        symbolList.add(String.valueOf(klineCount));
        TypedCallback chartCallback = new TypedCallback<ChartData>() {
            @Override
            public void onNext(ChartData resMsg) {
                // chartFailed is read by the saveTickers success path, which rebuilds the list
                // while a row is selected only after a failed chart request.
                chartFailed = false;
                if (adapter != null) {
                    // The cache key uses the method's own period parameter, which hides the field.
                    // Example: symbol "s" with period 60 gives "s_60".
                    adapter.putKLineData(symbol + "_" + klinePeriod, resMsg.getChartData());
                    if (WsConnectionState.connected){
                        LogUtil.d("GenericMarketSingleFragment", "价格、K线价格更新成功-WS:"+ areaName + "-PageType"+pageType);
                    }else {
                        LogUtil.d("GenericMarketSingleFragment", "价格、K线更新成功-HTTP:" + areaName+"-PageType"+pageType );
                    }
                }

            }

            @Override
            public void onError(int state, String error) {
                chartFailed = true;
            }
        };

        HttpMethods.getTertiaryInstance().getChartData(new ProgressSubscriber<ChartData>(chartCallback, activity, false, false), symbolList);
    }

    /**
     * Users who are not logged in are sent to login instead. Otherwise collectFlag is "2" for a
     * row already collected (remove) and "1" for one that is not (add).
     */
    private void toggleOptional(int position, PlatformSet platformSet) {
        if (platformSet!=null&&!platformSet.isValid()) return;
        if (platformSet==null) return;
        if (!AppUtils.isFlagEnabled()) {
            //登录注册
            NavigationHelper.startLoginActivity((Context) activity);
        } else {
            // 添加/删除自选
            final String symbol = platformSet.getMarketName();
            final String third = platformSet.getIsThird();
            final String collectFlag = platformSet.isCollected() ? "2" : "1"; // 根据当前状态决定操作

            // On success the adapter row at the tapped position is updated with the same
            // PlatformSet, an init message is broadcast, and the toast text follows the flag that
            // was sent.
            ResMsgNextCallback callback = new ResMsgNextCallback() {
                @Override
                public void onNext(ResMsg resMsg) {
                    adapter.updatePlatformSet(position, platformSet);
                    LogUtil.d("GenericMarketSingleFragment", resMsg.getMessage());
                    MessageHub.sendInit();
                    if (collectFlag.equals("2")) {
                        showSuccessToast(activity.getResources().getString(R.string.trans_right_menu_item_optional_del_tip));
                    } else {
                        showSuccessToast(activity.getResources().getString(R.string.trans_right_menu_item_optional_add_tip));
                    }
                }
            };
            HttpMethods.createSessionInstance().postMarketStatus(new ResMsgProgressSubscriber(callback, activity, true, true), symbol, third, collectFlag);
        }
    }

    /**
     * Each pushed ticker becomes a new TickerData. Empty or null fields are replaced with
     * emptyText, and the symbol is built with buildSymbol only when both currency and exchange
     * types are present. A null or empty data list writes nothing.
     */
    private void handleTickerBeans(TickerBeans tickerBeans) {
        if (tickerBeans != null && tickerBeans.getData() != null) {
            List<TickerData> tickers = new ArrayList<>();
            List<TickerBeans.DBean> list = tickerBeans.getData();
            int size = list.size();
            for (int i = 0; i < size; i++) {
                TickerData tickerData = new TickerData();

                if (!TextUtils.isEmpty(list.get(i).getCurrencyType()) && !TextUtils.isEmpty(list.get(i).getExchangeType())) {
                    tickerData.setSymbol(buildSymbol(list.get(i).getCurrencyType(), list.get(i).getExchangeType()));
                } else {
                    tickerData.setSymbol(emptyText);
                }
                if (!TextUtils.isEmpty(list.get(i).getHigh())) {
                    tickerData.setHigh(list.get(i).getHigh());
                } else {
                    tickerData.setHigh(emptyText);
                }
                if (!TextUtils.isEmpty(list.get(i).getLast())) {
                    tickerData.setLast(list.get(i).getLast());
                } else {
                    tickerData.setLast(emptyText);
                }
                if (!TextUtils.isEmpty(list.get(i).getLastRmb())) {
                    tickerData.setLastRmb(list.get(i).getLastRmb());
                } else {
                    tickerData.setLastRmb(emptyText);
                }
                if (!TextUtils.isEmpty(list.get(i).getLow())) {
                    tickerData.setLow(list.get(i).getLow());
                } else {
                    tickerData.setLow(emptyText);
                }
                if (!TextUtils.isEmpty(list.get(i).getRiseRate())) {
                    tickerData.setRiseRate(list.get(i).getRiseRate());
                } else {
                    tickerData.setRiseRate(emptyText);
                }
                if (!TextUtils.isEmpty(list.get(i).getVol())) {
                    tickerData.setVol(list.get(i).getVol());
                } else {
                    tickerData.setVol(emptyText);
                }
                tickers.add(tickerData);
            }
            if (tickers.size() > 0) {
                saveTickers(tickers);
            }
        } else {
            LogUtil.d("GenericMarketSingleFragment", "updateWsSendMessage 数据为空");
        }

    }

    /**
     * Page "0" uses channels as they arrive. Other pages take the text after "top_all_", for
     * example "top_all_qc" splits to ["", "qc"] and gives "qc". A channel that is exactly
     * "top_all_" splits to one element, and the resulting index error is caught; that case and any
     * channel without the marker give "defaultTickerArea".
     */
    private String resolveChannel(String channel) {
        if (pageId.equals("0")) {
            return channel;
        } else {
            String defaultTicker = "defaultTickerArea";
            try {
                if (channel != null && channel.contains("top_all_".toLowerCase())) {
                    String[] split = channel.split("top_all_");
                    return split[1];
                }
            } catch (Exception e) {
                LogUtil.e("GenericMarketSingleFragment", "WS-Market 截取失败");
            }
            return defaultTicker;
        }
    }

    /**
     * Null or empty parts give emptyText. Otherwise the result is the literal two-letter prefix
     * followed by both parts lower-cased, for example "ABC" and "Def" give the prefix plus
     * "abcdef".
     */
    private String buildSymbol(String currencyType, String exchangeType) {
        if (currencyType == null || exchangeType == null) {
            return emptyText;
        }
        if (!currencyType.isEmpty() && !exchangeType.isEmpty()) {
            return "zb" + currencyType.toLowerCase() + exchangeType.toLowerCase();
        } else {
            return emptyText;
        }
    }
}
