/*
 * Holds the app's server endpoints as static URL strings, plus a lazily created singleton that
 * owns the IM session, the download scheduler and the file download manager. The URL fields are
 * first built at class load from the hard-coded defaults. refreshConfig later rebuilds every one
 * of them from protocol, host and basePath, taking the host and voice-chat address from PrefsStore
 * when a value is stored. setAppContext has to run before the first getInstance, because the
 * constructor hands the context to each manager it creates. initStores then loads the current
 * session's friend and group stores from the database.
 */
package com.garmevex.wowchat;

import android.content.Context;
import android.os.StrictMode;
import android.text.TextUtils;

import com.garmevex.wowchat.download.DownloadScheduler;
import com.garmevex.wowchat.download.FileDownloadManager;
import com.garmevex.wowchat.logic.pluginlist.PluginListBean;
import com.garmevex.wowchat.util.PrefsStore;

import java.util.HashMap;

import net.openmob.mobileimsdk.android.ClientCoreSDK;

/**
 * @desc 存放配置信息
 */
public class AppConfig {

	/**
	 * Decides between https with the production fallbacks and http with the local test fallbacks,
	 * but only when refreshConfig reads it.
	 */
	public static boolean isRelease = true;

	// 默认网络协议
	private static String protocol = "https://";

	private static String basePath = "/wowchat/";

	public static String apiUrl = "https://wt.imserver.example/api/v1/";
	public static String cssHost = "css.imserver.example";
	public static String vchatHost="vchat.imserver.example:9905";

	/**
	 * These initialisers run once at class load with the defaults above and change only when
	 * refreshConfig reassigns them.
	 */
	public static String baseUrl = protocol + cssHost + basePath;
	/**
	 * baseUrl without its trailing slash, for callers that append "/name".
	 */
	public static String contextUrl = protocol + cssHost + basePath.substring(0, basePath.length() - 1);
	public static String userAvatarUploadUrl = protocol + cssHost + basePath
			+ "UserAvatarUploader";
	public static String userAvatarDownloadUrl = protocol + cssHost + basePath
			+ "UserAvatarDownloader";
	public static String msgImageUploadUrl = protocol + cssHost + basePath
			+ "MsgImageUploader";
	public static String msgVoiceUploadUrl = protocol + cssHost + basePath
			+ "MsgVoiceUploader";
	public static String myPhotoUploadUrl = protocol + cssHost + basePath
			+ "MyPhotoUploder";
	public static String myVoiceUploadUrl = protocol + cssHost + basePath
			+ "MyVoiceUploader";

	public static String binaryDownloadUrl = protocol + cssHost + basePath
			+ "BinaryDownloader";

	public static String bigFileUploadUrl = protocol + cssHost + basePath
			+ "BigFileUploader";
	public static String bigFileDownloadUrl = protocol + cssHost + basePath
			+ "BigFileDownloader";

	static {
		String tempMallUrl = "http://" + cssHost + basePath
				+ "temp_for_mall/";
	}

	private static AppConfig instance = null;

	public void onRefresh(boolean connectedToServer) {
	}

	private PluginListBean pluginList;

	private boolean enabled = true;

	private boolean debugMode = false;

	public HashMap<String, Boolean> stateMap = new HashMap<String, Boolean>();
	public final EmptyHolder stateHolder = new EmptyHolder();
	/**
	 * Alias of stateHolder: both fields refer to the same EmptyHolder object.
	 */
	public final EmptyHolder holder = stateHolder;

	private ImSession imSession = null;
	private DownloadScheduler downloadScheduler = null;
	private FileDownloadManager fileDownloadManager = null;

	private static Context appContext;

	public static void setAppContext(Context context) {
		appContext = context;
	}

	/**
	 * Creates the singleton on the first call, so every later call shares the same session and
	 * managers.
	 */
	public static AppConfig getInstance() {
		if (instance == null)
			instance = new AppConfig();

		return instance;
	}

	public static Context getAppContext() {
		return appContext;
	}

	/**
	 * Each manager receives appContext as it is at this moment; if setAppContext has not run yet,
	 * they all receive null.
	 */
	public AppConfig() {
		imSession = new ImSession(appContext);

		downloadScheduler = new DownloadScheduler(appContext);
		fileDownloadManager = new FileDownloadManager(appContext);

		if (android.os.Build.VERSION.SDK_INT >= 24) {
			StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
			StrictMode.setVmPolicy(builder.build());
			builder.detectFileUriExposure();
		}

	}

	public FileDownloadManager getFileDownloadManager() {
		return fileDownloadManager;
	}

	// 是否开启聊天功能配置
	public void setPluginList(PluginListBean pluginList) {
		this.pluginList = pluginList;
	}

	public DownloadScheduler getDownloadScheduler() {
		return downloadScheduler;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public ImSession getImSession() {
		return imSession;
	}

	public PluginListBean getPluginList() {
		return pluginList;
	}

	/**
	 * Call only while the session is initialised, because release sets both stores to null.
	 */
	public void initStores() {
		// Both loads go through the singleton rather than this instance and use the static
		// appContext.
		AppConfig.getInstance().getImSession().getFriendSessionStore()
				.loadFromDatabase(AppConfig.getAppContext());
		AppConfig.getInstance().getImSession().getGroupStore()
				.loadGroupsFromDb(AppConfig.getAppContext());
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isDebugMode() {
		return this.debugMode;
	}

	public void refreshConfig() {
		protocol = isRelease ? "https://" : "http://";

		basePath = "/wowchat/";

		// apiUrl is always reset to a fixed https address, whatever protocol was chosen above.
		apiUrl = "https://wt.imserver.example/api/v1/";

		// A stored value takes precedence over the defaults; TextUtils.isEmpty counts both null
		// and an empty string as missing.
		String publicIp = PrefsStore.getCssHttps(appContext);
		if (TextUtils.isEmpty(publicIp)) {
			if (isRelease) {
				publicIp = "css.imserver.example";
			} else {
				publicIp = "172.16.100.232:9998";
			}
		}

		cssHost = publicIp;

		String udpPort = PrefsStore.getCssUdp(appContext);
		if (TextUtils.isEmpty(udpPort)) {
			if (isRelease) {
				udpPort = "vchat.imserver.example:9905";
			} else {
				udpPort = "172.16.100.232:9905";
			}
		}

		vchatHost=udpPort;

		// Must come after protocol and cssHost are set above, since every URL below is
		// concatenated from them.
		baseUrl = protocol + cssHost + basePath;
		contextUrl = protocol + cssHost + basePath.substring(0, basePath.length() - 1);
		userAvatarUploadUrl = protocol + cssHost + basePath
				+ "UserAvatarUploader";
		userAvatarDownloadUrl = protocol + cssHost + basePath
				+ "UserAvatarDownloader";
		msgImageUploadUrl = protocol + cssHost + basePath + "MsgImageUploader";
		msgVoiceUploadUrl = protocol + cssHost + basePath + "MsgVoiceUploader";
		myPhotoUploadUrl = protocol + cssHost + basePath + "MyPhotoUploder";
		myVoiceUploadUrl = protocol + cssHost + basePath + "MyVoiceUploader";
		binaryDownloadUrl = protocol + cssHost + basePath + "BinaryDownloader";
		bigFileUploadUrl = protocol + cssHost + basePath + "BigFileUploader";
		bigFileDownloadUrl = protocol + cssHost + basePath + "BigFileDownloader";

		String tempMallUrl = "http://" + cssHost + basePath + "temp_for_mall/";
	}

	static {
		// 关闭mobileimsdk的DEBUG
		ClientCoreSDK.DEBUG = false;
	}
}
