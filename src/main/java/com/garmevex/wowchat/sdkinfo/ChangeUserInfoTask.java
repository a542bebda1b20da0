/*
 * Sends a new display name and avatar to the server on a background task. It reports the outcome
 * with a toast or a failure dialog, plus an optional listener callback. doInBackground takes the
 * name and then the avatar as its first two parameters. Only the reply string "1" counts as
 * success; every other reply, and the error path, reports false.
 */
package com.garmevex.wowchat.sdkinfo;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.selsatec.android.widget.MessageDialog;
import com.selsatec.android.widget.ServerDataAsyncTask;
import com.selsatec.framework.dto.DataFromServer;
import com.garmevex.wowchat.R;
import com.garmevex.wowchat.data.cache.ServerApi;
import com.garmevex.wowchat.sdkinfo.impl.OnRequestIsSucListener;

public class ChangeUserInfoTask extends ServerDataAsyncTask <Object, Void, DataFromServer> {
	private OnRequestIsSucListener mOnRequestIsSucListener;
	
	public ChangeUserInfoTask(Context context, OnRequestIsSucListener listener) {
		super(context);
		this.mOnRequestIsSucListener = listener;
	}

	@Override
	protected DataFromServer doInBackground(Object... params) {
		String name = (String) params [0];
		String avatar = (String)params[1];
		return ServerApi.changeUserInfo(name, avatar);
	}
	
	@Override
	protected void onPostExecuteErrorImpl(DataFromServer dataFromServer) {
		// The dialog shows only a non-empty server message, while the listener is told false
		// regardless.
		if(dataFromServer != null) {
			if(!TextUtils.isEmpty(dataFromServer.getMessage())) {
				MessageDialog.show(context, dataFromServer.getMessage(), MessageDialog.TipType.FAIL);
			}
		}
		if(mOnRequestIsSucListener != null) {
			mOnRequestIsSucListener.onResult(false);
		}
	}

	@Override
	protected void onPostExecuteImpl(Object dataFromServer) {
		// A null reply casts to null and takes the failure branch, because "1".equals(null) is
		// false.
		String reuserinfo = ((String)dataFromServer);
		if("1".equals(reuserinfo)) {
			Toast.makeText(context, context.getResources().getString(R.string.user_info_update_success), Toast.LENGTH_SHORT).show();
			if(mOnRequestIsSucListener != null) {
				mOnRequestIsSucListener.onResult(true);
			}
		} else {
			// Any reply other than "1", such as "0" or a JSON body, shows the general failure
			// string rather than text taken from the reply.
			MessageDialog.show(context, context.getResources().getString(R.string.wc_general_faild), MessageDialog.TipType.FAIL);
			if(mOnRequestIsSucListener != null) {
				mOnRequestIsSucListener.onResult(false);
			}
		}
	}
}
