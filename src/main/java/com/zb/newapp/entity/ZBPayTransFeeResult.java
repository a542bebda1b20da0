/*
 * Holds one string that starts empty rather than null, so reading it before any set gives "".
 */
package com.zb.newapp.entity;

public class ZBPayTransFeeResult {

    private String useZBPayTransFee="";

    public String getUseZBPayTransFee() {
        return useZBPayTransFee;
    }

    public void setUseZBPayTransFee(String useZBPayTransFee) {
        this.useZBPayTransFee = useZBPayTransFee;
    }
}
