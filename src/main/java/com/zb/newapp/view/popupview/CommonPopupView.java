package com.zb.newapp.view.popupview;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.zb.newapp.R;
import com.zb.newapp.util.DensityUtil;

import razerdp.basepopup.BasePopupWindow;

/**
 * Title, message, cancel and confirm popup; the four text views are looked up in onCreateContentView() from
 * popup_common and exposed through the setters and getters below.
 */
public class CommonPopupView extends BasePopupWindow {

    /**
     * These fields have no initializers. An initializer such as "= null" would run after
     * super(context) returns and would overwrite anything onCreateContentView() assigned during that call.
     */
    private TextView messageView;
    private TextView cancelView;
    private TextView confirmView;
    private TextView titleView;

    public CommonPopupView(Context context) {
        super(context);
        setContentView(onCreateContentView());

        setBackgroundColor(context.getResources().getColor(R.color.zb_color_80000000));
        setBlurBackgroundEnable(false);
        setBackPressEnable(true);
        setOutSideDismiss(false);
        setOutSideTouchable(false);
    }

    /**
     * Like every setter and getter here, this needs onCreateContentView() to have run first. Until then the field is
     * null and this throws NullPointerException.
     */
    public void setCancelListener(View.OnClickListener l) {
        cancelView.setOnClickListener(l);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public View onCreateContentView() {
        View view = createPopupById(R.layout.popup_common);
        titleView = (TextView) view.findViewById(R.id.tv_lever_title);
        messageView = (TextView) view.findViewById(R.id.tv_tip_message);
        cancelView = (TextView) view.findViewById(R.id.tv_cancel);
        confirmView = (TextView) view.findViewById(R.id.tv_confirm);
        return view;
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
    }

    @Override
    public void showPopupWindow() {
        DensityUtil.adapt(this, getContext());
        super.showPopupWindow();
    }

    public TextView getCancelView() {
        return cancelView;
    }

    public TextView getConfirmView() {
        return confirmView;
    }

    public TextView getMessageView() {
        return messageView;
    }

    public void setConfirmListener(View.OnClickListener l) {
        confirmView.setOnClickListener(l);
    }
}
