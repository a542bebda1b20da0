/*
 * Callback that reports either a cancellation or an error code with a message.
 */
package com.zb.newapp.network;

public interface ErrorCancelCallback {
    void onCancel();
    void onError(int code,String message);
}
