/*
 * Title view whose text color changes only during swipes: leaving blends from the selected color
 * to the normal color, and entering blends back, each by the swipe fraction.
 */
package com.zb.newapp.view.indicator;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.ArgbEvaluatorHolder;

public class ColorTransitionPagerTitleView extends MySimplePagerTitleView {


    public ColorTransitionPagerTitleView(Context context) {
        super(context);
    }

    /**
     * Both selection callbacks are empty and replace the parent's jump to a fixed color, so the
     * color stays wherever the last swipe left it.
     */
    @Override
    public void onDeselected(int index, int totalCount) {
    }

    @Override
    public void onSelected(int index, int totalCount) {

    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        setTextColor(ArgbEvaluatorHolder.eval(leavePercent, selectedColor,normalColor));
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        setTextColor(ArgbEvaluatorHolder.eval(enterPercent,normalColor,selectedColor));
    }
}
