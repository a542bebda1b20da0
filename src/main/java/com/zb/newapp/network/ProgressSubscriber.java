/*
 * General RxJava observer that shows a loading dialog for a request, forwards each item to an
 * OnNextCallback or a TypedCallback, and reports failures as a numeric code and text. Each
 * constructor sets one of the two callbacks, and the two-argument forms keep the error toast and
 * loading on. onSubscribe stores the Disposable and posts the show message. onComplete, onError
 * and cancel post the dismiss, which is sent at most once because hideLoading clears the handler.
 * cancelRequest lets a caller dispose the stored subscription.
 */
package com.zb.newapp.network;

import android.content.Context;
import android.text.TextUtils;

import com.zb.newapp.R;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.NetworkUtils;
import com.zb.newapp.util.ToastManager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * 带进度条的订阅者
 */
public class ProgressSubscriber<T> implements Observer<T>, LoadingCancelListener {

    private Context context;
    private LoadingHandler loadingHandler;
    /**
     * Receives data only; errors are never passed to it.
     */
    private OnNextCallback observer;
    /**
     * Receives data, and also receives onError(code, message).
     */
    private TypedCallback dataCallback;
    /**
     * Set in onSubscribe and null until then, so cancelRequest before subscription does nothing.
     */
    private Disposable disposable;

    // 默认不可手动取消
    private boolean cancelable = false;
    // 是否显示加载动画
    private boolean loadingEnabled = true;
    // 是否显示错误提示
    private boolean showErrorToast = true;

    /**
     * Defaults apply: the error toast is shown and the loading dialog is enabled.
     */
    public ProgressSubscriber(OnNextCallback observer, Context context) {
        this.observer = observer;
        this.context = context;
        // Built on the constructing thread, whose Looper runs the dialog messages.
        loadingHandler = new LoadingHandler(context, this, cancelable);
    }

    public ProgressSubscriber(OnNextCallback observer, Context context, boolean showErrorToast, boolean loadingEnabled) {
        this.observer = observer;
        this.context = context;
        this.loadingEnabled = loadingEnabled;
        this.showErrorToast = showErrorToast;
        loadingHandler = new LoadingHandler(context, this, cancelable);
    }

    public ProgressSubscriber(TypedCallback dataCallback, Context context) {
        this.dataCallback = dataCallback;
        this.context = context;
        loadingHandler = new LoadingHandler(context, this, cancelable);
    }

    public ProgressSubscriber(TypedCallback dataCallback, Context context, boolean showErrorToast, boolean loadingEnabled) {
        this.dataCallback = dataCallback;
        this.context = context;
        this.loadingEnabled = loadingEnabled;
        this.showErrorToast = showErrorToast;
        loadingHandler = new LoadingHandler(context, this, cancelable);
    }

    /**
     * 隐藏加载动画
     */
    private void hideLoading() {
        // One-shot: after the first dismiss the handler is null, and later calls return early.
        if (loadingHandler != null && loadingEnabled) {
            loadingHandler.obtainMessage(2).sendToTarget();
            loadingHandler = null;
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
        // Default for any failure not matched below, and for a missing context.
        int errorCode = 905;

        try {
            LogUtil.error("ProgressSubscriber2", "onError:" + throwable.getMessage());
        } catch (Exception e) {
            LogUtil.error("ProgressSubscriber2", "onError:" + e.getMessage());
        }

        if (context != null) {
            // Network availability is tested first, so a timeout while offline reports 901 instead
            // of 903.
            if (!NetworkUtils.isNetworkAvailable()) {
                errorMessage = context.getResources().getString(R.string.network_message_901);
                errorCode = 901;
            } else if (throwable instanceof ConnectException) {
                errorMessage = context.getResources().getString(R.string.network_message_902);
                errorCode = 902;
            } else if (throwable instanceof SocketTimeoutException || throwable instanceof HostnameVerifier) {
                errorMessage = context.getResources().getString(R.string.network_message_903);
                errorCode = 903;
            } else if (throwable instanceof UnknownHostException || throwable instanceof SSLPeerUnverifiedException) {
                errorMessage = context.getResources().getString(R.string.network_message_904);
                errorCode = 904;
            } else {
                if (!TextUtils.isEmpty(throwable.getMessage())) {
                    // Text after the first "__" is dropped: "Login required__7" is shown as "Login
                    // required".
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
            if (showErrorToast) {
                ToastManager.showLongToast(context, errorMessage);
            }
        } else {
            // No context means no localized text and no toast; the code stays 905.
            errorMessage = "Context == null";
        }

        if (dataCallback != null) {
            // Subscribers built with an OnNextCallback get no error notification; only the
            // TypedCallback is told.
            dataCallback.onError(errorCode, errorMessage);
        }
        if (loadingEnabled) {
            hideLoading();
        }
    }

    @Override
    public void onNext(T data) {
        try {
            // Both callbacks are checked, but each constructor sets only one of them.
            if (observer != null) {
                observer.onNext(data);
            }
            if (dataCallback != null) {
                dataCallback.onNext(data);
            }
        } catch (Exception e) {
            // Callback exceptions are logged here instead of reaching onError.
            LogUtil.error("ProgressSubscriber2", e.getMessage());
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Kept so that cancelRequest can dispose the request later.
        this.disposable = d;
        if (loadingEnabled) {
            showLoading();
        }
    }

    /**
     * 取消当前请求
     */
    public void cancelRequest(String reason) {
        // Skips when never subscribed or already disposed, so repeated calls dispose only once.
        if ((disposable != null) && (!disposable.isDisposed())) {
            LogUtil.debug("ProgressSubscriber2", "cancelRequest:" + reason);
            try {
                // Any exception from dispose is logged at debug level and not rethrown.
                disposable.dispose();
            } catch (Exception e) {
                LogUtil.debug("ProgressSubscriber2", e.getMessage());
            }
        }
    }
}
