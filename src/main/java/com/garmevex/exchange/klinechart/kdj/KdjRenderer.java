/*
 * Draws the KDJ indicator in the chart's sub-window. drawTriple joins consecutive K, D and J
 * values with lines through view.drawChildLine. drawForeground writes the "KDJ(14,1,3)" label plus
 * the current point's K, D and J readings. The legend layout depends on whether the view is
 * expanded, on screen-size buckets read through the Activity given at construction, and on the
 * view's price decimal count, and it either keeps D and J on the label's row or wraps them onto
 * the rows below. getMaxValue and getMinValue give each point's extremes for scaling, and the
 * setters apply one colour, text size or stroke width per paint.
 */
package com.garmevex.exchange.klinechart.kdj;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.garmevex.exchange.klinechart.entity.KdjEntity;
import com.garmevex.exchange.klinechart.formatter.DefaultValueFormatter;
import com.garmevex.exchange.klinechart.renderer.IndicatorRenderer;
import com.garmevex.exchange.klinechart.renderer.ValueFormatter;
import com.garmevex.exchange.klinechart.utils.ScreenUtils;
import com.garmevex.exchange.klinechart.view.BaseKLineChartView;

/**
 * KDJ指标
 */

public class KdjRenderer implements IndicatorRenderer<KdjEntity> {
    /**
     * Each of the three lines has its own paint so its colour can be set separately. The same
     * paint also colours that line's legend text.
     */
    private Paint kPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint dPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint jPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Must be an Activity, because drawForeground casts it to read screen width and height. Any
     * other Context throws ClassCastException on the first non-expanded legend draw.
     */
    private Context context;

    /**
     * @param context 需为Activity，用于获取屏幕尺寸
     */
    public KdjRenderer(BaseKLineChartView view, int position, Context context) {
        this.context = context;
        initPaints();
    }

    @Override
    public void drawBackground(Canvas canvas, BaseKLineChartView view, int position, float lastX, float curX) {

    }

    @Override
    public void drawPair(KdjEntity lastPoint, KdjEntity curPoint, float lastX, float curX,
                         Canvas canvas, BaseKLineChartView baseKLineChartView, int position) {

    }

    /**
     * 画kdj线
     */
    @Override
    public void drawTriple(KdjEntity lastPoint, KdjEntity currentPoint, KdjEntity nextPoint, float lastX, float currentX, Canvas canvas, BaseKLineChartView view, int position) {
        // Each segment is skipped when the previous point's value is exactly 0, so leading points
        // whose K, D or J is zero draw no line into the first real value.
        if (lastPoint.getK() != 0)
            view.drawChildLine(canvas, kPaint, lastX, lastPoint.getK(), currentX, currentPoint.getK());
        if (lastPoint.getD() != 0)
            view.drawChildLine(canvas, dPaint, lastX, lastPoint.getD(), currentX, currentPoint.getD());
        if (lastPoint.getJ() != 0)
            view.drawChildLine(canvas, jPaint, lastX, lastPoint.getJ(), currentX, currentPoint.getJ());
    }

    @Override
    public void drawForeground(Canvas canvas, BaseKLineChartView view, int position, float x, float y) {
        // The item at position must be a KdjEntity or the cast throws ClassCastException. A null
        // item or a K of 0 draws no legend at all.
        KdjEntity point = (KdjEntity) view.getItem(position);
        if (point != null && point.getK() != 0) {
            Paint textPaint = view.getTextPaint();
            String text = "KDJ(14,1,3) ";
            String kText = "K:" + view.formatValue(point.getK());
            String dText = "D:" + view.formatValue(point.getD());
            String jText = "J:" + view.formatValue(point.getJ());
            // The K reading starts right after the measured width of the fixed "KDJ(14,1,3) "
            // label. The later starts add the widths of the D and then the J strings to that
            // position.
            float kStartX = x + view.getTextPaint().measureText(text);
            float dStartX = view.getTextPaint().measureText(dText) + kStartX;
            float jStartX = view.getTextPaint().measureText(jText) + dStartX;

            canvas.drawText(text, x + view.dp2px(4), y, textPaint);

            if (point.getK() != 0)
                canvas.drawText(kText, view.dp2px(10) + kStartX, y, kPaint);
            // When the view is expanded, D goes on a second row and J stays on the first.
            // Otherwise the screen-size buckets below choose the layout.
            if (!view.isExpanded()) {
                // 按屏幕尺寸和价格精度决定D、J是横排还是换行显示
                float screenWidth = ScreenUtils.getScreenWidth((Activity) this.context);
                float screenHeight = ScreenUtils.getScreenHeight((Activity) this.context);
                // Buckets are tested from smallest upward, and the first one whose width and
                // height limits both hold wins. For example, 720 by 1280 fails the first test
                // because 720 exceeds 600, then passes the ≤800 by ≤1400 test.
                if (screenWidth <= 600 && screenHeight <= 1000) {
                    // Prices with more than 6 decimals make the readings wide, so D goes on a
                    // second row and J on a third. Each row is one font height plus 2dp further
                    // down.
                    if (view.getPriceDecimal() > 6) {
                        if (point.getD() != 0)
                            canvas.drawText(dText, view.dp2px(10) + kStartX, getTextHeight(textPaint) + y + view.dp2px(2), dPaint);
                        if (point.getJ() != 0)
                            canvas.drawText(jText, kStartX + view.dp2px(10), y + (getTextHeight(textPaint) + view.dp2px(2)) * 2, jPaint);
                    } else {
                        if (point.getD() != 0)
                            canvas.drawText(dText, dStartX + view.dp2px(20), y, dPaint);
                        // The J crowding limit is three fifths of the view's measured width minus
                        // 10dp. For example, a width of 1000 gives 600 minus the pixel size of
                        // 10dp.
                        double maxX = Double.parseDouble(String.valueOf(view.getMeasuredWidth())) / 5.0 * 3.0
                                - view.dp2px(10);
                        // J wraps to the second row only when its start passes the limit and its
                        // text is wider than 13dp. Otherwise it stays on the first row, 32dp after
                        // jStartX.
                        if (jStartX > maxX && measureTextWidth(jText) > view.dp2px(13)) {
                            if (point.getJ() != 0)
                                canvas.drawText(jText, kStartX + view.dp2px(10), y + getTextHeight(textPaint) + view.dp2px(2), jPaint);
                        } else if (point.getJ() != 0) {
                            canvas.drawText(jText, jStartX + view.dp2px(32), y, jPaint);
                        }
                    }
                } else if (screenWidth <= 800 && screenHeight <= 1400) {
                    // Same layout rules as the smallest bucket, covering widths up to 800 and
                    // heights up to 1400 not caught above.
                    if (view.getPriceDecimal() > 6) {
                        if (point.getD() != 0)
                            canvas.drawText(dText, view.dp2px(10) + kStartX, getTextHeight(textPaint) + y + view.dp2px(2), dPaint);
                        if (point.getJ() != 0)
                            canvas.drawText(jText, kStartX + view.dp2px(10), y + (getTextHeight(textPaint) + view.dp2px(2)) * 2, jPaint);
                    } else {
                        if (point.getD() != 0)
                            canvas.drawText(dText, dStartX + view.dp2px(20), y, dPaint);
                        double maxX = Double.parseDouble(String.valueOf(view.getMeasuredWidth())) / 5.0 * 3.0
                                - view.dp2px(10);
                        if (jStartX > maxX && measureTextWidth(jText) > view.dp2px(13)) {
                            if (point.getJ() != 0)
                                canvas.drawText(jText, kStartX + view.dp2px(10), y + getTextHeight(textPaint) + view.dp2px(2), jPaint);
                        } else if (point.getJ() != 0) {
                            canvas.drawText(jText, jStartX + view.dp2px(32), y, jPaint);
                        }
                    }
                } else if (screenWidth <= 1080 && screenHeight <= 2100) {
                    // Covers the remaining screens up to 1080 wide and 2100 high. The decimal
                    // threshold is still 6.
                    if (view.getPriceDecimal() > 6) {
                        if (point.getD() != 0)
                            canvas.drawText(dText, view.dp2px(10) + kStartX, getTextHeight(textPaint) + y + view.dp2px(2), dPaint);
                        if (point.getJ() != 0)
                            canvas.drawText(jText, kStartX + view.dp2px(10), y + (getTextHeight(textPaint) + view.dp2px(2)) * 2, jPaint);
                    } else {
                        if (point.getD() != 0)
                            canvas.drawText(dText, dStartX + view.dp2px(20), y, dPaint);
                        double maxX = Double.parseDouble(String.valueOf(view.getMeasuredWidth())) / 5.0 * 3.0
                                - view.dp2px(10);
                        if (jStartX > maxX && measureTextWidth(jText) > view.dp2px(13)) {
                            if (point.getJ() != 0)
                                canvas.drawText(jText, kStartX + view.dp2px(10), y + getTextHeight(textPaint) + view.dp2px(2), jPaint);
                        } else if (point.getJ() != 0) {
                            canvas.drawText(jText, jStartX + view.dp2px(32), y, jPaint);
                        }
                    }
                } else if (screenWidth <= 1080 && screenHeight <= 2400) {
                    // Reached only for widths up to 1080 with heights from just above 2100 to
                    // 2400. Here the stacked layout needs more than 8 decimals.
                    if (view.getPriceDecimal() > 8) {
                        if (point.getD() != 0)
                            canvas.drawText(dText, view.dp2px(10) + kStartX, getTextHeight(textPaint) + y + view.dp2px(2), dPaint);
                        if (point.getJ() != 0)
                            canvas.drawText(jText, kStartX + view.dp2px(10), y + (getTextHeight(textPaint) + view.dp2px(2)) * 2, jPaint);
                    } else {
                        if (point.getD() != 0)
                            canvas.drawText(dText, dStartX + view.dp2px(20), y, dPaint);
                        double maxX = Double.parseDouble(String.valueOf(view.getMeasuredWidth())) / 5.0 * 3.0
                                - view.dp2px(10);
                        if (jStartX > maxX && measureTextWidth(jText) > view.dp2px(13)) {
                            if (point.getJ() != 0)
                                canvas.drawText(jText, kStartX + view.dp2px(10), y + getTextHeight(textPaint) + view.dp2px(2), jPaint);
                        } else if (point.getJ() != 0) {
                            canvas.drawText(jText, jStartX + view.dp2px(32), y, jPaint);
                        }
                    }
                } else if (screenWidth <= 1200 && screenHeight <= 2200) {
                    // Reached only for widths above 1080 up to 1200 with heights up to 2200, since
                    // narrower screens of those heights matched earlier. The threshold is again 8
                    // decimals.
                    if (view.getPriceDecimal() > 8) {
                        if (point.getD() != 0)
                            canvas.drawText(dText, view.dp2px(10) + kStartX, getTextHeight(textPaint) + y + view.dp2px(2), dPaint);
                        if (point.getJ() != 0)
                            canvas.drawText(jText, kStartX + view.dp2px(10), y + (getTextHeight(textPaint) + view.dp2px(2)) * 2, jPaint);
                    } else {
                        if (point.getD() != 0)
                            canvas.drawText(dText, dStartX + view.dp2px(20), y, dPaint);
                        double maxX = Double.parseDouble(String.valueOf(view.getMeasuredWidth())) / 5.0 * 3.0
                                - view.dp2px(10);
                        if (jStartX > maxX && measureTextWidth(jText) > view.dp2px(13)) {
                            if (point.getJ() != 0)
                                canvas.drawText(jText, kStartX + view.dp2px(10), y + getTextHeight(textPaint) + view.dp2px(2), jPaint);
                        } else if (point.getJ() != 0) {
                            canvas.drawText(jText, jStartX + view.dp2px(32), y, jPaint);
                        }
                    }
                } else if (screenWidth <= 1600 && screenHeight <= 3200) {
                    // Catches the remaining screens up to 1600 by 3200. Stacking returns to more
                    // than 6 decimals.
                    if (view.getPriceDecimal() > 6) {
                        if (point.getD() != 0)
                            canvas.drawText(dText, view.dp2px(10) + kStartX, getTextHeight(textPaint) + y + view.dp2px(2), dPaint);
                        if (point.getJ() != 0)
                            canvas.drawText(jText, kStartX + view.dp2px(10), y + (getTextHeight(textPaint) + view.dp2px(2)) * 2, jPaint);
                    } else {
                        if (point.getD() != 0)
                            canvas.drawText(dText, dStartX + view.dp2px(20), y, dPaint);
                        double maxX = Double.parseDouble(String.valueOf(view.getMeasuredWidth())) / 5.0 * 3.0
                                - view.dp2px(10);
                        if (jStartX > maxX && measureTextWidth(jText) > view.dp2px(13)) {
                            if (point.getJ() != 0)
                                canvas.drawText(jText, kStartX + view.dp2px(10), y + getTextHeight(textPaint) + view.dp2px(2), jPaint);
                        } else if (point.getJ() != 0) {
                            canvas.drawText(jText, jStartX + view.dp2px(32), y, jPaint);
                        }
                    }
                } else {
                    // Screens larger than every bucket ignore the decimal count. D always stays on
                    // the first row, and J wraps only under the same crowding test.
                    if (point.getD() != 0)
                        canvas.drawText(dText, dStartX + view.dp2px(20), y, dPaint);
                    if (jStartX > Double.parseDouble(String.valueOf(view.getMeasuredWidth())) / 5.0 * 3.0 - view.dp2px(10)
                            && measureTextWidth(jText) > view.dp2px(13)) {
                        if (point.getJ() != 0)
                            canvas.drawText(jText, kStartX + view.dp2px(10), y + getTextHeight(textPaint) + view.dp2px(2), jPaint);
                    } else if (point.getJ() != 0) {
                        // Uses a wider 52dp gap than the 32dp of the bucketed layouts.
                        canvas.drawText(jText, jStartX + view.dp2px(52), y, jPaint);
                    }
                }
            } else {
                // D sits 36dp after the K start on the second row, and J stays on the first row
                // 52dp after jStartX.
                if (point.getD() != 0)
                    canvas.drawText(dText, kStartX + view.dp2px(36), getTextHeight(textPaint) + y + view.dp2px(2), dPaint);
                if (point.getJ() != 0)
                    canvas.drawText(jText, jStartX + view.dp2px(52), y, jPaint);
            }
        }
    }

    /**
     * 测量字符宽度
     * @param text 字符内容
     * @return Rect.width()
     */
    private int measureTextWidth(String text) {
        // Measures with a new default Paint rather than the view's text paint or kPaint, so the
        // width ignores any size set through setTextSize. getTextBounds gives the tight ink
        // bounds, not the advance width.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect.width();
    }

    /**
     * 测量字符高度
     */
    public float getTextHeight(Paint mPaint) {
        // Descent minus ascent gives the full line height, because ascent is negative.
        // drawForeground uses it, plus 2dp, as the row spacing for wrapped readings.
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        return fontMetrics.descent - fontMetrics.ascent;
    }

    public void setDColor(int DColor) {
        dPaint.setColor(DColor);
    }
    public void setJColor(int JColor) {
        jPaint.setColor(JColor);
    }
    public void setKColor(int KColor) {
        kPaint.setColor(KColor);
    }

    @Override
    public float getMaxValue(KdjEntity point) {
        // A null point counts as 0 for both extremes.
        if (point!=null) {
            return Math.max(point.getK(), Math.max(point.getD(), point.getJ()));
        } else{
            return 0;
        }
    }

    @Override
    public float getMinValue(KdjEntity point) {
        if (point!=null) {
            // Mirrors getMaxValue by taking the smallest of K, D and J.
            return Math.min(point.getK(), Math.min(point.getD(), point.getJ()));
        } else{
            return 0;
        }
    }

    @Override
    public ValueFormatter getValueFormatter(Context context) {
        // A new formatter is built on each call.
        return new DefaultValueFormatter(context);
    }

    /**
     * 初始化画笔
     */
    private void initPaints() {
        // Round joins and caps keep the short segments drawn point by point from showing gaps or
        // sharp corners where they meet. Anti-aliasing is already on from the constructor flag, so
        // setting it again changes nothing.
        kPaint.setStrokeJoin(Paint.Join.ROUND);
        dPaint.setStrokeJoin(Paint.Join.ROUND);
        jPaint.setStrokeJoin(Paint.Join.ROUND);
        kPaint.setAntiAlias(true);
        dPaint.setAntiAlias(true);
        jPaint.setAntiAlias(true);
        kPaint.setStrokeCap(Paint.Cap.ROUND);//图形样式
        dPaint.setStrokeCap(Paint.Cap.ROUND);//图形样式
        jPaint.setStrokeCap(Paint.Cap.ROUND);//图形样式
    }

    /**
     * Sizes the three legend readings. The "KDJ" label itself uses the view's text paint instead.
     */
    public void setTextSize(float textSize) {
        kPaint.setTextSize(textSize);
        dPaint.setTextSize(textSize);
        jPaint.setTextSize(textSize);
    }
    /**
     * One stroke width is shared by the three lines.
     */
    public void setLineWidth(float lineWidth) {
        kPaint.setStrokeWidth(lineWidth);
        dPaint.setStrokeWidth(lineWidth);
        jPaint.setStrokeWidth(lineWidth);
    }
}
