/*
 * Routes packets arriving from the IM channel and from the real-time audio/video SDK to chat,
 * roster, group, gift and call-handling code. onTransBuffer is a single dispatch chain keyed on
 * the integer typeu, and each branch parses dataContent and updates session stores, the local
 * roster database, alarms or observers. onReceiveEvent wraps SDK events in a Message and hands
 * them to an inner Handler, which only logs or forwards call-accepted events. Call state is shared
 * across branches through lockScreenAudio and AppConfig's stateMap: notifyIncomingCall records the
 * caller there, and typeu 32/37 later stop the ringtone and mark the entry. UI layers plug in by
 * installing Observer instances through the setters.
 */
package com.garmevex.wowchat.chat.receive;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;

import com.selsatec.android.widget.MessageDialog;
import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.R;
import com.garmevex.wowchat.chatloader.RosterQueryTask;
import com.garmevex.wowchat.chatserver_dto_bean.RecallMessageEntity;
import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;
import com.garmevex.wowchat.database.RosterDao;
import com.garmevex.wowchat.util.AppLogger;
import com.garmevex.wowchat.http.logic.dto.GroupEntity;
import com.garmevex.wowchat.im.dto.MsgBodyRoot;
import com.garmevex.wowchat.logic.alarm.AlarmsProvider;
import com.garmevex.wowchat.logic.chat_friend.bubble.FriendMessageSender;
import com.garmevex.wowchat.logic.chat_friend.bubble.MsgViewBinder;
import com.garmevex.wowchat.logic.chat_friend.bubble.NotificationHelper;
import com.garmevex.wowchat.logic.chat_friend.bubble.RealTimeVoiceMessageHelper;
import com.garmevex.wowchat.logic.chat_friend.bubble.SoundPlayer;
import com.garmevex.wowchat.logic.chat_friend.gift.GiftManager;
import com.garmevex.wowchat.logic.chat_friend.gift.model.Gift;
import com.garmevex.wowchat.logic.chat_friend.gift.model.GiftCache;
import com.garmevex.wowchat.logic.chat_friend.gift.model.GiftPackageData;
import com.garmevex.wowchat.logic.chat_friend.gift.GiftManager.GiftLoadTask;
import com.garmevex.wowchat.logic.chat_friend.gift.GiftManager.GiftPackageLoadTask;
import com.garmevex.wowchat.logic.chat_friend.meta.ChatMsgEntity;
import com.garmevex.wowchat.logic.chat_friend.vv.ChatVoiceManager;
import com.garmevex.wowchat.sdkinfo.impl.OnRequestResultListener;

import java.text.MessageFormat;
import java.util.Observable;
import java.util.Observer;

import net.openmob.mobileimsdk.android.core.QoS4SendDaemon;
import net.openmob.mobileimsdk.android.event.ChatTransDataEvent;
import net.openmob.mobileimsdk.server.protocal.Protocal;
import net.x52im.rainbowav.sdk.iface.IReceiveEventListener;

/**
 * Implements both the IM SDK data callback and the audio/video event callback, so one instance
 * serves as the listener for both channels.
 */
public class ChatMessageReceiver implements ChatTransDataEvent, IReceiveEventListener
{
	private static final String TAG = "b";
	
	/** 上下文引用 */
	private Context context = null;
	
	/** 在收到实时语音聊天请求时，本铃声播放器将会被实例化并播放响铃 */
	public MediaPlayer lockScreenAudio = null;
	
	/** 收到一对一聊天消息时传给消息处理逻辑的观察者 */
	private static Observer sMessageObserver;
	/** 当好友发来实时语音聊天请求时要通知UI层，那在UI层就要实现此观察者的监听方法，这样UI层就可以得到语音聊天请求的通知 */

	private Observer friendCallObserver = null;
	
	/**
	 * Second choice for incoming-call notification, used outside debug mode only when
	 * friendCallObserver is null; it receives the caller uid string.
	 */
	private Observer fallbackCallObserver = null;
	
	/** 当对方同意你的语音聊天请求后，你本地会进入等待界面，而执行等待收界面关闭的具体处理就在本观察者的update()里 */
	private Observer voiceCallOutObserver = null;
	
	/** 当收到对方的语音聊天请求来时，请求接受/拒绝的界面响应自会弹出，当你/对方取消来电请求时，此界面需自动关闭，此观察者就是负责执行关闭来电请求界面的 */
	private Observer voiceCallComeObserver = null;

	/**
	 * Both gift observers receive an Object[] of {gift text, GiftPackageData} once the gift
	 * loading started for typeu 3 messages finishes.
	 */
	private Observer giftObserver = null;
	private Observer giftResultObserver = null;

	/**
	 * Handler() with no Looper argument binds to the thread that constructs this receiver, so
	 * handleMessage runs on that thread and construction needs a Looper there.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			// 0 is the fallback when the key is absent and is treated below as "no sender".
			long fromAccount = data.getLong("fromAccount", 0);
			
			// Only -2, 20 and 2 are handled here; any other event type posted by onReceiveEvent is
			// dropped silently, and the "detail" bytes are not read.
			switch(msg.what){
				case -2:
					AppLogger.verbose(TAG, "DEBUG: 与对方p2p连接失败!");
					break;
				case 20:
					AppLogger.verbose(TAG, "DEBUG: 与对方p2p连接成功!");
					break;
				case 2:
					AppLogger.verbose(TAG, "《VV》《VOICE》收到来自" + fromAccount + "的实时语音聊天\"同意\"指令。。。");
					// A missing or zero account cannot identify the peer, so the waiting screen is
					// not closed in that case.
					if(fromAccount != 0) {
						String fromUser = String.valueOf(fromAccount);
						onVoiceCallAgreed(fromUser);
					} else {					
						AppLogger.debug(TAG, "《VV》《VOICE》收到来自" + fromAccount + "的实时语音聊天\"同意\"指令，可是fromAccount=0！");
					}
					break;
			}
		}
	};
	
	/**
	 * The context is kept for database access, resources, system services and notifications in
	 * every branch.
	 */
	public ChatMessageReceiver(Context context) {
		this.context = context;
	}
	
	/**
	 * 对方同意自己的实时语音聊天请求后要执行的逻辑。
	 * 本方法被调用后，将会导致「实时语音聊天等待」界面的关闭
	 * 
	 * @param fromUser 
	 */
	private void onVoiceCallAgreed(String fromUser) {
		// Only checks the argument; the observer call below does not pass the uid on.
		if(fromUser == null)
			return;
		
		if(voiceCallOutObserver != null) {
			// Argument 1 marks agreement arriving through the audio/video SDK; typeu 34 sends 0
			// and typeu 36 sends 2 to this same observer.
			voiceCallOutObserver.update(null, 1);
		} else {
			AppLogger.verbose(TAG, "收到了来自" + fromUser + "的同意实时语音聊天请求，但realTimeVoiceCallOutObserver==null，无法进入实时语音聊天!");
		}
	}
	
	/**
	 * 显示有人请求与你进行实时语音聊天的通知提醒
	 * 
	 * @param fromUserId 语音聊天请求人的id
	 */
	private void notifyIncomingCall(String fromUserId, RosterElementEntity friend) {
		// 把对方的信息存入本地缓存
		RosterDao dao = null;
		// The caller is saved to the local roster before any alert, and database errors are only
		// logged so the notification still happens.
		try {
			dao = RosterDao.getInstance(context);
			dao.open();
			dao.insert(friend);
		} catch(Exception e) {
			AppLogger.verboseThrowable(TAG, e);
		} finally {
			if(dao != null) {
				try {
					dao.close();
				} catch(Exception e) {}
			}
		}
			
		// In debug mode this method rings, posts a notification and vibrates itself, and it
		// records the caller in stateMap; otherwise it only notifies an observer, and stateMap is
		// left untouched.
		if(AppConfig.getInstance().isDebugMode()) {
			// 《VV》《VOICE》给本地缓存来的请求备注上 "未响应"
			AppConfig.getInstance().stateMap.put(fromUserId, false);
			//响铃
			try {
				// Releases any player left from an earlier call so that only one ringtone player
				// is held at a time.
				if(lockScreenAudio != null) {
					lockScreenAudio.release();
					lockScreenAudio = null;
				}
				lockScreenAudio = SoundPlayer.playCallingTone(context, false);
			} catch(Exception eee){
				AppLogger.debug(TAG, "LockScreen.audio.start");
			}

			// With a null friend and uid "123" the displayed name becomes "null(123)".
			String nickName = (friend != null ? friend.getNickname() : "null(" + fromUserId + ")");
			NotificationHelper.notifyRealTimeChatRequest(context, fromUserId, nickName);

			//震动
			Vibrator vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
			long minit = 1000;
			// Android pattern of alternating off/on durations in ms starting with a 100 ms delay;
			// -1 means no repeat, so the whole pattern lasts 7000 ms once.
			vibrator.vibrate(new long[] { 100, 500, 400, minit, 500, minit, minit, minit, 500, minit }, -1);
		} else {
			// friendCallObserver wins when both are set; with neither set the request is only
			// stored in the database.
			Observer targetObserver = (friendCallObserver != null)
					? friendCallObserver
					: (fallbackCallObserver != null) ? fallbackCallObserver : null;
			if(targetObserver != null) {
				targetObserver.update(null, fromUserId);
			}
		}		
	}	
	
	/**
	 * 设置收到一对一聊天消息时传给消息处理逻辑的观察者（聊天界面可见时设置，离开时置null）。
	 */
	public void setObserver(Observer observer){
		// The field is static, so setting it through any instance changes the observer used by all
		// instances.
		sMessageObserver = observer;
	}

	/**
	 * 取得收到一对一聊天消息时传给消息处理逻辑的观察者。
	 * 
	 * @return Observer 消息观察者
	 */
	public Observer getValue(){
		return sMessageObserver;
	}
	
	/**
	 * 设置来电请求被取消时的线程处理动作代码（一般用于关闭来电界面等）.
	 * 原理就是：当实时语音聊天请求被取消时，本类会执行此Observer的update方法，
	 * 进而UI层就会被“通知”来电请求已取消了。
	 * @param observer
	 */
	public void setCancelObserver(Observer observer){
		voiceCallComeObserver = observer;	
	}
	
	/**
	 * 设置当别人同意了你的实时语音聊天请求后的线程处理动作代码（一般就是关闭等待界面而进入语音聊天界面）.
	 * 原理就是：当实时语音聊天请求被别人同意后，本类会执行此Observer的update方法，
	 * 进而UI层就会被“通知”对方同意了本次实时语音聊天请求了。
	 * @param observer
	 */
	public void setResponseObserver(Observer observer){
		voiceCallOutObserver = observer;	
	}

	/**
	 * Sets the fallback incoming-call observer.
	 */
	public void setVoiceChatRequestObserver(Observer fallbackCallObserver) {
		this.fallbackCallObserver = fallbackCallObserver;
	}

	/**
	 * Sets the preferred incoming-call observer, consulted before the fallback in
	 * notifyIncomingCall.
	 */
	public void setRequestObserver(Observer friendCallObserver) {
		this.friendCallObserver = friendCallObserver;
	}

	/**
	 * Only giftResultObserver has a setter here; each gift callback checks both fields for null
	 * before use.
	 */
	public void setGiftResultObserver(Observer giftResultObserver) {
		this.giftResultObserver = giftResultObserver;
	}

	/**
	 * 收到服务端返回的错误信息.
	 * 
	 * @param errorCode 错误代码
	 * @param errorMsg 错误消息
	 */
	@Override
	public void onErrorResponse(int errorCode, String errorMsg){
		AppLogger.debug(TAG, "收到了服务端返回的错误信息：errorCode="+errorCode+", errorMsg="+errorMsg);
		
	}
	/**
	 * 收到实时音视频事件后的回调方法.
	 * 
	 * 本实现中的处理原理是：先将事件内容通过Handler对象处理（实现把处理逻辑由非UI线程切换到UI线程中来），
	 * 然后再在Handler的handlerMessage（）方法中分出不同的事件类型并进行分别的处理。
	 * 
	 * @param typeu 数据的数据类型
	 * @param fromAccount 数据的来源（如果此事件是别的用户发过来的话，那这就是对方的账号）
	 * @param dataContent 数据的具体内容
	 */
	@Override
	public void onReceiveEvent(int typeu, long fromAccount, byte[] dataContent){
		// Packs the event type into what and the account and payload into a Bundle so
		// handleMessage can read them back under the same keys on the handler's thread.
		Message msg = new Message();
		msg.what = typeu;
		Bundle data = new Bundle();
		data.putLong("fromAccount", fromAccount);
		data.putByteArray("detail", dataContent);
		msg.setData(data);		
		handler.sendMessage(msg);
	}
	
	/**
	 * 收到服务端的消息后的回调方法.
	 *
	 * @param fingerPrint 消息的指纹
	 * @param fromUserId 消息发送者的UID
	 * @param dataContent 消息的具体内容
	 * @param typeu 消息类型
	 */
	@Override
	public void onTransBuffer(String fingerPrint, String fromUserId, String dataContent, int typeu){
		// Every branch runs inside this try, so a parse failure or null value in one packet is
		// logged and never reaches the SDK caller.
		try {			
			AppLogger.verbose(TAG, "[typeu="+typeu+"] IM通道收到来自对象" + fromUserId + "的数据dataContent=" + dataContent);

			// 临时消息
			if(typeu == 43) {
				AppLogger.verbose(TAG, "======临时聊天消息=======>>");
			} else if(typeu == 1){
				// 好友上线
				FriendMessageSender.echoSecondBack(fromUserId, dataContent);
				// The online/offline target uid is read from dataContent, not from fromUserId; an
				// unknown uid is ignored.
				RosterElementEntity roster = AppConfig.getInstance().getImSession().getFriendSessionStore().getFriendInfoByUid(dataContent);
				if (roster != null) {
					roster.online();
				}
			} else if(typeu == 2){
				FriendMessageSender.echoSecond(fromUserId, dataContent);
				RosterElementEntity roster = AppConfig.getInstance().getImSession().getFriendSessionStore().getFriendInfoByUid(dataContent);
				if (roster != null) {
					roster.offline();
				}
			} else if(typeu == 7){
				// 好友请求
				RosterElementEntity friend = FriendMessageSender.parseRosterElement(dataContent);
				// 请求时间
				friend.setEx10(String.valueOf(System.currentTimeMillis()));
				// Ex10 now holds the receive time in milliseconds as a string, set before the
				// request is stored.
				AppLogger.verbose(TAG, "收到了来自" + friend.getNickname() + "("+friend.getUser_uid()+")的加好友请求！！！");
				AppConfig.getInstance().getImSession().getAlarmsProvider().addFriendRequest(context, friend, true, true);
			} else if(typeu == 10){
				// Order matters here: the friend is stored and the notification shown before the
				// system chat message and alarms, which use the stored friend's uid.
				RosterElementEntity friend = FriendMessageSender.parseRosterRecord(dataContent);
				friend.setPinyin();
				// 将好友加入到本地数据库中
				AppConfig.getInstance().getImSession().getFriendSessionStore().putFriend(context, friend);
				NotificationHelper.notifyFriendAdded(context, friend.getNickname(), friend.getUser_uid());
				// The remark name is preferred over the nickname when it is non-empty.
				String addStr = MessageFormat.format(context.getResources().getString(R.string.wc_chat_person_system_add_friend),
						TextUtils.isEmpty(friend.getRemarkName()) ? friend.getNickname() : friend.getRemarkName());
				if (friend != null) {
					String selfId = AppConfig.getInstance().getImSession().getLocalUserInfo().getUser_uid();
					// The generated chat entry reuses the packet's fingerPrint, tying the local
					// message to this server packet.
					ChatMsgEntity senderMsg = MsgViewBinder.buildMsgEntity(addStr, friend.getUser_uid(), selfId,  friend.getNickname(), context, 0, 90, fingerPrint, null);
					AppConfig.getInstance().getImSession().getFriendManager().addChatMsg(context, friend.getUser_uid(), senderMsg);
				}
				AppConfig.getInstance().getImSession().getAlarmsProvider().addFriendAddedAlarm(context, friend, addStr);
				AppConfig.getInstance().getImSession().getAlarmsProvider().onFriendAdded(friend.getUser_uid());
			} else if (typeu == 12){
				// 拒绝了加好友请求
				final RosterElementEntity angerroFriend = FriendMessageSender.parseRosterEntity(dataContent);
				AppLogger.verbose(TAG, angerroFriend.getNickname() + "(" + angerroFriend.getUser_uid() + ")拒绝了你的加好友请求哦！");
				// Any pending prompt tone is stopped before the alarm provider records the
				// rejection.
				SoundPlayer.stopPromptTone(context);
				AppConfig.getInstance().getImSession().getAlarmsProvider().onFriendRequestRejected(angerroFriend);
			} else if(typeu == 14){
				// Both termination branches (14 and 35) show the partner-left tip and end the chat
				// only when a voice manager session exists; otherwise they just log.
				FriendMessageSender.echo(dataContent);
				ChatVoiceManager vvManager = AppConfig.getInstance().getImSession().getChatVoiceManager();
				if(vvManager != null) {
					vvManager.showTip(context.getString(R.string.wc_partnet_exit_talk), true);
					vvManager.endChat();
				} else {
					AppLogger.verbose(TAG, "收到了来自" + dataContent + "的视频聊天：结束本次音视频聊天指令.");
				}
			} else if(typeu == 15){
				// Mode switches are applied only if a voice session is active; the true argument
				// is passed to the manager unchanged.
				FriendMessageSender.echoThird(dataContent);
				ChatVoiceManager vvManager = AppConfig.getInstance().getImSession().getChatVoiceManager();
				if(vvManager != null) {
					// 切换音频通话
					vvManager.switchToAudioOnly(true);
				} else {
					AppLogger.verbose(TAG, "收到了来自" + dataContent + "的视频聊天：切换到纯音频聊天模式.");
				}
			} else if(typeu == 16){
				FriendMessageSender.echoBack(dataContent);
				ChatVoiceManager vvManager = AppConfig.getInstance().getImSession().getChatVoiceManager();
				if(vvManager != null) {
					vvManager.switchToAudioVideo(true);
				} else {
					AppLogger.verbose(TAG, "收到了来自" + dataContent + "的视频聊天：切换回音视频聊天模式.");
				}
			} else if(typeu == 35){
				// Same handling as typeu 14 apart from the echo call.
				RealTimeVoiceMessageHelper.echoEndCall(dataContent);
				ChatVoiceManager vvManager = AppConfig.getInstance().getImSession().getChatVoiceManager();
				if(vvManager != null) {
					vvManager.showTip(context.getResources().getString(R.string.wc_partnet_exit_talk), true);
					vvManager.endChat();
				} else {
					AppLogger.verbose(TAG, "收到了来自" + dataContent + "的实时语音聊天：结束本次实时语音聊天指令.");
				}
			} else if(typeu == 34){
				RealTimeVoiceMessageHelper.echoAcceptCall(dataContent);
				if(voiceCallOutObserver != null) {
					// 0 signals acceptance received through the IM channel.
					voiceCallOutObserver.update(null, 0);
				} else {
					AppLogger.verbose(TAG, "收到了来自" + dataContent + "的同意实时语音聊天请求，但realTimeVoiceCallOutObserver==null，无法进入实时语音聊天!");
				}
			} else if(typeu == 31){  
				// The caller uid comes from the body's sender field, not from fromUserId.
				String fromUser = MsgBodyRoot.parseFromSender(dataContent).getF();
				if(fromUser != null) {
					RosterElementEntity friend = AppConfig.getInstance().getImSession().getFriendSessionStore().getFriendInfoByUid(fromUser);
					if (friend == null) { // 先从库里面查询是否是好友
						// Unknown callers are looked up asynchronously on the thread pool; the
						// call is announced only if the query succeeds with a non-null result, and
						// the callback thread is whatever RosterQueryTask uses.
						new RosterQueryTask(context, new OnRequestResultListener() {
							@Override
							public void onResult(boolean isOk, Object result) {
								if (isOk && result != null) {
									final RosterElementEntity caller = (RosterElementEntity) result;
									notifyIncomingCall(fromUser, caller);
								}
							}
						}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
								Boolean.FALSE,
								null, fromUser);
					} else {
						// Known friends are announced immediately on the receiving thread.
						notifyIncomingCall(fromUser, friend);
					}					
				} else {
					String err = "收到了好友的实时语音聊天请求，但传过来的UID=" + fromUser + ",这中间肯定出错了！";
					AppLogger.error(TAG, err);
				}
			} else if(typeu == 32){
				RealTimeVoiceMessageHelper.trimText(dataContent);
				// A stateMap entry exists only for callers this receiver rang for in
				// notifyIncomingCall; such a cancel is recorded as a chat message and alarm and
				// the ringtone is stopped, otherwise the cancel goes to the incoming-call screen's
				// observer.
				if(AppConfig.getInstance().stateMap.get(dataContent) != null) {
					// 《VV》《VOICE》将本次请求的状态标记为“已响应”
					AppConfig.getInstance().stateMap.put(dataContent, true);
					// A fresh fingerprint identifies the locally generated cancel message.
					String cancelTextContent = Protocal.genFingerPrint();
					RosterElementEntity self = AppConfig.getInstance().getImSession().getLocalUserInfo();
					MsgViewBinder.saveRealtimeVoiceMsg(context, dataContent, self.getUser_uid(), context.getResources().getString(R.string.wc_str_chat_myself), context.getString(R.string.wc_real_time_chat_be_request_cancel), 19, cancelTextContent, self.getUserType());
					AlarmsProvider.addChatMsgAlarm(context, AppConfig.getInstance().getImSession().getFriendSessionStore().getFriendInfoByUid(dataContent), context.getString(R.string.wc_real_time_chat_be_request_cancel), 6, 1);

					// 关闭响铃
					if(lockScreenAudio != null) {
						// Stopped and released before nulling, so a later notifyIncomingCall
						// starts from no player.
						lockScreenAudio.stop();
						lockScreenAudio.release();
					}
					lockScreenAudio = null;
				} else {
					// Here the observer receives the caller uid string, whereas typeu 37 passes
					// Integer 1.
					if(voiceCallComeObserver != null) {
						voiceCallComeObserver.update(null, dataContent);
					} else {
						AppLogger.verbose(TAG, "收到了来自" + dataContent + "的取消实时语音聊天请求，但realTimeVoiceCallComeObserver==null，无法通知上层界面!");
					}
				}
			} else if(typeu == 36){
				// 2 is forwarded to the outgoing-call observer; nothing happens if none is set.
				if(voiceCallOutObserver != null) {
					voiceCallOutObserver.update(null, 2);
				}
			} else if(typeu == 37){
				RealTimeVoiceMessageHelper.trimText(dataContent);
				// Same flow as typeu 32, but the saved message is attributed to the caller, using
				// its nickname and user type when the friend is known, or the raw uid with a null
				// user type otherwise.
				if(AppConfig.getInstance().stateMap.get(dataContent) != null) {
					// 《VV》《VOICE》将本次请求的状态标记为“已响应”
					AppConfig.getInstance().stateMap.put(dataContent, true);
					String cancelTextContent = Protocal.genFingerPrint();
					RosterElementEntity gm = AppConfig.getInstance().getImSession().getFriendSessionStore().getFriendInfoByUid(dataContent);
					MsgViewBinder.saveRealtimeVoiceMsg(context, dataContent, dataContent, gm != null ? gm.getNickname() : dataContent, context.getString(R.string.wc_real_time_chat_be_no_received_callback), 19, cancelTextContent, gm != null ? gm.getUserType() : null);
					AlarmsProvider.addChatMsgAlarm(context, AppConfig.getInstance().getImSession().getFriendSessionStore().getFriendInfoByUid(dataContent), context.getString(R.string.wc_real_time_chat_be_no_received_callback), 6, 1);

					// 关闭响铃
					if(lockScreenAudio != null) {
						lockScreenAudio.stop();
						lockScreenAudio.release();
					}
					lockScreenAudio = null;
				} else {
					if(voiceCallComeObserver != null) {
						voiceCallComeObserver.update(null, 1);
					}
				}
			} else if (typeu == 6) {
				FriendMessageSender.echoFourth(dataContent);
				AppLogger.debug(TAG, dataContent);
				// dataContent is shown to the user directly as the failure text.
				MessageDialog.showTip(context, dataContent, MessageDialog.TipType.FAIL);
			} else if (typeu == 45) {
				// Group system, dismiss, member and update events are passed to GroupEventHandler
				// with the same context and packet fields.
				GroupEventHandler.handleGroupSystemMessage(context, dataContent, fingerPrint);

			} else if (typeu == 46) {
				GroupEventHandler.handleGroupDismissed(context, dataContent);

			} else if (typeu == 47) {
				GroupEventHandler.handleMemberLeft(context, fromUserId, dataContent, fingerPrint);

			} else if (typeu == 48) {
				GroupEventHandler.handleMemberMuted(context, fromUserId, dataContent, fingerPrint);

			} else if (typeu == 49) {
				GroupEventHandler.handleMemberUnmuted(context, fromUserId, dataContent, fingerPrint);

			} else if (typeu == 50) {
				GroupEventHandler.handleGroupUpdated(context, fromUserId, dataContent, fingerPrint);

			} else if (typeu == 51) {
				GroupEventHandler.handleGroupDeleted(context, dataContent);

			} else if(typeu == 3){
				MsgBodyRoot parseFromSender = MsgBodyRoot.parseFromSender(dataContent);
				RosterElementEntity friend = null;
				// When the sender is the local account itself, the roster lookup uses the body's
				// target field; otherwise it uses the sender uid.
				if (fromUserId.equals(AppConfig.getInstance().getImSession().getLocalUserInfo().getUser_uid())) {
					friend = AppConfig.getInstance().getImSession().getFriendSessionStore().getFriendInfoByUid(parseFromSender.getT());
				} else {
					friend = AppConfig.getInstance().getImSession().getFriendSessionStore().getFriendInfoByUid(fromUserId);
				}
				// 查询是否好友中是否包含该userid
				if(friend != null) {
					// Body type 3 is stored like any message first, then gift data is loaded so
					// observers can display it.
					if (parseFromSender.getTy() == 3) {
						String text = parseFromSender.getM();
						MsgViewBinder.sendParsedMsg(context, friend, fromUserId, dataContent, 0, true, true, sMessageObserver, fingerPrint, parseFromSender.getSenderUserType());
						final GiftPackageData packageData = GiftManager.getInstance().getPackageData(false,context);
						// If the gift package is not loaded yet, a package load is started and the
						// method returns; its callback notifies with the package but adds no gift.
						if (!packageData.isLoaded()) {
							// 说明礼物的包没有获取到 重新获取
							new GiftPackageLoadTask(context).setShowProgress(false).execute(packageData, new Observer() {
								@Override
								public void update(Observable o, Object arg) {
									if (giftObserver != null) {
										giftObserver.update(o, new Object[]{text, packageData});
									}
									if (giftResultObserver != null) {
										giftResultObserver.update(o, new Object[]{text, packageData});
									}
								}
							});
							return;
						}
						// 否则 取最新的礼物缓存
						Observer observer = new Observer() {
							@Override
							public void update(Observable o, Object arg) {
								// The loaded cache is looked up by the message text, and the
								// matching gift is added to the package before observers are
								// notified.
								GiftCache giftCache = (GiftCache) arg;
								Gift gift = giftCache.getGift(text);
								packageData.addGift(gift);
								if (giftObserver != null) {
									giftObserver.update(o, new Object[]{text, packageData});
								}
								if (giftResultObserver != null) {
									giftResultObserver.update(o, new Object[]{text, packageData});
								}
							}
						};
						// Loads the current send data without a progress display; the observer
						// above runs when it finishes.
						new GiftLoadTask(context).setShowProgress(false).execute(GiftManager.getInstance().getSendData(false), observer);
					} else {
						MsgViewBinder.sendParsedMsg(context, friend, fromUserId, dataContent, 0, true, true, sMessageObserver, fingerPrint, parseFromSender.getSenderUserType());
					}
				} else {
					String err = "来自userid="+fromUserId+"的一对一聊天消息虽收到，但目前客户端有实现相应的处理逻辑，本条消处将被忽略！";
					AppLogger.error(TAG, err);
				}
			} else if(typeu == 52) {
				MsgBodyRoot parseFromSender = MsgBodyRoot.parseFromSender(dataContent);
				if (parseFromSender.getTy() == 6) { // 对方不是好友
					MessageDialog.showTip(context, context.getString(R.string.wc_general_no_friend), MessageDialog.TipType.WARN);
					return;
				}
				// 服务器已接收到消息
				AppConfig.getInstance().getImSession().getFriendManager().onAckReceived(fingerPrint);
				// Removing the fingerprint from the QoS send daemon stops it tracking this
				// outgoing packet, after the friend manager has recorded the acknowledgement.
				QoS4SendDaemon.getInstance(context).remove(fingerPrint);
				RosterElementEntity friend = null;
				RosterDao dao = null;
				try {
					dao = RosterDao.getInstance(context);
					dao.open();
					// The target is read from the local roster database rather than the in-memory
					// session store; database errors are only logged.
					friend = dao.queryByUid(parseFromSender.getT());
				} catch(Exception e) {
					AppLogger.verboseThrowable(TAG, e);
				} finally {
					if(dao != null) {
						try {
							dao.close();
						} catch(Exception e) {}
					}
				}
				// A new fingerprint is generated for the locally created system message that tells
				// the user to add the recipient as a friend.
				String fp = Protocal.genFingerPrint();
				MsgViewBinder.saveNoFriendSystemMsg(context, friend.getUser_uid(), "", MessageFormat.format(context.getResources().getString(R.string.wc_contact_send_add_buddy_content), friend.getNickname()), fp, null);
			} else if (typeu == 54) {
				// 个人的撤回消息
				RecallMessageEntity recallMessageEntity = FriendMessageSender.parseRecallMessage(dataContent);
				if(recallMessageEntity != null){
					// A recall whose sender is empty or another user is applied to the sender's
					// conversation as incoming; e.g. local uid "100", fromUid "100", toUid "200"
					// marks message msgId in conversation "200" as an outgoing recall.
					if (TextUtils.isEmpty(recallMessageEntity.getFromUid()) || !recallMessageEntity.getFromUid().equals(AppConfig.getInstance().getImSession().getLocalUserInfo().getUser_uid())) {
						AppConfig.getInstance().getImSession().getFriendManager().updateMessageType(context, recallMessageEntity.getFromUid(), recallMessageEntity.getMsgId(), ChatMsgEntity.MsgType.comeRecallMsg, true);
					} else {
						AppConfig.getInstance().getImSession().getFriendManager().updateMessageType(context, recallMessageEntity.getToUid(), recallMessageEntity.getMsgId(), ChatMsgEntity.MsgType.toRecallMsg, true);
					}
				}
			} else if (typeu == 53) {
				// 群聊的撤回消息
				RecallMessageEntity recallMessageEntity = FriendMessageSender.parseRecallMessage(MsgBodyRoot.parseFromSender(dataContent).getM());
				// The group recall entity is parsed from the body's message field, and both
				// outcomes update the conversation keyed by groupId, differing only in the recall
				// type.
				if(recallMessageEntity != null){
					if (TextUtils.isEmpty(recallMessageEntity.getFromUid()) || !recallMessageEntity.getFromUid().equals(AppConfig.getInstance().getImSession().getLocalUserInfo().getUser_uid())) {
						AppConfig.getInstance().getImSession().getGroupManager().updateMessageType(context, recallMessageEntity.getGroupId(), recallMessageEntity.getMsgId(), ChatMsgEntity.MsgType.comeRecallMsg, true);
					} else {
						AppConfig.getInstance().getImSession().getGroupManager().updateMessageType(context, recallMessageEntity.getGroupId(), recallMessageEntity.getMsgId(), ChatMsgEntity.MsgType.toRecallMsg, true);
					}
				}
			} else if (typeu == 55) {
				// 将对方标记为非好友
				RosterElementEntity friend = null;
				RosterDao dao = null;
				try {
					dao = RosterDao.getInstance(context);
					dao.open();
					friend = dao.queryByUid(dataContent);
					// The database row is kept but flagged with "0" and written back through
					// insert.
					friend.setFriend("0");
					dao.insert(friend);
				} catch(Exception e) {
					AppLogger.verboseThrowable(TAG, e);
				} finally {
					if(dao != null) {
						try {
							dao.close();
						} catch(Exception e) {}
					}
				}
				// Runs after the database step regardless of whether it succeeded.
				AppConfig.getInstance().getImSession().getFriendSessionStore().removeFriend(context, dataContent, true);
			} else if (typeu == 58) {
				MsgBodyRoot parseFromSender = MsgBodyRoot.parseFromSender(dataContent);
				RecallMessageEntity recallMessageEntity = FriendMessageSender.parseRecallMessage(parseFromSender.getM());

				// The group's last-message summary is refreshed before the recalled message is
				// deleted from the group store.
				AppConfig.getInstance().getImSession().getAlarmsProvider().updateLastMessage(context, null, recallMessageEntity.getGroupId(), true);
				AppConfig.getInstance().getImSession().getGroupManager().deleteMessage(context, recallMessageEntity.getGroupId(), recallMessageEntity.getMsgId(), true);
			}  else if (typeu == 59) {
				MsgBodyRoot parseFromSender = MsgBodyRoot.parseFromSender(dataContent);
				String gid = parseFromSender.getT();
				GroupEntity group = AppConfig.getInstance().getImSession().getGroupStore().findGroup(context, gid);
				// Status "0" is written and saved before the system message is shown; typeu 60
				// does the same with "1".
				group.setG_status("0");
				AppConfig.getInstance().getImSession().getGroupStore().updateGroup(context, group);
				GroupEventHandler.handleGroupSystemMessage(context, dataContent, fingerPrint);
			} else if (typeu == 60) {
				MsgBodyRoot parseFromSender = MsgBodyRoot.parseFromSender(dataContent);
				String gid = parseFromSender.getT();
				GroupEntity group = AppConfig.getInstance().getImSession().getGroupStore().findGroup(context, gid);
				// Same flow as typeu 59 with status "1".
				group.setG_status("1");
				AppConfig.getInstance().getImSession().getGroupStore().updateGroup(context, group);
				GroupEventHandler.handleGroupSystemMessage(context, dataContent, fingerPrint);
			} else if (typeu == 61) {
				// 添加顶部群公告
				MsgBodyRoot parseFromSender = MsgBodyRoot.parseFromSender(dataContent);
				String gid = parseFromSender.getT();
				GroupEntity group = AppConfig.getInstance().getImSession().getGroupStore().findGroup(context, gid);
				// The group's top notice is set from the body's message field and saved; typeu 62
				// clears it to an empty string.
				group.setTopAbout(parseFromSender.getM());
				AppConfig.getInstance().getImSession().getGroupStore().updateGroup(context, group);
			} else if (typeu == 62) {
				// 删除顶部群公告
				MsgBodyRoot parseFromSender = MsgBodyRoot.parseFromSender(dataContent);
				String gid = parseFromSender.getT();
				GroupEntity group = AppConfig.getInstance().getImSession().getGroupStore().findGroup(context, gid);
				// An empty string replaces the top notice and the group is saved again.
				group.setTopAbout("");
				AppConfig.getInstance().getImSession().getGroupStore().updateGroup(context, group);
			} else {
				// Unlisted types are only logged with the sender and type; no reply or state
				// change happens.
				AppLogger.debug(TAG, "【非法】来自"+fromUserId+"的未定义typeu="+typeu
					+"数据包，不无继续处理，请核实协议定义！！！");
			}
		}catch (Exception e){
			// Logged at verbose level only, so failures inside any branch are not rethrown.
			AppLogger.verboseThrowable(TAG, e);
		}
	}
}
