/*
 * Holds one versioned bundle of lists: CurrencyData, PlatformSet, TransPairs2, area strings,
 * Country, MyBank and Collection entries, all under one version string. Each list starts as an
 * empty ArrayList, so a getter returns an empty list, not null, until a setter replaces it.
 * Setters store the given reference as is, null included.
 */
package com.zb.newapp.entity;

import java.util.ArrayList;
import java.util.List;

public class ListVersionResult {

    /**
     * No default, so getVersion returns null until setVersion is called.
     */
    private      String                version;

    private List<CurrencyData> currencyDatas = new ArrayList<>();
    private List<PlatformSet>  platformSets  = new ArrayList<>();
    private List<TransPairs2>  transPairs  = new ArrayList<>();
    private List<String>       transArea     = new ArrayList<>();
    private List<Country>      countries     = new ArrayList<>();
    private List<MyBank>       bankList      = new ArrayList<>();
    private List<Collection>            marketList    = new ArrayList<>();



    /**
     * Getters return the stored list itself, so adding to the returned list changes this object.
     */
    public List<MyBank> getBankList() {
        return bankList;
    }

    public List<Country> getCountries() {
        return countries;
    }

    public List<CurrencyData> getCurrencyDatas() {
        return currencyDatas;
    }

    public List<Collection> getMarketList() {
        return marketList;
    }

    public List<PlatformSet> getPlatformSets() {
        return platformSets;
    }

    public List<String> getTransArea() {
        return transArea;
    }

    public List<TransPairs2> getTransPairs() {
        return transPairs;
    }

    public String getVersion() {
        return version;
    }

    public void setBankList(List<MyBank> bankList) {
        this.bankList = bankList;
    }

    public void setCountries(List<Country> countries) {
        this.countries = countries;
    }

    public void setCurrencyDatas(List<CurrencyData> currencyDatas) {
        this.currencyDatas = currencyDatas;
    }

    public void setMarketList(List<Collection> marketList) {
        this.marketList = marketList;
    }

    public void setPlatformSets(List<PlatformSet> platformSets) {
        this.platformSets = platformSets;
    }

    public void setTransArea(List<String> transArea) {
        this.transArea = transArea;
    }

    /**
     * The argument lands in the transPairs field, and getTransPairs returns that same reference.
     */
    public void setTransPairs(List<TransPairs2> transPairs2) {
        this.transPairs = transPairs2;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "ListVersionResult{" +
                "version='" + version + '\'' +
                ", currencyDatas=" + currencyDatas +
                ", platformSets=" + platformSets +
                ", transPairs=" + transPairs +
                ", transArea=" + transArea +
                ", countries=" + countries +
                ", bankList=" + bankList +
                '}';
    }



}
