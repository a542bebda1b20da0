/*
 * Clips an ImageView's drawing to a rounded rectangle whose corner radius comes from the
 * RoundImageView_radius attribute. On each layout pass onLayout sizes the rectangle to the
 * measured view and rebuilds the path, and draw clips the canvas to that path before the image is
 * drawn.
 */
package com.garmevex.wowchat.utils.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.garmevex.wowchat.R;

/**
 * description：圆角图片
 */
@SuppressLint("AppCompatCustomView")
public class RoundImageView extends ImageView {

    /**
     * 圆角半径大小
     */
    private float roundLayoutRadius = 24;

    /**
     * Path - 圆角区域
     */
    private Path roundPath;
    /**
     * RectF - 圆角矩形
     */
    private RectF rectF;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attributeSet) {
        //注意重写onDraw需要调用此方法，重写dispatchDraw则不需要
        setWillNotDraw(false);

        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.RoundImageView);
        // Pixel size of the attribute; when it is absent the default -1 replaces the initial 24,
        // and draw then skips clipping.
        roundLayoutRadius = typedArray.getDimensionPixelSize(R.styleable.RoundImageView_radius, -1);
        typedArray.recycle();

        //初始化Path & rect
        roundPath = new Path();
        rectF = new RectF();
    }

    /**
     * 设置圆角矩形
     */
    private void setRoundPath() {
        roundPath.reset();
        // The same radius is used on both axes, so a 200×100 view with radius 24 keeps its 200×100
        // outline with 24-pixel circular corners.
        roundPath.addRoundRect(rectF, roundLayoutRadius, roundLayoutRadius, Path.Direction.CW);
    }

    /**
     * 绘制圆角化裁剪区域
     *
     * @param canvas
     */
    @Override
    public void draw(Canvas canvas) {
        // Only a positive radius clips; 0 or -1 draws the plain image.
        if (roundLayoutRadius > 0) {
            Paint paint = new Paint();

            //沿着轮廓裁剪
            canvas.clipPath(roundPath);

        }

        super.draw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        //绘制时控制绘制范围
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();

        //让弧形的宽、高职为当前要裁剪控件的大小
        rectF.set(0, 0, w, h);

        //根据大小设置圆弧path
        setRoundPath();
    }

}
