/*
 * Shows a list of price-reminder records in a RecyclerView, one inflated row per record. Each row
 * is bound by AwakeningViewHolder.bindData, which colours the row for the current theme mode,
 * looks up platform data by a symbol built from the record's currency pair to load a coin icon
 * through Glide, and fills in the pair, high value, low value and type text. Tapping a row
 * rebuilds the same symbol and passes it, with the position, to the OnItemClickListener2 set
 * through setOnItemClickListener. setDataList swaps in a new list and refreshes every row.
 */
package com.zb.newapp.module.price;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.zb.newapp.R;
import com.zb.newapp.dao.PlatformSetDao;
import com.zb.newapp.entity.PlatformSet;
import com.zb.newapp.entity.PriceReminding;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.SettingsManager;

import java.util.ArrayList;
import java.util.List;

public class PriceAwakeningHistoryAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Holds the caller's list by reference. The constructor and setDataList replace null with an
     * empty list, so getItemCount and bindData never see null here.
     */
    private List<PriceReminding> priceList;
    /**
     * Must be set through setOnItemClickListener before rows can be tapped, because onClick calls
     * it without checking it first.
     */
    private OnItemClickListener2 onItemClickListener;
    public void onSymbolChange(String symbol) {

    }

    public void onPositionChange(int position) {
    }

    public void onMessageChange(String message) {

    }

    public void onSelectionChange(int position) {

    }
    /**
     * Stores the context that bindData uses for resources and Glide, and applies the same
     * null-to-empty rule as setDataList.
     */
    public PriceAwakeningHistoryAdapter(Context mContext, List<PriceReminding> mData) {
        this.context = mContext;
        this.priceList = mData == null ? new ArrayList<>() : mData;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        LogUtil.log("PriceAwakeningHistoryAdapter", "getItemCount:" + priceList.size());
        return priceList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only AwakeningViewHolder instances,
        // whatever the viewType.
        AwakeningViewHolder viewHolder = (AwakeningViewHolder) holder;
        viewHolder.bindData(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params and
        // leaves attaching it to RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_my_price_awakening_item, parent, false);
        return new AwakeningViewHolder(itemView);
    }

    public  void setOnItemClickListener(OnItemClickListener2 onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Changes to the list made later by the caller appear only after another notify call.
     * Returning this lets calls be chained.
     */
    public PriceAwakeningHistoryAdapter setDataList(List<PriceReminding> dataList) {
        LogUtil.log("PriceAwakeningHistoryAdapter", "setDataList");
        this.priceList = dataList == null ? new ArrayList<>() : dataList;
        notifyDataSetChanged();
        return this;
    }

    /**
     * An inner, non-static class, so it reads context, priceList and onItemClickListener from the
     * enclosing adapter.
     */
    private class AwakeningViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout itemLayout;
        ImageView coinIcon;
        TextView pairText;
        TextView highValueText;
        TextView lowValueText;
        TextView ratioValueText;

        public AwakeningViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_layout);
            coinIcon = itemView.findViewById(R.id.iv_coin);
            pairText = itemView.findViewById(R.id.tv_trans_pair);
            TextView highAwakeningTitle = itemView.findViewById(R.id.tv_high_awakening_title);
            TextView lowAwakeningTitle = itemView.findViewById(R.id.tv_low_awakening_title);
            TextView ratioAwakeningTitle = itemView.findViewById(R.id.tv_awakening_ratios_title);
            highValueText = itemView.findViewById(R.id.tv_high_awakening_value);
            lowValueText = itemView.findViewById(R.id.tv_low_awakening_value);
            ratioValueText = itemView.findViewById(R.id.tv_awakening_ratios_value);

            // Only the row layout is registered, which is why onClick checks for item_layout.
            itemLayout.setOnClickListener(this);
        }

        @SuppressLint("SetTextI18n")
        public void bindData(int position) {

            // 0：日间模式，1：夜间模式
            switch (SettingsManager.getInstance().getThemeMode()) {
                case 0:
                    itemLayout.setBackground(context.getResources().getDrawable(R.drawable.selector_item_btn_bg_light));
                    break;
                case 1:
                    itemLayout.setBackground(context.getResources().getDrawable(R.drawable.selector_item_btn_bg_night));
                    break;
                default:
                    break;

            }

            // Applies the same mode switch to the four value views. Any other mode likewise keeps
            // the colours a recycled holder already had.
            switch (SettingsManager.getInstance().getThemeMode()) {
                case 0:
                    pairText.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
                    highValueText.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
                    lowValueText.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
                    ratioValueText.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
                    break;
                case 1:
                    pairText.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
                    highValueText.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
                    lowValueText.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
                    ratioValueText.setTextColor(context.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
                    break;
                default:
                    break;

            }

            PriceReminding item = priceList.get(position);
            // Both parts are lowercased. For example, currency "BTC" and exChange "QC" give
            // "zbbtcqc".
            String symbol = "zb" + item.getCurrency().toLowerCase() + item.getExChange().toLowerCase();
            LogUtil.log("PriceAwakeningHistoryAdapter", "symbol:" + symbol);
            // When no PlatformSet matches, no icon request is made, so coinIcon keeps whatever
            // image it showed before being recycled.
            PlatformSet  set = PlatformSetDao.getInstance().getPlatformSetBySymbol(symbol);
            if (set != null) {
                String iconUrl = set.getCurrencyData().newIconUrl64();
                // The default logo is shown while loading, on error and when the URL is null.
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .placeholder(R.mipmap.icon_logo_default)
                        .error(R.mipmap.icon_logo_default)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .fallback(R.mipmap.icon_logo_default);
                // Both callbacks return false, so Glide still handles the result itself: it sets
                // the error drawable on failure and the image on success. The listener only adds
                // logging.
                Glide.with(context).load(iconUrl).listener(new RequestListener<Drawable>() {

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // 异常
                        LogUtil.log("PriceAwakeningHistoryAdapter", "url加载出错：" + e.getMessage());
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // 加载完成
                        return false;
                    }
                }).apply(options).into(coinIcon);
            }
            // Uses the original case, e.g. "BTC/QC", unlike the lowercase symbol.
            pairText.setText(item.getCurrency() + "/" + item.getExChange());
            highValueText.setText(item.getHighExChange());
            lowValueText.setText(item.getLowExChange());
            ratioValueText.setText(item.getTypeName(context));
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.item_layout) {
                // -1 is RecyclerView.NO_POSITION, returned while the item is being removed or a
                // layout is pending. Returning here avoids priceList.get(-1).
                if (getAdapterPosition() == -1) {
                    return;
                }
                // Built the same way as in bindData, so the listener receives the same key that
                // was used for the icon lookup.
                String symbol  =  "zb" + priceList.get(getAdapterPosition()).getCurrency().toLowerCase() + priceList.get(getAdapterPosition()).getExChange().toLowerCase();
                LogUtil.log("PriceAwakeningHistoryAdapter", "symbol:" + symbol);
                onItemClickListener.onItemClick(view, getAdapterPosition(), symbol);
            }
        }
    }

    /**
     * Receives the tapped view, its adapter position and the lowercase symbol.
     */
    public interface OnItemClickListener2 {
        void onItemClick(View view, int position, String symbol);
    }

}
