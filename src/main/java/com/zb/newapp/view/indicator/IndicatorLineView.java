/*
 * Custom view that draws a horizontal line near its bottom edge with a triangular peak rising from
 * it. Sizes and color come from XML attributes, or from dp defaults, in init. onDraw reads the
 * resulting fields on every draw, and setLineColor repaints with a new color.
 */
package com.zb.newapp.view.indicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zb.newapp.R;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

public class IndicatorLineView extends View {
    private Paint paint;
    private Context context;

    private float defaultLineWidth;
    private float defaultTriangleWidth;
    private int defaultLineHeight;
    private int defaultLineColor;

    private float lineWidth;
    private float triangleWidth;
    private int lineColor;
    private float lineHeight;

    public IndicatorLineView(Context context) {
        super(context);
        init(context,null);
    }

    public IndicatorLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public IndicatorLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    public IndicatorLineView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context,attrs);
    }

    /**
     * Defaults are dp values converted to pixels for this context's density; at density 3, 40dp
     * and 10dp become 120px and 30px.
     */
    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        defaultLineWidth= UIUtil.dip2px(context, 40);
        defaultTriangleWidth= UIUtil.dip2px(context, 10);
        defaultLineHeight= UIUtil.dip2px(context, 1.2);
        defaultLineColor=Color.parseColor("#F3F4F8");


        if (attrs==null){
            lineWidth=defaultLineWidth;
            triangleWidth=defaultTriangleWidth;
            lineColor=defaultLineColor;
            lineHeight=defaultLineHeight;
        }else {
            // Reads the styled attributes by index within the IndicatorLineView styleable and
            // falls back to the defaults when an attribute is absent; recycle frees the TypedArray
            // once the values are copied out.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IndicatorLineView);
            lineWidth=typedArray.getDimension(3,defaultLineWidth);
            triangleWidth=typedArray.getDimension(2,defaultTriangleWidth);
            lineColor=typedArray.getColor(1,defaultLineColor);
            lineHeight=typedArray.getDimension(0,defaultLineHeight);
            typedArray.recycle();
        }

        // Round caps and joins make the four segments meet smoothly at the peak's corners.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
    }

    /**
     * 设置指示器高度
     */
    private void setLineHeight(int lineHeight) {
        this.lineHeight=lineHeight;
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (paint!=null){

            // lineWidth is the x of the tip and triangleWidth is half the base: with 120px and
            // 30px, the line runs flat to x=90, rises to the tip at 120, falls back at 150, then
            // runs flat to the view's right edge.
            paint.setColor(lineColor);
            paint.setStrokeWidth(lineHeight);
            // Y of the peak's tip, measured from the view's top, so a smaller value gives a taller
            // peak.
            int height=UIUtil.dip2px(context, lineHeight/3);

            // The baseline sits 1dp above the bottom edge so that the stroke, which is centered on
            // this y, is not cut off.
            float startY=getHeight()-UIUtil.dip2px(context, 1);

            //第一条线
            canvas.drawLine(0,startY,lineWidth-triangleWidth,startY,paint);
            //第一条边
            canvas.drawLine(lineWidth-triangleWidth,startY,lineWidth,height,paint);
            //第二条边
            canvas.drawLine(lineWidth,height,lineWidth+triangleWidth,startY,paint);
            //第二条线
            canvas.drawLine(lineWidth+triangleWidth,startY,getWidth(),startY,paint);

        }
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
        invalidate();
    }
}
