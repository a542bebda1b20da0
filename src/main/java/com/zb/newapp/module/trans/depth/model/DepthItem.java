/*
 * Holds one depth level as a price string and a quantity string; setNum, setAmount and setVolume
 * all write the same quantity field, and equality and hashing use only the price.
 */
package com.zb.newapp.module.trans.depth.model;

public class DepthItem {
    private String price;
    private String num;

    public String getNum() {
        return num;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Items with the same price but different quantities are equal, so a HashSet or map key keeps
     * one entry per price.
     */
    @Override
    public boolean equals(Object obj) {
        DepthItem item = (DepthItem) obj;
        return price.equals(item.price);
    }

    @Override
    public int hashCode() {

        return price.hashCode();
    }

    @Override
    public String toString() {
        return "EntrustBean{" +
                "price='" + price + '\'' +
                ", num='" + num + '\'' +
                '}';
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setAmount(String amount) {
        this.num = amount;
    }

    public void setVolume(String volume) {
        this.num = volume;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
