/*
 * Lets the loading dialog ask its owning subscriber to stop loading when the dialog is cancelled.
 */
package com.zb.newapp.network;

/**
 * 异步操作取消监听器
 */
public interface LoadingCancelListener {
    void cancel();
}
