package com.zb.newapp.module.market;

/**
 * Market kinds. Reordering the constants changes their ordinal() values.
 */
public enum MarketType {
    SPOT, //现货
    LEVER, //杠杆
    DYNAMIC //动态
}
