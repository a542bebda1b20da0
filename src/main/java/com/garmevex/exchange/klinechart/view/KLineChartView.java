/*
 * Draws a candlestick chart, or a close-price line chart, with MA, EMA or BOLL overlays in a main
 * area. An optional MACD, KDJ, RSI or WR panel sits below it, and a long press shows a crosshair
 * and an OHLC box. onDraw lays out mainRect and childRect from the view height and finds the
 * visible index range. It then computes both vertical scales from the visible entities, draws the
 * series inside a clip, and draws labels, the latest-price line, legends and the selection on top.
 * Several paints serve both line and text drawing, so text steps switch them to FILL and back to
 * STROKE. The alias methods each forward to one base-class press, clear or loading call.
 */
package com.garmevex.exchange.klinechart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.garmevex.exchange.klinechart.kdj.IndexType;
import com.garmevex.exchange.klinechart.kdj.KdjRenderer;
import com.zb.newapp.R;
import com.zb.newapp.util.flutter.nativeview.kline.view.klinechart.KLineEntity;

/**
 * K线图：主图画蜡烛或分时线及 MA/EMA/BOLL，副图画 MACD/KDJ/RSI/WR，
 * 长按显示十字线与选中框。
 */
public class KLineChartView extends BaseKLineChartView {

    /**
     * Lower-panel selectors. setChildDraw accepts any int. childValues, drawChild and
     * drawChildLegend treat every value other than MACD, KDJ and RSI as WR, and onDraw skips the
     * panel only for CHILD_NONE.
     */
    public static final int CHILD_NONE = -1;
    public static final int CHILD_MACD = 0;
    public static final int CHILD_KDJ = 1;
    public static final int CHILD_RSI = 2;
    public static final int CHILD_WR = 3;

    /**
     * Read by calculateMainRange, drawMainIndex and drawMainLegend. A type other than MA, EMA or
     * BOLL yields an empty value array, so no overlay lines, no overlay range and no legend are
     * drawn.
     */
    private IndexType mainIndexType = IndexType.MA;
    /**
     * With CHILD_NONE the main area takes the full height above the date row; any other value
     * gives the main area three quarters of it.
     */
    private int childDraw = CHILD_NONE;
    /**
     * When true, the main area draws a close-price line with a gradient fill, the range uses close
     * instead of high and low, and the max/min price marks are skipped.
     */
    private boolean mainDrawLine;
    /**
     * A rising candle is outlined instead of filled when candleSolid is false or
     * candleHollowSwitch is true; falling candles are always filled.
     */
    private boolean candleSolid = true;
    private boolean candleHollowSwitch;

    /**
     * gridRows also sets the number of price labels, which is gridRows + 1. gridColumns places the
     * date labels on the inner vertical lines only.
     */
    protected int gridRows = 4;
    protected int gridColumns = 4;
    // 以下供市场列表小K线使用
    protected float chartTop;
    /**
     * chartTop pushes the main area down below the legend row and chartBottom lifts its bottom
     * edge; neither moves the date row or the lower panel.
     */
    protected float chartBottom;
    /**
     * When false, dateRow is 0, so no date-row space is reserved, no date labels are drawn and the
     * selection draws no date frame.
     */
    protected boolean showXText = true;
    protected boolean showYText = true;
    /**
     * Moves only the main price labels to the left edge; the lower panel's max label stays on the
     * right.
     */
    protected boolean yIsLeft;
    protected boolean longitudeIsShow = true;
    /**
     * When set, the first and last horizontal grid lines use borderPaint instead of gridPaint.
     */
    protected boolean haveBorder;
    protected boolean showCurrentPrice = true;

    /**
     * KDJ lines, range values and legend are all delegated to this renderer; its text size and
     * line width are copied once in the constructor.
     */
    private final KdjRenderer kdjRenderer;

    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint redPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint greenPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ma5Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ma10Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ma30Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint difPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint macdPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rsiPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rsi2Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rsi3Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * timerLinePaint strokes the close line and also draws the loading arc. timerFillPaint gets a
     * new vertical gradient from timerStartColor to timerEndColor on every drawTimeLine call.
     */
    private final Paint timerLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint timerFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int timerStartColor;
    private int timerEndColor;
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circleStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circleBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentFrameBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentFrameStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentFrameTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedXLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedYLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectPointStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectXYFrameBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectXYFrameStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectXYFrameTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectorBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectorStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectorTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectorTitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectorVolPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Shared scratch objects reused across draw steps; each step resets or sets them before use,
     * so none may rely on what a previous step left in them.
     */
    private final Path path = new Path();
    private final RectF rect = new RectF();
    /**
     * Start angle of the loading arc in degrees, kept within 0–359 by drawLoading.
     */
    private float loadingAngle;

    public KLineChartView(Context context) {
        this(context, null);
    }

    public KLineChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KLineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Sizes are taken after the base constructor has run, so every text paint and the KDJ
        // renderer copy whatever size textPaint has at that point.
        float lineWidth = dp2px(1);
        float textSize = textPaint.getTextSize();
        // Every paint that draws lines or frame outlines gets STROKE style at 1dp; text-only and
        // fill paints keep the default FILL.
        for (Paint paint : new Paint[]{gridPaint, borderPaint, ma5Paint, ma10Paint, ma30Paint, difPaint, deaPaint,
                rsiPaint, rsi2Paint, rsi3Paint, rPaint, timerLinePaint, currentLinePaint, selectedXLinePaint,
                selectedYLinePaint, selectXYFrameStrokePaint, selectorStrokePaint, currentFrameStrokePaint, selectPointStrokePaint}) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(lineWidth);
        }
        // Overrides the 1dp the loop just gave gridPaint, so it must stay after the loop.
        gridPaint.setStrokeWidth(lineWidth / 2);
        circleStrokePaint.setStyle(Paint.Style.STROKE);
        circleStrokePaint.setStrokeWidth(lineWidth);
        // Red and green need a stroke width because wicks and hollow candle bodies are stroked
        // with them; their style is set on each draw instead.
        redPaint.setStrokeWidth(lineWidth);
        greenPaint.setStrokeWidth(lineWidth);
        // Dashes the latest-price line as 4dp on and 2dp off.
        currentLinePaint.setPathEffect(new DashPathEffect(new float[]{dp2px(4), dp2px(2)}, 0));
        for (Paint paint : new Paint[]{ma5Paint, ma10Paint, ma30Paint, difPaint, deaPaint, macdPaint, rsiPaint, rPaint,
                currentFrameTextPaint, whitePaint, normalPaint, selectXYFrameTextPaint, selectorTextPaint,
                selectorTitlePaint, selectorVolPaint}) {
            paint.setTextSize(textSize);
        }
        kdjRenderer = new KdjRenderer(this, 0, context);
        kdjRenderer.setTextSize(textSize);
        kdjRenderer.setLineWidth(lineWidth);
    }

    // ---------------- 绘制 ----------------

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textHeight = textHeight(textPaint);
        float width = getWidth();
        // Height reserved for the date labels under the main area: one text line plus 6dp, or 0
        // when dates are hidden.
        float dateRow = showXText ? textHeight + dp2px(6) : 0;
        float mainTop = textHeight + dp2px(4) + chartTop;
        // Example: height 400, dateRow 20 and a lower panel give mainBottom = 380 × 0.75 = 285;
        // without a panel it is 380. The lower panel then starts after the date row and one legend
        // line.
        float mainBottom = childDraw == CHILD_NONE ? getHeight() - dateRow : (getHeight() - dateRow) * 0.75f;
        mainRect.set(0, mainTop, width, mainBottom - chartBottom);
        childRect.set(0, mainBottom + dateRow + textHeight + dp2px(2), width, getHeight() - dp2px(2));
        // The grid is drawn before the empty check, so an empty chart still shows its grid under
        // the loading arc.
        drawGrid(canvas, mainBottom + dateRow);

        int count = getCount();
        // With no entities, or no room for the main area, only the grid and the loading arc
        // appear. Returning here keeps the range code from running over an empty index range.
        if (count == 0 || mainRect.height() <= 0) {
            drawLoading(canvas);
            return;
        }
        // Visible indices come from the left and right edges. Both ranges are computed before any
        // series is drawn, because they set mainMaxValue, mainScaleY and the child scale for this
        // frame.
        int start = indexOfX(0);
        int stop = indexOfX(width);
        calculateMainRange(start, stop);
        if (childDraw != CHILD_NONE) {
            calculateChildRange(start, stop);
        }

        // Series are clipped to the view bounds; the clip is restored before the labels and
        // overlays are drawn.
        canvas.save();
        canvas.clipRect(0, 0, width, getHeight());
        if (mainDrawLine) {
            drawTimeLine(canvas, start, stop);
        } else {
            for (int i = start; i <= stop; i++) {
                drawCandle(canvas, entity(i), getX(i));
            }
        }
        // Starts at index 1 at least, because each overlay or panel segment joins the previous
        // entity to the current one and index 0 has no predecessor.
        for (int i = Math.max(start, 1); i <= stop; i++) {
            drawMainIndex(canvas, entity(i - 1), entity(i), getX(i - 1), getX(i));
            if (childDraw != CHILD_NONE) {
                drawChild(canvas, i, getX(i - 1), getX(i));
            }
        }
        // MACD bars are drawn in their own pass after the DIF and DEA lines, so bars paint over
        // those lines.
        if (childDraw == CHILD_MACD) {
            for (int i = start; i <= stop; i++) {
                drawMacdBar(canvas, entity(i), getX(i));
            }
        }
        canvas.restore();

        drawMaxAndMin(canvas, start, stop);
        drawAxisText(canvas, mainBottom, dateRow);
        if (showCurrentPrice) {
            drawCurrentPrice(canvas, count, stop);
        }
        // Legends show the selected entity, or the newest one when nothing is selected (a negative
        // selectedIndex).
        int position = selectedIndex >= 0 ? selectedIndex : count - 1;
        drawMainLegend(canvas, entity(position), textHeight);
        if (childDraw != CHILD_NONE) {
            drawChildLegend(canvas, position, childRect.top - dp2px(2));
        }
        if (selectedIndex >= 0) {
            drawSelected(canvas, mainBottom, dateRow);
        }
        // Drawn last so the loading arc sits above everything else.
        drawLoading(canvas);
    }

    private KLineEntity entity(int index) {
        // Every adapter item must be a KLineEntity, or this cast throws.
        return (KLineEntity) getItem(index);
    }

    private float textHeight(Paint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Ascent is negative, so descent minus ascent is the full positive line height.
        return metrics.descent - metrics.ascent;
    }

    private float baseline(Paint paint, float top) {
        // Turns a wanted top edge into a baseline. Since ascent is negative, subtracting it moves
        // the baseline down so the glyph tops land at top.
        return top - paint.getFontMetrics().ascent;
    }

    private void drawGrid(Canvas canvas, float dateBottom) {
        // Example: a main area 200px tall with 4 rows puts gridRows + 1 = 5 lines, 50px apart,
        // from mainRect.top to its bottom.
        float rowSpace = mainRect.height() / gridRows;
        for (int i = 0; i <= gridRows; i++) {
            float y = mainRect.top + rowSpace * i;
            canvas.drawLine(0, y, getWidth(), y, (i == 0 || i == gridRows) && haveBorder ? borderPaint : gridPaint);
        }
        if (childDraw != CHILD_NONE) {
            canvas.drawLine(0, childRect.top, getWidth(), childRect.top, gridPaint);
            canvas.drawLine(0, childRect.bottom, getWidth(), childRect.bottom, gridPaint);
        }
        // Only inner columns get vertical lines (1 to gridColumns − 1). They run to the date row's
        // bottom without a panel, or to the panel's bottom with one.
        if (longitudeIsShow) {
            float columnSpace = (float) getWidth() / gridColumns;
            for (int i = 1; i < gridColumns; i++) {
                canvas.drawLine(columnSpace * i, mainRect.top, columnSpace * i, childDraw == CHILD_NONE ? dateBottom : childRect.bottom, gridPaint);
            }
        }
    }

    /**
     * 主图可见范围内的最高、最低值（含当前主图指标），得出纵向换算
     */
    private void calculateMainRange(int start, int stop) {
        // Starting from the opposite extremes lets the first visible value set both bounds.
        float max = -Float.MAX_VALUE;
        float min = Float.MAX_VALUE;
        for (int i = start; i <= stop; i++) {
            KLineEntity point = entity(i);
            if (mainDrawLine) {
                max = Math.max(max, (float) point.getClosePrice());
                min = Math.min(min, (float) point.getClosePrice());
            } else {
                max = Math.max(max, (float) point.getHighPrice());
                min = Math.min(min, (float) point.getLowPrice());
            }
            // Zero overlay values are left out, so warm-up candles without an indicator value do
            // not stretch the range down to 0.
            for (float value : mainIndexValues(point)) {
                if (value != 0) {
                    max = Math.max(max, value);
                    min = Math.min(min, value);
                }
            }
        }
        // Guards the division below when every value is equal. Example: all values 100 give
        // padding 5, a range of 95..105 and a scale of height / 10; all zeros give ±1.
        if (max == min) {
            float padding = max == 0 ? 1 : Math.abs(max) * 0.05f;
            max += padding;
            min -= padding;
        }
        // Price labels and the selection price invert this pair as price = mainMaxValue − (y −
        // mainRect.top) / mainScaleY.
        mainMaxValue = max;
        mainScaleY = mainRect.height() / (max - min);
    }

    private float[] mainIndexValues(KLineEntity point) {
        // The three values are returned in the order that drawMainIndex pairs with ma5Paint,
        // ma10Paint and ma30Paint and that drawMainLegend pairs with its names. BOLL therefore
        // draws up, mb and dn in those colours.
        switch (mainIndexType) {
            case MA:
                return new float[]{point.MA5Price, point.MA10Price, point.MA30Price};
            case EMA:
                return new float[]{(float) point.getEMA5Value(), (float) point.getEMA10Value(), (float) point.getEMA30Value()};
            case BOLL:
                return new float[]{point.up, point.mb, point.dn};
            default:
                return new float[0];
        }
    }

    private float[] childValues(int position) {
        KLineEntity point = entity(position);
        // KDJ asks the renderer for each entity's own max and min. Every value other than MACD,
        // KDJ and RSI falls through to WR.
        switch (childDraw) {
            case CHILD_MACD:
                return new float[]{point.macd, point.dif, point.dea};
            case CHILD_KDJ:
                return new float[]{kdjRenderer.getMaxValue(point), kdjRenderer.getMinValue(point)};
            case CHILD_RSI:
                return new float[]{point.rsi};
            default:
                return new float[]{point.r};
        }
    }

    /**
     * Unlike the main range, zero values are kept here.
     */
    private void calculateChildRange(int start, int stop) {
        float max = -Float.MAX_VALUE;
        float min = Float.MAX_VALUE;
        for (int i = start; i <= stop; i++) {
            for (float value : childValues(i)) {
                max = Math.max(max, value);
                min = Math.min(min, value);
            }
        }
        // MACD keeps zero inside the range so bars have a baseline. Example: values 2..5 become
        // 0..5.
        if (childDraw == CHILD_MACD) {
            max = Math.max(max, 0);
            min = Math.min(min, 0);
        }
        // A flat range, such as a constant WR, is widened by 1 each side so the scale below never
        // divides by zero.
        if (max == min) {
            max += 1;
            min -= 1;
        }
        childMaxValue = max;
        childScaleY = childRect.height() / (max - min);
    }

    private void drawCandle(Canvas canvas, KLineEntity point, float x) {
        // Close equal to open counts as rising, so a flat candle uses greenPaint.
        boolean rise = point.getClosePrice() >= point.getOpenPrice();
        Paint paint = rise ? greenPaint : redPaint;
        // The body takes 75% of the candle width. Example: width 8 gives halfWidth 3, so the body
        // spans x−3 to x+3.
        float halfWidth = getCandleWidth() * 0.75f / 2;
        float top = getMainY((float) Math.max(point.getOpenPrice(), point.getClosePrice()));
        float bottom = getMainY((float) Math.min(point.getOpenPrice(), point.getClosePrice()));
        // A body under 1px tall is forced to 1px, so a candle with open equal to close still shows
        // a line.
        if (bottom - top < 1) {
            bottom = top + 1;
        }
        // 空心蜡烛：上涨K线只画边框
        boolean hollow = rise && (!candleSolid || candleHollowSwitch);
        // Style must be set on every call, because drawMacdBar sets these same shared paints to
        // FILL.
        paint.setStyle(hollow ? Paint.Style.STROKE : Paint.Style.FILL);
        canvas.drawRect(x - halfWidth, top, x + halfWidth, bottom, paint);
        // Wicks run from the high to the body top and from the body bottom to the low, so they
        // never cross the body.
        canvas.drawLine(x, getMainY((float) point.getHighPrice()), x, top, paint);
        canvas.drawLine(x, bottom, x, getMainY((float) point.getLowPrice()), paint);
    }

    private void drawTimeLine(Canvas canvas, int start, int stop) {
        path.reset();
        for (int i = start; i <= stop; i++) {
            float y = getMainY((float) entity(i).getClosePrice());
            if (i == start) {
                path.moveTo(getX(i), y);
            } else {
                path.lineTo(getX(i), y);
            }
        }
        // The outline is stroked before the path is extended to the bottom and closed. Reversing
        // this order would also stroke the bottom and side edges of the fill area.
        canvas.drawPath(path, timerLinePaint);
        path.lineTo(getX(stop), mainRect.bottom);
        path.lineTo(getX(start), mainRect.bottom);
        path.close();
        // The gradient is rebuilt on each draw from mainRect, so new timer colours or a new layout
        // apply on the next frame.
        timerFillPaint.setShader(new LinearGradient(0, mainRect.top, 0, mainRect.bottom,
                timerStartColor, timerEndColor, Shader.TileMode.CLAMP));
        canvas.drawPath(path, timerFillPaint);
        // The end-point circle, drawn as background, outline and inner dot, appears only when the
        // newest entity is visible.
        if (stop == getCount() - 1) {
            float x = getX(stop);
            float y = getMainY((float) entity(stop).getClosePrice());
            canvas.drawCircle(x, y, circleRadius, circleBackgroundPaint);
            canvas.drawCircle(x, y, circleRadius, circleStrokePaint);
            canvas.drawCircle(x, y, circleRadius / 2, circlePaint);
        }
    }

    private void drawMainIndex(Canvas canvas, KLineEntity last, KLineEntity current, float lastX, float currentX) {
        float[] lastValues = mainIndexValues(last);
        float[] currentValues = mainIndexValues(current);
        Paint[] paints = {ma5Paint, ma10Paint, ma30Paint};
        // Both arrays share one index type, so they have the same length; for an unknown type the
        // length is 0 and nothing is drawn.
        for (int i = 0; i < lastValues.length; i++) {
            // 周期未满的指标值为0，不画
            if (lastValues[i] != 0) {
                canvas.drawLine(lastX, getMainY(lastValues[i]), currentX, getMainY(currentValues[i]), paints[i]);
            }
        }
    }

    private void drawChild(Canvas canvas, int position, float lastX, float currentX) {
        KLineEntity last = entity(position - 1);
        KLineEntity current = entity(position);
        switch (childDraw) {
            case CHILD_MACD:
                drawChildLine(canvas, difPaint, lastX, last.dif, currentX, current.dif);
                drawChildLine(canvas, deaPaint, lastX, last.dea, currentX, current.dea);
                break;
            case CHILD_KDJ:
                // At the last index there is no next entity, so current is passed again and the
                // renderer never reads past the end.
                KLineEntity next = position + 1 < getCount() ? entity(position + 1) : current;
                kdjRenderer.drawTriple(last, current, next, lastX, currentX, canvas, this, position);
                break;
            case CHILD_RSI:
                // A zero RSI on the earlier point marks warm-up data, and that segment is skipped.
                if (last.rsi != 0) {
                    drawChildLine(canvas, rsiPaint, lastX, last.rsi, currentX, current.rsi);
                }
                break;
            default:
                drawChildLine(canvas, rPaint, lastX, last.r, currentX, current.r);
                break;
        }
    }

    private void drawMacdBar(Canvas canvas, KLineEntity point, float x) {
        // A MACD of 0 or above uses greenPaint. Style is forced to FILL because drawCandle may
        // have left the paint stroked.
        Paint paint = point.macd >= 0 ? greenPaint : redPaint;
        paint.setStyle(Paint.Style.FILL);
        float halfWidth = getCandleWidth() * 0.75f / 2;
        float zero = getChildY(0);
        float y = getChildY(point.macd);
        // min and max order the two edges, so the bar always runs from the zero line to the value,
        // above it for one sign and below it for the other.
        canvas.drawRect(x - halfWidth, Math.min(zero, y), x + halfWidth, Math.max(zero, y), paint);
    }

    /**
     * 可见范围内最高价、最低价的标记
     */
    private void drawMaxAndMin(Canvas canvas, int start, int stop) {
        // Line mode has no high or low marks.
        if (mainDrawLine) {
            return;
        }
        int maxIndex = start;
        int minIndex = start;
        for (int i = start; i <= stop; i++) {
            // Strict comparisons keep the earliest index when several candles share the high or
            // the low.
            if (entity(i).getHighPrice() > entity(maxIndex).getHighPrice()) {
                maxIndex = i;
            }
            if (entity(i).getLowPrice() < entity(minIndex).getLowPrice()) {
                minIndex = i;
            }
        }
        drawMark(canvas, getX(maxIndex), getMainY((float) entity(maxIndex).getHighPrice()), (float) entity(maxIndex).getHighPrice());
        drawMark(canvas, getX(minIndex), getMainY((float) entity(minIndex).getLowPrice()), (float) entity(minIndex).getLowPrice());
    }

    private void drawMark(Canvas canvas, float x, float y, float value) {
        String text = valueFormatter.format(value, priceDecimal);
        float textWidth = normalPaint.measureText(text);
        float line = dp2px(10);
        // Centres the label text vertically on the marked price.
        float baseline = y + textHeight(normalPaint) / 2 - normalPaint.getFontMetrics().descent;
        // The 10dp leader and label go to the right unless the text would cross the right edge;
        // then both flip to the left of the point.
        if (x + line + textWidth < getWidth()) {
            canvas.drawLine(x, y, x + line, y, normalPaint);
            canvas.drawText(text, x + line + dp2px(2), baseline, normalPaint);
        } else {
            canvas.drawLine(x, y, x - line, y, normalPaint);
            canvas.drawText(text, x - line - dp2px(2) - textWidth, baseline, normalPaint);
        }
    }

    private void drawAxisText(Canvas canvas, float mainBottom, float dateRow) {
        float rowSpace = mainRect.height() / gridRows;
        float valueSpace = rowSpace / mainScaleY;
        if (showYText) {
            for (int i = 0; i <= gridRows; i++) {
                String text = valueFormatter.format(mainMaxValue - valueSpace * i, priceDecimal);
                float x = yIsLeft ? dp2px(2) : getWidth() - textPaint.measureText(text) - dp2px(2);
                // The top label is hung below the first line; every other label sits 2dp above its
                // line.
                float y = i == 0 ? baseline(textPaint, mainRect.top) : mainRect.top + rowSpace * i - dp2px(2);
                canvas.drawText(text, x, y, textPaint);
            }
            // The lower panel shows only its maximum, at the panel's top edge.
            if (childDraw != CHILD_NONE) {
                String text = formatValue(childMaxValue);
                canvas.drawText(text, getWidth() - textPaint.measureText(text) - dp2px(2), baseline(textPaint, childRect.top), textPaint);
            }
        }
        if (showXText) {
            float columnSpace = (float) getWidth() / gridColumns;
            float y = baseline(textPaint, mainBottom + dp2px(3));
            for (int i = 1; i < gridColumns; i++) {
                float x = columnSpace * i;
                int index = indexOfX(x);
                // A date is skipped when the nearest candle lies more than one candle width from
                // the grid line, for example when that line falls past the last candle.
                if (Math.abs(getX(index) - x) > getCandleWidth()) {
                    continue;
                }
                String text = dateTimeFormatter.format(entity(index));
                if (text != null) {
                    canvas.drawText(text, x - textPaint.measureText(text) / 2, y, textPaint);
                }
            }
        }
    }

    /**
     * 最新价的虚线与价格框：最新一根在屏幕内时价格框贴右边，否则画在线中间偏右
     */
    private void drawCurrentPrice(Canvas canvas, int count, int stop) {
        float price = (float) entity(count - 1).getClosePrice();
        // Clamping keeps the line and frame inside the main area when the latest price is outside
        // the visible range.
        float y = Math.max(mainRect.top, Math.min(mainRect.bottom, getMainY(price)));
        String text = valueFormatter.format(price, priceDecimal);
        float padding = dp2px(3);
        float textWidth = currentFrameTextPaint.measureText(text);
        // Frame half-height is half the text height plus half the padding, so the text gets
        // padding / 2 above and below.
        float halfHeight = textHeight(currentFrameTextPaint) / 2 + padding / 2;
        float baseline = y + halfHeight - padding / 2 - currentFrameTextPaint.getFontMetrics().descent;
        // With the newest candle on screen, the dashed line runs from that candle to a filled
        // frame flush with the right edge.
        if (stop == count - 1) {
            float left = getWidth() - textWidth - padding * 2;
            canvas.drawLine(getX(count - 1), y, left, y, currentLinePaint);
            rect.set(left, y - halfHeight, getWidth(), y + halfHeight);
            canvas.drawRect(rect, currentFrameBgPaint);
            canvas.drawText(text, left + padding, baseline, whitePaint);
        } else {
            // Otherwise the line spans the full width and a rounded, outlined frame is centred at
            // 75% of the width.
            canvas.drawLine(0, y, getWidth(), y, currentLinePaint);
            float left = getWidth() * 0.75f - textWidth / 2 - padding;
            rect.set(left, y - halfHeight, left + textWidth + padding * 2, y + halfHeight);
            canvas.drawRoundRect(rect, halfHeight, halfHeight, circleBackgroundPaint);
            canvas.drawRoundRect(rect, halfHeight, halfHeight, currentFrameStrokePaint);
            canvas.drawText(text, left + padding, baseline, currentFrameTextPaint);
        }
    }

    private void drawMainLegend(Canvas canvas, KLineEntity point, float textHeight) {
        String[] names;
        switch (mainIndexType) {
            case MA:
                names = new String[]{"MA5:", "MA10:", "MA30:"};
                break;
            case EMA:
                names = new String[]{"EMA5:", "EMA10:", "EMA30:"};
                break;
            case BOLL:
                names = new String[]{"UP:", "MB:", "DN:"};
                break;
            default:
                return;
        }
        float[] values = mainIndexValues(point);
        Paint[] paints = {ma5Paint, ma10Paint, ma30Paint};
        float x = dp2px(4);
        // The legend row sits 2dp below the view top, in the space onDraw reserves above mainRect.
        float y = baseline(ma5Paint, dp2px(2));
        for (int i = 0; i < names.length; i++) {
            String text = names[i] + valueFormatter.format(values[i], priceDecimal) + "  ";
            // These paints also draw overlay lines, so each is switched to FILL for text and
            // restored to STROKE at once; without the restore, later lines would be drawn filled.
            paints[i].setStyle(Paint.Style.FILL);
            canvas.drawText(text, x, y, paints[i]);
            paints[i].setStyle(Paint.Style.STROKE);
            x += paints[i].measureText(text);
        }
    }

    private void drawChildLegend(Canvas canvas, int position, float y) {
        if (childDraw == CHILD_KDJ) {
            // KDJ draws its own legend through the renderer.
            kdjRenderer.drawForeground(canvas, this, position, 0, y);
            return;
        }
        KLineEntity point = entity(position);
        String title;
        String[] texts;
        Paint[] paints;
        switch (childDraw) {
            case CHILD_MACD:
                // Period labels are fixed text; they are not read from the entity.
                title = "MACD(12,26,9)  ";
                texts = new String[]{"MACD:" + formatValue(point.macd), "DIF:" + formatValue(point.dif), "DEA:" + formatValue(point.dea)};
                paints = new Paint[]{macdPaint, difPaint, deaPaint};
                break;
            case CHILD_RSI:
                title = "RSI(14)  ";
                texts = new String[]{"RSI:" + formatValue(point.rsi)};
                paints = new Paint[]{rsiPaint};
                break;
            default:
                title = "WR(14)  ";
                texts = new String[]{"WR:" + formatValue(point.r)};
                paints = new Paint[]{rPaint};
                break;
        }
        float x = dp2px(4);
        canvas.drawText(title, x, y, textPaint);
        x += textPaint.measureText(title);
        for (int i = 0; i < texts.length; i++) {
            paints[i].setStyle(Paint.Style.FILL);
            canvas.drawText(texts[i], x, y, paints[i]);
            paints[i].setStyle(Paint.Style.STROKE);
            // Each entry advances x by its text plus two spaces, which keeps entries apart.
            x += paints[i].measureText(texts[i] + "  ");
        }
    }

    /**
     * 十字线、选中点、坐标轴上的价格与时间框，以及开高低收选中框
     */
    private void drawSelected(Canvas canvas, float mainBottom, float dateRow) {
        KLineEntity point = entity(selectedIndex);
        float x = getX(selectedIndex);
        // Used for the point marker; the horizontal line uses it too unless touchFollowPoint is
        // set.
        float closeY = getMainY((float) point.getClosePrice());
        // With touchFollowPoint, the horizontal line follows the finger, clamped to the main area,
        // and no point circles are drawn.
        float y = touchFollowPoint ? Math.max(mainRect.top, Math.min(mainRect.bottom, touchY)) : closeY;
        canvas.drawLine(x, mainRect.top, x, childDraw == CHILD_NONE ? mainBottom : childRect.bottom, selectedXLinePaint);
        canvas.drawLine(0, y, getWidth(), y, selectedYLinePaint);
        if (!touchFollowPoint) {
            canvas.drawCircle(x, closeY, dp2px(3), selectPointPaint);
            canvas.drawCircle(x, closeY, dp2px(5), selectPointStrokePaint);
        }
        float padding = dp2px(3);
        float halfHeight = textHeight(selectXYFrameTextPaint) / 2 + padding / 2;
        // Converts the line's y back to a price. Example: mainMaxValue 105, mainScaleY 2 px per
        // unit and y 40px below the top give 105 − 20 = 85.
        String price = valueFormatter.format(mainMaxValue - (y - mainRect.top) / mainScaleY, priceDecimal);
        float priceWidth = selectXYFrameTextPaint.measureText(price) + padding * 2;
        // The price frame goes to the side away from the touch: a left-half touch puts it at the
        // right edge.
        float left = x < getWidth() / 2f ? getWidth() - priceWidth : 0;
        drawFrame(canvas, price, left, y - halfHeight, priceWidth, halfHeight * 2, padding);
        // A date frame is drawn only when a date row exists. It prefers getAllDate and is clamped
        // to stay inside the view.
        if (dateRow > 0) {
            String date = point.getAllDate() != null ? point.getAllDate() : dateTimeFormatter.format(point);
            if (date != null) {
                float dateWidth = selectXYFrameTextPaint.measureText(date) + padding * 2;
                float dateLeft = Math.max(0, Math.min(getWidth() - dateWidth, x - dateWidth / 2));
                drawFrame(canvas, date, dateLeft, mainBottom, dateWidth, dateRow, padding);
            }
        }
        // Drawn last so the OHLC box covers the crosshair and the frames.
        drawSelector(canvas, point, x);
    }

    private void drawFrame(Canvas canvas, String text, float left, float top, float width, float height, float padding) {
        rect.set(left, top, left + width, top + height);
        canvas.drawRect(rect, selectXYFrameBgPaint);
        canvas.drawRect(rect, selectXYFrameStrokePaint);
        // Centres the text vertically in the frame using the frame paint's own metrics.
        canvas.drawText(text, left + padding, top + height / 2 + textHeight(selectXYFrameTextPaint) / 2
                - selectXYFrameTextPaint.getFontMetrics().descent, selectXYFrameTextPaint);
    }

    private void drawSelector(Canvas canvas, KLineEntity point, float x) {
        String[] titles = {
                getContext().getString(R.string.kline_chart_selector_time),
                getContext().getString(R.string.kline_chart_selector_open),
                getContext().getString(R.string.kline_chart_selector_high),
                getContext().getString(R.string.kline_chart_selector_low),
                getContext().getString(R.string.kline_chart_selector_close),
                getContext().getString(R.string.kline_chart_selector_vol)};
        // Six rows matching the titles one for one. A null date shows "--", and volume uses
        // amountDecimal instead of priceDecimal.
        String[] values = {
                point.getDate() != null ? point.getDate() : "--",
                valueFormatter.format((float) point.getOpenPrice(), priceDecimal),
                valueFormatter.format((float) point.getHighPrice(), priceDecimal),
                valueFormatter.format((float) point.getLowPrice(), priceDecimal),
                valueFormatter.format((float) point.getClosePrice(), priceDecimal),
                valueFormatter.format((float) point.getVol(), amountDecimal)};
        float padding = dp2px(5);
        float lineHeight = textHeight(selectorTextPaint) + dp2px(2);
        float titleWidth = 0;
        float valueWidth = 0;
        for (int i = 0; i < titles.length; i++) {
            titleWidth = Math.max(titleWidth, selectorTitlePaint.measureText(titles[i]));
            valueWidth = Math.max(valueWidth, selectorTextPaint.measureText(values[i]));
        }
        // Box width is the widest title plus the widest value plus three paddings: left, middle
        // and right.
        float width = titleWidth + valueWidth + padding * 3;
        // Like the price frame, the box goes to the half opposite the touch.
        float left = x < getWidth() / 2f ? getWidth() - width - padding : padding;
        float top = mainRect.top;
        rect.set(left, top, left + width, top + lineHeight * titles.length + padding * 2);
        canvas.drawRect(rect, selectorBackgroundPaint);
        canvas.drawRect(rect, selectorStrokePaint);
        for (int i = 0; i < titles.length; i++) {
            float y = baseline(selectorTextPaint, top + padding + lineHeight * i);
            canvas.drawText(titles[i], left + padding, y, selectorTitlePaint);
            // Values are right-aligned, and the last row, volume, uses its own paint.
            Paint paint = i == titles.length - 1 ? selectorVolPaint : selectorTextPaint;
            canvas.drawText(values[i], left + width - padding - paint.measureText(values[i]), y, paint);
        }
    }

    /**
     * 加载中：中间一段转动的弧
     */
    private void drawLoading(Canvas canvas) {
        if (!loading) {
            return;
        }
        float radius = dp2px(12);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        rect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // A 270° arc turning 10° per frame makes one turn every 36 frames.
        // postInvalidateOnAnimation asks for the next frame, so the spin runs while loading is
        // true and stops at the first draw that finds it false.
        canvas.drawArc(rect, loadingAngle, 270, false, timerLinePaint);
        loadingAngle = (loadingAngle + 10) % 360;
        postInvalidateOnAnimation();
    }

    // ---------------- 主图、副图切换 ----------------

    public void changeMainDrawType(IndexType indexType) {
        // Takes effect on the next draw, which recomputes the range with the new overlay values.
        this.mainIndexType = indexType;
        invalidate();
    }

    /**
     * 副图：0 MACD、1 KDJ、2 RSI、3 WR
     */
    public void setChildDraw(int childDraw) {
        // No check is done; any int other than the four panel codes and CHILD_NONE draws as WR.
        this.childDraw = childDraw;
        invalidate();
    }

    public void hideChildDraw() {
        setChildDraw(CHILD_NONE);
    }

    /**
     * true 画分时线，false 画蜡烛图
     */
    public void setMainDrawLine(boolean mainDrawLine) {
        this.mainDrawLine = mainDrawLine;
        invalidate();
    }

    public void setCandleSolid(boolean candleSolid) {
        this.candleSolid = candleSolid;
        invalidate();
    }

    public void setCandleHollowSwitch(boolean candleHollowSwitch) {
        this.candleHollowSwitch = candleHollowSwitch;
        invalidate();
    }

    public void setGridRows(int gridRows) {
        this.gridRows = gridRows;
        invalidate();
    }

    public void setGridColumns(int gridColumns) {
        this.gridColumns = gridColumns;
        invalidate();
    }

    // ---------------- 页面使用的状态别名 ----------------

    public void clearSelected() {
        cancelPressState();
    }

    public void clearSelection() {
        cancelPressState();
    }

    public void hideSelectData() {
        cancelPressState();
    }

    /**
     * Both clear aliases call clearChart.
     */
    public void clear() {
        clearChart();
    }

    public void resetChart() {
        clearChart();
    }

    /**
     * 重新请求前：显示加载中
     */
    public void resetData() {
        // Starts the loading arc; the data-arrived and no-data aliases below all call hideLoading.
        showLoading();
    }

    /**
     * 数据已到：结束加载并重绘
     */
    public void notifyChanged() {
        hideLoading();
    }

    public void refreshData() {
        hideLoading();
    }

    /**
     * 没有数据返回：结束加载
     */
    public void onNoData() {
        hideLoading();
    }

    public void showEmpty() {
        hideLoading();
    }

    public void showEmptyData() {
        hideLoading();
    }

    public void showNoData() {
        hideLoading();
    }

    /**
     * 首次加载是否仍未完成（仍在加载中）
     */
    public boolean isShowLoading() {
        // Both query aliases return isLoading.
        return isLoading();
    }

    public boolean needsRestore() {
        return isLoading();
    }

    // ---------------- 颜色 ----------------

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setGridLineColor(int color) {
        gridPaint.setColor(color);
        invalidate();
    }

    public void setRedColor(int color) {
        redPaint.setColor(color);
        invalidate();
    }

    public void setGreenColor(int color) {
        greenPaint.setColor(color);
        invalidate();
    }

    public void setMa5Color(int color) {
        ma5Paint.setColor(color);
    }

    public void setMa10Color(int color) {
        ma10Paint.setColor(color);
    }

    public void setMa30Color(int color) {
        ma30Paint.setColor(color);
    }

    public void setDIFColor(int color) {
        difPaint.setColor(color);
    }

    public void setDEAColor(int color) {
        deaPaint.setColor(color);
    }

    public void setMACDColor(int color) {
        macdPaint.setColor(color);
    }

    public void setKColor(int color) {
        // KDJ line colours are held by the renderer.
        kdjRenderer.setKColor(color);
    }

    public void setDColor(int color) {
        kdjRenderer.setDColor(color);
    }

    public void setJColor(int color) {
        kdjRenderer.setJColor(color);
    }

    public void setRSI1Color(int color) {
        rsiPaint.setColor(color);
    }

    /**
     * DataHelper 只算一条 RSI(14)，第二、三条线的颜色留作设置
     */
    public void setRSI2Color(int color) {
        rsi2Paint.setColor(color);
    }

    public void setRSI3Color(int color) {
        rsi3Paint.setColor(color);
    }

    /**
     * WR 线颜色
     */
    public void setRColor(int color) {
        rPaint.setColor(color);
    }

    public void setTimerLineColor(int color) {
        timerLinePaint.setColor(color);
    }

    /**
     * Read when drawTimeLine builds the gradient, so both colours apply from the next line-mode
     * draw.
     */
    public void setTimerStartColor(int color) {
        timerStartColor = color;
    }

    public void setTimerEndColor(int color) {
        timerEndColor = color;
    }

    public void setTimerLineCircleColor(int color) {
        circlePaint.setColor(color);
    }

    public void setTimerLineCircleStrokeColor(int color) {
        circleStrokePaint.setColor(color);
    }

    public void setCircleBackgroundColor(int color) {
        circleBackgroundPaint.setColor(color);
    }

    public void setCurrentLineColor(int color) {
        currentLinePaint.setColor(color);
    }

    public void setCurrentFrameBgPaint(int color) {
        currentFrameBgPaint.setColor(color);
    }

    public void setCurrentFrameStrokePaintColor(int color) {
        currentFrameStrokePaint.setColor(color);
    }

    public void setCurrentFrameTextPaintColor(int color) {
        currentFrameTextPaint.setColor(color);
    }

    public void setWhiteColor(int color) {
        whitePaint.setColor(color);
    }

    public void setNormalColor(int color) {
        normalPaint.setColor(color);
    }

    public void setSelectedXLineColor(int color) {
        selectedXLinePaint.setColor(color);
    }

    public void setSelectedYLineColor(int color) {
        selectedYLinePaint.setColor(color);
    }

    public void setSelectPointColor(int color) {
        selectPointPaint.setColor(color);
    }

    public void setSelectPointStrokeColor(int color) {
        selectPointStrokePaint.setColor(color);
    }

    public void setSelectXYFrameBgPaint(int color) {
        selectXYFrameBgPaint.setColor(color);
    }

    public void setSelectXYFrameStrokePaintColor(int color) {
        selectXYFrameStrokePaint.setColor(color);
    }

    public void setSelectXYFrameTextPaintColor(int color) {
        selectXYFrameTextPaint.setColor(color);
    }

    public void setSelectorBackgroundColor(int color) {
        selectorBackgroundPaint.setColor(color);
    }

    public void setSelectorStrokeColor(int color) {
        selectorStrokePaint.setColor(color);
    }

    public void setSelectorTextColor(int color) {
        selectorTextPaint.setColor(color);
    }

    public void setSelectorTitleTextColor(int color) {
        selectorTitlePaint.setColor(color);
    }

    public void setSelectorVolTextColor(int color) {
        selectorVolPaint.setColor(color);
    }
}
