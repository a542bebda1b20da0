/*
 * Shows a compact candle chart that stretches every loaded bar across the view width and only
 * reacts to clicks. The constructor fixes a zero right gap, hides the current price, turns off
 * scrolling and scaling and attaches its own adapter. setOHLCData sends bars through the shared
 * indicator calculation into that adapter. onDraw recomputes the bar width from the view width
 * before the inherited drawing runs. The other setters pass styling values to fields or methods of
 * the parent chart view.
 */
package com.garmevex.exchange.item;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.garmevex.exchange.klinechart.view.KLineChartView;
import com.zb.newapp.util.flutter.nativeview.kline.view.klinechart.DataHelper;
import com.zb.newapp.util.flutter.nativeview.kline.view.klinechart.KLineEntity;
import com.zb.newapp.util.flutter.nativeview.kline.view.klinechart.adapter.KLineChartAdapter;
import com.zb.newapp.util.flutter.nativeview.kline.view.klinechart.entity.IndexConfigBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 市场列表中的小K线：全部数据铺满宽度，不滑动不缩放，只响应点击。
 * type 为 1 时画分时线，否则画蜡烛图与 MA 线。
 */
public class ItemKView extends KLineChartView {

    // 上下留白的单位
    public float paddingUnit;

    /**
     * Owned by this view and attached once in the constructor; setOHLCData and reset replace its
     * contents rather than swapping adapters.
     */
    private final KLineChartAdapter adapter = new KLineChartAdapter();
    private int type;

    public ItemKView(Context context) {
        this(context, null);
    }

    public ItemKView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemKView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paddingUnit = dp2px(5);
        // A zero right gap lets the last bar end at the right edge, so the width division in
        // onDraw fills the view exactly.
        rightWidth = 0;
        showCurrentPrice = false;
        // With both scroll and scale off, the base onTouchEvent falls back to View's default
        // handling, which leaves only clicks.
        setScrollEnable(false);
        setScaleEnable(false);
        setAdapter(adapter);
    }

    /**
     * 设置K线数据并计算 MA 等指标
     */
    public void setOHLCData(List<OHLCEntity> data) {
        // Copies the references into a KLineEntity-typed list, which OHLCEntity allows as a
        // subclass; a null argument throws NullPointerException here.
        List<KLineEntity> list = new ArrayList<KLineEntity>(data);
        // Indicator values such as MA are computed before the list reaches the adapter, with a
        // fresh default IndexConfigBean on each call.
        DataHelper.calculate(list, new IndexConfigBean());
        adapter.setData(list);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 每根K线的宽度使全部数据正好铺满
        if (getCount() > 0) {
            // Example: a 300 px wide view with 50 bars gives 6 px per bar; with a zero right gap,
            // bar 0 is centred at 3 px and bar 49 at 297 px. These values are set before
            // super.onDraw so that drawing uses them.
            pointWidth = (float) getWidth() / getCount();
            // Resets any scale so that getCandleWidth equals pointWidth.
            chartScaleX = 1f;
        }
        super.onDraw(canvas);
    }

    public void refresh() {
        invalidate();
    }

    public void reset() {
        adapter.setData(new ArrayList<KLineEntity>());
    }

    public int getType() {
        return type;
    }

    /**
     * 1 分时线，其余为蜡烛图
     */
    public void setType(int type) {
        this.type = type;
        // Only the value 1 switches the main area to a line; any other value draws candles.
        setMainDrawLine(type == 1);
    }

    public void setYIsLeft(boolean yIsLeft) {
        this.yIsLeft = yIsLeft;
    }

    public void setHaveBorder(boolean haveBorder) {
        this.haveBorder = haveBorder;
    }

    public void setShowXText(boolean showXText) {
        this.showXText = showXText;
    }

    public void setShowYText(boolean showYText) {
        this.showYText = showYText;
    }

    public void setLongitudeIsShow(boolean longitudeIsShow) {
        this.longitudeIsShow = longitudeIsShow;
    }

    /**
     * 纬线（横线）数
     */
    public void setLatLine(int latLine) {
        setGridRows(latLine);
    }

    /**
     * 经线（竖线）数
     */
    public void setLogLine(int logLine) {
        setGridColumns(logLine);
    }

    public void setChartTop(float chartTop) {
        this.chartTop = chartTop;
    }

    public void setChartBottom(float chartBottom) {
        this.chartBottom = chartBottom;
    }

    public void setBackGround(int color) {
        setBackgroundColor(color);
    }

    public void setxLineColor(int color) {
        setGridLineColor(color);
    }

    public void setyLineColor(int color) {
        setGridLineColor(color);
    }

    public void setTopBottomLineColor(int color) {
        borderPaint.setColor(color);
    }

    public void setKlineRed(int color) {
        setRedColor(color);
    }

    public void setKlineGreen(int color) {
        setGreenColor(color);
    }

    public void setKlineTimeColor(int color) {
        setTimerLineColor(color);
    }

    public void setKline5dayLine(int color) {
        setMa5Color(color);
    }

    public void setKline10dayLine(int color) {
        setMa10Color(color);
    }

    public void setKline30dayLine(int color) {
        setMa30Color(color);
    }
}
