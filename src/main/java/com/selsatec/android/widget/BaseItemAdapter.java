/*
 * BaseAdapter that answers getCount and getItem from getDataList, which returns items unless a
 * subclass overrides it. Item ids are simply the positions.
 */
package com.selsatec.android.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 列表Adapter基类：数据为items（子类可覆盖getDataList改用别的列表），
 * 每项的布局为layoutId，由子类在getView中用inflater创建。
 */
public abstract class BaseItemAdapter<T> extends BaseAdapter
{
	protected Context context;
	protected LayoutInflater inflater;
	/** 即inflater */
	protected LayoutInflater layoutInflater;
	protected int layoutId;
	protected ArrayList<T> items = new ArrayList<T>();

	public BaseItemAdapter(Context context, int layoutId)
	{
		this.context = context;
		this.layoutId = layoutId;
		// With a null context, both inflater fields stay null.
		if (context != null)
			this.inflater = LayoutInflater.from(context);
		// Assigned after the null check, so both fields always hold the same inflater.
		this.layoutInflater = this.inflater;
	}

	public void setItems(ArrayList<T> items)
	{
		// The reference is stored, not copied, and nothing here calls notifyDataSetChanged.
		this.items = items;
	}

	/**
	 * @return 本Adapter显示的数据
	 */
	protected ArrayList<T> getDataList()
	{
		return items;
	}

	@Override
	public int getCount()
	{
		ArrayList<T> list = getDataList();
		// A null list counts as empty.
		return list == null ? 0 : list.size();
	}

	@Override
	public T getItem(int position)
	{
		return getDataList().get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
}
