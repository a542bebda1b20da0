/*
 * Loading dialog that sets its hint text when built and passes the outside-touch cancel setting
 * and the showing check to the dialog held by its parent class.
 */
package com.selsatec.android.widget;

import android.content.Context;

/**
 * 带提示文字的加载框，即com.zb.newapp.view.loading.LoadingDialog。
 */
public class LoadingDialog extends com.zb.newapp.view.loading.LoadingDialog
{
	public LoadingDialog(Context context, String message)
	{
		super(context);
		setHintText(message);
	}

	public void setCanceledOnTouchOutside(boolean cancel)
	{
		dialog.setCanceledOnTouchOutside(cancel);
	}

	public boolean isShowing()
	{
		return dialog.isShowing();
	}
}
