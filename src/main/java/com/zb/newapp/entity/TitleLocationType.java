/*
 * Maps three title positions to int codes 0, 1 and 2, returned by getAction.
 */
package com.zb.newapp.entity;

public enum TitleLocationType {
    left(0), center(1), right(2);
    private final int action;

    TitleLocationType(int action) {
        this.action = action;
    }

    public int getAction() {
        return this.action;
    }

}
