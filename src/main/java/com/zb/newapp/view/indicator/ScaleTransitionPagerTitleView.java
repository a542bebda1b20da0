/*
 * Pager title built on the library color-transition title it extends: it grows toward full size as
 * its page is entered and shrinks toward minScale as the page is left.
 */
package com.zb.newapp.view.indicator;

import android.content.Context;

public class ScaleTransitionPagerTitleView
        extends net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView {

    private float minScale=0.75f;
    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
    }

    /**
     * Scale runs linearly from minScale to 1 with enterPercent: with a minScale of 0.75, halfway
     * gives 0.875; onLeave runs the same path in reverse.
     */
    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.onEnter(index, totalCount, enterPercent, leftToRight);
        setScaleX(minScale+(1.0f-minScale)*enterPercent);
        setScaleY(minScale+(1.0f-minScale)*enterPercent);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.onLeave(index, totalCount, leavePercent, leftToRight);
        setScaleX(1.0f+(minScale-1.0f)*leavePercent);
        setScaleY(1.0f+(minScale-1.0f)*leavePercent);
    }

    public float getMinScale() {
        return minScale;
    }

    /**
     * Takes effect on the next swipe callback; the current scale is not changed.
     */
    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }
}
