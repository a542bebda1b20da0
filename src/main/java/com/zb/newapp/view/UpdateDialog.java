/*
 * Hosts a view built by the caller in a centred dialog that ignores outside touches, replacing any
 * dialog this object showed before.
 */
package com.zb.newapp.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zb.newapp.R;
import com.zb.newapp.util.AppUtils;

public class UpdateDialog {
    Context context;
    private Dialog dialog;

    public UpdateDialog(Context mContext) {
        context = mContext;
    }

    public Dialog show(View view) {
        // One dialog per instance: an earlier one that is still showing is closed first.
        dismiss();
        dialog = new Dialog(context, R.style.zb_updateDialogTheme);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.CENTER;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The width is the screen width minus 30 dp: 1080 px at density 3 gives 990 px.
        attributes.width = AppUtils.getScreenWidth() - AppUtils.dp2px(context, 30f);
        dialog.show();
        window.setAttributes(attributes);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public View inflateView(int resource) {
        // With a null parent, layout attributes on the resource's root are not applied; show sizes
        // the window itself.
        return LayoutInflater.from(context).inflate(resource, null);
    }
}
