/*
 * Holds one currency's fields as a Realm-persisted object, used both for the market list received
 * from the network and for rows read back from the database. Every public getter and setter passes
 * through a matching realmGet$/realmSet$ method, so all field access follows the path Realm uses
 * for managed objects. The constructor gives every field a default before any data arrives. The
 * coinArray field carries a JSON string that the URL helpers search by key.
 */
package com.zb.newapp.entity;

import com.alibaba.fastjson.JSON;

import java.util.List;

import io.realm.internal.RealmObjectProxy;
import io.realm.RealmObject;

/**
 * 用于接收网络请求到的：行情列表数据；也用于从数据库select出的 “币种获取”
 */
public class CurrencyData extends RealmObject {
    private String currencyType;//类型，用于匹配 最新汇率：如1是btc
    private String symbol;//币种：如BTC
    private String name;//中文：如比特币
    private String name_en;//英文
    private String isVisible;//是否展示
    /**
     * Expected to hold a JSON array of key/value entries; getCoinArray_data parses it again on
     * every call and caches nothing.
     */
    private String coinArray;//更多字段，读取操作有方法

    /**
     * These three flags, like isVisible, are strings rather than booleans, and the constructor
     * sets each to "1".
     */
    private String canWithdraw;//可以提现
    private String canRecharge;//可以存币
    private String isDigtal;//是否数字货币

    /**
     * Each URL helper looks up one fixed key in coinArray, so each call pays a full parse of that
     * JSON.
     */
    public String financeCoinUrl(){
        return getCoinArray_data("financeCoinUrl");
    }

    public String iconUrl16(){
        return getCoinArray_data("iconUrl16");
    }
    public String iconUrl32(){
        return getCoinArray_data("iconUrl32");
    }
    public String iconUrl64(){
        return getCoinArray_data("iconUrl64");
    }
    public String newIconUrl64(){
        return getCoinArray_data("newIconUrl64");
    }

    // coinArray 是 key/value 列表的 JSON，取出 key 对应的值，取不到返回空串
    public String getCoinArray_data(String key) {
        String output="";
        try {
            // The length > 2 test lets null, the constructor's "" default and an empty array "[]"
            // (length 2) skip the parser entirely; for example "[]" returns "" at once.
            if (getCoinArray() != null && getCoinArray().length() > 2) {
                // A malformed string makes fastjson throw, and the catch below then leaves output
                // at its empty default.
                List<ModeData> mode_data_list = JSON.parseArray(getCoinArray(), ModeData.class);

                // The loop never breaks, so when a key appears twice the later entry's value wins;
                // entries with key a and values 1 then 2, looked up with a, give 2.
                for (ModeData data : mode_data_list) {
                    // Calling equals on the argument means an entry whose key is null just fails
                    // to match instead of throwing.
                    if (key.equals(data.getKey())) {
                        output=data.getValue();
                    }
                }
            }
        } catch (Exception e) {
        }
        return output;
    }

    public CurrencyData() {
        // A Realm proxy needs its object context injected before the setters below run, since on a
        // proxy those setters are handled through Realm.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Defaults mean a freshly built object returns "" rather than null from these getters, and
        // an empty coinArray makes every URL helper return "".
        setCurrencyType("");
        setSymbol("");
        setName("");
        setName_en("");
        setCoinArray("");
        setIsVisible("1");//是
        setCanWithdraw("1");//可提现
        setCanRecharge("1");//可存币
        setIsDigtal("1");//数字币
    }

    @Override
    public String toString() {
        StringBuilder str = new StringBuilder();

        str.append("currencyType=").append(getCurrencyType()).append(" symbol=").append(getSymbol())
                .append(" name=").append(getName()).append(" name_en=").append(getName_en()).append(" isVisible=").append(getIsVisible())
                .append(" coinArray=").append(getCoinArray())
                .append(" canWithdraw=").append(getCanWithdraw()).append(" canRecharge=").append(getCanRecharge()).append(" isDigtal=").append(getIsDigtal())
        ;
        // The trailing " | " keeps consecutive objects apart when several of these strings are
        // concatenated.
        str.append(" | ");
        return str.toString();
    }

    /**
     * These realmGet$/realmSet$ pairs are the only methods that touch the fields directly;
     * everything else goes through them.
     */
    public String realmGet$currencyType() {
        return currencyType;
    }

    public void realmSet$currencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public String realmGet$symbol() {
        return symbol;
    }

    public void realmSet$symbol(String symbol) {
        this.symbol = symbol;
    }

    public String realmGet$name() {
        return name;
    }

    public void realmSet$name(String name) {
        this.name = name;
    }

    public String realmGet$name_en() {
        return name_en;
    }

    public void realmSet$name_en(String name_en) {
        this.name_en = name_en;
    }

    public String realmGet$isVisible() {
        return isVisible;
    }

    public void realmSet$isVisible(String isVisible) {
        this.isVisible = isVisible;
    }

    public String realmGet$coinArray() {
        return coinArray;
    }

    public void realmSet$coinArray(String coinArray) {
        this.coinArray = coinArray;
    }

    public String realmGet$canWithdraw() {
        return canWithdraw;
    }

    public void realmSet$canWithdraw(String canWithdraw) {
        this.canWithdraw = canWithdraw;
    }

    public String realmGet$canRecharge() {
        return canRecharge;
    }

    public void realmSet$canRecharge(String canRecharge) {
        this.canRecharge = canRecharge;
    }

    public String realmGet$isDigtal() {
        return isDigtal;
    }

    public void realmSet$isDigtal(String isDigtal) {
        this.isDigtal = isDigtal;
    }

    /**
     * Public accessors delegate instead of reading fields, so a Realm proxy overriding the
     * realmGet$/realmSet$ methods sees every read and write.
     */
    public String getCurrencyType() {
        return realmGet$currencyType();
    }

    public void setCurrencyType(String currencyType) {
        realmSet$currencyType(currencyType);
    }

    public String getSymbol() {
        return realmGet$symbol();
    }

    public void setSymbol(String symbol) {
        realmSet$symbol(symbol);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public String getName_en() {
        return realmGet$name_en();
    }

    public void setName_en(String name_en) {
        realmSet$name_en(name_en);
    }

    public String getIsVisible() {
        return realmGet$isVisible();
    }

    public void setIsVisible(String isVisible) {
        realmSet$isVisible(isVisible);
    }

    public String getCoinArray() {
        return realmGet$coinArray();
    }

    public void setCoinArray(String coinArray) {
        realmSet$coinArray(coinArray);
    }

    public String getCanWithdraw() {
        return realmGet$canWithdraw();
    }

    public void setCanWithdraw(String canWithdraw) {
        realmSet$canWithdraw(canWithdraw);
    }

    public String getCanRecharge() {
        return realmGet$canRecharge();
    }

    public void setCanRecharge(String canRecharge) {
        realmSet$canRecharge(canRecharge);
    }

    public String getIsDigtal() {
        return realmGet$isDigtal();
    }

    public void setIsDigtal(String isDigtal) {
        realmSet$isDigtal(isDigtal);
    }
}
