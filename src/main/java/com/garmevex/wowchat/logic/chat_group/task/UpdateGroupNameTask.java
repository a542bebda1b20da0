/*
 * Renames a group on the server in the background and reports success through an optional
 * listener. doInBackground takes its params in the order user uid, user nickname, group id and new
 * name, each cast to String. onPostExecuteImpl reports true only for a result equal to "1"; any
 * other result reports false, and so does the error path, which also shows the server message in a
 * failure dialog when it is non-empty.
 */
package com.garmevex.wowchat.logic.chat_group.task;

import android.content.Context;
import android.text.TextUtils;

import com.selsatec.android.widget.DataLoadingAsyncTask;
import com.selsatec.android.widget.MessageDialog;
import com.selsatec.framework.dto.DataFromServer;
import com.garmevex.wowchat.data.cache.ServerApi;
import com.garmevex.wowchat.sdkinfo.impl.OnRequestIsSucListener;

public class UpdateGroupNameTask extends DataLoadingAsyncTask
{
    private OnRequestIsSucListener listener;

    public UpdateGroupNameTask(Context context, OnRequestIsSucListener listener)
    {
        super(context);
        this.listener = listener;
    }

    @Override
    protected DataFromServer doInBackground(Object... params) {
        String user_uid = (String)params[0];
        String user_nickname = (String)params[1];
        String g_gid = (String)params[2];
        String gName = (String)params[3];
        return ServerApi.updateGroupName(user_uid, user_nickname, g_gid, gName);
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
        // A null result does not equal "1" and takes the false branch.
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
