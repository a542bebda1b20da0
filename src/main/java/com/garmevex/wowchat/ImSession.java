/*
 * Gathers the per-login IM state: the SDK event handlers, the logged-in user, account and token,
 * and the friend, group and alarm stores. The constructor resets the local UDP port and calls
 * initialize, which creates the handlers, registers them with ClientCoreSDK and creates empty
 * stores, guarded by the initialized flag. release reverses this: it releases the SDK, clears the
 * flag, detaches the handlers and nulls the user data and stores, so their getters return null
 * until initialize runs again. logout sends a logout packet on a background thread and then, when
 * asked to reach the server, calls release on the main thread before notifying the observer.
 */
package com.garmevex.wowchat;

import android.content.Context;
import android.os.AsyncTask;

import com.garmevex.wowchat.chat.receive.ChatBaseEventHandler;
import com.garmevex.wowchat.chat.receive.ChatMessageReceiver;
import com.garmevex.wowchat.chat.receive.MessageQoSEventHandler;
import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;
import com.garmevex.wowchat.logic.alarm.AlarmsProvider;
import com.garmevex.wowchat.logic.chat_friend.support.ChatHistoryCache;
import com.garmevex.wowchat.logic.chat_friend.support.RosterProvider;
import com.garmevex.wowchat.logic.chat_friend.vv.ChatVoiceManager;
import com.garmevex.wowchat.logic.chat_group.storage.GroupCache;
import com.garmevex.wowchat.logic.chat_group.storage.GroupMessageStore;
import com.garmevex.wowchat.logic.chat_group.storage.GroupRegistry;
import com.garmevex.wowchat.logic.launch.LoginActivity;
import com.garmevex.wowchat.logic.launch.LoginUserStorage;
import com.garmevex.wowchat.util.AppLogger;

import java.util.Observer;

import net.openmob.mobileimsdk.android.ClientCoreSDK;
import net.openmob.mobileimsdk.android.conf.ConfigEntity;
import net.openmob.mobileimsdk.android.core.LocalUDPDataSender;

/**
 * @desc 收集IM相关管理器。
 */
public class ImSession {
	private static String TAG = "b";

	// socket 长期连接事件
	private ChatBaseEventHandler chatBaseEvent = null;
	// socket 消息接收
	private ChatMessageReceiver chatTransDataEvent = null;
	// socket 消息未达事件
	private MessageQoSEventHandler messageQoSEvent = null;

	// 登录用户的身份信息
	private RosterElementEntity rosterElement = null;

	// 会话消息缓存
	private ChatHistoryCache friendManager = null;
	// 群的消息管理器
	private GroupMessageStore groupManager = null;
	// 离线消息管理器
	private AlarmsProvider alarmsProvider = null;
	// 好友依赖的会话
	private RosterProvider friendSessionStore = null;
	// 群依赖的会话
	private GroupCache groupStore = null;

	// 登陆用户输入的名字
	private String loginAccount = null;
	// udp通信SessionId
	private String loginToken = null;

	// 语音消息管理器
	private ChatVoiceManager chatVoiceManager = null;

	// 当前正在聊天的群id（群聊界面可见时）
	private String currentGroupId = null;

	private boolean initialized;

	private Context context;

	/**
	 * Runs initialize right away, so a new session is usable without a separate call.
	 */
	public ImSession(Context context) {
		this.context = context;
		resetConfig();
	}

	/**
	 * The Observer travels as the AsyncTask argument and is read back from params[0]; _toServer
	 * selects the full logout packet and also decides whether release runs afterwards.
	 */
	public static void logout(final Context con, Observer o,
			final boolean _toServer) {
		new AsyncTask<Object, Integer, Integer>() {
			private Observer callback = null;

			@Override
			protected Integer doInBackground(Object... params) {
				// Stays -1 when no local user is known or the send throws, so onPostExecute logs
				// that case as a failure.
				int code = -1;
				try {
					if (params != null) {
						this.callback = (Observer) params[0];
					}

					if (AppConfig.getInstance().getImSession().getLocalUserInfo() != null)
						if (_toServer) {
							// 发出退出登陆请求包
							code = LocalUDPDataSender.getInstance(con)
									.sendLoginout();
						} else {
							// 仅回收IM相关资源
							code = LocalUDPDataSender.getInstance(con)
									.sendLoginoutOnlyForIM();
						}
				} catch (Exception e) {
					AppLogger.debugWithThrowable(TAG,
							"错误发生于doLogout:sendLoginout时：" + e.getMessage(), e);
				}

				return code;
			}

			@Override
			protected void onPostExecute(Integer code) {
				// Checked again on the main thread; release only runs after this check, so the
				// user is still visible here.
				if (AppConfig.getInstance().getImSession().getLocalUserInfo() != null)
					if (code == 0) {
						AppLogger.verbose(LoginActivity.class.getSimpleName(),
								"注销登陆请求已成功发出！");
					} else {
						AppLogger.error(LoginActivity.class.getSimpleName(),
								"注销登陆请求发送失败。错误码是：" + code + "！");
					}

				// Only the _toServer path calls release here; the IM-only path leaves this
				// session's stores and handlers as they are.
				if (_toServer) {
					try {
						// 注销本地登陆（提示：当前页面可能已经退出，所以从下面方法中不要涉及到页面UI的东东）
						AppConfig.getInstance().getImSession().release();
					} catch (Exception e) {
						AppLogger.debugWithThrowable(TAG,
								"错误发生于logoutMobileIMSDK:onPostExecute:releaseMobileIMSDK()时："
										+ e.getMessage(), e);
					}
				}

				// Runs after release has been attempted, and update receives null for both
				// arguments.
				if (callback != null)
					callback.update(null, null);
			}

		}.execute(o);
	}

	// 复位
	private void resetConfig() {
		// Cleared before initialize, so ClientCoreSDK.init sees this port setting.
		ConfigEntity.localUDPPort = 0;
		initialize();
	}

	private void markUninitialized() {
		this.initialized = false;
	}

	public AlarmsProvider getAlarmsProvider() {
		return alarmsProvider;
	}

	/**
	 * Also persists the user through LoginUserStorage, so the null passed by release reaches
	 * storage as well.
	 */
	public void setRosterElement(RosterElementEntity rosterElement) {
		this.rosterElement = rosterElement;
		LoginUserStorage.saveLoginUser(rosterElement);
	}

	public void setLoginAccount(String u) {
		this.loginAccount = u;
	}

	/**
	 * Writes the SDK's static ConfigEntity fields, so the values are shared process-wide rather
	 * than held per session.
	 */
	public void configureServer(String serverIP, int serverUDPPort) {
		ConfigEntity.serverIP = serverIP;
		ConfigEntity.serverUDPPort = serverUDPPort;
	}

	public ChatBaseEventHandler getChatBaseEvent() {
		return chatBaseEvent;
	}

	public void setLoginToken(String token) {
		this.loginToken = token;
	}

	public String getLoginAccount() {
		return loginAccount;
	}

	public String getLoginToken() {
		return loginToken;
	}

	public ChatVoiceManager getChatVoiceManager() {
		return chatVoiceManager;
	}

	public GroupMessageStore getGroupManager() {
		return groupManager;
	}

	public GroupCache getGroupStore() {
		return groupStore;
	}

	/**
	 * Falls back to LoginUserStorage when nothing is held in memory and caches what it reads; it
	 * can still return null if storage yields nothing.
	 */
	public RosterElementEntity getLocalUserInfo() {
		if (rosterElement == null) {
			rosterElement = LoginUserStorage.readLoginUser();
		}
		return rosterElement;
	}

	public ChatHistoryCache getFriendManager() {
		return friendManager;
	}

	public RosterProvider getFriendSessionStore() {
		return friendSessionStore;
	}

	public ChatMessageReceiver getChatTransDataEvent() {
		return chatTransDataEvent;
	}

	public void setCurrentGroupId(String groupId) {
		this.currentGroupId = groupId;
	}

	/**
	 * 当前正在聊天的群id，由群聊界面在onResume/onPause时设置与清除。
	 */
	public String getCurrentChatId() {
		return currentGroupId;
	}

	/**
	 * Does nothing until release clears the flag. Handlers are created first because the SDK is
	 * given them right after init, and every manager starts as a new empty instance.
	 */
	public void initialize() {

		if (initialized) {
			return;
		}
		// 创建客户端事件监听的实现类实例
		this.chatBaseEvent = new ChatBaseEventHandler(context);
		this.chatTransDataEvent = new ChatMessageReceiver(context);
		this.messageQoSEvent = new MessageQoSEventHandler(context);

		ClientCoreSDK.getInstance().init(context);
		ClientCoreSDK.getInstance().setChatBaseEvent(chatBaseEvent);
		ClientCoreSDK.getInstance().setChatTransDataEvent(chatTransDataEvent);
		ClientCoreSDK.getInstance().setMessageQoSEvent(messageQoSEvent);

		this.friendSessionStore = new RosterProvider();

		this.groupStore = new GroupCache();

		this.friendManager = new ChatHistoryCache();

		this.groupManager = new GroupMessageStore();

		this.alarmsProvider = new AlarmsProvider(context);

		// Set last, so an exception part-way through leaves the flag false and a later call starts
		// again from the beginning.
		initialized = true;
	}

	/**
	 * Afterwards the session stays empty until initialize is called again; the getters return null
	 * for the nulled stores in between.
	 */
	public void release() {
		ClientCoreSDK.getInstance().release();
		// Cleared straight after the SDK release so that the next initialize rebuilds everything
		// instead of returning early.
		markUninitialized();

		ClientCoreSDK.getInstance().setChatBaseEvent(null);
		ClientCoreSDK.getInstance().setChatTransDataEvent(null);
		ClientCoreSDK.getInstance().setMessageQoSEvent(null);

		// Goes through setRosterElement so the stored login user is overwritten too; a later
		// getLocalUserInfo reads storage again.
		setRosterElement(null);
		this.loginToken = null;
		this.loginAccount = null;

		this.friendSessionStore = null;
		this.groupStore = null;
		this.friendManager = null;
		this.groupManager = null;

		this.alarmsProvider = null;

		this.chatVoiceManager = null;

		// 清理task
		GroupRegistry.getInstance().clear();
	}
}
