/*
 * Horizontal progress dialog that runs from 0 to 100. The back key can cancel it, but a touch
 * outside cannot.
 */
package com.telmetor.pldroidvideo.views;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 显示百分比进度的处理中对话框（合成视频时使用），可按返回键取消。
 */
public class CustomProgressDialog extends ProgressDialog
{
	public CustomProgressDialog(Context context)
	{
		super(context);
		setProgressStyle(STYLE_HORIZONTAL);
		setMax(100);
		setCancelable(true);
		setCanceledOnTouchOutside(false);
	}
}
