/*
 * Layout that keeps a list of page views. Callers fill and read that list through getViews, which
 * hands out the live field and not a copy.
 */
package com.selsatec.android.widget;

import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * 按页显示一组View的控件，各页的View由getViews取得。
 */
public class SimpleViewPager extends LinearLayout
{
	private final ArrayList<View> views = new ArrayList<View>();

	protected SimpleViewPager()
	{
		super(null);
	}

	/**
	 * @return 各页的View
	 */
	public ArrayList<View> getViews()
	{
		return views;
	}
}
