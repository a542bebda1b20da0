/*
 * Draws a filled bar over a background colour, covering a fraction of the view's width anchored at
 * the right or the left edge. Colours and alpha come from XML attributes at construction, and the
 * setters clamp their input, update the paint and redraw.
 */
package com.zb.newapp.module.trans.depth.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.zb.newapp.R;

public class BackPercentView extends View {

    private Paint paint = null;
    /**
     * Fraction of the width to fill, kept in 0 to 1 by setPercent.
     */
    private double percent=0;
    private boolean drawInRight=true;
    private int backColor;
    private int foreColor;
    private int paintAlpha;

    public BackPercentView(Context context) {
        this(context,null);
    }

    public int getBackColor() {
        return backColor;
    }

    public boolean getDrawInRight() {
        return drawInRight;
    }

    public int getForeColor() {
        return foreColor;
    }

    public int getPaintAlpha() {
        return paintAlpha;
    }

    public double getPercent() {
        return percent;
    }

    public BackPercentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        //获取自定义属性
        TypedArray typedArray =  getContext().obtainStyledAttributes(attrs, R.styleable.BackPercentView);
        // backColor is the background color, foreColor the bar color and paintAlpha the alpha.
        // Each has a default for when it is not set.
        backColor =typedArray.getColor(R.styleable.BackPercentView_backColor,Color.WHITE);
        foreColor =typedArray.getColor(R.styleable.BackPercentView_foreColor,Color.LTGRAY);
        paintAlpha =typedArray.getInt(R.styleable.BackPercentView_paintAlpha,255);
        typedArray.recycle();

        setBackgroundColor(backColor);

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(foreColor);
        paint.setStrokeWidth(2F);
        // Alpha is applied after the colour because Paint.setColor also sets alpha from the colour
        // value.
        paint.setAlpha(paintAlpha);

    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // Reapplied on every draw because setForeColor calls paint.setColor, which replaces the
        // alpha with the new colour's own.
        paint.setAlpha(paintAlpha);

        // With width 200 and percent 0.25, right mode fills x 150 to 200 and left mode fills x 0
        // to 50.
        if(drawInRight) {
            canvas.drawRect(new Rect((int) (getWidth() * (1 - percent)), 0, getWidth(), getHeight()), paint);
        }else{
            canvas.drawRect(new Rect(0, 0, (int) (getWidth() * percent), getHeight()), paint);
        }
    }

    public void setBackColor(int backColor) {
        this.backColor = backColor;
        setBackgroundColor(backColor);
    }

    /**
     * Does not invalidate, so the new side shows at the next draw, for example after setPercent.
     */
    public void setDrawInRight(boolean drawInRight) {
        this.drawInRight = drawInRight;
    }

    public void setForeColor(int foreColor) {
        this.foreColor = foreColor;
        paint.setColor(foreColor);
        invalidate();
    }

    public void setPaintAlpha(int paintAlpha) {
        // Clamps to 0..255, so 300 becomes 255 and -5 becomes 0.
        this.paintAlpha = paintAlpha > 255 ? 255 : paintAlpha < 0 ? 0 : paintAlpha;
        paint.setAlpha(this.paintAlpha);
        invalidate();
    }

    public void setPercent(double percent) {
        // Clamps, so 1.4 fills the whole width and -0.2 draws an empty bar.
        this.percent = percent>1 ? 1 : percent<0 ? 0:percent;
        invalidate();
    }
}
