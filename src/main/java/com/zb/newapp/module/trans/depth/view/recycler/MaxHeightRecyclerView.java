/*
 * A RecyclerView that caps its measured height: at the maxRecyclerHeight attribute when it is
 * positive, or else at half the screen height when limitToHalfScreen is set, and otherwise it
 * measures as usual. Both values come from XML, so the one-argument constructor leaves the list
 * uncapped.
 */
package com.zb.newapp.module.trans.depth.view.recycler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;

import androidx.recyclerview.widget.RecyclerView;

import com.zb.newapp.R;

public class MaxHeightRecyclerView extends RecyclerView {

    private Context context;
    private int maxHeight = 0;
    private boolean limitToHalfScreen;

    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);
        // getLayoutDimension also accepts match_parent (-1) or wrap_content (-2); neither is
        // positive, so neither sets a cap.
        maxHeight = a.getLayoutDimension(R.styleable.MaxHeightRecyclerView_maxRecyclerHeight, maxHeight);
        limitToHalfScreen = a.getBoolean(R.styleable.MaxHeightRecyclerView_limitToHalfScreen,
                limitToHalfScreen);
        a.recycle();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // AT_MOST lets the list shrink to its content and replaces the parent's spec. For example,
        // maxHeight 300 px under an EXACTLY 500 px parent measures at most 300.
        if (maxHeight > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        } else if (limitToHalfScreen) {
            // cap the height at half of the screen height
            try {
                // The cast fails when the context is not an Activity; the exception is caught and
                // the original heightSpec is kept. A 1920 px tall display gives a cap of 960.
                Display d = ((Activity)context).getWindowManager().getDefaultDisplay();
                DisplayMetrics metrics = new DisplayMetrics();
                d.getMetrics(metrics);
                heightSpec = MeasureSpec.makeMeasureSpec(metrics.heightPixels / 2,
                        MeasureSpec.AT_MOST);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onMeasure(widthSpec, heightSpec);
    }

}
