package com.garmevex.exchange.klinechart.renderer;

import android.content.Context;
import android.graphics.Canvas;

import com.garmevex.exchange.klinechart.view.BaseKLineChartView;

/**
 * Renderer for one indicator over entries of type T. drawPair and drawTriple receive neighbouring
 * points with their x positions. getMaxValue and getMinValue report the value range one point
 * needs, and getValueFormatter formats the Y-axis labels.
 */
public interface IndicatorRenderer<T> {

    /**
     * 背景画图
     *
     * @param position 当前绘制的点
     * @param x        画布x坐标
     * @param y        画布y坐标
     */
    void drawBackground(Canvas canvas, BaseKLineChartView view, int position, float x, float y);

    /**
     * 两个点组成的graph画图
     *
     * @param lastPoint      上一个点
     * @param curPoint       当前点
     * @param lastX          上一个点对应的X坐标
     * @param curX           当前点对应的X坐标
     * @param position       当前点的index
     */
    void drawPair(T lastPoint, T curPoint,
                   float lastX, float curX,
                   Canvas canvas, BaseKLineChartView baseKLineChartView, int position);
    /**
     * 三个点的画图
     *
     * @param lastPoint      上一个点
     * @param curPoint       当前点
     * @param nextPoint      下一个点
     * @param lastX          上一个点对应的X坐标
     * @param curX           当前点对应的X坐标
     * @param position       当前点的index
     */
    void drawTriple(T lastPoint, T curPoint, T nextPoint,
                   float lastX, float curX,
                   Canvas canvas, BaseKLineChartView baseKLineChartView, int position);
    /**
     * 前景绘制
     *
     * @param position 当前绘制的点
     * @param x        画布x坐标
     * @param y        画布y坐标
     */
    void drawForeground(Canvas canvas, BaseKLineChartView view, int position, float x, float y);


    /**
     * 背景画图里面保证值在显示的最大最小值范围内
     */
    float getMaxValue(T point);

    /**
     * 背景画图构造data是保证值在显示的最大最小值范围内
     */
    float getMinValue(T point);

    /**
     * Y轴值格式化
     */
    ValueFormatter getValueFormatter(Context context);
}
