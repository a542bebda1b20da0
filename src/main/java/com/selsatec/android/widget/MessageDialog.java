/*
 * Shows messages as short toasts styled by TipType, as long toasts, or as alert dialogs with a
 * single OK button, and also offers two small view-spacing helpers. Most of the toast entry points
 * pass through show(context, message, type), which maps the type with toToastType and hands the
 * text to ToastManager. makeText only builds a toast without showing it. showTipLong manages
 * ToastManager.currentToast directly, cancelling whatever toast is stored there before showing its
 * own.
 */
package com.selsatec.android.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zb.newapp.util.ToastManager;
import com.zb.newapp.view.CustomToast;

/**
 * 提示信息工具类：短提示（Toast，图标按TipType区分）和带确定按钮的提示框（Alert）。
 * 同一时刻只显示一个提示，新的提示会取消上一个（交由ToastManager管理）。
 */
public class MessageDialog
{
	/** 提示类型（决定提示的图标） */
	public enum TipType
	{
		OK, WARN, FAIL, NOICON, NONE, SMILE
	}

	/** 消息类型，与TipType的同名项一致 */
	public enum MessageType
	{
		/**
		 * These names must match TipType constants, because showMessage converts between the two
		 * by name.
		 */
		WARN, FAIL, OK
	}

	/**
	 * 提示类型对应的Toast样式：成功为success，失败和警告为fail，其余为无状态的normal。
	 */
	static CustomToast.ToastType toToastType(TipType type)
	{
		// NOICON, NONE and SMILE all fall through to the normal style, and WARN gets the same fail
		// style as FAIL.
		if (type == TipType.OK)
			return CustomToast.ToastType.success;
		if (type == TipType.FAIL || type == TipType.WARN)
			return CustomToast.ToastType.fail;
		return CustomToast.ToastType.normal;
	}

	/**
	 * 创建一个提示（不显示），由调用者决定何时show。
	 */
	public static Toast makeText(Context context, String message, TipType type)
	{
		return new CustomToast(context, message, Toast.LENGTH_SHORT, toToastType(type));
	}

	public static void show(Context context, String message)
	{
		show(context, message, TipType.NOICON);
	}

	public static void show(Context context, String message, TipType type)
	{
		ToastManager.showToastWithListener(context, message, toToastType(type));
	}

	public static void showTip(Context context, String message)
	{
		showTip(context, message, TipType.NOICON);
	}

	public static void showTip(Context context, String message, TipType type)
	{
		show(context, message, type);
	}

	public static void showTipOfType(Context context, String message, TipType type)
	{
		show(context, message, type);
	}

	public static void showToast(Context context, String message, TipType type)
	{
		show(context, message, type);
	}

	public static void showToastOfType(Context context, String message, TipType type)
	{
		show(context, message, type);
	}

	public static void showMessage(Context context, String message, TipType type)
	{
		show(context, message, type);
	}

	public static void showMessage(Context context, String message, MessageType type)
	{
		// The conversion goes by constant name, so MessageType.WARN becomes TipType.WARN. Any
		// MessageType constant without a TipType of the same name makes valueOf throw
		// IllegalArgumentException.
		show(context, message, TipType.valueOf(type.name()));
	}

	/**
	 * 长时间显示的提示（系统的长时长，不提前取消）。
	 */
	public static void showTipLong(Context context, String message, TipType type)
	{
		// With a null context nothing happens, and a toast that is already showing stays up.
		if (context == null)
			return;
		// The stored toast is cancelled first so only one is on screen. The new toast is then
		// stored so that the next call can cancel it in turn.
		if (ToastManager.currentToast != null)
			ToastManager.currentToast.cancel();
		ToastManager.currentToast = new CustomToast(context, message, Toast.LENGTH_LONG, toToastType(type));
		ToastManager.currentToast.show();
	}

	public static AlertDialog showAlert(Context context, String message)
	{
		return showAlert(context, null, message);
	}

	/**
	 * 显示只有一个确定按钮的提示框。
	 */
	public static AlertDialog showAlert(Context context, String title, String message)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// With a null title the dialog gets no title text, but the message is still set.
		if (title != null)
			builder.setTitle(title);
		builder.setMessage(message);
		// A null listener means the button only dismisses the dialog.
		builder.setPositiveButton(android.R.string.ok, null);
		// show() both creates and displays the dialog. It returns the dialog so the caller can
		// dismiss it later.
		return builder.show();
	}

	/**
	 * 设置view的外边距（px），view须已在带MarginLayoutParams的布局中。
	 */
	public static void setMargins(View view, int left, int top, int right, int bottom)
	{
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		// If the layout params are of any other type the call does nothing. setLayoutParams
		// reapplies the params so the new margins take effect in layout.
		if (lp instanceof ViewGroup.MarginLayoutParams)
		{
			((ViewGroup.MarginLayoutParams) lp).setMargins(left, top, right, bottom);
			view.setLayoutParams(lp);
		}
	}

	/**
	 * 设置view的内边距（px）。
	 */
	public static void setViewPadding(View view, int left, int top, int right, int bottom)
	{
		view.setPadding(left, top, right, bottom);
	}
}
