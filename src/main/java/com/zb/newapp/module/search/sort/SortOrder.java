/*
 * Three sort directions for a list, NO leaving it unsorted.
 */
package com.zb.newapp.module.search.sort;

public enum SortOrder {
    NO,                    //不排
    TOP,
    DOWN
}
