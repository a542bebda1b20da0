/*
 * Pins a message on the server by passing five string parameters, in execute order, to
 * ServerApi.msgPin. It reports the outcome to an optional listener. Success means the reply is
 * exactly the string "1"; the listener then gets true with null data.
 */
package com.garmevex.wowchat.sdkinfo;

import android.content.Context;
import android.text.TextUtils;

import com.selsatec.android.widget.ServerDataAsyncTask;
import com.selsatec.framework.dto.DataFromServer;
import com.garmevex.wowchat.data.cache.ServerApi;
import com.garmevex.wowchat.sdkinfo.impl.OnRequestResultListener;
import com.garmevex.wowchat.util.AppLogger;

public class MsgPinTask extends ServerDataAsyncTask <Object, Void, DataFromServer> {
	private OnRequestResultListener mOnRequestResultListener;

	public MsgPinTask(Context context, OnRequestResultListener onRequestResultListener) {
		super(context, false);
		this.mOnRequestResultListener = onRequestResultListener;
	}

	@Override
	protected DataFromServer doInBackground(Object... params) {
		return ServerApi.msgPin((String) params[0],(String) params[1],(String) params[2],(String) params[3],(String) params[4]);
	}
	
	@Override
	protected void onPostExecuteErrorImpl(DataFromServer dataFromServer) {
		if(dataFromServer != null && !TextUtils.isEmpty(dataFromServer.getMessage())){
			AppLogger.debug("debug", dataFromServer.getMessage());
		}
		if(mOnRequestResultListener != null) {
			// Unlike the success path, the error path passes the server message as the listener's
			// data, or null when there is no DataFromServer.
			mOnRequestResultListener.onResult(false, dataFromServer != null ? dataFromServer.getMessage() : null);
		}
	}

	@Override
	protected void onPostExecuteImpl(Object dataFromServer) {
		if (dataFromServer != null) {
			// A non-String reply, or any string other than "1", reports false with null data; a
			// null reply reports nothing.
			if(dataFromServer instanceof String) {
				if ("1".equals((String)dataFromServer)) {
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
}
