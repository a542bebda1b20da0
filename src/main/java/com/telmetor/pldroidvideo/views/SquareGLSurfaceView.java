/*
 * GL surface view kept square by passing the width measure spec for both dimensions. Its height
 * therefore always follows its width.
 */
package com.telmetor.pldroidvideo.views;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * 高度与宽度相同的相机预览视图。
 */
public class SquareGLSurfaceView extends GLSurfaceView
{
	public SquareGLSurfaceView(Context context)
	{
		super(context);
	}

	public SquareGLSurfaceView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
