/*
 * Observes one HttpResult stream, showing a loading dialog through LoadingHandler while it runs
 * and hiding it on completion, error or cancel. Results go to whichever of HttpResultCallback or
 * HttpResultConsumer the constructor received. Failures become a code from 901 to 905 plus a
 * message, optionally toasted on the Activity and passed to the callback's onError. The dialog is
 * driven by handler messages 1 (show) and 2 (close).
 */
package com.zb.newapp.network;

import android.app.Activity;
import android.text.TextUtils;

import com.zb.newapp.R;
import com.zb.newapp.entity.HttpResult;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.NetworkUtils;
import com.zb.newapp.util.ToastManager;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLPeerUnverifiedException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class ProgressSubscriber2<T> implements Observer<HttpResult<T>>,LoadingCancelListener {
    private   HttpResultCallback resultCallback;
    private Activity activity;
    /**
     * Field initializers run before constructor bodies and nothing reassigns this, so every
     * LoadingHandler receives false.
     */
    private boolean isCancelable=false;
    private boolean shouldShowProgress =true;//是否显示转动対话框
    private boolean showErrorToast =true;
    private LoadingHandler progressHandler;
    /**
     * Set only by the consumer constructor, which leaves resultCallback null, so consumer users
     * never get onError.
     */
    private HttpResultConsumer resultConsumer;

    @Override
    public void onSubscribe(Disposable d) {
        if (shouldShowProgress) {
            showProgressDialog();
        }
    }

    @Override
    public void onComplete() {
        if (shouldShowProgress) {
            dismissProgress();
        }
    }

    public ProgressSubscriber2(HttpResultCallback callback, Activity activities){
        this.resultCallback=callback;
        this.activity=activities;
        progressHandler=new LoadingHandler(activities,this,isCancelable);
    }

    public ProgressSubscriber2(HttpResultConsumer consumer, Activity activities) {
        resultConsumer = consumer;
        this.activity = activities;
        progressHandler = new LoadingHandler(activities, this, isCancelable);
    }

    /**
     * The only constructor that can turn off the error toast or the dialog; the handler is still
     * built when the dialog is off, but it is never sent a message.
     */
    public ProgressSubscriber2(HttpResultCallback callback, Activity activities, boolean isShowErrorTip, boolean isShowProgress) {
        this.resultCallback = callback;
        this.activity = activities;
        this.shouldShowProgress = isShowProgress;
        this.showErrorToast = isShowErrorTip;
        progressHandler = new LoadingHandler(activities, this, isCancelable);
    }

    private void dismissProgress() {
        if (activity != null && !activity.isFinishing()) {
            //对話框存在的时候才取消
            if (progressHandler != null && shouldShowProgress) {
                // 2：关闭对话框
                progressHandler.obtainMessage(2).sendToTarget();
                // Dropping the handler makes the close one-shot: after cancel, a later onComplete
                // or onError finds it null and does nothing. If the Activity is finishing, no
                // message is sent and the handler is kept.
                progressHandler = null;
            }
        }
    }

    private void showProgressDialog() {
        if (progressHandler != null && shouldShowProgress) {
            // 1：显示对话框
            progressHandler.obtainMessage(1).sendToTarget();
        }
    }


    @Override
    public void onNext(HttpResult<T> t) {
        // Exceptions thrown by either receiver are caught and only logged, so they never reach
        // onError.
        try {
            if(resultConsumer!=null){
                resultConsumer.onResult(t);
            }

            if(resultCallback!=null) resultCallback.onResult(t);
        }catch (Exception e){
            LogUtil.e("ProgressSubscriber",e.getMessage());
        }
    }

    @Override
    public void onError(Throwable e) {
        try {
            LogUtil.e("ProgressSubscriber", "onError:" + e.getMessage());
        } catch (Exception ex) {
            LogUtil.e("ProgressSubscriber", "onError:" + ex.getMessage());
        }
        String msg;
        int errorCode= 905;
        if (activity != null) {
            // Connectivity is checked before the exception type, so any failure while offline
            // reports 901.
            if(!NetworkUtils.isNetworkAvailable()){//检查网络状态
                msg= activity.getResources().getString(R.string.network_message_901);
                errorCode=901;
            }else if(e instanceof ConnectException) {  //http请求异常
                msg = activity.getResources().getString(R.string.network_message_902);
                errorCode=902;
            }else if(e instanceof SocketTimeoutException){//请求超时
                msg=activity.getResources().getString(R.string.network_message_903);
                errorCode=903;
            }else if(e instanceof UnknownHostException||e instanceof SSLPeerUnverifiedException){//未知网络主机
                msg=activity.getResources().getString(R.string.network_message_904);
                errorCode=904;
            }else {
                if(!TextUtils.isEmpty(e.getMessage())){
                    // Keeps the text before the first "__", e.g. "Order closed__E17" becomes
                    // "Order closed", while the code stays 905; a message without "__" is used
                    // whole.
                    msg=e.getMessage().split("__")[0];
                }else {
                    msg = activity.getResources().getString(R.string.network_message_905);
                    errorCode=905;
                    try {
                        if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                            msg = e.getMessage();
                        }
                    } catch (Exception ex) {
                    }
                }
            }
            if(showErrorToast)  ToastManager.showLongToast(activity, msg);
        }else {
            // Without an Activity there are no resources and no toast, so the code stays 905 and
            // this fixed text is passed on.
            msg = "Context == null";
        }

        if(resultCallback!=null) resultCallback.onError(errorCode,msg);
        if (shouldShowProgress) {
            dismissProgress();
        }
    }

    /**
     * 取消处理
     */
    @Override
    public void cancel() {
        // Only closes the dialog; the Disposable from onSubscribe is not kept, so the request
        // itself is not disposed here.
        if (shouldShowProgress) {
            dismissProgress();
        }
    }
}
