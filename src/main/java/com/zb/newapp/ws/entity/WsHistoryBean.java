/*
 * Holds one trade-history message: a channel, a date-type string and a list of trade records. Each
 * record has an amount, date, price, type string and int index. Unlike the other beans, its list
 * accessors are named getD and setD.
 */
package com.zb.newapp.ws.entity;

import java.util.List;

public class WsHistoryBean {

    private String ch;
    /**
     * Fields d and D are distinct because Java names are case-sensitive: d holds the date type and
     * D holds the list.
     */
    private String d;
    private List<DBean> D;

    public String getChannel() {
        return ch;
    }

    public List<DBean> getD() {
        return D;
    }

    public String getDateType() {
        return d;
    }

    public void setChannel(String channel) {
        this.ch = channel;
    }

    public void setD(List<DBean> data) {
        this.D = data;
    }

    public void setDateType(String dateType) {
        this.d = dateType;
    }

    public static class DBean {

        private String a;
        private String d;
        /**
         * The only int field. It defaults to 0 when never set, while the String fields default to
         * null.
         */
        private int i;
        private String p;
        private String s;

        public String getAmount() {
            return a;
        }

        public String getDate() {
            return d;
        }

        public int getI() {
            return i;
        }

        public String getPrice() {
            return p;
        }

        public String getType() {
            return s;
        }

        public void setAmount(String amount) {
            this.a = amount;
        }

        public void setDate(String date) {
            this.d = date;
        }

        public void setI(int index) {
            this.i = index;
        }

        public void setPrice(String price) {
            this.p = price;
        }

        public void setType(String type) {
            this.s = type;
        }
    }
}
