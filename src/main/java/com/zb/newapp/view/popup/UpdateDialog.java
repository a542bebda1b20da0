/*
 * A themed Dialog that shows an app update prompt with a title, a message, an update button, a
 * no-remind link and a close icon. setup must run before setTitleText or setMessage, because setup
 * inflates the layout and binds those views. One click listener is shared by the three clickable
 * views, so the caller tells them apart by id. Update mode "1" hides the optional controls and
 * makes the back key do nothing while the dialog is showing.
 */
package com.zb.newapp.view.popup;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zb.newapp.R;

public class UpdateDialog extends Dialog {
    private int updateMode;
    private TextView noRemindView;
    private ImageView closeIcon;
    private RelativeLayout forceLayout;
    private TextView messageView;
    private TextView titleView;
    private Context context;
    private BackPressedCallback callback;
    private Button updateButton;

    public UpdateDialog(Context context) {
        super(context, R.style.zb_updateDialogTheme);
        this.context = context;
    }

    public void setCallback(BackPressedCallback callback) {
        this.callback = callback;
    }

    public void setTitleText(String title) {
        this.titleView.setText(title);
    }

    @Override
    public void onBackPressed() {
        // In forced mode, back presses are ignored while the dialog shows. Otherwise the callback
        // runs first and then the default handling. The callback field is dereferenced here
        // without a check, so it must be set before a non-forced dialog can receive a back press.
        if (this.isShowing() && this.updateMode == 1) {
            return;
        } else {
            this.callback.onBackPressed();
            super.onBackPressed();
        }
    }

    /**
     * Returns this so the call can chain with show(). Any mode string other than "1" leaves
     * updateMode at 0, with every control visible.
     */
    public UpdateDialog setup(String updateModel, View.OnClickListener listener) {
        View updateAlertView = LayoutInflater.from(this.context).inflate(R.layout.zb_update_apk_alert_dialog, null);
        super.setContentView(updateAlertView);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        this.titleView = updateAlertView.findViewById(R.id.zb_tv_alert_title);
        this.messageView = updateAlertView.findViewById(R.id.zb_tv_alert_message);
        this.noRemindView = updateAlertView.findViewById(R.id.zb_tv_alert_update_no_longer_remind);
        this.closeIcon = updateAlertView.findViewById(R.id.zb_iv_update_close);
        this.forceLayout = updateAlertView.findViewById(R.id.zb_rl_update_force);
        this.updateButton = updateAlertView.findViewById(R.id.zb_tv_alert_now_update);
        this.updateButton.setOnClickListener(listener);
        this.noRemindView.setOnClickListener(listener);
        this.closeIcon.setOnClickListener(listener);
        if (updateModel.equals("1")) {
            updateMode = 1;
            this.noRemindView.setVisibility(View.GONE);
            this.forceLayout.setVisibility(View.GONE);
        }
        return this;
    }

    public void setMessage(String message) {
        this.messageView.setText(message);
    }

    public interface BackPressedCallback {
        void onBackPressed();
    }
}
