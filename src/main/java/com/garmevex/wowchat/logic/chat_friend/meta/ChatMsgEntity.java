/*
 * Models one chat message in a friend conversation: its chat id, sender, time, body text and a
 * numeric type code, plus a primary send state, a secondary send state with progress, and a
 * download state. Static factories build each kind of message. They fix the type code and the
 * secondary state, and replace a zero or negative timestamp with the current time. Most outgoing
 * kinds also copy the sender id into uidForBBSCome. File and GIF factories turn their metadata
 * into JSON with Gson and store it as the text, and getTextObject parses file and @ bodies back
 * into objects. getMsgLable and isOutgoing classify a message by its type code, while isSelfMsg
 * compares the sender with the signed-in user's uid from the IM session.
 */
package com.garmevex.wowchat.logic.chat_friend.meta;

import android.text.TextUtils;

import java.io.File;

import com.google.gson.Gson;
import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.util.DensityUtils;
import com.garmevex.wowchat.http.logic.dto.OfflineMsgDTO;
import com.garmevex.wowchat.logic.chat_friend.sendfile.FileTransferPaths;

/**
 * Every field can be changed through setters after creation, and no accessor synchronizes.
 */
public class ChatMsgEntity {

	/**
	 * 系统定义的一些发送状态描述常量（此常量适合在"消息对象"的主发送状态中使用）.
	 */
	public static interface SendStatus
	{
		/** 发送中. */
		public static final int sending = 0;
		/** 发送失败. */
		public static final int sendFaild = 2;
		/** 已被对方收到. */
		public static final int beReceived = 1;
		
	}
	
	/**
	 * 系统定义的一些发送状态描述常量（此常量适合在"消息对象"的副发送状态中使用）.
	 */
	public static interface SendStatusSecondary
	{
		/** 无效 */
		public static final int none = 0;
		/** 准备发送中 */
		public static final int pending = 1;
		/** 处理中 */
		public static final int processing = 2;
		/** 处理完成（ok） */
		public static final int processOk = 3;
		/** 处理失败 */
		public static final int processFaild = 4;
	}
	
	/**
	 * 发送状态回调接口，适合在"消息对象"的副发送状态中使用.
	 */
	public static interface SendStatusSecondaryResult
	{
		/**
		 * These callbacks match the processing, processOk and processFaild secondary states;
		 * nothing in this class invokes them.
		 */
		public void processing();
		public void processOk();
		public void processFaild();
	}
	
	/**
	 * 消息类型常量.
	 */
	public static class MsgType {

		/**
		 * Outgoing and incoming codes come in pairs, but not in one parity pattern: toText is 0
		 * and comeText is 2, while red packets use 24/25 and mini programs 26/27. Compare against
		 * the named constants rather than testing for odd or even.
		 */
		public static final int toText = 0;
		public static final int comeText = 2;
		
		/** 发出图片消息声明. */
		public static final int toImage = 4;
		/** 收到图片消息声明. */
		public static final int comeImage = 5;
		
		/** 发出语音消息声明. */
		public static final int toVoice = 6;
		/** 收到语音消息声明. */
		public static final int comeVoice = 7;
		
		/**
		 * 收到红包消息声明.
		 */
		public static final int comeRedPacketMsg = 25;
		
		/**
		 * 发出红包消息声明.
		 */
		public static final int toRedPacketMsg = 24;
		
		/**
		 * 发出礼物消息声明"送出".
		 */
		public static final int toGiftForSend = 8;
		/**
		 * 收到礼物消息声明"送出".
		 */
		public static final int comeGiftForSend = 9;

		/**
		 * 发出礼物消息声明"领取".
		 */
		public static final int toGiftForGet = 10;
		/**
		 * 收到礼物消息声明"领取".
		 */
		public static final int comeGiftForGet = 11;

		/**
		 * 发出文件消息.
		 */
		public static final int toFile = 12;
		/**
		 * 收到文件消息.
		 */
		public static final int comeFile = 13;

		/**
		 * 系统文本消息.
		 */
		public static final int systemText = 14;
		/**
		 * 发给非好友的文本消息
		 */
		public static final int toTextNotFriend = 15;
		/**
		 * Code 16 is set by createSystemMsgEntity_TEXT_NO_FRIEND. Like systemText, it falls to
		 * MsgLable.NONE in getMsgLable.
		 */
		public static final int systemTextNotFriend = 16;
		
		/** 语音视频（限于在线实时）*/
		
		/**
		 * 发出实时语音/视频请求声明
		 */
		public static final int toVoiceRealTime = 17;
		/**
		 * 收到实时语音/视频请求声明（灰色样式）
		 */
		public static final int comeVoiceRealTimeGrey = 18;
        /**
         * 收到实时语音/视频请求声明（红色样式）
         */
		public static final int comeVoiceRealTimeRed = 19;
		
		
		// 消息撤回相关
        /**
		 * 发出撤回消息声明
         */
        public static final int toRecallMsg = 20;
		/**
		 * 收到撤回消息声明
		 */
		public static final int comeRecallMsg = 21;

		/**
		 * 发出@消息声明
		 */
		public static final int toAtMsg = 22;
		/**
		 * 收到@消息声明
		 */
		public static final int comeAtMsg = 23;

		/**
		 * 收到小程序消息声明.
		 */
		public static final int comeMiniPrograms = 27;
		/**
		 * 发出小程序消息声明.
		 */
		public static final int toMiniPrograms = 26;

		/**
		 * 带链接的系统文本消息.
		 */
		public static final int systemTextWithLink = 28;

		/**
		 * GIF动图.
		 */
		public static final int toGif = 29;
		/**
		 * Neither GIF code appears in getMsgLable or isOutgoing, so a toGif message is labelled
		 * NONE and isOutgoing returns false for it.
		 */
		public static final int comeGif = 30;

		/** 发出交易消息声明 .*/
		public static final int toMiniTrade = 31;
		/** 收到交易消息声明 .*/
		public static final int comeMiniTrade = 32;
	}

	/**
	 * 消息类型标签枚举.
	 */
	public enum MsgLable {
		/**
		 * 无效标签.
		 */
		NONE,
		/**
		 * 文本类型.
		 */
		TEXT,
		/**
		 * 图片类型.
		 */
		IMAGE,
		/**
		 * 语音类型.
		 */
		VOICE,
		/**
		 * 文件类型.
		 */
		FILE
		}

	/**
	 * 消息对应的下载状态实体对象.
	 */
	public static class DownloadStatus{
		/**
		 * These are the values for DownloadStatus.status; every message entity starts with its own
		 * instance at NONE with progress 0.
		 */
		public static final int NONE = 0;
		public static final int PROCESSING = 1;
		public static final int PROCESS_OK = 2;
		public static final int PROCESS_FAILD = 3;

		private int status = NONE;
		/**
		 * Progress is stored exactly as given; no range is enforced.
		 */
		private int progress = 0;

		public DownloadStatus() {
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public int getProgress() {
			return progress;
		}

		public void setProgress(int progress) {
			this.progress = progress;
		}
	}


	/**
	 * Defaults to empty rather than null, so an entity built with the no-arg constructor still
	 * returns a non-null id until a constructor argument or setter replaces it.
	 */
	private String chaterId = "";

	private String senderId = "";

	/**
	 * Stays null after the no-arg constructor; the system-message factories pass an empty string
	 * instead.
	 */
	private String senderDisplayName;

	/**
	 * Constructors store this as given; the factories substitute DensityUtils.getCurrentTime() for
	 * zero or negative values before it reaches here.
	 */
	private long timestamp;

	private String text;


	/**
	 * Holds any MsgType code, outgoing or incoming, not a flag. getMsgType, getTextObject,
	 * getMsgLable and isOutgoing all branch on it.
	 */
	private int isComMeg = 0;// 消息类型，见 MsgType
	
	// 发送者的用户类型
	protected String senderUserType;
	/**
	 * Set by every factory except createSystemMsgEntity_TEXT_NO_FRIEND, which leaves it null.
	 */
	private String fingerPrintOfProtocal = null;

	// 社区引用时的额外参数
	private String uidForBBSCome = null;
	/**
	 * No factory sets this, so it stays null until setUserAvatarFileNameForBBSCome is called.
	 */
	private String userAvatarFileNameForBBSCome = null;
	
	// 表示消息发送状态，如发送中、发送失败、已送达对方等
	private int sendStatus = ChatMsgEntity.SendStatus.sending;
	// 此字段为发送状态的副状态描述
	private int sendStatusSecondary = ChatMsgEntity.SendStatusSecondary.none;
	// 副发送状态的当前进度
	private int sendStatusSecondaryProgress = 0;
	
	// 记录"消息对应的下载状态实体对象"
	private DownloadStatus downloadStatus = new DownloadStatus();

	
	
	/**
	 * Leaves text, display name and sender user type null and the type code at 0, which equals
	 * MsgType.toText. A message filled only through setters therefore reads as toText unless
	 * setMsgType is called.
	 */
	public ChatMsgEntity() {
		super();
	}

	public ChatMsgEntity(String chaterId, String senderId
			, String senderDisplayName, long timestamp, String text
			, int isComMeg, String senderUserType)
	{
		// Delegates with secondary state 0, which is SendStatusSecondary.none.
		this(chaterId, senderId, senderDisplayName, timestamp, text, isComMeg, senderUserType, 0);
	}

	public ChatMsgEntity(String chaterId, String senderId
			, String senderDisplayName, long timestamp, String text
			, int isComMeg, String senderUserType, int sendStatusSecondary)
	{
		super();
		this.chaterId = chaterId;
		this.senderId = senderId;
		this.senderDisplayName = senderDisplayName;
		this.timestamp = timestamp;
		this.text = text;
		this.isComMeg = isComMeg;
		this.senderUserType = senderUserType;
		// The primary sendStatus is not a parameter, so it keeps its default of sending until
		// setSendStatus changes it.
		this.sendStatusSecondary = sendStatusSecondary;
	}

	/**
	 * 文本消息.
	 * @param isComMeg 消息类型，参见 MsgType 中的定义
	 */
	public static ChatMsgEntity createChatMsgEntityAbout_Text(String chaterId, String senderId
			, String senderDisplayName, String text, long timestamp, int isComMeg
			, String fingerPrintOfProtocal
			, String senderUserType
	)
	{
		// Example: a timestamp of 0 or -1 becomes the current time, while 1500 is kept. The sender
		// id is also copied into uidForBBSCome.
		return new ChatMsgEntity(chaterId, senderId, senderDisplayName
				// 设置当指定时间不合适时自动用当前时间替代
				, timestamp <= 0L ? DensityUtils.getCurrentTime() : timestamp
				, text
				, isComMeg
				, senderUserType)
					.setFingerPrintOfProtocal(fingerPrintOfProtocal)
					.setUidForBBSCome(senderId)
					;
	}

	/**
	 * 红包消息：自己发出的为 toRedPacketMsg，否则为 comeRedPacketMsg.
	 */
	public static ChatMsgEntity createChatMsgEntity_RED_PACKET(String chaterId, String senderId
			, String senderDisplayName, String text, long timestamp
			, String fingerPrintOfProtocal
			, String senderUserType
	)
	{
		// Reads the signed-in user's uid from the IM session each time this factory runs.
		String userUid = AppConfig.getInstance().getImSession().getLocalUserInfo().getUser_uid();
		// A null senderId, or one that differs from that uid, yields comeRedPacketMsg (25). A
		// senderId equal to the local uid gives toRedPacketMsg (24).
		int msgType = senderId != null && senderId.equals(userUid) ? MsgType.toRedPacketMsg : MsgType.comeRedPacketMsg;
		// The secondary state starts at processOk rather than none or pending. Unlike the text
		// factories, uidForBBSCome is left null.
		return new ChatMsgEntity(chaterId, senderId, senderDisplayName
				, timestamp <= 0L ? DensityUtils.getCurrentTime() : timestamp
				, text
				, msgType
				, senderUserType
				, ChatMsgEntity.SendStatusSecondary.processOk)
					.setFingerPrintOfProtocal(fingerPrintOfProtocal)
					;
	}

	/**
	 * 发给非好友的文本消息.
	 */
	public static ChatMsgEntity createChatMsgEntity_TO_TEXT_NO_FRIEND(String chaterId, String senderId
			, String senderDisplayName, String text
			, String fingerPrintOfProtocal
			, String senderUserType
	)
	{
		// Always stamps the current time, because this factory takes no timestamp parameter.
		return new ChatMsgEntity(chaterId, senderId, senderDisplayName
				, DensityUtils.getCurrentTime()
				, text
				, MsgType.toTextNotFriend
				, senderUserType)
					.setFingerPrintOfProtocal(fingerPrintOfProtocal)
					.setUidForBBSCome(senderId)
					;
	}

	/**
	 * The caller chooses any MsgType code and the secondary state stays none. A type that other
	 * factories start at pending, such as toImage, does not get pending here.
	 */
	public static ChatMsgEntity createMsgEntity(String chaterId, String senderId
			, String senderDisplayName, int msgType, String text
			, long timestamp
			, String fingerPrintOfProtocal
			, String senderUserType
	)
	{
		return new ChatMsgEntity(chaterId, senderId, senderDisplayName
				// 设置当指定时间不合适时自动用当前时间替代
				, timestamp <= 0L ? DensityUtils.getCurrentTime() : timestamp
				, text
				, msgType
				, senderUserType)
					.setFingerPrintOfProtocal(fingerPrintOfProtocal)
					.setUidForBBSCome(senderId)
					;
	}
	
	/**
	 * 消息类型为At消息，比如文本消息并带@某人的消息.
	 */
	public static ChatMsgEntity createMsgEntityAbout_AT_MSG(String chaterId, String senderId
			, String senderDisplayName, String text, long timestamp, int isComMeg
			, String fingerPrintOfProtocal
			, String senderUserType
	)
	{
		// Built the same way as the text factory. getTextObject parses the body with
		// AtMsgMeta.fromJSON only when the code is toAtMsg or comeAtMsg.
		return new ChatMsgEntity(chaterId, senderId, senderDisplayName
				// 设置当指定时间不合适时自动用当前时间替代
				, timestamp <= 0L ? DensityUtils.getCurrentTime() : timestamp
				, text
				, isComMeg
				, senderUserType)
					.setFingerPrintOfProtocal(fingerPrintOfProtocal)
					.setUidForBBSCome(senderId)
					;
	}

	public static ChatMsgEntity createMsgEntityAbout_IMAGE(String chaterId, String senderId
			, String senderDisplayName, String fileDescJSOn, int isComMeg, long timestamp
			, String fingerPrintOfProtocal
			, String senderUserType
	) {
		// The image description JSON is stored verbatim as text. getTextObject returns it as a
		// plain string, because image codes fall to its default branch.
		return new ChatMsgEntity(chaterId, senderId, senderDisplayName
				// 设置当指定时间不合适时自动用当前时间替代
				, timestamp <= 0L ? DensityUtils.getCurrentTime() : timestamp
				, fileDescJSOn
				, isComMeg
				, senderUserType)
					.setFingerPrintOfProtocal(fingerPrintOfProtocal)
					.setUidForBBSCome(senderId)
					;
	}


	/**
	 * 实时语音类消息，时间总是取当前时间.
	 */
	public static ChatMsgEntity createMsgEntityAbout_VOICE$REALTIME(String chaterId, String senderId
			, String senderDisplayName, String messageContent, int msgType
			, String fingerPrintOfProtocal
			, String senderUserType
	)
	{
		// The secondary state stays none, and the caller-supplied msgType is stored unchecked.
		return new ChatMsgEntity(chaterId, senderId, senderDisplayName
				, DensityUtils.getCurrentTime()
				, messageContent
				, msgType
				, senderUserType)
					.setFingerPrintOfProtocal(fingerPrintOfProtocal)
					.setUidForBBSCome(senderId)
					;
	}

	public static ChatMsgEntity createSystemMsgEntity_TEXT(String chaterId, String senderId
			, String text, long timestamp
			, String fingerPrintOfProtocal
			, String senderUserType
	)
	{
		// The display name is forced to an empty string, and uidForBBSCome is not set.
		return new ChatMsgEntity(chaterId, senderId, "", timestamp <= 0L ? DensityUtils.getCurrentTime() : timestamp
				, text
				, MsgType.systemText
				, senderUserType)
				.setFingerPrintOfProtocal(fingerPrintOfProtocal)
				;
	}

	public static ChatMsgEntity createSystemMsgEntity_TEXT_NO_FRIEND(String chaterId, String senderId
			, String text, long timestamp, String senderUserType)
	{
		// Neither the fingerprint nor uidForBBSCome is set, so both stay null.
		return new ChatMsgEntity(chaterId, senderId, "", timestamp <= 0L ? DensityUtils.getCurrentTime() : timestamp, text
				, MsgType.systemTextNotFriend
				, senderUserType)
				;
	}

	/**
	 * For [文件上传前的本地]文件消息对象创建工厂方法.
	 */
	public static ChatMsgEntity createMsgEntity_TO_TRANSFOR_FILE(String chaterId, String senderId
			, String senderDisplayName,long msgDate, String fileName, String fileUrl, long fileLength, String localFilePath
			, String fingerPrintOfProtocal
			, String senderUserType)
	{
		// Same body as createChatMsgEntity_TO_FILE, except the secondary state is none instead of
		// pending. The FileMeta is serialized once here, so later changes to file details must be
		// written back with setText.
		return new ChatMsgEntity(chaterId
				, senderId
				, senderDisplayName
				, msgDate <= 0L ? DensityUtils.getCurrentTime() : msgDate
				, new Gson().toJson(new FileMeta(fileName, fileUrl, fileLength, localFilePath))
				, MsgType.toFile
				, senderUserType
				, ChatMsgEntity.SendStatusSecondary.none)
					.setFingerPrintOfProtocal(fingerPrintOfProtocal)
					.setUidForBBSCome(senderId)
					;
	}

	public static ChatMsgEntity createChatMsgEntity_TO_FILE(String chaterId, String senderId
			, String senderDisplayName, long timestamp, String fileName, String fileUrl, long fileLength, String localFilePath
			, String fingerPrintOfProtocal
			, String senderUserType
	) {
		// Starts at pending. The body is the Gson JSON of a FileMeta, which getTextObject turns
		// back into an object through FileMeta.fromJSON.
		return new ChatMsgEntity(chaterId, senderId, senderDisplayName, timestamp <= 0L ? DensityUtils.getCurrentTime() : timestamp
				, new Gson().toJson(new FileMeta(fileName, fileUrl, fileLength, localFilePath))
				, MsgType.toFile
				, senderUserType
				, ChatMsgEntity.SendStatusSecondary.pending)
					.setFingerPrintOfProtocal(fingerPrintOfProtocal)
					.setUidForBBSCome(senderId)
					;
	}

	/**
	 * 发出的GIF动图消息对象.
	 */
	public static ChatMsgEntity createChatMsgEntity_TO_GIF(String chaterId, String senderId
			, String senderDisplayName, long timestamp, String gifUrl, long gifLength, float gifWidth, float gifHeight
			, String fingerPrintOfProtocal
			, String senderUserType
	) {
		// Width and height go into the GifMeta JSON as floats. getTextObject does not decode
		// GifMeta and returns this JSON as a raw string.
		return new ChatMsgEntity(chaterId, senderId, senderDisplayName, timestamp <= 0L ? DensityUtils.getCurrentTime() : timestamp
				, new Gson().toJson(new GifMeta(gifUrl, gifLength, gifWidth, gifHeight))
				, MsgType.toGif
				, senderUserType
				, ChatMsgEntity.SendStatusSecondary.pending)
					.setFingerPrintOfProtocal(fingerPrintOfProtocal)
					.setUidForBBSCome(senderId)
					;
	}

	/**
	 * For 收到的服务器消息对象创建工厂方法.
	 */
	public static ChatMsgEntity createMsgEntity_COME_FILE(String chaterId, String senderId
			, String name, String fileName, String fileUrl, long fileLength, int isComMeg, long date, String fingerPrintOfProtocal
			, String senderUserType)
	{
		// Only the last path element of fileName is kept, so "docs/a.pdf" maps to the download
		// directory followed by "a.pdf".
		String localFileUriTittle = FileTransferPaths.getDownloadDirWithSlash()
				+ (fileName == null ? null : new File(fileName).getName());
		// isComMeg comes from the caller rather than being fixed to comeFile. The secondary state
		// is none, and uidForBBSCome stays null.
		return new ChatMsgEntity(chaterId, senderId, name, date <= 0L ? DensityUtils.getCurrentTime() : date
				, new Gson().toJson(new FileMeta(fileName, fileUrl, fileLength, localFileUriTittle))
				, isComMeg, senderUserType)
				.setFingerPrintOfProtocal(fingerPrintOfProtocal)
				;
	}


	/**
	 * For [图片上传前的本地]文件消息对象创建工厂方法.
	 */
	public static ChatMsgEntity createChatMsgEntity_TO_IMAGE(
			String chaterId, String senderId
			, String senderDisplayName, long msgDate
			, String imageMetaJson
			, String fingerPrintOfProtocal
			, String senderUserType
	)
	{
		// imageMetaJson is stored as given without parsing, and the secondary state starts at
		// pending.
		return new ChatMsgEntity(chaterId, senderId, senderDisplayName , msgDate <= 0L ? DensityUtils.getCurrentTime() : msgDate
				, imageMetaJson
				, MsgType.toImage
				, senderUserType
				, ChatMsgEntity.SendStatusSecondary.pending)
					.setFingerPrintOfProtocal(fingerPrintOfProtocal)
					.setUidForBBSCome(senderId)
					;
	}


	public static ChatMsgEntity createChatMsgEntity_TO_GIFT$FOR$SEND(String chaterId, String senderId
				, String senderDisplayName, long timestamp, String text
			, String fingerPrintOfProtocal, String senderUserType)
	{
		// Unlike the file, image, GIF and voice outgoing factories, this one leaves the secondary
		// state at none.
		return new ChatMsgEntity(chaterId, senderId, senderDisplayName, timestamp <= 0L ? DensityUtils.getCurrentTime() : timestamp, text
				, MsgType.toGiftForSend
				, senderUserType
				)
					.setFingerPrintOfProtocal(fingerPrintOfProtocal)
					.setUidForBBSCome(senderId)
					;
	}

	/**
	 * 收到的送出礼物消息封装成需要显示的本地消息对象.
	 */
	public static ChatMsgEntity createMsgEntity_COME_GIFT$FOR$SEND(String chaterId, String senderId
			, String senderDisplayName, String giftSenderInfoJosn, long date
			, String fingerPrintOfProtocal, String senderUserType)
	{
		// Like the other incoming factories, this one does not set uidForBBSCome.
		return new ChatMsgEntity(chaterId, senderId, senderDisplayName, date <= 0L ? DensityUtils.getCurrentTime() : date
				, giftSenderInfoJosn
				, MsgType.comeGiftForSend
				, senderUserType)
					.setFingerPrintOfProtocal(fingerPrintOfProtocal)
					;
	}
	
	/**
	 * 领取方发送的领取消息对象.
	 */
	public static ChatMsgEntity createChatMsgEntity_TO_GIFT$FOR$GET(String chaterId, String senderId
			, String senderDisplayName, long msgDate, String msgBody
			, String fingerPrintOfProtocal
			, String senderUserType)
	{
		return new ChatMsgEntity(chaterId, senderId, senderDisplayName
				, msgDate <= 0L ? DensityUtils.getCurrentTime() : msgDate
				, msgBody
				, MsgType.toGiftForGet
				, senderUserType)
					.setFingerPrintOfProtocal(fingerPrintOfProtocal)
					.setUidForBBSCome(senderId)
					;
	}
	/** 
	 * 送出礼物方收到的领取消息对象.
	 */
	public static ChatMsgEntity createMsgEntity_COME_GIFT$FOR$GET(String chaterId, String senderId
			, String senderDisplayName, String msgBody, long msgDate
			, String fingerPrintOfProtocal, String senderUserType)
	{
		return new ChatMsgEntity(chaterId, senderId, senderDisplayName, msgDate <= 0L ? DensityUtils.getCurrentTime() : msgDate, msgBody, MsgType.comeGiftForGet, senderUserType)
				.setFingerPrintOfProtocal(fingerPrintOfProtocal)
				;
	}

	/**
	 * 发出的语音消息对象.
	 */
	public static ChatMsgEntity createChatMsgEntity_TO_VOICE(String chaterId, String senderId
			, String senderDisplayName, long msgDate, String voiceMetaInfoJSon
			, String fingerPrintOfProtocal
			, String senderUserType)
	{
		// Starts at pending, like the other outgoing media factories.
		return new ChatMsgEntity(chaterId, senderId, senderDisplayName, msgDate <= 0L ? DensityUtils.getCurrentTime() : msgDate, voiceMetaInfoJSon,
				MsgType.toVoice
				, senderUserType
				, ChatMsgEntity.SendStatusSecondary.pending)
					.setFingerPrintOfProtocal(fingerPrintOfProtocal)
					.setUidForBBSCome(senderId)
					;
	}

	/**
	 * 收到的语音消息对象.
	 */
	public static ChatMsgEntity createMsgEntity_COME_VOICE(String chaterId, String senderId
			, String senderDisplayName, String voiceMetaInfoJSon, long timestamp
			, String fingerPrintOfProtocal
			, String senderUserType)
	{
		// The secondary state stays none, and uidForBBSCome is not set.
		return new ChatMsgEntity(chaterId, senderId, senderDisplayName, timestamp <= 0L ? DensityUtils.getCurrentTime() : timestamp, voiceMetaInfoJSon,
				MsgType.comeVoice
				, senderUserType)
					.setFingerPrintOfProtocal(fingerPrintOfProtocal)
					;
	}



	public String getChaterId() {
		return chaterId;
	}

	/**
	 * Returns the sender display name, which is empty for system messages and may be null after
	 * the no-arg constructor.
	 */
	public String getName() {
		return senderDisplayName;
	}

	public long getDate() {
		return timestamp;
	}

	/**
	 * Passes the stored timestamp through OfflineMsgDTO.getDateTime, then getTimeStringAutoShort;
	 * this method adds no formatting of its own.
	 */
	public String getDateHuman()
	{
		return OfflineMsgDTO.getTimeStringAutoShort(OfflineMsgDTO.getDateTime(timestamp));
	}
	
	public String getText() {
		return text;
	}
	
	public String getSenderId() {
		return senderId;
	}

	public String getSenderUserType() {
		return senderUserType;
	}

	/**
	 * Returns isComMeg, the MsgType code.
	 */
	public int getMsgType() {
		return isComMeg;
	}

	public void setChaterId(String chaterId) {
		this.chaterId = chaterId;
	}


	public void setName(String name) {
		this.senderDisplayName = name;
	}

	public void setDate(long date) {
		this.timestamp = date;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public void setSenderUserType(String senderUserType) {
		this.senderUserType = senderUserType;
	}

	/**
	 * Changing the code changes how getTextObject, getMsgLable and isOutgoing read this message.
	 * The text is left untouched, so its format must already suit the new type.
	 */
	public void setMsgType(int isComMeg) {
		this.isComMeg = isComMeg;
	}

	/**
	 * The return type varies with the message type: a FileMeta for file codes, an AtMsgMeta for @
	 * codes, and the raw String otherwise. Check getMsgType before casting the result.
	 */
	public Object getTextObject()
	{
		switch(this.getMsgType())
		{
			case MsgType.comeFile:
			case MsgType.toFile: {
				return FileMeta.fromJSON(this.getText());
			}
			case MsgType.comeAtMsg:
			case MsgType.toAtMsg: {
				return AtMsgMeta.fromJSON(this.getText());
			}
			
			// 其它默认都是文本消息处理
			default:
			{
				// Image, voice, GIF, gift and red packet bodies also land here as unparsed
				// strings.
				return this.getText();
			}
		}
	}

	/**
	 * Returns this so that factories can chain it after setFingerPrintOfProtocal.
	 */
	public ChatMsgEntity setUidForBBSCome(String uidForBBSCome) {
		this.uidForBBSCome = uidForBBSCome;
		return this;
	}

	public String getUidForBBSCome() {
		return uidForBBSCome;
	}

	public void setUserAvatarFileNameForBBSCome(String userAvatarFileNameForBBSCome) {
		this.userAvatarFileNameForBBSCome = userAvatarFileNameForBBSCome;
	}

	public String getUserAvatarFileNameForBBSCome() {
		return userAvatarFileNameForBBSCome;
	}

	/** 根据消息类型返回消息标签. **/
	public MsgLable getMsgLable() {
		// Starts at NONE, so any code not listed keeps that label, including system, gift, GIF and
		// red packet messages.
		MsgLable lable = MsgLable.NONE;
		switch (isComMeg) {
		case MsgType.toText:
		case MsgType.comeText:
		// @ messages count as TEXT here, even though getTextObject parses them into AtMsgMeta.
		case MsgType.toAtMsg:
		case MsgType.comeAtMsg:
			lable = MsgLable.TEXT;
			break;
		case MsgType.toImage:
		case MsgType.comeImage:
			lable = MsgLable.IMAGE;
			break;
		case MsgType.toVoice:
		case MsgType.comeVoice:
			lable = MsgLable.VOICE;
			break;
		case MsgType.comeFile:
		case MsgType.toFile:
			lable = MsgLable.FILE;
			break;
		default:
			break;
		}
		return lable;
	}
	
	public String getFingerPrintOfProtocal() {
		return fingerPrintOfProtocal;
	}

	/**
	 * Returns this so that the factories can chain it straight after construction.
	 */
	public ChatMsgEntity setFingerPrintOfProtocal(String fingerPrintOfProtocal) {
		this.fingerPrintOfProtocal = fingerPrintOfProtocal;
		return this;
	}

	public int getSendStatus() {
		return sendStatus;
	}

	/**
	 * Chainable, unlike setSendStatusSecondary, which returns void.
	 */
	public ChatMsgEntity setSendStatus(int sendStatus) {
		this.sendStatus = sendStatus;
		return this;
	}

	public int getSendStatusSecondary() {
		return sendStatusSecondary;
	}

	public void setSendStatusSecondary(int sendStatusSecondary) {
		this.sendStatusSecondary = sendStatusSecondary;
	}

	public int getSendStatusSecondaryProgress() {
		return sendStatusSecondaryProgress;
	}

	/**
	 * Stored as given, with no range check.
	 */
	public void setSendStatusSecondaryProgress(int sendStatusSecondaryProgress) {
		this.sendStatusSecondaryProgress = sendStatusSecondaryProgress;
	}

	/**
	 * True only for seven codes. Other outgoing kinds, such as toRedPacketMsg, toGif,
	 * toTextNotFriend, toVoiceRealTime, toRecallMsg, toMiniPrograms and toMiniTrade, return false.
	 * isSelfMsg tests the sender uid instead.
	 */
	public boolean isOutgoing() {
		return
				this.isComMeg == MsgType.toAtMsg
				|| this.isComMeg == MsgType.toText
						|| this.isComMeg == MsgType.toFile
						|| this.isComMeg == MsgType.toGiftForSend
						|| this.isComMeg == MsgType.toImage
						|| this.isComMeg == MsgType.toVoice
						|| this.isComMeg == MsgType.toGiftForGet
						;
	}

	public boolean isSelfMsg() {
		// The uid is looked up on every call, so the result follows whoever is signed in at that
		// moment.
		String toUserUid = AppConfig.getInstance().getImSession().getLocalUserInfo().getUser_uid();
		// A null or empty local uid gives false, so no message counts as the user's own while the
		// session has no uid.
		return !TextUtils.isEmpty(toUserUid) && toUserUid.equals(this.senderId);
	}

	/**
	 * Returns the entity's own instance, not a copy, so updating it changes this message's
	 * download state.
	 */
	public DownloadStatus getDownloadStatus() {
		return downloadStatus;
	}
}
