/*
 * Realm model for one auxiliary currency, holding its name, rate, alias, id and creation time. All
 * values are strings and are stored exactly as set.
 */
package com.zb.newapp.entity;

import io.realm.RealmObject;

public class AuxiliaryCurrencyBean extends RealmObject {

    private String name;
    /**
     * The rate is kept as text, so callers must parse it before doing any arithmetic with it.
     */
    private String rate;
    private String alias;
    private String id;
    /**
     * createDate and createTimestamp are independent fields, and nothing here keeps the two
     * consistent.
     */
    private String createDate;
    private String createTimestamp;

    /**
     * Realm requires a public no-argument constructor; every field starts as null.
     */
    public AuxiliaryCurrencyBean() {
    }

    public String getAlias() {
        return alias;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getCreateTimestamp() {
        return createTimestamp;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRate() {
        return rate;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setCreateTimestamp(String createTimestamp) {
        this.createTimestamp = createTimestamp;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    /**
     * Prints all six fields in declaration order, with null shown as "null".
     */
    @Override
    public String toString() {
        return "AuxiliaryCurrencyBean{" +
                "name='" + name + '\'' +
                ", rate='" + rate + '\'' +
                ", alias='" + alias + '\'' +
                ", id='" + id + '\'' +
                ", createDate='" + createDate + '\'' +
                ", createTimestamp='" + createTimestamp + '\'' +
                '}';
    }
}
