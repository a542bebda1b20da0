/*
 * Wrapper for a price-alert response holding one alert, an SMS amount and a list of alerts. The
 * delegating getters fall back to "0.00", "" or 0 when object is null, so callers can read them
 * without checking isEmpty first.
 */
package com.zb.newapp.entity;

import java.util.List;

public class PriceRemindingResult {
    private PriceReminding object;
    private double smsAmount;
    private List<PriceReminding> array;

    public String getHigh() {
      if(isEmpty()){
          return  "0.00";
      }
      return object.getHigh();
    }

    public String getLow() {
        if(isEmpty()){
            return  "0.00";
        }
        return object.getLow();
    }

    public String getMarketName() {
        if(isEmpty()){
            return  "";
        }
        return object.getMarketName();
    }

    public PriceReminding getObject() {
        return object;
    }

    /**
     * Returns the list as held, which may be null. This class has no setter for it.
     */
    public List<PriceReminding> getPriceRemindingList() {
        return array;
    }

    public double getSmsAmount() {
        return smsAmount;
    }

    public int getStatus() {
        if(isEmpty()){
            return  0;
        }
        return object.getStatus();
    }

    public int getType() {
        if(isEmpty()){
            return  0;
        }
        return object.getType();
    }
    public boolean isEmpty(){
        return null == object;
    }

    public void setObject(PriceReminding object) {
        this.object = object;
    }

    public void setSmsAmount(double smsAmount) {
        this.smsAmount = smsAmount;
    }
}
