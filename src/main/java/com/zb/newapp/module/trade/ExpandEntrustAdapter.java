/*
 * Feeds a RecyclerView of trade orders, drawing each row from one of two lists chosen by the trade
 * type: plain orders (EntrustTrade) or plan orders (EntrustPlanTrade). A row is collapsed
 * (EntrustViewHolder) or, when its entrust id matches the one expanded id, expanded
 * (ExpandViewHolder). The expanded holder first draws the collapsed part through its parent and
 * then fills its detail fields. Both holders read the adapter's scales, currency, exchange and
 * ticker symbol, and look up the latest price through TickerDao on every bind. Taps leave through
 * three listener interfaces, while toggleExpand, removeEntrust and removePlanEntrust change the
 * adapter's state and refresh the list; setTradeType must run before the list is laid out.
 */
package com.zb.newapp.module.trade;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zb.newapp.R;
import com.zb.newapp.dao.TickerDao;
import com.zb.newapp.entity.EntrustPlanTrade;
import com.zb.newapp.entity.EntrustTrade;
import com.zb.newapp.entity.TickerData;
import com.zb.newapp.module.market.manager.WrapContentLinearLayoutManager;
import com.zb.newapp.module.trans.entrust.EntrustCurrentHistorySingleFragment;
import com.zb.newapp.util.ConfigUtils;
import com.zb.newapp.util.DecimalUtils;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.NumberUtil;
import com.zb.newapp.util.NumberUtil2;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.util.ToastManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The raw RecyclerView.Adapter type is used, so onCreateViewHolder and onBindViewHolder deal in
 * the base ViewHolder class and binding casts back to the concrete row holder.
 */
public class ExpandEntrustAdapter extends RecyclerView.Adapter {

    private String TAG = "ExpandEntrustAdapter";
    private Context context;
    private List<EntrustTrade> dataList;//委托当前或者历史的数据
    private List<EntrustPlanTrade> planDataList;//计划委托当前或者历史的数据
    private OnItemClickListener2 itemClickListener;
    private OnCancelClickListener cancelListener;
    private OnShareClickListener shareListener;
    /**
     * Selects which list backs the rows, and every count, view-type, bind and click path switches
     * on it. A switch on a null enum throws NullPointerException, so this must be set before the
     * RecyclerView asks for its item count.
     */
    private TradeFragment.OrderType tradeType;
    private EntrustCurrentHistorySingleFragment.EntrustType historyType = EntrustCurrentHistorySingleFragment.EntrustType.CURRENT;
    /**
     * Upper-cased as the amount unit and copied into each plain order while binding; bindItem
     * calls toUpperCase on it with no null check, so it must be set before rows are bound.
     */
    private String currency;
    /**
     * Shown as the price unit (or swapped for a string resource when it equals QC), copied into
     * plain orders, and used as the fee unit for sells; like currency, it must be non-null before
     * binding.
     */
    private String exchange;
    /**
     * Entrust id of the single expanded row. toggleExpand sets or clears it, and getItemViewType
     * compares each row's id with it.
     */
    private String expandedEntrustId = "";
    /**
     * Decimal places passed to NumberUtil2.formatDecimal for prices; amountScale does the same for
     * amounts, totals and floating profit. Both default to 8 until their setters run.
     */
    private int priceScale = 8;
    private int amountScale = 8;
    /**
     * Key for TickerDao.findBySymbol. The latest price it yields becomes the current price on
     * plain orders and the base of the floating profit figure.
     */
    private String tickerSymbol;

    /**
     * Shown for missing or unparsable values. zeroText is the starting value for figures that read
     * as zero when nothing is known: total money, floating profit and the fill percentage before
     * it is computed.
     */
    private String placeholderText = "--";
    private String zeroText = "0";

    /**
     * Null lists are swapped for empty ArrayLists so later size() and get() calls never meet null.
     * The given lists are kept by reference, so the caller's later changes appear on the next
     * refresh.
     */
    ExpandEntrustAdapter(Context context, List<EntrustTrade> dataList, List<EntrustPlanTrade> planDataList) {
        this.context = context;
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        if (planDataList == null) {
            planDataList = new ArrayList<>();
        }
        this.dataList = dataList;
        this.planDataList = planDataList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // View type 1 means expanded and 0 means collapsed. A row is expanded when its entry's
        // entrust id equals expandedEntrustId, so if two entries share that id both rows expand.
        int viewType = 0;
        switch (getTradeType()) {
            case PLAN:
                // The list is chosen by trade type in the same way as in getItemCount, which keeps
                // position within the bounds of the list being read.
                if (planDataList != null && planDataList.get(position) != null && expandedEntrustId.equals(planDataList.get(position).getEntrustId())) {
                    viewType = 1;
                }
                break;
            default:
                if (dataList != null && dataList.get(position) != null && expandedEntrustId.equals(dataList.get(position).getEntrustId())) {
                    viewType = 1;
                }
                break;
        }
        return viewType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Type 1 inflates the expanded layout into an ExpandViewHolder, and any other type gets
        // the collapsed layout. Each holder captures the row-click listener held at this moment,
        // so setItemClickListener must run before rows are created if their taps are to reach it.
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 1) {
            viewHolder = new ExpandViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout
                    .layout_trans_entrust_expand_item, parent, false), itemClickListener);
        } else {
            viewHolder = new EntrustViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_trans_entrust_no_expand_item, parent, false), itemClickListener);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // ExpandViewHolder extends EntrustViewHolder, so the cast below works for both row kinds,
        // and bindItem dispatches to the subclass override on expanded rows. That override calls
        // the parent's bindItem first and then fills the detail fields.
        if (getItemViewType(position) == 1) {
            ExpandViewHolder expandViewHolder = (ExpandViewHolder) holder;
            expandViewHolder.bindItem(position);
        }
        EntrustViewHolder viewHolder = (EntrustViewHolder) holder;
        viewHolder.bindItem(position);
    }

    /**
     * Only holders created after this call receive the listener; existing holders keep the one
     * they were built with.
     */
    public void setItemClickListener(OnItemClickListener2 listener) {
        itemClickListener = listener;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setHistoryType(EntrustCurrentHistorySingleFragment.EntrustType type) {
    }

    public TradeFragment.OrderType getTradeType() {
        return tradeType;
    }

    public void setCurrency(String currency) {
        this.currency = currency;

    }

    public void setExchange(String exchange) {
        this.exchange = exchange;

    }

    /**
     * Null becomes an empty list. The list is stored by reference, the whole view is refreshed,
     * and the adapter is returned so setters can be chained. Rows from this list appear only while
     * the trade type is not PLAN.
     */
    public ExpandEntrustAdapter setDataList(List<EntrustTrade> dataList) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        this.dataList = dataList;
        notifyDataSetChanged();
        LogUtil.i(TAG, "setDataList-size:" + dataList.size());
        return this;
    }

    /**
     * Same handling for plan orders. These rows appear only while the trade type is PLAN.
     */
    public ExpandEntrustAdapter setPlanDataList(List<EntrustPlanTrade> planDataList) {
        if (planDataList == null) {
            planDataList = new ArrayList<>();
        }
        this.planDataList = planDataList;
        notifyDataSetChanged();
        LogUtil.i(TAG, "setPlanDataList-size:" + planDataList.size());
        return this;
    }

    /**
     * Takes effect on the next bind; this setter does not refresh rows already on screen.
     * setAmountScale and setTickerSymbol behave the same way.
     */
    public void setPriceScale(int priceScale) {
        this.priceScale = priceScale;
    }

    /**
     * Returns the live list, not a copy, so edits made through it show on the next refresh.
     */
    public List<EntrustPlanTrade> getPlanDataList() {
        return planDataList;
    }

    @Override
    public int getItemCount() {
        // Counts only the list that matches the trade type; entries left in the other list are
        // ignored.
        int count = 0;
        switch (getTradeType()) {
            case PLAN:
                if (planDataList != null) {
                    count = planDataList.size();
                }
                break;
            default:
                if (dataList != null) {
                    count = dataList.size();
                }
                break;
        }
        return count;
    }

    /**
     * Stores the type and then empties the list the new type does not use: PLAN clears dataList,
     * and any other type clears planDataList. The list in use is never touched. Each path goes
     * through a list setter, so the view is refreshed.
     */
    public void setTradeType(TradeFragment.OrderType tradeType) {
        this.tradeType = tradeType;
        switch (getTradeType()) {
            case PLAN:
                setDataList(null);
                break;
            default:
                setPlanDataList(null);
                break;
        }

    }

    /**
     * Read on every bind by both holders. No refresh happens here.
     */
    public void setTickerSymbol(String tickerSymbol) {
        this.tickerSymbol = tickerSymbol;
    }

    public void setAmountScale(int amountScale) {
        this.amountScale = amountScale;
    }

    /**
     * Collapsed row showing side, amount, relative time, price, fill progress and a cancel button.
     * One instance handles taps on the row body and the cancel button, and ExpandViewHolder reuses
     * this code for the top of an expanded row.
     */
    private class EntrustViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        View itemLayout;
        TextView sideText;//买入卖出
        TextView volumeText;//委托量
        TextView volumeUnitText;//委托量单位
        TextView timeVolText;//时间量
        TextView cancelButton;//撤销
        TextView priceTitle;
        TextView priceText;//价格
        TextView priceUnitText;//价格单位
        ProgressBar progressBar;

        /**
         * Row-click listener captured when the holder was created. It may be null, which onClick
         * checks before calling it.
         */
        OnItemClickListener2 listener;

        EntrustViewHolder(View itemView, OnItemClickListener2 listener) {
            super(itemView);
            this.listener = listener;
            itemLayout = itemView.findViewById(R.id.item_layout);
            sideText = itemView.findViewById(R.id.tv_entrust_item_buy_or_sell);
            volumeText = itemView.findViewById(R.id.tv_entrust_item_entrust_vol);
            volumeUnitText = itemView.findViewById(R.id.tv_entrust_item_entrust_vol_unit);
            timeVolText = itemView.findViewById(R.id.tv_entrust_item_time_vol);
            cancelButton = itemView.findViewById(R.id.btn_entrust_item_cancel);
            priceTitle = itemView.findViewById(R.id.tv_entrust_item_price_title);
            priceText = itemView.findViewById(R.id.tv_entrust_item_price);
            priceUnitText = itemView.findViewById(R.id.tv_entrust_item_price_unit);

            // this is the runtime holder, so in an ExpandViewHolder these two taps reach its
            // onClick override rather than the one in this class.
            itemLayout.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
            progressBar = itemView.findViewById(R.id.entrust_progress);
        }

        @SuppressLint("SetTextI18n")
        public void bindItem(int position) {

            // Theme mode 0 uses the light resources and 1 the night resources. Any other value
            // leaves the colours from the holder's previous binding, because RecyclerView reuses
            // holders.
            int currentTheme = SettingsManager.getInstance().getThemeMode();
            switch (currentTheme) {
                case 0:
                    itemLayout.setBackground(context.getResources().getDrawable(R.color.custom_attr_theme_color_light));
                    volumeText.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
                    priceText.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
                    break;
                case 1:
                    itemLayout.setBackground(context.getResources().getDrawable(R.color.custom_attr_theme_color_night));
                    volumeText.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
                    priceText.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
                    break;
            }

            // Both start as the placeholder, and each branch below overwrites them.
            String time = placeholderText;
            String price = placeholderText;

            switch (getTradeType()) {
                case PLAN:

                    // Plan orders have no fill progress, so the bar is hidden. The plain-order
                    // branch makes it visible again, because a holder can be rebound after the
                    // trade type changes.
                    progressBar.setVisibility(View.GONE);
                    EntrustPlanTrade entrustTrade = planDataList.get(position);
                    // An odd type code is labelled as a buy and an even one as a sell. For
                    // example, "3" & 1 is 1, giving buy, and "2" & 1 is 0, giving sell. The same
                    // test chooses the colours further down.
                    if ((Integer.parseInt(entrustTrade.getType()) & 1) == 1) {
                        sideText.setText(context.getResources().getString(R.string.trans_entrust_item_buy_title));
                    } else {
                        sideText.setText(context.getResources().getString(R.string.trans_entrust_item_sell_title));
                    }

                    // The plan amount is formatted to amountScale places only when it is present
                    // and a valid decimal; otherwise the placeholder is shown.
                    if (!TextUtils.isEmpty(entrustTrade.getPlanAmount()) &&
                            DecimalUtils.isValidDecimal(entrustTrade.getPlanAmount())) {
                        volumeText.setText(NumberUtil2.formatDecimal((Double.parseDouble(entrustTrade.getPlanAmount())), amountScale));
                    } else {
                        volumeText.setText(placeholderText);
                    }
                    // A leading space separates the unit from the amount. currency is read without
                    // a null check.
                    volumeUnitText.setText(" " + currency.toUpperCase());
                    /**时间差逻辑: 1 分钟内显示“刚刚”，超过 1 分钟显示“分钟前”，超过 1 小时显示“小时前”，
                     * 超过 1 天显示“天前”，超过 30 天显示“个月前”，超过 12 个月显示“年前”*/
                    try {
                        String stringTime;
                        // The submit time is parsed as a long and compared with
                        // System.currentTimeMillis, so it is treated as epoch milliseconds. Any
                        // parse failure drops to the catch block below.
                        Date datetime = ConfigUtils.parseDate(Long.parseLong(entrustTrade.getSubmitTime()));
                        long diff = System.currentTimeMillis() - datetime.getTime();
                        // Elapsed time is measured from the exact submit instant. Years,
                        // months and days all come from whole days, with a year taken as 365 days
                        // and a month as 30. For example, 40 days gives years 0, months 1, days
                        // 40. The days branch then fails (days < 30 is false) and the row shows
                        // "1" followed by the months suffix.
                        long years = diff / (1000 * 60 * 60 * 24) / 365;  // 超过 12 个月显示“年前”
                        long months = diff / (1000 * 60 * 60 * 24) / 30;  // 超过 30 天显示“个月前”
                        long days = diff / (1000 * 60 * 60 * 24);   // 超过 1 天显示“天前”  例如 2 天前、3 天前
                        // Multiplying by the long days keeps the product in long arithmetic. The
                        // remainder after whole days feeds hours, and the remainder after whole
                        // hours feeds minutes, so hours stay in 0–23 and minutes in 0–59. Example:
                        // 3 h 20 min elapsed gives days 0, hours 3, minutes 20, and the hours
                        // branch shows "3" with its suffix.
                        diff = diff - (1000 * 60 * 60 * 24 * days);//取余
                        long hours = diff / (1000 * 60 * 60);      // 超过 1 小时显示“小时前”
                        diff = diff - (1000 * 60 * 60 * hours);// 取余
                        long minutes = diff / (1000 * 60);     // 超过 1 分钟显示“分钟前”
                        // A submit time in the future makes every quotient zero or negative, so it
                        // also lands in this first branch.
                        if ((minutes < 1) && (hours < 1) && (days < 1)) {  //  1 分钟内显示“刚刚”
                            stringTime = context.getResources().getString(R.string.trans_entrust_item_time_gg);//刚刚
                        } else if ((minutes >= 1 && minutes < 60) && (hours < 1) && (days < 1)) {  // 超过 1 分钟显示“分钟前”  例如 5 分钟前，6 分钟前
                            stringTime = minutes + context.getResources().getString(R.string.trans_entrust_item_time_fzq);//分钟前
                        } else if ((hours >= 1 && hours < 24) && (days < 1)) {  // 超过 1 小时显示“小时前”  例如 5 小时前，6 小时前
                            stringTime = hours + context.getResources().getString(R.string.trans_entrust_item_time_xsq);//小时前
                        } else if (days >= 1 && days < 30 && ((months < 1))) {  // 超过 1 天显示“天前”  例如 2 天前、3 天前
                            stringTime = days + context.getResources().getString(R.string.trans_entrust_item_time_tq);//天前
                        } else if (months >= 1 && months < 12 && ((years < 1))) { // 超过 30 天显示“个月前”  例如 2 个月前、3 个月前
                            stringTime = months + context.getResources().getString(R.string.trans_entrust_item_time_gyq);//个月前
                        } else if (years >= 1) { // 超过 12 个月显示“年前”  例如 2 年前、3 年前
                            stringTime = years + context.getResources().getString(R.string.trans_entrust_item_time_nq);//年前
                        } else {
                            stringTime = ConfigUtils.formatTime(Long.parseLong(entrustTrade.getSubmitTime()));
                        }
                        time = stringTime;
                    } catch (Exception e) {
                        LogUtil.e("ExpandEntrustAdapter", "timeError:" + e.getMessage());
                        try {
                            time = ConfigUtils.formatTime(Long.parseLong(entrustTrade.getSubmitTime()));
                        } catch (Exception e1) {
                            time = placeholderText;
                        }
                    }

                    timeVolText.setText(time);
                    // Colour style 1 shows buys in red and sells in green; any other style
                    // reverses this. The side label, price title and cancel background always
                    // change together.
                    if ((Integer.parseInt(entrustTrade.getType()) & 1) == 1) {
                        if (SettingsManager.getInstance().getColorStyle() == 1) {
                            sideText.setTextColor(context.getResources().getColor(R.color.zb_color_red));
                            priceTitle.setTextColor(context.getResources().getColor(R.color.zb_color_red));
                            cancelButton.setBackground(context.getResources().getDrawable(R.drawable.btn_entrust_cancel_red));
                        } else {
                            sideText.setTextColor(context.getResources().getColor(R.color.zb_color_green));
                            priceTitle.setTextColor(context.getResources().getColor(R.color.zb_color_green));
                            cancelButton.setBackground(context.getResources().getDrawable(R.drawable.btn_entrust_cancel_green));
                        }
                    } else {
                        if (SettingsManager.getInstance().getColorStyle() == 1) {
                            sideText.setTextColor(context.getResources().getColor(R.color.zb_color_green));
                            priceTitle.setTextColor(context.getResources().getColor(R.color.zb_color_green));
                            cancelButton.setBackground(context.getResources().getDrawable(R.drawable.btn_entrust_cancel_green));

                        } else {
                            sideText.setTextColor(context.getResources().getColor(R.color.zb_color_red));
                            priceTitle.setTextColor(context.getResources().getColor(R.color.zb_color_red));
                            cancelButton.setBackground(context.getResources().getDrawable(R.drawable.btn_entrust_cancel_red));

                        }
                    }
                    priceTitle.setText(context.getResources().getString(R.string.trans_entrust_item_price_title));
                    // The plan price is formatted to priceScale places when it is a valid decimal;
                    // otherwise the placeholder is shown.
                    if (!TextUtils.isEmpty(entrustTrade.getPlanPrice()) &&
                            DecimalUtils.isValidDecimal(entrustTrade.getPlanPrice())) {
                        price = NumberUtil2.formatDecimal((Double.parseDouble(entrustTrade.getPlanPrice())), priceScale);
                        priceText.setText(price);
                    } else {
                        price = placeholderText;
                        priceText.setText(price);
                    }
                    // The exchange is compared case-insensitively with "QC". That exchange gets
                    // the string resource as its unit, and any other exchange is shown as given.
                    if (exchange.toUpperCase().equals("QC")) {
                        priceUnitText.setText(context.getResources().getString(R.string.trans_entrust_item_price_unit));

                    } else {
                        priceUnitText.setText(exchange);
                    }
                    // The progress drawable follows the same colour rule as the side text, in the
                    // light or night variant for the current theme.
                    if ((Integer.parseInt(entrustTrade.getType()) & 1) == 1) {
                        if (SettingsManager.getInstance().getColorStyle() == 1) {
                            switch (SettingsManager.getInstance().getThemeMode()) {
                                case 0:
                                    progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_scale_light_red));
                                    break;
                                case 1:
                                    progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_scale_night_red));
                                    break;
                            }
                        } else {
                            switch (SettingsManager.getInstance().getThemeMode()) {
                                case 0:
                                    progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_scale_light_green));
                                    break;
                                case 1:
                                    progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_scale_night_green));
                                    break;
                            }
                        }
                    } else {
                        if (SettingsManager.getInstance().getColorStyle() == 1) {
                            switch (SettingsManager.getInstance().getThemeMode()) {
                                case 0:
                                    progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_scale_light_green));
                                    break;
                                case 1:
                                    progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_scale_night_green));
                                    break;
                            }
                        } else {
                            switch (SettingsManager.getInstance().getThemeMode()) {
                                case 0:
                                    progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_scale_light_red));
                                    break;
                                case 1:
                                    progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_scale_night_red));
                                    break;
                            }
                        }
                    }
                    // For plan orders, statuses "0", "3" and "-1" leave cancel enabled. Statuses
                    // "1" and "2" disable it with their own labels, and any other status disables
                    // it with the trans_entrust_wz label.
                    switch (entrustTrade.getStatus()) {
                        case "0":
                        case "3":
                        case "-1":
                            cancelButton.setText(context.getResources().getString(R.string.trans_entrust_cx));
                            cancelButton.setEnabled(true);
                            break;
                        case "1":
                            cancelButton.setText(context.getResources().getString(R.string.trans_entrust_ycx));
                            cancelButton.setEnabled(false);
                            break;
                        case "2":
                            cancelButton.setText(context.getResources().getString(R.string.trans_entrust_ycf));
                            cancelButton.setEnabled(false);
                            break;
                        default:
                            cancelButton.setText(context.getResources().getString(R.string.trans_entrust_wz));
                            cancelButton.setEnabled(false);
                            break;
                    }

                    break;
                default:
                    progressBar.setVisibility(View.VISIBLE);
                    EntrustTrade entrustTrade1 = dataList.get(position);
                    // The entry itself receives the upper-cased currency and exchange, so
                    // listeners that get it after binding see them. This step is skipped when
                    // either value is null.
                    if (currency != null && exchange != null) {
                        entrustTrade1.setCurrencyType(currency.toUpperCase());
                        entrustTrade1.setExchangeType(exchange.toUpperCase());
                    }
                    // The latest price is formatted to priceScale only when the ticker exists, is
                    // valid and holds a decimal. Otherwise "0" is stored as the entry's current
                    // price.
                    TickerData tickerData = TickerDao.getInstance().findBySymbol(tickerSymbol);
                    String lastPrice = "0";

                    if (null != tickerData && tickerData.isValid() && DecimalUtils.isValidDecimal(tickerData.getLast())) {
                        lastPrice = NumberUtil2.formatDecimal((Double.parseDouble(tickerData.getLast())), priceScale);
                    }

                    // dataList.get(position) is the same object as entrustTrade1, so this setter
                    // and the ones below annotate the entry later handed to the cancel and share
                    // listeners.
                    dataList.get(position).setCurrentPrice(lastPrice);
                    if ((Integer.parseInt(entrustTrade1.getType()) & 1) == 1) {
                        sideText.setText(context.getResources().getString(R.string.trans_entrust_item_buy_title));
                        // The buy or sell direction is stored on the entry as the localized
                        // string, in addition to the side label shown in the row.
                        dataList.get(position).setDirection(context.getResources().getString(R.string.str_trade_floating_direction_buy));
                    } else {
                        sideText.setText(context.getResources().getString(R.string.trans_entrust_item_sell_title));
                        dataList.get(position).setDirection(context.getResources().getString(R.string.str_trade_floating_direction_sell));

                    }
                    // The ordered amount is formatted to amountScale places, or the placeholder is
                    // shown when it is empty or not a decimal.
                    if (!TextUtils.isEmpty(entrustTrade1.getNumber()) && DecimalUtils.isValidDecimal(entrustTrade1.getNumber())) {
                        volumeText.setText(NumberUtil2.formatDecimal((Double.parseDouble(entrustTrade1.getNumber())), amountScale));
                    } else {
                        volumeText.setText(placeholderText);
                    }
                    volumeUnitText.setText(" " + currency.toUpperCase());
                    /**时间差逻辑: 1 分钟内显示“刚刚”，超过 1 分钟显示“分钟前”，超过 1 小时显示“小时前”，
                     * 超过 1 天显示“天前”，超过 30 天显示“个月前”，超过 12 个月显示“年前”*/
                    try {
                        String stringTime;
                        Date datetime = ConfigUtils.parseDate(Long.parseLong(entrustTrade1.getSubmitTime()));
                        long diff = System.currentTimeMillis() - datetime.getTime();
                        // Same elapsed-time rules as the plan branch: whole days give years (days
                        // / 365) and months (days / 30), and the remainders give hours and
                        // minutes.
                        long years = diff / (1000 * 60 * 60 * 24) / 365;  // 超过 12 个月显示“年前”
                        long months = diff / (1000 * 60 * 60 * 24) / 30;  // 超过 30 天显示“个月前”
                        long days = diff / (1000 * 60 * 60 * 24);   // 超过 1 天显示“天前”  例如 2 天前、3 天前
                        diff = diff - (1000 * 60 * 60 * 24 * days);//取余
                        long hours = diff / (1000 * 60 * 60);      // 超过 1 小时显示“小时前”
                        diff = diff - (1000 * 60 * 60 * hours);// 取余
                        long minutes = diff / (1000 * 60);     // 超过 1 分钟显示“分钟前”
                        if ((minutes < 1) && (hours < 1) && (days < 1)) {  //  1 分钟内显示“刚刚”
                            stringTime = context.getResources().getString(R.string.trans_entrust_item_time_gg);//刚刚
                        } else if ((minutes >= 1 && minutes < 60) && (hours < 1) && (days < 1)) {  // 超过 1 分钟显示“分钟前”  例如 5 分钟前，6 分钟前
                            stringTime = minutes + context.getResources().getString(R.string.trans_entrust_item_time_fzq);//分钟前
                        } else if ((hours >= 1 && hours < 24) && (days < 1)) {  // 超过 1 小时显示“小时前”  例如 5 小时前，6 小时前
                            stringTime = hours + context.getResources().getString(R.string.trans_entrust_item_time_xsq);//小时前
                        } else if (days >= 1 && days < 30 && ((months < 1))) {  // 超过 1 天显示“天前”  例如 2 天前、3 天前
                            stringTime = days + context.getResources().getString(R.string.trans_entrust_item_time_tq);//天前
                        } else if (months >= 1 && months < 12 && ((years < 1))) { // 超过 30 天显示“个月前”  例如 2 个月前、3 个月前
                            stringTime = months + context.getResources().getString(R.string.trans_entrust_item_time_gyq);//个月前
                        } else if (years >= 1) { // 超过 12 个月显示“年前”  例如 2 年前、3 年前
                            stringTime = years + context.getResources().getString(R.string.trans_entrust_item_time_nq);//年前
                        } else {
                            stringTime = ConfigUtils.formatTime(Long.parseLong(entrustTrade1.getSubmitTime()));
                        }
                        time = stringTime;
                    } catch (Exception e) {
                        LogUtil.e("ExpandEntrustAdapter", "timeError:" + e.getMessage());
                        try {
                            time = ConfigUtils.formatTime(Long.parseLong(entrustTrade1.getSubmitTime()));
                        } catch (Exception e1) {
                            time = placeholderText;
                        }

                    }

                    timeVolText.setText(time);
                    if ((Integer.parseInt(entrustTrade1.getType()) & 1) == 1) {
                        if (SettingsManager.getInstance().getColorStyle() == 1) {
                            sideText.setTextColor(context.getResources().getColor(R.color.zb_color_red));
                            priceTitle.setTextColor(context.getResources().getColor(R.color.zb_color_red));
                            cancelButton.setBackground(context.getResources().getDrawable(R.drawable.btn_entrust_cancel_red));
                        } else {
                            sideText.setTextColor(context.getResources().getColor(R.color.zb_color_green));
                            priceTitle.setTextColor(context.getResources().getColor(R.color.zb_color_green));
                            cancelButton.setBackground(context.getResources().getDrawable(R.drawable.btn_entrust_cancel_green));
                        }
                    } else {
                        if (SettingsManager.getInstance().getColorStyle() == 1) {
                            sideText.setTextColor(context.getResources().getColor(R.color.zb_color_green));
                            priceTitle.setTextColor(context.getResources().getColor(R.color.zb_color_green));
                            cancelButton.setBackground(context.getResources().getDrawable(R.drawable.btn_entrust_cancel_green));
                        } else {
                            sideText.setTextColor(context.getResources().getColor(R.color.zb_color_red));
                            priceTitle.setTextColor(context.getResources().getColor(R.color.zb_color_red));
                            cancelButton.setBackground(context.getResources().getDrawable(R.drawable.btn_entrust_cancel_red));
                        }
                    }
                    priceTitle.setText(context.getResources().getString(R.string.trans_entrust_item_price_title));
                    // The formatted unit price is both shown and written back to the entry as its
                    // trade price. When the price is missing or not a decimal, the placeholder is
                    // written back instead.
                    String priceText2 = "";
                    if (!TextUtils.isEmpty(entrustTrade1.getUnitPrice()) &&
                            DecimalUtils.isValidDecimal(entrustTrade1.getUnitPrice())) {
                        priceText2 = NumberUtil2.formatDecimal((Double.parseDouble(entrustTrade1.getUnitPrice())), priceScale);
                    } else {
                        priceText2 = placeholderText;

                    }
                    dataList.get(position).setTradePrice(priceText2);
                    priceText.setText(priceText2);
                    if (exchange.toUpperCase().equals("QC")) {
                        priceUnitText.setText(context.getResources().getString(R.string.trans_entrust_item_price_unit));

                    } else {
                        priceUnitText.setText(exchange);
                    }
                    if ((Integer.parseInt(entrustTrade1.getType()) & 1) == 1) {
                        if (SettingsManager.getInstance().getColorStyle() == 1) {
                            switch (SettingsManager.getInstance().getThemeMode()) {
                                case 0:
                                    progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_scale_light_red));
                                    break;
                                case 1:
                                    progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_scale_night_red));
                                    break;
                            }
                        } else {
                            switch (SettingsManager.getInstance().getThemeMode()) {
                                case 0:
                                    progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_scale_light_green));
                                    break;
                                case 1:
                                    progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_scale_night_green));
                                    break;
                            }
                        }
                    } else {
                        if (SettingsManager.getInstance().getColorStyle() == 1) {
                            switch (SettingsManager.getInstance().getThemeMode()) {
                                case 0:
                                    progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_scale_light_green));
                                    break;
                                case 1:
                                    progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_scale_night_green));
                                    break;
                            }
                        } else {
                            switch (SettingsManager.getInstance().getThemeMode()) {
                                case 0:
                                    progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_scale_light_red));
                                    break;
                                case 1:
                                    progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_scale_night_red));
                                    break;
                            }
                        }
                    }
                    // Orders whose source is "101" get no cancel button. A null source or any
                    // other value shows it.
                    if (entrustTrade1.getSource() != null) {
                        if (entrustTrade1.getSource().equals("101")) {
                            cancelButton.setVisibility(View.GONE);
                        } else {
                            cancelButton.setVisibility(View.VISIBLE);

                        }
                    } else {
                        cancelButton.setVisibility(View.VISIBLE);

                    }
                    // Unlike plan orders, plain orders with status "-1" have the button disabled
                    // with the trans_entrust_jhz label, and status "2" uses trans_entrust_ycj
                    // instead of the plan branch's trans_entrust_ycf.
                    switch (entrustTrade1.getStatus()) {
                        case "0":
                        case "3":
                            cancelButton.setText(context.getResources().getString(R.string.trans_entrust_cx));
                            cancelButton.setEnabled(true);
                            break;
                        case "1":
                            cancelButton.setText(context.getResources().getString(R.string.trans_entrust_ycx));
                            cancelButton.setEnabled(false);
                            break;
                        case "2":
                            cancelButton.setText(context.getResources().getString(R.string.trans_entrust_ycj));
                            cancelButton.setEnabled(false);
                            break;
                        default:
                            if (entrustTrade1.getStatus().equals("-1")) {
                                cancelButton.setText(context.getResources().getString(R.string.trans_entrust_jhz));
                                cancelButton.setEnabled(false);
                            } else {
                                cancelButton.setText(context.getResources().getString(R.string.trans_entrust_wz));
                                cancelButton.setEnabled(false);
                            }

                            break;
                    }
                    // Progress is the filled amount over the ordered amount, divided by
                    // NumberUtil.divide to 4 places, multiplied by 100 and truncated to int. For
                    // example, 1 filled of 3 gives 0.3333, then 33.33, then 33. An empty field, a
                    // zero order amount or a zero fill leaves 0, so no division by zero occurs.
                    int progress = 0;
                    if (!TextUtils.isEmpty(entrustTrade1.getCompleteNumber()) && !TextUtils.isEmpty(entrustTrade1.getNumber()) && Double.valueOf(entrustTrade1.getNumber()).doubleValue() != 0) {
                        if (Double.valueOf(entrustTrade1.getCompleteNumber()).doubleValue() != 0) {
                            progress = (int) (NumberUtil.divide(Double.parseDouble(entrustTrade1.getCompleteNumber()), Double.parseDouble(entrustTrade1.getNumber()), 4) * 100);
                        }
                    }
                    progressBar.setProgress(progress);

                    break;
            }
        }

        @Override
        public void onClick(View v) {
            // The cancel listener is called without a null check, so setCancelListener must run
            // before any cancel button can be tapped. The static type of the list element picks
            // which onCancelClick overload is called.
            switch (v.getId()) {
                case R.id.btn_entrust_item_cancel:
                    switch (getTradeType()) {
                        case PLAN:

                            // getAdapterPosition returns NO_POSITION when the holder no longer
                            // maps to a row, for example while a refresh is pending. Such taps are
                            // dropped, as are taps on an empty list.
                            if (getAdapterPosition() != RecyclerView.NO_POSITION && planDataList != null && planDataList.size() > 0) {
                                if (planDataList.get(getAdapterPosition()) != null) {
                                    cancelListener.onCancelClick(v, getAdapterPosition(), planDataList.get(getAdapterPosition()).getEntrustId(),
                                            planDataList.get(getAdapterPosition()));
                                }
                            }
                            break;
                        default:
                            if (getAdapterPosition() != RecyclerView.NO_POSITION && dataList != null && dataList.size()
                                    > 0) {
                                if (dataList.get(getAdapterPosition()) != null) {
                                    cancelListener.onCancelClick(v, getAdapterPosition(), dataList.get(getAdapterPosition()).getEntrustId(),
                                            dataList.get(getAdapterPosition()));
                                }
                            }
                            break;
                    }

                    break;
                case R.id.item_layout:
                    switch (getTradeType()) {
                        case PLAN:

                            if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION && planDataList != null && planDataList.size()
                                    > 0) {
                                // Passes the tapped row's position and entrust id. Whoever handles
                                // it can call toggleExpand with that id.
                                listener.onItemClick(v, getAdapterPosition(), planDataList.get(getAdapterPosition()).getEntrustId());
                            }
                            break;
                        default:
                            if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION && dataList != null && dataList.size()
                                    > 0) {
                                listener.onItemClick(v, getAdapterPosition(), dataList.get(getAdapterPosition()).getEntrustId());
                            }
                            break;
                    }

                    break;
            }

        }
    }

    /**
     * Expanded row made of the parent's collapsed fields plus labelled detail lines, each a
     * LinearLayout shown or hidden by trade type, and a share button. It overrides onClick, so
     * every tap registered in both constructors arrives at the override.
     */
    private class ExpandViewHolder extends EntrustViewHolder implements View.OnClickListener {

        TextView timeTitle;
        TextView timeText;
        LinearLayout timeLayout;

        TextView triggerTimeTitle;
        TextView triggerTimeText;
        LinearLayout triggerTimeLayout;

        TextView completeTitle;
        TextView completeText;
        TextView completePercentText;
        LinearLayout completeLayout;

        TextView averagePriceTitle;
        TextView averagePriceText;
        LinearLayout averagePriceLayout;

        TextView orderAllTitle;
        TextView orderTotalText;
        LinearLayout orderAllLayout;

        TextView completeTotalMoneyTitle;
        TextView completeTotalMoneyText;
        LinearLayout completeTotalMoneyLayout;

        TextView tradeFeeTitle;
        TextView tradeFeeText;
        LinearLayout tradeFeeLayout;

        TextView floatingPnlTitle;
        TextView floatingPnlText;
        LinearLayout floatingPnlLayout;

        TextView triggerPriceTitle;
        TextView triggerPriceText;
        LinearLayout triggerPriceLayout;


        TextView triggerStateTitle;
        TextView triggerStateText;
        LinearLayout triggerStateLayout;


        TextView entrustTypeTitle;
        TextView entrustTypeText;
        LinearLayout entrustTypeLayout;

        View topLine;

        ImageView shareButton;

        ExpandViewHolder(View itemView, OnItemClickListener2 listener) {
            super(itemView, listener);
            topLine = itemView.findViewById(R.id.view_top_line);
            timeLayout = itemView.findViewById(R.id.ll_entrust_item_time);
            triggerTimeLayout = itemView.findViewById(R.id.ll_entrust_item_trigger_time);
            completeLayout = itemView.findViewById(R.id.ll_entrust_item_already_complete);
            averagePriceLayout = itemView.findViewById(R.id.ll_entrust_item_average_price);
            orderAllLayout = itemView.findViewById(R.id.ll_entrust_item_order_all);
            completeTotalMoneyLayout = itemView.findViewById(R.id.ll_entrust_item_complete_total_money);
            tradeFeeLayout = itemView.findViewById(R.id.ll_entrust_item_trade_fee);
            floatingPnlLayout = itemView.findViewById(R.id.ll_entrust_item_floating_profit_and_loss);
            triggerPriceLayout = itemView.findViewById(R.id.ll_entrust_item_trigger_price);
            triggerStateLayout = itemView.findViewById(R.id.ll_entrust_item_trigger_state);
            entrustTypeLayout = itemView.findViewById(R.id.ll_entrust_item_entrust_type);

            timeTitle = itemView.findViewById(R.id.tv_entrust_item_time_title);
            triggerTimeTitle = itemView.findViewById(R.id.tv_entrust_item_trigger_time_title);
            completeTitle = itemView.findViewById(R.id.tv_entrust_item_already_complete_title);
            averagePriceTitle = itemView.findViewById(R.id.tv_entrust_item_average_price_title);
            orderAllTitle = itemView.findViewById(R.id.tv_entrust_item_order_all_title);
            completeTotalMoneyTitle = itemView.findViewById(R.id.tv_entrust_item_complete_total_money_title);
            tradeFeeTitle = itemView.findViewById(R.id.tv_entrust_item_trade_fee_title);
            floatingPnlTitle = itemView.findViewById(R.id.tv_entrust_item_floating_profit_and_loss_title);
            triggerPriceTitle = itemView.findViewById(R.id.tv_entrust_item_trigger_price_title);
            triggerStateTitle = itemView.findViewById(R.id.tv_entrust_item_trigger_state_title);
            entrustTypeTitle = itemView.findViewById(R.id.tv_entrust_item_entrust_type_title);

            timeText = itemView.findViewById(R.id.tv_entrust_item_time);
            triggerTimeText = itemView.findViewById(R.id.tv_entrust_item_trigger_time);
            completeText = itemView.findViewById(R.id.tv_entrust_item_already_complete);
            completePercentText = itemView.findViewById(R.id.tv_entrust_item_already_complete_percentage);
            averagePriceText = itemView.findViewById(R.id.tv_entrust_item_average_price);
            orderTotalText = itemView.findViewById(R.id.tv_entrust_item_order_total);
            completeTotalMoneyText = itemView.findViewById(R.id.tv_entrust_item_complete_total_money);
            tradeFeeText = itemView.findViewById(R.id.tv_entrust_item_trade_fee);
            floatingPnlText = itemView.findViewById(R.id.tv_entrust_item_floating_profit_and_loss);
            triggerPriceText = itemView.findViewById(R.id.tv_entrust_item_trigger_price);
            triggerStateText = itemView.findViewById(R.id.tv_entrust_item_trigger_state);
            entrustTypeText = itemView.findViewById(R.id.tv_entrust_item_entrust_type);
            shareButton = itemView.findViewById(R.id.iv_entrust_item_share);

            // Only the share button is registered here; the parent constructor already registered
            // the row body and the cancel button with this same instance.
            shareButton.setOnClickListener(this);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void bindItem(int position) {
            // The parent fills side, amount, time, price, progress and cancel state first. The
            // theme block below then replaces the row background with the expanded colours.
            super.bindItem(position);
            int currentTheme = SettingsManager.getInstance().getThemeMode();
            switch (currentTheme) {
                case 0:
                    itemLayout.setBackground(context.getResources().getDrawable(R.color.custom_entrust_item_expand_bg_light));
                    topLine.setBackground(context.getResources().getDrawable(R.color.custom_entrust_item_divider_light));
                    timeText.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
                    triggerTimeText.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
                    completeText.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
                    averagePriceText.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
                    orderTotalText.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
                    completeTotalMoneyText.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
                    tradeFeeText.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
                    // The trigger price starts in the dimmer hint colour. The plan branch switches
                    // it to the normal text colour for status "2".
                    triggerPriceText.setTextColor(context.getResources().getColor(R.color.custom_attr_hint_txt_color_light));
                    triggerStateText.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
                    entrustTypeText.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
                    shareButton.setImageResource(R.mipmap.icon_trans_pop_share_light);
                    break;
                case 1:
                    itemLayout.setBackground(context.getResources().getDrawable(R.color.custom_entrust_item_expand_bg_night));
                    topLine.setBackground(context.getResources().getDrawable(R.color.custom_entrust_item_divider_night));
                    timeText.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
                    triggerTimeText.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
                    completeText.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
                    averagePriceText.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
                    orderTotalText.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
                    completeTotalMoneyText.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
                    tradeFeeText.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
                    triggerPriceText.setTextColor(context.getResources().getColor(R.color.custom_attr_hint_txt_color_night));
                    triggerStateText.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
                    entrustTypeText.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
                    shareButton.setImageResource(R.mipmap.icon_trans_pop_share_night);
                    break;
            }

            // Titles are set on every bind, so they follow the current locale resources.
            timeTitle.setText(context.getString(R.string.trade_entrust_item_plan_order_time_title));
            triggerTimeTitle.setText(context.getString(R.string.trade_entrust_item_plan_trigger_time_title));
            completeTitle.setText(context.getString(R.string.trans_entrust_item_already_complete_title));
            averagePriceTitle.setText(context.getString(R.string.trans_entrust_item_average_price_title));
            orderAllTitle.setText(context.getString(R.string.trans_entrust_item_order_all_title));
            completeTotalMoneyTitle.setText(context.getString(R.string.trans_entrust_item_entrust_complete_total_money_title));
            tradeFeeTitle.setText(context.getString(R.string.trans_entrust_item_trade_fee_title));
            floatingPnlTitle.setText(context.getString(R.string.trans_entrust_item_floating_profit_and_loss_title));
            triggerPriceTitle.setText(context.getString(R.string.trans_entrust_item_trigger_price_title));
            triggerStateTitle.setText(context.getString(R.string.trans_entrust_item_trigger_state_title));
            entrustTypeTitle.setText(context.getString(R.string.trans_entrust_item_entrust_type_title));

            // Missing text fields start as the placeholder, while fill percentage, total money and
            // floating profit start at "0".
            String time = placeholderText;
            String triggerTime = placeholderText;
            String completed = placeholderText;
            String completedPer = zeroText;
            String averagePrice = placeholderText;
            String orderAll = placeholderText;
            String totalMoney = zeroText;
            String triggerPrice = placeholderText;


            String tradeFee = placeholderText;
            String floatingPnl = zeroText;

            // Unlike the collapsed row, the raw last price is used here without formatting or a
            // decimal check. A value of "0" means there is no valid ticker and makes the floating
            // profit read as zero.
            TickerData tickerData = TickerDao.getInstance().findBySymbol(tickerSymbol);
            String lastPrice = "0";

            if (null != tickerData && tickerData.isValid()) {
                lastPrice = tickerData.getLast();
            }
            switch (getTradeType()) {
                case PLAN:
                    // Plan orders show order time, trigger time, trigger price, trigger state and
                    // order type. All fill, price, fee and profit lines are hidden.
                    timeLayout.setVisibility(View.VISIBLE);
                    triggerTimeLayout.setVisibility(View.VISIBLE);
                    completeLayout.setVisibility(View.GONE);
                    averagePriceLayout.setVisibility(View.GONE);
                    orderAllLayout.setVisibility(View.GONE);
                    completeTotalMoneyLayout.setVisibility(View.GONE);
                    tradeFeeLayout.setVisibility(View.GONE);
                    floatingPnlLayout.setVisibility(View.GONE);
                    triggerPriceLayout.setVisibility(View.VISIBLE);
                    triggerStateLayout.setVisibility(View.VISIBLE);
                    entrustTypeLayout.setVisibility(View.VISIBLE);

                    EntrustPlanTrade entrustTrade2 = planDataList.get(position);
                    // Status "2" shows the trigger price in the normal text colour; every other
                    // status keeps the hint colour.
                    if ("2".equals(entrustTrade2.getStatus())) {
                        switch (SettingsManager.getInstance().getThemeMode()) {
                            case 0:
                                triggerPriceText.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
                                break;
                            case 1:
                                triggerPriceText.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
                                break;
                        }
                    } else {
                        switch (SettingsManager.getInstance().getThemeMode()) {
                            case 0:
                                triggerPriceText.setTextColor(context.getResources().getColor(R.color.custom_attr_hint_txt_color_light));
                                break;
                            case 1:
                                triggerPriceText.setTextColor(context.getResources().getColor(R.color.custom_attr_hint_txt_color_night));

                                break;
                        }
                    }
                    // The submit time is shown as an absolute time here, not the relative form
                    // used in the collapsed row.
                    time = !TextUtils.isEmpty(entrustTrade2.getSubmitTime()) ? ConfigUtils.formatTime(Long.parseLong(entrustTrade2.getSubmitTime())) : placeholderText;
                    // A trigger time that parses to 0 shows the placeholder, and any other value
                    // is formatted as an absolute time. An empty trigger time also shows the
                    // placeholder.
                    triggerTime = !TextUtils.isEmpty(entrustTrade2.getTriggerTime()) ? (DecimalUtils.isValidDecimal(entrustTrade2.getTriggerTime()) && Long.parseLong(entrustTrade2.getTriggerTime()) == 0 ? placeholderText : ConfigUtils.formatTime(Long.parseLong(entrustTrade2.getTriggerTime()))) : placeholderText;
                    // The trigger price is formatted to priceScale places whenever it is
                    // non-empty.
                    triggerPrice = !TextUtils.isEmpty(entrustTrade2.getTriggerPrice()) ? NumberUtil2.formatDecimal(Double.parseDouble(entrustTrade2.getTriggerPrice()), priceScale) : placeholderText;

                    timeText.setText(time);
                    triggerTimeText.setText(triggerTime);
                    triggerPriceText.setText(triggerPrice);
                    // Statuses "0" and "3" and any unlisted value share the trans_entrust_dwt
                    // label. Statuses "1" and "2" use the same labels as the collapsed cancel
                    // button.
                    switch (entrustTrade2.getStatus()) {
                        case "0":
                            triggerStateText.setText(context.getResources().getString(R.string.trans_entrust_dwt));
                            break;
                        case "3":
                            triggerStateText.setText(context.getResources().getString(R.string.trans_entrust_dwt));
                            break;
                        case "1":
                            triggerStateText.setText(context.getResources().getString(R.string.trans_entrust_ycx));
                            break;
                        case "2":
                            triggerStateText.setText(context.getResources().getString(R.string.trans_entrust_ycf));

                            break;
                        default:
                            triggerStateText.setText(context.getResources().getString(R.string.trans_entrust_dwt));
                            break;
                    }

                    entrustTypeText.setText(context.getResources().getString(R.string.depth_entrust_order_type_plan));
                    break;
                default:
                    // Plain orders show the filled, average price, order total, filled total
                    // money, fee and floating profit lines. The trigger lines are hidden.
                    timeLayout.setVisibility(View.VISIBLE);
                    triggerTimeLayout.setVisibility(View.GONE);
                    completeLayout.setVisibility(View.VISIBLE);
                    averagePriceLayout.setVisibility(View.VISIBLE);
                    orderAllLayout.setVisibility(View.VISIBLE);
                    completeTotalMoneyLayout.setVisibility(View.VISIBLE);
                    tradeFeeLayout.setVisibility(View.VISIBLE);
                    floatingPnlLayout.setVisibility(View.VISIBLE);
                    triggerPriceLayout.setVisibility(View.GONE);
                    triggerStateLayout.setVisibility(View.GONE);
                    entrustTypeLayout.setVisibility(View.VISIBLE);

                    EntrustTrade entrustTrade = dataList.get(position);

                    // A fee is shown only for statuses "2" and "3" with a positive fill. Statuses
                    // "0", "1" and any others keep the placeholder.
                    switch (entrustTrade.getStatus()) {
                        case "0":
                        case "1":
                            break;
                        case "2":
                        case "3":
                            if (!TextUtils.isEmpty(entrustTrade.getCompleteNumber()) && !TextUtils.isEmpty(entrustTrade.getNumber()) && Double.valueOf(entrustTrade.getCompleteNumber()).doubleValue() > 0) {
                                // The fee value, or the placeholder, gets a unit: a fixed literal
                                // when isUseZbFee() is true, otherwise the currency for a buy (odd
                                // type) and the exchange for a sell.
                                tradeFee = (!TextUtils.isEmpty(entrustTrade.getFees()) ? entrustTrade.getFees() : placeholderText) +
                                        (entrustTrade.isUseZbFee() ? " ZB" : (Integer.parseInt(entrustTrade.getType()) & 1) == 1 ? " " + currency.toUpperCase() : " " + exchange.toUpperCase());
                            }
                            break;
                        default:

                            break;
                    }
                    // Sharing is offered only when something has been filled. An empty filled
                    // amount hides the button, with its word (the row that holds both).
                    if (!TextUtils.isEmpty(entrustTrade.getCompleteNumber()) && Double.valueOf(entrustTrade.getCompleteNumber()).doubleValue() > 0) {
                        ((View) shareButton.getParent()).setVisibility(View.VISIBLE);
                    } else {
                        ((View) shareButton.getParent()).setVisibility(View.GONE);
                    }

                    try {
                        // When nothing has been filled, the floating figure stays "0" in the
                        // neutral colour. Any exception in this block, such as a non-numeric
                        // field, is only logged and leaves floatingPnl at the value it held.
                        if (entrustTrade.getCompleteNumber() != null && entrustTrade.getJunjia() != null && Double.parseDouble(entrustTrade.getCompleteNumber()) == 0) {
                            switch (SettingsManager.getInstance().getThemeMode()) {
                                case 0:
                                    floatingPnlText.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
                                    break;
                                case 1:
                                    floatingPnlText.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
                                    break;
                            }
                        } else {
                            // 浮动盈亏：买单为(最新价-均价)*成交量，卖单相反
                            switch ((Integer.parseInt(entrustTrade.getType())) & 1) {
                                case 1:
                                    // Buy: (last − average) × filled, formatted to amountScale.
                                    // Example: last 12, average 10 and filled 0.5 give (12 − 10) ×
                                    // 0.5 = 1. A last price of "0" skips the calculation and shows
                                    // zero.
                                    floatingPnl = lastPrice.equals("0") ? zeroText : NumberUtil2.formatDecimal(NumberUtil.multiply(NumberUtil.subtract(Double.parseDouble(lastPrice)
                                                    , Double.parseDouble(entrustTrade.getJunjia())), Double.parseDouble(entrustTrade.getCompleteNumber())),
                                            amountScale);
                                    break;
                                case 0:
                                    // Sell reverses the difference. Example: average 10, last 12
                                    // and filled 0.5 give (10 − 12) × 0.5 = −1, which is later
                                    // shown in the loss colour.
                                    floatingPnl = lastPrice.equals("0") ? zeroText : NumberUtil2.formatDecimal(NumberUtil.multiply(NumberUtil.subtract(Double.parseDouble(entrustTrade.getJunjia())
                                                    , Double.parseDouble(lastPrice)), Double.parseDouble(entrustTrade.getCompleteNumber())),
                                            amountScale);
                                    break;
                            }


                        }
                    } catch (Exception e) {
                        LogUtil.e("ExpandEntrustAdapter", e.getMessage());
                    }

                    if (DecimalUtils.isValidDecimal(floatingPnl)) {
                        // Rounding can produce a negative zero such as "-0.00". The leading minus
                        // is dropped so the value reads as zero and gets the neutral colour.
                        if (floatingPnl.contains("-") && Double.parseDouble(floatingPnl) == 0) {
                            floatingPnl = floatingPnl.substring(1);
                        }

                        // Positive values gain a leading plus sign. Colour style 1 paints gains
                        // red and losses green; any other style reverses this, matching the buy
                        // and sell colours of the collapsed row.
                        if (DecimalUtils.isValidDecimal(floatingPnl) && Double.parseDouble(floatingPnl) > 0) {
                            floatingPnl = "+" + floatingPnl;
                            if (SettingsManager.getInstance().getColorStyle() == 1) {
                                floatingPnlText.setTextColor(context.getResources().getColor(R.color.zb_color_red));
                            } else {
                                floatingPnlText.setTextColor(context.getResources().getColor(R.color.zb_color_green));
                            }
                        } else if (DecimalUtils.isValidDecimal(floatingPnl) && Double.parseDouble(floatingPnl) < 0) {
                            if (SettingsManager.getInstance().getColorStyle() == 1) {
                                floatingPnlText.setTextColor(context.getResources().getColor(R.color.zb_color_green));
                            } else {
                                floatingPnlText.setTextColor(context.getResources().getColor(R.color.zb_color_red));
                            }
                        } else {
                            // A zero result gets the neutral text colour for the current theme.
                            switch (SettingsManager.getInstance().getThemeMode()) {
                                case 0:
                                    floatingPnlText.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
                                    break;
                                case 1:
                                    floatingPnlText.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
                                    break;
                            }
                        }
                    } else {
                        // Text that is not a decimal also gets the neutral colour.
                        switch (SettingsManager.getInstance().getThemeMode()) {
                            case 0:
                                floatingPnlText.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
                                break;
                            case 1:
                                floatingPnlText.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
                                break;
                        }
                    }
                    // The final string, including any plus sign, is stored on the entry, so the
                    // share listener receives the figure that is shown.
                    entrustTrade.setFloating(floatingPnl);

                    // Fill percentage is filled / ordered to 4 places, times 100, passed to
                    // NumberUtil2.formatPercent with 2 digits and wrapped in brackets. Example:
                    // 0.5 filled of 2 ordered gives 0.25, then 25.0. An empty field, a zero order
                    // amount or a zero fill gives the fixed "(0.0%)".
                    completedPer = (!TextUtils.isEmpty(entrustTrade.getCompleteNumber()) && !TextUtils.isEmpty(entrustTrade.getNumber()) && Double.valueOf(entrustTrade.getNumber()).doubleValue() != 0) ? (Double.valueOf(entrustTrade.getCompleteNumber()).doubleValue() != 0 ? ("(" + NumberUtil2.formatPercent(
                            (NumberUtil.divide(Double.parseDouble(entrustTrade.getCompleteNumber()), Double.parseDouble(entrustTrade.getNumber()), 4) * 100d),
                            2) + ")") : "(0.0%)") : "(0.0%)";
                    time = !TextUtils.isEmpty(entrustTrade.getSubmitTime()) ? ConfigUtils.formatTime(Long.parseLong(entrustTrade.getSubmitTime())) : placeholderText;
                    // Filled amount at amountScale and average price at priceScale, each falling
                    // back to the placeholder when empty.
                    completed = !TextUtils.isEmpty(entrustTrade.getCompleteNumber()) ? NumberUtil2.formatDecimal(Double.parseDouble(entrustTrade.getCompleteNumber()), amountScale) : placeholderText;
                    averagePrice = !TextUtils.isEmpty(entrustTrade.getJunjia()) ? NumberUtil2.formatDecimal(Double.parseDouble(entrustTrade.getJunjia()), priceScale) : placeholderText;

                    // Order total is ordered amount × unit price at amountScale; for example, 2 ×
                    // 10.5 = 21. If either field is empty, the placeholder is shown.
                    orderAll = (!TextUtils.isEmpty(entrustTrade.getNumber()) && !TextUtils.isEmpty(entrustTrade.getUnitPrice()))
                            ? NumberUtil2.formatDecimal(NumberUtil.multiply(Double.parseDouble(entrustTrade.getNumber()),
                            Double.parseDouble(entrustTrade.getUnitPrice())), amountScale) : placeholderText;

                    // A missing filled total shows "0" rather than the placeholder.
                    totalMoney = !TextUtils.isEmpty(entrustTrade.getCompleteTotalMoney()) ? NumberUtil2.formatDecimal(Double.parseDouble(entrustTrade.getCompleteTotalMoney()), amountScale) : zeroText;

                    timeText.setText(time);
                    completeText.setText(completed);
                    completePercentText.setText(completedPer);
                    averagePriceText.setText(averagePrice);
                    orderTotalText.setText(orderAll);
                    completeTotalMoneyText.setText(totalMoney);
                    tradeFeeText.setText(tradeFee);
                    floatingPnlText.setText(floatingPnl);
                    // Every non-plan order is labelled with the limit order type.
                    entrustTypeText.setText(context.getResources().getString(R.string.depth_entrust_order_type_limit));
                    break;
            }
        }

        @Override
        public void onClick(View v) {
            // Handles row-body, share and cancel taps for expanded rows. The row and cancel
            // handling matches the parent's.
            switch (v.getId()) {

                case R.id.item_layout:
                    switch (getTradeType()) {
                        case PLAN:

                            if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION && planDataList != null && planDataList.size()
                                    > 0) {
                                listener.onItemClick(v, getAdapterPosition(), planDataList.get(getAdapterPosition()).getEntrustId());
                            }
                            break;
                        default:
                            if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION && dataList != null && dataList.size()
                                    > 0) {
                                listener.onItemClick(v, getAdapterPosition(), dataList.get(getAdapterPosition()).getEntrustId());
                            }
                            break;
                    }
                    break;
                // Plan rows ignore share taps. For plain rows, shareListener is called without a
                // null check, so setShareListener must run first. The entry passed on carries
                // values written during binding, such as current price, direction and floating
                // profit.
                case R.id.iv_entrust_item_share:
                    switch (getTradeType()) {
                        case PLAN:
                            break;
                        default:
                            if (getAdapterPosition() != RecyclerView.NO_POSITION && dataList != null && dataList.size()
                                    > 0) {
                                shareListener.onShareClick(v, dataList.get(getAdapterPosition()));
                            }
                            break;
                    }
                    break;
                case R.id.btn_entrust_item_cancel:
                    switch (getTradeType()) {
                        case PLAN:
                            if (getAdapterPosition() != RecyclerView.NO_POSITION && planDataList != null && planDataList.size() > 0) {
                                if (planDataList.get(getAdapterPosition()) != null) {
                                    cancelListener.onCancelClick(v, getAdapterPosition(), planDataList.get(getAdapterPosition()).getEntrustId(),
                                            planDataList.get(getAdapterPosition()));
                                }
                            }
                            break;
                        default:
                            if (getAdapterPosition() != RecyclerView.NO_POSITION && dataList != null && dataList.size()
                                    > 0) {
                                if (dataList.get(getAdapterPosition()) != null) {
                                    cancelListener.onCancelClick(v, getAdapterPosition(), dataList.get(getAdapterPosition()).getEntrustId(),
                                            dataList.get(getAdapterPosition()));
                                }
                            }
                            break;
                    }

                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Receives row-body taps with the adapter position and the entry's entrust id.
     */
    public interface OnItemClickListener2 {
        void onItemClick(View view, int position, String entrustID);
    }

    /**
     * Has one overload per list type; the holders pick one by the element's type.
     */
    public interface OnCancelClickListener {
        void onCancelClick(View view, int position, String entrustID, EntrustTrade entrustTrade);

        void onCancelClick(View view, int position, String entrustID, EntrustPlanTrade entrustTrade);

    }

    /**
     * Called only from expanded plain-order rows.
     */
    public interface OnShareClickListener {
        void onShareClick(View view, EntrustTrade entrustTrade);

    }

    /**
     * Must be set before any cancel tap, because both holders call it without a null check.
     */
    void setCancelListener(OnCancelClickListener listener) {
        cancelListener = listener;
    }

    void setShareListener(OnShareClickListener listener) {
        shareListener = listener;
    }

    /**
     * Passing the expanded id again collapses that row; any other id replaces it, so at most one
     * id is expanded at a time. A full refresh is used because both the old and the new row change
     * view type.
     */
    public void toggleExpand(@NonNull String entrustId) {
        if (!expandedEntrustId.equals(entrustId)) {
            expandedEntrustId = entrustId;
        } else {
            expandedEntrustId = "";
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<EntrustTrade> getDataList() {
        return dataList;
    }

    /**
     * Removes a plain order at a valid index with vertical scrolling locked during the change. An
     * empty list or an out-of-range index shows the cancel-error toast and refreshes instead.
     */
    public void removeEntrust(int position, WrapContentLinearLayoutManager layoutManager) {
        try {
            if (dataList != null && dataList.size() > 0 && position >= 0 && position <= dataList.size() - 1) {
                layoutManager.setVerticalScrollEnabled(false);
                dataList.remove(position);
                // notifyItemRemoved and notifyItemRangeChanged report the removed slot and the
                // rows that moved up. The full notifyDataSetChanged after them rebinds every row,
                // which also updates the position-based ids.
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, dataList.size());
                notifyDataSetChanged();
                layoutManager.setVerticalScrollEnabled(true);
            } else {
                LogUtil.i(TAG, "委托删除异常");
                ToastManager.showLongToast(context, context.getResources().getString(R.string.trans_entrust_cancel_error));
                notifyDataSetChanged();

            }
        } catch (Exception e) {
            LogUtil.i(TAG, "delete-error" + e.getMessage());
            ToastManager.showLongToast(context, context.getResources().getString(R.string.trans_entrust_cancel_error));
            notifyDataSetChanged();

        }

    }

    /**
     * Same flow as removeEntrust, applied to the plan list.
     */
    public void removePlanEntrust(int position, WrapContentLinearLayoutManager layoutManager) {
        try {
            if (planDataList != null && planDataList.size() > 0 && position >= 0 && position <= planDataList.size() - 1) {
                layoutManager.setVerticalScrollEnabled(false);

                planDataList.remove(position);
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, dataList.size());
                notifyDataSetChanged();
                layoutManager.setVerticalScrollEnabled(true);

            } else {
                LogUtil.i(TAG, "委托删除异常");
                ToastManager.showLongToast(context, context.getResources().getString(R.string.trans_entrust_cancel_error));
                notifyDataSetChanged();

            }
        } catch (Exception e) {
            LogUtil.i(TAG, "delete-error" + e.getMessage());
            ToastManager.showLongToast(context, context.getResources().getString(R.string.trans_entrust_cancel_error));
            notifyDataSetChanged();

        }
    }

}
