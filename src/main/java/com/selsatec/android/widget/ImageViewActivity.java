/*
 * Image viewer built on DataLoadableActivity. Intent extras are unpacked into fields, and the
 * layout and title-bar buttons are set up. The default null fetch then reaches loadImageFromSource
 * through the display chain. That method turns the source into a local path according to its type.
 * showImage decodes the path with a sample size from the requested bounds, replacing any previous
 * bitmap, or shows a failure hint.
 */
package com.selsatec.android.widget;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmevex.wowchat.R;
import com.garmevex.wowchat.util.ActivityIntents;
import com.selsatec.android.DataLoadableActivity;
import com.selsatec.android.ImageCacheHelper;
import com.selsatec.android.ImageLoader;
import com.selsatec.android.UriHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * 查看一张图片。Intent参数见ActivityIntents.createImagePreviewIntent：imageDataType为0时图片数据是
 * 本地文件路径，为1时是uri，为2时是网络地址（缓存在exData1指定的目录）；要求宽高大于0时按其采样解码。
 * 标题栏右边的按钮（子类显示它时）点击后调用sendImage。
 */
public class ImageViewActivity extends DataLoadableActivity
{
	protected int imageDataType = 0;
	/** 图片数据（路径、uri或网络地址） */
	protected String imagePath = null;
	protected int requestWidth = -1;
	protected int requestHeight = -1;
	/** exData1：发送的目标id，查看网络图片时为缓存目录 */
	protected String targetId = null;
	/** exData2：发送的聊天类型 */
	protected String chatType = null;

	protected Bitmap bitmap = null;
	protected ImageView imageView = null;
	protected TextView hintView = null;

	@Override
	protected void initDataFromIntent()
	{
		// The list is positional, so the indices and casts must match its order: type, data,
		// width, height, exData1, exData2. A null Integer at index 0, 2 or 3 throws when unboxed.
		ArrayList<Object> extras = ActivityIntents.parseImageExtras(getIntent());
		imageDataType = (Integer) extras.get(0);
		imagePath = (String) extras.get(1);
		requestWidth = (Integer) extras.get(2);
		requestHeight = (Integer) extras.get(3);
		targetId = (String) extras.get(4);
		chatType = (String) extras.get(5);
	}

	@Override
	protected void initViews()
	{
		// The id must be set before the first getCustomeTitleBar call, which getLeftView makes
		// below.
		customeTitleBarResId = R.id.sel_image_view_title_bar;
		setContentView(R.layout.sel_activity_image_view);
		imageView = (ImageView) findViewById(R.id.sel_image_view_image);
		hintView = (TextView) findViewById(R.id.sel_image_view_hint);
		// getLeftView needs the title bar from the layout that was just set.
		getLeftView().setVisibility(View.VISIBLE);
	}

	@Override
	protected void initListeners()
	{
		getLeftView().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		// The listener is bound even when the right button is hidden, and the base sendImage does
		// nothing.
		getRightTextView().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				sendImage();
			}
		});
	}

	@Override
	protected void onTitleChanged(CharSequence title, int color)
	{
		super.onTitleChanged(title, color);
		// Mirrors the activity title into the custom title bar when the layout has one.
		if (getCustomeTitleBar() != null)
			getCustomeTitleBar().setMainTitle(String.valueOf(title));
	}

	/**
	 * 按imageDataType取得图片的本地文件并显示。
	 */
	@Override
	protected void loadImageFromSource(Object source)
	{
		// source is ignored; the type and data come from the intent fields.
		switch (imageDataType)
		{
			case 0:
				showImage(imagePath);
				break;
			case 1:
				File file = UriHelper.getFileFromUri(this, Uri.parse(imagePath));
				// A uri that UriHelper cannot map to a file gives null, which shows the failure
				// hint.
				showImage(file == null ? null : file.getAbsolutePath());
				break;
			case 2:
				// targetId serves as the cache directory here, and a non-empty file already cached
				// there is shown without downloading.
				new ImageCacheHelper.LoadTask(this, imagePath, targetId)
				{
					@Override
					protected void onLoadSuccess(String filePath)
					{
						showImage(filePath);
					}

					@Override
					protected void onLoadFailed(Exception e)
					{
						showImage(null);
					}
				}.execute();
				break;
			default:
				showImage(null);
				break;
		}
	}

	private void showImage(String filePath)
	{
		// The old bitmap is recycled before the next decode allocates a new one.
		if (bitmap != null && !bitmap.isRecycled())
			bitmap.recycle();
		// A requestWidth or requestHeight of -1 gives sample size 1, a full-size decode.
		bitmap = filePath == null ? null
				: ImageLoader.decodeFile(filePath, ImageLoader.computeSampleSize(filePath, requestWidth, requestHeight));
		if (bitmap != null)
		{
			imageView.setImageBitmap(bitmap);
			hintView.setVisibility(View.GONE);
		}
		else
		{
			hintView.setText(resString(R.string.sel_image_view_load_failed));
			hintView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 标题栏右边按钮的点击事件；本类只查看图片，不发送。
	 */
	protected void sendImage()
	{
	}

	protected ImageView getLeftView()
	{
		return getCustomeTitleBar().getLeftBtnBack();
	}

	protected TextView getRightTextView()
	{
		return getCustomeTitleBar().getRightGeneralButton();
	}

	protected void setSendEnabled(boolean enabled)
	{
		getRightTextView().setEnabled(enabled);
	}

	protected String resString(int resId)
	{
		return getString(resId);
	}
}
