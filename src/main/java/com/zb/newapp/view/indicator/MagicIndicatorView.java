/*
 * Builds a horizontal row of equal-width text tabs from a list of titles and keeps one of them
 * highlighted. Callers set the titles with setTitle_list2 and then call init, which rebuilds every
 * tab and selects the first. The listener may be set at any time, since a tap reads it only when
 * it happens. A tap recolours the tabs first and then reports the tapped index.
 */
package com.zb.newapp.view.indicator;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zb.newapp.entity.KLineItemName;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of period tabs (1 min, 15 min, 1 h, ...) over a market row's small K-line chart. The
 * selected tab is highlighted; a tap tells the listener its index.
 */
public class MagicIndicatorView extends LinearLayout {
    private static final int COLOR_NORMAL = Color.rgb(136, 136, 136);
    private static final int COLOR_SELECTED = Color.rgb(66, 145, 241);

    /**
     * Held as given, not copied. Null is stored as an empty list, so init then builds no tabs.
     */
    private List<KLineItemName> titleList2 = new ArrayList<>();
    /**
     * Parallel to titleList2 after init: tabs.get(i) shows titleList2.get(i).
     */
    private final List<TextView> tabs = new ArrayList<>();
    private OnIndicatorSelectListener iOnListener;
    private int selectedIndex = 0;

    public interface OnIndicatorSelectListener {
        void onIndicatorSelect(int index);
    }

    public MagicIndicatorView(Context context) {
        super(context);
    }

    public MagicIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle_list2(List<KLineItemName> titles) {
        this.titleList2 = titles == null ? new ArrayList<KLineItemName>() : titles;
    }

    public void setiOnListener(OnIndicatorSelectListener listener) {
        this.iOnListener = listener;
    }

    /**
     * Builds one tab per title; the first is selected.
     */
    public void init() {
        setOrientation(HORIZONTAL);
        removeAllViews();
        tabs.clear();
        selectedIndex = 0;
        for (int i = 0; i < titleList2.size(); i++) {
            // A final copy of i for the click listener, which cannot capture the changing loop
            // variable.
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(titleList2.get(i).getName());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                    if (iOnListener != null) {
                        iOnListener.onIndicatorSelect(index);
                    }
                }
            });
            // Width 0 with weight 1 gives each tab an equal share: four tabs in a 400 px row get
            // 100 px each.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            tabs.add(tab);
        }
        select(selectedIndex);
    }

    private void select(int index) {
        selectedIndex = index;
        for (int i = 0; i < tabs.size(); i++) {
            // Every tab is rewritten, so the old selection is cleared without being tracked
            // separately.
            tabs.get(i).setTextColor(i == index ? COLOR_SELECTED : COLOR_NORMAL);
            tabs.get(i).setSelected(i == index);
        }
    }
}
