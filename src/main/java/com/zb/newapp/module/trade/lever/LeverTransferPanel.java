/*
 * Drives a margin transfer panel laid out inside a given scroll view: the constructor looks up its
 * views, applyTheme colors them, and bindCoinPair fills the base and quote amount views from
 * locally stored balances and wires the radio buttons and the submit text. Clicking the submit
 * text reads the amounts picked in both views and hands them to submitTransfer. submitTransfer
 * sends one request to the isolated or the cross endpoint, depending on the checked radio button,
 * or only posts a trade-detail message when neither amount is positive. TransferCallback handles
 * the reply: code "1000" moves on to trade details, and code "2000" reloads balances and resets
 * both amount views. bindCoinPair must run after the constructor and before any click, since it
 * installs the listeners.
 */
package com.zb.newapp.module.trade.lever;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.zb.newapp.R;
import com.zb.newapp.dao.CurrencySetDao;
import com.zb.newapp.dao.TransPairsDao;
import com.zb.newapp.dao.UserInfoDao;
import com.zb.newapp.dao.AssetsDao;
import com.zb.newapp.net.HttpMethods;
import com.zb.newapp.net.UserDataLoader;
import com.zb.newapp.network.CancelCallback;
import com.zb.newapp.network.ResMsgProgressSubscriber;
import com.zb.newapp.network.ResMsgCallback;
import com.zb.newapp.entity.AssetsBalance;
import com.zb.newapp.entity.ResMsg;
import com.zb.newapp.module.trade.TradeFragment;
import com.zb.newapp.module.trade.view.LeverCoinAmountView;
import com.zb.newapp.util.StringJoinUtils;
import com.zb.newapp.util.ToastManager;
import com.zb.newapp.util.MessageHub;
import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.ThemeUtils.ThemeHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 全仓逐仓杠杆划转面板
 */
public class LeverTransferPanel {
    private Activity activity;
    ThemeHelper themeHelper;
    /**
     * The left view holds the base coin and the right view the quote coin; both are filled in
     * bindCoinPair and read when the transfer is submitted.
     */
    LeverCoinAmountView rightAmountView, leftAmountView;
    TextView leftTableText, rightTableText, titleText, transInText, openLeverText, selectLeverHint;
    View divider;
    RadioButton singlePositionRadio, fullPositionRadio;
    TableLayout table;
    TableRow marketRow, availableRow;

    /**
     * Every view is looked up once from the given scroll view, so its layout must contain all of
     * these ids; nothing shows data or reacts to input until bindCoinPair runs.
     */
    public LeverTransferPanel(Activity mActivity, ScrollView scrollView) {
        activity = mActivity;
        themeHelper = ThemeHelper.getInstance(activity);
        leftTableText = scrollView.findViewById(R.id.tv_table_left_trans);
        rightTableText = scrollView.findViewById(R.id.tv_table_right_trans);
        leftAmountView = scrollView.findViewById(R.id.trans_view_left);
        rightAmountView = scrollView.findViewById(R.id.trans_view_right);
        openLeverText = scrollView.findViewById(R.id.tv_transfer_asset_open_lever);
        singlePositionRadio = scrollView.findViewById(R.id.single_position_radiobtn);
        fullPositionRadio = scrollView.findViewById(R.id.full_position_radiobtn);
        selectLeverHint = scrollView.findViewById(R.id.tv_select_lever_hint);
        divider = scrollView.findViewById(R.id.view_divider);
        titleText = scrollView.findViewById(R.id.tv_title);
        transInText = scrollView.findViewById(R.id.tv_trans_in);
        table = scrollView.findViewById(R.id.view_table);
        marketRow = scrollView.findViewById(R.id.row_trans_market);
        availableRow = scrollView.findViewById(R.id.row_available);
    }

    /**
     * Re-applies theme colors and backgrounds; only the left table cell gets the property
     * background, and the table and row dividers come straight from drawables rather than from
     * theme attributes.
     */
    public void applyTheme() {
        themeHelper.applyTextColor(leftTableText, R.attr.custom_attr_keyword_txt_color);
        themeHelper.applyBackground(leftTableText, R.attr.custom_lever_property_tl_bg);
        themeHelper.applyTextColor(rightTableText, R.attr.custom_attr_keyword_txt_color);
        themeHelper.applyBackground(divider, R.attr.custom_attr_divider_bg_color);
        themeHelper.applyTextColor(titleText, R.attr.custom_attr_secondary_keyword_txt_color);
        themeHelper.applyTextColor(selectLeverHint, R.attr.custom_attr_hint_txt_color);
        themeHelper.applyTextColor(transInText, R.attr.custom_attr_secondary_keyword_txt_color);
        leftAmountView.applyTheme();
        rightAmountView.applyTheme();

        table.setDividerDrawable(activity.getDrawable(R.drawable.shape_lever_table_v_divider));
        themeHelper.applyBackground(table, R.attr.custom_lever_table_bg);
        marketRow.setDividerDrawable(activity.getDrawable(R.drawable.shape_lever_table_h_divider));
        availableRow.setDividerDrawable(activity.getDrawable(R.drawable.shape_lever_table_h_divider));

        themeHelper.applyTextColor(singlePositionRadio, R.attr.custom_selector_lever_radio_btn_text);
        themeHelper.applyBackground(singlePositionRadio, R.attr.custom_selector_lever_radio_btn_bg);
        themeHelper.applyTextColor(fullPositionRadio, R.attr.custom_selector_lever_radio_btn_text);
        themeHelper.applyBackground(fullPositionRadio, R.attr.custom_selector_lever_radio_btn_bg);
    }

    /**
     * Fills the panel for one pair and wires its listeners; calling it again replaces both
     * listeners, because these setters keep only one listener each, and the click listener
     * captures this call's coin names.
     */
    public void bindCoinPair(final String baseAsset, final String quoteAsset, String currencyPair) {
        leftTableText.setText(baseAsset);
        rightTableText.setText(quoteAsset);

        loadCoinIcon(leftTableText, baseAsset);
        loadCoinIcon(rightTableText, quoteAsset);


        leftAmountView.setTitleUnit(baseAsset);
        rightAmountView.setTitleUnit(quoteAsset);

        // Balances are looked up for the online user under the upper-cased coin name, so "btc" and
        // "BTC" find the same entry.
        final AssetsBalance baseAssets = AssetsDao.getInstance().getBalance(UserInfoDao.getInstance().getOnlineUserId(), baseAsset.toUpperCase());
        final AssetsBalance quoteAssets = AssetsDao.getInstance().getBalance(UserInfoDao.getInstance().getOnlineUserId(), quoteAsset.toUpperCase());
        // Both sliders start at 100 to match the prefill of the full available balance;
        // setTotalAmount later sets 100 again for a positive balance, or 0 with the slider
        // disabled.
        leftAmountView.setSeekBarProcess(100);
        rightAmountView.setSeekBarProcess(100);
        // A missing balance shows zero and keeps the view's previous fraction limit, since
        // setMaxFraction is skipped.
        if (baseAssets != null) {
            // The content is set before the total, so the amount view's text watcher still sees
            // the previous maxAmount; on a first bind that is 0, and the watcher neither clamps
            // the text nor moves the slider.
            leftAmountView.setContentAmount(new BigDecimal(baseAssets.getAvailable()));
            leftAmountView.setTotalAmount(baseAssets.getAvailable());
            leftAmountView.setMaxFraction(baseAssets.getUnitDecimal());
        } else {
            leftAmountView.setContentAmount(BigDecimal.ZERO);
            leftAmountView.setTotalAmount("0");
        }
        if (quoteAssets != null) {
            rightAmountView.setContentAmount(new BigDecimal(quoteAssets.getAvailable()));
            rightAmountView.setTotalAmount(quoteAssets.getAvailable());
            rightAmountView.setMaxFraction(quoteAssets.getUnitDecimal());
        } else {
            rightAmountView.setContentAmount(BigDecimal.ZERO);
            rightAmountView.setTotalAmount("0");
        }

        // The cross radio is shown only for pairs flagged as cross-capable; for all other pairs it
        // is hidden.
        if (TransPairsDao.getInstance().getTransPairs(currencyPair).isCross()) {
            fullPositionRadio.setVisibility(View.VISIBLE);
        } else {
            fullPositionRadio.setVisibility(View.GONE);
        }

        // Cross is pre-selected when the pair is flagged open-cross, otherwise isolated, and the
        // hint is set to match.
        if (TransPairsDao.getInstance().getTransPairs(currencyPair).isOpenCross()) {
            singlePositionRadio.setChecked(false);
            fullPositionRadio.setChecked(true);
            selectLeverHint.setText(activity.getString(R.string.lever_open_cross_hint));
        } else {
            singlePositionRadio.setChecked(true);
            fullPositionRadio.setChecked(false);
            selectLeverHint.setText(activity.getString(R.string.lever_open_isolate_hint));
        }

        // The hint follows only the isolated radio: checked shows the isolated hint, and unchecked
        // shows the cross hint.
        singlePositionRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectLeverHint.setText(activity.getString(R.string.lever_open_isolate_hint));
                } else {
                    selectLeverHint.setText(activity.getString(R.string.lever_open_cross_hint));
                }
            }
        });


        openLeverText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getSelectAmount turns an empty field into "0", so an untouched field means no
                // transfer for that coin.
                BigDecimal leftTrans = new BigDecimal(leftAmountView.getSelectAmount());
                BigDecimal rightTrans = new BigDecimal(rightAmountView.getSelectAmount());
                submitTransfer(leftTrans, rightTrans, baseAsset, quoteAsset);
            }
        });
    }

    /**
     * Reloads assets; then, in the loader's cancel callback, sets both totals from the stored
     * balances and clears both picked amounts. The totals are set first, so the slider reset to 0
     * overrides the 100 that setTotalAmount sets for a positive balance.
     */
    private void refreshBalances(final String coin1, final String coin2) {
        UserDataLoader.loadAssets(activity, new CancelCallback() {
            @Override
            public void onCancel() {
                final AssetsBalance assets1 = AssetsDao.getInstance().getBalance(UserInfoDao.getInstance().getOnlineUserId(), coin1.toUpperCase());
                final AssetsBalance assets2 = AssetsDao.getInstance().getBalance(UserInfoDao.getInstance().getOnlineUserId(), coin2.toUpperCase());


                leftAmountView.setTotalAmount(assets1 != null ? assets1.getAvailable() : "0");
                rightAmountView.setTotalAmount(assets2 != null ? assets2.getAvailable() : "0");

                leftAmountView.setContentAmount(BigDecimal.ZERO);
                rightAmountView.setContentAmount(BigDecimal.ZERO);
                leftAmountView.setSeekBarProcess(0);
                rightAmountView.setSeekBarProcess(0);
            }
        });
    }

    /**
     * Loads the coin's 64 px icon URL from the currency set as the text's top compound drawable,
     * sized to 32 dp square; the default logo covers loading, failure and a null URL.
     */
    private void loadCoinIcon(TextView coinText, String coin) {
        String imgUrl = CurrencySetDao.getInstance().findByType(coin).newIconUrl64();
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.mipmap.icon_logo_default)
                .error(R.mipmap.icon_logo_default)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fallback(R.mipmap.icon_logo_default)
                .override(AppUtils.dp2px(activity, 32.0F), AppUtils.dp2px(activity, 32.0F));

        // Builds a 300 ms cross-fade transition for the request below.
        com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder factory = new com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder(300);
        factory.setCrossFadeEnabled(true);
        com.bumptech.glide.request.transition.DrawableCrossFadeFactory transition = factory.build();

        com.bumptech.glide.Glide.with(activity).load(imgUrl).dontAnimate().apply(options).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.with(transition)).into(new CustomViewTarget<TextView, Drawable>(coinText) {
            // On failure the given drawable is the error placeholder, so the default logo still
            // appears above the coin name.
            @Override
            public void onLoadFailed(Drawable drawable) {
                view.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            }

            @Override
            public void onResourceReady(Drawable drawable, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                view.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            }

            // Nothing is removed when the request is cleared, so the last icon stays on the text.
            @Override
            protected void onResourceCleared(Drawable drawable) {
            }
        });

    }

    /**
     * Collects the coins with a positive amount, base first, into matching comma-joined lists; for
     * example, left 1.50 and right 20 give amounts "1.5,20" with coins coin1 and coin2 in the same
     * order, and left 0 with right 20 gives "20" with coin2 alone.
     */
    private void submitTransfer(BigDecimal left, BigDecimal right, String coin1, String coin2) {

        // The pair name is the two upper-cased coins joined with no separator, and only the
        // isolated request sends it.
        String pair = coin1.toUpperCase() + coin2.toUpperCase();

        // compareTo returns 1 only when the amount is above zero, so zero and negative amounts are
        // both left out.
        if (left.compareTo(BigDecimal.ZERO) == 1 || right.compareTo(BigDecimal.ZERO) == 1) {
            List<String> amountList = new ArrayList<>();
            List<String> coinList = new ArrayList<>();

            if (left.compareTo(BigDecimal.ZERO) == 1) {
                amountList.add(left.stripTrailingZeros().toPlainString());
                coinList.add(coin1);
            }

            if (right.compareTo(BigDecimal.ZERO) == 1) {
                amountList.add(right.stripTrailingZeros().toPlainString());
                coinList.add(coin2);
            }
            String amountJoin = StringJoinUtils.join(",", amountList);
            String coinJoin = StringJoinUtils.join(",", coinList);

            // Isolated is tested first; if neither radio is checked, nothing is sent.
            if (singlePositionRadio.isChecked()) {

                HttpMethods.getInstanceFor("lever").transferToIsolated(new ResMsgProgressSubscriber(new TransferCallback(TradeFragment.MarginMode.ISOLATED, coin1, coin2), activity, true, true), pair, amountJoin, coinJoin);

            } else if (fullPositionRadio.isChecked()) {

                HttpMethods.getInstanceFor("cross").transferToCross(new ResMsgProgressSubscriber(new TransferCallback(TradeFragment.MarginMode.CROSS, coin1, coin2), activity, true, true), amountJoin, coinJoin);
            }
        } else {
            // With nothing to move, goes straight to trade details for the selected mode without
            // any request.
            if (singlePositionRadio.isChecked()) {
                MessageHub.sendTradeDetail(TradeFragment.MarginMode.ISOLATED);
            } else if (fullPositionRadio.isChecked()) {
                MessageHub.sendTradeDetail(TradeFragment.MarginMode.CROSS);
            }
        }

    }

    /**
     * Carries the mode and both coins of one submission, so the reply can route to the right trade
     * detail or refresh those coins' balances.
     */
    class TransferCallback implements ResMsgCallback {

        TradeFragment.MarginMode marginMode;
        String baseCoin, quoteCoin;

        public TransferCallback(TradeFragment.MarginMode marginMode, String baseCoin, String quoteCoin) {
            this.marginMode = marginMode;
            this.baseCoin = baseCoin;
            this.quoteCoin = quoteCoin;
        }

        @Override
        public void onNext(ResMsg resMsg) {
            // Code "1000" opens trade details for this mode, "2000" reloads both balances and
            // shows the server message, and any other code only shows the message.
            if ("1000".equals(resMsg.getCode())) {
                MessageHub.sendTradeDetail(marginMode);
            } else if ("2000".equals(resMsg.getCode())) {
                refreshBalances(baseCoin, quoteCoin);
                ToastManager.showLongToast(activity, resMsg.getMessage());
            } else {
                ToastManager.showLongToast(activity, resMsg.getMessage());
            }
        }

        @Override
        public void onError(int code, String msg) {
        }

    }

}
