/*
 * Builds a centered, full-width confirmation dialog from the dialog_confirm layout, with a title,
 * a message, a divider and yes/no buttons. Both buttons are routed through this class's own
 * onClick, which runs the caller's listener for that button and then dismisses. Callers can adjust
 * the exposed views before calling show(). The static helpers create the dialog, set the message,
 * wire the listeners and show it in one call. applyTheme recolors the text and the divider from
 * the current theme attributes.
 */
package com.zb.newapp.view.popup;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zb.newapp.R;
import com.zb.newapp.util.theme.ThemeHelper;

/**
 * 确认对话框
 */
public class ConfirmDialog implements View.OnClickListener {
    private View.OnClickListener yesListener;
    private View.OnClickListener noListener;
    private Dialog dialog;
    private Context context;
    private View dialogView;
    private Button yesButton;
    private TextView messageView;
    private View dividerView;
    private TextView titleView;
    private Button noButton;

    /**
     * The constructor inflates the view before setupWindow and bindViews, because both use
     * dialogView. After it returns, every view field is bound and click routing is in place.
     */
    public ConfirmDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context, R.style.Custom_Progress);
        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null);
        setupWindow();
        bindViews();
    }

    /**
     * The content view is set before the window attributes are changed. Dimming is 0.5, the width
     * fills the screen and the height wraps the content. A touch outside cancels the dialog
     * without calling either listener.
     */
    private void setupWindow() {
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.5f;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
    }

    private void bindViews() {
        titleView = findView(R.id.txt_title);
        messageView = findView(R.id.txt_content);
        dividerView = findView(R.id.dialog_confirm_v_divider);
        noButton = findView(R.id.btn_no);
        yesButton = findView(R.id.btn_yes);
        // Both buttons share this object as their listener, so onClick tells them apart by view
        // id.
        noButton.setOnClickListener(this);
        yesButton.setOnClickListener(this);
    }

    public void setNoListener(View.OnClickListener listener) {
        this.noListener = listener;
    }

    public Button getYesButton() {
        return yesButton;
    }

    public TextView getMessageView() {
        return messageView;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public TextView getTitleView() {
        return titleView;
    }

    /**
     * GONE removes the no button from layout, so the yes button can take its space.
     */
    public void hideNoButton() {
        noButton.setVisibility(View.GONE);
    }

    /**
     * 更新主题
     */
    public void applyTheme() {
        ThemeHelper themeHelper = ThemeHelper.from(context);
        titleView.setTextColor(themeHelper.getAttrColor(R.attr.custom_attr_keyword_txt_color));
        dividerView.setBackgroundColor(themeHelper.getAttrColor(R.attr.custom_attr_divider_bg_color));
        messageView.setTextColor(themeHelper.getAttrColor(R.attr.custom_attr_keyword_txt_color));
    }

    /**
     * Returns this so a call can chain off construction, as showDialog does.
     */
    public ConfirmDialog show() {
        if (dialog != null) {
            dialog.show();
        }
        return this;
    }

    @Override
    public void onClick(View view) {
        // The caller's listener runs before dismiss, so it still sees the dialog showing. A click
        // from any other id does nothing.
        int id = view.getId();
        if (id == R.id.btn_no) {
            if (noListener != null) {
                noListener.onClick(view);
            }
            dismiss();
        } else if (id == R.id.btn_yes) {
            if (yesListener != null) {
                yesListener.onClick(view);
            }
            dismiss();
        }
    }

    /**
     * 关闭dialog
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void setYesListener(View.OnClickListener listener) {
        this.yesListener = listener;
    }

    /**
     * The return type is inferred from the assignment target, so asking for a view of the wrong
     * type fails with a ClassCastException where the result is assigned.
     */
    public final <T extends View> T findView(int id) {
        return dialogView.findViewById(id);
    }

    /**
     * 显示一个只带确定按钮的对话框
     *
     * @param context 上下文
     * @param message 提示信息
     */
    public static ConfirmDialog showMessage(Context context, String message) {
        // With both listeners null, the yes button only dismisses the dialog and the no button is
        // hidden, which leaves a single confirm button.
        ConfirmDialog confirmDialog = showDialog(context, message,
                null, null);
        confirmDialog.hideNoButton();
        return confirmDialog;
    }

    /**
     * 显示一个确认对话框
     *
     * @param context   上下文
     * @param message   提示信息
     * @param listener1 是监听按钮
     * @param listener2 否监听按钮
     */
    public static ConfirmDialog showDialog(Context context, String message,
                                           View.OnClickListener listener1, View.OnClickListener listener2) {
        // A null listener1 leaves the yes button able only to dismiss. A null listener2 hides the
        // no button, so a visible no button always has a listener.
        ConfirmDialog confirmDialog = new ConfirmDialog(context);
        confirmDialog.getMessageView().setText(message);
        if (listener1 != null) {
            confirmDialog.setYesListener(listener1);
        }

        if (listener2 != null) {
            confirmDialog.setNoListener(listener2);
        } else {
            confirmDialog.hideNoButton();
        }
        return confirmDialog.show();
    }
}
