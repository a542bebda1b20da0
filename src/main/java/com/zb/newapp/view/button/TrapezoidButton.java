/*
 * Draws a two-option switch made of two trapezoids whose slanted sides face each other across a
 * gap, with a label in each, and moves the selection on touch. onMeasure derives the edge lengths
 * and inner-border offsets from the measured size, and onDraw rebuilds the four paths from them,
 * filling the selected half whole and the other only as its inset shape. onTouchEvent hit-tests
 * the paths from the latest draw, tells the listener which half was pressed, and flips the
 * selection through setLeftSelected, which redraws.
 */
package com.zb.newapp.view.button;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.zb.newapp.R;

/**
 *  梯形按钮
 */
public class TrapezoidButton extends View {
    private TypedArray styleAttributes;//自定义属性
    private Path leftInnerPath = new Path();//内部边框
    private Path rightInnerPath = new Path();
    private Path leftPath = new Path();//外部创建
    private Path rightPath = new Path();
    private Paint leftSelectedPaint = new Paint();//梯形左边选中
    private Paint rightSelectedPaint = new Paint();//梯形右边选中
    private Paint unselectedPaint = new Paint();//未选择
    private Paint defaultTextPaint = new Paint();//默认字体颜色
    private Paint selectedTextPaint = new Paint();//选中字体颜色
    private float leftSlant, rightSlant;

    private float borderInset;//内边框距离
    private float shortEdge = 80;//整个按钮的短边哪边
    private float longEdge = 100;//整个按钮的长边哪边
    private float slantHeight = 20;//顶部倾斜角度
    private float gap = 8;//中间空隙

    private float viewWidth = 188;//控件的宽度
    private float viewHeight = 30;//控件的高度

    private float textSize = 20f;//字体大小
    private String leftText = "";//左边文字
    private String rightText = "";//右边的文字
    private boolean leftSelected = true;//default

    private boolean boldText;//是否需要加粗

    /**
     * Replaced by slantHeight / 6 after the attributes are read, e.g. 20 / 6 ≈ 3.33.
     */
    private float textPadding = 10;//文字方向的 padding 值

    private boolean touchEnabled = true;//当前设置是否可点击的

    private PaintFlagsDrawFilter drawFilter =
            new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG);//边缘抗锯齿

    private OnSelectedListener selectedListener;

    public TrapezoidButton(Context context) {
        this(context, null);
    }

    public TrapezoidButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrapezoidButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 读取自定义属性
        readAttributes(context, attrs);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        // 放锯齿
        super.onDraw(canvas);
        canvas.setDrawFilter(drawFilter);

        // 外边框路径
        leftPath.reset();
        // The paths are rebuilt on every draw so they follow the latest measured size;
        // onTouchEvent hit-tests these same paths.
        leftInnerPath.reset();
        rightPath.reset();
        rightInnerPath.reset();
        // The left trapezoid's top runs to longEdge and its bottom to shortEdge, so its right side
        // slants inward. With width 188, gap 8 and slant 20, longEdge is 100 and shortEdge is 80.
        leftPath.moveTo(0f, 0f);
        leftPath.lineTo(longEdge, 0f);
        leftPath.lineTo(shortEdge, viewHeight);
        leftPath.lineTo(0f, viewHeight);
        leftPath.close();

        // Every side is inset by borderInset. The slanted side uses leftSlant at the top and
        // rightSlant at the bottom, and the right inner shape swaps the two because its slant
        // leans the other way.
        leftInnerPath.moveTo(borderInset, borderInset);
        leftInnerPath.lineTo(longEdge - leftSlant, borderInset);
        leftInnerPath.lineTo(shortEdge - rightSlant, viewHeight - borderInset);
        leftInnerPath.lineTo(borderInset, viewHeight - borderInset);
        leftInnerPath.close();

        // 右边梯形
        float longEdge2 = longEdge + gap;
        // The right trapezoid's slant runs from longEdge + gap at the top to shortEdge + gap at
        // the bottom, and its right side sits at shortEdge + gap + longEdge, the full width. With
        // the numbers above, the slant runs from 108 to 88 and the right side is at 188, which
        // leaves an 8-pixel gap at both the top and the bottom.
        float shortEdge2 = shortEdge + gap;
        rightPath.moveTo(longEdge2, 0);
        rightPath.lineTo(shortEdge2 + longEdge, 0);
        rightPath.lineTo(shortEdge2 + longEdge, viewHeight);
        rightPath.lineTo(shortEdge2, viewHeight);
        rightPath.close();


        rightInnerPath.moveTo(longEdge2 + rightSlant, borderInset);
        rightInnerPath.lineTo(shortEdge2 + longEdge - borderInset, borderInset);
        rightInnerPath.lineTo(shortEdge2 + longEdge - borderInset, viewHeight - borderInset);
        rightInnerPath.lineTo(shortEdge2 + leftSlant, viewHeight - borderInset);
        rightInnerPath.close();

        leftSelectedPaint.setAntiAlias(true);
        rightSelectedPaint.setAntiAlias(true);
        unselectedPaint.setAntiAlias(true);
        defaultTextPaint.setAntiAlias(true);
        selectedTextPaint.setAntiAlias(true);

        leftSelectedPaint.setDither(true);
        rightSelectedPaint.setDither(true);
        unselectedPaint.setDither(true);
        defaultTextPaint.setDither(true);
        selectedTextPaint.setDither(true);

        // 计算文字高度

        Paint.FontMetrics fm = defaultTextPaint.getFontMetrics();
        float fontHeight = Math.abs(fm.ascent) + fm.descent;

        Paint leftPaint, rightPaint;//定义画笔
        // The unselected half is filled only as its inset shape, so the space between its outer
        // and inner outlines stays unpainted and shows as a border.
        if (leftSelected) {
            canvas.drawPath(leftPath, leftSelectedPaint);
            canvas.drawPath(rightInnerPath, unselectedPaint);
            leftPaint = selectedTextPaint;
            rightPaint = defaultTextPaint;
            if (boldText) {
                leftPaint.setFakeBoldText(true);
                rightPaint.setFakeBoldText(true);
            } else {
                leftPaint.setFakeBoldText(false);
                rightPaint.setFakeBoldText(false);
            }
        } else {
            canvas.drawPath(rightPath, rightSelectedPaint);
            canvas.drawPath(leftInnerPath, unselectedPaint);
            leftPaint = defaultTextPaint;
            rightPaint = selectedTextPaint;
            if (boldText) {
                leftPaint.setFakeBoldText(true);
                rightPaint.setFakeBoldText(true);
            } else {
                leftPaint.setFakeBoldText(false);
                rightPaint.setFakeBoldText(false);
            }
        }

        // Both labels are centered using defaultTextPaint's width and sit on a baseline at the
        // vertical middle plus a quarter of the text height. The left label centers on shortEdge /
        // 2 and shifts right by textPadding. The right label centers on longEdge + gap + shortEdge
        // / 2, the middle of its top edge, and shifts left by textPadding.
        canvas.drawText(//画入文本内容
                leftText,
                shortEdge / 2 - defaultTextPaint.measureText(leftText) / 2 + textPadding,
                getHeight() / 2 + fontHeight / 4,
                leftPaint);

        canvas.drawText(
                rightText,
                shortEdge / 2 + longEdge + gap - defaultTextPaint.measureText(rightText) / 2 - textPadding,
                getHeight() / 2 + fontHeight / 4,
                rightPaint);
    }

    /**
     * 读取样式属性
     */
    private final void readAttributes(Context context, AttributeSet attrs) {
        // Attributes are read by index from the TrapezoidButton styleable. On an exception the
        // error is logged, and each field keeps either the value read before the failure or its
        // initial value.
        try {
            styleAttributes = context.obtainStyledAttributes(attrs, R.styleable.TrapezoidButton);
            slantHeight = styleAttributes.getDimension(7, 10f);
            gap = styleAttributes.getDimension(1, 2f);
            borderInset = styleAttributes.getDimension(6, 0);
            leftSelected = styleAttributes.getBoolean(2, true);
            boldText = styleAttributes.getBoolean(3, true);
            textSize = styleAttributes.getDimension(0, 14f);
            leftText = styleAttributes.getString(4);
            rightText = styleAttributes.getString(5);
            // An absent text becomes an empty string, so measureText and drawText get a non-null
            // string.
            if (leftText == null) leftText = "";
            if (rightText == null) rightText = "";
        } catch (Exception e) {
            Log.e("TrapezoidButton", "TrapezoidButton获取资源失败");
        } finally {
            styleAttributes.recycle();
        }

        textPadding = slantHeight / 6;

        //背景
        leftSelectedPaint.setAntiAlias(true);
        leftSelectedPaint.setColor(getResources().getColor(R.color.custom_trapezoid_btn_left_select_bg_light));
        leftSelectedPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        rightSelectedPaint.setAntiAlias(true);
        rightSelectedPaint.setColor(getResources().getColor(R.color.custom_trapezoid_btn_right_select_bg_light));
        rightSelectedPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        unselectedPaint.setAntiAlias(true);
        unselectedPaint.setColor(getResources().getColor(R.color.custom_trapezoid_btn_un_select_bg_light));
        unselectedPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        defaultTextPaint.setColor(getResources().getColor(R.color.custom_trapezoid_btn_text_default_color_light));
        defaultTextPaint.setTextSize(textSize);

        selectedTextPaint.setColor(getResources().getColor(R.color.custom_trapezoid_btn_text_select_color_light));
        selectedTextPaint.setTextSize(textSize);
    }

    /**
     * The width minus the gap is split into two trapezoids whose long and short edges differ by
     * slantHeight: longEdge = (W - gap + slant) / 2 and shortEdge = (W - gap - slant) / 2, so
     * longEdge + gap + shortEdge = W.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();

        // hypotenuse is the length of the slanted side. Moving that side inward by borderInset
        // shifts its top point by (slant + hyp) * inset / height and its bottom point by height *
        // inset / (hyp + slant). For height 30, slant 20 and inset 2, hyp ≈ 36.06, leftSlant ≈
        // 3.74 and rightSlant ≈ 1.07.
        double hypotenuse = Math.sqrt((double) (viewHeight * viewHeight) + slantHeight * slantHeight);
        leftSlant = (float) ((slantHeight + hypotenuse) * borderInset / viewHeight);
        rightSlant = viewHeight * borderInset / (float) (hypotenuse + slantHeight);

        longEdge = (viewWidth - gap + slantHeight) / 2;
        shortEdge = (viewWidth - gap - slantHeight) / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 当前是否可点击
        if (!touchEnabled) {
            // When touch is disabled, every event is consumed with no selection change and no
            // listener call.
            return true;
        }

        // 获取点击坐标
        float x = event.getX();
        float y = event.getY();
        // 判断点击位置所在路径
        boolean leftSelectedTemp = isPointInPath(leftPath, x, y);
        boolean rightSelectedTemp = isPointInPath(rightPath, x, y);

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The listener hears every press inside a half, including a press on the half that is
            // already selected.
            if (leftSelectedTemp && selectedListener != null) {
                selectedListener.onSelected(true);
            }
            if (rightSelectedTemp && selectedListener != null) {
                selectedListener.onSelected(false);
            }
            // The selection flips only for a press inside the unselected half. With left selected,
            // a press in the right half gives leftTemp false and rightTemp true, so the selection
            // flips; a press on the left half or in the gap changes nothing.
            if (leftSelected != leftSelectedTemp && leftSelected == rightSelectedTemp) {
                this.setLeftSelected(!leftSelected);
            }
        }

        return true;
    }

    /**
     * @param leftSelected set Selected item
     */
    public final void setLeftSelected(boolean leftSelected) {
        this.leftSelected = leftSelected;
        this.invalidate();
    }

    //  选择监听接口
    public interface OnSelectedListener {
        public void onSelected(boolean isLeftSelected);
    }

    public final void setOnSelectedListener(OnSelectedListener listener) {
        this.selectedListener = listener;
    }


    /**
     * 判断某点是否在path路径区域内
     */
    private final boolean isPointInPath(Path path, float x, float y) {
        RectF rect = new RectF();
        Region region = new Region();
        path.computeBounds(rect, true);
        // The path's bounds serve as the clip region, and both the bounds and the touch point are
        // truncated to whole pixels.
        region.setPath(path, new Region((int) rect.left, (int) rect.top,
                (int) rect.right, (int) rect.bottom));
        return region.contains((int) x, (int) y);
    }
}
