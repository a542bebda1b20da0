/*
 * Sends three user-info values to the server on a background task and reports the outcome to an
 * optional OnRequestResultListener. Only a String result equal to "1" counts as success. Other
 * non-null results report failure without a message. A failed request logs any server message and
 * then reports failure carrying that message.
 */
package com.garmevex.wowchat.sdkinfo;

import android.content.Context;
import android.text.TextUtils;

import com.selsatec.android.widget.DataLoadingAsyncTask;
import com.selsatec.framework.dto.DataFromServer;
import com.garmevex.wowchat.data.cache.ServerApi;
import com.garmevex.wowchat.util.AppLogger;
import com.garmevex.wowchat.sdkinfo.impl.OnRequestResultListener;

public class UpdateZUserInfoTask extends DataLoadingAsyncTask<Object, Void, DataFromServer> {
    /**
     * May be null; each callback is guarded by a null check.
     */
    private OnRequestResultListener mOnRequestResultListener;

    public UpdateZUserInfoTask(Context context, OnRequestResultListener listener) {
        super(context, false);
        mOnRequestResultListener = listener;
    }

    @Override
    protected DataFromServer doInBackground(Object... objects) {
        // Needs three String arguments, passed on in the same order; a shorter array throws
        // ArrayIndexOutOfBoundsException.
        return ServerApi.updateUserInfo((String) objects[0], (String) objects[1], (String) objects[2]);
    }

    @Override
    protected void onPostExecuteImpl(Object result) {
        // When the result is null no callback fires, so callers must not rely on onResult always
        // arriving.
        if (result != null) {
            if (result instanceof String) {
                String server_result = (String) result;
                // Example: a result of "1" reports true; "2" or any non-String object reports
                // false with a null message.
                if ("1".equals(server_result)) {
                    if (mOnRequestResultListener != null) {
                        mOnRequestResultListener.onResult(true, null);
                    }
                } else {
                    if (mOnRequestResultListener != null) {
                        mOnRequestResultListener.onResult(false, null);
                    }
                }
            } else {
                if (mOnRequestResultListener != null) {
                    mOnRequestResultListener.onResult(false, null);
                }
            }
        }
    }

    @Override
    protected void onPostExecuteErrorImpl(DataFromServer server_result) {
        if (server_result != null) {
            String msg = server_result.getMessage();
            if (!TextUtils.isEmpty(msg)) {
                AppLogger.debug("debug", server_result.getMessage());
            }
        }
        if (mOnRequestResultListener != null) {
            // The failure callback always runs and carries the server message, or null when there
            // is no server result.
            mOnRequestResultListener.onResult(false, server_result != null ? server_result.getMessage() : null);
        }
    }
}
