/*
 * Radio button that restyles itself whenever its checked state changes. Checked shows the theme
 * keyword color at 28 dip, and unchecked shows a grey color resource at 18 dip. Both constructors
 * install the listener that does this.
 */
package com.zb.newapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.zb.newapp.R;
import com.zb.newapp.util.ThemeUtils;

public class LoginRadioButton extends AppCompatRadioButton {

	private Context context;
	
	public LoginRadioButton(Context context) {
		super(context);
		this.context = context;
		setWillNotDraw(false);
		initCheckListener();
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int h = getHeight();
		int w = getWidth();
	}
	
	private boolean checked;
	private void initCheckListener() {
		// A listener set later on this button through setOnCheckedChangeListener replaces this one
		// and stops the restyling.
		setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ThemeUtils.ThemeHelper themeHelper = ThemeUtils.ThemeHelper.from(context);
				if (isChecked) {
					checked = true;
					themeHelper.applyTextColor(buttonView, R.attr.custom_attr_keyword_txt_color);
					// Sizes are given in dip, so they scale with screen density rather than the
					// user's font scale.
					LoginRadioButton.this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
				} else {
					checked = false;
					buttonView.setTextColor(getResources().getColorStateList(R.color.zb_color_999999));
					LoginRadioButton.this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
				}
				postInvalidate();
			}
		});
	}
	public LoginRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setWillNotDraw(false);
		initCheckListener();
	}
}
