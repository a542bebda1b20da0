/*
 * Multi-auto-complete text field that shows a clear icon at its right end while it is focused and
 * holds text, and empties itself when that icon is tapped. Each constructor runs init, which loads
 * the icon, snapshots the compound drawables present at construction, and registers a text watcher
 * and the view itself as focus listener. setClearIconVisible swaps only the right-hand slot of
 * that snapshot, so the left, top and bottom drawables survive each toggle.
 */
package com.zb.newapp.view.edittext;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;

import com.zb.newapp.R;

/**
 * Description: 带删除功能的编辑框
 */
@SuppressLint("AppCompatCustomView")
public class EditTextWithDelete extends AppCompatMultiAutoCompleteTextView implements View.OnFocusChangeListener {

    /**
     * Icon placed in the right compound slot. It stays null if context was null during init, and
     * the tap handling below then never runs.
     */
    private Drawable clearDrawable;

    //是否展示删除按钮
    private boolean showDelete = true;
    /**
     * Holds the left, top, right and bottom drawables captured once in init. Every toggle reuses
     * indexes 0, 1 and 3 from this array.
     */
    private Drawable[] compoundDrawables;
    private Context context;

    public EditTextWithDelete(Context context) {
        super(context);
        this.context = context;
        this.init();
    }

    public EditTextWithDelete(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.init();
    }

    public EditTextWithDelete(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.init();
    }

    public boolean enoughToFilter() {
        return getText().toString().contains("@") && getText().toString().indexOf("@") > 0;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus removes the icon whatever the text is, while gaining focus shows it only if
        // the field is non-empty.
        if (showDelete) {
            if (hasFocus) {
                setClearIconVisible(length() > 0);
            } else {
                setCompoundDrawablesWithIntrinsicBounds(compoundDrawables[0], compoundDrawables[1], null, compoundDrawables[3]);
            }
        }


    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (showDelete && clearDrawable != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    int x = (int) event.getX();
                    // Horizontal hit test: x must lie in the right padding band that holds the
                    // compound drawable, between the total right padding and the plain right
                    // padding.
                    boolean isNeedShowClear = x > (getWidth()
                            - getTotalPaddingRight())
                            && (x < (getWidth() - getPaddingRight()));
                    int Drawableheight = clearDrawable.getBounds().height();
                    int getY = (int) event.getY();
                    // The icon is vertically centred, so the accepted band starts half the
                    // leftover height down. For example, a view height of 100 and an icon height
                    // of 40 give a band from 30 to 70, with both ends excluded.
                    int innery = (getHeight() - Drawableheight) / 2;

                    boolean isNeedValidateAction = getY > innery
                            && getY < (innery + Drawableheight);

                    if (isNeedShowClear && isNeedValidateAction) {
                        setText("");
                    }
                    break;
                default:
                    break;
            }
        }

        // The event still reaches the superclass after clearing, so normal cursor and focus
        // handling runs as well.
        return super.onTouchEvent(event);
    }

    /**
     * 设置是否展示删除按钮
     *
     * @param showDelete true展示，false不展示
     */
    public void setmIsShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
        if (showDelete) {
            postInvalidate();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void init() {

        // showDelete is true at this point, because field initialisers run before the constructor
        // body calls init.
        if (showDelete) {
            if (context != null) {
                clearDrawable = context.getResources().getDrawable(R.mipmap.enter_clean_light);
            }
            compoundDrawables = getCompoundDrawables();
        }


        //设置文本改变监听
        addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (showDelete) {
                    // This runs on every edit, so the icon appears with the first character and
                    // disappears when the field empties, including when the tap above empties it.
                    setClearIconVisible(length() > 0);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        setOnFocusChangeListener(this);
    }


    private void setClearIconVisible(boolean bShow) {
        if (bShow) {
            setCompoundDrawablesWithIntrinsicBounds(compoundDrawables[0], compoundDrawables[1], clearDrawable, compoundDrawables[3]);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(compoundDrawables[0], compoundDrawables[1], null, compoundDrawables[3]);
        }
    }
}
