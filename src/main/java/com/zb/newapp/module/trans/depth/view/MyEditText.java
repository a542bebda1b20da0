/*
 * An AutoEditText that shows a KeyBoardPopupView bound to itself when it gains focus, or when it
 * is touched while focused with the popup hidden, and dismisses the popup when focus leaves. The
 * popup opens at keyBoardPosition if that is set, else at its default place. During down and move
 * events it asks its parent not to intercept, so a scrolling parent cannot take the gesture.
 */
package com.zb.newapp.module.trans.depth.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zb.newapp.view.edittext.auto.AutoEditText;
import com.zb.newapp.view.popupview.KeyBoardPopupView;

@SuppressLint("AppCompatCustomView")
public class MyEditText extends AutoEditText {


    private KeyBoardPopupView keyBoard;

    /**
     * Anchor for the popup; it is read each time the popup opens, so a change applies to the next
     * opening.
     */
    private View keyBoardPosition;

    public MyEditText(Context context) {
        super(context);
        initKeyBoard(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initKeyBoard(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Disallow ScrollView to intercept touch events.
                this.getParent().requestDisallowInterceptTouchEvent(true);
                break;
            // Disallow ScrollView to intercept touch events.
            case MotionEvent.ACTION_MOVE:
                this.getParent().requestDisallowInterceptTouchEvent(true);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setKeyBoardTitle(String title){
        keyBoard.setTitle(title);
    }

    public void setKeyBoradPosition(View view){
        keyBoardPosition =view;
    }

    private void initKeyBoard(Context context) {

        keyBoard = new KeyBoardPopupView(context);
        keyBoard.bindEditText(this);

        // A View holds one focus listener, so a later setOnFocusChangeListener call elsewhere
        // replaces this show and dismiss logic.
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    keyBoard.dismiss();
                }else{

                    if(keyBoardPosition!=null) {
                        keyBoard.showPopupWindow(keyBoardPosition);
                    }else{
                        keyBoard.showPopupWindow();
                    }
                }
            }
        });
        // Handles a touch on a field that already has focus, where no focus change fires;
        // returning false lets the normal touch handling still run.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (keyBoard.isShowing()) {
                    return false;
                } else {
                    if (isFocused()) {

                        if(keyBoardPosition!=null) {
                            keyBoard.showPopupWindow(keyBoardPosition);
                        }else{
                            keyBoard.showPopupWindow();
                        }

                    }
                }
                return false;
            }
        });


    }
}
