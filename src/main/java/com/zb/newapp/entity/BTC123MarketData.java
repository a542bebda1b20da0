/*
 * Plain data holder for one market entry: several descriptive strings plus a nested TickerData.
 * Nothing here validates or converts the values, and a null ticker is allowed.
 */
package com.zb.newapp.entity;

public class BTC123MarketData {
    /**
     * exeByRate is stored as text; no numeric form of it is kept in this class.
     */
    private String exeByRate;
    private String moneyType;
    private String coinName;
    private String name;
    /**
     * A field named cName, with accessors getcName and setcName; renaming either changes the bean
     * property name that reflection-based tools see.
     */
    private String cName;
    private String symbol;
    private String type;
    /**
     * Nested ticker object; toString includes it through its own toString, or as "null" when
     * unset.
     */
    private TickerData ticker;

    public String getCoinName() {
        return coinName;
    }

    public String getExeByRate() {
        return exeByRate;
    }

    public String getMoneyType() {
        return moneyType;
    }

    public String getName() {
        return name;
    }

    public String getSymbol() {
        return symbol;
    }

    public TickerData getTicker() {
        return ticker;
    }

    public String getType() {
        return type;
    }

    /**
     * Lower-case c after get keeps the property name matching the field cName.
     */
    public String getcName() {
        return cName;
    }

    public void setCoinName(String coinName) {
        this.coinName = coinName;
    }

    public void setExeByRate(String exeByRate) {
        this.exeByRate = exeByRate;
    }

    public void setMoneyType(String moneyType) {
        this.moneyType = moneyType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public void setTicker(TickerData ticker) {
        this.ticker = ticker;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setcName(String cName) {
        this.cName = cName;
    }

    /**
     * Lists the fields in declaration order, ending with the nested ticker.
     */
    @Override
    public String toString() {
        return "BTC123MarketData{" +
                "exeByRate='" + exeByRate + '\'' +
                ", moneyType='" + moneyType + '\'' +
                ", coinName='" + coinName + '\'' +
                ", name='" + name + '\'' +
                ", cName='" + cName + '\'' +
                ", symbol='" + symbol + '\'' +
                ", type='" + type + '\'' +
                ", ticker=" + ticker +
                '}';
    }
}
