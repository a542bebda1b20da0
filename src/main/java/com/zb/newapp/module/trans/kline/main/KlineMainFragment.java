/*
 * Hosts the K-line screen: a K-line chart child placed in a frame, and a two-page bottom pager
 * with the depth chart on page 0 and history data on page 1, plus a tab indicator for that pager.
 * It drives the lifecycle of the three children. On a page switch it stops the timer and
 * subscription of the page being left, and it either first-loads or restarts the page being
 * entered; applyTimerSwitch does the same start/stop work for callers outside the fragment. Colors
 * follow SettingsManager's K-line theme style (1 means light, anything else night) and are
 * reapplied on init, on onHide and on theme messages. isFirstLoad is shared state: it gates timer
 * handling and is passed to the children when the platform changes.
 */
package com.zb.newapp.module.trans.kline.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.zb.newapp.R;
import com.zb.newapp.entity.PlatformSet;
import com.zb.newapp.module.market.adapter.FragmentTabAdapter;
import com.zb.newapp.module.market.viewpager.MyKLineViewPager;
import com.zb.newapp.module.market.viewpager.ViewPagerScroller;
import com.zb.newapp.module.trans.TransTypeFragment;
import com.zb.newapp.module.trans.state.ExpandState;
import com.zb.newapp.module.trans.kline.child.KLineChartChildFragment;
import com.zb.newapp.module.trans.kline.child.KLineDepthChartChildFragment;
import com.zb.newapp.module.trans.kline.child.KLineHistoryDataChildFragment;
import com.zb.newapp.module.trans.kline.view.TradeAppBarKlineLayout;
import com.zb.newapp.util.DensityUtil;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.MessageHub;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.util.theme.ThemeHelper;
import com.zb.newapp.view.CountDownLayout;
import com.zb.newapp.view.indicator.ColorTransitionPagerTitleView;
import com.zb.newapp.ws.WsConnectionState;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

@SuppressLint("SetTextI18n")
public class KlineMainFragment extends TransTypeFragment {
    enum AppBarTransition {
        EXPANDED_TO_COLLAPSED, // 展开->折叠
        COLLAPSED_TO_EXPANDED  // 折叠->展开
    }

    @BindView(R.id.view_mai_kline)
    CoordinatorLayout viewMaiKline;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.llTop)
    TradeAppBarKlineLayout klineAppBarLayout;
    @BindView(R.id.bottom_indicator)
    MagicIndicator bottomIndicator;
    @BindView(R.id.view_bottom_indicator_divider)
    View viewTopIndicatorLine;
    @BindView(R.id.my_kline_viewpager_bottom)
    MyKLineViewPager mBottomViewPager;
    @BindView(R.id.view_kline_child)
    FrameLayout viewKlineChild;
    @BindView(R.id.kline_count_down_layout)
    CountDownLayout countDownLayout;

    /**
     * Tab labels, filled by initTitles; their count is the indicator's page count. The second
     * label uses only the "right" string, while the pager adapter's title for the same page joins
     * the left and right strings with "&".
     */
    private List<String> titles;
    /**
     * Created in initNavigator; updateNavigator returns early while this is null.
     */
    private CommonNavigator commonNavigator;

    /**
     * The three children are created together in createChildFragments during afterViewCreated, so
     * they are null before that; most callers null-check them.
     */
    private KLineChartChildFragment klineChartFragment;
    private KLineDepthChartChildFragment depthChartFragment;
    private KLineHistoryDataChildFragment historyDataFragment;
    /**
     * Holds the depth and history pages in that order, so the pager position maps 0 to depth and 1
     * to history.
     */
    private FragmentTabAdapter<Fragment> pagerAdapter;
    /**
     * Stays true until afterViewCreated finishes, so theme-update messages that arrive earlier do
     * not call refreshTheme. It is saved and restored with instance state.
     */
    private boolean isFirstColorLoad = true;
    public boolean isUiVisible = false;
    /**
     * True until some child has been first-loaded through page selection, applyTimerSwitch or
     * startCharts. While it is true, applyTimerSwitch leaves all timers alone. Its value is also
     * passed to children in loadData.
     */
    public boolean isFirstLoad = true;

    private ExpandState mainState = ExpandState.EXPANDED;

    // 添加一个自定义的滚动持续时间（可以根据需要调整这个值）
    private int scrollDuration = 300;

    // 添加页面切换监听器
    private void addPageChangeListener() {
        // The listener is only attached when the pager view was bound; otherwise page switches run
        // no child lifecycle.
        if (mBottomViewPager != null) {
            mBottomViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    LogUtil.d("KlineMainFragment", "onPageSelected:" + position + "~mainState:" + mainState);
                    // Positions match the order in setupBottomPager: 0 is the depth chart and 1 is
                    // the history data.
                    switch (position) {
                        case 0:
                            // 切换到子页面1
                            if (historyDataFragment != null) {
                                // Shuts down the history page before showing depth: it leaves the
                                // page, is marked invisible and has its timer stopped. Its
                                // subscription is dropped only while the websocket reports
                                // connected.
                                historyDataFragment.onLeavePage();
                                historyDataFragment.isUiVisible = false;
                                historyDataFragment.stopTimer("addOnPageChangeListener-onPageSelected");
                                if (WsConnectionState.connected) {
                                    historyDataFragment.unbindOrDeleteSubscription();
                                }
                            }
                            if (depthChartFragment != null) {
                                depthChartFragment.isUiVisible = true;
                                // isLazyFlag false means the depth child has not loaded yet, so it
                                // gets a full firstLoad. Otherwise only its timer restarts, and it
                                // resubscribes if connected.
                                if (!depthChartFragment.isLazyFlag) {
                                    depthChartFragment.firstLoad();
                                    // A page's first load also ends the fragment-wide first-load
                                    // phase, which lets applyTimerSwitch start managing timers.
                                    if (isFirstLoad) {
                                        isFirstLoad = false;
                                    }
                                } else {
                                    depthChartFragment.startTimer();
                                    if (WsConnectionState.connected) {
                                        depthChartFragment.bindSubscription();
                                    }
                                }
                            }
                            break;
                        case 1:
                            // 切换到子页面2
                            if (depthChartFragment != null) {
                                // The depth page is paused with onDataLoading, the same call
                                // pauseCharts uses, before it is marked invisible and its timer
                                // stopped.
                                depthChartFragment.onDataLoading();
                                depthChartFragment.isUiVisible = false;
                                depthChartFragment.stopTimer();
                                if (WsConnectionState.connected) {
                                    depthChartFragment.unbindOrDeleteSubscription();
                                }
                            }
                            if (historyDataFragment != null) {
                                historyDataFragment.isUiVisible = true;
                                // Same lazy rule as the depth branch: first entry does firstLoad,
                                // and later entries restart the timer and rebind when connected.
                                if (!historyDataFragment.isLazyFlag) {
                                    historyDataFragment.firstLoad();
                                    if (isFirstLoad) {
                                        isFirstLoad = false;
                                    }
                                } else {
                                    historyDataFragment.startTimer();
                                    if (WsConnectionState.connected) {
                                        historyDataFragment.bindSubscription();
                                    }
                                }

                            }
                            break;
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // Runs on every scroll-state change (dragging, settling, idle), so the K-line
                    // and depth charts redraw during and after a page change. The history page is
                    // not refreshed here.
                    refreshCharts();
                }

            });
        }
    }

    /**
     * 刷新图表
     */
    public void refreshCharts() {
        // Only the K-line and depth children have a refresh step; the history child is left out.
        if (klineChartFragment != null) klineChartFragment.refreshKlineChart();
        if (depthChartFragment != null) depthChartFragment.refreshMarketData();
    }

    /**
     * 恢复图标渲染
     */
    public void resumeCharts() {
        // Counterpart of pauseCharts: each child reverses the call made there (request data, end
        // loading state, enter page).
        if (klineChartFragment != null) klineChartFragment.requestDataIfNotWs();
        if (depthChartFragment != null) depthChartFragment.onDataLoaded();
        if (historyDataFragment != null) historyDataFragment.onEnterPage();
    }

    /**
     * 暂停图标渲染
     */
    public void pauseCharts() {
        // Pauses all three children, whichever bottom page is showing.
        if (klineChartFragment != null) klineChartFragment.cancelRequests();
        if (depthChartFragment != null) depthChartFragment.onDataLoading();
        if (historyDataFragment != null) historyDataFragment.onLeavePage();
    }

    /**
     * 开始图标渲染
     */
    public void startCharts() {
        // Every child is first-loaded, not just the visible page. isFirstLoad is then cleared even
        // if a child was null.
        if (klineChartFragment != null) klineChartFragment.firstLoad();
        if (depthChartFragment != null) depthChartFragment.firstLoad();
        if (historyDataFragment != null) historyDataFragment.firstLoad();
        isFirstLoad = false;
    }

    /**
     * 设置子页面fling
     */
    private void setScrollFling(boolean isFling) {
        // Pushes one scrolling flag to all three children. When the flag turns false, the history
        // child is also asked to flush its pending update, so that call happens once per scroll
        // end.
        if (klineChartFragment != null) {
            klineChartFragment.mainViewScroll =  isFling;
        }

        if (depthChartFragment != null) {
            depthChartFragment.isMainViewScroll =  isFling;
        }

        if (historyDataFragment != null) {
            historyDataFragment.isMainViewScroll =  isFling;
            if (!isFling){
                historyDataFragment.flushPendingUpdate();
            }
        }
    }

    @Override
    public void onHide() {
        LogUtil.d("KlineMainFragment", "notifyByThemeChanged");
        // Resetting the first-init flag to true makes refreshTheme call registerAndApplyTheme
        // again, and refreshTheme then sets the flag back to false.
        SettingsManager.getInstance().putBoolean("KLINE_THEME_MAIN_FIRST_INIT", true);
        refreshTheme();
        if (countDownLayout != null) countDownLayout.updateThemeColor();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_kline;
    }

    @Override
    public void afterViewCreated() {
        // Only the indicator divider uses the ThemeHelper attribute here; the other backgrounds
        // are set in refreshTheme.
        if (activity != null) {
            ThemeHelper themeHelper = ThemeHelper.get(activity);
            if (viewTopIndicatorLine != null) {
                themeHelper.applyBackground(viewTopIndicatorLine, R.attr.custom_attr_divider_bg_color);
            }
        }
        initView();
        initListeners();
        // Cleared only after views and listeners exist, so later theme messages can safely call
        // refreshTheme.
        isFirstColorLoad = false;
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        LogUtil.d("KlineMainFragment", "onHint");
        // The visibility callbacks only keep isUiVisible in step; they do not start or stop child
        // timers.
        isUiVisible = false;
    }

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
        LogUtil.d("KlineMainFragment", "onLazyLoad");
        isUiVisible = true;
    }

    @Override
    public void onVisible() {
        super.onVisible();
        LogUtil.d("KlineMainFragment", "onVisible");
        isUiVisible = true;
    }


    private void updateNavigator() {
        // Skips the rebuild when the fragment is detached or the navigator has not been created
        // yet, since resources come from activity.
        if (!isAdded() || commonNavigator == null) {
            return;
        }
        // Same light/night choice as refreshTheme: style 1 is light, any other value is night.
        if (SettingsManager.getInstance().getKlineThemeStyle() == 1) {
            commonNavigator.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_theme_color_light));
        } else {
            commonNavigator.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_theme_color_night));
        }
        // Rebuilds the tab adapter with the same titles and click handling as initNavigator. The
        // indicator here sets no line height and no round radius.
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                simplePagerTitleView.setNormalColor(context.getResources().getColor(R.color.zb_color_999999));
                simplePagerTitleView.setSelectedColor(context.getResources().getColor(R.color.zb_color_red));
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Jumps without animation. The pager's page-change listener then runs the
                        // lifecycle switch for the chosen page.
                        mBottomViewPager.setCurrentItem(index,false);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setLineWidth(net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 20.0));
                indicator.setColors(context.getResources().getColor(R.color.zb_color_red));
                return indicator;
            }
        });
        bottomIndicator.setNavigator(commonNavigator);

        // Tabs are spaced by a middle divider whose width comes from overriding getIntrinsicWidth
        // to 35dp.
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(activity, 35.0);
            }
        });
    }

    private void refreshTheme() {
        LogUtil.d("KlineMainFragment", "updateColor");
        // The flag defaults to true, so the very first call syncs the theme through
        // registerAndApplyTheme and then clears the flag. onHide sets it again.
        if (SettingsManager.getInstance().getBoolean("KLINE_THEME_MAIN_FIRST_INIT", true)) {
            registerAndApplyTheme();
            SettingsManager.getInstance().putBoolean("KLINE_THEME_MAIN_FIRST_INIT", false);
        }
        // The theme sync above still runs without an activity; only the background colors and the
        // navigator rebuild are skipped.
        if (activity == null) return;
        // Backgrounds change only when all three views are bound, so a partly bound view is never
        // half-themed.
        if (viewKlineChild != null && llBottom != null && viewTopIndicatorLine != null) {
            if (SettingsManager.getInstance().getKlineThemeStyle() == 1) {
                viewKlineChild.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_theme_color_light));
                llBottom.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_theme_color_light));
                viewTopIndicatorLine.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_divider_bg_color_light));
            } else {
                viewKlineChild.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_theme_color_night));
                llBottom.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_theme_color_night));
                viewTopIndicatorLine.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_divider_bg_color_night));
            }
        }
        // The tab strip is rebuilt so its background matches the new style.
        updateNavigator();
    }

    private void initView() {
        // Order matters: the children must exist before they are attached and added to the pager,
        // and the navigator is bound to the pager before the adapter is set.
        createChildFragments();
        attachKlineChild();
        initNavigator();
        setupBottomPager();
        //k线跟随主题配置
        if (SettingsManager.getInstance().getBoolean("KLINE_INIT_SYNC", false)) {
            LogUtil.d("KlineMainFragment", "k线未初始化时，K线模块配置跟随总配置");
            registerAndApplyTheme();
            SettingsManager.getInstance().putBoolean("KLINE_INIT_SYNC", false);
        }
        refreshTheme();
    }

    private void setupBottomPager() {
        // Initialize adapter
        pagerAdapter = new FragmentTabAdapter<>(getChildFragmentManager());
        // Setup ViewPager with scroller
        ViewPagerScroller scroller = new ViewPagerScroller(getActivity());
        // Page changes animate over scrollDuration (300 ms) through the custom scroller attached
        // to the pager.
        scroller.setDuration(scrollDuration);
        scroller.attachToPager(mBottomViewPager);
        // Add fragments
        pagerAdapter.addFragment(0, depthChartFragment,
                activity.getResources().getString(R.string.kline_main_bottom_indicator_0));
        pagerAdapter.addFragment(1, historyDataFragment,
                activity.getResources().getString(R.string.kline_main_bottom_indicator_1_left) + "&" +
                        activity.getResources().getString(R.string.kline_main_bottom_indicator_1_right));
        // The limit equals the page count (2), so both pages stay alive. Their start and stop is
        // driven by the page listener instead of by creation and destruction.
        mBottomViewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        // Set adapter
        mBottomViewPager.setAdapter(pagerAdapter);
        mBottomViewPager.setScroll(false);
        // initListeners runs after initView, so this first selection of page 0 fires no
        // onPageSelected. The depth page is started through applyTimerSwitch or startCharts
        // instead.
        mBottomViewPager.setCurrentItem(0, false);
    }

    private void initAppBarListener() {
        LogUtil.d("KlineMainFragment", "initAppBarListener");
    }

    private void createChildFragments() {
        klineChartFragment = KLineChartChildFragment.newInstance();
        depthChartFragment = KLineDepthChartChildFragment.newInstance();
        historyDataFragment = KLineHistoryDataChildFragment.newInstance();
    }


    private void initTitles() {
        // Rebuilt on every initNavigator call, so the labels follow the current locale resources.
        titles = new ArrayList<>();
        titles.add(activity.getResources().getString(R.string.kline_main_bottom_indicator_0));
        titles.add(activity.getResources().getString(R.string.kline_main_bottom_indicator_1_right));
    }

    private void attachKlineChild() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // The K-line chart sits in its own container outside the pager, so page switches never
        // remove it. The commit is asynchronous.
        transaction.add(R.id.view_kline_child, klineChartFragment);
        transaction.commit();
    }

    /**
     * 设置触摸事件监听
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupTouchListener() {
        if (viewMaiKline != null) {
            // A move marks the children as scrolling, and an up or cancel clears the flag.
            viewMaiKline.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            LogUtil.d("KlineMainFragment", "ACTION_DOWN");
                            break;
                        case MotionEvent.ACTION_MOVE:
                            LogUtil.d("KlineMainFragment", "ACTION_MOVE");
                            setScrollFling(true);
                            break;
                        // No break after ACTION_UP: it falls through to the ACTION_CANCEL branch,
                        // so lifting a finger also clears the scrolling flag.
                        case MotionEvent.ACTION_UP:
                            LogUtil.d("KlineMainFragment", "ACTION_UP");
                        case MotionEvent.ACTION_CANCEL:
                            LogUtil.d("KlineMainFragment", "ACTION_CANCEL");
                            setScrollFling(false);
                            break;
                    }
                    return false; // 这里返回false让事件继续传递
                }
            });
        }
    }

    private void initListeners() {
        // Must run after initView, because the page listener and the touch listener need the bound
        // pager and the created children.
        addPageChangeListener();
        initAppBarListener();
        setupTouchListener();
    }

    private void initNavigator() {
        initTitles();
        // Built with the same light/night background rule as updateNavigator.
        commonNavigator = new CommonNavigator(activity);
        if (SettingsManager.getInstance().getKlineThemeStyle() == 1) {
            commonNavigator.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_theme_color_light));
        } else {
            commonNavigator.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_theme_color_night));
        }
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                simplePagerTitleView.setNormalColor(context.getResources().getColor(R.color.zb_color_999999));
                simplePagerTitleView.setSelectedColor(context.getResources().getColor(R.color.zb_color_red));
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Switching tabs skips the animation, and the page listener handles the
                        // child lifecycle.
                        mBottomViewPager.setCurrentItem(index, false);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(context.getResources().getColor(R.color.zb_color_red));
                indicator.setMode(2);
                indicator.setLineWidth(DensityUtil.dp2px(context, 20.0f));
                indicator.setLineHeight(DensityUtil.dp2px(context, 3.0f));
                indicator.setRoundRadius(5.0f);
                return indicator;
            }
        });
        bottomIndicator.setNavigator(commonNavigator);

        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(activity, 35.0);
            }
        });
        // Links the indicator to the pager so that tab highlight and indicator position follow
        // page scrolls and selections.
        ViewPagerHelper.bind(bottomIndicator, mBottomViewPager);
    }

    @Override
    public void getMessage(Message message) {
        super.getMessage(message);
        // The two checks are independent: a data-ready message turns the scrolling flag on for the
        // children, and a chart-ready message turns it off.
        if (MessageHub.isDataReady(message)) {
            LogUtil.d("KlineMainFragment", "ScrollFling");
            setScrollFling(true);
        }
        if (MessageHub.isChartReady(message)) {
            LogUtil.d("KlineMainFragment", "NoScrollFling");
            setScrollFling(false);
        }
        if (MessageHub.isNewsUpdate(message)) {
            LogUtil.d("KlineMainFragment", "isMessageKlineThemeUpdate-isFirstColorLoad:" + isFirstColorLoad);
            // Theme messages are ignored until afterViewCreated has built the views.
            if (!isFirstColorLoad) {
                refreshTheme();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d("KlineMainFragment", "onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.d("KlineMainFragment", "onDestroyView");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d("KlineMainFragment", "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d("KlineMainFragment", "onResume");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtil.d("KlineMainFragment", "onSaveInstanceState-状态保存");
        // Keys must match those read in onViewStateRestored; the last four store trading-pair
        // fields from TransTypeFragment.
        outState.putBoolean("isUiVisible", isUiVisible);
        outState.putBoolean("isFirstColorLoad", isFirstColorLoad);
        outState.putBoolean("isFirstLoad", isFirstLoad);
        outState.putString("symbol", defaultKey);
        outState.putString("transPair", pendingKey);
        outState.putString("transPairLeft", pairCode);
        outState.putString("transPairRight", exchangeCode);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.d("KlineMainFragment", "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.d("KlineMainFragment", "onStop");
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // Restored before super so the flags and pair fields are set before the base class handles
        // restoration. A missing boolean key reads as false.
        if (savedInstanceState != null) {
            LogUtil.d("KlineMainFragment", "onViewStateRestored-状态恢复");
            isUiVisible = savedInstanceState.getBoolean("isUiVisible");
            isFirstColorLoad = savedInstanceState.getBoolean("isFirstColorLoad");
            isFirstLoad = savedInstanceState.getBoolean("isFirstLoad");
            defaultKey = savedInstanceState.getString("symbol");
            pendingKey = savedInstanceState.getString("transPair");
            pairCode = savedInstanceState.getString("transPairLeft");
            exchangeCode = savedInstanceState.getString("transPairRight");
        }
        super.onViewStateRestored(savedInstanceState);
    }

    public void loadData(PlatformSet m) {
        // Continues for a null or a valid set. Null only logs, and an invalid set is ignored
        // without a log.
        if (m == null || m.isValid()) {
            if (m != null) {
                LogUtil.d("KlineMainFragment", "loadData-isFirstLoad:" + isFirstLoad);
                if (klineChartFragment != null) {
                    // Each child receives the current isFirstLoad, so a set delivered before any
                    // first load is flagged as initial.
                    klineChartFragment.setPlatformSet(m, isFirstLoad);
                }
                if (depthChartFragment != null) {
                    depthChartFragment.onPlatformChanged(m, isFirstLoad);
                }

                if (historyDataFragment != null) {
                    historyDataFragment.onPlatformChanged(m, isFirstLoad);
                }
            } else {
                LogUtil.d("KlineMainFragment", "mPlatformSet == NULL");
            }
        }
    }

    /**
     * switchFlag chooses start or stop. clearFlag, used only when stopping, picks
     * unbind-and-delete over plain unbind. connected is an extra condition, next to the global
     * websocket state, for rebinding on start.
     */
    public void applyTimerSwitch(boolean switchFlag, boolean clearFlag, boolean connected) {
        LogUtil.d("KlineMainFragment", "switchFlag:" + switchFlag + "-clearFlag:" + clearFlag);
        // The pager is needed to know the current bottom page, so nothing happens before views are
        // bound.
        if (mBottomViewPager == null) return;
        if (switchFlag) { //开启定时器
            // Starting does nothing until a first load has happened elsewhere. For example, with
            // isFirstLoad true, applyTimerSwitch(true, false, true) changes no child.
            if (!isFirstLoad) {
                if (klineChartFragment != null) {
                    klineChartFragment.uiVisible = true;
                    // An unloaded K-line child gets firstLoad; a loaded one restarts its timer and
                    // rebinds only when both the global state and the connected argument are true.
                    if (!klineChartFragment.lazyLoaded) {
                        klineChartFragment.firstLoad();
                    } else {
                        klineChartFragment.startTimer();
                        if (WsConnectionState.connected && connected) {
                            klineChartFragment.bindSubscription();
                        }
                    }
                }

                // Only the visible bottom page is started, and the hidden one stays stopped until
                // the page listener switches to it.
                int currItem = mBottomViewPager.getCurrentItem();
                switch (currItem) {
                    case 0:
                        // 切换到子页面1
                        depthChartFragment.isUiVisible = true;
                        if (!depthChartFragment.isLazyFlag) {
                            depthChartFragment.firstLoad();
                            if (isFirstLoad) {
                                isFirstLoad = false;
                            }
                        } else {
                            depthChartFragment.startTimer();
                            if (WsConnectionState.connected && connected) {
                                depthChartFragment.bindSubscription();
                            }
                        }
                        break;
                    case 1:
                        // 切换到子页面2
                        historyDataFragment.isUiVisible = true;
                        if (!historyDataFragment.isLazyFlag) {
                            historyDataFragment.firstLoad();
                            if (isFirstLoad) {
                                isFirstLoad = false;
                            }
                        } else {
                            historyDataFragment.startTimer();
                            if (WsConnectionState.connected && connected) {
                                historyDataFragment.bindSubscription();
                            }
                        }
                        break;
                }
            }
        } else { //关闭定时器
            // Subscriptions are dropped only when all three children exist and the websocket is
            // connected. All three use the same mode: delete when clearFlag is set, plain unbind
            // otherwise.
            if (klineChartFragment != null && depthChartFragment != null && historyDataFragment != null) {
                if (WsConnectionState.connected) {
                    if (clearFlag) {
                        klineChartFragment.unbindKlineSubscriptionAndDelete();
                        depthChartFragment.unbindOrDeleteSubscription();
                        historyDataFragment.unbindOrDeleteSubscription();
                    } else {
                        klineChartFragment.unbindKlineSubscription();
                        depthChartFragment.unbindSubscription();
                        historyDataFragment.unbindSubscription();
                    }
                }
            }
            // Timers are stopped only after the first-load phase. The K-line timer always stops,
            // and of the bottom pages only the current one does, since the other was stopped when
            // it was left.
            if (!isFirstLoad) {
                if (klineChartFragment != null) {
                    klineChartFragment.stopTimer();
                }
                int currItem = mBottomViewPager.getCurrentItem();
                switch (currItem) {
                    case 0:
                        // 切换到子页面1
                        if (depthChartFragment != null) {
                            depthChartFragment.stopTimer();
                        }
                        break;
                    case 1:
                        // 切换到子页面2
                        if (historyDataFragment != null) {
                            historyDataFragment.stopTimer("timerSwitch-false");
                        }
                        break;
                }
            }
        }
    }

    /**
     * Ignored while the countdown view is unbound.
     */
    public void showCountDown(String text) {
        if (countDownLayout != null) countDownLayout.showCountDown(text);
    }

}
