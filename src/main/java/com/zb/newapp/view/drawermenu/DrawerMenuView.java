/*
 * A FrameLayout that holds a menu as child 0 and a MainView as child 1. A drag or a call to
 * openMenu slides MainView right by up to maxDragLeft, and the menu follows with its right edge
 * kept against MainView's left edge. ViewDragHelper drives both touch drags and animated slides:
 * the touch methods feed it, DragCallback clamps the position, lays out the menu and reports
 * progress, and computeScroll advances the animation and marks the menu closed at left 0 or open
 * at maxDragLeft. A nonzero lock mode turns off drag handling and settling.
 */
package com.zb.newapp.view.drawermenu;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.os.ParcelableCompat;
import androidx.core.os.ParcelableCompatCreatorCallbacks;
import androidx.core.view.ViewCompat;
import androidx.customview.view.AbsSavedState;
import androidx.customview.widget.ViewDragHelper;

import com.orhanobut.logger.Logger;
import com.zb.newapp.R;
import com.zb.newapp.module.trans.depth.view.seekbar.IndicatorSeekBar;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.flutter.StatisticUtils;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.util.DecimalUtils;
import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.NumberUtil2;
import com.garmevex.exchange.klinechart.view.KLineChartView;

public class DrawerMenuView extends FrameLayout {


    private static final String TAG = DrawerMenuView.class.getSimpleName();

    private MenuCallback menuCallback;

    private StateListener stateListener;//打开关闭的时候

    private View contentView;//当前view

    private MainView mainView;//内容区域view

    private ViewDragHelper dragHelper;

    //定义锁的类型，0为未锁定
    private int drawerLockMode = 0;


    // 菜单的状态：1关闭，2打开
    private int menuState = 1;
    /** 菜单打开时mainView露出的宽度 */
    private int menuOffset = 119;

    //当前菜单栏滑动方向：3向打开方向，4向关闭方向
    private int dragState;

    //屏幕宽度
    private final int screenWidth;
    /**
     * When this is false, the next arrival at fully closed during a closing move calls
     * stateListener.onMenuClosed and resets the flag to true; a release that closes the menu and
     * MainView's tap-to-close both clear it.
     */
    public boolean doSomeThingFlag = true;
    /**
     * These latches make onOpenStart and onMenuOpened fire once per arrival at fully open, and
     * onCloseStart once per arrival at fully closed; each latch re-arms when progress moves away
     * from its end.
     */
    private boolean openFlag = true;
    private boolean closeFlag = true;

    /** 释放时判断打开或关闭的距离阈值 */
    private int edgeThreshold;
    private int menuWidth;
    /**
     * minLeft is the menu's left edge and maxLeft is MainView's; onLayout places both views from
     * them, and onViewPositionChanged updates them during moves.
     */
    private int minLeft, maxLeft;
    /** 拖动时候能移动的最大的Left值 */
    private int maxDragLeft;

    private int lastLeft;//记录上次偏移位移

    public DrawerMenuView(Context context) {
        this(context, null);
    }

    /**
     * 给定view显示到屏幕上
     */
    @Override
    public void computeScroll() {
        // 过滤掉特殊状态
        if (drawerLockMode != 0) {
            return;
        }

        // continueSettling moves mainView one step, and posting an invalidate brings the next
        // computeScroll until settling ends.
        if (dragHelper.continueSettling(true)) {//然后在重绘view
            postInvalidate();
        }

        // The state changes only at the exact ends, so a position in between keeps the last state
        // and a menu mid-slide still reports its previous one.
        if (mainView.getLeft() == 0) {
            menuState = 1;
        } else if (mainView.getLeft() == maxDragLeft) {
            menuState = 2;
        }
    }

    public int getDrawerLockMode() {
        return drawerLockMode;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
    }

    //加载完成，获取content 和mainView内容
    @Override
    protected void onFinishInflate() {
        // 过滤掉特殊状态
        if (drawerLockMode != 0) {
            return;
        }

        super.onFinishInflate();
        // The child order is required: index 0 is the menu, and index 1 must be a MainView or the
        // cast throws.
        contentView = getChildAt(0);//内容content

        mainView = (MainView)getChildAt(1);//主要内容区域

        // MainView needs this reference before it handles any touch, since it calls isMenuOpen and
        // closeMenu on it.
        mainView.setParent(this);//把当前view，传过去
    }




    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 过滤掉特殊状态
        if (drawerLockMode != 0) {
            return super.onInterceptTouchEvent(ev);
        }

        // Presses on the seekbar or the chart, looked up anywhere in this view's tree, are left to
        // those views so that their horizontal gestures do not drag the menu.
        IndicatorSeekBar transSeekbar = DrawerMenuView.this.findViewById(R.id.trans_vol_progress);
        KLineChartView klineChartView = DrawerMenuView.this.findViewById(R.id.kline_chart_view);

        if (isTouchInView(transSeekbar, (int) ev.getRawX(), (int) ev.getRawY())
                || isTouchInView(klineChartView, (int) ev.getRawX(), (int) ev.getRawY())) {
            return super.onInterceptTouchEvent(ev);
        }

        // 关闭状态下，按下点x超过100时不交给dragHelper处理
        if (menuState == 1 && ev.getAction() == MotionEvent.ACTION_DOWN && ev.getX() > 100) {
            // While the menu is closed, a press that starts more than 100 pixels from this view's
            // left edge is not intercepted, so only a press in that left strip starts a drag.
            return super.onInterceptTouchEvent(ev);
        }

        return dragHelper.shouldInterceptTouchEvent(ev);
    }


    //把内容重新绘制到当前显示的view位置
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        // After the normal layout, both children are moved to the current drag offset so a
        // relayout does not snap them back. With maxDragLeft 810 and a screen width of 1080, the
        // closed menu spans -810..0 and MainView 0..1080; when open, the menu spans 0..810 and
        // MainView 810..1890, leaving 270 pixels of it visible.
        super.onLayout(changed, left, top, right, bottom);
        // 调整contentview的位置
        contentView.layout(
                minLeft,
                0,
                minLeft + maxDragLeft,
                bottom - top);

        // 调整mainview的位置
        mainView.layout(
                maxLeft,
                0,
                maxLeft + screenWidth,
                bottom - top);
    }

    // 处理状态数据的保存、还原处理
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        // Only an open state needs action; openMenu animates the menu back open and does nothing
        // while a lock mode is set.
        if (savedState.menuState == 2) {
            openMenu();
        }
    }

    // 保存菜单状态
    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.menuState = this.menuState;
        return ss;
    }

    public  DrawerMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 过滤掉特殊状态
        if (drawerLockMode != 0) {
            return super.onTouchEvent(ev);
        }

        dragHelper.processTouchEvent(ev);
        return true;
    }

    public void setDoSomeThingFlag(boolean doSomeThingFlag) {
        this.doSomeThingFlag = doSomeThingFlag;
    }

    public boolean isDoSomeThingFlag() {
        return doSomeThingFlag;
    }

    public boolean isMenuOpen() {
        return menuState == 2;
    }

    /**
     * 设置锁的类型
     */
    public void setDrawerLockMode(int lockMode) {
        drawerLockMode = lockMode;
    }

    /**
     * 打开菜单*/
    public void openMenu() {
        LogUtil.log(TAG,"openMenu");
        if (drawerLockMode == 0) {
            dragHelper.smoothSlideViewTo(mainView, maxDragLeft, 0);//mainView 滑动到最大left位置
            //刷新重绘view
            ViewCompat.postInvalidateOnAnimation(DrawerMenuView.this);
        }
    }

    /**
     * 关闭菜单，并设置定时器关闭标志位
     */
    public void closeMenu() {
        LogUtil.log(TAG,"closeMenu");
        SettingsManager.getInstance().putBoolean("TIMER_CLOSE_FLAG", true);
        dragHelper.smoothSlideViewTo(mainView, 0, 0);
        ViewCompat.postInvalidateOnAnimation(DrawerMenuView.this);
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * 判断屏幕坐标是否落在view范围内
     */
    private boolean isTouchInView(View view, int x, int y) {
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = view.getMeasuredWidth() + left;
        int bottom = view.getMeasuredHeight() + top;
        return y >= top && y <= bottom && x >= left && x <= right;
    }

    public  DrawerMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // dp转成像素的比例
        float scale = dm.density;
        //获取屏幕的分辨率
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;


        // The release thresholds are given in dp, so edgeThreshold is 80 dp in pixels, 240 at
        // density 3; adding 0.5f rounds to the nearest pixel.
        edgeThreshold = (int) (80 * scale + 0.5f);
        menuWidth = (int) (128 * scale + 0.5f);
        maxLeft = 0;

        // A quarter of the screen width stays visible when the menu is open. If both sources give
        // a width of 1080, menuOffset is 270, maxDragLeft is 810 and minLeft is -810, which puts
        // the closed menu just past the left edge.
        menuOffset = AppUtils.getScreenWidth() / 4;//分成4份  根据屏幕来定

        // 初始化最大可以拖动的X轴距离
        maxDragLeft = screenWidth - menuOffset;
        // 菜单关闭时content右边缘对齐mainView左边缘
        minLeft = -maxDragLeft;

        // A sensitivity of 1f keeps ViewDragHelper's standard touch slop, and left-edge tracking
        // lets a drag from the left edge capture mainView through onEdgeDragStarted.
        dragHelper = ViewDragHelper.create(DrawerMenuView.this, 1f, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    /** 拖动方式打开菜单 */
    public void openMenuByDrag(){
        Logger.d("drag open menu");
        StatisticUtils.userCenterHome("drag");
        openMenu();
    }

    /** 点击方式打开菜单*/
    public void openMenuByClick(){
        Logger.d("click open menu");
        StatisticUtils.userCenterHome("click");
        openMenu();
    }

    //mainview对应的DragCallback
    private class DragCallback extends ViewDragHelper.Callback {

        /**去捕获哪个view  判断当前是不是content 或者 mainviews*/
        @Override
        public boolean tryCaptureView(View child, int pointerId) {//返回true 就是可捕获
            // true = 可捕获， false = 不可捕获
            return mainView == child || contentView == child;
        }

        //边缘拖动开始时捕获mainView
        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            dragHelper.captureChildView(mainView, pointerId);
        }

        //捕获了
        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            // pointerId是点的索引id
            if (capturedChild == contentView) {
                //去捕获mainView
                dragHelper.captureChildView(mainView, activePointerId);
            }
        }

        /**移动的时候*/
        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {//这个方法调用频繁，不要再里面做操作


            // Drags are clamped to 0..maxDragLeft; because onViewCaptured swaps a captured menu
            // for mainView, mainView is always the view being moved.
            if (left < 0) {//left小于0 就让他为0
                left = 0;
            } else if (left > maxDragLeft) {//如果大于最大可拖动的left
                left = maxDragLeft;
            }
            return left;
        }

        /**位移变化*/
        @Override
        public void onViewPositionChanged(View changedView, int left, int top,int dx, int dy) {
            // Progress is left / maxDragLeft, e.g. 405 / 810 = 0.5, passed to NumberUtil2.format
            // with 2, and onCloseProgress receives it on every move, before the lock check.
            // menuCallback and stateListener are called without null checks, so both must be set
            // before the first drag or slide.
            String process = NumberUtil2.format(left / (float) maxDragLeft,2);
            menuCallback.onCloseProgress(process);
            // 过滤状态值
            if (drawerLockMode != 0) {
                return;
            }
            maxLeft = left;//记录mainView的left

            //dx大于0时向打开方向拖动，小于0时向关闭方向拖动
            if (dx > 0) {
                dragState = 3;
                // Moving toward open, a progress of 1, or a string that DecimalUtils rejects,
                // fires onOpenStart and onMenuOpened once; any other progress re-arms the latch
                // and goes to onDragProgress.
                if(!DecimalUtils.isValidDecimal(process) || Float.parseFloat(process) == 1.0f) {
                    if(openFlag){
                        menuCallback.onOpenStart();
                        stateListener.onMenuOpened();
                        openFlag = false;
                    }
                } else {
                    openFlag = true;
                    menuCallback.onDragProgress(process);
                }
            } else if (dx < 0) {
                dragState = 4;
                // Moving toward closed, a progress of 0 fires onCloseStart once, plus onMenuClosed
                // when doSomeThingFlag was cleared; any other progress goes to onOpenProgress.
                if(!DecimalUtils.isValidDecimal(process) || Float.parseFloat(process) == 0.0f) {
                    if(closeFlag) {
                        menuCallback.onCloseStart();
                        if(!isDoSomeThingFlag()){
                            stateListener.onMenuClosed();
                            setDoSomeThingFlag(true);
                        }
                        closeFlag = false;
                    }
                } else {
                    closeFlag = true;
                    menuCallback.onOpenProgress(process);
                }
            }
            // The menu is laid out by hand so its right edge stays at mainView's left: at left 405
            // it spans -405..405.
            minLeft = left - maxDragLeft;//content 跟随 mainView再变化位置
            lastLeft = left;
            // 调整contentview的位置
            contentView.layout(
                    left - maxDragLeft,
                    contentView.getTop(),
                    left,
                    contentView.getBottom());
        }

        // 释放触点，开始对位置处理
        @Override
        public void onViewReleased(View releasedChild,  float xvel, float yvel) {
            // 过滤状态值
            if (drawerLockMode != 0) {
                return;
            }

            super.onViewReleased(releasedChild, xvel, yvel);

            // dragState holds the direction of the last recorded move. Toward open, a fling faster
            // than 1500 px/s or a left past edgeThreshold opens the menu, and anything else closes
            // it. Toward closed, the menu reopens unless the fling is faster than -1500 or the
            // left falls below maxDragLeft - edgeThreshold; with 810 and 240, a slow release at
            // 600 reopens and one at 500 closes. Clearing doSomeThingFlag before closing makes
            // onMenuClosed fire when the slide reaches 0.
            if (dragState == 3) {//向打开方向拖动
                if (xvel > 1500 || mainView.getLeft() > edgeThreshold) {
                    openMenuByDrag();//打开菜单
                } else {
                    if (isDoSomeThingFlag()) {
                        setDoSomeThingFlag(false);
                    }
                    closeMenu();//关闭菜单
                }
            } else if (dragState == 4) {
                if (!(xvel < -1500) && mainView.getLeft() >= (maxDragLeft - edgeThreshold)) {
                    openMenuByDrag();
                } else {
                    if (isDoSomeThingFlag()) {
                        setDoSomeThingFlag(false);
                    }
                    closeMenu();
                }
            }
        }

        /**
         * A positive range lets ViewDragHelper start a horizontal drag even when the press lands
         * on a clickable child.
         */
        @Override
        public int getViewHorizontalDragRange(View child) {
            // 不为0就行，无意义
            return 1;
        }
    }

    public void setMenuCallback(MenuCallback menuCallback) {
        this.menuCallback = menuCallback;
    }

    /**
     * 保存、还原状态数据, 主要是菜单的状态
     */
    protected static class SavedState extends AbsSavedState {
        /**
         * menuState is written after the superclass data, so the parcel constructor must read it
         * in the same order as writeToParcel.
         */
        int menuState;

        SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel in, ClassLoader loader) {
            super(in, loader);
            menuState = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(menuState);
        }

        public static final Creator<SavedState> CREATOR = ParcelableCompat.newCreator(
                new ParcelableCompatCreatorCallbacks<SavedState>() {
                    @Override
                    public SavedState createFromParcel(Parcel in, ClassLoader loader) {
                        return new SavedState(in, loader);
                    }

                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                }
        );
    }

    /** 监听Menu 打开关闭状态 */
    public interface StateListener {
        /** 菜单已打开 */
        void onMenuOpened();

        /** 菜单已关闭 */
        void onMenuClosed();
    }

    /** 菜单的打开关闭进度 */
    public interface MenuCallback {
        void onOpenStart();

        void onOpenProgress(String progress);

        void onCloseStart();

        void onCloseProgress(String progress);

        void onDragProgress(String progress);
    }

    /** 前景页的菜单状态监听，同 {@link StateListener} */
    public interface FrontBgStateListener extends StateListener {
    }

    /** 前景页的菜单进度回调，同 {@link MenuCallback} */
    public interface FrontBgMenuCallback extends MenuCallback {
    }
}
