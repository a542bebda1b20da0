/*
 * Picks an icon for a file from its extension, opens a single-file picker, and uploads a large
 * file in chunks after first asking the server how much of it is already stored. uploadBigFile
 * wraps the chat message in a SendStatusListener, checks the shared DownloadScheduler, then
 * queries the server by MD5 on a background task and either reports success at once, or submits an
 * upload task that starts at the returned chunk. The listener writes status codes onto the message
 * and notifies the scheduler's observer. Only on success does it also call the caller's observer.
 */
package com.garmevex.wowchat.logic.chat_friend.sendfile;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.selsatec.android.widget.MessageDialog;
import com.selsatec.epc.common.file.FileHelper;
import com.selsatec.epc.common.util.CommonUtils;
import com.selsatec.framework.dto.DataFromServer;
import com.leon.lfilepickerlibrary.LFilePicker;
import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.R;
import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;
import com.garmevex.wowchat.data.cache.SafeAsyncTask;
import com.garmevex.wowchat.data.cache.ServerApi;
import com.garmevex.wowchat.download.DownloadScheduler;
import com.garmevex.wowchat.download.UploadCallback;
import com.garmevex.wowchat.download.UploadTasks;
import com.garmevex.wowchat.logic.chat_friend.meta.ChatMsgEntity;
import com.garmevex.wowchat.util.AppLogger;

import java.util.Arrays;
import java.util.Observer;

public class FileSendHelper {
	public final static String TAG = "b";

	public FileSendHelper() { }

	/**
	 * 获得一个文件对应的系统标识图标。
	 *
	 * @param file
	 *            文件名
	 * @return 图标ID
	 */
	public static int getFileIcon(String file) {
		
		// The "other" icon is kept when the extension is null or matches nothing; lowercasing
		// first lets "A.XLSX" reach the Excel branch.
		int iconID = R.drawable.icon_send_other_file;
		String extName = FileHelper.getFileExName(file);
		if (extName != null) {
			extName = extName.toLowerCase();
			if ("xls".equals(extName) || "xlsx".equals(extName)) {
				iconID = R.drawable.icon_send_excel_file;
			} else if (Arrays.asList(IMAGE_EXTS).contains(extName)) {
				iconID = R.drawable.icon_send_image_file;
			} else if (Arrays.asList(VIDEO_EXTS).contains(extName)) {
				iconID = R.drawable.icon_send_video_file;
			} else if (Arrays.asList(AUDIO_EXTS).contains(extName)) {
				iconID = R.drawable.icon_send_music_file;
			} else if ("pdf".equals(extName)) {
				iconID = R.drawable.icon_send_pdf_file;
			} else if ("ppt".equals(extName) || "pptx".equals(extName) || "pps".equals(extName)) {
				iconID = R.drawable.icon_send_ppt_file;
			} else if ("doc".equals(extName) || "docx".equals(extName)) {
				iconID = R.drawable.icon_send_word_file;
			} else if ("zip".equals(extName) || "7z".equals(extName) || "gz".equals(extName) || "tar".equals(extName) || "rar".equals(extName)) {
				iconID = R.drawable.icon_send_zip_file;
			}
		}
		return iconID;
	}

	/** 文件类型（图片） */
	private static final String[] IMAGE_EXTS = { "jpg", "jpeg", "png", "bmp", "gif", "png", "tiff", "psd", "swf", "svg"};
	/** 文件类型（视频） */
	private static final String[] VIDEO_EXTS = { "mp4", "3gp", "avi", "m4u", "m4v", "mov", "mpe", "mpeg", "mpg",
			"mpg4", "rmvb", "mkv", "divx", "flv", "wmv" };
	/** 文件类型（音频） */
	private static final String[] AUDIO_EXTS = { "m3u", "m4a", "m4b", "m4p", "mp2", "mp3", "mpga","ogg", "wav","wma",  "aac","flac","tak","tta","wv" };


    /**
     * 启动文件选择对话框。
     *
     * @param activity the activity
     */
	public static void openFilePicker(Activity activity){
		// The picker returns its result to the activity under request code 999, with
		// multi-selection turned off so one file comes back.
		new LFilePicker()
				.withActivity(activity)
				.withRequestCode(999)
				.withIconStyle(1)
				.withTitle("选择文件")
				.withBackIcon(0)
				.withMutilyMode(false)
				.start();
	}

    /**
     * 上传大文件到服务器，并在上传完成或失败后，更新相应消息对象的状态和界面。
     * <p>
     * 先向服务端查询该文件的断点续传信息：若服务端已存在该文件则不再上传，
     * 若已上传过部分块则从断点处续传，否则从第1块开始从头上传。
     *
     * @param context the context
     * @param fileFullName the file name
     * @param filePathForUpload the file full path for upload
     * @param fileMD5 the file md5
     * @param message the message
     * @param observer 上传成功后被通知的观察者
     */
	public static void uploadBigFile(Context context, final String fileFullName, final String filePathForUpload, final String fileMD5
			, ChatMsgEntity message, Observer observer){

		// One listener serves every outcome; onUploadFinished is called only from onUploadSuccess,
		// so the caller's observer fires on success (including "already on server") and never on
		// error.
		final SendStatusListener csl = new SendStatusListener(context, message) {
			@Override
			protected void onUploadFinished() {
				if(observer != null){
					observer.update(null, null);
				}
			}
		};
		
		// 检查是否已存在相同的上传任务
		final DownloadScheduler instance = AppConfig.getInstance().getDownloadScheduler();
		// The MD5 also serves as the task's file id, so isRunning(fileMD5) blocks a second
		// concurrent upload of the same content, and the duplicate is marked failed.
		if(instance != null) {
			if(instance.isRunning(fileMD5)) {
				AppLogger.error(TAG, "【大文件上传】要上传大文件："+ filePathForUpload + "， 已存在相同的上传任务，本次任务没有继续！");
				csl.onError(fileFullName, fileMD5, filePathForUpload,-1,-1, -1);
				return;
			}
			// Missing name, path or MD5 cancels before any server query, with -1 for all chunk
			// values.
			if((filePathForUpload == null) || (fileFullName == null) || (fileMD5 == null)) {
				AppLogger.error(TAG, "【大文件上传】相关参数不能为空，本次上传取消（filePath="+filePathForUpload+", fileName="+fileFullName+", fileMd5="+fileMD5+"）!");
				csl.onError(fileFullName, fileMD5, filePathForUpload,-1,-1, -1);// 异常返回要分块上传的标志设为-1
				return;
			}
		}
		else {
			// Without a scheduler nothing can be submitted, so the message is marked failed and
			// the user is told to restart.
			csl.onError(fileFullName, fileMD5, filePathForUpload,-1,-1, -1);// 异常返回要分块上传的标志设为-1
			MessageDialog.showAlert(context, "提示", "文件上传失败，请重启APP后再试！");
			return;
		}
		
		//------------------------开始向服务端查询该文件的"断点续传信息"
		
		// 向服务端查询该文件的断点续传信息（根据本地提供的上传文件md5码）
		final RosterElementEntity localUserInfo = AppConfig.getInstance().getImSession().getLocalUserInfo();
		// The resume query needs the local user's uid; without a local user the upload is
		// canceled.
		if(localUserInfo != null) {
			new SafeAsyncTask<String, Integer, DataFromServer>() {
				@Override
				protected DataFromServer doInBackground(String... params) {
					// Runs off the UI thread; the result is handled in onPostExecuteToCatch.
					return ServerApi.queryBigFileInfo(fileMD5, localUserInfo.getUser_uid());
				}

				@Override
				protected void onPostExecuteToCatch(DataFromServer result) {
					
					// 默认从第1块开始上传
					int _chunkCount = 1;

					// A null or unsuccessful result skips to the final else and is reported as an
					// error.
					if(result != null && result.isSuccess()) {
						if(result.getReturnValue() != null) {
							// The return value is a JSON string whose retCode and chunkCount are
							// read as strings.
							JSONObject retInfo = ServerApi.parseJsonObject((String) result.getReturnValue());
							
							// 结果代码：'1'=服务器已存在该文件，'2'=已上传过部分块，需续传，其它=从第1块开始上传
							String retCode = retInfo.getString("retCode");
							// 从服务端返回的已上传的块数
							String chunkCountInServer = retInfo.getString("chunkCount");
							
							String msg = "【大文件上传】从服务端查询该文件的断点续传信息成功返回，数据结果：retCode="+retCode
									+ ", chunkCountInServer="+ chunkCountInServer+"（filePath="+filePathForUpload+", fileName="+fileFullName+", fileMd5="+fileMD5+"）";
							AppLogger.error(TAG, msg);
							
							// retCode "1" reports success with -1 chunk values and returns, so no
							// upload task is submitted.
							if("1".equals(retCode)) {
								AppLogger.info(TAG, "【大文件上传】大文件："+ filePathForUpload + "已经存在于服务器，本次不需要重复上传文件了！【END】");
								// 文件已经上传过了
								csl.onUploadSuccess(fileFullName, fileMD5, filePathForUpload,-1,-1);
								return;
							}
							else {
								if("2".equals(retCode)) {
									// For retCode "2" the server's chunk count becomes the start
									// chunk, e.g. chunkCount "5" resumes at chunk 5; any other
									// retCode keeps the default 1.
									_chunkCount = CommonUtils.getIntValue(chunkCountInServer, 1);
									AppLogger.info(TAG, "【大文件上传】大文件："+ filePathForUpload+ "的第"+chunkCountInServer+"块已经上传，本次将从第"+_chunkCount+"块续传。。。");
								}
								else {
									AppLogger.verbose(TAG, "【大文件上传】大文件："+ filePathForUpload+ "从未上传过，本次将从第1块开始从头上传。。。。。。");
								}
							}

							if(instance != null) {
								AppLogger.info(TAG, "【大文件上传】要上传的大文件路径是："+ filePathForUpload + "， 上传马上开始.......");
								// fileId is set to the MD5 so later isRunning checks find this
								// task, and csl receives its progress, success and error
								// callbacks.
								UploadTasks.UploadParamsBuilder paramsBuilder = new UploadTasks.UploadParamsBuilder();
								paramsBuilder.setFileName(fileFullName);
								paramsBuilder.setFileMd5(fileMD5);
								paramsBuilder.setServerUrl(AppConfig.bigFileUploadUrl);
								paramsBuilder.setFilePath(filePathForUpload);
								paramsBuilder.setStartChunk(_chunkCount);
								paramsBuilder.setFileId(fileMD5);
								paramsBuilder.setCallback(csl);
								// submit returns at once; the outcome reaches the message only
								// through the csl callbacks.
								instance.submit(paramsBuilder.build());
							}
							else {
								AppLogger.error(TAG, "【大文件上传】UploadManager不能是null，本次上传取消!");
								csl.onError(fileFullName, fileMD5, filePathForUpload,-1,-1,-1);// 异常返回要分块上传的标志设为-1
							}
						}
						else {
							AppLogger.error(TAG, "【大文件上传】从服务端查询该文件的断点续传信息成功返回了，但返回结果为空，，本次任务没有继续！（filePath="+filePathForUpload+", fileName="+fileFullName+", fileMd5="+fileMD5+"）");
							// A successful reply with no return value cannot tell where to resume,
							// so the upload is not started.
							csl.onError(fileFullName, fileMD5, filePathForUpload,-1,-1,-1);// 异常返回要分块上传的标志设为-1
						}
					}
					else {
						AppLogger.error(TAG, "【大文件上传】从服务端查询该文件的信息失败了，原因是："+(result != null ? result.getReturnValue() : null)+"，本次任务没有继续！（filePath="+filePathForUpload+", fileName="+fileFullName+", fileMd5="+fileMD5+"）");
						// The logged reason is the result's return value when a result exists.
						csl.onError(fileFullName, fileMD5, filePathForUpload,-1,-1,-1);// 异常返回要分块上传的标志设为-1
					}
				}
			}.execute();
		}
		else {
			AppLogger.error(TAG, "【SendPic】上传大文件时，localUser不应为null，本次上传取消!");
			csl.onError(fileFullName, fileMD5, filePathForUpload,-1,-1,-1);// 异常返回要分块上传的标志设为-1
		}
	}
	
	/**
	 * Maps upload callbacks to message status: secondary status 2 with progress while uploading, 3
	 * with progress 100 on success, 4 with send status 2 on error; each change is then broadcast
	 * through notifyObserver.
	 */
	private static abstract class SendStatusListener implements UploadCallback
	{
		/**
		 * The message whose status fields the callbacks overwrite; the constructor's context is
		 * not kept.
		 */
		private ChatMsgEntity message = null;

		public SendStatusListener(Context context, ChatMsgEntity message)
		{
			this.message = message;
		}
		
		protected abstract void onUploadFinished();
		
		
		/**
		 * Sends name, file id and path as an Object[] to the scheduler's observer so it can tell
		 * which message changed; does nothing if the scheduler or its observer is absent.
		 */
		private void notifyObserver(String fileNameForDisConfirm, String fileMd5, String filePathForUpload)
		{
			DownloadScheduler store = AppConfig.getInstance().getDownloadScheduler();
			if(store == null) {
				return;
			}
			Observer ob = store.getObserver();
			if(ob != null) {
				Object[] obs = new Object[]{fileNameForDisConfirm, fileMd5, filePathForUpload};
				ob.update(null, obs);
			}
		}
		
		@Override
		public void onPause(String fileNameForDisConfirm, String fileId, String filePathForUpload, int uploadedChunkNumber, int totalChunkCount)
		{
			// The logged count is uploadedChunkNumber minus one, so 4 of 10 logs as "3/10".
			AppLogger.error(TAG, "【大文件上传-onPause】"+fileNameForDisConfirm+", chunk/chunks="+(uploadedChunkNumber-1)+"/"+totalChunkCount);
		}
		
		@Override
		public void onUploading(String fileNameForDisConfirm, String fileId, String filePathForUpload, int nProcess, int uploadedChunkNumber, int totalChunkCount)
		{
			AppLogger.error(TAG, "【大文件上传-onUploading-["+(uploadedChunkNumber-1)+"/"+totalChunkCount+"]-%"+nProcess+"】"+fileNameForDisConfirm+",上传进度："+nProcess);

			message.setSendStatusSecondary(2);
			message.setSendStatusSecondaryProgress(nProcess);
			this.notifyObserver(fileNameForDisConfirm, fileId, filePathForUpload);
		}

		@Override
		public void onUploadSuccess(String fileNameForDisConfirm, String fileId, String filePathForUpload, int uploadedChunkNumber, int totalChunkCount)
		{
			AppLogger.error(TAG, "【大文件上传-onUploadSuccess】"+fileNameForDisConfirm+", chunk/chunks="+(uploadedChunkNumber-1)+"/"+totalChunkCount);

			// Progress is forced to 100 because the "already on server" path reports success
			// without any onUploading call.
			message.setSendStatusSecondary(3);
			message.setSendStatusSecondaryProgress(100);
			this.notifyObserver(fileNameForDisConfirm, fileId, filePathForUpload);
			
			// Runs after the status is set and broadcast, so the message already shows success
			// when the caller's observer sends the file message.
			onUploadFinished();
			
			AppLogger.debug(TAG, "TODO 【大文件上传成功了，该向对方发送文件消息了！！！！！！】");
		}

		@Override
		public void onError(String fileNameForDisConfirm, String fileId, String filePathForUpload, int errorCode, int nChunkErrors, int totalChunkCount)
		{
			AppLogger.error(TAG, "【大文件上传-onError】errorCode="+errorCode+",file=" + fileNameForDisConfirm + ", chunk/chunks=" + (nChunkErrors-1)+"/"+totalChunkCount);

			// onError does not call onUploadFinished, so no file message is sent after a failed
			// upload.
			message.setSendStatusSecondary(4);
			message.setSendStatus(2);
			this.notifyObserver(fileNameForDisConfirm, fileId, filePathForUpload);
		}
	}
}
