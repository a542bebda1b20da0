package com.zb.newapp.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;

public class ListViewHeightHelper {

	/**
	 * Sums the heights of items 0..lastItemPosition (those the adapter has) plus the dividers. For example, three 40px
	 * items with a 2px divider and a count of 3 give 120 + 2*2 = 124.
	 */
	public static void setListViewHeightByItems(Adapter adapter, ListView listView, int lastItemPosition) {
		int totalHeight = 0;
		int itemCount = 0;
		for (int i = 0; i <= lastItemPosition && i < adapter.getCount(); i++) {
			View listItem = adapter.getView(i, null, listView);
			listItem.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			totalHeight += listItem.getMeasuredHeight();
			itemCount++;
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, itemCount - 1));
		listView.setLayoutParams(params);
	}

}
