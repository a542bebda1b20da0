/*
 * Shows a price-alert screen for one trading pair: it polls market depth every two seconds, shows
 * the live price and its converted value, reads the user's QC balance, and lets the user turn an
 * alert on with a high price, a low price and an alert type. A Timer thread posts
 * MESSAGE_MARKET_REFRESH to ActivityHandler, which calls refreshMarket on the main thread. The
 * depth reply flows through onDepthUpdate into updatePrice, and the assets load ends in
 * queryBalance. The first time the balance reaches 0.1, queryBalance fetches the config and the
 * saved alert, and the getPriceWarn callback then drives the switch, the inputs and the selected
 * type. setPriceWarn sends the user's choice, while the flags setFalse, PASSWORD_WRONG and first
 * decide how switch changes and replies are handled.
 */
package com.zb.newapp.module.price;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.util.Util;
import com.zb.newapp.R;
import com.zb.newapp.base.activity.BaseActivity;
import com.zb.newapp.constant.CurrencyType;
import com.zb.newapp.dao.AssetsDao;
import com.zb.newapp.dao.AuxiliaryCurrencyDao;
import com.zb.newapp.dao.PlatformSetDao;
import com.zb.newapp.dao.TransPairsDao;
import com.zb.newapp.dao.UserInfoDao;
import com.zb.newapp.entity.AssetsBalance;
import com.zb.newapp.entity.AuxiliaryCurrencyBean;
import com.zb.newapp.entity.MarketDepth;
import com.zb.newapp.entity.PlatformSet;
import com.zb.newapp.entity.PriceRemindingResult;
import com.zb.newapp.entity.ResMsg;
import com.zb.newapp.entity.TransPairs;
import com.zb.newapp.net.HttpMethods;
import com.zb.newapp.net.MarketApi;
import com.zb.newapp.net.UserDataLoader;
import com.zb.newapp.network.CancelCallback;
import com.zb.newapp.network.ProgressSubscriber;
import com.zb.newapp.network.ResMsgCallback;
import com.zb.newapp.network.ResMsgProgressSubscriber;
import com.zb.newapp.network.TypedCallback;
import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.DensityUtil;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.NumberUtil;
import com.zb.newapp.util.NumberUtil2;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.util.StatusBarUtils;
import com.zb.newapp.util.theme.ThemeHelper;
import com.zb.newapp.view.edittext.IncludeHintEditTextView;
import com.zb.newapp.view.popup.MyPopupWindow;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 价格警醒界面
 */
@SuppressLint("SetTextI18n")
public class PriceAwakeningActivity extends BaseActivity {
    private static final String TAG = "PriceAwakeningActivity";
    /**
     * Platform set for mSymbol, re-read in getPrecision and onActivityResult; methods that use it
     * return early when it is present but not valid.
     */
    protected PlatformSet mPlatformSetParent;
    LinearLayout mainLayout;
    ImageView ivLeft;
    TextView tvTitle;
    ImageView ivRight;
    RelativeLayout llTop;
    //市场信息
    RelativeLayout llMarketInfo;
    ImageView imgMarket;
    LinearLayout llMarket;
    TextView tvCurrencyName;
    TextView tvExchangeType;
    TextView tvCurrentPrice;
    TextView tvRate;
    View lineTop;
    TextView tvPriceTitle;
    View lineCenterTop;
    TextView tvOpenCodeTitle;
    Switch mSwitch;
    TextView tvAwakeningOpenCodeUsedTitle;
    TextView tvAwakeningOpenCodeUsedValue;
    RelativeLayout llSettingType;
    TextView tvAwakeningRatiosSettingTitle;
    TextView tvAwakeningRatiosSettingText;
    ImageView ivAwakeningRatiosSettingRightLogo;
    View lineCenterBottom;
    TextView tvAwakeningOpenCodeMoneyTitle;
    TextView tvAwakeningOpenCodeMoneyValue;
    View lineBottom;
    ScrollView layoutScroll;
    LinearLayout layoutBottom;
    TextView tvHighAwakeningTitle;
    IncludeHintEditTextView etHighAwakening;
    TextView tvLowAwakeningTitle;
    IncludeHintEditTextView etLowAwakening;
    TextView btnAwakeningCommit;
    //占位文本
    protected String mCurrencyType = "--";
    //当前交易对
    protected String mSymbol = mCurrencyType;
    //左交易市场名称
    protected String mPairLeft = mCurrencyType;
    //右交易市场名称
    protected String mPairRight = mCurrencyType;
    /**
     * Price decimal places. The default of 8 stays until getPrecision finds the pair's precision,
     * and the value drives price formatting, the input fields' maximum decimals and the
     * converted-value display.
     */
    private int transPriceDeep = 8;
    /**
     * Amount decimal places, only passed on to the history screen.
     */
    private int amountDeep = 8;
    private EditText etHigh;
    private EditText etLow;
    /**
     * Last formatted price, while priceL holds the previous one so updatePrice can colour rises
     * and falls. Both start as, and are reset to, the placeholder "--", which updatePrice treats
     * as having no previous price.
     */
    private String price = mCurrencyType;
    private String priceL = mCurrencyType;
    private double mPairRightBalance = 0;    //可用QC余额
    /**
     * Stays true until the first getPriceWarn reply has been handled, so the programmatic
     * setChecked(false) calls inside that reply do not send a disable request through the switch
     * listener.
     */
    private boolean setFalse = true;//首次获取价格提醒前不处理开关关闭
    private boolean showBalanceTip = true;//是否提示余额不足
    /**
     * Set by the commit button. While it is true, unchecking the switch only hides the inputs, and
     * a successful reply finishes the activity. It is cleared by error replies, non-success codes
     * and a status 1 alert from getPriceWarn.
     */
    private boolean PASSWORD_WRONG = false;//是否为点击提交后发起的设置
    /**
     * Cleared in queryBalance once the balance first reaches 0.1; while it is true, a refused
     * switch-on leaves the inputs as they are.
     */
    private boolean first = true;//首次进入
    /**
     * Response callbacks built in initCallbacks. Every request method hands one of them to a
     * subscriber, so they are null until initCallbacks has run.
     */
    private ResMsgCallback setPriceWarnOnNext;
    private CancelCallback mLoadAssetsCallback;
    private TypedCallback getConfig;
    private TypedCallback getPriceWarn;
    private TypedCallback responseData;
    //警醒类型数组
    private List<String> mPriceAlarmTypeArray;
    /**
     * Replaced by every initPricePopupWindow call; tvArray holds one TextView per entry of
     * mPriceAlarmTypeArray so row clicks can recolour them.
     */
    private MyPopupWindow popupWindow;
    private LinearLayout llPopView;
    private TextView[] tvArray;
    /**
     * Selected alert type, index 0 to 2. setPriceWarn sends it as "type", and getPriceWarn replies
     * set it from the saved type.
     */
    private int setting = 0;
    private int MESSAGE_MARKET_REFRESH = 666;
    /**
     * Fires every 2000 ms while the activity is resumed; it is started in onResume and cancelled
     * in onPause.
     */
    private Timer timer;
    /**
     * The activity itself, set in onCreate before the base class runs, and used as the context for
     * views, Glide and requests.
     */
    private PriceAwakeningActivity mContt;
    /**
     * Reused depth request arguments, cleared and refilled by requestMarketDepth.
     */
    private List<String> DepthRequestParams = new ArrayList<>();
    /**
     * Counts scheduled timers: +1 per schedule and -1 per cancel, so it is normally 0 or 1.
     * startTimer refuses to run once it exceeds 100.
     */
    private int start = 0;
    /**
     * Created with the activity on the main thread, so handleMessage and the refresh it triggers
     * run on that thread even though the Timer posts from its own thread.
     */
    PriceAwakeningActivity.ActivityHandler handler = new PriceAwakeningActivity.ActivityHandler(this);

    /**
     * Called from responseData for each depth reply. It refreshes the icon and pair labels, then
     * hands the depth to updatePrice, which overwrites the raw price set here with the formatted
     * one.
     */
    private void onDepthUpdate(MarketDepth mMarketDepth) {
        updatePlatformImg();
        if (tvCurrencyName != null && tvExchangeType != null && tvCurrentPrice != null && tvRate != null) {
            tvCurrencyName.setText(mPairLeft);
            tvExchangeType.setText("/" + mPairRight);
            tvCurrentPrice.setText(mMarketDepth.getCurrentPrice());
            updatePrice(mMarketDepth);
        }
    }
    /**
     * Loads the icon URL from the platform set's currency data into imgMarket. The default logo
     * serves as placeholder, error and fallback image, and loads use a 300 ms cross-fade and full
     * disk caching.
     */
    private void updatePlatformImg() {

        PlatformSet mPlatformSet = mPlatformSetParent;
        if (mPlatformSet != null) {
            if (!mPlatformSet.isValid()) {
                return;
            }

            String iconUrl = mPlatformSetParent.getCurrencyData().newIconUrl64();

            RequestOptions options = new RequestOptions().centerCrop().placeholder(R.mipmap.icon_logo_default)
                    .error(R.mipmap.icon_logo_default).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).fallback(R.mipmap.icon_logo_default);

            com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder mDepthCrossFadeFactory =
                    new com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder(300);
            mDepthCrossFadeFactory.setCrossFadeEnabled(true);
            com.bumptech.glide.request.transition.DrawableCrossFadeFactory mDepthDrawableCrossFadeFactory = mDepthCrossFadeFactory.build();
            // Glide refuses loads for a destroyed activity, and views belong to the main thread,
            // so the load is skipped off that thread or while the activity is finishing.
            if (imgMarket != null && mContt != null && Util.isOnMainThread() && !mContt.isFinishing()) {
                com.bumptech.glide.Glide.with(mContt).load(iconUrl)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {

                                LogUtil.d(TAG, "url加载出错：" + e.getMessage());
                                if (iconLoadSuccess) {
                                    iconLoadSuccess = false;
                                }
                                // Returning false lets Glide go on to show the error drawable.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {

                                iconLoadSuccess = true;
                                // Returning false lets Glide put the drawable into imgMarket as
                                // usual.
                                return false;
                            }
                        }).dontAnimate().apply(options).transition(DrawableTransitionOptions.with(mDepthDrawableCrossFadeFactory)).into(imgMarket);
            }
        }
    }
    /**
     * Outcome of the last icon load: false after a failure and true after a success.
     */
    boolean iconLoadSuccess = true;


    /**
     * The pair is resolved from the intent first, because getPrecision looks up the platform set
     * by mSymbol and sets the input units from mPairRight.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {

        //获取引导过来时选择的交易对
        getTradeCodeValue();

        //获取精度
        getPrecision();
    }

    @Override
    protected void startLockScreen() {
        setContentView(R.layout.activity_price_awakening);
        ButterKnife.bind(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so that code run by the base class already finds a
        // context in mContt.
        mContt = this;
        super.onCreate(savedInstanceState);
        // Theme mode 0 selects dark status-bar content and any other mode resets it; mode 0 also
        // picks the light icons and colours elsewhere in this class.
        if (SettingsManager.getInstance().getThemeMode() == 0) {
            StatusBarUtils.setDarkMode(this);
        } else {
            StatusBarUtils.resetDarkMode(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result that carries data is handled, whatever the request code, and the
        // new pair comes from its "symbol" extra.
        if (resultCode == RESULT_OK && data != null) {
            try {
                mSymbol = data.getStringExtra("symbol");
                // The page is reloaded only when a visible, valid platform set exists for the
                // returned symbol; otherwise the method returns after mSymbol has already changed.
                mPlatformSetParent = PlatformSetDao.getInstance().getVisiblePlatformSetBySymbol(mSymbol);
                if (mPlatformSetParent != null && !mPlatformSetParent.isValid()) {
                    return;
                }
                if (mPlatformSetParent == null) {
                    return;
                }
                mPairLeft = mPlatformSetParent.getCurrencyType();
                mPairRight = mPlatformSetParent.getExchangeType();
                resetForNewSymbol();
            } catch (Exception e) {
                AppUtils.logContextError(this, e);
            }
        }
    }

    /**
     * 切换交易对后重新加载页面数据
     */
    private void resetForNewSymbol() {
        // Order matters. updateFrontDetails writes a "--/--" title and clears the previous price,
        // then updateSingleMode writes the real pair into the title. The market refresh, precision
        // and alert query then load data for the new pair.
        updateFrontDetails();
        updateSingleMode();
        refreshMarket(true);
        getPrecision();
        getPriceWarn();
    }

    /**
     * 获取精度
     */
    private void getPrecision() {
        LogUtil.d(TAG, "getPrecision");

        // Re-reads the platform set for mSymbol each time, so the method follows pair changes made
        // in onActivityResult.
        mPlatformSetParent = PlatformSetDao.getInstance().getVisiblePlatformSetBySymbol(mSymbol);
        PlatformSet mPlatformSet = mPlatformSetParent;
        if (mPlatformSet != null) {
            if (!mPlatformSet.isValid()) {
                return;
            }
            TransPairs transPairs = TransPairsDao.getInstance().getTransPairs(mPlatformSetParent.getSymbol());
            // Both precisions are parsed only when both strings are non-empty, and a non-numeric
            // string throws NumberFormatException. Otherwise all pairs are fetched and the
            // previous or default value of 8 stays.
            if (transPairs != null && transPairs.getExchangeBixDian() != null && !transPairs.getExchangeBixDian().equals("") && transPairs.getNumberBixDian() != null && !transPairs.getNumberBixDian().equals("")) {
                transPriceDeep = Integer.parseInt(transPairs.getExchangeBixDian());
                amountDeep = Integer.parseInt(transPairs.getNumberBixDian());

                LogUtil.d(TAG, "transPairs-priceDeep:" + transPriceDeep);
                LogUtil.d(TAG, "transPairs-amountDeep:" + amountDeep);
            } else {

                //交易对设置
                MarketApi.fetchAllPairs(mContt, null);
            }
        }
        // Runs even when no platform set was found, applying the current unit and price precision
        // to both inputs.
        if (etHighAwakening != null && etLowAwakening != null) {
            etHighAwakening.setUnit(mPairRight);
            etLowAwakening.setUnit(mPairRight);
            etHighAwakening.setMaxPointDeep(transPriceDeep);
            etLowAwakening.setMaxPointDeep(transPriceDeep);
        }

    }

    @Override
    protected void initView() {

        // Sets the title and header icons from the pair resolved in initData.
        updateSingleMode();

        if (etHighAwakening != null && etLowAwakening != null) {
            // etHigh and etLow are the inner EditTexts that initSwitchChecked and the callbacks
            // rely on, so initView must run before initListener attaches the switch listener.
            etHigh = etHighAwakening.getEtAmount();
            etLow = etLowAwakening.getEtAmount();
        }

        // Builds the first alert-type popup; it is rebuilt whenever the type, the theme or the
        // saved alert changes.
        initPricePopupWindow();
    }

    @Override
    protected void initListener() {
        if (ivLeft != null && ivRight != null) {
            ivLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            //警醒记录
            ivRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    PlatformSet mPlatformSet = mPlatformSetParent;
                    // A platform set that is present but not valid blocks the history screen; a
                    // null one blocks it too, through the check below.
                    if (mPlatformSet != null && !mPlatformSet.isValid()) {
                        return;
                    }

                    if (mPlatformSetParent != null) {
                        Intent intent = new Intent(mContt, PriceAwakeningHistoryActivity.class);
                        intent.putExtra("TRANS_SYMBOL", mPlatformSetParent.getSymbol());
                        intent.putExtra("TRANS_PAIR_LEFT", mPlatformSetParent.getCurrencyType());
                        intent.putExtra("TRANS_PAIR_RIGHT", mPlatformSetParent.getExchangeType());
                        // Passes the current precisions so the history screen can format values
                        // the same way.
                        intent.putExtra("TRANS_PRICE_DEEP", transPriceDeep);
                        intent.putExtra("TRANS_AMOUNT_DEEP", amountDeep);
                        startActivityForResult(intent, 1);
                    }
                }
            });
        }
        // The switch listener is attached first, then the callbacks are built, then the buttons.
        // The config request comes last because it needs the getConfig callback to exist.
        initSwitchChecked();

        initCallbacks();

        initSettingAndSubmit();

        getConfig();
    }

    /**
     * 初始化设置和提交按钮
     */
    private void initSettingAndSubmit() {
        if (llSettingType == null || btnAwakeningCommit == null) {
            return;
        }
        llSettingType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && mainLayout != null) {
                    // Opens the alert-type popup anchored to mainLayout.
                    popupWindow.showDropDown(mainLayout, 4, 0);
                }
            }
        });

        btnAwakeningCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrate(20);

                if (mSwitch != null && mSwitch.isChecked() && etHighAwakening != null && etLowAwakening != null) {

                    // Both high and low must be filled. A blank or whitespace-only field only
                    // shows a tip and sends nothing.
                    if (etHighAwakening.getEtAmount().getText().toString().trim().equals("") || etLowAwakening.getEtAmount().getText().toString().trim().equals("")) {
                        showToastMessage(mContt.getResources().getString(R.string.toast_price_warning_tip));
                    } else {
                        // Marks this request as user-submitted, so a successful reply closes the
                        // page.
                        PASSWORD_WRONG = true;

                        setPriceWarn(true);
                    }
                } else {
                    // With the switch off or the inputs missing, the inputs are hidden and cleared
                    // and the balance tip is shown, and no request is sent.
                    layoutBottom.setVisibility(View.GONE);
                    etHigh.setText("");
                    etLow.setText("");
                    showToastMessage(mContt.getResources().getString(R.string.tv_awakening_balance));
                }
            }
        });
    }

    /**
     * 初始化开关点击事件
     */
    private void initSwitchChecked() {
        // Returns without attaching a listener if initView has not set etHigh and etLow.
        if (mSwitch == null || layoutBottom == null || etHigh == null || etLow == null) {
            return;
        }
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    // Switching on needs a QC balance strictly above 0.1. For example, 0.5 shows
                    // the inputs, while 0.1 or less is refused.
                    if (Double.parseDouble(String.valueOf(mPairRightBalance)) > 0.1) {

                        if (layoutBottom != null) {
                            layoutBottom.setVisibility(View.VISIBLE);
                        }

                        // The switch is already checked, so this call does not fire the listener
                        // again.
                        mSwitch.setChecked(true);
                    } else {
                        // Unchecking here fires this listener again with isChecked false, and that
                        // call goes through the branch below.
                        mSwitch.setChecked(false);

                        // On the first pass the inputs are left alone; after that, a refused
                        // switch-on hides and clears them.
                        if (!first) {
                            layoutBottom.setVisibility(View.GONE);
                            etHigh.setText("");
                            etLow.setText("");
                        }

                        showToastMessage(mContt.getResources().getString(R.string.tv_awakening_balance));
                    }
                } else {
                    // Switch-off events are ignored until the first getPriceWarn reply has been
                    // handled.
                    if (!setFalse) {

                        //提交设置后关闭开关时只隐藏输入区域
                        if (PASSWORD_WRONG) {
                            LogUtil.d(TAG, "onCheckedChanged-特殊情况");
                            if (layoutBottom != null) {
                                layoutBottom.setVisibility(View.GONE);
                            }
                        } else {
                            // A switch-off sends status 0, with no high or low value, for the
                            // current pair and type.
                            setPriceWarn(false);
                        }
                    }
                }
            }
        });
    }

    /**
     * 获取交易对头部信息值
     */
    private void getTradeCodeValue() {
        // The default symbol is used only when no symbol extra was passed. The pair names come
        // from their own extras, and missing ones are taken from the symbol's platform set.
        mSymbol = getIntent().getStringExtra("TRANS_SYMBOL");

        //未传入时使用默认交易对
        if (mSymbol == null) {
            mSymbol = "zbzbqc";

        }

        if (getIntent() != null) {
            mPairLeft = getIntent().getStringExtra("TRANS_PAIR_LEFT");
            mPairRight = getIntent().getStringExtra("TRANS_PAIR_RIGHT");
        }
        if (mPairLeft == null || mPairRight == null) {
            PlatformSet defaultSet = PlatformSetDao.getInstance().getVisiblePlatformSetBySymbol(mSymbol);
            // The names are filled only from a visible and valid platform set; otherwise they keep
            // the intent values.
            if (defaultSet != null && defaultSet.isValid()) {
                mPairLeft = defaultSet.getCurrencyType();
                mPairRight = defaultSet.getExchangeType();
            }
        }
    }

    /**
     * 更新标题栏图标和标题
     */
    private void updateSingleMode() {
        // Mode 0 uses the light back and history icons, and any other mode uses the night ones.
        if (SettingsManager.getInstance().getThemeMode() == 0) {
            if (ivLeft != null && ivRight != null) {
                ivLeft.setImageResource(R.mipmap.icon_back_light);
                ivRight.setImageResource(R.mipmap.icon_trans_pop_history_entrust_light);
            }
        } else {
            if (ivLeft != null && ivRight != null) {
                ivLeft.setImageResource(R.mipmap.icon_back_night);
                ivRight.setImageResource(R.mipmap.icon_trans_pop_history_entrust_night);
            }
        }
        if (tvTitle != null) {
            // The title is the two pair names joined by "/", followed by the localized page
            // suffix.
            tvTitle.setText(mPairLeft + "/" + mPairRight + getResources().getString(R.string.activity_awakening_title));
        }
    }


    /**
     * Formats the current price to transPriceDeep decimals. getCurrentPrice must be numeric,
     * because parseDouble throws otherwise.
     */
    private void updatePrice(MarketDepth mMarketDepth) {
        if (tvCurrentPrice == null || tvRate == null) {
            return;
        }
        //设置精度
        price = NumberUtil2.formatNumber(Double.parseDouble(mMarketDepth.getCurrentPrice()), transPriceDeep);

        // Colouring compares the price against priceL. The placeholder means there is no previous
        // price, so the neutral theme colour is used.
        if (!priceL.equals(mCurrencyType)) {
            // Colour style 1: a rise is red, a fall is green and an equal price keeps the current
            // colour, so priceL 1.20 and price 1.30 turn red. In any other style a rise is green,
            // a fall is red and an equal price resets to the neutral colour.
            if (SettingsManager.getInstance().getColorStyle() == 1) {
                if (Double.parseDouble(price) > Double.parseDouble(priceL)) {
                    tvCurrentPrice.setTextColor(mContt.getResources().getColor(R.color.zb_color_red));
                } else {
                    if (Double.parseDouble(price) < Double.parseDouble(priceL)) {
                        tvCurrentPrice.setTextColor(mContt.getResources().getColor(R.color.zb_color_green));
                    }
                }
            } else {
                if (Double.parseDouble(price) == Double.parseDouble(priceL)) {
                    if (SettingsManager.getInstance().getThemeMode() == 0) {
                        tvCurrentPrice.setTextColor(mContt.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
                    } else {
                        tvCurrentPrice.setTextColor(mContt.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
                    }
                } else {
                    if (Double.parseDouble(price) > Double.parseDouble(priceL)) {
                        tvCurrentPrice.setTextColor(mContt.getResources().getColor(R.color.zb_color_green));
                    } else {
                        if (Double.parseDouble(price) < Double.parseDouble(priceL)) {
                            tvCurrentPrice.setTextColor(mContt.getResources().getColor(R.color.zb_color_red));
                        }
                    }
                }
            }
        } else {
            if (SettingsManager.getInstance().getThemeMode() == 0) {
                tvCurrentPrice.setTextColor(mContt.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
            } else {
                tvCurrentPrice.setTextColor(mContt.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
            }
        }
        // The formatted price is shown and becomes the baseline for the next tick.
        tvCurrentPrice.setText(price);
        priceL = price;

        mMarketDepth.getRate();
        if (mMarketDepth.getRate() != null) {
            // Converted value = current price × rate, formatted to transPriceDeep decimals;
            // currency setting 0 shows it with the CNY label.
            String format = AppUtils.multiplyAndFormat(mMarketDepth.getCurrentPrice(), mMarketDepth.getRate(), transPriceDeep);
            if (SettingsManager.getInstance().getCurrency() == 0) {
                tvRate.setText(format + CurrencyType.CNY);
            } else if (SettingsManager.getInstance().getCurrency() == 1) {
                double result;

                //USD
                AuxiliaryCurrencyBean findByAlias = AuxiliaryCurrencyDao.getInstance().findByAlias("USD");
                if (findByAlias != null && findByAlias.getRate() != null) {
                    double rate = Double.parseDouble(findByAlias.getRate());
                    result = NumberUtil.multiply(Double.parseDouble(format), rate);

                    // Fewer decimals are shown as the value grows: below 0.01 gets 4, below 0.1
                    // gets 3 and anything else gets 2. For example, 7.00 × 0.14 = 0.98 is
                    // formatted to 2 decimals, while 0.05 gets 3.
                    if (result < 0.01) {
                        format = NumberUtil2.formatNumber(new BigDecimal(result).doubleValue(), 4);
                    } else {
                        if (result < 0.1) {
                            format = NumberUtil2.formatNumber(new BigDecimal(result).doubleValue(), 3);
                        } else {

                            format = NumberUtil2.formatNumber(new BigDecimal(result).doubleValue(), 2);
                        }
                    }
                }
                tvRate.setText(format + CurrencyType.USD);
            }
        }

        LogUtil.d(TAG, "currentPrice:" + price);
    }

    /**
     * Resets the header when the pair changes.
     */
    private void updateFrontDetails() {
        updatePlatformImg();

        if (tvCurrencyName != null && tvExchangeType != null && tvCurrentPrice != null && tvRate != null && tvTitle != null) {

            // Resetting both prices keeps the first tick of the new pair from being coloured
            // against the old pair's price.
            price = priceL = mCurrencyType;


            // Writes "--/--" into the title, so updateSingleMode must run afterwards to show the
            // real pair.
            tvTitle.setText(mCurrencyType + "/" + mCurrencyType + getResources().getString(R.string.activity_awakening_title));
            tvCurrencyName.setText(mPairLeft);
            tvExchangeType.setText("/" + mPairRight);
            tvCurrentPrice.setText(mCurrencyType);
            tvRate.setText(mCurrencyType);

        }
    }

    /**
     * 更新警醒类型
     */
    private void updateAwakeningDetail() {
        if (tvAwakeningRatiosSettingText == null) {
            return;
        }

        // Indices 0 to 2 select the three type labels; any other value leaves the text unchanged.
        switch (setting) {
            case 0:
                tvAwakeningRatiosSettingText.setText(mContt.getResources().getString(R.string.tv_awakening_ratios_setting_0));
                break;
            case 1:
                tvAwakeningRatiosSettingText.setText(mContt.getResources().getString(R.string.tv_awakening_ratios_setting_1));
                break;
            case 2:
                tvAwakeningRatiosSettingText.setText(mContt.getResources().getString(R.string.tv_awakening_ratios_setting_2));
                break;
            default:
                break;

        }

        //重新创建弹窗并选中
        initPricePopupWindow();
    }

    /**
     * 初始化警醒类型文字列表
     */
    private void initPriceAlarmTypeArray() {
        // Builds four entries: the three alert types at indices 0 to 2, matching setting, and a
        // last entry with the filter button text that only closes the popup.
        mPriceAlarmTypeArray = new ArrayList<>();
        mPriceAlarmTypeArray.add(mContt.getResources().getString(R.string.tv_awakening_ratios_setting_0));
        mPriceAlarmTypeArray.add(mContt.getResources().getString(R.string.tv_awakening_ratios_setting_1));
        mPriceAlarmTypeArray.add(mContt.getResources().getString(R.string.tv_awakening_ratios_setting_2));
        mPriceAlarmTypeArray.add(mContt.getResources().getString(R.string.entrust_filter_left_btn_text));
        // tvArray is sized here, so this method must run before addAwakeningType fills it.
        tvArray = new TextView[mPriceAlarmTypeArray.size()];
    }

    private void initPricePopupWindow() {
        // Each call inflates new content and builds a new popup, replacing popupWindow, llPopView
        // and tvArray with fresh objects.
        View contentView = getLayoutInflater().inflate(R.layout.popup_trans_bottom_menu_layout, null);

        MyPopupWindow.Builder builder = MyPopupWindow.Builder.create(mContt, contentView);
        builder.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);//设置弹窗的宽和高
        builder.setDimAmount(0.5f);
        builder.setFocusable(true);
        builder.setAnimationStyle(R.style.BottomPopUpAnim);
        builder.setAnimated(false);

        popupWindow = builder.build();
        llPopView = (LinearLayout) contentView.findViewById(R.id.ll_popup_layout);

        initPriceAlarmTypeArray();

        addAwakeningType();

    }

    /**
     * 添加警醒类型列表页
     */
    private void addAwakeningType() {
        // params is used for rows, params1 for row text, params2 for a 0.8 dp divider and params4
        // for a 5 dp divider.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mContt, 0.8f));
        params2.setMargins(0, 0, 0, 0);
        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mContt, 5.0f));
        params4.setMargins(0, 0, 0, 0);


        for (int i = 0; i < mPriceAlarmTypeArray.size(); i++) {
            LinearLayout llView = new LinearLayout(mContt);
            llView.setPadding(0, DensityUtil.dp2px(mContt, 16.0f), 0, DensityUtil.dp2px(mContt, 16.0f));
            if (SettingsManager.getInstance().getThemeMode() == 0) {
                llView.setBackground(getResources().getDrawable(R.drawable.selector_item_btn_bg_light));
            } else {
                llView.setBackground(getResources().getDrawable(R.drawable.selector_item_btn_bg_night));
            }

            llView.setLayoutParams(params);

            tvArray[i] = new TextView(mContt);
            tvArray[i].setTextSize(16);
            tvArray[i].setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tvArray[i].setGravity(Gravity.CENTER);
            tvArray[i].setText(mPriceAlarmTypeArray.get(i));

            // The row that matches setting is red; the others use the theme's secondary text
            // colour.
            if (setting == i) {
                tvArray[i].setTextColor(mContt.getResources().getColor(R.color.zb_color_red));
            } else {
                if (SettingsManager.getInstance().getThemeMode() == 0) {
                    tvArray[i].setTextColor(mContt.getResources().getColor(R.color.custom_attr_secondary_keyword_txt_color_light));
                } else {
                    tvArray[i].setTextColor(mContt.getResources().getColor(R.color.custom_attr_secondary_keyword_txt_color_night));
                }
            }
            tvArray[i].setLayoutParams(params1);
            // The row index doubles as the view id. The click handler reads it back as setting,
            // except for the last row, which only closes the popup.
            llView.setId(i);
            llView.addView(tvArray[i]);
            llView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    // The last row closes the popup without changing the type.
                    if (v.getId() == mPriceAlarmTypeArray.size() - 1) {
                        return;
                    }
                    setting = v.getId();
                    for (int k = 0; k < tvArray.length; k++) {
                        if (k == setting) {
                            tvArray[k].setTextColor(mContt.getResources().getColor(R.color.zb_color_red));
                        } else {
                            if (SettingsManager.getInstance().getThemeMode() == 0) {
                                tvArray[k].setTextColor(mContt.getResources().getColor(R.color.custom_attr_secondary_keyword_txt_color_light));
                            } else {
                                tvArray[k].setTextColor(mContt.getResources().getColor(R.color.custom_attr_secondary_keyword_txt_color_night));
                            }
                        }
                    }
                    // Stores the chosen type under TRANS_SETTING_TYPE_ID before the popup is
                    // rebuilt.
                    SettingsManager.getInstance().putInt("TRANS_SETTING_TYPE_ID", setting);

                    // Updates the type label and rebuilds the popup with the new row highlighted.
                    updateAwakeningDetail();
                }
            });
            llPopView.addView(llView);

            // Dividers go only between rows. The one before the last row uses the thicker 5 dp
            // height and all others use 0.8 dp.
            if (i < mPriceAlarmTypeArray.size() - 1) {
                View view = new View(mContt);

                if (SettingsManager.getInstance().getThemeMode() == 0) {
                    view.setBackgroundColor(mContt.getResources().getColor(R.color.custom_attr_divider_bg_color_light));
                } else {
                    view.setBackgroundColor(mContt.getResources().getColor(R.color.custom_attr_divider_bg_color_night));
                }
                if (i == (mPriceAlarmTypeArray.size() - 2)) {
                    view.setLayoutParams(params4);
                } else {
                    view.setLayoutParams(params2);
                }

                llPopView.addView(view);
            }
        }
    }

    /**
     * Reapplies the theme attributes to the page views.
     */
    @Override
    public void onHide() {
        applyTheme();
    }

    @Override
    public void onDestroy() {
        LogUtil.d(TAG, "onDestroy");
        // Drops queued refresh messages so none run after destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d(TAG, "onPause");
        // Polling stops while the page is paused.
        stopTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d(TAG, "onResume");

        // Allows the low-balance tip once more for this resume, then restarts polling, which
        // refreshes immediately.
        showBalanceTip = true;
        startTimer();
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.d(TAG, "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.d(TAG, "onStop");
    }

    private void applyTheme() {
        if (mContt != null) {
            ThemeHelper tp = ThemeHelper.from(mContt);

            if (mainLayout != null && ivLeft != null && ivRight != null && tvTitle != null) {
                tp.applyBackground(mainLayout, R.attr.custom_attr_theme_color);
                tp.applyAttr(ivLeft, R.attr.custom_attr_back_icon);
                tp.applyAttr(ivRight, R.attr.icon_trans_history_entrust);
                tp.applyAttr(tvTitle, R.attr.custom_attr_trans_title_text_color);
            }
            if (tvPriceTitle != null && tvCurrencyName != null && tvExchangeType != null && tvCurrentPrice != null) {
                tp.applyAttr(tvPriceTitle, R.attr.custom_attr_keyword_txt_color);
                tp.applyAttr(tvCurrencyName, R.attr.custom_attr_keyword_txt_color);
                tp.applyAttr(tvExchangeType, R.attr.custom_attr_keyword_txt_color);
                tp.applyAttr(tvCurrentPrice, R.attr.custom_attr_keyword_txt_color);
            }
            if (tvOpenCodeTitle != null && tvHighAwakeningTitle != null && tvLowAwakeningTitle != null && tvAwakeningRatiosSettingTitle != null && tvAwakeningRatiosSettingText != null) {
                tp.applyAttr(tvOpenCodeTitle, R.attr.custom_attr_keyword_txt_color);
                tp.applyAttr(tvHighAwakeningTitle, R.attr.custom_attr_keyword_txt_color);
                tp.applyAttr(tvLowAwakeningTitle, R.attr.custom_attr_keyword_txt_color);
                tp.applyAttr(tvAwakeningRatiosSettingTitle, R.attr.custom_attr_keyword_txt_color);
                tp.applyAttr(tvAwakeningRatiosSettingText, R.attr.custom_attr_keyword_txt_color);
            }
            if (etHigh != null && etLow != null) {
                tp.applyAttr(etHigh, R.attr.custom_attr_keyword_txt_color);
                tp.applyAttr(etLow, R.attr.custom_attr_keyword_txt_color);
                tp.applyBackground(etHigh, R.attr.custom_attr_hint_txt_color);
                tp.applyBackground(etLow, R.attr.custom_attr_hint_txt_color);
            }

            // Popup rows get their colours when they are built, so the popup is rebuilt to pick up
            // the new theme.
            if (llPopView != null) {
                tp.applyBackground(llPopView, R.attr.custom_attr_theme_color);

                //重新创建弹窗以更新样式
                initPricePopupWindow();
            }
        }
    }

    /**
     * Builds the response callbacks. Requests pass these fields to their subscribers, so this must
     * run before any request is made.
     */
    public void initCallbacks() {
        // 行情深度
        responseData = new TypedCallback<MarketDepth>() {
            @Override
            public void onNext(MarketDepth marketDepth) {
                onDepthUpdate(marketDepth);
            }

            @Override
            public void onError(int state, String message) {
                LogUtil.e(TAG, "getMarketDepth-state:" + state + "-message:" + message);
            }
        };

        // The assets load reports back through onCancel, which re-reads the balance.
        mLoadAssetsCallback = new CancelCallback() {
            @Override
            public void onCancel() {
                queryBalance();
            }
        };

        getConfig = new TypedCallback<PriceRemindingResult>() {
            @Override
            public void onNext(PriceRemindingResult priceRemindingResult) {
                if (tvAwakeningOpenCodeMoneyValue != null) {
                    // A positive SMS amount is saved under SMS_CONFIG and shown in the per-item
                    // label; zero or a negative value shows 0.
                    if (priceRemindingResult.getSmsAmount() > 0) {
                        SettingsManager.getInstance().putString("SMS_CONFIG", String.valueOf(priceRemindingResult.getSmsAmount()));
                        tvAwakeningOpenCodeMoneyValue.setText(AppUtils.getFormattedString(R.string.label_price_reminding_price_each, new Object[]{priceRemindingResult.getSmsAmount()}));
                    } else {
                        tvAwakeningOpenCodeMoneyValue.setText(AppUtils.getFormattedString(R.string.label_price_reminding_price_each, new Object[]{"0"}));
                    }
                }
            }

            @Override
            public void onError(int state, String message) {
                LogUtil.e(TAG, "getConfig:" + state + "-message:" + message);
                showToastMessage(message);
            }
        };

        getPriceWarn = new TypedCallback<PriceRemindingResult>() {
            @Override
            public void onNext(PriceRemindingResult priceRemindingResult) {

                if (mSwitch == null || etHigh == null || etLow == null) {
                    initPricePopupWindow();
                    mSwitch.setChecked(false);
                    layoutBottom.setVisibility(View.GONE);
                    etHigh.setText("");
                    etLow.setText("");
                } else {
                    if (priceRemindingResult != null) {
                        if (priceRemindingResult.getHigh() != null && priceRemindingResult.getLow() != null) {

                            // Both bounds at zero means there is no saved alert, so the switch
                            // goes off, the inputs are hidden and cleared, and the popup is
                            // rebuilt. Non-numeric bounds throw in parseDouble.
                            if (Double.parseDouble(priceRemindingResult.getHigh()) == 0 && Double.parseDouble(priceRemindingResult.getLow()) == 0) {

                                initPricePopupWindow();
                                mSwitch.setChecked(false);
                                layoutBottom.setVisibility(View.GONE);
                                etHigh.setText("");
                                etLow.setText("");
                            } else if (priceRemindingResult.getStatus() == 0) {

                                // Status 0 means a disabled alert.
                                mSwitch.setChecked(false);
                                layoutBottom.setVisibility(View.GONE);
                                etHigh.setText("");
                                etLow.setText("");
                            } else if (priceRemindingResult.getStatus() == 1) {

                                // A status 1 alert is shown only if the QC balance is above 0.1.
                                // Status values other than 0 and 1 change nothing here.
                                if (Double.parseDouble(String.valueOf(mPairRightBalance)) > 0.1) {

                                    layoutBottom.setVisibility(View.VISIBLE);
                                    mSwitch.setChecked(true);

                                    // A saved alert clears the commit flag, so later switch-offs
                                    // send a disable request.
                                    PASSWORD_WRONG = false;

                                    // A zero bound is shown as an empty field. For example, high 0
                                    // and low 1.5 leave only the low field filled.
                                    if (Double.parseDouble(priceRemindingResult.getHigh()) != 0) {
                                        etHigh.setText(priceRemindingResult.getHigh());
                                    } else {
                                        etHigh.setText("");
                                    }
                                    if (Double.parseDouble(priceRemindingResult.getLow()) != 0) {
                                        etLow.setText(priceRemindingResult.getLow());
                                    } else {
                                        etLow.setText("");
                                    }
                                    // Type -1 clears everything. Types 0 to 2 select that type,
                                    // and any other value falls back to 0.
                                    switch (priceRemindingResult.getType()) {
                                        case -1:
                                            initPricePopupWindow();
                                            mSwitch.setChecked(false);
                                            layoutBottom.setVisibility(View.GONE);
                                            etHigh.setText("");
                                            etLow.setText("");
                                            break;
                                        case 0:
                                            setting = 0;
                                            break;
                                        case 1:
                                            setting = 1;
                                            break;
                                        case 2:
                                            setting = 2;
                                            break;
                                        default:
                                            setting = 0;
                                            break;

                                    }
                                    // Refreshes the type label and popup for the new setting.
                                    updateAwakeningDetail();
                                } else {

                                    mSwitch.setChecked(false);
                                    // As in the switch listener, the inputs are kept on the first
                                    // pass.
                                    if (!first) {
                                        layoutBottom.setVisibility(View.GONE);
                                        etHigh.setText("");
                                        etLow.setText("");
                                    }

                                    showToastMessage(mContt.getResources().getString(R.string.tv_awakening_balance));
                                }
                            }
                        } else {

                            initPricePopupWindow();
                            mSwitch.setChecked(false);
                            layoutBottom.setVisibility(View.GONE);
                            etHigh.setText("");
                            etLow.setText("");
                        }
                    } else {

                        initPricePopupWindow();
                        mSwitch.setChecked(false);
                        layoutBottom.setVisibility(View.GONE);
                        etHigh.setText("");
                        etLow.setText("");
                    }
                }
                // From here on, switch-off events reach setPriceWarn(false), including the
                // setChecked(false) calls made in later replies when the switch was on.
                if (setFalse) {
                    setFalse = false;
                }

            }

            @Override
            public void onError(int state, String message) {
                LogUtil.e(TAG, "getPriceWarn:" + state + "-message:" + message);
            }
        };

        setPriceWarnOnNext = new ResMsgCallback() {
            @Override
            public void onError(int state, String message) {
                LogUtil.e(TAG, "mSetPriceWarnOnNext-onError:" + message);

                // A failed request clears the commit flag and hides the inputs.
                PASSWORD_WRONG = false;

                if (layoutBottom != null) {
                    layoutBottom.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNext(ResMsg resMsg) {

                // Code "1000" counts as success. A successful user submit closes the page, and any
                // other success only shows the message.
                if ("1000".equals(resMsg.getCode())) {
                    showSuccessToast(resMsg.getMessage());
                    if (PASSWORD_WRONG) {
                        mContt.finish();
                    }
                } else {
                    showToastMessage(resMsg.getMessage());
                    PASSWORD_WRONG = false;
                }

                // Whatever the outcome, an unchecked switch keeps the inputs hidden.
                if (mSwitch != null && !mSwitch.isChecked()) {
                    layoutBottom.setVisibility(View.GONE);
                }
            }
        };
    }

    /**
     * 查询用户币币账户余额
     */
    private void queryBalance() {
        // When AppUtils.isFlagEnabled() is false, the log reports a logged-out user, the balance
        // is set to 0 and the switch is turned off.
        if (AppUtils.isFlagEnabled()) {

            if (mPairLeft != null && mPairRight != null && UserInfoDao.getInstance().getOnlineUserId() != null) {
                // Reads the stored QC balance for the online user; mPairLeftBalance keeps its
                // previous value when there is no user id.
                mPairLeftBalance = AssetsDao.getInstance().getBalance(UserInfoDao.getInstance().getOnlineUserId(), "QC");
            }
            if (mPairLeftBalance != null) {
                // available must be numeric. It is shown rounded to 4 decimals, so 12.345678
                // appears as 12.3457.
                mPairRightBalance = Double.parseDouble(mPairLeftBalance.getAvailable());

                LogUtil.d(TAG, "mPairRightBalance：" + mPairRightBalance);
                if (tvAwakeningOpenCodeUsedValue != null) {
                    tvAwakeningOpenCodeUsedValue.setText(NumberUtil2.formatNumber(NumberUtil.round(mPairRightBalance, 4), 4));
                }

                // Below 0.1 the tip is shown at most once per resume and the switch is forced off.
                // At 0.1 or more, the first such query loads the SMS config and the saved alert,
                // and later queries do not.
                if (Double.parseDouble(String.valueOf(mPairRightBalance)) < 0.1) {
                    if (mSwitch != null) {
                        if (showBalanceTip) {
                            showToastMessage(mContt.getResources().getString(R.string.tv_awakening_balance));
                            showBalanceTip = false;
                        }
                        mSwitch.setChecked(false);
                    }
                } else {
                    if (first) {
                        getConfig();
                        getPriceWarn();
                        first = false;
                    }
                }
            }
        } else {

            LogUtil.d(TAG, "未登录，不查询余额");

            mPairRightBalance = 0;

            if (mSwitch != null) {
                mSwitch.setChecked(false);
            }
        }
    }

    /**
     * QC balance record from AssetsDao, read in queryBalance.
     */
    AssetsBalance mPairLeftBalance;

    /**
     * Requests the home data; the reply goes to the getConfig callback, which shows the SMS price.
     */
    private void getConfig() {
        //获取配置
        HttpMethods.getMainInstance().getHomeData(new ProgressSubscriber<>(getConfig, mContt, false, false));
    }

    private void getPriceWarn() {
        Map<String, Object> params = new HashMap<>();
        // The market name is the two pair names joined by "_", so left "ABC" and right "QC" give
        // "ABC_QC".
        params.put("marketName", String.format("%s_%s", mPairLeft, mPairRight));

        HttpMethods.getMainInstance().getQuery(new ProgressSubscriber<>(getPriceWarn, mContt, true, true), AppUtils.toStringMap(params));
    }

    /**
     * 设置价格提醒
     */
    private void setPriceWarn(boolean status) {

        LogUtil.d(TAG, "setPriceWarn");

        if (etHighAwakening == null || etLowAwakening == null) {
            showToastMessage("???");
            return;
        }

        Map<String, Object> mSetPriceWarnParams = new HashMap<>();
        mSetPriceWarnParams.put("marketName", String.format("%s_%s", mPairLeft, mPairRight));
        // type is the index 0 to 2 as text and status is 1 or 0. High and low are sent only when
        // enabling.
        mSetPriceWarnParams.put("type", String.valueOf(setting));
        mSetPriceWarnParams.put("status", status ? 1 : 0);
        if (status) {
            mSetPriceWarnParams.put("high", etHighAwakening.getValue());
            mSetPriceWarnParams.put("low", etLowAwakening.getValue());
        }
        // Both success and error replies are handled by setPriceWarnOnNext.
        HttpMethods.getMainInstance().postWithErrorCallback(new ResMsgProgressSubscriber(setPriceWarnOnNext, mContt, false, true),
                AppUtils.toStringMap(mSetPriceWarnParams));
    }

    public void startTimer() {
        LogUtil.d(TAG, "startTimer");
        // Refuses to schedule once the timer count in start exceeds 100.
        if (start > 100) {
            return;
        }

        try {
            // Any running timer is cancelled first, so only one timer posts refreshes.
            if (timer != null) {
                timer.purge();
                timer.cancel();
                start--;
                timer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "START-stopTimer-timer-error:" + e.getMessage());
        }

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();

                message.what = MESSAGE_MARKET_REFRESH;
                // Removing a pending message of the same kind first keeps at most one refresh
                // queued, even if the main thread falls behind.
                handler.removeMessages(message.what);
                handler.sendMessage(message);
            }
        };
        if (timer == null) {
            timer = new Timer();
        }
        try {
            start++;
            // The first refresh runs at once, then one follows every 2000 ms.
            timer.schedule(task, 0, 2000);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "schedule-timer-error:" + e.getMessage());
        }
    }

    /**
     * Cancels and drops the timer and decrements start; it does nothing when no timer exists.
     */
    public void stopTimer() {
        LogUtil.d(TAG, "stopTimer");
        try {
            if (timer != null) {
                timer.purge();
                timer.cancel();
                start--;
                timer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "stopTimer-timer-error:" + e.getMessage());
        }
    }

    /**
     * 市场数据定时刷新，弱引用持有页面
     */
    public static class ActivityHandler extends Handler {
        /**
         * A weak reference, so queued messages do not keep a finished activity alive.
         */
        private WeakReference<Activity> activityRef;

        ActivityHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages for a collected or finishing activity are dropped.
            if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
                return;
            }
            ((PriceAwakeningActivity) activityRef.get()).handleRefresh(msg);
        }
    }

    /**
     * 更新市场
     *
     * @param showLoading 是否显示加载框
     */
    private void refreshMarket(boolean showLoading) {
        // Depth is always requested. Assets, which lead to queryBalance, are loaded only when
        // AppUtils.isFlagEnabled() is true.
        requestMarketDepth(showLoading);

        if (AppUtils.isFlagEnabled()) {
            UserDataLoader.loadAssets(mContt, mLoadAssetsCallback);
        }
    }

    private void requestMarketDepth(boolean showLoading) {
        // The arguments are a fixed "5" followed by the left and right pair names.
        DepthRequestParams.clear();
        DepthRequestParams.add("5");
        DepthRequestParams.add(mPairLeft);
        DepthRequestParams.add(mPairRight);

        LogUtil.d(TAG, "REQUEST-PARAMS-getDepthRequest:" + DepthRequestParams.toString());

        // The loading indicator shows only when showLoading is true, as for a pair switch; timer
        // ticks pass false.
        HttpMethods.getTertiaryInstance().getDepth(new ProgressSubscriber<MarketDepth>(responseData, mContt, false, showLoading),
                DepthRequestParams, false);
    }

    private void handleRefresh(Message message) {
        // Only MESSAGE_MARKET_REFRESH triggers a refresh, and that refresh runs without a loading
        // indicator.
        if (message.what == MESSAGE_MARKET_REFRESH) {
            LogUtil.d(TAG, "MESSAGE_MARKET_REFRESH:");
            refreshMarket(false);
        }
    }
}
