/*
 * Animates trade-list rows by scaling. An added row grows upward from its bottom edge to full
 * height, and a removed row shrinks toward its top edge while fading out. The pre-animate methods
 * set pivot, scale and alpha before the matching animate methods drive scale to 1 or 0. On add,
 * the background flashes to a highlight colour chosen by theme mode and then fades back. The
 * UpdateType given at construction and WsConnectionState.connected set the flash and fade-back
 * durations.
 */
package com.zb.newapp.module.trans.depth.animator;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

import android.view.ViewPropertyAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.zb.newapp.module.trans.depth.view.recycler.TradeInfoFullRecyclerView;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.ws.WsConnectionState;

import jp.wasabeef.recyclerview.animators.BaseItemAnimator;

public class TradeInfoItemAnimator extends BaseItemAnimator {

    /**
     * Read on every add; a null value would make the duration switches throw.
     */
    private TradeInfoFullRecyclerView.UpdateType changeType;

    public TradeInfoItemAnimator(TradeInfoFullRecyclerView.UpdateType changeType) {
        super();
        // 4.x 的插值器只能由子类设置：列表的行动画一律线性
        setInterpolator(new LinearInterpolator());
        this.changeType = changeType;
    }

    @Override
    protected void animateAddImpl(RecyclerView.ViewHolder holder) {

        View view = holder.itemView;

        // Theme modes other than 0 and 1 keep this animator, because the switch only replaces it
        // for those two modes.
        ValueAnimator va = ObjectAnimator.ofInt(view, "backgroundColor", 0xFFFFFF, 0x14717680);

        // mode 1 uses the alternative highlight colour
        switch (SettingsManager.getInstance().getThemeMode()) {
            case 0:
                va = ObjectAnimator.ofInt(view, "backgroundColor", 0xFFFFFF, 0x14717680);
                break;
            case 1:
                va = ObjectAnimator.ofInt(view, "backgroundColor", 0xFFFFFF, 0x12717680);
                break;
        }

        // While connected, inserts flash in 100 ms and updates in 0 ms, jumping straight to the
        // highlight. While disconnected, the times are 200 ms and 50 ms.
        if (WsConnectionState.connected) {
            switch (changeType) {
                case INSERT_TOP:
                case INSERT_DOWN:
                    va.setDuration(100);
                    break;
                case UPDATE:
                    va.setDuration(0);
                    break;
            }
        } else {
            switch (changeType) {
                case INSERT_TOP:
                case INSERT_DOWN:
                    va.setDuration(200);
                    break;
                case UPDATE:
                    va.setDuration(50);
                    break;
            }
        }

        // With zero repeats the animator runs once, so the repeat mode has no effect.
        va.setRepeatCount(0);
        va.setRepeatMode(ObjectAnimator.RESTART);
        va.setEvaluator(new ArgbEvaluator());
        va.start();


        ViewPropertyAnimator a = holder.itemView.animate();
        a.scaleY(1f);
        a.alpha(1f);

        a.setDuration(getAddDuration());
        a.setInterpolator(getInterpolator());
        a.setListener(new DefaultAddAnimatorListener(holder));
        // Zero start delay keeps the growth in step with the colour animators started just before
        // it.
        a.setStartDelay(0);
        a.start();

        ValueAnimator vaBack = ObjectAnimator.ofInt(view, "backgroundColor", 0x14717680, 0xFFFFFF);

        switch (SettingsManager.getInstance().getThemeMode()) {
            case 0:
                vaBack = ObjectAnimator.ofInt(view, "backgroundColor", 0x14717680, 0xFFFFFF);
                break;
            case 1:
                vaBack = ObjectAnimator.ofInt(view, "backgroundColor", 0x12717680, 0xFFFFFF);
                break;
        }

        // The fade-back lasts 1300 ms after an insert and 1500 ms after an update, whatever the
        // connection state.
        switch (changeType) {
            case INSERT_TOP:
            case INSERT_DOWN:
                vaBack.setDuration(1300);
                break;
            case UPDATE:
                vaBack.setDuration(1500);
                break;
        }

        vaBack.setRepeatCount(0);
        vaBack.setRepeatMode(ObjectAnimator.REVERSE);
        vaBack.setEvaluator(new ArgbEvaluator());
        vaBack.start();
    }

    @Override
    protected void animateRemoveImpl(RecyclerView.ViewHolder holder) {

        ViewPropertyAnimator a = holder.itemView.animate();
        a.scaleY(0f);
        a.alpha(0f);
        a.setDuration(getRemoveDuration());
        a.setInterpolator(getInterpolator());
        a.setListener(new DefaultRemoveAnimatorListener(holder));
        a.setStartDelay(0);
        a.start();
    }

    @Override
    protected void preAnimateAddImpl(RecyclerView.ViewHolder holder) {
        View view = holder.itemView;
        // Pivot at the bottom edge, with scale 0 and alpha 1: the row is hidden only by its scale
        // and grows upward.
        view.setPivotY(holder.itemView.getHeight());
        holder.itemView.setScaleY(0f);
        holder.itemView.setAlpha(1f);
    }

    @Override
    protected void preAnimateRemoveImpl(RecyclerView.ViewHolder holder) {
        super.preAnimateRemoveImpl(holder);
        // Pivot at the top edge, so the shrink in animateRemoveImpl collapses the row toward its
        // top.
        holder.itemView.setPivotY(0f);
        holder.itemView.setScaleY(1f);
        holder.itemView.setAlpha(1f);
    }
}
