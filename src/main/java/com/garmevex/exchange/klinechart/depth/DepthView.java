/*
 * Draws a market depth chart from two lists of price levels. The data setters copy and sort each
 * side, clear any shown detail and invalidate. Each onDraw recomputes the cumulative volumes and
 * the pixel position stored on every Depth. It then strokes and gradient-fills each side's curve,
 * writes the price and volume axis labels and, when a level is selected, draws its marker and
 * tooltip. Taps and long presses pick the level whose last drawn x is nearest the finger, so
 * selection depends on positions from the previous draw.
 */
package com.garmevex.exchange.klinechart.depth;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 深度图：买单曲线在左、卖单曲线在右，纵轴为累计数量。
 * 点按或长按显示离手指最近的一档的价格与累计数量。
 * 每个 Depth 的 pixelX、pixelY 在绘制时算出。
 */
public class DepthView extends View {

    private static final int AXIS_TEXT_COLOR = 0xFF999999;

    /**
     * Kept sorted by Depth's natural order; the code treats index 0 of both sides as the lowest
     * price.
     */
    private final List<Depth> buyList = new ArrayList<>();
    private final List<Depth> sellList = new ArrayList<>();
    // 与 buyList、sellList 一一对应的累计数量
    private double[] buyTotals = new double[0];
    private double[] sellTotals = new double[0];
    /**
     * The largest cumulative volume on either side; it maps to the top of the plot area, so both
     * curves share one vertical scale.
     */
    private double maxVolume;

    /**
     * Decimal places for the price and amount labels; format truncates to this many.
     */
    private int priceDeep = 8;
    private int amountDeep = 8;
    private boolean bisectionWidth;
    private boolean showMatch;
    private boolean showDetailLine;
    private boolean showDetailSingleClick;
    private boolean showDetailLongPress;
    /**
     * When true, a long press keeps following the finger until the gesture ends.
     */
    private boolean longPressSwitch;
    private String detailPriceTitle = "";
    private String detailVolumeTitle = "";
    private float detailCircleRadius;

    private int buyBgStartColor;
    private int buyBgCenterColor;
    private int buyBgEndColor;
    private int sellBgStartColor;
    private int sellBgCenterColor;
    private int sellBgEndColor;
    private final Paint buyLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sellLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint detailTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint detailPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint detailCircleStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Path path = new Path();
    private final RectF rect = new RectF();
    private final GestureDetector gestureDetector;
    // 显示详情的那一档，null 为不显示
    private Depth detailDepth;
    /**
     * Set only in onLongPress and cleared on up or cancel; while it is true, each move selects the
     * level under the finger again.
     */
    private boolean longPressing;

    public DepthView(Context context) {
        this(context, null);
    }

    public DepthView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DepthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        buyLinePaint.setStyle(Paint.Style.STROKE);
        // The line stroke width is one dp in pixels.
        buyLinePaint.setStrokeWidth(density);
        sellLinePaint.setStyle(Paint.Style.STROKE);
        sellLinePaint.setStrokeWidth(density);
        detailCircleStrokePaint.setStyle(Paint.Style.STROKE);
        detailCircleRadius = 2 * density;
        textPaint.setColor(AXIS_TEXT_COLOR);
        // The axis text size also sets the plot margins: calculatePixels and onDraw leave two text
        // heights above and below the curves.
        textPaint.setTextSize(10 * density);
        detailTextPaint.setTextSize(12 * density);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown is needed for the detector to go on and report taps
                // and long presses.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (showDetailSingleClick) {
                    showDetail(e.getX());
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (showDetailLongPress) {
                    showDetail(e.getX());
                    // 长按后随手指移动
                    longPressing = longPressSwitch;
                    if (longPressing && getParent() != null) {
                        // Stops the parent from taking over the drag while the detail follows the
                        // finger; onTouchEvent releases this on up or cancel.
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Handled before the detector sees the event, so the flag set in onLongPress
                // drives the moves that follow it.
                if (longPressing) {
                    showDetail(event.getX());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (longPressing && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                longPressing = false;
                break;
        }
        gestureDetector.onTouchEvent(event);
        // Consumes every event, so the gesture detector receives the whole sequence.
        return true;
    }

    // ---------------- 数据 ----------------

    public void setBuyDataList(List<Depth> buyDataList) {
        buyList.clear();
        buyList.addAll(buyDataList);
        // Sorting a copy leaves the caller's list order as it was; the old selection is dropped
        // because its object may no longer be in the list.
        Collections.sort(buyList);
        detailDepth = null;
        invalidate();
    }

    public void setSellDataList(List<Depth> sellDataList) {
        sellList.clear();
        sellList.addAll(sellDataList);
        Collections.sort(sellList);
        detailDepth = null;
        invalidate();
    }

    /**
     * 同时替换买单与卖单
     */
    public void setData(List<Depth> buyDataList, List<Depth> sellDataList) {
        setBuyDataList(buyDataList);
        setSellDataList(sellDataList);
    }

    public void clearData() {
        buyList.clear();
        sellList.clear();
        detailDepth = null;
        invalidate();
    }

    public void clear() {
        clearData();
    }

    public void reset() {
        clearData();
    }

    public void release() {
        clearData();
    }

    public void hideDetail() {
        detailDepth = null;
        invalidate();
    }

    // ---------------- 换算 ----------------

    /**
     * 算出累计数量与每一档的 pixelX、pixelY。
     * 买单从最高价向低累计，卖单从最低价向高累计；等分时买卖各占一半宽度，否则共用一条价格轴。
     */
    void calculatePixels() {
        // Example: buy volumes 1 and 2 at prices 9 and 10 give totals [3, 2]; sell volumes 1 and 4
        // at prices 11 and 12 give [1, 5]. maxVolume is then 5, and the sell level at 12 reaches
        // the top.
        buyTotals = new double[buyList.size()];
        double total = 0;
        // Walking down from the highest bid makes each total include every bid level at or above
        // its price.
        for (int i = buyList.size() - 1; i >= 0; i--) {
            total += buyList.get(i).getVolume();
            buyTotals[i] = total;
        }
        maxVolume = total;
        sellTotals = new double[sellList.size()];
        total = 0;
        for (int i = 0; i < sellList.size(); i++) {
            total += sellList.get(i).getVolume();
            sellTotals[i] = total;
        }
        maxVolume = Math.max(maxVolume, total);

        float width = getWidth();
        float top = textPaint.getTextSize() * 2;
        float bottom = getHeight() - textPaint.getTextSize() * 2;
        // When one side is empty, the other side still gets only its half of the width and uses
        // its own price range.
        if (bisectionWidth || buyList.isEmpty() || sellList.isEmpty()) {
            setPixels(buyList, buyTotals, 0, width / 2, top, bottom);
            setPixels(sellList, sellTotals, width / 2, width, top, bottom);
        } else {
            // The shared axis runs from the lowest bid to the highest ask; with width 300 and
            // prices 9 to 12, price 10 lands at x = 100.
            double minPrice = buyList.get(0).getPrice();
            double maxPrice = sellList.get(sellList.size() - 1).getPrice();
            setPixels(buyList, buyTotals, minPrice, maxPrice, 0, width, top, bottom);
            setPixels(sellList, sellTotals, minPrice, maxPrice, 0, width, top, bottom);
        }
    }

    private void setPixels(List<Depth> list, double[] totals, float left, float right, float top, float bottom) {
        if (list.isEmpty()) {
            return;
        }
        // Each side's own lowest and highest prices become the ends of its axis.
        setPixels(list, totals, list.get(0).getPrice(), list.get(list.size() - 1).getPrice(), left, right, top, bottom);
    }

    private void setPixels(List<Depth> list, double[] totals, double minPrice, double maxPrice,
                           float left, float right, float top, float bottom) {
        double priceRange = maxPrice - minPrice;
        for (int i = 0; i < list.size(); i++) {
            Depth depth = list.get(i);
            // When the range has a single price, every level goes to the middle of the span
            // instead of dividing by zero.
            float x = priceRange == 0 ? (left + right) / 2
                    : (float) (left + (depth.getPrice() - minPrice) / priceRange * (right - left));
            // With top 40 and bottom 360, a total of 3 out of 5 maps to y = 360 - 0.6 * 320 = 168;
            // zero volume keeps every point on the bottom line.
            float y = maxVolume == 0 ? bottom : (float) (bottom - totals[i] / maxVolume * (bottom - top));
            depth.setPixelX(x);
            depth.setPixelY(y);
        }
    }

    /**
     * 显示离 x 最近的一档
     */
    private void showDetail(float x) {
        Depth nearest = null;
        // Buy levels are checked first, and a later level replaces the nearest only when it is
        // strictly closer, so on a tie the earlier level stays. This uses pixelX from the last
        // draw; with no data, nearest stays null and the detail is hidden.
        for (List<Depth> list : new List[]{buyList, sellList}) {
            for (Depth depth : list) {
                if (nearest == null || Math.abs(depth.getPixelX() - x) < Math.abs(nearest.getPixelX() - x)) {
                    nearest = depth;
                }
            }
        }
        detailDepth = nearest;
        invalidate();
    }

    // ---------------- 绘制 ----------------

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (buyList.isEmpty() && sellList.isEmpty()) {
            return;
        }
        // Positions are recomputed every frame, so size or setting changes take effect without any
        // extra call.
        calculatePixels();
        // Must match the bottom used in calculatePixels so that the fills meet the curves'
        // baseline.
        float bottom = getHeight() - textPaint.getTextSize() * 2;
        drawSide(canvas, buyList, buyLinePaint, buyBgStartColor, buyBgCenterColor, buyBgEndColor, bottom);
        drawSide(canvas, sellList, sellLinePaint, sellBgStartColor, sellBgCenterColor, sellBgEndColor, bottom);
        drawAxis(canvas, bottom);
        if (detailDepth != null) {
            drawDetail(canvas, bottom);
        }
    }

    private void drawSide(Canvas canvas, List<Depth> list, Paint linePaint, int startColor, int centerColor, int endColor, float bottom) {
        if (list.isEmpty()) {
            return;
        }
        path.reset();
        for (int i = 0; i < list.size(); i++) {
            Depth depth = list.get(i);
            if (i == 0) {
                path.moveTo(depth.getPixelX(), depth.getPixelY());
            } else {
                path.lineTo(depth.getPixelX(), depth.getPixelY());
            }
        }
        // The stroke is drawn before the path is closed, so the outline leaves out the vertical
        // and bottom edges.
        canvas.drawPath(path, linePaint);
        // Drops to the baseline under the last level and then the first level to enclose the fill
        // area.
        path.lineTo(list.get(list.size() - 1).getPixelX(), bottom);
        path.lineTo(list.get(0).getPixelX(), bottom);
        path.close();
        // The gradient starts at the higher end of the curve; with null positions, the three
        // colours are spread evenly from that point to the bottom.
        float top = Math.min(list.get(0).getPixelY(), list.get(list.size() - 1).getPixelY());
        fillPaint.setShader(new LinearGradient(0, top, 0, bottom, new int[]{startColor, centerColor, endColor},
                null, Shader.TileMode.CLAMP));
        canvas.drawPath(path, fillPaint);
    }

    /**
     * 底部：最低价、（撮合价）、最高价；右侧：最大与一半的累计数量
     */
    private void drawAxis(Canvas canvas, float bottom) {
        float y = bottom + textPaint.getTextSize() * 1.5f;
        // onDraw returns early when both lists are empty, so at least one side has data for these
        // lookups.
        Depth first = buyList.isEmpty() ? sellList.get(0) : buyList.get(0);
        Depth last = sellList.isEmpty() ? buyList.get(buyList.size() - 1) : sellList.get(sellList.size() - 1);
        canvas.drawText(format(first.getPrice(), priceDeep), 0, y, textPaint);
        String maxPrice = format(last.getPrice(), priceDeep);
        canvas.drawText(maxPrice, getWidth() - textPaint.measureText(maxPrice), y, textPaint);
        if (showMatch && !buyList.isEmpty() && !sellList.isEmpty()) {
            // The mid price of the highest bid and the lowest ask; for example, 10 and 11 give
            // 10.5.
            double match = (buyList.get(buyList.size() - 1).getPrice() + sellList.get(0).getPrice()) / 2;
            String text = format(match, priceDeep);
            canvas.drawText(text, (getWidth() - textPaint.measureText(text)) / 2, y, textPaint);
        }
        float top = textPaint.getTextSize() * 2;
        for (int i = 0; i < 2; i++) {
            // i = 0 writes maxVolume at the top of the plot, and i = 1 writes half of it at middle
            // height.
            String text = format(maxVolume * (2 - i) / 2, amountDeep);
            canvas.drawText(text, getWidth() - textPaint.measureText(text), top + (bottom - top) * i / 2, textPaint);
        }
    }

    private void drawDetail(Canvas canvas, float bottom) {
        // The Depth came from one of the lists, so its side decides the colour and which totals
        // array gives its cumulative volume.
        boolean buy = buyList.contains(detailDepth);
        Paint linePaint = buy ? buyLinePaint : sellLinePaint;
        double[] totals = buy ? buyTotals : sellTotals;
        double total = totals[(buy ? buyList : sellList).indexOf(detailDepth)];
        float x = detailDepth.getPixelX();
        float y = detailDepth.getPixelY();
        if (showDetailLine) {
            canvas.drawLine(x, y, x, bottom, linePaint);
        }
        // The tooltip box is later filled with this same paint, in the side's line colour.
        detailPaint.setColor(linePaint.getColor());
        detailPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(x, y, detailCircleRadius, detailPaint);
        canvas.drawCircle(x, y, detailCircleRadius, detailCircleStrokePaint);

        String price = detailPriceTitle + format(detailDepth.getPrice(), priceDeep);
        String volume = detailVolumeTitle + format(total, amountDeep);
        float padding = detailTextPaint.getTextSize() / 2;
        // Example: with a 24 px text size, the padding is 12, each line is 30 and the box is 72
        // high.
        float lineHeight = detailTextPaint.getTextSize() + padding / 2;
        float width = Math.max(detailTextPaint.measureText(price), detailTextPaint.measureText(volume)) + padding * 2;
        float height = lineHeight * 2 + padding;
        // The box goes to the right of the point when it fits inside the view width, and to its
        // left otherwise.
        float left = x + width + padding < getWidth() ? x + padding : x - padding - width;
        // The box is centred on the point vertically, then clamped so that it stays inside the
        // view.
        float top = Math.max(0, Math.min(getHeight() - height, y - height / 2));
        rect.set(left, top, left + width, top + height);
        canvas.drawRect(rect, detailPaint);
        canvas.drawText(price, left + padding, top + padding / 2 + detailTextPaint.getTextSize(), detailTextPaint);
        canvas.drawText(volume, left + padding, top + padding / 2 + detailTextPaint.getTextSize() + lineHeight, detailTextPaint);
    }

    private String format(double value, int decimals) {
        // BigDecimal.valueOf uses the double's shortest decimal text and DOWN then truncates, so
        // 1.239 at two places gives "1.23" and 1.2 gives "1.20".
        return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.DOWN).toPlainString();
    }

    // ---------------- 设置 ----------------

    public void setPriceDeep(int priceDeep) {
        this.priceDeep = priceDeep;
        invalidate();
    }

    public void setAmountDeep(int amountDeep) {
        this.amountDeep = amountDeep;
        invalidate();
    }

    /**
     * 买卖各占一半宽度
     */
    public void setBisectionWidth(boolean bisectionWidth) {
        this.bisectionWidth = bisectionWidth;
        invalidate();
    }

    /**
     * 底部中间显示撮合价（买一与卖一的中间价）
     */
    public void setShowMatch(boolean showMatch) {
        this.showMatch = showMatch;
        invalidate();
    }

    public void setShowDetailLine(boolean showDetailLine) {
        // Unlike the price and layout setters, the detail and colour setters do not invalidate;
        // they apply at the next draw or gesture.
        this.showDetailLine = showDetailLine;
    }

    public void setShowDetailSingleClick(boolean showDetailSingleClick) {
        this.showDetailSingleClick = showDetailSingleClick;
    }

    public void setShowDetailLongPress(boolean showDetailLongPress) {
        this.showDetailLongPress = showDetailLongPress;
    }

    /**
     * 长按后详情随手指移动
     */
    public void setLongPressSwitch(boolean longPressSwitch) {
        this.longPressSwitch = longPressSwitch;
    }

    public void setDetailPriceTitle(String detailPriceTitle) {
        this.detailPriceTitle = detailPriceTitle;
    }

    public void setDetailVolumeTitle(String detailVolumeTitle) {
        this.detailVolumeTitle = detailVolumeTitle;
    }

    public void setDetailCircleRadius(float detailCircleRadius) {
        this.detailCircleRadius = detailCircleRadius;
    }

    public void setDetailCircleStrokeWidth(float width) {
        detailCircleStrokePaint.setStrokeWidth(width);
    }

    public void setDetailCircleStrokeColor(int color) {
        detailCircleStrokePaint.setColor(color);
    }

    public void setDetailTextColor(int color) {
        detailTextPaint.setColor(color);
    }

    /**
     * 详情文字大小（sp）
     */
    public void setDetailTextSize(float size) {
        // Converts sp to pixels with the display's scaledDensity, so 12 gives 24 px at a factor of
        // 2.
        detailTextPaint.setTextSize(size * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setBuyLineColor(int color) {
        buyLinePaint.setColor(color);
    }

    public void setBuyBgStartColor(int color) {
        buyBgStartColor = color;
    }

    public void setBuyBgCenterColor(int color) {
        buyBgCenterColor = color;
    }

    public void setBuyBgEndColor(int color) {
        buyBgEndColor = color;
    }

    public void setSellLineColor(int color) {
        sellLinePaint.setColor(color);
    }

    public void setSellBgStartColor(int color) {
        sellBgStartColor = color;
    }

    public void setSellBgCenterColor(int color) {
        sellBgCenterColor = color;
    }

    public void setSellBgEndColor(int color) {
        sellBgEndColor = color;
    }
}
