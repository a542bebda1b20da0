/*
 * Shows the current-order and history-order lists as two pages of a ViewPager and keeps a title
 * pair, a switch and a filter button in step with the page shown. Setup happens in two stages.
 * afterViewCreated reads the tab titles and the stored pair key and attaches the page listener.
 * onFirstVisible applies the theme, builds both child pages, binds the listeners, pushes the pair
 * data and marks the fragment lazy-loaded. Tapping a title flips the switch, and the switch's
 * listener moves the pager. Every page change, from the switch or from a swipe, stops one child's
 * refresh timer and reloads the other child. Pair codes arrive through loadData and reach the
 * children through dispatchData.
 */
package com.zb.newapp.module.trans.entrust;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zb.newapp.R;
import com.zb.newapp.app.MyApplication;
import com.zb.newapp.entity.PlatformSet;
import com.zb.newapp.module.market.adapter.FragmentTabAdapter;
import com.zb.newapp.module.market.viewpager.MyViewPager;
import com.zb.newapp.module.trans.TransTypeFragment;
import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.NavigationHelper;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.util.theme.ThemeHelper;

import java.util.ArrayList;
import java.util.List;

/*
 * 委托主界面，分为：
 * 1.当班委托；
 * 2.历史委托；
 * */
@SuppressLint("SetTextI18n")
public class EntrustMainFragment extends TransTypeFragment {
    /**
     * Holds the two child fragments: position 0 is current orders and position 1 is history. It is
     * created only in setupViewPager.
     */
    private FragmentTabAdapter<Fragment> pagerAdapter;

    //UI 对象
    LinearLayout mainLayout;
    /**
     * These view fields are set by EntrustMainFragment_ViewBinding and nulled again on unbind,
     * which is why most methods here check them for null first.
     */
    View viewTopIndicatorLine;
    TextView titleLeft;
    TextView titleRight;
    MyViewPager mViewPager;
    Switch mSwitch;
    View viewEntrustTitleLine;
    ImageView ivRight;
    TextView tvRightLeft;
    LinearLayout llRight;

    /**
     * True while the user drags the pager and false once it is idle. It is kept across
     * instance-state saves.
     */
    public boolean isScrolling = false;
    // 当前显示的fragment的下标
    private int currentPosition = 0;
    // 当前显示到最前端
    public boolean isUiVisible = false;
    /**
     * Becomes true only near the end of onFirstVisible. Until then setFragmentVisible and refresh
     * do nothing, and dispatchData skips the history page.
     */
    public boolean isLazyLoaded = false;
    /**
     * Both children stay null until setupViewPager runs, so the listeners and dispatchData check
     * them before use.
     */
    private EntrustCurrentHistorySingleFragment currentEntrustFragment;//当前委托
    private EntrustCurrentHistorySingleFragment historyEntrustFragment;// 历史委托

    // 初次请求
    private boolean isInitRequest = true;
    /**
     * Filled by initTabTitles with the current-order title and the history title prefixed with a
     * slash.
     */
    private List<String> tabTitles; // tab 的 title

    /**
     * Only attaches the page listener, and attaches nothing if mViewPager is not bound yet.
     */
    private void initView() {
        addPageListener();
    }

    /**
     * Creates the fragment with an empty argument bundle; it takes no parameters.
     */
    public static EntrustMainFragment newInstance() {
        Bundle args = new Bundle();
        EntrustMainFragment fragment = new EntrustMainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 应用主题相关设置
     */
    private void applyTheme() {
        // Theme attributes are resolved through the host activity, so nothing is applied without
        // one. Each divider is themed on its own, but the text colours are applied only when all
        // four checked views are bound.
        if (activity == null) {
            return;
        }
        ThemeHelper themeHelper = ThemeHelper.getInstance(activity);
        if (viewTopIndicatorLine != null) {
            themeHelper.applyBackground(viewTopIndicatorLine, R.attr.custom_attr_divider_bg_color);
        }
        if (viewEntrustTitleLine != null) {
            themeHelper.applyBackground(viewEntrustTitleLine, R.attr.custom_attr_divider_bg_color);
        }
        if (titleLeft == null || titleRight == null || ivRight == null || tvRightLeft == null) {
            return;
        }
        themeHelper.applyTextColor(titleLeft, R.attr.custom_attr_keyword_txt_color);
        themeHelper.applyTextColor(titleRight, R.attr.custom_attr_keyword_txt_color);
        themeHelper.applyTextColor(tvRightLeft, R.attr.custom_attr_entrust_filter_text_color);
    }


    @Override
    public void afterViewCreated() {
        // Only the top divider is themed here; the full theme waits for onFirstVisible. The child
        // pages do not exist yet, so any early onPageSelected call stops at its null check.
        if (activity != null) {
            ThemeHelper themeHelper = ThemeHelper.getInstance(activity);
            if (viewTopIndicatorLine != null) {
                themeHelper.applyBackground(viewTopIndicatorLine, R.attr.custom_attr_divider_bg_color);
            }
        }
        initData();
        initView();
    }

    @Override
    public void getMessage(Message message) {
        // Passes messages straight to the base class; nothing is handled here.
        super.getMessage(message);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Both steps read from resources or settings through the host, so the fragment must be
        // attached.
        initTabTitles();
        loadTransPair();
    }

    /**
     * Creates both children and registers them at positions 0 and 1, then shows position 0 with
     * the current-order title emphasised.
     */
    private void setupViewPager() {
        if (mViewPager != null) {
            currentEntrustFragment = EntrustCurrentHistorySingleFragment.newInstance("ENTRUST_TYPE_CURRENT");
            historyEntrustFragment = EntrustCurrentHistorySingleFragment.newInstance("ENTRUST_TYPE_HISTORY");
            pagerAdapter = new FragmentTabAdapter<>(getChildFragmentManager());
            pagerAdapter.addFragment(0, currentEntrustFragment, activity.getResources().getString(R.string.trans_tab_current_entrust));
            pagerAdapter.addFragment(1, historyEntrustFragment, activity.getResources().getString(R.string.trans_tab_history_entrust));

            mViewPager.setScroll(true);
            mViewPager.setAdapter(pagerAdapter);
            // The limit equals the page count (2), so both children stay alive while the user
            // switches. Their timers are therefore started and stopped here rather than by
            // recreating the pages.
            mViewPager.setOffscreenPageLimit(pagerAdapter.getCount());
            mViewPager.setCurrentItem(0);
            updateTitleStyle(false);
        }
    }

    // 绑定监听器
    private void bindListeners() {
        // The switch, pager and both titles must be bound, otherwise no listener at all is
        // attached.
        if (mSwitch == null || mViewPager == null || ivRight == null || titleLeft == null || titleRight == null) {
            return;
        }

        // Switch开关监听器
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked moves the pager to history (1) and emphasises its title. Unchecked moves
                // it to current orders (0). Exceptions are only logged, so a failed change leaves
                // the switch and the pager out of step.
                try {
                    if (mViewPager != null) {
                        if (isChecked) {
                            // 选中了开关
                            mViewPager.setCurrentItem(1);
                            updateTitleStyle(true);
                        } else {
                            // 未选中开关
                            mViewPager.setCurrentItem(0);
                            updateTitleStyle(false);
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e("EntrustMainFragment", "onCheckedChanged-error:" + e.getMessage());
                }
            }
        });

        // 右侧筛选点击监听器
        llRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is opened from a runnable posted to the main handler with a 1 ms
                // delay, not inside the click dispatch itself.
                MyApplication.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // When this check fails, the login screen opens instead of any filter
                        // popup.
                        if (AppUtils.isFlagEnabled()) {
                            if (viewEntrustTitleLine == null || mViewPager == null || currentEntrustFragment == null || historyEntrustFragment == null) {
                                return;
                            }

                            // Both popups must exist, although only the one for the shown page is
                            // opened.
                            if (currentEntrustFragment.getFilterPopup() == null || historyEntrustFragment.getFilterPopup() == null) {
                                return;
                            }

                            // On page 0 the current-order timer is paused, its popup is shown
                            // under the title divider, and the filter button is highlighted only
                            // if that filter has changed. On page 1 the button is always
                            // highlighted.
                            int currentItem = mViewPager.getCurrentItem();
                            switch (currentItem) {
                                case 0: // 当前委托
                                    currentEntrustFragment.stopTimer();
                                    currentEntrustFragment.getFilterPopup().showPopupWindow(viewEntrustTitleLine);
                                    // The child is marked as having its popup open right after
                                    // showing it, so the child can tell its timer was paused for
                                    // the popup.
                                    currentEntrustFragment.popupShowing = true;
                                    if (currentEntrustFragment.getFilterPopup().isFilterChanged()) {
                                        if (ivRight != null && tvRightLeft != null) {
                                            ivRight.setSelected(true);
                                            tvRightLeft.setSelected(true);
                                        }
                                    }
                                    break;
                                case 1: // 历史委托
                                    historyEntrustFragment.stopTimer();
                                    historyEntrustFragment.getFilterPopup().showPopupWindow(viewEntrustTitleLine); // 弹出popup
                                    historyEntrustFragment.popupShowing = true;
                                    if (ivRight != null && tvRightLeft != null) {
                                        ivRight.setSelected(true);
                                        tvRightLeft.setSelected(true);
                                    }
                                    break;
                            }
                        } else {
                            NavigationHelper.startLoginActivity((Context) activity);
                        }
                    }
                }, 1L);
            }
        });

        // TAB切换当前委托 左侧
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSwitch != null) {
                    mSwitch.setChecked(false);
                }
            }
        });

        // TAB切换历史委托 右侧
        titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSwitch != null) {
                    mSwitch.setChecked(true);
                }
            }
        });
    }

    /**
     * 主界面切换时，调度当前显示的子 Fragment 的可见状态和定时刷新。
     *
     * @param flag true-显示; false-隐藏
     */
    public void setFragmentVisible(boolean flag) {
        // Ignored until onFirstVisible has finished. It acts only on the child of the shown page;
        // the other page's timer is left as it is.
        LogUtil.d("EntrustMainFragment", "switchFlag:" + flag);
        if (!isLazyLoaded || mViewPager == null) {
            return;
        }

        if (flag) {
            // 显示到最前台
            int currentItem = mViewPager.getCurrentItem();
            switch (currentItem) {
                case 0:  // 当班委托
                    if (currentEntrustFragment != null) {
                        currentEntrustFragment.uiVisible = true;
                        // Only the first show triggers a full refresh; later shows just restart
                        // the timer. For example, the first show on page 0 calls
                        // refreshEntrust(true, true, true) and then startRefreshTimer(true), while
                        // the next show calls only startRefreshTimer(true).
                        if (isInitRequest) {
                            isInitRequest = false;
                            currentEntrustFragment.refreshEntrust(true, true, true);
                        }
                        currentEntrustFragment.startRefreshTimer(true);
                    }
                    break;
                case 1:  // 历史委托
                    if (historyEntrustFragment != null) {
                        historyEntrustFragment.uiVisible = true;
                        if (isInitRequest) {
                            isInitRequest = false;
                            currentEntrustFragment.refreshEntrust(true, true, true);
                        }
                        historyEntrustFragment.startRefreshTimer(true);
                    }
                    break;
            }
        } else {
            // 隐藏
            int currentItem = mViewPager.getCurrentItem();
            switch (currentItem) {
                case 0:  // 当班委托
                    if (currentEntrustFragment != null) {
                        currentEntrustFragment.uiVisible = false;
                        currentEntrustFragment.stopTimer();
                    }
                    break;
                case 1:  // 历史委托
                    if (historyEntrustFragment != null) {
                        historyEntrustFragment.uiVisible = false;
                        historyEntrustFragment.stopTimer();
                    }
                    break;
            }
        }
    }

    @Override
    public void onInvisible() {
        super.onInvisible();

        LogUtil.d("EntrustMainFragment", "onHint");
        // Only the flag is cleared here. Child timers are stopped through
        // setFragmentVisible(false), not here.
        isUiVisible = false;
    }

    @Override
    public void onFirstVisible() {
        // The order matters. setupViewPager must run before dispatchData, which needs the
        // children. isLazyLoaded is set after dispatchData(null), so this first dispatch reaches
        // only the current-order child. Setting the flag last lets the final
        // setFragmentVisible(true) pass its guard and start the shown page.
        super.onFirstVisible();

        LogUtil.d("EntrustMainFragment", "onLazyLoad");
        isUiVisible = true;
        applyTheme();
        setupViewPager();
        bindListeners();
        dispatchData(null);
        isLazyLoaded = true;
        setFragmentVisible(true);
    }

    @Override
    public void onVisible() {
        super.onVisible();

        LogUtil.d("EntrustMainFragment", "onVisible");
        // Only sets the flag; timers restart only when setFragmentVisible(true) is called.
        isUiVisible = true;
    }

    @Override
    public int getLayoutId() {
        // The layout must contain every id that EntrustMainFragment_ViewBinding looks up.
        return R.layout.fragment_entrust_main;
    }

    /**
     * 页面滚动的回调 ViewPager.OnPageChangeListener
     */
    private void addPageListener() {
        // Without a bound pager no listener is attached, and page changes would then leave the
        // timers untouched.
        if (mViewPager != null) {
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    LogUtil.d("EntrustMainFragment", "onPageSelected-position:" + position);

                    try {
                        // The position is recorded even when the children are not built yet.
                        currentPosition = position;
                        if (currentEntrustFragment == null || historyEntrustFragment == null) {
                            return;
                        }

                        // Moving to page 0 stops the history timer, resets both filters if needed,
                        // then scrolls, clears and reloads the current-order list and starts its
                        // timer. Page 1 does the same for the history list but resets no filter.
                        switch (currentPosition) {
                            case 0: // 当班委托
                                historyEntrustFragment.stopTimer();
                                historyEntrustFragment.uiVisible = false;
                                historyEntrustFragment.resetFilterIfNeeded(); // 重置筛选
                                currentEntrustFragment.resetFilterIfNeeded(); // 重置筛选
                                currentEntrustFragment.uiVisible = true;
                                //1.rv滑动到最顶头
                                currentEntrustFragment.scrollListToTop();
                                // 2.清空之前的数据
                                currentEntrustFragment.clearList();
                                // Runs after clearList, so the reload starts from an empty list.
                                currentEntrustFragment.refreshOnFilter();
                                //3.请求单独的数据Loading，并开启定时器
                                currentEntrustFragment.startRefreshTimer(true);
                                break;
                            case 1: // 历史委托
                                currentEntrustFragment.stopTimer();
                                currentEntrustFragment.uiVisible = false;
                                historyEntrustFragment.uiVisible = true;
                                // 1.rv滑动到最顶头
                                historyEntrustFragment.scrollListToTop();
                                // 2.清空之前的数据
                                historyEntrustFragment.clearList();
                                historyEntrustFragment.refreshOnFilter();
                                // 3.请求单独的数据Loading，并开启定时器
                                historyEntrustFragment.startRefreshTimer(true);
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e("EntrustMainFragment", "onPageScrollStateChanged-error:" + e.getMessage());
                    }
                }

                // Dragging sets isScrolling and idle clears it. Settling leaves the value from
                // dragging in place until the page comes to rest.
                @Override
                public void onPageScrollStateChanged(int state) {
                    /**
                     * SCROLL_STATE_IDLE 空闲，一个页面被完全展示或完成滚动
                     * SCROLL_STATE_DRAGGING 拖动，正在拖拽用户界面滚动
                     * SCROLL_STATE_SETTLING 设置，手指抬起，正在滚动到页面的最终位置
                     */
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        // 空闲
                        isScrolling = false;
                    } else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                        // 拖动
                        isScrolling = true;
                    }
                }
            });
        }
    }

    // 更新tab的标题样式, true - 突出历史委托; false - 突出当前委托
    public void updateTitleStyle(boolean isOtherTab) {
        // The emphasised tab gets 18sp bold text and the other gets 14sp normal text. The slash
        // stays between the two titles: false gives left "current" and right "/history", while
        // true gives left "current/" and right "history". Resources come from the host activity,
        // so it must be attached.
        if (titleLeft == null || titleRight == null) {
            return;
        }
        if (!isOtherTab) {
            titleLeft.setText(activity.getResources().getString(R.string.trans_tab_current_entrust));
            titleLeft.setTextSize(18);
            titleLeft.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            titleRight.setText("/" + activity.getResources().getString(R.string.trans_tab_history_entrust));
            titleRight.setTextSize(14);
            titleRight.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        } else {
            titleRight.setText(activity.getResources().getString(R.string.trans_tab_history_entrust));
            titleRight.setTextSize(18);
            titleRight.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            titleLeft.setText(activity.getResources().getString(R.string.trans_tab_current_entrust) + "/");
            titleLeft.setTextSize(14);
            titleLeft.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    /*
     * 初始化 Tabs 标题
     */
    private void initTabTitles() {
        // The list is rebuilt on each call, so calling it again does not add duplicate titles.
        tabTitles = new ArrayList<>();
        tabTitles.add(activity.getResources().getString(R.string.trans_tab_current_entrust));
        tabTitles.add("/" + activity.getResources().getString(R.string.trans_tab_history_entrust));
    }

    // 刷新委托
    public void refresh() {
        // After lazy load, both children are cleared, scrolled to the top and fully refreshed,
        // whichever page is shown. Before lazy load the call does nothing.
        LogUtil.d("EntrustMainFragment", "refresh");
        if (isLazyLoaded) {
            if (currentEntrustFragment != null) {
                currentEntrustFragment.clearList();
                currentEntrustFragment.scrollListToTop();
                currentEntrustFragment.refreshEntrust(true, true, true);
            }
            if (historyEntrustFragment != null) {
                historyEntrustFragment.clearList();
                historyEntrustFragment.scrollListToTop();
                historyEntrustFragment.refreshEntrust(true, true, true);
            }
        }
    }

    // 读取保存的交易对
    private void loadTransPair() {
        // Reads the saved "TRANS_PAIR" key into pendingKey, or "--/--" when nothing is saved.
        pendingKey = SettingsManager.getInstance().getString("TRANS_PAIR", "--/--");
    }

    public void loadData(String pairCode, String exchangeCode, PlatformSet set) {
        // Both a null set and an invalid set return early, so only a valid, non-null set goes on.
        if (set != null && !set.isValid()) {
            // 无效交易申请协议
            return;
        }


        if (set == null) {
            return;
        }

        // For pair "A" and exchange "B", pendingKey becomes "A/B". The codes are stored before the
        // isAdded check, so a detached fragment still keeps the latest pair for the dispatch in
        // onFirstVisible.
        pendingKey = pairCode + "/" + exchangeCode;
        this.pairCode = pairCode;
        this.exchangeCode = exchangeCode;

        LogUtil.d("EntrustMainFragment", "loadData-:transPairLeft:" + pairCode + "-transPairRight:" + exchangeCode);
        if (!isAdded()) {
            return;
        }
        dispatchData(set);
    }

    // 分发数据
    private void dispatchData(PlatformSet set) {
        // The current-order child receives data whenever it exists. The history child receives it
        // only after lazy load. The call from onFirstVisible passes a null set.
        if (currentEntrustFragment != null) {
            currentEntrustFragment.loadData(pairCode, exchangeCode, set);
        }

        if (isLazyLoaded && historyEntrustFragment != null) {
            historyEntrustFragment.loadData(pairCode, exchangeCode, set);
        }
    }

    /**
     * These lifecycle overrides only log after calling the base class.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        LogUtil.d("EntrustMainFragment", "onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        LogUtil.d("EntrustMainFragment", "onDestroyView");
    }

    @Override
    public void onPause() {
        super.onPause();

        LogUtil.d("EntrustMainFragment", "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();

        LogUtil.d("EntrustMainFragment", "onResume");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The keys saved here match those read in onViewStateRestored. The child fragments and
        // view fields are not part of the saved state.
        LogUtil.d("EntrustMainFragment", "onSaveInstanceState-状态保存");
        outState.putBoolean("isUiVisible", isUiVisible);
        outState.putBoolean("isLazyFlag", isLazyLoaded);
        outState.putBoolean("isScroll", isScrolling);
        outState.putBoolean("isInitRequest", isInitRequest);
        outState.putString("symbol", defaultKey);
        outState.putString("transPair", pendingKey);
        outState.putString("transPairLeft", pairCode);
        outState.putString("transPairRight", exchangeCode);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();

        LogUtil.d("EntrustMainFragment", "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();

        LogUtil.d("EntrustMainFragment", "onStop");
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // With a null bundle the current values stay. A missing key reads back as false for the
        // booleans and null for the strings.
        if (savedInstanceState != null) {
            LogUtil.d("EntrustMainFragment", "onViewStateRestored-状态恢复");
            isUiVisible = savedInstanceState.getBoolean("isUiVisible");
            isLazyLoaded = savedInstanceState.getBoolean("isLazyFlag");
            isScrolling = savedInstanceState.getBoolean("isScroll");
            isInitRequest = savedInstanceState.getBoolean("isInitRequest");
            defaultKey = savedInstanceState.getString("symbol");
            pendingKey = savedInstanceState.getString("transPair");
            pairCode = savedInstanceState.getString("transPairLeft");
            exchangeCode = savedInstanceState.getString("transPairRight");
        }

        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onHide() {
        // Re-applies the theme only while the fragment is attached, since the theme is resolved
        // through the host activity.
        if (isAdded()) {
            applyTheme();
        }
    }
}
