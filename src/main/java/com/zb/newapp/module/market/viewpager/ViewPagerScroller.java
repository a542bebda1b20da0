/*
 * A Scroller that ignores the duration callers pass and uses its own, installed into a ViewPager
 * by overwriting the private mScroller field through reflection. Both startScroll overloads use
 * the stored duration.
 */
package com.zb.newapp.module.market.viewpager;

import android.content.Context;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * 用于ViewPager滑动速度的设置
 */
public class ViewPagerScroller extends Scroller {

    private int duration = 2000; //滑动速度-- 默认滑动时间2秒


    public ViewPagerScroller(Context context) {
        super(context);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    public void attachToPager(ViewPager viewPager) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            // If the field cannot be found or set, the error is only printed and the pager keeps
            // its original scroller.
            field.set(viewPager, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

}
