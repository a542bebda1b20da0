/*
 * Draws a 1 dp rectangular border around the layout. The border is red while the EditText passed
 * to setEditText has focus and uses the theme's input-box color otherwise. The focus listener only
 * records the state and requests a redraw, and onDraw paints the border.
 */
package com.zb.newapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zb.newapp.R;
import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.ThemeUtils;

public class LoginEditTextLinearView extends LinearLayout {
	private Context context;

	private Canvas canvas;
	private int height;
	private int width;
	/**
	 * 1 means unfocused and 2 focused; drawBorder treats any value other than 1 as focused.
	 */
	private int focusState = 1;
	
	
	public LoginEditTextLinearView(Context context) {
		super(context);
		this.context = context;
		// A LinearLayout normally skips onDraw, so both constructors enable it for the border to
		// appear.
		setWillNotDraw(false);

	}
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		this.canvas = canvas;
		this.height = getHeight();
		this.width = getWidth();
		drawBorder(focusState);
	}


	/**
	 * setOnFocusChangeListener replaces any focus listener the EditText already had.
	 */
	public void setEditText(EditText editText) {
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					focusState = 2;
					postInvalidate();
				} else {
					focusState = 1;
					postInvalidate();
				}
			}
		});
	}

	private void drawBorder(int focusState) {
		// The canvas field is set only in onDraw, so the border is painted only from there.
		if (canvas != null) {
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.STROKE);
			if (focusState == 1) {
				// The parsed hex color is passed as the default in case the theme attribute yields
				// no color.
				paint.setColor(ThemeUtils.ThemeHelper.from(context).getColor(R.attr.custom_attr_input_box_bg_color, Color.parseColor("#FFD3D3D3")));
			} else {
				paint.setColor(this.getResources().getColor(R.color.zb_color_red));
			}
			paint.setStrokeWidth(AppUtils.dp2px(getContext(), 1f));
			Rect rect = new Rect(0, 0, width, height);
			canvas.drawRect(rect, paint);
		}
	}

	public LoginEditTextLinearView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setWillNotDraw(false);
	}
}
