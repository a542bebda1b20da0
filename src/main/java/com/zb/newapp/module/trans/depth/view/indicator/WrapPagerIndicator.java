/*
 * Draws a row of tab backgrounds behind a pager navigator, with a highlighted background over the
 * selected tab. The navigator passes tab bounds in through onPositionDataProvide, and
 * onPageSelected stores the new index and requests a redraw. Each onDraw picks the highlight
 * colour from the index and the app colour style, then clears the four paths. It paints every tab
 * with the normal colours and then paints the selected tab on top. Each shape is an outer rounded
 * rectangle in the stroke colour with a smaller one in the fill colour inset by strokeWidth, so
 * the outer shape shows only as a border.
 */
package com.zb.newapp.module.trans.depth.view.indicator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.zb.newapp.R;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.SettingsManager;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;
import net.lucode.hackware.magicindicator.buildins.UIUtil;

/**
 * 切换指示器控件
 *
 */
@SuppressLint("DrawAllocation")
public class WrapPagerIndicator extends View implements IPagerIndicator {

    /**
     * Tab bounds supplied by the navigator through onPositionDataProvide; null until then, and
     * drawTabs draws nothing while it is null or empty.
     */
    private List<PositionData> dataList;

    /**
     * Both paints use FILL style; the border comes from drawing the stroke shape first and an
     * inset fill shape over it.
     */
    private Paint fillPaint,strokePaint;

    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();

    /** 默认的填充颜色*/
    private int fillColor;
    /**
     * Radius of the top corners of the outer shape; the inner shape uses this divided by 1.2, so
     * 12 gives 10.
     */
    private float roundRadius;
    /**
     * Subtracted from the left and right of each tab's bounds; init sets it to 5dp converted to
     * pixels.
     */
    private int horizontalPadding;
    /**
     * Subtracted from the top and bottom of each tab's bounds; init sets it to 0.
     */
    private int verticalPadding;

    /**
     * Rects and paths are reused every frame; addRoundRect appends to a path, so the paths are
     * reset before each draw.
     */
    private RectF fillRect = new RectF();
    private Path fillPath = new Path();
    private Path strokePath = new Path();
    private RectF strokeRect = new RectF();
    /**
     * Inset between the outer and inner shapes; at 0.0 the fill covers the stroke shape exactly
     * and no border shows.
     */
    private float strokeWidth = 0.0f;
    private Paint selectedFillPaint,selectedStrokePaint;
    private Path selectedFillPath = new Path();
    private RectF selectedFillRect = new RectF();
    private Path selectedStrokePath = new Path();
    private RectF selectedStrokeRect = new RectF();
    /**
     * Highlight colour, recomputed at the start of every onDraw from currentIndex and the colour
     * style.
     */
    private int selectedColor;
    private int strokeColor;

    /** 初始化的时候默认选中的第一个*/
    private int currentIndex = 0;

    public WrapPagerIndicator(Context context) {
        super(context);
        init(context);

    }

    /**
     * 初始化画笔等项目
     * @param context 上下文
     */
    private void init(Context context) {
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 新建一个 画笔实例 指定抗锯齿
        fillPaint.setStyle(Paint.Style.FILL);
        // 设置 画笔 的风格为实心
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 新建一个 画笔实例 指定抗锯齿
        strokePaint.setStyle(Paint.Style.FILL);
        // 设置 画笔 的风格为实心
        selectedFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 新建一个 画笔实例 指定抗锯齿
        selectedFillPaint.setStyle(Paint.Style.FILL);
        // 设置 画笔 的风格为实心
        selectedStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 新建一个 画笔实例 指定抗锯齿
        selectedStrokePaint.setStyle(Paint.Style.FILL);
        // 设置 画笔 的风格为实心
        verticalPadding = UIUtil.dip2px(context, 0.0D);
        // Paddings are converted from dp to pixels only here; the setters assign their values to
        // the fields directly.
        horizontalPadding = UIUtil.dip2px(context, 5.0D);

    }

    /**
     * 绘制TAB项目
     * @param canvas 画布
     */
    private void drawTabs(Canvas canvas) {
        if ((this.dataList != null) && (!this.dataList.isEmpty())) {
            // The paths are not reset inside the loop, so each addRoundRect adds to the same path
            // and each drawPath paints every tab added so far.
            for (int i = 0; i < this.dataList.size(); i++) {
                LogUtil.log("WrapPagerIndicator","初始化"+i+"个TAB");
                this.fillPaint.setColor(this.fillColor);
                this.strokePaint.setColor(this.strokeColor);
                PositionData itemPosition = FragmentContainerHelper.getImitativePositionData(this.dataList, i);
                // With mLeft 0, mRight 100, horizontalPadding 10 and strokeWidth 2, the outer rect
                // spans 10 to 90 and the inner one 12 to 88 horizontally.
                this.strokeRect.left = (itemPosition.mLeft + this.horizontalPadding);
                this.strokeRect.top = (itemPosition.mTop + this.verticalPadding);
                this.strokeRect.right = (itemPosition.mRight - this.horizontalPadding);
                this.strokeRect.bottom = (itemPosition.mBottom - this.verticalPadding);
                // The eight radii are x/y pairs for top-left, top-right, bottom-right and
                // bottom-left, so only the top corners are rounded.
                this.strokePath.addRoundRect(this.strokeRect, new float[] { this.roundRadius, this.roundRadius,
                                this.roundRadius, this.roundRadius, 0, 0, 0, 0},
                        Path.Direction.CCW);
                canvas.drawPath(this.strokePath, this.strokePaint);
                this.fillRect.left = (itemPosition.mLeft + this.horizontalPadding + this.strokeWidth);
                this.fillRect.top = (itemPosition.mTop + this.verticalPadding + this.strokeWidth);
                this.fillRect.right = (itemPosition.mRight - this.horizontalPadding - this.strokeWidth);
                this.fillRect.bottom = (itemPosition.mBottom - this.verticalPadding - this.strokeWidth);
                this.fillPath.addRoundRect(this.fillRect, new float[] { this.roundRadius / 1.2f, this.roundRadius / 1.2f,
                                this.roundRadius / 1.2f, this.roundRadius / 1.2f, 0, 0, 0, 0},
                        Path.Direction.CCW);
                canvas.drawPath(this.fillPath, this.fillPaint);
            }
        }
    }

    public Interpolator getEndInterpolator() {
        return this.endInterpolator;
    }

    public int getFillColor() {
        return this.fillColor;
    }

    public int getHorizontalPadding() {
        return this.horizontalPadding;
    }

    /**
     * Returns the normal fill paint only, not the stroke or selected paints.
     */
    public Paint getPaint() {
        return this.fillPaint;
    }

    public float getRoundRadius() {
        return this.roundRadius;
    }

    public Interpolator getStartInterpolator() {
        return this.startInterpolator;
    }

    public int getStrokeColor() {
        return this.strokeColor;
    }

    public float getStrokeWidth() {
        return this.strokeWidth;
    }

    public int getVerticalPadding() {
        return this.verticalPadding;
    }

    /**
     * 绘制选中项目
     * @param canvas 画布
     */
    private void drawSelected(Canvas canvas) {
        LogUtil.log("WrapPagerIndicator","绘制选中项");
        this.selectedFillPaint.setColor(this.selectedColor);
        this.selectedStrokePaint.setColor(this.selectedColor);
        // Uses the same bounds arithmetic as drawTabs for currentIndex and runs after it, so the
        // highlight covers that tab's normal shapes.
        PositionData itemPosition = FragmentContainerHelper.getImitativePositionData(this.dataList, this.currentIndex);
        this.selectedStrokeRect.left = (itemPosition.mLeft + this.horizontalPadding);
        this.selectedStrokeRect.top = (itemPosition.mTop + this.verticalPadding);
        this.selectedStrokeRect.right = (itemPosition.mRight - this.horizontalPadding);
        this.selectedStrokeRect.bottom = (itemPosition.mBottom - this.verticalPadding);
        this.selectedStrokePath.addRoundRect(this.selectedStrokeRect, new float[] { this.roundRadius,
                        this.roundRadius,
                        this.roundRadius,
                        this.roundRadius,
                        0, 0, 0, 0},
                Path.Direction.CCW);
        canvas.drawPath(this.selectedStrokePath, this.selectedStrokePaint);
        this.selectedFillRect.left = (itemPosition.mLeft + this.horizontalPadding + this.strokeWidth);
        this.selectedFillRect.top = (itemPosition.mTop + this.verticalPadding + this.strokeWidth);
        this.selectedFillRect.right = (itemPosition.mRight - this.horizontalPadding - this.strokeWidth);
        this.selectedFillRect.bottom = (itemPosition.mBottom - this.verticalPadding - this.strokeWidth);
        this.selectedFillPath.addRoundRect(this.selectedFillRect, new float[] { this.roundRadius / 1.2f,
                        this.roundRadius / 1.2f,
                        this.roundRadius / 1.2f,
                        this.roundRadius / 1.2f,
                        0,0,0,0},
                Path.Direction.CCW);
        canvas.drawPath(this.selectedFillPath, this.selectedFillPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Indexes 0 and 1 swap the buy and sell colours depending on whether the colour style is
        // 1; 3 uses the history colour, and 2 or any other index uses the current-entrust colour.
        switch (this.currentIndex){
            case 0:
                if (SettingsManager.getInstance().getColorStyle()==1){
                    this.selectedColor = this.getResources().getColor(R.color.custom_trans_indicator_buy_content_bg_select_light);
                }else {
                    this.selectedColor = this.getResources().getColor(R.color.custom_trans_indicator_sell_content_bg_select_light);
                }
                break;
            case 1:
                if (SettingsManager.getInstance().getColorStyle()==1){
                    this.selectedColor = this.getResources().getColor(R.color.custom_trans_indicator_sell_content_bg_select_light);
                }else {
                    this.selectedColor = this.getResources().getColor(R.color.custom_trans_indicator_buy_content_bg_select_light);
                }
                break;
            case 2:
                this.selectedColor = this.getResources().getColor(R.color.custom_trans_indicator_current_entrust_content_bg_select_light);
                break;
            case 3:
                this.selectedColor = this.getResources().getColor(R.color.custom_trans_indicator_history_entrust_content_bg_select_light);
                break;
            default:
                this.selectedColor = this.getResources().getColor(R.color.custom_trans_indicator_current_entrust_content_bg_select_light);
                break;
        }
        // Cleared before drawing because addRoundRect appends; without this, shapes from earlier
        // frames would be drawn again.
        this.fillPath.reset();
        this.strokePath.reset();
        this.selectedFillPath.reset();
        this.selectedStrokePath.reset();
        drawTabs(canvas);
        drawSelected(canvas);
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        this.fillPath.reset();
        this.strokePath.reset();
        this.selectedFillPath.reset();
        this.selectedStrokePath.reset();
        // invalidate schedules onDraw, which reads this index to choose both the highlight colour
        // and which tab to cover.
        this.currentIndex = position;
        invalidate();
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        this.endInterpolator = endInterpolator;
        // A null argument is replaced by a linear interpolator, so the getter never returns null.
        if (this.endInterpolator == null) {
            this.endInterpolator = new LinearInterpolator();
        }
    }

    /**
     * Colour and size setters do not call invalidate; the new value shows on the next draw.
     */
    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        this.startInterpolator = startInterpolator;
        if (this.startInterpolator == null) {
            this.startInterpolator = new LinearInterpolator();
        }
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setVerticalPadding(int verticalPadding) {
        this.verticalPadding = verticalPadding;
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        // Keeps the list reference as passed; it is read on the next onDraw.
        this.dataList = dataList;
    }
}
