/*
 * A ViewPager that starts with swiping disabled, so pages change only through setCurrentItem until
 * setScroll(true) is called. While disabled, it neither intercepts its children's touches nor
 * drags on its own touches. Any exception from touch dispatch is caught and reported as unhandled.
 * setCurrentItem(int) animates according to the animation flag, and a ViewPagerScroller can fix
 * the duration.
 */
package com.zb.newapp.module.market.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 自定义viewpager
 */
public class MyViewPager extends ViewPager {

    private boolean scrollEnabled     = false;   // 是否可以滑动

    private boolean animationEnabled  = true;   // 是否开启动画


    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 滚动动画时长
     */
    public void setScrollDuration(Context context, int duration) {
        ViewPagerScroller scroller = new ViewPagerScroller(context);
        scroller.setDuration(duration);
        scroller.attachToPager(this);
    }

    public void setAnimationSwitch(boolean animationEnabled) {
        this.animationEnabled = animationEnabled;
    }

    @Override
    public void setCurrentItem(int item) {
        // Only this overload consults the animation flag; calls that pass smoothScroll explicitly
        // bypass it.
        super.setCurrentItem(item, animationEnabled);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try{
            // Any Exception from the base dispatch is swallowed, and the event is reported as not
            // handled.
            return super.dispatchTouchEvent(ev);
        }catch (Exception e){
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        if (scrollEnabled) {    //设置标志位，控制ViewPager是否进行滑动事件处理
            return super.onInterceptTouchEvent(ev);
        }
        // Returning false lets the touch go on to the child pages, so their clicks and scrolling
        // keep working.
        return false;
    }

    // @return return false to continue dispatch this event to parent，true for consume the event(不让parent获取)
    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        if (scrollEnabled) {
            return super.onTouchEvent(ev);
        } else {
            return true;      // 单独消费，没有mLastMotionX等变量的赋值，所以无法实现滑动
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    public void setScroll(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }
}
