/*
 * Drives a ProgressBar with animations. A value below 100 glides to its target over 300 ms. The
 * first value of 100 or more jumps straight there and starts a 1.5 s fade that also sweeps the bar
 * from its earlier value to 100, after which the bar is hidden and reset. The animating flag stops
 * a second completion from starting another fade until the first one ends, and show must be called
 * to make the bar visible again after a fade.
 */
package com.zb.newapp.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

public class ProgressAnimator {
    private ProgressBar progressBar;
    /**
     * True from the start of a fade until its end callback runs.
     */
    private boolean animating = false;
    private Handler handler;
    private List<Integer> progressHistory = new ArrayList<>();
    private List<Integer> fadeHistory= new ArrayList<>();

    public ProgressAnimator(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void show() {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setAlpha(1f);
    }

    private void fadeOut(int currentProgress) {
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(progressBar, "alpha", 1f, 0f);
        fadeOut.setDuration(1500);
        fadeOut.setInterpolator(new DecelerateInterpolator());
        fadeOut.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                // Sweeps from the progress held before completion up to 100: starting from 40,
                // halfway through the fade gives 70.
                int progress = (int) (currentProgress + (100 - currentProgress) * fraction);
                progressBar.setProgress(progress);  // 同时增加进度到100%
            }
        });
        fadeOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Resets the bar to 0 and hides it; alpha ends at 0, and show restores it to 1.
                progressBar.setProgress(0);
                progressBar.setVisibility(View.GONE);
                animating = false;
            }
        });
        fadeOut.start();
    }

    public void release() {
        // 释放资源
        if (progressHistory != null) {
            progressHistory.clear();
            progressHistory = null;
        }
        if (fadeHistory != null) {
            fadeHistory.clear();
            fadeHistory = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null); // 移除所有回调和消息
            handler = null;
        }
    }

    public void setProgress(int progress) {
        int currentProgress = progressBar.getProgress();

        // currentProgress is read before the jump, so the fade sweeps from the earlier value; a
        // value of 100 that arrives during a fade goes to animateProgress instead.
        if (progress >= 100 && !animating) {
            animating = true;
            progressBar.setProgress(progress); // 直接设置到100%
            fadeOut(currentProgress);  // 启动淡出动画
        } else {
            animateProgress(progress, currentProgress); // 正常动画
        }
    }

    private void animateProgress(int progress, int currentProgress) {
        ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", currentProgress, progress);
        animation.setDuration(300);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();
    }


}
