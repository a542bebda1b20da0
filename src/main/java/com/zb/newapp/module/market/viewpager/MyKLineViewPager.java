/*
 * A ViewPager that takes a drag from its children only when paging is enabled and the move is
 * mostly horizontal and longer than 10 px. When paging is off, it swallows its own touches by
 * consuming them. Unlike MyHQViewPager, it makes no requests to its parent about interception.
 */
package com.zb.newapp.module.market.viewpager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.zb.newapp.util.LogUtil;

/**
 * 自定义K线viewpager
 */
public class MyKLineViewPager extends ViewPager {


    /**
     * Down point of the current gesture, used as the origin for move distances.
     */
    public float   interceptDownX;
    public float   interceptDownY;

    /**
     * 是否可以滑动
     */
    private boolean scrollEnabled     = true;

    public MyKLineViewPager(Context context) {
        super(context);
    }

    public MyKLineViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isScrollEnabled() {
        return scrollEnabled;
    }



    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();

        switch(ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                interceptDownX = x;
                interceptDownY = y;

                break;

            case MotionEvent.ACTION_MOVE: {
                float deltaX = Math.abs(x - interceptDownX);
                float deltaY = Math.abs(y - interceptDownY);
                LogUtil.d("MyKLineViewPager", "deltaX:" + deltaX);
                LogUtil.d("MyKLineViewPager", "deltaY:" + deltaY);


                // 有一定量的滑动开始，就要拦截，虽然可能还没滑动
                if (deltaX == 0 && deltaY == 0) {
                    return false;
                } else if (deltaX > deltaY) {
                    // 得到横向滑动，外部viewpager试图去获取控制权，拦截
                    // 所以为了提高判断精度，需要提前给它一个范围，否则会出现 上下滑动时的左右抖动

                    if(deltaX > 10 && isScrollEnabled()) {
                        return true;
                    }

                    return false;
                }
                // Mostly vertical moves, including equal deltas, are left to the children.
                return false;
            }
        }

        return super.onInterceptTouchEvent(ev);
    }

    // @return return false to continue dispatch this event to parent，true for consume the event(不让parent获取)
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        // With paging disabled, the event is reported as handled without reaching ViewPager, so no
        // drag state is set up.
        if (isScrollEnabled()) {
            return super.onTouchEvent(ev);
        } else {
            return true;  // 消费掉点击事件，没有mLastMotionX等变量的赋值，所以无法实现滑动的原因
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    public void setScroll(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

}
