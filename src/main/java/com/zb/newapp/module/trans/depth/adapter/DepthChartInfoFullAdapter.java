/*
 * Renders one side of an order book, buy or sell, as a fixed number of equal-height rows, each
 * showing a price, an amount and a percent bar. The row count comes from itemCount, not from the
 * list, so rows past the end of items show the "--" placeholder. Insert, update and remove calls
 * change the shared items list, notify the RecyclerView while vertical scrolling on the given
 * layout manager is off, and recompute maxVolume. bind divides each row's amount by maxVolume to
 * size its bar. Row height is totalCount split across itemCount, so rows get zero height until
 * setTotalAndItemCount supplies a total.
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
import com.zb.newapp.module.market.manager.WrapContentLinearLayoutManager;
import com.zb.newapp.module.trans.depth.model.DepthItem;
import com.zb.newapp.module.trans.depth.view.BackPercentView;
import com.zb.newapp.module.trans.depth.view.recycler.DepthChartInfoFullRecyclerView;
import com.zb.newapp.util.DecimalUtils;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.NumberUtil2;
import com.zb.newapp.util.SettingsManager;

import java.util.ArrayList;
import java.util.List;

public class DepthChartInfoFullAdapter extends RecyclerView.Adapter{
    private final Context context;
    private List<DepthItem> items;
    /**
     * Largest normalized amount among the first itemCount entries whose price and amount are not
     * "--". It stays 0 when there is no such entry, and then every bar is drawn empty.
     */
    private double maxVolume = 0;
    /**
     * Number of digits passed to NumberUtil2.formatDecimal when a price is shown. amountScale
     * plays the same role for amounts.
     */
    private int priceScale = 8;
    private int amountScale = 8;
    private DepthChartInfoFullRecyclerView.OnItemClickListener2 itemClickListener;
    /**
     * Placeholder text for rows without data. calcMaxVolume also skips entries whose price or
     * amount equals it.
     */
    protected String emptyText = "--";
    /**
     * When 0, bind drops the fractional part of the price before formatting. As an int field it
     * starts at 0, so this happens until setPricePrecision sets another value.
     */
    private int pricePrecision;

    /**
     * Number of rows reported to the RecyclerView. It is independent of items.size() and also
     * bounds the scan in calcMaxVolume.
     */
    private int itemCount=20;//盘口数据行数
    /**
     * Total height in pixels that onBindViewHolder divides equally among the rows.
     */
    private int totalCount;//总高度

    /**
     * Chooses which SettingsManager theme value bind reads to pick light or night resources.
     */
    private DepthKlineMode klineMode = DepthKlineMode.KLINE_CHILD;
    public enum DepthKlineMode{
        KLINE_CHILD,
        KLINE_NEW
    }

    /**
     * When true, every row shows its percent bar; when false, bind hides the bar with GONE.
     */
    private boolean showPercentBar = true;
    /**
     * The side picks the row layout, the direction the bar is drawn from and the price color.
     */
    DepthChartInfoFullRecyclerView.DepthSide depthSide = DepthChartInfoFullRecyclerView.DepthSide.DEFAULT;
    DepthChartInfoFullRecyclerView.DepthStyle layoutStyle = DepthChartInfoFullRecyclerView.DepthStyle.DEFAULT;

    private String noDataText;

    /**
     * A null list is replaced with an empty one, so the later size checks and calcMaxVolume do not
     * meet null. maxVolume stays 0 until setItems or a mutation recomputes it.
     */
    public DepthChartInfoFullAdapter(Context context, List<DepthItem> items, DepthChartInfoFullRecyclerView.DepthSide side,DepthChartInfoFullRecyclerView.DepthStyle style, DepthKlineMode klineMode) {
        this.context = context;
        this.items = items;
        if (this.items == null){
            this.items = new ArrayList<>();
        }
        noDataText = this.context.getString(R.string.trade_txt_none_data);

        /**
         * 盘口方向
         */
        this.depthSide = side;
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
        // Always returns itemCount, even when fewer items exist; bind fills the extra rows with
        // placeholders.
        return itemCount;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DepthViewHolder depthViewHolder = (DepthViewHolder) holder;
        // Integer division. A total of 400 with 20 rows gives 20 each; a total of 410 also gives
        // 20, and the remaining 10 pixels are left unused.
        depthViewHolder.setItemHeight(totalCount/itemCount);
        depthViewHolder.bind(position);
    }

    /**
     * /新增盘口数据
     * @param index
     * @param item
     * @param manager
     */
    public void insertItem(int index, DepthItem item, WrapContentLinearLayoutManager manager) {
        // Accepts an index from 0 to size inclusive, so index == size appends. An empty list never
        // receives an item this way and only triggers a full redraw, so setItems has to seed the
        // first data. Exceptions are logged and swallowed.
        try {
            if (items != null && items.size() > 0 && index <= items.size()) {
                manager.setVerticalScrollEnabled(false);
                items.add(index, item);
                notifyItemInserted(index);
                manager.setVerticalScrollEnabled(true);
            } else {
                LogUtil.debug("DepthChartInfoFullAdapter", "盘口数据插入异常");
                notifyDataSetChanged();
            }
            // Runs on both branches, because an insert shifts entries into and out of the first
            // itemCount positions that the maximum is taken over.
            maxVolume = calcMaxVolume();
        } catch (Exception e) {
            LogUtil.debug("DepthChartInfoFullAdapter", "insert-error" + e.getMessage());
        }
    }

    /**
     * Does not notify; the new scale appears the next time a row is bound.
     */
    public void setAmountScale(int amountScale) {
        this.amountScale = amountScale;
    }

    /**
     * Unlike setTotalAndItemCount, this redraws at once. maxVolume is not recomputed for the new
     * row count.
     */
    public void setItemCount(int countItems) {
        this.itemCount = countItems;
        notifyDataSetChanged();
    }

    /**
     * 显示小数位数
     * @param _size
     */
    public void setPricePrecision(int _size) {
        this.pricePrecision = _size;
        notifyDataSetChanged();
    }

    /**
     * 显示小数位数
     * @param _size
     */
    public void setPriceScale(int _size) {
        this.priceScale = _size;
    }

    @NonNull
    @Override
    public DepthViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        // Side and style pick one of four layouts: BUY or SELL, each with a NEW layout or the full
        // layout for any other style.
        switch(this.depthSide){
            case BUY:
                switch(this.layoutStyle){
                    case NEW:
                        /**
                         * 买盘-新版
                         */
                        view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_depth_buy_new_item, parent,false);
                        break;
                    case DEFAULT:
                    default:
                        /**
                         * 买盘-默认版
                         */
                        view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_depth_buy_full_item, parent,false);
                        break;
                }
                break;
            case SELL:
                switch (this.layoutStyle){
                    case NEW:
                        /**
                         * 卖盘-新版
                         */
                        view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_depth_sell_new_item, parent,false);
                        break;
                    case DEFAULT:
                    default:
                        /**
                         * 卖盘-默认版
                         */
                        view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_depth_sell_full_item, parent,false);
                        break;
                }
                break;
        }
        return new DepthViewHolder(view);
    }

    /**
     * 设置总高度和item的数量
     * @param total
     * @param item
     */
    public void setTotalAndItemCount(int total,int item){
        // Neither value triggers a redraw, so callers set these before rows are laid out or
        // refresh afterwards.
        this.totalCount = total;
        this.itemCount = item;
    }

    /**
     * Walks positions 0 to itemCount-1 that exist in items, skips entries with "--" in price or
     * amount, and keeps the largest normalized amount. For example, amounts "1.5", "--" and "3"
     * give 3, but with itemCount 2 only "1.5" is considered, giving 1.5.
     */
    private double calcMaxVolume() {
        double max = 0;
        for (int i = 0; i < itemCount; i++) {
            if (i < items.size()) {
                if (!items.get(i).getPrice().equals(emptyText) && !items.get(i).getNum().equals(emptyText)) {
                    max = max < NumberUtil2.toDouble(NumberUtil2.normalize(String.valueOf(items.get(i).getNum())))
                            ? NumberUtil2.toDouble(NumberUtil2.normalize(String.valueOf(items.get(i).getNum())))
                            : max;
                }
            }
        }
        return max;
    }

    /**
     * 插入和更新盘口数据
     * @param index
     * @param item
     * @param manager
     */
    public void updateItem(int index, DepthItem item, WrapContentLinearLayoutManager manager) {
        // Its body matches insertItem: the item is added at index and later entries shift down,
        // rather than an existing entry being replaced.
        try {
            if (items != null && items.size() > 0 && index <= items.size()) {
                manager.setVerticalScrollEnabled(false);
                items.add(index, item);
                notifyItemInserted(index);
                manager.setVerticalScrollEnabled(true);
            } else {
                LogUtil.debug("DepthChartInfoFullAdapter", "盘口数据update异常");
                notifyDataSetChanged();
            }
            maxVolume = calcMaxVolume();
        } catch (Exception e) {
            LogUtil.debug("DepthChartInfoFullAdapter", "update-error" + e.getMessage());
        }
    }

    /**
     * 删除盘口数据
     *
     * @param index
     */
    public void removeItem(int index, WrapContentLinearLayoutManager manager) {
        // Valid indexes run from 0 to size-1. Any other index, or an empty list, only causes a
        // full redraw. maxVolume is recomputed because removal pulls a later entry into the
        // visible range.
        try {
            if (items != null && items.size() > 0 && index >= 0 && index <= items.size() - 1) {
                manager.setVerticalScrollEnabled(false);
                items.remove(index);
                notifyItemRemoved(index);
                manager.setVerticalScrollEnabled(true);
            } else {
                LogUtil.debug("DepthChartInfoFullAdapter", "盘口数据删除异常");
                notifyDataSetChanged();
            }
            maxVolume = calcMaxVolume();
        } catch (Exception e) {
            LogUtil.debug("DepthChartInfoFullAdapter", "delete-error" + e.getMessage());
        }
    }

    /**
     * 仅删除
     * @param index
     * @param manager
     */
    public void removeItemAt(int index,WrapContentLinearLayoutManager manager) {
        // Same removal as removeItem but maxVolume is left unchanged, so the bars keep scaling
        // against the previous maximum until another call recomputes it.
        try {
            if (items != null && items.size() > 0 && index >= 0 && index <= items.size() - 1) {
                manager.setVerticalScrollEnabled(false);
                items.remove(index);
                notifyItemRemoved(index);
                manager.setVerticalScrollEnabled(true);
            } else {
                LogUtil.debug("DepthChartInfoFullAdapter", "盘口数据删除异常");
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            LogUtil.debug("DepthChartInfoFullAdapter", "delete-error" + e.getMessage());
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so it follows the position rather than the entry held there.
        return position;
    }

    /**
     * Returns the same list the adapter edits. Changes a caller makes to it are not notified and
     * do not update maxVolume.
     */
    public List<DepthItem> getItems() {
        return items;
    }

    public DepthChartInfoFullAdapter setItems(List<DepthItem> items) {
        // maxVolume is recomputed before the redraw so that the new rows scale their bars against
        // the new data.
        this.items = items == null?new ArrayList<DepthItem>():items;
        maxVolume = calcMaxVolume();
        notifyDataSetChanged();
        return this;
    }

    public void setItemClickListener(DepthChartInfoFullRecyclerView.OnItemClickListener2 clickListener) {
        this.itemClickListener = clickListener;
    }

    private class DepthViewHolder extends RecyclerView.ViewHolder {
        TextView priceView;
        TextView amountView;
        LinearLayout itemLayout;
        BackPercentView percentView;
        public DepthViewHolder(@NonNull View itemView) {
            super(itemView);
            priceView = itemView.findViewById(R.id.tv_price);
            amountView = itemView.findViewById(R.id.tv_num);
            itemLayout = itemView.findViewById(R.id.ll_item_view);
            percentView = itemView.findViewById(R.id.trade_percent);
        }



        public void bind(int position){
            // A theme value of 1 selects the light drawable and text color; any other value
            // selects night.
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
                amountView.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
            } else {
                itemLayout.setBackground(context.getResources().getDrawable(R.drawable.selector_item_btn_bg_night));
                amountView.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
            }

            String emptyPriceText = noDataText;
            String emptyAmountText = noDataText;

            /**
             * 是否显示超级比例条
             */
            if(showPercentBar){
                percentView.setVisibility(View.VISIBLE);
                switch (depthSide){
                    case BUY:
                        /**
                         * 买盘数据
                         * 超级比例条-从右侧绘制
                         */
                        percentView.setDrawInRight(true);
                        break;
                    case SELL:
                        /**
                         * 卖盘数据
                         * 超级比例条-从左侧绘制
                         */
                        percentView.setDrawInRight(false);
                        break;
                }
            }else{
                percentView.setVisibility(View.GONE);
            }
            // A color style of 1 makes sell rows green and buy rows red; any other value gives
            // sell red and buy green. Sides other than SELL take the buy colors.
            switch (depthSide){
                case SELL:
                    if( SettingsManager.getInstance().getColorStyle() == 1 ) {
                        priceView.setTextColor(context.getResources().getColor(R.color.zb_color_green));
                        percentView.setForeColor(context.getResources().getColor(R.color.zb_color_green));
                    }else {
                        priceView.setTextColor(context.getResources().getColor(R.color.zb_color_red));
                        percentView.setForeColor(context.getResources().getColor(R.color.zb_color_red));
                    }
                    break;
                case BUY:
                default:
                    if( SettingsManager.getInstance().getColorStyle() == 1 ) {
                        priceView.setTextColor(context.getResources().getColor(R.color.zb_color_red));
                        percentView.setForeColor(context.getResources().getColor(R.color.zb_color_red));
                    }else {
                        priceView.setTextColor(context.getResources().getColor(R.color.zb_color_green));
                        percentView.setForeColor(context.getResources().getColor(R.color.zb_color_green));
                    }
                    break;
            }

            // Holders are reused, and the catch block may have left these INVISIBLE for an earlier
            // row, so visibility is reset on every bind.
            priceView.setVisibility(View.VISIBLE);
            amountView.setVisibility(View.VISIBLE);
            try {
                if(position < items.size()){
                    String price = NumberUtil2.normalize(String.valueOf(items.get(position).getPrice()));
                    String amount = NumberUtil2.normalize(String.valueOf(items.get(position).getNum()));
                    // For example, "123.45" becomes "123" before formatting.
                    if (pricePrecision == 0) {
                         price = price.split("\\.")[0];
                    }
                    // The percent set here is overwritten by the maxVolume check just below.
                    if (price.isEmpty() || price.equals(emptyText) || amount.isEmpty() || amount.equals(emptyText) ) {
                        priceView.setText(emptyText);
                        amountView.setText(emptyText);
                        percentView.setPercent(0);
                    } else {
                        priceView.setText(NumberUtil2.formatDecimal(Double.parseDouble(price), priceScale));
                        amountView.setText(NumberUtil2.formatDecimal(Double.parseDouble(amount), amountScale));
                        priceView.setVisibility(View.VISIBLE);
                        amountView.setVisibility(View.VISIBLE);
                    }
                    // The bar fraction is the raw amount over maxVolume; for example, 1.5 against
                    // a maximum of 3 gives 0.5. A maxVolume at or near zero gives 0 instead of
                    // dividing by it.
                    if (maxVolume - 0 > 0.0000001 && position < items.size()) {
                        percentView.setPercent(NumberUtil2.toDouble(items.get(position).getNum()) / maxVolume);
                    } else {
                        percentView.setPercent(0);
                    }
                }else{
                    priceView.setText(emptyText);
                    amountView.setText(emptyText);
                    percentView.setPercent(0);
                }
            } catch (Exception e) {
                // Any failure, such as a price that cannot be parsed, shows placeholders and an
                // empty bar. When the list is empty the text is also made INVISIBLE, which keeps
                // its space in the layout.
                LogUtil.error("DepthChartInfoFullAdapter", e.getMessage());
                priceView.setText(emptyText);
                amountView.setText(emptyText);
                percentView.setPercent(0);
                if (items != null && items.size() == 0) {
                    priceView.setVisibility(View.INVISIBLE);
                    amountView.setVisibility(View.INVISIBLE);
                } else {
                    priceView.setVisibility(View.VISIBLE);
                    amountView.setVisibility(View.VISIBLE);
                }
            }
            // A new listener is set on each bind. At click time it reads the holder's current
            // adapter position, ignores rows beyond the list, and reports only entries whose price
            // and amount both pass DecimalUtils.isValidDecimal, so placeholder rows produce no
            // click.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        if(items != null && getAdapterPosition() < items.size() ) {
                            if (itemClickListener != null) {

                                if (DecimalUtils.isValidDecimal(items.get(getAdapterPosition()).getPrice()) && DecimalUtils.isValidDecimal(items.get(getAdapterPosition()).getNum())){
                                    itemClickListener.onItemClick(
                                            view,
                                            items.get(getAdapterPosition()),
                                            getAdapterPosition()
                                    );
                                }
                            }
                        }
                    }
                }
            });
        }

        //设置高度
        public void setItemHeight(int height){
            // Width is forced to MATCH_PARENT and the height is set to the share computed in
            // onBindViewHolder.
            ViewGroup.LayoutParams params = itemLayout.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = height;
            itemLayout.setLayoutParams(params);
        }
    }
}
