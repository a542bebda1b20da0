package com.selsatec.android.widget;

import android.content.Context;

/**
 * 提示工具：与MessageDialog.showTip相同，类型b与MessageDialog.TipType的同名项一致。
 */
public class g_2
{
	public enum b
	{
		OK, WARN, FAIL
	}

	public static void a(Context context, String message, b type)
	{
		MessageDialog.showTip(context, message, MessageDialog.TipType.valueOf(type.name()));
	}
}
