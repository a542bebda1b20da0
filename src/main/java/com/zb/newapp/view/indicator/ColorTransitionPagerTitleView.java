package com.zb.newapp.view.indicator;

import android.content.Context;

import net.lucode.hackware.magicindicator.e.a;

public class ColorTransitionPagerTitleView extends MySimplePagerTitleView {


    public ColorTransitionPagerTitleView(Context context) {
        super(context);
    }

    /**
     * Left empty so the fixed colours set by the parent class never apply; colour comes only from
     * the fractional callbacks below.
     */
    @Override
    public void a(int index, int totalCount) {
    }

    @Override
    public void b(int index, int totalCount) {

    }

    @Override
    public void b(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // The colour arguments are in the opposite order to the entering case.
        setTextColor(a.a(leavePercent, selectedColor,normalColor));
    }

    @Override
    public void a(int index, int totalCount, float enterPercent, boolean leftToRight) {
        setTextColor(a.a(enterPercent,normalColor,selectedColor));
    }
}
