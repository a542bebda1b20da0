/*
 * Holds two limits side by side, one for a coin and one for fiat, each as a nested bean with an
 * amount and a max stored as decimal strings. The outer fields and every inner string stay null
 * until a setter fills them.
 */
package com.zb.newapp.entity;

public class MaxCanLoanInResult {
    /**
     * coin : {"amount":"0","max":"0.200000"}
     * fiat : {"amount":"560.000000","max":"560.000000"}
     */

    private CoinBean coin;
    private FiatBean fiat;

    public CoinBean getCoin() {
        return coin;
    }

    public void setCoin(CoinBean coin) {
        this.coin = coin;
    }

    public FiatBean getFiat() {
        return fiat;
    }

    public void setFiat(FiatBean fiat) {
        this.fiat = fiat;
    }

    public static class CoinBean {
        /**
         * amount : 0
         * max : 0.200000
         */

        private String amount;
        private String max;

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getMax() {
            return max;
        }

        public void setMax(String max) {
            this.max = max;
        }
    }

    /**
     * FiatBean repeats CoinBean's shape field for field but is a distinct type, so one cannot be
     * passed where the other is expected.
     */
    public static class FiatBean {
        /**
         * amount : 560.000000
         * max : 560.000000
         */

        private String amount;
        private String max;

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getMax() {
            return max;
        }

        public void setMax(String max) {
            this.max = max;
        }
    }
}
