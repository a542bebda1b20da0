/*
 * Draws the stock seek bar, then overlays five evenly spaced dots on the padded track; each dot is
 * recoloured on every draw by comparing its progress value with the current progress.
 */
package com.zb.newapp.module.trans.depth.view.seekbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The share-of-balance slider of the order form (0 to 100 percent), with a tick at every quarter;
 * ticks up to the current progress are drawn in the progress colour.
 */
@SuppressLint("AppCompatCustomView")
public class IndicatorSeekBar extends SeekBar {
    private static final int TICK_COUNT = 5;
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float tickRadius;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The dot radius is 3dp converted to pixels once, e.g. 9 px at density 3.
        tickRadius = 3 * context.getResources().getDisplayMetrics().density;
        setMax(100);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // The dots are drawn after the base class, so they sit on top of its drawing.
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float cy = getHeight() / 2f;
        for (int i = 0; i < TICK_COUNT; i++) {
            // Multiplying before the integer division keeps the values exact: with max 100, i =
            // 0..4 gives 0, 25, 50, 75, 100.
            int tickProgress = getMax() * i / (TICK_COUNT - 1);
            tickPaint.setColor(tickProgress <= getProgress() ? Color.rgb(66, 145, 241) : Color.rgb(204, 204, 204));
            // Each x sits at the same fraction of the padded width as its progress value, so each
            // dot lines up with the thumb at that value.
            canvas.drawCircle(left + width * i / (TICK_COUNT - 1), cy, tickRadius, tickPaint);
        }
    }
}
