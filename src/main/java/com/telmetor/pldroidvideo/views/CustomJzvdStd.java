/*
 * JzvdStd player that exposes its poster image view under the field thumbImageView. Each
 * constructor assigns the field after the parent constructor has run.
 */
package com.telmetor.pldroidvideo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.jzvd.JzvdStd;

/**
 * 视频播放控件：即JzvdStd，thumbImageView为其封面图（posterImageView）。
 */
public class CustomJzvdStd extends JzvdStd
{
	public ImageView thumbImageView;

	public CustomJzvdStd(Context context)
	{
		super(context);
		thumbImageView = posterImageView;
	}

	public CustomJzvdStd(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		thumbImageView = posterImageView;
	}
}
