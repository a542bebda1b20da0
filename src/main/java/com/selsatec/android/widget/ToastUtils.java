/*
 * Shows a toast through MessageDialog.showToast.
 */
package com.selsatec.android.widget;

import android.content.Context;

/**
 * Toast工具：与MessageDialog.showToast相同，类型ToastType与MessageDialog.TipType的同名项一致。
 */
public class ToastUtils
{
	public enum ToastType
	{
		OK, WARN, FAIL, SMILE
	}

	public static void showToast(Context context, String message, ToastType type)
	{
		// The type is converted by name, so each ToastType constant needs a TipType of the same
		// name.
		MessageDialog.showToast(context, message, MessageDialog.TipType.valueOf(type.name()));
	}
}
