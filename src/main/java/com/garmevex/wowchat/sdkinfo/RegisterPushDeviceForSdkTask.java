/*
 * Registers a device token for a user with the server on a background task; the parameters are the
 * uid and then the token. The caller never hears the outcome: both result paths only write debug
 * logs under the "gj" tag. The error log is written only when the server message is non-empty.
 */
package com.garmevex.wowchat.sdkinfo;

import android.content.Context;
import android.text.TextUtils;

import com.selsatec.android.widget.ServerDataAsyncTask;
import com.selsatec.framework.dto.DataFromServer;
import com.garmevex.wowchat.data.cache.ServerApi;
import com.garmevex.wowchat.util.AppLogger;

public class RegisterPushDeviceForSdkTask extends ServerDataAsyncTask<String, Void, DataFromServer> {
	private final String TAG = RegisterPushDeviceForSdkTask.class.getSimpleName();
	
	public RegisterPushDeviceForSdkTask(Context context) {
		super(context);
	}

	@Override
	protected DataFromServer doInBackground(String... params) {
		String uid = params [0];
		String deviceToken = params [1];
		return ServerApi.registerPushDevice(uid, deviceToken);
	}
	
	@Override
	protected void onPostExecuteErrorImpl(DataFromServer dataFromServer) {
		if(dataFromServer != null) {
			if(!TextUtils.isEmpty(dataFromServer.getMessage())) {
				AppLogger.debug("gj", "requestRegisterPushDevice： getCode = " + dataFromServer.getCode() + " ; getMessage =  " + dataFromServer.getMessage());
			}
		}
	}

	@Override
	protected void onPostExecuteImpl(Object registerPushResult) {
		// Logs the raw result whatever its value, including null.
		AppLogger.debug("gj", "registerPushResult : "+registerPushResult);
	}
}
