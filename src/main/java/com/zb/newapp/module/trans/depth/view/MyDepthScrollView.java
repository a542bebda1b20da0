/*
 * A NestedScrollView that never intercepts touches meant for its children, so a child such as a
 * text field keeps every drag; it scrolls only from events that reach its own onTouchEvent.
 */
package com.zb.newapp.module.trans.depth.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

public class MyDepthScrollView extends NestedScrollView {


    public MyDepthScrollView(Context context) {
        this(context,null);
    }

    public MyDepthScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        return super.onTouchEvent(ev);
    }
}
