/*
 * Renders trade history from a HistoryBean as a fixed number of equal-height rows showing time,
 * direction, price and amount. The row count comes from itemCount, and rows past the data, or with
 * no data at all, show placeholders. moveItem removes the entry at one position and inserts a new
 * one at another, notifying the RecyclerView while vertical scrolling is off. Row height is
 * totalCount divided by itemCount, so setTotalAndItemCount must supply a total before rows get a
 * visible height.
 */
package com.zb.newapp.module.trans.depth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zb.newapp.R;
import com.zb.newapp.entity.HistoryBean;
import com.zb.newapp.module.market.manager.WrapContentLinearLayoutManager;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.NumberUtil2;
import com.zb.newapp.util.SettingsManager;

import java.text.SimpleDateFormat;

public class HistoryInfoAdapter extends RecyclerView.Adapter{
    private final Context context;
    /**
     * May be null; bind then treats every row as empty.
     */
    private HistoryBean history;
    private int priceScale = 8;
    private int amountScale = 8;
    /**
     * Placeholder for the time column. emptyText fills the other columns.
     */
    protected String emptyTimeText = "--:--:--";
    protected String emptyText = "--";
    /**
     * Number of rows reported to the RecyclerView, independent of how many trades the bean holds.
     */
    private int itemCount = 20;

    private HistoryLayoutStyle layoutStyle = HistoryLayoutStyle.DEFAULT;

    private HistoryKlineMode klineMode = HistoryKlineMode.KLINE_CHILD;

    //总高度
    private int totalCount;

    /**
     * The bean is kept as given, and moveItem later edits its data list in place.
     */
    public HistoryInfoAdapter(Context context, HistoryBean history, HistoryLayoutStyle style, HistoryKlineMode klineMode) {
        this.context = context;
        this.history = history;
        /**
         * 盘口样式
         */
        this.layoutStyle = style;

        /**
         * K线模式
         */
        this.klineMode = klineMode;
    }
    @Override
    public int getItemCount() {
        // Always returns itemCount, so missing trades appear as placeholder rows.
        return  itemCount;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HistoryViewHolder historyViewHolder = (HistoryViewHolder) holder;
        // Integer division; for example, a total of 300 over 20 rows gives rows 15 pixels tall.
        historyViewHolder.setItemHeight(totalCount/itemCount);
        historyViewHolder.bind(position);
    }

    public enum  HistoryLayoutStyle{
        /**
         * 默认
         */
        DEFAULT,
        /**
         * 新版
         */
        NEW
    }

    public enum HistoryKlineMode{
        KLINE_CHILD,
        KLINE_NEW
    }

    /**
     * Returns the same bean that moveItem edits.
     */
    public HistoryBean getHistory() {
        return history;
    }

    /**
     * Does not redraw, so callers set these before layout or refresh afterwards.
     */
    public void setTotalAndItemCount(int total, int item) {
        this.totalCount = total;
        this.itemCount = item;
    }


    private class HistoryViewHolder extends RecyclerView.ViewHolder {
        TextView timeView;
        TextView directionView;
        TextView priceView;
        TextView amountView;
        LinearLayout itemLayout;
        public HistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.tv_history_time);
            directionView = itemView.findViewById(R.id.tv_history_direction);
            priceView = itemView.findViewById(R.id.tv_history_price_number);
            amountView = itemView.findViewById(R.id.tv_history_vol_number);
            itemLayout = itemView.findViewById(R.id.ll_item_view);
        }

        /**
         * A theme value of 1 selects light resources; any other value selects night.
         */
        public void bind(int position){
            int currentTheme = 0;
            switch (klineMode){
                case KLINE_NEW:
                    currentTheme = SettingsManager.getInstance().getKlineNewTheme();
                    break;
                case KLINE_CHILD:
                default:
                    currentTheme = SettingsManager.getInstance().getKlineThemeStyle();
                    break;
            }
            if (currentTheme == 1) {
                itemLayout.setBackground(context.getResources().getDrawable(R.drawable.selector_item_btn_bg_light));
                timeView.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
                priceView.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
                amountView.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
            } else {
                itemLayout.setBackground(context.getResources().getDrawable(R.drawable.selector_item_btn_bg_night));
                timeView.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
                priceView.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
                amountView.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
            }

            // No bean, no data list, an empty list, or a position past the end all produce a
            // placeholder row with the direction in the plain text color.
            if ( history == null || history.getDatas() == null || history.getDatas().size() <= 0 || position >= history.getDatas().size()){
                if (currentTheme == 1) {
                    directionView.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
                } else {
                    directionView.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
                }
                timeView.setText(emptyTimeText);
                directionView.setText(emptyText);
                priceView.setText(emptyText);
                amountView.setText(emptyText);
            }else {
                //日期格式化设置，HH - 24小时制，hh - 12小时制
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                //获取成交时间格式化的字符串
                String date = sdf.format(Long.valueOf(Integer.parseInt(history.getDatas().get(position).getDate()) * 1000L));
                timeView.setText(date);
                String direction = history.getDatas().get(position).getType();
                // Only the exact strings "buy" and "sell" set the direction text and color.
                if(direction.equals("buy")) {
                    // A color style of 1 shows buys in red; any other value shows them in green.
                    // Sells take the opposite color.
                    if( SettingsManager.getInstance().getColorStyle() == 1 ) {
                        directionView.setTextColor(context.getResources().getColor(R.color.zb_color_red));
                    }else {
                        directionView.setTextColor(context.getResources().getColor(R.color.zb_color_green));
                    }
                    directionView.setText(context.getResources().getString(R.string.child_history_direction_buy));
                }else if(direction.equals("sell")) {
                    if( SettingsManager.getInstance().getColorStyle() == 1 ) {
                        directionView.setTextColor(context.getResources().getColor(R.color.zb_color_green));
                    }else {
                        directionView.setTextColor(context.getResources().getColor(R.color.zb_color_red));
                    }
                    directionView.setText(context.getResources().getString(R.string.child_history_direction_sell));
                }
                String price = history.getDatas().get(position).getPrice();
                String amount = history.getDatas().get(position).getAmount();
                // Both values are parsed as doubles and formatted to the configured number of
                // digits.
                priceView.setText(NumberUtil2.formatDecimal(Double.parseDouble(price), priceScale));
                amountView.setText(NumberUtil2.formatDecimal(Double.parseDouble(amount), amountScale));
            }
        }

        //设置高度
        public void setItemHeight(int itemHeight){
            // Logs the height on every bind.
            LogUtil.debug("HistoryInfoAdapter" , "setItemHeight:"+itemHeight);
            ViewGroup.LayoutParams params = itemLayout.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = itemHeight;
            itemLayout.setLayoutParams(params);
        }

    }

    /**
     * Does not redraw; the scale applies to rows bound afterwards. setAmountScale behaves the same
     * way.
     */
    public void setPriceScale(int priceScale) {
        this.priceScale = priceScale;
    }

    @NonNull
    @Override
    public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // NEW inflates the new layout; DEFAULT, and any other style, inflates the full layout.
        switch (this.layoutStyle){
            case NEW:
                /**
                 * 现货历史-新版
                 */
                view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_history_infos_new_item, parent,false);
                break;
            case DEFAULT:
            default:
            /**
             *  现货历史-默认版
             */
            view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_history_infos_full_item, parent,false);
            break;
        }
        return new HistoryViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, not anything taken from the trade.
        return position;
    }

    /**
     * Replaces the bean without notifying, so the caller must trigger a redraw.
     */
    public HistoryInfoAdapter setHistory(HistoryBean history) {
        this.history = history;
        return this;
    }

    /**
     * 插入和更新历史数据
     * @param index
     * @param moveIndex
     * @param item
     * @param manager
     */
    public void moveItem(int index,int moveIndex, HistoryBean.DatasBean item, WrapContentLinearLayoutManager manager) {
        // Removal comes before insertion. For example, with 20 trades, moveIndex 19 and index 0,
        // the last trade is dropped and the new one placed at the top, so the list stays at 20.
        try {
            // The guard keeps index below the size before removal, so it fits the shrunk list.
            // moveIndex is not checked here. Any exception from either index is caught below,
            // where scrolling is enabled again and the rows are redrawn.
            if (history != null && history.getDatas() != null && history.getDatas().size() > 0 && index < history.getDatas().size()) {
                manager.setVerticalScrollEnabled(false);
                history.getDatas().remove(moveIndex);
                notifyItemRemoved(moveIndex);
                // Rows after the removed position have moved up by one, so they are marked
                // changed.
                notifyItemRangeChanged(moveIndex, history.getDatas().size());
                //本次插入
                history.getDatas().add(index, item);
                notifyItemInserted(index);
                manager.setVerticalScrollEnabled(true);
            } else {
                LogUtil.debug("HistoryInfoAdapter", "盘口数据插入异常");
                // With no data nothing is inserted; the rows are only redrawn.
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            LogUtil.debug("HistoryInfoAdapter", "insertOrDelete-error" + e.getMessage());
            if (manager != null) {
                manager.setVerticalScrollEnabled(true);
            }
            notifyDataSetChanged();
        }
    }

    public void setAmountScale(int _scale) {
        this.amountScale = _scale;
    }
}
