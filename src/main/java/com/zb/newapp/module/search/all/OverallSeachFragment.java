/*
 * Shows the tradable pairs whose currency matches a search text, lets the user sort them by
 * turnover, price or rise rate, keeps them current with pushed quotes, and sends a tapped row to a
 * trade or K-line screen. afterViewCreated reads the SEARCH_NAME argument, then initView applies
 * the theme, builds the adapter, wires the listeners and, when online, loads allPlatformSets from
 * PlatformSetDao. Every rebuild goes through updateDisplayList, which refills displaySets from
 * allPlatformSets with the search filter, runs sortList for the current sortType and notifies the
 * adapter. Pushed "top_all" quotes become TickerData, are written to Realm by saveTickers, and
 * trigger the same rebuild on success. While the static OverallSearchMarketAdapter.touchActive
 * flag is set, rebuilds and theme redraws skip their work.
 */
package com.zb.newapp.module.search.all;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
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
import com.zb.newapp.dao.PlatformSetDao;
import com.zb.newapp.entity.KLineModuleUtil;
import com.zb.newapp.entity.ListVersionResult;
import com.zb.newapp.entity.PlatformSet;
import com.zb.newapp.entity.TickerData;
import com.zb.newapp.module.search.PlatformSetFilter;
import com.zb.newapp.module.search.market.OverallSearchMarketAdapter;
import com.zb.newapp.module.search.sort.SortOrder;
import com.zb.newapp.module.search.sort.SortType;
import com.zb.newapp.module.market.manager.WrapContentLinearLayoutManager;
import com.zb.newapp.module.trans.depth.DepthFullMainFragment;
import com.zb.newapp.net.MarketApi;
import com.zb.newapp.network.TypedCallback;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.MessageHub;
import com.zb.newapp.util.NavigationHelper;
import com.zb.newapp.util.NetworkUtils;
import com.zb.newapp.util.NumberUtil2;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.util.theme.ThemeHelper;
import com.zb.newapp.view.loading.LoadingFrameLayout;
import com.zb.newapp.view.recyclerview.DividerItemDecoration;
import com.zb.newapp.ws.entity.TickerBeans;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class OverallSeachFragment extends BaseLazyLoadFragment {

    private static final String TAG = OverallSeachFragment.class.getSimpleName();


    RecyclerView mRecyclerView;
    OverallSearchMarketAdapter adapter;
    /**
     * Kept as a field so applyTheme can swap its drawable between light and night after a theme
     * change, without adding a second decoration to the list.
     */
    DividerItemDecoration itemDivider;


    /**
     * flHqView is the list container; showContentView, showNullDataView and showNetError toggle it
     * against llHqViewNullData and llHqViewCheckNet.
     */
    FrameLayout flHqView;
    LinearLayout llHqViewCheckNet;
    LinearLayout llHqViewNullData;
    TextView tvNullHint;
    LoadingFrameLayout flLoading;
    ImageView ivTip;
    TextView btnNetSetting;
    LinearLayout llFragmentMarket;
    View sortLineBottom;
    /**
     * Rows the adapter shows: the entries of allPlatformSets that match searchName, reordered by
     * sortList. updateDisplayList clears and refills this same list object rather than replacing
     * it.
     */
    List<PlatformSet> displaySets;
    /**
     * Every tradable pair read from PlatformSetDao, replaced as a whole on each load.
     * loadPlatformSetsFromDb rebuilds the visible list right after loading only when this list was
     * empty beforehand.
     */
    List<PlatformSet> allPlatformSets;
    /**
     * Current sort mode, assigned only by the three header click handlers; NO keeps the filter
     * order. sortList and hasSortValues both switch on it, and updateSortIcons draws it.
     */
    private SortType sortType = SortType.NO;
    /**
     * Set from the SEARCH_NAME argument and by setSearchName, and passed to
     * PlatformSetFilter.filterByCurrency on every rebuild.
     */
    private String searchName = "";   //搜索的条件
    /**
     * While true, the row click listener ignores taps. A handled tap sets it to true;
     * initIntentData, the early-exit paths and the trade-opening runnables set it back to false.
     */
    private boolean itemClickable = true;

    // 排序栏
    LinearLayout llVol;
    LinearLayout llPrice;
    LinearLayout llRate;
    TextView tvMarketSortVol;
    TextView tvMarketSortPrice;
    TextView tvMarketSortRate;
    /**
     * Each sort icon also stores its SortOrder in its view tag (see getSortState and
     * setSortState); that tag is the only record of where the header is in its NO, DOWN, TOP
     * cycle.
     */
    ImageView imgSortVol;
    ImageView imgSortPrice;
    ImageView imgSortRate;
    /**
     * Written by the scroll listener: false once the list is idle, true while it is dragged or
     * settling.
     */
    private boolean isScrolling;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_overall_market;
    }

    @Override
    public void afterViewCreated() {
        // The lists must exist before initView runs: loadPlatformSetsFromDb tests
        // allPlatformSets.size() to decide whether to rebuild, and updateDisplayList returns early
        // while either list is null.
        displaySets = new ArrayList<PlatformSet>();
        allPlatformSets = new ArrayList<>();
        // 首先第一件事
        initIntentData();
        // 第二件事
        initView();
    }

    protected void initView() {
        LogUtil.d(TAG, "initView");
        // applyTheme runs before initAdapter, so on this first pass itemDivider and adapter are
        // still null and only the backgrounds, the tip icon and the sort icons change.
        applyTheme();
        if (ivTip != null) {
            ivTip.setImageResource(R.mipmap.icon_search_anomaly);
        }
        // 排序按钮状态图标
        initSortIcons();
        // 设置适配器
        initAdapter();
        // setListeners uses the adapter made by initAdapter and dereferences llVol, llPrice,
        // llRate, mRecyclerView and btnNetSetting without null checks, so it must follow
        // initAdapter and those views must already be bound.
        setListeners();
        // Without a connection nothing is read from the database; only the network error view is
        // shown until btnNetSetting is tapped while online.
        if (NetworkUtils.isNetworkAvailable()) {
            // 从数据库加载交易对
            loadPlatformSetsFromDb();
            // 刷新页面
            refreshWithCachedData();
            // 设置适配器数据
            List<PlatformSet> executeQueries = allPlatformSets;
            // Hands displaySets to the adapter again once the database returned pairs; when
            // allPlatformSets started empty, the list was already filled by updateDisplayList
            // inside loadPlatformSetsFromDb.
            if (executeQueries != null && executeQueries.size() > 0) {
                registerAndApplyTheme();
            }
            // 网络异常
        } else {
            showNetError();
        }
    }

    /**
     * 切换皮肤后重新应用主题
     */
    @Override
    public void onHide() {
        applyTheme();
    }

    @Override
    public void onInvisible() {

    }

    /**
     * 显示内容view
     */
    private void showContentView(){
        // Only the list container and the empty-data view are toggled; the network error view is
        // left as it is, and refreshWithCachedData hides it separately.
        if (flHqView.getVisibility() == View.GONE) {
            flHqView.setVisibility(View.VISIBLE);
        }

        if (llHqViewNullData.getVisibility() == View.VISIBLE) {
            llHqViewNullData.setVisibility(View.GONE);
        }
    }

    /**
     * 显示页面无数据view
     */
    private void showNullDataView(){
        if (llHqViewNullData.getVisibility() == View.GONE) {
            llHqViewNullData.setVisibility(View.VISIBLE);
        }

        if (flHqView.getVisibility() == View.VISIBLE) {
            flHqView.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新页面
     */
    private void refreshDisplay() {
        // Plain alias of updateDisplayList, used by the sort headers, the click handler and the
        // detail-open message.
        updateDisplayList();
    }

    /**
     * 设置适配器数据
     */
    protected void registerAndApplyTheme() {
        // Only passes displaySets to the adapter; no theme is applied here. It is called once from
        // initAdapter with the still-empty list, and again from initView and the retry button when
        // the database returned pairs.
        LogUtil.d(TAG, "initData");
        if (adapter != null) {
            adapter.setData(displaySets);
        }
    }

    /**
     * 初始化adapter
     */
    private void initAdapter() {
        LogUtil.d(TAG, "initAdapter");
        if (mRecyclerView != null) {
            adapter = new OverallSearchMarketAdapter(activity);
            mRecyclerView.setHasFixedSize(true);
            itemDivider = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL, false);
            // Theme mode 0 selects the light divider and any other value the night one; applyTheme
            // repeats this choice when the theme changes.
            if(SettingsManager.getInstance().getThemeMode() == 0){
                itemDivider.setDrawable(activity.getResources().getDrawable(R.drawable.recycler_divider_light));
            }else{
                itemDivider.setDrawable(activity.getResources().getDrawable(R.drawable.recycler_divider_night));
            }
            mRecyclerView.addItemDecoration(itemDivider);

            mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(activity));
            ((SimpleItemAnimator) Objects.requireNonNull(mRecyclerView.getItemAnimator())).setSupportsChangeAnimations(false);
            mRecyclerView.setAdapter(adapter);
            // Attaches displaySets right away while it is still empty; its content arrives later
            // through updateDisplayList.
            registerAndApplyTheme();
        }
    }

    /**
     * Registers the row tap handler; it must run after initAdapter because adapter is used here
     * without a null check.
     */
    private void setItemClickListener() {
        adapter.setOnItemClickListener(new OverallSearchMarketAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(View view, int position, int viewType) {
                // A tap that arrives while a previous one is still being handled is dropped.
                if (itemClickable) {
                    return;
                }
                // Marked busy before anything else, so a second tap during the delayed navigation
                // is ignored.
                itemClickable = true;
                // The entry is read at the tapped index as shown, and the list is rebuilt
                // afterwards. A position past its end just notifies the adapter.
                if (displaySets == null || displaySets.size() <= 0||displaySets.size()<=position) {
                    itemClickable = false;
                    if (null != adapter)
                        adapter.notifyDataSetChanged();
                } else {
                    final PlatformSet platformSet = displaySets.get(position);
                    refreshDisplay();
                    if (platformSet != null) {
                        // A null row, or one whose isValid() is false, clears the busy flag and
                        // ends the tap without navigating.
                        if (!platformSet.isValid()) {
                            itemClickable = false;
                            return;
                        }
                    } else {
                        itemClickable = false;
                        return;
                    }
                    // The three fields are copied into final locals here; the delayed runnables
                    // run after activity.finish() and use only these copies.
                    final String symbol = platformSet.getSymbol();
                    final String currencyType = platformSet.getCurrencyType();
                    final String exchangeType = platformSet.getExchangeType();

                    // SEARCH_TYPE, read from settings with SEARCH_SELECT_PAIR as its default,
                    // picks the destination. The default branch repeats SEARCH_SELECT_PAIR, so an
                    // unknown value also opens the spot trade screen.
                    String searchType = SettingsManager.getInstance().getString("SEARCH_TYPE", "SEARCH_SELECT_PAIR");

                    switch (searchType) {
                        case "SEARCH_SELECT_PAIR":
                            // Navigation is posted 420 ms later on the main handler while
                            // activity.finish() runs at once, so the host activity is already
                            // finishing when the trade screen is opened through
                            // MainActivity.getInstance().
                            MyApplication.getMainHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (MainActivity.getInstance() != null) {
                                        SettingsManager.getInstance().putString("TRANS_ENTRUST_TYPE", "TRANS_ENTRUST_TYPE_SPOT");
                                        MainActivity.getInstance().openTradeBySymbol(symbol, "MARKET_TYPE_SPOT", null);
                                        // Only this success path clears the busy flag; if
                                        // MainActivity.getInstance() is null, a toast is shown and
                                        // the flag stays set.
                                        itemClickable=false;
                                    } else {
                                        showToast("MainActivity.getInstance() == null");
                                    }
                                }
                            }, 420);
                            activity.finish();
                            // TIMER_FLAG is set to true only in the two trade-opening branches,
                            // right after finish is requested.
                            SettingsManager.getInstance().putBoolean("TIMER_FLAG", true);
                            break;
                        case "SEARCH_KLINE_NEW_RESULT":
                            //直接展示全屏行情
                            MyApplication.getMainHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Uses a 150 ms delay instead of 420 ms. Neither this branch
                                    // nor SEARCH_KLINE_NEW clears itemClickable.
                                    NavigationHelper.setKLineDetailResult(activity, symbol, DepthFullMainFragment.MarketType.SPOT);
                                }
                            }, 150);
                            activity.finish();
                            break;
                        case "SEARCH_KLINE_NEW"://进入K线
                            // Opens the K-line detail with the pair's currency and exchange types
                            // and the fixed argument "1", rather than with the symbol.
                            MyApplication.getMainHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //直接展示K线详情
                                    KLineModuleUtil.openKLineDetailView(activity, currencyType,
                                            exchangeType, "1");
                                }
                            }, 420);
                            activity.finish();
                            break;
                        default:
                            MyApplication.getMainHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (MainActivity.getInstance() != null) {
                                        SettingsManager.getInstance().putString("TRANS_ENTRUST_TYPE", "TRANS_ENTRUST_TYPE_SPOT");
                                        MainActivity.getInstance().openTradeBySymbol(symbol, "MARKET_TYPE_SPOT", null);
                                        itemClickable=false;
                                    } else {
                                        showToast("MainActivity.getInstance() == null");
                                    }
                                }
                            }, 420);
                            activity.finish();
                            SettingsManager.getInstance().putBoolean("TIMER_FLAG", true);
                            break;
                    }
                }
            }
        });
    }

    /**
     * 初始化筛选排序图标默认资源
     */
    private void initSortIcons() {
        // Draws the default icon on all three headers in the current theme; setListeners then
        // replaces these images through setSortState.
        if (imgSortVol != null && imgSortPrice != null && imgSortRate != null) {
            if(SettingsManager.getInstance().getThemeMode() == 0){
                imgSortVol.setImageResource(R.mipmap.icon_sort_default_light);
                imgSortPrice.setImageResource(R.mipmap.icon_sort_default_light);
                imgSortRate.setImageResource(R.mipmap.icon_sort_default_light);
            }else{
                imgSortVol.setImageResource(R.mipmap.icon_sort_default_night);
                imgSortPrice.setImageResource(R.mipmap.icon_sort_default_night);
                imgSortRate.setImageResource(R.mipmap.icon_sort_default_night);
            }

        }
    }

    private void applyTheme() {
        if (activity != null) {
            ThemeHelper themeHelper = ThemeHelper.from(activity);
            if (llFragmentMarket != null && sortLineBottom!=null) {
                themeHelper.applyBackground(llFragmentMarket, R.attr.custom_attr_theme_color);
                themeHelper.applyBackground(sortLineBottom, R.attr.custom_attr_divider_bg_color);
            }
            if(itemDivider!=null){
                if(SettingsManager.getInstance().getThemeMode() == 0){
                    itemDivider.setDrawable(activity.getResources().getDrawable(R.drawable.recycler_divider_light));
                }else{
                    itemDivider.setDrawable(activity.getResources().getDrawable(R.drawable.recycler_divider_night));
                }
            }

            // Skipped while OverallSearchMarketAdapter.touchActive is set, the same static flag
            // that makes updateDisplayList and saveTickers skip their refresh.
            if (null != adapter&&!OverallSearchMarketAdapter.touchActive)
                adapter.notifyDataSetChanged();

            if (ivTip != null) {
                themeHelper.applyImageAttr(ivTip, R.attr.custom_attr_no_data_tip_icon);
            }
            // Redraws the header icons from sortType using the theme-specific resources; the
            // SortOrder tags are not touched.
            updateSortIcons();
        }

    }

    /**
     * 更新筛选排序UI变化
     */
    private void updateSortIcons() {
        // Exactly one header gets a rise or drop icon that matches sortType, and the other two get
        // the default icon; NO, and any value not listed, shows the default on all three.
        if (imgSortVol != null && imgSortPrice != null && imgSortRate != null) {
            switch (sortType) {
                case VOL_DOWN:
                    if(SettingsManager.getInstance().getThemeMode() == 0){
                        imgSortVol.setImageResource(R.mipmap.icon_sort_drop_light);
                        imgSortPrice.setImageResource(R.mipmap.icon_sort_default_light);
                        imgSortRate.setImageResource(R.mipmap.icon_sort_default_light);
                    }else{
                        imgSortVol.setImageResource(R.mipmap.icon_sort_drop_night);
                        imgSortPrice.setImageResource(R.mipmap.icon_sort_default_night);
                        imgSortRate.setImageResource(R.mipmap.icon_sort_default_night);
                    }
                    break;
                case VOL_TOP:
                    if(SettingsManager.getInstance().getThemeMode() == 0){
                        imgSortVol.setImageResource(R.mipmap.icon_sort_rise_light);
                        imgSortPrice.setImageResource(R.mipmap.icon_sort_default_light);
                        imgSortRate.setImageResource(R.mipmap.icon_sort_default_light);
                    }else{
                        imgSortVol.setImageResource(R.mipmap.icon_sort_rise_night);
                        imgSortPrice.setImageResource(R.mipmap.icon_sort_default_night);
                        imgSortRate.setImageResource(R.mipmap.icon_sort_default_night);
                    }
                    break;
                case PRICE_DOWN:
                    if(SettingsManager.getInstance().getThemeMode() == 0){
                        imgSortPrice.setImageResource(R.mipmap.icon_sort_drop_light);
                        imgSortVol.setImageResource(R.mipmap.icon_sort_default_light);
                        imgSortRate.setImageResource(R.mipmap.icon_sort_default_light);
                    }else{
                        imgSortPrice.setImageResource(R.mipmap.icon_sort_drop_night);
                        imgSortVol.setImageResource(R.mipmap.icon_sort_default_night);
                        imgSortRate.setImageResource(R.mipmap.icon_sort_default_night);
                    }
                    break;
                case PRICE_TOP:
                    if(SettingsManager.getInstance().getThemeMode() == 0){
                        imgSortPrice.setImageResource(R.mipmap.icon_sort_rise_light);
                        imgSortVol.setImageResource(R.mipmap.icon_sort_default_light);
                        imgSortRate.setImageResource(R.mipmap.icon_sort_default_light);
                    }else{
                        imgSortPrice.setImageResource(R.mipmap.icon_sort_rise_night);
                        imgSortVol.setImageResource(R.mipmap.icon_sort_default_night);
                        imgSortRate.setImageResource(R.mipmap.icon_sort_default_night);
                    }
                    break;
                case RATE_DOWN:
                    if(SettingsManager.getInstance().getThemeMode() == 0){
                        imgSortRate.setImageResource(R.mipmap.icon_sort_drop_light);
                        imgSortVol.setImageResource(R.mipmap.icon_sort_default_light);
                        imgSortPrice.setImageResource(R.mipmap.icon_sort_default_light);
                    }else{
                        imgSortRate.setImageResource(R.mipmap.icon_sort_drop_night);
                        imgSortVol.setImageResource(R.mipmap.icon_sort_default_night);
                        imgSortPrice.setImageResource(R.mipmap.icon_sort_default_night);
                    }
                    break;
                case RATE_TOP:
                    if(SettingsManager.getInstance().getThemeMode() == 0){
                        imgSortRate.setImageResource(R.mipmap.icon_sort_rise_light);
                        imgSortVol.setImageResource(R.mipmap.icon_sort_default_light);
                        imgSortPrice.setImageResource(R.mipmap.icon_sort_default_light);
                    }else{
                        imgSortRate.setImageResource(R.mipmap.icon_sort_rise_night);
                        imgSortVol.setImageResource(R.mipmap.icon_sort_default_night);
                        imgSortPrice.setImageResource(R.mipmap.icon_sort_default_night);
                    }
                    break;
                case NO:
                default:
                    if(SettingsManager.getInstance().getThemeMode() == 0){
                        imgSortVol.setImageResource(R.mipmap.icon_sort_default_light);
                        imgSortPrice.setImageResource(R.mipmap.icon_sort_default_light);
                        imgSortRate.setImageResource(R.mipmap.icon_sort_default_light);
                    }else{
                        imgSortVol.setImageResource(R.mipmap.icon_sort_default_night);
                        imgSortPrice.setImageResource(R.mipmap.icon_sort_default_night);
                        imgSortRate.setImageResource(R.mipmap.icon_sort_default_night);
                    }
                    break;
            }

        }
    }

    /**
     * The search text travels in the SEARCH_NAME argument, which initIntentData reads back during
     * afterViewCreated.
     */
    public static OverallSeachFragment newInstance(String searchName) {
        OverallSeachFragment fragment = new OverallSeachFragment();
        Bundle bundle = new Bundle();
        bundle.putString("SEARCH_NAME", searchName);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 更新搜索条件并刷新列表
     */
    public void setSearchName(String searchName) {
        // The new text is stored even when updateDisplayList skips its rebuild (adapter missing or
        // touchActive set), so the next rebuild uses it.
        this.searchName = searchName;
        updateDisplayList();
    }

    private void initIntentData() {
        LogUtil.d(TAG, "initIntentData");
        // Clears the busy flag so the first tap is handled.
        itemClickable = false;
        if (getArguments() != null) {
            // If arguments exist but lack this key, getString returns null and searchName becomes
            // null rather than the empty default.
            searchName = getArguments().getString("SEARCH_NAME");
        }
    }

    /**
     * 排序
     */
    private void sortList() {
        if (sortType == null) {
            LogUtil.d(TAG, "服务器原始顺序");
            return;
        }
        if (displaySets == null || displaySets.size() <= 1) {
            LogUtil.d(TAG, "列表数据小于等于1，不必排序");
            return;
        }
        // tempsDatas collects rows that cannot be compared under the current mode. They are pulled
        // out before sorting and appended afterwards, so incomplete rows end at the bottom in
        // their original relative order.
        List<PlatformSet> tempsDatas = new ArrayList<PlatformSet>();
        if (sortType != SortType.NO) {
            if (displaySets != null) {
                for (int i = 0; i < displaySets.size(); i++) {
                    // A row failing isValid() stops the pass: the rows already pulled out are
                    // appended to the end and the method returns, leaving the rest unsorted.
                    if (!displaySets.get(i).isValid()) {
                        displaySets.addAll(tempsDatas);
                        return;
                    }
                    // Removing at i shifts the next row into slot i, so i-- makes the loop revisit
                    // that slot. Example: in [A, B, C] with B lacking ticker data, B is removed at
                    // i = 1, i drops to 0, and the loop's i++ brings it back to 1, which now holds
                    // C.
                    if (displaySets.get(i).getTickerData() == null) {
                        tempsDatas.add(displaySets.get(i));
                        displaySets.remove(i);
                        i--;
                        continue;
                    }
                    // hasSortValues already rejects a "--" symbol and values missing for the
                    // active mode. The extra tests reject a "--" price or volume in every mode, so
                    // a rate sort also moves rows with a "--" price to the end.
                    if (!hasSortValues(displaySets.get(i))
                            || (displaySets.get(i).getTickerData().getSymbol() != null && displaySets.get(i).getTickerData().getSymbol().equals("--"))
                            || (displaySets.get(i).getTickerData().getLastRmb() != null && displaySets.get(i).getTickerData().getLastRmb().equals("--"))
                            || (displaySets.get(i).getTickerData().getVol() != null && displaySets.get(i).getTickerData().getVol().equals("--"))) {
                        tempsDatas.add(displaySets.get(i));
                        displaySets.remove(i);
                        i--;
                    }
                }
            }
        }

        // Collections.sort is stable, so rows the comparator calls equal (0) keep their filter
        // order; with sortType NO every comparison returns 0 and the order does not change.
        Collections.sort(displaySets, (lhs, rhs) -> {
            // These guards treat rows that the pre-pass should already have removed as equal to
            // anything, instead of failing the sort.
            if (rhs == null || lhs == null) return 0;
            if (!lhs.isValid()) {
                return 0;
            }
            if (!rhs.isValid()) {
                return 0;
            }
            if (lhs.getTickerData() == null || rhs.getTickerData() == null) {
                return 0;
            }
            if (lhs.getTickerData().getSymbol().equals("--")
                    || rhs.getTickerData().getSymbol().equals("--")) {
                return 0;
            }
            double x = 0;
            switch (sortType) {
                case VOL_DOWN:
                    //数量降序，实际是成交额降序
                    if ((rhs.getCurrencyType() == null || lhs.getCurrencyType() == null)) {
                        return 0;
                    } else if (rhs.getTickerData().getLastRmb() == null || lhs.getTickerData().getLastRmb() == null || rhs.getTickerData().getLastRmb().equals("--") || lhs.getTickerData().getLastRmb().equals("--")
                            || (rhs.getTickerData().getVol() == null || lhs.getTickerData().getVol() == null || rhs.getTickerData().getVol().equals("--") || lhs.getTickerData().getVol().equals("--"))) {
                        return 0;
                    }
                    // Turnover is price times volume, and rhs minus lhs gives descending order.
                    // Example: lhs 2 × 100 = 200 and rhs 3 × 50 = 150 give x = -50, the comparator
                    // returns -1, and lhs comes first.
                    x = NumberUtil2.parseDouble(rhs.getTickerData().getLastRmb()) * NumberUtil2.parseDouble(rhs.getTickerData().getVol()) - NumberUtil2.parseDouble(lhs.getTickerData().getLastRmb()) * NumberUtil2.parseDouble(lhs.getTickerData().getVol());
                    if (x == 0) {
                        // Equal values fall back to currency type in ascending string order; every
                        // mode uses this same tie-break, whatever its direction.
                        return lhs.getCurrencyType().compareTo(rhs.getCurrencyType());
                    }
                    if (x > 0) {
                        return 1;
                    }
                    if (x < 0) {
                        return -1;
                    }
                    return 0;
                case VOL_TOP:
                    //数量升序，实际是成交额升序
                    if ((rhs.getCurrencyType() == null || lhs.getCurrencyType() == null)) {
                        return 0;
                    } else if (rhs.getTickerData().getLastRmb() == null || lhs.getTickerData().getLastRmb() == null || rhs.getTickerData().getLastRmb().equals("--") || lhs.getTickerData().getLastRmb().equals("--")
                            || (rhs.getTickerData().getVol() == null || lhs.getTickerData().getVol() == null || rhs.getTickerData().getVol().equals("--") || lhs.getTickerData().getVol().equals("--"))) {
                        return 0;
                    }
                    // lhs minus rhs gives ascending order: with the same numbers x = 50, the
                    // comparator returns 1, and the 150 row comes first.
                    x = NumberUtil2.parseDouble(lhs.getTickerData().getLastRmb()) * NumberUtil2.parseDouble(lhs.getTickerData().getVol()) - NumberUtil2.parseDouble(rhs.getTickerData().getLastRmb()) * NumberUtil2.parseDouble(rhs.getTickerData().getVol());
                    if (x == 0) {
                        return lhs.getCurrencyType().compareTo(rhs.getCurrencyType());
                    }
                    if (x > 0) {
                        return 1;
                    }
                    if (x < 0) {
                        return -1;
                    }
                    return 0;
                case PRICE_TOP:
                    //升序
                    if ((rhs.getCurrencyType() == null || lhs.getCurrencyType() == null)) {
                        return 0;
                    } else if (rhs.getTickerData().getLastRmb() == null || lhs.getTickerData().getLastRmb() == null || rhs.getTickerData().getLastRmb().equals("--") || lhs.getTickerData().getLastRmb().equals("--")) {
                        return 0;
                    }
                    // Ascending by price: lhs 10 and rhs 8 give x = 2, so lhs sorts after rhs.
                    x = NumberUtil2.parseDouble(lhs.getTickerData().getLastRmb()) - NumberUtil2.parseDouble(rhs.getTickerData().getLastRmb());
                    if (x == 0) {
                        return lhs.getCurrencyType().compareTo(rhs.getCurrencyType());
                    }
                    if (x > 0) {
                        return 1;
                    }
                    if (x < 0) {
                        return -1;
                    }
                    return 0;
                case PRICE_DOWN:
                    //降序
                    if ((rhs.getCurrencyType() == null || lhs.getCurrencyType() == null)) {
                        return 0;
                    } else if (rhs.getTickerData().getLastRmb() == null || lhs.getTickerData().getLastRmb() == null || rhs.getTickerData().getLastRmb().equals("--") || lhs.getTickerData().getLastRmb().equals("--")) {
                        return 0;
                    }
                    // Descending by price: the same 10 and 8 give x = -2, so the 10 row comes
                    // first.
                    x = NumberUtil2.parseDouble(rhs.getTickerData().getLastRmb()) - NumberUtil2.parseDouble(lhs.getTickerData().getLastRmb());
                    if (x == 0) {
                        return lhs.getCurrencyType().compareTo(rhs.getCurrencyType());
                    }
                    if (x > 0) {
                        return 1;
                    }
                    if (x < 0) {
                        return -1;
                    }
                    return 0;
                case RATE_TOP:
                    //升序
                    if ((rhs.getCurrencyType() == null || lhs.getCurrencyType() == null)) {
                        return 0;
                    } else if (rhs.getTickerData().getRiseRate() == null || lhs.getTickerData().getRiseRate() == null || rhs.getTickerData().getRiseRate().equals("--") || lhs.getTickerData().getRiseRate().equals("--")) {
                        return 0;
                    }
                    // Ascending by rise rate, computed as lhs minus rhs like the other ascending
                    // modes.
                    x = NumberUtil2.parseDouble(lhs.getTickerData().getRiseRate()) - NumberUtil2.parseDouble(rhs.getTickerData().getRiseRate());
                    if (x == 0) {
                        return lhs.getCurrencyType().compareTo(rhs.getCurrencyType());
                    }
                    if (x > 0) {
                        return 1;
                    }
                    if (x < 0) {
                        return -1;
                    }
                    return 0;
                case RATE_DOWN:
                    //降序
                    if ((rhs.getCurrencyType() == null || lhs.getCurrencyType() == null)) {
                        return 0;
                    } else if (rhs.getTickerData().getRiseRate() == null || lhs.getTickerData().getRiseRate() == null || rhs.getTickerData().getRiseRate().equals("--") || lhs.getTickerData().getRiseRate().equals("--")) {
                        return 0;
                    }
                    // Descending by rise rate: lhs 2.5 and rhs -1.0 give x = -3.5, the comparator
                    // returns -1, and lhs comes first.
                    x = NumberUtil2.parseDouble(rhs.getTickerData().getRiseRate()) - NumberUtil2.parseDouble(lhs.getTickerData().getRiseRate());
                    if (x == 0) {
                        return lhs.getCurrencyType().compareTo(rhs.getCurrencyType());
                    }
                    if (x > 0) {
                        return 1;
                    }
                    if (x < 0) {
                        return -1;
                    }
                    return 0;
                case NO:
                default:
                    return 0;
            }
        });
        // Adds the pulled-out rows back at the tail in the order they were removed.
        if (sortType != SortType.NO) {
            if (displaySets != null && tempsDatas.size() > 0) {
                for (int i = 0; i < tempsDatas.size(); i++) {
                    displaySets.add(displaySets.size(), tempsDatas.get(i));
                }
            }
        }
    }

    /**
     * Whether the row has every value the current sort mode compares.
     */
    private boolean hasSortValues(PlatformSet p) {
        // The caller moves rows without ticker data aside before calling, so t is dereferenced
        // here without a null check.
        TickerData t = p.getTickerData();
        if (p.getCurrencyType() == null || t.getSymbol() == null || t.getSymbol().equals("--")) {
            return false;
        }
        // VOL modes need both price and volume, PRICE modes only price, RATE modes only rise rate;
        // NO (the default branch) accepts any row that passed the currency and symbol test.
        switch (sortType) {
            case VOL_DOWN:
            case VOL_TOP:
                return t.getLastRmb() != null && !t.getLastRmb().equals("--") && t.getVol() != null && !t.getVol().equals("--");
            case PRICE_DOWN:
            case PRICE_TOP:
                return t.getLastRmb() != null && !t.getLastRmb().equals("--");
            case RATE_DOWN:
            case RATE_TOP:
                return t.getRiseRate() != null && !t.getRiseRate().equals("--");
            default:
                return true;
        }
    }

    private void setListeners() {
        if (imgSortVol != null && imgSortPrice != null && imgSortRate != null) {
            // Resets each header's tag to NO; the icons become the non-theme default resource,
            // replacing what initSortIcons drew.
            setSortState(imgSortVol, SortOrder.NO);
            setSortState(imgSortPrice, SortOrder.NO);
            setSortState(imgSortRate, SortOrder.NO);
        }
        llVol.setOnClickListener(v -> {
            if (imgSortVol == null || imgSortPrice == null || imgSortRate == null) {
                return;
            }
            // Each header cycles NO → DOWN → TOP → NO on successive taps: from NO it sorts
            // descending, from TOP it turns sorting off, and from DOWN (the else branch) it
            // switches to ascending.
            if (getSortState(imgSortVol) == SortOrder.NO) {
                setSortState(imgSortVol, SortOrder.DOWN);
                sortType = SortType.VOL_DOWN;
                refreshDisplay();
            } else if (getSortState(imgSortVol) == SortOrder.TOP) {
                setSortState(imgSortVol, SortOrder.NO);
                sortType = SortType.NO;
                refreshDisplay();
            } else {
                setSortState(imgSortVol, SortOrder.TOP);
                sortType = SortType.VOL_TOP;
                refreshDisplay();
            }
            // The other two tags are reset, so a later tap on either of them starts again from
            // DOWN.
            setSortState(imgSortPrice, SortOrder.NO);
            setSortState(imgSortRate, SortOrder.NO);
        });

        // Same three-step cycle for price, mapped to PRICE_DOWN, PRICE_TOP and NO.
        llPrice.setOnClickListener(v -> {
            if (imgSortVol == null || imgSortPrice == null || imgSortRate == null) {
                return;
            }
            if (getSortState(imgSortPrice) == SortOrder.NO) {
                setSortState(imgSortPrice, SortOrder.DOWN);
                sortType = SortType.PRICE_DOWN;
                refreshDisplay();
            } else if (getSortState(imgSortPrice) == SortOrder.TOP) {
                setSortState(imgSortPrice, SortOrder.NO);
                sortType = SortType.NO;
                refreshDisplay();
            } else {
                setSortState(imgSortPrice, SortOrder.TOP);
                sortType = SortType.PRICE_TOP;
                refreshDisplay();
            }
            setSortState(imgSortVol, SortOrder.NO);
            setSortState(imgSortRate, SortOrder.NO);
        });

        // Same three-step cycle for rise rate, mapped to RATE_DOWN, RATE_TOP and NO.
        llRate.setOnClickListener(v -> {
            if (imgSortVol == null || imgSortPrice == null || imgSortRate == null) {
                return;
            }
            if (getSortState(imgSortRate) == SortOrder.NO) {
                setSortState(imgSortRate, SortOrder.DOWN);
                sortType = SortType.RATE_DOWN;
                refreshDisplay();
            } else if (getSortState(imgSortRate) == SortOrder.TOP) {
                setSortState(imgSortRate, SortOrder.NO);
                sortType = SortType.NO;
                refreshDisplay();
            } else {
                setSortState(imgSortRate, SortOrder.TOP);
                sortType = SortType.RATE_TOP;
                refreshDisplay();
            }
            setSortState(imgSortVol, SortOrder.NO);
            setSortState(imgSortPrice, SortOrder.NO);
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 0 is RecyclerView.SCROLL_STATE_IDLE: the adapter's loading flag is set to true
                // while the list moves and back to false when it comes to rest.
                if (newState == 0) {
                    if (adapter != null)
                        adapter.setLoadingEnabled(false);
                    isScrolling = false;
                } else {
                    if (adapter != null)
                        adapter.setLoadingEnabled(true);
                    isScrolling = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Retry for the network error view. Unlike initView, it first sets visibility from the
        // pairs held before the reload and only then reloads from the database; when still offline
        // it keeps the error view and shows a toast.
        btnNetSetting.setOnClickListener(v -> {
            if (NetworkUtils.isNetworkAvailable()) {
                refreshWithCachedData();
                loadPlatformSetsFromDb();
                List<PlatformSet> executeQueries = allPlatformSets;
                if (executeQueries != null && executeQueries.size() > 0) {
                    registerAndApplyTheme();
                }
            } else {
                showNetError();
                showToast(activity.getResources().getString(R.string.toast_network_tip));
            }

        });
        // Installed last, after the sort, scroll and retry listeners.
        setItemClickListener();
    }

    /**
     * A view with no SortOrder tag, such as before setSortState first runs on it, reads as NO.
     */
    private SortOrder getSortState(ImageView view) {
        Object tag = view.getTag();
        if (tag instanceof SortOrder) {
            return (SortOrder) tag;
        }
        return SortOrder.NO;
    }

    private void setSortState(ImageView view, SortOrder state) {
        // null is treated as NO, so the tag always holds a SortOrder.
        if (state == null) state = SortOrder.NO;
        view.setTag(state);

        switch (state) {
            case TOP:
                // These icons are not theme-specific, unlike those set by initSortIcons and
                // updateSortIcons.
                view.setImageResource(R.mipmap.icon_sort_rise);
                break;
            case DOWN:
                view.setImageResource(R.mipmap.icon_sort_drop);
                break;
            case NO:
            default:
                view.setImageResource(R.mipmap.icon_sort_default);
                break;
        }
    }

    @Override
    public void getMessage(Message msg) {
        super.getMessage(msg);
        // Quote updates carry JSON in msg.obj; only the "top_all" channel is used, parsed into
        // TickerBeans and passed to handleTickerBeans.
        if (MessageHub.isQuoteUpdate(msg)) {
            String message = (String) msg.obj;
            TickerBeans tickerBeans = new Gson().fromJson(message, TickerBeans.class);
            if (tickerBeans != null && tickerBeans.getChannel().equals("top_all")) {
                handleTickerBeans(tickerBeans);
            }
        }
        // A detail-open message rebuilds the list from the pairs already held; allPlatformSets is
        // not reloaded here.
        if (MessageHub.isDetailOpen(msg)) {
            LogUtil.d(TAG, "交易对配置更新");
            refreshDisplay();
        }
    }

    private void handleTickerBeans(TickerBeans temTickerBeans) {
        // Converts each pushed row into a TickerData, replacing every empty field with emptyText,
        // and writes the batch through saveTickers; a message without a data list only logs.
        if (temTickerBeans != null && temTickerBeans.getData() != null) {
            //刷新数据
            List<TickerData> tickerDatas = new ArrayList<>();
            TickerData tickerData;
            List<TickerBeans.DBean> temData = temTickerBeans.getData();
            int size = temData.size();
            for (int i = 0; i < size; i++) {
                tickerData = new TickerData();
                if (!TextUtils.isEmpty(temData.get(i).getCurrencyType()) && !TextUtils.isEmpty(temData.get(i).getExchangeType())) {
                    // The symbol needs both currency and exchange type; if either is empty, the
                    // row gets emptyText as its symbol.
                    tickerData.setSymbol(buildSymbol(temData.get(i).getCurrencyType(), temData.get(i).getExchangeType()));
                } else {
                    tickerData.setSymbol(emptyText);
                }
                if (!TextUtils.isEmpty(temData.get(i).getHigh())) {
                    tickerData.setHigh(temData.get(i).getHigh());
                } else {
                    tickerData.setHigh(emptyText);
                }
                if (!TextUtils.isEmpty(temData.get(i).getLast())) {
                    tickerData.setLast(temData.get(i).getLast());
                } else {
                    tickerData.setLast(emptyText);
                }
                if (!TextUtils.isEmpty(temData.get(i).getLastRmb())) {
                    tickerData.setLastRmb(temData.get(i).getLastRmb());
                } else {
                    tickerData.setLastRmb(emptyText);
                }
                if (!TextUtils.isEmpty(temData.get(i).getLow())) {
                    tickerData.setLow(temData.get(i).getLow());
                } else {
                    tickerData.setLow(emptyText);
                }
                if (!TextUtils.isEmpty(temData.get(i).getRiseRate())) {
                    tickerData.setRiseRate(temData.get(i).getRiseRate());
                } else {
                    tickerData.setRiseRate(emptyText);
                }
                if (!TextUtils.isEmpty(temData.get(i).getVol())) {
                    tickerData.setVol(temData.get(i).getVol());
                } else {
                    tickerData.setVol(emptyText);
                }
                tickerDatas.add(tickerData);
            }
            // An empty data array writes nothing and triggers no redraw.
            if (tickerDatas.size() > 0) {
                saveTickers(tickerDatas);
            }
        } else {
            LogUtil.d(TAG, "updateWsSendMessage 数据为空");
        }
    }

    /**
     * 加载platform
     */
    private void loadPlatformSet() {
        // Second step of the chain started in loadPlatformSetsFromDb: once the platform sets fetch
        // succeeds, the currency data is fetched. A failure is only logged and ends the chain.
        LogUtil.d(TAG, "getPlatformSet");
        MarketApi.fetchPlatformSets(activity, new TypedCallback<ListVersionResult>() {
            @Override
            public void onNext(ListVersionResult versionData) {
                //获取platformset更新成功
                loadCurrencyDataWithoutLoadingFlag();
            }

            @Override
            public void onError(int code, String message) {
                LogUtil.e(TAG, "getPlatformSet:" + message + "-state:" + code);
            }
        });
    }

    /**
     * 加载货币platform
     */
    private void loadCurrencyDataWithoutLoadingFlag() {
        // Last step of the chain; neither callback touches the fragment's lists or views.
        MarketApi.fetchCurrencyData(activity, new TypedCallback<ListVersionResult>() {
            @Override
            public void onError(int code, String message) {
                LogUtil.e(TAG, "getCurrencyData-onError:" + message + "-state:" + code);
            }

            @Override
            public void onNext(ListVersionResult versionData) {
            }
        });
    }

    /**
     * 查询数据库获取数据并更新适配器
     */
    private void loadPlatformSetsFromDb() {
        LogUtil.d(TAG, "getPlatformSetDao");
        // Only the first load, while allPlatformSets is empty, rebuilds the visible list; later
        // calls just replace allPlatformSets and leave displaySets alone until the next rebuild.
        if (allPlatformSets != null && allPlatformSets.size() == 0) {
            LogUtil.d(TAG, "getPlatformSetDao首次非自选");
            allPlatformSets = PlatformSetDao.getInstance().getTradablePlatformSets();

            updateDisplayList();
        } else {
            LogUtil.d(TAG, "getPlatformSetDao更新数据");
            allPlatformSets = PlatformSetDao.getInstance().getTradablePlatformSets();
        }
        //首次进来没有集合数据 执行下面操作
        if (allPlatformSets == null || allPlatformSets.size() <= 0) {
            // When the database still has no tradable pairs, the stored config versions are reset
            // to "0" and the init flags set. Then three requests run in sequence: all pairs,
            // platform sets, and currency data. Nothing in this method reloads allPlatformSets
            // after them.
            SettingsManager.getInstance().putString("PLATFORMSET_CONFIG_VERSION", "0");
            SettingsManager.getInstance().putBoolean("PLATFORMSET_CONFIG_INIT", true);
            SettingsManager.getInstance().putString("NEWALLPAIRSV3_CONFIG_VERSION", "0");
            SettingsManager.getInstance().putBoolean("NEWALLPAIRSV3_CONFIG_INIT", true);
            MarketApi.fetchAllPairs(activity, new TypedCallback<ListVersionResult>() {
                @Override
                public void onError(int code, String message) {
                }

                @Override
                public void onNext(ListVersionResult versionData) {
                    //获取交易对成功之后 再获取交易对集合
                    loadPlatformSet();
                }
            });
        }
        LogUtil.d(TAG, "mPlatformSets:" + allPlatformSets);
    }

    /**
     * 网络异常
     */
    private void showNetError() {
        // Does nothing until both views exist; the null-data view keeps its current state.
        if (flHqView == null || llHqViewCheckNet == null) return;
        if (llHqViewCheckNet.getVisibility() == View.GONE) {
            llHqViewCheckNet.setVisibility(View.VISIBLE);
        }

        if (flHqView.getVisibility() == View.VISIBLE) {
            flHqView.setVisibility(View.GONE);
        }
    }


    /**
     * 更新显示列表
     */
    private void updateDisplayList() {
        // 基本安全检查
        if (displaySets == null || allPlatformSets == null || adapter == null || OverallSearchMarketAdapter.touchActive) {
            return;
        }
        
        // 更新数据
        displaySets.clear();
        // Filtering starts from allPlatformSets every time, so filters and sorts never pile up
        // across rebuilds. Because filteredData is kept, a sort failure can be undone.
        List<PlatformSet> filteredData = PlatformSetFilter.filterByCurrency(allPlatformSets, searchName);
        displaySets.addAll(filteredData);
        
        // 更新UI
        if (displaySets.size() == 0) {
            // No match shows the search-specific hint, which differs from the null_data_tip that
            // refreshWithCachedData uses when no pairs are loaded at all.
            tvNullHint.setText(activity.getResources().getString(R.string.null_search_data_tip));
            showNullDataView();
        } else {
            // A failure in sorting is logged, and the full filtered list is restored unsorted
            // before the adapter is notified.
            try {
                showContentView();
                sortList();
            } catch (Exception e) {
                LogUtil.e(TAG, e.getMessage());
                displaySets.clear();
                displaySets.addAll(filteredData);
            }
        }
        
        // 通知适配器
        adapter.notifyDataSetChanged();
    }
    
    /**
     * 更新行情数据并刷新显示
     */
    public void saveTickers(final List<TickerData> datas) {
        // The write runs on Realm's background thread; copyToRealmOrUpdate updates stored tickers
        // that match by primary key and inserts new ones. The success callback comes back on the
        // starting thread and rebuilds the list unless the adapter is missing or a touch is
        // active; a failure is only logged.
        MyApplication.getRealm().executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(datas);
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                if (adapter == null || OverallSearchMarketAdapter.touchActive) return;
                LogUtil.d(TAG, "价格更新成功：");
                updateDisplayList();
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                LogUtil.d(TAG, "价格更新失败");
            }
        });
    }


    //刷新显示
    private void refreshWithCachedData() {
        // Needs all four views, otherwise nothing changes. It chooses between the list and the
        // empty view from allPlatformSets alone, before any filtering, and then hides the network
        // error view.
        if (flHqView == null || llHqViewCheckNet == null||tvNullHint==null||llHqViewNullData==null) {
            return;
        }
        // 根据实时的数据控制页面显示
        if (allPlatformSets != null && allPlatformSets.size() != 0) {
            // 显示正常页面
            showContentView();
        } else {
            tvNullHint.setText(activity.getResources().getString(R.string.null_data_tip));
            // 显示无数据页面
            showNullDataView();
        }

        // 隐藏联网异常view
        if (llHqViewCheckNet.getVisibility() == View.VISIBLE) {
            llHqViewCheckNet.setVisibility(View.GONE);
        }

    }

    /**
     * Example: "ABC" and "XYZ" give "zbabcxyz". A null or empty part gives emptyText, although
     * handleTickerBeans has already checked both parts with TextUtils.isEmpty.
     */
    private String buildSymbol(String m, String s) {
        if (m == null || s == null) return emptyText;
        if (m.isEmpty() || s.isEmpty()) return emptyText;
        return "zb" + m.toLowerCase() + s.toLowerCase();
    }

}
