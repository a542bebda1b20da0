/*
 * Callbacks a row holder gets when a gesture starts and ends.
 */
package com.zb.newapp.module.market.editcollect;

public interface DragStateListener {

    void onItemSelected();

    void onItemClear();
}
