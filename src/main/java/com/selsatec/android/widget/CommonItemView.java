/*
 * Settings-style row that inflates a fixed layout with a title, a right-side text, an arrow or a
 * checkbox, a bottom divider and an optional match-content line. The two-argument constructor
 * inflates the layout and reads the CommonItem attributes into fields. onFinishInflate then finds
 * the child views and applies those fields through the setters, so no setter may run before it.
 * Colours and the arrow image come from static ThemeColorLayout fields, where 0 or null means the
 * layout's own value is kept.
 */
package com.selsatec.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevex.wowchat.R;
import com.garmevex.wowchat.sdkinfo.ThemeColorLayout;
import com.garmevex.wowchat.util.DensityUtils;

public class CommonItemView extends LinearLayout {

	private TextView titleView;
	private ImageView arrowView;
	private TextView contentView;
	private View divideView;
	private CheckBox radioButton;

	private ViewGroup moreContainer;
	private TextView matchContentView;

	private String titleText;
	private String contentText;
	private String matchContentText;
	private int backgroundType;
	private boolean showArrow;
	/**
	 * 0 shows the arrow and the content text, and 1 shows the checkbox instead. Any other value
	 * runs neither branch and leaves the layout's visibilities as they are.
	 */
	private int itemType;

	// 0:默认，显示文本和箭头,1.右侧复选
	public CommonItemView(Context context) {
		this(context, null);
		// No XML inflation happens on this path, so the view lookup and setup are run by hand.
		onFinishInflate();
	}

	public CommonItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// attachToRoot true makes this LinearLayout the parent of the inflated row.
		LayoutInflater.from(getContext()).inflate(R.layout.widget_common_item,
				this, true);

		// Missing attributes give null strings, which the setters ignore, plus backgroundType 0,
		// showArrow true and itemType 0. The array is recycled once it has been read.
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.CommonItem);
		titleText = array.getString(R.styleable.CommonItem_titleText);
		contentText = array.getString(R.styleable.CommonItem_contentText);
		matchContentText = array
				.getString(R.styleable.CommonItem_matchContentText);
		backgroundType = array.getInt(R.styleable.CommonItem_backgroundType, 0);
		showArrow = array.getBoolean(R.styleable.CommonItem_showArrow, true);
		itemType = array.getInt(R.styleable.CommonItem_type, 0);
		array.recycle();
	}

	public TextView getTitleView() {
		return this.titleView;
	}

	/**
	 * The inflater calls this once this view's XML element is complete, and the code constructor
	 * calls it directly; every setter relies on the
	 * view fields found here.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		RelativeLayout parentView = (RelativeLayout) findViewById(R.id.wc_rl_common_item_view);
		titleView = (TextView) findViewById(R.id.wc_tv_common_item_title);
		arrowView = (ImageView) findViewById(R.id.wc_iv_common_item_arrow);
		contentView = (TextView) findViewById(R.id.wc_tv_common_item_content);
		divideView = findViewById(R.id.wc_view_common_item_divide);
		radioButton = (CheckBox) findViewById(R.id.wc_radio_common_item_btn);

		moreContainer = (ViewGroup) findViewById(R.id.wc_ll_content_more);
		matchContentView = (TextView) findViewById(R.id.wc_tv_match_content);
		setTitleText(titleText);
		setMatchContentText(matchContentText);
		setItemBackground(backgroundType);

		// 主题部分
		Drawable nextArrowDrawable = ThemeColorLayout.livenessNextArrowDrawable;
		// Null means there is no themed arrow, so the layout's own image stays.
		if (nextArrowDrawable != null)
			arrowView.setImageDrawable(nextArrowDrawable);

		if (itemType == 0) {
			radioButton.setVisibility(View.GONE);
			if (showArrow) {
				arrowView.setVisibility(View.VISIBLE);
			} else {
				arrowView.setVisibility(View.GONE);
			}
			// Content text is applied only for type 0; for type 1 the content view is hidden
			// instead.
			setContentText(contentText);

		} else if (itemType == 1) {
			arrowView.setVisibility(View.GONE);
			contentView.setVisibility(View.GONE);
			radioButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置右侧图片
	 *
	 * @param drawable
	 */
	public void setContentImage(Drawable drawable) {
		contentView.setCompoundDrawablesWithIntrinsicBounds(null, null,
				drawable, null);
	}

	public void setContentText(String content) {
		// Null leaves the current text as it is rather than clearing it.
		if (content != null) {
			contentView.setText(content);
		}
	}

	/**
	 * =0或=3：隐藏底部分隔线 其余：显示底部分隔线
	 */
	public void setItemBackground(int backgroundType) {
		this.backgroundType = backgroundType;
		// Padding is reset to zero on every call, whatever the type.
		setPadding(0,0,0,0);
		if (backgroundType == 0 || backgroundType == 3) {
			divideView.setVisibility(View.GONE);
		} else {
			// 底部有分隔线
			divideView.setVisibility(View.VISIBLE);
			int itemDivideColor = ThemeColorLayout.livenessItemDividerColor;
			// 0 means no theme colour, so the layout's divider colour is kept.
			if (itemDivideColor!=0) {
				divideView.setBackgroundColor(itemDivideColor);
			}
		}
	}

	public void setMatchContentText(final String contentText) {
		// A non-null value swaps moreContainer for the single match line; null changes nothing,
		// and nothing here reverses the swap.
		if (contentText != null) {
			matchContentView.setVisibility(View.VISIBLE);
			matchContentView.setText(contentText);
			moreContainer.setVisibility(View.GONE);

			int titleColor = ThemeColorLayout.livenessItemTitleColor;
			if (titleColor!=0) {
				matchContentView.setTextColor(titleColor);
			}
		}
	}

	public void setRightRadioBtnChecked(boolean isChecked) {
		radioButton.setChecked(isChecked);
	}

	public void setRightRadioBtnListener(
			CompoundButton.OnCheckedChangeListener onCheckedListener) {
		radioButton.setOnCheckedChangeListener(onCheckedListener);
	}

	public void setTitleText(String titleText) {
		if (titleText != null) {
			titleView.setText(titleText);

			int titleColor = ThemeColorLayout.livenessItemTitleColor;
			if (titleColor!=0) {
				titleView.setTextColor(titleColor);
			}
		}
	}
	public void setTitleViewImage(Drawable drawable){

		titleView.setCompoundDrawablesWithIntrinsicBounds(drawable, null,null, null);
		// Adds 2 dp of space between the image and the title, converted to pixels for this screen.
		titleView.setCompoundDrawablePadding(DensityUtils.dip2px(titleView.getContext(),
				2.0F));
	}
}
