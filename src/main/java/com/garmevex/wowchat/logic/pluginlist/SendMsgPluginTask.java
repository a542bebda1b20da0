/*
 * Sends a plugin template message through the server. When the server answers with JSON for the
 * sent message, the task stores it locally as an outgoing type-26 message from the current user
 * and raises a chat alarm with alarm type 9. It takes the group branch when the response has a
 * group id, and otherwise the one-to-one branch when it has a user uid. execute needs three string
 * params, passed in the order ServerApi.sendMsgPlugin takes them.
 */
package com.garmevex.wowchat.logic.pluginlist;

import android.content.Context;
import android.text.TextUtils;

import com.selsatec.android.widget.DataLoadingAsyncTask;
import com.selsatec.android.widget.MessageDialog;
import com.selsatec.framework.dto.DataFromServer;
import com.google.gson.Gson;
import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;
import com.garmevex.wowchat.data.cache.ServerApi;
import com.garmevex.wowchat.http.logic.dto.GroupEntity;
import com.garmevex.wowchat.logic.alarm.AlarmsProvider;
import com.garmevex.wowchat.logic.chat_friend.bubble.MsgViewBinder;
import com.garmevex.wowchat.logic.chat_friend.meta.ChatMsgEntity;
import com.garmevex.wowchat.logic.chat_group.gesture.GroupMessageUtil;
import com.garmevex.wowchat.sdkinfo.CreatGroupChatForSdkTask;
import com.garmevex.wowchat.util.AppLogger;

public class SendMsgPluginTask extends DataLoadingAsyncTask<String, Void, DataFromServer>{

	private final String TAG = CreatGroupChatForSdkTask.class.getSimpleName();
	private Context mContext;
	private String mSenderId;
	/**
	 * Used only by the one-to-one alarm, and null when the two-argument constructor was used.
	 */
	private RosterElementEntity mFriendInfoForInit;
	
	public SendMsgPluginTask(Context context, String senderId)
	{
		super(context);
		mContext = context;
		mSenderId = senderId;
	}
	
	public SendMsgPluginTask(Context context, String senderId, RosterElementEntity friendInfoForInit)
	{
		super(context);
		mContext = context;
		mSenderId = senderId;
		mFriendInfoForInit = friendInfoForInit;
	}
	
	@Override
	protected DataFromServer doInBackground(String... params)
	{
		// Fewer than three params throws ArrayIndexOutOfBoundsException on the background thread.
		return ServerApi.sendMsgPlugin(params[0], params[1], params[2]);
	}

	@Override
	protected void onPostExecuteErrorImpl(DataFromServer result)
	{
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
			// The string "0" means the send failed, so nothing is stored and no alarm is raised.
			AppLogger.debug(TAG, "发送插件模板消息失败" );
			return;
		}
		else
		{
			// The local user's type is stamped on the stored message entity.
			RosterElementEntity loginUser = AppConfig.getInstance().getImSession().getLocalUserInfo();
			
			Gson gson = new Gson();
			SendMsgPluginBean result = gson.fromJson((String) dataStr, SendMsgPluginBean.class);
			// When both targets are set, the group id wins. When neither is set, nothing is
			// stored.
			if(!TextUtils.isEmpty(result.toGroupId))
			{
				// The message is saved with the display name "我", the server's fingerprint and
				// send status 1.
				GroupMessageUtil.storeMessage(context, result.toGroupId, ChatMsgEntity.createMsgEntity(result.toGroupId, mSenderId, "我", 26, result.m, 0, result.fingerPrint, loginUser.getUserType()).setSendStatus(1));
				
				GroupEntity groupInfo = AppConfig.getInstance().getImSession().getGroupStore().findGroup(context, result.toGroupId);
				
				// The group name comes from the local group store looked up by the response's
				// group id.
				AlarmsProvider.addGroupChatMsgAlarm(this.context, 9, result.toGroupId, groupInfo.getG_name(), result.m);
			}
			else if(!TextUtils.isEmpty(result.toUserUid))
			{
				MsgViewBinder.saveChatMsg(context, ChatMsgEntity.createMsgEntity(result.toUserUid, mSenderId, "我", 26, result.m, 0, result.fingerPrint, loginUser.getUserType()).setSendStatus(1));
				
				// The alarm uses the friend info given at construction, not the uid from the
				// response.
				AlarmsProvider.addChatMsgAlarm(this.context, mFriendInfoForInit, result.m, 9, 0);
			}

		}

	}
}
