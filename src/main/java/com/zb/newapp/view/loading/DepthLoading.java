package com.zb.newapp.view.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The small spinner over a depth list or chart while its first data loads; callers show and hide it
 * with setVisibility.
 */
public class DepthLoading extends FrameLayout {

    public DepthLoading(Context context) {
        this(context, null);
    }

    public DepthLoading(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DepthLoading(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
