/*
 * RxJava observer for HttpResult responses that drives a loading dialog and reports both outcomes
 * through one ResultWithMessageCallback. onSubscribe shows loading; onComplete, onError and cancel
 * hide it, but only while the activity is not finishing. Errors are mapped to localized text by
 * checking connectivity first and then the exception type. The text is optionally shown as a toast
 * and passed as onResult(null, message); success passes onResult(result, null).
 */
package com.zb.newapp.network;

import android.app.Activity;
import android.text.TextUtils;

import com.zb.newapp.R;
import com.zb.newapp.entity.HttpResult;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.NetworkUtils;
import com.zb.newapp.util.ToastManager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * HttpResult类型带进度条的订阅者
 */
public class HttpResultSubscriber<T> implements Observer<HttpResult<T>>, LoadingCancelListener {

    /**
     * Used for resources, toasts and the dialog, and checked before the dialog is dismissed.
     */
    private Activity activity;
    private LoadingHandler loadingHandler;
    /**
     * Receives either a result with a null message, or null with an error message.
     */
    private ResultWithMessageCallback callback;

    // 默认不可手动取消
    private boolean cancelable = false;
    // 是否显示加载动画
    private boolean loadingEnabled = true;
    // 是否显示错误提示
    private boolean showErrorToast = true;

    public HttpResultSubscriber(ResultWithMessageCallback callback, Activity activity, boolean showErrorToast, boolean loadingEnabled) {
        this.callback = callback;
        this.activity = activity;
        this.loadingEnabled = loadingEnabled;
        this.showErrorToast = showErrorToast;
        // Created on the calling thread, whose Looper then runs the dialog messages.
        loadingHandler = new LoadingHandler(activity, this, cancelable);
    }

    /**
     * 显示加载动画
     */
    private void showLoading() {
        if (loadingHandler != null && loadingEnabled) {
            loadingHandler.obtainMessage(1).sendToTarget();
        }
    }

    /**
     * 隐藏加载动画
     */
    private void hideLoading() {
        // If the activity is finishing, no dismiss is sent and the handler is not cleared.
        if (activity != null && !activity.isFinishing()) {
            if (loadingHandler != null && loadingEnabled) {
                loadingHandler.obtainMessage(2).sendToTarget();
                // Cleared after one dismiss, so later terminal calls send nothing more.
                loadingHandler = null;
            }
        }
    }

    @Override
    public void cancel() {
        if (loadingEnabled) {
            hideLoading();
        }
    }

    @Override
    public void onComplete() {
        if (loadingEnabled) {
            hideLoading();
        }
    }

    @Override
    public void onError(Throwable throwable) {
        // No numeric code is derived here; only the text reaches the callback.
        String errorMessage;

        try {
            LogUtil.error("ProgressSubscriber", "onError:" + throwable.getMessage());
        } catch (Exception e) {
            LogUtil.error("ProgressSubscriber", "onError:" + e.getMessage());
        }

        if (activity != null) {
            // Connectivity takes priority over the exception type, so any failure while offline
            // gives the 901 text.
            if (!NetworkUtils.isNetworkAvailable()) {
                errorMessage = activity.getResources().getString(R.string.network_message_901);
            } else if (throwable instanceof ConnectException) {
                errorMessage = activity.getResources().getString(R.string.network_message_902);
            } else if (throwable instanceof SocketTimeoutException) {
                errorMessage = activity.getResources().getString(R.string.network_message_903);
            } else if (throwable instanceof UnknownHostException || throwable instanceof SSLPeerUnverifiedException) {
                errorMessage = activity.getResources().getString(R.string.network_message_904);
            } else {
                if (!TextUtils.isEmpty(throwable.getMessage())) {
                    // Keeps only the part before the first "__": "Timeout__x" gives "Timeout".
                    errorMessage = throwable.getMessage().split("__")[0];
                } else {
                    errorMessage = activity.getResources().getString(R.string.network_message_905);
                    try {
                        if (throwable != null && !TextUtils.isEmpty(throwable.getMessage())) {
                            errorMessage = throwable.getMessage();
                        }
                    } catch (Exception e) {
                    }
                }
            }
            if (showErrorToast) {
                ToastManager.showLongToast(activity, errorMessage);
            }
        } else {
            // Without an activity, nothing is shown as a toast, and the callback receives this
            // fixed text.
            errorMessage = "Context == null";
        }

        if (callback != null) {
            // The null first argument is how the callback tells an error apart from a result.
            callback.onResult(null, errorMessage);
        }

        if (loadingEnabled) {
            hideLoading();
        }
    }

    @Override
    public void onNext(HttpResult<T> httpResult) {
        // Exceptions thrown by the callback are only logged, so they never turn into an onError
        // call.
        try {
            if (callback != null) {
                callback.onResult(httpResult, null);
            }
        } catch (Exception e) {
            LogUtil.error("ProgressSubscriber", e.getMessage());
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (loadingEnabled) {
            showLoading();
        }
    }
}
