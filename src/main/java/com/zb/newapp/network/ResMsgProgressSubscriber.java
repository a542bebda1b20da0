/*
 * RxJava observer for ResMsg responses that shows a loading dialog while the request runs and
 * routes results to a ResMsgNextCallback or a ResMsgCallback. onSubscribe posts the show message;
 * onComplete, onError and cancel post one dismiss and then drop the handler. onError derives a
 * code from 901 to 905 and localized text, checking connectivity before the exception type. It
 * optionally shows the text as a toast and passes both code and text to the ResMsgCallback only.
 */
package com.zb.newapp.network;

import android.content.Context;
import android.text.TextUtils;

import com.zb.newapp.R;
import com.zb.newapp.entity.ResMsg;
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
 * ResMsg类型带进度条的订阅者
 */
public class ResMsgProgressSubscriber implements Observer<ResMsg>, LoadingCancelListener {

    private Context context;
    private LoadingHandler loadingHandler;
    /**
     * Receives successful ResMsg values only; it is never told about errors.
     */
    private ResMsgNextCallback resMsgCallback;
    /**
     * Receives both onNext(resMsg) and onError(code, message).
     */
    private ResMsgCallback errorCallback;

    // 默认不可手动取消
    private boolean cancelable = false;
    // 是否显示加载动画
    private boolean loadingEnabled = true;
    // 是否显示错误提示
    private boolean showErrorToast = true;

    /**
     * Keeps the defaults: toast and loading dialog on.
     */
    public ResMsgProgressSubscriber(ResMsgNextCallback resMsgCallback, Context context) {
        this.resMsgCallback = resMsgCallback;
        this.context = context;
        loadingHandler = new LoadingHandler(context, this, cancelable);
    }

    public ResMsgProgressSubscriber(ResMsgNextCallback resMsgCallback, Context context, boolean showErrorToast, boolean loadingEnabled) {
        this.resMsgCallback = resMsgCallback;
        this.context = context;
        this.loadingEnabled = loadingEnabled;
        this.showErrorToast = showErrorToast;
        loadingHandler = new LoadingHandler(context, this, cancelable);
    }

    public ResMsgProgressSubscriber(ResMsgCallback callback, Context context, boolean showErrorToast, boolean loadingEnabled) {
        this.errorCallback = callback;
        this.context = context;
        this.loadingEnabled = loadingEnabled;
        this.showErrorToast = showErrorToast;
        // With a null context no handler exists, so showLoading and hideLoading do nothing for
        // this instance.
        if (context != null) {
            loadingHandler = new LoadingHandler(context, this, cancelable);
        }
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
        // The handler is dropped after the first dismiss, so later terminal calls send nothing.
        if (loadingHandler != null && loadingEnabled) {
            loadingHandler.obtainMessage(2).sendToTarget();
            loadingHandler = null;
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
        String errorMessage;
        // Kept for errors that match none of the cases below, and when there is no context.
        int errorCode = 905;

        try {
            LogUtil.error("ProgressSubscriber3", "onError:" + throwable.getMessage());
        } catch (Exception e) {
            LogUtil.error("ProgressSubscriber3", "onError:" + e.getMessage());
        }

        if (context != null) {
            // Offline state wins over the exception type; for example, a ConnectException without
            // network reports 901.
            if (!NetworkUtils.isNetworkAvailable()) {
                errorMessage = context.getResources().getString(R.string.network_message_901);
                errorCode = 901;
            } else if (throwable instanceof ConnectException) {
                errorMessage = context.getResources().getString(R.string.network_message_902);
                errorCode = 902;
            } else if (throwable instanceof SocketTimeoutException) {
                errorMessage = context.getResources().getString(R.string.network_message_903);
                errorCode = 903;
            } else if (throwable instanceof UnknownHostException || throwable instanceof SSLPeerUnverifiedException) {
                errorMessage = context.getResources().getString(R.string.network_message_904);
                errorCode = 904;
            } else {
                if (!TextUtils.isEmpty(throwable.getMessage())) {
                    // Anything after the first "__" is cut: "Balance low__3" becomes "Balance
                    // low".
                    errorMessage = throwable.getMessage().split("__")[0];
                } else {
                    errorMessage = context.getResources().getString(R.string.network_message_905);
                    try {
                        if (throwable != null && !TextUtils.isEmpty(throwable.getMessage())) {
                            errorMessage = throwable.getMessage();
                        }
                    } catch (Exception e) {
                    }
                }
            }
            // The toast depends only on showErrorToast; the callback below is notified either way.
            if (showErrorToast) {
                ToastManager.showLongToast(context, errorMessage);
            }
        } else {
            errorMessage = "Context == null";
        }

        // Without a ResMsgCallback, the error is only logged and possibly shown as a toast.
        if (errorCallback != null) {
            errorCallback.onError(errorCode, errorMessage);
        }
        if (loadingEnabled) {
            hideLoading();
        }
    }

    @Override
    public void onNext(ResMsg resMsg) {
        try {
            // Each constructor sets only one of the two callbacks.
            if (resMsgCallback != null) {
                resMsgCallback.onNext(resMsg);
            }
            if (errorCallback != null) {
                errorCallback.onNext(resMsg);
            }
        } catch (Exception e) {
            // Callback failures are logged and swallowed, so they never trigger onError.
            LogUtil.error("ProgressSubscriber3", e.getMessage());
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (loadingEnabled) {
            showLoading();
        }
    }
}
