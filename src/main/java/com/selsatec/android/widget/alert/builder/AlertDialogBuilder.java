/*
 * Subclass that adds nothing to the dialog-package AlertDialogBuilder and only forwards the
 * context.
 */
package com.selsatec.android.widget.alert.builder;

import android.content.Context;

/**
 * 即com.selsatec.android.widget.alert.dialog.AlertDialogBuilder。
 */
public class AlertDialogBuilder extends com.selsatec.android.widget.alert.dialog.AlertDialogBuilder
{
	public AlertDialogBuilder(Context context)
	{
		super(context);
	}
}
