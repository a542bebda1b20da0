/*
 * Changes a group's setting value on the server in the background and reports success through an
 * optional listener. The params are user uid, user nickname and group id as Strings, then the
 * setting as a Long. Only a result equal to "1" reports true; other results and the error path
 * report false, and the error path also shows a non-empty server message in a failure dialog.
 */
package com.garmevex.wowchat.logic.chat_group.task;

import android.content.Context;
import android.text.TextUtils;

import com.selsatec.android.widget.DataLoadingAsyncTask;
import com.selsatec.android.widget.MessageDialog;
import com.selsatec.framework.dto.DataFromServer;
import com.garmevex.wowchat.data.cache.ServerApi;
import com.garmevex.wowchat.sdkinfo.impl.OnRequestIsSucListener;

/**
 * 群组设置
 */
public class UpdateGroupSettingTask extends DataLoadingAsyncTask
{
    private OnRequestIsSucListener listener;

    public UpdateGroupSettingTask(Context context, OnRequestIsSucListener listener)
    {
        super(context);
        this.listener = listener;
    }

    @Override
    protected DataFromServer doInBackground(Object... params) {
        String user_uid = (String)params[0];
        String user_nickname = (String)params[1];
        String g_gid = (String)params[2];
        // params[3] must be a boxed Long: an Integer fails this cast with a ClassCastException,
        // and a null fails on unboxing.
        long groupSettingValue = (Long)params[3];
        return ServerApi.updateGroupSetting(user_uid, user_nickname, g_gid, groupSettingValue);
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
