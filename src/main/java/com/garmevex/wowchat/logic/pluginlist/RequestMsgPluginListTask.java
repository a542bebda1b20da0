/*
 * Fetches the message plugin list from the server on a background thread. On success it parses the
 * returned JSON string into a PluginListBean and stores it on the AppConfig singleton. A server
 * error that carries a message shows a failure tip. A null result, the string "0" or malformed
 * JSON leaves the stored list unchanged.
 */
package com.garmevex.wowchat.logic.pluginlist;

import android.content.Context;
import android.text.TextUtils;

import com.selsatec.android.widget.DataLoadingAsyncTask;
import com.selsatec.android.widget.MessageDialog;
import com.selsatec.framework.dto.DataFromServer;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.data.cache.ServerApi;
import com.garmevex.wowchat.sdkinfo.CreatGroupChatForSdkTask;
import com.garmevex.wowchat.util.AppLogger;
import com.garmevex.wowchat.util.DensityUtils;

public class RequestMsgPluginListTask extends DataLoadingAsyncTask<String, Void, DataFromServer>{

	private final String TAG = CreatGroupChatForSdkTask.class.getSimpleName();
	private Context mContext;
	public RequestMsgPluginListTask(Context context)
	{
		super(context, false);
		mContext = context;
	}

	@Override
	protected DataFromServer doInBackground(String... params)
	{
		return ServerApi.queryMsgPluginList();
	}

	@Override
	protected void onPostExecuteErrorImpl(DataFromServer result)
	{
		// Errors without a message text are dropped silently.
		if(result != null && !TextUtils.isEmpty(result.getMessage()))
		{
			MessageDialog.showTip(mContext, result.getMessage(), MessageDialog.TipType.FAIL);
		}

	}

	@Override
	protected void onPostExecuteImpl(Object dataStr)
	{
		if(dataStr == null)
		{
			return;
			
		} 
		else if ("0".equals(dataStr))
		{
			AppLogger.debug(TAG, "拉取消息插件列表失败" );
			return;
		}
		else
		{
			try
			{
				Gson gson = new Gson();
				// The payload is cast to String, so the success data must be the raw JSON text.
				PluginListBean result = gson.fromJson((String) dataStr, PluginListBean.class);
				AppConfig.getInstance().setPluginList(result);
			}
			catch (JsonSyntaxException e)
			{
				// Malformed JSON is logged here, and the previously stored plugin list is kept.
				DensityUtils.logException(e);
			}
		}

	}

}
