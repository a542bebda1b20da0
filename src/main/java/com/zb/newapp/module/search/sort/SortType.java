/*
 * Sort choices pairing volume, price or rate with a direction.
 */
package com.zb.newapp.module.search.sort;

/**
 * 排序类型
 **/
public enum SortType {
    VOL_TOP,
    VOL_DOWN,
    PRICE_TOP,
    PRICE_DOWN,
    RATE_TOP,
    RATE_DOWN,
    NO                     //不排序
}
