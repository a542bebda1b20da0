/*
 * Fills a RecyclerView of market rows, each showing a trading pair's name, last price, percent
 * change, volume, a price converted to CNY or USD, a coin icon, an optional tag icon and an
 * optional lever multiple. New lists come in through setPlatformSets, which drops the update while
 * the touching flag is set; a touch-down on any row sets that flag and clears it 100 ms later on
 * the main handler. MarketViewHolder.bind colors each price by comparing it with the price stored
 * in lastPriceMap by the previous bind of the same symbol, then stores the new price there. Tag
 * icons come from a local file cache or are downloaded, saved to that cache and passed back
 * through the static ResultHandler. The handler applies a bitmap only if the view's tag still
 * holds the same url.
 */
package com.zb.newapp.module.search.market;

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
import com.zb.newapp.config.CurrencyType;
import com.zb.newapp.config.UrlConfig;
import com.zb.newapp.app.MyApplication;
import com.zb.newapp.dao.AuxiliaryCurrencyDao;
import com.zb.newapp.dao.PlatformSetDao;
import com.zb.newapp.dao.TransPairsDao;
import com.zb.newapp.entity.AuxiliaryCurrencyBean;
import com.zb.newapp.entity.CurrencyData;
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

/**
 * One view type and one row layout; every row is built by MarketViewHolder and filled from the
 * PlatformSet at the same index.
 */
@SuppressLint("SetTextI18n,StaticFieldLeak")
public class GenericSearchMarketAdapter extends RecyclerView.Adapter {
    /**
     * Replaced as a whole by setPlatformSets, which keeps the reference it is given; may be null,
     * which getItemCount and onBindViewHolder treat as an empty list.
     */
    private List<PlatformSet> platformSets = new ArrayList<>();
    private Activity activity;
    private OnItemClickListener2 itemClickListener;
    private MarketType marketType;
    /**
     * Placeholder for missing numbers; the price comparison and the volume and price text all test
     * for or print this exact string.
     */
    private String emptyValue = "--";
    /**
     * Shared by every adapter instance. loadTagIcon does not assign it; each download carries
     * its own target view.
     */
    private static ImageView pendingImageView;
    /**
     * Set on ACTION_DOWN in any row and cleared by resetTouchRunnable; while it is true,
     * setPlatformSets discards the list it receives.
     */
    private boolean touching = false;
    private Runnable resetTouchRunnable = new Runnable() {
        @Override
        public void run() {
            touching = false;
        }
    };
    /**
     * Maps symbol to the formatted price string from the last bind of that symbol. bind reads the
     * old entry before writing the new one, so a stored "1.25" followed by a new "1.30" counts as
     * a rise.
     */
    private  Map<String, String> lastPriceMap = new HashMap<>();
    /**
     * Static, so each new adapter replaces the handler used by every adapter's pending downloads;
     * Handler() binds it to the looper of the thread that runs the constructor.
     */
    private static ResultHandler resultHandler;
    /**
     * Read through shouldHideExchangeType by bind for both the "/exchange" text and the lever
     * badge.
     */
    private boolean hideExchangeType = false;

    public GenericSearchMarketAdapter(Activity activity, MarketType marketType) {
        this.activity = activity;
        this.marketType = marketType;
        // The handler keeps the activity only as a weak reference, unlike the strong activity
        // field used for resources and Glide.
        resultHandler = new ResultHandler(activity);
    }

    @Override
    public int getItemViewType(int position) {
        // Always 0, so onCreateViewHolder never needs to branch on viewType.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder keeps the listener current at creation time, so a listener set later through
        // setOnItemClickListener reaches only holders created after that call.
        return new MarketViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_market_item, parent, false),
                itemClickListener
        );
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MarketViewHolder viewHolder = (MarketViewHolder) holder;
        // A null or invalid entry is bound as a new PlatformSet; bind checks validity again and
        // hides the info view if that placeholder also reports invalid.
        if (platformSets != null && (platformSets.get(position) != null && platformSets.get(position).isValid())) {
            viewHolder.bind(platformSets.get(position), position);
        } else {
            viewHolder.bind(new PlatformSet(), position);
            LogUtil.log("GenericSearchMarketAdapter", "数据库数据更新，数据对象不可用，延迟行情刷新");
        }
    }

    @Override
    public int getItemCount() {
        // Null list counts as zero rows.
        return platformSets != null ? platformSets.size() : 0;
    }

    /**
     * Holds the row's views and the last bound position and price strings; its click and touch
     * handlers are attached to the info view, not the whole item view.
     */
    class MarketViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnTouchListener{
        ImageView marketIcon;
        TextView volumeText, currencyNameText, exchangeTypeText, leverText, priceText, priceAssistText, rateText;
        View rateContainer;
        View marketInfoView;
        ImageView tagIcon;
        /**
         * Per holder; lets onLoadFailed send one relogin message per run of failures, since a
         * successful load sets it back to true.
         */
        boolean firstImageLoad = true;

        OnItemClickListener2 listener;
        /**
         * Stays -1 until a bind passes both validity checks; onClick ignores clicks while it is
         * -1.
         */
        int position = -1;
        /**
         * price and priceRmb keep their last values across binds; price is the value written into
         * lastPriceMap at the end of bind.
         */
        String price = emptyValue;
        String priceRmb = emptyValue;
        String prevPrice = emptyValue;

        MarketViewHolder(View itemView, OnItemClickListener2 listener) {
                super(itemView);
                this.listener = listener;

                marketIcon = itemView.findViewById(R.id.img_market);
                volumeText = itemView.findViewById(R.id.tv_vol);
                currencyNameText = itemView.findViewById(R.id.tv_currency_name);
                exchangeTypeText = itemView.findViewById(R.id.tv_exchange_type);
                leverText = itemView.findViewById(R.id.lever_multiple);
                priceText = itemView.findViewById(R.id.tv_current_price);
                priceAssistText = itemView.findViewById(R.id.tv_current_price_assist);
                rateText = itemView.findViewById(R.id.tv_market_rate);
                rateContainer = itemView.findViewById(R.id.ll_market_rate);
                marketInfoView = itemView.findViewById(R.id.ll_market_info);
                tagIcon = itemView.findViewById(R.id.market_tag_coin);
                // Both listeners sit on the info view, so hiding it in bind also stops clicks and
                // touch tracking for that row.
                marketInfoView.setOnClickListener(this);
                marketInfoView.setOnTouchListener(this);
        }

        public void bind(PlatformSet platformSet, int position) {
            try {
                // An invalid object hides the info view and returns before position is updated, so
                // the holder keeps its old position, or -1 if never bound.
                if (platformSet != null && !platformSet.isValid()) {
                    LogUtil.log("GenericSearchMarketAdapter", "platformSet != null && !platformSet.isValid()");
                    if (marketInfoView != null) {
                        marketInfoView.setVisibility(View.GONE);
                    }
                    return;
                } else {
                    if (marketInfoView != null) {
                        marketInfoView.setVisibility(View.VISIBLE);
                    }
                }
                // A null object passes the first check because of its null test, so it is caught
                // here and hidden the same way.
                if (platformSet == null) {
                    LogUtil.log("GenericSearchMarketAdapter", "platformSet != null");
                    if (marketInfoView != null) {
                        marketInfoView.setVisibility(View.GONE);
                    }
                    return;
                }

                this.position = position;
                CurrencyData currencyData = platformSet.getCurrencyData();


                // May be null; each later use (lever badge, price digits, tag icon) checks for
                // null on its own.
                TransPairs transPairs = TransPairsDao.getInstance().getTransPairs(platformSet.getSymbol());
                // Records the first bound pair as "currency/exchange" only when TRANS_PAIR is
                // unset; later binds leave the saved value alone.
                if (SettingsManager.getInstance().getString("TRANS_PAIR", null) == null) {
                    SettingsManager.getInstance().putString("TRANS_PAIR", platformSet.getCurrencyType() + "/" + platformSet.getExchangeType());
                }
                // Mode 0 uses the light resources and mode 1 the night ones; any other value
                // leaves the colors a recycled row already had.
                switch (SettingsManager.getInstance().getThemeMode()){
                    case 0:
                        marketInfoView.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_pair_bg_light));
                        currencyNameText.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
                        exchangeTypeText.setTextColor(activity.getResources().getColor(R.color.custom_attr_hint_txt_color_light));
                        volumeText.setTextColor(activity.getResources().getColor(R.color.zb_color_999999));
                        priceAssistText.setTextColor(activity.getResources().getColor(R.color.zb_color_999999));
                        rateText.setTextColor(activity.getResources().getColor(R.color.zb_color_white));
                        break;

                    case 1:
                        marketInfoView.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_pair_bg_night));
                        currencyNameText.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
                        exchangeTypeText.setTextColor(activity.getResources().getColor(R.color.custom_attr_hint_txt_color_night));
                        volumeText.setTextColor(activity.getResources().getColor(R.color.zb_color_999999));
                        priceAssistText.setTextColor(activity.getResources().getColor(R.color.zb_color_999999));
                        rateText.setTextColor(activity.getResources().getColor(R.color.zb_color_white));
                        break;

                    }

                //是否隐藏交易所类型
                if (shouldHideExchangeType()) {
                    exchangeTypeText.setVisibility(View.GONE);
                } else {
                    exchangeTypeText.setVisibility(View.VISIBLE);
                }


                // In LEVER mode the badge shows only if a lever PlatformSet exists for the symbol
                // and the pair's lever multiple is a valid decimal, printed with an "X" suffix,
                // e.g. "5" becomes "5X"; otherwise it is hidden.
                switch (marketType) {
                    case LEVER:
                        PlatformSet pLeverSet = PlatformSetDao.getInstance().getLeverPlatformSetBySymbol(platformSet.getSymbol());
                        if (pLeverSet == null) {
                            leverText.setVisibility(View.GONE);
                        } else {
                            if (transPairs != null) {
                                if (transPairs.getLeverMultiple() == null || !DecimalUtils.isValidDecimal(transPairs.getLeverMultiple())) {
                                    leverText.setVisibility(View.GONE);
                                } else {
                                    leverText.setVisibility(View.VISIBLE);
                                    String leverMultiple = transPairs.getLeverMultiple();
                                    leverText.setText(leverMultiple + "X");
                                }
                            } else {
                                leverText.setVisibility(View.GONE);
                            }
                        }
                        break;
                    default:
                        // In the other modes the badge is hidden whenever the exchange type is
                        // hidden; otherwise it starts hidden and goes through the same lever
                        // lookup as LEVER.
                        if (shouldHideExchangeType()) {
                            leverText.setVisibility(View.GONE);
                        } else {
                            leverText.setVisibility(View.GONE);

                            PlatformSet pLeverSet1 = PlatformSetDao.getInstance().getLeverPlatformSetBySymbol(platformSet.getSymbol());
                            if (pLeverSet1 == null) {
                                leverText.setVisibility(View.GONE);
                            } else {
                                if (transPairs != null) {
                                    if (transPairs.getLeverMultiple() == null || !DecimalUtils.isValidDecimal(transPairs.getLeverMultiple())) {
                                        leverText.setVisibility(View.GONE);
                                    } else {
                                        leverText.setVisibility(View.VISIBLE);
                                        String leverMultiple = transPairs.getLeverMultiple();
                                        leverText.setText(leverMultiple + "X");
                                    }
                                } else {
                                    leverText.setVisibility(View.GONE);
                                }
                            }
                        }
                        break;
                }

                TickerData tickerData = platformSet.getTickerData();
                int priceDigit;
                // Decimal places for the price come from the pair's exchangeBixDian when it is
                // non-empty, else 11.
                if (transPairs != null && transPairs.getExchangeBixDian().length() > 0) {
                    priceDigit = UrlConfig.toInteger(transPairs.getExchangeBixDian());
                } else {
                    priceDigit = 11;
                }
                // Both last and lastRmb must be valid decimals; if either is not, both strings
                // become "--", which turns off price coloring below.
                if (DecimalUtils.isValidDecimal(tickerData.getLast()) && DecimalUtils.isValidDecimal(tickerData.getLastRmb())) {
                    price = NumberUtil2.formatDecimal(Double.parseDouble(tickerData.getLast()), priceDigit);
                    priceRmb = NumberUtil2.formatDecimal(Double.parseDouble(tickerData.getLastRmb()), priceDigit);
                } else {
                    price = emptyValue;
                    priceRmb = emptyValue;
                }
                switch (marketType) {
                }



                // The tag icon shows only for a known pair with a non-empty tag icon url;
                // loadTagIcon may fill it at once from the cache or later from a download.
                if (transPairs != null) {
                    if (!TextUtils.isEmpty(transPairs.getTagIcon())) {
                        String tagIconUrl = transPairs.getTagIcon();
                        loadTagIcon(tagIcon, tagIconUrl);
                        tagIcon.setVisibility(View.VISIBLE);
                    } else {
                        tagIcon.setVisibility(View.GONE);
                    }
                } else {
                    tagIcon.setVisibility(View.GONE);
                }


                // No stored price, or no symbol, leaves prevPrice as "--", so a symbol's first
                // bind always gets the neutral color.
                if (lastPriceMap != null) {
                    if (platformSet.getSymbol() != null && lastPriceMap.get(platformSet.getSymbol()) != null) {
                        prevPrice = lastPriceMap.get(platformSet.getSymbol());
                    } else prevPrice = emptyValue;
                } else prevPrice = emptyValue;

                // Color style 1 shows a rise in red and a fall in green; any other style swaps
                // them, and an equal price uses the theme's keyword color. For example, prev
                // "1.25" and now "1.30" under style 1 gives red.
                if (!price.equals(emptyValue) && prevPrice != null && !prevPrice.equals(emptyValue)) {

                    if (SettingsManager.getInstance().getColorStyle() == 1) {
                        if (Double.parseDouble(price) > Double.parseDouble(prevPrice)) {
                            priceText.setTextColor(activity.getResources().getColor(R.color.zb_color_red));
                        } else if (Double.parseDouble(price) == Double.parseDouble(prevPrice)) {

                            if (SettingsManager.getInstance().getThemeMode()==0) {
                                priceText.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
                            }else priceText.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));

                        } else if(Double.parseDouble(price) < Double.parseDouble(prevPrice)) {
                            priceText.setTextColor(activity.getResources().getColor(R.color.zb_color_green));
                        }
                    }else {
                        if(Double.parseDouble(price) > Double.parseDouble(prevPrice)) {
                            priceText.setTextColor(activity.getResources().getColor(R.color.zb_color_green));
                        } else if(Double.parseDouble(price) == Double.parseDouble(prevPrice)) {
                            if (SettingsManager.getInstance().getThemeMode()==0) {
                                priceText.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
                            }else priceText.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
                        }else if(Double.parseDouble(price) < Double.parseDouble(prevPrice)) {
                            priceText.setTextColor(activity.getResources().getColor(R.color.zb_color_red));
                        }
                    }
                } else if (SettingsManager.getInstance().getThemeMode()==0) {
                    priceText.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
                } else priceText.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));

                // The rate badge is red when the text has "-" and style is not 1, or has no "-"
                // and style is 1. So "-2.5%" is red under style 0 and green under style 1.
                String riseRateText = NumberFormatter.formatPercent(tickerData.getRiseRate());
                int resId;
                if (riseRateText.contains("-") ? (SettingsManager.getInstance().getColorStyle() != 1) : (SettingsManager.getInstance().getColorStyle() == 1)) {
                    resId = R.drawable.btn_rate_red;
                } else {
                    resId = R.drawable.btn_rate_green;
                }
                rateContainer.setBackgroundResource(resId);


                // An empty currency or exchange type is shown as "--" so the row never shows a
                // bare slash with nothing after it.
                if (platformSet.getCurrencyType().equals("")) {
                    currencyNameText.setText("--");
                } else {
                    currencyNameText.setText(platformSet.getCurrencyType());
                }
                if (platformSet.getExchangeType().equals("")) {
                    exchangeTypeText.setText("/--");
                } else {
                    exchangeTypeText.setText("/" + platformSet.getExchangeType());
                }

                // A rise rate of "--" marks a pair with no ticker data: the badge is disabled and
                // price, rate, volume amount and converted price all show placeholders.
                if ("--".equals(tickerData.getRiseRate())) {
                    rateContainer.setEnabled(false);
                    priceText.setText("--");
                    rateText.setText("--%");
                    // Saved language 1 uses the CName, 13 the HKName and any other the EName; an
                    // empty name falls back to the currency type, and a null name to the currency
                    // type or "--".
                    if (1 == ChangeLanguageHelper.getSavedLanguage()) {
                        if (platformSet.getCurrencyCName() != null) {
                            if (platformSet.getCurrencyCName().equals("")) {
                                volumeText.setText(platformSet.getCurrencyType() + " " + emptyValue);
                            } else
                                volumeText.setText(platformSet.getCurrencyCName() + " " + emptyValue);
                        } else {
                            if (platformSet.getCurrencyType() != null) {
                                volumeText.setText(platformSet.getCurrencyType() + " " + emptyValue);
                            } else volumeText.setText(emptyValue + " " + emptyValue);
                        }
                    } else if (13 == ChangeLanguageHelper.getSavedLanguage()) {
                        if (platformSet.getCurrencyHKName() != null) {
                            if (platformSet.getCurrencyHKName().equals("")) {
                                volumeText.setText(platformSet.getCurrencyType() + " " + emptyValue);
                            } else
                                volumeText.setText(platformSet.getCurrencyHKName() + " " + emptyValue);
                        } else {
                            if (platformSet.getCurrencyType() != null) {
                                volumeText.setText(platformSet.getCurrencyType() + " " + emptyValue);
                            } else volumeText.setText(emptyValue + " " + emptyValue);
                        }
                    } else {
                        if (platformSet.getCurrencyEName() != null) {
                            if (platformSet.getCurrencyEName().equals("")) {
                                volumeText.setText(platformSet.getCurrencyType() + " " + emptyValue);
                            } else
                                volumeText.setText(platformSet.getCurrencyEName() + " " + emptyValue);
                        } else {
                            if (platformSet.getCurrencyType() != null) {
                                volumeText.setText(platformSet.getCurrencyType() + " " + emptyValue);
                            } else volumeText.setText(emptyValue + " " + emptyValue);
                        }
                    }
                    // Currency 0 shows the CNY symbol and 1 the USD symbol; any other value leaves
                    // the assist text from the row's previous bind.
                    if (SettingsManager.getInstance().getCurrency() == 0) {
                        priceAssistText.setText(CurrencyType.CNY.getSymbol()+"--");
                    } else  if (SettingsManager.getInstance().getCurrency() == 1) {
                        priceAssistText.setText(CurrencyType.USD.getSymbol()+"--");
                    }
                } else {
                    // With ticker data the rate and price are shown, and the volume is formatted
                    // by NumberFormatter before the name rules above are applied again.
                    rateContainer.setEnabled(true);
                    rateText.setText(riseRateText);
                    priceText.setText(price);
                    String volume = NumberFormatter.formatVolume(activity, tickerData.getVol());
                    if (1 == ChangeLanguageHelper.getSavedLanguage()) {
                        if (platformSet.getCurrencyCName()!= null) {
                            if (platformSet.getCurrencyCName().equals("")) {
                                volumeText.setText(platformSet.getCurrencyType() + " " + volume);
                            } else volumeText.setText(platformSet.getCurrencyCName() + " " + volume);
                        } else {
                            if (platformSet.getCurrencyType() != null) {
                                volumeText.setText(platformSet.getCurrencyType() + " " + volume);
                            } else volumeText.setText(emptyValue + " " + volume);
                        }
                    } else if (13 == ChangeLanguageHelper.getSavedLanguage()) {
                        if (platformSet.getCurrencyHKName() != null) {
                            if (platformSet.getCurrencyHKName().equals("")) {
                                volumeText.setText(platformSet.getCurrencyType() + " " + volume);
                            } else volumeText.setText(platformSet.getCurrencyHKName() + " " + volume);
                        } else {
                            if (platformSet.getCurrencyType() != null) {
                                volumeText.setText(platformSet.getCurrencyType() + " " + volume);
                            } else volumeText.setText(emptyValue + " " + volume);
                        }
                    } else {
                        if (platformSet.getCurrencyEName() != null) {
                            if (platformSet.getCurrencyEName().equals("")) {
                                volumeText.setText(platformSet.getCurrencyType() + " " + volume);
                            } else volumeText.setText(platformSet.getCurrencyEName() + " " + volume);
                        } else {
                            if (platformSet.getCurrencyType() != null) {
                                volumeText.setText(platformSet.getCurrencyType() + " " + volume);
                            } else volumeText.setText(emptyValue + " " + volume);
                        }
                    }

                    // A non-decimal priceRmb is repaired by turning a comma or a full-width comma
                    // into a dot, e.g. "0,05" becomes "0.05"; anything else becomes "0" so the
                    // parse below does not fail.
                    if (!DecimalUtils.isValidDecimal(priceRmb)) {
                        if (priceRmb.contains(",")) {
                            priceRmb = priceRmb.replace(",", ".");
                        } else if (priceRmb.contains("，")) {
                            priceRmb = priceRmb.replace("，", ".");
                        } else priceRmb = "0";
                    }

                    // Digits depend on size: below 0.01 four places, below 0.1 three, else two.
                    // For example 0.05 takes the second branch and is formatted to three places.
                    if (SettingsManager.getInstance().getCurrency() == 0) {
                        if (Double.parseDouble(priceRmb) < 0.01) {
                            priceRmb = NumberUtil2.formatDecimal(new BigDecimal(priceRmb).doubleValue(), 4);
                        } else if (Double.parseDouble(priceRmb) < 0.1) {
                            priceRmb = NumberUtil2.formatDecimal(new BigDecimal(priceRmb).doubleValue(), 3);
                        } else priceRmb = NumberUtil2.formatDecimal(new BigDecimal(priceRmb).doubleValue(), 2);
                        priceAssistText.setText(CurrencyType.CNY.getSymbol()+priceRmb);
                    } else  if (SettingsManager.getInstance().getCurrency() == 1) {
                        // USD converts priceRmb with the stored USD rate through
                        // NumberUtil.convert and then uses the same 4/3/2 digit rule; with no USD
                        // record or rate, the assist text is left as it was.
                        AuxiliaryCurrencyBean auxiliaryCurrencyBean = AuxiliaryCurrencyDao.getInstance().findByAlias(CurrencyType.USD +"");
                        if (auxiliaryCurrencyBean !=null &&auxiliaryCurrencyBean.getRate() != null) {
                            double d = NumberUtil.convert(Double.parseDouble(priceRmb), Double.parseDouble(auxiliaryCurrencyBean.getRate()));
                            if (d< 0.01) {
                                priceRmb = NumberUtil2.formatDecimal(new BigDecimal(d).doubleValue(), 4);
                            } else if (d < 0.1) {
                                priceRmb = NumberUtil2.formatDecimal(new BigDecimal(d).doubleValue(), 3);
                            } else priceRmb = NumberUtil2.formatDecimal(new BigDecimal(d).doubleValue(), 2);
                            priceAssistText.setText(CurrencyType.USD.getSymbol()+priceRmb);
                        }
                    }
                }


                // Glide shows the default logo as placeholder, on error and when the url is null,
                // and caches both source and transformed images on disk.
                String iconUrl = currencyData.newIconUrl64();
                RequestOptions options = new RequestOptions().centerCrop().placeholder(R.mipmap.icon_logo_default).error(R.mipmap.icon_logo_default).diskCacheStrategy(DiskCacheStrategy.ALL).fallback(R.mipmap.icon_logo_default);
                Glide.with(activity)
                        .load(iconUrl)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // Sends the relogin message once per run of failures; returning
                                // false lets Glide go on to show the error drawable.
                                if (firstImageLoad) {
                                    MessageHub.sendRelogin();
                                    firstImageLoad = false;
                                }
                                return false;
                            }
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // A successful load re-arms the one-shot message for the next
                                // failure.
                                firstImageLoad = true;
                                return false;
                            }
                        })
                        .dontAnimate()
                        .apply(options)
                        .into(marketIcon);


                // Stored after coloring so the next bind of this symbol compares against this
                // price; a stored "--" makes that next bind use the neutral color.
                lastPriceMap.put(platformSet.getSymbol(), price);
            } catch (Exception e){
                LogUtil.log("GenericSearchMarketAdapter", e.getMessage());
            }
        }

        @Override
        public void onClick(View view) {
            // Clicks before a successful bind are ignored; the third argument is always 0 from
            // this adapter.
            if (listener != null && position != -1) {
                listener.onItemClick(view, position, 0);
            }
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Hold back data updates for a short moment while an item is being touched
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                touching = true;
                MyApplication.getMainHandler().removeCallbacks(resetTouchRunnable);
                MyApplication.getMainHandler().postDelayed(resetTouchRunnable, 100);
            }
                // Returning false leaves the event unconsumed, so the click listener on the same
                // view still fires.
                return false;
        }
    }



    private boolean shouldHideExchangeType() {
        return hideExchangeType;
    }

    /**
     * Rebinds every row so both the exchange text and the lever badge follow the new setting.
     */
    public void setHideExchangeType(boolean hideExchangeType) {
        this.hideExchangeType = hideExchangeType;
        notifyDataSetChanged();
    }
    /**
     * Lets callers check the touch flag before sending an update that setPlatformSets would
     * otherwise drop.
     */
    public boolean isTouchDown() {
        return touching;
    }

    /**
     * A list sent while a row is touched is dropped, not queued; the caller must send it again
     * after the flag clears.
     */
    public void setPlatformSets(List<PlatformSet> platformSets) {
        if (!touching) {
                this.platformSets = platformSets;
                notifyDataSetChanged();
        } else LogUtil.log("GenericSearchMarketAdapter", "Down,不更新data");
    }
    public void setPaused(boolean paused) {
    }
    /**
     * Rebinds one row, which again compares its price with the one stored in lastPriceMap.
     */
    public void refreshItem(int position) {
        notifyItemChanged(position);
    }
    public void setOnItemClickListener(OnItemClickListener2 listener) {
        this.itemClickListener = listener;
    }

    /**
     * Only LEVER changes the lever badge rule in bind; any other value takes the default branch.
     */
    public enum MarketType {
        SPOT, LEVER,DYNAMIC
    }

    /**
     * position is the adapter index recorded by the last valid bind of the row.
     */
    public interface OnItemClickListener2 {
        void onItemClick(View view, int position, int data);
    }

    // Uses the locally cached icon if present, otherwise downloads it, caches it and shows it via the handler
    private void loadTagIcon(ImageView pendingImageView, String url) {
        // Tags the view with its url before the empty-url check, so even an empty url stops an
        // earlier download from landing on this view.
        pendingImageView.setTag(R.id.market_tag_coin, url);
        // The tag is set before this return, so even an empty url stops an earlier download from
        // landing on this view.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The name keeps the leading slash, e.g. ".../icons/a.png" gives "/a.png", and is used
        // both as the cache file name and to pick the save format.
        final String iconName = url.substring(url.lastIndexOf("/"));

        // The cache file lives under ".zbwork"; a file there that decodes is shown at once and no
        // request is made.
        String path = ImageUtils.createFileInDir(activity, ".zbwork", iconName);
        Bitmap bitmap = null;
        try {
            // A decode failure is logged and treated like a missing file, so the icon is
            // downloaded again.
            bitmap = ImageUtils.decodeSampledBitmap(path);
        } catch (Exception e) {
            AppUtils.logDebugError(e);
        }
        if (bitmap != null) {
            pendingImageView.setImageBitmap(bitmap);
            return;
        }

        // The result is not set on the view here; it goes through resultHandler, which applies it
        // only if the view's tag still holds this url.
        HttpUtil.get(url, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    // The body is closed right after decoding; a body that does not decode to a
                    // bitmap is neither saved nor shown.
                    Bitmap resultBmp = BitmapFactory.decodeStream(response.body().byteStream());
                    response.body().close();
                    if (resultBmp == null) {
                        return;
                    }
                    // Any name containing "png" is saved as PNG, every other one as JPEG, both at
                    // quality 100, so the next bind finds it in the cache.
                    if (iconName.contains("png")) {
                        FileUtils.saveBitmapWithFormat(resultBmp, new File(path), Bitmap.CompressFormat.PNG, 100);
                    } else {
                        FileUtils.saveBitmapWithFormat(resultBmp, new File(path), Bitmap.CompressFormat.JPEG, 100);
                    }
                    // The message carries the bitmap and url in its bundle and the target view in
                    // obj, so the handler can check the view's tag before drawing.
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("resultBmp", resultBmp);
                    bundle.putString("url", url);
                    message.setData(bundle);
                    message.obj = pendingImageView;
                    message.what = WHAT_BMP;
                    resultHandler.sendMessage(message);
                }
            }
        });
    }


    /**
     * Only messages with this what value are handled by ResultHandler; others are ignored.
     */
    private static int WHAT_BMP = 10186;

    /**
     * Static and holding the activity only weakly, so pending messages do not keep the activity
     * alive; once it is collected, every message is dropped.
     */
    private static class ResultHandler extends Handler {
        WeakReference<Activity> activityRef;

        public ResultHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity;
            if ((activityRef == null) || ((activity = activityRef.get()) == null)) {
                return;
            }
            if (msg.what == WHAT_BMP) {
                Bitmap bitmap = msg.getData().getParcelable("resultBmp");
                ImageView view = (ImageView) msg.obj;
                // A view recycled for another pair carries a different url tag, so a late bitmap
                // for the old pair is discarded instead of overwriting the new icon.
                if (view != null && msg.getData().getString("url", "").equals(view.getTag(R.id.market_tag_coin))) {
                    view.setImageBitmap(bitmap);
                }
            }
        }
    }
}
