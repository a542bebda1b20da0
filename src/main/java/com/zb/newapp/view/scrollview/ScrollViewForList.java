package com.zb.newapp.view.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView inside a ScrollView: it measures all its rows, so the outer view does the scrolling.
 */
public class ScrollViewForList extends ListView {

    public ScrollViewForList(Context context) {
        super(context);
    }

    public ScrollViewForList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewForList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
