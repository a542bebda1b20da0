/*
 * Numeric text field that filters what the soft keyboard commits: the platform input connection is
 * wrapped, and the wrapper silently drops a decimal point typed into an empty field, a second
 * decimal point, and a zero typed while the field holds just "0". All other commits, key events
 * and selection changes pass through unchanged.
 */
package com.zb.newapp.view.edittext;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

/**
 * <p>
 * 自定义输入框，数字，小数
 **/

@SuppressLint("AppCompatCustomView")
public class DoubleEditText extends EditText {
    public DoubleEditText(Context context) {
        super(context);
    }

    public DoubleEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DoubleEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // With mutable set to false, the target connection built by EditText can't be swapped
        // later through setTarget.
        return new NumericInputConnection(super.onCreateInputConnection(outAttrs), false);
    }

    class NumericInputConnection extends InputConnectionWrapper implements InputConnection {

        public NumericInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }


        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {
            // The checks look at the whole current text, not at the cursor position. Returning
            // true tells the keyboard the commit succeeded even though nothing is inserted. Only
            // the exact "0" case is blocked, so "0" followed by "5" still yields "05".
            if (text.equals(".") || (text.length() > 0 && Character.isDigit(text.charAt(0)))) {

                String getStr = DoubleEditText.this.getText().toString();
                if (getStr.length() == 0 && text.equals(".")) {
                    return true;
                }

                if (getStr.contains(".") && (text.equals("."))) {
                    return true;
                }

                if (getStr.equals("0") && (text.equals("0"))) {
                    return true;
                }
            }

            return super.commitText(text, newCursorPosition);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            return super.sendKeyEvent(event);
        }

        @Override
        public boolean setSelection(int start, int end) {
            return super.setSelection(start, end);
        }


    }


}
