/*
 * Sends a local file into a friend chat (type "0") or group chat (type "2"). upload() first runs
 * checkFile, then computes the file's MD5 on a background task behind a loading dialog. It then
 * builds an outgoing file message and passes it to FileSendHelper.uploadBigFile. The observer
 * handed over with it sends the actual file message only after the upload succeeds.
 */
package com.garmevex.wowchat.logic.chat_friend.sendfile;

import android.app.Activity;
import android.content.Context;

import com.selsatec.android.widget.DataLoadingAsyncTask;
import com.selsatec.android.widget.MessageDialog;
import com.selsatec.epc.common.util.CommonUtils;
import com.selsatec.framework.dto.DataFromServer;
import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;
import com.garmevex.wowchat.download.DownloadScheduler;
import com.garmevex.wowchat.logic.chat_friend.bubble.FriendMessageSender;
import com.garmevex.wowchat.logic.chat_friend.bubble.MsgViewBinder;
import com.garmevex.wowchat.logic.chat_friend.meta.ChatMsgEntity;
import com.garmevex.wowchat.logic.chat_friend.meta.FileMeta;
import com.garmevex.wowchat.logic.chat_group.gesture.GroupChatSender;
import com.garmevex.wowchat.logic.chat_group.gesture.GroupMessageUtil;
import com.garmevex.wowchat.util.AppLogger;
import com.garmevex.wowchat.util.DensityUtils;

import java.io.File;
import java.util.Observable;
import java.util.Observer;

import net.openmob.mobileimsdk.server.protocal.Protocal;

/**
 * 向好友或群组发送一个文件的异步实现任务.
 *
 */
public class SendFileTask {
	private final static String TAG = "c";

	private Context context = null;
	private String filePath = null;
	private String toUserId = null;
	/**
	 * Only "0" and "2" create a message and send one after upload; any other value leaves the
	 * message null and the observer sends nothing.
	 */
	private String chatType = "";

	/**
	 * Instantiates a new send file task.
	 *
	 * @param context the context
	 * @param chat_type the chat type
	 * @param toUserId the to user id
	 * @param filePath the file path
	 */
	public SendFileTask(Context context, String chat_type, String toUserId, String filePath) {
		this.context = context;
		this.chatType = chat_type;
		this.toUserId = toUserId;
		this.filePath = filePath;
	}

	/**
	 * 发送文件前的合法性检查。
	 *
	 * @return true, if successful
	 */
	public boolean checkFile(){
		// A file is accepted only if it exists, is not a directory and its size is in 1..20971520
		// bytes (20×1024×1024); a 0-byte file is rejected like an oversized one. Every rejection
		// shows a dialog and returns false.
		try {
			File f = new File(filePath);
			// 文件不存在
			if(filePath == null || !f.exists()){
				AppLogger.error(TAG, "【SendFile】要发送的文件"+filePath+"不存在，本地发送没有继续！");
				// 显示失败
				MessageDialog.showTip(context, "文件不存在，发送已被取消！", MessageDialog.TipType.WARN);
				return false;
			}
			// 文件是目录
			else if(f.isDirectory()){
				AppLogger.error(TAG, "【SendFile】要发送的"+filePath+"不是文件，本地发送没有继续！");
				// 显示失败
				MessageDialog.showTip(context, "不是文件，发送已被取消！", MessageDialog.TipType.WARN);
				return false;
			}
			// 文件超过20M或为空
			else if(f.length() > 20971520L || f.length() <= 0){
				AppLogger.error(TAG, "【SendFile】要发送的文件"+filePath+"大小非法，(MAX=20971520字节)，本地发送没有继续！");
				// 显示失败
				MessageDialog.showAlert(context, "文件超限提示", "文件过大，当前允许最大发送" + CommonUtils.getConvenientFileSize(20971520.0, 0) + "的文件，本次发送已取消！" );
				return false;
			}
			return true;
		}catch (Exception e){
			// Any exception during the checks falls through to the generic failure tip and false.
			AppLogger.debugWithThrowable(TAG, "【SendFile】文件发送前的检查过程中出错了！", e);
		}
		// 显示失败
		MessageDialog.showTip(context, "文件发送失败，请重试！", MessageDialog.TipType.WARN);
		return false;
	}
	
	/**
	 * 开始上传文件.
	 */
	public void upload(){
		if(checkFile()) {
			final File file = new File(filePath);

			new DataLoadingAsyncTask<String, Integer, String>(context, "文件准备中，请稍候..") {

				@Override
				protected String doInBackground(String... params) {
					try{
						// A failed MD5 computation returns null, which onPostExecuteImpl turns
						// into the "MD5 failed" tip.
						return DensityUtils.getFileMd5(filePath);
					}catch (Exception e){
						AppLogger.verboseThrowable(TAG, e);
					}
					return null;
				}

				@Override
				protected void onPostExecuteErrorImpl(DataFromServer result) {
				}

				@Override
				protected void onPostExecuteImpl(Object o) {
					// A result that is not a String counts as a failed MD5.
					final String fileMD5 = o instanceof String ? (String) o : null;
					if (fileMD5 != null) {
						final String name = file.getName();
						final long size = file.length();

						final DownloadScheduler instance = AppConfig.getInstance().getDownloadScheduler();
						// Checking here for a running task with the same MD5 shows a tip before
						// any message is created, instead of producing a failed message in
						// uploadBigFile.
						if (instance != null && instance.isRunning(fileMD5)) {
							AppLogger.verbose(TAG, "【大文件上传】要上传大文件：" + filePath + "， 已存在相同的上传任务，本次任务没有继续！");
							MessageDialog.showTip(context, "文件" + name + "已经在发送中，无需重复发送！", MessageDialog.TipType.WARN);
						} else {
							final ChatMsgEntity message;
							// One fingerprint is given to both the locally created message and the
							// file message sent after upload, tying the two together.
							final String fingerPrint = Protocal.genFingerPrint();
							final RosterElementEntity localUserInfo = AppConfig.getInstance().getImSession().getLocalUserInfo();

							if ("0".equals(chatType)) {
								message = MsgViewBinder.createMyFileMsg(context, toUserId, localUserInfo.getUser_uid()
										, name, fileMD5, size, filePath, fingerPrint, localUserInfo.getUserType());
							} else if ("2".equals(chatType)) {
								message = GroupMessageUtil.createFileMessage(context, toUserId, localUserInfo.getUser_uid()
										, name, fileMD5, size, filePath, fingerPrint, localUserInfo.getUserType());
							} else {
								message = null;
							}

							// 文件上传完成后再发送文件消息
							Observer observerForSend = new Observer() {
								@Override
								public void update(Observable o, Object arg) {
									// Only reached after a successful upload; the cast requires
									// the task's context to be an Activity.
									final FileMeta meta = new FileMeta(name, fileMD5, size, null);
									if ("0".equals(chatType)) {
										FriendMessageSender.sendFile((Activity) context, toUserId, meta, fingerPrint, null);
									} else if ("2".equals(chatType)) {
										GroupChatSender.sendFileMessage((Activity) context, toUserId, meta, fingerPrint, null);
									}
								}
							};

							// The plain file name is passed as the upload's file name, and the MD5
							// is reused as the upload task's id.
							FileSendHelper.uploadBigFile(context, file.getName(), filePath, fileMD5, message, observerForSend);
						}
					} else {
						// 显示失败
						MessageDialog.showTip(context, "文件的MD5码计算失败，发送已被取消！", MessageDialog.TipType.WARN);
					}
				}
			}.execute();
		}
	}
}
