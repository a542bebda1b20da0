/*
 * Shows one trading-area tab of the market search screen: pairs read from local DAOs, filtered by
 * the shared search keyword, sorted by the chosen column and updated with ticker prices. Prices
 * arrive over HTTP through httpCallback when the socket is down, or as socket pushes routed
 * through getMessage, and both paths upsert into Realm via updateTickers and then call
 * refreshList. platformSets holds the unfiltered pairs and sortedList holds the filtered, sorted
 * rows the adapter draws; refreshList rebuilds sortedList in place from platformSets. Setup runs
 * from afterViewCreated, which must parse arguments before initView. A row tap reads the
 * SEARCH_TYPE setting and then opens a trade, chart or depth screen or returns the pair to the
 * caller.
 */
package com.zb.newapp.module.search.tab;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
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
import com.zb.newapp.entity.Collection;
import com.zb.newapp.entity.KLineModuleUtil;
import com.zb.newapp.entity.ListVersionResult;
import com.zb.newapp.entity.MarketDataListResult;
import com.zb.newapp.entity.PlatformSet;
import com.zb.newapp.entity.TickerData;
import com.zb.newapp.module.market.MarketType;
import com.zb.newapp.module.market.manager.WrapContentLinearLayoutManager;
import com.zb.newapp.module.search.PlatformSetFilter;
import com.zb.newapp.module.search.SearchActivity;
import com.zb.newapp.module.search.SearchFragment;
import com.zb.newapp.module.search.market.GenericSearchMarketAdapter;
import com.zb.newapp.module.search.sort.SortOrder;
import com.zb.newapp.module.search.sort.SortType;
import com.zb.newapp.module.trans.depth.DepthFullMainFragment;
import com.zb.newapp.net.HttpMethods;
import com.zb.newapp.net.MarketApi;
import com.zb.newapp.network.ProgressSubscriber;
import com.zb.newapp.network.TypedCallback;
import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.MessageHub;
import com.zb.newapp.util.NavigationHelper;
import com.zb.newapp.util.NetworkUtils;
import com.zb.newapp.util.NumberUtil2;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.util.theme.ThemeHelper;
import com.zb.newapp.view.loading.LoadingFrameLayout;
import com.zb.newapp.ws.WsConnectionState;
import com.zb.newapp.ws.entity.TickerBeans;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

public class GenericSearchMarketSingleFragment extends BaseLazyLoadFragment {

    private final static String TAG = "GenericSearchMarketSingleFragment";

    /**
     * Packs the page id, area name and market type under the keys that initArguments reads back.
     * Page id "0" turns on the extra price request in initView and the top_choise channel in
     * getChannel. The area name is used as the HTTP area and, lower-cased, as the socket channel,
     * and isOptional compares it with the localized optional-market label.
     */
    public static GenericSearchMarketSingleFragment newInstance(String pageId, String areaName,
                                                                MarketType marketType) {
        final Bundle args = new Bundle();
        args.putString("PAGE_ID", pageId);
        args.putString("AREA_NAME", areaName);
        args.putSerializable("MARKET_PAGE_TYPE", marketType);
        final GenericSearchMarketSingleFragment fragment = new GenericSearchMarketSingleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * View references used throughout. Most uses check them for null first, but initListeners uses
     * the header containers, the recycler and the retry button directly.
     */
    LinearLayout llFragmentMarket;

    LinearLayout llVol;

    LinearLayout llPrice;

    LinearLayout llRate;

    TextView tvMarketSortVol;

    ImageView imgSortVol;

    TextView tvMarketSortPrice;

    ImageView imgSortPrice;

    TextView tvMarketSortRate;

    ImageView imgSortRate;

    View sortLineBottom;

    /**
     * Created in initRecyclerView to match marketType. Most notify paths check isTouchDown first,
     * so list changes are not pushed while a finger is on a row.
     */
    GenericSearchMarketAdapter adapter;

    RecyclerView mRecyclerView;

    LoadingFrameLayout flLoading;

    // 是否仍需首次加载
    private boolean firstLoad2 = true;

    // RecyclerView 有无滑动
    private boolean scrolling = false;

    // 排序类型
    private SortType sortType = SortType.NO;

    // 页面 id
    private String pageId;

    // 交易区名称
    private String areaName;

    boolean requesting = true;

    /**
     * Filtered and sorted rows the adapter shows. It is created once in afterViewCreated and
     * afterwards only cleared and refilled in place, so the object handed over in
     * updateAdapterData stays the same.
     */
    List<PlatformSet> sortedList;

    /**
     * Unfiltered pairs for this tab, replaced wholesale by each DAO query in loadPlatformData and
     * loadCollectionData. refreshList rebuilds sortedList from this list, and an empty list drives
     * the no-data panel in updateEmptyView.
     */
    List<PlatformSet> platformSets;

    /**
     * Copied from SearchActivity.searchKeyword only in registerAndApplyTheme and used by each
     * filter pass; it starts empty.
     */
    private String searchKeyword = "";

    /**
     * Cleared by requestMarketData while an HTTP request is pending and set again by both
     * httpCallback paths. A text notice for this page is ignored while it is false, so notices do
     * not start another request until the previous one answers.
     */
    private boolean readyToRefresh = true;

    /**
     * Chooses the adapter variant, the DAO query, which parent tab's visibility gates the message
     * handlers, and which screen a tap opens. initArguments overwrites it from the arguments.
     */
    private MarketType marketType = MarketType.SPOT;

    /**
     * Index of the last tapped row, or -1 before any tap; on non-optional pages a tick redraws
     * only this row. It is a position in sortedList, and later sorts can move a different pair
     * into it.
     */
    private int clickPosition = -1;

    // 点击处理中时忽略新的点击
    private boolean clickBusy = true;

    /**
     * Built in initListeners and reused by every HTTP market request. initView calls initListeners
     * before requestData, so the callback exists before any request falls through to HTTP.
     */
    private TypedCallback<MarketDataListResult> httpCallback;

    /**
     * Cycles the volume column using the tag that setSortIcon stores on its icon. No tag or NO
     * goes to DOWN with VOL_DOWN, DOWN goes to TOP with VOL_TOP, and TOP goes back to NO with
     * sortType NO. On a fresh screen, three taps give VOL_DOWN, then VOL_TOP, then unsorted, and
     * each tap re-sorts at once through refreshData.
     */
    void onVolSortClicked() {
        // All three icons must be bound, because the branches below read and write their tags.
        if (imgSortVol == null || imgSortPrice == null || imgSortRate == null) return;
        SortOrder current = getSortOrder(imgSortVol);
        if (current == SortOrder.NO) {
            setSortIcon(imgSortVol, SortOrder.DOWN);
            sortType = SortType.VOL_DOWN;
            refreshData();
        } else if (current == SortOrder.TOP) {
            setSortIcon(imgSortVol, SortOrder.NO);
            sortType = SortType.NO;
            refreshData();
        } else {
            setSortIcon(imgSortVol, SortOrder.TOP);
            sortType = SortType.VOL_TOP;
            refreshData();
        }
        // Only one column sorts at a time, so the other two icons are reset to NO. refreshData has
        // already run, but it reads sortType and not these tags, so this order is harmless.
        setSortIcon(imgSortPrice, SortOrder.NO);
        setSortIcon(imgSortRate, SortOrder.NO);
    }

    /**
     * Same three-step cycle as the volume header, driving PRICE_DOWN, PRICE_TOP and NO, and
     * resetting the volume and rate icons.
     */
    void onPriceSortClicked() {
        if (imgSortVol == null || imgSortPrice == null || imgSortRate == null) return;
        SortOrder current = getSortOrder(imgSortPrice);
        if (current == SortOrder.NO) {
            setSortIcon(imgSortPrice, SortOrder.DOWN);
            sortType = SortType.PRICE_DOWN;
            refreshData();
        } else if (current == SortOrder.TOP) {
            setSortIcon(imgSortPrice, SortOrder.NO);
            sortType = SortType.NO;
            refreshData();
        } else {
            setSortIcon(imgSortPrice, SortOrder.TOP);
            sortType = SortType.PRICE_TOP;
            refreshData();
        }
        setSortIcon(imgSortVol, SortOrder.NO);
        setSortIcon(imgSortRate, SortOrder.NO);
    }

    /**
     * Same cycle for the rise-rate column, giving RATE_DOWN, RATE_TOP and NO, and resetting the
     * volume and price icons.
     */
    void onRateSortClicked() {
        if (imgSortVol == null || imgSortPrice == null || imgSortRate == null) return;
        SortOrder current = getSortOrder(imgSortRate);
        if (current == SortOrder.NO) {
            setSortIcon(imgSortRate, SortOrder.DOWN);
            sortType = SortType.RATE_DOWN;
            refreshData();
        } else if (current == SortOrder.TOP) {
            setSortIcon(imgSortRate, SortOrder.NO);
            sortType = SortType.NO;
            refreshData();
        } else {
            setSortIcon(imgSortRate, SortOrder.TOP);
            sortType = SortType.RATE_TOP;
            refreshData();
        }
        setSortIcon(imgSortVol, SortOrder.NO);
        setSortIcon(imgSortPrice, SortOrder.NO);
    }

    FrameLayout flHqView;

    LinearLayout llHqViewCheckNet;

    TextView btnNetSetting;

    LinearLayout llHqViewNullData;

    TextView tvNullHint;

    ImageView ivTip;

    /**
     * Kept so initTheme can swap its drawable when the theme mode changes; it is null until
     * initRecyclerView creates it.
     */
    DividerItemDecoration dividerDecoration;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_single_generic_search_market;
    }

    /**
     * Order matters. The recycler and adapter must exist before initListeners attaches the tap and
     * scroll listeners and builds httpCallback, and that callback must exist before requestData
     * can fall back to HTTP. Page "0" also fetches prices here; other pages only load stored pairs
     * and leave prices to later messages.
     */
    protected void initView() {
        // This first call runs before initRecyclerView, so the divider and adapter steps inside
        // initTheme find null and are skipped; onHide runs initTheme again later.
        initTheme();
        updateSortIcons();
        initRecyclerView();
        initListeners();
        // firstLoad2 records whether the first load is still owed. It is cleared when online and
        // left true when offline, so the next matching text notice retries the full load.
        if (pageId.equals("0")) {
            if (NetworkUtils.isNetworkAvailable()) {
                firstLoad2 = false;
                requestData();
                loadPlatformData();
                registerAndApplyTheme();
            } else {
                firstLoad2 = true;
                showNetError();
            }
        } else {
            if (NetworkUtils.isNetworkAvailable()) {
                firstLoad2 = false;
                loadPlatformData();
                // Other pages bind sortedList to the adapter again only once stored pairs exist.
                // On this first load platformSets started empty, so loadPlatformData has already
                // run refreshList.
                if (platformSets != null && platformSets.size() > 0) {
                    registerAndApplyTheme();
                }
            } else {
                firstLoad2 = true;
                showNetError();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    //页面已停止（onStop）时不处理币种异常重载
    private boolean stopped = false;

    /**
     * stopped is cleared on start and set on stop; only the relogin branch of getMessage reads it.
     */
    @Override
    public void onStart() {
        super.onStart();
        stopped = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
    }

    @Override
    public void getMessage(Message message) {
        super.getMessage(message);
        // A socket push is applied only when the area cut from its channel equals this page's
        // channel. Example: on a non-zero page with area "BTC", channel "top_all_btc" gives "btc"
        // from getChannelArea, getChannel also gives "btc", so the prices are upserted.
        if (MessageHub.isSymbolSelected(message)) {
            switch (marketType) {
                case LEVER:
                    if (SearchActivity.getInstance() != null && SearchActivity.getInstance().getSearchFragment() != null) {
                        SearchFragment frag = SearchActivity.getInstance().getSearchFragment();
                        if (frag != null && frag.getLeverFragment() != null && frag.getLeverFragment().uiVisible
                                && !frag.getLeverFragment().pageScrolling && !scrolling) {
                            String msg = (String) message.obj;
                            // message.obj must be the JSON text of a TickerBeans for this cast and
                            // parse.
                            TickerBeans beans = new Gson().fromJson(msg, TickerBeans.class);
                            if (beans != null) {
                                String areaName = getChannelArea(beans.getChannel());
                                // defaultTickerArea marks a channel without the top_all_ prefix.
                                // It is rejected even if it happens to equal this page's channel.
                                if (areaName != null && !areaName.equals("defaultTickerArea")
                                        && areaName.equals(this.getChannel())) {
                                    updateTickersFromWs(beans);
                                }
                            }
                        }
                    }
                    break;
                case DYNAMIC:
                    if (SearchActivity.getInstance() != null && SearchActivity.getInstance().getSearchFragment() != null) {
                        SearchFragment frag1 = SearchActivity.getInstance().getSearchFragment();
                        if (frag1 != null && frag1.getDynamicFragment() != null && frag1.getDynamicFragment().uiVisible
                                && !frag1.getDynamicFragment().pageScrolling && !scrolling) {
                            String msg1 = (String) message.obj;
                            TickerBeans beans1 = new Gson().fromJson(msg1, TickerBeans.class);
                            if (beans1 != null) {
                                String areaName1 = getChannelArea(beans1.getChannel());
                                if (areaName1 != null && !areaName1.equals("defaultTickerArea")
                                        && areaName1.equals(this.getChannel())) {
                                    updateTickersFromWs(beans1);
                                }
                            }
                        }
                    }
                    break;
                default:
                    if (SearchActivity.getInstance() != null && SearchActivity.getInstance().getSearchFragment() != null) {
                        SearchFragment frag2 = SearchActivity.getInstance().getSearchFragment();
                        if (frag2 != null && frag2.getSpotFragment() != null && frag2.getSpotFragment().uiVisible
                                && !frag2.getSpotFragment().pageScrolling && !scrolling) {
                            String msg2 = (String) message.obj;
                            TickerBeans beans2 = new Gson().fromJson(msg2, TickerBeans.class);
                            if (beans2 != null) {
                                String areaName2 = getChannelArea(beans2.getChannel());
                                if (areaName2 != null && !areaName2.equals("defaultTickerArea")
                                        && areaName2.equals(this.getChannel())) {
                                    updateTickersFromWs(beans2);
                                }
                            }
                        }
                    }
                    break;
            }

        }

        // Only pushes on the top_choise channel are taken here. For page "0", getChannelArea
        // returns the channel unchanged and getChannel returns top_choise while the socket is
        // connected, so the two match. For other pages this channel maps to defaultTickerArea,
        // which is compared with the lower-cased area name.
        if (MessageHub.isTradeSymbol(message)) {
            switch (marketType) {
                case LEVER:
                    if (SearchActivity.getInstance() != null && SearchActivity.getInstance().getSearchFragment() != null) {
                        SearchFragment frag = SearchActivity.getInstance().getSearchFragment();
                        if (frag != null && frag.getLeverFragment() != null && frag.getLeverFragment().uiVisible
                                && !frag.getLeverFragment().pageScrolling && !scrolling) {
                            String msg = (String) message.obj;
                            TickerBeans beans = new Gson().fromJson(msg, TickerBeans.class);
                            if (beans != null) {
                                String channel = beans.getChannel();
                                String areaName = getChannelArea(channel);
                                if (channel != null && channel.equals("top_choise")
                                        && areaName.equals(this.getChannel())) {
                                    updateTickersFromWs(beans);
                                }
                            }
                        }
                    }
                    break;
                case DYNAMIC:
                    if (SearchActivity.getInstance() != null && SearchActivity.getInstance().getSearchFragment() != null) {
                        SearchFragment frag1 = SearchActivity.getInstance().getSearchFragment();
                        if (frag1 != null && frag1.getDynamicFragment() != null && frag1.getDynamicFragment().uiVisible
                                && !frag1.getDynamicFragment().pageScrolling && !scrolling) {
                            String msg1 = (String) message.obj;
                            TickerBeans beans1 = new Gson().fromJson(msg1, TickerBeans.class);
                            if (beans1 != null) {
                                String channel1 = beans1.getChannel();
                                String areaName1 = getChannelArea(channel1);
                                if (channel1 != null && channel1.equals("top_choise")
                                        && areaName1.equals(this.getChannel())) {
                                    updateTickersFromWs(beans1);
                                }
                            }
                        }
                    }
                    break;
                default:
                    if (SearchActivity.getInstance() != null && SearchActivity.getInstance().getSearchFragment() != null) {
                        SearchFragment frag2 = SearchActivity.getInstance().getSearchFragment();
                        if (frag2 != null && frag2.getSpotFragment() != null && frag2.getSpotFragment().uiVisible
                                && !frag2.getSpotFragment().pageScrolling && !scrolling) {
                            String msg2 = (String) message.obj;
                            TickerBeans beans2 = new Gson().fromJson(msg2, TickerBeans.class);
                            if (beans2 != null) {
                                String channel2 = beans2.getChannel();
                                String areaName2 = getChannelArea(channel2);
                                if (channel2 != null && channel2.equals("top_choise")
                                        && areaName2.equals(this.getChannel())) {
                                    updateTickersFromWs(beans2);
                                }
                            }
                        }
                    }
                    break;
            }

        }

        // After a relogin, and only while the fragment is started, the coin-error flag is stored.
        // Pair configuration is then fetched again, followed by currency data in
        // loadPlatformSetData; the list itself is not rebuilt here.
        if (MessageHub.isRelogin(message)) {
            if (!stopped) {
                switch (marketType) {
                    case LEVER:
                        if (SearchActivity.getInstance() != null && SearchActivity.getInstance().getSearchFragment() != null) {
                            SearchFragment frag = SearchActivity.getInstance().getSearchFragment();
                            if (frag != null && frag.getLeverFragment() != null && frag.getLeverFragment().uiVisible
                                    && !frag.getLeverFragment().pageScrolling && !scrolling) {
                                SettingsManager.getInstance().putBoolean("COIN_ERROR_FLAG", true);
                                loadPlatformSetData();
                            }
                        }
                        break;
                    case DYNAMIC:
                        if (SearchActivity.getInstance() != null && SearchActivity.getInstance().getSearchFragment() != null) {
                            SearchFragment frag1 = SearchActivity.getInstance().getSearchFragment();
                            if (frag1 != null && frag1.getDynamicFragment() != null && frag1.getDynamicFragment().uiVisible
                                    && !frag1.getDynamicFragment().pageScrolling && !scrolling) {
                                SettingsManager.getInstance().putBoolean("COIN_ERROR_FLAG", true);
                                loadPlatformSetData();
                            }
                        }
                        break;
                    default:
                        if (SearchActivity.getInstance() != null && SearchActivity.getInstance().getSearchFragment() != null) {
                            SearchFragment frag2 = SearchActivity.getInstance().getSearchFragment();
                            if (frag2 != null && frag2.getSpotFragment() != null && frag2.getSpotFragment().uiVisible
                                    && !frag2.getSpotFragment().pageScrolling && !scrolling) {
                                SettingsManager.getInstance().putBoolean("COIN_ERROR_FLAG", true);
                                loadPlatformSetData();
                            }
                        }
                        break;
                }

            }
        }

        // 仅刷新与本页 id 对应的消息
        if (MessageHub.isTextNotice(message)) {
            // A text notice refreshes this page only when message.obj names its page id and no
            // HTTP request is pending. On the first load, firstLoad2 stays true until
            // loadPlatformData leaves platformSets non-empty, so an area with no stored pairs
            // keeps retrying on later notices.
            switch (marketType) {
                case LEVER:
                    if (SearchActivity.getInstance() != null && SearchActivity.getInstance().getSearchFragment() != null) {
                        SearchFragment frag = SearchActivity.getInstance().getSearchFragment();
                        if (frag != null && frag.getLeverFragment() != null && frag.getLeverFragment().uiVisible
                                && !frag.getLeverFragment().pageScrolling && !scrolling
                                && pageId.equals(message.obj.toString()) && readyToRefresh) {
                            if (NetworkUtils.isNetworkAvailable()) {
                                if (firstLoad2) {
                                    requestData();
                                    loadPlatformData();
                                    firstLoad2 = (platformSets == null || platformSets.size() <= 0);
                                } else {
                                    if (!scrolling) {
                                        requestData();
                                        loadPlatformData();
                                    }
                                }

                            } else {
                                showNetError();
                            }
                        }
                    }
                    break;
                case DYNAMIC:
                    if (SearchActivity.getInstance() != null && SearchActivity.getInstance().getSearchFragment() != null) {
                        SearchFragment frag1 = SearchActivity.getInstance().getSearchFragment();
                        if (frag1 != null && frag1.getDynamicFragment() != null && frag1.getDynamicFragment().uiVisible
                                && !frag1.getDynamicFragment().pageScrolling && !scrolling
                                && pageId.equals(message.obj.toString()) && readyToRefresh) {
                            if (NetworkUtils.isNetworkAvailable()) {
                                if (firstLoad2) {
                                    requestData();
                                    loadPlatformData();
                                    firstLoad2 = (platformSets == null || platformSets.size() <= 0);
                                } else {
                                    if (!scrolling) {
                                        requestData();
                                        loadPlatformData();
                                    }
                                }

                            } else {
                                showNetError();
                            }
                        }
                    }
                    break;
                default:
                    if (SearchActivity.getInstance() != null && SearchActivity.getInstance().getSearchFragment() != null) {
                        SearchFragment frag2 = SearchActivity.getInstance().getSearchFragment();
                        if (frag2 != null && frag2.getSpotFragment() != null && frag2.getSpotFragment().uiVisible
                                && !frag2.getSpotFragment().pageScrolling && !scrolling
                                && pageId.equals(message.obj.toString()) && readyToRefresh) {
                            if (NetworkUtils.isNetworkAvailable()) {
                                if (firstLoad2) {
                                    requestData();
                                    loadPlatformData();
                                    firstLoad2 = (platformSets == null || platformSets.size() <= 0);
                                } else {
                                    if (!scrolling) {
                                        requestData();
                                        loadPlatformData();
                                    }
                                }

                            } else {
                                showNetError();
                            }
                        }
                    }
                    break;
            }

        } else if (MessageHub.isTick(message)) {
            // A tick reloads the optional page from the collection table, so changes to the saved
            // pairs appear without a network call. Other pages redraw only the last tapped row,
            // and only when a row was tapped and no finger is down.
            if (isOptional()) {
                if (NetworkUtils.isNetworkAvailable()) {
                    loadCollectionData();
                } else {
                    showNetError();
                }
            } else {
                if (adapter != null && !adapter.isTouchDown()) {
                    if (clickPosition != -1) {
                        adapter.refreshItem(clickPosition);
                    }
                }
            }

        }

        // Video status and auth messages only redraw rows, and both skip while a row is touched.
        if (MessageHub.isVideoStatus(message)) {
            notifyAdapterChanged();
        }

        if (MessageHub.isVideoAuth(message)) {
            if (adapter != null && !adapter.isTouchDown()) {
                adapter.notifyDataSetChanged();
            }
        }

        // PlatformSet 变化 重新排序
        if (MessageHub.isDetailOpen(message)) {
            // Pair configuration changed, so the list is filtered and sorted again from
            // platformSets; the tab's visibility is not checked here.
            LogUtil.d(TAG, "交易对配置更新");
            refreshList();
        }
    }

    /**
     * Installs the row tap handler. The row is read from sortedList at the tapped position, the
     * list is re-sorted, and the SEARCH_TYPE setting chooses what happens next. Every branch
     * finishes the search activity. The branches that open a screen post their work to the main
     * handler with a short delay, so the runnable runs after finish and reads marketType and
     * isOptional at that later time.
     */
    private void setItemClickListener() {
        adapter.setOnItemClickListener(new GenericSearchMarketAdapter.OnItemClickListener2() {

            @Override
            public void onItemClick(View v, final int position, int viewType) {
                // clickBusy starts true and is cleared in initArguments, so clicks before
                // afterViewCreated are ignored. Once set here, it is cleared again when the tapped
                // entry is missing or invalid, or inside the delayed SEARCH_SELECT_PAIR and default
                // handlers when a MainActivity instance exists.
                if (!clickBusy) {
                    clickBusy = true;
                    // The entry is read at the tapped index as shown, and the list is re-sorted
                    // afterwards.
                    if (sortedList != null && sortedList.size() > 0 && sortedList.size() > position) {
                        clickPosition = position;
                        PlatformSet platformSet = sortedList.get(position);
                        refreshData();
                        // An invalid PlatformSet ends the click and clears clickBusy.
                        if (platformSet != null && !platformSet.isValid()) {
                            clickBusy = false;
                            return;
                        }
                        if (platformSet == null) {
                            clickBusy = false;
                            return;
                        }
                        // Symbol, currency type and exchange type are copied into finals because
                        // the delayed runnables below use these copies after the activity has been
                        // told to finish.
                        final String symbol = platformSet.getSymbol();
                        final String currencyType = platformSet.getCurrencyType();
                        final String exchangeType = platformSet.getExchangeType();
                        LogUtil.d(TAG, "onItemClick-symbol:" + symbol);
                        // SEARCH_TYPE defaults to SEARCH_SELECT_PAIR when unset. An unknown value
                        // falls to the default case, which repeats the SEARCH_SELECT_PAIR
                        // handling.
                        String searchType = SettingsManager.getInstance().getString("SEARCH_TYPE", "SEARCH_SELECT_PAIR");
                        // WS_CLOSE_FLAG is set before the switch, so it is set on every path,
                        // including SEARCH_FOR_RESULT, which opens no screen.
                        SettingsManager.getInstance().putBoolean("WS_CLOSE_FLAG", true);
                        switch (searchType) {
                            case "SEARCH_SELECT_PAIR":
                                // The trade screen opens 400 ms later through the MainActivity
                                // instance; if there is none, the runnable does nothing and
                                // clickBusy stays set. For LEVER, a saved pair opens spot;
                                // otherwise the lever table is tried before the spot table, and a
                                // symbol found in neither opens nothing.
                                MyApplication.getMainHandler().postDelayed(() -> {
                                    if (MainActivity.getInstance() != null) {
                                        switch (marketType) {
                                            case LEVER:
                                                if (isOptional()) {
                                                    SettingsManager.getInstance().putString("TRANS_ENTRUST_TYPE", "TRANS_ENTRUST_TYPE_SPOT");
                                                    MainActivity.getInstance().openTradeBySymbol(symbol, "MARKET_TYPE_SPOT", null);
                                                } else if (PlatformSetDao.getInstance().getLeverPlatformSetBySymbol(symbol) != null) {
                                                    SettingsManager.getInstance().putString("TRANS_ENTRUST_TYPE", "TRANS_ENTRUST_TYPE_LEVER");
                                                    MainActivity.getInstance().openTradeBySymbol(symbol, "MARKET_TYPE_LEVER", null);
                                                } else if (PlatformSetDao.getInstance().getPlatformSetBySymbol(symbol) != null) {
                                                    SettingsManager.getInstance().putString("TRANS_ENTRUST_TYPE", "TRANS_ENTRUST_TYPE_SPOT");
                                                    MainActivity.getInstance().openTradeBySymbol(symbol, "MARKET_TYPE_SPOT", null);
                                                }
                                                break;
                                            // DYNAMIC uses the same order, with the tab lookup in
                                            // place of the lever table, and stores
                                            // TRANS_ENTRUST_TYPE_DYNAMIC when the tab lookup finds
                                            // the symbol.
                                            case DYNAMIC:
                                                if (isOptional()) {
                                                    SettingsManager.getInstance().putString("TRANS_ENTRUST_TYPE", "TRANS_ENTRUST_TYPE_SPOT");
                                                    MainActivity.getInstance().openTradeBySymbol(symbol, "MARKET_TYPE_SPOT", null);
                                                } else if (PlatformSetDao.getInstance().getPlatformSetBySymbolInTab(symbol) != null) {
                                                    SettingsManager.getInstance().putString("TRANS_ENTRUST_TYPE", "TRANS_ENTRUST_TYPE_DYNAMIC");
                                                    MainActivity.getInstance().openTradeBySymbol(symbol, "MARKET_TYPE_DYNAMIC", null);
                                                } else if (PlatformSetDao.getInstance().getPlatformSetBySymbol(symbol) != null) {
                                                    SettingsManager.getInstance().putString("TRANS_ENTRUST_TYPE", "TRANS_ENTRUST_TYPE_SPOT");
                                                    MainActivity.getInstance().openTradeBySymbol(symbol, "MARKET_TYPE_SPOT", null);
                                                }
                                                break;
                                            default:
                                                SettingsManager.getInstance().putString("TRANS_ENTRUST_TYPE", "TRANS_ENTRUST_TYPE_SPOT");
                                                MainActivity.getInstance().openTradeBySymbol(symbol, "MARKET_TYPE_SPOT", null);
                                                break;
                                        }
                                        clickBusy = false;
                                    }
                                }, 400);
                                // finish runs right away, before the posted runnable, so the trade
                                // screen opens after this activity has gone. TIMER_FLAG is set
                                // after finish is requested.
                                activity.finish();
                                SettingsManager.getInstance().putBoolean("TIMER_FLAG", true);
                                break;
                            case "SEARCH_KLINE_NEW":
                                // The chart opens 420 ms later. Its last argument is chosen like
                                // the trade branch: "1" for saved pairs and spot, "2" when the
                                // lever table has the symbol, "3" when the tab lookup has it. A
                                // symbol found nowhere opens nothing.
                                MyApplication.getMainHandler().postDelayed(() -> {
                                    switch (marketType) {
                                        case LEVER:
                                            if (isOptional()) {
                                                KLineModuleUtil.openKLineDetailView(activity, currencyType, exchangeType, "1");
                                            } else if (PlatformSetDao.getInstance().getLeverPlatformSetBySymbol(symbol) != null) {
                                                KLineModuleUtil.openKLineDetailView(activity, currencyType, exchangeType, "2");
                                            } else if (PlatformSetDao.getInstance().getPlatformSetBySymbol(symbol) != null) {
                                                KLineModuleUtil.openKLineDetailView(activity, currencyType, exchangeType, "1");
                                            }
                                            break;
                                        case DYNAMIC:
                                            if (isOptional()) {
                                                KLineModuleUtil.openKLineDetailView(activity, currencyType, exchangeType, "1");
                                            } else if (PlatformSetDao.getInstance().getPlatformSetBySymbolInTab(symbol) != null) {
                                                KLineModuleUtil.openKLineDetailView(activity, currencyType, exchangeType, "3");
                                            } else if (PlatformSetDao.getInstance().getPlatformSetBySymbol(symbol) != null) {
                                                KLineModuleUtil.openKLineDetailView(activity, currencyType, exchangeType, "1");
                                            }
                                            break;
                                        default:
                                            KLineModuleUtil.openKLineDetailView(activity, currencyType, exchangeType, "1");
                                            break;
                                    }
                                }, 420);
                                activity.finish();
                                break;
                            case "SEARCH_KLINE_NEW_RESULT":
                                // Opens the depth page 150 ms later, with the page type taken
                                // straight from marketType and no table lookups.
                                MyApplication.getMainHandler().postDelayed(() -> {
                                    switch (marketType) {
                                        case LEVER:
                                            NavigationHelper.openDepthPage(activity, symbol, DepthFullMainFragment.PageType.LEVER);
                                            break;
                                        case DYNAMIC:
                                            NavigationHelper.openDepthPage(activity, symbol, DepthFullMainFragment.PageType.DYNAMIC);
                                            break;
                                        default:
                                            NavigationHelper.openDepthPage(activity, symbol, DepthFullMainFragment.PageType.SPOT);
                                            break;
                                    }
                                }, 150);
                                activity.finish();
                                break;
                            case "SEARCH_FOR_RESULT":
                                // Returns the pair instead of opening a screen. The JSON map holds
                                // the currency type under transPairLeft and the exchange type
                                // under transPairRight, and it is sent as RESULT_OK before
                                // finishing.
                                HashMap<String, String> map = new HashMap<>();
                                map.put("transPairLeft", currencyType);
                                map.put("transPairRight", exchangeType);
                                Intent intent = new Intent();
                                intent.putExtra("flutter_result", new Gson().toJson(map));
                                activity.setResult(Activity.RESULT_OK, intent);
                                activity.finish();
                                break;
                            default:
                                // Same handling as SEARCH_SELECT_PAIR, including the 400 ms delay
                                // and the TIMER_FLAG write.
                                MyApplication.getMainHandler().postDelayed(() -> {
                                    if (MainActivity.getInstance() != null) {
                                        switch (marketType) {
                                            case LEVER:
                                                if (isOptional()) {
                                                    SettingsManager.getInstance().putString("TRANS_ENTRUST_TYPE", "TRANS_ENTRUST_TYPE_SPOT");
                                                    MainActivity.getInstance().openTradeBySymbol(symbol, "MARKET_TYPE_SPOT", null);
                                                } else if (PlatformSetDao.getInstance().getLeverPlatformSetBySymbol(symbol) != null) {
                                                    SettingsManager.getInstance().putString("TRANS_ENTRUST_TYPE", "TRANS_ENTRUST_TYPE_LEVER");
                                                    MainActivity.getInstance().openTradeBySymbol(symbol, "MARKET_TYPE_LEVER", null);
                                                } else if (PlatformSetDao.getInstance().getPlatformSetBySymbol(symbol) != null) {
                                                    SettingsManager.getInstance().putString("TRANS_ENTRUST_TYPE", "TRANS_ENTRUST_TYPE_SPOT");
                                                    MainActivity.getInstance().openTradeBySymbol(symbol, "MARKET_TYPE_SPOT", null);
                                                }
                                                break;
                                            case DYNAMIC:
                                                if (isOptional()) {
                                                    SettingsManager.getInstance().putString("TRANS_ENTRUST_TYPE", "TRANS_ENTRUST_TYPE_SPOT");
                                                    MainActivity.getInstance().openTradeBySymbol(symbol, "MARKET_TYPE_SPOT", null);
                                                } else if (PlatformSetDao.getInstance().getPlatformSetBySymbolInTab(symbol) != null) {
                                                    SettingsManager.getInstance().putString("TRANS_ENTRUST_TYPE", "TRANS_ENTRUST_TYPE_DYNAMIC");
                                                    MainActivity.getInstance().openTradeBySymbol(symbol, "MARKET_TYPE_DYNAMIC", null);
                                                } else if (PlatformSetDao.getInstance().getPlatformSetBySymbol(symbol) != null) {
                                                    SettingsManager.getInstance().putString("TRANS_ENTRUST_TYPE", "TRANS_ENTRUST_TYPE_SPOT");
                                                    MainActivity.getInstance().openTradeBySymbol(symbol, "MARKET_TYPE_SPOT", null);
                                                }
                                                break;
                                            default:
                                                SettingsManager.getInstance().putString("TRANS_ENTRUST_TYPE", "TRANS_ENTRUST_TYPE_SPOT");
                                                MainActivity.getInstance().openTradeBySymbol(symbol, "MARKET_TYPE_SPOT", null);
                                                break;
                                        }
                                        clickBusy = false;
                                    }
                                }, 400);
                                activity.finish(); // 关闭
                                SettingsManager.getInstance().putBoolean("TIMER_FLAG", true);
                                break;
                        }
                    } else {
                        // A position beyond the current list only redraws it and clears clickBusy.
                        clickBusy = false;
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }

        });
    }

    /**
     * Arguments must have been set, as newInstance does, because initView calls pageId.equals with
     * no null check.
     */
    private void initArguments() {
        clickBusy = false;
        if (getArguments() != null) {
            pageId = getArguments().getString("PAGE_ID");
            areaName = getArguments().getString("AREA_NAME");
            marketType = (MarketType) getArguments().getSerializable("MARKET_PAGE_TYPE");
        }
    }

    /**
     * Wires the sort headers, row taps, scroll tracking, httpCallback and the retry button. llVol,
     * llPrice, llRate, mRecyclerView and btnNetSetting are used without null checks, so they must
     * be bound before this runs.
     */
    private void initListeners() {
        // 初始化顺序
        if (imgSortVol != null && imgSortPrice != null && imgSortRate != null) {
            // Tagging all three icons NO gives getSortOrder a defined start, so the first tap on
            // any header goes to DOWN.
            setSortIcon(imgSortVol, SortOrder.NO);
            setSortIcon(imgSortPrice, SortOrder.NO);
            setSortIcon(imgSortRate, SortOrder.NO);
        }
        llVol.setOnClickListener(v -> onVolSortClicked());
        llPrice.setOnClickListener(v -> onPriceSortClicked());
        llRate.setOnClickListener(v -> onRateSortClicked());
        setItemClickListener();
        // Any non-idle scroll state sets scrolling and pauses the adapter until the list settles.
        // getMessage and updateTickers check scrolling before touching the list.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (adapter != null) {
                        adapter.setPaused(false);
                    }
                    scrolling = false;
                } else {
                    if (adapter != null) {
                        adapter.setPaused(true);
                    }
                    scrolling = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

        });

        // Shared by all HTTP market requests. A successful reply copies each outer entry's symbol
        // and cName onto its nested ticker, then upserts the batch through updateTickers; an empty
        // batch writes nothing.
        httpCallback = new TypedCallback<MarketDataListResult>() {
            @Override
            public void onNext(MarketDataListResult hqViewAreaList) {
                requesting = true;
                readyToRefresh = true;
                // A failed or null reply writes nothing, but readyToRefresh has already been
                // reopened above, so the next text notice can request again.
                if (hqViewAreaList != null && hqViewAreaList.isSuc()) {
                    List<BTC123MarketData> btc123MarketDataList = hqViewAreaList.getDatas();
                    List<TickerData> tickerDataList = new ArrayList<>();
                    int size = btc123MarketDataList.size();
                    for (int i = 0; i < size; i++) {
                        TickerData ticker = btc123MarketDataList.get(i).getTicker();
                        ticker.setSymbol(btc123MarketDataList.get(i).getSymbol());
                        ticker.setcName(btc123MarketDataList.get(i).getcName());
                        tickerDataList.add(ticker);
                    }
                    if (tickerDataList.size() > 0) {
                        updateTickers(tickerDataList);
                    }
                }
            }

            @Override
            public void onError(int state, String error) {
                LogUtil.e(TAG, "-state:" + state + "-error:" + error);
                if (requesting) {
                    requesting = true;
                }
                // readyToRefresh is reset on errors too; without this, text notices for this page
                // would stop refreshing after one failed request.
                readyToRefresh = true;
            }
        };

        // Retry does what initView does: page "0" requests prices and reloads pairs, and other
        // pages reload pairs only. Offline it keeps the error panel and shows a toast. firstLoad2
        // is not changed here.
        btnNetSetting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (pageId.equals("0")) {
                    if (NetworkUtils.isNetworkAvailable()) {
                        requestData();
                        loadPlatformData();
                        registerAndApplyTheme();
                    } else {
                        showNetError();
                        showToast(activity.getResources().getString(R.string.toast_network_tip));
                    }
                } else {
                    if (NetworkUtils.isNetworkAvailable()) {
                        loadPlatformData();
                        if (platformSets != null && platformSets.size() > 0) {
                            registerAndApplyTheme();
                        }
                    } else {
                        showNetError();
                        showToast(activity.getResources().getString(R.string.toast_network_tip));
                    }
                }
            }

        });
    }

    /**
     * Draws all three icons in their neutral state, with theme mode 0 taking the light set and any
     * other mode the night set. Tags are set separately in initListeners.
     */
    private void updateSortIcons() {
        if (imgSortVol == null || imgSortPrice == null || imgSortRate == null) return;
        if (SettingsManager.getInstance().getThemeMode() == 0) {
            imgSortVol.setImageResource(R.mipmap.icon_sort_default_light);
            imgSortPrice.setImageResource(R.mipmap.icon_sort_default_light);
            imgSortRate.setImageResource(R.mipmap.icon_sort_default_light);
        } else {
            imgSortVol.setImageResource(R.mipmap.icon_sort_default_night);
            imgSortPrice.setImageResource(R.mipmap.icon_sort_default_night);
            imgSortRate.setImageResource(R.mipmap.icon_sort_default_night);
        }
    }

    /**
     * Redraws the icons from sortType after a theme change. The active column gets the rise icon
     * for a *_TOP type or the drop icon for a *_DOWN type, and the others go neutral. Tags are not
     * touched, so they still match what setSortIcon stored.
     */
    private void updateSortIconStates() {
        if (imgSortVol == null || imgSortPrice == null || imgSortRate == null) return;
        switch (sortType) {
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
            default: // NO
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
     * Reapplies theme colors to the container, the sort divider, the row divider, the empty-state
     * icon and the sort icons. Each part is skipped while its view is null, and nothing happens
     * without an activity.
     */
    private void initTheme() {
        if (activity != null) {
            ThemeHelper themeHelper = ThemeHelper.getInstance(activity);
            if (llFragmentMarket != null && sortLineBottom != null) {
                themeHelper.applyBackground(llFragmentMarket, R.attr.custom_attr_theme_color);
                themeHelper.applyBackground(sortLineBottom, R.attr.custom_attr_divider_bg_color);
            }
            if (dividerDecoration != null) {
                if (SettingsManager.getInstance().getThemeMode() == 0) {
                    dividerDecoration.setDrawable(activity.getResources().getDrawable(R.drawable.recycler_divider_light));
                } else {
                    dividerDecoration.setDrawable(activity.getResources().getDrawable(R.drawable.recycler_divider_night));
                }
            }
            // Rows are redrawn so they pick up the new theme, unless a finger is down.
            if (adapter != null && !adapter.isTouchDown()) {
                adapter.notifyDataSetChanged();
            }
            if (ivTip != null) {
                themeHelper.applyImageAttr(ivTip, R.attr.custom_attr_no_data_tip_icon);
            }
            updateSortIconStates();
        }
    }

    /**
     * Both lists are created first because initView and its loaders read their sizes.
     * initArguments must come before initView because initView branches on pageId and marketType.
     */
    @Override
    public void afterViewCreated() {
        sortedList = new ArrayList<>();
        platformSets = new ArrayList<>();
        initArguments();
        initView();
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
    }

    /**
     * On first show, sortedList is bound to the adapter again. Non-zero pages also settle the
     * no-data or net-error panel; page "0" leaves that to its load path.
     */
    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
        registerAndApplyTheme();
        if (!pageId.equals("0")) {
            if (NetworkUtils.isNetworkAvailable()) {
                updateEmptyView();
            } else {
                showNetError();
            }
        }
    }

    /**
     * Each time the tab becomes visible, the current search keyword is read and sortedList is
     * bound again, but rows are not filtered here; the next refreshList applies the keyword.
     */
    @Override
    public void onVisible() {
        super.onVisible();
        registerAndApplyTheme();
    }

    protected void registerAndApplyTheme() {
        searchKeyword = SearchActivity.searchKeyword;
        updateAdapterData();
    }

    /**
     * The page counts as optional when its area name equals the localized market_optional string;
     * such a page loads from the collection table. Without an activity it reports false, which
     * sends loads to the area queries.
     */
    public final boolean isOptional() {
        if (activity != null) {
            return activity.getResources().getString(R.string.market_optional).equals(areaName);
        }
        return false;
    }

    /**
     * Public entry for reloading the saved pairs from the collection table. It acts only while the
     * fragment is attached, and offline it shows the net-error panel instead.
     */
    public void refreshIfAdded() {
        if (this.isAdded()) {
            if (NetworkUtils.isNetworkAvailable()) {
                loadCollectionData();
            } else {
                showNetError();
            }
        }
    }

    /**
     * The idle state shows the exchange type in rows, and any other state hides it.
     * initRecyclerView passes DRAGGING, so rows start with the exchange type hidden until a caller
     * passes the idle state.
     */
    public void setScrollState(int newState) {
        if (adapter != null) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) { // 0静止没有跑
                adapter.setHideExchangeType(false);
            } else {
                adapter.setHideExchangeType(true);
            }
        }
    }

    /**
     * Reapplies the theme and then redraws rows; initTheme may already have redrawn them, so rows
     * can be notified twice.
     */
    @Override
    public void onHide() {
        initTheme();
        if (adapter != null && !adapter.isTouchDown()) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sort-header taps and row taps come through here; it simply forwards to refreshList.
     */
    private void refreshData() {
        refreshList();
    }

    // 按搜索关键字过滤后重新排序并刷新列表
    private void refreshList() {
        // Skips while a list is missing, before the adapter exists, or while a row is touched. A
        // skipped refresh is not retried; the rows stay as they are until the next caller.
        if (sortedList == null || platformSets == null) return;
        if (adapter == null) return;
        if (adapter.isTouchDown()) return;

        sortedList.clear();
        // Filtering always starts again from platformSets, so rows hidden by an earlier keyword
        // come back when the keyword changes.
        sortedList.addAll(PlatformSetFilter.filterByCurrency(platformSets, searchKeyword));
        try {
            // A failure inside sortList is logged, and the full filtered list is restored
            // unsorted before the adapter is notified.
            sortList();
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
            sortedList.clear();
            sortedList.addAll(PlatformSetFilter.filterByCurrency(platformSets, searchKeyword));
        }
        // The adapter is notified once, after both filtering and sorting, so it sees only the
        // finished order.
        adapter.notifyDataSetChanged();
    }

    // 本地排序：ZB 置顶，无数据的交易对放到最后
    private void sortList() {
        // A null sortType keeps the filtered order as it is. SortType.NO still runs the steps
        // below, which lift out the pinned row but leave rows without data in place.
        if (sortType == null) {
            LogUtil.d(TAG, "服务器原始顺序");
            return;
        }
        // With zero or one row there is nothing to sort, and the pinned row is not moved either.
        if (sortedList == null || sortedList.size() <= 1) {
            LogUtil.d(TAG, "列表数据小于等于1，不必排序");
            return;
        }

        // Placeholder for the pinned row; only a row found by the scan below replaces it.
        PlatformSet zbPlatformSet = new PlatformSet();

        // The optional page keeps its saved pairs in plain sorted order. Other pages take out the
        // first row whose upper-cased currency type matches the pinned code, so it can be put back
        // at the top after sorting.
        if (!isOptional()) {
            // 拿出来zb
            for (int i = 0, size = sortedList.size(); i < size; i++) {
                // An invalid row ends the whole sort here, leaving the filtered order unchanged
                // and no row removed.
                if (!sortedList.get(i).isValid()) {
                    return;
                }
                if (sortedList.get(i).getCurrencyType().toUpperCase().equals("ZB")) {
                    zbPlatformSet = sortedList.get(i);
                    sortedList.remove(i);
                    size = sortedList.size();
                    break;
                }
            }
        }

        // 排序之前
        List<PlatformSet> dataEmptyList = new ArrayList<>();
        // Rows whose ticker symbol, lastRmb or vol equals "--" are set aside so they can be
        // appended after the sorted rows. This happens only for a real sort type, so under NO they
        // stay where they are.
        if (sortType != SortType.NO && sortedList != null) {
            int size = sortedList.size();
            for (int i = 0; i < size; i++) {

                // An invalid row here restores the full filtered list, which also brings back the
                // pinned row removed above, and gives up sorting.
                if (!sortedList.get(i).isValid()) {
                    sortedList.clear();
                    sortedList.addAll(PlatformSetFilter.filterByCurrency(platformSets, searchKeyword));
                    return;
                }

                // Rows with no ticker at all stay in the list, and the comparator treats them as
                // equal to every other row.
                if (sortedList.get(i).getTickerData() != null) {
                    if ((sortedList.get(i).getTickerData().getSymbol() != null && sortedList.get(i).getTickerData().getSymbol().equals("--")) || (sortedList.get(i).getTickerData().getLastRmb() != null && sortedList.get(i).getTickerData().getLastRmb().equals("--")) || (sortedList.get(i).getTickerData().getVol() != null && sortedList.get(i).getTickerData().getVol().equals("--"))) {
                        dataEmptyList.add(sortedList.get(i));
                        sortedList.remove(i);
                        size = sortedList.size();
                        // 移除后下一个元素移到当前位置
                        --i;
                    }
                }
            }
        }

        // Collections.sort is stable, so pairs the comparator calls equal keep their filtered
        // order. That includes pairs with an invalid row, a missing ticker or missing fields.
        // Under SortType.NO no case matches, every comparison yields 0, and the order does not
        // change.
        Collections.sort(sortedList, (o1, o2) -> {
            if (o1 == null || o2 == null) return 0;
            if (!o1.isValid() || !o2.isValid()) return 0;
            if (o1.getTickerData() == null) return 0;
            if (o2.getTickerData() == null) return 0;
            // A "--" symbol on either side makes the two rows compare equal.
            if (o1.getTickerData().getSymbol().equals("--") || o2.getTickerData().getSymbol().equals("--"))
                return 0;

            switch (sortType) {
                // A positive result places o1 after o2. VOL_TOP sorts lastRmb times vol from low
                // to high; VOL_DOWN subtracts the other way and sorts from high to low. Ties fall
                // back to currency type, A to Z. Example: o1 at 2 × 10 = 20 and o2 at 5 × 3 = 15
                // give res = 5 under VOL_TOP, so o2 comes first, and res = -5 under VOL_DOWN, so
                // o1 comes first.
                case VOL_TOP:
                    if (o2.getCurrencyType() != null
                            && o1.getCurrencyType() != null && o2.getTickerData().getLastRmb() != null && o1.getTickerData().getLastRmb() != null && !o2.getTickerData().getLastRmb().equals("--") && !o1.getTickerData().getLastRmb().equals("--") && o2.getTickerData().getVol() != null && o1.getTickerData().getVol() != null && !o2.getTickerData().getVol().equals("--") && !o1.getTickerData().getVol().equals("--")) {
                        // o1-o2
                        double res = NumberUtil2.parseDouble(o1
                                .getTickerData().getLastRmb())
                                * NumberUtil2.parseDouble(o1.getTickerData()
                                .getVol())
                                - NumberUtil2.parseDouble(o2.getTickerData()
                                .getLastRmb())
                                * NumberUtil2.parseDouble(o2.getTickerData()
                                .getVol());
                        if (res == 0) {
                            return o1.getCurrencyType()
                                    .compareTo(o2.getCurrencyType());
                        } else if (res > 0) {
                            return 1;
                        } else if (res < 0) {
                            return -1;
                        }
                    }
                    break;
                case VOL_DOWN:
                    if (o2.getCurrencyType() != null
                            && o1.getCurrencyType() != null && o2.getTickerData().getLastRmb() != null && o1.getTickerData().getLastRmb() != null && !o2.getTickerData().getLastRmb().equals("--") && !o1.getTickerData().getLastRmb().equals("--") && o2.getTickerData().getVol() != null && o1.getTickerData().getVol() != null && !o2.getTickerData().getVol().equals("--") && !o1.getTickerData().getVol().equals("--")) {
                        // o2-o1
                        double res = NumberUtil2.parseDouble(o2
                                .getTickerData().getLastRmb())
                                * NumberUtil2.parseDouble(o2.getTickerData()
                                .getVol())
                                - NumberUtil2.parseDouble(o1.getTickerData()
                                .getLastRmb())
                                * NumberUtil2.parseDouble(o1.getTickerData()
                                .getVol());
                        if (res == 0) {
                            return o1.getCurrencyType()
                                    .compareTo(o2.getCurrencyType());
                        } else if (res > 0) {
                            return 1;
                        } else if (res < 0) {
                            return -1;
                        }
                    }
                    break;
                // Same pattern on lastRmb alone: PRICE_TOP goes low to high, PRICE_DOWN high to
                // low, with ties by currency type. Example: prices 3 and 7 give res = -4 under
                // PRICE_TOP, so the row at 3 leads.
                case PRICE_TOP:
                    if (o2.getCurrencyType() != null && o1.getCurrencyType() != null && o2.getTickerData().getLastRmb() != null && o1.getTickerData().getLastRmb() != null && !o2.getTickerData().getLastRmb().equals("--") && !o1.getTickerData().getLastRmb().equals("--")) {
                        // o1-o2
                        double res = NumberUtil2.parseDouble(o1.getTickerData().getLastRmb()) - NumberUtil2.parseDouble(o2.getTickerData().getLastRmb());
                        if (res == 0) {
                            return o1.getCurrencyType().compareTo(o2.getCurrencyType());
                        } else if (res > 0) {
                            return 1;
                        } else if (res < 0) {
                            return -1;
                        }
                    }
                    break;
                case PRICE_DOWN:
                    if (o2.getCurrencyType() != null && o1.getCurrencyType() != null && o2.getTickerData().getLastRmb() != null && o1.getTickerData().getLastRmb() != null && !o2.getTickerData().getLastRmb().equals("--") && !o1.getTickerData().getLastRmb().equals("--")) {
                        // o2-o1
                        double res = NumberUtil2.parseDouble(o2.getTickerData().getLastRmb()) - NumberUtil2.parseDouble(o1.getTickerData().getLastRmb());
                        if (res == 0) {
                            return o1.getCurrencyType().compareTo(o2.getCurrencyType());
                        } else if (res > 0) {
                            return 1;
                        } else if (res < 0) {
                            return -1;
                        }
                    }
                    break;
                // Same pattern on riseRate. Example: rates -1.5 and 2.0 give res = -3.5 under
                // RATE_TOP, so the falling pair leads; RATE_DOWN reverses this.
                case RATE_TOP:
                    if (o2.getCurrencyType() != null
                            && o1.getCurrencyType() != null && o2.getTickerData().getRiseRate() != null && o1.getTickerData().getRiseRate() != null && !o2.getTickerData().getRiseRate().equals("--") && !o1.getTickerData().getRiseRate().equals("--")) {
                        // o1-o2
                        double res = NumberUtil2.parseDouble(o1
                                .getTickerData().getRiseRate())
                                - NumberUtil2.parseDouble(o2.getTickerData()
                                .getRiseRate());
                        if (res == 0) {
                            return o1.getCurrencyType()
                                    .compareTo(o2.getCurrencyType());
                        } else if (res > 0) {
                            return 1;
                        } else if (res < 0) {
                            return -1;
                        }
                    }
                    break;
                case RATE_DOWN:
                    if (o2.getCurrencyType() != null && o1.getCurrencyType() != null && o2.getTickerData().getRiseRate() != null && o1.getTickerData().getRiseRate() != null && !o2.getTickerData().getRiseRate().equals("--") && !o1.getTickerData().getRiseRate().equals("--")) {
                        // o2-o1
                        double res = NumberUtil2.parseDouble(o2.getTickerData().getRiseRate()) - NumberUtil2.parseDouble(o1.getTickerData().getRiseRate());
                        if (res == 0) {
                            return o1.getCurrencyType().compareTo(o2.getCurrencyType());
                        } else if (res > 0) {
                            return 1;
                        } else if (res < 0) {
                            return -1;
                        }
                    }
                    break;
            }
            // Reached when a required field is null or "--", or when the sort type has no case, as
            // with NO. Such pairs count as equal and keep their relative order.
            return 0;
        });

        // 放第一位
        if (!zbPlatformSet.getCurrencyType().equals("") && !zbPlatformSet.getExchangeType().equals("")) {
            // Put back at index 0 only when both its currency and exchange types are non-empty, so
            // a pinned row heads the list under every sort direction.
            sortedList.add(0, zbPlatformSet);
        }

        // Rows set aside for missing data are appended after the sorted rows, in the order they
        // were found.
        if (sortType != SortType.NO && sortedList != null && dataEmptyList.size() > 0) {
            for (int i = 0; i < dataEmptyList.size(); i++) {
                // 放到最后
                sortedList.add(sortedList.size(), dataEmptyList.get(i));
            }
        }
    }

    /**
     * Hands the sortedList object to the adapter; later refreshList calls change that same list in
     * place and then notify.
     */
    private void updateAdapterData() {
        if (adapter != null) {
            adapter.setPlatformSets(sortedList);
        }
    }

    /**
     * Chooses between the list and the no-data panel based on platformSets, not the filtered rows,
     * so a keyword that matches nothing still shows the list area. The net-error panel is hidden
     * here in every case, and the hint text differs on the optional page.
     */
    private void updateEmptyView() {
        if (flHqView == null) return;
        if (llHqViewCheckNet == null) return;
        if (tvNullHint == null) return;
        if (llHqViewNullData == null) return;
        if (platformSets == null || platformSets.size() == 0) {
            if (isOptional()) {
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
     * Refreshes currency data in the background. The result is not used here, and errors are only
     * logged.
     */
    private void loadCurrencyDataWithoutLoadingFlag() {
        MarketApi.fetchCurrencyData(activity, new TypedCallback<ListVersionResult>() {
            @Override
            public void onError(int state, String error) {
                LogUtil.e(TAG, "getCurrencyData-onError:" + error + "-state:" + state);
            }

            @Override
            public void onNext(ListVersionResult versionResult) {
            }
        });
    }

    /**
     * Fetches pair configuration again and, if that succeeds, currency data. Neither step rebuilds
     * this page's rows.
     */
    private void loadPlatformSetData() {
        MarketApi.fetchPlatformSets(activity, new TypedCallback<ListVersionResult>() {
            @Override
            public void onNext(ListVersionResult result) {
                loadCurrencyDataWithoutLoadingFlag();
            }

            @Override
            public void onError(int state, String error) {
                LogUtil.e(TAG, "getPlatformSet:" + error + "-state:" + state);
            }
        });
    }

    /**
     * With the socket connected, prices come from pushes, so no HTTP call is made and
     * readyToRefresh is simply reopened. Otherwise one HTTP market request is sent.
     */
    private void requestData() {
        if (WsConnectionState.connected) {
            LogUtil.d(TAG, "doRequestData-WS:" + areaName + "-PageType:" + marketType);
            readyToRefresh = true;
        } else {
            LogUtil.d(TAG, "doRequestData-HTTP:" + areaName + "-PageType:" + marketType);
            requestMarketData();
        }
    }

    /**
     * Reloads platformSets from local storage for this page, then settles the empty view. Only a
     * first load, when the list is still empty, rebuilds sortedList right away. Later loads just
     * swap in the new DAO result, and the rows change on the next ticker update or
     * pair-configuration message.
     */
    private void loadPlatformData() {
        if (isOptional()) {
            // 拿出自选币种id
            List<Collection> list = CollectionDao.getInstance().findAll();
            HashSet<String> symbolSet = new HashSet<>();
            for (Collection collection : list) {
                symbolSet.add(collection.getSymbol());
            }

            // This adds zbzbqc whenever the app flag is off. loadCollectionData instead adds it
            // only when no pairs are saved.
            if (!AppUtils.isFlagEnabled()) {
                symbolSet.add("zbzbqc");
            }

            // 获取PlatformSets
            if (platformSets != null && platformSets.size() == 0) {
                platformSets = CollectionDao.getInstance().findPlatformSets(symbolSet.toArray(new String[0]));
                refreshList();
            } else {
                platformSets = CollectionDao.getInstance().findPlatformSets(symbolSet.toArray(new String[0]));
            }
        } else {
            if (platformSets != null && platformSets.size() == 0) {
                // 首次非自选
                LogUtil.d(TAG, "getPlatformSetDao首次非自选");
                // The query follows marketType: lever pairs, pairs in the area's tab, or plain
                // area pairs, each called with the same true flag.
                switch (marketType) {
                    case LEVER:
                        platformSets = PlatformSetDao.getInstance().getLeverPlatformSetsByExchange(areaName, true);
                        break;
                    case DYNAMIC:
                        platformSets = PlatformSetDao.getInstance().getPlatformSetsByExchangeAndTab(areaName, true);
                        break;
                    default:
                        platformSets = PlatformSetDao.getInstance().getPlatformSetsByExchange(areaName, true);
                        break;
                }
                // 过滤，排序
                refreshList();
            } else {
                switch (marketType) {
                    case LEVER:
                        platformSets = PlatformSetDao.getInstance().getLeverPlatformSetsByExchange(areaName, true);
                        break;
                    case DYNAMIC:
                        platformSets = PlatformSetDao.getInstance().getPlatformSetsByExchangeAndTab(areaName, true);
                        break;
                    default:
                        platformSets = PlatformSetDao.getInstance().getPlatformSetsByExchange(areaName, true);
                        break;
                }
            }
            // 本地无交易对时重置配置版本并重新拉取
            if (platformSets == null || platformSets.size() <= 0) {
                // With no stored pairs for this area, both config versions are reset to "0" and
                // marked for init. The full pair list is then fetched, followed by pair
                // configuration. The callback does not rebuild the list, so new pairs appear on a
                // later load.
                SettingsManager.getInstance().putString("PLATFORMSET_CONFIG_VERSION", "0");
                SettingsManager.getInstance().putBoolean("PLATFORMSET_CONFIG_INIT", true);

                SettingsManager.getInstance().putString("NEWALLPAIRSV3_CONFIG_VERSION", "0");
                SettingsManager.getInstance().putBoolean("NEWALLPAIRSV3_CONFIG_INIT", true);
                MarketApi.fetchAllPairs(activity, new TypedCallback<ListVersionResult>() {
                    @Override
                    public void onNext(ListVersionResult result) {
                        loadPlatformSetData();
                    }

                    @Override
                    public void onError(int state, String error) {
                    }
                });
            }
        }
        // Runs for both kinds of page, after platformSets has been replaced.
        updateEmptyView();
    }

    /**
     * Reloads the optional page from the collection table, called from ticks and refreshIfAdded.
     * With no saved pairs the set still holds zbzbqc, so the query always receives at least one
     * symbol.
     */
    private void loadCollectionData() {
        // 拿出自选币种id
        List<Collection> list = CollectionDao.getInstance().findAll();
        HashSet<String> symbolSet = new HashSet<>();
        for (Collection collection : list) {
            symbolSet.add(collection.getSymbol());
        }

        if (symbolSet.isEmpty()) {
            symbolSet.add("zbzbqc"); // 自选为空时放入一个默认交易对
        }

        // 获取PlatformSets
        platformSets = CollectionDao.getInstance().findPlatformSets(symbolSet.toArray(new String[0]));

        // Rows are rebuilt immediately here, unlike later calls to loadPlatformData.
        refreshList();
        updateEmptyView();
    }

    /**
     * Marks a request as pending, then queries the HTTP API. The optional page sends a
     * comma-separated symbol list, and other pages send the area name. httpCallback reopens
     * readyToRefresh when the reply or the error arrives.
     */
    private void requestMarketData() {
        readyToRefresh = false;

        // The optional page reopens readyToRefresh at once, so a pending request does not hold
        // back its text notices.
        if (isOptional()) {
            readyToRefresh = true;
            String maketType = "";
            if (platformSets != null) {
                // Symbols are joined with commas in list order, stopping at the first invalid row.
                // Example: rows a, b and c with c invalid give "a,b".
                for (int i = 0, size = platformSets.size(); i < size; i++) {
                    if (!platformSets.get(i).isValid()) {
                        break;
                    }
                    if (maketType.equals("")) {
                        maketType = platformSets.get(i).getSymbol();
                    } else {
                        maketType = maketType + "," + platformSets.get(i).getSymbol();
                    }
                }
                // When no valid row was found nothing is sent, and readyToRefresh is already true
                // on this page.
                if (maketType.equals("")) {
                    return;
                }
            }
            HttpMethods.getAltInstance().getMarketByName(new ProgressSubscriber<MarketDataListResult>(httpCallback, activity, false, false),
                    maketType);
        } else {
            // The area name is sent as stored, without lower-casing.
            HttpMethods.getAltInstance().getMarketData(new ProgressSubscriber<MarketDataListResult>(httpCallback, activity, false, false), areaName);
        }
    }

    /**
     * Shows the net-error panel and hides the list; the no-data panel is left as it is.
     */
    private void showNetError() {
        if (flHqView == null) return;
        if (llHqViewCheckNet == null) return;
        if (llHqViewCheckNet.getVisibility() == View.GONE) {
            llHqViewCheckNet.setVisibility(View.VISIBLE);
        }
        if (flHqView.getVisibility() == View.VISIBLE) {
            flHqView.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses the adapter variant from marketType, then attaches a theme-matched divider, a
     * wrap-content linear layout manager and the adapter, and binds sortedList. Without the
     * recycler view nothing is created and adapter stays null.
     */
    private void initRecyclerView() {
        if (mRecyclerView == null) return;
        switch (marketType) {
            case LEVER:
                adapter = new GenericSearchMarketAdapter(activity, GenericSearchMarketAdapter.MarketType.LEVER);
                break;
            case DYNAMIC:
                adapter = new GenericSearchMarketAdapter(activity, GenericSearchMarketAdapter.MarketType.DYNAMIC);
                break;
            default:
                adapter = new GenericSearchMarketAdapter(activity, GenericSearchMarketAdapter.MarketType.SPOT);
                break;
        }
        mRecyclerView.setHasFixedSize(true);
        dividerDecoration = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
        if (SettingsManager.getInstance().getThemeMode() == 0) {
            dividerDecoration.setDrawable(activity.getResources().getDrawable(R.drawable.recycler_divider_light));
        } else {
            dividerDecoration.setDrawable(activity.getResources().getDrawable(R.drawable.recycler_divider_night));
        }
        mRecyclerView.addItemDecoration(dividerDecoration);
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        // Rows start with the exchange type hidden. The adapter must exist before this call,
        // because setScrollState does nothing without it.
        setScrollState(RecyclerView.SCROLL_STATE_DRAGGING); // 设置为非静止状态
        ((SimpleItemAnimator) Objects.requireNonNull(mRecyclerView.getItemAnimator())).setSupportsChangeAnimations(false);
        mRecyclerView.setAdapter(adapter);
        registerAndApplyTheme();
    }

    /**
     * Each icon's tag holds its sort state; an icon with no tag, or with a tag of another type,
     * counts as NO.
     */
    private SortOrder getSortOrder(ImageView img) {
        Object tag = img.getTag();
        if (tag instanceof SortOrder) {
            return (SortOrder) tag;
        }
        return SortOrder.NO;
    }

    /**
     * Stores the order in the tag that getSortOrder reads and draws the matching icon for the
     * theme mode. TOP uses the rise image, DOWN the drop image, and null or NO the neutral one.
     */
    private void setSortIcon(ImageView img, SortOrder order) {
        if (order == null) {
            order = SortOrder.NO;
        }
        img.setTag(order);
        switch (order) {
            case TOP:
                if (SettingsManager.getInstance().getThemeMode() == 0) {
                    img.setImageResource(R.mipmap.icon_sort_rise_light);
                } else {
                    img.setImageResource(R.mipmap.icon_sort_rise_night);
                }
                break;
            case DOWN:
                if (SettingsManager.getInstance().getThemeMode() == 0) {
                    img.setImageResource(R.mipmap.icon_sort_drop_light);
                } else {
                    img.setImageResource(R.mipmap.icon_sort_drop_night);
                }
                break;
            default: // NO
                if (SettingsManager.getInstance().getThemeMode() == 0) {
                    img.setImageResource(R.mipmap.icon_sort_default_light);
                } else {
                    img.setImageResource(R.mipmap.icon_sort_default_night);
                }
                break;
        }
    }

    private void notifyAdapterChanged() {
        if (adapter != null && !adapter.isTouchDown()) { // 避免与用户触击发生竞争
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Public, and shared by the HTTP and socket paths. Tickers are upserted in an async Realm
     * transaction. On success, back on the calling thread, rows are filtered and sorted again only
     * if the parent tab for marketType is visible, neither that tab nor this list is scrolling,
     * and no row is touched.
     */
    public void updateTickers(List<TickerData> tickerDataList) {
        MyApplication.getRealm().executeTransactionAsync(new Realm.Transaction() {

            @Override
            public void execute(Realm realm) {
                // copyToRealmOrUpdate replaces stored objects that share a primary key, so a later
                // batch overwrites earlier prices instead of adding to them.
                realm.copyToRealmOrUpdate(tickerDataList);
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                switch (marketType) {
                    case LEVER:
                        if (SearchActivity.getInstance() != null && SearchActivity.getInstance().getSearchFragment() != null) {
                            SearchFragment frag = SearchActivity.getInstance().getSearchFragment();
                            if (frag != null && frag.getLeverFragment() != null && frag.getLeverFragment().uiVisible) {
                                // A blocked refresh is only logged; the new prices appear with the
                                // next update that passes the gate.
                                if (!frag.getLeverFragment().pageScrolling && !scrolling) {
                                    if (adapter != null && !adapter.isTouchDown()) {
                                        if (WsConnectionState.connected) {
                                            LogUtil.d(TAG, "价格更新成功-WS:" + areaName);
                                        } else {
                                            LogUtil.d(TAG, "价格更新成功-HTTP:" + areaName);
                                        }
                                        refreshList();
                                    }
                                } else {
                                    LogUtil.d(TAG, "价格更新成功-WS，正在滑动，列表不更新:" + areaName);
                                }
                            }
                        }
                        break;
                    case DYNAMIC:
                        if (SearchActivity.getInstance() != null && SearchActivity.getInstance().getSearchFragment() != null) {
                            SearchFragment frag1 = SearchActivity.getInstance().getSearchFragment();
                            if (frag1 != null && frag1.getDynamicFragment() != null && frag1.getDynamicFragment().uiVisible) {
                                if (!frag1.getDynamicFragment().pageScrolling && !scrolling) {
                                    if (adapter != null && !adapter.isTouchDown()) {
                                        if (WsConnectionState.connected) {
                                            LogUtil.d(TAG, "价格更新成功-WS:" + areaName);
                                        } else {
                                            LogUtil.d(TAG, "价格更新成功-HTTP:" + areaName);
                                        }
                                        refreshList();
                                    }
                                } else {
                                    LogUtil.d(TAG, "价格更新成功-WS，正在滑动，列表不更新:" + areaName);
                                }
                            }
                        }
                        break;
                    default:
                        if (SearchActivity.getInstance() != null && SearchActivity.getInstance().getSearchFragment() != null) {
                            SearchFragment frag2 = SearchActivity.getInstance().getSearchFragment();
                            if (frag2 != null && frag2.getSpotFragment() != null && frag2.getSpotFragment().uiVisible) {
                                if (!frag2.getSpotFragment().pageScrolling && !scrolling) {
                                    if (adapter != null && !adapter.isTouchDown()) {
                                        if (WsConnectionState.connected) {
                                            LogUtil.d(TAG, "价格更新成功-WS:" + areaName);
                                        } else {
                                            LogUtil.d(TAG, "价格更新成功-HTTP:" + areaName);
                                        }
                                        refreshList();
                                    }
                                } else {
                                    LogUtil.d(TAG, "价格更新成功-WS，正在滑动，列表不更新:" + areaName);
                                }
                            }
                        }
                        break;
                }
            }
        }, new Realm.Transaction.OnError() {
            // A failure is only logged, labelled by the current socket state rather than by where
            // the batch came from.
            @Override
            public void onError(Throwable error) {
                if (WsConnectionState.connected) {
                    LogUtil.d(TAG, "价格更新失败-WS:" + areaName);
                } else {
                    LogUtil.d(TAG, "价格更新失败-HTTP:" + areaName);
                }
            }
        });
    }

    /**
     * Turns a socket push into TickerData rows for updateTickers. The symbol is rebuilt from
     * currency and exchange type, and each empty field is set to emptyText.
     */
    private void updateTickersFromWs(TickerBeans beans) {
        if (beans == null || beans.getData() == null) {
            LogUtil.d(TAG, "updateWsSendMessage 数据为空");
            return;
        }
        List<TickerData> tickerDataList = new ArrayList<>();
        List<TickerBeans.DBean> dbeans = beans.getData();

        int size = dbeans.size();
        for (int i = 0; i < size; i++) {
            TickerData tickerData = new TickerData();
            // Example: currency BTC and exchange QC give the symbol zbbtcqc through buildSymbol.
            if (!TextUtils.isEmpty(dbeans.get(i).getCurrencyType()) && !TextUtils.isEmpty(dbeans.get(i).getExchangeType())) {
                tickerData.setSymbol(buildSymbol(dbeans.get(i).getCurrencyType(), dbeans.get(i).getExchangeType()));
            } else {
                tickerData.setSymbol(emptyText);
            }

            // 缺失的字段用占位文本填充
            if (!TextUtils.isEmpty(dbeans.get(i).getHigh())) {
                tickerData.setHigh(dbeans.get(i).getHigh());
            } else {
                tickerData.setHigh(emptyText);
            }
            if (!TextUtils.isEmpty(dbeans.get(i).getLast())) {
                tickerData.setLast(dbeans.get(i).getLast());
            } else {
                tickerData.setLast(emptyText);
            }
            if (!TextUtils.isEmpty(dbeans.get(i).getLastRmb())) {
                tickerData.setLastRmb(dbeans.get(i).getLastRmb());
            } else {
                tickerData.setLastRmb(emptyText);
            }
            if (!TextUtils.isEmpty(dbeans.get(i).getLow())) {
                tickerData.setLow(dbeans.get(i).getLow());
            } else {
                tickerData.setLow(emptyText);
            }
            if (!TextUtils.isEmpty(dbeans.get(i).getRiseRate())) {
                tickerData.setRiseRate(dbeans.get(i).getRiseRate());
            } else {
                tickerData.setRiseRate(emptyText);
            }
            if (!TextUtils.isEmpty(dbeans.get(i).getVol())) {
                tickerData.setVol(dbeans.get(i).getVol());
            } else {
                tickerData.setVol(emptyText);
            }
            tickerDataList.add(tickerData);
        }

        // An empty data array writes nothing.
        if (tickerDataList.size() > 0) {
            updateTickers(tickerDataList);
        }
    }

    /**
     * The channel this page listens on: top_choise for page "0" while the socket is connected,
     * otherwise the lower-cased area name, for example "btc" for area "BTC".
     */
    private String getChannel() {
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

    // 从推送频道名中截取交易区
    private String getChannelArea(String channel) {
        // Page "0" compares whole channel names, so its push channel is returned unchanged.
        if (pageId.equals("0")) {
            return channel;
        }

        String channelArea = "defaultTickerArea";
        if (channel != null) {
            try {
                // Takes the text after top_all_, so top_all_btc gives btc. A null channel or one
                // without the prefix yields defaultTickerArea. A bare top_all_ splits into a
                // single part, so the index throws, the catch logs it, and the default is kept.
                if (channel.contains("top_all_".toLowerCase())) {
                    channelArea = channel.split("top_all_")[1];
                }
            } catch (Exception ex) {
                LogUtil.e(TAG, "WS-Market 截取失败");
            }
        }
        return channelArea;
    }

    /**
     * Builds the lower-case stored symbol from "zb" followed by currency type and exchange type,
     * so ETH and USDT give zbethusdt. A null or empty part gives emptyText instead.
     */
    private String buildSymbol(String currencyType, String exchangeType) {
        if (currencyType == null || exchangeType == null) {
            return emptyText;
        }
        if (currencyType.isEmpty() || exchangeType.isEmpty()) {
            return emptyText;
        }
        return "zb" + currencyType.toLowerCase() + exchangeType.toLowerCase();
    }

}
