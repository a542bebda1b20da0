package com.zb.newapp.module.trans.depth.animator;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

import androidx.core.i.a0;
import androidx.core.i.w;
import androidx.recyclerview.widget.RecyclerView;

import com.zb.newapp.module.trans.depth.view.recycler.TradeInfoFullRecyclerView;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.ws.WsConnectionState;

import jp.wasabeef.recyclerview.a.a;

/**
 * Flashes a row's background to a faint grey and back. The connection flag and the UpdateType
 * given at construction set the flash speed. New rows also grow vertically from their bottom edge.
 */
public class TradeInfoItemAnimator extends a {

    private TradeInfoFullRecyclerView.UpdateType changeType;

    public TradeInfoItemAnimator(TradeInfoFullRecyclerView.UpdateType changeType) {
        super();
        this.changeType = changeType;
    }

    @Override
    protected void t(RecyclerView.b0 holder) {

        View view = holder.itemView;

        // Theme modes other than 0 or 1 keep this default. 0xFFFFFF has no alpha byte, so the
        // start is fully transparent white.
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

        // While WsConnectionState.connected is true the flash is shorter. For UPDATE, 0 ms makes
        // the background jump straight to the highlight.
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

        va.setRepeatCount(0);
        // With a repeat count of 0 the repeat mode has no effect.
        va.setRepeatMode(ObjectAnimator.RESTART);
        va.setEvaluator(new ArgbEvaluator());
        va.start();


        a0 a = w.a(holder.itemView);
        a.b(1f);
        a.a(1f);

        a.a(c());
        a.a(s);
        a.a(new h_2(holder));
        a.b(0);
        a.c();

        ValueAnimator vaBack = ObjectAnimator.ofInt(view, "backgroundColor", 0x14717680, 0xFFFFFF);

        switch (SettingsManager.getInstance().getThemeMode()) {
            case 0:
                vaBack = ObjectAnimator.ofInt(view, "backgroundColor", 0x14717680, 0xFFFFFF);
                break;
            case 1:
                vaBack = ObjectAnimator.ofInt(view, "backgroundColor", 0x12717680, 0xFFFFFF);
                break;
        }

        // Updated rows fade back over 1500 ms and inserted ones over 1300 ms. changeType must not
        // be null, because switching on a null enum throws.
        switch (changeType) {
            case INSERT_TOP:
            case INSERT_DOWN:
                vaBack.setDuration(1300);
                break;
            case UPDATE:
                vaBack.setDuration(1500);
                break;
        }

        // The repeat mode here has no effect either, since the repeat count is 0.
        vaBack.setRepeatCount(0);
        vaBack.setRepeatMode(ObjectAnimator.REVERSE);
        vaBack.setEvaluator(new ArgbEvaluator());
        vaBack.start();
    }

    @Override
    protected void u(RecyclerView.b0 holder) {

        a0 a = w.a(holder.itemView);
        a.b(0f);
        a.a(0f);
        a.a(f());
        a.a(s);
        a.a(new i_2(holder));
        a.b(0);
        a.c();
    }

    @Override
    protected void x(RecyclerView.b0 holder) {
        View view = holder.itemView;
        // The pivot sits at the bottom edge and the scale is 0, so the row starts flat along its
        // lower border.
        view.setPivotY(holder.itemView.getHeight());
        holder.itemView.setScaleY(0f);
        holder.itemView.setAlpha(1f);
    }

    @Override
    protected void y(RecyclerView.b0 holder) {
        // Undoes the pivot, scale and alpha set in x(), leaving the view at full size with its
        // pivot at the top.
        super.y(holder);
        holder.itemView.setPivotY(0f);
        holder.itemView.setScaleY(1f);
        holder.itemView.setAlpha(1f);
    }
}
