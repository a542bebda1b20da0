/*
 * Animates depth-chart rows like DepthChartItemAnimator, except that an added row starts a third
 * of its height above its slot and slides down while fading in. preAnimateAddImpl sets the offset
 * and zero alpha. animateAddImpl then starts three animations: a short background flash to the
 * theme's highlight colour, the slide and fade back to rest, and a longer fade of the background
 * to the base colour. Removal fades the row out.
 */
package com.zb.newapp.module.trans.depth.animator;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

import android.view.ViewPropertyAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.zb.newapp.module.trans.depth.view.recycler.DepthChartInfoFullRecyclerView;
import com.zb.newapp.util.SettingsManager;

import jp.wasabeef.recyclerview.animators.BaseItemAnimator;

public class DepthChartSlideItemAnimator extends BaseItemAnimator {

    /**
     * Theme mode 1 flashes to the second colour and every other mode to the first.
     */
    private int highlightColorDefault = 0x26717680;
    private int highlightColorAlt = 0x1A717680;

    private int colorBase = 0xFFFFFF;
    /**
     * Sets only the fade-back duration; a null value would make the switch in animateAddImpl
     * throw.
     */
    private DepthChartInfoFullRecyclerView.RowAnimation changeType;

    public DepthChartSlideItemAnimator(DepthChartInfoFullRecyclerView.RowAnimation changeType) {
        super();
        // 4.x 的插值器只能由子类设置：列表的行动画一律线性
        setInterpolator(new LinearInterpolator());
        this.changeType = changeType;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromLeft, int fromTop, int toLeft, int toTop) {
        return super.animateChange(oldHolder,newHolder,fromLeft,fromTop,toLeft,toTop);
    }

    @Override
    protected void animateAddImpl(RecyclerView.ViewHolder holder) {

        View view = holder.itemView;

        // Kept for theme modes other than 0 and 1, which the switch leaves untouched.
        ValueAnimator va = ObjectAnimator.ofInt(view, "backgroundColor", colorBase, highlightColorDefault);

        // mode 1 uses the alternative highlight colour
        switch (SettingsManager.getInstance().getThemeMode()) {
            case 0:
                va = ObjectAnimator.ofInt(view, "backgroundColor", colorBase, highlightColorDefault);
                break;
            case 1:
                va = ObjectAnimator.ofInt(view, "backgroundColor", colorBase, highlightColorAlt);
                break;
        }
        va.setDuration(150);
        // Blends alpha, red, green and blue separately instead of stepping the raw int.
        va.setEvaluator(new ArgbEvaluator());
        va.start();


        ViewPropertyAnimator a = holder.itemView.animate();
        a.translationY(0f);
        a.alpha(1f);

        a.setDuration(getAddDuration());
        a.setInterpolator(getInterpolator());
        a.setListener(new DefaultAddAnimatorListener(holder)).setStartDelay(getAddDelay(holder));
        a.start();

        // Starts from the same highlight the flash ends on for this theme mode, then returns the
        // row to colorBase.
        ValueAnimator vaBack = ObjectAnimator.ofInt(view, "backgroundColor", highlightColorDefault, colorBase);

        switch (SettingsManager.getInstance().getThemeMode()) {
            case 0:
                vaBack = ObjectAnimator.ofInt(view, "backgroundColor", highlightColorDefault, colorBase);
                break;
            case 1:
                vaBack = ObjectAnimator.ofInt(view, "backgroundColor", highlightColorAlt, colorBase);
                break;
        }

        switch (changeType) {
            case INSERT_TOP:
            case INSERT_DOWN:
                // The fade-back takes 800 ms after an insert and 1200 ms after an update.
                vaBack.setDuration(800);
                break;
            case UPDATE:
                vaBack.setDuration(1200);
                break;
        }

        vaBack.setEvaluator(new ArgbEvaluator());
        vaBack.start();
    }

    @Override
    protected void animateRemoveImpl(RecyclerView.ViewHolder holder) {

        ViewPropertyAnimator a = holder.itemView.animate();
        a.alpha(0f);
        a.setDuration(getRemoveDuration());
        a.setInterpolator(getInterpolator());
        // Fades to alpha 0 with no movement; the base class supplies the duration, the delay and
        // the listener that ends the removal.
        a.setListener(new DefaultRemoveAnimatorListener(holder)).setStartDelay(getRemoveDelay(holder));
        a.start();
    }

    @Override
    protected void preAnimateAddImpl(RecyclerView.ViewHolder holder) {

        View view = holder.itemView;
        // Unary minus applies before the division: a 91 px row gives -91 / 3 = -30, so it starts
        // 30 px above its slot.
        view.setTranslationY(-view.getHeight() / 3);
        holder.itemView.setAlpha(0f);
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        return super.animateMove(holder, fromX, fromY, toX, toY);
    }
}
