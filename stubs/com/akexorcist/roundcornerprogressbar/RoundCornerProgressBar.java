// Stand-in for RoundCornerProgressBar (com.akexorcist:round-corner-progress-bar, not served): a
// rounded bar filled to progress/max (max 100).
package com.akexorcist.roundcornerprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RoundCornerProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Max stays 100 in this stub, which has no setMax, unlike the library's bar, which lets the
     * maximum be set.
     */
    private float max = 100;
    private float progress;

    public RoundCornerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (4 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec) : height);
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(Color.LTGRAY);
        canvas.drawRoundRect(rect, radius, radius, paint);
        rect.right = getWidth() * progress / max;
        paint.setColor(Color.rgb(0x2f, 0x80, 0xed));
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
