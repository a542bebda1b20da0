/*
 * Draws a thin horizontal bar in three parts: the reached part, the whole-number percentage, and
 * the unreached rest. The setters store max and progress and invalidate. onDraw rebuilds
 * everything from those two values and the current width on each pass. onMeasure makes the view
 * just tall enough for the bar or the text, whichever is taller, plus padding.
 */
package com.zb.newapp.view.number_progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A flat progress bar (the video upload) with the percentage written at the end of the reached
 * part. Progress and max are byte counts, hence long.
 */
public class NumberProgressBar extends View {
    private long max = 100;
    private long progress = 0;
    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float barHeight;
    private final float textOffset;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        // dp converted to pixels: at density 2 the bar is 4 px high and the text has an 8 px gap
        // on each side.
        barHeight = 2 * density;
        textOffset = 4 * density;
        reachedPaint.setColor(Color.rgb(66, 145, 241));
        unreachedPaint.setColor(Color.rgb(204, 204, 204));
        textPaint.setColor(Color.rgb(66, 145, 241));
        textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setMax(long max) {
        // Zero and negative values are ignored, which keeps the divisions in onDraw from dividing
        // by zero.
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    public long getMax() {
        return max;
    }

    public void setProgress(long progress) {
        // Values outside 0..max are dropped, not clamped. incrementProgressBy clamps before it
        // calls this.
        if (progress >= 0 && progress <= max) {
            this.progress = progress;
            invalidate();
        }
    }

    public long getProgress() {
        return progress;
    }

    public void incrementProgressBy(long by) {
        if (by > 0) {
            setProgress(Math.min(max, progress + by));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wanted = (int) (Math.max(barHeight, textPaint.descent() - textPaint.ascent())) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer division truncates: 512 of 1024 gives "50%", and 1023 of 1024 gives "99%".
        String text = (int) (progress * 100 / max) + "%";
        float textWidth = textPaint.measureText(text);
        float left = getPaddingLeft();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float centerY = getHeight() / 2f;
        // The bar's track leaves room for the text and its two gaps, so at full progress the text
        // ends at the right edge. Example: width 300, text 30 and gaps 8 leave 254 px, so at 50%
        // the reached part ends 127 px past the left padding.
        float reachedEnd = left + (width - textWidth - 2 * textOffset) * progress / max;
        if (reachedEnd > left) {
            canvas.drawRect(left, centerY - barHeight / 2, reachedEnd, centerY + barHeight / 2, reachedPaint);
        }
        float textStart = reachedEnd + textOffset;
        // Shifting the baseline by half of descent plus ascent centres the text's height on the
        // bar.
        canvas.drawText(text, textStart, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        float unreachedStart = textStart + textWidth + textOffset;
        if (unreachedStart < left + width) {
            canvas.drawRect(unreachedStart, centerY - barHeight / 2, left + width, centerY + barHeight / 2, unreachedPaint);
        }
    }
}
