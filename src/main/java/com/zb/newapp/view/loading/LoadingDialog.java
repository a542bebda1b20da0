/*
 * Wraps a title-less Dialog whose content is a centred spinner above a hint line, which stays
 * hidden until a hint is set. show, dismiss and setCancelable pass straight to the dialog.
 */
package com.zb.newapp.view.loading;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A modal spinner with an optional hint line below it. Callers reach the dialog itself through
 * {@link #dialog} (cancelable, cancel listener, isShowing).
 */
public class LoadingDialog {
    public Dialog dialog;
    private TextView hintText;

    public LoadingDialog(Context context) {
        dialog = new Dialog(context);
        // Window features must be requested before content is set, so this comes before
        // setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 16 dp in pixels: at density 2 the padding is 32 px on each side.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        hintText = new TextView(context);
        hintText.setGravity(Gravity.CENTER);
        hintText.setVisibility(TextView.GONE);
        layout.addView(hintText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(layout);
        // Taps outside do not close it. The back key still cancels it unless setCancelable(false)
        // is called.
        dialog.setCanceledOnTouchOutside(false);
    }

    public void setHintText(String text) {
        hintText.setText(text);
        // Any call makes the line visible, even with empty text.
        hintText.setVisibility(TextView.VISIBLE);
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
