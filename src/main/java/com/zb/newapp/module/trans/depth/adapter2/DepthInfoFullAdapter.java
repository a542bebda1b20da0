/*
 * Renders one side of an order-book depth list in a RecyclerView. Each row shows a price, an
 * amount and a bar whose fill is the row's amount divided by maxAmount, the largest amount among
 * the first itemCount rows. The row count is itemCount, not the list size, so positions past the
 * data are drawn as placeholders. onBindViewHolder first sizes each row from availableHeight,
 * rowDivisor, fillHeight and isCompact, which are set through configure, and then
 * ViewHolder.bindData applies colors, text and the bar. setItems and the insert, update and remove
 * methods edit the shared items list and recompute maxAmount, which bindData reads.
 */
package com.zb.newapp.module.trans.depth.adapter2;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zb.newapp.R;
import com.zb.newapp.module.market.manager.WrapContentLinearLayoutManager;
import com.zb.newapp.module.trans.depth.model.DepthItem;
import com.zb.newapp.module.trans.depth.view.BackPercentView;
import com.zb.newapp.module.trans.depth.view.recycler.TradeInfoFullRecyclerView;
import com.zb.newapp.util.DecimalUtils;
import com.zb.newapp.util.DensityUtil;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.NumberUtil2;
import com.zb.newapp.util.SettingsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 盘口深度列表
 */
public class DepthInfoFullAdapter extends RecyclerView.Adapter {

    /**
     * Used for resources, and cast to Activity in onBindViewHolder for screen metrics, so any
     * non-null context given here must be an Activity or binding throws ClassCastException.
     */
    private final Context context;

    /**
     * Stored by reference, so insertItem, updateItem and the remove methods mutate the caller's
     * list; the constructor and setItems replace null with an empty list, so it is not null
     * afterwards.
     */
    private List<DepthItem> items;

    /**
     * Largest parsed amount among the first itemCount non-placeholder rows, or 0 when there are
     * none; bindData draws bars only while this is above 1e-7.
     */
    private double maxAmount = 0;

    // 子列表的item数量
    private int itemCount = 10;

    /**
     * Decimal digits passed to NumberUtil2.formatNumber for the price text; changing it does not
     * rebind, so it shows on the next refresh.
     */
    private int pricePrecision = 8;

    /**
     * Decimal digits for the amount text, applied the same way as pricePrecision.
     */
    private int amountPrecision = 8;

    /**
     * Serves both as the marker in a DepthItem's price or num that means an empty level and as the
     * text shown for empty rows.
     */
    protected String placeholder = "--";

    /**
     * Divides availableHeight directly when it is below 10 or when fillHeight is set, so it must
     * not be 0 there; for example, 600 px with 5 rows gives 120 px per row.
     */
    private int rowDivisor = 10; // 默认10档

    /**
     * In the screen-size table, selects the smaller divisor and so taller rows, e.g. a phone
     * bucket of 9 versus 10 rows.
     */
    private boolean isCompact;
    /**
     * When 0, which is also the default, bindData drops everything after the decimal point before
     * formatting, so "12.5" becomes "12".
     */
    private int priceScale;

    // 可用高度
    private int availableHeight;
    // 是否按可用高度均分
    private boolean fillHeight;

    /**
     * Only stores the layout inputs read by onBindViewHolder; nothing is re-laid out until the
     * next bind or notify.
     */
    public void configure(int availableHeight, int rowDivisor, boolean fillHeight, boolean isCompact) {
        this.availableHeight = availableHeight;
        this.rowDivisor = rowDivisor;
        this.fillHeight = fillHeight;
        this.isCompact = isCompact;
    }

    /**
     * Read by bindData to show or hide the bar; setShowPercent does not notify, so rows already
     * bound keep their state.
     */
    protected boolean showPercent = true;

    public boolean getShowPercent() {
        return showPercent;
    }

    /**
     * Receives clicks only for rows whose price and num are both valid decimals, so placeholder
     * rows never fire it.
     */
    private TradeInfoFullRecyclerView.OnItemClickListener2 itemClickListener;

    /**
     * Combined with the user's color style in bindData to choose the price and bar color.
     */
    TradeInfoFullRecyclerView.TradeSide side = TradeInfoFullRecyclerView.TradeSide.DEFAULT;

    public DepthInfoFullAdapter(Context context, List<DepthItem> items, TradeInfoFullRecyclerView.TradeSide side) {
        this.context = context;
        this.items = items;
        if (items == null) {
            this.items = new ArrayList<>();
        }
        this.side = side;
        // Computed with the itemCount in effect at construction, which is 10 unless the field has
        // already changed.
        this.maxAmount = computeMaxAmount();
    }

    /**
     * Neither notifies nor recomputes maxAmount, so call it before setItems or follow it with a
     * refresh for the new row count and bar scale to apply.
     */
    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    /**
     * Notifies so every visible row rebinds and the integer truncation in bindData is applied or
     * removed at once.
     */
    public void setPriceScale(int priceScale) {
        this.priceScale = priceScale;
        this.notifyDataSetChanged();
    }

    public void setPricePrecision(int pricePrecision) {
        this.pricePrecision = pricePrecision;
    }

    /**
     * There is a single view type, so every row inflates the same layout.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.layout_trade_infos_full_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Row height is set here on every bind, before bindData, so recycled rows pick up the
        // current configure values.
        ViewHolder viewHolder = (ViewHolder) holder;
        if (context != null) {
            DensityUtil.init((Activity) context);
            float screenWidth = DensityUtil.getScreenWidth((Activity) context);
            float screenHeight = DensityUtil.getScreenHeight((Activity) context);
            int itemHeight;
            // With fewer than 10 levels, or in fill mode, the rows split availableHeight evenly
            // instead of using the screen-size table below.
            if (rowDivisor < 10) {
                // 盘口数量小于10时，均分可用高度
                itemHeight = availableHeight / rowDivisor;
            } else if (fillHeight) {
                // 填充模式：均分可用高度
                itemHeight = availableHeight / rowDivisor;
                viewHolder.setItemHeight(itemHeight);
            } else {
                // The width and height buckets are tested in order and the first match wins;
                // tablets divide by 15 or 16 in the smallest bucket and by 17 or 18 in all others.
                if (DensityUtil.isTablet(context)) {
                    //平板
                    if (screenWidth <= 600 && screenHeight <= 1000) {
                        itemHeight = isCompact ? (availableHeight / 15) : (availableHeight / 16);
                    } else if (screenWidth <= 800 && screenHeight <= 1400) {
                        itemHeight = isCompact ? (availableHeight / 17) : (availableHeight / 18);
                    } else if (screenWidth <= 1080 && screenHeight <= 2000) {
                        itemHeight = isCompact ? (availableHeight / 17) : (availableHeight / 18);
                    } else if (screenWidth <= 1080 && screenHeight <= 2100) {
                        itemHeight = isCompact ? (availableHeight / 17) : (availableHeight / 18);
                    } else if (screenWidth <= 1080 && screenHeight <= 2200) {
                        itemHeight = isCompact ? (availableHeight / 17) : (availableHeight / 18);
                    } else if (screenWidth <= 1080 && screenHeight <= 2300) {
                        itemHeight = isCompact ? (availableHeight / 17) : (availableHeight / 18);
                    } else if (screenWidth <= 1080 && screenHeight <= 2400) {
                        itemHeight = isCompact ? (availableHeight / 17) : (availableHeight / 18);
                    } else if (screenWidth <= 1200 && screenHeight <= 2200) {
                        itemHeight = isCompact ? (availableHeight / 17) : (availableHeight / 18);
                    } else if (screenWidth <= 1600 && screenHeight <= 3200) {
                        itemHeight = isCompact ? (availableHeight / 17) : (availableHeight / 18);
                    } else {
                        itemHeight = isCompact ? (availableHeight / 17) : (availableHeight / 18);
                    }
                } else {
                    //手机
                    if (screenWidth <= 600 && screenHeight <= 1000) {
                        // Phone example: a 1080 by 2250 screen fails the 2000, 2100 and 2200
                        // checks and matches 2300, so with availableHeight 900 a row is 900/9 =
                        // 100 when compact, else 900/10 = 90.
                        itemHeight = isCompact ? (availableHeight / 5) : (availableHeight / 6);
                    } else if (screenWidth <= 800 && screenHeight <= 1400) {
                        itemHeight = isCompact ? (availableHeight / 7) : (availableHeight / 8);
                    } else if (screenWidth <= 1080 && screenHeight <= 2000) {
                        itemHeight = isCompact ? (availableHeight / 7) : (availableHeight / 8);
                    } else if (screenWidth <= 1080 && screenHeight <= 2100) {
                        itemHeight = isCompact ? (availableHeight / 8) : (availableHeight / 9);
                    } else if (screenWidth <= 1080 && screenHeight <= 2200) {
                        itemHeight = isCompact ? (availableHeight / 8) : (availableHeight / 9);
                    } else if (screenWidth <= 1080 && screenHeight <= 2300) {
                        itemHeight = isCompact ? (availableHeight / 9) : (availableHeight / 10);
                    } else if (screenWidth <= 1080 && screenHeight <= 2400) {
                        itemHeight = isCompact ? (availableHeight / 10) : (availableHeight / 11);
                    } else if (screenWidth <= 1200 && screenHeight <= 2200) {
                        itemHeight = isCompact ? (availableHeight / 8) : (availableHeight / 9);
                    } else if (screenWidth <= 1600 && screenHeight <= 3200) {
                        itemHeight = isCompact ? (availableHeight / 7) : (availableHeight / 8);
                    } else {
                        itemHeight = isCompact ? (availableHeight / 7) : (availableHeight / 8);
                    }
                }
            }
            // Applies whichever height the branches chose.
            viewHolder.setItemHeight(itemHeight);
        }
        // Runs even without a context, but bindData itself reads context for resources.
        viewHolder.bindData(position);
    }

    /**
     * Returns the fixed itemCount rather than items.size(), which keeps the book at a constant
     * number of rows; bindData fills positions past the data with placeholders.
     */
    @Override
    public int getItemCount() {
        return itemCount;
    }

    /**
     * Ids equal the adapter position, so an id follows the slot, not the DepthItem in it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setItemClickListener(TradeInfoFullRecyclerView.OnItemClickListener2 listener) {
        this.itemClickListener = listener;
    }

    public void setShowPercent(boolean showPercent) {
        this.showPercent = showPercent;
    }

    /**
     * Recomputes maxAmount before notifying so the rebind uses the new scale; returns this for
     * chaining.
     */
    public DepthInfoFullAdapter setItems(List<DepthItem> newItems) {
        this.items = (newItems == null) ? new ArrayList<>() : newItems;
        this.maxAmount = computeMaxAmount();
        notifyDataSetChanged();
        return this;
    }

    /**
     * Adds item at index exactly as insertItem does; index may equal the size to append, while an
     * empty list or a larger index only logs and refreshes everything; any exception, such as a
     * negative index, is logged and swallowed.
     */
    public void updateItem(int index, DepthItem item, WrapContentLinearLayoutManager linearLayoutManager) {
        try {
            if (items == null || items.size() <= 0 || index > items.size()) {
                LogUtil.logError("DepthInfoFullAdapter", "盘口数据update异常");
                notifyDataSetChanged();
            } else {
                // Vertical scrolling on the layout manager is off during the insertion and its
                // notification, then turned back on.
                linearLayoutManager.setVerticalScrollEnabled(false);
                items.add(index,item);
                notifyItemInserted(index);
                linearLayoutManager.setVerticalScrollEnabled(true);
            }
            this.maxAmount = computeMaxAmount();
        }catch (Exception e){
            LogUtil.logError("DepthInfoFullAdapter", "update-error"+e.getMessage());
        }
    }

    /**
     * An empty items list is rejected even at index 0, so the first row must come through
     * setItems.
     */
    public void insertItem(int index, DepthItem item, WrapContentLinearLayoutManager linearLayoutManager) {
        try {
            if (items == null || items.size() <= 0 || index > items.size()) {
                LogUtil.logError("DepthInfoFullAdapter", "盘口数据插入异常");
                notifyDataSetChanged();
            } else {
                linearLayoutManager.setVerticalScrollEnabled(false);
                items.add(index,item);
                notifyItemInserted(index);
                linearLayoutManager.setVerticalScrollEnabled(true);
            }
            this.maxAmount = computeMaxAmount();
        }catch (Exception e){
            LogUtil.logError("DepthInfoFullAdapter", "insert-error"+e.getMessage());
        }
    }

    /**
     * Valid indexes are 0 to size - 1; anything else logs and triggers a full refresh; maxAmount
     * is recomputed in both cases.
     */
    public void removeItem2(int index, WrapContentLinearLayoutManager linearLayoutManager) {
        try {
            if (items == null || items.size() <= 0 || index < 0 || index > items.size() - 1) {
                LogUtil.logError("DepthInfoFullAdapter", "盘口数据删除异常");
                notifyDataSetChanged();
            } else {
                linearLayoutManager.setVerticalScrollEnabled(false);
                items.remove(index);
                notifyItemRemoved(index);
                linearLayoutManager.setVerticalScrollEnabled(true);
            }
            this.maxAmount = computeMaxAmount();
        }catch (Exception e){
            LogUtil.logError("DepthInfoFullAdapter", "delete-error"+e.getMessage());
        }
    }

    /**
     * Behaves exactly like removeItem2, including the scroll lock and error handling.
     */
    public void removeItem(int index, WrapContentLinearLayoutManager linearLayoutManager) {
        try {
            if (items == null || items.size() <= 0 || index < 0 || index > items.size() - 1) {
                LogUtil.logError("DepthInfoFullAdapter", "盘口数据删除异常");
                notifyDataSetChanged();
            } else {
                linearLayoutManager.setVerticalScrollEnabled(false);
                items.remove(index);
                notifyItemRemoved(index);
                linearLayoutManager.setVerticalScrollEnabled(true);
            }
            this.maxAmount = computeMaxAmount();
        }catch (Exception e){
            LogUtil.logError("DepthInfoFullAdapter", "delete-error"+e.getMessage());
        }
    }

    /**
     * Returns the live list, so outside edits skip maxAmount recomputation and notification.
     */
    public List<DepthItem> getItems() {
        return items;
    }


    /**
     * Scans only the first min(itemCount, size) items and skips placeholder rows; for nums "1.5",
     * "--", "3" the result is 3.
     */
    private double computeMaxAmount() {
        double maxValue = 0;
        for (int i = 0; i < itemCount && i < items.size(); i++) {
            if(items.get(i).getPrice().equals(placeholder)||items.get(i).getNum().equals(placeholder))continue;
            // Normalizes the string before parsing, the same way bindData normalizes the amount
            // text.
            if (maxValue < NumberUtil2.parseNumber(NumberUtil2.normalizeNumber(String.valueOf(items.get(i).getNum())))) {
                maxValue = NumberUtil2.parseNumber(NumberUtil2.normalizeNumber(String.valueOf(items.get(i).getNum())));
            }
        }
        return maxValue;
    }

    public void setAmountPrecision(int amountPrecision) {
        this.amountPrecision = amountPrecision;
    }

    /**
     * Holds one row's views; bindData reads the adapter's items, maxAmount and settings directly.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        TextView priceView;
        TextView amountView;
        LinearLayout itemView;
        BackPercentView percentView;

        public ViewHolder(View itemView) {
            super(itemView);

            priceView = itemView.findViewById(R.id.tv_price);
            amountView = itemView.findViewById(R.id.tv_num);
            // Shadows RecyclerView.ViewHolder.itemView with the inner ll_item_view layout, which
            // is what setItemHeight resizes and the click listener is attached to.
            this.itemView = itemView.findViewById(R.id.ll_item_view);
            percentView = itemView.findViewById(R.id.trade_percent);
        }

        /**
         * Forces full width and the given height on the inner layout's existing params.
         */
        public void setItemHeight(int height) {
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = height;
            itemView.setLayoutParams(layoutParams);
        }

        public void bindData(int position) {
            // Mode 0 applies the light styling and 1 the dark; any other value leaves whatever a
            // recycled row already had.
            int themeMode = SettingsManager.getInstance().getThemeMode();
            switch (themeMode) {
                case 0:
                    //亮色皮肤
                    itemView.setBackground(context.getResources().getDrawable(R.drawable.selector_item_btn_bg_light));
                    amountView.setTextColor(context.getResources().getColor(R.color.custom_attr_depth_num_color_light));
                    break;
                case 1:
                    //暗色皮肤
                    itemView.setBackground(context.getResources().getDrawable(R.drawable.selector_item_btn_bg_night));
                    amountView.setTextColor(context.getResources().getColor(R.color.custom_attr_depth_num_color_night));
                    break;
                default:
                    break;
            }

            String price;
            String amount;

            price = placeholder;

            if (getShowPercent()) {
                percentView.setVisibility(View.VISIBLE);
            } else {
                percentView.setVisibility(View.GONE);
            }
            // BUY and DEFAULT share colors and SELL takes the opposite: with color style 1 buys
            // are red and sells green, otherwise buys are green and sells red.
            switch (side) {
                case BUY:
                    int priceColorMode = SettingsManager.getInstance().getColorStyle();
                    if (priceColorMode == 1) {
                        //涨红跌绿
                        priceView.setTextColor(context.getResources().getColor(R.color.trade_price_color_red));
                        percentView.setForeColor(context.getResources().getColor(R.color.trade_price_color_red));
                    } else {
                        //涨绿跌红，买入是绿色
                        priceView.setTextColor(context.getResources().getColor(R.color.trade_value_price_green));
                        percentView.setForeColor(context.getResources().getColor(R.color.trade_value_price_green));
                    }
                    break;
                case SELL:
                    int priceColorModel = SettingsManager.getInstance().getColorStyle();
                    if (priceColorModel == 1) {
                        //涨红跌绿，卖出是绿色
                        priceView.setTextColor(context.getResources().getColor(R.color.trade_value_price_green));
                        percentView.setForeColor(context.getResources().getColor(R.color.trade_value_price_green));
                    } else {
                        //涨绿跌红，卖出色是红色
                        priceView.setTextColor(context.getResources().getColor(R.color.trade_price_color_red));
                        percentView.setForeColor(context.getResources().getColor(R.color.trade_price_color_red));
                    }
                    break;
                default:
                    int priceColorModel2 = SettingsManager.getInstance().getColorStyle();
                    if (priceColorModel2 == 1) {
                        //涨红跌绿
                        priceView.setTextColor(context.getResources().getColor(R.color.trade_price_color_red));
                        percentView.setForeColor(context.getResources().getColor(R.color.trade_price_color_red));
                    } else {
                        //涨绿跌红，买入是绿色
                        priceView.setTextColor(context.getResources().getColor(R.color.trade_value_price_green));
                        percentView.setForeColor(context.getResources().getColor(R.color.trade_value_price_green));
                    }
                    break;
            }

            try {
                // Positions at or past the data size go to the placeholder branch below.
                if (position < items.size()) {
                    if (items.get(position).getPrice().equals(placeholder)
                            || items.get(position).getNum().equals(placeholder)) {
                        price = placeholder;
                        amount = placeholder;
                    } else {
                        price = NumberUtil2.normalizeNumber(String.valueOf(items.get(position).getPrice()));
                        amount = NumberUtil2.normalizeNumber(String.valueOf(items.get(position).getNum()));
                        // With priceScale 0 only the integer part of the normalized price is kept
                        // before formatting with pricePrecision.
                        if(priceScale==0){
                            price = price.split("\\.")[0];
                        }
                    }

                    // An empty string after normalization is treated like a placeholder.
                    if (price.isEmpty() || price.equals(placeholder) || amount.isEmpty() || amount.equals(placeholder)) {
                        priceView.setText(placeholder);
                        amountView.setText(placeholder);
                        percentView.setPercent(0.0);
                        if (items != null && items.size() == 0) {
                            priceView.setVisibility(View.INVISIBLE);
                            amountView.setVisibility(View.INVISIBLE);
                        } else {
                            priceView.setVisibility(View.VISIBLE);
                            amountView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Double.parseDouble throws on a non-numeric string, which drops into the
                        // catch block and shows placeholders instead.
                        String price2 = NumberUtil2.formatNumber(Double.parseDouble(price), pricePrecision);
                        priceView.setText(price2);

                        String amount2 = NumberUtil2.formatNumber(Double.parseDouble(amount), amountPrecision);
                        amountView.setText(amount2);
                        priceView.setVisibility(View.VISIBLE);
                        amountView.setVisibility(View.VISIBLE);
                    }
                    // The bar is the row's amount over the largest amount, e.g. 1.5 / 3 gives 0.5;
                    // the 1e-7 guard avoids dividing by a zero or near-zero maximum.
                    if (maxAmount - 0 > 1e-7 && position < items.size()) {
                        if(items.get(position).getPrice().equals(placeholder)
                                ||items.get(position).getNum().equals(placeholder)){
                            percentView.setPercent(0);
                        } else {
                            // Parses the raw num string here, while computeMaxAmount parses the
                            // normalized one.
                            percentView.setPercent(NumberUtil2.parseNumber(items.get(position).getNum()) / maxAmount);
                        }
                    } else {
                        percentView.setPercent(0);
                    }
                } else {
                    // Rows past the data show placeholders; they are INVISIBLE, keeping their
                    // space, only when the list is empty.
                    priceView.setText(placeholder);
                    amountView.setText(placeholder);
                    percentView.setPercent(0.0);
                    if (DepthInfoFullAdapter.this.items != null && DepthInfoFullAdapter.this.items.size() == 0) {
                        priceView.setVisibility(View.INVISIBLE);
                        amountView.setVisibility(View.INVISIBLE);
                    } else {
                        priceView.setVisibility(View.VISIBLE);
                        amountView.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                // Any failure while binding falls back to the same placeholder display instead of
                // propagating.
                LogUtil.logWarning("DepthInfoFullAdapter", e.getMessage());
                priceView.setText(placeholder);
                amountView.setText(placeholder);
                percentView.setPercent(0.0);
                if (DepthInfoFullAdapter.this.items != null && DepthInfoFullAdapter.this.items.size() == 0) {
                    priceView.setVisibility(View.INVISIBLE);
                    amountView.setVisibility(View.INVISIBLE);
                } else {
                    priceView.setVisibility(View.VISIBLE);
                    amountView.setVisibility(View.VISIBLE);
                }
            }

            // Re-attached on every bind; the handler reads the row's position at click time, so
            // rows shifted by inserts or removals still report their current index.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores clicks with no listener, a row not attached to the adapter, or a
                    // position past the data, which covers padding rows.
                    if (itemClickListener == null
                            || getAdapterPosition() == RecyclerView.NO_POSITION
                            || items == null
                            || getAdapterPosition() >= items.size()) {
                        return;
                    }
                    if (itemClickListener != null) {
                        // Both price and num must be valid decimals, so rows holding placeholder
                        // text never reach the listener.
                        if (DecimalUtils.isValidDecimal(DepthInfoFullAdapter.this.items.get(getAdapterPosition()).getPrice()) && DecimalUtils.isValidDecimal(DepthInfoFullAdapter.this.items.get(getAdapterPosition()).getNum())) {
                            itemClickListener.onItemClick(v, items.get(getAdapterPosition()), getAdapterPosition());
                        }
                    }
                }
            });
        }
    }
}
