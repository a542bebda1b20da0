/*
 * Asks the server to shorten the string passed as the first execute parameter and returns the
 * short URL through an optional OnRequestResultListener. On success the listener receives the
 * shortUrl field of the reply, parsed with Gson; on failure it receives null.
 */
package com.garmevex.wowchat.sdkinfo;

import android.content.Context;
import android.text.TextUtils;

import com.selsatec.android.widget.ServerDataAsyncTask;
import com.selsatec.framework.dto.DataFromServer;
import com.google.gson.Gson;
import com.garmevex.wowchat.data.cache.ServerApi;
import com.garmevex.wowchat.sdkinfo.bean.ShortUrlBean;
import com.garmevex.wowchat.sdkinfo.impl.OnRequestResultListener;
import com.garmevex.wowchat.util.AppLogger;

public class GetShortUrlTask extends ServerDataAsyncTask <Object, Void, DataFromServer> {
	private OnRequestResultListener mOnRequestResultListener;

	public GetShortUrlTask(Context context, OnRequestResultListener onRequestResultListener) {
		super(context, false);
		this.mOnRequestResultListener = onRequestResultListener;
	}

	@Override
	protected DataFromServer doInBackground(Object... params) {
		String source = (String) params[0];
		return ServerApi.getShortUrl(source);
	}
	
	@Override
	protected void onPostExecuteErrorImpl(DataFromServer dataFromServer) {
		if(dataFromServer != null && !TextUtils.isEmpty(dataFromServer.getMessage())){
			AppLogger.debug("debug", dataFromServer.getMessage());
		}
		if(mOnRequestResultListener != null) {
			// Reports false with null data even when a server message was logged, so the listener
			// never sees the message text.
			mOnRequestResultListener.onResult(false, null);;
		}
	}

	@Override
	protected void onPostExecuteImpl(Object dataFromServer) {
		// A null reply leaves the listener uncalled.
		if (dataFromServer != null) {
			String res = (String) dataFromServer;
			ShortUrlBean shortUrlBean = null;
			// The reply "0" skips parsing and counts as failure; other strings are read as
			// ShortUrlBean JSON, and malformed JSON makes Gson throw here.
			if(!"0".equals(res)) {
				shortUrlBean = new Gson().fromJson(res, ShortUrlBean.class);
			}
			if(shortUrlBean != null) {
				if(mOnRequestResultListener != null) {
					mOnRequestResultListener.onResult(true, shortUrlBean.getShortUrl());;
				}
			} else {
				if(mOnRequestResultListener != null) {
					mOnRequestResultListener.onResult(false, null);;
				}
			}
		}
	}
}
