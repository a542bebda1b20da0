/*
 * Text view that sets its own width from the screen width each time it is attached to a window.
 */
package com.zb.newapp.module.share;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

public class ShareTextView extends AppCompatTextView {
    public ShareTextView(Context context) {
        super(context);
    }

    public ShareTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Width is two ninths of the screen width minus 11 dp; for example, a 1080 px screen at
        // density 3 gives (1080 − 33) × 2 / 9 = 232 px after integer division.
        this.setWidth((getResources().getDisplayMetrics().widthPixels - UIUtil.dip2px(getContext(), 11))*2 / 9);
    }
}
