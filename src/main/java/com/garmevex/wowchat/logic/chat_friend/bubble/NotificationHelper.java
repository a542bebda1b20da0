package com.garmevex.wowchat.logic.chat_friend.bubble;

import android.content.Context;
import android.content.Intent;

import com.selsatec.epc.common.util.CommonUtils;
import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.R;
import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;
import com.garmevex.wowchat.sdkinfo.WowChatSDKManager;
import com.garmevex.wowchat.util.ActivityIntents;
import com.garmevex.wowchat.util.AppLogger;
import com.garmevex.wowchat.util.DensityUtils;

import java.text.MessageFormat;
import java.util.HashMap;

/**
 * 消息通知的封装类.
 */
public class NotificationHelper
{
	// notificationId计数器
	private static int messageCount = 0;

	// 多个通知用不同的ID独立显示，根据消息发送方ID（群消息为群id）区分
	protected static HashMap<String, Integer> notificationIds = new HashMap<>();

	// 取下一个计数器ID，跳过固定使用的3和9
	private static int nextNotificationId()
	{
		do
		{
			++messageCount;
		}
		while (messageCount == 3 || messageCount == 9);
		return messageCount;
	}

	/**
     * 显示"加好友已成功"的通知.
	 * 
	 * @param context 上下文对象
	 * @param nickName 好友的昵称
	 * @param userId 好友的ID
	 */
	public static void notifyFriendAdded(Context context, String nickName, String userId)
	{
		if (shouldNotify(context))
		{
			// 跳转到"聊天"界面的意图对象：
			Intent it = ActivityIntents.createChatIntent(context ,
					new RosterElementEntity(userId
							, nickName));

			// Fixed ID 3, so a newer friend-added notice shares its ID with an older one. The chat
			// counter skips 3, so no chat sender gets the same ID.
			NotifierFacade.showNotification(3
										, context
										, it
										, R.mipmap.wowchat_icon
										, MessageFormat.format(context.getResources().getString(R.string.notification_sns_add_friend_success_ticker_text), nickName)
										, context.getResources().getString(R.string.notification_sns_add_friend_success_info_title)
										, MessageFormat.format(context.getResources().getString(R.string.notification_sns_add_friend_success_info_text), nickName)
										, true
										, true);
		}
	}

	/**
	 * Unlike the other notify methods, this one never checks shouldNotify, so it shows the notice
	 * even when the app is in the foreground.
	 */
	public static void notifyChatMessage(Context context, String from_id, String fromNick, String msg)
	{
		// 计数达到49时重置，防止占用过多的notificationId
		if(messageCount >= 49)
		{
			// Resetting after 49 IDs keeps chat IDs in 1..49. notificationIds is cleared too, so
			// every sender starts again from 1.
			messageCount = 0;
			notificationIds.clear();
			MessageNotifier.notificationIds.clear();
		}

		// The initial 1 is always overwritten by one of the branches below.
		int curNotificationId = 1;
		// A new sender takes the next counter value, and later messages reuse it, giving one
		// notification per sender. Example: messages from A, B, A get IDs 1, 2, 1.
		if(notificationIds.get(from_id) == null)
		{
			curNotificationId = nextNotificationId();
			notificationIds.put(from_id, curNotificationId);
		}
		else
		{
			curNotificationId = notificationIds.get(from_id);
		}

		//设置点击后跳转到的Activity
		Intent intent=null;
		try
		{
			// The click target is resolved by name at run time. If the class is not found, intent
			// stays null and the notification is still shown with it.
			Class<?> newsClass = Class.forName("com.zb.newapp.app.MainActivity");
			intent = new Intent(context, newsClass);
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
			AppLogger.verbose("error", e.toString());
		}

		NotifierFacade.showNotification(curNotificationId
				, context
				, intent
				, R.mipmap.wowchat_icon
				, fromNick
				, fromNick
				, msg
				, true
				, false);
	}

	/**
	 * 显示群聊消息的通知.
	 * 
	 * @param context 上下文对象
	 * @param isError 本方法中未使用
	 * @param msgType 消息的类型
	 * @param fid 消息的发送发用户id
	 * @param fullname 消息发送者在群中的昵称（实名）
	 * @param gid 群id
	 * @param gname 群名称
	 * @param isForMe 是否是@我的消息
	 */
	public static void notifyGroupMessage(Context context
			, boolean isError
			, int msgType
			, String fid
			, String fullname
			, String gid
			, String gname
			, boolean isForMe)
	{
		if (shouldNotify(context))
		{
			// 取得消息内容的描述文本
			String tipText = MsgViewBinder.describeMsg(context, fid, msgType);
			// Despite its name, hasTipText is true when fullname is empty, and then no name prefix
			// is added.
			boolean hasTipText = CommonUtils.isStringEmpty(fullname, true);
			// With isForMe set, the text is the @ notice and tipText is dropped. Otherwise it is
			// "name: tipText", or just tipText when the name is empty.
			String text = (isForMe ? fullname + "在群聊中@了你" : ((hasTipText ? "" : fullname + ": ")) +tipText);

			// 计数达到49时重置，防止占用过多的notificationId
			if(messageCount >= 49)
			{
				messageCount = 0;
				notificationIds.clear();
				MessageNotifier.notificationIds.clear();
			}

			int curNotificationId = 1;
			// Keyed by group id, but groups share one counter and map with friends, so a group id
			// must not equal a user id.
			if(notificationIds.get(gid) == null)
			{
				curNotificationId = nextNotificationId();
				notificationIds.put(gid, curNotificationId);
			}
			else
			{
				curNotificationId = notificationIds.get(gid);
			}

			Intent intent = ActivityIntents.createGroupChatIntentWithType(context , gid, gname, "1");
			NotifierFacade.showNotification(curNotificationId
											, context
											, intent
											, R.mipmap.wowchat_icon
											, "收到1条群聊消息!"
											, gname
											, text
											, true
											, true);
		}
	}
	
	/**
	 * 测试：是否需要立即显示用户通知？当符合以下任一条件时，就是需要立即显示用户通知：
	 * 	 1)、{@link DensityUtils#isAppForeground(Context)} 返回false
	 * 	 2)、调试模式
	 * 	 3)、系统类型为"100"
	 * @param context
	 * @return true表示显示通知
	 * @see DensityUtils#isAppForeground(Context)
	 */
	private static boolean shouldNotify(Context context)
	{
		// True if any one holds: the app is not in the foreground, debug mode is on, or the OS
		// type string equals "100".
		return (!DensityUtils.isAppForeground(context)) ||(AppConfig.getInstance().isDebugMode()) || ("100".equals(WowChatSDKManager.getInstance(context).getmAndroidOsType()));
	}

	/**
	 * 显示实时聊天请求的通知.<br>
	 * 
	 * @param context 上下文对象
	 * @param fid 消息发送者的ID
	 * @param fullName 消息发送者的昵称
	 * @see ActivityIntents#createRealTimeVoiceIntent(Context, String, int, boolean, long)
	 */
	public static void notifyRealTimeChatRequest(Context context, String fid, String fullName)
	{
		// 跳转到"聊天"界面的意图对象：
		Intent intent = ActivityIntents.createRealTimeVoiceIntent(context
				, fid, 0, true
					, System.currentTimeMillis());
		// Fixed ID 9, shown without the shouldNotify check. The counter skips 9, so no chat
		// sender gets it.
		NotifierFacade.showQuietNotification(9
								, context
								, intent
								, R.mipmap.wowchat_icon
								, MessageFormat.format(context.getResources()
														.getString(R.string.notification_real_time_chat_request_ticker_text)
														, fullName)
								, context.getResources().getString(R.string.notification_real_time_chat_request_info_title)
								, MessageFormat.format(context.getResources()
														.getString(R.string.notification_real_time_chat_request_info_text), fullName)
								, true
								, true);
	}
	
	/**
	 * 显示文本聊天消息的通知.
	 * 
	 * @param context 上下文对象
	 * @param fid 消息发送者的ID
	 * @param fullName 消息发送者的昵称
	 * @param msgContent 消息的内容
	 */
	public static void notifyTextMessage(Context context, String fid, String fullName, String msgContent)
	{
		// Text messages are gated by shouldNotify, so nothing is shown while the app is in the
		// foreground, outside the other two cases.
		if (shouldNotify(context))

		{
			// 计数达到49时重置，防止占用过多的notificationId
			if(messageCount >= 49)
			{
				messageCount = 0;
				notificationIds.clear();
				MessageNotifier.notificationIds.clear();
			}

			int curNotificationId = 1;
			if(notificationIds.get(fid) == null)
			{
				curNotificationId = nextNotificationId();
				notificationIds.put(fid, curNotificationId);
			}
			else
			{
				curNotificationId = notificationIds.get(fid);
			}

				// 跳转到"聊天"界面的意图对象：
				Intent it = ActivityIntents.createChatIntent(context, new RosterElementEntity(fid
						, fullName));
				NotifierFacade.showNotification(curNotificationId
						, context
						, it
						, R.mipmap.wowchat_icon
						, MessageFormat.format(context.getResources()
												.getString(R.string.notification_text_chatting_message_ticker_text)
												, fullName, msgContent)
						, MessageFormat.format(context.getResources()
												.getString(R.string.notification_text_chatting_message_info_title)
												, fullName)
						, msgContent
						, true
						, false);
		}
	}


}
