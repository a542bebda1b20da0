package com.garmevex.wowchat.logic.emoticons_keyboard.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garmevex.wowchat.R;
import com.garmevex.wowchat.logic.emoticons_keyboard.core.interfaces.ViewBinder;

import java.util.ArrayList;

import sj.keyboard.data.EmoticonPageEntity;
import sj.keyboard.interfaces.EmoticonClickListener;
import sj.keyboard.utils.EmoticonsKeyboardUtils;

/**
 * 表情键盘一页的格子：每格一个页内数据项，由ViewBinder绑定到格子视图。
 * 页设置了DelBtnStatus.LAST时最后一格是删除键（数据为null，isDelBtn为true）。
 */
public class EmoticonGridAdapter<T> extends BaseAdapter
{
	protected final Context context;
	protected final LayoutInflater inflater;
	protected final EmoticonClickListener onEmoticonClickListener;
	protected final ArrayList<T> items = new ArrayList<T>();
	protected final boolean hasDelBtn;
	protected double spacing = 2.0;
	protected ViewBinder<T> viewBinder;

	@SuppressWarnings("unchecked")
	public EmoticonGridAdapter(Context context, EmoticonPageEntity pageEntity, EmoticonClickListener onEmoticonClickListener)
	{
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.onEmoticonClickListener = onEmoticonClickListener;
		if (pageEntity.getEmoticonList() != null)
			items.addAll((java.util.List<T>) pageEntity.getEmoticonList());
		this.hasDelBtn = pageEntity.getDelBtnStatus() == EmoticonPageEntity.DelBtnStatus.LAST;
	}

	/**
	 * @param spacing 格子四周的留白（dp）
	 */
	public void setSpacing(double spacing)
	{
		this.spacing = spacing;
	}

	public void setViewBinder(ViewBinder<T> viewBinder)
	{
		this.viewBinder = viewBinder;
	}

	@Override
	public int getCount()
	{
		return items.size() + (hasDelBtn ? 1 : 0);
	}

	@Override
	public Object getItem(int position)
	{
		return position < items.size() ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		EmoticonViewHolder holder;
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.wc_item_emoticon, parent, false);
			holder = new EmoticonViewHolder();
			holder.root = convertView;
			holder.background = convertView.findViewById(R.id.wc_item_emoticon_bg);
			holder.icon = convertView.findViewById(R.id.wc_item_emoticon_icon);
			int padding = EmoticonsKeyboardUtils.dip2px(context, (float) spacing);
			convertView.setPadding(padding, padding, padding, padding);
			convertView.setTag(holder);
		}
		else
		{
			holder = (EmoticonViewHolder) convertView.getTag();
		}
		boolean isDelBtn = hasDelBtn && position == items.size();
		if (viewBinder != null)
			viewBinder.bindView(position, parent, holder, isDelBtn ? null : items.get(position), isDelBtn);
		return convertView;
	}
}
