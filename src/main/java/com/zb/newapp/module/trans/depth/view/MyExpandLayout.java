/*
 * A RelativeLayout that, once its queued task runs, measures itself without size limits to record
 * its natural height and then makes itself visible. Measuring is posted so it happens after
 * construction, when children from XML have been added.
 */
package com.zb.newapp.module.trans.depth.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.zb.newapp.util.LogUtil;

public class MyExpandLayout extends RelativeLayout {

    private View content;
    private int contentHeight;

    public MyExpandLayout(Context context) {
        this(context,null);
    }

    public MyExpandLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MyExpandLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        LogUtil.debug("MyExpandLayout","initView");
        content = this;

        measureContent();
    }

    private void measureContent(){
        content.post(new Runnable() {
            @Override
            public void run() {
                if(contentHeight <=0) {
                    // A spec of 0 is UNSPECIFIED with size 0, so the height is what the content
                    // wants regardless of the parent.
                    content.measure(0, 0);
                    contentHeight = content.getMeasuredHeight();

                }
                content.setVisibility(VISIBLE);
            }
        });
    }

    public void setAnimationDuration(long duration){

    }

}
