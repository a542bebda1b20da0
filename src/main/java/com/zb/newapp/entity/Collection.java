package com.zb.newapp.entity;

import android.text.TextUtils;

import io.realm.internal.n;
import io.realm.m1;
import io.realm.r;

/**
 * Realm entity. Each public getter and setter goes through a realmGet$/realmSet$ method rather
 * than the field, so an override of those methods sees every access. Reading or writing the fields
 * directly from other members would bypass it.
 */
public class Collection extends m1 implements r {
    /**
     * Unlike the other entities here, fields get no defaults: strings start null, numbers 0, flags
     * false. Call init() to get a non-empty symbol.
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
        // a() runs only when the instance is also an n; a plain Collection skips it.
        if (this instanceof n) {
            ((n) this).a();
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


    /**
     * Fills symbol only when it is null or empty; an existing symbol is never replaced. Derived
     * form: "zb" plus marketName lowercased with underscores removed, e.g. "BTC_USDT" gives
     * "zbbtcusdt". With no marketName the result is just "zb".
     */
    public void init() {
        if (TextUtils.isEmpty(realmGet$symbol())) {
            if (TextUtils.isEmpty(realmGet$marketName())) {
                realmSet$symbol("zb");
            } else {
                // The emptiness check on marketName keeps toLowerCase from running on null.
                realmSet$symbol("zb" + realmGet$marketName().toLowerCase().replace("_", ""));
            }

        }
    }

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

    @Override
    public long realmGet$createTime() {
        return createTime;
    }

    @Override
    public String realmGet$dataName() {
        return dataName;
    }

    @Override
    public String realmGet$database() {
        return database;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public boolean realmGet$isLever() {
        return isLever;
    }

    @Override
    public String realmGet$marketName() {
        return marketName;
    }

    @Override
    public int realmGet$status() {
        return status;
    }

    @Override
    public String realmGet$symbol() {
        return symbol;
    }

    @Override
    public boolean realmGet$third() {
        return third;
    }

    @Override
    public int realmGet$userId() {
        return userId;
    }

    @Override
    public void realmSet$createTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public void realmSet$dataName(String dataName) {
        this.dataName = dataName;
    }

    @Override
    public void realmSet$database(String database) {
        this.database = database;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$isLever(boolean isLever) {
        this.isLever = isLever;
    }

    @Override
    public void realmSet$marketName(String marketName) {
        this.marketName = marketName;
    }

    @Override
    public void realmSet$status(int status) {
        this.status = status;
    }

    @Override
    public void realmSet$symbol(String symbol) {
        this.symbol = symbol;
    }

    @Override
    public void realmSet$third(boolean third) {
        this.third = third;
    }

    @Override
    public void realmSet$userId(int userId) {
        this.userId = userId;
    }
}
