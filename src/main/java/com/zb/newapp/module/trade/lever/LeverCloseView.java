/*
 * Drives the lever-closing panel inside a ScrollView. It fills a two-column table (base coin left,
 * quote coin right) from locally stored isolated-margin or cross-margin records, then lets the
 * user either repay borrowed funds or transfer available assets out. showClose must run before
 * either button is used: it picks which rows and buttons are visible, loads the amounts and
 * installs the click handlers that capture the coin pair and margin mode. Repaying goes
 * RepayClickListener, then the shortage tip or the confirm popup, then submitRepay and
 * ConfirmCallback; transferring goes submitTransferOut and RetryCallback. baseAvailable and
 * quoteAvailable are shared state, written by showClose, loadAmounts and refreshAmounts and read
 * by the repay check.
 */
package com.zb.newapp.module.trade.lever;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zb.newapp.R;
import com.zb.newapp.dao.CrossLeverAssetsDao;
import com.zb.newapp.dao.CurrencySetDao;
import com.zb.newapp.dao.LeverDao;
import com.zb.newapp.dao.UserInfoDao;
import com.zb.newapp.entity.CrossLeverEntity;
import com.zb.newapp.entity.LeverEntity;
import com.zb.newapp.entity.ResMsg;
import com.zb.newapp.module.trade.TradeFragment;
import com.zb.newapp.module.trade.view.LeverCoinAmountView;
import com.zb.newapp.net.HttpMethods;
import com.zb.newapp.net.LeverRepository;
import com.zb.newapp.network.CancelCallback;
import com.zb.newapp.network.ResMsgCallback;
import com.zb.newapp.network.ResMsgProgressSubscriber;
import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.MessageHub;
import com.zb.newapp.util.StringJoinUtils;
import com.zb.newapp.util.ToastManager;
import com.zb.newapp.util.theme.ThemeHelper;
import com.zb.newapp.view.popupview.CommonPopupView;
import com.zb.newapp.view.popupview.TipPopupView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 杠杆平仓界面
 */

public class LeverCloseView {


    /**
     * Source of strings, drawables and popups, the Glide request scope and the context for every
     * network progress subscriber created here.
     */
    private Activity activity;

    /**
     * Theme helper bound to the activity; applyTheme resolves each colour and background through
     * theme attributes on it.
     */
    ThemeHelper skinManager;

    //平仓title layout
    LinearLayout closeTitleLayout;

    //平仓title
    TextView closeTitleView;

    //平仓提示
    TextView closeHintView;

    //关闭成功图标
    ImageView closeSuccessView;

    //表格标题
    TextView tableTitleView;

    //左币种名称
    TextView leftTransView;

    //右币种名称
    TextView rightTransView;

    //最大划转左币种数量
    LeverCoinAmountView transLeftAmount;

    //最大划转右币种数量
    LeverCoinAmountView transRightAmount;

    //已借左币种数量
    LeverCoinAmountView borrowedLeftAmount;

    //已借右币种数量
    LeverCoinAmountView borrowedRightAmount;

    //左币种利息
    LeverCoinAmountView interestLeftAmount;

    //右币种利息
    LeverCoinAmountView interestRightAmount;

    //左币种待还数量
    LeverCoinAmountView repayLeftAmount;

    //右币种待还数量
    LeverCoinAmountView repayRightAmount;

    //还款按钮
    TextView repayButton;

    //转出按钮
    TextView transferOutButton;

    //跳过按钮
    TextView skipButton;

    //提示不足弹框
    private TipPopupView tipPopup;

    //提示不足弹框内容
    private TextView tipMessageView;

    /**
     * Divider line whose background is set from the divider colour attribute in applyTheme.
     */
    View dividerView;

    //账户可用币种数量
    BigDecimal baseAvailable = BigDecimal.ZERO;

    /**
     * Quote-side counterpart of baseAvailable. Both start at zero and keep their last value until
     * a found record overwrites them; RepayClickListener compares them with the amounts to repay.
     */
    BigDecimal quoteAvailable = BigDecimal.ZERO;

    //表格
    TableLayout tableView;

    //划转金额行
    TableRow transMarketRow;

    //可用资产
    TableRow availableRow;

    //已借金额
    TableRow borrowedRow;

    //待还金额
    TableRow repayRow;

    //利息金额
    TableRow interestRow;

    /**
     * Shared confirmation popup. Its cancel listener is set once in initPopups, while its confirm
     * listener is replaced on every repay click so it submits the amounts of that click.
     */
    CommonPopupView commonPopup;

    /**
     * Looks up every child by id in parentView, so the inflated layout must contain all these ids
     * before the object is built. The popups are created last because initPopups only needs the
     * activity.
     */
    public LeverCloseView(Activity activity, ScrollView parentView) {
        this.activity = activity;
        skinManager = ThemeHelper.from(this.activity);
        closeTitleLayout = parentView.findViewById(R.id.close_lever_title_layout);
        closeTitleView = parentView.findViewById(R.id.close_lever_title_tv);
        closeHintView = parentView.findViewById(R.id.close_lever_hint_tv);
        closeSuccessView = parentView.findViewById(R.id.close_lever_success_view);
        tableTitleView = parentView.findViewById(R.id.lever_table_title);
        leftTransView = parentView.findViewById(R.id.tv_table_left_trans);
        rightTransView = parentView.findViewById(R.id.tv_table_right_trans);
        transLeftAmount = parentView.findViewById(R.id.trans_view_left);
        transRightAmount = parentView.findViewById(R.id.trans_view_right);
        borrowedLeftAmount = parentView.findViewById(R.id.borrowed_view_left);
        borrowedRightAmount = parentView.findViewById(R.id.borrowed_view_right);
        interestLeftAmount = parentView.findViewById(R.id.interest_view_left);
        interestRightAmount = parentView.findViewById(R.id.interest_view_right);
        repayLeftAmount = parentView.findViewById(R.id.repay_view_left);
        repayRightAmount = parentView.findViewById(R.id.repay_view_right);
        repayButton = parentView.findViewById(R.id.tv_transfer_asset_repay_lever);
        transferOutButton = parentView.findViewById(R.id.tv_transfer_asset_out_lever);
        skipButton = parentView.findViewById(R.id.tv_transfer_asset_skip);
        dividerView = parentView.findViewById(R.id.view_divider);
        tableView = parentView.findViewById(R.id.view_table);
        transMarketRow = parentView.findViewById(R.id.row_trans_market);
        availableRow = parentView.findViewById(R.id.row_available);
        borrowedRow = parentView.findViewById(R.id.row_borrowed);
        repayRow = parentView.findViewById(R.id.row_repay);
        interestRow = parentView.findViewById(R.id.row_interest);
        initPopups();
    }


    /**
     * Builds both popups once. The tip popup gets a fixed title and button text, while its message
     * is filled in each time showInsufficientFunds shows it.
     */
    private void initPopups() {
        tipPopup = new TipPopupView(activity);
        TextView titleView = tipPopup.findViewById(R.id.tv_title);
        tipMessageView = tipPopup.findViewById(R.id.tv_tip_message);
        TextView sureButton = tipPopup.findViewById(R.id.btn_tip_commit);
        sureButton.setText(activity.getString(R.string.user_sure));
        titleView.setText(activity.getString(R.string.lever_repay_popup_insufficient_funds_title));
        sureButton.setOnClickListener((View v) -> {
            // Checks for null and isShowing before dismissing, so a second tap does nothing.
            if (null != tipPopup && tipPopup.isShowing()) tipPopup.dismiss();
        });
        commonPopup = new CommonPopupView(activity);
        commonPopup.setCancelListener((View v) -> {
            if (null != commonPopup && commonPopup.isShowing()) commonPopup.dismiss();
        });
    }

    /**
     * Holds no state of its own, so it can be rerun after a theme switch. Each LeverCoinAmountView
     * restyles itself, and the table and its rows get their divider drawables again.
     */
    public void applyTheme() {
        skinManager.applyTextColor(leftTransView, R.attr.custom_attr_keyword_txt_color);
        skinManager.applyBackground(leftTransView, R.attr.custom_lever_property_tl_bg);
        skinManager.applyTextColor(rightTransView, R.attr.custom_attr_keyword_txt_color);
        transLeftAmount.applyTheme();
        transRightAmount.applyTheme();
        borrowedLeftAmount.applyTheme();
        borrowedRightAmount.applyTheme();
        interestLeftAmount.applyTheme();
        interestRightAmount.applyTheme();
        repayLeftAmount.applyTheme();
        repayRightAmount.applyTheme();
        skinManager.applyBackground(dividerView, R.attr.custom_attr_divider_bg_color);
        skinManager.applyTextColor(closeTitleView, R.attr.custom_attr_secondary_keyword_txt_color);
        skinManager.applyTextColor(closeHintView, R.attr.custom_attr_hint_txt_color);
        skinManager.applyTextColor(tableTitleView, R.attr.custom_attr_secondary_keyword_txt_color);
        // The table takes the vertical divider shape, and each of the five rows below takes the
        // horizontal one.
        tableView.setDividerDrawable(activity.getDrawable(R.drawable.shape_lever_table_v_divider));
        skinManager.applyBackground(tableView, R.attr.custom_lever_table_bg);
        transMarketRow.setDividerDrawable(activity.getDrawable(R.drawable.shape_lever_table_h_divider));
        availableRow.setDividerDrawable(activity.getDrawable(R.drawable.shape_lever_table_h_divider));
        borrowedRow.setDividerDrawable(activity.getDrawable(R.drawable.shape_lever_table_h_divider));
        repayRow.setDividerDrawable(activity.getDrawable(R.drawable.shape_lever_table_h_divider));
        interestRow.setDividerDrawable(activity.getDrawable(R.drawable.shape_lever_table_h_divider));
        skinManager.applyTextColor(skipButton, R.attr.custom_attr_login_welcome_txt_color);
        skinManager.applyBackground(skipButton, R.attr.custom_oval_btn_grey);
    }

    /**
     * 加载已借等资产数量
     */
    private void loadAmounts(String baseCoin, String quoteCoin, TradeFragment.MarginMode marginMode) {
        // The "0" defaults keep the BigDecimal parsing below valid when no record is found or the
        // mode matches neither branch. Unlike showClose, this method reads only the local DAO
        // records; ConfirmCallback calls it after re-querying the account. It does not reset
        // baseAvailable or quoteAvailable, so a missing record leaves their previous values in
        // place.
        String baseLoanIn = "0";

        String quoteLoanIn = "0";

        String baseOverdraft = "0";

        String quoteOverdraft = "0";

        // Isolated records are keyed by the upper-cased base and quote names joined together, for
        // example "btc" and "usdt" give "BTCUSDT". The c-prefixed getters feed the base column and
        // the f-prefixed getters feed the quote column.
        if (marginMode == TradeFragment.MarginMode.ISOLATED) {
            LeverEntity leverEntity = LeverDao.getInstance().queryByUserIdAndKey(UserInfoDao.getInstance().getOnlineUserId(),
                    baseCoin.toUpperCase().concat(quoteCoin.toUpperCase()));
            if (null != leverEntity) {
                baseAvailable = new BigDecimal(leverEntity.getcAvailable());
                quoteAvailable = new BigDecimal(leverEntity.getfAvailable());
                baseLoanIn = leverEntity.getcLoanIn();
                quoteLoanIn = leverEntity.getfLoanIn();
                baseOverdraft = leverEntity.getcOverdraft();
                quoteOverdraft = leverEntity.getfOverdraft();
            }
        } else if (marginMode == TradeFragment.MarginMode.CROSS) {
            // Cross records are stored per coin, so each side is filled on its own; if one record
            // is missing, only that side keeps its "0" defaults.
            CrossLeverEntity baseAssets = CrossLeverAssetsDao.getInstance().findEntity(UserInfoDao.getInstance().getOnlineUserId(),
                    baseCoin.toUpperCase());
            CrossLeverEntity quoteAssets = CrossLeverAssetsDao.getInstance().findEntity(UserInfoDao.getInstance().getOnlineUserId(),
                    quoteCoin.toUpperCase());
            if (null != baseAssets) {
                baseAvailable = new BigDecimal(baseAssets.getAmount());
                baseLoanIn = baseAssets.getLoanIn();
                baseOverdraft = baseAssets.getOverdraft();
            }
            if (null != quoteAssets) {
                quoteAvailable = new BigDecimal(quoteAssets.getAmount());
                quoteLoanIn = quoteAssets.getLoanIn();
                quoteOverdraft = quoteAssets.getOverdraft();
            }

        }

        // The amount to repay is the loan plus the overdraft. For example, a loan of 1.5 and an
        // overdraft of 0.02 give 1.52, so the repay row equals the borrowed row plus the interest
        // row.
        BigDecimal baseRepay = new BigDecimal(baseLoanIn).add(new BigDecimal(baseOverdraft));
        BigDecimal quoteRepay = new BigDecimal(quoteLoanIn).add(new BigDecimal(quoteOverdraft));

        // The repay views take the available balance as their total, while their content is the
        // debt set further down.
        repayLeftAmount.setTotalAmount(baseAvailable.stripTrailingZeros().toPlainString());
        repayRightAmount.setTotalAmount(quoteAvailable.stripTrailingZeros().toPlainString());

        interestLeftAmount.setContentAmount(new BigDecimal(baseOverdraft));
        interestRightAmount.setContentAmount(new BigDecimal(quoteOverdraft));

        borrowedLeftAmount.setContentAmount(new BigDecimal(baseLoanIn));
        borrowedRightAmount.setContentAmount(new BigDecimal(quoteLoanIn));

        repayLeftAmount.setContentAmount(baseRepay);
        repayRightAmount.setContentAmount(quoteRepay);
    }

    /**
     * 展示资产不足弹窗
     */
    final void showInsufficientFunds(String coinName) {
        // The guard skips re-setting the text while the popup is already visible. The coin name is
        // formatted into the localized message.
        if (null != tipPopup && !tipPopup.isShowing()) {
            tipMessageView.setText(String.format(activity.getString(R.string.lever_repay_popup_insufficient_funds_content)
                    , coinName));
            tipPopup.showPopupWindow();
        }
    }

    /**
     * 设置还款确认弹窗内容
     */
    private void showRepayConfirm(BigDecimal baseRepay, BigDecimal quoteRepay, String baseCoin, String quoteCoin) {
        // Lists only strictly positive amounts (compareTo returning 1), base first, each followed
        // by its coin name and separated by "、". For example, base 1.5000 BTC and quote 20 USDT
        // give "1.5BTC、20USDT"; base 0 and quote 20 give "20USDT"; if neither is positive the text
        // is empty.
        StringBuffer content=new StringBuffer();
        if (baseRepay.compareTo(BigDecimal.ZERO)==1){
            content.append(baseRepay.stripTrailingZeros().toPlainString());
            content.append(baseCoin);
            if (quoteRepay.compareTo(BigDecimal.ZERO)==1){
                content.append("、");
                content.append(quoteRepay.stripTrailingZeros().toPlainString());
                content.append(quoteCoin);
            }
        }else {
            if (quoteRepay.compareTo(BigDecimal.ZERO)==1){
                content.append(quoteRepay.stripTrailingZeros().toPlainString());
                content.append(quoteCoin);
            }
        }
        commonPopup.setMessage(String.format(activity.getString(R.string.lever_repay_popup_confirm), content.toString()));
    }

    /**
     * 转出资产
     */
    private void submitTransferOut(BigDecimal baseOutQub, BigDecimal quoteOutQub, String baseCoin, String quoteCoin, TradeFragment.MarginMode marginMode) {
        // Sends only the strictly positive sides. The amount and coin lists are filled in the same
        // order and comma-joined, so the i-th amount belongs to the i-th coin. When neither side
        // is positive, no request is made and the same user-change message as skip is broadcast.
        if (baseOutQub.compareTo(BigDecimal.ZERO) == 1 || quoteOutQub.compareTo(BigDecimal.ZERO) == 1) {
            ResMsgCallback retryCallback = new RetryCallback(baseCoin, quoteCoin, marginMode);
            List<String> types = new ArrayList<>();
            List<String> amount = new ArrayList<>();
            if (baseOutQub.compareTo(BigDecimal.ZERO) == 1) {
                amount.add(baseOutQub.stripTrailingZeros().toPlainString());
                types.add(baseCoin);
            }
            if (quoteOutQub.compareTo(BigDecimal.ZERO) == 1) {
                amount.add(quoteOutQub.stripTrailingZeros().toPlainString());
                types.add(quoteCoin);
            }
            // Isolated mode adds the upper-cased market key to the request, while cross mode sends
            // only the joined amounts and coins. Both requests report to RetryCallback through a
            // progress subscriber.
            if (marginMode == TradeFragment.MarginMode.ISOLATED) {
                HttpMethods.getInstanceFor("lever").postMarketAmount(new ResMsgProgressSubscriber(retryCallback,
                        activity, true, true), baseCoin.toUpperCase().concat(quoteCoin.toUpperCase())
                        , StringJoinUtils.join(",", amount), StringJoinUtils.join(",", types));
            } else if (marginMode == TradeFragment.MarginMode.CROSS) {
                HttpMethods.getInstanceFor("cross").postAmountCoins(new ResMsgProgressSubscriber(retryCallback,
                        activity, true, true), StringJoinUtils.join(",", amount), StringJoinUtils.join(",", types));
            }
        } else {
            MessageHub.sendUserChange();
        }
    }

    /**
     * Entry point that resets the panel for one coin pair. It labels every amount view with its
     * coin, loads the coin icons, puts both transfer selectors at progress 100, shows the closing
     * title and hint, and hides the success icon. The click handlers it installs capture baseName,
     * quoteName and marginMode, so calling it again rebinds them to the new pair.
     */
    public void showClose(String baseName, String quoteName, boolean isOnlyRepay,TradeFragment.MarginMode marginMode) {
        leftTransView.setText(baseName);
        rightTransView.setText(quoteName);
        loadIcon(leftTransView, baseName);
        loadIcon(rightTransView, quoteName);
        transLeftAmount.setTitleUnit(baseName);
        transRightAmount.setTitleUnit(quoteName);
        transLeftAmount.setSeekBarProcess(100);
        transRightAmount.setSeekBarProcess(100);
        borrowedLeftAmount.setTitleUnit(baseName);
        borrowedRightAmount.setTitleUnit(quoteName);
        interestLeftAmount.setTitleUnit(baseName);
        interestRightAmount.setTitleUnit(quoteName);
        repayLeftAmount.setTitleUnit(baseName);
        repayRightAmount.setTitleUnit(quoteName);

        // Skipping only broadcasts a user change, the same outcome as a transfer with nothing to
        // move.
        skipButton.setOnClickListener((View v) -> {
            MessageHub.sendUserChange();
        });

        closeTitleLayout.setVisibility(View.VISIBLE);
        closeHintView.setText(activity.getString(R.string.lever_close_hint));
        closeSuccessView.setVisibility(View.GONE);
        // Repay-only mode shows the borrowed, interest and repay rows with the repay button.
        // Otherwise only the available row and the transfer-out button are shown. transMarketRow
        // keeps whatever visibility it already has.
        if (isOnlyRepay) {
            availableRow.setVisibility(View.GONE);
            borrowedRow.setVisibility(View.VISIBLE);
            interestRow.setVisibility(View.VISIBLE);
            repayRow.setVisibility(View.VISIBLE);
            repayButton.setVisibility(View.VISIBLE);
            transferOutButton.setVisibility(View.GONE);
            tableTitleView.setText(activity.getString(R.string.lever_repay_title));
        } else {
            availableRow.setVisibility(View.VISIBLE);
            borrowedRow.setVisibility(View.GONE);
            interestRow.setVisibility(View.GONE);
            repayRow.setVisibility(View.GONE);
            repayButton.setVisibility(View.GONE);
            transferOutButton.setVisibility(View.VISIBLE);
            tableTitleView.setText(activity.getString(R.string.lever_trans_out_asset_title));
        }
        String baseLoanIn = "0";

        String quoteLoanIn = "0";

        String baseOverdraft = "0";

        String quoteOverdraft = "0";
        // Resets the shared balances before the lookup, so values from a previously shown pair
        // cannot leak in when no record is found.
        baseAvailable = BigDecimal.ZERO;
        quoteAvailable = BigDecimal.ZERO;
        if (marginMode == TradeFragment.MarginMode.ISOLATED) {
            closeTitleView.setText(activity.getString(R.string.lever_close_isolate_title));
            LeverEntity leverEntity = LeverDao.getInstance().queryByUserIdAndKey(UserInfoDao.getInstance().getOnlineUserId(),
                    baseName.toUpperCase().concat(quoteName.toUpperCase()));
            if (null != leverEntity) {
                baseAvailable = new BigDecimal(leverEntity.getcAvailable());
                quoteAvailable = new BigDecimal(leverEntity.getfAvailable());
                baseLoanIn = leverEntity.getcLoanIn();
                quoteLoanIn = leverEntity.getfLoanIn();
                baseOverdraft = leverEntity.getcOverdraft();
                quoteOverdraft = leverEntity.getfOverdraft();
                // The transfer selectors get their decimal limits from the isolated record only;
                // cross mode leaves the limits unchanged.
                transLeftAmount.setMaxFraction(leverEntity.getcUnitDecimal());
                transRightAmount.setMaxFraction(leverEntity.getfUnitDecimal());
            }
        } else if (marginMode == TradeFragment.MarginMode.CROSS) {
            closeTitleView.setText(activity.getString(R.string.lever_close_cross_title));
            CrossLeverEntity baseAssets = CrossLeverAssetsDao.getInstance().findEntity(UserInfoDao.getInstance().getOnlineUserId(),
                    baseName.toUpperCase());
            CrossLeverEntity quoteAssets = CrossLeverAssetsDao.getInstance().findEntity(UserInfoDao.getInstance().getOnlineUserId(),
                    quoteName.toUpperCase());
            if (null != baseAssets) {
                baseAvailable = new BigDecimal(baseAssets.getAmount());
                baseLoanIn = baseAssets.getLoanIn();
                baseOverdraft = baseAssets.getOverdraft();
            }
            if (null != quoteAssets) {
                quoteAvailable = new BigDecimal(quoteAssets.getAmount());
                quoteLoanIn = quoteAssets.getLoanIn();
                quoteOverdraft = quoteAssets.getOverdraft();
            }

        }

        // Both handlers are created anew on every call. The transfer handler reads the selected
        // amounts when it is clicked, not when it is bound.
        repayButton.setOnClickListener(new RepayClickListener(this, baseName, quoteName, marginMode));
        transferOutButton.setOnClickListener((View v) -> {
            BigDecimal baseOutQub = new BigDecimal(transLeftAmount.getSelectAmount());
            BigDecimal quoteOutQub = new BigDecimal(transRightAmount.getSelectAmount());
            submitTransferOut(baseOutQub, quoteOutQub, baseName, quoteName, marginMode);
        });

        BigDecimal baseRepay = new BigDecimal(baseLoanIn).add(new BigDecimal(baseOverdraft));
        BigDecimal quoteRepay = new BigDecimal(quoteLoanIn).add(new BigDecimal(quoteOverdraft));

        // The transfer views start with both their total and their content at the full available
        // balance, with trailing zeros stripped from the total text.
        transLeftAmount.setTotalAmount(baseAvailable.stripTrailingZeros().toPlainString());
        transRightAmount.setTotalAmount(quoteAvailable.stripTrailingZeros().toPlainString());
        transLeftAmount.setContentAmount(baseAvailable);
        transRightAmount.setContentAmount(quoteAvailable);

        repayLeftAmount.setTotalAmount(baseAvailable.stripTrailingZeros().toPlainString());
        repayRightAmount.setTotalAmount(quoteAvailable.stripTrailingZeros().toPlainString());

        // Fills the same interest, borrowed and repay values as loadAmounts, from the values
        // loaded above.
        interestLeftAmount.setContentAmount(new BigDecimal(baseOverdraft));
        interestRightAmount.setContentAmount(new BigDecimal(quoteOverdraft));

        borrowedLeftAmount.setContentAmount(new BigDecimal(baseLoanIn));
        borrowedRightAmount.setContentAmount(new BigDecimal(quoteLoanIn));

        repayLeftAmount.setContentAmount(baseRepay);
        repayRightAmount.setContentAmount(quoteRepay);
    }

    /**展示划转成功界面
     */
    private void showTransferSuccess(TradeFragment.MarginMode marginMode, String baseCoin, String quoteCoin) {
        // Switches to the transfer-out layout with the success icon and success hint, and hides
        // the closing title. refreshAmounts then reloads the balances, because the repayment
        // changed them.
        availableRow.setVisibility(View.VISIBLE);
        transLeftAmount.setVisibility(View.VISIBLE);
        transRightAmount.setVisibility(View.VISIBLE);
        borrowedRow.setVisibility(View.GONE);
        interestRow.setVisibility(View.GONE);
        repayRow.setVisibility(View.GONE);
        repayButton.setVisibility(View.GONE);
        transferOutButton.setVisibility(View.VISIBLE);
        closeTitleLayout.setVisibility(View.GONE);
        closeHintView.setText(activity.getString(R.string.lever_repay_success_hint));
        closeSuccessView.setVisibility(View.VISIBLE);
        tableTitleView.setText(activity.getString(R.string.lever_trans_out_asset_title));
        refreshAmounts(baseCoin, quoteCoin, marginMode);
    }

    /**
     * 刷新最大可划转数量
     */
    private void refreshAmounts(String baseCoin, String quoteCoin, TradeFragment.MarginMode marginMode) {
        // Asks LeverRepository to re-query the account, then reads the DAO inside onCancel, which
        // is the point where this code expects fresh records. Isolated mode updates both sides if
        // the pair record exists and passes the raw strings as totals, without stripping zeros.
        if (marginMode == TradeFragment.MarginMode.ISOLATED) {
            LeverRepository.queryLever(activity, new CancelCallback() {
                @Override
                public void onCancel() {
                    LeverEntity  leverEntity= LeverDao.getInstance().queryByUserIdAndKey(UserInfoDao.getInstance().getOnlineUserId(),
                            baseCoin.toUpperCase().concat(quoteCoin.toUpperCase()));
                    if (leverEntity!=null){
                        baseAvailable = new BigDecimal(leverEntity.getcAvailable());
                        quoteAvailable = new BigDecimal(leverEntity.getfAvailable());
                        transLeftAmount.setTotalAmount(leverEntity.getcAvailable());
                        transRightAmount.setTotalAmount(leverEntity.getfAvailable());
                        transLeftAmount.setContentAmount(baseAvailable);
                        transRightAmount.setContentAmount(quoteAvailable);
                    }
                }
            });

        } else if (marginMode == TradeFragment.MarginMode.CROSS) {
            LeverRepository.queryCrossLever(activity, new CancelCallback() {
                @Override
                public void onCancel() {
                    CrossLeverEntity baseAssets = CrossLeverAssetsDao.getInstance().findEntity(
                            UserInfoDao.getInstance().getOnlineUserId(),
                            baseCoin.toUpperCase());
                    CrossLeverEntity quoteAssets = CrossLeverAssetsDao.getInstance().findEntity(UserInfoDao.getInstance().getOnlineUserId(),
                            quoteCoin.toUpperCase());
                    // Cross mode updates nothing unless both coin records are found, so the shared
                    // balances and the views stay in step.
                    if (baseAssets != null && quoteAssets != null) {
                        baseAvailable = new BigDecimal(baseAssets.getAmount());
                        quoteAvailable = new BigDecimal(quoteAssets.getAmount());
                        transLeftAmount.setTotalAmount(baseAssets.getAmount());
                        transRightAmount.setTotalAmount(quoteAssets.getAmount());
                        transLeftAmount.setContentAmount(baseAvailable);
                        transRightAmount.setContentAmount(quoteAvailable);
                    }
                }
            });

        }
    }

    /**
     * 提交还款
     */
    final void submitRepay(BigDecimal baseRepay, BigDecimal quoteRepay, String baseCoin, String quoteCoin, TradeFragment.MarginMode marginMode) {
        // Does nothing when neither amount is strictly positive. Otherwise it builds the paired
        // amount and coin lists the same way submitTransferOut does. Isolated mode posts only the
        // upper-cased market key, while cross mode posts the comma-joined amounts and coins; both
        // report to ConfirmCallback.
        if (baseRepay.compareTo(new BigDecimal("0")) == 1 || quoteRepay.compareTo(new BigDecimal("0")) == 1) {
            ResMsgCallback confirmCallback = new ConfirmCallback(marginMode, baseCoin, quoteCoin);
            List<String> types = new ArrayList<>();
            List<String> amount = new ArrayList<>();
            if (baseRepay.compareTo(new BigDecimal("0")) == 1) {
                amount.add(baseRepay.stripTrailingZeros().toPlainString());
                types.add(baseCoin);
            }
            if (quoteRepay.compareTo(new BigDecimal("0")) == 1) {
                amount.add(quoteRepay.stripTrailingZeros().toPlainString());
                types.add(quoteCoin);
            }

            if (marginMode == TradeFragment.MarginMode.ISOLATED) {
                HttpMethods.getInstanceFor("lever").postMarketName(new ResMsgProgressSubscriber(confirmCallback, activity,
                        true, true), baseCoin.toUpperCase().concat(quoteCoin.toUpperCase()));

            } else if (marginMode == TradeFragment.MarginMode.CROSS) {
                HttpMethods.getInstanceFor("cross").postCurrency(new ResMsgProgressSubscriber(confirmCallback, activity,
                        true, true), StringJoinUtils.join(",", amount)
                        , StringJoinUtils.join(",", types));
            }
        }
    }

    /**
     * Get The Icon And Show On Textview
     * @param tx Which textview should show
     * @param type Currency Type
     */
    private void loadIcon(TextView tx, String type) {
        // Looks up the coin's 64-size icon URL by its type. Glide loads it center-cropped at 32dp
        // square, with the default logo as placeholder, error and fallback image, and with disk
        // caching of all variants.
        String iconUrl = CurrencySetDao.getInstance().findByType(type).newIconUrl64();
        com.bumptech.glide.request.RequestOptions myOptions = new com.bumptech.glide.request.RequestOptions()

                .centerCrop()

                .placeholder(R.mipmap.icon_logo_default)

                .error(R.mipmap.icon_logo_default)

                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)

                .fallback(R.mipmap.icon_logo_default)

                .override(AppUtils.dp2px(activity, 32.0F), AppUtils.dp2px(activity, 32.0F));

        // Builds a 300 ms cross-fade with cross-fading turned on and passes it in as the
        // transition.
        com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder factoryBuilder = new com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder(300);
        factoryBuilder.setCrossFadeEnabled(true);
        com.bumptech.glide.request.transition.DrawableCrossFadeFactory factory = factoryBuilder.build();

        ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(activity)

                .load(iconUrl)

                .dontAnimate())

                .apply(myOptions)

                .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.with(factory))

                .into(new com.bumptech.glide.request.target.CustomViewTarget<TextView, Drawable>(tx) {


                    // Glide hands this callback its error drawable, here the default logo, so a
                    // failed load still shows an icon above the text.
                    @Override

                    public void onLoadFailed(Drawable drawable) {

                        tx.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);

                    }


                    // The loaded icon becomes the top compound drawable, so it sits above the coin
                    // name.
                    @Override

                    public void onResourceReady(Drawable resource, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {

                        tx.setCompoundDrawablesWithIntrinsicBounds(null, resource, null, null);

                    }


                    // Left empty, so clearing the request leaves the current top drawable in
                    // place.
                    @Override

                    protected void onResourceCleared(Drawable placeholder) {

                    }

                });

    }

    /**
     * Handles the repay response and keeps the pair and mode so it can refresh that same pair.
     */
    class ConfirmCallback implements ResMsgCallback {

        String baseCoin;

        String quoteCoin;

        TradeFragment.MarginMode marginMode;

        public ConfirmCallback(TradeFragment.MarginMode mode, String baseCutType, String quoteCutType) {
            baseCoin = baseCutType;
            quoteCoin = quoteCutType;
            marginMode = mode;

        }

        @Override
        public void onError(int errorCode, String msg) {

        }

        @Override
        public void onNext(ResMsg msg) {
            // Code "1000" switches to the transfer-out success view and broadcasts trade-ready.
            // Code "2000" re-queries the account in the current mode, reloads the table through
            // loadAmounts and shows the server message. Any other code only shows the message.
            if ("1000".equals(msg.getCode())) {
                showTransferSuccess(marginMode, baseCoin, quoteCoin);
                MessageHub.sendTradeReady();
            } else if ("2000".equals(msg.getCode())) {
                if (marginMode == TradeFragment.MarginMode.ISOLATED) {
                    LeverRepository.queryLever(activity, new CancelCallback() {
                        @Override
                        public void onCancel() {
                            loadAmounts(baseCoin, quoteCoin, marginMode);
                        }
                    });

                } else if (marginMode == TradeFragment.MarginMode.CROSS) {
                    LeverRepository.queryCrossLever(activity, new CancelCallback() {
                        @Override
                        public void onCancel() {
                            loadAmounts(baseCoin, quoteCoin, marginMode);
                        }
                    });
                }
                ToastManager.showLongToast(activity, msg.getMessage());
            } else {
                ToastManager.showLongToast(activity, msg.getMessage());
            }
        }
    }

    /**
     * Handles the transfer-out response for one pair and mode.
     */
    class RetryCallback implements  ResMsgCallback{

        private String baseCoin;

        private String quoteCoin;

        private TradeFragment.MarginMode marginMode;

        public RetryCallback(String baseCoin, String quoteCoin, TradeFragment.MarginMode marginMode) {
            this.baseCoin = baseCoin;
            this.quoteCoin = quoteCoin;
            this.marginMode=marginMode;
        }

        @Override
        public void onError(int errorCode, String msg) {

        }

        @Override
        public void onNext(ResMsg msg) {
            // Code "1000" broadcasts a user change, the same as skip. Code "2000" reloads the
            // available balances through refreshAmounts and shows the message. Any other code only
            // shows the message.
            if ("1000".equals(msg.getCode())) {
                MessageHub.sendUserChange();
            } else if ("2000".equals(msg.getCode())) {
                refreshAmounts(baseCoin, quoteCoin,marginMode);
                ToastManager.showLongToast(activity, msg.getMessage());
            } else {
                ToastManager.showLongToast(activity, msg.getMessage());
            }
        }
    }

    /**
     * Keeps an explicit owner reference along with the pair and mode captured by showClose, and
     * reads the owner's shared balances and views when clicked.
     */
    class RepayClickListener implements View.OnClickListener {

        final LeverCloseView owner;

        final String baseCoin;

        final String quoteCoin;

        final TradeFragment.MarginMode marginMode;

        RepayClickListener(LeverCloseView owner, String baseCoin, String quoteCoin, TradeFragment.MarginMode marginMode) {
            this.owner = owner;
            this.baseCoin = baseCoin;
            this.quoteCoin = quoteCoin;
            this.marginMode = marginMode;
        }

        @Override
        public void onClick(View v) {
            // The amounts to repay are read back from the repay views' content, which loadAmounts
            // or showClose set to the loan plus the overdraft.
            BigDecimal baseRepay = new BigDecimal(owner.repayLeftAmount.getContentAmount());
            BigDecimal quoteRepay = new BigDecimal(owner.repayRightAmount.getContentAmount());
            // The base side is checked first, and only the first shortage is reported. For
            // example, an available base balance of 1.0 against 1.52 to repay gives compareTo -1,
            // so the tip names the base coin and the quote side is not checked.
            if (owner.baseAvailable.compareTo(baseRepay) == -1) {
                owner.showInsufficientFunds(baseCoin);
            } else if (owner.quoteAvailable.compareTo(quoteRepay) == -1) {
                owner.showInsufficientFunds(quoteCoin);
            } else {
                owner.showRepayConfirm(baseRepay, quoteRepay, baseCoin, quoteCoin);
                // Replaces any earlier confirm listener, so a confirm submits only the amounts
                // checked on this click.
                owner.commonPopup.setConfirmListener(new ConfirmClickListener(this, baseRepay, quoteRepay));
                owner.commonPopup.showPopupWindow();
            }
        }

         /**
          * Carries the amounts exactly as they were checked when repay was clicked, so nothing is
          * re-read if the views change while the popup is open.
          */
         class ConfirmClickListener implements View.OnClickListener{

            final RepayClickListener repayListener;

             final BigDecimal baseRepay;

             final BigDecimal quoteRepay;

             ConfirmClickListener(RepayClickListener listener,BigDecimal baseRepay,BigDecimal quoteRepay) {
                 this.repayListener = listener;
                 this.baseRepay=baseRepay;
                 this.quoteRepay=quoteRepay;
             }

             @Override
             public void onClick(View v) {
                 // The popup is dismissed before the request starts, so the progress subscriber is
                 // the only thing shown during the call.
                 owner.commonPopup.dismiss();
                 repayListener.owner.submitRepay(baseRepay, quoteRepay, repayListener.baseCoin,
                         repayListener.quoteCoin, repayListener.marginMode);
             }
         }
    }

}
