/*
 * Runs the trading screen. It picks a symbol, a trade mode and an order side from the start intent
 * or from saved settings, adds a TradeFragment for them, and keeps the mode tabs, the header and a
 * pop-up "more" menu in step with that fragment. The working state lives in shared fields: symbol,
 * transPairLeft/Right, platformSet, entrustType and tabPosition. updateSymbol, switchTab and
 * switchSymbol rewrite these fields and pass the result to the fragment through loadData. At
 * runtime, MessageHub messages arrive in getMessage and change the symbol, side and tab. initData
 * must run before initView, because attachTradeFragment reads the mode and side that initData
 * resolves.
 */
package com.zb.newapp.module.trade;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.zb.newapp.R;
import com.zb.newapp.base.activity.BaseActivity;
import com.zb.newapp.dao.PlatformSetDao;
import com.zb.newapp.dao.TransPairsDao;
import com.zb.newapp.entity.CurrencyData;
import com.zb.newapp.entity.PlatformSet;
import com.zb.newapp.entity.ResMsg;
import com.zb.newapp.entity.ShareTradeBean;
import com.zb.newapp.network.ResMsgNextCallback;
import com.zb.newapp.network.ResMsgProgressSubscriber;
import com.zb.newapp.net.HttpMethods;
import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.DensityUtil;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.MessageHub;
import com.zb.newapp.util.NavigationHelper;
import com.zb.newapp.util.ScreenUtil;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.util.flutter.FlutterApiUtil;
import com.zb.newapp.util.flutter.StatisticUtils;
import com.zb.newapp.util.theme.ThemeHelper;
import com.zb.newapp.view.popupview.RightMenuPopupView;
import com.zb.newapp.ws.WebSocketManager;
import com.zb.newapp.ws.WsConnectionState;

import io.flutter.plugin.common.MethodChannel;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SetTextI18n is suppressed because resetRightPopMenu builds menu labels by appending the
 * uppercase coin name to a localized string.
 */
@SuppressLint("SetTextI18n")
public class TradeMainActivity extends BaseActivity {
    /**
     * Buy or sell side handed to TradeFragment.newInstance. The default-settings path resets it to
     * BUY, and the select path copies it from the TRADE_PAGE_TYPE extra.
     */
    public TradeFragment.OrderSide pageType = TradeFragment.OrderSide.BUY;
    /**
     * Current trade mode. initApp turns it into the fragment's TradeType, with OTC mapped to SPOT.
     * syncEntrustType and refreshRadioCurrent keep it paired with tabPosition.
     */
    public EntrustType entrustType = EntrustType.SPOT;
    /**
     * Chooses which enter transition readIntentExtras plays and which exit transition finish
     * plays. It stays BOTTOM_IN_OUT when the intent has no TRADE_ANIM_TYPE extra.
     */
    public AnimType animType = AnimType.BOTTOM_IN_OUT;
    FrameLayout mFrameLayout;
    RadioGroup radioGroupTitle;
    /**
     * rbRight does not stay selected as a tab; its listener branch restores the previous tab and
     * opens the OTC page. rbCenterRightDynamic is hidden when refreshTabUi is told there is no
     * dynamic tab.
     */
    RadioButton rbLeft, rbCenterLeft, rbCenterRightDynamic, rbRight;
    ImageView ivLeft;
    ImageView ivRight;
    LinearLayout layoutHeaderView, mainLayout, llHeader;
    /**
     * Assigned in onCreate before super.onCreate. It is the Context for listeners, resource
     * lookups and navigation, and initRightMenuPopup and applyTheme do nothing while it is null.
     */
    private TradeMainActivity mActivity;
    /**
     * Read from TRADE_SWITCH_CONTROL, default true, and passed unchanged to the fragment when it
     * is created.
     */
    private boolean switchControl = true;
    /**
     * Sentinel meaning "no pair known". initSymbolFromIntent compares the saved symbol and the
     * intent's coin names against it to decide whether a real value was supplied.
     */
    private String placeholderText = "--";
    private String symbol = placeholderText;
    /**
     * Uppercase "LEFT/RIGHT" display pair, persisted under TRANS_PAIR by initSymbolFromIntent and
     * updateSymbol.
     */
    private String transPair = null;
    /**
     * Base coin of the pair, used in menu labels and in the JSON sent to the Flutter pages. It
     * keeps "--" or its old value until a visible PlatformSet is found for the symbol.
     */
    private String transPairLeft = placeholderText;
    private String transPairRight = placeholderText;
    /**
     * Visible configuration of the current symbol, or null when updateSymbol finds none. It drives
     * the favourite icon, toggleOptional and the recharge/withdraw flags of the finance pages.
     */
    private PlatformSet platformSet;
    /**
     * Read from TRADE_JUMP_TYPE, default false, and passed to the fragment when it is created.
     */
    private boolean jumpType = false;
    /**
     * Makes onResume skip starting the depth timer on the first resume that is not suppressed by
     * TIMER_FLAG.
     */
    private boolean firstResume = true;
    /**
     * Created once by attachTradeFragment. Almost every forwarding method null-checks it, so calls
     * made before initView are dropped silently.
     */
    private TradeFragment tradeFragment;
    /**
     * initRightMenuPopup replaces this with a new instance on each call (from initView and on each
     * tap of ivRight), so the menu view fields below point at the latest pop-up.
     */
    private RightMenuPopupView rightMenuPopup;
    private LinearLayout llPopupLayout, llGridTrade, llRechargeLeft, llRechargeRight, llTransferLeft, llTransferRight, llPriceRemind, llOptional, llShare;
    private TextView tvRechargeLeft, tvRechargeRight, tvTransferLeft, tvTransferRight, tvPriceRemind, tvOptional, tvGridTrade, tvShare;
    private ImageView ivOptional;
    /**
     * After the first global layout pass sets it to false, the listener stays registered and later
     * passes are skipped.
     */
    private boolean awaitingLayout = true; // 初次布局标记，仅首次生效
    private int mainLayoutWidth; // mainLayout的测量宽度，用于设置弹窗布局宽度（宽度的一半）
    /**
     * Set from a share message in getMessage. While it is null, the share item shows a toast
     * instead of opening the share page.
     */
    private ShareTradeBean shareBean;
    /**
     * 0 means spot, 1 lever, 2 dynamic; it matches the rbLeft, rbCenterLeft and
     * rbCenterRightDynamic buttons.
     */
    private int tabPosition = 0;  //tab位置

    /**
     * Builds the fragment from the current pageType, initApp() and flags, so initSymbolFromIntent
     * must have set them first. It uses add rather than replace, so each call puts another
     * fragment into fl_trade and overwrites the tradeFragment reference.
     */
    private void attachTradeFragment() {
        tradeFragment = TradeFragment.newInstance(pageType, initApp(), jumpType, switchControl);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fl_trade, tradeFragment);
        transaction.commit();
    }

    /**
     * Selects the radio button for the current entrustType after the fragment exists.
     */
    private void initTradeState() {
        LogUtil.log("TradeMainActivity", "initViewPagerCurrent-symbol:" + symbol + "-mTradeEntrustType:" + entrustType + "-pageType:" + pageType);
        refreshRadioCurrent();
    }

    /**
     * 同步tab和对应的交易类型
     * entrustType
     */
    private void syncEntrustType() {
        // Reverse of refreshRadioCurrent. Any position other than 1 or 2, including 3, becomes
        // SPOT.
        switch (tabPosition) {
            case 1:
                // 切换到杠杆tab
                entrustType = EntrustType.LEVER;
                break;
            case 2:
                // 切换到个人tab
                entrustType = EntrustType.DYNAMIC;
                break;
            default:
                // 切换到现货TAB
                entrustType = EntrustType.SPOT;
                break;
        }
    }

    /**
     * 根据交易类型设置当前选中的tab
     */
    private void refreshRadioCurrent() {
        LogUtil.log("TradeMainActivity", "refreshRadioCurrent-symbol:" + symbol + "-mTradeEntrustType:" + entrustType);
        // When the buttons are not bound yet, both the check and tabPosition stay unchanged. Once
        // setupRadioListener has run, checking a different button fires onCheckedChanged, which
        // calls switchTab with the same position.
        if (rbLeft != null && rbCenterLeft != null && rbCenterRightDynamic != null) {
            // SPOT and OTC both fall to the default case, so OTC selects the spot tab at position
            // 0.
            switch (entrustType) {
                case LEVER:
                    // 切换到杠杆tab
                    tabPosition = 1;
                    rbCenterLeft.setChecked(true);
                    break;
                case DYNAMIC:
                    // 切换到个人tab
                    tabPosition = 2;
                    rbCenterRightDynamic.setChecked(true);
                    break;
                default:
                    // 切换到现货TAB
                    tabPosition = 0;
                    rbLeft.setChecked(true);
                    break;
            }
        }
    }

    /**
     * 登录成功后刷新交易页数据
     */
    private void refreshLeverState() {
        // Called only for the login message in getMessage; it hands the reload to the fragment.
        if (tradeFragment != null) {
            tradeFragment.refreshAfterLogin();
        }
    }

    /**
     * 重置RadioButton选择
     */
    private void resetRadioSelection() {
        // Used when the OTC button was tapped. clearCheck unchecks rbRight and fires the listener
        // with id -1, which matches no case. Re-checking the saved tab then fires switchTab for
        // it. Example: tabPosition 1 → clear → rbCenterLeft checked → switchTab(1).
        if (radioGroupTitle != null && rbLeft != null && rbCenterLeft != null && rbCenterRightDynamic != null) {
            radioGroupTitle.clearCheck();
            int position = getTabPosition();
            // Java matches cases whatever their order, so the leading default still covers only 0
            // and unknown positions.
            switch (position) {
                default:
                    // 当前现货模式
                    rbLeft.setChecked(true);
                    break;
                case 1:
                    // 当前杠杆模式
                    rbCenterLeft.setChecked(true);
                    break;
                case 2:
                    // 当前个人模式
                    rbCenterRightDynamic.setChecked(true);
                    break;
            }
        }
    }

    /**
     * Shows both transfer items when the symbol has a configuration in the market this case looks
     * up: a lever config for SPOT, a normal config for LEVER, an in-tab config for DYNAMIC.
     * Otherwise it hides both.
     */
    private void resetRightPopMenu() {
        LogUtil.log("TradeMainActivity", "resetRightPopMenu-mTradeEntrustType:" + entrustType + "-symbol:" + symbol);
        if (entrustType != null && llTransferLeft != null && llTransferRight != null) {
            switch (entrustType) {
                case SPOT:
                    if (PlatformSetDao.getInstance().getLeverPlatformSetBySymbol(symbol) != null) {
                        // The items change only when both are in the same state, so they stay
                        // paired; OTC has no case and leaves them as they are.
                        if (llTransferLeft.getVisibility() == View.GONE && llTransferRight.getVisibility() == View.GONE) {
                            llTransferLeft.setVisibility(View.VISIBLE);
                            llTransferRight.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (llTransferLeft.getVisibility() == View.VISIBLE && llTransferRight.getVisibility() == View.VISIBLE) {
                            llTransferLeft.setVisibility(View.GONE);
                            llTransferRight.setVisibility(View.GONE);
                        }
                    }
                    break;
                case LEVER:
                    if (PlatformSetDao.getInstance().getPlatformSetBySymbol(symbol) != null) {
                        if (llTransferLeft.getVisibility() == View.GONE && llTransferRight.getVisibility() == View.GONE) {
                            llTransferLeft.setVisibility(View.VISIBLE);
                            llTransferRight.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (llTransferLeft.getVisibility() == View.VISIBLE && llTransferRight.getVisibility() == View.VISIBLE) {
                            llTransferLeft.setVisibility(View.GONE);
                            llTransferRight.setVisibility(View.GONE);
                        }
                    }
                    break;
                case DYNAMIC:
                    if (PlatformSetDao.getInstance().getPlatformSetBySymbolInTab(symbol) != null) {
                        if (llTransferLeft.getVisibility() == View.GONE && llTransferRight.getVisibility() == View.GONE) {
                            llTransferLeft.setVisibility(View.VISIBLE);
                            llTransferRight.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (llTransferLeft.getVisibility() == View.VISIBLE && llTransferRight.getVisibility() == View.VISIBLE) {
                            llTransferLeft.setVisibility(View.GONE);
                            llTransferRight.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
        }

        // Labels join a localized prefix with the uppercase coin. With no pair loaded the coin
        // part is "--", giving the prefix followed by "--".
        if (tvRechargeLeft != null && tvRechargeRight != null && tvTransferLeft != null && tvTransferRight != null && tvPriceRemind != null && tvShare != null && tvGridTrade != null) {
            tvRechargeLeft.setText(mActivity.getResources().getString(R.string.trans_right_menu_item_recharge) + transPairLeft.toUpperCase());
            tvRechargeRight.setText(mActivity.getResources().getString(R.string.trans_right_menu_item_recharge) + transPairRight.toUpperCase());
            tvTransferLeft.setText(mActivity.getResources().getString(R.string.trans_right_menu_item_transfer) + transPairLeft.toUpperCase());
            tvTransferRight.setText(mActivity.getResources().getString(R.string.trans_right_menu_item_transfer) + transPairRight.toUpperCase());
            tvPriceRemind.setText(mActivity.getResources().getString(R.string.trans_right_menu_item_price_remind));
            tvShare.setText(mActivity.getResources().getString(R.string.trans_right_menu_item_share));
            tvGridTrade.setText(mActivity.getResources().getString(R.string.trans_right_menu_item_grid_trade));
        }

        // Runs last so the favourite item reflects the platformSet of the symbol just described.
        refreshOptionalIcon();
    }

    /**
     * 设置弹窗布局宽度
     * 宽度 = mainLayout宽度的一半 - 12dp
     */
    private void applyPopupItemWidth() {
        // Delegates to setPopupItemWidth with the pop-up's root layout, using whatever
        // mainLayoutWidth holds at that moment.
        setPopupItemWidth(llPopupLayout);
    }

    /**
     * Only marks depth as visible; it does not start the timer or any subscription.
     */
    private void setUiVisible() {
        LogUtil.log("TradeMainActivity", "setUiVisible");
        if (tradeFragment != null) {
            tradeFragment.isDepthVisible = true;
        }
    }

    /**
     * Does nothing for the fragment unless depthActive is set. The depth subscription is rebound
     * only while the socket is connected, but the timer is restarted either way.
     */
    private void startTimer() {
        LogUtil.log("TradeMainActivity", "startTimer");
        if (tradeFragment != null) {
            tradeFragment.isDepthVisible = true;
            if (tradeFragment.depthActive) {
                if (WsConnectionState.connected) {
                    tradeFragment.bindDepth(false);
                }
                tradeFragment.startTimer(false);
            }
        }
    }


    /**
     * 刷新自选图标和文本
     * 根据自选状态更新ivOptional图片和tvOptional文本
     */
    private void refreshOptionalIcon() {
        // Returns early when the pop-up has not been built yet.
        if (ivOptional == null || tvOptional == null) {
            return;
        }

        // When AppUtils.isFlagEnabled() is false, this method takes the same path the click
        // handlers use for the login redirect, and shows the "add" state.
        if (AppUtils.isFlagEnabled()) {
            if (platformSet != null) {
                // An invalid platformSet leaves the icon and text from the previous call
                // untouched.
                if (platformSet.isValid()) {
                    if (platformSet.isCollected()) {
                        // 已自选
                        ivOptional.setImageResource(R.mipmap.icon_trans_pop_optional_select);
                        tvOptional.setText(mActivity.getResources().getString(R.string.trans_right_menu_item_optional_del));
                    } else {
                        // 未自选
                        if (SettingsManager.getInstance().getThemeMode() == 0) {
                            ivOptional.setImageResource(R.mipmap.icon_trans_pop_optional_un_select_light);
                        } else {
                            ivOptional.setImageResource(R.mipmap.icon_trans_pop_optional_un_select_night);
                        }
                        tvOptional.setText(mActivity.getResources().getString(R.string.trans_right_menu_item_optional_add));
                    }
                } else {
                    LogUtil.log("TradeMainActivity", "mPlatformSet.isValid()-checkPopOptional");
                    return;
                }
            } else {
                // 未自选（platformSet为null）
                if (SettingsManager.getInstance().getThemeMode() == 0) {
                    ivOptional.setImageResource(R.mipmap.icon_trans_pop_optional_un_select_light);
                } else {
                    ivOptional.setImageResource(R.mipmap.icon_trans_pop_optional_un_select_night);
                }
                tvOptional.setText(mActivity.getResources().getString(R.string.trans_right_menu_item_optional_add));
            }
        } else {
            // 未自选（用户未登录）
            if (SettingsManager.getInstance().getThemeMode() == 0) {
                ivOptional.setImageResource(R.mipmap.icon_trans_pop_optional_un_select_light);
            } else {
                ivOptional.setImageResource(R.mipmap.icon_trans_pop_optional_un_select_night);
            }
            tvOptional.setText(mActivity.getResources().getString(R.string.trans_right_menu_item_optional_add));
        }
    }

    /**
     * 刷新动态tab（个人）标题
     */
    private void refreshDynamicTabTitle() {
        // The title comes from the same call that initTabData uses to decide whether the dynamic
        // tab exists.
        String tabTitle = PlatformSetDao.getInstance().getNativeMarketTabNew();
        if (rbCenterRightDynamic != null) {
            rbCenterRightDynamic.setText(tabTitle);
        }
    }

    /**
     * 设置mainLayout的测量宽度和弹窗布局宽度
     */
    private void setupLayoutMeasure() {
        // 添加布局变化监听，仅初次测量
        if (mainLayout != null) {
            // Captures mainLayout's measured width on the first layout pass and resizes the pop-up
            // items; the flag makes every later pass a no-op.
            mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // 仅当标记为true（初次布局）时，进行宽度赋值
                    if (awaitingLayout && mainLayout != null) {
                        mainLayoutWidth = mainLayout.getMeasuredWidth();
                        applyPopupItemWidth();
                        awaitingLayout = false; // 重置标记，防止后续重复触发
                    }
                }
            });
        }

    }

    /**
     * 设置状态栏样式和沉浸式效果
     */
    private void setupStatusBar() {

        // Layout-fullscreen lets the content draw under the status bar. The header is then padded
        // by the status-bar height so its controls stay below it.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        int statusBarHeight = ScreenUtil.getStatusBarHeight(mActivity);
        if (layoutHeaderView != null) {
            layoutHeaderView.setPadding(0, statusBarHeight, 0, 0);
        }

    }

    /**
     * 读取Intent参数
     */
    private void readIntentExtras() {
        // Runs before super.onCreate so the enter transition and jumpType are known before the
        // base class builds the screen.
        AnimType extraAnimType = (AnimType) getIntent().getSerializableExtra("TRADE_ANIM_TYPE");
        if (extraAnimType != null) {
            animType = extraAnimType;
        }
        // BOTTOM_IN_OUT slides in from the bottom; RIGHT_IN_OUT and any other value slide in from
        // the right.
        switch (animType) {
            case BOTTOM_IN_OUT:
                overridePendingTransition(R.anim.activity_bottom_in, R.anim.activity_bottom_silent);
                break;
            case RIGHT_IN_OUT:
            default:
                overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_silent);
                break;
        }
        jumpType = getIntent().getBooleanExtra("TRADE_JUMP_TYPE", false);
    }

    /**
     * 根据isDefault参数初始化symbol和其他相关配置
     * 该方法被initData()和onNewIntent()共用
     */
    private void initSymbolFromIntent() {
        // A missing TRADE_IS_DEFAULT extra counts as true, so the saved-settings branch is the
        // default path.
        if (getIntent().getBooleanExtra("TRADE_IS_DEFAULT", true)) {
            LogUtil.log("TradeMainActivity", "init-用户保存的默认配置");
            // 获取用户保存的默认交易对
            symbol = SettingsManager.getInstance().getString("TRANS_SYMBOL", placeholderText);
            // Worked case: nothing saved → "--" → "zbzbqc". If that symbol is not visible, the
            // first visible PlatformSet's symbol is used, provided it is valid. The result is
            // persisted under TRANS_SYMBOL so the next start reads it.
            if (symbol.equals(placeholderText)) {
                symbol = "zbzbqc";
                // 默认交易对不存在时，取第一个可见的交易对
                if (PlatformSetDao.getInstance().getVisiblePlatformSetBySymbol(symbol) == null) {
                    // Both the visible configurations and the trans pairs must be loaded.
                    // Otherwise finish() is requested because there is nothing to pick from.
                    if (PlatformSetDao.getInstance().getVisiblePlatformSets() != null && PlatformSetDao.getInstance().getVisiblePlatformSets().size() > 0 && TransPairsDao.getInstance().getAllTransPairs() != null && TransPairsDao.getInstance().getAllTransPairs().size() > 0) {
                        platformSet = PlatformSetDao.getInstance().getVisiblePlatformSets().get(0);
                        if (platformSet != null) {
                            if (platformSet.isValid()) {
                                symbol = platformSet.getSymbol();
                            }
                        }
                    } else {
                        LogUtil.log("TradeMainActivity", "PlatformSet配置未获取成功");
                        finish();
                    }
                }
                SettingsManager.getInstance().putString("TRANS_SYMBOL", symbol);
            }
            // Fills platformSet and the coin names for the chosen symbol before the mode is read.
            updateSymbol(symbol);
            // A missing or unknown cached mode string becomes SPOT. This branch resets the side to
            // BUY.
            String tradeCache = SettingsManager.getInstance().getString("TRADE_CACHE_ENTRUST_TYPE", "TRADE_CACHE_ENTRUST_TYPE_SPOT");
            switch (tradeCache) {
                case "TRADE_CACHE_ENTRUST_TYPE_DYNAMIC":
                    entrustType = EntrustType.DYNAMIC;
                    break;
                case "TRADE_CACHE_ENTRUST_TYPE_LEVER":
                    entrustType = EntrustType.LEVER;
                    break;
                case "TRADE_CACHE_ENTRUST_TYPE_SPOT":
                default:
                    entrustType = EntrustType.SPOT;
                    break;
            }
            pageType = TradeFragment.OrderSide.BUY;
            switchControl = getIntent().getBooleanExtra("TRADE_SWITCH_CONTROL", true);
        } else {
            LogUtil.log("TradeMainActivity", "init-select");
            // Select path: builds the symbol as "zb" + both coins in lower case. Example: "BTC"
            // and "USDT" give symbol "zbbtcusdt" and transPair "BTC/USDT". If either coin is "--",
            // the symbol and platformSet keep their previous values.
            transPairLeft = getIntent().getStringExtra("TRADE_TRANS_PAIR_LEFT");
            transPairRight = getIntent().getStringExtra("TRADE_TRANS_PAIR_RIGHT");
            if (!transPairLeft.equals(placeholderText) && !transPairRight.equals(placeholderText)) {
                symbol = "zb" + transPairLeft.toLowerCase() + transPairRight.toLowerCase();
                platformSet = PlatformSetDao.getInstance().getVisiblePlatformSetBySymbol(symbol);
                transPair = transPairLeft.toUpperCase() + "/" + transPairRight.toUpperCase();
                SettingsManager.getInstance().putString("TRANS_SYMBOL", symbol);
                SettingsManager.getInstance().putString("TRANS_PAIR", transPair);
            }
            // Mode and side are copied from the extras with no default, so callers of this path
            // must supply both; initApp switches on entrustType.
            entrustType = (EntrustType) getIntent().getSerializableExtra("TRADE_ENTRUST_TYPE");
            pageType = (TradeFragment.OrderSide) getIntent().getSerializableExtra("TRADE_PAGE_TYPE");
            switchControl = getIntent().getBooleanExtra("TRADE_SWITCH_CONTROL", true);
        }
        LogUtil.log("TradeMainActivity", "initPageType-symbol:" + symbol + "-mTradeEntrustType:" + entrustType + "-pageType:" + pageType);
    }

    private int getTabPosition() {
        return tabPosition;
    }

    /**
     * 设置tab点击事件监听
     */
    private void setupRadioListener() {
        // Reads group.getCheckedRadioButtonId() instead of checkedId. After clearCheck this is -1,
        // and no case runs.
        radioGroupTitle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                LogUtil.log("TradeMainActivity", "radioGroupTitle-onCheckedChanged:" + group.getCheckedRadioButtonId());
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.rb_left:
                        // 切换到现货tab
                        switchTab(0);
                        break;
                    case R.id.rb_center_left:
                        // 切换到杠杆tab
                        switchTab(1);
                        break;
                    case R.id.rb_center_right_dynamic:
                        // 切换到动态tab
                        switchTab(2);
                        break;
                    case R.id.rb_right:
                        // OTC：先恢复原来选中的tab，再打开OTC页面
                        resetRadioSelection();
                        // Opens the Flutter OTC home route with an empty argument string after the
                        // previous tab has been re-selected.
                        NavigationHelper.startFlutterActivityPage(mActivity, "Otc/Home", "");
                        break;
                }

            }
        });
    }

    /**
     * Builds a fresh pop-up and looks up every item again, so labels, visibility and listeners
     * always belong to the instance about to be shown.
     */
    private void initRightMenuPopup() {
        if (mActivity == null) {
            return;
        }

        rightMenuPopup = new RightMenuPopupView(mActivity);

        // 初始化所有需要的控件引用
        llPopupLayout = (LinearLayout) rightMenuPopup.findViewById(R.id.ll_popup_layout);
        llGridTrade = (LinearLayout) rightMenuPopup.findViewById(R.id.ll_grid_trade);
        tvGridTrade = (TextView) rightMenuPopup.findViewById(R.id.tv_grid_trade);
        ImageView ivGridTrade = (ImageView) rightMenuPopup.findViewById(R.id.iv_grid_trade);

        llRechargeLeft = (LinearLayout) rightMenuPopup.findViewById(R.id.ll_recharge_left);
        tvRechargeLeft = (TextView) rightMenuPopup.findViewById(R.id.tv_recharge_left);
        ImageView ivRechargeLeft = (ImageView) rightMenuPopup.findViewById(R.id.iv_recharge_left);

        llRechargeRight = (LinearLayout) rightMenuPopup.findViewById(R.id.ll_recharge_right);
        tvRechargeRight = (TextView) rightMenuPopup.findViewById(R.id.tv_recharge_right);
        ImageView ivRechargeRight = (ImageView) rightMenuPopup.findViewById(R.id.iv_recharge_right);

        llTransferLeft = (LinearLayout) rightMenuPopup.findViewById(R.id.ll_transfer_left);
        tvTransferLeft = (TextView) rightMenuPopup.findViewById(R.id.tv_transfer_left);
        ImageView ivTransferLeft = (ImageView) rightMenuPopup.findViewById(R.id.iv_transfer_left);

        llTransferRight = (LinearLayout) rightMenuPopup.findViewById(R.id.ll_transfer_right);
        tvTransferRight = (TextView) rightMenuPopup.findViewById(R.id.tv_transfer_right);
        ImageView ivTransferRight = (ImageView) rightMenuPopup.findViewById(R.id.iv_transfer_right);

        llPriceRemind = (LinearLayout) rightMenuPopup.findViewById(R.id.ll_price_remind);
        tvPriceRemind = (TextView) rightMenuPopup.findViewById(R.id.tv_price_remind);
        ImageView ivPriceRemind = (ImageView) rightMenuPopup.findViewById(R.id.iv_price_remind);

        llOptional = (LinearLayout) rightMenuPopup.findViewById(R.id.ll_optional);
        tvOptional = (TextView) rightMenuPopup.findViewById(R.id.tv_optional);
        ivOptional = (ImageView) rightMenuPopup.findViewById(R.id.iv_optional);

        llShare = (LinearLayout) rightMenuPopup.findViewById(R.id.ll_share);
        tvShare = (TextView) rightMenuPopup.findViewById(R.id.tv_share);
        ImageView ivShare = (ImageView) rightMenuPopup.findViewById(R.id.iv_share);

        // 现货tab显示网格交易
        if (getTabPosition() == 0) {
            llGridTrade.setVisibility(View.VISIBLE);
        } else {
            llGridTrade.setVisibility(View.GONE);
        }
        // mainLayoutWidth is 0 until the first layout pass has run, so the width set here depends
        // on when the pop-up is built.
        applyPopupItemWidth();

        // 重置按钮状态
        resetRightPopMenu();

        // 设置所有按钮的点击事件
        bindPopupClickListeners();
    }

    /**
     * 绑定弹窗所有按钮的点击事件
     */
    private void bindPopupClickListeners() {
        // 网格交易
        if (llGridTrade != null) {
            // Each item dismisses the pop-up before acting. Signed-out users, detected through
            // AppUtils.isFlagEnabled(), are sent to login instead.
            llGridTrade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (rightMenuPopup != null) {
                        rightMenuPopup.dismiss();
                        if (AppUtils.isFlagEnabled()) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("transPairLeft", transPairLeft);
                                jsonObject.put("transPairRight", transPairRight);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            NavigationHelper.startFlutterActivityPage(mActivity, "Trade/GridTradePage", jsonObject.toString());
                        } else {
                            NavigationHelper.startLoginAndResetJumpFlag(mActivity);
                        }
                    }
                }
            });
        }


        // 充值左
        if (llRechargeLeft != null) {
            llRechargeLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (rightMenuPopup != null) {
                        rightMenuPopup.dismiss();
                        if (AppUtils.isFlagEnabled()) {

                            // Looks for an existing activity that hosts Flutter. If there is one,
                            // Flutter is asked for its page stack asynchronously; with no host,
                            // the finance page opens directly.
                            Activity context = FlutterApiUtil.getNativeStackIsExistFlutterView();
                            if (context != null) {
                                FlutterApiUtil.getFlutterMethodCallBack(context, "Navigator/getFlutterMethodCallBack", new MethodChannel.Result() {
                                    @Override
                                    public void success(Object result) {
                                        LogUtil.log("TradeMainActivity", String.format("getFlutterMethodCallBack:%s", result));
                                        // A result that is not a List, or a list without a finance
                                        // route, opens the finance page. The error and
                                        // notImplemented callbacks only log, so nothing opens in
                                        // those cases.
                                        if (result instanceof List) {
                                            List<String> faceStack = (List<String>) result;
                                            // Flutter页面栈中已存在理财页面时，直接关闭当前页面
                                            for (String s : faceStack) {
                                                if ("FinanceCombinationExchange".equals(s) || "FinanceCombinationIsolatedLever".equals(s) || s.equals("FinanceCombinationCrossLever")) {
                                                    LogUtil.log("TradeMainActivity", "当前Activity栈中，栈内第二个页面为FlutterActivity：" + s);
                                                    mActivity.finish();
                                                    return;
                                                }
                                            }
                                        }
                                        // 否则打开理财页面
                                        openFinanceExchange(transPairLeft.toUpperCase());
                                    }

                                    @Override
                                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                                        LogUtil.log("TradeMainActivity", "errorCode:" + errorCode + "-errorMessage:" + errorMessage);
                                    }

                                    @Override
                                    public void notImplemented() {
                                        LogUtil.log("TradeMainActivity", "flutter 端没有实现接口");
                                    }
                                });
                            } else {
                                // Activity栈中没有Flutter页面时，直接打开理财页面
                                openFinanceExchange(transPairLeft.toUpperCase());
                            }
                        } else {
                            NavigationHelper.startLoginAndResetJumpFlag(mActivity);
                        }
                        // The statistic is recorded whether the user was sent to the finance page
                        // or to login.
                        StatisticUtils.chargeCoin("trade_more");
                    }
                }
            });
        }

        // 充值右
        if (llRechargeRight != null) {
            llRechargeRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (rightMenuPopup != null) {
                        rightMenuPopup.dismiss();
                        if (AppUtils.isFlagEnabled()) {
                            // Same flow as the left recharge item, but for the quote coin.
                            Activity context = FlutterApiUtil.getNativeStackIsExistFlutterView();
                            if (context != null) {
                                FlutterApiUtil.getFlutterMethodCallBack(context, "Navigator/getFlutterMethodCallBack", new MethodChannel.Result() {
                                    @Override
                                    public void success(Object result) {
                                        LogUtil.log("TradeMainActivity", String.format("getFlutterMethodCallBack:%s", result));
                                        if (result instanceof List) {
                                            List<String> faceStack = (List<String>) result;
                                            // Flutter页面栈中已存在理财页面时，直接关闭当前页面
                                            for (String s : faceStack) {
                                                if ("FinanceCombinationExchange".equals(s) || "FinanceCombinationIsolatedLever".equals(s) || s.equals("FinanceCombinationCrossLever")) {
                                                    LogUtil.log("TradeMainActivity", "当前Activity栈中，栈内第二个页面为FlutterActivity：" + s);
                                                    mActivity.finish();
                                                    return;
                                                }
                                            }
                                        }
                                        // 否则打开理财页面
                                        openFinanceExchange(transPairRight.toUpperCase());
                                    }

                                    @Override
                                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                                        LogUtil.log("TradeMainActivity", "errorCode:" + errorCode + "-errorMessage:" + errorMessage);
                                    }

                                    @Override
                                    public void notImplemented() {
                                        LogUtil.log("TradeMainActivity", "flutter 端没有实现接口");
                                    }
                                });
                            } else {
                                // Activity栈中没有Flutter页面时，直接打开理财页面
                                openFinanceExchange(transPairRight.toUpperCase());
                            }
                        } else {
                            NavigationHelper.startLoginAndResetJumpFlag(mActivity);
                        }
                        StatisticUtils.chargeCoin("trade_more");
                    }
                }
            });
        }

        // 划转左
        if (llTransferLeft != null) {
            llTransferLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (rightMenuPopup != null) {
                        rightMenuPopup.dismiss();
                        if (AppUtils.isFlagEnabled()) {
                            // Transfer continues only when the symbol has a lever configuration.
                            // Otherwise the pop-up just closes, though the statistic is still
                            // recorded.
                            if (PlatformSetDao.getInstance().getLeverPlatformSetBySymbol(symbol) != null) {
                                Activity context = FlutterApiUtil.getNativeStackIsExistFlutterView();
                                if (context != null) {
                                    FlutterApiUtil.getFlutterMethodCallBack(context, "Navigator/getFlutterMethodCallBack", new MethodChannel.Result() {
                                        @Override
                                        public void success(Object result) {
                                            LogUtil.log("TradeMainActivity", String.format("getFlutterMethodCallBack:%s", result));
                                            if (result instanceof List) {
                                                List<String> faceStack = (List<String>) result;
                                                // Flutter页面栈中已存在理财页面时，直接关闭当前页面
                                                for (String s : faceStack) {
                                                    if ("FinanceCombinationExchange".equals(s) || "FinanceCombinationIsolatedLever".equals(s) || s.equals("FinanceCombinationCrossLever")) {
                                                        LogUtil.log("TradeMainActivity", "当前Activity栈中，栈内第二个页面为FlutterActivity：" + s);
                                                        mActivity.finish();
                                                        return;
                                                    }
                                                }
                                            }
                                            // 否则打开理财页面
                                            openFinanceCombination(transPairLeft.toUpperCase());
                                        }

                                        @Override
                                        public void error(String errorCode, String errorMessage, Object errorDetails) {
                                            LogUtil.log("TradeMainActivity", "errorCode:" + errorCode + "-errorMessage:" + errorMessage);
                                        }

                                        @Override
                                        public void notImplemented() {
                                            LogUtil.log("TradeMainActivity", "flutter 端没有实现接口");
                                        }
                                    });
                                } else {
                                    // Activity栈中没有Flutter页面时，直接打开理财页面
                                    openFinanceCombination(transPairLeft.toUpperCase());
                                }
                            }
                        } else {
                            NavigationHelper.startLoginAndResetJumpFlag(mActivity);
                        }
                        StatisticUtils.transfer("trade_more");
                    }
                }
            });
        }

        // 划转右
        if (llTransferRight != null) {
            llTransferRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (rightMenuPopup != null) {
                        rightMenuPopup.dismiss();
                        if (AppUtils.isFlagEnabled()) {
                            // Same lever-configuration gate and Flutter stack check as the left
                            // transfer item, but for the quote coin.
                            if (PlatformSetDao.getInstance().getLeverPlatformSetBySymbol(symbol) != null) {
                                Activity context = FlutterApiUtil.getNativeStackIsExistFlutterView();
                                if (context != null) {
                                    FlutterApiUtil.getFlutterMethodCallBack(context, "Navigator/getFlutterMethodCallBack", new MethodChannel.Result() {
                                        @Override
                                        public void success(Object result) {
                                            LogUtil.log("TradeMainActivity", String.format("getFlutterMethodCallBack:%s", result));
                                            if (result instanceof List) {
                                                List<String> faceStack = (List<String>) result;
                                                // Flutter页面栈中已存在理财页面时，直接关闭当前页面
                                                for (String s : faceStack) {
                                                    if ("FinanceCombinationExchange".equals(s) || "FinanceCombinationIsolatedLever".equals(s) || s.equals("FinanceCombinationCrossLever")) {
                                                        LogUtil.log("TradeMainActivity", "当前Activity栈中，栈内第二个页面为FlutterActivity：" + s);
                                                        mActivity.finish();
                                                        return;
                                                    }
                                                }
                                            }
                                            // 否则打开理财页面
                                            openFinanceCombination(transPairRight.toUpperCase());
                                        }

                                        @Override
                                        public void error(String errorCode, String errorMessage, Object errorDetails) {
                                            LogUtil.log("TradeMainActivity", "errorCode:" + errorCode + "-errorMessage:" + errorMessage);
                                        }

                                        @Override
                                        public void notImplemented() {
                                            LogUtil.log("TradeMainActivity", "flutter 端没有实现接口");
                                        }
                                    });
                                } else {
                                    // Activity栈中没有Flutter页面时，直接打开理财页面
                                    openFinanceCombination(transPairRight.toUpperCase());
                                }
                            }
                        } else {
                            NavigationHelper.startLoginAndResetJumpFlag(mActivity);
                        }
                        StatisticUtils.transfer("trade_more");
                    }
                }
            });
        }

        // 价格提醒
        if (llPriceRemind != null) {
            llPriceRemind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (rightMenuPopup != null) {
                        rightMenuPopup.dismiss();
                        if (AppUtils.isFlagEnabled()) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("transPairLeft", transPairLeft);
                                jsonObject.put("transPairRight", transPairRight);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The price-reminder page receives both coin names as JSON.
                            NavigationHelper.startFlutterActivityPage(mActivity, "Trade/PriceReminder", jsonObject.toString());
                        } else {
                            NavigationHelper.startLoginAndResetJumpFlag(mActivity);
                        }
                        StatisticUtils.priceRemind("trade_more");
                    }

                }
            });
        }

        // 自选
        if (llOptional != null) {
            llOptional.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (rightMenuPopup != null) {
                        rightMenuPopup.dismiss();
                        if (AppUtils.isFlagEnabled()) {
                            // A null platformSet shows a toast. toggleOptional checks validity and
                            // login again before calling the server.
                            if (platformSet != null) {
                                toggleOptional(platformSet);
                            } else {
                                showToastMessage(mActivity.getResources().getString(R.string.toast_data_dao_null_tip));
                            }
                        } else {
                            NavigationHelper.startLoginAndResetJumpFlag(mActivity);
                        }
                        StatisticUtils.addFavor("trade_more");
                    }
                }
            });
        }

        // 分享
        if (llShare != null) {
            llShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (rightMenuPopup != null) {
                        rightMenuPopup.dismiss();
                        // shareBean arrives only through a share message, so tapping share before
                        // one arrives shows the no-data toast.
                        if (shareBean != null) {
                            NavigationHelper.startShareTradeActivity(mActivity, shareBean);
                        } else {
                            showToastMessage(mActivity.getResources().getString(R.string.toast_share_no_data_null_tip));
                        }
                        StatisticUtils.share("trade_more", null);
                    }
                }
            });
        }
    }


    /**
     * 初始化Tab数据，根据是否存在动态tab配置不同的Tab显示
     */
    private void initTabData() {
        // Once pairs are loaded, a non-null dynamic tab title means four tabs; otherwise three.
        if (TransPairsDao.getInstance().getAllTransPairs().size() > 0) {
            if (PlatformSetDao.getInstance().getNativeMarketTabNew() != null) {
                LogUtil.log("TradeMainActivity", "initTabData-dynamic_getAllTransPairs获取成功");
                // 存在动态tab：显示四个tab并刷新动态tab标题
                refreshTabUi(true);
                refreshDynamicTabTitle();
            } else {
                refreshTabUi(false);
            }
        } else {
            LogUtil.log("TradeMainActivity", "initTabData-dynamic_getAllTransPairs还未获取成功");
            // Marks that the tabs were built without data, so getMessage rebuilds them once when
            // the platform data message arrives.
            SettingsManager.getInstance().putBoolean("DYNAMIC_TAB_INIT_TRADE_FLAG", true);
            // 不存在动态交易对配置，只显示三个tab
            refreshTabUi(false);
        }
    }

    /**
     * The fragment is added before the tab is selected, because checking a button can reach
     * switchTab, which forwards to tradeFragment.
     */
    private void initContent() {
        // 添加交易Fragment
        attachTradeFragment();
        // 根据交易类型同步tab选中状态
        initTradeState();
    }

    /**
     * Theme mode 0 selects the light back/more icons; any other value selects the night icons. The
     * background comes from a theme attribute.
     */
    private void applyTheme() {
        if (mActivity != null) {
            if (ivLeft != null && ivRight != null) {
                if (SettingsManager.getInstance().getThemeMode() == 0) {
                    ivLeft.setImageResource(R.mipmap.icon_back_light);
                    ivRight.setImageResource(R.mipmap.icon_right_more_light);
                } else {
                    ivLeft.setImageResource(R.mipmap.icon_back_night);
                    ivRight.setImageResource(R.mipmap.icon_right_more_night);
                }
            }
            ThemeHelper themeHelper = ThemeHelper.from(mActivity);
            if (mainLayout != null) {
                themeHelper.applyBackground(mainLayout, R.attr.custom_attr_theme_color);
            }
        }
    }

    /**
     * Sets only the fixed labels; the dynamic tab's text comes from refreshDynamicTabTitle.
     */
    private void applyRadioTexts() {
        // 初始化三个RadioButton的固定标签
        if (radioGroupTitle != null && rbLeft != null && rbCenterLeft != null && rbCenterRightDynamic != null && rbRight != null) {
            rbLeft.setText(R.string.title_tab_spot);
            rbCenterLeft.setText(R.string.title_tab_lever);
            rbRight.setText(R.string.title_tab_otc);
        }
    }

    @Override
    public void finish() {
        super.finish();
        LogUtil.log("TradeMainActivity", "finish");
        stopTimer();
        switch (animType) {
            case BOTTOM_IN_OUT:
                overridePendingTransition(R.anim.activity_bottom_silent, R.anim.activity_bottom_out);
                break;
            case RIGHT_IN_OUT:
            default:
                overridePendingTransition(R.anim.activity_right_silent, R.anim.activity_right_out);
                break;
        }
    }

    @Override
    public void getMessage(Message message) {
        if (MessageHub.isDetailOpen(message)) {
            LogUtil.log("TradeMainActivity", "isMessageRefreshRealmUpdateMarketData");
            // The flag is cleared before initTabData runs so the tabs are rebuilt once per pending
            // flag.
            if (SettingsManager.getInstance().getBoolean("DYNAMIC_TAB_INIT_TRADE_FLAG", false)) {
                // dynamic_getPlatformSet获取成功通知
                SettingsManager.getInstance().putBoolean("DYNAMIC_TAB_INIT_TRADE_FLAG", false);
                LogUtil.log("TradeMainActivity", "dynamic_getPlatformSet获取成功-初始化动态tab");
                initTabData();
            }
        }

        // 登录成功，刷新交易页数据
        if (MessageHub.isStart(message)) {
            LogUtil.log("TradeMainActivity", "登录成功");
            refreshLeverState();
        }

        // 跳转交易
        if (MessageHub.isPairUpdate(message)) {
            // Expected payload "symbol#MARKET_TYPE_X"; both parts must be present. Example:
            // "zbbtcusdt#MARKET_TYPE_LEVER" → LEVER → updateEntrustType(1). Any unknown market
            // string is treated as spot.
            String[] str_arr = ((String) message.obj).split("#");
            String newSymbol = str_arr[0];
            String marketType = str_arr[1];

            LogUtil.log("TradeMainActivity", "切换交易对：" + message.obj);

            TradeFragment.TradeType tradeType;
            switch (marketType) {
                case "MARKET_TYPE_SPOT":
                    tradeType = TradeFragment.TradeType.SPOT;
                    break;
                case "MARKET_TYPE_LEVER":
                    tradeType = TradeFragment.TradeType.LEVER;
                    break;
                case "MARKET_TYPE_DYNAMIC":
                    tradeType = TradeFragment.TradeType.DYNAMIC;
                    break;
                default:
                    tradeType = TradeFragment.TradeType.SPOT;
                    break;
            }

            switch (tradeType) {
                case LEVER:
                    updateEntrustType(1);
                    break;
                case DYNAMIC:
                    updateEntrustType(2);
                    break;
                case SPOT:
                default:
                    updateEntrustType(0);
                    break;
            }
            // 切换tab之后更新UI
            refreshRadioCurrent();
            // After refreshRadioCurrent, both tests agree. A symbol with no lever market falls
            // back to the spot tab through switchTab(0) and is then loaded there.
            if (tabPosition == 1 || entrustType == EntrustType.LEVER) {
                // 直接跳到杠杆tab的情况处理
                if (PlatformSetDao.getInstance().getLeverPlatformSetBySymbol(newSymbol) != null) {
                    loadSymbol(newSymbol);
                } else {
                    LogUtil.log("TradeMainActivity", "当前市场不存在杠杆区-跳转现货tab:" + newSymbol);
                    // switchTab(0) resets tabPosition and entrustType to spot, and
                    // refreshRadioCurrent checks rbLeft. The following loadSymbol therefore loads
                    // the symbol with TradeType SPOT.
                    switchTab(0);
                    refreshRadioCurrent();
                    loadSymbol(newSymbol);
                }
            } else {
                loadSymbol(newSymbol);
            }
        }
        // 切换交易对、交易方向和交易类型
        if (MessageHub.isMultiTradeUpdate(message)) {
            // Expected payload "symbol#MARKET&SIDE". Side "1" becomes "2" (SELL), "0" becomes "1"
            // (BUY), anything else "3" (BUY). Example: "zbbtcusdt#MARKET_TYPE_SPOT&1" loads that
            // symbol on the spot market with the sell side.
            String[] str_arr2 = ((String) message.obj).split("#");
            String newSymbol = str_arr2[0];
            String[] str_arr3 = str_arr2[1].split("&");
            String marketType = str_arr3[0];
            String pageType;
            switch (str_arr3[1]) {
                case "1":
                    pageType = "2";
                    break;
                case "0":
                    pageType = "1";
                    break;
                default:
                    pageType = "3";
                    break;
            }

            switch (pageType) {
                case "2":
                    setPageType(TradeFragment.OrderSide.SELL);
                    break;
                case "1":
                case "3":
                default:
                    setPageType(TradeFragment.OrderSide.BUY);
                    break;
            }

            TradeFragment.TradeType tradeType;
            switch (marketType) {
                case "MARKET_TYPE_SPOT":
                    tradeType = TradeFragment.TradeType.SPOT;
                    break;
                case "MARKET_TYPE_LEVER":
                    tradeType = TradeFragment.TradeType.LEVER;
                    break;
                case "MARKET_TYPE_DYNAMIC":
                    tradeType = TradeFragment.TradeType.DYNAMIC;
                    break;
                default:
                    tradeType = TradeFragment.TradeType.SPOT;
                    break;
            }

            switch (tradeType) {
                case LEVER:
                    updateEntrustType(1);
                    break;
                case DYNAMIC:
                    updateEntrustType(2);
                    break;
                case SPOT:
                default:
                    updateEntrustType(0);
                    break;
            }

            // 切换交易对
            switchSymbol(newSymbol, tradeType);
        }

        MessageHub.isShareTradeUpdate(message);

        // The message object is cast to ShareTradeBean and kept for the share item of the pop-up.
        if (MessageHub.isShareTradeUpdate(message)) {
            shareBean = (ShareTradeBean) message.obj;
        }
    }

    @Override
    protected void initListener() {
        // The back icon first undoes a changed trade state. Otherwise, in lever mode it shows the
        // available view, and only then does it close the screen. With no fragment it does
        // nothing.
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tradeFragment != null) {
                    if (tradeFragment.isTradeStateChanged()) {
                        tradeFragment.resetTradeState();
                    } else if (tradeFragment.isLeverMode()) {
                        tradeFragment.showAvailable();
                    } else {
                        finish();
                    }
                }
            }
        });

        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pop-up is rebuilt on every tap so its labels, transfer items and grid item
                // match the current symbol and tab.
                initRightMenuPopup();
                if (rightMenuPopup != null) {
                    rightMenuPopup.showPopupWindow(ivRight);
                }
            }
        });

        setupRadioListener();
    }

    @Override
    protected void initView() {
        // The layout listener is registered first so the first measure can size the pop-up, then
        // the theme, the pop-up, the fragment and tab selection, and finally the tab layout.
        setupLayoutMeasure();

        applyTheme();

        initRightMenuPopup();

        initContent();

        initTabData();

    }

    @Override
    public void onBackPressed() {
        // Default back handling bypasses the ivLeft listener, so its trade-state reset and lever
        // step do not run here.
        super.onBackPressed();
        LogUtil.log("TradeMainActivity", "onBackPressed");
    }

    /**
     * Selects one of two pairs of enter/exit transitions: slide from the bottom or from the right.
     */
    public enum AnimType {
        BOTTOM_IN_OUT,
        RIGHT_IN_OUT
    }

    /**
     * 交易模式
     * <p>
     * SPOT--现货
     * LEVER--杠杆
     * DYNAMIC--动态（个人）
     * OTC--场外
     */
    public enum EntrustType {
        SPOT,
        LEVER,
        DYNAMIC,
        OTC
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.log("TradeMainActivity", "onCreate");
        // The intent is read before super.onCreate, and mActivity is assigned before it too, so
        // both are set for whatever the base class runs during creation.
        readIntentExtras();

        mActivity = this;
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate; it pads the header only if layoutHeaderView is already bound.
        setupStatusBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.log("TradeMainActivity", "onDestroy");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes initSymbolFromIntent read the new extras. readIntentExtras is not run
        // again, so the animation and jumpType keep their first values.
        setIntent(intent);
        if (intent != null) {
            initSymbolFromIntent();

            LogUtil.log("TradeMainActivity", "onNewIntent-symbol:" + symbol);

            // Pushes the newly resolved symbol to the existing fragment with the mode that
            // initSymbolFromIntent just set.
            loadSymbol(symbol);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.log("TradeMainActivity", "onPause");
        // Pauses the socket and its ping only while connected; stopTimer then unbinds depth and
        // marks it invisible.
        if (WsConnectionState.connected) {
            // 暂停WebSocket订阅并停止心跳
            WebSocketManager.getInstance().pauseSocket();
            WebSocketManager.getInstance().stopPing();
        }

        stopTimer();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtil.log("TradeMainActivity", "onRestart");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Mirrors onPause: the socket and its ping restart only while connected.
        if (WsConnectionState.connected) {
            // 恢复WebSocket订阅并启动心跳
            WebSocketManager.getInstance().startWebSocket();
            WebSocketManager.getInstance().startPing();
        }

        // TIMER_FLAG suppresses the timer start once and is then cleared. Because firstResume is
        // not cleared in that case, a flag set before the first resume also makes the next resume
        // skip the start.
        boolean timeFlag = SettingsManager.getInstance().getBoolean("TIMER_FLAG", false);

        LogUtil.log("TradeMainActivity", "onResume-timeFlag:" + timeFlag + "-isFirstResume:" + firstResume);

        // 首次onResume不启动定时器，之后每次onResume重新启动定时器，onPause中停止
        setUiVisible();
        if (!timeFlag) {
            if (!firstResume) {
                startTimer();
            } else {
                firstResume = false;
            }
        } else {
            SettingsManager.getInstance().putBoolean("TIMER_FLAG", false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.log("TradeMainActivity", "onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.log("TradeMainActivity", "onStop");
    }

    /**
     * 根据RadioButton的checked状态更新mTradeEntrustType
     *
     * @param position 杠杆现货动态&otc
     */
    private void updateEntrustType(int position) {
        switch (position) {
            case 0:
                entrustType = EntrustType.SPOT;
                break;
            case 1:
                entrustType = EntrustType.LEVER;
                break;
            case 2:
                entrustType = EntrustType.DYNAMIC;
                break;
            case 3:
                entrustType = EntrustType.OTC;
                break;
            default:
                entrustType = EntrustType.SPOT;
                break;
        }
        LogUtil.log("TradeMainActivity", "updateEntrustType-position:" + position + "-mTradeEntrustType:" + entrustType);
    }

    /**
     * 切换市场tab
     *
     * @param position 市场类型
     */
    private void switchTab(int position) {
        // Lever or dynamic tabs whose market lacks the current symbol switch to the first symbol
        // of that market, or to "zbbtcusdt" when the list is empty, and load it with the new mode.
        // Switching to the spot tab loads nothing here.
        tabPosition = position;
        // 同步当前tab和对应的交易模式
        syncEntrustType();
        if (position == 1 && PlatformSetDao.getInstance().getLeverPlatformSetBySymbol(symbol) == null) {
            List<PlatformSet> leverPlatformSets = PlatformSetDao.getInstance().getLeverPlatformSets();
            if (leverPlatformSets != null && leverPlatformSets.size() > 0) {
                symbol = leverPlatformSets.get(0).getSymbol();
            } else {
                symbol = "zbbtcusdt";
            }
            LogUtil.log("TradeMainActivity", "当前市场不存在杠杆区-跳转symbol:" + symbol);
            loadSymbol(symbol);
        }

        if (position == 2 && PlatformSetDao.getInstance().getPlatformSetBySymbolInTab(symbol) == null) {
            List<PlatformSet> dynamicPlatformSets = PlatformSetDao.getInstance().getPlatformSetsByMarketTab();
            if (dynamicPlatformSets != null && dynamicPlatformSets.size() > 0) {
                symbol = dynamicPlatformSets.get(0).getSymbol();
            } else {
                symbol = "zbbtcusdt";
            }
            LogUtil.log("TradeMainActivity", "当前市场不存在动态区-跳转symbol:" + symbol);
            loadSymbol(symbol);
        }
        if (tradeFragment != null) {
            // The fragment's switch state is true only in lever mode.
            tradeFragment.setSwitchState(entrustType == EntrustType.LEVER);
        }
    }

    @Override
    protected void startLockScreen() {
        // Inflates the layout and binds the view fields; the null checks elsewhere cover calls
        // made before this point.
        setContentView(R.layout.activity_trade_main);
        ButterKnife.bind(this);
    }

    /**
     * Called by attachTradeFragment and loadSymbol. LEVER maps to LEVER, DYNAMIC to DYNAMIC, and
     * SPOT, OTC or anything else to SPOT.
     */
    public TradeFragment.TradeType initApp() {
        TradeFragment.TradeType mTradeType;

        switch (entrustType) {
            case LEVER:
                mTradeType = TradeFragment.TradeType.LEVER;
                break;
            case DYNAMIC:
                mTradeType = TradeFragment.TradeType.DYNAMIC;
                break;
            case SPOT:
            case OTC:
            default:
                mTradeType = TradeFragment.TradeType.SPOT;
                break;
        }

        LogUtil.log("TradeMainActivity", "getEntrustType-entrustType:" + mTradeType);
        return mTradeType;
    }

    /**
     * Called from both onPause and finish, so it can run twice on exit; each step only touches the
     * fragment. The socket is unbound only while connected, and depth is then marked invisible.
     */
    public void stopTimer() {
        LogUtil.log("TradeMainActivity", "stopTimer");
        if (tradeFragment != null) {
            tradeFragment.resetDepth();
            tradeFragment.stopTimer();
            if (WsConnectionState.connected) {
                // 解绑最新成交和交易深度的WebSocket订阅
                tradeFragment.unbindDepthSubscription();
            }
            tradeFragment.isDepthVisible = false;
        }
    }

    /**
     * 跳转理财现货
     *
     * @param currencyType 币种
     */
    private void openFinanceExchange(String currencyType) {
        // Both flags default to "1". A valid platformSet replaces them with its currency data, so
        // the left and right recharge items send the same flags and differ only in currencyType.
        JSONObject jsonObject = new JSONObject();
        String exchange = "1";
        String finance = "1";
        try {
            if (platformSet != null) {
                if (platformSet.isValid()) {
                    CurrencyData currencyData = platformSet.getCurrencyData();
                    exchange = currencyData.getCanRecharge();
                    finance = currencyData.getCanWithdraw();
                }
            }
            jsonObject.put("currencyType", currencyType);
            jsonObject.put("isCanRecharge", exchange);
            jsonObject.put("isCanWithdraw", finance);
            jsonObject.put("defaultType", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NavigationHelper.startFlutterActivityPage(mActivity, "Finance/FinanceCombinationExchange", jsonObject.toString());
    }

    /**
     * 跳转理财杠杆
     *
     * @param currencyType 币种
     */
    private void openFinanceCombination(String currencyType) {
        // Lever mode opens the cross or isolated route depending on the fragment's margin mode.
        // Every other mode opens the exchange route with defaultType "2".
        String url = null;
        JSONObject jsonObject = new JSONObject();
        String exchange = "1";
        String finance = "1";
        switch (entrustType) {
            case LEVER:
                if (tradeFragment != null) {
                    switch (tradeFragment.marginMode) {
                        // CROSS sends only the coin name. Every other margin mode takes the
                        // isolated branch below with the full pair.
                        case CROSS:
                            // 当前全仓模式
                            try {
                                jsonObject.put("coinName", currencyType);
                                jsonObject.put("defaultType", "2");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            url = "Finance/FinanceCombinationCrossLever";
                            break;
                        default:
                            // 当前逐仓模式
                            try {
                                jsonObject.put("cShowName", transPairLeft.toUpperCase());
                                jsonObject.put("fShowName", transPairRight.toUpperCase());
                                // Example: left "btc" and right "usdt" give cShowName "BTC",
                                // fShowName "USDT" and showName "BTC/USDT".
                                jsonObject.put("showName", transPairLeft.toUpperCase() + "/" + transPairRight.toUpperCase());
                                jsonObject.put("currencyType", currencyType);
                                jsonObject.put("defaultType", "2");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            url = "Finance/FinanceCombinationIsolatedLever";
                            break;
                    }
                }
                break;
            case SPOT:
            default:
                try {
                    if (platformSet != null) {
                        if (platformSet.isValid()) {
                            CurrencyData currencyData = platformSet.getCurrencyData();
                            exchange = currencyData.getCanRecharge();
                            finance = currencyData.getCanWithdraw();
                        }
                    }
                    jsonObject.put("currencyType", currencyType);
                    jsonObject.put("isCanRecharge", exchange);
                    jsonObject.put("isCanWithdraw", finance);
                    jsonObject.put("defaultType", "2");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                url = "Finance/FinanceCombinationExchange";
                break;
        }

        NavigationHelper.startFlutterActivityPage(mActivity, url, jsonObject.toString());
    }

    /**
     * 封装默认切换交易对方法
     *
     * @param newSymbol  交易对
     */
    private void loadSymbol(String newSymbol) {
        // Loads with the mode derived from the current entrustType, so callers must set the mode
        // before calling.
        switchSymbol(newSymbol, initApp());
    }

    /**
     * 刷新Tab UI
     * 根据是否存在动态tab设置RadioButton的显示/隐藏、布局参数和背景drawable
     *
     * @param hasDynamicTab 是否存在动态tab
     */
    private void refreshTabUi(boolean hasDynamicTab) {
        // With the dynamic tab there are four buttons at 60dp each (240dp); without it there are
        // three visible buttons at 72dp each (216dp). One LayoutParams object is shared by all
        // buttons, and the backgrounds are the same in both branches.
        LogUtil.log("TradeMainActivity", "refreshTabUi-isExistDynamicTab:" + hasDynamicTab);
        if (rbLeft != null && rbCenterLeft != null && rbCenterRightDynamic != null && rbRight != null && radioGroupTitle != null) {
            radioGroupTitle.setVisibility(View.VISIBLE);
            if (hasDynamicTab) {
                rbCenterRightDynamic.setVisibility(View.VISIBLE);
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(AppUtils.dp2px(mActivity, 60.0F), AppUtils.dp2px(mActivity, 32.0F));
                rbLeft.setLayoutParams(params);
                rbCenterLeft.setLayoutParams(params);
                rbCenterRightDynamic.setLayoutParams(params);
                rbRight.setLayoutParams(params);

                // 设置RadioButton背景
                rbLeft.setBackground(mActivity.getResources().getDrawable(R.drawable.market_radio_left));
                rbCenterLeft.setBackground(mActivity.getResources().getDrawable(R.drawable.market_radio_center_left));
                rbCenterRightDynamic.setBackground(mActivity.getResources().getDrawable(R.drawable.market_radio_center_right));
                rbRight.setBackground(mActivity.getResources().getDrawable(R.drawable.market_radio_right));
            } else {
                rbCenterRightDynamic.setVisibility(View.GONE);
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(AppUtils.dp2px(mActivity, 72.0F), AppUtils.dp2px(mActivity, 32.0F));
                rbLeft.setLayoutParams(params);
                rbCenterLeft.setLayoutParams(params);
                rbCenterRightDynamic.setLayoutParams(params);
                rbRight.setLayoutParams(params);
                rbLeft.setBackground(mActivity.getResources().getDrawable(R.drawable.market_radio_left));
                rbCenterLeft.setBackground(mActivity.getResources().getDrawable(R.drawable.market_radio_center_left));
                rbCenterRightDynamic.setBackground(mActivity.getResources().getDrawable(R.drawable.market_radio_center_right));
                rbRight.setBackground(mActivity.getResources().getDrawable(R.drawable.market_radio_right));
            }
        }
        // 调用tab变化hook方法，子类可重写
        onDynamicTabChanged(hasDynamicTab);
    }

    /**
     * 动态tab变化时触发的钩子方法
     *
     * @param hasDynamicTab 是否存在动态tab
     */
    public void onDynamicTabChanged(boolean hasDynamicTab) {
        // 默认空实现，子类可重写
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        initSymbolFromIntent();
        applyRadioTexts();

    }

    /**
     * 根据传入的symbol更新交易对和相关平台信息
     *
     * @param toSymbol 交易对symbol
     */
    private void updateSymbol(String toSymbol) {
        // The symbol is replaced in every case. When no visible config exists, platformSet becomes
        // null while transPair and the coin names keep their old values.
        LogUtil.log("TradeMainActivity", "getSymbolRefreshMsg-symbol:" + toSymbol);
        symbol = toSymbol;
        platformSet = PlatformSetDao.getInstance().getVisiblePlatformSetBySymbol(symbol);
        if (null != platformSet) {
            // The pair is built as the config's currency type, "/", then its exchange type, with
            // no case change.
            transPair = platformSet.getCurrencyType() + "/" + platformSet.getExchangeType();
            SettingsManager.getInstance().putString("TRANS_PAIR", transPair);

            transPairLeft = platformSet.getCurrencyType();
            transPairRight = platformSet.getExchangeType();
        }
    }

    /**
     * 设置TradeFragment的交易页面类型
     *
     * @param type 交易方向（买入/卖出）
     */
    private void setPageType(TradeFragment.OrderSide type) {
        // Forwards the side to the existing fragment; the pageType field is not changed here.
        if (tradeFragment != null) {
            tradeFragment.setPageType(type);
        }
    }

    /**
     * 封装切换交易对通用方法
     *
     * @param newSymbol     交易对
     * @param newEntrustType      交易类型（现货，杠杆）
     */
    private void switchSymbol(String newSymbol, TradeFragment.TradeType newEntrustType) {

        // The symbol is persisted and updateSymbol refreshes the shared fields before the fragment
        // reloads, so the menu and the finance payloads use the new pair.
        SettingsManager.getInstance().putString("TRANS_SYMBOL", newSymbol);
        updateSymbol(newSymbol);
        if (tradeFragment != null) {
            tradeFragment.loadData(newSymbol, newEntrustType);
        }
    }


    /**
     * 切换自选状态，调用自选接口
     *
     * @param platformSet 交易对配置
     */
    private void toggleOptional(PlatformSet platformSet) {
        // Returns quietly for a null or invalid config. Signed-out users, detected through
        // AppUtils.isFlagEnabled(), are sent to login.
        if (platformSet != null) {
            if (!platformSet.isValid()) {
                LogUtil.log("TradeMainActivity", "mPlatformSet.isValid()-doEditUserMarket");
                return;
            }
        } else {
            return;
        }
        if (!AppUtils.isFlagEnabled()) {
            NavigationHelper.startLoginAndResetJumpFlag(mActivity);
            return;
        }
        String isThird = platformSet.getIsThird();
        String marketName = platformSet.getMarketName();
        String collectFlag = "1"; // 1-addFavor/2-cancelFavor
        // Flag "1" adds a favourite and "2" removes it, chosen from the config's current
        // isCollected state.
        if (platformSet.isCollected()) {
            collectFlag = "2";
        }
        final String finalCollectFlag = collectFlag;


        ResMsgNextCallback handleResMsgNext = new ResMsgNextCallback() {
            @Override
            public void onNext(ResMsg resMsg) {
                // On success a toast matching the request is shown and MessageHub.sendInit() is
                // called; this method does not change platformSet itself.
                LogUtil.log("TradeMainActivity", "resMsg:" + new Gson().toJson(resMsg));
                if (finalCollectFlag.equals("2")) {
                    showSuccessToast(mActivity.getResources().getString(R.string.trans_right_menu_item_optional_del_tip));
                } else {
                    showSuccessToast(mActivity.getResources().getString(R.string.trans_right_menu_item_optional_add_tip));
                }
                LogUtil.log("TradeMainActivity", resMsg.getMessage());
                MessageHub.sendInit();
            }
        };
        HttpMethods.createSessionInstance().postMarketStatus(new ResMsgProgressSubscriber(handleResMsgNext, mActivity, true, true), marketName, isThird, collectFlag);
    }


    /**
     * Example: mainLayout measured at 1080px with a density of 3.0 gives 12dp = 36px, so the width
     * is 540 - 36 = 504px. Nothing happens if the layout or its params are null.
     */
    private void setPopupItemWidth(LinearLayout popupLayout) {
        if (popupLayout != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) popupLayout.getLayoutParams();
            if (params != null) {
                // 宽度 = mainLayout宽度的一半 - 12dp
                params.width = mainLayoutWidth / 2 - DensityUtil.dp2px(mActivity, 12.0F);
                popupLayout.setLayoutParams(params);
            }
        }
    }

}
