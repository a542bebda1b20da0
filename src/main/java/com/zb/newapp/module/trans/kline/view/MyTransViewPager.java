/*
 * A ViewPager whose swiping is decided afresh at each finger-down. Over the K-line chart, only a
 * press near the right edge may swipe; anywhere else, swiping is allowed. dispatchTouchEvent sets
 * scrollEnabled, and the intercept and touch handlers read it for the rest of the gesture.
 * setCurrentItem without a flag uses animationEnabled to choose between smooth and instant page
 * switching.
 */
package com.zb.newapp.module.trans.kline.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.zb.newapp.R;
import com.garmevex.exchange.klinechart.view.KLineChartView;

//复写viewpager 控制左右滑动
public class MyTransViewPager extends ViewPager {
    /**
     * Overwritten through setScroll on every ACTION_DOWN, so the initial false matters only before
     * the first touch.
     */
    private boolean scrollEnabled = false;  //默认禁止viewPager 滑动
    private boolean animationEnabled = true;

    public MyTransViewPager(Context context) {
        super(context);
    }

    public MyTransViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // Returning false means the pager never yields a horizontal drag to a scrollable child, so
        // swiping depends only on scrollEnabled.
        return false;
    }

    //设置能否滑动
    public void setScroll(boolean scrollable) {
        scrollEnabled = scrollable;
    }

    //是否滑动切换菜单
    public void setAnimationSwitch(boolean animation) {
        animationEnabled = animation;
    }


    private boolean isTouchInsideView(View view, int rawX, int rawY) {
        if (view == null) return false;
        int[] position = new int[2];
        view.getLocationOnScreen(position);
        int left = position[0];
        int right = left + view.getMeasuredWidth();
        int top = position[1];
        int bottom = top + view.getMeasuredHeight();
        return rawY >= top && rawY <= bottom && rawX >= left && rawX <= right;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        KLineChartView klineChartView = findViewById(R.id.kline_chart_view);
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {  //按下时根据触摸位置决定viewPager 能否滑动
            float rawX = ev.getRawX();
            float rawY = ev.getRawY();
            if (klineChartView != null) {
                if (isTouchInsideView(klineChartView, (int) rawX, (int) rawY)) {   //触摸K线时 仅右侧边缘允许viewPager 滑动
                    // ev.getX() is local to the pager, while getRight() is in parent coordinates.
                    // For a pager at left 0 and width 1000, a press at x 950 gives 50 < 100 and
                    // enables swiping, while x 850 gives 150 and disables it.
                    if ((getRight() - ev.getX()) < getRight() / 10f) {
                        setScroll(true);
                    } else {
                        setScroll(false);
                    }

                } else {
                    setScroll(true);
                }
            } else {
                setScroll(true);
            }


        }
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            if (scrollEnabled) {              //允许滑动时才拦截
                if (super.onInterceptTouchEvent(ev)) {
                    return true;
                }
            }

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // Reached when swiping is off, the base declined, or the base threw
        // IllegalArgumentException; the event then stays with the children.
        return false;
    }

    public void setVisible(boolean visible) {
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollEnabled) {                //允许滑动时才处理
            return super.onTouchEvent(ev);
        }

        return false;
    }


    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }


    // 是否平滑切换由animationEnabled决定
    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, animationEnabled);
    }


    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }
}
