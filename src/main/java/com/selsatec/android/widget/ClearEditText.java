/*
 * EditText with a clear icon in its right compound-drawable slot; tapping the icon empties the
 * text. init picks the icon, hides it and registers this view as its own focus and text listener.
 * onTextChanged and onFocusChange then show the icon only while there is text, and hide it when
 * focus is lost. onTouchEvent checks each tap against the icon's area.
 */
package com.selsatec.android.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.garmevex.wowchat.R;

/**
 * 增加了清除文本内容按钮的EditText控件
 */

public class ClearEditText extends AppCompatEditText implements View.OnFocusChangeListener,
        TextWatcher {
    /**
     * 清除文本的按钮图片
     */
    private Drawable clearIcon;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        // 这里构造方法也很重要，不加这个很多属性不能再XML里面定义
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // 获取EditText的DrawableAt，索引从左到右为0,1,2,3，对应着drawable为null和不为null的情况
        clearIcon = getCompoundDrawables()[2];
        // An icon set in XML as the right drawable takes priority; otherwise the bundled cancel
        // icon is used.
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(
                    R.drawable.wc_emotionstore_progresscancelbtn);
        }
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // intrinsic size here; without bounds the icon would not show.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        // 默认隐藏清除文本按钮图片
        setClearIconVisible(false);
        // 设置焦点改变的监听
        setOnFocusChangeListener(this);
        // 设置文本内容改变的监听
        addTextChangedListener(this);
    }

    // 因为我们不能直接给EditText设置点击事件，所以我们用记住我们按下的位置来模拟点击事件及，当我们按下的位置在  EditText的宽-图标到控件右边的间距-图标的宽度。都做想做的事情
    // 当我们点击了图标，就可以进行我们想要的操作了。
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Taps are checked only while the icon is shown; when it is hidden the right slot is null
        // and touches pass straight to super.
        if (getCompoundDrawables()[2] != null) {
              /*
         * MotionEvent：
         * A motion event describes movements in terms of an action code
         * and a set of axis values.
         * 包含了手势编码和坐标
         */
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // 点击的位置是否在图片上
                boolean isInnerWidth =
                        (event.getX() > (getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth()))
                                && (event.getX() < ((getWidth() - getPaddingRight())));
                // A tap counts when x lies strictly inside the icon's strip left of the right
                // padding: width 300, padding 10 and icon 40 give 250 < x < 290. Clearing the text
                // fires onTextChanged, which hides the icon, and the event still goes on to super.
                if (isInnerWidth) {
                    //清空文本，去除图片
                    this.setText("");
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Gaining focus shows the icon only if text exists; losing focus always hides it.
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    /**
    * set icon visibility depends on text length
    * @param visible true for show,otherwise hide
     */
    protected void setClearIconVisible(boolean visible) {
        Drawable toSet = visible ? clearIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], toSet, getCompoundDrawables()[3]);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit, including setText, whether or not the view has focus.
        setClearIconVisible(s.length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
