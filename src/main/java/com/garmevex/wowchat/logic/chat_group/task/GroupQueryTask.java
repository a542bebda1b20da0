/*
 * Queries a group on the server in the background from a user uid and nickname passed as params[0]
 * and params[1], both cast to String. It reports the outcome through an optional listener: true
 * only when the result string is "1", and false for any other result and on the error path. The
 * error path also shows the server message in a failure dialog when that message is non-empty.
 */
package com.garmevex.wowchat.logic.chat_group.task;

import android.content.Context;
import android.text.TextUtils;

import com.selsatec.android.widget.DataLoadingAsyncTask;
import com.selsatec.android.widget.MessageDialog;
import com.selsatec.framework.dto.DataFromServer;
import com.garmevex.wowchat.data.cache.ServerApi;
import com.garmevex.wowchat.sdkinfo.impl.OnRequestIsSucListener;

public class GroupQueryTask extends DataLoadingAsyncTask
{
    private OnRequestIsSucListener listener;

    public GroupQueryTask(Context context, OnRequestIsSucListener listener)
    {
        super(context);
        this.listener = listener;
    }

    @Override
    protected DataFromServer doInBackground(Object... params) {
        String user_uid = (String)params[0];
        String user_nic_name = (String)params[1];
        return ServerApi.queryGroup(user_uid, user_nic_name);
    }

    @Override
    protected void onPostExecuteErrorImpl(DataFromServer df) {
        if (df != null && !TextUtils.isEmpty(df.getMessage())) {
            MessageDialog.show(context, df.getMessage(), MessageDialog.TipType.FAIL);
        }
        if (listener != null) {
            listener.onResult(false);
        }
    }

    @Override
    protected void onPostExecuteImpl(Object result) {
        // A null result does not equal "1", so it reports false.
        if("1".equals((String)result)) {
            if (listener != null) {
                listener.onResult(true);
            }
        }
        else {
            if (listener != null) {
                listener.onResult(false);
            }
        }
    }
}
