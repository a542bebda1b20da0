/*
 * Title bar that inflates one layout holding a left text button, a back icon, a middle title, a
 * left main title and a right text button, and starts with all of them hidden except the back
 * icon. Each setter reveals its view the first time it is used. Outside the layout editor, tapping
 * the left button finishes the host activity. In edit mode nothing is inflated and no listener is
 * set, so the view fields stay null.
 */
package com.selsatec.android.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmevex.wowchat.R;
import com.garmevex.wowchat.sdkinfo.ThemeColorLayout;

/**
 * 全局Title控件
 */
public class CustomeTitleBar extends LinearLayout {

	// 头部左侧图标
	private TextView leftButton = null;
	/**
	 * Not hidden by initViews, and reachable only through getLeftBtnBack.
	 */
	private ImageView leftBackIcon = null;

	// 中间标题
	private TextView middleTitleView = null;
	// 右侧功能按钮
	private TextView rightButton = null;
	//左侧主要标题
	private TextView mainTitleView = null;

	private LinearLayout parentLayout;

	public CustomeTitleBar(Context context) {
		this(context, null);
	}

	public CustomeTitleBar(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		this.initViews();
		if (!isInEditMode()) {
			// Listeners depend on the views found by initViews, so this call must follow it.
			this.initListeners();
		}
	}

	protected void finishHostActivity() {
		// Finishes only when the view's context is itself an Activity; with any other context the
		// tap does nothing.
		if (getContext() instanceof Activity) {
			((Activity) this.getContext()).finish();
		}
	}

	/**
	 * 设置图标左边按钮，文字+图片
	 *
	 * @param text
	 * @param drawable
	 */
	public void setLeftButton(String text, Drawable drawable) {
		if (leftButton.getVisibility() == View.GONE) {
			leftButton.setVisibility(View.VISIBLE);
		}
		// A null drawable keeps whatever drawables the button already has.
		if (drawable != null) {
			if (!TextUtils.isEmpty(text)) {
				leftButton.setCompoundDrawablesWithIntrinsicBounds(drawable,
						null, null, null);
			} else {
				leftButton.setCompoundDrawablesWithIntrinsicBounds(drawable,
						null, null, null);
			}
		}
		leftButton.setText(text);
	}

	/**
	 * 设置左边按钮事件
	 */
	protected void initListeners() {
		leftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finishHostActivity();
			}
		});
	}

	/**
	 * 设置图标右边按钮，支持文字+图片
	 *
	 * @param text
	 * @param drawable
	 */
	public void setRightButton(String text, Drawable drawable) {

		if (rightButton.getVisibility() == View.GONE) {
			rightButton.setVisibility(View.VISIBLE);
		}

		if (drawable != null) {
			// With no text the image sits to the right; with text it sits left of the text.
			if (TextUtils.isEmpty(text)) {
				rightButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
						drawable, null);
			} else {
				rightButton.setCompoundDrawablesWithIntrinsicBounds(drawable,
						null, null, null);
			}
		}
		rightButton.setText(text);
	}

	/**
	 * 设置中间标题，drawable不为null时显示在标题左侧
	 */
	public void setTitle(String title, Drawable drawable) {
		setMiddleTitle(title);
		if (drawable != null) {
			middleTitleView.setCompoundDrawablesWithIntrinsicBounds(drawable,
					null, null, null);
		}
	}

	/**
	 * 初始化控件
	 */
	protected void initViews() {
		// xml想要使用此控件时，会报错或找不到类
		if (isInEditMode()) {
			// Returning here leaves every view field null, so the setters must not be called in
			// edit mode.
			return;
		}

		LayoutInflater.from(getContext()).inflate(R.layout.widget_title_bar,
				this, true);

		leftButton = (TextView) findViewById(R.id.wc_navbar_left_btn);
		leftBackIcon = (ImageView) findViewById(R.id.wc_navbar_iv_title_back);
		middleTitleView = (TextView) findViewById(R.id.wc_navbar_middle_title);
		rightButton = (TextView) findViewById(R.id.wc_navbar_right_btn);
		mainTitleView = (TextView) findViewById(R.id.wc_navbar_main_title);

		parentLayout = (LinearLayout) findViewById(R.id.ll_widget_title_bar_parent);

		// These stay hidden until a setter shows them. Setters only change GONE to VISIBLE, so a
		// view a caller later makes INVISIBLE stays invisible.
		leftButton.setVisibility(View.GONE);
		middleTitleView.setVisibility(View.GONE);
		rightButton.setVisibility(View.GONE);
		mainTitleView.setVisibility(View.GONE);
	}

	public ImageView getLeftBtnBack() {
		return leftBackIcon;
	}

	public TextView getLeftGeneralButton() {
		return leftButton;
	}

	public TextView getMainTitle() {
		return mainTitleView;
	}

	public TextView getRightGeneralButton() {
		return rightButton;
	}

	public TextView getTitleView() {
		return middleTitleView;
	}

	@Override
	public void setBackgroundColor(int color){
		// Paints the inner parent layout instead of this view, so the colour fills the inflated
		// bar.
		parentLayout.setBackgroundColor(color);
	}

	public void setLeftButtonToTitle(String text){
		if (leftButton.getVisibility() == View.GONE) {
			leftButton.setVisibility(View.VISIBLE);
		}
		// Turns the left button into a plain label: clicks are disabled, and the text becomes
		// dark, 20 dip and fake-bold.
		leftButton.setClickable(false);
		leftButton.setTextColor(Color.rgb(8, 8, 8));
		leftButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		leftButton.setText(text);
		leftButton.getPaint().setFakeBoldText(true);

	}

	public void setLeftTextColor(int color){
		leftButton.setTextColor(color);
	}

	public void setMainTitle(String title) {
		if (mainTitleView.getVisibility() == View.GONE) {
			mainTitleView.setVisibility(View.VISIBLE);
		}

		mainTitleView.setText(title);

		int titleColor = ThemeColorLayout.livenessChatTitleColor;
		// 0 means no theme colour, so the layout's text colour is kept.
		if (titleColor!=0) {
			mainTitleView.setTextColor(titleColor);
		}
	}

	public void setMiddleTitle(String title) {
		if (middleTitleView.getVisibility() == View.GONE) {
			middleTitleView.setVisibility(View.VISIBLE);
		}

		middleTitleView.setText(title);
	}

	public void setMiddleTitleColor(int color){
		middleTitleView.setTextColor(color);
	}

	public void setRightButtonOnClick(OnClickListener listener)
	{
		rightButton.setOnClickListener(listener);
	}

}
