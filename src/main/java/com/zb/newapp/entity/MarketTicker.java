/*
 * Stores one market's ticker as a Realm object: symbol, names, money type, price and volume
 * strings in local and dollar terms, a sequence number, and a rise rate kept both as text and as a
 * float. Every getter and setter except ticker's goes through a realmGet$/realmSet$ pair, which a
 * Realm proxy subclass overrides to reach the stored row, while an unmanaged instance just uses
 * its own fields. Incoming data can arrive nested in a TickerData object; reset then copies it
 * into the flat fields, sets seq, and converts the rise rate to a float.
 */
package com.zb.newapp.entity;

import android.text.TextUtils;

import com.zb.newapp.util.AppUtils;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

import java.math.BigDecimal;

public class MarketTicker extends RealmObject {

    /*    {
        "buy": "2,600.00",
        "buydollar": "380.10",
        "date": "1402988347",
        "dollar": "441.75",
        "high": "2,794.01",
        "highdollar": "408.42",
        "last": "2,639.89",
        "lastRmb": "385.98",
        "low": "0.00",
        "lowdollar": "0.00",
        "sell": "2,749.00",
        "selldollar": "401.83",
        "vol": "0.00",
        "riseRate":"-4"
    }*/

    /**
     * exeByRate : 0.15
     * moneyType : CNY
     * coinName : BTC
     * name : 比特币
     * symbol : btc_cny
     * type : coin
     * ticker : {"buy":"2,600.00","buydollar":"380.10","date":"1402988347","dollar":"441.75","high":"2,794.01","highdollar":"408.42","last":"2,639.89","lastRmb":"385.98","low":"0.00","lowdollar":"0.00","sell":"2,749.00","selldollar":"401.83","vol":"0.00"}
     */

    private String exeByRate;
    /**
     * moneyType, coinName, name and type, like exeByRate, get no default in the constructor and
     * stay null until set; coinName drives the seq value chosen in reset.
     */
    private String moneyType;
    private String coinName;
    private String name;

    private String symbol;
    private String type;
    /**
     * Price and volume fields hold text as received; the constructor sets each to an empty string,
     * and reset overwrites them from ticker.
     */
    private String buy;
    private String buydollar;
    private String date;
    private String dollar;
    private String high;
    private String highdollar;
    private String last;
    private String lastRmb;
    private String low;
    private String lowdollar;
    private String sell;
    private String selldollar;
    private String vol;
    /**
     * reset sets seq to 1 for the one coin name it tests and to 0 for every other.
     */
    private int seq;
    /**
     * riseRate keeps the text form and riseRateFloat its parsed value; only reset keeps them in
     * step, so calling setRiseRate alone leaves riseRateFloat unchanged.
     */
    private String riseRate;
    private float riseRateFloat;
    /**
     * Unlike the other fields, ticker is read and written directly rather than through a
     * realmGet$/realmSet$ pair, and the constructor leaves it null.
     */
    private TickerData ticker;

    /**
     * Sets symbol, every price and volume string, and riseRate to empty strings, and the two
     * numbers to zero. It does this through the setters, so a proxy instance writes the values to
     * its row. The naming fields and ticker are left null.
     */
    public MarketTicker() {
        // Realm proxies need their object context before any field access
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        setSymbol("");
        setSeq(0);
        setRiseRateFloat(0);
        setBuy("");
        setBuydollar("");
        setDate("");
        setDollar("");
        setHigh("");
        setHighdollar("");
        setLast("");
        setLastRmb("");
        setLow("");
        setLowdollar("");
        setSell("");
        setSelldollar("");
        setVol("");
        setRiseRate("");
    }

    public String getBuy() {
        return realmGet$buy();
    }

    public void setBuy(String buy) {
        realmSet$buy(buy);
    }

    public String getBuydollar() {
        return realmGet$buydollar();
    }

    public void setBuydollar(String buydollar) {
        realmSet$buydollar(buydollar);
    }

    public String getDate() {
        return realmGet$date();
    }

    public void setDate(String date) {
        realmSet$date(date);
    }

    public String getDollar() {
        return realmGet$dollar();
    }

    public void setDollar(String dollar) {
        realmSet$dollar(dollar);
    }

    public String getHigh() {
        return realmGet$high();
    }

    public void setHigh(String high) {
        realmSet$high(high);
    }

    public String getHighdollar() {
        return realmGet$highdollar();
    }

    public void setHighdollar(String highdollar) {
        realmSet$highdollar(highdollar);
    }

    public String getLast() {
        return realmGet$last();
    }

    public void setLast(String last) {
        realmSet$last(last);
    }

    public String getLastRmb() {
        return realmGet$lastRmb();
    }

    public void setLastRmb(String lastRmb) {
        realmSet$lastRmb(lastRmb);
    }

    public String getLow() {
        return realmGet$low();
    }

    public void setLow(String low) {
        realmSet$low(low);
    }

    public String getLowdollar() {
        return realmGet$lowdollar();
    }

    public void setLowdollar(String lowdollar) {
        realmSet$lowdollar(lowdollar);
    }

    public String getSell() {
        return realmGet$sell();
    }

    public void setSell(String sell) {
        realmSet$sell(sell);
    }

    public String getSelldollar() {
        return realmGet$selldollar();
    }

    public void setSelldollar(String selldollar) {
        realmSet$selldollar(selldollar);
    }

    public String getVol() {
        return realmGet$vol();
    }

    public void setVol(String vol) {
        realmSet$vol(vol);
    }

    public String getExeByRate() {
        return realmGet$exeByRate();
    }

    public void setExeByRate(String exeByRate) {
        realmSet$exeByRate(exeByRate);
    }

    public String getMoneyType() {
        return realmGet$moneyType();
    }

    public void setMoneyType(String moneyType) {
        realmSet$moneyType(moneyType);
    }

    public String getCoinName() {
        return realmGet$coinName();
    }

    public void setCoinName(String coinName) {
        realmSet$coinName(coinName);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public String getSymbol() {
        return realmGet$symbol();
    }

    public void setSymbol(String symbol) {
        realmSet$symbol(symbol);
    }

    public String getType() {
        return realmGet$type();
    }

    public void setType(String type) {
        realmSet$type(type);
    }

    /**
     * Returns the nested object as stored; its values reach the flat fields only when reset is
     * called.
     */
    public TickerData getTicker() {
        return ticker;
    }

    public void setTicker(TickerData ticker) {
        this.ticker = ticker;
    }

    public int getSeq() {
        return realmGet$seq();
    }

    public void setSeq(int seq) {
        realmSet$seq(seq);
    }

    public String getRiseRate() {
        return realmGet$riseRate();
    }

    public void setRiseRate(String riseRate) {
        realmSet$riseRate(riseRate);
    }

    public float getRiseRateFloat() {
        return realmGet$riseRateFloat();
    }

    public void setRiseRateFloat(float riseRateFloat) {
        realmSet$riseRateFloat(riseRateFloat);
    }

    @Override
    public String toString() {
        // Prints the naming fields, ticker, seq and riseRateFloat but none of the flat price or
        // volume strings, reading through realmGet$ so a proxy shows stored values.
        return "BTC123MarketData{" +
                "exeByRate='" + realmGet$exeByRate() + '\'' +
                ", moneyType='" + realmGet$moneyType() + '\'' +
                ", coinName='" + realmGet$coinName() + '\'' +
                ", name='" + realmGet$name() + '\'' +
                ", symbol='" + realmGet$symbol() + '\'' +
                ", type='" + realmGet$type() + '\'' +
                ", ticker=" + ticker +
                ", seq=" + realmGet$seq() +
                ", riseRateFloat=" + realmGet$riseRateFloat() +
                '}';
    }

    /**
     * Flattens ticker into this object: it first sets seq, then copies each price, volume and
     * rise-rate string from ticker, and last parses the rise rate into riseRateFloat. With a null
     * ticker only seq changes. Any exception is logged through AppUtils and swallowed, so fields
     * copied before the failure keep their new values; for example, a rise rate of "" makes
     * BigDecimal throw after all strings are copied, leaving riseRateFloat at its old value.
     */
    public void reset() {
        try {
            // coinName is upper-cased before the comparison, so any letter case of the tested name
            // gives seq 1; a null or empty coinName is caught by isEmpty first and gives 0.
            if (!TextUtils.isEmpty(realmGet$coinName()) && TextUtils.equals("ZB", realmGet$coinName().toUpperCase())) {
                realmSet$seq(1);
            } else {
                realmSet$seq(0);
            }

            // Each copy repeats the null check on ticker, so a null ticker skips all of them
            // without throwing.
            if (ticker != null) setBuy(ticker.getBuy());
            if (ticker != null) setBuydollar(ticker.getBuydollar());
            if (ticker != null) setDate(ticker.getDate());
            if (ticker != null) setDollar(ticker.getDollar());
            if (ticker != null) setHigh(ticker.getHigh());
            if (ticker != null) setHighdollar(ticker.getHighdollar());
            if (ticker != null) setLast(ticker.getLast());
            if (ticker != null) setLastRmb(ticker.getLastRmb());
            if (ticker != null) setLow(ticker.getLow());
            if (ticker != null) setLowdollar(ticker.getLowdollar());
            if (ticker != null) setSell(ticker.getSell());
            if (ticker != null) setSelldollar(ticker.getSelldollar());
            if (ticker != null) setVol(ticker.getVol());
            if (ticker != null) setRiseRate(ticker.getRiseRate());
            // Parses the value just copied into riseRate, read back through realmGet$riseRate:
            // "-4" gives -4.0f, while null throws NullPointerException and non-numeric text throws
            // NumberFormatException, both ending in the catch below.
            if (ticker != null) setRiseRateFloat(new BigDecimal(realmGet$riseRate()).floatValue());
        } catch (Exception ex) {
            // Errors are logged against this object rather than rethrown, so callers of reset
            // never see a failure.
            AppUtils.logObjectError(this, ex);
        }
    }

    /**
     * Backing accessors for the persisted properties; here they touch the plain fields, and a
     * Realm proxy subclass replaces them to use the managed row, which is why all public accessors
     * except ticker's call these instead of the fields.
     */
    public String realmGet$buy() {
        return buy;
    }

    public void realmSet$buy(String buy) {
        this.buy = buy;
    }

    public String realmGet$buydollar() {
        return buydollar;
    }

    public void realmSet$buydollar(String buydollar) {
        this.buydollar = buydollar;
    }

    public String realmGet$date() {
        return date;
    }

    public void realmSet$date(String date) {
        this.date = date;
    }

    public String realmGet$dollar() {
        return dollar;
    }

    public void realmSet$dollar(String dollar) {
        this.dollar = dollar;
    }

    public String realmGet$high() {
        return high;
    }

    public void realmSet$high(String high) {
        this.high = high;
    }

    public String realmGet$highdollar() {
        return highdollar;
    }

    public void realmSet$highdollar(String highdollar) {
        this.highdollar = highdollar;
    }

    public String realmGet$last() {
        return last;
    }

    public void realmSet$last(String last) {
        this.last = last;
    }

    public String realmGet$lastRmb() {
        return lastRmb;
    }

    public void realmSet$lastRmb(String lastRmb) {
        this.lastRmb = lastRmb;
    }

    public String realmGet$low() {
        return low;
    }

    public void realmSet$low(String low) {
        this.low = low;
    }

    public String realmGet$lowdollar() {
        return lowdollar;
    }

    public void realmSet$lowdollar(String lowdollar) {
        this.lowdollar = lowdollar;
    }

    public String realmGet$sell() {
        return sell;
    }

    public void realmSet$sell(String sell) {
        this.sell = sell;
    }

    public String realmGet$selldollar() {
        return selldollar;
    }

    public void realmSet$selldollar(String selldollar) {
        this.selldollar = selldollar;
    }

    public String realmGet$vol() {
        return vol;
    }

    public void realmSet$vol(String vol) {
        this.vol = vol;
    }

    public String realmGet$exeByRate() {
        return exeByRate;
    }

    public void realmSet$exeByRate(String exeByRate) {
        this.exeByRate = exeByRate;
    }

    public String realmGet$moneyType() {
        return moneyType;
    }

    public void realmSet$moneyType(String moneyType) {
        this.moneyType = moneyType;
    }

    public String realmGet$coinName() {
        return coinName;
    }

    public void realmSet$coinName(String coinName) {
        this.coinName = coinName;
    }

    public String realmGet$name() {
        return name;
    }

    public void realmSet$name(String name) {
        this.name = name;
    }

    public String realmGet$symbol() {
        return symbol;
    }

    public void realmSet$symbol(String symbol) {
        this.symbol = symbol;
    }

    public String realmGet$type() {
        return type;
    }

    public void realmSet$type(String type) {
        this.type = type;
    }

    /**
     * seq and riseRateFloat are primitives, so they never read as null; unset they hold 0 and
     * 0.0f, the same values the constructor writes.
     */
    public int realmGet$seq() {
        return seq;
    }

    public void realmSet$seq(int seq) {
        this.seq = seq;
    }

    public String realmGet$riseRate() {
        return riseRate;
    }

    public void realmSet$riseRate(String riseRate) {
        this.riseRate = riseRate;
    }

    public float realmGet$riseRateFloat() {
        return riseRateFloat;
    }

    public void realmSet$riseRateFloat(float riseRateFloat) {
        this.riseRateFloat = riseRateFloat;
    }
}
