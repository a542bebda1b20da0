/*
 * Shows a market screen: a strip of tab titles over a pager with one GenericMarketSingleFragment
 * page per trading area, for the MarketType passed in the arguments. afterViewCreated builds the
 * titles, the indicator and the pages. It then either starts data work at once from cached
 * platform sets, or fetches them over the network first and starts afterwards. initData starts a
 * 2-second Timer whose task posts a message to MainHandler, and handleRefreshMessage then
 * broadcasts the current page index through MessageHub. WebSocket channels follow the selected
 * tab: registerAndApplyTheme subscribes to the current tab and records it in subscribedPosition,
 * and unbindSubscription later drops the channel for that recorded tab. Both calls do nothing
 * until isDataInitialized and isVisibleToUser are true.
 */
package com.zb.newapp.module.market.tab;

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
import com.zb.newapp.network.TypedCallback;
import com.zb.newapp.net.MarketApi;
import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.ChangeLanguageHelper;
import com.zb.newapp.util.DensityUtil;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.MessageHub;
import com.zb.newapp.util.NetworkUtils;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.util.theme.ThemeHelper;
import com.zb.newapp.view.FragmentResultListener;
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

public class GenericMarketMainFragment extends BaseLazyLoadFragment {

    MagicIndicator mMagicIndicatorView;
    MyHQViewPager mViewPager;
    FrameLayout flMainView;
    LinearLayout llHqViewCheckNet;
    TextView btnNetSetting;
    LoadingFrameLayout flLoading;
    View indicatorBottomDivideView;
    private FragmentResultListener selectListener;
    private FragmentTabAdapter<Fragment> pagerAdapter;
    private CommonNavigator navigator;
    private List<String> titles;
    /**
     * The one live Timer for this instance. startTimer cancels any existing timer before it
     * schedules a new one, so repeated starts do not stack periodic tasks.
     */
    private Timer timer;
   
    /**
     * Goes up by one on each schedule and down by one on each cancel. When scheduling succeeds, a
     * start goes from 0 to 1 or cancels and reschedules to stay at 1, so it only passes 100 and
     * blocks startTimer after a long run of failed schedules.
     */
    private int timerRefCount = 0;
    /**
     * The Message.what value shared by the timer task and handleRefreshMessage. Both read this
     * field, so the posted message and the checked message always match.
     */
    private int refreshMessageId = 666;
    /**
     * Only read in this class, never assigned here. While it stays false, subscriptions,
     * unsubscriptions and refresh broadcasts all do nothing, so whatever hosts this fragment has
     * to set it.
     */
    public boolean isVisibleToUser = false;
    /**
     * True from the moment a drag starts until the pager is idle again. handleRefreshMessage skips
     * broadcasts while it is true.
     */
    public boolean isPageDragging = false;
    /**
     * The tab the pager shows or is moving to, set from onPageSelected and from setupViewPager.
     * Position 0 is always the optional tab, because loadPageTitles puts that label first.
     */
    private int currentPosition = 0;
    /**
     * The tab whose channel was last sent to registerAndApplyTheme. unbindSubscription removes
     * this channel, not the current one, so the old channel can be dropped after currentPosition
     * has already changed.
     */
    private int subscribedPosition = 0;
    MainHandler handler;
    /**
     * Set true once in initData and never reset. Until then the subscription methods return
     * without doing anything.
     */
    private boolean isDataInitialized = false;
    /**
     * Replaced in loadArguments by the value stored under the same key that newInstance writes.
     */
    private MarketType marketType = MarketType.SPOT;
    /**
     * Assigned only in afterViewCreated from the DAO's visible sets. The retry button and the
     * fetch error branches read it later to decide whether cached data exists.
     */
    private List<PlatformSet> platformSets;

    /**
     * The handler is created here so that it already exists before any timer task can post to it.
     */
    public GenericMarketMainFragment() {
        handler = new MainHandler(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_generic_market;
    }

    /**
     * When the fragment is hidden, the divider colour is reapplied and the indicator adapter is
     * rebuilt so the tab titles pick up current theme resources.
     */
    @Override
    public void onHide() {
        applyThemeDivider();
    }

    /**
     * The order matters. loadArguments sets marketType before setupViewPager reads it for titles
     * and pages, and initPagerAdapter must run first because setupViewPager does nothing while
     * pagerAdapter is null.
     */
    @Override
    public void afterViewCreated() {
        loadArguments();
        initPagerAdapter();
        initNetSettingListener();
        setupViewPager();
        if (NetworkUtils.isNetworkAvailable()) {
            if (flMainView != null && flMainView.getVisibility() == View.GONE) {
                flMainView.setVisibility(View.VISIBLE);
            }
            if (llHqViewCheckNet != null && llHqViewCheckNet.getVisibility() == View.VISIBLE) {
                llHqViewCheckNet.setVisibility(View.GONE);
            }
            // With cached visible sets, the timer and subscriptions start at once. Otherwise the
            // fetch is posted with a 1 ms delay, so it runs on the main thread after
            // afterViewCreated returns, and initData waits for the network chain.
            platformSets = PlatformSetDao.getInstance().getVisiblePlatformSets();
            if (platformSets != null && platformSets.size() > 0) {
                initData();
            } else {
                MyApplication.getMainHandler().postDelayed(new Runnable() {
                    public void run() {
                        requestCurrencyData();
                        fetchPlatformSetAndInitData();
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

    /**
     * The retry button repeats the online/offline check from afterViewCreated. platformSets is not
     * reread here, so a fragment that opened with no cached sets always takes the full fetch path.
     */
    private void initNetSettingListener() {
        btnNetSetting.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable()) {
                    if (flMainView != null && flMainView.getVisibility() == View.GONE) {
                        flMainView.setVisibility(View.VISIBLE);
                    }
                    if (llHqViewCheckNet != null && llHqViewCheckNet.getVisibility() == View.VISIBLE) {
                        llHqViewCheckNet.setVisibility(View.GONE);
                    }
                    // With cached sets, currency data and platform sets are refreshed in the
                    // background while initData restarts the timer right away, without waiting for
                    // those requests.
                    if (platformSets != null && platformSets.size() > 0) {
                        requestCurrencyData();
                        requestPlatformSets();
                        initData();
                    } else {
                        MyApplication.getMainHandler().postDelayed(new Runnable() {
                            public void run() {
                                requestCurrencyData();
                                fetchPlatformSetAndInitData();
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
     * A request whose success result is ignored here and whose errors are only logged. Nothing in
     * this class waits for it.
     */
    private void requestCurrencyData() {
        MarketApi.fetchCurrencyData(activity, new TypedCallback<ListVersionResult>() {
            @Override
            public void onError(int state, String errorMessage) {
                LogUtil.e("GenericMarketMainFragment", "getCurrencyData-onError:" + errorMessage + "-state:" + state);
            }

            @Override
            public void onNext(ListVersionResult object) {

            }
        });

    }

    /**
     * Holds the fragment weakly, so queued messages do not keep a destroyed fragment alive.
     * Messages are dropped when the fragment has been collected or is being removed. The cast in
     * handleMessage means only a GenericMarketMainFragment may be passed in.
     */
    public static class MainHandler extends Handler {
        private WeakReference<Fragment> fragmentRef;

        MainHandler(Fragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (fragmentRef != null && fragmentRef.get() != null && !fragmentRef.get().isRemoving()) {
                ((GenericMarketMainFragment) fragmentRef.get()).handleRefreshMessage(msg);
            }
        }
    }

    /**
     * Builds the tab strip once: a navigator with a left padding picked from the screen size,
     * title views, a line indicator, and the pager listener that drives subscriptions. It does
     * nothing when the indicator view is missing.
     */
    private void initMagicIndicator() {
        if (mMagicIndicatorView != null) {
            int leftPadding;
            navigator = new CommonNavigator(activity);
            DensityUtil.init(activity);
            float screenWidth = DensityUtil.getScreenWidth(activity);
            float screenHeight = DensityUtil.getScreenHeight(activity);
            // The size buckets are checked in order and the first match wins, and the tablet and
            // phone branches pick the same paddings. For example, width 1080 and height 2200 fails
            // the 2100 bucket and matches the 2400 bucket, giving 1 dp. It never reaches the
            // 1200/2200 bucket.
            if (DensityUtil.isTablet(activity)) {
                if (screenWidth <= 600 && screenHeight <= 1000) {
                    leftPadding = DensityUtil.dp2px(activity, 2.5f);
                } else if (screenWidth <= 800 && screenHeight <= 1400) {
                    leftPadding = DensityUtil.dp2px(activity, 5.5f);
                } else if (screenWidth <= 1080 && screenHeight <= 2100) {
                    leftPadding = DensityUtil.dp2px(activity, 3.0f);
                } else if (screenWidth <= 1080 && screenHeight <= 2400) {
                    leftPadding = DensityUtil.dp2px(activity, 1.0f);
                } else if (screenWidth <= 1200 && screenHeight <= 2200) {
                    leftPadding = DensityUtil.dp2px(activity, 2f);
                } else if (screenWidth <= 1600 && screenHeight <= 3200) {
                    leftPadding = DensityUtil.dp2px(activity, 5.0f);
                } else {
                    leftPadding = DensityUtil.dp2px(activity, 5.0f);
                }
            } else {
                if (screenWidth <= 600 && screenHeight <= 1000) {
                    leftPadding = DensityUtil.dp2px(activity, 2.5f);
                } else if (screenWidth <= 800 && screenHeight <= 1400) {
                    leftPadding = DensityUtil.dp2px(activity, 5.5f);
                } else if (screenWidth <= 1080 && screenHeight <= 2100) {
                    LogUtil.d("GenericMarketMainFragment", "density-标准高清（基础）（小米6）");
                    leftPadding = DensityUtil.dp2px(activity, 3.0f);
                } else if (screenWidth <= 1080 && screenHeight <= 2400) {
                    LogUtil.d("GenericMarketMainFragment", "density-高清（高度高）（华为 P10））");
                    leftPadding = DensityUtil.dp2px(activity, 1.0f);
                } else if (screenWidth <= 1200 && screenHeight <= 2200) {
                    leftPadding = DensityUtil.dp2px(activity, 2f);
                } else if (screenWidth <= 1600 && screenHeight <= 3200) {
                    LogUtil.d("GenericMarketMainFragment", "density-2k（华为 例：mate 10）");
                    leftPadding = DensityUtil.dp2px(activity, 5.0f);
                } else {
                    LogUtil.d("GenericMarketMainFragment", "density-其他");
                    leftPadding = DensityUtil.dp2px(activity, 5.0f);
                }
            }
            navigator.setLeftPadding(leftPadding);
            // getCount and getTitleView read titles when called, so loadPageTitles must have run
            // first. setupViewPager calls it just before this method.
            navigator.setAdapter(new CommonNavigatorAdapter() {
                @Override
                public int getCount() {
                    return titles.size();
                }

                @Override
                public IPagerTitleView getTitleView(Context context, final int index) {
                    ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                    colorTransitionPagerTitleView.applyDensityPadding(activity);
                    colorTransitionPagerTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
                    colorTransitionPagerTitleView.setNormalColor(context.getResources().getColor(R.color.zb_color_999999));
                    colorTransitionPagerTitleView.setSelectedColor(context.getResources().getColor(R.color.zb_color_red));
                    colorTransitionPagerTitleView.setText(titles.get(index));
                    // Tapping a title moves the pager to that index. That fires onPageSelected and
                    // then the idle state, which rebinds the channel.
                    colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            mViewPager.setCurrentItem(index);
                        }
                    });
                    return colorTransitionPagerTitleView;
                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    LinePagerIndicator indicator = new LinePagerIndicator(context);
                    indicator.setColors(context.getResources().getColor(R.color.zb_color_red));
                    indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                    indicator.setLineWidth(DensityUtil.dp2px(context, 20));
                    indicator.setLineHeight(DensityUtil.dp2px(context, 3));
                    indicator.setRoundRadius(5.0f);
                    return indicator;
                }
            });
            mMagicIndicatorView.setNavigator(this.navigator);
            // Ties the indicator's scroll and selection to the pager, so swipes and title taps
            // stay in sync.
            ViewPagerHelper.bind(mMagicIndicatorView, mViewPager);
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                public void onPageScrollStateChanged(int state) {
                    try {
                        // State 0 is idle and 1 is dragging. State 2 (settling) changes nothing,
                        // so isPageDragging stays true until the pager is fully idle.
                        if (state == 0) {
                            LogUtil.d("GenericMarketMainFragment", "viewPager滑动结束");
                            isPageDragging = false;
                            if (pagerAdapter != null) {
                                // Page 0 is the optional tab. When a swipe settles there, that
                                // page is told to reload. The cast throws if page 0 is another
                                // type, and the catch below logs it.
                                GenericMarketSingleFragment fragment = (GenericMarketSingleFragment) pagerAdapter.getFragment(0);
                                if (getCurrentPosition() == 0) {
                                    if (fragment != null && fragment.isAdded()) {
                                        fragment.reloadOnNetworkChange();
                                    } else {
                                        LogUtil.d("GenericMarketMainFragment", "isAdded == false");
                                    }
                                }
                            }
                            // When the socket is connected, the old channel (subscribedPosition)
                            // is removed before the new one is added. This order is required
                            // because registerAndApplyTheme overwrites subscribedPosition. When
                            // the socket is not connected, the timer is restarted instead.
                            if (WsConnectionState.connected) {
                                unbindSubscription();
                                registerAndApplyTheme();
                            } else {
                                startTimer();
                            }
                        } else if (state == 1) {
                            LogUtil.d("GenericMarketMainFragment", "viewPager正在滑动");
                            isPageDragging = true;
                        }
                    } catch (Exception e) {
                        LogUtil.e("GenericMarketMainFragment", "onPageScrollStateChanged-error:" + e.getMessage());
                    }
                }

                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                // Runs before the pager goes idle, so currentPosition already holds the new tab
                // when the idle branch subscribes. The page is given its index, and selectListener
                // receives the page fragment and its position.
                public void onPageSelected(int position) {
                    LogUtil.d("GenericMarketMainFragment", "onPageSelected-position:" + position);
                    setCurrentPosition(position);
                    try {
                        if (pagerAdapter != null) {
                            ((GenericMarketSingleFragment) pagerAdapter.getFragment(position)).setMarketMode(position);
                            if (selectListener != null) {
                                selectListener.onResult(pagerAdapter.getFragment(position), position);
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.e("GenericMarketMainFragment", "onPageSelected-error:" + e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Creates one page per title, with the index as a string id, and sets the offscreen limit to
     * the title count so every page stays alive. With 4 titles, pages 0 to 3 are built and the
     * limit is 4. currentPosition is set explicitly beside setCurrentItem, so it is correct
     * whether or not the pager reports a page change.
     */
    private void setupViewPager() {
        if (!(pagerAdapter == null || mViewPager == null)) {
            loadPageTitles();
            initMagicIndicator();
            for (int i = 0; i < titles.size(); i++) {
                pagerAdapter.addFragment(i, GenericMarketSingleFragment.newInstance(String.valueOf(i), titles.get(i), marketType), titles.get(i));
            }
            mViewPager.setAdapter(pagerAdapter);
            mViewPager.setScrollDuration(activity, 250);
            mViewPager.setOffscreenPageLimit(titles.size());
            // The start tab: with the flag enabled and at least one saved collection, it is the
            // optional tab 0; otherwise it is tab 1.
            if (AppUtils.isFlagEnabled()) {
                List<Collection> collections = CollectionDao.getInstance().findAll();
                if (collections == null || collections.size() <= 0) {
                    mViewPager.setCurrentItem(1);
                    setCurrentPosition(1);
                } else {
                    mViewPager.setCurrentItem(0);
                    setCurrentPosition(0);
                }
            } else {
                mViewPager.setCurrentItem(1);
                setCurrentPosition(1);
            }
            applyThemeDivider();
        }
    }

    /**
     * Builds the comma-separated symbol list for the optional channel. Saved collection symbols go
     * into a set, so duplicates collapse, and one fixed symbol is added when the flag is disabled.
     * The matching platform sets are then looked up and joined in the order the DAO returns them.
     */
    private String getOptionalSymbolsString() {
        String symbols = "";
        List<Collection> collections = CollectionDao.getInstance().findAll();
        Set<String> findBySymbols = new HashSet<>();
        for (Collection collection : collections) {
            findBySymbols.add(collection.getSymbol());
        }
        if (!AppUtils.isFlagEnabled()) {
            findBySymbols.add("zbzbqc");
        }
        List<PlatformSet> results = CollectionDao.getInstance().findPlatformSets(findBySymbols.toArray(new String[0]));
        if (results != null) {
            for (int i = 0; i < results.size(); i++) {
                PlatformSet platformSet = results.get(i);
                // The first invalid set ends the loop and returns what has been joined so far.
                // Sets after it are never included, even valid ones.
                if (platformSet.isValid()) {
                    if (platformSet.getSymbol() != null) {
                        // Keeps everything after the first two characters of the stored symbol.
                        // Two sets with stored symbols of six characters each give their last four
                        // characters joined as "xxxx,yyyy". An empty result makes both
                        // subscription methods skip the send.
                        String symbol = platformSet.getSymbol().substring(2);
                        if (!symbols.equals("")) {
                            symbols = symbols + "," + symbol;
                        } else {
                            symbols = symbol;
                        }
                    }
                } else {
                    return symbols;
                }
            }
        }
        return symbols;
    }

    /**
     * Rebuilds the indicator with a new adapter of the same shape as in initMagicIndicator, so
     * colours are read again from resources. It does not touch padding or the pager binding, and
     * it is skipped while the fragment is detached.
     */
    private void refreshIndicatorAdapter() {
        if (isAdded()) {
            if (navigator != null && mMagicIndicatorView != null) {
                navigator.setAdapter(new CommonNavigatorAdapter() {
                    @Override
                    public int getCount() {
                        return titles.size();
                    }

                    @Override
                    public IPagerTitleView getTitleView(Context context, final int index) {
                        ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                        colorTransitionPagerTitleView.applyDensityPadding(activity);
                        colorTransitionPagerTitleView.setText(titles.get(index));
                         colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
                        colorTransitionPagerTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        colorTransitionPagerTitleView.setNormalColor(context.getResources().getColor(R.color.zb_color_999999));
                        colorTransitionPagerTitleView.setSelectedColor(context.getResources().getColor(R.color.zb_color_red));
                        colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                mViewPager.setCurrentItem(index);
                            }
                        });
                        return colorTransitionPagerTitleView;
                    }

                    @Override
                    public IPagerIndicator getIndicator(Context context) {
                        LinePagerIndicator indicator = new LinePagerIndicator(context);
                        indicator.setColors(context.getResources().getColor(R.color.zb_color_red));
                        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                        indicator.setLineWidth(DensityUtil.dp2px(context, 20));
                        indicator.setLineHeight(DensityUtil.dp2px(context, 3));
                        indicator.setRoundRadius(5.0f);
                        return indicator;
                    }
                });
                mMagicIndicatorView.setNavigator(this.navigator);
            }
        }
    }

    /**
     * Called at the end of setupViewPager and from onHide. It tints the divider under the strip
     * and refreshes the titles only when both an activity and a navigator exist.
     */
    private void applyThemeDivider() {
        if (activity != null) {
            ThemeHelper helper = ThemeHelper.from(activity);
            if (indicatorBottomDivideView != null) {
                helper.applyBackground(indicatorBottomDivideView, R.attr.custom_attr_divider_bg_color);
            }
            if (navigator != null) {
                refreshIndicatorAdapter();
            }
        }
    }

    /**
     * Resets both stored config versions to "0" and marks them for init before requesting.
     * platformSets is not reassigned here, so the error branch still sees the value read in
     * afterViewCreated. If getVersionList itself fails, initData runs only when no sets were cached.
     */
    private void fetchPlatformSetAndInitData() {
        LogUtil.d("GenericMarketMainFragment", "getPlatformSetAndInitData");
        SettingsManager.getInstance().putString("PLATFORMSET_CONFIG_VERSION", "0");
        SettingsManager.getInstance().putBoolean("PLATFORMSET_CONFIG_INIT", true);
        SettingsManager.getInstance().putString("NEWALLPAIRSV3_CONFIG_VERSION", "0");
        SettingsManager.getInstance().putBoolean("NEWALLPAIRSV3_CONFIG_INIT", true);
        // The two requests run in order: the platform-set request starts only after the all-pairs
        // request succeeds, and initData runs only when both succeed.
        MarketApi.fetchAllPairs(activity, new TypedCallback<ListVersionResult>() {
            @Override
            public void onError(int state, String errorMessage) {
                LogUtil.e("GenericMarketMainFragment", "error:" + errorMessage);
                if(platformSets==null || platformSets.size()==0){
                    initData();
                }
            }

            @Override
            public void onNext(ListVersionResult listVersionResult) {
                MarketApi.fetchPlatformSets(activity, new TypedCallback<ListVersionResult>() {
                    @Override
                    public void onError(int state, String errorMessage) {
                        LogUtil.e("GenericMarketMainFragment", "getPlatformSet:" + errorMessage);
                        if(platformSets==null || platformSets.size()==0){
                            initData();
                        }
                    }

                    @Override
                    public void onNext(ListVersionResult listVersionResult) {
                        initData();
                    }
                });
            }
        });
    }

    /**
     * The same two-step request chain as fetchPlatformSetAndInitData, without resetting the stored
     * versions and without calling initData. Results are not used here.
     */
    private void requestPlatformSets() {
        MarketApi.fetchAllPairs(activity, new TypedCallback<ListVersionResult>() {
            @Override
            public void onError(int state, String errorMessage) {
                LogUtil.e("GenericMarketMainFragment", "error:" + errorMessage);
            }

            @Override
            public void onNext(ListVersionResult listVersionResult) {
                MarketApi.fetchPlatformSets(activity, new TypedCallback<ListVersionResult>() {
                    @Override
                    public void onError(int state, String errorMessage) {
                        LogUtil.e("GenericMarketMainFragment", "getPlatformSet:" + errorMessage);
                    }

                    @Override
                    public void onNext(ListVersionResult listVersionResult) {

                    }
                });
            }
        });
    }

    /**
     * Builds titles as the area list for marketType and then puts the optional label first. For
     * saved languages other than 1 and 13, "USDT" is moved to the front. For example, areas [QC,
     * USDT, BTC] become [USDT, QC, BTC] and then [optional label, USDT, QC, BTC].
     */
    @SuppressWarnings("rawtypes")
    private void loadPageTitles() {
        try {
            titles = new ArrayList<>();
            List<String> areaList;
            if (1 != ChangeLanguageHelper.getSavedLanguage() && 13 != ChangeLanguageHelper.getSavedLanguage()) {
                switch (marketType) {
                    case LEVER:
                        areaList = PlatformSetDao.getInstance().getLeverAreas();
                        break;
                    case DYNAMIC:
                        areaList = PlatformSetDao.getInstance().getDynamicAreas();
                        break;
                    default:
                        areaList = PlatformSetDao.getInstance().getSpotAreas();
                        break;
                }
                // Here titles is a new list, filled with USDT first and then every other area in
                // its original order, skipping the USDT index once.
                if (areaList != null && areaList.contains("USDT")) {
                    int index = areaList.indexOf("USDT");
                    titles.add(0, "USDT");
                    for (int i = 0; i < areaList.size(); i++) {
                        if (i != index) {
                            titles.add(areaList.get(i));
                        }
                    }
                } else {
                    switch (marketType) {
                        case LEVER:
                            titles = PlatformSetDao.getInstance().getLeverAreas();
                            break;
                        case DYNAMIC:
                            titles = PlatformSetDao.getInstance().getDynamicAreas();
                            break;
                        default:
                            titles = PlatformSetDao.getInstance().getSpotAreas();
                            break;
                    }
                }
            } else {
                switch (marketType) {
                    case LEVER:
                        titles = PlatformSetDao.getInstance().getLeverAreas();
                        break;
                    case DYNAMIC:
                        titles = PlatformSetDao.getInstance().getDynamicAreas();
                        break;
                    default:
                        titles = PlatformSetDao.getInstance().getSpotAreas();
                        break;
                }
            }
        } catch (Exception e) {
            LogUtil.e("GenericMarketMainFragment", "error:" + e.getMessage());
            switch (marketType) {
                case LEVER:
                    titles = PlatformSetDao.getInstance().getLeverAreas();
                    break;
                case DYNAMIC:
                    titles = PlatformSetDao.getInstance().getDynamicAreas();
                    break;
                default:
                    titles = PlatformSetDao.getInstance().getSpotAreas();
                    break;
            }
        }
        // The optional label always sits at index 0. getChannelName, setupViewPager and the swipe
        // listener all rely on this.
        titles.add(0, activity.getResources().getString(R.string.market_optional));
    }

    private void initPagerAdapter() {
        pagerAdapter = new FragmentTabAdapter<>(getChildFragmentManager());
    }

    /**
     * The flag is set before anything else so that the gate in registerAndApplyTheme passes. The
     * optional tab is not subscribed here; it waits for a tick in getMessage or a swipe.
     */
    private void initData() {
        LogUtil.d("GenericMarketMainFragment", "initData");
        isDataInitialized = true;
        startTimer();
        if (WsConnectionState.connected && getCurrentPosition() != 0) {
            registerAndApplyTheme();
        }
    }

    private void loadArguments() {
        LogUtil.d("GenericMarketMainFragment", "initIntentData");
        Bundle intent = getArguments();
        if (intent != null) {
            marketType = (MarketType) intent.getSerializable("MARKET_PAGE_TYPE");
        }
    }

    /**
     * On each tick, the optional tab is resubscribed while it is shown and the socket is
     * connected. getOptionalSymbolsString runs again on each tick, so newly saved collections are
     * picked up.
     */
    @Override
    public void getMessage(Message message) {
        super.getMessage(message);
        if (MessageHub.isTick(message)) {
            if (getCurrentPosition() == 0 && isVisibleToUser) {
                LogUtil.d("GenericMarketMainFragment", "自选更新成功");
                if (WsConnectionState.connected) {
                    registerAndApplyTheme();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        LogUtil.d("GenericMarketMainFragment", "onDestroy");
        super.onDestroy();
    }

    /**
     * The timer is stopped first so no new messages are posted, and then any already queued
     * refresh messages are cleared. After that, nothing broadcasts once the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.d("GenericMarketMainFragment", "onDestroyView");
        stopTimer();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d("GenericMarketMainFragment", "onPause");
    }

    @Override
    public void onResume() {
        LogUtil.d("GenericMarketMainFragment", "onResume");
        super.onResume();
    }

    @Override
    public void onStart() {
        LogUtil.d("GenericMarketMainFragment", "onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.d("GenericMarketMainFragment", "onStop");
    }

    /**
     * Removes the channel of the last subscribed tab. For the optional tab, the symbol list is
     * computed again at call time and removal is skipped when it is empty. Other tabs remove
     * "top_all_" plus the lowercased title.
     */
    public void unbindSubscription() {
        if (isDataInitialized && isVisibleToUser) {
            String unbindDeleteSubscriptionChannel = getChannelName(getSubscribedPosition());
            if (unbindDeleteSubscriptionChannel != null) {
                if ("optional".equals(unbindDeleteSubscriptionChannel)) {
                    String unbindDeleteSubscriptionOptionalSymbols = getOptionalSymbolsString();
                    if (unbindDeleteSubscriptionOptionalSymbols == null || unbindDeleteSubscriptionOptionalSymbols.equals("")) {
                        LogUtil.d("GenericMarketMainFragment", "自选symbol为空，先不发送解绑订阅");
                    } else {
                        LogUtil.d("GenericMarketMainFragment", "unbindDeleteSubscriptionOptionalSymbols-channel:top_choise-symbols:" + unbindDeleteSubscriptionOptionalSymbols + "-PageType:" + marketType);
                        WebSocketManager.getInstance().removeSymbolChannel("top_choise", unbindDeleteSubscriptionOptionalSymbols);
                    }
                } else {
                    String channel = "top_all_" + unbindDeleteSubscriptionChannel;
                    LogUtil.d("GenericMarketMainFragment", "unbindSubscription-channel:" + channel);
                    WebSocketManager.getInstance().removeChannelSilently(channel);
                }
            }
        }
    }

    private int getSubscribedPosition() {
        return subscribedPosition;
    }

    private void setSubscribedPosition(int subscribedPosition) {
        this.subscribedPosition = subscribedPosition;
    }

    private int getCurrentPosition() {
        return currentPosition;
    }

    private void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    /**
     * Subscribes to the current tab's channel; a tab titled "USDT" at position 1 gives
     * "top_all_usdt". subscribedPosition is recorded whenever a channel name exists, even when an
     * empty optional symbol list meant nothing was sent.
     */
    public void registerAndApplyTheme() {
        if (isDataInitialized && isVisibleToUser) {
            String channelName = getChannelName(getCurrentPosition());
            if (channelName != null) {
                if ("optional".equals(channelName)) {
                    String symbols = getOptionalSymbolsString();
                    if (symbols == null || symbols.equals("")) {
                        LogUtil.d("GenericMarketMainFragment", "自选symbol为空，先不发送绑定订阅");
                    } else {
                        LogUtil.d("GenericMarketMainFragment", "bindSubscriptionOptionalSymbols-channel:top_choise-symbols:" + symbols + "-PageType:" + marketType);
                        WebSocketManager.getInstance().addSymbolChannel("top_choise", symbols);
                    }
                } else {
                    String channel = "top_all_" + channelName;
                    LogUtil.d("GenericMarketMainFragment", "bindSubscription-channel:" + channel);
                    WebSocketManager.getInstance().addChannel(channel);
                }
                setSubscribedPosition(getCurrentPosition());
            }
        }
    }

    /**
     * The first run is immediate and later runs come every 2000 ms. Each run sends a new Message
     * after removing any queued message with the same what, so at most one refresh waits in the
     * handler queue.
     */
    public  void startTimer() {
        LogUtil.d("GenericMarketMainFragment", "startTimer");
        if (timerRefCount > 100) {
            return;
        }
        try {
            if (timer != null) {
                timer.purge();
                timer.cancel();
                timerRefCount--;
                timer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("GenericMarketMainFragment", "START-stopTimer-timer-error:" + e.getMessage());
        }
        TimerTask task = new TimerTask() {
            public void run() {
                Message message = new Message();
                message.what = refreshMessageId;
                handler.removeMessages(message.what);
                handler.sendMessage(message);
            }
        };
        if (timer == null) {
            timer = new Timer();
        }
        try {
            timerRefCount++;
            timer.schedule(task, 0, 2000L);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("GenericMarketMainFragment", "schedule-timer-error:" + e.getMessage());
        }
    }

    /**
     * Cancelling with no timer does nothing, so repeated calls from onDestroyView are harmless.
     */
    public  void stopTimer() {
        LogUtil.d("GenericMarketMainFragment", "stopTimer");
        try {
            if (timer != null) {
                timer.purge();
                timer.cancel();
                timerRefCount--;
                timer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("GenericMarketMainFragment", "stopTimer-timer-error:" + e.getMessage());
        }
    }

    /**
     * Returns null when there are no titles, which makes both subscription methods skip. Position
     * 0 and any position past the end map to "optional": with 3 titles, position 5 gives
     * "optional", and position 2 gives the third title in lowercase.
     */
    private String getChannelName(int position) {
        String channelName;
        if (titles == null || titles.size() <= 0) {
            return null;
        }
        if (position == 0) {
            channelName = "optional";
        } else if (position < titles.size()) {
            channelName = titles.get(position).toLowerCase();
        } else {
            channelName = "optional";
        }
        return channelName;
    }

    /**
     * Stores the market type under the key that loadArguments reads back.
     */
    public static GenericMarketMainFragment newInstance(MarketType marketType) {
        Bundle args = new Bundle();
        GenericMarketMainFragment fragment = new GenericMarketMainFragment();
        args.putSerializable("MARKET_PAGE_TYPE", marketType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Broadcasts the pager's actual current item rather than the currentPosition field. Nothing is
     * sent for other message codes, while dragging, before the pager exists, or while the fragment
     * is not visible.
     */
    private void handleRefreshMessage(Message message) {
        if (message.what == refreshMessageId && !isPageDragging && mViewPager != null && isVisibleToUser) {
            int pageId = mViewPager.getCurrentItem();
            LogUtil.d("GenericMarketMainFragment", "MESSAGE_MARKET_REFRESH-pageId:" + pageId + "-PageType:" + marketType);
            MessageHub.sendTextNotice(String.valueOf(pageId));
        }
    }

    /**
     * onPageSelected reads this listener, so it must be set before the first page change for that
     * change to be reported.
     */
    public void setSelectListener(FragmentResultListener selectListener) {
        this.selectListener = selectListener;
    }
}
