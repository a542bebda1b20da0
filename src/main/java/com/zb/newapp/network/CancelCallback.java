/*
 * Callback with one no-argument method signalling that an operation was cancelled.
 */
package com.zb.newapp.network;

public interface CancelCallback {
    void onCancel();
}
