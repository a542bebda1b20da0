/*
 * Wraps a dialog so its content slides up from the bottom while fading in when shown, and slides
 * down while fading out before the window really closes. Each setContentView overload records the
 * content view and binds its views. Both animations run on that recorded view. The window is made
 * full-screen with a translucent dark backdrop, and taps outside cancel it. dismiss() starts the
 * exit animation, and the real close is posted once the animation ends; while that animation runs,
 * a flag makes further dismiss calls return early.
 */
package com.zb.newapp.module.share;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import butterknife.ButterKnife;

import com.zb.newapp.R;

public class AnimatedDialog extends Dialog {

    /**
     * Set true when the exit animation starts and false when it ends; dismiss() returns early
     * while it is set, so repeated calls do not start a second exit animation.
     */
    private boolean isDismissing = false;
    /**
     * The view given to or inflated by setContentView; both animation methods run on it and return
     * early when it is null.
     */
    private View contentView;

    public interface OnShownListener {
        void onShown();
    }

    private OnShownListener showListener;

    public AnimatedDialog(Context context) {
        super(context, R.style.Transparent_Activity);
    }

    @Override
    public void dismiss() {
        if (isDismissing) {
            return;
        }
        dismissWithAnimation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removing the decor view's default padding lets the content sit flush against the window
        // edges.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        // Tints the whole full-screen window with a translucent dark backdrop behind the content.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#7A000000")));
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        getWindow().setAttributes(layoutParams);
        setCanceledOnTouchOutside(true);
    }


    @Override
    public void setContentView(int layoutResID) {
        // Inflated with a null parent so the layout root itself is the view that gets animated;
        // views are bound only after super.setContentView has attached it.
        contentView = LayoutInflater.from(getContext()).inflate(layoutResID, null);
        super.setContentView(contentView);
        ButterKnife.bind(this, contentView);
    }

    @Override
    public void show() {
        // The window must be showing before the entry animation can run; the listener is called
        // straight away, while the animation is still playing, not when it ends.
        super.show();
        showWithAnimation();
        if (this.showListener != null) {
            this.showListener.onShown();
        }
    }

    private void showWithAnimation() {
        if (contentView == null) {
            return;
        }
        // Y moves from 1.0 to 0.0 of the view's own height, so a 600 px tall sheet starts 600 px
        // below its place; it runs with a fade-in over 300 ms, decelerating, and fillAfter keeps
        // the final state.
        Animation mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        Animation mAlphaAction = new AlphaAnimation(0.0f, 1.0f);
        AnimationSet mAnimationSet = new AnimationSet(true);
        mAnimationSet.addAnimation(mShowAction);
        mAnimationSet.addAnimation(mAlphaAction);
        mAnimationSet.setInterpolator(new DecelerateInterpolator());
        mAnimationSet.setDuration(300);
        mAnimationSet.setFillAfter(true);
        contentView.startAnimation(mAnimationSet);
    }

    private void dismissWithAnimation() {
        if (contentView == null) {
            return;
        }
        // Mirror of the entry animation: Y moves from 0.0 to 1.0 of the view's own height while
        // alpha goes from 1 to 0.
        Animation mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        Animation mAlphaAction = new AlphaAnimation(1.0f, 0.0f);
        AnimationSet mAnimationSet = new AnimationSet(true);
        mAnimationSet.addAnimation(mHiddenAction);
        mAnimationSet.addAnimation(mAlphaAction);
        mAnimationSet.setInterpolator(new DecelerateInterpolator());
        mAnimationSet.setDuration(300);
        // fillAfter holds the view at its hidden end state so it does not jump back into place
        // before the window closes.
        mAnimationSet.setFillAfter(true);
        mAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isDismissing = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isDismissing = false;
                // The real dismiss is posted to the view's queue so it runs after this callback
                // returns; any exception it throws is ignored.
                contentView.post(() -> {
                    try {
                        AnimatedDialog.super.dismiss();
                    } catch (Exception ignored) {
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        contentView.startAnimation(mAnimationSet);
    }

    @Override
    public void setContentView(View view) {
        // Same bookkeeping as the layout-id overload: the view is recorded for animation, then its
        // views are bound after it is attached.
        this.contentView = view;
        super.setContentView(view);
        ButterKnife.bind(this, contentView);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        this.contentView = view;
        super.setContentView(view, params);
        ButterKnife.bind(this, contentView);
    }
}
