/*
 * Shows a user's trade orders for one market in a RecyclerView, either current orders from
 * entrustList or plan orders from planList, with orderType choosing which list is counted, bound
 * and clicked. Every row is bound by EntrustViewHolder with side, amount, relative submit time,
 * price, cancel button and fill progress. The row whose entrustId equals selectedEntrustId gets
 * view type 1 and an ExpandViewHolder, which adds detail rows, including floating profit and loss
 * from the cached last ticker price. toggleExpandedId moves that selection, and the remove and
 * update methods edit the live list in place before refreshing.
 */
package com.zb.newapp.module.trans.entrust;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.zb.newapp.module.trans.depth.DepthFullMainFragment;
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
 * Holds two order lists but only one is live at a time: setOrderType empties the other, and every
 * count, view type, bind and click reads the list picked by getOrderType().
 */
public class ExpandEntrustAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Current orders; never null after the constructor or setEntrustList, since a null argument
     * becomes an empty ArrayList. The remove and update methods change this object in place, so a
     * list handed in by the caller is changed as well.
     */
    private List<EntrustTrade> entrustList;
    /**
     * Plan orders, kept under the same rules as entrustList: never null after construction or
     * setPlanList, and edited in place by removePlanAt and updatePlanAt.
     */
    private List<EntrustPlanTrade> planList;
    /**
     * Passed to each holder when the holder is created, so a listener set after holders exist
     * reaches only holders created later.
     */
    private ItemClickListener itemClickListener;
    /**
     * Read only when a cancel button is tapped, with no null check at that point, so it has to be
     * set before any cancel can be tapped.
     */
    private ActionListener actionListener;
    /**
     * PLAN selects plan orders and any other value selects current orders. It starts null, and a
     * switch on a null enum throws NullPointerException, so setOrderType must run before the
     * RecyclerView asks for a count or binds a row.
     */
    private DepthFullMainFragment.OrderType orderType;

    /**
     * entrustId of the expanded row; the empty string means no row is selected. Both
     * getItemViewType and toggleExpandedId call equals on this field, so it must never be set to
     * null.
     */
    private String selectedEntrustId = "";
    /**
     * Upper-cased and shown after every amount; toUpperCase is called on it while binding, so it
     * must be set before rows are bound.
     */
    private String coinUnit;
    /**
     * Shown after every price, except that QC in any letter case is replaced by a string resource;
     * it is upper-cased while binding, so it must be non-null before rows are bound.
     */
    private String priceUnit;
    /**
     * Key for the TickerDao lookup that supplies the last price used for floating profit and loss
     * in expanded rows.
     */
    private String symbol;
    /**
     * Decimal places passed to NumberUtil2.format for prices, trigger prices, average prices and
     * floating profit and loss; 8 until setPriceScale changes it.
     */
    private int priceScale = 8;
    /**
     * Decimal places for amounts, filled amounts, order totals and completed money; 8 until
     * setAmountScale changes it.
     */
    private int amountScale = 8;
    /**
     * Text left in any field whose source value is empty, fails validation or cannot be computed.
     */
    private String placeholder = "--";

    /**
     * Null lists become empty lists so later size checks and get calls never meet a null list.
     * orderType is still unset after this, so setOrderType is needed before the adapter is
     * attached.
     */
    ExpandEntrustAdapter(Context context, List<EntrustTrade> entrustList, List<EntrustPlanTrade> planList) {
        this.context = context;
        this.entrustList = entrustList == null ? new ArrayList<EntrustTrade>() : entrustList;
        this.planList = planList == null ? new ArrayList<EntrustPlanTrade>() : planList;
        notifyDataSetChanged();
    }

    /**
     * The adapter position doubles as the item id, so an order's id changes whenever a row above
     * it is removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only the live list is counted; e.g. with 3 plan orders and 5 current orders in PLAN mode the
     * RecyclerView shows 3 rows.
     */
    @Override
    public int getItemCount() {
        switch (getOrderType()) {
            case PLAN://计划委托
                return planList == null ? 0 : planList.size();
            default://当前委托
                return entrustList == null ? 0 : entrustList.size();
        }
    }

    /**
     * Returns 1 for a row whose entrustId equals selectedEntrustId and 0 otherwise; a null entry
     * at the position also gives 0. If several orders share the selected id, each of them gets
     * type 1.
     */
    @Override
    public int getItemViewType(int position) {
        switch (getOrderType()) {
            case PLAN://计划委托
                if (planList != null && planList.get(position) != null) {
                    if (selectedEntrustId.equals(planList.get(position).getEntrustId())) {
                        return 1;
                    } else {
                        return 0;
                    }
                } else {
                    return 0;
                }
            default://当前委托
                if (entrustList != null && entrustList.get(position) != null) {
                    if (selectedEntrustId.equals(entrustList.get(position).getEntrustId())) {
                        return 1;
                    } else {
                        return 0;
                    }
                } else {
                    return 0;
                }
        }

    }

    /**
     * ExpandViewHolder extends EntrustViewHolder, so the second cast works for both view types;
     * because bind is overridden, calling it through that cast still runs ExpandViewHolder.bind
     * for expanded rows.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 1) {
            ((ExpandViewHolder) holder).bind(position);
        }
        ((EntrustViewHolder) holder).bind(position);
    }

    /**
     * Type 1 inflates the expanded layout into an ExpandViewHolder and any other type inflates the
     * collapsed layout into an EntrustViewHolder; both receive the itemClickListener held at this
     * moment.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1://展开item
                return new ExpandViewHolder(LayoutInflater.from(parent
                        .getContext()).inflate(R.layout.layout_trans_entrust_expand_item, parent, false), itemClickListener);
            default:
                return new EntrustViewHolder(LayoutInflater.from(parent
                        .getContext()).inflate(R.layout.layout_trans_entrust_no_expand_item, parent, false), itemClickListener);
        }
    }

    //设置当前显示列表
    public void setOrderType(DepthFullMainFragment.OrderType orderType) {
        // The mode is stored first, because the switch below reads it back through getOrderType().
        // Then the list the new mode does not use is emptied and a refresh is sent; e.g. switching
        // to PLAN replaces entrustList with an empty list, while planList is kept as it was.
        this.orderType = orderType;
        switch (getOrderType()) {
            case PLAN://计划委托
                setEntrustList(null);
                break;
            default://当前委托
                setPlanList(null);
                break;
        }
    }

    //返回当前显示列表
    public DepthFullMainFragment.OrderType getOrderType() {
        return orderType;
    }

    public void onModeChanged(EntrustCurrentHistorySingleFragment.EntrustType entrustType) {
    }

    /**
     * This setter and the other plain setters below send no notification, so rows already on
     * screen keep the old value until they are bound again.
     */
    public void setCoinUnit(String coinUnit) {
        this.coinUnit = coinUnit;
    }

    public void setPriceUnit(String priceUnit) {
        this.priceUnit = priceUnit;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    /**
     * A null argument becomes an empty list. The whole list is then refreshed, and the adapter is
     * returned so calls can be chained.
     */
    public ExpandEntrustAdapter setEntrustList(List<EntrustTrade> entrustList) {
        this.entrustList = entrustList == null ? new ArrayList<EntrustTrade>() : entrustList;
        notifyDataSetChanged();
        return this;
    }

    /**
     * Returns the adapter's own list object. Changes a caller makes to it appear on screen only
     * after a notify call.
     */
    public List<EntrustTrade> getEntrustList() {
        return entrustList;
    }


    /**
     * Same handling as setEntrustList: null becomes an empty list, everything is refreshed, and
     * the adapter is returned for chaining.
     */
    public ExpandEntrustAdapter setPlanList(List<EntrustPlanTrade> planLst) {
        this.planList = planLst == null ? new ArrayList<EntrustPlanTrade>() : planLst;
        notifyDataSetChanged();
        return this;
    }

    public List<EntrustPlanTrade> getPlanList() {
        return planList;
    }

    /**
     * Takes effect the next time rows are bound; a refresh is needed to reformat rows that are
     * already visible.
     */
    public void setPriceScale(int priceScale) {
        this.priceScale = priceScale;
    }

    public void setAmountScale(int amountScale) {
        this.amountScale = amountScale;
    }

    /**
     * 删除计划委托
     */
    public void removePlanAt(int pos, WrapContentLinearLayoutManager wlm) {
        // Removes the plan order at pos, the index reported with the cancel tap, while vertical
        // scrolling on the given layout manager is switched off.
        try {
            // The index has to satisfy 0 <= pos <= size - 1; e.g. with 4 plans, pos 3 is accepted
            // and pos 4 or -1 goes to the error branch.
            if (planList != null && planList.size() > 0 && pos >= 0 && pos <= planList.size() - 1) {
                // Scrolling stays off while the list and the RecyclerView notifications change,
                // and it is switched back on after the full refresh.
                wlm.setVerticalScrollEnabled(false);
                planList.remove(pos);
                // The item-level notifications are followed by notifyDataSetChanged, which makes
                // the RecyclerView rebind every visible row, so positions and expanded state are
                // read afresh.
                notifyItemRemoved(pos);
                notifyItemRangeChanged(pos, entrustList.size());
                notifyDataSetChanged();
                wlm.setVerticalScrollEnabled(true);
            } else {
                // An empty list or an out-of-range index logs a warning, shows the cancel-error
                // toast and refreshes, so the rows match the data again.
                LogUtil.warn("ExpandEntrustAdapter", "委托删除异常");
                ToastManager.showLongToast(context, context.getResources().getString(R.string.trans_entrust_cancel_error));
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            // Any exception thrown during the removal is reported the same way as a bad index:
            // warning log, cancel-error toast and a full refresh.
            LogUtil.warn("ExpandEntrustAdapter", "delete-error" + e.getMessage());
            ToastManager.showLongToast(context, context.getResources().getString(R.string.trans_entrust_cancel_error));
            notifyDataSetChanged();
        }
    }

    /**
     * 删除当前委托
     */
    public void removeEntrustAt(int pos, WrapContentLinearLayoutManager wlm) {
        // Removes the current order at pos, using the same index rule, scroll locking and error
        // reporting as removePlanAt.
        try {
            // e.g. with 5 orders, pos 0 through 4 are accepted; anything else shows the toast and
            // changes nothing.
            if (entrustList != null && entrustList.size() > 0 && pos >= 0 && pos <= entrustList.size() - 1) {
                wlm.setVerticalScrollEnabled(false);
                entrustList.remove(pos);
                notifyItemRemoved(pos);
                notifyItemRangeChanged(pos, entrustList.size());
                notifyDataSetChanged();
                wlm.setVerticalScrollEnabled(true);
            } else {
                LogUtil.warn("ExpandEntrustAdapter", "委托删除异常");
                ToastManager.showLongToast(context, context.getResources().getString(R.string.trans_entrust_cancel_error));
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            LogUtil.warn("ExpandEntrustAdapter", "delete-error" + e.getMessage());
            ToastManager.showLongToast(context, context.getResources().getString(R.string.trans_entrust_cancel_error));
            notifyDataSetChanged();
        }
    }

    /**
     * 更新当前委托
     */
    public void updateEntrustAt(int pos, EntrustTrade entrustTrade, WrapContentLinearLayoutManager wlm) {
        // Replaces the current order at pos with the new object and does not compare ids. It uses
        // the same index rule, scroll locking and error reporting as the remove methods.
        try {
            if (entrustList != null && entrustList.size() > 0 && pos >= 0 && pos <= entrustList.size() - 1) {
                wlm.setVerticalScrollEnabled(false);
                // The new object takes the old one's place, so a row that was expanded stays
                // expanded only if the new object carries the same entrustId.
                entrustList.set(pos, entrustTrade);
                notifyItemChanged(pos);
                notifyDataSetChanged();
                wlm.setVerticalScrollEnabled(true);
            } else {
                LogUtil.warn("ExpandEntrustAdapter", "委托修改异常");
                ToastManager.showLongToast(context, context.getResources().getString(R.string.trans_entrust_cancel_error));
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            LogUtil.warn("ExpandEntrustAdapter", "update-error" + e.getMessage());
            ToastManager.showLongToast(context, context.getResources().getString(R.string.trans_entrust_cancel_error));
            notifyDataSetChanged();
        }
    }

    /**
     * 更新计划委托
     */
    public void updatePlanAt(int pos, EntrustPlanTrade entrustTrade, WrapContentLinearLayoutManager wlm) {
        // Replaces the plan order at pos; the index rule and error handling match updateEntrustAt.
        try {
            if (planList != null && planList.size() > 0 && pos >= 0 && pos <= planList.size() - 1) {
                wlm.setVerticalScrollEnabled(false);
                planList.set(pos, entrustTrade);
                notifyItemChanged(pos);
                notifyDataSetChanged();
                wlm.setVerticalScrollEnabled(true);
            } else {
                LogUtil.warn("ExpandEntrustAdapter", "委托修改异常");
                ToastManager.showLongToast(context, context.getResources().getString(R.string.trans_entrust_cancel_error));
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            LogUtil.warn("ExpandEntrustAdapter", "update-error" + e.getMessage());
            ToastManager.showLongToast(context, context.getResources().getString(R.string.trans_entrust_cancel_error));
            notifyDataSetChanged();
        }
    }

    /**
     * Choosing a different id moves the expansion to it, and choosing the current id clears it.
     * e.g. tapping A expands A, tapping B collapses A and expands B, and tapping B again leaves no
     * row expanded. The full refresh makes getItemViewType run again so rows switch between the
     * two holder types. entrustId must not be null, because equals is later called on the stored
     * value.
     */
    public void toggleExpandedId(String entrustId) {
        if (!selectedEntrustId.equals(entrustId)) {
            selectedEntrustId = entrustId;
        } else {
            selectedEntrustId = "";
        }
        notifyDataSetChanged();
    }

    /**
     * Set this before the RecyclerView creates holders, since each holder keeps the listener it
     * was given at creation.
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Unlike the item click listener, this one is read from the adapter at tap time, so replacing
     * it affects holders that already exist.
     */
    void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Holder for the expanded row. It reuses every header view and the click handling of
     * EntrustViewHolder and adds labelled detail rows: the plan set (time, trigger price, trigger
     * state, type) or the current set (time, filled amount and percent, average price, order
     * total, completed money, floating profit and loss, type).
     */
    private class ExpandViewHolder extends EntrustViewHolder implements View.OnClickListener {
        View topLine;
        LinearLayout timeLayout;
        LinearLayout alreadyCompleteLayout;
        LinearLayout averagePriceLayout;
        LinearLayout orderAllLayout;
        LinearLayout completeTotalMoneyLayout;
        LinearLayout floatingPnlLayout;
        LinearLayout triggerPriceLayout;
        LinearLayout triggerStateLayout;
        LinearLayout entrustTypeLayout;
        TextView timeText;
        TextView alreadyCompleteText;
        TextView alreadyCompletePercentText;
        TextView averagePriceText;
        TextView orderTotalText;
        TextView completeTotalMoneyText;
        TextView floatingPnlText;
        TextView triggerPriceText;
        TextView triggerStateText;
        TextView entrustTypeText;

        TextView timeTitle;
        TextView alreadyCompleteTitle;
        TextView averagePriceTitle;
        TextView orderAllTitle;
        TextView completeTotalMoneyTitle;
        TextView floatingPnlTitle;
        TextView triggerPriceTitle;
        TextView triggerStateTitle;
        TextView entrustTypeTitle;

        /**
         * super runs first, so the header views are found and the row and cancel-button click
         * handlers are registered before the extra detail views are looked up.
         */
        ExpandViewHolder(View itemView, ItemClickListener itemClickListener) {
            super(itemView, itemClickListener);
            topLine = itemView.findViewById(R.id.view_top_line);
            timeLayout = itemView.findViewById(R.id.ll_entrust_item_time);
            alreadyCompleteLayout = itemView.findViewById(R.id.ll_entrust_item_already_complete);
            averagePriceLayout = itemView.findViewById(R.id.ll_entrust_item_average_price);
            orderAllLayout = itemView.findViewById(R.id.ll_entrust_item_order_all);
            completeTotalMoneyLayout = itemView.findViewById(R.id.ll_entrust_item_complete_total_money);
            floatingPnlLayout = itemView.findViewById(R.id.ll_entrust_item_floating_profit_and_loss);
            triggerPriceLayout = itemView.findViewById(R.id.ll_entrust_item_trigger_price);
            triggerStateLayout = itemView.findViewById(R.id.ll_entrust_item_trigger_state);
            entrustTypeLayout = itemView.findViewById(R.id.ll_entrust_item_entrust_type);

            timeTitle = itemView.findViewById(R.id.tv_entrust_item_time_title);
            alreadyCompleteTitle = itemView.findViewById(R.id.tv_entrust_item_already_complete_title);
            averagePriceTitle = itemView.findViewById(R.id.tv_entrust_item_average_price_title);
            orderAllTitle = itemView.findViewById(R.id.tv_entrust_item_order_all_title);
            completeTotalMoneyTitle = itemView.findViewById(R.id.tv_entrust_item_complete_total_money_title);
            floatingPnlTitle = itemView.findViewById(R.id.tv_entrust_item_floating_profit_and_loss_title);
            triggerPriceTitle = itemView.findViewById(R.id.tv_entrust_item_trigger_price_title);
            triggerStateTitle = itemView.findViewById(R.id.tv_entrust_item_trigger_state_title);
            entrustTypeTitle = itemView.findViewById(R.id.tv_entrust_item_entrust_type_title);

            timeText = itemView.findViewById(R.id.tv_entrust_item_time);
            alreadyCompleteText = itemView.findViewById(R.id.tv_entrust_item_already_complete);
            alreadyCompletePercentText = itemView.findViewById(R.id.tv_entrust_item_already_complete_percentage);
            averagePriceText = itemView.findViewById(R.id.tv_entrust_item_average_price);
            orderTotalText = itemView.findViewById(R.id.tv_entrust_item_order_total);
            completeTotalMoneyText = itemView.findViewById(R.id.tv_entrust_item_complete_total_money);
            floatingPnlText = itemView.findViewById(R.id.tv_entrust_item_floating_profit_and_loss);
            triggerPriceText = itemView.findViewById(R.id.tv_entrust_item_trigger_price);
            triggerStateText = itemView.findViewById(R.id.tv_entrust_item_trigger_state);
            entrustTypeText = itemView.findViewById(R.id.tv_entrust_item_entrust_type);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void bind(int position) {
            // The base bind runs first and fills the header. The expanded background set below
            // then replaces the plain background that the base bind chose, so this order has to
            // stay.
            super.bind(position);

            // Only theme modes 0 and 1 are handled; any other value leaves whatever colors the
            // recycled view last had.
            switch (SettingsManager.getInstance().getThemeMode()) {
                case 0://白天模式
                    itemLayout.setBackground(context.getResources().getDrawable(R.color.custom_entrust_item_expand_bg_light));
                    topLine.setBackground(context.getResources().getDrawable(R.color.custom_entrust_item_divider_light));

                    timeText.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
                    alreadyCompleteText.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
                    averagePriceText.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
                    orderTotalText.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
                    completeTotalMoneyText.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
                    // The trigger price starts in the hint color; the plan branch below recolors
                    // it according to the order's status.
                    triggerPriceText.setTextColor(context.getResources().getColor(R.color.custom_attr_hint_txt_color_light));
                    triggerStateText.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
                    entrustTypeText.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
                    break;
                case 1://夜间模式
                    itemLayout.setBackground(context.getResources().getDrawable(R.color.custom_entrust_item_expand_bg_night));
                    topLine.setBackground(context.getResources().getDrawable(R.color.custom_entrust_item_divider_night));

                    timeText.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
                    alreadyCompleteText.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
                    averagePriceText.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
                    orderTotalText.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
                    completeTotalMoneyText.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
                    triggerPriceText.setTextColor(context.getResources().getColor(R.color.custom_attr_hint_txt_color_night));
                    triggerStateText.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
                    entrustTypeText.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
                    break;
            }

            // Titles are filled from string resources on every bind rather than taken from the
            // layout.
            timeTitle.setText(context.getString(R.string.trans_entrust_item_time_title));
            alreadyCompleteTitle.setText(context.getString(R.string.trans_entrust_item_already_complete_title));
            averagePriceTitle.setText(context.getString(R.string.trans_entrust_item_average_price_title));
            orderAllTitle.setText(context.getString(R.string.trans_entrust_item_order_all_title));
            completeTotalMoneyTitle.setText(context.getString(R.string.trans_entrust_item_entrust_complete_total_money_title));
            floatingPnlTitle.setText(context.getString(R.string.trans_entrust_item_floating_profit_and_loss_title));
            triggerPriceTitle.setText(context.getString(R.string.trans_entrust_item_trigger_price_title));
            triggerStateTitle.setText(context.getString(R.string.trans_entrust_item_trigger_state_title));
            entrustTypeTitle.setText(context.getString(R.string.trans_entrust_item_entrust_type_title));

            String timeString;
            String alreadyCompleteString;
            String alreadyCompletePercentString;
            String averagePriceString;
            String orderTotalString;
            String completeTotalMoneyString;
            String floatingPnlString;
            String triggerPriceString;
            String triggerStateString;
            String entrustTypeString;

            // Looks up the cached ticker for symbol. When there is none, or it is not valid,
            // tickerPrice stays "0", which the floating profit code treats as having no price.
            TickerData tickerDao = TickerDao.getInstance().findBySymbol(symbol);
            String tickerPrice = "0";
            if (tickerDao != null && tickerDao.isValid()) {
                tickerPrice = tickerDao.getLast();
            }

            // Every value starts as the placeholder, so a field whose source is empty or fails to
            // parse keeps it when the texts are written out.
            timeString = placeholder;
            alreadyCompleteString = placeholder;
            alreadyCompletePercentString = placeholder;
            averagePriceString = placeholder;
            orderTotalString = placeholder;
            completeTotalMoneyString = placeholder;
            floatingPnlString = placeholder;
            triggerPriceString = placeholder;
            triggerStateString = placeholder;
            entrustTypeString = placeholder;

            // Visibility of every detail row is set on each bind, because a holder recycled from
            // the other mode would otherwise keep the wrong rows.
            switch (getOrderType()) {
                case PLAN://计划委托
                    timeLayout.setVisibility(View.VISIBLE);
                    alreadyCompleteLayout.setVisibility(View.GONE);
                    averagePriceLayout.setVisibility(View.GONE);
                    orderAllLayout.setVisibility(View.GONE);
                    completeTotalMoneyLayout.setVisibility(View.GONE);
                    floatingPnlLayout.setVisibility(View.GONE);
                    triggerPriceLayout.setVisibility(View.VISIBLE);
                    triggerStateLayout.setVisibility(View.VISIBLE);
                    entrustTypeLayout.setVisibility(View.VISIBLE);

                    // Status "2" shows the trigger price in the keyword color; every other status
                    // keeps the hint color, and theme modes other than 0 and 1 change nothing.
                    EntrustPlanTrade entrustPlanTrade = planList.get(position);
                    if ("2".equals(entrustPlanTrade.getStatus())) {
                        switch (SettingsManager.getInstance().getThemeMode()) {
                            case 0://白天模式
                                triggerPriceText.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
                                break;
                            case 1://夜间模式
                                triggerPriceText.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
                                break;
                        }

                    } else {
                        switch (SettingsManager.getInstance().getThemeMode()) {
                            case 0://白天模式
                                triggerPriceText.setTextColor(context.getResources().getColor(R.color.custom_attr_hint_txt_color_light));
                                break;
                            case 1://夜间模式
                                triggerPriceText.setTextColor(context.getResources().getColor(R.color.custom_attr_hint_txt_color_night));
                                break;
                        }
                    }

                    // The submit time has to be numeric text, because Long.parseLong throws on
                    // anything else and this branch has no catch.
                    if (!TextUtils.isEmpty(entrustPlanTrade.getSubmitTime())) {
                        timeString = ConfigUtils.formatTime(Long.parseLong(entrustPlanTrade.getSubmitTime()));
                    }
                    if (!TextUtils.isEmpty(entrustPlanTrade.getTriggerPrice())) {
                        // The trigger price is parsed as a double and formatted with priceScale
                        // places.
                        triggerPriceString = NumberUtil2.format(Double.parseDouble(entrustPlanTrade.getTriggerPrice()), priceScale);
                    }

                    timeText.setText(timeString);
                    triggerPriceText.setText(triggerPriceString);

                    // Statuses "0", "3" and "-1" and any unknown value share one label, while "1"
                    // and "2" each get their own. A null status throws, because a switch on a null
                    // String does.
                    switch (entrustPlanTrade.getStatus()) {
                        case "0":
                            triggerStateString = context.getResources().getString(R.string.trans_entrust_dwt);
                            break;
                        case "3":
                            triggerStateString = context.getResources().getString(R.string.trans_entrust_dwt);
                            break;
                        case "-1":
                            triggerStateString = context.getResources().getString(R.string.trans_entrust_dwt);
                            break;
                        case "1":// 已撤销
                            triggerStateString = context.getResources().getString(R.string.trans_entrust_ycx);
                            break;
                        case "2":// 已触发
                            triggerStateString = context.getResources().getString(R.string.trans_entrust_ycf);
                            break;
                        default:
                            triggerStateString = context.getResources().getString(R.string.trans_entrust_dwt);
                            break;
                    }

                    // Inside the plan branch getOrderType() is PLAN, so the plan label is always
                    // chosen here.
                    switch (getOrderType()) {
                        case PLAN:
                            entrustTypeString = context.getResources().getString(R.string.depth_entrust_order_type_plan);
                            break;
                        default:
                            entrustTypeString = context.getResources().getString(R.string.depth_entrust_order_type_limit);
                            break;
                    }

                    triggerStateText.setText(triggerStateString);
                    entrustTypeText.setText(entrustTypeString);

                    break;
                default://当前委托
                    // Current orders show every detail row except the trigger price and trigger
                    // state.
                    timeLayout.setVisibility(View.VISIBLE);
                    alreadyCompleteLayout.setVisibility(View.VISIBLE);
                    averagePriceLayout.setVisibility(View.VISIBLE);
                    orderAllLayout.setVisibility(View.VISIBLE);
                    completeTotalMoneyLayout.setVisibility(View.VISIBLE);
                    floatingPnlLayout.setVisibility(View.VISIBLE);
                    triggerPriceLayout.setVisibility(View.GONE);
                    triggerStateLayout.setVisibility(View.GONE);
                    entrustTypeLayout.setVisibility(View.VISIBLE);

                    EntrustTrade entrustTrade = entrustList.get(position);
                    //浮动盈亏
                    try {
                        // A non-null average price with a filled amount of exactly 0 means nothing
                        // has filled, so the placeholder stays and gets the plain theme color. In
                        // every other case, including when either value is null, the else branch
                        // computes profit; a null there makes parsing throw, and the catch logs it
                        // and leaves the placeholder.
                        if (entrustTrade.getCompleteNumber() != null
                                && entrustTrade.getJunjia() != null
                                && Double.parseDouble(entrustTrade.getCompleteNumber()) == 0) {//没有完成
                            switch (SettingsManager.getInstance().getThemeMode()) {
                                case 0://白天模式
                                    floatingPnlText.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
                                    break;
                                case 1://夜间模式
                                    floatingPnlText.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
                                    break;
                            }
                        } else {
                            //判断买卖
                            if ((Integer.parseInt(entrustTrade.getType()) & 0x01) == 1) {//买
                                // tickerPrice "0" means no usable ticker, so no profit is shown.
                                // For a buy, profit is (last − average) × filled; e.g. last 105,
                                // average 100 and filled 2 give (105 − 100) × 2 = 10, which is
                                // then formatted to priceScale places.
                                if (tickerPrice.equals("0")) {
                                    floatingPnlString = placeholder;
                                } else {
                                    floatingPnlString = NumberUtil2.format(NumberUtil.multiply(
                                            NumberUtil.subtract(Double.parseDouble(tickerPrice), Double.parseDouble(entrustTrade.getJunjia())),
                                            Double.parseDouble(entrustTrade.getCompleteNumber())), priceScale);
                                }
                            } else {
                                if (tickerPrice.equals("0")) {
                                    floatingPnlString = placeholder;
                                } else {
                                    // For a sell the difference is reversed, so a falling price
                                    // counts as a gain: average 100, last 95 and filled 2 give
                                    // (100 − 95) × 2 = 10.
                                    floatingPnlString = NumberUtil2.format(NumberUtil.multiply(
                                            NumberUtil.subtract(Double.parseDouble(entrustTrade.getJunjia()), Double.parseDouble(tickerPrice)),
                                            Double.parseDouble(entrustTrade.getCompleteNumber())), priceScale);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Only the error message is logged; floatingPnlString keeps whatever value
                        // it had when the exception was thrown.
                        LogUtil.error("ExpandEntrustAdapter", e.getMessage());
                    }
                    // Text that contains a minus sign but still parses to 0, e.g. "-0.00", loses
                    // its first character, so zero is shown with a plus sign below instead of as a
                    // loss.
                    if (DecimalUtils.isValidDecimal(floatingPnlString)) {//是否数字
                        if (floatingPnlString.contains("-")) {//负数
                            if (Double.parseDouble(floatingPnlString) == 0) {
                                floatingPnlString = floatingPnlString.substring(1);
                            }
                        }
                    }
                    // Zero and positive values get a leading "+". getColorStyle() 1 shows gains in
                    // red and losses in green, and any other style shows gains in green and losses
                    // in red. Text that isValidDecimal rejects gets the plain theme color instead.
                    if (DecimalUtils.isValidDecimal(floatingPnlString)) {//是否数字
                        if (DecimalUtils.isValidDecimal(floatingPnlString) && Double.parseDouble(floatingPnlString) >= 0) {
                            floatingPnlString = "+" + floatingPnlString;
                            if (SettingsManager.getInstance().getColorStyle()==1) {//中国风颜色
                                floatingPnlText.setTextColor(context.getResources().getColor(R.color.zb_color_red));
                            }else{
                                floatingPnlText.setTextColor(context.getResources().getColor(R.color.zb_color_green));
                            }
                        } else {
                            if (SettingsManager.getInstance().getColorStyle() == 1) {//中国风颜色
                                floatingPnlText.setTextColor(context.getResources().getColor(R.color.zb_color_green));
                            } else {
                                floatingPnlText.setTextColor(context.getResources().getColor(R.color.zb_color_red));
                            }
                        }
                    } else {
                        switch (SettingsManager.getInstance().getThemeMode()) {
                            case 0://白天模式
                                floatingPnlText.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
                                break;
                            case 1://夜间模式
                                floatingPnlText.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
                                break;
                        }
                    }

                    //已完成百分比
                    if (!TextUtils.isEmpty(entrustTrade.getCompleteNumber()) && !TextUtils.isEmpty(entrustTrade.getNumber()) && Double.valueOf(entrustTrade.getNumber()) != 0 && Double.valueOf(entrustTrade.getCompleteNumber()) != 0) {
                        alreadyCompletePercentString = "(" + NumberUtil2.formatPercent(NumberUtil.divide
                                (
                                        Double.parseDouble(entrustTrade.getCompleteNumber()),
                                        Double.parseDouble(entrustTrade.getNumber()), 4
                                ) * 100, 2) + ")";
                    } else {
                        alreadyCompletePercentString = "(0.0%)";
                    }

                    // The expanded row shows the full formatted submit time, whereas the header
                    // shows a relative one.
                    if (!TextUtils.isEmpty(entrustTrade.getSubmitTime())) {
                        timeString = ConfigUtils.formatTime(Long.parseLong(entrustTrade.getSubmitTime()));
                    }
                    // The filled amount is formatted with amountScale places; an empty value keeps
                    // the placeholder.
                    if (!TextUtils.isEmpty(entrustTrade.getCompleteNumber())) {
                        alreadyCompleteString = NumberUtil2.format(Double.parseDouble(entrustTrade.getCompleteNumber()), amountScale);
                    }
                    // The average fill price uses priceScale, like the other prices.
                    if (!TextUtils.isEmpty(entrustTrade.getJunjia())) {
                        averagePriceString = NumberUtil2.format(Double.parseDouble(entrustTrade.getJunjia()), priceScale);
                    }
                    // The order total is amount × unit price, e.g. 2 × 100 = 200, and is formatted
                    // with amountScale places rather than priceScale.
                    if (!TextUtils.isEmpty(entrustTrade.getNumber()) && !TextUtils.isEmpty(entrustTrade.getUnitPrice())) {
                        orderTotalString = NumberUtil2.format(NumberUtil.multiply(Double.parseDouble(entrustTrade.getNumber()), Double.parseDouble(entrustTrade.getUnitPrice())), amountScale);
                    }
                    // The completed money comes straight from the order and is formatted with
                    // amountScale places.
                    if (!TextUtils.isEmpty(entrustTrade.getCompleteTotalMoney())) {
                        completeTotalMoneyString = NumberUtil2.format(Double.parseDouble(entrustTrade.getCompleteTotalMoney()), amountScale);
                    }

                    // Outside PLAN mode this switch always picks the limit-order label.
                    switch (getOrderType()) {
                        case PLAN:
                            entrustTypeString = context.getResources().getString(R.string.depth_entrust_order_type_plan);
                            break;
                        default:
                            entrustTypeString = context.getResources().getString(R.string.depth_entrust_order_type_limit);
                            break;
                    }

                    // All texts are written together at the end, so each field shows either its
                    // formatted value or the placeholder.
                    timeText.setText(timeString);
                    alreadyCompleteText.setText(alreadyCompleteString);
                    alreadyCompletePercentText.setText(alreadyCompletePercentString);
                    averagePriceText.setText(averagePriceString);
                    orderTotalText.setText(orderTotalString);
                    completeTotalMoneyText.setText(completeTotalMoneyString);
                    floatingPnlText.setText(floatingPnlString);

                    entrustTypeText.setText(entrustTypeString);
                    break;
            }
        }

    }

    /**
     * Holder for the collapsed row and base of ExpandViewHolder. It shows side, amount with
     * coinUnit, a relative submit time, price with priceUnit and a cancel button, and for current
     * orders a fill progress bar. Taps on the row and on the cancel button are forwarded to the
     * listeners.
     */
    private class EntrustViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View itemLayout;
        TextView buySellText;
        TextView entrustVolText;
        TextView entrustVolUnitText;
        TextView timeVolText;
        TextView cancelButton;
        ProgressBar progressBar;
        TextView priceTitleText;
        TextView priceText;
        TextView priceUnitText;

        /**
         * Taken from the adapter's itemClickListener when the holder is created, and never updated
         * afterwards.
         */
        ItemClickListener listener;

        EntrustViewHolder(View itemView, ItemClickListener itemClickListener) {
            super(itemView);
            this.listener = itemClickListener;
            itemLayout = itemView.findViewById(R.id.item_layout);
            buySellText = itemView.findViewById(R.id.tv_entrust_item_buy_or_sell);
            entrustVolText = itemView.findViewById(R.id.tv_entrust_item_entrust_vol);
            entrustVolUnitText = itemView.findViewById(R.id.tv_entrust_item_entrust_vol_unit);
            timeVolText = itemView.findViewById(R.id.tv_entrust_item_time_vol);
            cancelButton = itemView.findViewById(R.id.btn_entrust_item_cancel);
            priceTitleText = itemView.findViewById(R.id.tv_entrust_item_price_title);
            priceText = itemView.findViewById(R.id.tv_entrust_item_price);
            priceUnitText = itemView.findViewById(R.id.tv_entrust_item_price_unit);

            // The holder is its own click listener for both views; onClick tells them apart by
            // view id.
            itemLayout.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
            progressBar = itemView.findViewById(R.id.entrust_progress);
        }

        @SuppressLint("SetTextI18n")
        public void bind(int position) {

            // Background and text colors are reset on every bind, so a recycled holder never keeps
            // the other theme's colors; modes other than 0 and 1 are left untouched.
            switch (SettingsManager.getInstance().getThemeMode()) {
                case 0://白天模式
                    itemLayout.setBackground(context.getResources().getDrawable(R.color.custom_attr_theme_color_light));
                    entrustVolText.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
                    priceText.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
                    entrustVolUnitText.setTextColor(context.getResources().getColor(R.color.custom_attr_hint_txt_color_light));
                    timeVolText.setTextColor(context.getResources().getColor(R.color.custom_attr_hint_txt_color_light));
                    priceUnitText.setTextColor(context.getResources().getColor(R.color.custom_attr_hint_txt_color_light));
                    break;
                case 1://夜间模式
                    itemLayout.setBackground(context.getResources().getDrawable(R.color.custom_attr_theme_color_night));
                    entrustVolText.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
                    priceText.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
                    entrustVolUnitText.setTextColor(context.getResources().getColor(R.color.custom_attr_hint_txt_color_night));
                    timeVolText.setTextColor(context.getResources().getColor(R.color.custom_attr_hint_txt_color_night));
                    priceUnitText.setTextColor(context.getResources().getColor(R.color.custom_attr_hint_txt_color_night));
                    break;
            }

            String entrustVolStr;
            String priceStr;

            // Both values start as the placeholder and are replaced only when the source passes
            // the empty and decimal checks.
            entrustVolStr = placeholder;
            priceStr = placeholder;

            switch (getOrderType()) {
                case PLAN://计划委托
                    // Plan rows hide the progress bar and current rows show it; both branches set
                    // it because holders are recycled across modes.
                    progressBar.setVisibility(View.GONE);
                    EntrustPlanTrade entrustPlanTrade = planList.get(position);
                    //买卖状态
                    if ((Integer.parseInt(entrustPlanTrade.getType()) & 0x01) == 1) {
                        buySellText.setText(context.getResources().getString(R.string.trans_entrust_item_buy_title));
                    } else {
                        buySellText.setText(context.getResources().getString(R.string.trans_entrust_item_sell_title));
                    }

                    // The planned amount is formatted only when it is non-empty and passes
                    // isValidDecimal; otherwise the placeholder stays.
                    if (!TextUtils.isEmpty(entrustPlanTrade.getPlanAmount()) && DecimalUtils.isValidDecimal(entrustPlanTrade.getPlanAmount())) {
                        entrustVolStr = NumberUtil2.format(Double.parseDouble(entrustPlanTrade.getPlanAmount()), amountScale);
                    }
                    entrustVolText.setText(entrustVolStr);
                    // A leading space separates the upper-cased unit from the amount.
                    entrustVolUnitText.setText(" " + coinUnit.toUpperCase());

                    //时间处理
                    try {
                        String timeStr;
                        // The Date comes from formatting the parsed timestamp with
                        // ConfigUtils.formatTime and parsing that text back with
                        // ConfigUtils.parseDate, and is then compared with the current clock in
                        // milliseconds.
                        Date date = ConfigUtils.parseDate(ConfigUtils.formatTime(Long.parseLong(entrustPlanTrade.getSubmitTime())));
                        long diff = System.currentTimeMillis() - date.getTime();//时间差
                        // From the millisecond difference: d1 is whole days, h1 the hours left
                        // after those days, min1 the minutes left after those hours, m1 = d1 / 30
                        // and y1 = d1 / 365. e.g. 90 minutes gives d1 0, h1 1, min1 30; 45 days
                        // gives d1 45, m1 1, y1 0.
                        long y1 = (diff / (1000 * 60 * 60 * 24)) / 365;
                        long m1 = (diff / (1000 * 60 * 60 * 24)) / 30;
                        long d1 = diff / (1000 * 60 * 60 * 24);
                        long h1 = (diff - d1 * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
                        long min1 = ((diff - d1 * (1000 * 60 * 60 * 24)) % (1000 * 60 * 60)) / (1000 * 60);

                        // The first matching bucket wins: under a minute, minutes, hours, days,
                        // months, years. 90 minutes lands in hours as 1 plus the hour suffix; 45
                        // days fails the day test because m1 is 1 and lands in months as 1. A
                        // future submit time gives a negative difference and lands in the first
                        // bucket. 362 days gives m1 12 and y1 0, matches no bucket and falls to
                        // the full formatted time.
                        if (min1 < 1 && h1 < 1 && d1 < 1) {//刚刚
                            timeStr = context.getResources().getString(R.string.trans_entrust_item_time_gg);
                        } else if (min1 >= 1 && min1 < 60 && h1 < 1 && d1 < 1) {//分钟
                            timeStr = min1 + context.getResources().getString(R.string.trans_entrust_item_time_fzq);
                        } else if (h1 >= 1 && h1 < 24 && d1 < 1) {//小时
                            timeStr = h1 + context.getResources().getString(R.string.trans_entrust_item_time_xsq);
                        } else if (d1 >= 1 && d1 < 30 && m1 < 1) {//天
                            timeStr = d1 + context.getResources().getString(R.string.trans_entrust_item_time_tq);
                        } else if (m1 >= 1 && m1 < 12 && y1 < 1) {//月
                            timeStr = m1 + context.getResources().getString(R.string.trans_entrust_item_time_gyq);
                        } else if (y1 >= 1) {//年
                            timeStr = y1 + context.getResources().getString(R.string.trans_entrust_item_time_nq);
                        } else {
                            timeStr = ConfigUtils.formatTime(Long.parseLong(entrustPlanTrade.getSubmitTime()));
                        }

                        timeVolText.setText(timeStr);
                    } catch (Exception e) {
                        LogUtil.error("ExpandEntrustAdapter", "timeError:" + e.getMessage());
                        try {
                            timeVolText.setText(ConfigUtils.formatTime(Long.parseLong(entrustPlanTrade.getSubmitTime())));
                        } catch (Exception e1) {
                            timeVolText.setText(placeholder);
                        }
                    }

                    // Side text, price title and cancel button share one color: color style 1
                    // makes buys red and sells green, and any other style makes buys green and
                    // sells red.
                    if ((Integer.parseInt(entrustPlanTrade.getType()) & 0x01) == 1) {//买
                        if (SettingsManager.getInstance().getColorStyle() == 1) {//中国风颜色
                            buySellText.setTextColor(context.getResources().getColor(R.color.zb_color_red));
                            priceTitleText.setTextColor(context.getResources().getColor(R.color.zb_color_red));
                            cancelButton.setBackground(context.getResources().getDrawable(R.drawable.btn_entrust_cancel_red));
                        }else{
                            buySellText.setTextColor(context.getResources().getColor(R.color.zb_color_green));
                            priceTitleText.setTextColor(context.getResources().getColor(R.color.zb_color_green));
                            cancelButton.setBackground(context.getResources().getDrawable(R.drawable.btn_entrust_cancel_green));
                        }
                    } else {
                        if (SettingsManager.getInstance().getColorStyle() == 1) {//中国风颜色
                            buySellText.setTextColor(context.getResources().getColor(R.color.zb_color_green));
                            priceTitleText.setTextColor(context.getResources().getColor(R.color.zb_color_green));
                            cancelButton.setBackground(context.getResources().getDrawable(R.drawable.btn_entrust_cancel_green));
                        }else{
                            buySellText.setTextColor(context.getResources().getColor(R.color.zb_color_red));
                            priceTitleText.setTextColor(context.getResources().getColor(R.color.zb_color_red));
                            cancelButton.setBackground(context.getResources().getDrawable(R.drawable.btn_entrust_cancel_red));
                        }
                    }

                    // The price title is set on every bind, and the side check above colors it.
                    priceTitleText.setText(context.getResources().getString(R.string.trans_entrust_item_price_title));

                    // The planned price is formatted with priceScale places only when it is
                    // non-empty and passes isValidDecimal.
                    if (!TextUtils.isEmpty(entrustPlanTrade.getPlanPrice()) && DecimalUtils.isValidDecimal(entrustPlanTrade.getPlanPrice())) {
                        priceStr = NumberUtil2.format(Double.parseDouble(entrustPlanTrade.getPlanPrice()), priceScale);
                    }

                    priceText.setText(priceStr);
                    // priceUnit is compared after upper-casing, so "qc" and "QC" both show the
                    // string resource instead of the raw unit.
                    if (priceUnit.toUpperCase().equals("QC")) {
                        priceUnitText.setText(context.getResources().getString(R.string.trans_entrust_item_price_unit));
                    } else {
                        priceUnitText.setText(priceUnit);
                    }


                    // The progress drawable follows the same side and color-style pairing, with
                    // the light or night variant chosen by theme mode; the bar itself is hidden in
                    // plan mode.
                    if ((Integer.parseInt(entrustPlanTrade.getType()) & 0x01) == 1) {//买
                        if(SettingsManager.getInstance().getColorStyle()==1){//中国风颜色
                            switch (SettingsManager.getInstance().getThemeMode()) {
                                case 0://白天模式
                                    progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_scale_light_red));
                                    break;
                                case 1://夜间模式
                                    progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_scale_night_red));
                                    break;
                            }
                        }else {
                            switch (SettingsManager.getInstance().getThemeMode()) {
                                case 0://白天模式
                                    progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_scale_light_green));
                                    break;
                                case 1://夜间模式
                                    progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_scale_night_green));
                                    break;
                            }
                        }
                    } else {
                        if(SettingsManager.getInstance().getColorStyle()==1){//中国风颜色
                            switch (SettingsManager.getInstance().getThemeMode()) {
                                case 0://白天模式
                                    progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_scale_light_green));
                                    break;
                                case 1://夜间模式
                                    progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_scale_night_green));
                                    break;
                            }
                        }else {
                            switch (SettingsManager.getInstance().getThemeMode()) {
                                case 0://白天模式
                                    progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_scale_light_red));
                                    break;
                                case 1://夜间模式
                                    progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_scale_night_red));
                                    break;
                            }
                        }
                    }

                    // Statuses "0", "3" and "-1" leave the cancel button enabled; "1", "2" and any
                    // other value disable it with a matching label. A null status throws.
                    switch (entrustPlanTrade.getStatus()) {
                        case "0":
                        case "3":
                        case "-1":
                            cancelButton.setText(context.getResources().getString(R.string.trans_entrust_cx));
                            cancelButton.setEnabled(true);
                            break;
                        case "1":// 已撤销
                            cancelButton.setText(context.getResources().getString(R.string.trans_entrust_ycx));
                            cancelButton.setEnabled(false);
                            break;
                        case "2":// 已触发
                            cancelButton.setText(context.getResources().getString(R.string.trans_entrust_ycf));
                            cancelButton.setEnabled(false);
                            break;
                        default:
                            cancelButton.setText(context.getResources().getString(R.string.trans_entrust_wz));
                            cancelButton.setEnabled(false);
                            break;
                    }

                    break;
                default://当前委托
                    // Current orders show the progress bar, whose value is set at the end of this
                    // branch.
                    progressBar.setVisibility(View.VISIBLE);
                    EntrustTrade entrustTrade = entrustList.get(position);
                    //买卖状态
                    if ((Integer.parseInt(entrustTrade.getType()) & 0x01) == 1) {
                        buySellText.setText(context.getResources().getString(R.string.trans_entrust_item_buy_title));
                    } else {
                        buySellText.setText(context.getResources().getString(R.string.trans_entrust_item_sell_title));
                    }

                    // A current order's amount comes from getNumber; it is formatted with
                    // amountScale places when it passes the empty and decimal checks.
                    if (!TextUtils.isEmpty(entrustTrade.getNumber()) && DecimalUtils.isValidDecimal(entrustTrade.getNumber())) {
                        entrustVolStr = NumberUtil2.format(Double.parseDouble(entrustTrade.getNumber()), amountScale);
                    }
                    entrustVolText.setText(entrustVolStr);
                    entrustVolUnitText.setText(" " + coinUnit.toUpperCase());

                    //时间处理
                    try {
                        String timeStr;
                        // Same relative-time calculation and buckets as in the plan branch, here
                        // applied to the current order's submit time.
                        Date date = ConfigUtils.parseDate(ConfigUtils.formatTime(Long.parseLong(entrustTrade.getSubmitTime())));
                        long diff = System.currentTimeMillis() - date.getTime();//时间差
                        long y1 = (diff / (1000 * 60 * 60 * 24)) / 365;
                        long m1 = (diff / (1000 * 60 * 60 * 24)) / 30;
                        long d1 = diff / (1000 * 60 * 60 * 24);
                        long h1 = (diff - d1 * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
                        long min1 = ((diff - d1 * (1000 * 60 * 60 * 24)) % (1000 * 60 * 60)) / (1000 * 60);

                        if (min1 < 1 && h1 < 1 && d1 < 1) {//刚刚
                            timeStr = context.getResources().getString(R.string.trans_entrust_item_time_gg);
                        } else if (min1 >= 1 && min1 < 60 && h1 < 1 && d1 < 1) {//分钟
                            timeStr = min1 + context.getResources().getString(R.string.trans_entrust_item_time_fzq);
                        } else if (h1 >= 1 && h1 < 24 && d1 < 1) {//小时
                            timeStr = h1 + context.getResources().getString(R.string.trans_entrust_item_time_xsq);
                        } else if (d1 >= 1 && d1 < 30 && m1 < 1) {//天
                            timeStr = d1 + context.getResources().getString(R.string.trans_entrust_item_time_tq);
                        } else if (m1 >= 1 && m1 < 12 && y1 < 1) {//月
                            timeStr = m1 + context.getResources().getString(R.string.trans_entrust_item_time_gyq);
                        } else if (y1 >= 1) {//年
                            timeStr = y1 + context.getResources().getString(R.string.trans_entrust_item_time_nq);
                        } else {
                            timeStr = ConfigUtils.formatTime(Long.parseLong(entrustTrade.getSubmitTime()));
                        }

                        timeVolText.setText(timeStr);
                    } catch (Exception e) {
                        LogUtil.error("ExpandEntrustAdapter", "timeError:" + e.getMessage());
                        try {
                            timeVolText.setText(ConfigUtils.formatTime(Long.parseLong(entrustTrade.getSubmitTime())));
                        } catch (Exception e1) {
                            timeVolText.setText(placeholder);
                        }
                    }


                    // Same side-based coloring as plan rows: color style 1 makes buys red and
                    // sells green, and any other style does the reverse.
                    if ((Integer.parseInt(entrustTrade.getType()) & 0x01) == 1) {//买
                        if (SettingsManager.getInstance().getColorStyle()==1) {//中国风颜色
                            buySellText.setTextColor(context.getResources().getColor(R.color.zb_color_red));
                            priceTitleText.setTextColor(context.getResources().getColor(R.color.zb_color_red));
                            cancelButton.setBackground(context.getResources().getDrawable(R.drawable.btn_entrust_cancel_red));
                        }else{
                            buySellText.setTextColor(context.getResources().getColor(R.color.zb_color_green));
                            priceTitleText.setTextColor(context.getResources().getColor(R.color.zb_color_green));
                            cancelButton.setBackground(context.getResources().getDrawable(R.drawable.btn_entrust_cancel_green));
                        }
                    } else {
                        if(SettingsManager.getInstance().getColorStyle()==1){//中国风颜色
                            buySellText.setTextColor(context.getResources().getColor(R.color.zb_color_green));
                            priceTitleText.setTextColor(context.getResources().getColor(R.color.zb_color_green));
                            cancelButton.setBackground(context.getResources().getDrawable(R.drawable.btn_entrust_cancel_green));
                        }else{
                            buySellText.setTextColor(context.getResources().getColor(R.color.zb_color_red));
                            priceTitleText.setTextColor(context.getResources().getColor(R.color.zb_color_red));
                            cancelButton.setBackground(context.getResources().getDrawable(R.drawable.btn_entrust_cancel_red));
                        }
                    }

                    priceTitleText.setText(context.getResources().getString(R.string.trans_entrust_item_price_title));

                    // A current order's price is its unit price, formatted with priceScale places
                    // when it is non-empty and passes isValidDecimal.
                    if (!TextUtils.isEmpty(entrustTrade.getUnitPrice()) && DecimalUtils.isValidDecimal(entrustTrade.getUnitPrice())) {
                        priceStr = NumberUtil2.format(Double.parseDouble(entrustTrade.getUnitPrice()), priceScale);
                    }
                    priceText.setText(priceStr);
                    if (priceUnit.toUpperCase().equals("QC")) {
                        priceUnitText.setText(context.getResources().getString(R.string.trans_entrust_item_price_unit));
                    } else {
                        priceUnitText.setText(priceUnit);
                    }

                    // The progress drawable matches the side color, with the light or night
                    // variant picked by theme mode; other theme modes keep the previous drawable.
                    if ((Integer.parseInt(entrustTrade.getType()) & 0x01) == 1) {//买
                        if(SettingsManager.getInstance().getColorStyle()==1){//中国风颜色
                            switch (SettingsManager.getInstance().getThemeMode()) {
                                case 0://白天模式
                                    progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_scale_light_red));
                                    break;
                                case 1://夜间模式
                                    progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_scale_night_red));
                                    break;
                            }
                        }else{
                            switch (SettingsManager.getInstance().getThemeMode()) {
                                case 0://白天模式
                                    progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_scale_light_green));
                                    break;
                                case 1://夜间模式
                                    progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_scale_night_green));
                                    break;
                            }
                        }
                    } else {
                        if(SettingsManager.getInstance().getColorStyle()==1){//中国风颜色
                            switch (SettingsManager.getInstance().getThemeMode()) {
                                case 0://白天模式
                                    progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_scale_light_green));
                                    break;
                                case 1://夜间模式
                                    progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_scale_night_green));
                                    break;
                            }
                        }else{
                            switch (SettingsManager.getInstance().getThemeMode()) {
                                case 0://白天模式
                                    progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_scale_light_red));
                                    break;
                                case 1://夜间模式
                                    progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_scale_night_red));
                                    break;
                            }
                        }
                    }

                    // Only "0" and "3" keep the cancel button enabled for current orders. Unlike
                    // plan orders, "-1" disables it here and shows its own label.
                    switch (entrustTrade.getStatus()) {
                        case "0":
                        case "3":
                            cancelButton.setText(context.getResources().getString(R.string.trans_entrust_cx));
                            cancelButton.setEnabled(true);
                            break;
                        case "1":// 已撤销
                            cancelButton.setText(context.getResources().getString(R.string.trans_entrust_ycx));
                            cancelButton.setEnabled(false);
                            break;
                        case "2":// 已成交
                            cancelButton.setText(context.getResources().getString(R.string.trans_entrust_ycj));
                            cancelButton.setEnabled(false);
                            break;
                        case "-1":
                            cancelButton.setText(context.getResources().getString(R.string.trans_entrust_jhz));
                            cancelButton.setEnabled(false);
                            break;
                        default:
                            cancelButton.setText(context.getResources().getString(R.string.trans_entrust_wz));
                            cancelButton.setEnabled(false);
                            break;
                    }


                    // Progress is the filled fraction times 100, truncated by the int cast; e.g. a
                    // ratio of 0.3333 gives 33.33, which becomes 33. It stays 0 when either amount
                    // is empty or zero.
                    int progressValue = 0;
                    //成交进度
                    if (!TextUtils.isEmpty(entrustTrade.getCompleteNumber()) && !TextUtils.isEmpty(entrustTrade.getNumber()) && Double.valueOf(entrustTrade.getNumber()) != 0 && Double.valueOf(entrustTrade.getCompleteNumber()) != 0) {
                        progressValue = (int) (NumberUtil.divide
                                (
                                        Double.parseDouble(entrustTrade.getCompleteNumber()),
                                        Double.parseDouble(entrustTrade.getNumber()), 4
                                ) * 100);
                    }

                    progressBar.setProgress(progressValue);
                    break;
            }

        }

        /**
         * Taps are routed by view id and then by mode to the live list. The position is read again
         * with getAdapterPosition, and NO_POSITION is ignored, so a row the adapter no longer
         * tracks sends nothing.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.item_layout:
                    switch (getOrderType()) {
                        case PLAN://计划委托
                            // A row tap sends the view, position and entrustId only when a
                            // listener exists; nothing expands here, and what happens next is up
                            // to the listener.
                            if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION && planList != null && planList.size() > 0) {
                                listener.onItemClick(v, getAdapterPosition(), planList.get(getAdapterPosition()).getEntrustId());
                            }
                            break;
                        default://当前委托
                            if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION && entrustList != null && entrustList.size() > 0) {
                                listener.onItemClick(v, getAdapterPosition(), entrustList.get(getAdapterPosition()).getEntrustId());
                            }
                            break;
                    }
                    break;
                case R.id.btn_entrust_item_cancel://撤销按钮点击
                    switch (getOrderType()) {
                        case PLAN://计划委托
                            // A cancel tap sends the position, the id and the plan order object. A
                            // cancel button that bind disabled produces no click, so only statuses
                            // "0", "3" and "-1" reach this point.
                            if (getAdapterPosition() != RecyclerView.NO_POSITION && planList != null && planList.size() > 0) {
                                actionListener.onCancelPlanEntrust(v, getAdapterPosition(), planList.get(getAdapterPosition()).getEntrustId(), planList.get(getAdapterPosition()));
                            }
                            break;
                        default://当前委托
                            // For current orders only statuses "0" and "3" leave the button
                            // enabled, so only those orders reach onCancelEntrust.
                            if (getAdapterPosition() != RecyclerView.NO_POSITION && entrustList != null && entrustList.size() > 0) {
                                actionListener.onCancelEntrust(v, getAdapterPosition(), entrustList.get(getAdapterPosition()).getEntrustId(), entrustList.get(getAdapterPosition()));
                            }
                            break;
                    }

                    break;
            }

        }
    }

    /**
     * Receives row taps with the adapter position and the tapped order's entrustId.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position, String id);
    }

    /**
     * Receives cancel taps, with one method per mode; each gets the tapped view, the adapter
     * position, the entrustId and the order object at that position.
     */
    public interface ActionListener {
        void onCancelPlanEntrust(View view, int position, String entrustId, EntrustPlanTrade planTrade);//计划委托

        void onCancelEntrust(View view, int position, String entrustId, EntrustTrade entrustTrade);
    }
}
