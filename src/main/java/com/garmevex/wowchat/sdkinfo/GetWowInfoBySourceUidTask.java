/*
 * Looks up a roster entry on the server by a source uid. It passes the Gson-parsed
 * RosterElementEntity to an optional listener, or false with null data on failure. The class
 * extends the raw ServerDataAsyncTask type, so doInBackground takes Object[] and returns Object.
 * The uid must be the first parameter and must be a String.
 */
package com.garmevex.wowchat.sdkinfo;

import android.content.Context;
import android.text.TextUtils;

import com.selsatec.android.widget.ServerDataAsyncTask;
import com.selsatec.framework.dto.DataFromServer;
import com.google.gson.Gson;
import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;
import com.garmevex.wowchat.data.cache.ServerApi;
import com.garmevex.wowchat.sdkinfo.impl.OnRequestResultListener;
import com.garmevex.wowchat.util.AppLogger;

public class GetWowInfoBySourceUidTask extends ServerDataAsyncTask {
	private OnRequestResultListener mOnRequestResultListener;

	public GetWowInfoBySourceUidTask(Context context, OnRequestResultListener onRequestResultListener) {
		super(context, false);
		this.mOnRequestResultListener = onRequestResultListener;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		String sourceUid = (String) params[0];
		return ServerApi.getWowInfoBySourceUid(sourceUid);
	}
	
	@Override
	protected void onPostExecuteErrorImpl(DataFromServer dataFromServer) {
		if(dataFromServer != null && !TextUtils.isEmpty(dataFromServer.getMessage())){
			AppLogger.debug("debug", dataFromServer.getMessage());
		}
		// The error path always calls back false with null data, after logging any non-empty
		// server message.
		if(mOnRequestResultListener != null) {
			mOnRequestResultListener.onResult(false, null);;
		}
	}

	@Override
	protected void onPostExecuteImpl(Object dataFromServer) {
		// A null reply produces no callback at all.
		if (dataFromServer != null) {
			String res = (String) dataFromServer;
			RosterElementEntity rosterElementEntity = null;
			// The reply "0" means no entry; any other string is read as RosterElementEntity JSON
			// and the whole object goes to the listener.
			if(!"0".equals(res)) {
				rosterElementEntity = new Gson().fromJson(res, RosterElementEntity.class);
			}
			if(rosterElementEntity != null) {
				if(mOnRequestResultListener != null) {
					mOnRequestResultListener.onResult(true, rosterElementEntity);;
				}
			} else {
				if(mOnRequestResultListener != null) {
					mOnRequestResultListener.onResult(false, null);;
				}
			}
		}
	}
}
