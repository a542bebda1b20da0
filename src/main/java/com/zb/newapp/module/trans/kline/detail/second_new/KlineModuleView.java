/*
 * Hosts a chart child fragment in a frame, with a two-page pager below it (depth on page 0, trade
 * history on page 1) and a tab indicator bound to that pager, all for one trading symbol taken
 * from the arguments. initView builds everything in a fixed order: theme flag, arguments and
 * platform set, colors, the three child fragments, the chart attachment, the indicator and then
 * the pager adapter. afterViewCreated then wires scroll touches and page changes, and activates
 * the children right away when the socket is down. Lifecycle callbacks and page selection use
 * setActive and the page listener to switch each child's visibility flag, refresh timer and
 * websocket subscription. Announcement messages and onHide repaint the backgrounds and rebuild the
 * indicator.
 */
package com.zb.newapp.module.trans.kline.detail.second_new;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.zb.newapp.R;
import com.zb.newapp.dao.PlatformSetDao;
import com.zb.newapp.entity.PlatformSet;
import com.zb.newapp.module.market.adapter.FragmentTabAdapter;
import com.zb.newapp.module.market.viewpager.MyKLineViewPager;
import com.zb.newapp.module.market.viewpager.ViewPagerScroller;
import com.zb.newapp.module.trade.BaseTradeFragment;
import com.zb.newapp.module.trade.TradeFragment;
import com.zb.newapp.module.trans.kline.detail.second_old.KLineHistoryDataDetailFragment;
import com.zb.newapp.module.trans.kline.view.KLineScrollView;
import com.zb.newapp.util.DensityUtil;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.MessageHub;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.view.CountDownLayout;
import com.zb.newapp.view.indicator.ColorTransitionPagerTitleView;
import com.zb.newapp.ws.WebSocketManager;
import com.zb.newapp.ws.WsConnectionState;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class KlineModuleView extends BaseTradeFragment {
    private static final String TAG = "KlineModuleView";
    private KLineChartChildNewFragment chartFragment;
    private KLineDepthChartChildNewFragment depthFragment;
    private KLineHistoryDataDetailFragment historyFragment;
    /**
     * Stays as the symbol when the arguments carry no "SYMBOL" entry.
     */
    protected String placeholder = "--";
    protected String symbol = placeholder;
    @BindView(R.id.layout_count_down)
    CountDownLayout countDownLayout;
    @BindView(R.id.view_indicator_line_top)
    View viewIndicatorLineTop;
    @BindView(R.id.view_kline_child)
    FrameLayout viewKlineChild;
    @BindView(R.id.bottom_indicator)
    MagicIndicator bottomIndicator;
    @BindView(R.id.ll_indicator)
    LinearLayout llIndicator;
    @BindView(R.id.bottom_tab_viewPager)
    MyKLineViewPager mBottomViewPager;
    @BindView(R.id.main_scroll_view)
    KLineScrollView mainScrollView;
    @BindView(R.id.ll_viewPager_main)
    LinearLayout llViewPagerMain;
    /**
     * Its adapter positions must match the order of indicatorTitles, because a tab's index is
     * passed straight to setCurrentItem.
     */
    private FragmentTabAdapter<Fragment> pagerAdapter;
    private List<String> indicatorTitles;
    private CommonNavigator navigator;
    /**
     * Set by updatePlatformSet. It is null when no visible set exists for the symbol.
     */
    protected PlatformSet platformSet;

    /**
     * True until initView finishes, so announcement messages that arrive before the views are
     * built do not repaint; initView already paints once itself.
     */
    private boolean firstColorLoad = true;
    /**
     * Only read by applyTradeType, and never reassigned here.
     */
    private TradeFragment.TradeType tradeType = TradeFragment.TradeType.SPOT;

    /**
     * The symbol is stored under "SYMBOL", and readArguments reads it back during initView.
     */
    public static KlineModuleView newInstance(String symbol) {
        Bundle args = new Bundle();
        args.putString("SYMBOL", symbol);

        KlineModuleView f = new KlineModuleView();
        f.setArguments(args);
        return f;
    }

    /**
     * Runs the scroll-touch and page listeners first. refreshIfNoSocket then starts the children's
     * timers at once when there is no connected socket.
     */
    @Override
    protected void afterViewCreated() {
        bindScrollTouch();
        bindPageListener();
        refreshIfNoSocket();
    }

    @Override
    public int getLayoutId() {
        return R.layout.include_kline_module_view;
    }

    /**
     * Repaints, so a theme change made while this view was hidden shows when it returns.
     */
    @Override
    public void onHide() {
        checkThemeTag();
    }

    private void checkThemeTag() {
        LogUtil.log(TAG, "checkThemeTag");
        updateColor();
    }

    /**
     * Needs depthFragment and historyFragment from initFragments. The offscreen limit equals the
     * page count (2 here), so both pages stay alive across switches. Page transitions are animated
     * over 300 ms. The height is set directly for page 0, matching what onPageSelected does on
     * later switches.
     */
    private void initAdapter() {
        LogUtil.log(TAG, "initAdapter");
        pagerAdapter = new FragmentTabAdapter<>(getChildFragmentManager());
        ViewPagerScroller scroller = new ViewPagerScroller(activity);
        scroller.setDuration(300);
        scroller.attachToPager(mBottomViewPager);
        pagerAdapter.addFragment(0, depthFragment, activity.getResources().getString(R.string.kline_main_bottom_indicator_0));
        pagerAdapter.addFragment(1, historyFragment, activity.getResources().getString(R.string.kline_main_bottom_indicator_1_right));
        mBottomViewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        mBottomViewPager.setAdapter(pagerAdapter);
        mBottomViewPager.setScroll(false);
        mBottomViewPager.setCurrentItem(0, false);
        updatePagerHeight(0);
    }

    /**
     * Each child gets the symbol known at creation; loadSymbol pushes later symbol changes to
     * them.
     */
    private void initFragments() {
        LogUtil.log(TAG, "initFragment");
        chartFragment = KLineChartChildNewFragment.newInstance(symbol);
        depthFragment = KLineDepthChartChildNewFragment.newInstance(symbol);
        historyFragment = KLineHistoryDataDetailFragment.newInstance(symbol);
    }

    /**
     * Same two strings, in the same order, as the adapter pages: index 0 is depth and index 1 is
     * history.
     */
    private void initTitles() {
        indicatorTitles = new ArrayList<>();
        indicatorTitles.add(activity.getResources().getString(R.string.kline_main_bottom_indicator_0));
        indicatorTitles.add(activity.getResources().getString(R.string.kline_main_bottom_indicator_1_right));
    }

    /**
     * Without arguments, symbol keeps the placeholder and no platform set lookup is made.
     */
    private void readArguments() {
        if (getArguments() != null) {
            symbol = getArguments().getString("SYMBOL");
            updatePlatformSet();
        }
    }

    /**
     * Tick messages are only logged. Announcement messages repaint the colors, but only after the
     * first load has finished.
     */
    @Override
    public void getMessage(Message msg) {
        super.getMessage(msg);
        if (MessageHub.isTick(msg)) {
            LogUtil.log(TAG, "isRefreshMarketCollection");
        }
        if (MessageHub.isAnnouncement(msg)) {
            LogUtil.log(TAG, "isMessageKlineThemeUpdate-isFirstColorLoad:" + firstColorLoad);
            if (!firstColorLoad) {
                updateColor();
            }
        }
    }

    /**
     * KLINE_NEW_SYNC_FLAG defaults to true, so the first run copies the app theme mode into the
     * kline theme style and then clears the flag. Later runs keep whatever kline style is stored.
     * The fragments must exist before attachChartFragment and initAdapter, which both use them.
     */
    @Override
    protected void initView() {
        if (SettingsManager.getInstance().getBoolean("KLINE_NEW_SYNC_FLAG", true)) {
            setKlineModeFlag();
            SettingsManager.getInstance().putBoolean("KLINE_NEW_SYNC_FLAG", false);
        }
        readArguments();
        updateColor();
        initFragments();
        attachChartFragment();
        initNavigator();
        initAdapter();
        firstColorLoad = false;
        if (countDownLayout != null) {
            countDownLayout.checkSymbol(symbol);
        }
    }

    /**
     * App theme mode 0 maps to kline style 1, and every other mode maps to 2.
     */
    protected void setKlineModeFlag(){
        if(SettingsManager.getInstance().getThemeMode() == 0){
            SettingsManager.getInstance().setNewKlineThemeStyle(1);
        }else{
            SettingsManager.getInstance().setNewKlineThemeStyle(2);
        }
    }

    /**
     * Called on every scroll-state change of the bottom pager.
     */
    public void refreshChart() {
        if (chartFragment != null) {
            chartFragment.resetKLineState();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.log(TAG, "onDestroy");
    }

    /**
     * setActive(false, true) unsubscribes the children, in clearing mode, and stops their timers
     * before the shared socket is paused and its ping stopped.
     */
    @Override
    public void onPause() {
        super.onPause();
        LogUtil.log(TAG, "onPause");
        resumed = false;
        setActive(false, true);//进入断开连接状态，调用了socket相关的接口
        if (WsConnectionState.connected) {
            WebSocketManager.getInstance().pauseSocket();
            WebSocketManager.getInstance().stopPing();
        }
    }

    /**
     * The first onResume skips setActive and only clears this flag. Later resumes reactivate the
     * children that onPause deactivated.
     */
    public boolean firstLoad = true;
    public boolean resumed = true;

    /**
     * A TIMER_FLAG of true consumes exactly one resume without reactivation. For example, if the
     * flag is set before returning, that resume resets it to false, and the next pause and resume
     * reactivates normally.
     */
    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        if (WsConnectionState.connected) {
            WebSocketManager.getInstance().startWebSocket();
            WebSocketManager.getInstance().startPing();
        }
        // Marks chart and depth visible, and history visible only when page 1 is current, before
        // any reactivation.
        syncFragmentFlags();
        boolean timeFlag = SettingsManager.getInstance().getBoolean("TIMER_FLAG", false);
        LogUtil.log(TAG, "onResume-timeFlag:" + timeFlag);
        if (!timeFlag) {
            if (!firstLoad) {
                setActive(true, true);
            } else {
                firstLoad = false;
            }
        } else {
            SettingsManager.getInstance().putBoolean("TIMER_FLAG", false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.log(TAG, "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.log(TAG, "onStop");
    }

    /**
     * Returns false, so the scroll view still handles every event. MOVE sets the children's
     * scrolling flag and UP or CANCEL clears it, so a tap without movement never sets it.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void bindScrollTouch() {
        if (mainScrollView != null) {
            mainScrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            break;
                        case MotionEvent.ACTION_MOVE:
                            setScrolling(true);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            setScrolling(false);
                            break;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Each child is skipped while it is null. On release the history child also gets
     * updateOnTouchRelease.
     */
    private void setScrolling(boolean isScrolling) {
        if (chartFragment != null) {
            chartFragment.isMainViewScroll = isScrolling;
        }
        if (depthFragment != null) {
            depthFragment.mainViewScrolling = isScrolling;
        }
        if (historyFragment != null) {
            historyFragment.mainViewScrolling = isScrolling;
            if (!isScrolling) {
                historyFragment.updateOnTouchRelease();
            }
        }
    }

    /**
     * Tab clicks jump to their page without animation. The indicator line is 12 dp wide and 4 dp
     * high, and a ColorDrawable reporting a 35 dp intrinsic width spaces the titles apart. Binding
     * to the pager comes last, so the indicator follows page changes.
     */
    private void initNavigator() {
        initTitles();
        navigator = new CommonNavigator(activity);
        if (SettingsManager.getInstance().getKlineNewTheme() == 1) {
            navigator.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_theme_color_light));
        } else {
            navigator.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_theme_color_night));
        }
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return indicatorTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
                simplePagerTitleView.setNormalColor(context.getResources().getColor(R.color.zb_color_999999));
                simplePagerTitleView.setSelectedColor(context.getResources().getColor(R.color.zb_color_red));
                simplePagerTitleView.setText(indicatorTitles.get(index));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mBottomViewPager.setCurrentItem(index, false);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(context.getResources().getColor(R.color.zb_color_red));
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(DensityUtil.dp2px(context, 12.0f));
                indicator.setLineHeight(DensityUtil.dp2px(context, 4.0f));
                indicator.setRoundRadius(5f);
                return indicator;
            }
        });
        bottomIndicator.setNavigator(navigator);//设置好IPagerIndicator/IPagerTitleView的各个样式属性后，就该设置navigator到MagicIndicator上了。
        LinearLayout titleContainer = navigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return UIUtil.dip2px(activity, 35d);
            }
        });//将ViewPager与MagicIndicator绑定起来，viewPager选中的item变化了，MagicIndicator就会自动变化
        ViewPagerHelper.bind(bottomIndicator, mBottomViewPager);
    }

    /**
     * Does nothing unless all three children exist, so their flags are never left partly updated.
     */
    public void setFragmentsVisible(boolean visible) {
        if (chartFragment == null || depthFragment == null || historyFragment == null) {
            return;
        }
        chartFragment.isUiVisible = visible;
        depthFragment.uiVisible = visible;
        historyFragment.uiVisible = visible;
    }

    /**
     * 初始化图表子项
     */
    private void attachChartFragment() {
        // Uses the manager that holds this fragment, not the child manager, to add the chart into
        // this view's view_kline_child frame. It returns silently when there is no manager. commit
        // only schedules the add, so the chart is not attached the moment this method returns.
        FragmentManager fmanager = getFragmentManager();
        if (fmanager == null) {
            return;
        }
        FragmentTransaction fTransaction = fmanager.beginTransaction();
        fTransaction.add(R.id.view_kline_child, chartFragment);
        fTransaction.commit();
    }

    /**
     * 数据更新
     *
     * @param symbol
     */
    public void loadSymbol(String symbol) {
        // An invalid platform set stops here before any child is touched. A null set is only
        // logged. Otherwise the countdown and all three children reload with their force flag set
        // to true.
        this.symbol = symbol;
        updatePlatformSet();
        if (platformSet != null && !platformSet.isValid()) {
            return;
        }
        if (platformSet != null) {
            if (countDownLayout != null) {
                countDownLayout.checkSymbol(symbol);
            }
            LogUtil.log(TAG, "loadData-isFirstLoad:" + firstLoad + "-symbol:" + symbol);
            if (chartFragment != null) {
                chartFragment.setCreateFlag(true);
                chartFragment.loadPlatformSet(platformSet, true);
            }
            if (depthFragment != null) {
                depthFragment.bindPlatformSet(platformSet, true);
            }
            if (historyFragment != null) {
                historyFragment.updatePlatform(platformSet, true);
            }
        } else {
            LogUtil.log(TAG, "mPlatformSet == NULL");
        }
    }

    /**
     * Starts the timers only when the socket is disconnected. When it is connected, onResume's
     * later calls take care of activation.
     */
    private void refreshIfNoSocket() {
        if (!WsConnectionState.connected) {
            setActive(true, true);
        }
    }

    /**
     * Every scroll-state change resets the chart's state. A page selection resizes the container,
     * then winds down the page being left and starts the selected one.
     */
    private void bindPageListener() {
        if (mBottomViewPager != null) {
            mBottomViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                    refreshChart();
                }

                @Override
                public void onPageSelected(int position) {
                    updatePagerHeight(position);
                    // Page 0 fires one last history request before hiding history, stopping its
                    // timer and dropping its subscription, then shows depth and starts its timer
                    // and subscription. Page 1 does the mirror of this, except that the depth
                    // timer is stopped only while the socket is connected.
                    switch (position) {
                        case 0:
                            if (historyFragment != null) {
                                historyFragment.requestHistory();
                                historyFragment.uiVisible = false;
                                historyFragment.stopTimer();
                                if (WsConnectionState.connected) {
                                    historyFragment.unBindOrDeleteSubscription();
                                }
                            }
                            if (depthFragment != null) {
                                depthFragment.uiVisible = true;
                                depthFragment.startRefreshTimer();
                                if (WsConnectionState.connected) {
                                    depthFragment.subscribeDepthChannel();
                                }
                            }
                            break;
                        case 1:
                            if (depthFragment != null) {
                                depthFragment.refreshDepthRequest();
                                depthFragment.uiVisible = false;
                                if (WsConnectionState.connected) {
                                    depthFragment.stopRefreshTimer();
                                }
                            }
                            if (historyFragment != null) {
                                historyFragment.uiVisible = true;
                                historyFragment.startTimer();
                                if (WsConnectionState.connected) {
                                    historyFragment.bindSubscription();
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }
            });
        }
    }

    /**
     * 刷新模式
     */
    private void applyTradeType() {
        switch (tradeType) {
            case SPOT:
                break;
            default:
                break;
        }
    }

    /**
     * Reads the visible platform set for the current symbol. Callers check it for null and
     * validity themselves.
     */
    private void updatePlatformSet() {
        LogUtil.log(TAG, "updatePlatformSet-symbol" + symbol);
        applyTradeType();
        platformSet = PlatformSetDao.getInstance().getVisiblePlatformSetBySymbol(symbol);
        if (platformSet != null && !platformSet.isValid()) {
            return;
        }
        if (platformSet == null) {
            return;
        }
        String leftSymbol = platformSet.getCurrencyType();
        String rightSymbol = platformSet.getExchangeType();
        String tradingPair = leftSymbol + "/" + rightSymbol;
    }

    /**
     * Skipped entirely without an activity. Backgrounds are set only once the views are bound, and
     * refreshNavigator runs either way. A kline theme of 1 selects the light colors and every
     * other value selects night.
     */
    private void updateColor() {
        LogUtil.log(TAG, "updateColor");
        if (activity == null) {
            return;
        }
        if (viewKlineChild != null && llIndicator != null) {
            if (SettingsManager.getInstance().getKlineNewTheme() == 1) {
                viewKlineChild.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_theme_color_light));
                llIndicator.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_theme_color_light));
                viewIndicatorLineTop.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_divider_bg_color_light));
            } else {
                viewKlineChild.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_theme_color_night));
                llIndicator.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_theme_color_night));
                viewIndicatorLineTop.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_divider_bg_color_night));
            }
        }
        refreshNavigator();
    }

    //refreshNavigator将MagicIndicator的样式刷新
    private void refreshNavigator() {
        if (navigator != null && bottomIndicator != null) {
            if (SettingsManager.getInstance().getKlineNewTheme() == 1) {
                navigator.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_theme_color_light));
            } else {
                navigator.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_theme_color_night));
            }
            navigator.setAdapter(new CommonNavigatorAdapter() {
                @Override
                public int getCount() {
                    return indicatorTitles.size();
                }

                @Override
                public IPagerTitleView getTitleView(Context context, final int index) {
                    ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                    simplePagerTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
                    simplePagerTitleView.setNormalColor(context.getResources().getColor(R.color.zb_color_999999));
                    simplePagerTitleView.setSelectedColor(context.getResources().getColor(R.color.zb_color_red));
                    simplePagerTitleView.setText(indicatorTitles.get(index));
                    simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mBottomViewPager.setCurrentItem(index, false);
                        }
                    });
                    return simplePagerTitleView;
                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    LinePagerIndicator indicator = new LinePagerIndicator(context);
                    indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                    indicator.setLineWidth(UIUtil.dip2px(context, 20d));
                    indicator.setColors(context.getResources().getColor(R.color.zb_color_red));
                    return indicator;
                }
            });
            bottomIndicator.setNavigator(navigator);
            LinearLayout titleContainer = navigator.getTitleContainer();
            titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            titleContainer.setDividerDrawable(new ColorDrawable() {
                @Override
                public int getIntrinsicWidth() {
                    return UIUtil.dip2px(activity, 35d);
                }
            });
        }
    }

    /**
     * Returns early until the pager and all three children exist. Whatever the page index, chart
     * and depth are marked visible, and history only when the index is 1.
     */
    private void syncFragmentFlags() {
        if (mBottomViewPager == null) {
            return;
        }
        if (chartFragment == null || depthFragment == null || historyFragment == null) {
            return;
        }
        int pagerIndex = mBottomViewPager.getCurrentItem();
        switch (pagerIndex) {
            default:
                chartFragment.isUiVisible = true;
                depthFragment.uiVisible = true;
                historyFragment.uiVisible = pagerIndex == 1;
                break;
        }
    }

    /**
     * Page 0 gets 820 dp and every other page gets 590 dp, at full width. The params are set back
     * on the view so the new height takes effect.
     */
    private void updatePagerHeight(int position) {
        if (llViewPagerMain != null) {
            ViewGroup.LayoutParams lineParams = llViewPagerMain.getLayoutParams();
            lineParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            switch (position) {
                case 0:
                    lineParams.height = DensityUtil.dp2px(activity, 820.0f);
                    break;
                default:
                    lineParams.height = DensityUtil.dp2px(activity, 590.0f);
                    break;
            }
            llViewPagerMain.setLayoutParams(lineParams);
        }
    }

    /**
     * 关闭socket的形式以及数据的打点
     *
     * @param clearFlag true 关闭socket，并且删除数据的打点；false 关闭socket连接，不删除数据
     */
    public void setActive(boolean switchFlag, boolean clearFlag) {
        // Returns early until the pager is bound, because the current page decides which timers
        // are touched.
        LogUtil.log(TAG, "switchFlag:" + switchFlag + "-clearFlag:" + clearFlag);
        if (mBottomViewPager == null) {
            return;
        }
        // Activation always starts chart and depth, and starts history only when page 1 is
        // current. Subscriptions are made only while the socket is connected.
        if (switchFlag) {
            if (chartFragment != null) {
                chartFragment.isUiVisible = true;
                chartFragment.startTimer();
                if (WsConnectionState.connected) {
                    chartFragment.subscribeWs();
                }
            }
            if (depthFragment != null) {
                depthFragment.uiVisible = true;
                depthFragment.startRefreshTimer();
                if (WsConnectionState.connected) {
                    depthFragment.subscribeDepthChannel();
                }
            }
            switch (mBottomViewPager.getCurrentItem()) {
                case 1:
                    if (depthFragment != null) {
                        historyFragment.uiVisible = true;
                        historyFragment.startTimer();
                        if (WsConnectionState.connected) {
                            historyFragment.bindSubscription();
                        }
                    }
                    break;
                default:
                    break;
            }
        } else {
            // Unsubscribing happens only while connected and all three children exist. clearFlag
            // picks the variants that also delete stored data over plain unsubscription.
            if (chartFragment != null && depthFragment != null && historyFragment != null) {
                if (WsConnectionState.connected) {
                    if (clearFlag) {
                        chartFragment.unsubscribeAndDelete();
                        depthFragment.unsubscribeOrDeleteChannel();
                        historyFragment.unBindOrDeleteSubscription();
                    } else {
                        chartFragment.unsubscribeWs();
                        depthFragment.unsubscribeChannel();
                        historyFragment.unbindSubscription();
                    }
                }
            }
            if (chartFragment != null && depthFragment != null && historyFragment != null) {
                chartFragment.isUiVisible = false;
                depthFragment.uiVisible = false;
                historyFragment.uiVisible = false;
            }
            // The chart and depth timers always stop. The history timer is stopped only when its
            // page is current.
            if (chartFragment != null) {
                chartFragment.stopTimer();
            }
            switch (mBottomViewPager.getCurrentItem()) {
                case 0:
                    if (depthFragment != null) {
                        depthFragment.stopRefreshTimer();
                    }
                    break;
                case 1:
                    if (depthFragment != null) {
                        depthFragment.stopRefreshTimer();
                    }
                    if (historyFragment != null) {
                        historyFragment.stopTimer();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
