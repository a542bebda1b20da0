/*
 * Abstract base for friend and group chat screens built on DataLoadableActivity. onCreate switches
 * off that class's automatic data loading before the base setup runs. Subclasses can open the red
 * packet send page through the SDK manager's red packet interface with a parameter map. They can
 * also share a text, image or file message through the WeChat Open SDK, either to a single chat or
 * to the timeline.
 */
package com.garmevex.wowchat.logic;

import android.os.Bundle;

import com.garmevex.wowchat.logic.chat_friend.meta.ChatMsgEntity;
import com.garmevex.wowchat.logic.chat_friend.meta.FileMeta;
import com.garmevex.wowchat.logic.chat_friend.sendimg.ImageFileNamer;
import com.garmevex.wowchat.sdkinfo.WowChatSDKManager;
import com.selsatec.android.DataLoadableActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zb.newapp.wxapi.WxConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 聊天界面（单聊、群聊）的基类：标题栏和界面初始化沿用DataLoadableActivity，
 * 聊天数据由会话的消息列表驱动，不走DataLoadableActivity的数据加载；另提供消息分享到微信。
 */
public abstract class ChatBaseActivity extends DataLoadableActivity
{
	/** 消息分享的目标 */
	public enum ShareTarget
	{
		/** 微信好友 */
		WECHAT,
		/** 微信朋友圈 */
		MOMENT
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The messages come from the session's message lists, not from queryData.
		setAutoLoadData(false);
		super.onCreate(savedInstanceState);
	}

	/**
	 * 打开发红包界面（由宿主应用的红包模块提供）。发出的红包经SDK以同样的chaterId、chaterType回来存为消息。
	 *
	 * @param chaterType 1：单聊，0：群聊
	 * @param chaterId 好友uid或群id
	 * @param multi 是否为群里的多人红包
	 * @param memberCount 群人数（单聊时为null）
	 */
	protected void openRedPacketSend(int chaterType, String chaterId, boolean multi, String memberCount)
	{
		// The page gets these keys: chaterType as text (0 becomes "0"), multi as a Boolean, and
		// memberCount even when it is null.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("chaterType", String.valueOf(chaterType));
		params.put("chaterId", chaterId);
		params.put("multi", multi);
		params.put("memberCount", memberCount);
		WowChatSDKManager.getInstance(this).getRedPacketInterface().gotoSendPage(params, this);
	}

	/**
	 * 把一条消息分享到微信：文本按文字，图片按本地图片文件，文件按本地文件（文件只能分享给好友）。
	 */
	protected void shareMessage(ChatMsgEntity message, ShareTarget target)
	{
		WXMediaMessage msg = new WXMediaMessage();
		// Only TEXT, IMAGE and FILE messages are shared; any other label returns before a request
		// is built.
		switch (message.getMsgLable())
		{
			case TEXT: {
				WXTextObject textObject = new WXTextObject(message.getText());
				msg.mediaObject = textObject;
				msg.description = message.getText();
				break;
			}
			case IMAGE: {
				WXImageObject imageObject = new WXImageObject();
				// For images the message text is a file name under the image save directory; the
				// two strings are joined without adding a separator.
				imageObject.setImagePath(ImageFileNamer.getImageSaveDir(this) + message.getText());
				msg.mediaObject = imageObject;
				break;
			}
			case FILE: {
				FileMeta fileMeta = (FileMeta) message.getTextObject();
				// A file message with no FileMeta is not shared.
				if (fileMeta == null)
					return;
				WXFileObject fileObject = new WXFileObject();
				fileObject.setFilePath(fileMeta.getFilePath());
				msg.mediaObject = fileObject;
				msg.title = fileMeta.getFileName();
				break;
			}
			default:
				return;
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds, as text, labels the request.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// MOMENT selects the timeline; WECHAT, or a null target, selects a single chat.
		req.scene = target == ShareTarget.MOMENT ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		// A new API object is created and the app id is registered on every share, just before
		// sendReq; true asks the SDK to check the app signature.
		IWXAPI api = WXAPIFactory.createWXAPI(this, WxConfig.appId, true);
		api.registerApp(WxConfig.appId);
		api.sendReq(req);
	}
}
