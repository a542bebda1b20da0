package com.selsatec.android.widget;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Layout wrapping a GridView whose cells show an icon and a text.
 */
public class SimpleGridView extends LinearLayout {

	protected GridView gridView;

	/**
	 * Cells come from layoutId; textId and iconId must name a TextView and an ImageView inside
	 * that layout, or getView fails on the lookup.
	 */
	public static class GridAdapter extends
			BaseItemAdapter<GridItem> {

		protected int textId;
		protected int iconId;

		/**
		 * Hook for subclasses to bind additional data to a cell.
		 */
		public void bindItem(int position, View convertView,
				ViewGroup parent, GridItem item) {
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			boolean reuse = convertView == null;
			GridItem item = items.get(position);

			View v;
			// A new cell is inflated only when convertView is null; otherwise the recycled view is
			// rebound with this item's data.
			if (reuse) {
				v = inflater.inflate(layoutId, null);
			} else {
				v = convertView;
			}
			TextView tv = (TextView) v.findViewById(textId);
			ImageView iv = (ImageView) v.findViewById(iconId);

			tv.setText(item.getText());
			iv.setImageDrawable(item.getIcon());

			// Runs after the text and icon are set, so a subclass can overwrite them per cell.
			bindItem(position, v, parent, item);

			return v;

		}

		protected GridAdapter() {
			super(null, 0);
		}

	}

	public static class GridItem {
		private Drawable icon;
		private String text;
		private Object data;

		public Drawable getIcon() {
			return icon;
		}

		public String getText() {
			return text;
		}

		public Object getData() {
			return data;
		}

	}

	/**
	 * Returns the grid view adapter.
	 */
	public GridAdapter getGridViewAdapter() {
		// Throws ClassCastException unless the grid's adapter is a GridAdapter.
		return (SimpleGridView.GridAdapter) gridView.getAdapter();
	}

	/**
	 * Returns the grid view.
	 */
	public GridView getGridview() {
		return gridView;
	}

	/**
	 * Set the list data.
	 * 
	 * @param data
	 *            items to show in the grid
	 */
	public void setListData(ArrayList<GridItem> data) {
		getGridViewAdapter().setItems(data);
	}

	protected SimpleGridView() {
		super(null);
	}
}
