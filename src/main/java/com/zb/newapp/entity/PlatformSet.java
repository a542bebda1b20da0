/*
 * Realm-persisted description of one trading pair: the traded currency, the currency it is
 * exchanged against, display names, flags stored as strings, and ordering values. Price, change,
 * volume and turnover are not stored here. Each of those getters looks up this symbol's ticker row
 * through TickerDao on every call, so results follow whatever that store holds at the moment.
 * Currency details come the same way from CurrencySetDao by type. When a lookup finds nothing, an
 * empty TickerData or CurrencyData is used instead, so callers get defaults rather than null.
 * Collection status is also read live, from CollectionDao.
 */
package com.zb.newapp.entity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zb.newapp.config.UrlConfig;
import com.zb.newapp.dao.CollectionDao;
import com.zb.newapp.dao.CurrencySetDao;
import com.zb.newapp.dao.TickerDao;

import io.realm.RealmObject;

public class PlatformSet extends RealmObject {
    private String symbol;
    private String name;
    private String englishName;
    private String currencyType;
    private String exchangeType;
    private String isThird;
    private String isVisible;
    private String isxs;
    private int seq;
    private String iszx;
    private int appSep;
    private String spark;
    private String oldPrice;
    private String marketTab;
    private String marketTabs;
    private boolean isLever;
    private String currencyCName;
    private String currencyHKName;
    private String currencyEName;
    private String isHidden;

    /**
     * Most string fields start non-null for display: flags start as "0" or "1" strings, oldPrice
     * as "--" and isLever as false. spark and currencyCName are not set here and stay null.
     */
    public PlatformSet() {
        this.symbol = "";
        this.name = "";
        this.englishName = "";
        this.currencyType = "";
        this.exchangeType = "";
        this.isThird = "0";
        this.isVisible = "1";
        this.isxs = "1";
        this.seq = 0;
        this.iszx = "0";
        this.appSep = 0;
        this.isLever = false;
        this.oldPrice = "--";
        this.currencyEName = "";
        this.currencyHKName = "";
        this.marketTab = "";
        this.marketTabs = "";
        this.isHidden = "";
    }

    public int getAppSep() {
        return appSep;
    }

    /**
     * Parses the ticker's rise rate with UrlConfig.parseDouble. Each call does its own DAO lookup,
     * so reading change, price and volume together costs three lookups.
     */
    public double getChange() {
        TickerData t = getTickerData();
        return UrlConfig.parseDouble(t.getRiseRate());
    }

    public String getCurrencyCName() {
        return currencyCName;
    }

    /**
     * Looks up by currencyType. A missing entry yields a fresh CurrencyData, so callers never get
     * null.
     */
    public CurrencyData getCurrencyData() {
        CurrencyData cData = CurrencySetDao.getInstance().findByType(currencyType);
        if (null == cData) {
            cData = new CurrencyData();
        }
        return cData;
    }

    public String getCurrencyEName() {
        return currencyEName;
    }

    public String getCurrencyHKName() {
        return currencyHKName;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public String getEnglishName() {
        return englishName;
    }

    /**
     * Same lookup as getCurrencyData, but keyed by exchangeType, the second half of the market
     * name.
     */
    public CurrencyData getExchangeData() {
        CurrencyData cData = CurrencySetDao.getInstance().findByType(exchangeType);
        if (null == cData) {
            cData = new CurrencyData();
        }
        return cData;
    }

    public String getExchangeType() {
        return exchangeType;
    }

    public String getIsHidden() {
        return isHidden;
    }

    public String getIsThird() {
        return isThird;
    }

    public String getIsVisible() {
        return isVisible;
    }

    public String getIsxs() {
        return isxs;
    }

    public String getIszx() {
        return iszx;
    }

    /**
     * Builds "CURRENCY_EXCHANGE". For example, "btc" and "usdt" give "BTC_USDT". If either part is
     * empty, both are joined unchanged, so "" and "usdt" give "_usdt".
     */
    public String getMarketName() {
        //币种与兑换币种都不为空时统一转为大写
        if (!TextUtils.isEmpty(getCurrencyType()) && !TextUtils.isEmpty(getExchangeType())) {
            return String.format("%s_%s", getCurrencyType().toUpperCase(), getExchangeType().toUpperCase());
        } else
            return String.format("%s_%s", getCurrencyType(), getExchangeType());
    }

    public String getMarketTab() {
        return marketTab;
    }

    public String getMarketTabs() {
        return marketTabs;
    }

    /**
     * Parses marketTabs as a JSON string array, so "[\"a\",\"b\"]" gives two entries. Returns null
     * when the field is null, has fewer than two characters, or fails to parse, because parse
     * exceptions are caught and ignored.
     */
    public String[] getMarketTabsArray() {
        String[] marketTabs = null;
        try {
            if (null != getMarketTabs() && getMarketTabs().length() > 1) {
                marketTabs = new Gson().fromJson(getMarketTabs(), String[].class);
            }
        } catch (Exception e) {
        }
        return marketTabs;
    }

    public String getName() {
        return name;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public double getPrice() {
        TickerData t = getTickerData();
        return UrlConfig.parseDouble(t.getLast());
    }

    public int getSeq() {
        return seq;
    }

    /**
     * Sort price is parsed from the ticker's string. getSortTurnover and getTurnover instead
     * return the ticker's numeric values directly.
     */
    public double getSortPrice() {
        TickerData t = getTickerData();
        return UrlConfig.parseDouble(t.getSortPrice());
    }

    public double getSortTurnover() {
        TickerData t = getTickerData();
        return t.getSortTurnover();
    }

    public String getSpark() {
        return spark;
    }

    public String getSymbol() {
        return symbol;
    }

    /**
     * Queries by symbol on every call rather than caching. With no stored ticker it returns a new
     * TickerData, which every derived getter then reads for defaults.
     */
    public TickerData getTickerData() {
        TickerData ticker = TickerDao.getInstance().findBySymbol(symbol);
        if (null == ticker) {
            ticker = new TickerData();
        }
        return ticker;
    }

    public double getTurnover() {
        TickerData t = getTickerData();
        return t.getTurnover();
    }

    public double getVolume() {
        TickerData t = getTickerData();
        return UrlConfig.parseDouble(t.getVol());
    }

    /**
     * Computed from CollectionDao at call time, not stored, so it is not saved with this object.
     */
    public boolean isCollected() {
        return CollectionDao.getInstance().exists(symbol);
    }

    public boolean isLever() {
        return isLever;
    }

    public void setAppSep(int appSep) {
        this.appSep = appSep;
    }

    public void setCurrencyCName(String currencyCName) {
        this.currencyCName = currencyCName;
    }

    public void setCurrencyEName(String currencyEName) {
        this.currencyEName = currencyEName;
    }

    public void setCurrencyHKName(String currencyHKName) {
        this.currencyHKName = currencyHKName;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public void setExchangeType(String exchangeType) {
        this.exchangeType = exchangeType;
    }

    public void setIsHidden(String isHidden) {
        this.isHidden = isHidden;
    }

    public void setIsThird(String isThird) {
        this.isThird = isThird;
    }

    public void setIsVisible(String isVisible) {
        this.isVisible = isVisible;
    }

    public void setIsxs(String isxs) {
        this.isxs = isxs;
    }

    public void setIszx(String iszx) {
        this.iszx = iszx;
    }

    public void setLever(boolean lever) {
        isLever = lever;
    }

    public void setMarketTab(String marketTab) {
        this.marketTab = marketTab;
    }

    public void setMarketTabs(String marketTabs) {
        this.marketTabs = marketTabs;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOldPrice(String oldPrice) {
        this.oldPrice = oldPrice;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setSpark(String spark) {
        this.spark = spark;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

}
