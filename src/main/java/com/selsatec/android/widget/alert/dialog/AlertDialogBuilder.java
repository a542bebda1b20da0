/*
 * AlertDialog.Builder subclass that only passes the context to the system builder.
 */
package com.selsatec.android.widget.alert.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 提示框构建器，即系统的AlertDialog.Builder。
 */
public class AlertDialogBuilder extends AlertDialog.Builder
{
	public AlertDialogBuilder(Context context)
	{
		super(context);
	}
}
