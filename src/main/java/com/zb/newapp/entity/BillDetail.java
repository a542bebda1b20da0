/*
 * Plain holder for one bill record: id, type, type image, time, change amount, balance, a second
 * balance field and a display flag. Amounts and the flag are strings, and only the date is
 * numeric.
 */
package com.zb.newapp.entity;

public class BillDetail {

    /** bill单编号  */
    private String id;

    /** bill单类型id  */
    private String type;

    /** bill单类型名称  */
    private String typeName;

    /** bill单子类型图片路径  */
    private String typeImg;

    /** bill单创建时间  */
    private long billDate;

    /** bill单发生额   +/-XXX  */
    private String change;

    /** bill单结余   XXXX  */
    private String balance;

    /** 余额   */
    private String yue;

    /** 是否显示（金额） true显示 false不显示  */
    private String show;

    public String getBalance() {
        return balance;
    }

    /**
     * billDate is a primitive long, so it reads 0 if never set, while the string fields read null.
     */
    public long getBillDate() {
        return billDate;
    }

    /**
     * The change keeps its sign inside the string, so callers must parse it to do arithmetic.
     */
    public String getChange() {
        return change;
    }

    public String getId() {
        return id;
    }

    /**
     * show is the string form of true/false, so callers compare its text rather than test a
     * boolean.
     */
    public String getShow() {
        return show;
    }

    public String getType() {
        return type;
    }

    public String getTypeImg() {
        return typeImg;
    }

    public String getTypeName() {
        return typeName;
    }

    /**
     * yue and balance are set separately, and nothing here keeps the two in agreement.
     */
    public String getYue() {
        return yue;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setBillDate(long billDate) {
        this.billDate = billDate;
    }

    public void setChange(String change) {
        this.change = change;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setShow(String show) {
        this.show = show;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypeImg(String typeImg) {
        this.typeImg = typeImg;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setYue(String yue) {
        this.yue = yue;
    }
}
