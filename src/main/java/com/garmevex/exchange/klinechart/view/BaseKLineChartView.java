/*
 * Provides the shared behaviour of the K-line charts: it listens to a BaseDataAdapter and turns
 * touch into scrolling, flinging, pinch scaling and long-press selection. scrollOffset,
 * chartScaleX, pointWidth and rightWidth together decide each bar's x in getX, and indexOfX
 * reverses that mapping for touches. Adapter changes clamp the scroll again and drop a selection
 * that no longer exists. This class never sets the main and child rectangles, their max values or
 * their y scales; getMainY, getChildY and drawChildLine read whatever a subclass stored there.
 */
package com.garmevex.exchange.klinechart.view;

import android.content.Context;
import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.OverScroller;

import com.garmevex.exchange.klinechart.adapter.BaseDataAdapter;
import com.garmevex.exchange.klinechart.formatter.DateTimeFormatter;
import com.garmevex.exchange.klinechart.formatter.DefaultValueFormatter;
import com.garmevex.exchange.klinechart.renderer.ValueFormatter;

/**
 * K线图基类：数据源、左右滑动、缩放、长按选中，以及主图/副图的坐标换算。
 * 指标绘制器（IndicatorRenderer）通过 dp2px、drawChildLine、getItem 等方法在副图上绘制。
 * 数据按时间升序，最新一根在最右侧。
 */
public abstract class BaseKLineChartView extends View {

    /**
     * 选中项变化
     */
    public interface OnSelectedChangedListener {
        void onSelectedChanged(BaseKLineChartView view, Object point, int index);
    }

    /**
     * 选中K线；只实现 onSelected 或 onSelectedChanged 之一即可
     */
    public interface OnKLineSelectedListener extends OnSelectedChangedListener {
        /**
         * The default onSelectedChanged only forwards to this empty method, so an implementation
         * that overrides neither receives nothing, and overriding onSelectedChanged bypasses
         * onSelected.
         */
        default void onSelected(BaseKLineChartView view, Object point, int index) {
        }

        @Override
        default void onSelectedChanged(BaseKLineChartView view, Object point, int index) {
            onSelected(view, point, index);
        }
    }

    // 是否处于长按选中中（父布局据此决定是否拦截滑动）
    public boolean isLongPress;

    protected BaseDataAdapter adapter;
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // A selection past the new end would point at a missing bar, so it is cleared; the
            // scroll is clamped again because getMaxScroll depends on the count.
            if (selectedIndex >= getCount()) {
                cancelPressState();
            }
            scrollOffset = clampScroll(scrollOffset);
            invalidate();
        }

        @Override
        public void onInvalidated() {
            cancelPressState();
            // Returns to the newest bar at the right.
            scrollOffset = 0;
            invalidate();
        }
    };

    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleGestureDetector;
    private final OverScroller scroller;
    private OnSelectedChangedListener onSelectedChangedListener;

    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected DateTimeFormatter dateTimeFormatter = new DateTimeFormatter();
    protected ValueFormatter valueFormatter;

    // 滑动距离：0 为最新一根靠右，正数向左查看历史
    protected float scrollOffset;
    /**
     * Multiplies pointWidth; setChartScale clamps it to the range scaleXMin to scaleXMax.
     */
    protected float chartScaleX = 1f;
    protected float scaleXMin = 0.5f;
    protected float scaleXMax = 2f;
    // 每根K线占的宽度（未缩放）
    protected float pointWidth;
    /**
     * The gap to the right of the newest bar; getX and getMaxScroll subtract it from the width.
     */
    protected float rightWidth;
    protected float minRightWidth;
    /**
     * How far scrollOffset may go below zero, that is, how far the newest bar can be dragged left
     * past its resting place.
     */
    protected float overScrollRange;
    protected float circleRadius;
    /**
     * When true, getX lays out bars from the left edge and ignores scrollOffset, and scrolls and
     * flings are ignored.
     */
    protected boolean lessData;

    protected boolean scrollEnable = true;
    protected boolean scaleEnable = true;
    protected boolean scrollOnFling = true;
    protected boolean innerLayerSlidingConflict;
    protected boolean touchFollowPoint;
    private boolean scaling;

    /**
     * -1 means nothing is selected; otherwise it is an index into the adapter.
     */
    protected int selectedIndex = -1;
    protected float touchY;
    protected boolean loading;

    protected int priceDecimal = 2;
    protected int amountDecimal = 4;

    // 副图区域与换算，由绘制时确定
    protected final RectF mainRect = new RectF();
    protected final RectF childRect = new RectF();
    protected float mainMaxValue;
    protected float mainScaleY;
    protected float childMaxValue;
    protected float childScaleY;

    public BaseKLineChartView(Context context) {
        this(context, null);
    }

    public BaseKLineChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseKLineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        valueFormatter = new DefaultValueFormatter(context);
        pointWidth = dp2px(6);
        minRightWidth = dp2px(10);
        rightWidth = minRightWidth;
        circleRadius = dp2px(4);
        textPaint.setTextSize(dp2px(10));
        scroller = new OverScroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Any new touch stops a running fling at its current position.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // While a bar is selected, a tap only clears the selection; otherwise it counts as
                // a click.
                if (selectedIndex >= 0) {
                    cancelPressState();
                } else {
                    performClick();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!isLongPress && !scaling && scrollEnable && !lessData) {
                    // distanceX is the old position minus the new one, so dragging right makes it
                    // negative and raises scrollOffset, which moves the bars right to show older
                    // ones.
                    scrollOffset = clampScroll(scrollOffset - distanceX);
                    invalidate();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (getCount() == 0) {
                    return;
                }
                isLongPress = true;
                touchY = e.getY();
                // onLongPressChanged(true) fires only when starting from no selection, not on a
                // repeated long press.
                if (selectedIndex < 0) {
                    onLongPressChanged(true);
                }
                selectAt(e.getX());
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (!isLongPress && !scaling && scrollEnable && scrollOnFling && !lessData) {
                    // The scroller runs between -overScrollRange and getMaxScroll; computeScroll
                    // copies its position into scrollOffset on each frame.
                    scroller.fling((int) scrollOffset, 0, (int) velocityX, 0,
                            (int) -overScrollRange, (int) getMaxScroll(), 0, 0);
                    postInvalidateOnAnimation();
                }
                return true;
            }
        });
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Recording that a scale gesture started blocks scrolling and flinging until the
                // finger lifts.
                scaling = scaleEnable;
                return scaleEnable;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Example: scale 1.5 and factor 1.6 ask for 2.4, which setChartScale clamps to 2
                // under the default maximum.
                setChartScale(chartScaleX * detector.getScaleFactor());
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 既不滑动也不缩放的K线只响应点击
        if (!scrollEnable && !scaleEnable) {
            // View's default handling only performs clicks when the view is clickable, and the
            // detectors never see the event, so no selection or scaling happens.
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (innerLayerSlidingConflict && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Only single-finger moves update the selection, so a second finger does not make
                // the crosshair jump.
                if (isLongPress && event.getPointerCount() == 1) {
                    touchY = event.getY();
                    selectAt(event.getX());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isLongPress = false;
                scaling = false;
                // Always released on lift, even when innerLayerSlidingConflict did not ask for it.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        // The scale detector runs first, so the scaling flag is already set when the gesture
        // detector decides whether to scroll.
        scaleGestureDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Clamped again in case the count, the width or the limits changed during the fling.
            scrollOffset = clampScroll(scroller.getCurrX());
            postInvalidateOnAnimation();
        }
    }

    /**
     * 选中 x 处的K线，选中项变化时通知监听
     */
    private void selectAt(float x) {
        int index = indexOfX(x);
        // The listener is called only when the index changes, but the view always invalidates so
        // the crosshair follows touchY.
        if (index != selectedIndex) {
            selectedIndex = index;
            if (onSelectedChangedListener != null) {
                onSelectedChangedListener.onSelectedChanged(this, getItem(index), index);
            }
        }
        invalidate();
    }

    /**
     * 长按选中开始（true）或结束（false）
     */
    protected void onLongPressChanged(boolean pressed) {
    }

    /**
     * 取消选中，恢复K线十字光标初始状态
     */
    public void cancelPressState() {
        isLongPress = false;
        if (selectedIndex >= 0) {
            selectedIndex = -1;
            // Fires only when a selection existed, which pairs it with the true call in
            // onLongPress.
            onLongPressChanged(false);
        }
        invalidate();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    // ---------------- 数据 ----------------

    public void setAdapter(BaseDataAdapter adapter) {
        if (this.adapter != null) {
            // Unregistering first stops a replaced adapter from sending changes to this view.
            this.adapter.unregisterObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerObserver(dataSetObserver);
        }
        selectedIndex = -1;
        invalidate();
    }

    public int getCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    public Object getItem(int position) {
        // Needs a non-null adapter and a position within getCount, unlike getCount, which handles
        // a null adapter.
        return adapter.getItem(position);
    }

    // ---------------- 坐标 ----------------

    /**
     * 一根K线占的宽度（含缩放）
     */
    public float getCandleWidth() {
        return pointWidth * chartScaleX;
    }

    /**
     * 一屏能展示的最大K线数（不含右侧空白）
     */
    public int getOneScreenMaxCandleSize() {
        // Example: width 1080, minRightWidth 30 and candle width 12 give 1050 / 12, truncated to
        // 87 bars; a negative result becomes 0.
        return Math.max(0, (int) ((getWidth() - minRightWidth) / getCandleWidth()));
    }

    /**
     * 第 index 根K线中心的 x 坐标
     */
    public float getX(int index) {
        float width = getCandleWidth();
        if (lessData) {
            return width / 2 + index * width;
        }
        // Example: width 1080, rightWidth 30, 100 bars of 12 px and no scroll put bar 99 at 1080 -
        // 30 - 0.5 * 12 = 1044 and bar 0 at -144, off screen to the left.
        return getWidth() - rightWidth - (getCount() - index - 0.5f) * width + scrollOffset;
    }

    /**
     * x 处的K线序号
     */
    public int indexOfX(float x) {
        float first = getX(0);
        // With bar 0 at -144, x = 1044 gives round(1188 / 12) = 99; the result is clamped into 0
        // to count - 1, and with no data it is 0.
        int index = Math.round((x - first) / getCandleWidth());
        return Math.max(0, Math.min(getCount() - 1, index));
    }

    protected float getMaxScroll() {
        // The content width minus the visible width: 100 bars of 12 px in a 1050 px area give 150,
        // and content narrower than the area gives 0.
        return Math.max(0, getCount() * getCandleWidth() - (getWidth() - rightWidth));
    }

    protected float clampScroll(float offset) {
        return Math.max(-overScrollRange, Math.min(getMaxScroll(), offset));
    }

    public float getMainY(float value) {
        // mainMaxValue maps to mainRect.top, and each unit below it moves down by mainScaleY
        // pixels.
        return mainRect.top + (mainMaxValue - value) * mainScaleY;
    }

    public float getChildY(float value) {
        return childRect.top + (childMaxValue - value) * childScaleY;
    }

    /**
     * 在副图中画一段线
     */
    public void drawChildLine(Canvas canvas, Paint paint, float startX, float startValue, float stopX, float stopValue) {
        canvas.drawLine(startX, getChildY(startValue), stopX, getChildY(stopValue), paint);
    }

    public int dp2px(float dp) {
        // Rounds to the nearest pixel: at density 2.75, 5 dp gives 14.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public Paint getTextPaint() {
        return textPaint;
    }

    public String formatValue(float value) {
        // Always uses two decimals, whatever priceDecimal is.
        return valueFormatter.format(value, 2);
    }

    public int getPriceDecimal() {
        return priceDecimal;
    }

    /**
     * 横屏（全屏K线）时为展开状态
     */
    public boolean isExpanded() {
        // Uses the screen orientation, not the view's own size.
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    // ---------------- 设置 ----------------

    public void setOnSelectedChangedListener(OnSelectedChangedListener listener) {
        this.onSelectedChangedListener = listener;
    }

    public void setDateTimeFormatter(DateTimeFormatter dateTimeFormatter) {
        this.dateTimeFormatter = dateTimeFormatter;
        invalidate();
    }

    public void setPriceDecimal(int priceDecimal) {
        this.priceDecimal = priceDecimal;
        invalidate();
    }

    public void setAmountDecimal(int amountDecimal) {
        this.amountDecimal = amountDecimal;
        invalidate();
    }

    private void setChartScale(float scale) {
        chartScaleX = Math.max(scaleXMin, Math.min(scaleXMax, scale));
        // Clamped again because a different candle width changes getMaxScroll.
        scrollOffset = clampScroll(scrollOffset);
        invalidate();
    }

    /**
     * K线横向缩放倍数（不是 View 的缩放）
     */
    @Override
    public void setScaleX(float scaleX) {
        // Overrides View.setScaleX, so the value becomes the clamped candle scale and the view
        // itself is not scaled.
        setChartScale(scaleX);
    }

    public void setScaleXMax(float scaleXMax) {
        this.scaleXMax = scaleXMax;
    }

    public void setScaleXMin(float scaleXMin) {
        this.scaleXMin = scaleXMin;
    }

    public void setScaleEnable(boolean scaleEnable) {
        this.scaleEnable = scaleEnable;
    }

    public void setScrollEnable(boolean scrollEnable) {
        this.scrollEnable = scrollEnable;
    }

    public void setScrollOnFling(boolean scrollOnFling) {
        this.scrollOnFling = scrollOnFling;
    }

    /**
     * 触摸K线时禁止外层布局拦截滑动
     */
    public void setInnerLayerSlidingConflict(boolean innerLayerSlidingConflict) {
        this.innerLayerSlidingConflict = innerLayerSlidingConflict;
    }

    /**
     * 选中时横线跟随手指（true）或停在收盘价的实心圆点上（false）
     */
    public void setTouchFollowPoint(boolean touchFollowPoint) {
        this.touchFollowPoint = touchFollowPoint;
    }

    /**
     * 最新一根K线右侧的空白
     */
    public void setRightWidth(float rightWidth) {
        this.rightWidth = rightWidth;
        invalidate();
    }

    public float getMinRightWidth() {
        return minRightWidth;
    }

    /**
     * 最新一根K线还能向左拖出的距离
     */
    public void setOverScrollRange(float overScrollRange) {
        this.overScrollRange = overScrollRange;
        // This setter does not invalidate; the clamped offset shows on the next draw.
        scrollOffset = clampScroll(scrollOffset);
    }

    /**
     * 数据不足一屏时从左侧开始排列，不再滑动
     */
    public void setLessData(boolean lessData) {
        this.lessData = lessData;
        invalidate();
    }

    public float getCircleRadius() {
        return circleRadius;
    }

    // ---------------- 状态 ----------------

    public void scrollToEnd() {
        scroller.forceFinished(true);
        // A zero offset puts the newest bar just left of the right gap.
        scrollOffset = 0;
        invalidate();
    }

    public void showLoading() {
        loading = true;
        invalidate();
    }

    public void hideLoading() {
        loading = false;
        invalidate();
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * 清空选中与滑动，数据由数据源清空
     */
    public void clearChart() {
        scroller.forceFinished(true);
        scrollOffset = 0;
        // The adapter's data is left as it is.
        cancelPressState();
    }

    /**
     * 停止滑动并解除数据源
     */
    public void release() {
        scroller.forceFinished(true);
        if (adapter != null) {
            adapter.unregisterObserver(dataSetObserver);
            // After this, getCount returns 0, and getItem must not be called until a new adapter
            // is set.
            adapter = null;
        }
        invalidate();
    }
}
