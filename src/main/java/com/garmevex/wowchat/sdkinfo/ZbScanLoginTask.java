/*
 * Submits a scan-login request string to the server on a background task, while the base task
 * shows a loading text taken from a string resource. A String result is logged and confirmed with
 * a success dialog. Any other result is only logged. A failed request shows the server's message
 * in a failure dialog when that message is non-empty.
 */
package com.garmevex.wowchat.sdkinfo;

import android.content.Context;
import android.text.TextUtils;

import com.selsatec.android.widget.DataLoadingAsyncTask;
import com.selsatec.android.widget.MessageDialog;
import com.selsatec.framework.dto.DataFromServer;
import com.garmevex.wowchat.R;
import com.garmevex.wowchat.data.cache.ServerApi;
import com.garmevex.wowchat.util.AppLogger;

public class ZbScanLoginTask extends DataLoadingAsyncTask<Object, Integer, DataFromServer> {
    /**
     * The simple class name, used as the log tag.
     */
    private final static String TAG = ZbScanLoginTask.class.getSimpleName();

    public ZbScanLoginTask(Context context) {
        super(context, context.getString(R.string.main_more_version_check_loading));
    }

    @Override
    protected DataFromServer doInBackground(Object... params) {
        // With no arguments the task returns null without contacting the server. The first
        // argument is converted with toString, so it must not be null.
        if (params == null || params.length == 0) {
            return null;
        }
        String requestString = params[0].toString();
        return ServerApi.submitScanLogin(requestString);
    }

    @Override
    protected void onPostExecuteImpl(Object result) {
        try {
            // A null result is not a String, so it falls through to the log-only branch.
            if (result instanceof String) {
                AppLogger.debug(TAG,"\u670d\u52a1\u7aef\u8fd4\u56de\u7684\uff0c" + "result=" + result);
                MessageDialog.makeText(context, "login succeeded", MessageDialog.TipType.OK).show();
            } else {
                AppLogger.debug(TAG, "\u670d\u52a1\u7aef\u8fd4\u56de\u4e86\u65e0\u6548\u7684\u767b\u9646\u53cd\u9988\u4fe1\u606f\uff0c" + "result=" + result);
            }
        }catch (Exception ex){
            // A failure while logging or showing the success dialog is caught here and answered
            // with a failure dialog.
            ex.printStackTrace();
            AppLogger.debug(TAG,"\u89e3\u6790\u5f02\u5e38\u4e86" + "====" + result.toString());
            MessageDialog.makeText(context, "\u626b\u7801\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u6216\u8005\u91cd\u65b0\u626b\u7801!", MessageDialog.TipType.FAIL).show();
        }
    }

    @Override
    protected void onPostExecuteErrorImpl(DataFromServer server_result) {
        if (server_result != null) {
            String msg = server_result.getMessage();
            if (!TextUtils.isEmpty(msg)) {
                // Only a non-empty server message is shown; a null result or a blank message
                // produces no dialog.
                MessageDialog.makeText(context, server_result.getMessage(), MessageDialog.TipType.FAIL).show();
            }
        }
    }
}
