/*
 * Holds one ticker update: a channel name plus a nested record of market figures. Every figure
 * stays a String, so callers parse the numbers themselves and must handle null when a value was
 * never set.
 */
package com.zb.newapp.ws.entity;

public class TickerBean {

    private String ch;
    /**
     * The nested figures, which stay null until setData is called.
     */
    private DBean D;

    public String getChannel() {
        return ch;
    }

    public DBean getData() {
        return D;
    }

    public void setChannel(String channel) {
        this.ch = channel;
    }

    public void setData(DBean data) {
        this.D = data;
    }

    /**
     * Each short field pairs with one readable accessor: c with currency type, e with exchange
     * type, h with high, p with last, m with lastRmb, l with low, r with rise rate and v with vol.
     */
    public static class DBean {

        private String c;
        private String e;
        private String h;
        private String p;
        private String m;
        private String l;
        private String r;
        private String v;

        public String getCurrencyType() {
            return c;
        }

        public String getExchangeType() {
            return e;
        }

        public String getHigh() {
            return h;
        }

        /**
         * The last price is stored in field p, not in a field named after it.
         */
        public String getLast() {
            return p;
        }

        public String getLastRmb() {
            return m;
        }

        public String getLow() {
            return l;
        }

        public String getRiseRate() {
            return r;
        }

        public String getVol() {
            return v;
        }

        public void setCurrencyType(String currencyType) {
            this.c = currencyType;
        }

        public void setExchangeType(String exchangeType) {
            this.e = exchangeType;
        }

        public void setHigh(String high) {
            this.h = high;
        }

        public void setLast(String last) {
            this.p = last;
        }

        public void setLastRmb(String lastRmb) {
            this.m = lastRmb;
        }

        public void setLow(String low) {
            this.l = low;
        }

        public void setRiseRate(String riseRate) {
            this.r = riseRate;
        }

        public void setVol(String vol) {
            this.v = vol;
        }
    }
}
