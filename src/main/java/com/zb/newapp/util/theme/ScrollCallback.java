/*
 * Callback with two no-argument hooks, one for showing and one for hiding.
 */
package com.zb.newapp.util.theme;

public interface ScrollCallback {
    void onShow();
    void onHide();
}
