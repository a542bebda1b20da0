/*
 * A LinearLayout used as the sliding page inside DrawerMenuView. While the menu is open it takes
 * every touch from its children and closes the menu on release. setParent must be called before
 * any touch, since both touch methods use the parent without a null check.
 */
package com.zb.newapp.view.drawermenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class MainView extends LinearLayout {

    private DrawerMenuView drawerMenu;//自定义menu

    public MainView(Context context) {
        this(context, null, 0);
    }


    public MainView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void computeScroll() {

        super.computeScroll();
    }

    /**如果是拦截触摸事件我们返回true*/
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // getLeft() > 0 also covers a page that is still sliding, before the parent marks the menu
        // open.
        if (drawerMenu.isMenuOpen()||getLeft()>0) {//打开的时候，
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {//菜单打开时点击此view关闭菜单
        if (drawerMenu.isMenuOpen() && event.getAction()==MotionEvent.ACTION_UP) {//当前打开了
            drawerMenu.closeMenu();//关闭
            // The flag is cleared after the close starts but before the slide moves, so
            // onMenuClosed fires when the page reaches 0.
            drawerMenu.setDoSomeThingFlag(false);
        }
        return true;
    }
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        super.onLayout(changed, left, top, right, bottom);
    }

    public void setParent(DrawerMenuView menuView) {
        drawerMenu =menuView;
    }
}
