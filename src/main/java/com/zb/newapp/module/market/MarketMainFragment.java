/*
 * Runs the market home screen: a header with a banner carousel, shortcut buttons and a radio-group
 * tab bar sits above a pager of spot, lever and optional dynamic market pages. initView sizes the
 * header to the status bar and creates the pager adapter. It then builds the child pages at once
 * when spot areas are cached, or fetches the pair configuration first, retrying once before
 * showing a network error view. Hub messages can rebuild the dynamic tab, flag the pages for setup
 * on the next onResume, or reload the banner. Page and tab switches stop the other children's
 * timers and subscriptions and start the selected one's. An app bar offset listener fades the
 * header buttons and hides the logo row as the header collapses.
 */
package com.zb.newapp.module.market;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;
import com.zb.newapp.R;
import com.zb.newapp.app.MainActivity;
import com.zb.newapp.base.fragment.BaseFragment;
import com.zb.newapp.dao.PlatformSetDao;
import com.zb.newapp.dao.TransPairsDao;
import com.zb.newapp.entity.BannerItemBean;
import com.zb.newapp.entity.BannerResult;
import com.zb.newapp.entity.ListVersionResult;
import com.zb.newapp.module.asset.NoDataBaseFragment;
import com.zb.newapp.module.market.adapter.BannerAdapter;
import com.zb.newapp.module.market.adapter.FragmentTabAdapter;
import com.zb.newapp.module.market.tab.GenericMarketMainFragment;
import com.zb.newapp.module.market.tab.GenericMarketSingleFragment;
import com.zb.newapp.module.market.viewpager.MyViewPager;
import com.zb.newapp.net.MarketApi;
import com.zb.newapp.network.TypedCallback;
import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.ChangeLanguageHelper;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.MessageHub;
import com.zb.newapp.util.NavigationHelper;
import com.zb.newapp.util.NetworkUtils;
import com.zb.newapp.util.ScreenUtil;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.util.ZAppManager;
import com.zb.newapp.util.flutter.StatisticUtils;
import com.zb.newapp.util.theme.ThemeHelper;
import com.zb.newapp.view.FragmentResultListener;
import com.zb.newapp.view.MyCoordinatorLayout;
import com.zb.newapp.view.ViewMarker;
import com.zb.newapp.view.loading.LoadingFrameLayout;
import com.zb.newapp.ws.WsConnectionState;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for every header, shortcut and retry view wired in
 * afterViewCreated, and passes itself to the coordinator layout in initView.
 */
public class MarketMainFragment extends BaseFragment
                                                                          implements View.OnClickListener, ViewMarker {

    /**
     * Menu icon animation; setHeaderProgress and reverseHeaderProgress drive its progress, and
     * applyTheme swaps its animation file by theme mode.
     */
    LottieAnimationView imgHeaderLeft;
    ImageView imgHeaderRight;
    ImageView mIvServiceHelp;
    Toolbar mToolbar;
    /**
     * Button row whose top margin is set to the status bar height; fadeButtons animates its alpha.
     */
    RelativeLayout mRlButtonElements;
    /**
     * Strip sized to the status bar height, shown in the theme colour only while the app bar is
     * fully collapsed.
     */
    View mStatusBarFill;
    RadioGroup radioGroupTitle;
    RadioButton rbLeft;
    RadioButton rbCenterLeft;
    /**
     * Third tab button, hidden by refreshTabUi unless a dynamic tab name is configured; its text
     * is that name.
     */
    RadioButton rbCenterRightDynamic;
    /**
     * Never selects a pager page: checking it opens the OTC page and restores the previous tab's
     * check.
     */
    RadioButton rbRight;
    MyViewPager mViewPager;
    MyCoordinatorLayout mCoordinatorLayout;
    /**
     * Shown while the pair configuration is being fetched; registerAndApplyTheme hides it again.
     */
    LoadingFrameLayout flLoading;
    //banner
    ViewPager mVpBanner;//轮播图
    LinearLayout mVpPoint;//轮播图点的布局
    /**
     * Logo image chosen in applyTheme by saved language and theme mode, and hidden when the app
     * bar collapses.
     */
    ImageView mIvBannerZbLogo;
    /**
     * Only ever made visible when the saved language is 1.
     */
    TextView mTvVisitDomain;

    //leftNoDataView
    LinearLayout llHqViewCheckNet;
    TextView btnNetSetting;

    LinearLayout mLlHeaderCenter;
    ViewGroup vgAppliedField;
    ViewGroup llHeader;
    ViewGroup mainLayout;
    RadioButton rbAppliedFieldRecharge;
    RadioButton rbAppliedFieldOTC;
    RadioButton rbAppliedFieldRebate;
    RadioButton rbAppliedFieldMoneyManagement;
    RadioButton rbAppliedFieldMore;
    AppBarLayout mAppBarLayout;
    NestedScrollView mNsvMarket;
    CollapsingToolbarLayout mCollapsingToolbarLayout;

    /**
     * Inner pages reported by each main fragment's select listener and handed to the coordinator
     * layout as its current scroll container.
     */
    private GenericMarketSingleFragment spotPageFragment = null;
    private GenericMarketSingleFragment leverPageFragment = null;
    private GenericMarketSingleFragment dynamicPageFragment = null;
    /**
     * Holds three entries after initChildFragments: spot, lever, and in slot 2 either the
     * placeholder or a dynamic page.
     */
    private FragmentTabAdapter<Fragment> pagerAdapter;
    /**
     * selectedPage stays -1 until the first onPageSelected; updateFragmentsForPage has no case for
     * -1, so it does nothing then. currentTab is the radio tab index that restoreTabSelection
     * restores.
     */
    private int selectedPage = -1,
                        currentTab = 0;
    private GenericMarketMainFragment spotFragment, leverFragment, dynamicFragment;
    /**
     * The adapter keeps three entries after this is swapped out, which is what updateDynamicTab
     * checks before replacing slot 2.
     */
    private NoDataBaseFragment noDataFragment;//动态tab 占位
    private BannerAdapter bannerAdapter;
    /**
     * Last banner data, from the network or the cached JSON; applyTheme reuses it to rebuild the
     * carousel.
     */
    private BannerResult bannerResult;
    /**
     * Set once the child pages exist, so initFragmentsOnce never builds them twice.
     */
    private boolean initialized = false;
    /**
     * True while the pager is being dragged (scroll state 1) and false once it is idle (state 0).
     */
    public boolean pageScrolling;
    /**
     * errorCount counts consecutive fetchAllPairs failures; the first failure retries and the
     * second shows the error view. lastOffset changes only when the app bar reaches an end, and
     * scrollState is 1 when expanded, 2 when collapsed and 0 in between.
     */
    private int errorCount = 0,//容错次数
                       statusBarHeight,
                       lastOffset = 0,
                       scrollState;
    /**
     * pendingInit asks onResume to build the pages; a wallet-update message sets it again.
     * headerAnimating blocks fadeButtons once an animation has started until the offset listener
     * clears it. buttonsHidden and logoHidden keep each fade direction from firing more than once
     * in a row.
     */
    private boolean pendingInit = true,
                            headerAnimating = false,
                            buttonsHidden = false,
                            logoHidden = false;
    /**
     * Set while the app bar is between its ends and consumed on reaching an end, so the activity
     * footer is shown or hidden once per pass.
     */
    public boolean nearTop = false,
                            nearBottom = false;

    /**
     * Dispatches hub messages; one message can match several of the checks below, and each
     * matching branch runs.
     */
    @Override
    public void getMessage(Message msg) {
        super.getMessage(msg);
        // Both settings flags act as one-shot requests: each is cleared before its action runs, so
        // a later detail-open message does not repeat it.
        if (MessageHub.isDetailOpen(msg)) {
            LogUtil.d("MarketMainFragment", "isMessageRefreshRealmUpdateMarketData");
            // This flag is the one initTabData stores when the pair data was not ready yet.
            if (SettingsManager.getInstance().getBoolean("DYNAMIC_TAB_INIT_MARKET_FLAG", false)) {
                SettingsManager.getInstance().putBoolean("DYNAMIC_TAB_INIT_MARKET_FLAG", false);
                LogUtil.d("MarketMainFragment", "dynamic_getPlatformSet获取成功-初始化动态tab");
                initTabData();
            }
            if (SettingsManager.getInstance().getBoolean("DYNAMIC_TAB_UPDATE_FLAG", false)) {
                SettingsManager.getInstance().putBoolean("DYNAMIC_TAB_UPDATE_FLAG", false);
                LogUtil.d("MarketMainFragment", "dynamic_getPlatformSet获取成功-更新动态tab");
                updateDynamicTab();
            }
        }
        // Only marks the pages for setup; the build happens in the next onResume, and
        // initFragmentsOnce still skips it if the adapter already holds pages.
        if (MessageHub.isWalletUpdate(msg)) {
            List<String> marketTab =
                PlatformSetDao.getInstance().getSpotAreas();
            if (marketTab != null && marketTab.size() > 0) {//不为空,刷新配置
                LogUtil.d("MarketMainFragment", "isMessageInitConfigSuccess-isResetLoad");
                pendingInit = true;
            }
        }
        // Both messages reload the banner so its content can follow the change; the two log lines
        // only record which one fired.
        if (MessageHub.isStart(msg) || MessageHub.isRetry(msg)) {
            if (MessageHub.isStart(msg)) {
                LogUtil.d("MarketMainFragment", "登录成功-更新Banner数据");
            }
            if (MessageHub.isRetry(msg)) {
                LogUtil.d("MarketMainFragment", "退出登录成功-更新Banner数据");
            }
            loadBanner();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_market;
    }

    /**
     * Sizes the header first, then creates the adapter before loadMarketConfig, because
     * initFragmentsOnce does nothing while pagerAdapter is null.
     */
    @Override
    protected void initView() {
        super.initView();
        // The view can be created while the fragment is not attached; in that case all setup is
        // skipped.
        if (!isAdded()) {
            return;
        }
        adjustHeaderHeight();
        if (mViewPager != null) {
            updateTabTitles();
            pagerAdapter = new FragmentTabAdapter<>(getChildFragmentManager());
            mViewPager.setScroll(false);
            mViewPager.setAnimationSwitch(true);
            // Page switch animation lasts 260 ms.
            mViewPager.setScrollDuration(activity,260); // 根据需要自定义持续时间
            // Starts with the three-tab layout and the dynamic tab hidden until the configuration
            // says otherwise.
            refreshTabUi(false);
            loadMarketConfig();
        }
        initBanner();
        // The coordinator layout gets this fragment and the nested scroll view; the select
        // listeners later supply its scroll container.
        mCoordinatorLayout.setAppBarLayoutObserved(this);
        mCoordinatorLayout.setNestedScrollView(mNsvMarket);
    }

    /**
     * Example: with a 24 dp status bar, the button row moves down 24 dp and the toolbar becomes 24
     * + 48 = 72 dp tall, so content sits below the status bar.
     */
    private void adjustHeaderHeight() {
        statusBarHeight = ScreenUtil.getStatusBarHeight(activity);
        if (mRlButtonElements != null) {
            // The cast requires the button row's parent to be a FrameLayout.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)mRlButtonElements.getLayoutParams();
            layoutParams.topMargin = statusBarHeight;
            mRlButtonElements.setLayoutParams(layoutParams);
        }
        if (mToolbar != null) {
            ViewGroup.LayoutParams layoutParams = mToolbar.getLayoutParams();
            layoutParams.height = statusBarHeight + AppUtils.dp2px(activity, 48.0F);
            mToolbar.setLayoutParams(layoutParams);
        }
        if (mStatusBarFill != null) {
            ViewGroup.LayoutParams layoutParams = mStatusBarFill.getLayoutParams();
            layoutParams.height = statusBarHeight;
            mStatusBarFill.setLayoutParams(layoutParams);
        }
    }

    /**
     * Shows the single placeholder item first, so the carousel has content before the network
     * reply arrives.
     */
    private void initBanner() {
        if (mVpBanner != null) {
            showBanner(null);
            loadBanner();
        }
    }

    /**
     * With a network, fetches the banner; without one, falls back to the cached JSON only.
     */
    private void loadBanner() {
        if (NetworkUtils.isNetworkAvailable()) {
            MarketApi.fetchBanner(activity, new TypedCallback<BannerResult>() {
                @Override
                public void onNext(BannerResult bannerResult) {
                    // Only a response whose result code equals the string checked here is cached
                    // and shown; any other reply clears the data, and showBanner then shows the
                    // placeholder.
                    if (bannerResult != null && bannerResult.getResMsg() != null && "1000".equals(bannerResult.getResMsg().getCode())) {
                        try {
                            // The cache is the JSON form of the whole result under
                            // KEY_BANNER_DATA; a serialization failure is logged, and the banner
                            // is still shown.
                            SettingsManager.getInstance().putString("KEY_BANNER_DATA", new Gson().toJson(bannerResult));
                        } catch (Exception exception) {
                            AppUtils.logDebugError(exception);
                        }
                        MarketMainFragment.this.bannerResult = bannerResult;
                    } else {
                        MarketMainFragment.this.bannerResult = null;
                    }
                    MarketMainFragment.this.showBanner(MarketMainFragment.this.bannerResult);
                }

                @Override
                public void onError(int type, String msg) {
                    // On error the cached JSON is used; if it fails to parse, bannerResult keeps
                    // its previous value and that is shown.
                    String bannerDataJson = SettingsManager.getInstance().getString("KEY_BANNER_DATA", null);
                    if (!TextUtils.isEmpty(bannerDataJson)) {
                        try {
                            MarketMainFragment.this.bannerResult = new Gson().fromJson(bannerDataJson, BannerResult.class);
                        } catch (Exception exception) {
                            AppUtils.logDebugError(exception);
                        }
                    } else {
                        MarketMainFragment.this.bannerResult = null;
                    }
                    MarketMainFragment.this.showBanner(MarketMainFragment.this.bannerResult);
                }
            });
        } else {
            // Offline with no cache, nothing changes and the current banner stays; a parse failure
            // also leaves it as it is.
            String bannerDataJson = SettingsManager.getInstance().getString("KEY_BANNER_DATA", null);
            if (!TextUtils.isEmpty(bannerDataJson)) {
                try {
                    this.bannerResult = new Gson().fromJson(bannerDataJson, BannerResult.class);
                    showBanner(this.bannerResult);
                } catch (Exception exception) {
                    AppUtils.logDebugError(exception);
                }
            }
        }
    }

    /**
     * Re-applies theme colours to the header containers and shortcut texts and rebuilds the banner
     * from the stored data, which needs an activity. The icons and logo below are swapped even
     * without one: theme mode 0 picks one image set and any other mode the second.
     */
    private void applyTheme() {
        if (activity != null) {
            ThemeHelper themeHelper = ThemeHelper.getInstance(activity);
            if (mainLayout != null) {
                themeHelper.applyBackground(mainLayout, R.attr.custom_attr_theme_color);
            }
            if (mLlHeaderCenter != null) {
                themeHelper.applyBackground(mLlHeaderCenter, R.attr.custom_attr_theme_color);
            }
            if (vgAppliedField != null) {
                themeHelper.applyBackground(vgAppliedField, R.attr.custom_attr_theme_color);
            }
            if (rbAppliedFieldRecharge != null) {
                themeHelper.applyTextColor(rbAppliedFieldRecharge, R.attr.custom_attr_keyword_txt_color);
            }
            if (rbAppliedFieldOTC != null) {
                themeHelper.applyTextColor(rbAppliedFieldOTC, R.attr.custom_attr_keyword_txt_color);
            }
            if (rbAppliedFieldRebate != null) {
                themeHelper.applyTextColor(rbAppliedFieldRebate, R.attr.custom_attr_keyword_txt_color);
            }
            if (rbAppliedFieldMoneyManagement != null) {
                themeHelper.applyTextColor(rbAppliedFieldMoneyManagement, R.attr.custom_attr_keyword_txt_color);
            }
            if (rbAppliedFieldMore != null) {
                themeHelper.applyTextColor(rbAppliedFieldMore, R.attr.custom_attr_keyword_txt_color);
            }
            // With data the stored result is shown again, and otherwise the placeholder, so the
            // carousel always holds at least one item.
            if (bannerAdapter != null) {
                if (bannerResult != null && bannerResult.getDatas() != null && bannerResult.getDatas().size() > 0) {
                    showBanner(bannerResult);
                } else {
                    showBanner(null);
                }
            } else {
                showBanner(null);
            }
        }
        if (imgHeaderRight != null) {
            if (SettingsManager.getInstance().getThemeMode() == 0) {
                imgHeaderRight.setImageResource(R.mipmap.icon_market_top_search_black);
            } else {
                imgHeaderRight.setImageResource(R.mipmap.icon_market_top_search);
            }
        }
        if (mIvServiceHelp != null) {
            if (SettingsManager.getInstance().getThemeMode() == 0) {
                mIvServiceHelp.setImageResource(R.mipmap.icon_service_help);
            } else {
                mIvServiceHelp.setImageResource(R.mipmap.icon_service_help_night);
            }
        }
        if (imgHeaderLeft != null) {
            if (SettingsManager.getInstance().getThemeMode() == 0) {
                imgHeaderLeft.setAnimation("menu_animation_black.json");
            } else {
                imgHeaderLeft.setAnimation("menu_animation.json");
            }
        }
        if (mIvBannerZbLogo != null) {
            // The logo has two variants for language 1 and two for all other languages, each
            // picked by theme mode.
            if (1 == ChangeLanguageHelper.getSavedLanguage()) {
                if (SettingsManager.getInstance().getThemeMode() == 0) {
                    mIvBannerZbLogo.setImageResource(R.mipmap.icon_zb_banner_logo_zh_black);
                } else {
                    mIvBannerZbLogo.setImageResource(R.mipmap.icon_zb_banner_logo_zh_white);
                }
            } else {
                if (SettingsManager.getInstance().getThemeMode() == 0) {
                    mIvBannerZbLogo.setImageResource(R.mipmap.icon_zb_banner_logo_en_black);
                } else {
                    mIvBannerZbLogo.setImageResource(R.mipmap.icon_zb_banner_logo_en_white);
                }
            }
        }
    }

    /**
     * Creates spot and lever pages plus the placeholder, in adapter slots 0 to 2, and starts on
     * tab 0. It then lets initTabData swap in the dynamic page, hides the loading view and clears
     * pendingInit. The flags are set only after all pages are added.
     */
    private void initChildFragments() {
        LogUtil.d("MarketMainFragment", "initChildFragment");
        spotFragment = GenericMarketMainFragment.newInstance(MarketType.SPOT);
        leverFragment = GenericMarketMainFragment.newInstance(MarketType.LEVER);
        noDataFragment = NoDataBaseFragment.newInstance();
        currentTab = 0;
        rbLeft.setChecked(true);
        spotFragment.isVisibleToUser = true;
        leverFragment.isVisibleToUser = false;
        pagerAdapter.addFragment(0, spotFragment, getResources().getString(R.string.title_tab_spot));
        pagerAdapter.addFragment(1, leverFragment, getResources().getString(R.string.title_tab_lever));
        pagerAdapter.addFragment(2, noDataFragment, getResources().getString(R.string.title_tab_dynamic));
        // The offscreen limit equals the page count (3), so all pages stay alive when switching,
        // and their timers are managed by hand in updateFragmentsForPage.
        mViewPager.setOffscreenPageLimit(pagerAdapter.getFragments().size());
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setCurrentItem(currentTab);
        // Each listener stores the inner page its main fragment reports and makes it the
        // coordinator layout's scroll container, so nested scrolling follows the page in view.
        leverFragment.setSelectListener(new FragmentResultListener() {
            @Override
            public void onResult(Fragment fragment, int position) {
                if (fragment instanceof GenericMarketSingleFragment) {
                    leverPageFragment = (GenericMarketSingleFragment) fragment;
                }
                mCoordinatorLayout.setCurrentScrollableContainer(leverPageFragment);
            }
        });
        spotFragment.setSelectListener(new FragmentResultListener() {
            @Override
            public void onResult(Fragment fragment, int position) {
                if (fragment instanceof GenericMarketSingleFragment) {
                    spotPageFragment = (GenericMarketSingleFragment) fragment;
                }
                mCoordinatorLayout.setCurrentScrollableContainer(spotPageFragment);
            }
        });
        initTabData();
        registerAndApplyTheme();
        pendingInit = false;
        initialized = true;
        if (ChangeLanguageHelper.getSavedLanguage() == 1) {
            // Shown only for language 1: the fixed text plus the upper-cased language code; for
            // other languages it is hidden.
            mTvVisitDomain.setText("EXCHANGE.EXAMPLE/" + SettingsManager.getInstance().getLanguageCode().toUpperCase());
            mTvVisitDomain.setVisibility(View.VISIBLE);
        } else {
            mTvVisitDomain.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the pages only if the tab button and pager exist, the adapter exists and is empty,
     * and initialized is false; otherwise it returns or logs.
     */
    private void initFragmentsOnce() {
        if (rbLeft == null || mViewPager == null) {
            return;
        }
        if (pagerAdapter != null && pagerAdapter.getCount() == 0) {
            if (!initialized) {
                initChildFragments();
            } else {
                LogUtil.d("MarketMainFragment", "initChildFragment，不重复初始化");
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        LogUtil.d("MarketMainFragment", "onAttach");
        super.onAttach(context);
    }

    /**
     * Routes clicks from every view wired in afterViewCreated.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_header_left:
                ((MainActivity)activity).getDrawerMenuView().openMenuByClick();
                break;
            case R.id.img_header_right:
                if (mViewPager != null && activity != null) {
                    MainActivity mainActivity = (MainActivity)activity;
                    // Search opens in lever mode only on pager item 1; items 0 and 2 both use spot
                    // mode.
                    if (mViewPager.getCurrentItem() != 1) {
                        NavigationHelper.showSearchMarket(activity, "SEARCH_KLINE_NEW", "TRANS_ENTRUST_TYPE_SPOT");
                    } else {
                        NavigationHelper.showSearchMarket(activity, "SEARCH_KLINE_NEW", "TRANS_ENTRUST_TYPE_LEVER");
                    }
                }
                break;
            case R.id.img_header_service_help:
                NavigationHelper.startOnlineService(activity);
                break;
            // Retry: with a network it shows the pager and reruns the whole config load; without
            // one it keeps the error view and shows a toast.
            case R.id.btn_net_setting:
                if (NetworkUtils.isNetworkAvailable()) {
                    showViewPager();
                    loadMarketConfig();
                } else {
                    showNetError();
                    showToast(activity.getResources().getString(R.string.toast_network_tip));
                }
                break;
            case R.id.rb_applied_field_bar_recharge:
                NavigationHelper.startFlutterActivityPage(activity, "Finance/TopUp", "");
                StatisticUtils.chargeCoin("market_main");
                break;
            case R.id.rb_applied_field_bar_otc:
                NavigationHelper.startFlutterActivityPage(activity, "Otc/Home","");
                break;
            case R.id.rb_applied_field_bar_rebate:
                // Rebate and money management need the flag from AppUtils; without it the login
                // screen opens and the click ends there. Otherwise the fixed identifier is passed
                // to ZAppManager.
                if (!AppUtils.isFlagEnabled())
                {
                    NavigationHelper.startLoginActivity(activity);
                    return;
                }
                ZAppManager.getInstance(activity).fetchAndOpen("38", "");
                break;
            case R.id.rb_applied_field_bar_money_management:
                if (!AppUtils.isFlagEnabled())
                {
                    NavigationHelper.startLoginActivity(activity);
                    return;
                }
                ZAppManager.getInstance(activity).fetchAndOpen("42", "");
                break;
            case R.id.rb_applied_field_bar_more:
                NavigationHelper.startZAppHomeActivity(activity);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("MarketMainFragment", "onCreate");
    }

    @Override
    public void onDestroy() {
        LogUtil.d("MarketMainFragment", "onDestroy");
        // Stops the carousel's auto scroll before teardown.
        if (bannerAdapter != null) {
            bannerAdapter.stopAutoScroll();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        LogUtil.d("MarketMainFragment", "onDetach");
        super.onDetach();
    }

    @Override
    public void onPause() {
        LogUtil.d("MarketMainFragment", "onPause");
        super.onPause();
    }

    /**
     * Builds the pages on resume only when spot areas are cached and pendingInit is set.
     */
    @Override
    public void onResume() {
        LogUtil.d("MarketMainFragment", "onResume");
        super.onResume();
        List<String> marketTabConfig = PlatformSetDao.getInstance().getSpotAreas();
        if ((marketTabConfig != null && marketTabConfig.size() > 0) && pendingInit) {
            // pendingInit is cleared before the network check, so when offline the pages wait for
            // the retry button or another wallet-update message.
            pendingInit = false;
            LogUtil.d("MarketMainFragment", "onResume-initFragmentView");
            if (NetworkUtils.isNetworkAvailable()) {
                showViewPager();
                initFragmentsOnce();
            } else {
                showNetError();
                showToast(activity.getResources().getString(R.string.toast_network_tip));
            }
        }
    }

    @Override
    public void onStart() {
        LogUtil.d("MarketMainFragment", "onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        LogUtil.d("MarketMainFragment", "onStop");
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        LogUtil.d("MarketMainFragment", "setUserVisibleHint-" + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * The loading view and the pager swap visibility; the method does nothing if either view is
     * missing.
     */
    private void showLoading() {
        if (flLoading == null || mViewPager == null) {
            return;
        }
        LogUtil.d("MarketMainFragment", "showLoading");
        flLoading.setVisibility(View.VISIBLE);
        mViewPager.setVisibility(View.GONE);
    }

    /**
     * Hides the pager and shows the error view, and does nothing if either view is missing.
     */
    private void showNetError() {
        if (mViewPager == null || llHqViewCheckNet == null) {
            return;
        }
        mViewPager.setVisibility(View.GONE);
        llHqViewCheckNet.setVisibility(View.VISIBLE);
    }

    /**
     * The reverse of showNetError, with the same null guard.
     */
    private void showViewPager() {
        if (mViewPager == null || llHqViewCheckNet == null) {
            return;
        }
        mViewPager.setVisibility(View.VISIBLE);
        llHqViewCheckNet.setVisibility(View.GONE);
    }

    /**
     * With an empty name, only the dynamic tab button is hidden and the pages stay. Otherwise the
     * button is shown and named, and a new dynamic page replaces slot 2 when the adapter holds
     * exactly three entries. Slot 2 may already hold a dynamic page.
     */
    private void updateDynamicTab() {
        String tabName = PlatformSetDao.getInstance().getNativeMarketTabNew();
        LogUtil.d("MarketMainFragment", "updateDynamicTab-tabName:" + tabName);
        if (tabName == null || tabName.equals("")) {
            refreshTabUi(false);
            return;
        }
        refreshTabUi(true);
        if (rbCenterRightDynamic != null) {
            rbCenterRightDynamic.setText(tabName);
        }
        if (pagerAdapter != null && pagerAdapter.getCount() == 3) {
            dynamicFragment = GenericMarketMainFragment.newInstance(MarketType.DYNAMIC);
            dynamicFragment.setSelectListener(new FragmentResultListener() {
                @Override
                public void onResult(Fragment fragment, int position) {
                    if (fragment instanceof GenericMarketSingleFragment) {
                        dynamicPageFragment = (GenericMarketSingleFragment) fragment;
                    }
                    mCoordinatorLayout.setCurrentScrollableContainer(dynamicPageFragment);
                }
            });
            pagerAdapter.replaceFragment(2, dynamicFragment);
            pagerAdapter.notifyDataSetChanged();
        }
        // Stopping all children before starting the current tab's means a new dynamic page on tab
        // 2 starts its own timer and the old one's stops.
        stopRefreshTimers();//停止轮询
        startRefreshTimers();
    }

    /**
     * Hook called at the end of every refreshTabUi call, even when the tab views are missing; its
     * body is empty here.
     */
    public void onTabRefreshed(boolean isExistDynamicTab) {
    }

    private void initTabData() {
        // The dynamic tab needs both the dynamic pair list and the full pair list to be non-empty.
        // Otherwise the flag is stored so the next detail-open message retries. A null or empty tab name
        // with data present leaves three tabs and stores no retry flag.
        if (PlatformSetDao.getInstance().getPlatformSetsByMarketTab() != null && PlatformSetDao.getInstance().getPlatformSetsByMarketTab().size() > 0 &&
                TransPairsDao.getInstance().getAllTransPairs() != null && TransPairsDao.getInstance()
                                                                   .getAllTransPairs()
                                                                   .size() > 0) {
            if (TextUtils.isEmpty(PlatformSetDao.getInstance().getNativeMarketTabNew())) {
                refreshTabUi(false);
            } else {
                LogUtil.d("MarketMainFragment", "initTabData-dynamic_getAllTransPairs获取成功");
                refreshTabUi(true);
                addDynamicTab();
            }
        } else {
            LogUtil.d("MarketMainFragment", "initTabData-dynamic_getAllTransPairs还未获取成功");
            SettingsManager.getInstance().putBoolean("DYNAMIC_TAB_INIT_MARKET_FLAG", true);
            refreshTabUi(false);
        }
    }

    /**
     * Differs from updateDynamicTab: it does not check the adapter count or restart timers, and
     * marks the page not visible. The page starts only when tab 2 is selected and
     * updateFragmentsForPage runs for it.
     */
    private void addDynamicTab() {
        String tabName = PlatformSetDao.getInstance().getNativeMarketTabNew();
        if (rbCenterRightDynamic != null) {
            rbCenterRightDynamic.setText(tabName);
        }
        if (pagerAdapter == null) {
            return;
        }
        dynamicFragment = GenericMarketMainFragment.newInstance(MarketType.DYNAMIC);
        dynamicFragment.isVisibleToUser = false;
        dynamicFragment.setSelectListener(new FragmentResultListener() {
            @Override
            public void onResult(Fragment fragment, int position) {
                if (fragment instanceof GenericMarketSingleFragment) {
                    dynamicPageFragment = (GenericMarketSingleFragment) fragment;
                }
                mCoordinatorLayout.setCurrentScrollableContainer(dynamicPageFragment);
            }
        });
        // Expects slot 2 to exist already, as it does when initChildFragments calls this through
        // initTabData.
        pagerAdapter.replaceFragment(2, dynamicFragment);
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * With cached spot areas the pages are built at once; otherwise the loading view shows while
     * all pairs are fetched.
     */
    private void loadMarketConfig() {
        LogUtil.d("MarketMainFragment", "initViewPager");
        List<String> marketTabConfig = PlatformSetDao.getInstance().getSpotAreas();
        if (marketTabConfig != null && marketTabConfig.size() > 0) {
            initFragmentsOnce();
        } else {
            showLoading();
            // Both config versions are reset to "0" and their init flags set before the fetch; the
            // flags are stored for other code to read.
            SettingsManager.getInstance().putString("PLATFORMSET_CONFIG_VERSION", "0");
            SettingsManager.getInstance().putBoolean("PLATFORMSET_CONFIG_INIT", true);
            SettingsManager.getInstance().putString("NEWALLPAIRSV3_CONFIG_VERSION", "0");
            SettingsManager.getInstance().putBoolean("NEWALLPAIRSV3_CONFIG_INIT", true);
            MarketApi.fetchAllPairs(activity, new TypedCallback<ListVersionResult>() {
                @Override
                public void onNext(ListVersionResult listVersionResult) {
                    // Success resets the failure count and builds the pages; initFragmentsOnce
                    // does not check spot areas again.
                    errorCount = 0;
                    initFragmentsOnce();
                }

                @Override
                public void onError(int type, String msg) {
                    LogUtil.e("MarketMainFragment", "error:" + msg);
                    // Example: first failure sets errorCount to 1 and calls loadMarketConfig
                    // again. A second failure makes it 2, resets it to 0, shows the toast for
                    // types 901 to 904 (no toast for other types) and shows the error view.
                    errorCount++;
                    if (errorCount > 1) {
                        errorCount = 0;
                        // registerAndApplyTheme hides the loading view and shows the pager;
                        // showNetError right after hides the pager again behind the error view.
                        registerAndApplyTheme();
                        if (type == 901) {
                            showToast(activity.getResources().getString(R.string.network_message_901));
                        } else if (type == 902) {
                            showToast(activity.getResources().getString(R.string.network_message_902));
                        } else if (type == 903) {
                            showToast(activity.getResources().getString(R.string.network_message_903));
                        } else if (type == 904) {
                            showToast(activity.getResources().getString(R.string.network_message_904));
                        }
                        showNetError();
                    } else {
                        LogUtil.e("MarketMainFragment", "load-reset-errorCount:" + errorCount);
                        loadMarketConfig();
                    }
                }
            });
        }
    }

    /**
     * Wires the app bar offset listener, the click listeners, the tab radio group and the page
     * change listener. The offset is 0 when fully expanded and minus the total scroll range when
     * fully collapsed.
     */
    @Override
    protected void afterViewCreated() {
        if (mAppBarLayout != null) {
            mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    // Example with a 300 px range: offset -150 leaves 150 > 100 and sets
                    // nearBottom; offset -250 leaves 50 and sets nearTop. Reaching 0 with nearTop
                    // shows the footer, and reaching -300 with nearBottom hides it. Neither flag
                    // is set again once both are set.
                    if (verticalOffset == 0) {
                        if (nearTop) {
                            nearTop = false;
                            ((MainActivity)activity).showFooterAnimated();
                        }
                    } else if (verticalOffset == -appBarLayout.getTotalScrollRange()) {
                        if (nearBottom) {
                            nearBottom = false;
                            ((MainActivity)activity).hideFooterAnimated();
                        }
                    } else {
                        int totalScrollRange = appBarLayout.getTotalScrollRange();
                        if (!nearBottom || !nearTop) {
                            if (totalScrollRange + verticalOffset > 100) {
                                nearBottom = true;
                            } else {
                                nearTop = true;
                            }
                        }
                    }
                    // Expanded shows the logo row and hides the fill, collapsed does the reverse,
                    // and in between only the fill is hidden. lastOffset is updated only at these
                    // two ends.
                    if (verticalOffset == 0) {
                        logoHidden = false;
                        lastOffset = 0;
                        scrollState = 1;
                        // mIvBannerZbLogo, mTvVisitDomain, mIvServiceHelp and mStatusBarFill are
                        // used here without null checks, so the layout must supply them once this
                        // listener is attached. The help icon shows and hides with its word, in
                        // the row that holds both.
                        mIvBannerZbLogo.setVisibility(View.VISIBLE);
                        if (ChangeLanguageHelper.getSavedLanguage() == 1) {
                            mTvVisitDomain.setVisibility(View.VISIBLE);
                        }
                        ((View) mIvServiceHelp.getParent()).setVisibility(View.VISIBLE);
                        mStatusBarFill.setVisibility(View.GONE);
                    } else if (verticalOffset == -appBarLayout.getTotalScrollRange()) {
                        logoHidden = false;
                        lastOffset = -appBarLayout.getTotalScrollRange();
                        scrollState = 2;
                        mIvBannerZbLogo.setVisibility(View.GONE);
                        mTvVisitDomain.setVisibility(View.GONE);
                        ((View) mIvServiceHelp.getParent()).setVisibility(View.GONE);
                        //隐藏logo后显示状态栏覆盖色
                        if (mStatusBarFill != null) {
                            mStatusBarFill.setVisibility(View.VISIBLE);
                            ThemeHelper themeHelper = ThemeHelper.getInstance(activity);
                            if (mainLayout != null) {
                                // The fill is only recoloured when mainLayout exists.
                                themeHelper.applyBackground(mStatusBarFill, R.attr.custom_attr_theme_color);
                            }
                        }
                    } else {
                        scrollState = 0;
                        mStatusBarFill.setVisibility(View.GONE);
                    }
                    // lastOffset holds only 0 or minus the range, so after a full expand the first
                    // two branches cannot match. Example with a 300 px range after a full
                    // collapse: offset -20 or -270 lies within 40 px of an end and fades the
                    // buttons in. Offset -150 fades them out.
                    if ((lastOffset < verticalOffset) &&
                            (verticalOffset > -40 || verticalOffset <
                                    -(appBarLayout.getTotalScrollRange() - 40)) &&
                            !buttonsHidden) {
                        // headerAnimating is cleared before each fade so fadeButtons is not
                        // blocked; the flags then keep the same fade from repeating.
                        headerAnimating = false;
                        fadeButtons(0, 1);
                        buttonsHidden = true;
                    } else if ((lastOffset < verticalOffset) &&
                            (verticalOffset > -(appBarLayout.getTotalScrollRange() -
                                    40)) && !logoHidden) {
                        headerAnimating = false;
                        fadeButtons(1, 0);
                        logoHidden = true;
                        buttonsHidden = false;
                    }
                    // 下滑显示按钮
                    else if ((lastOffset >= verticalOffset) &&
                            (verticalOffset <= -(appBarLayout.getTotalScrollRange() -
                                    40) ||
                                    verticalOffset > -40) && !buttonsHidden) {
                        // 设置Banner Logo显示状态
                        if (verticalOffset <= -(appBarLayout.getTotalScrollRange() - 40)) {
                            mIvBannerZbLogo.setVisibility(View.GONE);
                            mTvVisitDomain.setVisibility(View.GONE);
                            ((View) mIvServiceHelp.getParent()).setVisibility(View.GONE);
                        } else {
                            mIvBannerZbLogo.setVisibility(View.VISIBLE);
                            if (ChangeLanguageHelper.getSavedLanguage() == 1) {
                                mTvVisitDomain.setVisibility(View.VISIBLE);
                            }
                            ((View) mIvServiceHelp.getParent()).setVisibility(View.VISIBLE);
                        }
                        headerAnimating = false;
                        fadeButtons(0, 1);
                        buttonsHidden = true;
                    } else if ((lastOffset > verticalOffset) &&
                            (verticalOffset <= -40) && !logoHidden) {
                        headerAnimating = false;
                        fadeButtons(1, 0);
                        logoHidden = true;
                        buttonsHidden = false;
                    }
                }
            });
        }
        // 按钮点击事件
        if (imgHeaderLeft != null) {
            imgHeaderLeft.setOnClickListener(MarketMainFragment.this);
        }
        if (imgHeaderRight != null) {
            imgHeaderRight.setOnClickListener(MarketMainFragment.this);
        }
        if (mIvServiceHelp != null) {
            mIvServiceHelp.setOnClickListener(MarketMainFragment.this);
        }
        if (radioGroupTitle != null) {
            // Maps the checked button to a page index and moves the pager there.
            radioGroupTitle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                    if (mViewPager != null) {
                        switch (radioGroup.getCheckedRadioButtonId()) {
                            case R.id.rb_left:
                                currentTab = 0;
                                break;
                            case R.id.rb_center_left:
                                currentTab = 1;
                                break;
                            case R.id.rb_center_right_dynamic:
                                currentTab = 2;
                                break;
                            // The OTC button opens its page without moving the pager.
                            // restoreTabSelection re-checks the previous tab, which calls this
                            // listener again and re-selects the same page.
                            case R.id.rb_right://OTC
                                restoreTabSelection();
                                NavigationHelper.startFlutterActivityPage(activity, "Otc/Home", "");
                                return;
                        }
                        mViewPager.setCurrentItem(currentTab);
                    }
                }
            });
        }
        if (mViewPager != null) {
            // Indexed by page position for statistics, so it must keep three entries in pager
            // order; slot 2 reports the innovation title, not the dynamic tab name.
            String[] titles = {getString(R.string.title_tab_spot), getString(R.string.title_tab_lever), getString(R.string.title_tab_innovation)};
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                    LogUtil.d("MarketMainFragment", "onPageScrolled-state:" + state);
                    // Children are switched only when a scroll settles (state 0), using the page
                    // saved by onPageSelected, so timers do not restart on each drag step.
                    if (state == 0) {
                        LogUtil.d("MarketMainFragment", "viewPager滑动结束");
                        pageScrolling = false;
                        updateFragmentsForPage(selectedPage);
                    } else if (state == 1) {
                        LogUtil.d("MarketMainFragment", "viewPager正在滑动");
                        pageScrolling = true;
                    }
                }

                @Override
                public void onPageSelected(int position) {
                    LogUtil.d("MarketMainFragment", "onPageSelected-position：" + position);
                    selectedPage = position;
                    StatisticUtils.tradingArea(titles[position]);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }
            });
        }
        if (btnNetSetting != null) {
            btnNetSetting.setOnClickListener(MarketMainFragment.this);
        }
        if (rbAppliedFieldRecharge != null) {
            rbAppliedFieldRecharge.setOnClickListener(MarketMainFragment.this);
        }
        if (rbAppliedFieldOTC != null) {
            rbAppliedFieldOTC.setOnClickListener(MarketMainFragment.this);
        }
        if (rbAppliedFieldRebate != null) {
            rbAppliedFieldRebate.setOnClickListener(MarketMainFragment.this);
        }
        if (rbAppliedFieldMoneyManagement != null) {
            rbAppliedFieldMoneyManagement.setOnClickListener(MarketMainFragment.this);
        }
        if (rbAppliedFieldMore != null) {
            rbAppliedFieldMore.setOnClickListener(MarketMainFragment.this);
        }
    }

    /**
     * Despite its name, this only hides the loading view and shows the pager, and it does nothing
     * if either view is missing.
     */
    public void registerAndApplyTheme() {
        if (flLoading == null || mViewPager == null) {
            return;
        }
        LogUtil.d("MarketMainFragment", "closeLeftLoading");
        flLoading.setVisibility(View.GONE);
        mViewPager.setVisibility(View.VISIBLE);
    }

    /**
     * Each getter returns null until its page is created; the dynamic one also until a dynamic tab
     * is configured.
     */
    public GenericMarketMainFragment getDynamicFragment() {
        return dynamicFragment;
    }

    public GenericMarketMainFragment getLeverFragment() {
        return leverFragment;
    }

    public GenericMarketMainFragment getSpotFragment() {
        return spotFragment;
    }

    /**
     * Clears the group and re-checks the button for currentTab, with tab 0 as the fallback for any
     * other value; all four views must exist.
     */
    private void restoreTabSelection() {
        if (radioGroupTitle != null && rbLeft != null && rbCenterLeft != null && rbCenterRightDynamic != null) {
            radioGroupTitle.clearCheck();
            switch (currentTab) {
                case 0:
                    rbLeft.setChecked(true);
                    break;
                case 1:
                    rbCenterLeft.setChecked(true);
                    break;
                case 2:
                    rbCenterRightDynamic.setChecked(true);
                    break;
                default:
                    rbLeft.setChecked(true);
            }
        }
    }

    /**
     * Sets fixed titles for the spot, lever and OTC buttons; the dynamic button's text comes from
     * the platform set.
     */
    private void updateTabTitles() {
        if (radioGroupTitle != null && rbLeft != null && rbCenterLeft != null && rbRight != null) {
            rbLeft.setText(R.string.title_tab_spot);
            rbCenterLeft.setText(R.string.title_tab_lever);
            rbRight.setText(R.string.title_tab_otc);
        }
    }

    /**
     * 开始刷新定时器
     */
    public void startRefreshTimers() {
        // Starts only the current tab's child and stops none of the others, so callers run
        // stopRefreshTimers first. The child re-registers only while the websocket is connected,
        // and its timer starts either way.
        LogUtil.d("MarketMainFragment", "startTimer-current:" + currentTab);
        switch (currentTab) {
            case 0:
                if (spotFragment != null) {
                    spotFragment.isVisibleToUser = true;
                    if (WsConnectionState.connected) {
                        spotFragment.registerAndApplyTheme();
                    }
                    spotFragment.startTimer();
                }
                break;
            case 1:
                if (leverFragment != null) {
                    leverFragment.isVisibleToUser = true;
                    if (WsConnectionState.connected) {
                        leverFragment.registerAndApplyTheme();
                    }
                    leverFragment.startTimer();
                }
                break;
            case 2:
                if (dynamicFragment != null) {
                    dynamicFragment.isVisibleToUser = true;
                    if (WsConnectionState.connected) {
                        dynamicFragment.registerAndApplyTheme();
                    }
                    dynamicFragment.startTimer();
                }
                break;
        }
    }

    /**
     * 停止刷新定时器
     */
    public void stopRefreshTimers() {
        // Stops every existing child and marks it not visible, unbinding subscriptions only while
        // the websocket is connected.
        if (spotFragment != null) {
            if (WsConnectionState.connected) {
                spotFragment.unbindSubscription();
            }
            spotFragment.isVisibleToUser = false;
            spotFragment.stopTimer();
        }
        if (leverFragment != null) {
            if (WsConnectionState.connected) {
                leverFragment.unbindSubscription();
            }
            leverFragment.isVisibleToUser = false;
            leverFragment.stopTimer();
        }
        if (dynamicFragment != null) {
            if (WsConnectionState.connected) {
                dynamicFragment.unbindSubscription();
            }
            dynamicFragment.isVisibleToUser = false;
            dynamicFragment.stopTimer();
        }
    }

    /**
     * With the dynamic tab, four buttons of 60 x 32 dp fill 240 dp. Without it, three visible
     * buttons of 72 x 32 dp fill 216 dp, and the hidden one still gets the same parameters.
     * Backgrounds are the same in both cases. If any button is missing, only the hook runs.
     */
    private void refreshTabUi(boolean isExistDynamicTab) {
        LogUtil.d("MarketMainFragment", "refreshTabUi-isExistDynamicTab:" + isExistDynamicTab);
        if (rbLeft == null || rbCenterLeft == null || rbCenterRightDynamic == null || rbRight == null) {
            onTabRefreshed(isExistDynamicTab);
            return;
        }
        if (radioGroupTitle != null) {
            radioGroupTitle.setVisibility(View.VISIBLE);
            if (isExistDynamicTab) {
                rbCenterRightDynamic.setVisibility(View.VISIBLE);
                RadioGroup.LayoutParams radioButtonParams = new RadioGroup.LayoutParams(AppUtils.dp2px(activity, 60.0F),
                    AppUtils.dp2px(activity, 32.0F));
                rbLeft.setLayoutParams(radioButtonParams);
                rbCenterLeft.setLayoutParams(radioButtonParams);
                rbCenterRightDynamic.setLayoutParams(radioButtonParams);
                rbRight.setLayoutParams(radioButtonParams);
                rbLeft.setBackground(activity.getResources().getDrawable(R.drawable.market_radio_left));
                rbCenterLeft.setBackground(
                    activity.getResources().getDrawable(R.drawable.market_radio_center_left));
                rbCenterRightDynamic.setBackground(
                    activity.getResources().getDrawable(R.drawable.market_radio_center_right));
                rbRight.setBackground(activity.getResources().getDrawable(R.drawable.market_radio_right));
            } else {
                rbCenterRightDynamic.setVisibility(View.GONE);
                RadioGroup.LayoutParams radioButtonParams = new RadioGroup.LayoutParams(AppUtils.dp2px(activity, 72.0F),
                    AppUtils.dp2px(activity, 32.0F));
                rbLeft.setLayoutParams(radioButtonParams);
                rbCenterLeft.setLayoutParams(radioButtonParams);
                rbCenterRightDynamic.setLayoutParams(radioButtonParams);
                rbRight.setLayoutParams(radioButtonParams);
                rbLeft.setBackground(activity.getResources().getDrawable(R.drawable.market_radio_left));
                rbCenterLeft.setBackground(
                    activity.getResources().getDrawable(R.drawable.market_radio_center_left));
                rbCenterRightDynamic.setBackground(
                    activity.getResources().getDrawable(R.drawable.market_radio_center_right));
                rbRight.setBackground(activity.getResources().getDrawable(R.drawable.market_radio_right));
            }
        }
        onTabRefreshed(isExistDynamicTab);
    }

    /**
     * For pages 0 to 2, stops and unbinds the other two children first, then marks the selected
     * one visible, re-registers it when connected and starts its timer. Any other position,
     * including -1, changes nothing.
     */
    private void updateFragmentsForPage(int position) {
        switch (position) {
            case 0:
                if (leverFragment != null) {
                    if (WsConnectionState.connected) {
                        leverFragment.unbindSubscription();
                    }
                    leverFragment.isVisibleToUser = false;
                    leverFragment.stopTimer();
                }
                if (dynamicFragment != null) {
                    if (WsConnectionState.connected) {
                        dynamicFragment.unbindSubscription();
                    }
                    dynamicFragment.isVisibleToUser = false;
                    dynamicFragment.stopTimer();
                }
                if (spotFragment != null) {
                    spotFragment.isVisibleToUser = true;
                    if (WsConnectionState.connected) {
                        spotFragment.registerAndApplyTheme();
                    }
                    spotFragment.startTimer();
                }
                break;
            case 1:
                if (spotFragment != null) {
                    if (WsConnectionState.connected) {
                        spotFragment.unbindSubscription();
                    }
                    spotFragment.isVisibleToUser = false;
                    spotFragment.stopTimer();
                }
                if (dynamicFragment != null) {
                    if (WsConnectionState.connected) {
                        dynamicFragment.unbindSubscription();
                    }
                    dynamicFragment.isVisibleToUser = false;
                    dynamicFragment.stopTimer();
                }
                if (leverFragment != null) {
                    leverFragment.isVisibleToUser = true;
                    if (WsConnectionState.connected) {
                        leverFragment.registerAndApplyTheme();
                    }
                    leverFragment.startTimer();
                }
                break;
            case 2:
                if (spotFragment != null) {
                    if (WsConnectionState.connected) {
                        spotFragment.unbindSubscription();
                    }
                    spotFragment.isVisibleToUser = false;
                    spotFragment.stopTimer();
                }
                if (leverFragment != null) {
                    if (WsConnectionState.connected) {
                        leverFragment.unbindSubscription();
                    }
                    leverFragment.isVisibleToUser = false;
                    leverFragment.stopTimer();
                }
                if (dynamicFragment != null) {
                    dynamicFragment.isVisibleToUser = true;
                    if (WsConnectionState.connected) {
                        dynamicFragment.registerAndApplyTheme();
                    }
                    dynamicFragment.startTimer();
                }
                break;
        }
    }

    @Override
    protected void onLoadData(Bundle savedInstanceState) {
        super.onLoadData(savedInstanceState);
        // Applies the theme once the base class reaches its data loading step.
        applyTheme();
    }

    /**
     * Null or empty data becomes a list with one empty item, so the adapter never gets an empty
     * list. An existing adapter is reused through setup, and init runs after either path. Nothing
     * happens without the activity, the pager and the dot layout.
     */
    private void showBanner(BannerResult bannerResult) {
        ArrayList<BannerItemBean> bannerList = null;
        if (bannerResult != null && bannerResult.getDatas() != null && bannerResult.getDatas().size() >= 1) {
            bannerList = bannerResult.getDatas();
        } else {
            bannerList = new ArrayList();
            bannerList.add(new BannerItemBean());
        }
        if (activity != null && mVpBanner != null && mVpPoint != null && bannerList != null) {
            if (bannerAdapter != null) {
                bannerAdapter.setup(activity, bannerList, mVpBanner);
            } else {
                bannerAdapter = new BannerAdapter(activity, bannerList, mVpBanner, mVpPoint);
            }
            bannerAdapter.init();
        }
    }

    /**
     * Plays a 200 ms alpha change on the button row; fillAfter keeps the final alpha. The listener
     * sets headerAnimating on start and never clears it, so only the offset listener's reset lets
     * the next fade run.
     */
    public void fadeButtons(int fromAlpha, int toAlpha) {
        if (headerAnimating) {
            return; // 防止重复触发
        }
        AlphaAnimation anim = new AlphaAnimation(fromAlpha, toAlpha);
        anim.setDuration(200);
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                headerAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mRlButtonElements.startAnimation(anim);
    }

    /**
     * Plays the menu animation forward from the given progress, a Lottie fraction from 0 to 1.
     */
    public void setHeaderProgress(float progress) {
        if (imgHeaderLeft != null) {
            imgHeaderLeft.setSpeed(1);
            imgHeaderLeft.setProgress(progress);
        }
    }

    /**
     * This callback only re-runs applyTheme, refreshing colours, icons, logo and banner each time
     * it fires.
     */
    @Override
    public void onHide() {
        LogUtil.d("MarketMainFragment", "notifyByThemeChanged");
        applyTheme();
    }

    /**
     * Same as setHeaderProgress but with speed -1, so the animation runs backward from the given
     * progress.
     */
    public void reverseHeaderProgress(float progress) {
        if (imgHeaderLeft != null) {
            imgHeaderLeft.setSpeed(-1);
            imgHeaderLeft.setProgress(progress);
        }
    }
}
