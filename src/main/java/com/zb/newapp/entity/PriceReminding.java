/*
 * Serializable price alert for one market, holding the market name as two parts joined by "_",
 * lower and upper alert prices as strings, a status and a repeat mode. Helpers split the market
 * name at "_" to get either side, and format the thresholds with the second side for display.
 * getTypeName maps the mode to a localized label using the Context it is given.
 */
package com.zb.newapp.entity;

import android.content.Context;

import com.zb.newapp.R;
import com.zb.newapp.util.AppUtils;

import java.io.Serializable;

public class PriceReminding implements Serializable {
    private  int type=-1;//1 每日提醒一次，2 连续提醒，其他 只提醒一次

    private int status;
    private String marketName; //交易对
    private String low; //最低的提醒价格
    private String high;//最高的提醒价格

    /**
     * Takes the part before the first "_", so "ETH_BTC" gives "ETH". A null marketName throws
     * inside split; the exception is caught and "" is returned.
     */
    public String getCurrency() {
        try {
            return marketName.split("_")[0];
        } catch (Exception e) {
            AppUtils.logDebugError(e);
        }
        return "";
    }

    /**
     * Appends the exchange side only to positive numbers. "0.5" on "ETH_BTC" gives "0.5 BTC",
     * while zero or a negative value gives "--".
     */
    public String getExChange(String number) {
        if(AppUtils.parseDoubleSafe(number)>0){
            return  String.format("%s %s",number,getExChange());
        }
        return "--";
    }
    /**
     * A name without "_" has no index 1, so the exception is caught and "" is returned.
     */
    public String getExChange() {
        try {
            return marketName.split("_")[1];
        } catch (Exception e) {
            AppUtils.logDebugError(e);
        }
        return "";
    }

    public String getHigh() {
        return high;
    }
    public String getHighExChange() {
        return  getExChange(high);
    }

    public String getLow() {
        return low;
    }

    public String getLowExChange() {
        return getExChange(low);
    }
    public String getMarketName() {
        return marketName;
    }

    /**
     * If marketName is null, replace throws, the exception is caught, and null is returned.
     */
    public String getMarketNameStr() {//返回以"/"分隔的marketName
        try {
            return marketName.replace("_", "/");
        } catch (Exception e) {
            AppUtils.logDebugError(e);
        }
        return marketName;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    /**
     * Any type other than 1 or 2, including the default -1, maps to the only-once label.
     */
    public String getTypeName(Context context) {
        if (1 == type) {
            return  context.getResources().getString(R.string.label_price_reminding_once_a_day);
        } else if (2 == type) {
            return  context.getResources().getString(R.string.label_price_reminding_continuous_reminding);
        }
        return  context.getResources().getString(R.string.label_price_reminding_only_once);
    }

    public void setHigh(String high) {
        this.high = high;
    }

    public void setLow(String low) {
        this.low = low;
    }

    public void setMarketName(String marketName) {
        this.marketName = marketName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }
}
