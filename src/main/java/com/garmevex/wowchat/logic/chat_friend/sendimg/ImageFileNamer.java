/*
 * Derives image file names, local folders and download URLs, and uploads files as multipart POST
 * requests. The local folders live under external storage and are created on every lookup.
 * Download URLs join the configured endpoint with an action, the logged-in user's uid, the file
 * name and a dump flag. Uploads run in an AsyncTask whose callbacks report through a
 * SendStatusSecondaryResult: processing before the request, then processOk or processFaild on the
 * UI thread.
 */
package com.garmevex.wowchat.logic.chat_friend.sendimg;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;
import com.garmevex.wowchat.logic.chat_friend.meta.ChatMsgEntity;
import com.garmevex.wowchat.util.AppLogger;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 图片消息的文件名、本地目录、下载地址和上传。
 * <p>
 * 图片消息的内容就是图片文件名（图片md5加扩展名），收发的图片都存在getImageSaveDir()下，
 * 缩略图在服务端以"th_"加文件名存放。
 */
public class ImageFileNamer
{
	private final static String TAG = ImageFileNamer.class.getSimpleName();

	/**
	 * @return 图片文件名：md5加扩展名（扩展名带"."）
	 */
	public static String buildFileName(String md5, String extension)
	{
		// No dot is added, so for example "abc" and ".jpg" give "abc.jpg".
		return md5 + extension;
	}

	/**
	 * @return 收发图片存放的目录，尾部带"/"
	 */
	public static String getImageSaveDir(Context context)
	{
		// context is not read; the path is fixed under the external storage root.
		return ensureDir(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.wowchat/image/");
	}

	/**
	 * @return 下载中的图片的缓存目录，尾部带"/"
	 */
	public static String getImageCacheDir(Context context)
	{
		return ensureDir(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.wowchat/image_cache/");
	}

	/**
	 * 图片的HTTP下载地址。needDump为true时服务端下发后即删除该文件。
	 *
	 * @return 取不到当前登录用户时返回null
	 */
	public static String getImageDownloadUrl(Context context, String fileName, boolean needDump)
	{
		// Image downloads use the "image_d" action; context is not read.
		return buildDownloadUrl("image_d", fileName, needDump);
	}

	/**
	 * 供VoiceUtils等同样走BinaryDownloader的文件使用。
	 */
	public static String buildDownloadUrl(String action, String fileName, boolean needDump)
	{
		RosterElementEntity localUser = AppConfig.getInstance().getImSession().getLocalUserInfo();
		if (localUser == null)
			return null;
		// Parameters are joined as plain text, so for uid 42, file "a.jpg" and needDump true the
		// query part is ?action=image_d&user_uid=42&file_name=a.jpg&need_dump=1.
		return AppConfig.binaryDownloadUrl + "?action=" + action
				+ "&user_uid=" + localUser.getUser_uid()
				+ "&file_name=" + fileName
				+ "&need_dump=" + (needDump ? "1" : "0");
	}

	/**
	 * 把getImageSaveDir()下的图片上传到服务端，经result回报：开始上传processing，成功processOk，失败processFaild。
	 */
	public static void sendImage(Context context, String fileName, final ChatMsgEntity.SendStatusSecondaryResult result, boolean needDump)
	{
		// The local path is the save folder plus fileName, and the upload goes to the configured
		// image upload URL.
		sendFile(context, fileName, getImageSaveDir(context) + fileName, AppConfig.msgImageUploadUrl, result);
	}

	public static void sendFile(Context context, String fileName, String filePath, String uploadUrl, final ChatMsgEntity.SendStatusSecondaryResult result)
	{
		// The uid is read on the calling thread, and an empty string is sent as user_uid when no
		// user is logged in.
		RosterElementEntity localUser = AppConfig.getInstance().getImSession().getLocalUserInfo();
		// The arguments to execute must be in the order doInBackground reads them: file name, uid,
		// path, URL.
		new SendTaskBase(context)
		{
			@Override
			protected void onPrepare()
			{
				result.processing();
			}

			@Override
			protected void sendAndFinish()
			{
				result.processOk();
			}

			@Override
			protected void onSendFailed()
			{
				result.processFaild();
			}
		}.execute(fileName, localUser == null ? "" : localUser.getUser_uid(), filePath, uploadUrl);
	}

	private static String ensureDir(String dir)
	{
		// mkdirs returns false both when the folder already exists and when creation fails; in
		// either case the path is returned.
		new File(dir).mkdirs();
		return dir;
	}

	/**
	 * 上传一个文件：execute(文件名, 上传者uid, 本地文件路径, 上传地址)。上传前回调onPrepare，
	 * 服务端返回HTTP 200后回调sendAndFinish，否则回调onSendFailed。
	 */
	public static abstract class SendTaskBase extends AsyncTask<String, Integer, Boolean>
	{
		protected final Context context;

		public SendTaskBase(Context context)
		{
			this.context = context;
		}

		@Override
		protected void onPreExecute()
		{
			// Runs on the UI thread before doInBackground, so processing() is reported before the
			// request starts.
			onPrepare();
		}

		@Override
		protected Boolean doInBackground(String... params)
		{
			String fileName = params[0];
			String userUid = params[1];
			// The file part streams from this path; a missing or unreadable file raises an
			// exception during the call, which ends in false.
			File file = new File(params[2]);
			String uploadUrl = params[3];
			try
			{
				RequestBody body = new MultipartBody.Builder()
						.setType(MultipartBody.FORM)
						.addFormDataPart("user_uid", userUid)
						.addFormDataPart("file_name", fileName)
						.addFormDataPart("file", fileName, RequestBody.create(MediaType.parse("application/octet-stream"), file))
						.build();
				Request request = new Request.Builder().url(uploadUrl).post(body).build();
				// A new OkHttpClient is built for each upload, and the call blocks this background
				// thread.
				Response response = new OkHttpClient().newCall(request).execute();
				// isSuccessful is true for any 2xx code, not only 200.
				boolean ok = response.isSuccessful();
				// The body is never read; closing the response releases its connection.
				response.close();
				return ok;
			}
			catch (Exception e)
			{
				AppLogger.verboseThrowable(TAG, e);
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean ok)
		{
			// Runs on the UI thread; a false result, whether from a non-2xx reply or an exception,
			// goes to onSendFailed.
			if (ok)
				sendAndFinish();
			else
				onSendFailed();
		}

		protected abstract void onPrepare();

		protected abstract void sendAndFinish();

		/** 上传失败 */
		protected void onSendFailed()
		{
		}
	}
}
