/*
 * Shows a recorder error code as a long toast through ToastManager. The code is filled into the
 * pld_error_code format string.
 */
package com.telmetor.pldroidvideo.utils;

import android.content.Context;

import com.zb.newapp.R;
import com.zb.newapp.util.ToastManager;

/**
 * 录制SDK的错误提示。
 */
public class ToastUtils
{
	/**
	 * 提示录制SDK回调的错误码。
	 */
	public static void toastErrorCode(Context context, int errorCode)
	{
		ToastManager.showLongToast(context, context.getString(R.string.pld_error_code, errorCode));
	}
}
