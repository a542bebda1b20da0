/*
 * Handler that owns at most one LoadingDialog and changes it by message code. Code 1 shows the
 * dialog with optional hint text from obj, 2 dismisses and forgets it, and 3 updates the hint of a
 * dialog that already exists. Subscribers post these messages, so the dialog is only touched on
 * this handler's Looper thread.
 */
package com.zb.newapp.network;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zb.newapp.view.loading.LoadingDialog;

/**
 * 加载动画处理器
 */
public class LoadingHandler extends Handler {

    private Context context;
    private LoadingCancelListener cancelListener;
    private boolean cancelable;
    private LoadingDialog loadingDialog;

    /**
     * Uses the Handler constructor without a Looper, so the handler binds to the constructing
     * thread's Looper.
     */
    public LoadingHandler(Context context, LoadingCancelListener listener, boolean cancelable) {
        this.context = context;
        this.cancelListener = listener;
        this.cancelable = cancelable;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                // A null obj gives an empty hint, which leaves the dialog's default text in place.
                showLoading(message.obj != null ? message.obj.toString() : "");
                break;
            case 2:
                dismissLoading();
                break;
            case 3:
                // A hint update that arrives before a show or after a dismiss is dropped.
                if (loadingDialog != null) {
                    if (message.obj != null) {
                        loadingDialog.setHintText(message.obj.toString());
                    }
                }
                break;
        }
    }

    /**
     * 显示加载对话框
     */
    private void showLoading(String hintText) {
        // A second show while a dialog already exists does nothing, so repeated messages never
        // stack dialogs.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
            if (!TextUtils.isEmpty(hintText)) {
                loadingDialog.setHintText(hintText);
            }
            loadingDialog.dialog.setCancelable(cancelable);
            // The cancel listener is attached only when cancelable is true, so back-press
            // cancellation reaches cancelListener.cancel only in that case.
            if (cancelable) {
                loadingDialog.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (cancelListener != null) {
                            cancelListener.cancel();
                        }
                    }
                });
            }
            if (!loadingDialog.dialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    /**
     * 隐藏加载对话框
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Clearing the reference lets the next message 1 build a fresh dialog.
            loadingDialog = null;
        }
    }
}
