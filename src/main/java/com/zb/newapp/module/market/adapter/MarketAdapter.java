/*
 * Drives a RecyclerView of trading pairs, each drawn from a PlatformSet. Most rows use the compact
 * layout. When expanding is enabled, the row whose symbol equals selectedSymbol uses a larger
 * layout with a small K-line chart, period tabs and action buttons. Callers push rows through
 * setPlatformSets and chart rows through putKLineData, keyed as "symbol_interval". getItemViewType
 * picks the layout, onCreateViewHolder builds the matching holder, and onBindViewHolder fills it.
 * A touch on a row sets isTouching for 100 ms, and during that window incoming data is dropped.
 * lastPriceMap keeps each symbol's previously shown price so the next bind can color the price up
 * or down. Tag icons come from a disk file or an OkHttp download and reach the view through
 * ImageLoadHandler on the main thread.
 */
package com.zb.newapp.module.market.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.GlideException;
import com.zb.newapp.R;
import com.zb.newapp.app.MyApplication;
import com.zb.newapp.config.CurrencyType;
import com.zb.newapp.config.UrlConfig;
import com.zb.newapp.dao.AuxiliaryCurrencyDao;
import com.zb.newapp.dao.PlatformSetDao;
import com.zb.newapp.dao.TransPairsDao;
import com.zb.newapp.entity.AuxiliaryCurrencyBean;
import com.zb.newapp.entity.CurrencyData;
import com.zb.newapp.entity.KLineItemName;
import com.zb.newapp.entity.PlatformSet;
import com.zb.newapp.entity.TickerData;
import com.zb.newapp.entity.TransPairs;
import com.zb.newapp.net.HttpUtil;
import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.ChangeLanguageHelper;
import com.zb.newapp.util.DecimalUtils;
import com.zb.newapp.util.FileUtils;
import com.zb.newapp.util.ImageUtils;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.MessageHub;
import com.zb.newapp.util.NumberFormatter;
import com.zb.newapp.util.NumberUtil;
import com.zb.newapp.util.NumberUtil2;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.view.CountDownLayout;
import com.zb.newapp.view.indicator.MagicIndicatorView;
import com.zb.newapp.view.loading.LoadingFrameLayout;
import com.garmevex.exchange.item.ItemKView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

@SuppressLint("SetTextI18n,StaticFieldLeak")
public class MarketAdapter extends RecyclerView.Adapter {
    /**
     * Overwritten by every loadImage call with the latest target view. The downloaded bitmap is
     * delivered to the view carried in the handler message, not to this field.
     */
    private static ImageView imageView;
    /**
     * Static, so every adapter instance shares one handler. Each constructor call replaces it, and
     * the Handler() constructor binds it to the looper of the thread that builds the adapter. From
     * then on, all downloaded tag icons are routed through the most recently created handler.
     */
    private static ImageLoadHandler imageHandler;
    /**
     * Handed to each holder when the holder is created. Holders built before
     * setOnItemClickListener runs keep the earlier (possibly null) listener, so set it before the
     * list first lays out.
     */
    private OnItemClickListener2 itemClickListener;
    /**
     * An empty string means no row is selected. Otherwise it is compared with each row's symbol to
     * decide which row expands.
     */
    private String selectedSymbol = "";

    /**
     * Stored by reference in setPlatformSets, not copied. It may become null, which getItemCount
     * and the bind checks tolerate.
     */
    private List<PlatformSet> platformSets = new ArrayList<>();
    /**
     * LEVER changes how the leverage badge is shown. In expanded rows, the value also picks the
     * transaction button icon unless spotOnly is set.
     */
    private TradeType tradeType;
    /**
     * Keyed by symbol + "_" + period interval in seconds, for example "abc_900" for the 15-minute
     * tab. Each inner array becomes one OHLCEntity. Entries are added or replaced here, never
     * removed.
     */
    private Map<String, String[][]> klineData = new HashMap<>();

    private String placeholderText = "--";
    /**
     * Supplies resources for every color and drawable, the Glide request scope and the directory
     * for cached tag icons.
     */
    private Activity activity;

    /**
     * Set on ACTION_DOWN over a row's info area and cleared by resetTouchTask 100 ms later. While
     * it is true, setPlatformSets and putKLineData discard their input instead of rebinding under
     * the finger.
     */
    private boolean isTouching = false;
    /**
     * Posted on the application's main handler. onTouch removes any pending copy before reposting,
     * so repeated touches extend the window rather than stacking resets.
     */
    private Runnable resetTouchTask = new Runnable() {
        @Override
        public void run() {
            isTouching = false;
        }
    };

    /**
     * Lets callers check the 100 ms touch window and hold back updates that would otherwise be
     * dropped.
     */
    public boolean isTouching() {
        return isTouching;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return platformSets == null ? 0 : platformSets.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only a non-null, valid entry with a non-null symbol can expand. Example: with
        // selectedSymbol "abc" and expandEnabled true, the row whose symbol is "abc" returns 1 and
        // all others return 0. After setExpandEnabled(false), every row returns 0.
        if (platformSets != null && platformSets.get(position) != null && platformSets.get(position).isValid()
                && platformSets.get(position).getSymbol() != null) {
            if (expandEnabled && selectedSymbol.equals(platformSets.get(position).getSymbol())) {
                return 1;
            }
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the position, so the cast below matches the holder that
        // onCreateViewHolder built for this type. This holds only while selection or data changes
        // are followed by a notify call.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 0:
                MarketViewHolder viewHolder = (MarketViewHolder) holder;
                if (platformSets != null && platformSets.get(position) != null && platformSets.get(position).isValid()) {
                    viewHolder.bindPlatformSet(platformSets.get(position), position);
                } else {
                    // An invalid or null entry is replaced by a fresh PlatformSet, so the holder's
                    // own validity check decides what gets hidden. The row is not left showing
                    // stale values.
                    viewHolder.bindPlatformSet(new PlatformSet(), position);
                    LogUtil.log("GenericSearchMarketAdapter", "不显示K线逻辑处理-数据库数据更新，数据对象不可用，延迟行情刷新");
                }
                break;
            case 1:
                KLineViewHolder kLineViewHolder = (KLineViewHolder) holder;
                // Chart colors are applied before any data, so a recycled chart picks up the
                // current theme and rise/fall color style.
                kLineViewHolder.applyChartTheme();
                if (platformSets != null && platformSets.get(position) != null && platformSets.get(position).isValid()) {
                    kLineViewHolder.bindPlatformSet(platformSets.get(position), position);
                    // The whole map is passed in, and the holder picks its own entry using its
                    // symbol and selected period.
                    kLineViewHolder.bindKLineData(klineData);
                } else {
                    kLineViewHolder.bindPlatformSet(new PlatformSet(), position);
                    // Null data makes bindKLineChart show the loading layout and reset the chart.
                    kLineViewHolder.bindKLineData(null);
                    LogUtil.log("GenericSearchMarketAdapter", "显示K线逻辑处理-数据库数据更新，数据对象不可用，延迟行情刷新");
                }
                // Runs on every expanded bind, even when the entry was invalid.
                kLineViewHolder.countDownLayout.checkSymbol(selectedSymbol);
                break;
            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 inflates the K-line layout. Type 0 and any unknown type fall through to the
        // compact row.
        switch (viewType) {
            case 0:
                return new MarketViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.fragment_market_item, parent, false), itemClickListener);
            case 1:
                return new KLineViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.fragment_market_kline_item, parent, false), itemClickListener);
        }
        return new MarketViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_market_item, parent, false), itemClickListener);
    }


    /**
     * Each construction replaces the shared static image handler with one that weakly holds this
     * activity.
     */
    public MarketAdapter(Activity activity, TradeType tradeType) {
        this.activity = activity;
        this.tradeType = tradeType;
        imageHandler = new ImageLoadHandler(activity);
    }

    public void setDownState(boolean isDown) {
        // Intentionally does nothing.
    }

    /**
     * Rebinds one row. This call is not gated by isTouching.
     */
    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    /**
     * When set, hides the "/quote" text. Outside LEVER mode, it also hides the leverage badge.
     */
    private boolean hideExchangeLabel = false;

    public void setHideExchangeLabel(boolean isHide) {
        // Rebinds every row so each visible holder reapplies the visibility.
        hideExchangeLabel = isHide;
        notifyDataSetChanged();
    }

    private boolean isHideExchangeLabel() {
        return hideExchangeLabel;
    }

    //紧凑模式下选中行不展开K线
    private boolean expandEnabled = true;

    /**
     * Disabling collapses the expanded row but keeps selectedSymbol. Re-enabling expands the same
     * symbol again.
     */
    public void setExpandEnabled(boolean expandEnabled) {
        this.expandEnabled = expandEnabled;
        notifyDataSetChanged();
    }

    //判断是否只显示现货交易
    private boolean spotOnly = false;

    public void setSpotOnly(boolean spotOnly) {
        // Does not notify, so the change only shows on the next bind of an expanded row.
        this.spotOnly = spotOnly;
    }

    public void setPlatformSets(List<PlatformSet> platformSets) {
        // An update that arrives during the touch window is lost, not queued. The caller must push
        // it again later.
        if (!isTouching) {
            this.platformSets = platformSets;
            notifyDataSetChanged();
        } else {
            LogUtil.log("GenericSearchMarketAdapter", "Down,不更新data");
        }
    }

    public void putKLineData(String key, String[][] values) {
        if (!isTouching) {
            // An existing key is overwritten. Because the whole dataset is notified, every visible
            // row rebinds for each chart update.
            klineData.put(key, values);
            notifyDataSetChanged();
        } else {
            LogUtil.log("GenericSearchMarketAdapter", "Down,不更新K线");
        }
    }

    public void toggleSelection(String symbol, int position) {
        // Tapping the selected symbol again clears the selection, and any other symbol replaces
        // it. The position argument is not used. The symbol must not be null, since equals is
        // called on it. The full notify is needed because two rows can change layout type at once.
        if (!symbol.equals(selectedSymbol)) {
            selectedSymbol = symbol;
        } else {
            selectedSymbol = "";
        }
        notifyDataSetChanged();
    }

    public String getSelectedSymbol() {
        return selectedSymbol;
    }

    public void updatePlatformSet(int position, PlatformSet platformSet) {
        // Replaces the entry in place. The list must be non-null and the position within its
        // bounds. This path ignores the touch window.
        platformSets.set(position, platformSet);
        notifyItemChanged(position);
    }

    public enum TradeType {
        /**
         * LEVER always runs the leverage-badge check. SPOT, DYNAMIC and LEVER each select a
         * different transaction icon in the expanded row.
         */
        SPOT, LEVER, DYNAMIC
    }


    public void setOnItemClickListener(OnItemClickListener2 itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener2 {
        /**
         * For a row or chart tap, type is 0. For a period tab selection, type is that period's
         * interval in seconds, such as 3600 for the hourly tab.
         */
        void onItemClick(View view, int position, int type);
    }


    /**
     * Binds the compact row. It also serves as the base of the expanded holder, which reuses all
     * of these views and this binding logic.
     */
    class MarketViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnTouchListener {
        ImageView marketIcon, tagIcon;
        TextView volText, currencyNameText, exchangeTypeText, leverText, currentPriceText, currentPriceAssistText, rateText;
        View marketInfoLayout, rateLayout;

        /**
         * Starts true. After the first failed coin-icon load, one relogin message is sent and the
         * flag goes false. A later successful load sets it true again, so each run of failures
         * sends one message.
         */
        boolean firstImageLoad = true;
        OnItemClickListener2 clickListener;
        /**
         * Stays -1 until a valid entry is bound, and onClick ignores taps while it is -1.
         */
        int position = -1;
        /**
         * Formatted last price. It is parsed back with Double.parseDouble for color comparison, so
         * it must stay a plain decimal string or the placeholder.
         */
        String priceText = placeholderText;
        String rmbPriceText = placeholderText;
        /**
         * The price this symbol showed at its previous bind, read from lastPriceMap.
         */
        String lastPrice = placeholderText;

        MarketViewHolder(View itemView, OnItemClickListener2 clickListener) {
            super(itemView);

            this.clickListener = clickListener;
            marketIcon = itemView.findViewById(R.id.img_market);
            volText = itemView.findViewById(R.id.tv_vol);
            currencyNameText = itemView.findViewById(R.id.tv_currency_name);
            exchangeTypeText = itemView.findViewById(R.id.tv_exchange_type);
            leverText = itemView.findViewById(R.id.lever_multiple);
            currentPriceText = itemView.findViewById(R.id.tv_current_price);
            currentPriceAssistText = itemView.findViewById(R.id.tv_current_price_assist);
            rateText = itemView.findViewById(R.id.tv_market_rate);
            rateLayout = itemView.findViewById(R.id.ll_market_rate);
            marketInfoLayout = itemView.findViewById(R.id.ll_market_info);
            tagIcon = itemView.findViewById(R.id.market_tag_coin);

            // Only the info area reacts to taps and touches, not the whole item view.
            marketInfoLayout.setOnClickListener(this);
            marketInfoLayout.setOnTouchListener(this);

        }

        public void bindPlatformSet(PlatformSet platformSet, int position) {
            // Every step runs inside one try block. Any exception, for example a null currency
            // type or an unparsable price, is logged and stops binding, leaving the row partly
            // updated.
            try {
                // An invalid entry hides the info area and returns. Otherwise the area is made
                // visible first, and a null entry then hides it again below.
                if (platformSet != null && !platformSet.isValid()) {
                    LogUtil.log("GenericSearchMarketAdapter", "platformSet != null && !platformSet.isValid()");

                    if (marketInfoLayout != null) {
                        marketInfoLayout.setVisibility(View.GONE);
                    }
                    return;
                } else {
                    if (marketInfoLayout != null) {
                        marketInfoLayout.setVisibility(View.VISIBLE);
                    }
                }
                if (platformSet == null) {
                    LogUtil.log("GenericSearchMarketAdapter", "platformSet != null");
                    if (marketInfoLayout != null) {
                        marketInfoLayout.setVisibility(View.GONE);
                    }
                    return;
                }
                // Recorded only for a usable entry, so taps on an invalid row do nothing.
                this.position = position;

                //CurrencyData
                CurrencyData data = platformSet.getCurrencyData();

                //TransPairs
                TransPairs transPairs = TransPairsDao.getInstance().getTransPairs(platformSet.getSymbol());

                // The first row bound while the TRANS_PAIR setting is absent stores
                // "CURRENCYTYPE/EXCHANGETYPE". This method never overwrites an existing value.
                if (SettingsManager.getInstance().getString("TRANS_PAIR", null) == null) {
                    SettingsManager.getInstance().putString("TRANS_PAIR", platformSet.getCurrencyType() + "/" + platformSet.getExchangeType());
                }
                if (isHideExchangeLabel()) {
                    exchangeTypeText.setVisibility(View.GONE);
                } else {
                    exchangeTypeText.setVisibility(View.VISIBLE);
                }
                //设置夜间模式
                int str = SettingsManager.getInstance().getThemeMode();
                // Theme mode 0 uses the light resources and 1 the night ones. Any other value
                // keeps whatever colors the recycled views already had.
                switch (str) {
                    case 0:
                        marketInfoLayout.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_pair_bg_light));
                        currencyNameText.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
                        exchangeTypeText.setTextColor(activity.getResources().getColor(R.color.custom_attr_hint_txt_color_light));
                        volText.setTextColor(activity.getResources().getColor(R.color.zb_color_999999));
                        currentPriceAssistText.setTextColor(activity.getResources().getColor(R.color.zb_color_999999));
                        rateText.setTextColor(activity.getResources().getColor(R.color.zb_color_white));
                        break;
                    case 1:
                        marketInfoLayout.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_pair_bg_night));
                        currencyNameText.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
                        exchangeTypeText.setTextColor(activity.getResources().getColor(R.color.custom_attr_hint_txt_color_night));
                        volText.setTextColor(activity.getResources().getColor(R.color.zb_color_999999));
                        currentPriceAssistText.setTextColor(activity.getResources().getColor(R.color.zb_color_999999));
                        rateText.setTextColor(activity.getResources().getColor(R.color.zb_color_white));
                        break;
                    default:
                        break;
                }

                // Both branches show "<multiple>X" only when the symbol has a lever platform set,
                // its TransPairs exist, and the lever multiple is a valid decimal. For example,
                // "3" becomes "3X". Outside LEVER mode, hiding the exchange label also hides this
                // badge.
                switch (tradeType) {
                    case LEVER:
                        if (PlatformSetDao.getInstance().getLeverPlatformSetBySymbol(platformSet.getSymbol()) != null) {
                            if (transPairs != null) {
                                if (transPairs.getLeverMultiple() != null && DecimalUtils.isValidDecimal(transPairs.getLeverMultiple())) {
                                    leverText.setVisibility(View.VISIBLE);
                                    String leverMultiple = transPairs.getLeverMultiple();

                                    leverText.setText(leverMultiple + "X");
                                } else {
                                    leverText.setVisibility(View.GONE);
                                }
                            } else {
                                leverText.setVisibility(View.GONE);
                            }
                        } else {
                            leverText.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        if (isHideExchangeLabel()) {
                            // 隐藏/显示杠杆
                            leverText.setVisibility(View.GONE);
                        } else {
                            // Hidden first, so every path in this branch below ends either hidden
                            // or explicitly shown.
                            leverText.setVisibility(View.GONE);

                            if (PlatformSetDao.getInstance().getLeverPlatformSetBySymbol(platformSet.getSymbol()) != null) {
                                if (transPairs != null) {
                                    if (transPairs.getLeverMultiple() != null && DecimalUtils.isValidDecimal(transPairs.getLeverMultiple())) {
                                        leverText.setVisibility(View.VISIBLE);
                                        String leverMultiple = transPairs.getLeverMultiple();
                                        leverText.setText(leverMultiple + "X");
                                    } else {
                                        leverText.setVisibility(View.GONE);
                                    }
                                } else {
                                    leverText.setVisibility(View.GONE);
                                }
                            } else {
                                leverText.setVisibility(View.GONE);
                            }
                        }
                        break;
                }

                //Ticker
                TickerData tickerData = platformSet.getTickerData();

                // 最新价显示多少位
                int jindu2 = 11;

                // The display precision defaults to 11 decimal places. A non-empty exchangeBixDian
                // on the pair replaces it after conversion by UrlConfig.toInteger.
                if (transPairs != null) {
                    if (transPairs.getExchangeBixDian().length() > 0) {
                        jindu2 = (UrlConfig.toInteger(transPairs.getExchangeBixDian()));
                    }
                }

                // Both the last price and its fiat value must be valid decimals, or both fall back
                // to the placeholder. A single invalid field blanks both.
                if (DecimalUtils.isValidDecimal(tickerData.getLast()) &&
                        DecimalUtils.isValidDecimal(tickerData.getLastRmb())) {
                    priceText = NumberUtil2.format(Double.parseDouble(tickerData.getLast()), jindu2);
                    rmbPriceText = NumberUtil2.format(Double.parseDouble(tickerData.getLastRmb()), jindu2);
                } else {
                    priceText = placeholderText;
                    rmbPriceText = placeholderText;
                }

                // A pair with a tag icon URL gets it through loadImage, which may fill the view
                // later from a background download.
                if (transPairs != null && !TextUtils.isEmpty(transPairs.getTagIcon())) {
                    String tagIconUrl = transPairs.getTagIcon();
                    loadImage(tagIcon, tagIconUrl);
                    tagIcon.setVisibility(View.VISIBLE);
                } else {
                    tagIcon.setVisibility(View.GONE);
                }

                // A missing map entry or a missing symbol yields the placeholder, which disables
                // the up/down coloring below.
                if (lastPriceMap != null) {
                    if (platformSet.getSymbol() != null && lastPriceMap.get(platformSet.getSymbol()) != null) {
                        lastPrice = lastPriceMap.get(platformSet.getSymbol());
                    } else {
                        lastPrice = placeholderText;
                    }
                } else {
                    lastPrice = placeholderText;
                }

                // Compares the new formatted price with the previous one. Example: previous "1.5"
                // and current "1.6" gives red under color style 1 and green under any other style,
                // while a lower price gives the opposite. Equal prices, or a placeholder on either
                // side, use the theme's normal text color.
                if (!priceText.equals(placeholderText) && lastPrice != null && !lastPrice.equals(placeholderText)) {
                    //涨跌颜色
                    if (SettingsManager.getInstance().getColorStyle() == 1) {
                        //最新价比较
                        if (Double.parseDouble(priceText) > Double.parseDouble(lastPrice)) {
                            currentPriceText.setTextColor(activity.getResources().getColor(R.color.zb_color_red));
                        } else if (Double.parseDouble(priceText) == Double.parseDouble(lastPrice)) {
                            if (SettingsManager.getInstance().getThemeMode() == 0) {
                                currentPriceText.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
                            } else {
                                currentPriceText.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
                            }
                        } else if (Double.parseDouble(priceText) < Double.parseDouble(lastPrice)) {
                            currentPriceText.setTextColor(activity.getResources().getColor(R.color.zb_color_green));
                        }

                    } else {
                        //最新价比较
                        if (Double.parseDouble(priceText) > Double.parseDouble(lastPrice)) {
                            currentPriceText.setTextColor(activity.getResources().getColor(R.color.zb_color_green));
                        } else if (Double.parseDouble(priceText) == Double.parseDouble(lastPrice)) {
                            if (SettingsManager.getInstance().getThemeMode() == 0) {
                                currentPriceText.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
                            } else {
                                currentPriceText.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
                            }
                        } else if (Double.parseDouble(priceText) < Double.parseDouble(lastPrice)) {
                            currentPriceText.setTextColor(activity.getResources().getColor(R.color.zb_color_red));
                        }
                    }

                } else {
                    if (SettingsManager.getInstance().getThemeMode() == 0) {
                        currentPriceText.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
                    } else {
                        currentPriceText.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
                    }
                }

                String timeRates = "";
                // A formatted rate containing "-" counts as a fall. Under color style 1 a fall
                // gets the green badge and a rise the red one, and any other style swaps them,
                // matching the price colors above.
                timeRates = NumberFormatter.formatPercent(tickerData.getRiseRate());
                if (timeRates.contains("-")) {
                    if (SettingsManager.getInstance().getColorStyle() == 1) {
                        rateLayout.setBackgroundResource(R.drawable.btn_rate_green);
                    } else {
                        rateLayout.setBackgroundResource(R.drawable.btn_rate_red);
                    }
                } else {
                    if (SettingsManager.getInstance().getColorStyle() == 1) {
                        rateLayout.setBackgroundResource(R.drawable.btn_rate_red);
                    } else {
                        rateLayout.setBackgroundResource(R.drawable.btn_rate_green);
                    }
                }

                //交易对显示
                if (platformSet.getCurrencyType().equals("")) {
                    currencyNameText.setText(placeholderText);
                } else {
                    currencyNameText.setText(platformSet.getCurrencyType());
                }
                if (TextUtils.isEmpty(platformSet.getExchangeType())) {
                    exchangeTypeText.setText("/" + placeholderText);
                } else {
                    exchangeTypeText.setText("/" + platformSet.getExchangeType());
                }

                // A rise rate of exactly "--" marks a row without ticker data. The rate badge is
                // disabled and the price, rate and volume amounts show placeholders.
                if ("--".equals(tickerData.getRiseRate())) {
                    rateLayout.setEnabled(false);
                    currentPriceText.setText(placeholderText);
                    rateText.setText(placeholderText + "%");

                    //交易量
                    if (1 == ChangeLanguageHelper.getSavedLanguage()) {
                        if (platformSet.getCurrencyCName() != null) {
                            if (platformSet.getCurrencyCName().equals("")) {
                                volText.setText(platformSet.getCurrencyType() + " " + placeholderText);
                            } else {
                                volText.setText(platformSet.getCurrencyCName() + " " + placeholderText);
                            }
                        } else {
                            if (platformSet.getCurrencyType() != null) {
                                volText.setText(platformSet.getCurrencyType() + " " + placeholderText);
                            } else {
                                volText.setText(placeholderText + " " + placeholderText);
                            }
                        }
                    } else if (13 == ChangeLanguageHelper.getSavedLanguage()) {
                        if (platformSet.getCurrencyHKName() != null) {
                            if (platformSet.getCurrencyHKName().equals("")) {
                                volText.setText(platformSet.getCurrencyType() + " " + placeholderText);
                            } else {
                                volText.setText(platformSet.getCurrencyHKName() + " " + placeholderText);
                            }
                        } else {
                            if (platformSet.getCurrencyType() != null) {
                                volText.setText(platformSet.getCurrencyType() + " " + placeholderText);
                            } else {
                                volText.setText(placeholderText + " " + placeholderText);
                            }
                        }
                    } else {
                        if (platformSet.getCurrencyEName() != null) {
                            if (platformSet.getCurrencyEName().equals("")) {
                                volText.setText(platformSet.getCurrencyType() + " " + placeholderText);
                            } else {
                                volText.setText(platformSet.getCurrencyEName() + " " + placeholderText);
                            }
                        } else {
                            if (platformSet.getCurrencyType() != null) {
                                volText.setText(platformSet.getCurrencyType() + " " + placeholderText);
                            } else {
                                volText.setText(placeholderText + " " + placeholderText);
                            }
                        }
                    }

                    //法币价格
                    if (SettingsManager.getInstance().getCurrency() == 0) {
                        currentPriceAssistText.setText(CurrencyType.CNY.getSymbol() + placeholderText);
                    } else if (SettingsManager.getInstance().getCurrency() == 1) {
                        currentPriceAssistText.setText(CurrencyType.USD.getSymbol() + placeholderText);
                    }
                } else {
                    rateLayout.setEnabled(true);
                    rateText.setText(timeRates);
                    currentPriceText.setText(priceText);

                    // Formatted once here and shared by all the language branches below.
                    String volStr = NumberFormatter.formatVolume(activity, tickerData.getVol());
                    //交易量
                    if (1 == ChangeLanguageHelper.getSavedLanguage()) {
                        if (platformSet.getCurrencyCName() != null) {
                            if (platformSet.getCurrencyCName().equals("")) {
                                volText.setText(platformSet.getCurrencyType() + " " + volStr);
                            } else {
                                volText.setText(platformSet.getCurrencyCName() + " " + volStr);
                            }
                        } else {
                            if (platformSet.getCurrencyType() != null) {
                                volText.setText(platformSet.getCurrencyType() + " " + volStr);
                            } else {
                                volText.setText(placeholderText + " " + volStr);
                            }
                        }
                    } else if (13 == ChangeLanguageHelper.getSavedLanguage()) {
                        if (platformSet.getCurrencyHKName() != null) {
                            if (platformSet.getCurrencyHKName().equals("")) {
                                volText.setText(platformSet.getCurrencyType() + " " + volStr);
                            } else {
                                volText.setText(platformSet.getCurrencyHKName() + " " + volStr);
                            }
                        } else {
                            if (platformSet.getCurrencyType() != null) {
                                volText.setText(platformSet.getCurrencyType() + " " + volStr);
                            } else {
                                volText.setText(placeholderText + " " + volStr);
                            }
                        }
                    } else {
                        if (platformSet.getCurrencyEName() != null) {
                            if (platformSet.getCurrencyEName().equals("")) {
                                volText.setText(platformSet.getCurrencyType() + " " + volStr);
                            } else {
                                volText.setText(platformSet.getCurrencyEName() + " " + volStr);
                            }
                        } else {
                            if (platformSet.getCurrencyType() != null) {
                                volText.setText(platformSet.getCurrencyType() + " " + volStr);
                            } else {
                                volText.setText(placeholderText + " " + volStr);
                            }
                        }
                    }

                    //法币价格
                    if (!DecimalUtils.isValidDecimal(rmbPriceText)) {
                        if (rmbPriceText.contains(",")) {
                            rmbPriceText = rmbPriceText.replace(",", ".");
                        } else if (rmbPriceText.contains("，")) {
                            rmbPriceText = rmbPriceText.replace("，", ".");
                        } else {
                            rmbPriceText = "0";
                        }
                    }

                    // Small prices keep more digits. Below 0.01 the value is formatted with 4
                    // decimals, below 0.1 with 3, and otherwise with 2. Example: 0.005 takes 4
                    // places, 0.05 takes 3 and 12.34 takes 2.
                    if (SettingsManager.getInstance().getCurrency() == 0) {
                        if (Double.parseDouble(rmbPriceText) < 0.01) {
                            rmbPriceText = NumberUtil2.format(new BigDecimal(rmbPriceText).doubleValue(), 4);
                        } else if (Double.parseDouble(rmbPriceText) < 0.1) {
                            rmbPriceText = NumberUtil2.format(new BigDecimal(rmbPriceText).doubleValue(), 3);
                        } else {
                            rmbPriceText = NumberUtil2.format(new BigDecimal(rmbPriceText).doubleValue(), 2);
                        }
                        currentPriceAssistText.setText(CurrencyType.CNY.getSymbol() + rmbPriceText);
                    } else if (SettingsManager.getInstance().getCurrency() == 1) {
                        // The USD figure is derived from the CNY value and the rate of the
                        // auxiliary currency whose alias is the string form of CurrencyType.USD.
                        // The same precision tiers then apply to the converted value. If that
                        // record or its rate is missing, the assist text is not updated and keeps
                        // whatever the recycled view last showed.
                        AuxiliaryCurrencyBean auxiliaryCurrency = AuxiliaryCurrencyDao.getInstance().findByAlias(CurrencyType.USD + "");
                        if (auxiliaryCurrency != null && auxiliaryCurrency.getRate() != null) {
                            double usd = NumberUtil.convert(Double.parseDouble(rmbPriceText), Double.parseDouble(auxiliaryCurrency.getRate()));
                            if (usd < 0.01) {
                                rmbPriceText = NumberUtil2.format(new BigDecimal(usd).doubleValue(), 4);
                            } else if (usd < 0.1) {
                                rmbPriceText = NumberUtil2.format(new BigDecimal(usd).doubleValue(), 3);
                            } else {
                                rmbPriceText = NumberUtil2.format(new BigDecimal(usd).doubleValue(), 2);
                            }
                            currentPriceAssistText.setText(CurrencyType.USD.getSymbol() + rmbPriceText);
                        }
                    }
                }

                String url = data.newIconUrl64();
                // The default logo serves as placeholder, error and fallback image, so a failed or
                // null URL still leaves an icon. DiskCacheStrategy.ALL keeps both source and
                // transformed data on disk.
                com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions().centerCrop()
                        .placeholder(R.mipmap.icon_logo_default).error(R.mipmap.icon_logo_default)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).fallback(R.mipmap.icon_logo_default);
                ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(activity).load(url)
                        .listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                                if (firstImageLoad) {
                                    MessageHub.sendRelogin();
                                    firstImageLoad = false;
                                }

                                // Returning false lets Glide go on to show the error drawable.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                                firstImageLoad = true;
                                // Returning false lets Glide set the drawable on the target as
                                // usual.
                                return false;
                            }
                        }).dontAnimate()).apply(options).into(marketIcon);

                // Stored only after the display is updated, so the next bind of this symbol
                // compares against what is shown now. A placeholder is stored too, which
                // suppresses coloring on the following bind.
                lastPriceMap.put(platformSet.getSymbol(), priceText);
            } catch (Exception e) {
                LogUtil.log("GenericSearchMarketAdapter", e.getMessage());
            }
        }

        @Override
        public void onClick(View v) {
            // 市场条目点击事件
            if (clickListener != null && position != -1) {
                // Row and chart taps report type 0, which separates them from the period
                // selections sent by the expanded holder.
                clickListener.onItemClick(v, position, 0);
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Each ACTION_DOWN restarts the 100 ms window that blocks incoming data.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                isTouching = true;
                MyApplication.getMainHandler().removeCallbacks(resetTouchTask);
                MyApplication.getMainHandler().postDelayed(resetTouchTask, 100);
            }
            // Returning false leaves the event unconsumed, so the click listener on the same view
            // still fires.
            return false;
        }
    }

    /**
     * Shared by every holder and keyed by symbol. Entries are overwritten on each bind and never
     * removed, so the map grows with every distinct symbol shown.
     */
    private Map<String, String> lastPriceMap = new HashMap<>();


    /**
     * Binds the expanded row. The compact fields are filled by the inherited binding, then the
     * chart, period tabs, high/low values and action buttons are styled and filled.
     */
    class KLineViewHolder extends MarketViewHolder implements MagicIndicatorView.OnIndicatorSelectListener {
        ItemKView klineChart;
        LoadingFrameLayout loadingLayout;
        /**
         * Set only after a valid bind. bindKLineData reads its symbol only when given a non-null
         * map, and onBindViewHolder passes null on the invalid path, so the field is never read
         * while still null.
         */
        PlatformSet platformSet = null;
        LinearLayout klineItemView, topBgLayout;
        LinearLayout optionalLayout, priceRemindLayout, klineSelectLayout, transactionLayout;
        ImageView optionalIcon, priceRemindIcon, klineSelectIcon, transactionIcon;
        TextView optionalText, priceRemindText, klineSelectText, transactionText, volLeftText, volRightText;
        CountDownLayout countDownLayout;

        MagicIndicatorView magicIndicator;
        /**
         * Period state lives in the holder, not per symbol. A newly created expanded holder always
         * starts on the first period.
         */
        List<KLineItemName> klineItems = new ArrayList<>();
        KLineItemName selectedKLineItem = null;

        KLineViewHolder(View itemView, OnItemClickListener2 clickListener) {
            super(itemView, clickListener);

            // Runs before the tab view is configured, because setTitle_list2 below takes this
            // list.
            initKLineItems();

            topBgLayout = itemView.findViewById(R.id.item_kline_top_bg);
            optionalLayout = itemView.findViewById(R.id.ll_optional);
            priceRemindLayout = itemView.findViewById(R.id.ll_price_reminding);
            klineSelectLayout = itemView.findViewById(R.id.ll_kline_select);
            transactionLayout = itemView.findViewById(R.id.ll_transaction);

            optionalIcon = itemView.findViewById(R.id.iv_optional);
            priceRemindIcon = itemView.findViewById(R.id.iv_price_reminding);
            klineSelectIcon = itemView.findViewById(R.id.iv_kline_select);
            transactionIcon = itemView.findViewById(R.id.iv_transaction);

            optionalText = itemView.findViewById(R.id.tv_optional);
            priceRemindText = itemView.findViewById(R.id.tv_price_reminding);
            klineSelectText = itemView.findViewById(R.id.tv_kline_select);
            transactionText = itemView.findViewById(R.id.tv_transaction);

            countDownLayout = itemView.findViewById(R.id.layout_count_down);
            klineChart = itemView.findViewById(R.id.item_kline_chart);
            // A tap on the chart goes to the inherited onClick, which reports type 0 for this row.
            klineChart.setOnClickListener(this);
            loadingLayout = itemView.findViewById(R.id.fl_loading);
            magicIndicator = itemView.findViewById(R.id.magicIndicatorView);
            klineItemView = itemView.findViewById(R.id.id_kline_item_view);
            magicIndicator.setTitle_list2(klineItems);
            magicIndicator.init();
            magicIndicator.setiOnListener(this);
            optionalLayout.setOnClickListener(this);
            priceRemindLayout.setOnClickListener(this);
            klineSelectLayout.setOnClickListener(this);
            transactionLayout.setOnClickListener(this);
            klineChart.setOnClickListener(this);

            TextView upPrice = itemView.findViewById(R.id.item_kline_top_left_title);
            TextView upPriceVal = itemView.findViewById(R.id.item_kline_top_left_vol);
            // The left value view later receives the ticker high and the right one the ticker low.
            // The title views are only looked up here.
            volLeftText = upPriceVal;
            TextView lowPrice = itemView.findViewById(R.id.item_kline_top_right_title);
            TextView lowPriceVal = itemView.findViewById(R.id.item_kline_top_right_vol);
            volRightText = lowPriceVal;
        }

        private void initKLineItems() {
            klineItems = new ArrayList<>();
            // 1分， 15分， 1小时， 1天， 1周
            klineItems.add(new KLineItemName(1, activity.getResources().getString(R.string.time_min), 1 * 60));
            klineItems.add(new KLineItemName(0, activity.getResources().getString(R.string.min_k), 15 * 60));
            klineItems.add(new KLineItemName(0, activity.getResources().getString(R.string.hours_k), 60 * 60));
            klineItems.add(new KLineItemName(0, activity.getResources().getString(R.string.days_k), 24 * 60 * 60));
            klineItems.add(new KLineItemName(0, activity.getResources().getString(R.string.weeks_k), 7 * 24 * 60 * 60));
            // The one-minute period is the default selection.
            selectedKLineItem = klineItems.get(0);
        }

        /**
         * Applies theme colors to the chart. Under color style 1 rising bars use the red resource
         * and falling bars the green one, and any other style swaps them, matching the row's price
         * and rate colors.
         */
        void applyChartTheme() {
            if (klineChart != null) {
                if (SettingsManager.getInstance().getThemeMode() == 0) {
                    klineChart.setBackGround(activity.getResources().getColor(R.color.custom_item_kline_bg_light));
                    klineChart.setTextColor(activity.getResources().getColor(R.color.zb_color_999999));
                    klineChart.setxLineColor(activity.getResources().getColor(R.color.custom_attr_input_box_50_bg_color_light));
                    klineChart.setyLineColor(activity.getResources().getColor(R.color.custom_attr_input_box_50_bg_color_light));
                    klineChart.setTopBottomLineColor(activity.getResources().getColor(R.color.custom_attr_input_box_50_bg_color_light));
                    //涨跌颜色
                    if (SettingsManager.getInstance().getColorStyle() == 1) {
                        klineChart.setKlineRed(activity.getResources().getColor(R.color.custom_item_kline_color_red_light));
                        klineChart.setKlineGreen(activity.getResources().getColor(R.color.custom_item_kline_color_green_light));
                    } else {
                        klineChart.setKlineRed(activity.getResources().getColor(R.color.custom_item_kline_color_green_light));
                        klineChart.setKlineGreen(activity.getResources().getColor(R.color.custom_item_kline_color_red_light));
                    }
                    klineChart.setKlineTimeColor(activity.getResources().getColor(R.color.custom_item_kline_color_red_light));
                    klineChart.setKline5dayLine(activity.getResources().getColor(R.color.custom_item_kline_5_day_line_light));
                    klineChart.setKline10dayLine(activity.getResources().getColor(R.color.custom_item_kline_10_day_line_light));
                    klineChart.setKline30dayLine(activity.getResources().getColor(R.color.custom_item_kline_30_day_line_light));
                    klineChart.setTimerStartColor(activity.getResources().getColor(R.color.custom_color_kline_timer_start_text_color_light));
                    klineChart.setTimerEndColor(activity.getResources().getColor(R.color.custom_color_kline_timer_end_text_color_light));
                } else {
                    klineChart.setBackGround(activity.getResources().getColor(R.color.custom_item_kline_bg_night));
                    klineChart.setTextColor(activity.getResources().getColor(R.color.zb_color_999999));
                    klineChart.setxLineColor(activity.getResources().getColor(R.color.custom_attr_input_box_50_bg_color_night));
                    klineChart.setyLineColor(activity.getResources().getColor(R.color.custom_attr_input_box_50_bg_color_night));
                    klineChart.setTopBottomLineColor(activity.getResources().getColor(R.color.custom_attr_input_box_50_bg_color_night));
                    //涨跌颜色
                    if (SettingsManager.getInstance().getColorStyle() == 1) {
                        klineChart.setKlineRed(activity.getResources().getColor(R.color.custom_item_kline_color_red_night));
                        klineChart.setKlineGreen(activity.getResources().getColor(R.color.custom_item_kline_color_green_night));
                    } else {
                        klineChart.setKlineRed(activity.getResources().getColor(R.color.custom_item_kline_color_green_night));
                        klineChart.setKlineGreen(activity.getResources().getColor(R.color.custom_item_kline_color_red_night));
                    }
                    klineChart.setKlineTimeColor(activity.getResources().getColor(R.color.custom_item_kline_color_red_night));
                    klineChart.setKline5dayLine(activity.getResources().getColor(R.color.custom_item_kline_5_day_line_night));
                    klineChart.setKline10dayLine(activity.getResources().getColor(R.color.custom_item_kline_10_day_line_night));
                    klineChart.setKline30dayLine(activity.getResources().getColor(R.color.custom_item_kline_30_day_line_night));
                    klineChart.setTimerStartColor(activity.getResources().getColor(R.color.custom_color_kline_timer_start_text_color_night));
                    klineChart.setTimerEndColor(activity.getResources().getColor(R.color.custom_color_kline_timer_end_text_color_night));
                }
            }
        }

        @Override
        public void bindPlatformSet(PlatformSet platformSet, int position) {
            try {
                if (platformSet != null && !platformSet.isValid()) {
                    if (klineItemView != null) {
                        klineItemView.setVisibility(View.GONE);
                    }
                    return;
                } else {
                    if (klineItemView != null) {
                        klineItemView.setVisibility(View.VISIBLE);
                    }
                }
                if (platformSet == null) {
                    if (klineItemView != null) {
                        klineItemView.setVisibility(View.GONE);
                    }
                    return;
                }
                // The inherited bind has its own try block, so the code below still runs if it
                // fails partway.
                super.bindPlatformSet(platformSet, position);
                this.platformSet = platformSet;

                int str = SettingsManager.getInstance().getThemeMode();
                switch (str) {
                    case 0:
                        // Repeats the row background so the expanded layout's info area matches
                        // the theme in this subclass as well.
                        marketInfoLayout.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_pair_bg_light));
                        loadingLayout.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_theme_color_light));
                        klineItemView.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_theme_color_light));
                        klineChart.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_theme_color_light));
                        break;
                    case 1:
                        marketInfoLayout.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_pair_bg_night));
                        loadingLayout.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_theme_color_night));
                        klineItemView.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_theme_color_night));
                        klineChart.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_theme_color_night));
                        break;
                    default:
                        break;
                }

                str = SettingsManager.getInstance().getThemeMode();
                switch (str) {
                    case 0:
                        topBgLayout.setBackground(activity.getResources().getDrawable(R.drawable.item_bg_gradient_light));
                        optionalLayout.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_kline_btn_bg_light));
                        priceRemindLayout.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_kline_btn_bg_light));
                        klineSelectLayout.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_kline_btn_bg_light));
                        transactionLayout.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_kline_btn_bg_light));
                        break;
                    case 1:
                        topBgLayout.setBackground(activity.getResources().getDrawable(R.drawable.item_bg_gradient_night));
                        optionalLayout.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_kline_btn_bg_night));
                        priceRemindLayout.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_kline_btn_bg_night));
                        klineSelectLayout.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_kline_btn_bg_night));
                        transactionLayout.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_kline_btn_bg_night));
                        break;
                    default:
                        break;
                }

                str = SettingsManager.getInstance().getThemeMode();
                switch (str) {
                    case 0:
                        currencyNameText.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
                        exchangeTypeText.setTextColor(activity.getResources().getColor(R.color.custom_attr_hint_txt_color_light));
                        volText.setTextColor(activity.getResources().getColor(R.color.zb_color_999999));
                        currentPriceAssistText.setTextColor(activity.getResources().getColor(R.color.zb_color_999999));
                        rateText.setTextColor(activity.getResources().getColor(R.color.zb_color_white));
                        volLeftText.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
                        volRightText.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));

                        optionalText.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
                        priceRemindText.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
                        klineSelectText.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
                        transactionText.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));

                        priceRemindIcon.setImageResource(R.mipmap.icon_trans_pop_price_remind_light);
                        klineSelectIcon.setImageResource(R.mipmap.icon_trans_pop_kline_light);
                        // 现货亮色
                        if (spotOnly) {
                            transactionIcon.setImageResource(R.mipmap.icon_trans_pop_spot_exchange_light);
                        } else {
                            switch (tradeType) {
                                case SPOT:
                                    transactionIcon.setImageResource(R.mipmap.icon_trans_pop_spot_exchange_light);
                                    break;
                                case DYNAMIC:
                                    transactionIcon.setImageResource(R.mipmap.icon_trans_pop_innovation_exchange_light);
                                    break;
                                case LEVER:
                                    transactionIcon.setImageResource(R.mipmap.icon_trans_pop_lever_exchange_light);
                                    break;
                            }
                        }
                        break;
                    case 1:
                        currencyNameText.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
                        exchangeTypeText.setTextColor(activity.getResources().getColor(R.color.custom_attr_hint_txt_color_night));
                        volText.setTextColor(activity.getResources().getColor(R.color.zb_color_999999));
                        currentPriceAssistText.setTextColor(activity.getResources().getColor(R.color.zb_color_999999));
                        rateText.setTextColor(activity.getResources().getColor(R.color.zb_color_white));
                        volLeftText.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
                        volRightText.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));

                        optionalText.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
                        priceRemindText.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
                        klineSelectText.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
                        transactionText.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));

                        priceRemindIcon.setImageResource(R.mipmap.icon_trans_pop_price_remind_night);
                        klineSelectIcon.setImageResource(R.mipmap.icon_trans_pop_kline_night);
                        // 现货夜间
                        if (spotOnly) {
                            transactionIcon.setImageResource(R.mipmap.icon_trans_pop_spot_exchange_night);
                        } else {
                            switch (tradeType) {
                                case SPOT:
                                    transactionIcon.setImageResource(R.mipmap.icon_trans_pop_spot_exchange_night);
                                    break;
                                case DYNAMIC:
                                    transactionIcon.setImageResource(R.mipmap.icon_trans_pop_innovation_exchange_night);
                                    break;
                                case LEVER:
                                    transactionIcon.setImageResource(R.mipmap.icon_trans_pop_lever_exchange_night);
                                    break;
                            }
                        }
                        break;
                    default:
                        break;
                }

                // High and low are shown as raw ticker strings, without the precision applied to
                // the last price.
                volLeftText.setText(platformSet.getTickerData().getHigh());
                volRightText.setText(platformSet.getTickerData().getLow());

                // A collected pair shows the selected icon and the remove text. An uncollected one
                // shows the theme's unselected icon and the add text.
                if (platformSet.isCollected()) {
                    // 已自选时显示选中状态和取消自选文本
                    optionalIcon.setImageResource(R.mipmap.icon_trans_pop_optional_select);
                    optionalText.setText(activity.getResources().getString(R.string.item_kline_cancel_market_optional));
                } else {
                    // 设置自选布局未选中状态
                    int setMenu = SettingsManager.getInstance().getThemeMode();
                    switch (setMenu) {
                        case 0://白天
                            optionalIcon.setImageResource(R.mipmap.icon_trans_pop_optional_un_select_light);
                            break;
                        case 1://夜间
                            optionalIcon.setImageResource(R.mipmap.icon_trans_pop_optional_un_select_night);
                            break;
                        default:
                            break;
                    }
                    optionalText.setText(activity.getResources().getString(R.string.item_kline_add_market_optional));
                }

                if (countDownLayout != null){
                    // Refreshes the countdown colors on each bind so they follow theme changes.
                    countDownLayout.updateThemeColor();
                }
            } catch (Exception e) {
                LogUtil.log("GenericSearchMarketAdapter", e.getMessage());
            }
        }

        void bindKLineData(Map<String, String[][]> data) {
            String[][] klineVals = null;
            if (data != null) {
                // Looks up, for example, "abc_3600" when the hourly tab is selected. A missing
                // entry leaves the array null, and the chart then shows loading.
                klineVals = data.get(platformSet.getSymbol() + "_" + selectedKLineItem.getTimeInterval());
            }
            if (klineChart != null && loadingLayout != null) {
                bindKLineChart(loadingLayout, klineChart, klineVals);
            }
        }

        @Override
        public void onIndicatorSelect(int index) {
            //选中时间周期
            selectedKLineItem = klineItems.get(index);
            if (clickListener != null) {
                LogUtil.log("GenericSearchMarketAdapter", "onItem-index:" + index);
                // Loading is shown and the chart hidden until putKLineData delivers rows for the
                // new key and bindKLineChart swaps them back.
                if (loadingLayout != null && !loadingLayout.isShown()) {
                    //显示loading隐藏K线
                    loadingLayout.setVisibility(View.VISIBLE);
                    klineChart.setVisibility(View.GONE);
                }
                klineChart.setType(selectedKLineItem.getKlineType());
                // The holder may have been detached from the adapter, in which case no position is
                // reported.
                if (clickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    clickListener.onItemClick(null, getAdapterPosition(), selectedKLineItem.getTimeInterval());
                }
            }
        }
    }

    /**
     * Each String[] becomes one OHLCEntity, in order. The chart is refreshed and swapped in for
     * the loading layout only when it is not already shown or the loading layout is still
     * visible, so a chart that is already visible without loading just receives new data.
     */
    private void bindKLineChart(LoadingFrameLayout loadingLayout, ItemKView itemKView, String[][] data) {
        List<com.garmevex.exchange.item.OHLCEntity> barList = new ArrayList<>();
        if (data != null && data.length > 0) {
            for (String[] bar : data) {
                barList.add(new com.garmevex.exchange.item.OHLCEntity(bar));
            }
            try {
                itemKView.setOHLCData(barList);
                itemKView.setYIsLeft(false);
                itemKView.setHaveBorder(false);
                itemKView.setShowXText(true);
                itemKView.setShowYText(true);
                // Chart type 1 uses a fixed top and bottom inset of 10. Other types scale the
                // insets with the view's paddingUnit.
                if (itemKView.getType() == 1) {
                    itemKView.setLatLine(3);
                    itemKView.setLogLine(6);
                    itemKView.setHaveBorder(false);
                    itemKView.setChartTop(10.0F);
                    itemKView.setHaveBorder(true);
                    itemKView.setChartBottom(10.0F);
                    itemKView.setLongitudeIsShow(true);
                } else {
                    itemKView.setLatLine(3);
                    itemKView.setLogLine(6);
                    itemKView.setHaveBorder(false);
                    itemKView.setChartTop(itemKView.paddingUnit * 2.0F);
                    itemKView.setChartBottom(itemKView.paddingUnit * 3.0F);
                    itemKView.setHaveBorder(true);
                    itemKView.setLongitudeIsShow(true);
                }

                if (!itemKView.isShown() || loadingLayout.getVisibility() == View.VISIBLE) {
                    itemKView.refresh();
                    //显示K线隐藏loading
                    loadingLayout.setVisibility(View.GONE);
                    itemKView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                LogUtil.log("GenericSearchMarketAdapter", "更新小K线异常:" + e.getMessage());
                // After a failed update, loading is shown and the chart reset, unless loading is
                // already visible.
                if (!loadingLayout.isShown()) {
                    //显隐loading和K线
                    loadingLayout.setVisibility(View.VISIBLE);
                    itemKView.setVisibility(View.VISIBLE);
                    itemKView.reset();
                }
            }
        } else {
            LogUtil.log("GenericSearchMarketAdapter", "小K线数据为空");
            // With no rows for this key, the view switches to loading and clears the chart, unless
            // loading is already showing.
            if (!loadingLayout.isShown()) {
                //显隐loading和K线
                loadingLayout.setVisibility(View.VISIBLE);
                itemKView.setVisibility(View.VISIBLE);
                itemKView.reset();
            }
        }
    }

    /**
     * Tries a cached file first, then downloads. The cache file sits in the ".zbwork" directory
     * and is named after the URL's last path segment including its leading slash, so "a/b/tag.png"
     * maps to "/tag.png". An empty URL returns before any lookup.
     */
    private void loadImage(final ImageView imageView, String url) {
        MarketAdapter.imageView = imageView;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String fileName = url.substring(url.lastIndexOf("/"));
        final String path = ImageUtils.createFileInDir(activity, ".zbwork", fileName);
        Bitmap bitmap;
        try {
            // A missing or unreadable cache file just leads to the network path.
            bitmap = ImageUtils.decodeSampledBitmap(path);
        } catch (Exception e) {
            AppUtils.logDebugError(e);
            bitmap = null;
        }
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            // OkHttp runs these callbacks on a background thread, so the result is not set on the
            // view directly. A failed request leaves the view unchanged.
            HttpUtil.get(url, new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        if (response.body() != null) {
                            Bitmap bmp = BitmapFactory.decodeStream(response.body().byteStream());
                            if (bmp == null) {
                                return;
                            }
                            // The file is saved as PNG when the name contains "png" and as JPEG
                            // otherwise, both at quality 100, so the next bind can decode it from
                            // disk.
                            if (fileName.contains("png")) {
                                FileUtils.saveBitmapWithFormat(bmp, new File(path), Bitmap.CompressFormat.PNG, 100);
                            } else {
                                FileUtils.saveBitmapWithFormat(bmp, new File(path), Bitmap.CompressFormat.JPEG, 100);
                            }
                            Message message = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("resultBmp", bmp);
                            message.setData(bundle);
                            // The handler only acts on this code, and the target view travels in
                            // obj so each download updates its own view.
                            message.what = 10186;
                            message.obj = imageView;
                            imageHandler.sendMessage(message);
                        }
                    } finally {
                        // Closes the response on every path, including the early return when
                        // decoding fails.
                        response.close();
                    }
                }
            });
        }
    }

    /**
     * Applies downloaded bitmaps on the handler's looper. It holds the activity only weakly, and
     * once the activity has been collected, messages are dropped.
     */
    private static class ImageLoadHandler extends Handler {
        WeakReference<Activity> activityRef;

        public ImageLoadHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef != null) {
                Activity activity = activityRef.get();
                if (activity == null) {
                    return;
                }
                switch (msg.what) {
                    case 10186:
                        // The bitmap comes from the bundle and the target view from obj, both
                        // filled by loadImage.
                        Bitmap bmp = msg.getData().getParcelable("resultBmp");
                        ((ImageView) msg.obj).setImageBitmap(bmp);
                        break;
                    default:
                        break;
                }
            }
        }
    }


}
