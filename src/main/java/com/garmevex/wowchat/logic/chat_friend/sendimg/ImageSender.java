/*
 * Starts either the gallery picker or the camera, with request codes 996 and 991. It turns the
 * result into a file under the image save folder, then opens the preview-and-send screen with that
 * path, the target and the chat type. The host activity must forward its onActivityResult here.
 * For the camera, the file is chosen before capture and held in photoFile, so the same instance
 * must receive the result.
 */
package com.garmevex.wowchat.logic.chat_friend.sendimg;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;

import com.garmevex.wowchat.util.ActivityIntents;
import com.garmevex.wowchat.util.AppLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 聊天界面发图片：从相册选图或拍照，图片放到ImageFileNamer.getImageSaveDir()下后打开预览发送界面
 * （PreviewAndSendActivity），由它压缩、按md5改名并存为待上传的图片消息。
 */
public class ImageSender
{
	private final static String TAG = ImageSender.class.getSimpleName();
	/** 拍照的请求码 */
	private final static int REQUEST_CODE_TAKE_PHOTO = 991;
	/** 从相册选图的请求码 */
	private final static int REQUEST_CODE_PICK_IMAGE = 996;

	private Activity activity;
	/** 好友uid或群id */
	private String targetId;
	/** "0"：单聊，"2"：群聊 */
	private String chatType;
	private File photoFile;

	public ImageSender(Activity activity, View rootView, String targetId, String chatType)
	{
		this.activity = activity;
		this.targetId = targetId;
		this.chatType = chatType;
	}

	public void openAlbum()
	{
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
	}

	public void openCamera()
	{
		// The timestamp keeps the names of successive shots apart; the camera app writes into this
		// file through the FileProvider URI.
		photoFile = new File(ImageFileNamer.getImageSaveDir(activity) + "camera_" + System.currentTimeMillis() + ".jpg");
		// The authority must match a FileProvider declared for the app, or getUriForFile throws.
		Uri uri = FileProvider.getUriForFile(activity, "com.zb.newapp.fileprovider", photoFile);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		// Grants the camera app write access to the URI so it can save the photo there.
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		activity.startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
	}

	/**
	 * 处理拍照/选图的返回：得到图片文件后打开预览发送界面。
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Cancelled or failed picks and captures end here, and nothing is cleaned up.
		if (resultCode != Activity.RESULT_OK)
			return;
		File imageFile = null;
		if (requestCode == REQUEST_CODE_TAKE_PHOTO)
		{
			// photoFile is null if openCamera was never called on this instance; the check below
			// then returns.
			imageFile = photoFile;
		}
		else if (requestCode == REQUEST_CODE_PICK_IMAGE && data != null && data.getData() != null)
		{
			// The preview screen compresses and renames the file in place, so the picked image is
			// copied first and the user's own file stays untouched.
			imageFile = new File(ImageFileNamer.getImageSaveDir(activity) + "pick_" + System.currentTimeMillis() + ".jpg");
			if (!copyUri(data.getData(), imageFile))
				return;
		}
		// Reached with a null file for other request codes or empty pick data, and with a missing
		// file when the camera saved nothing.
		if (imageFile == null || !imageFile.exists())
			return;
		// imageType 0: the data is a local file path.
		activity.startActivity(ActivityIntents.createPreviewAndSendIntent(activity, 0, imageFile.getAbsolutePath(), targetId, chatType));
	}

	private boolean copyUri(Uri uri, File target)
	{
		InputStream in = null;
		OutputStream out = null;
		try
		{
			in = activity.getContentResolver().openInputStream(uri);
			// openInputStream can return null, which is treated as a failed copy.
			if (in == null)
				return false;
			out = new FileOutputStream(target);
			// Copies in 8 KB chunks until read returns -1 at the end of the stream.
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			// Closing and clearing out here marks success for the finally block, which deletes the
			// target only while out is still set.
			out.close();
			out = null;
			return true;
		}
		catch (Exception e)
		{
			AppLogger.verboseThrowable(TAG, e);
			return false;
		}
		finally
		{
			try
			{
				if (in != null)
					in.close();
			}
			catch (Exception e)
			{
				AppLogger.verboseThrowable(TAG, e);
			}
			if (out != null)
			{
				try
				{
					out.close();
				}
				catch (Exception e)
				{
					AppLogger.verboseThrowable(TAG, e);
				}
				// A partly written copy is removed when reading, writing or the first close failed
				// before out was cleared.
				target.delete();
			}
		}
	}
}
