/*
 * Draws a vertical strip of the letters A to Z plus "#", each in an equal slice of the view's
 * height, and turns touches on it into letter picks. Each touch event maps its y position to a
 * slice index. When that index changes, the listener receives the letter, the optional TextView
 * shows it, and the strip redraws with that letter highlighted. Lifting the finger clears the
 * highlight and hides the TextView. The listener and TextView are set from outside, and either may
 * stay null.
 */
package com.zb.newapp.module.login.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zb.newapp.util.AppUtils;

public class SideBar extends View {
    private OnTouchingLetterChangedListener listener;
    /**
     * The array order is the top-to-bottom order of the slices, and its length sets how many
     * slices the height is split into, both for drawing and for touch mapping.
     */
    public static String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private TextView textView;
    /**
     * Index of the highlighted letter; -1 means none is highlighted, so onDraw matches no slice.
     */
    private int selectedIndex = -1;
    private Paint paint = new Paint();

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int attr = event.getAction();
        final float current = event.getY();
        final int previous = selectedIndex;
        final OnTouchingLetterChangedListener changedListener = listener;
        // Worked example: with height 540 and 27 letters, y = 45 gives 45 / 540 * 27 = 2.25, cast
        // to 2, the letter C. A y at or past the bottom gives 27 or more, which the range check
        // below drops.
        final int selected = (int) (current / getHeight() * LETTERS.length);
        switch (attr) {
            case MotionEvent.ACTION_UP:
                // Clears any background to fully transparent when the finger lifts.
                setBackgroundDrawable(new ColorDrawable(0x00000000));
                selectedIndex = -1;
                invalidate();
                if (null != textView)
                    textView.setVisibility(INVISIBLE);
                break;
            default:
                // Only a change of slice fires the callbacks, so sliding within one letter sends
                // one notification, not one per move event.
                if (previous != selected && selected >= 0 && selected < LETTERS.length) {
                    if (null != changedListener) {
                        changedListener.onTouchingLetterChanged(LETTERS[selected]);
                    }
                    if (null != textView) {
                        textView.setText(LETTERS[selected]);
                        textView.setVisibility(VISIBLE);
                    }
                    selectedIndex = selected;
                    invalidate();
                }
                break;
        }
        // Returning true for every action keeps the later move and up events of the gesture coming
        // to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();// 获取对应高度
        int width = getWidth(); // 获取对应宽度
        // Integer division: with height 540 each slice is 20 px; any leftover pixels stay blank at
        // the bottom.
        int singleHeight = height / LETTERS.length;// 获取每一个字母的高度
        for (int i = 0; i < LETTERS.length; i++) {
            // Paint settings are set again on each pass because the reset at the end of the loop
            // clears them.
            paint.setColor(Color.rgb(33, 65, 98));
            paint.setTypeface(Typeface.DEFAULT_BOLD);//字体加粗
            paint.setAntiAlias(true);// 设置抗锯齿
            paint.setTextSize(AppUtils.dp2px(getContext(), 10));
            // 选中的状态
            if (i == selectedIndex) {
                paint.setColor(Color.parseColor("#3399ff"));
                paint.setFakeBoldText(true);//设置为粗体字
            }
            // x坐标等于中间-字符串宽度的一半
            float xPos = width / 2 - paint.measureText(LETTERS[i]) / 2;
            // The baseline sits at the bottom edge of slice i, so letter i is drawn inside that
            // slice.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(LETTERS[i], xPos, yPos, paint);
            // Resetting drops the highlight color and fake bold, so only the selected letter keeps
            // them.
            paint.reset();// 重置画笔
        }
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }
}
