/*
 * Measures the vertical travel of each gesture from its down point and treats it as a swipe once
 * it passes the system touch slop. Interception takes the gesture away from child views as soon as
 * it becomes a swipe. onTouchEvent then reports the total travel once, on lift. downY and swiping
 * are shared by both methods.
 */
package com.zb.newapp.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * A ConstraintLayout (the notice bar) that reports a vertical swipe to its {@link SwipeCallback}
 * when the finger lifts. A swipe is not taken as a click; a plain tap still is.
 */
public class MyConstraintLayout extends ConstraintLayout {
    private SwipeCallback callBack;
    private final int touchSlop;
    private float downY;
    private boolean swiping;

    public MyConstraintLayout(Context context) {
        this(context, null);
    }

    public MyConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCallBack(SwipeCallback callBack) {
        this.callBack = callBack;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            swiping = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getY() - downY) > touchSlop) {
            // Returning true cancels the child's touch and sends the rest of the gesture to
            // onTouchEvent, which never sees the down event, so it uses the downY set here.
            swiping = true;
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getY() - downY) > touchSlop) {
                    swiping = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (swiping) {
                    swiping = false;
                    if (callBack != null) {
                        // Travel from the down point: down at y 100 and lift at 40 give
                        // scrollBy(-60).
                        callBack.scrollBy((int) (event.getY() - downY));
                    }
                    // Returning before super means the parent class never sees this up event, so a
                    // swipe does not fire the click listener.
                    return true;
                }
                break;
            default:
                break;
        }
        super.onTouchEvent(event);
        // Always true, so the layout keeps getting the gesture even when no child took the down
        // event.
        return true;
    }
}
