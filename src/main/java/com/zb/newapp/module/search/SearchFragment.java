/*
 * Shows market lists in a header of radio buttons over a ViewPager of
 * GenericSearchMarketMainFragment pages: spot, lever and, when data allows, a dynamic tab. After
 * the view is set up, initViewPager runs on a delay. It loads the pair areas, fetching them from
 * the network if absent, and then initTabs builds the adapter and picks the start tab from the
 * entrust type argument. Checking a radio button moves the pager. When a swipe comes to rest,
 * updateTimerForTab starts the chosen page's timer and socket subscription and stops the others. A
 * stored flag lets a later message rebuild the tab layout once pair data has arrived.
 */
package com.zb.newapp.module.search;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zb.newapp.R;
import com.zb.newapp.base.fragment.BaseFragment;
import com.zb.newapp.dao.PlatformSetDao;
import com.zb.newapp.dao.TransPairsDao;
import com.zb.newapp.entity.ListVersionResult;
import com.zb.newapp.module.asset.NoDataBaseFragment;
import com.zb.newapp.module.market.MarketType;
import com.zb.newapp.module.market.adapter.FragmentTabAdapter;
import com.zb.newapp.module.market.viewpager.MyViewPager;
import com.zb.newapp.module.search.tab.GenericSearchMarketMainFragment;
import com.zb.newapp.net.MarketApi;
import com.zb.newapp.network.TypedCallback;
import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.ChangeLanguageHelper;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.MessageHub;
import com.zb.newapp.util.NetworkUtils;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.util.ToastManager;
import com.zb.newapp.util.animation.ViewAnimations;
import com.zb.newapp.util.theme.ThemeHelper;
import com.zb.newapp.view.loading.LoadingFrameLayout;
import com.zb.newapp.ws.WsConnectionState;

import java.util.List;

/**
 * Tab state lives in currentTab and selectedPosition, and each child fragment's uiVisible must
 * agree with the page shown; updateTimerForTab, refreshTabStates and stopAllTabs keep them in
 * step.
 */
public class SearchFragment extends BaseFragment {

    /**
     * The value is read back in onLoadData, and initTabs maps "TRANS_ENTRUST_TYPE_LEVER" to tab 1,
     * "TRANS_ENTRUST_TYPE_DYNAMIC" to tab 2 and anything else to tab 0.
     */
    public static SearchFragment newInstance(String entrustType) {  //  静态工厂，给fragment传值
        Bundle bundle = new Bundle();
        SearchFragment fragment = new SearchFragment();
        bundle.putString("SEARCH_ENTRUST_TYPE", entrustType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Used when the fragment has no arguments; if arguments exist without the key, onLoadData sets
     * this to null and initTabs then leaves currentTab unchanged.
     */
    private String entrustType = "TRANS_ENTRUST_TYPE_SPOT";
    /**
     * Index shared by the pager pages and the radio buttons: 0 spot, 1 lever, 2 dynamic.
     */
    private int currentTab = 0;
    private GenericSearchMarketMainFragment spotFragment;
    private GenericSearchMarketMainFragment leverFragment;
    private GenericSearchMarketMainFragment dynamicFragment;
    private NoDataBaseFragment noDataFragment;
    private FragmentTabAdapter<Fragment> tabAdapter;
    /**
     * True while the pager is being dragged, false once it comes to rest.
     */
    public boolean scrolling;

    ImageView imgHeaderLeft;
    ImageView imgHeaderRight;
    RadioGroup radioGroupTitle;
    RadioButton rbLeft;
    RadioButton rbCenter;
    RadioButton rbRightDynamic;
    MyViewPager mViewPager;
    LinearLayout llHqViewCheckNet;
    TextView btnNetSetting;
    ViewGroup mainLayout;
    LoadingFrameLayout flLoading;
    LinearLayout llHeader;
    LinearLayout llHeaderCenter;

    /**
     * Counts failed pair fetches across the retries in initViewPager; onError holds the limit.
     */
    private int errorCount = 0;
    /**
     * 是否包含动态tab
     */
    private boolean dynamicTabEnabled = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_search_market;
    }

    /**
     * 应用主题色
     */
    private void applyThemeColor() {
        // Skipped while activity is null, so no background is applied then.
        if (activity != null) {
            ThemeHelper.getInstance(activity).applyBackground(mainLayout, R.attr.custom_attr_theme_color);
        }
    }

    /**
     * 隐藏viewpager，显示网络异常
     */
    private void showNetError() {
        // These views are null after unbind, so both toggles do nothing then.
        if (mViewPager == null || llHqViewCheckNet == null) return;
        mViewPager.setVisibility(View.GONE);
        llHqViewCheckNet.setVisibility(View.VISIBLE);
    }

    /**
     * 显示viewpager
     */
    private void showViewPager() {
        if (mViewPager == null || llHqViewCheckNet == null) return;
        mViewPager.setVisibility(View.VISIBLE);
        llHqViewCheckNet.setVisibility(View.GONE);
    }

    /**
     * 初始化动态tab相关逻辑
     */
    private void initDynamicTab() {
        // Only called from initTabData after it has checked that this label is non-null.
        String marketTabNew = PlatformSetDao.getInstance().getNativeMarketTabNew();
        if (rbRightDynamic != null) {
            rbRightDynamic.setText(marketTabNew);
        }
        // The dynamic fragment is created only here; it replaces the placeholder that initTabs put
        // at index 2, and notifyDataSetChanged makes the pager pick up the new page. With no
        // adapter yet, dynamicFragment stays null.
        if (tabAdapter != null) {
            dynamicFragment = GenericSearchMarketMainFragment.newInstance(MarketType.DYNAMIC);
            tabAdapter.replaceFragment(2, dynamicFragment);
            tabAdapter.notifyDataSetChanged();
        }
    }

    private void initTabs() {
        // New spot and lever fragments are made on every call, including reruns from the network
        // retry button, replacing the earlier references.
        spotFragment = GenericSearchMarketMainFragment.newInstance(MarketType.SPOT);
        leverFragment = GenericSearchMarketMainFragment.newInstance(MarketType.LEVER);
        // Placeholder at index 2 until initDynamicTab swaps in the dynamic fragment.
        noDataFragment = NoDataBaseFragment.newInstance();
        // Runs before the entrust type is applied below, so on a first run spot is marked visible;
        // a currentTab of 2 leaves both flags unchanged.
        switch (currentTab) {
            case 0:
                spotFragment.uiVisible = true;
                leverFragment.uiVisible = false;
                break;
            case 1:
                leverFragment.uiVisible = true;
                spotFragment.uiVisible = false;
                break;
        }
        // Child fragment manager, because these pages are nested inside this fragment.
        tabAdapter = new FragmentTabAdapter<>(getChildFragmentManager());
        if (mViewPager != null) {
            tabAdapter.addFragment(0, spotFragment, getResources().getString(R.string.title_tab_spot));
            tabAdapter.addFragment(1, leverFragment, getResources().getString(R.string.title_tab_lever));
            tabAdapter.addFragment(2, noDataFragment, getResources().getString(R.string.title_tab_dynamic));
            mViewPager.setScroll(false);//设为false,不能滑动
            mViewPager.setAnimationSwitch(true);//设为true,切换时打开动画
            mViewPager.setScrollDuration(activity, 260);//设置滑动时间
            // The limit equals the page count, 3 here, so every page stays alive while switching
            // tabs.
            mViewPager.setOffscreenPageLimit(tabAdapter.getFragments().size());//设置预加载数量
            mViewPager.setAdapter(tabAdapter);
            // The pager goes to the current value of currentTab; the switch below may change
            // currentTab afterwards.
            mViewPager.setCurrentItem(currentTab);
        }
        // Checking a button fires the radio group listener from afterViewCreated, if it is
        // attached, and that listener moves the pager to the new currentTab; checking a button
        // that is already checked fires nothing.
        if (rbLeft != null && rbCenter != null && rbRightDynamic != null && entrustType != null) {
            switch (entrustType) {
                case "TRANS_ENTRUST_TYPE_LEVER":
                    currentTab = 1;
                    rbCenter.setChecked(true);
                    break;
                case "TRANS_ENTRUST_TYPE_DYNAMIC":
                    currentTab = 2;
                    rbRightDynamic.setChecked(true);
                    break;
                default:
                    currentTab = 0;
                    rbLeft.setChecked(true);
                    break;
            }
        }
        // The timer is started directly here because no pager scroll event happens at this point.
        initTabData();
        updateTimerForTab(currentTab);
    }

    /**
     * @Description: 设置Tab相关的数据（包括显示、隐藏等）
     */
    private void initTabData() {
        LogUtil.d("SearchFragment", "initTabData");
        // The dynamic tab is shown only when visible platform sets and trans pairs are both
        // non-empty and the new tab label exists. Otherwise two tabs are shown, and when data is
        // missing, DYNAMIC_TAB_INIT_SEARCH_FLAG is stored so that getMessage can rerun this method
        // later.
        if (PlatformSetDao.getInstance().getVisiblePlatformSets() != null
                && PlatformSetDao.getInstance().getVisiblePlatformSets().size() > 0
                && TransPairsDao.getInstance().getAllTransPairs() != null
                && TransPairsDao.getInstance().getAllTransPairs().size() > 0) {
            String marketTabNew = PlatformSetDao.getInstance().getNativeMarketTabNew();
            if (marketTabNew != null) {
                LogUtil.d("SearchFragment", "initTabData-dynamic_getAllTransPairs获取成功");
                //初始化顶部Tab
                updateTabLayout(true);
                //初始化动态tab
                initDynamicTab();
            } else {
                updateTabLayout(false);
            }
        } else {
            LogUtil.d("SearchFragment", "initTabData-dynamic_getAllTransPairs还未获取成功");
            SettingsManager.getInstance().putBoolean("DYNAMIC_TAB_INIT_SEARCH_FLAG", true);
            updateTabLayout(false);
        }
        // Has an effect only when the dynamic tab is enabled and all three fragments exist.
        refreshTabStates();
    }

    /**
     * 刷新Tab页
     */
    private void refreshTabStates() {
        // Leaves uiVisible true only for the fragment at currentTab; with two tabs this is
        // skipped, and the switch in initTabs has already set the flags.
        if (isDynamicTabEnabled() && spotFragment != null && leverFragment != null && dynamicFragment != null) {
            switch (currentTab) {
                case 0:
                    spotFragment.uiVisible = true;
                    leverFragment.uiVisible = false;
                    dynamicFragment.uiVisible = false;
                    break;
                case 1:
                    leverFragment.uiVisible = true;
                    spotFragment.uiVisible = false;
                    dynamicFragment.uiVisible = false;
                    break;
                case 2:
                    dynamicFragment.uiVisible = true;
                    leverFragment.uiVisible = false;
                    spotFragment.uiVisible = false;
                    break;
            }
        }
    }

    public boolean isDynamicTabEnabled() {
        return dynamicTabEnabled;
    }

    /**
     * 停止所有Tab的定时器并取消订阅
     */
    public void stopAllTabs() {
        // Unbinding is attempted only while the socket is connected; the timer is stopped in every
        // case.
        if (spotFragment != null) {
            if (WsConnectionState.connected) {
                spotFragment.unbindSubscription();
            }
            spotFragment.uiVisible = false;
            spotFragment.stopTimer();
        }
        if (leverFragment != null) {
            if (WsConnectionState.connected) {
                leverFragment.unbindSubscription();
            }
            leverFragment.uiVisible = false;
            leverFragment.stopTimer();
        }
        if (dynamicFragment != null) {
            if (WsConnectionState.connected) {
                dynamicFragment.unbindSubscription();
            }
            dynamicFragment.uiVisible = false;
            dynamicFragment.stopTimer();
        }
    }

    private void initViewPager() {
        LogUtil.d("SearchFragment", "initViewPager");
        // Hides the dynamic button first, so the header shows two tabs until initTabData decides
        // otherwise.
        updateTabLayout(false);
        // Non-empty spot areas mean the pair data is already stored; null or empty triggers a
        // network fetch.
        List<String> visiblePlatformSet = PlatformSetDao.getInstance().getSpotAreas();
        if (visiblePlatformSet != null && visiblePlatformSet.size() > 0) {
            initTabs();
        } else {
            // Resets both stored config versions to "0" and sets both init flags before requesting
            // all pairs.
            SettingsManager.getInstance().putString("PLATFORMSET_CONFIG_VERSION", "0");
            SettingsManager.getInstance().putBoolean("PLATFORMSET_CONFIG_INIT", true);
            SettingsManager.getInstance().putString("NEWALLPAIRSV3_CONFIG_VERSION", "0");
            SettingsManager.getInstance().putBoolean("NEWALLPAIRSV3_CONFIG_INIT", true);
            MarketApi.fetchAllPairs(activity, new TypedCallback<ListVersionResult>() {
                @Override
                public void onNext(ListVersionResult data) {
                    // Tabs are built only after the pairs request succeeds.
                    initTabs();
                }

                @Override
                public void onError(int code, String error) {
                    LogUtil.e("SearchFragment", "error:" + error);
                    // Retries by calling initViewPager again, which fetches again. Trace: failures
                    // 1 and 2 retry, and failure 3 shows the long toast and the network error
                    // view.
                    errorCount++;
                    if (errorCount > 2) {
                        LogUtil.d("SearchFragment", "交易对分区信息获取失败-请检查网络");
                        ToastManager.showLongToast(activity, activity.getResources().getString(R.string.main_network_tip));
                        showNetError();
                    } else {
                        initViewPager();
                    }
                }
            });
        }
    }

    @Override
    protected void onLoadData(Bundle arguments) {
        super.onLoadData(arguments);
        applyThemeColor();
        if (getArguments() != null) {
            entrustType = getArguments().getString("SEARCH_ENTRUST_TYPE");
        }
        // The hideCategoryKey extra on the host activity's intent hides the whole header, tabs
        // included.
        if(getActivity().getIntent().getBooleanExtra(SearchActivity.hideCategoryKey,false)){
            llHeader.setVisibility(View.GONE);
        }

    }

    /**
     * 设置tab中的文字
     */
    private void setTabTexts() {
        // Only the spot and lever labels are set here; initDynamicTab sets the dynamic label.
        if (rbLeft == null || rbCenter == null) {
            return;
        }
        rbLeft.setText(R.string.title_tab_spot);
        rbCenter.setText(R.string.title_tab_lever);
    }

    /**
     * 设置佈局动画
     */
    private void setupLayoutTransition() {
        if (llHeaderCenter == null || radioGroupTitle == null) return;
        LayoutTransition lt = new LayoutTransition();
        // The target is null; LayoutTransition sets each animated child as the target when it
        // runs.
        ObjectAnimator animIn = ObjectAnimator.ofFloat(null, "alpha", 0f, 1f);
        ObjectAnimator animOut = ObjectAnimator.ofFloat(null, "alpha", 1f, 0f);
        animIn.setInterpolator(new DecelerateInterpolator());
        animOut.setInterpolator(new DecelerateInterpolator());
        // 100 ms alpha fades for children that appear in or disappear from llHeaderCenter.
        lt.setDuration(100);
        lt.setAnimator(LayoutTransition.APPEARING, animIn);
        lt.setAnimator(LayoutTransition.DISAPPEARING, animOut);
        llHeaderCenter.setLayoutTransition(lt);
        // The radio group has no transition, so showing or hiding rbRightDynamic resizes the group
        // without animation.
        radioGroupTitle.setLayoutTransition(null);
    }

    @Override
    protected void initView() {
        super.initView();
        setupLayoutTransition();
        // Without these views nothing below runs, including initViewPager, so the tabs never get
        // built.
        if (imgHeaderLeft == null || imgHeaderRight == null || mViewPager == null)
            return;
        imgHeaderLeft.setImageResource(R.mipmap.icon_market_title_user);
        imgHeaderRight.setImageResource(R.mipmap.icon_market_title_search);
        // After the labels are set, initViewPager is posted to run ViewAnimations.DURATION + 100
        // ms after this call.
        setTabTexts();
        // 延迟初始化ViewPager
        mViewPager.postDelayed(() -> initViewPager(), ViewAnimations.DURATION + 100);
    }

    @Override
    protected void afterViewCreated() {
        // If any view is missing, no listener is attached, so the tab buttons and the retry button
        // do nothing.
        if (imgHeaderLeft == null || imgHeaderRight == null || radioGroupTitle == null || mViewPager == null || btnNetSetting == null)
            return;
        // The header icons stay hidden, although initView gave them images.
        imgHeaderLeft.setVisibility(View.GONE);
        imgHeaderRight.setVisibility(View.GONE);
        // 设置Tab选中状态监听
        radioGroupTitle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Log.d("SearchFragment", "radioGroup.getCheckedRadioButtonId():"
                        + group.getCheckedRadioButtonId());
                if (mViewPager == null) return;
                // An id outside these three leaves currentTab as it was, and the pager is still
                // set to it.
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.rb_left:
                        currentTab = 0;
                        break;
                    case R.id.rb_center:
                        currentTab = 1;
                        break;
                    case R.id.rb_right_dynamic:
                        currentTab = 2;
                        break;
                }
                // This only changes the page; timers switch when onPageScrollStateChanged reports
                // that the pager is idle.
                mViewPager.setCurrentItem(currentTab);
            }

        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            /**
             *
             * @param state
             *          state
             *                     0，滑动结束   1,滑动中
             */
            @Override
            public void onPageScrollStateChanged(int state) {
                LogUtil.d("SearchFragment", "onPageScrolled-state:" + state);
                // ViewPager states are 0 idle, 1 dragging and 2 settling, and settling is ignored.
                // At idle, the page recorded by onPageSelected gets its timer; while
                // selectedPosition is still -1, updateTimerForTab changes nothing.
                if (state == 0) {
                    LogUtil.d("SearchFragment", "viewPager滑动结束");
                    scrolling = false;
                    updateTimerForTab(selectedPosition);
                } else if (state == 1) {
                    LogUtil.d("SearchFragment", "viewPager正在滑动");
                    scrolling = true;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                LogUtil.d("SearchFragment", "onPageSelected-position：" + position);
                // Only recorded here; timers are switched when the scroll state returns to idle.
                selectedPosition = position;
            }
        });

        btnNetSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a network, hides the error view and reruns the whole tab setup, fetching
                // again if the areas are still empty; without one, keeps the error view and shows
                // a toast.
                if (NetworkUtils.isNetworkAvailable()) {
                    showViewPager();
                    initViewPager();
                } else {
                    showNetError();
                    showToast(activity.getResources().getString(R.string.toast_network_tip));
                }
            }
        });

    }

    @Override
    public void onAttach(Context context) {
        LogUtil.d("SearchFragment", "onAttach");
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("SearchFragment", "onCreate");
        // 切换语言
        ChangeLanguageHelper.syncLanguage();
    }

    @Override
    public void onDestroy() {
        LogUtil.d("SearchFragment", "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        LogUtil.d("SearchFragment", "onDetach");
        super.onDetach();
    }

    @Override
    public void onPause() {
        LogUtil.d("SearchFragment", "onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        LogUtil.d("SearchFragment", "onResume");
        super.onResume();
    }

    @Override
    public void onStart() {
        LogUtil.d("SearchFragment", "onStart");

        super.onStart();
    }

    @Override
    public void onStop() {
        LogUtil.d("SearchFragment", "onStop");
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        LogUtil.d("SearchFragment", "setUserVisibleHint-" + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void getMessage(Message msg) {
        super.getMessage(msg);
        // Requests a market list refresh only for an init message while AppUtils.isFlagEnabled is
        // true.
        if (MessageHub.isInit(msg) && AppUtils.isFlagEnabled()) {
            //通知HQ进行行情接口刷新
            LogUtil.d("SearchFragment", "getMessage-getMarketList");
            MarketApi.fetchMarketList(activity);
        }
        if (MessageHub.isDetailOpen(msg)) {
            LogUtil.d("SearchFragment", "isMessageRefreshRealmUpdateMarketData");
            // initTabData sets this flag when pair data is missing. It is cleared before
            // initTabData runs again, and that call sets it again if the data is still missing, so
            // each detail-open message retries at most once.
            boolean initSearchDynamic = SettingsManager.getInstance().getBoolean("DYNAMIC_TAB_INIT_SEARCH_FLAG", false);
            if (initSearchDynamic) {
                SettingsManager.getInstance().putBoolean("DYNAMIC_TAB_INIT_SEARCH_FLAG", false);
                LogUtil.d("SearchFragment", "dynamic_getPlatformSet获取成功-初始化动态tab");
                initTabData();
            }
        }
    }

    @Override
    public void onHide() {
        // 切换主题
        LogUtil.d("SearchFragment", "notifyByThemeChanged");
        // Reapplies the theme background each time onHide is called.
        applyThemeColor();
    }

    /**
     * -1 until the first onPageSelected; updateTimerForTab ignores any value outside 0 to 2.
     */
    private int selectedPosition = -1;

    /**
     * 根据选中位置更新各Tab的定时器和WebSocket订阅状态
     */
    private void updateTimerForTab(int position) {
        // Leaves at most one fragment visible with a running timer. For position 1, spot and
        // dynamic are unsubscribed (when connected) and stopped before lever is marked visible,
        // re-registered if connected, and started. Null fragments, such as dynamic before
        // initDynamicTab has run, are skipped.
        LogUtil.d("SearchFragment", "timerManager-position:" + position);
        if (position == 0) {
            if (leverFragment != null) {
                if (WsConnectionState.connected) {
                    leverFragment.unbindSubscription();
                }
                leverFragment.uiVisible = false;
                leverFragment.stopTimer();
            }
            if (dynamicFragment != null) {
                if (WsConnectionState.connected) {
                    dynamicFragment.unbindSubscription();
                }
                dynamicFragment.uiVisible = false;
                dynamicFragment.stopTimer();
            }
            if (spotFragment != null) {
                spotFragment.uiVisible = true;
                if (WsConnectionState.connected) {
                    spotFragment.registerAndApplyTheme();
                }
                spotFragment.startTimer();
            }
        } else if (position == 1) {
            if (spotFragment != null) {
                if (WsConnectionState.connected) {
                    spotFragment.unbindSubscription();
                }
                spotFragment.uiVisible = false;
                spotFragment.stopTimer();
            }
            if (dynamicFragment != null) {
                if (WsConnectionState.connected) {
                    dynamicFragment.unbindSubscription();
                }
                dynamicFragment.uiVisible = false;
                dynamicFragment.stopTimer();
            }
            if (leverFragment != null) {
                leverFragment.uiVisible = true;
                if (WsConnectionState.connected) {
                    leverFragment.registerAndApplyTheme();
                }
                leverFragment.startTimer();
            }
        } else if (position == 2) {
            if (spotFragment != null) {
                if (WsConnectionState.connected) {
                    spotFragment.unbindSubscription();
                }
                spotFragment.uiVisible = false;
                spotFragment.stopTimer();
            }
            if (leverFragment != null) {
                if (WsConnectionState.connected) {
                    leverFragment.unbindSubscription();
                }
                leverFragment.uiVisible = false;
                leverFragment.stopTimer();
            }
            if (dynamicFragment != null) {
                dynamicFragment.uiVisible = true;
                if (WsConnectionState.connected) {
                    dynamicFragment.registerAndApplyTheme();
                }
                dynamicFragment.startTimer();
            }
        }
    }

    /**
     * Null until initTabs has run; the dynamic fragment stays null until initDynamicTab has run.
     */
    public GenericSearchMarketMainFragment getSpotFragment() {
        return spotFragment;
    }

    public GenericSearchMarketMainFragment getLeverFragment() {
        return leverFragment;
    }

    public GenericSearchMarketMainFragment getDynamicFragment() {
        return dynamicFragment;
    }

    /**
     * Only stores the flag; updateTabLayout calls this and then changes the buttons.
     */
    public void setDynamicTabEnabled(boolean dynamicTabEnabled) {
        this.dynamicTabEnabled = dynamicTabEnabled;
    }

    /**
     * 更新主页tab布局
     *
     * @param isDynamicEnabled 是否包含动态tab
     */
    private void updateTabLayout(boolean isDynamicEnabled) {
        // The flag is stored even when the views are null, so refreshTabStates still sees the
        // intended mode.
        setDynamicTabEnabled(isDynamicEnabled);
        if (rbLeft == null || rbCenter == null || rbRightDynamic == null || radioGroupTitle == null)
            return;
        if (isDynamicEnabled) {
            rbRightDynamic.setVisibility(View.VISIBLE);
            //设置词条恒定
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(AppUtils.dp2px(activity, 72.0F), AppUtils.dp2px(activity, 32.0F));
            rbLeft.setLayoutParams(layoutParams);
            rbCenter.setLayoutParams(layoutParams);
            rbRightDynamic.setLayoutParams(layoutParams);
            rbLeft.setBackground(activity.getResources().getDrawable(R.drawable.market_radio_left_no_center));
            rbCenter.setBackground(activity.getResources().getDrawable(R.drawable.market_radio_center));
            rbRightDynamic.setBackground(activity.getResources().getDrawable(R.drawable.market_radio_right_no_center));
        } else {
            rbRightDynamic.setVisibility(View.GONE);
            //设置词条恒定
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(AppUtils.dp2px(activity, 80.0F), AppUtils.dp2px(activity, 32.0F));
            rbLeft.setLayoutParams(layoutParams);
            rbCenter.setLayoutParams(layoutParams);
            rbRightDynamic.setLayoutParams(layoutParams);
            rbLeft.setBackground(activity.getResources().getDrawable(R.drawable.market_radio_left_no_center));
            rbCenter.setBackground(activity.getResources().getDrawable(R.drawable.market_radio_right_no_center));
        }
        // The group is made visible in both modes.
        radioGroupTitle.setVisibility(View.VISIBLE);
    }
}
