/*
 * Feeds a RecyclerView of trading pairs for the search screen. Each PlatformSet becomes a row with
 * the pair name, an optional leverage tag, volume, last price, a CNY or USD price, the rise rate
 * and the coin icon. setData swaps in a new list and redraws every row, unless a row was pressed
 * within the last 150 ms: each holder's touch listener sets the shared touchActive flag, and a
 * delayed runnable on the application's main handler clears it. onBindViewHolder hands each entry
 * to MarketViewHolder.bindData. bindData reads pair settings from the DAOs and SettingsManager,
 * colors the price against the previous price kept in the static priceCache, then stores the new
 * price there.
 */
package com.zb.newapp.module.search.market;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.zb.newapp.R;
import com.zb.newapp.app.MyApplication;
import com.zb.newapp.config.CurrencyType;
import com.zb.newapp.config.UrlConfig;
import com.zb.newapp.dao.AuxiliaryCurrencyDao;
import com.zb.newapp.dao.PlatformSetDao;
import com.zb.newapp.dao.TransPairsDao;
import com.zb.newapp.entity.AuxiliaryCurrencyBean;
import com.zb.newapp.entity.CurrencyData;
import com.zb.newapp.entity.PlatformSet;
import com.zb.newapp.entity.TickerData;
import com.zb.newapp.entity.TransPairs;
import com.zb.newapp.util.ChangeLanguageHelper;
import com.zb.newapp.util.DecimalUtils;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.MessageHub;
import com.zb.newapp.util.NumberFormatter;
import com.zb.newapp.util.NumberUtil;
import com.zb.newapp.util.NumberUtil2;
import com.zb.newapp.util.SettingsManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 市场  适配器
 */
@SuppressLint("SetTextI18n,StaticFieldLeak")
public class OverallSearchMarketAdapter extends RecyclerView.Adapter {

    /**
     * Rows to show. setData replaces the whole list and may set it to null, so getItemCount and
     * onBindViewHolder both guard against null.
     */
    private List<PlatformSet> platformSets = new ArrayList<>();

    /**
     * Copied into each holder in onCreateViewHolder, so a listener set after holders exist reaches
     * only holders created later.
     */
    private OnItemClickListener2 itemClickListener;

    /**
     * bindData treats a price equal to this text as missing, both before coloring the price and
     * when it reads priceCache.
     */
    static String emptyValue = "--";

    /**
     * Each adapter keeps its own activity and hands it to the holders it creates.
     */
    private Activity activity;

    // 为false时根据缓存价格设置当前价格颜色
    private static boolean pricesLocked;

    /**
     * Static, so a press in any row of any instance of this adapter holds back setData for all of
     * them. onTouch sets it and clearTouchRunnable clears it.
     */
    public static boolean touchActive; // 条目按下后150ms内为true，期间不更新数据

    // 清除touchActive的Runnable，延迟执行
    private static Runnable clearTouchRunnable = new Runnable() {
        @Override
        public void run() {
            touchActive = false; // 150ms后设置touchActive为false
        }
    };

    // 价格的缓存
    static Map<String, String> priceCache = new HashMap<>();

    /**
     * The activity supplies the resources for colors and drawables and is the Glide context for
     * icon loading in every holder.
     */
    public OverallSearchMarketAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses fragment_market_item. The holder is given the click listener current at
        // this moment and this adapter's activity.
        MarketViewHolder viewHolder = new MarketViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_market_item, parent, false), itemClickListener);
        viewHolder.activity = activity;
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MarketViewHolder viewHolder = (MarketViewHolder) holder;
        // getItemCount returns 0 for a null list, so this only runs while the list exists. A null
        // entry or one that is no longer valid is not bound.
        if (platformSets != null && platformSets.get(position) != null && platformSets.get(position).isValid()) {
            viewHolder.bindData(platformSets.get(position), position);
        } else {
            // A new blank PlatformSet goes through bindData in place of the unusable entry. The
            // log notes that the quote refresh waits until the data changes again.
            viewHolder.bindData(new PlatformSet(), position);
            LogUtil.d("OverallSearchMarketAdapter", "数据库数据更新，数据对象不可用，延迟行情刷新");
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A single row layout, so any holder can be reused for any position.
        return 0;
    }

    @Override
    public int getItemCount() {
        return platformSets != null ? platformSets.size() : 0;
    }

    public void setLoadingEnabled(boolean enable) {
    }

    /**
     * While touchActive is true the incoming list is dropped, not queued, so the rows keep the old
     * data until the next setData call after the 150 ms window. Otherwise the adapter keeps the
     * caller's list object itself, not a copy.
     */
    public void setData(List<PlatformSet> data) {
        // 条目刚被按下时不更新数据
        if (!touchActive) {
            LogUtil.d("OverallSearchMarketAdapter", "初始化行情数据");
            platformSets = data;
            notifyDataSetChanged();
        } else {
            LogUtil.d("OverallSearchMarketAdapter", "Down,不更新data");
        }
    }

    /**
     * Only affects holders created afterwards, since each holder copies the listener in its
     * constructor.
     */
    public void setOnItemClickListener(OnItemClickListener2 listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener2 {
        /**
         * Receives the clicked view, the position recorded at the holder's last bind, and a third
         * argument that onClick always passes as 0.
         */
        void onItemClick(View view, int position, int i);
    }

    /**
     * Holds one row's views and per-row state: the bound position used for clicks, the last
     * formatted prices, and whether an icon load failure may still be reported.
     */
    static class MarketViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnTouchListener {

        TextView volumeView;//交易量
        TextView currencyNameView;//币种名称
        TextView exchangeTypeView;//交易对名称
        TextView priceView;//当前价格
        TextView priceAssistView;//法币价格
        TextView rateView;//涨跌率
        TextView leverView;//杠杆倍数
        ImageView iconView;//币种图标
        View rateLayout;//涨跌率背景
        View infoLayout;//条目信息布局

        OnItemClickListener2 listener;
        Activity activity;
        /**
         * True means the next icon load failure will call MessageHub.sendRelogin. A failure sets
         * it false and a successful load sets it back, so a run of failures reports once.
         */
        boolean errorReported = true;
        /**
         * Position from the last bind that passed the validity checks. It stays -1 until then,
         * which makes onClick ignore presses.
         */
        int position = -1;
        /**
         * Formatted last price in the pair's quote currency, or emptyValue when the ticker has no
         * valid price. This is the value written to priceCache.
         */
        String lastPrice = emptyValue;
        /**
         * Starts as the formatted CNY price, and bindData rewrites it into the CNY or USD text
         * shown in priceAssistView.
         */
        String lastPriceRmb = emptyValue;
        String cachedPrice = emptyValue;//缓存中的上次价格

        MarketViewHolder(View view, OnItemClickListener2 listener) {
            super(view);
            this.listener = listener;
            iconView = (ImageView) view.findViewById(R.id.img_market);
            volumeView = (TextView) view.findViewById(R.id.tv_vol);
            currencyNameView = (TextView) view.findViewById(R.id.tv_currency_name);
            exchangeTypeView = (TextView) view.findViewById(R.id.tv_exchange_type);
            leverView = (TextView) view.findViewById(R.id.lever_multiple);
            priceView = (TextView) view.findViewById(R.id.tv_current_price);
            priceAssistView = (TextView) view.findViewById(R.id.tv_current_price_assist);
            rateView = (TextView) view.findViewById(R.id.tv_market_rate);
            ImageView marketTagCoin = (ImageView) view.findViewById(R.id.market_tag_coin);
            rateLayout = view.findViewById(R.id.ll_market_rate);
            infoLayout = view.findViewById(R.id.ll_market_info);
            // Both click and touch listeners sit on infoLayout, so a press pauses data updates
            // and, if it completes as a click, also reports the item.
            infoLayout.setOnClickListener(this);
            infoLayout.setOnTouchListener(this);
        }

        /**
         * Builds the whole row from platformSet, the DAOs and SettingsManager. Everything runs in
         * one try, so any exception, such as a failed number parse, is only logged and leaves the
         * row with whatever was set before it.
         */
        public void bindData(PlatformSet platformSet, int position) {
            try {
                // A set that is no longer valid hides the row and stops here. A null set passes
                // this test and is handled by the next check.
                if (null != platformSet && !platformSet.isValid()) {
                    LogUtil.d("OverallSearchMarketAdapter", "platformSet != null && !platformSet.isValid()");
                    if (infoLayout != null) {
                        infoLayout.setVisibility(View.GONE);
                    }
                    return;
                } else {
                    if (infoLayout != null) {
                        infoLayout.setVisibility(View.VISIBLE);
                    }
                }

                if (platformSet == null) {
                    LogUtil.d("OverallSearchMarketAdapter", "platformSet != null");
                    if (infoLayout != null) {
                        infoLayout.setVisibility(View.GONE);
                    }
                    return;
                }

                // Recorded only after both checks, so a hidden row keeps the position from its
                // earlier bind.
                this.position = position;
                //币种数据
                CurrencyData coindata = platformSet.getCurrencyData();
                //交易对数据
                TransPairs transPairs = TransPairsDao.getInstance().getTransPairs(platformSet.getSymbol());
                exchangeTypeView.setVisibility(View.VISIBLE);
                // The leverage tag shows only when a lever platform set exists for this symbol. It
                // reads "-X" unless the pair has a valid decimal lever multiple; for example, "3"
                // gives "3X".
                String leverMultiple = "-";
                if (PlatformSetDao.getInstance().getLeverPlatformSetBySymbol(platformSet.getSymbol()) != null) {
                    leverView.setVisibility(View.VISIBLE);
                    if (transPairs != null && transPairs.getLeverMultiple() != null && DecimalUtils.isValidDecimal(transPairs.getLeverMultiple())) {
                        leverMultiple = transPairs.getLeverMultiple();
                    }
                } else {
                    leverView.setVisibility(View.GONE);
                }
                leverView.setText(leverMultiple + "X");
                // Theme mode 0 is light and 1 is night. Any other value leaves these backgrounds
                // and colors as this holder's previous bind left them.
                switch (SettingsManager.getInstance().getThemeMode()) {
                    case 0://日间模式
                        infoLayout.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_pair_bg_light));
                        leverView.setBackground(activity.getResources().getDrawable(R.drawable.lever_multiple_bg_light));
                        leverView.setTextColor(activity.getResources().getColor(R.color.zb_color_red));
                        break;
                    case 1://夜间模式
                        infoLayout.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_pair_bg_night));
                        leverView.setBackground(activity.getResources().getDrawable(R.drawable.lever_multiple_bg_night));
                        leverView.setTextColor(activity.getResources().getColor(R.color.zb_color_white));
                        break;
                }
                switch (SettingsManager.getInstance().getThemeMode()) {
                    case 0://日间模式
                        currencyNameView.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
                        exchangeTypeView.setTextColor(activity.getResources().getColor(R.color.custom_attr_hint_txt_color_light));
                        volumeView.setTextColor(activity.getResources().getColor(R.color.zb_color_999999));
                        priceAssistView.setTextColor(activity.getResources().getColor(R.color.zb_color_999999));
                        rateView.setTextColor(activity.getResources().getColor(R.color.zb_color_white));
                        break;
                    case 1://夜间模式
                        currencyNameView.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
                        exchangeTypeView.setTextColor(activity.getResources().getColor(R.color.custom_attr_hint_txt_color_night));
                        volumeView.setTextColor(activity.getResources().getColor(R.color.zb_color_999999));
                        priceAssistView.setTextColor(activity.getResources().getColor(R.color.zb_color_999999));
                        rateView.setTextColor(activity.getResources().getColor(R.color.zb_color_white));
                        break;
                }
                //行情信息
                TickerData tickerData = platformSet.getTickerData();
                //从交易对里获取交易对精度
                int  exchangeBiDian = 11;
                // Prices are formatted to 11 decimal places by default. The pair's configured
                // precision replaces this when it is non-empty.
                if (transPairs != null && transPairs.getExchangeBixDian().length() > 0) {
                    exchangeBiDian = UrlConfig.toInteger(transPairs.getExchangeBixDian());
                }
                // Both prices must be valid decimals; if either one is not, both become
                // emptyValue.
                if (!DecimalUtils.isValidDecimal(tickerData.getLast()) || !DecimalUtils.isValidDecimal(tickerData.getLastRmb())) {
                    lastPrice = emptyValue;
                    lastPriceRmb = emptyValue;

                } else {
                    lastPrice = NumberUtil2.format(Double.parseDouble(tickerData.getLast()), exchangeBiDian);
                    lastPriceRmb = NumberUtil2.format(Double.parseDouble(tickerData.getLastRmb()), exchangeBiDian);
                }
                // Formatted rise rate. A minus sign in it later selects the falling-color
                // background.
                String currencyRate = NumberFormatter.formatPercent(tickerData.getRiseRate());
                // Coloring runs while pricesLocked is false, which the end of every completed bind
                // sets again. The new formatted price is compared with this symbol's price at its
                // previous bind, read from the static priceCache. A missing cache entry, or
                // emptyValue on either side, gives the theme's neutral text color.
                if (!pricesLocked) {
                    if (priceCache != null) {
                        if (platformSet.getSymbol() != null && priceCache.get(platformSet.getSymbol()) != null) {
                            cachedPrice = priceCache.get(platformSet.getSymbol());
                        } else {
                            cachedPrice = emptyValue;
                        }
                    } else {
                        cachedPrice = emptyValue;
                    }

                    if (!lastPrice.equals(emptyValue) && !cachedPrice.equals(emptyValue)) {
                        // Color style 1 shows a rise in red and a fall in green; any other style
                        // reverses this. For example, a cached 1.20 and a new 1.25 give red under
                        // style 1 and green under style 0. Equal prices use the theme's keyword
                        // color.
                        if (SettingsManager.getInstance().getColorStyle() == 1) {
                            if (Double.parseDouble(lastPrice) > Double.parseDouble(cachedPrice)) {
                                priceView.setTextColor(activity.getResources().getColor(R.color.zb_color_red));
                            } else if (Double.parseDouble(lastPrice) == Double.parseDouble(cachedPrice)) {
                                if (SettingsManager.getInstance().getThemeMode() == 0) {
                                    priceView.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
                                } else {
                                    priceView.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
                                }
                            } else if (Double.parseDouble(lastPrice) < Double.parseDouble(cachedPrice)) {
                                priceView.setTextColor(activity.getResources().getColor(R.color.zb_color_green));
                            }
                        } else {
                            if (Double.parseDouble(lastPrice) > Double.parseDouble(cachedPrice)) {
                                priceView.setTextColor(activity.getResources().getColor(R.color.zb_color_green));
                            } else if (Double.parseDouble(lastPrice) == Double.parseDouble(cachedPrice)) {
                                if (SettingsManager.getInstance().getThemeMode() == 0) {
                                    priceView.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
                                } else {
                                    priceView.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
                                }
                            } else if (Double.parseDouble(lastPrice) < Double.parseDouble(cachedPrice)) {
                                priceView.setTextColor(activity.getResources().getColor(R.color.zb_color_red));
                            }
                        }

                    } else {
                        if (SettingsManager.getInstance().getThemeMode() == 0) {
                            priceView.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
                        } else {
                            priceView.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
                        }

                    }
                }
                // The rate background follows the same color style. Under style 1, a rate
                // containing '-' gets the green background and any other rate gets red; other
                // styles swap them.
                int rateResId = R.drawable.btn_rate_green;
                if (currencyRate.contains("-")) {
                    rateResId = SettingsManager.getInstance().getColorStyle() == 1 ? R.drawable.btn_rate_green : R.drawable.btn_rate_red;
                } else {
                    rateResId = SettingsManager.getInstance().getColorStyle() == 1 ? R.drawable.btn_rate_red : R.drawable.btn_rate_green;
                }
                // Each name view shows its "--" placeholder when its own field is empty.
                if (platformSet.getCurrencyType().equals("")) {
                    currencyNameView.setText("--");
                } else {
                    currencyNameView.setText(platformSet.getCurrencyType());
                }
                if (platformSet.getExchangeType().equals("")) {
                    exchangeTypeView.setText("/--");
                } else {
                    exchangeTypeView.setText("/" + platformSet.getExchangeType());
                }
                rateLayout.setBackgroundResource(rateResId);
                // A rise rate of "--" marks a pair without ticker data. Volume, price, rate and
                // assist price all show placeholders, and the rate background is disabled.
                if ("--".equals(tickerData.getRiseRate())) {
                    // The name in the volume label depends on the saved language: 1 uses CName, 13
                    // uses HKName, and any other value uses EName. An empty name falls back to the
                    // currency type. A null name falls back to the currency type, or to emptyValue
                    // when that is null too.
                    if (ChangeLanguageHelper.getSavedLanguage() == 1) {
                        if (platformSet.getCurrencyCName() != null) {
                            if (platformSet.getCurrencyCName().equals("")) {
                                volumeView.setText(platformSet.getCurrencyType() + " " + emptyValue);
                            } else {
                                volumeView.setText(platformSet.getCurrencyCName() + " " + emptyValue);
                            }
                        } else {
                            if (platformSet.getCurrencyType() != null) {
                                volumeView.setText(platformSet.getCurrencyType() + " " + emptyValue);
                            } else {
                                volumeView.setText(emptyValue + " " + emptyValue);
                            }
                        }
                    } else if (ChangeLanguageHelper.getSavedLanguage() == 13) {
                        if (platformSet.getCurrencyHKName() != null) {
                            if (platformSet.getCurrencyHKName().equals("")) {
                                volumeView.setText(platformSet.getCurrencyType() + " " + emptyValue);
                            } else {
                                volumeView.setText(platformSet.getCurrencyHKName() + " " + emptyValue);
                            }
                        } else {
                            if (platformSet.getCurrencyType() != null) {
                                volumeView.setText(platformSet.getCurrencyType() + " " + emptyValue);
                            } else {
                                volumeView.setText(emptyValue + " " + emptyValue);
                            }
                        }
                    } else {
                        if (platformSet.getCurrencyEName() != null) {
                            if (platformSet.getCurrencyEName().equals("")) {
                                volumeView.setText(platformSet.getCurrencyType() + " " + emptyValue);
                            } else {
                                volumeView.setText(platformSet.getCurrencyEName() + " " + emptyValue);
                            }
                        } else {
                            if (platformSet.getCurrencyType() != null) {
                                volumeView.setText(platformSet.getCurrencyType() + " " + emptyValue);
                            } else {
                                volumeView.setText(emptyValue + " " + emptyValue);
                            }
                        }
                    }
                    rateLayout.setEnabled(false);
                    priceView.setText("--");
                    rateView.setText("--%");
                    // Currency setting 0 is CNY and 1 is USD. Any other value leaves the assist
                    // text unchanged.
                    if (SettingsManager.getInstance().getCurrency() == 0) {
                        priceAssistView.setText(CurrencyType.CNY.getSymbol() + "--");
                    } else if (SettingsManager.getInstance().getCurrency() == 1) {
                        priceAssistView.setText(CurrencyType.USD.getSymbol() + "--");
                    }
                } else {
                    // The name is chosen the same way as above, followed by the formatted volume
                    // instead of the placeholder.
                    String vol = NumberFormatter.formatVolume(activity, tickerData.getVol());
                    if (ChangeLanguageHelper.getSavedLanguage() == 1) {
                        if (platformSet.getCurrencyCName() != null) {
                            if (platformSet.getCurrencyCName().equals("")) {
                                volumeView.setText(platformSet.getCurrencyType() + " " + vol);
                            } else {
                                volumeView.setText(platformSet.getCurrencyCName() + " " + vol);
                            }
                        } else {
                            if (platformSet.getCurrencyType() != null) {
                                volumeView.setText(platformSet.getCurrencyType() + " " + vol);
                            } else {
                                volumeView.setText(emptyValue + " " + vol);
                            }
                        }
                    } else if (ChangeLanguageHelper.getSavedLanguage() == 13) {
                        if (platformSet.getCurrencyHKName() != null) {
                            if (platformSet.getCurrencyHKName().equals("")) {
                                volumeView.setText(platformSet.getCurrencyType() + " " + vol);
                            } else {
                                volumeView.setText(platformSet.getCurrencyHKName() + " " + vol);
                            }
                        } else {
                            if (platformSet.getCurrencyType() != null) {
                                volumeView.setText(platformSet.getCurrencyType() + " " + vol);
                            } else {
                                volumeView.setText(emptyValue + " " + vol);
                            }
                        }
                    } else {
                        if (platformSet.getCurrencyEName() != null) {
                            if (platformSet.getCurrencyEName().equals("")) {
                                volumeView.setText(platformSet.getCurrencyType() + " " + vol);
                            } else {
                                volumeView.setText(platformSet.getCurrencyEName() + " " + vol);
                            }
                        } else {
                            if (platformSet.getCurrencyType() != null) {
                                volumeView.setText(platformSet.getCurrencyType() + " " + vol);
                            } else {
                                volumeView.setText(emptyValue + " " + vol);
                            }
                        }
                    }
                    rateLayout.setEnabled(true);
                    rateView.setText(currencyRate);
                    priceView.setText(lastPrice);
                    // An assist price that is not a valid decimal has its comma or full-width
                    // comma taken as the decimal point, so "0,0052" becomes "0.0052". Anything
                    // else, including emptyValue, becomes "0".
                    if (!DecimalUtils.isValidDecimal(lastPriceRmb)) {
                        if (lastPriceRmb.contains(",")) {
                            lastPriceRmb = lastPriceRmb.replace(",", ".");
                        } else if (lastPriceRmb.contains("，")) {
                            lastPriceRmb = lastPriceRmb.replace("，", ".");
                        } else {
                            lastPriceRmb = "0";
                        }
                    }
                    // CNY precision grows as the price shrinks: four places below 0.01, three
                    // below 0.1, and two otherwise. So 0.0052 keeps four places, 0.05 gets three
                    // and 6.5 gets two.
                    if (SettingsManager.getInstance().getCurrency() == 0) {
                        if (Double.parseDouble(lastPriceRmb) < 0.01) {
                            lastPriceRmb = NumberUtil2.format(new BigDecimal(lastPriceRmb).doubleValue(), 4);
                        } else if (Double.parseDouble(lastPriceRmb) < 0.1) {
                            lastPriceRmb = NumberUtil2.format(new BigDecimal(lastPriceRmb).doubleValue(), 3);
                        } else {
                            lastPriceRmb = NumberUtil2.format(new BigDecimal(lastPriceRmb).doubleValue(), 2);
                        }
                        priceAssistView.setText(CurrencyType.CNY.getSymbol() + lastPriceRmb);
                    } else if (SettingsManager.getInstance().getCurrency() == 1) {
                        // The USD rate is looked up by the string form of CurrencyType.USD and
                        // applied to the CNY price through NumberUtil.convert. The result follows
                        // the same 4, 3 or 2 place rule. With no stored rate, the assist text is
                        // left as it was.
                        AuxiliaryCurrencyBean auxiliaryCurrencyBean = AuxiliaryCurrencyDao.getInstance().findByAlias("" + CurrencyType.USD);
                        if (auxiliaryCurrencyBean != null && auxiliaryCurrencyBean.getRate() != null) {
                            double usdPrice = NumberUtil.convert(Double.parseDouble(lastPriceRmb), Double.parseDouble(auxiliaryCurrencyBean.getRate()));
                            if (usdPrice < 0.01) {
                                lastPriceRmb = NumberUtil2.format(new BigDecimal(usdPrice).doubleValue(), 4);
                            } else if (usdPrice < 0.1) {
                                lastPriceRmb = NumberUtil2.format(new BigDecimal(usdPrice).doubleValue(), 3);
                            } else {
                                lastPriceRmb = NumberUtil2.format(new BigDecimal(usdPrice).doubleValue(), 2);
                            }
                            priceAssistView.setText(CurrencyType.USD.getSymbol() + lastPriceRmb);

                        }
                    }
                }
                // Glide shows the default logo while loading, on error, and when the URL is null,
                // and it caches the icon on disk.
                String url = coindata.newIconUrl64();
                RequestOptions requestOptions = new RequestOptions().centerCrop().placeholder(R.mipmap.icon_logo_default)
                        .error(R.mipmap.icon_logo_default).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .fallback(R.mipmap.icon_logo_default);
                DrawableCrossFadeFactory.Builder multiTransformation = new DrawableCrossFadeFactory.Builder(50);
                multiTransformation.setCrossFadeEnabled(true);
                multiTransformation.build();
                ((RequestBuilder) Glide.with(activity).load(url).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        LogUtil.d("OverallSearchMarketAdapter", "url加载出错-url: " + url + e.getMessage());
                        // Only the first failure since the last successful load triggers
                        // sendRelogin.
                        if (errorReported) {
                            MessageHub.sendRelogin();
                            errorReported = false;
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        errorReported = true;
                        return false;
                    }
                }).dontAnimate()).apply(requestOptions).into(iconView);
                //未缓存交易对时保存当前交易对
                if (SettingsManager.getInstance().getString("TRANS_PAIR", null) == null) {
                    SettingsManager.getInstance().putString("TRANS_PAIR", platformSet.getCurrencyType() + "/" + platformSet.getExchangeType());
                }
                // Written after everything else, so the next bind of this symbol in any holder
                // colors its price against this one. An emptyValue price is stored too, which
                // makes that next comparison neutral.
                pricesLocked = false;
                priceCache.put(platformSet.getSymbol(), lastPrice);
            } catch (Exception e) {
                LogUtil.d("OverallSearchMarketAdapter", "ERROR:"+e.getMessage());
            }
        }

        @Override
        public void onClick(View view) {
            // Reports the position recorded at the last bind, with 0 as the third argument, and
            // does nothing before the first bind or without a listener.
            if ((listener != null) && (position != -1)) {
                listener.onItemClick(view, position, 0);
            }
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Each ACTION_DOWN restarts the 150 ms window: the pending clear is removed before a
            // new one is posted, so rapid presses keep touchActive true until 150 ms after the
            // last one.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchActive = true; // 设置touchActive为true，暂停更新数据
                MyApplication.getMainHandler().removeCallbacks(clearTouchRunnable); // 移除之前的回调
                MyApplication.getMainHandler().postDelayed(clearTouchRunnable, 150);  // 延迟150ms清除touchActive标志
            }
            return false; // 不消耗事件，继续后续的分发
        }
    }
}
