/*
 * Fetches a list of CurrencyHotChatBean from the server and passes it to an optional
 * OnRequestResultListener. A failure is passed as false with null data. The error path only logs
 * the server message at debug level before reporting failure. The task is built with false as the
 * base class's second constructor argument.
 */
package com.garmevex.wowchat.sdkinfo;

import android.content.Context;
import android.text.TextUtils;

import com.selsatec.android.widget.ServerDataAsyncTask;
import com.selsatec.framework.dto.DataFromServer;
import com.garmevex.wowchat.data.cache.ServerApi;
import com.garmevex.wowchat.sdkinfo.bean.CurrencyHotChatBean;
import com.garmevex.wowchat.sdkinfo.impl.OnRequestResultListener;
import com.garmevex.wowchat.util.AppLogger;

import java.util.ArrayList;

public class CurrencyHotChatListTask extends ServerDataAsyncTask <Object, Void, DataFromServer> {
	private OnRequestResultListener mOnRequestResultListener;

	public CurrencyHotChatListTask(Context context, OnRequestResultListener onRequestResultListener) {
		super(context, false);
		this.mOnRequestResultListener = onRequestResultListener;
	}

	@Override
	protected DataFromServer doInBackground(Object... params) {
		return ServerApi.getCurrencyHotChatList();
	}
	
	@Override
	protected void onPostExecuteErrorImpl(DataFromServer dataFromServer) {
		if(dataFromServer != null && !TextUtils.isEmpty(dataFromServer.getMessage())){
			AppLogger.debug("debug", dataFromServer.getMessage());
		}
		if(mOnRequestResultListener != null) {
			// Called whether or not a server message existed, so the listener always learns about
			// errors.
			mOnRequestResultListener.onResult(false, null);;
		}
	}

	@Override
	protected void onPostExecuteImpl(Object dataFromServer) {
		// A null result on this path calls neither listener branch, so the listener is never
		// called.
		if (dataFromServer != null) {
			String res = (String) dataFromServer;
			ArrayList<CurrencyHotChatBean> currencyHotChatBeans = null;
			// The reply "0" is never parsed and counts as failure; any other string goes to
			// ServerApi.parseCurrencyHotChatList, where a null result also means failure.
			if(!"0".equals(res)) {
				currencyHotChatBeans = ServerApi.parseCurrencyHotChatList(res);
			}
			if(currencyHotChatBeans != null) {
				if(mOnRequestResultListener != null) {
					mOnRequestResultListener.onResult(true, currencyHotChatBeans);;
				}
			} else {
				if(mOnRequestResultListener != null) {
					mOnRequestResultListener.onResult(false, null);;
				}
			}
		}
	}
}
