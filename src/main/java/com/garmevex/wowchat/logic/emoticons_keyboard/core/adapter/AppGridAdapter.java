package com.garmevex.wowchat.logic.emoticons_keyboard.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmevex.wowchat.R;
import com.garmevex.wowchat.logic.emoticons_keyboard.common.data.AppBean;

import java.util.ArrayList;

/**
 * "+"面板的应用格子：每格显示AppBean的图标和名称。
 */
public class AppGridAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	private ArrayList<AppBean> apps;

	public AppGridAdapter(Context context, ArrayList<AppBean> apps)
	{
		this.inflater = LayoutInflater.from(context);
		this.apps = apps;
	}

	@Override
	public int getCount()
	{
		return apps == null ? 0 : apps.size();
	}

	@Override
	public Object getItem(int position)
	{
		return apps.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
			convertView = inflater.inflate(R.layout.wc_item_app, parent, false);
		AppBean app = apps.get(position);
		((ImageView) convertView.findViewById(R.id.wc_iv_app_icon)).setImageResource(app.getIcon());
		((TextView) convertView.findViewById(R.id.wc_tv_app_name)).setText(app.getFuncName());
		return convertView;
	}
}
