/*
 * Stores one persisted entry of ten fields (two ids, three names, a symbol, a create time, a
 * status and two flags) as a Realm object. Every public getter and setter, including isLever and
 * isThird, goes through a matching realmGet$/realmSet$ method, and those methods read or write the
 * backing field directly. init() is the only method with logic: it fills an empty symbol from
 * marketName, so call it after marketName is set and before symbol is read if a derived symbol is
 * wanted.
 */
package com.zb.newapp.entity;

import android.text.TextUtils;

import io.realm.internal.RealmObjectProxy;
import io.realm.RealmObject;

public class Collection extends RealmObject {
    /**
     * No field has an initializer and the constructor assigns none, so until a setter runs the
     * Strings are null, the ints and createTime are 0 and both flags are false.
     */
    private int id;
    private String marketName;
    private String symbol;
    private String dataName;
    private long createTime;
    private int status;
    private boolean isLever;
    private boolean third;
    private String database;
    private int userId;

    public Collection() {
        // realm$injectObjectContext() runs only when the instance is also a RealmObjectProxy; a plain Collection skips it.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public long getCreateTime() {
        return realmGet$createTime();
    }

    public String getDataName() {
        return realmGet$dataName();
    }

    public String getDatabase() {
        return realmGet$database();
    }

    public int getId() {
        return realmGet$id();
    }

    public String getMarketName() {
        return realmGet$marketName();
    }

    public int getStatus() {
        return realmGet$status();
    }

    public String getSymbol() {
        return realmGet$symbol();
    }

    public int getUserId() {
        return realmGet$userId();
    }


    public void init() {
        // A non-empty symbol is left untouched; TextUtils.isEmpty counts both null and "" as
        // empty, for symbol and for marketName alike.
        if (TextUtils.isEmpty(realmGet$symbol())) {
            if (TextUtils.isEmpty(realmGet$marketName())) {
                realmSet$symbol("zb");
            } else {
                // Example: marketName "BTC_QC" is lowercased to "btc_qc", then every underscore is
                // removed to give "btcqc", so symbol becomes "zbbtcqc"; with a null or ""
                // marketName the branch above sets symbol to just "zb".
                realmSet$symbol("zb" + realmGet$marketName().toLowerCase().replace("_", ""));
            }

        }
    }

    /**
     * Reads the field isLever, which setLever writes; isThird and setThird likewise pair with the
     * field third.
     */
    public boolean isLever() {
        return realmGet$isLever();
    }

    public boolean isThird() {
        return realmGet$third();
    }


    public void setCreateTime(long createTime) {
        realmSet$createTime(createTime);
    }

    public void setDataName(String dataName) {
        realmSet$dataName(dataName);
    }

    public void setDatabase(String database) {
        realmSet$database(database);
    }

    public void setId(int id) {
        realmSet$id(id);
    }


    public void setLever(boolean lever) {
        realmSet$isLever(lever);
    }

    public void setMarketName(String marketName) {
        realmSet$marketName(marketName);
    }

    public void setStatus(int status) {
        realmSet$status(status);
    }

    public void setSymbol(String symbol) {
        realmSet$symbol(symbol);
    }

    public void setThird(boolean third) {
        realmSet$third(third);
    }

    public void setUserId(int userId) {
        realmSet$userId(userId);
    }

    /**
     * These realmGet$/realmSet$ methods read and write the fields directly, and the public
     * accessors above delegate to them rather than touching the fields.
     */
    public long realmGet$createTime() {
        return createTime;
    }

    public String realmGet$dataName() {
        return dataName;
    }

    public String realmGet$database() {
        return database;
    }

    public int realmGet$id() {
        return id;
    }

    public boolean realmGet$isLever() {
        return isLever;
    }

    public String realmGet$marketName() {
        return marketName;
    }

    public int realmGet$status() {
        return status;
    }

    public String realmGet$symbol() {
        return symbol;
    }

    public boolean realmGet$third() {
        return third;
    }

    public int realmGet$userId() {
        return userId;
    }

    public void realmSet$createTime(long createTime) {
        this.createTime = createTime;
    }

    public void realmSet$dataName(String dataName) {
        this.dataName = dataName;
    }

    public void realmSet$database(String database) {
        this.database = database;
    }

    public void realmSet$id(int id) {
        this.id = id;
    }

    public void realmSet$isLever(boolean isLever) {
        this.isLever = isLever;
    }

    public void realmSet$marketName(String marketName) {
        this.marketName = marketName;
    }

    public void realmSet$status(int status) {
        this.status = status;
    }

    public void realmSet$symbol(String symbol) {
        this.symbol = symbol;
    }

    public void realmSet$third(boolean third) {
        this.third = third;
    }

    public void realmSet$userId(int userId) {
        this.userId = userId;
    }
}
