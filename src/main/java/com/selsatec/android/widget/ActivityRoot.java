/*
 * Activity base that stores itself in mActivity during onCreate. On the first getCustomeTitleBar
 * call, it looks up its custom title bar by customeTitleBarResId.
 */
package com.selsatec.android.widget;

import android.app.Activity;
import android.os.Bundle;

/**
 * Activity基类：提供mActivity、取字符串资源的$$和自定义标题栏（子类在setContentView前把
 * customeTitleBarResId设为布局中CustomeTitleBar的id）。
 */
public class ActivityRoot extends Activity
{
	/** 当前activity */
	public Activity mActivity = null;
	/** 布局中自定义标题栏的id */
	protected int customeTitleBarResId = 0;

	private CustomeTitleBar customeTitleBar = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mActivity = this;
	}

	public CustomeTitleBar getCustomeTitleBar()
	{
		// Only a non-null result is cached. Until the id is set and the layout inflated, each call
		// looks the bar up again and returns null.
		if (customeTitleBar == null)
			customeTitleBar = (CustomeTitleBar) findViewById(customeTitleBarResId);
		return customeTitleBar;
	}

	public String $$(int resId)
	{
		return getString(resId);
	}
}
