package com.garmevex.wowchat.logic.chat_friend.vv;

/**
 * 进行中的音视频聊天（会话中同时只有一个）：收到对方的结束、切换纯音频/音视频指令时由它处理。
 */
public interface ChatVoiceManager
{
	/** 结束本次聊天 */
	void endChat();

	/**
	 * 在聊天界面上提示。
	 *
	 * @param finishAfter 提示后是否关闭聊天界面
	 */
	void showTip(String tip, boolean finishAfter);

	/** 切换到纯音频聊天 */
	void switchToAudioOnly(boolean byPeer);

	/** 切换回音视频聊天 */
	void switchToAudioVideo(boolean byPeer);
}
