/*
 * Shows a tabbed market list inside search. Tab titles come from the stored trading areas for one
 * market type, with a localized "optional" tab added at index 0, and each title gets a child page
 * in a ViewPager linked to a MagicIndicator strip. afterViewCreated reads the market type, builds
 * the adapter and pages, and then either uses locally stored platform sets or fetches pairs and
 * platform sets before initData marks the data as loaded. Live updates arrive two ways. When the
 * WebSocket is connected, the channel for the current tab is subscribed and the previously
 * subscribed one is dropped once a swipe settles. Separately, a 2-second Timer posts ticks to a
 * weak-reference Handler, which broadcasts the current page index while the UI is visible and no
 * swipe is in progress.
 */
package com.zb.newapp.module.search.tab;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zb.newapp.R;
import com.zb.newapp.app.MyApplication;
import com.zb.newapp.base.fragment.BaseLazyLoadFragment;
import com.zb.newapp.dao.CollectionDao;
import com.zb.newapp.dao.PlatformSetDao;
import com.zb.newapp.entity.Collection;
import com.zb.newapp.entity.ListVersionResult;
import com.zb.newapp.entity.PlatformSet;
import com.zb.newapp.module.market.MarketType;
import com.zb.newapp.module.market.adapter.FragmentTabAdapter;
import com.zb.newapp.module.market.viewpager.MyHQViewPager;
import com.zb.newapp.module.search.SearchActivity;
import com.zb.newapp.net.MarketApi;
import com.zb.newapp.network.TypedCallback;
import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.ChangeLanguageHelper;
import com.zb.newapp.util.DensityUtil;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.MessageHub;
import com.zb.newapp.util.NetworkUtils;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.util.theme.ThemeHelper;
import com.zb.newapp.view.indicator.ColorTransitionPagerTitleView;
import com.zb.newapp.view.loading.LoadingFrameLayout;
import com.zb.newapp.ws.WebSocketManager;
import com.zb.newapp.ws.WsConnectionState;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 * uiVisible and pageScrolling are public. uiVisible is only read in this class, so whatever sets
 * it decides whether resume restarts the timer, whether ticks are broadcast and whether
 * subscriptions are sent.
 */
public class GenericSearchMarketMainFragment extends BaseLazyLoadFragment {
    MagicIndicator mMagicIndicatorView;
    MyHQViewPager mViewPager;
    View indicatorBottomDivideView;
    FrameLayout flMainView;
    LoadingFrameLayout flLoading;
    LinearLayout llHqViewCheckNet;
    TextView btnNetSetting;
    /**
     * refreshTimer is the single live Timer. timerDepth goes up on each schedule and down on each
     * cancel, and startTimer does nothing once the count passes 100.
     */
    private Timer refreshTimer;
    private int timerDepth = 0;
    /**
     * Message code shared by the timer task and handleRefreshMessage. Removing it before each send
     * leaves at most one tick queued.
     */
    private int refreshWhat = 666;
    public boolean uiVisible = false;
    public boolean pageScrolling = false;
    /**
     * Set by initData. Until then, registerAndApplyTheme and unbindSubscription do nothing.
     */
    private boolean dataLoaded = false;
    private FragmentTabAdapter<Fragment> pagerAdapter;
    /**
     * currentPageIndex follows onPageSelected. selectedPageIndex is the page whose channel was
     * last subscribed, so unbinding targets the old page rather than the one just swiped to.
     */
    private int currentPageIndex = 0;
    private int selectedPageIndex = 0;
    private CommonNavigator navigator;
    /**
     * Index 0 is the localized optional title. Each later entry is an area name whose lowercase
     * form builds a "top_all_" channel name.
     */
    private List<String> pageTitles;
    /**
     * Replaced by the "MARKET_PAGE_TYPE" argument in readIntentData. SPOT stays only when no
     * arguments were set.
     */
    private MarketType marketType = MarketType.SPOT;
    /**
     * Filled from local storage in afterViewCreated, and only when the network was available then.
     * A non-empty list makes the retry button reuse local data instead of refetching.
     */
    List<PlatformSet> platformSets;

    /**
     * Returns early unless initPagerAdapter ran and the pager view is bound. Titles must load
     * before setupIndicator, because the navigator adapter reads pageTitles. Each title then gets
     * one child page whose id is its index as a string. Setting the offscreen limit to the page
     * count keeps every page alive. For example, titles [Optional, USDT, BTC] give three pages,
     * and the pager opens on USDT at index 1.
     */
    private void setupViewPager() {
        if (pagerAdapter == null || mViewPager == null) {
            return;
        }
        loadPageTitles();
        setupIndicator();
        for (int i = 0; i < pageTitles.size(); i++) {
            pagerAdapter.addFragment(i, GenericSearchMarketSingleFragment.newInstance(String.valueOf(i), pageTitles.get(i), marketType), pageTitles.get(i));
        }
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setScrollDuration(activity, 250);
        mViewPager.setOffscreenPageLimit(pageTitles.size());
        // Opens on the first area tab rather than the optional tab. ViewPager clamps the item to
        // the last page if only the optional tab exists.
        mViewPager.setCurrentItem(1);
        // Reapplies the divider colour and reinstalls the navigator adapter with the current theme
        // background.
        refreshIndicatorTheme();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the fragment, so
     * handleMessage runs on that thread. onDestroyView clears its queue.
     */
    FragmentHandler messageHandler = new FragmentHandler(this);

    /**
     * Holds the fragment weakly so queued ticks do not keep it alive. The cast in handleMessage
     * means it only works with this fragment class.
     */
    public static class FragmentHandler extends Handler {
        private WeakReference<Fragment> fragmentRef;

        FragmentHandler(Fragment aFragment) {
            fragmentRef = new WeakReference<>(aFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Drops the message once the fragment is collected or being removed, so ticks that
            // were queued late do nothing.
            if (fragmentRef == null || fragmentRef.get() == null || fragmentRef.get().isRemoving()) {
                return;
            }
            ((GenericSearchMarketMainFragment) fragmentRef.get()).handleRefreshMessage(msg);
        }
    }

    /**
     * Collects the symbols of every saved collection into a set, which removes duplicates, and
     * looks up the matching platform sets. Each valid set's symbol is joined with commas after its
     * first two characters are dropped. For example, valid sets "qqbtc" and "qqeth" give
     * "btc,eth". The result is empty when nothing matches, and both callers then skip the request.
     */
    private String getOptionalSymbols() {
        List<Collection> collections = CollectionDao.getInstance().findAll();
        Set<String> setCodes = new HashSet<>();
        for (Collection collection : collections) {
            setCodes.add(collection.getSymbol());
        }
        // A fixed code is added to the lookup only when the AppUtils flag is off.
        if (!AppUtils.isFlagEnabled()) {
            setCodes.add("zbzbqc");
        }
        List<PlatformSet> filterPlatformSets = CollectionDao.getInstance().findPlatformSets(setCodes.toArray(new String[0]));
        String symbols = "";
        if (filterPlatformSets != null) {
            for (int i = 0, s = filterPlatformSets.size(); i < s; i++) {
                if (filterPlatformSets.get(i).isValid()) {
                    if (filterPlatformSets.get(i).getSymbol() != null) {
                        String symbol = filterPlatformSets.get(i).getSymbol().substring(2);
                        if (symbols.equals("")) {
                            symbols = symbol;
                        } else {
                            symbols = symbols + "," + symbol;
                        }
                    }
                } else {
                    // The first invalid entry ends the loop, so entries after it are left out even
                    // if they are valid.
                    break;
                }
            }
        }
        return symbols;
    }

    /**
     * Acts only on timer ticks, only while no swipe is in progress, and only after the pager
     * exists.
     */
    private void handleRefreshMessage(Message aMsg) {
        if (aMsg.what == refreshWhat && !pageScrolling && mViewPager != null) {
            // 界面不可见时不刷新
            if (uiVisible) {
                int pageId = mViewPager.getCurrentItem();
                LogUtil.logDebug("GenericSearchMarketMainFragment", "MESSAGE_MARKET_REFRESH-pageId:" + pageId);
                // Broadcasts the pager's current item as text. For example, "2" is sent while the
                // third tab is showing.
                MessageHub.sendTextNotice(String.valueOf(pageId));
            }
        }
    }

    /**
     * Skips work when the fragment is detached or the indicator was never built. Background colour
     * comes from theme mode: 0 is light and anything else is night. A fresh adapter is installed
     * with the same title and indicator styling as setupIndicator, and the navigator is set again
     * so the titles redraw. Left padding and the page listener are not touched.
     */
    private void refreshNavigator() {
        if (!isAdded() || navigator == null || mMagicIndicatorView == null) {
            return;
        }
        if (SettingsManager.getInstance().getThemeMode() == 0) {
            navigator.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_theme_color_light));
        } else {
            navigator.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_theme_color_night));
        }
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Read live, so the tab count follows pageTitles at redraw time.
                return pageTitles.size();//返回tab总数
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // Red underline drawn at an exact 20dp width and 3dp height under the selected
                // title.
                indicator.setColors(context.getResources().getColor(R.color.zb_color_red));
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(DensityUtil.dp2px(context, 20));
                indicator.setLineHeight(DensityUtil.dp2px(context, 3));
                indicator.setRoundRadius(5);
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView title = new ColorTransitionPagerTitleView(context);
                title.applyDensityPadding(activity);
                title.setText(pageTitles.get(index));
                title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                title.setNormalColor(context.getResources().getColor(R.color.zb_color_999999));
                title.setSelectedColor(context.getResources().getColor(R.color.zb_color_red));
                title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a title jumps the pager to that index.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return title;
            }
        });
        mMagicIndicatorView.setNavigator(navigator);
    }

    /**
     * Needs a live activity. The divider takes its colour from a theme attribute, and the
     * navigator is refreshed only if setupIndicator has created it.
     */
    private void refreshIndicatorTheme() {
        if (activity != null) {
            ThemeHelper themeHelper = ThemeHelper.from(activity);
            if (indicatorBottomDivideView != null) {
                themeHelper.applyBackground(indicatorBottomDivideView, R.attr.custom_attr_divider_bg_color);
            }
            if (navigator != null) {
                refreshNavigator();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_generic_search_market;
    }

    @Override
    public void getMessage(Message message) {
        super.getMessage(message);
        // Only async-flag messages are handled, and only while the WebSocket is connected.
        // message.obj must be a Boolean, because both lines cast and unbox it.
        if (MessageHub.isAsyncFlag(message)) {
            if (WsConnectionState.connected) {
                LogUtil.logDebug("GenericSearchMarketMainFragment", "isSearchKeyUpdate:" + ((Boolean) message.obj).booleanValue());
                // true while visible subscribes the current page. false, or any message while
                // hidden, unsubscribes the last subscribed page.
                if ((Boolean) message.obj && uiVisible) {
                    registerAndApplyTheme();
                } else {
                    unbindSubscription();
                }
            }
        }
    }

    /**
     * Subscribes the live feed for the current tab, but only after data is loaded and while the UI
     * is visible. Tab 0 uses "top_choise" with the joined optional symbols and sends nothing if
     * that string is empty. Other tabs use "top_all_" plus the lowercase title, so "USDT" becomes
     * "top_all_usdt".
     */
    public void registerAndApplyTheme() {
        if (dataLoaded && uiVisible) {
            String channelNamePrefix = getChannelName(getCurrentPageIndex());
            if (channelNamePrefix != null) {
                if ("optional".equals(channelNamePrefix)) {
                    String symbols = getOptionalSymbols();
                    if (symbols != null && !symbols.equals("")) {
                        String optionalChannelName = "top_choise";
                        LogUtil.logDebug("GenericSearchMarketMainFragment", "bindSubscriptionOptionalSymbols-channel:" + optionalChannelName + "-symbols:" + symbols);
                        WebSocketManager.getInstance().addSymbolChannel(optionalChannelName, symbols);
                    } else {
                        LogUtil.logDebug("GenericSearchMarketMainFragment", "自选symbol为空，先不发送绑定订阅");
                    }
                } else {
                    String channel = "top_all_" + channelNamePrefix;
                    LogUtil.logDebug("GenericSearchMarketMainFragment", "bindSubscription-channel:" + channel);
                    WebSocketManager.getInstance().addChannel(channel);
                }
                // Records the page even when the optional symbols were empty, so the next unbind
                // looks at this page.
                setSelectedPageIndex(getCurrentPageIndex());
            }
        }
    }

    /**
     * Cancels any existing timer first, so only one tick source runs at a time. The count check
     * makes further calls no-ops once more than 100 schedules are outstanding.
     */
    public void startTimer() {
        LogUtil.logDebug("GenericSearchMarketMainFragment", "startTimer");
        if (timerDepth > 100) {
            return;
        }
        try {
            if (refreshTimer != null) {
                //释放所有任务
                refreshTimer.purge();
                //取消Timer线程
                refreshTimer.cancel();
                timerDepth--;
                refreshTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.logError("GenericSearchMarketMainFragment", "START-stopTimer-timer-error:" + e.getMessage());
        }
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread and only posts a message, so the UI work happens
                // on the handler's thread.
                if (messageHandler != null) {
                    Message message = new Message();
                    message.what = refreshWhat;
                    messageHandler.removeMessages(message.what);
                    messageHandler.sendMessage(message);
                }
            }
        };
        if (refreshTimer == null) {
            // A fresh Timer is created each time, because a cancelled Timer cannot schedule again.
            refreshTimer = new Timer();
        }
        try {
            timerDepth++;
            // First tick fires immediately, then every 2000 ms.
            refreshTimer.schedule(task, 0, 2000);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.logError("GenericSearchMarketMainFragment", "schedule-timer-error:" + e.getMessage());
        }
    }

    /**
     * Cancels the Timer and lowers timerDepth. Ticks already queued on the handler are not removed
     * here.
     */
    public void stopTimer() {
        LogUtil.logDebug("GenericSearchMarketMainFragment", "stopTimer");
        try {
            if (refreshTimer != null) {
                //释放所有任务
                refreshTimer.purge();
                //取消Timer线程
                refreshTimer.cancel();
                timerDepth--;
                refreshTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.logError("GenericSearchMarketMainFragment", "stopTimer-timer-error:" + e.getMessage());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        LogUtil.logDebug("GenericSearchMarketMainFragment", "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.logDebug("GenericSearchMarketMainFragment", "onDestroyView");
        if (messageHandler != null) {
            // Clears every queued tick so none reach the fragment after its views are destroyed.
            // The Timer itself is stopped in onPause.
            messageHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * selectedPageIndex is written only by registerAndApplyTheme and read only by
     * unbindSubscription.
     */
    private int getSelectedPageIndex() {
        return selectedPageIndex;
    }

    private void setSelectedPageIndex(int selectedPageIndex) {
        this.selectedPageIndex = selectedPageIndex;
    }

    private int getCurrentPageIndex() {
        return currentPageIndex;
    }

    private void setCurrentPageIndex(int currentPageIndex) {
        this.currentPageIndex = currentPageIndex;
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.logDebug("GenericSearchMarketMainFragment", "onPause");
        // Ticks stop while paused. onResume restarts them only if the UI is visible.
        stopTimer();
    }

    /**
     * Makes the first resume skip subscribing. Later resumes subscribe the current page again.
     */
    private boolean firstResume = true;

    @Override
    public void onResume() {
        LogUtil.logDebug("GenericSearchMarketMainFragment", "onResume-isUiVisible:" + uiVisible);
        super.onResume();
        if (WsConnectionState.connected) {
            // Resubscribes only while connected, and only when the search keyword is the empty
            // string rather than null.
            if (SearchActivity.searchKeyword != null && SearchActivity.searchKeyword.equals("")) {
                if (!firstResume) {
                    registerAndApplyTheme();
                } else {
                    firstResume = false;
                }
            }
        }
        if (uiVisible) {
            startTimer();
        }
    }

    @Override
    public void onStart() {
        LogUtil.logDebug("GenericSearchMarketMainFragment", "onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.logDebug("GenericSearchMarketMainFragment", "onStop");
    }

    /**
     * Mirrors registerAndApplyTheme, but for selectedPageIndex, the page last subscribed. Tab 0
     * removes "top_choise" for the optional symbols as they are computed now and skips the request
     * if they are empty. Other tabs remove "top_all_" plus the lowercase title through
     * removeChannelSilently. Nothing happens before data is loaded or while hidden.
     */
    public void unbindSubscription() {
        if (dataLoaded && uiVisible) {
            String channelNamePrefix = getChannelName(getSelectedPageIndex());
            if (channelNamePrefix != null) {
                if ("optional".equals(channelNamePrefix)) {
                    String symbols = getOptionalSymbols();
                    if (symbols != null && !symbols.equals("")) {
                        String optionalChannelName = "top_choise";
                        LogUtil.logDebug("GenericSearchMarketMainFragment", "unbindDeleteSubscriptionOptionalSymbols-channel:" + optionalChannelName + "-symbols:" + symbols);
                        WebSocketManager.getInstance().removeSymbolChannel(optionalChannelName, symbols);
                    } else {
                        LogUtil.logDebug("GenericSearchMarketMainFragment", "自选symbol为空，先不发送解绑订阅");
                    }
                } else {
                    String channel = "top_all_" + channelNamePrefix;
                    LogUtil.logDebug("GenericSearchMarketMainFragment", "unbindSubscription-channel:" + channel);
                    WebSocketManager.getInstance().removeChannelSilently(channel);
                }
            }
        }
    }

    /**
     * Maps a tab index to a channel prefix. For titles [Optional, USDT, BTC], index 0 gives
     * "optional", index 2 gives "btc", and index 5 falls back to "optional". Returns null when
     * there are no titles, and both callers then send nothing.
     */
    private String getChannelName(int position) {
        if (pageTitles != null && pageTitles.size() > 0) {
            if (position == 0) {
                return "optional";
            } else {
                if (position < pageTitles.size()) {
                    return pageTitles.get(position).toLowerCase();
                } else {
                    return "optional";
                }
            }
        } else {
            return null;
        }
    }

    /**
     * Fetches all pairs first and platform sets only after that succeeds. Results are not used
     * here, and failures at either step are only logged.
     */
    private void requestPlatformSet() {
        LogUtil.logDebug("GenericSearchMarketMainFragment", "getPlatformSet");
        MarketApi.fetchAllPairs(activity, new TypedCallback<ListVersionResult>() {
            @Override
            public void onNext(ListVersionResult listVersionResult) {
                MarketApi.fetchPlatformSets(activity, new TypedCallback<ListVersionResult>() {
                    @Override
                    public void onNext(ListVersionResult listVersionResult) {

                    }

                    @Override
                    public void onError(int code, String message) {
                        LogUtil.logError("GenericSearchMarketMainFragment", "getPlatformSet:" + message);
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                LogUtil.logError("GenericSearchMarketMainFragment", "error:" + message);
            }
        });
    }

    /**
     * Fire-and-forget request. Success does nothing here, and failure is only logged.
     */
    private void requestCurrencyData() {
        MarketApi.fetchCurrencyData(activity, new TypedCallback<ListVersionResult>() {
            @Override
            public void onError(int code, String msg) {
                LogUtil.logError("GenericSearchMarketMainFragment", "getCurrencyData:" + msg);
            }

            @Override
            public void onNext(ListVersionResult result) {
            }
        });
    }

    /**
     * For saved language values 1 and 13, the area list for the market type is kept in stored
     * order. For other languages, "USDT" is moved to the front and the rest keep their order, so
     * [BTC, USDT, ETH] becomes [USDT, BTC, ETH]. A list without "USDT" is used as stored. Any
     * exception falls back to the stored list. The optional title is then prepended, which keeps
     * getChannelName's index-0 rule aligned with the tabs.
     */
    private void loadPageTitles() {
        List<String> pageTitleArr = null;
        try {
            pageTitles = new ArrayList<>();
            if (ChangeLanguageHelper.getSavedLanguage() == 1 || ChangeLanguageHelper.getSavedLanguage() == 13) {
                switch (marketType) {
                    case LEVER:
                        pageTitles = PlatformSetDao.getInstance().getLeverAreas();
                        break;
                    case DYNAMIC:
                        pageTitles = PlatformSetDao.getInstance().getDynamicAreas();
                        break;
                    default:
                        pageTitles = PlatformSetDao.getInstance().getSpotAreas();
                        break;
                }
            } else {
                // 使用列表
                switch (marketType) {
                    case LEVER:
                        pageTitleArr = PlatformSetDao.getInstance().getLeverAreas();
                        break;
                    case DYNAMIC:
                        pageTitleArr = PlatformSetDao.getInstance().getDynamicAreas();
                        break;
                    default:
                        pageTitleArr = PlatformSetDao.getInstance().getSpotAreas();
                        break;
                }
                if (pageTitleArr != null && pageTitleArr.contains("USDT")) {
                    // CNY_index is the position of "USDT" in the source list. That entry is
                    // skipped when copying the rest, so it is not listed twice.
                    int CNY_index = pageTitleArr.indexOf("USDT");

                    pageTitles.add(0, "USDT");
                    // 将其他位置的市场依次顺延
                    for (int i = 0; i < pageTitleArr.size(); i++) {
                        if (i == CNY_index) {
                            continue;
                        }
                        pageTitles.add(pageTitleArr.get(i));
                    }
                } else {
                    switch (marketType) {
                        case LEVER:
                            pageTitles = PlatformSetDao.getInstance().getLeverAreas();
                            break;
                        case DYNAMIC:
                            pageTitles = PlatformSetDao.getInstance().getDynamicAreas();
                            break;
                        default:
                            pageTitles = PlatformSetDao.getInstance().getSpotAreas();
                            break;
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.logError("GenericSearchMarketMainFragment", "error:" + e.getMessage());
            switch (marketType) {
                case LEVER:
                    pageTitles = PlatformSetDao.getInstance().getLeverAreas();
                    break;
                case DYNAMIC:
                    pageTitles = PlatformSetDao.getInstance().getDynamicAreas();
                    break;
                default:
                    pageTitles = PlatformSetDao.getInstance().getSpotAreas();
                    break;
            }
        }
        // 市场名称第一项加入自选
        pageTitles.add(0, activity.getResources().getString(R.string.market_optional));
    }

    /**
     * Uses the child fragment manager, so the tab pages are nested in this fragment.
     */
    private void initPagerAdapter() {
        pagerAdapter = new FragmentTabAdapter<>(getChildFragmentManager());
    }

    private void readIntentData() {
        LogUtil.logDebug("GenericSearchMarketMainFragment", "initIntentData");
        if (getArguments() == null) return;
        // Reads the key written by newInstance.
        marketType = (MarketType) getArguments().getSerializable("MARKET_PAGE_TYPE");
    }

    /**
     * Retry button. When the network is available, it shows the main view and hides the no-network
     * panel. If local platform sets were loaded, it refreshes currency data and platform sets and
     * calls initData(true) straight away. Otherwise it fetches before initialising. While still
     * offline, it shows the no-network panel and a toast.
     */
    private void setupNetSettingButton() {
        btnNetSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkUtils.isNetworkAvailable()) {
                    if (flMainView != null && flMainView.getVisibility() == View.GONE) {
                        flMainView.setVisibility(View.VISIBLE);
                    }
                    if (llHqViewCheckNet != null && llHqViewCheckNet.getVisibility() == View.VISIBLE) {
                        llHqViewCheckNet.setVisibility(View.GONE);
                    }
                    if (platformSets != null && platformSets.size() > 0) {
                        requestCurrencyData();
                        requestPlatformSet();
                        initData(true);
                    } else {
                        // A 1 ms post runs the fetch after the current main-thread work finishes.
                        MyApplication.getMainHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                requestCurrencyData();
                                fetchPlatformSetAndInit(true);
                            }
                        }, 1);
                    }
                } else {
                    if (flMainView != null && flMainView.getVisibility() == View.VISIBLE) {
                        flMainView.setVisibility(View.GONE);
                    }
                    if (llHqViewCheckNet != null && llHqViewCheckNet.getVisibility() == View.GONE) {
                        llHqViewCheckNet.setVisibility(View.VISIBLE);
                    }
                    showToast(activity.getResources().getString(R.string.toast_network_tip));
                }
            }
        });
    }

    /**
     * Resets the stored config versions to "0" and sets the init flags before requesting all
     * pairs, then platform sets, then initData. If the platform-set request fails, initData still
     * runs when no local sets exist. If the pairs request fails, initData is never reached, so
     * dataLoaded stays false and subscriptions stay no-ops until a retry.
     */
    private void fetchPlatformSetAndInit(boolean initAfterFetch) {
        LogUtil.logDebug("GenericSearchMarketMainFragment", "getPlatformSetAndInitData");
        SettingsManager.getInstance().putString("PLATFORMSET_CONFIG_VERSION", "0");
        SettingsManager.getInstance().putBoolean("PLATFORMSET_CONFIG_INIT", true);
        SettingsManager.getInstance().putString("NEWALLPAIRSV3_CONFIG_VERSION", "0");
        SettingsManager.getInstance().putBoolean("NEWALLPAIRSV3_CONFIG_INIT", true);
        MarketApi.fetchAllPairs(activity, new TypedCallback<ListVersionResult>() {
            @Override
            public void onNext(ListVersionResult listVersionResult) {
                //更新全量配置
                MarketApi.fetchPlatformSets(activity, new TypedCallback<ListVersionResult>() {
                    @Override
                    public void onNext(ListVersionResult listVersionResult) {
                        initData(initAfterFetch);
                    }

                    @Override
                    public void onError(int code, String message) {
                        LogUtil.logError("GenericSearchMarketMainFragment", "getPlatformSet:" + message);
                        if (platformSets == null || platformSets.size() == 0) {
                            initData(initAfterFetch);
                        }
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                LogUtil.logError("GenericSearchMarketMainFragment", "error:" + message);
            }
        });
    }

    /**
     * Marks data as loaded. With initAfterFetch true, it also starts the timer and, when
     * connected, subscribes the current page unless it is the optional tab at index 0. With false,
     * as on the local-data path, the timer is left to onResume.
     */
    private void initData(boolean initAfterFetch) {
        LogUtil.logDebug("GenericSearchMarketMainFragment", "initData");
        dataLoaded = true;
        if (initAfterFetch) {
            startTimer();
            if (WsConnectionState.connected) {
                if (getCurrentPageIndex() != 0) {
                    registerAndApplyTheme();
                }
            }
        }
    }

    /**
     * Needs the indicator view and the pager, and must run after loadPageTitles. Left padding is
     * picked from screen-size tiers, and the tablet and phone tables use the same values. For
     * example, width 1080 and height 2340 fail the first three tiers (2340 exceeds 2100) and match
     * the fourth, giving 1dp. The navigator is then bound to the pager, and this fragment's page
     * listener is added.
     */
    private void setupIndicator() {
        if (mMagicIndicatorView == null) {
            return;
        }

        navigator = new CommonNavigator(activity);

        if (SettingsManager.getInstance().getThemeMode() == 0) {
            navigator.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_theme_color_light));
        } else {
            navigator.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_theme_color_night));
        }

        float screenWidth = DensityUtil.getScreenWidth(activity);
        float screenHeight = DensityUtil.getScreenHeight(activity);
        int leftPadding;
        if (DensityUtil.isTablet(activity)) {
            if (screenWidth <= 600 && screenHeight <= 1000) {
                leftPadding = DensityUtil.dp2px(activity, 2.5f);
            } else if (screenWidth <= 800 && screenHeight <= 1400) {
                leftPadding = DensityUtil.dp2px(activity, 5.5f);
            } else if (screenWidth <= 1080 && screenHeight <= 2100) {
                leftPadding = DensityUtil.dp2px(activity, 3);
            } else if (screenWidth <= 1080 && screenHeight <= 2400) {
                leftPadding = DensityUtil.dp2px(activity, 1);
            } else if (screenWidth <= 1200 && screenHeight <= 2200) {
                leftPadding = DensityUtil.dp2px(activity, 2);
            } else if (screenWidth <= 1600 && screenHeight <= 3200) {
                leftPadding = DensityUtil.dp2px(activity, 5);
            } else {
                leftPadding = DensityUtil.dp2px(activity, 5);
            }
        } else {
            if (screenWidth <= 600 && screenHeight <= 1000) {
                leftPadding = DensityUtil.dp2px(activity, 2.5f);
            } else if (screenWidth <= 800 && screenHeight <= 1400) {
                leftPadding = DensityUtil.dp2px(activity, 5.5f);
            } else if (screenWidth <= 1080 && screenHeight <= 2100) {
                leftPadding = DensityUtil.dp2px(activity, 3);
            } else if (screenWidth <= 1080 && screenHeight <= 2400) {
                leftPadding = DensityUtil.dp2px(activity, 1);
            } else if (screenWidth <= 1200 && screenHeight <= 2200) {
                leftPadding = DensityUtil.dp2px(activity, 2);
            } else if (screenWidth <= 1600 && screenHeight <= 3200) {
                leftPadding = DensityUtil.dp2px(activity, 5);
            } else {
                leftPadding = DensityUtil.dp2px(activity, 5);
            }
        }
        navigator.setLeftPadding(leftPadding);

        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return pageTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView title = new ColorTransitionPagerTitleView(context);
                title.applyDensityPadding(activity);
                title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                title.setNormalColor(context.getResources().getColor(R.color.zb_color_999999));
                title.setSelectedColor(context.getResources().getColor(R.color.zb_color_red));
                title.setText(pageTitles.get(index));
                title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(index);
                    }
                });

                return title;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(context.getResources().getColor(R.color.zb_color_red));
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(DensityUtil.dp2px(context, 20));
                indicator.setLineHeight(DensityUtil.dp2px(context, 3));
                indicator.setRoundRadius(5);
                return indicator;
            }
        });

        mMagicIndicatorView.setNavigator(navigator);
        // Links indicator scrolling and selection to the pager.
        ViewPagerHelper.bind(mMagicIndicatorView, mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                LogUtil.logDebug("GenericSearchMarketMainFragment", "onPageSelected-position:" + position);
                // Keeps currentPageIndex in step with the pager and passes the new position to
                // that child page.
                setCurrentPageIndex(position);
                if (pagerAdapter != null) {
                    GenericSearchMarketSingleFragment smf = (GenericSearchMarketSingleFragment) pagerAdapter.getFragment(position);
                    smf.setScrollState(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Idle clears pageScrolling, refreshes the optional page if it is showing, then
                // moves the subscription from the old page to the current one when connected, or
                // restarts the timer when not. Dragging sets pageScrolling, which blocks tick
                // broadcasts. A title tap settles without dragging, so it never sets the flag.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    LogUtil.logDebug("GenericSearchMarketMainFragment", "viewPager滑动结束");
                    pageScrolling = false;
                    if (pagerAdapter != null) {
                        GenericSearchMarketSingleFragment smf = (GenericSearchMarketSingleFragment) pagerAdapter.getFragment(0);
                        if (getCurrentPageIndex() == 0) {
                            if (smf != null && smf.isAdded()) {
                                smf.refreshIfAdded();
                            }
                        }
                    }
                    if (WsConnectionState.connected) {
                        unbindSubscription();
                        registerAndApplyTheme();
                    } else {
                        startTimer();
                    }
                } else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    LogUtil.logDebug("GenericSearchMarketMainFragment", "viewPager正在滑动");
                    pageScrolling = true;
                }
            }
        });
    }

    /**
     * Order matters. The market type must be read before titles load, and the adapter must exist
     * before setupViewPager, which otherwise returns early. When online, local platform sets lead
     * to initData(false), and an empty store leads to a deferred fetch followed by initData(true).
     * When offline, only the no-network panel is shown, and no data is loaded until the retry
     * button succeeds.
     */
    @Override
    public void afterViewCreated() {
        readIntentData();
        initPagerAdapter();
        setupNetSettingButton();
        setupViewPager();
        if (NetworkUtils.isNetworkAvailable()) {
            if (flMainView != null && flMainView.getVisibility() == View.GONE) {
                flMainView.setVisibility(View.VISIBLE);
            }
            if (llHqViewCheckNet != null && llHqViewCheckNet.getVisibility() == View.VISIBLE) {
                llHqViewCheckNet.setVisibility(View.GONE);
            }
            // 本地有数据，直接取出来
            platformSets = PlatformSetDao.getInstance().getVisiblePlatformSets();
            if (platformSets != null && platformSets.size() > 0) {
                initData(false);
            } else {
                MyApplication.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestCurrencyData();
                        fetchPlatformSetAndInit(true);
                    }
                }, 1);
            }
        } else {
            if (flMainView != null && flMainView.getVisibility() == View.VISIBLE) {
                flMainView.setVisibility(View.GONE);
            }
            if (llHqViewCheckNet != null && llHqViewCheckNet.getVisibility() == View.GONE) {
                llHqViewCheckNet.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onHide() {
        // Reapplies divider and navigator theme colours when the fragment is hidden.
        refreshIndicatorTheme();
    }

    /**
     * Stores the market type under the key that readIntentData reads back.
     */
    public static GenericSearchMarketMainFragment newInstance(MarketType marketType) {
        Bundle args = new Bundle();
        GenericSearchMarketMainFragment fragment = new GenericSearchMarketMainFragment();
        args.putSerializable("MARKET_PAGE_TYPE", marketType);
        fragment.setArguments(args);
        return fragment;
    }
}
