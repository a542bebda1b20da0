/*
 * Shows a menu anchored right and top. The constructor inflates and configures the popup, and both
 * show paths adapt density first. Callers reach menu items through findView() and close the menu
 * with dismissPopup() or close(), each of which only calls dismiss().
 */
package com.zb.newapp.view.popupview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.zb.newapp.R;
import com.zb.newapp.util.DensityUtil;

import razerdp.basepopup.BasePopupWindow;

/**
 * Popup that passes Gravity.RIGHT | Gravity.TOP to setPopupGravity() and takes its content from
 * popup_trans_right_menu_layout, with right_top_in and right_top_out animations.
 */
public class RightMenuPopupView extends BasePopupWindow {
    public RightMenuPopupView(Context context) {
        super(context);
        setContentView(onCreateContentView());

        setBackgroundColor(context.getResources().getColor(R.color.zb_color_80000000));
        setPopupGravity(Gravity.RIGHT | Gravity.TOP);
        setPopupFadeEnable(false);
        // An outside tap dismisses the menu but is not passed to views beneath it.
        setOutSideDismiss(true);
        setOutSideTouchable(false);
    }

    @Override
    public void showPopupWindow(View anchor) {
        // Density is adapted in both showPopupWindow(anchor) and showPopupWindow(), each time before the matching superclass
        // call.
        DensityUtil.adapt(this, getContext());
        super.showPopupWindow(anchor);
    }

    public View onCreateContentView() {
        return createPopupById(R.layout.popup_trans_right_menu_layout);
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return AnimationUtils.loadAnimation(getContext(), R.anim.right_top_out);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return AnimationUtils.loadAnimation(getContext(), R.anim.right_top_in);
    }

    @Override
    public void showPopupWindow() {
        DensityUtil.adapt(this, getContext());
        super.showPopupWindow();
    }

    /** 菜单项查找，同 findViewById */
    public <T extends View> T findView(int id) {
        // The result is cast to the caller's T without a check, so a wrong T raises
        // ClassCastException where the value is used.
        return findViewById(id);
    }

    /**
     * dismissPopup() and close() behave identically; either can be called.
     */
    public void dismissPopup() {
        dismiss();
    }

    public void close() {
        dismiss();
    }
}
