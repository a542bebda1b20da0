/*
 * Fits the text to the inner width by trying sizes 1 px apart, starting each time from the size
 * the view was built with, so the same search also grows the text back as it gets shorter. It
 * reruns on every text change and every size change. Before the first layout the width is 0, so
 * nothing happens until onSizeChanged gives a real width.
 */
package com.zb.newapp.view.edittext.auto;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

/**
 * An EditText whose text shrinks to fit its width as it grows (down to half the size it was given),
 * and grows back as it shortens.
 */
@SuppressLint("AppCompatCustomView")
public class AutoEditText extends EditText {
    /**
     * The size read in the constructor, in pixels. The text never shrinks below half of it.
     */
    private float maxTextSize;
    private final Paint measurePaint = new Paint();

    public AutoEditText(Context context) {
        super(context);
        maxTextSize = getTextSize();
    }

    public AutoEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fitText(getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitText(w);
    }

    private void fitText(int width) {
        int available = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (available <= 0 || maxTextSize <= 0) {
            return;
        }
        String text = getText() == null ? "" : getText().toString();
        float size = maxTextSize;
        measurePaint.set(getPaint());
        measurePaint.setTextSize(size);
        // Example: from a 40 px start the loop stops at 20 px even if the text is still too wide,
        // since 20 > 20 fails.
        while (size > maxTextSize / 2 && measurePaint.measureText(text) > available) {
            size -= 1;
            measurePaint.setTextSize(size);
        }
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
