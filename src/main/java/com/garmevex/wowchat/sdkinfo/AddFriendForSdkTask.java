/*
 * Adds a friend through the server on a background task and, on success, stores the returned
 * roster entry and opens a chat with it. doInBackground expects four strings in order: uid, app
 * id, app key and user token. It passes them to ServerApi.addFriendForSdk. The result is handled
 * in onPostExecuteErrorImpl or onPostExecuteImpl, and both report to the optional listener. The
 * listener gets true only when the reply parses into a roster entry.
 */
package com.garmevex.wowchat.sdkinfo;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.selsatec.android.widget.MessageDialog;
import com.selsatec.android.widget.ServerDataAsyncTask;
import com.selsatec.framework.dto.DataFromServer;
import com.google.gson.Gson;
import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;
import com.garmevex.wowchat.data.cache.ServerApi;
import com.garmevex.wowchat.sdkinfo.impl.OnRequestIsSucListener;
import com.garmevex.wowchat.util.ActivityIntents;

public class AddFriendForSdkTask extends ServerDataAsyncTask <Object, Void, DataFromServer> {
	private final String TAG = AddFriendForSdkTask.class.getSimpleName();
	private OnRequestIsSucListener mOnRequestIsSucListener;
	
	public AddFriendForSdkTask(Context context, OnRequestIsSucListener listener) {
		super(context);
		this.mOnRequestIsSucListener = listener;
	}

	@Override
	protected DataFromServer doInBackground(Object... params) {
		// Fewer than four parameters, or a non-String one, fails here with an exception before any
		// request is made.
		String uid = (String) params [0];
		String appId = (String)params[1];
		String appKey = (String)params[2];
		String userToken = (String)params[3];
		return ServerApi.addFriendForSdk(uid, appId, appKey, userToken);
	}
	
	@Override
	protected void onPostExecuteErrorImpl(DataFromServer dataFromServer) {
		// The failure dialog appears only when the server gave a non-empty message; the listener
		// is still told false.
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
		if (dataFromServer != null && dataFromServer instanceof String) {
			// Parses the raw reply string; a null result sends control to the branch that reads
			// the reply as an error.
			RosterElementEntity rosterElementEntity = ServerApi.parseRosterElement((String) dataFromServer);
			if(rosterElementEntity != null) {
				// The friend is put into the session's friend store before the chat intent is
				// started.
				AppConfig.getInstance().getImSession().getFriendSessionStore().putFriend(context, rosterElementEntity);
				Intent toChatIntent = ActivityIntents.createChatIntent(context, rosterElementEntity);
				context.startActivity(toChatIntent);
				if(mOnRequestIsSucListener != null) {
					mOnRequestIsSucListener.onResult(true);
				}
			} else {
				if(mOnRequestIsSucListener != null) {
					// Re-reads the same reply as a DataFromServer to show its message; this dialog
					// and the false result happen only when a listener is set.
					DataFromServer reDataFromServer = new Gson().fromJson((String) dataFromServer, DataFromServer.class);
					MessageDialog.show(context, reDataFromServer.getMessage(), MessageDialog.TipType.FAIL);
					mOnRequestIsSucListener.onResult(false);
				}
			}
		} else {
			// A null or non-String result reports false when a listener is set, and does nothing
			// otherwise.
			if(mOnRequestIsSucListener != null) {
				if(dataFromServer instanceof String) {
					DataFromServer reDataFromServer = new Gson().fromJson((String) dataFromServer, DataFromServer.class);
					MessageDialog.show(context, reDataFromServer.getMessage(), MessageDialog.TipType.FAIL);
				}
				mOnRequestIsSucListener.onResult(false);
			}
		}
	}
}
