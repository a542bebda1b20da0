/*
 * Binds a list of platform entries into market rows, each showing a platform name, a currency
 * code, a price with a dollar subline, a rise-rate badge and a logo. setData and
 * setOnItemClickListener replace adapter state and trigger a full rebind. onBindViewHolder hands
 * each valid item to MarketViewHolder.bind, which reads theme, color style and language from
 * SettingsManager on every call. A static map of prices by symbol, shared by all adapter
 * instances, lets each bind color the price against the value stored by the previous bind of that
 * symbol; the map is written only at the end of a bind that completes. A static single-item flag,
 * set from the list size during binding, decides which logo an unrecognised platform gets.
 */
package com.zb.newapp.module.trans.global.tab;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.zb.newapp.R;
import com.zb.newapp.constant.CurrencyUnit;
import com.zb.newapp.entity.PlatformSet;
import com.zb.newapp.entity.TickerData;
import com.zb.newapp.util.ChangeLanguageHelper;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.NumberFormatter;
import com.zb.newapp.util.NumberUtil2;
import com.zb.newapp.util.SettingsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("SetTextI18n,StaticFieldLeak")
public class GlobalTabAdapter extends RecyclerView.Adapter {
    /**
     * Starts empty rather than null so counts and binds work before setData; setData keeps the
     * caller's list object itself, not a copy.
     */
    private List<PlatformSet> dataList = new ArrayList<>();
    private OnItemClickListener2 itemClickListener;
    /**
     * Each holder resolves resources and loads images through the activity passed to its own
     * adapter.
     */
    private Activity activity;
    /**
     * Marks a missing value both in the ticker's rise rate and in the price fields, so comparisons
     * against it mean "nothing known yet".
     */
    protected static String placeholder = "--";
    /**
     * Static, so it outlives any one adapter and is shared by every instance; keys are item
     * symbols and values are the last price written by bind.
     */
    private static Map<String, String> priceCache = new HashMap<>();
    /**
     * Static as well, so with two adapters alive the flag reflects whichever one bound most
     * recently.
     */
    private static boolean singleItem = false;


    public GlobalTabAdapter(Activity mActivity) {
        activity = mActivity;
    }

    private static boolean isSingleItem() {
        return singleItem;
    }

    private static void setSingleItem(boolean singleItem) {
        GlobalTabAdapter.singleItem = singleItem;
    }

    @Override
    public int getItemCount() {
        // Guards against a null list even though setData replaces null with an empty list.
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The listener is copied on every bind so holders created before setOnItemClickListener
        // still pick up the current one.
        GlobalTabAdapter.MarketViewHolder myholder = (GlobalTabAdapter.MarketViewHolder) holder;
        myholder.clickListener = itemClickListener;
        // Null or invalid items return before bind, leaving the recycled row showing whatever it
        // displayed last.
        if (dataList.get(position) == null) {
            return;
        } else {
            if (!dataList.get(position).isValid()) {
                return;
            }
        }
        LogUtil.d("GlobalTabAdapter", "onBindViewHolder-dataList:" + dataList.toString());
        // Recomputed on each bind from the whole list size: one item sets the flag, two or more
        // clear it, and an empty list leaves it unchanged.
        if (dataList.size() > 0) {
            if (dataList.size() == 1) {
                setSingleItem(true);
            } else {
                setSingleItem(false);
            }

        }

        myholder.bind(dataList.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Every row uses the same layout, matching getItemViewType returning 0 for all positions.
        return new MarketViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.fragment_market_item, viewGroup, false), itemClickListener);
    }

    public void setItemsEnabled(boolean enabled) {
    }

    /**
     * notifyDataSetChanged forces every visible row to rebind, which is how existing holders
     * receive the new listener.
     */
    public void setOnItemClickListener(OnItemClickListener2 listener) {
        this.itemClickListener = listener;
        notifyDataSetChanged();
    }

    /**
     * A null argument becomes an empty list so getItemCount and onBindViewHolder never see null.
     */
    public void setData(List<PlatformSet> marketList) {
        this.dataList = marketList;
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    /**
     * The third argument is always 0 from this adapter's rows.
     */
    public interface OnItemClickListener2 {
        void onItemClick(View view, int position, int type);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Holds the row's views plus per-row price state; lastPrice and dollarPrice are rewritten on
     * each successful bind.
     */
    class MarketViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        OnItemClickListener2 clickListener;
        TextView volumeText;
        TextView coinNameText;
        TextView currencyNameText;
        TextView exchangeTypeText;
        TextView currentPriceText;
        TextView currentPriceAssistText;

        TextView marketRateText;
        ImageView coinIcon;
        View rateLayout;
        View infoLayout;
        String lastPrice;
        String dollarPrice;

        /**
         * Holds the cached price for the current symbol during bind, or the placeholder when none
         * is cached.
         */
        String previousPrice = placeholder;

        /**
         * Set false by a failed logo load and true by a successful one.
         */
        boolean imageLoaded = true;

        MarketViewHolder(View itemView, OnItemClickListener2 listener) {
            super(itemView);
            clickListener = listener;

            // Both start as the placeholder, so a row that never bound successfully has "--"
            // values.
            lastPrice = previousPrice;
            dollarPrice = previousPrice;
            coinIcon = itemView.findViewById(R.id.img_market);
            volumeText = itemView.findViewById(R.id.tv_vol);
            coinNameText = itemView.findViewById(R.id.tv_coin_name);
            coinNameText.setVisibility(View.VISIBLE);
            currencyNameText = itemView.findViewById(R.id.tv_currency_name);
            exchangeTypeText = itemView.findViewById(R.id.tv_exchange_type);
            currentPriceText = itemView.findViewById(R.id.tv_current_price);
            currentPriceAssistText = itemView.findViewById(R.id.tv_current_price_assist);
            marketRateText = itemView.findViewById(R.id.tv_market_rate);
            rateLayout = itemView.findViewById(R.id.ll_market_rate);
            infoLayout = itemView.findViewById(R.id.ll_market_info);

            // Only the info area is clickable; taps on the logo or rate badge outside it do not
            // reach the listener.
            infoLayout.setOnClickListener(this);
        }

        /**
         * Everything runs inside one try block, so any parse or null failure stops the bind at
         * that step, leaves later views from the previous binding, and skips the price cache
         * update.
         */
        public void bind(final PlatformSet bean) {
            if (!bean.isValid()) {
                return;
            }
            try {

                // Theme 1 selects the light resources; every other value falls to the night set.
                int theme = SettingsManager.getInstance().getThemeMode();
                if (theme == 1) {
                    infoLayout.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_pair_bg_light));
                    currencyNameText.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
                    exchangeTypeText.setTextColor(activity.getResources().getColor(R.color.custom_attr_hint_txt_color_light));
                    currentPriceAssistText.setTextColor(activity.getResources().getColor(R.color.zb_color_999999));
                    marketRateText.setTextColor(activity.getResources().getColor(R.color.zb_color_white));
                } else {
                    infoLayout.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_pair_bg_night));
                    currencyNameText.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
                    exchangeTypeText.setTextColor(activity.getResources().getColor(R.color.custom_attr_hint_txt_color_night));
                    currentPriceAssistText.setTextColor(activity.getResources().getColor(R.color.zb_color_999999));
                    marketRateText.setTextColor(activity.getResources().getColor(R.color.zb_color_white));
                }

                TickerData tickerData = bean.getTickerData();
                int riseBackground;
                // Color style 1 means rising is red and falling is green; any other value inverts
                // that. This background is used only when the rise rate is missing.
                if (SettingsManager.getInstance().getColorStyle() == 1) {
                    riseBackground = R.drawable.btn_rate_red;
                } else {
                    riseBackground = R.drawable.btn_rate_green;
                }
                String lastBTC;
                // Defaults to two places, which also stays in effect if the dollar string is
                // missing or not a number.
                int decimalPlace = 2;
                try {
                    lastBTC = tickerData.getDollar();


                    // Smaller prices get more decimals: a dollar value of 0.005 gives 4 places,
                    // 0.05 gives 3, and 1.5 gives 2.
                    if (Double.parseDouble(lastBTC) < 0.01) {
                        decimalPlace = 4;
                    } else if (Double.parseDouble(lastBTC) < 0.1) {
                        decimalPlace = 3;
                    } else {
                        decimalPlace = 2;
                    }
                } catch (Exception e) {
                    // 解析失败时保留两位小数
                }
                // Symbols containing "zb" take the price from getLastRmb, others from getLast;
                // both build the dollar subline the same way, for example "0.05" with 3 places
                // formatted after the USD code. A dollar string that fails to parse throws here
                // and ends the bind through the outer catch.
                if (bean.getSymbol() != null && bean.getSymbol().contains("zb")) {
                    String last = tickerData.getLastRmb();
                    lastBTC = tickerData.getDollar();
                    lastPrice = last;
                    String convertCny = CurrencyUnit.USD.getCode() + NumberUtil2.formatDecimal(Double.parseDouble(lastBTC), decimalPlace);

                    dollarPrice = convertCny;
                } else {
                    String last = tickerData.getLast();
                    lastBTC = tickerData.getDollar();
                    lastPrice = last;
                    String convertCny = CurrencyUnit.USD.getCode() + NumberUtil2.formatDecimal(Double.parseDouble(lastBTC), decimalPlace);

                    dollarPrice = convertCny;
                }

                //设置价格颜色
                if (priceCache != null) {
                    // A symbol seen before uses its cached price; a null symbol or a first
                    // sighting falls back to the placeholder.
                    if (bean.getSymbol() != null && priceCache.get(bean.getSymbol()) != null) {
                        previousPrice = priceCache.get(bean.getSymbol());
                    }else {
                        previousPrice = placeholder;
                    }

                } else {
                    previousPrice = placeholder;
                }
                // With a cached price, the new price is colored by direction: cached 100 and new
                // 101 with color style 1 gives red, with any other style green; equal values take
                // the theme's normal text color.
                if (previousPrice != null && !previousPrice.equals(placeholder)) {
                    if (SettingsManager.getInstance().getColorStyle() == 1) {
                        if (Double.parseDouble(lastPrice) > Double.parseDouble(previousPrice)) {
                            currentPriceText.setTextColor(activity.getResources().getColor(R.color.zb_color_red));
                        } else if (Double.parseDouble(lastPrice) == Double.parseDouble(previousPrice)) {
                            if (theme == 1) {
                                currentPriceText.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
                            } else {
                                currentPriceText.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
                            }
                        } else if (Double.parseDouble(lastPrice) < Double.parseDouble(previousPrice)) {
                            currentPriceText.setTextColor(activity.getResources().getColor(R.color.zb_color_green));
                        }
                    } else {
                        if (Double.parseDouble(lastPrice) > Double.parseDouble(previousPrice)) {
                            currentPriceText.setTextColor(activity.getResources().getColor(R.color.zb_color_green));
                        } else if (Double.parseDouble(lastPrice) == Double.parseDouble(previousPrice)) {
                            if (theme == 1) {
                                currentPriceText.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
                            } else {
                                currentPriceText.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
                            }
                        } else if (Double.parseDouble(lastPrice) < Double.parseDouble(previousPrice)) {
                            currentPriceText.setTextColor(activity.getResources().getColor(R.color.zb_color_red));
                        }
                    }

                } else {
                    // No earlier price for this symbol, so the neutral theme text color is used.
                    if (theme == 1) {
                        currentPriceText.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
                    } else {
                        currentPriceText.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
                    }
                }

                String chName;
                // Language 1 shows the uppercased local name from the ticker, falling back to the
                // English name when that is null or empty; other languages always show the English
                // name.
                if (1 == ChangeLanguageHelper.getSavedLanguage()) {
                    if (tickerData.getcName() == null || tickerData.getcName().toUpperCase().equals("")) {
                        //如果是中文没中文名  显示英文名
                        chName = bean.getEnglishName();
                    } else {
                        chName = tickerData.getcName().toUpperCase();
                    }
                } else {
                    chName = bean.getEnglishName();
                }
                String currenceType = bean.getCurrencyType();
                // An empty chosen name is replaced with the English name.
                if (chName.equals("")) {
                    currencyNameText.setText(bean.getEnglishName());
                } else {
                    currencyNameText.setText(chName);
                }
                //设置默认交易对
                if (SettingsManager.getInstance().getString("TRANS_PAIR", null) == null) {
                    SettingsManager.getInstance().putString("TRANS_PAIR", bean.getCurrencyType() + "/" + bean.getExchangeType());
                }

                // First maps the uppercased English name to an index, then the index to a logo
                // resource; names not listed keep -1 and reach the default branch.
                int defaultLogoId = -1;
                //显示logo
                switch (bean.getEnglishName().toUpperCase()) {
                    case "ZB":
                        defaultLogoId = 0;
                        break;
                    case "BINANCE":
                        defaultLogoId = 1;
                        break;
                    case "BITFINEX":
                        defaultLogoId = 2;
                        break;
                    case "COINBASE":
                        defaultLogoId = 3;
                        break;
                    case "HUOBI":
                        defaultLogoId = 4;
                        break;
                    case "OKEX":
                        defaultLogoId = 5;
                        break;
                    case "BITTREX":
                        defaultLogoId = 6;
                        break;
                    case "GATE":
                        defaultLogoId = 7;
                        break;
                }
                int logoId;
                switch (defaultLogoId) {
                    case 0:
                        logoId = R.mipmap.icon_logo_zb;
                        break;
                    case 1:
                        logoId = R.mipmap.icon_logo_binance;
                        break;
                    case 2:
                        logoId = R.mipmap.icon_logo_bitfinex;
                        break;
                    case 3:
                        logoId = R.mipmap.icon_logo_coinbase;
                        break;
                    case 4:
                        logoId = R.mipmap.icon_logo_huobi;
                        break;
                    case 5:
                        logoId = R.mipmap.icon_logo_okex;
                        break;
                    case 6:
                        logoId = R.mipmap.icon_logo_bittrex;
                        break;
                    case 7:
                        logoId = R.mipmap.icon_logo_gate;
                        break;
                    default:
                        // An unrecognised platform shows the ZB logo when the list holds a single
                        // item, otherwise the generic default logo.
                        if (isSingleItem()) {
                            logoId = R.mipmap.icon_logo_zb;
                        } else {
                            logoId = R.mipmap.icon_logo_default;
                        }

                        break;
                }
                // The volume view is hidden on every bind, so this layout's volume field is never
                // shown by this adapter.
                volumeText.setVisibility(View.GONE);

                coinNameText.setText(currenceType.toUpperCase());
                // A rise rate equal to the placeholder means no ticker data: the badge is
                // disabled, given the rise background, and both price lines and the rate show
                // dashes.
                if (placeholder.equals(tickerData.getRiseRate())) {
                    rateLayout.setBackgroundResource(riseBackground);
                    rateLayout.setEnabled(false);
                    currentPriceText.setText(placeholder);
                    currentPriceAssistText.setText(placeholder);
                    marketRateText.setText("--%");
                } else {
                    rateLayout.setEnabled(true);
                    String rateStr = NumberFormatter.formatPercent(tickerData.getRiseRate());
                    int rateBg;
                    // A minus sign anywhere in the formatted rate counts as falling and uses the
                    // falling color for the current color style.
                    if (rateStr.contains("-")) {
                        if (SettingsManager.getInstance().getColorStyle() == 1) {
                            rateBg = R.drawable.btn_rate_green;
                        } else {
                            rateBg = R.drawable.btn_rate_red;
                        }

                    } else {
                        if (SettingsManager.getInstance().getColorStyle() == 1) {
                            rateBg = R.drawable.btn_rate_red;
                        } else {
                            rateBg = R.drawable.btn_rate_green;
                        }

                    }
                    marketRateText.setText(rateStr);
                    rateLayout.setBackgroundResource(rateBg);
                    // The main line shows the CNY code before the stored price even for non-"zb"
                    // symbols whose price comes from getLast.
                    currentPriceText.setText(CurrencyUnit.CNY.getCode() + lastPrice);
                    currentPriceAssistText.setText(dollarPrice);
                }

                // The default logo stands in while loading, on error, and when the model is null,
                // so the icon never stays blank.
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .placeholder(R.mipmap.icon_logo_default)
                        .error(R.mipmap.icon_logo_default)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .fallback(R.mipmap.icon_logo_default);


                com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder transforamtionBuilder = new com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder(50);
                transforamtionBuilder.setCrossFadeEnabled(true);
                com.bumptech.glide.request.transition.DrawableCrossFadeFactory transforamtion = transforamtionBuilder.build();

                // Loads a local mipmap resource id through Glide, which also applies the caching
                // and crossfade settings built above.
                com.bumptech.glide.Glide.with(activity)
                        .load(logoId)
                        .listener(new RequestListener<Drawable>() {
                                  @Override
                                  public boolean onLoadFailed(GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target,
                                                                     boolean isFirstResource) {
                                      LogUtil.d("GlobalTabAdapter", "url加载出错：" + e.getMessage());
                                      // Both listener methods return false so Glide still applies
                                      // the error drawable or the loaded image itself.
                                      if (imageLoaded == true) {
                                          imageLoaded = false;
                                      }

                                      return false;
                                  }

                                  @Override
                                  public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target,
                                                 com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                                      imageLoaded = true;
                                      return false;
                                  }
                              }

                        )
                        .dontAnimate()
                        .apply(options)
                        .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.with(transforamtion))
                        .into(coinIcon);

                // Written last, so only a bind that reached this point updates the price the next
                // bind of this symbol compares against.
                priceCache.put(bean.getSymbol(), lastPrice);


            } catch (Exception e) {

                // Failures are only logged; the row stays partly updated and the cache keeps its
                // earlier price.
                LogUtil.d("GlobalTabAdapter", e.getMessage());
            }

        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // A position of -1 means the holder is no longer tied to an adapter item, so no
                // callback is made and the case is logged.
                if (getAdapterPosition() != -1) {
                    clickListener.onItemClick(v, getAdapterPosition(), 0);
                } else {
                    LogUtil.d("GlobalTabAdapter", "onItemClick-error-getAdapterPosition() == -1");
                }

            } else {
                LogUtil.d("GlobalTabAdapter", "onItemClick-mListener == null");
            }
        }
    }
}
