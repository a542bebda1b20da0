package com.garmevex.wowchat.util;

import android.view.View;

/**
 * 视图动画。
 */
public class ViewAnimUtils {

    /**
     * 显示并淡入视图。
     * @param startDelay 延迟（毫秒）
     * @param duration 时长（毫秒）
     */
    public static void fadeIn(View view, int startDelay, int duration) {
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setStartDelay(startDelay).setDuration(duration).start();
    }
}
