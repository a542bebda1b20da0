/*
 * Drives the asset table of a trading screen for one coin pair, switching between a spot layout
 * and a margin (lever) layout. The constructor looks up every view once from the given scroll
 * view. applyTheme restyles those views for the current theme. bind fills them for a pair: it
 * labels both columns with the coin names and icons, sets visibility by trade type and margin
 * mode, wires the borrow, repay, transfer and risk buttons, then reads balances from local DAOs.
 * Isolated margin reads one record keyed by the pair, cross margin reads one record per coin plus
 * an account record for the risk rate, and spot reads plain balances.
 */
package com.zb.newapp.module.trade.lever;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.zb.newapp.R;
import com.zb.newapp.dao.AssetsDao;
import com.zb.newapp.dao.CrossLeverAssetsDao;
import com.zb.newapp.dao.CurrencySetDao;
import com.zb.newapp.dao.LeverDao;
import com.zb.newapp.dao.PlatformSetDao;
import com.zb.newapp.dao.TransPairsDao;
import com.zb.newapp.dao.UserInfoDao;
import com.zb.newapp.entity.AssetsBalance;
import com.zb.newapp.entity.CrossLeverBean;
import com.zb.newapp.entity.CrossLeverEntity;
import com.zb.newapp.entity.LeverEntity;
import com.zb.newapp.entity.PlatformSet;
import com.zb.newapp.entity.TransPairs;
import com.zb.newapp.module.trade.TradeFragment;
import com.zb.newapp.module.trade.view.LeverCoinAmountView;
import com.zb.newapp.util.ChangeLanguageHelper;
import com.zb.newapp.util.DecimalUtils;
import com.zb.newapp.util.MessageHub;
import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.NavigationHelper;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.util.theme.ThemeHelper;
import com.zb.newapp.view.popupview.TipPopupView;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds references to the views of one asset table and rebinds them on each bind call. Each
 * instance keeps no pair data of its own beyond what the click listeners capture.
 */
public class LeverAssetPanel {

    /**
     * Used for resources, colors, strings, image loading and starting the web and Flutter pages.
     */
    private Activity activity;
    /**
     * Shown only when the trade type is not LEVER; shows each coin's total spot balance.
     */
    TableRow spotAssetRow;
    /**
     * Shown only for LEVER; holds the risk rate and, in non-cross modes, the unwind price.
     */
    LinearLayout leverInfoRow;

    /**
     * The borrowed and interest rows and the button bar below are visible only for LEVER and
     * hidden in spot mode.
     */
    TableRow borrowedRow;
    TableRow interestRow;
    TableRow transMarketRow;
    LinearLayout operationBtnsLayout;

    /**
     * The available and frozen rows are filled in both spot and lever modes.
     */
    TableRow availableRow;
    TableRow frozenRow;
    /**
     * Its gravity is centered in CROSS mode and start-aligned otherwise.
     */
    LinearLayout riskRateLayout;

    TextView riskRateText;
    TextView riskRateBtn;
    TextView unwindPriceTitle;
    LinearLayout unwindPriceLayout;

    /**
     * Keeps its previous text when the isolated record has an empty unwind price.
     */
    TextView unwindPriceText;
    /**
     * Null-checked wherever it is used, so a layout without it still binds.
     */
    TextView depthDetailText;
    TextView tableLeftTrans, tableRightTrans;

    TextView leftSpotAssetTitle, leftSpotAssetContent;
    TextView rightSpotAssetTitle, rightSpotAssetContent;
    /**
     * Each pair of views is one table row: the left view always shows the first coin of the pair,
     * the right view the second coin.
     */
    LeverCoinAmountView availableViewLeft, availableViewRight, frozenViewLeft, frozenViewRight
            , borrowedViewLeft, borrowedViewRight, interestViewLeft, interestViewRight;
    TextView borrowCoinBtn, repayCoinBtn, transferCoinBtn;
    TableLayout viewTable;

    ThemeHelper skinHelper;

    /**
     * All lookups go through parentView, so it must contain every id used here. Only
     * depthDetailText and riskRateLayout are null-checked later; any other missing id would fail
     * on first use.
     */
    public LeverAssetPanel(Activity activity, ScrollView parentView) {
        this.activity = activity;

        skinHelper = ThemeHelper.getInstance(activity);

        spotAssetRow = parentView.findViewById(R.id.row_spot_asset);
        leverInfoRow = parentView.findViewById(R.id.row_lever_info);

        borrowedRow = parentView.findViewById(R.id.row_borrowed);
        interestRow = parentView.findViewById(R.id.row_interest);
        transMarketRow = parentView.findViewById(R.id.row_trans_market);
        operationBtnsLayout = parentView.findViewById(R.id.layout_operation_btns);

        availableRow = parentView.findViewById(R.id.row_available);
        frozenRow = parentView.findViewById(R.id.row_frozen);
        riskRateLayout = parentView.findViewById(R.id.ll_risk_rate);

        riskRateText = parentView.findViewById(R.id.tv_risk_rate);
        riskRateBtn = parentView.findViewById(R.id.btn_risk_rate);
        unwindPriceTitle = parentView.findViewById(R.id.tv_unwind_price_title);
        unwindPriceText = parentView.findViewById(R.id.tv_unwind_price);

        unwindPriceLayout = parentView.findViewById(R.id.item_unwind_price);
        depthDetailText = parentView.findViewById(R.id.tv_depth_detail);

        tableLeftTrans = parentView.findViewById(R.id.tv_table_left_trans);
        tableRightTrans = parentView.findViewById(R.id.tv_table_right_trans);

        leftSpotAssetTitle = parentView.findViewById(R.id.left_spot_asset_title);
        leftSpotAssetContent = parentView.findViewById(R.id.left_spot_asset_content);
        rightSpotAssetTitle = parentView.findViewById(R.id.right_spot_asset_title);
        rightSpotAssetContent = parentView.findViewById(R.id.right_spot_asset_content);
        availableViewLeft = parentView.findViewById(R.id.available_view_left);
        availableViewRight = parentView.findViewById(R.id.available_view_right);
        frozenViewLeft = parentView.findViewById(R.id.frozen_view_left);
        frozenViewRight = parentView.findViewById(R.id.frozen_view_right);
        borrowedViewLeft = parentView.findViewById(R.id.borrowed_view_left);
        borrowedViewRight = parentView.findViewById(R.id.borrowed_view_right);
        interestViewLeft = parentView.findViewById(R.id.interest_view_left);
        interestViewRight = parentView.findViewById(R.id.interest_view_right);
        borrowCoinBtn = parentView.findViewById(R.id.borrow_coin_btn);
        repayCoinBtn = parentView.findViewById(R.id.repay_coin_btn);
        transferCoinBtn = parentView.findViewById(R.id.transfer_coin_btn);
        viewTable = parentView.findViewById(R.id.view_table);
    }

    /**
     * Colors the isolated risk rate against the pair's forced-repay rate, then sets the display
     * text. The color changes only when the currency mark maps to a valid platform set, the
     * forced-repay rate is a valid decimal and riskRate passes isNumeric; otherwise the previous
     * color stays. Example with a forced-repay rate of 1.1: the green threshold is 1.21, so 1.3 is
     * green, 1.15 is yellow, and 1.1 is red because equality is not greater.
     */
    private void applyRiskColor(TextView rateText, String riskRate, String riskRateStr, String currencyMark) {
        TransPairs transPair;
        // The currency mark is resolved to a platform set first, and that set's symbol is then
        // used to look up the trading pair.
        PlatformSet set = PlatformSetDao.getInstance().getVisiblePlatformSetBySymbol(currencyMark);
        if (set != null && set.isValid()) {
            transPair = TransPairsDao.getInstance().getTransPairs(set.getSymbol());
            if (transPair.getForceRepayRate() != null && DecimalUtils.isValidDecimal(transPair.getForceRepayRate())) {
                String forceRepayRateStr = transPair.getForceRepayRate();
                double forceRepayRate = Double.parseDouble(forceRepayRateStr);
                if (isNumeric(riskRate)) {
                    double riskRateDouble = Double.parseDouble(riskRate);
                    // Margin of 10% above the forced-repay rate: strictly above it is green,
                    // between it and the rate is yellow, at or below the rate is red.
                    if (riskRateDouble > forceRepayRate * 1.1) {
                        rateText.setTextColor(activity.getResources().getColor(R.color.zb_color_green));
                    } else if (riskRateDouble > forceRepayRate) {
                        rateText.setTextColor(activity.getResources().getColor(R.color.zb_color_yellow));
                    } else {
                        rateText.setTextColor(activity.getResources().getColor(R.color.zb_color_red));
                    }
                }
            }
        }
        // Set even when no color was applied, so the text always updates.
        rateText.setText(riskRateStr);
    }

    /**
     * Re-applies theme attributes and divider drawables to every view of the table. It must be
     * called again after a theme change because views only take the values resolved at call time.
     */
    public void applyTheme() {
        skinHelper.applyTextColor(tableLeftTrans, R.attr.custom_attr_keyword_txt_color);
        skinHelper.applyBackground(tableLeftTrans, R.attr.custom_lever_property_tl_bg);
        skinHelper.applyTextColor(tableRightTrans, R.attr.custom_attr_keyword_txt_color);

        skinHelper.applyTextColor(leftSpotAssetTitle, R.attr.custom_attr_hint_txt_color);
        skinHelper.applyTextColor(leftSpotAssetContent, R.attr.custom_attr_keyword_txt_color);
        skinHelper.applyTextColor(rightSpotAssetTitle, R.attr.custom_attr_hint_txt_color);
        skinHelper.applyTextColor(rightSpotAssetContent, R.attr.custom_attr_keyword_txt_color);

        skinHelper.applyTextColor(riskRateBtn, R.attr.custom_attr_hint_txt_color);
        skinHelper.applyTextColor(unwindPriceTitle, R.attr.custom_attr_hint_txt_color);
        skinHelper.applyTextColor(unwindPriceText, R.attr.custom_attr_keyword_txt_color);
        skinHelper.applyTextColor(depthDetailText, R.attr.custom_attr_hint_txt_color);

        // Each amount view restyles its own title and content.
        availableViewLeft.applyTheme();
        availableViewRight.applyTheme();
        frozenViewLeft.applyTheme();
        frozenViewRight.applyTheme();
        borrowedViewLeft.applyTheme();
        borrowedViewRight.applyTheme();
        interestViewLeft.applyTheme();
        interestViewRight.applyTheme();

        skinHelper.applyTextColor(transferCoinBtn, R.attr.custom_attr_login_welcome_txt_color);

        // The horizontal divider goes between the cells of each row and the vertical divider
        // between the rows of the table.
        transMarketRow.setDividerDrawable(activity.getDrawable(R.drawable.shape_lever_table_h_divider));
        spotAssetRow.setDividerDrawable(activity.getDrawable(R.drawable.shape_lever_table_h_divider));
        availableRow.setDividerDrawable(activity.getDrawable(R.drawable.shape_lever_table_h_divider));
        frozenRow.setDividerDrawable(activity.getDrawable(R.drawable.shape_lever_table_h_divider));
        borrowedRow.setDividerDrawable(activity.getDrawable(R.drawable.shape_lever_table_h_divider));
        interestRow.setDividerDrawable(activity.getDrawable(R.drawable.shape_lever_table_h_divider));
        viewTable.setDividerDrawable(activity.getDrawable(R.drawable.shape_lever_table_v_divider));
        skinHelper.applyBackground(viewTable, R.attr.custom_lever_table_bg);

        skinHelper.applyTextColor(transferCoinBtn, R.attr.custom_attr_login_welcome_txt_color);
        skinHelper.applyBackground(transferCoinBtn, R.attr.custom_oval_btn_grey);
    }

    /**
     * Rebinds the whole table for one pair. leftTransType and rightTranType are coin names and are
     * upper-cased for every DAO lookup. Steps run in order: labels and icons, margin-mode layout,
     * click listeners, visibility by trade type, then amounts. The listeners are replaced on each
     * call and capture this call's arguments, so buttons always act on the most recently bound
     * pair.
     */
    public void bind(String leftTransType, String rightTranType, TradeFragment.TradeType leverType
            , TradeFragment.MarginMode marginMode, TipPopupView riskPopupView, String currencyMarkId, String showName) {
        tableLeftTrans.setText(leftTransType);
        tableRightTrans.setText(rightTranType);
        // Loads each coin's icon as the top compound drawable of its header text.
        applyTextColor(tableLeftTrans, leftTransType);
        applyTextColor(tableRightTrans, rightTranType);

        // Sets the unit shown in each row title; the left column uses the first coin and the right
        // column the second.
        availableViewLeft.setTitleUnit(leftTransType);
        availableViewRight.setTitleUnit(rightTranType);
        frozenViewLeft.setTitleUnit(leftTransType);
        frozenViewRight.setTitleUnit(rightTranType);
        borrowedViewLeft.setTitleUnit(leftTransType);
        borrowedViewRight.setTitleUnit(rightTranType);
        interestViewLeft.setTitleUnit(leftTransType);
        interestViewRight.setTitleUnit(rightTranType);

        // CROSS hides the depth-detail link and centers the risk rate. Every other mode shows the
        // link and start-aligns the risk rate.
        switch (marginMode) {
            case CROSS:
                if (depthDetailText != null) {
                    depthDetailText.setVisibility(View.GONE);
                }
                if (riskRateLayout != null) {
                    riskRateLayout.setGravity(Gravity.CENTER);
                }
                break;
            default:
                if (depthDetailText != null) {
                    depthDetailText.setVisibility(View.VISIBLE);
                    // The link text and target depend on the pair and showName, so they are
                    // rebuilt whenever it is shown.
                    showDepthDetail(leftTransType, rightTranType, showName);
                }
                if (riskRateLayout != null) {
                    riskRateLayout.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                }
                break;
        }
        riskRateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against opening a second popup while one is already visible.
                if (riskPopupView != null && !riskPopupView.isShowing()) {
                    riskPopupView.showPopupWindow();
                }
            }
        });
        borrowCoinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first argument selects the page's default tab: 0 for borrow, 1 for repay, 2
                // for transfer.
                openFinanceWeb("0", leftTransType, rightTranType, activity, marginMode);
                MessageHub.sendPushFlag(false);
            }
        });
        repayCoinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFinanceWeb("1", leftTransType, rightTranType, activity, marginMode);
                MessageHub.sendPushFlag(false);
            }
        });
        transferCoinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFinanceWeb("2", leftTransType, rightTranType, activity, marginMode);
                MessageHub.sendPushFlag(false);
            }
        });
        // Any trade type other than LEVER falls to the spot layout. For LEVER, the unwind price is
        // hidden in CROSS mode only.
        switch (leverType) {
            case LEVER:
                spotAssetRow.setVisibility(View.GONE);
                leverInfoRow.setVisibility(View.VISIBLE);
                borrowedRow.setVisibility(View.VISIBLE);
                interestRow.setVisibility(View.VISIBLE);
                operationBtnsLayout.setVisibility(View.VISIBLE);

                switch (marginMode) {
                    case CROSS:
                        unwindPriceLayout.setVisibility(View.GONE);
                        break;
                    default:
                        unwindPriceLayout.setVisibility(View.VISIBLE);
                        break;
                }
                break;
            default:
                spotAssetRow.setVisibility(View.VISIBLE);
                leverInfoRow.setVisibility(View.GONE);
                borrowedRow.setVisibility(View.GONE);
                interestRow.setVisibility(View.GONE);
                operationBtnsLayout.setVisibility(View.GONE);
                break;
        }
        if (leverType == TradeFragment.TradeType.LEVER) {
            ThemeHelper.getInstance(activity).applyTextColor(riskRateText, R.attr.custom_attr_keyword_txt_color);
            // Every amount defaults to "0", so a missing record still shows zeros. If the margin
            // mode is neither ISOLATED nor CROSS, all eight amounts stay zero.
            String available1 = "0", frozen1 = "0", borrowed1 = "0", interest1 = "0";
            String available2 = "0", frozen2 = "0", borrowed2 = "0", interest2 = "0";
            if (marginMode == TradeFragment.MarginMode.ISOLATED) {
                // Isolated records are keyed by the concatenated upper-case pair, e.g. "btc" and
                // "usdt" give "BTCUSDT".
                String leverKey = leftTransType.toUpperCase() + rightTranType.toUpperCase();
                LeverEntity leverEntity = LeverDao.getInstance().queryByUserIdAndKey(UserInfoDao.getInstance().getOnlineUserId(), leverKey);
                if (leverEntity != null) {
                    // Fields prefixed c map to the left coin and fields prefixed f to the right
                    // coin.
                    available1 = leverEntity.getcAvailable();
                    available2 = leverEntity.getfAvailable();
                    frozen1 = leverEntity.getcFreeze();
                    frozen2 = leverEntity.getfFreeze();
                    borrowed1 = leverEntity.getcLoanIn();
                    borrowed2 = leverEntity.getfLoanIn();
                    interest1 = leverEntity.getcOverdraft();
                    interest2 = leverEntity.getfOverdraft();

                    String unwindPrice = leverEntity.getUnwindPrice();
                    if (!TextUtils.isEmpty(unwindPrice)) {
                        unwindPriceText.setText(unwindPrice);
                    }

                    // Coloring uses the raw risk rate, while the text shown comes from the
                    // record's display field.
                    String riskRateStr = leverEntity.getRiskRate();
                    if (!TextUtils.isEmpty(riskRateStr)) {
                        applyRiskColor(riskRateText, riskRateStr, leverEntity.getRepayLeverShow(), currencyMarkId);
                    }
                }
            } else if (marginMode == TradeFragment.MarginMode.CROSS) {
                // Cross margin keeps one record per coin, so each column is looked up on its own
                // and either side may be missing independently.
                CrossLeverEntity leftCoinEntity = CrossLeverAssetsDao.getInstance().findEntity(UserInfoDao.getInstance().getOnlineUserId(), leftTransType.toUpperCase());
                CrossLeverEntity rightCoinEntity = CrossLeverAssetsDao.getInstance().findEntity(UserInfoDao.getInstance().getOnlineUserId(), rightTranType.toUpperCase());
                if (leftCoinEntity != null) {
                    available1 = leftCoinEntity.getAmount();
                    frozen1 = leftCoinEntity.getFreeze();
                    borrowed1 = leftCoinEntity.getLoanIn();
                    interest1 = leftCoinEntity.getOverdraft();
                }
                if (rightCoinEntity != null) {
                    available2 = rightCoinEntity.getAmount();
                    frozen2 = rightCoinEntity.getFreeze();
                    borrowed2 = rightCoinEntity.getLoanIn();
                    interest2 = rightCoinEntity.getOverdraft();
                }
                // The risk rate in cross mode comes from an account-level record, not from either
                // coin.
                CrossLeverBean bean = CrossLeverAssetsDao.getInstance().findBean(UserInfoDao.getInstance().getOnlineUser().getUserId());
                if (bean != null) {
                    String riskRateStr = bean.getRiskRate();
                    if (!TextUtils.isEmpty(riskRateStr)) {
                        applyCrossRiskColor(riskRateText, riskRateStr, bean.getRepayLevelShow(), currencyMarkId);
                    }
                }
            }
            // Each amount string is parsed as a BigDecimal, so values such as "0.00012" keep their
            // exact digits.
            availableViewLeft.setContentAmount(new BigDecimal(available1));
            availableViewRight.setContentAmount(new BigDecimal(available2));
            frozenViewLeft.setContentAmount(new BigDecimal(frozen1));
            frozenViewRight.setContentAmount(new BigDecimal(frozen2));
            borrowedViewLeft.setContentAmount(new BigDecimal(borrowed1));
            borrowedViewRight.setContentAmount(new BigDecimal(borrowed2));
            interestViewLeft.setContentAmount(new BigDecimal(interest1));
            interestViewRight.setContentAmount(new BigDecimal(interest2));
        }
        // Spot path. Balances come from the plain asset store, and a missing balance shows as
        // zero.
        if (leverType != TradeFragment.TradeType.LEVER) {
            AssetsBalance balance1 = AssetsDao.getInstance().getBalance(UserInfoDao.getInstance().getOnlineUserId(), leftTransType.toUpperCase());
            AssetsBalance balance2 = AssetsDao.getInstance().getBalance(UserInfoDao.getInstance().getOnlineUserId(), rightTranType.toUpperCase());
            leftSpotAssetTitle.setText(String.format(activity.getString(R.string.lever_coin_asset), leftTransType));
            BigDecimal available1, frozen1;
            if (balance1 != null) {
                available1 = new BigDecimal(balance1.getAvailable());
                frozen1 = new BigDecimal(balance1.getFrozen());
            } else {
                available1 = BigDecimal.ZERO;
                frozen1 = BigDecimal.ZERO;
            }
            availableViewLeft.setContentAmount(available1);
            frozenViewLeft.setContentAmount(frozen1);
            // The spot total is available plus frozen, e.g. 1.5 available and 0.25 frozen give
            // "1.75".
            leftSpotAssetContent.setText(available1.add(frozen1).toString());

            rightSpotAssetTitle.setText(String.format(activity.getString(R.string.lever_coin_asset), rightTranType));
            BigDecimal available2, frozen2;
            if (balance2 != null) {
                available2 = new BigDecimal(balance2.getAvailable());
                frozen2 = new BigDecimal(balance2.getFrozen());
            } else {
                available2 = BigDecimal.ZERO;
                frozen2 = BigDecimal.ZERO;
            }
            availableViewRight.setContentAmount(available2);
            frozenViewRight.setContentAmount(frozen2);
            rightSpotAssetContent.setText(available2.add(frozen2).toString());
        }
    }

    /**
     * Builds the styled depth-detail text and points its click at a web page for the pair. The
     * type parameter lower-cases both coins, e.g. "BTC" and "USDT" give "btc_usdt". Saved language
     * 1 selects the /cn/ path and any other value selects /en/. The title color follows theme
     * mode: the first font color is used for mode 0 and the second otherwise.
     */
    private void showDepthDetail(String leftTransType, String rightTranType, String showName) {
        String type = leftTransType.toLowerCase() + "_" + rightTranType.toLowerCase();
        String title = 1 == ChangeLanguageHelper.getSavedLanguage()
                ? SettingsManager.getInstance().getHostUrl() + "/cn/lever-gear?type=" + type
                : SettingsManager.getInstance().getHostUrl() + "/en/lever-gear?type=" + type;
        String fullTitle = activity.getResources().getString(R.string.trade_depth_title, showName);
        String postTitle = activity.getResources().getString(R.string.trade_depth_detail_end);
        String colorTitle;
        if (SettingsManager.getInstance().getThemeMode() == 0) {
            colorTitle = "<font color=\"#333333\">" + fullTitle + "</font>";
        } else {
            colorTitle = "<font color=\"#FFFFFF\">" + fullTitle + "</font>";
        }
        String finalUrl = title;
        String colorDetail = "<font color=\"#E91C41\">" + postTitle + "</font>";
        if (depthDetailText != null) {
            // The formatted string embeds both HTML fragments, and Html.fromHtml turns the font
            // tags into colored spans.
            depthDetailText.setText(Html.fromHtml(activity.getResources().getString(R.string.trade_depth_detail, colorTitle, colorDetail)));
            depthDetailText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", postTitle);
                    // The page title is the trailing detail text, not the full title; the bundle
                    // carries the title, the type "1" and the url built above.
                    bundle.putString("type", "1");
                    bundle.putString("url", finalUrl);
                    NavigationHelper.startWebActivity(activity, bundle);
                }
            });
        }
    }

    /**
     * Opens a Flutter finance page with a JSON string of parameters. In ISOLATED mode it uses the
     * isolated page, e.g. "btc", "usdt" give
     * {"cShowName":"BTC","fShowName":"USDT","showName":"BTC/USDT","currencyType":"BTC","defaultType":type}.
     * In CROSS mode it uses the cross page with only coinName and defaultType. Any other mode
     * opens the isolated page with an empty object.
     */
    private void openFinanceWeb(String type, String leftCoin, String rightCoin, Context context, TradeFragment.MarginMode marginMode) {
        /*
          0:借币;1:还币;2:划转;
         */
        String pageName = "Finance/FinanceCombinationIsolatedLever";
        JSONObject jsonObject = new JSONObject();
        if (marginMode == TradeFragment.MarginMode.ISOLATED) {
            try {
                jsonObject.put("cShowName", leftCoin.toUpperCase());
                jsonObject.put("fShowName", rightCoin.toUpperCase());
                String currency = leftCoin.toUpperCase() + "/" + rightCoin.toUpperCase();
                jsonObject.put("showName", currency);
                jsonObject.put("currencyType", leftCoin.toUpperCase());
                jsonObject.put("defaultType", type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (marginMode == TradeFragment.MarginMode.CROSS) {
            pageName = "Finance/FinanceCombinationCrossLever";
            try {
                jsonObject.put("coinName", leftCoin.toUpperCase());
                jsonObject.put("defaultType", type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String params = jsonObject.toString();
        NavigationHelper.startFlutterActivityPage(context, pageName, params);
    }

    /**
     * Same color rule as applyRiskColor, but compared against the pair's cross forced-repay rate.
     * Example with a rate of 1.2: above 1.32 is green, above 1.2 up to 1.32 is yellow, and 1.2 or
     * less is red. The display text is always set, even when the color is left unchanged.
     */
    private void applyCrossRiskColor(TextView crossRiskRateText, String riskRateStr, String riskRateShow, String currencyMarkId) {
        PlatformSet set = PlatformSetDao.getInstance().getVisiblePlatformSetBySymbol(currencyMarkId);
        if (set != null && set.isValid()) {
            TransPairs transPair = TransPairsDao.getInstance().getTransPairs(set.getSymbol());
            if (transPair.getCrossForceRepayRate() != null && DecimalUtils.isValidDecimal(transPair.getCrossForceRepayRate())) {
                String forceRepayRateStr = transPair.getCrossForceRepayRate();
                double forceRepayRate = Double.parseDouble(forceRepayRateStr);
                if (isNumeric(riskRateStr)) {
                    double riskRateDouble = Double.parseDouble(riskRateStr);
                    if (riskRateDouble > forceRepayRate * 1.1) {
                        crossRiskRateText.setTextColor(activity.getResources().getColor(R.color.zb_color_green));
                    } else if (riskRateDouble > forceRepayRate) {
                        crossRiskRateText.setTextColor(activity.getResources().getColor(R.color.zb_color_yellow));
                    } else {
                        crossRiskRateText.setTextColor(activity.getResources().getColor(R.color.zb_color_red));
                    }
                }
            }
        }
        crossRiskRateText.setText(riskRateShow);
    }

    /**
     * Loads the 64 px icon of the named currency into the view's top compound drawable. The
     * request is center-cropped, sized to 32 dp square and cached on disk, with the default logo
     * used as placeholder, error and fallback. dontAnimate is followed by an explicit 300 ms
     * cross-fade transition.
     */
    private void applyTextColor(TextView view, String leftTransType) {
        String url = CurrencySetDao.getInstance().findByType(leftTransType).newIconUrl64();
        RequestOptions requestOptions = new RequestOptions();
        RequestOptions requestOptions2 = requestOptions
                .centerCrop()
                .placeholder(R.mipmap.icon_logo_default)
                .error(R.mipmap.icon_logo_default)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fallback(R.mipmap.icon_logo_default);
        RequestOptions options = requestOptions2.override(AppUtils.dp2px(activity, 32f), AppUtils.dp2px(activity, 32f));


        DrawableCrossFadeFactory.Builder builder = new DrawableCrossFadeFactory.Builder(300);
        builder.setCrossFadeEnabled(true);
        DrawableCrossFadeFactory factory = builder.build();
        com.bumptech.glide.Glide.with(activity).load(url).dontAnimate().apply(options)
                .transition(DrawableTransitionOptions.with(factory))
                .into(new CustomViewTarget<TextView, Drawable>(view) {

                    // Left empty, so a cleared request keeps the last icon on the view.
                    @Override
                    protected void onResourceCleared(Drawable placeholder) {
                    }

                    @Override
                    public void onLoadFailed(Drawable resource) {
                        view.setCompoundDrawablesWithIntrinsicBounds(null, resource,
                                null, null);
                    }

                    @Override
                    public void onResourceReady(Drawable resource, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                        view.setCompoundDrawablesWithIntrinsicBounds(null, resource,
                                null, null);
                    }
                });
    }

    /**
     * Accepts only unsigned decimals with digits on both sides of an optional point: "12" and
     * "1.5" pass, while "-1", ".5", "1." and "" fail. On failure the risk color stays unchanged.
     */
    private boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]+(\\.[0-9]+)?");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }
}
