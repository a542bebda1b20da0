/*
 * Draws one grey circle per ViewPager page and a blue indicator that follows the pager's scroll
 * callbacks. attachToViewPager reads the page count and current item and registers this view as a
 * listener. After that, onPageScrolled stores the position and fraction and requests a redraw.
 * onDraw centres the row in the view and, during a drag, draws the indicator as two circles joined
 * by a path whose sides bend inward into a neck. The page count is read only on attach, so a
 * change in the adapter's size shows only after attachToViewPager is called again.
 */
package com.zb.newapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page dots under a ViewPager. While a page is dragged, the selected dot stretches toward the next
 * one, joined to it by a curved neck, and settles there.
 */
public class BezierBannerDot extends View implements ViewPager.OnPageChangeListener {
    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float radius;
    private final float spacing;
    private int count;
    private int position;
    /**
     * Fraction of the way from page position to the next page, as ViewPager reports it in
     * onPageScrolled; 0 when at rest.
     */
    private float offset;

    public BezierBannerDot(Context context) {
        this(context, null);
    }

    public BezierBannerDot(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BezierBannerDot(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 4 * density;
        spacing = 16 * density;
        normalPaint.setColor(Color.rgb(204, 204, 204));
        selectedPaint.setColor(Color.rgb(66, 145, 241));
    }

    public void attachToViewPager(ViewPager viewPager) {
        // Removing first keeps a repeated attach from registering this view twice with the same
        // pager.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        // With no adapter the count is 0, so the view measures zero content width and onDraw draws
        // nothing.
        count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        position = viewPager.getCurrentItem();
        offset = 0;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spans the first to the last dot centre plus one diameter: 5 pages at density 2
        // give 4 × 32 + 2 × 8 = 144px, plus padding.
        int width = (int) (count > 0 ? (count - 1) * spacing + 2 * radius : 0) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (count == 0) {
            return;
        }
        // Centres the row of dot centres in the full width, with padding ignored: on a 200px view
        // with 5 dots spaced 32px apart, startX = (200 − 128) / 2 = 36.
        float startX = (getWidth() - (count - 1) * spacing) / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(startX + i * spacing, cy, radius, normalPaint);
        }
        float fromX = startX + position * spacing;
        // At rest, or on the last page where there is no next dot, only a single circle is drawn
        // at the current position.
        if (offset <= 0 || position >= count - 1) {
            canvas.drawCircle(fromX, cy, radius, selectedPaint);
            return;
        }
        // 前半程头部伸向下一个点，后半程尾部跟上
        float headX = fromX + spacing * Math.min(1f, offset * 2);
        // With offset 0.25 the head is half a spacing ahead and the tail still sits on fromX; with
        // offset 0.75 the head is on the next dot and the tail is halfway.
        float tailX = fromX + spacing * Math.max(0f, offset * 2 - 1);
        // The neck is narrowest at offset 0.5, where sin is 1 and the neck is half the radius;
        // near 0 and 1 it approaches the full radius, so the joining shape is nearly straight.
        float neck = radius * (1 - 0.5f * (float) Math.sin(Math.PI * offset));
        float midX = (headX + tailX) / 2;
        canvas.drawCircle(tailX, cy, radius, selectedPaint);
        canvas.drawCircle(headX, cy, radius, selectedPaint);
        // The path is reused on every frame, so it must be reset to drop the previous outline.
        path.reset();
        // The outline runs along the top from tail to head, bowed toward the neck, down the head's
        // side, and back along the bottom. It is filled with the same paint, so it covers the gap
        // between the two circles.
        path.moveTo(tailX, cy - radius);
        path.quadTo(midX, cy - neck, headX, cy - radius);
        path.lineTo(headX, cy + radius);
        path.quadTo(midX, cy + neck, tailX, cy + radius);
        path.close();
        canvas.drawPath(path, selectedPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The parameter names shadow the fields, hence the this prefix.
        this.position = position;
        this.offset = positionOffset;
        invalidate();
    }

    /**
     * Nothing to do here; the dot is placed only from onPageScrolled.
     */
    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
