/*
 * Wraps an Android Dialog built from an inflated confirm layout with a title, content text and
 * yes/no buttons, and routes both button clicks through this one OnClickListener. The constructor
 * creates the dialog, initDialog attaches the view and sizes the window, then initView binds the
 * child views, which needs mContentView already inflated. Callers either use the static
 * showConfirmDialog helpers or build an instance, set texts and listeners, and call show. A click
 * on yes or no runs the listener registered for it, if any, and then dismisses the dialog.
 */
package com.garmevex.wowchat.utils.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmevex.wowchat.R;
import com.garmevex.wowchat.sdkinfo.ThemeColorLayout;

/**
 * description：自定义confirmdialog,可以通过xml自定义dialog
 */
public class CustomConfirmDialog implements View.OnClickListener {
    private Context mContext;
    private View mContentView;
    private Dialog mDialog;

    private Button btnNo;
    private Button btnYes;
    private TextView txtTitle;
    private TextView txtContent;

    private View.OnClickListener btnNoOnClickListener;
    private View.OnClickListener btnYesOnClickListener;

    private LinearLayout mMainLayout;

    public CustomConfirmDialog(Context context) {
        this.mContext = context;
        mDialog = new Dialog(context, R.style.Custom_Progress);
        mContentView = LayoutInflater.from(context).inflate(R.layout.wc_dialog_confirm, null);
        initDialog();
        initView();
    }

    private void initDialog() {
        mDialog.setContentView(mContentView);
        mDialog.setCanceledOnTouchOutside(true);
        // Centres the window, dims what lies behind it by half, spans the full screen width and
        // lets the height follow the content.
        mDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams attributes = mDialog.getWindow().getAttributes();

        attributes.dimAmount = 0.5f;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mDialog.getWindow().setAttributes(attributes);
    }

    private void initView() {
        txtTitle = (TextView) findView(R.id.txt_title);
        txtContent = (TextView) findView(R.id.txt_content);
        mMainLayout = (LinearLayout)findView(R.id.wc_dialog_confirm_bg_ll);
        btnNo = (Button) findView(R.id.btn_no);
        btnYes = (Button) findView(R.id.btn_yes);

        btnNo.setOnClickListener(this);
        btnYes.setOnClickListener(this);

    }

    /**
     * 显示dialog
     */
    public static CustomConfirmDialog showConfirmDialog(Context context, String content) {
        // Passes an empty title and no listeners, so the title keeps the layout's text, yes only
        // dismisses, and no is hidden; the five-argument call already hides it when noListener is
        // null.
        CustomConfirmDialog dialog = showConfirmDialog(context, "", content, null, null);
        dialog.setBtnNoGone();
        return dialog;
    }

    /**
     * 显示dialog
     */
    public static CustomConfirmDialog showConfirmDialog(Context context, String title, String content,
                                                        View.OnClickListener yesListener, View.OnClickListener noListener) {
        CustomConfirmDialog dialog = new CustomConfirmDialog(context);
        // A null or empty title is skipped, leaving the layout's default title text in place.
        if (!TextUtils.isEmpty(title)) {
            dialog.getTitleView().setText(title);
        }
        dialog.getContentView().setText(content);
        if (yesListener != null) {
            dialog.setYesOnClickListener(yesListener);
        }
        // The no button stays visible only when a listener is given; otherwise it is hidden and
        // the dialog shows a single button.
        if (noListener != null) {
            dialog.setNoOnClickListener(noListener);
        } else {
            dialog.setBtnNoGone();
        }

        return dialog.show();
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * Unchecked cast to the caller's expected type; a mismatch fails with ClassCastException where
     * the result is assigned.
     */
    public final <T extends View> T findView(int id){
        return (T) mContentView.findViewById(id);
    }

    public Button getBtnNo() {
        return btnNo;
    }

    public Button getBtnYes() {
        return btnYes;
    }

    public TextView getContentView() {
        return txtContent;
    }

    public Dialog getDialog() {
        return mDialog;
    }

    public TextView getTitleView() {
        return txtTitle;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_no) {
            if (btnNoOnClickListener != null) {
                btnNoOnClickListener.onClick(v);
            }
        } else if (id == R.id.btn_yes) {
            if (btnYesOnClickListener != null) {
                btnYesOnClickListener.onClick(v);
            }
        } else {
            // Clicks from any other view return without dismissing.
            return;
        }
        // Dismissal comes after the listener, so the listener runs while the dialog is still
        // showing.
        dismiss();
    }

    public void setBtnNoGone() {
        this.btnNo.setVisibility(View.GONE);
    }

    public void setBtnNoVisible() {
        this.btnNo.setVisibility(View.VISIBLE);
    }

    public void setNoOnClickListener(View.OnClickListener btnNoOnClickListener) {
        this.btnNoOnClickListener = btnNoOnClickListener;
    }

    public void setTextIsSelectable(boolean selectable) {
        this.txtContent.setTextIsSelectable(selectable);
    }

    public void setTvColor() {

        // A value of 0 means no theme colour is set, and the layout's colours are kept; the
        // background must be a GradientDrawable for this cast to succeed.
        if (ThemeColorLayout.livenessRootColor != 0) {
            GradientDrawable drawable = (GradientDrawable) mMainLayout.getBackground();
            drawable.setColor(ThemeColorLayout.livenessRootColor);
        }

        if (ThemeColorLayout.livenessChatTitleColor != 0) {
            txtTitle.setTextColor(ThemeColorLayout.livenessChatTitleColor);
            txtContent.setTextColor(ThemeColorLayout.livenessChatTitleColor);
        }
    }

    public void setYesOnClickListener(View.OnClickListener btnYesOnClickListener) {
        this.btnYesOnClickListener = btnYesOnClickListener;
    }

    public CustomConfirmDialog show() {
        if (mDialog != null) {
            mDialog.show();
        }
        return this;
    }


}
