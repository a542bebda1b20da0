/*
 * A ViewPager meant to sit inside another scrolling parent, deciding for each gesture whether it
 * or the parent owns the drag. dispatchTouchEvent sees every event first; once a move is mostly
 * horizontal and longer than 10 px, it asks the parent not to intercept. onInterceptTouchEvent
 * applies the same test to start paging itself, but only while scrolling is enabled. Each of the
 * two methods records its own down point. Paging can be turned off with setScroll, and
 * setCurrentItem(int) animates or jumps according to setAnimationSwitch.
 */
package com.zb.newapp.module.market.viewpager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.zb.newapp.util.LogUtil;

/**
 * 自定义行情viewpager
 */
public class MyHQViewPager extends ViewPager {


    /**
     * Down point recorded by onInterceptTouchEvent; moves there are measured from it,
     * independently of the dispatch pair below.
     */
    public float   interceptDownX;
    public float   interceptDownY;

    public float   dispatchDownX;
    public float   dispatchDownY;


    /**
     * 是否可以滑动
     */
    private boolean scrollEnabled     = true;

    /**
     * 是否开启动画
     */
    private boolean animationEnabled  = true;

    public MyHQViewPager(Context context) {
        super(context);
    }

    public MyHQViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isScrollEnabled() {
        return scrollEnabled;
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();

        switch(ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                dispatchDownX = x;
                dispatchDownY = y;

                // Each new gesture starts by letting the parent intercept again, so a disallow
                // from an earlier gesture does not carry over.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            }


            case MotionEvent.ACTION_MOVE: {
                // Distances are absolute, so direction does not matter, only which axis dominates
                // and by how much.
                float deltaX = Math.abs(x - dispatchDownX);
                float deltaY = Math.abs(y - dispatchDownY);

                // 请求parent不要拦截（会调用 onI 和 onT）

                if (deltaX == 0 && deltaY == 0) {
                    // to avoid click event to be hidden.
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else if (deltaX > deltaY) {
                    // Example: a move of 15 px across and 4 px down passes both tests, so the
                    // parent is told to keep out. A move of 8 px across and 2 px down stays with
                    // the parent until the horizontal distance exceeds 10.
                    if(deltaX > 10) {
                        // 得到横向滑动，外部viewpager不可以滑动
                        getParent().requestDisallowInterceptTouchEvent(true);
                    } else {
                        // 允许外部viewpager继续处理，只要有一丝的可能我就不让你获得这样的滑动权限
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                } else {
                    // Mostly vertical moves, including moves of equal distance on both axes, stay
                    // available to the parent.
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }


        return super.dispatchTouchEvent(ev);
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
                LogUtil.d("MyHQViewPager", "deltaX:" + deltaX);
                LogUtil.d("MyHQViewPager", "deltaY:" + deltaY);


                // 有一定量的滑动开始，就要拦截，虽然可能还没滑动
                if (deltaX == 0 && deltaY == 0) {
                    return false;
                } else if (deltaX > deltaY) {
                    // 得到横向滑动，外部viewpager试图去获取控制权，拦截
                    // 所以为了提高判断精度，需要提前给它一个范围，否则会出现 上下滑动时的左右抖动

                    if(deltaX > 10) {
                        // Past the threshold this intercepts only if paging is enabled; when
                        // paging is disabled, the move goes on to the children.
                        return isScrollEnabled();
                    }

                    return false;
                }
                return false;
            }
        }

        // DOWN and other actions go to the base ViewPager, which keeps its own down state for
        // dragging.
        return super.onInterceptTouchEvent(ev);
    }

    // @return return false to continue dispatch this event to parent，true for consume the event(不让parent获取)
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        // When paging is disabled, the event is claimed without reaching ViewPager, so no drag
        // starts while the parent still sees the event as handled.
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

    /**
     * 滚动动画时长
     */
    public void setScrollDuration(Context context, int duration) {
        // Each call installs a new scroller with a fixed duration in place of ViewPager's own.
        // That duration then applies to every later animated page change, not only those from
        // setCurrentItem.
        ViewPagerScroller scroller = new ViewPagerScroller(context);
        scroller.setDuration(duration);
        scroller.attachToPager(this);
    }

    public void setAnimationSwitch(boolean animationEnabled) {
        this.animationEnabled = animationEnabled;
    }

    @Override
    public void setCurrentItem(int item) {
        // Uses the animation flag instead of ViewPager's default smooth scroll, so with the flag
        // false the page change jumps without animation.
        super.setCurrentItem(item, animationEnabled);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    public void setScroll(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }



}
