/*
 * Stores one user's balance for one currency as a Realm model, keyed by the single field
 * userId_currencyType. Amounts are kept as strings, so this class does no parsing or arithmetic on
 * them. The no-argument constructor fills zero-valued defaults for every field except the key.
 */
package com.zb.newapp.entity;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class AssetsBalance extends RealmObject {
    private String userId;      //用户ID
    private String currencyType; //币种
    private String available;    //可用
    private String frozen;       //冻结
    private String coinInRmb;    //折合人民币
    private boolean isCanRecharge;  //是否充值
    private boolean isCanWithdraw;  //是否提现
    private int unitDecimal; // 币精度
    /**
     * The key is not built from userId and currencyType anywhere in this class. Callers must set
     * it with setUserId_currencyType, and keeping it in step with the other two fields is up to
     * them.
     */
    @PrimaryKey
    private String userId_currencyType;

    /**
     * Amounts start as the string "0.00", both permissions as false and precision as 8. The key
     * stays null here, so an object built this way needs its key set before it can be stored under
     * a primary key.
     */
    public AssetsBalance() {
        this.userId = "";
        this.currencyType = "";
        this.available = "0.00";
        this.frozen = "0.00";
        this.coinInRmb = "0.00";
        this.isCanRecharge = false;
        this.isCanWithdraw = false;
        this.unitDecimal = 8;
    }

    public String getAvailable() {
        return available;
    }

    public String getCoinInRmb() {
        return coinInRmb;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public String getFrozen() {
        return frozen;
    }

    public int getUnitDecimal() {
        return unitDecimal;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserId_currencyType() {
        return userId_currencyType;
    }

    public boolean isCanRecharge() {
        return isCanRecharge;
    }

    public boolean isCanWithdraw() {
        return isCanWithdraw;
    }

    public void setAvailable(String available) {
        this.available = available;
    }

    public void setCanRecharge(boolean canRecharge) {
        isCanRecharge = canRecharge;
    }

    public void setCanWithdraw(boolean canWithdraw) {
        isCanWithdraw = canWithdraw;
    }

    public void setCoinInRmb(String coinInRmb) {
        this.coinInRmb = coinInRmb;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public void setFrozen(String frozen) {
        this.frozen = frozen;
    }

    public void setUnitDecimal(int unitDecimal) {
        this.unitDecimal = unitDecimal;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserId_currencyType(String userId_currencyType) {
        this.userId_currencyType = userId_currencyType;
    }

    /**
     * Prints every field, the key first; null string fields show as "null".
     */
    @Override
    public String toString() {
        return "AssetsBalance{" +
                "userId_currencyType='" + userId_currencyType + '\'' +
                ", userId='" + userId + '\'' +
                ", currencyType='" + currencyType + '\'' +
                ", available='" + available + '\'' +
                ", frozen='" + frozen + '\'' +
                ", coinInRmb='" + coinInRmb + '\'' +
                ", isCanRecharge=" + isCanRecharge +
                ", isCanWithdraw=" + isCanWithdraw +
                ", unitDecimal=" + unitDecimal +
                '}';
    }
}
