/*
 * A SimpleViewPager of gift-package grids whose cells show each gift's name, icon, price and
 * quantity. getAllGiftsQuantity adds up quantities across every page by asking each grid's
 * adapter. Every page must therefore be a SimpleGridView backed by a PackageGridAdapter.
 */
package com.garmevex.wowchat.logic.chat_friend.gift;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsatec.android.widget.SimpleGridView;
import com.selsatec.android.widget.SimpleViewPager;
import com.garmevex.wowchat.R;
import com.garmevex.wowchat.logic.chat_friend.gift.model.GiftCache;
import com.garmevex.wowchat.logic.chat_friend.gift.model.GiftItem;

import java.util.ArrayList;
import java.util.Observer;

public class GiftsPagerForPackage extends SimpleViewPager
{
	private Observer receivedGiftObserver = null;  // 礼物派发监听者

	public int getAllGiftsQuantity()
	{
		int totalQuantity = 0;
		// The double cast through raw ArrayList lets the pages be iterated as SimpleGridView. A
		// page of any other type throws ClassCastException during iteration.
		for(SimpleGridView gridView : (ArrayList<SimpleGridView>)(ArrayList)super.getViews())
		{
			PackageGridAdapter adapter = (PackageGridAdapter) gridView.getGridViewAdapter();
			totalQuantity += adapter.getGiftCount();
		}
		return  totalQuantity;
	}

	public Observer getReceivedGiftObserverForGiftToolsUI()
	{
		return receivedGiftObserver;
	}

    private class PackageGridAdapter extends SimpleGridView.GridAdapter
    {
		public int getGiftCount()
		{
			int totalQuantity = 0;

			// A null item list counts as zero, and null items are skipped. Every item's data must
			// be a GiftItem. For example, quantities 2 and 3 give 5.
			if(super.items != null)
				for(SimpleGridView.GridItem item : super.items)
					if(item != null)
				totalQuantity += ((GiftItem)item.getData()).getQuantity();
			return totalQuantity;
		}

		@Override
    	public View getView(int position, View convertView, ViewGroup parent)
		{
			// 标识：是否需要动态创建列表项视图
			boolean mustCreateItemView = convertView == null;

			// 取得原始数据对像的引用
			GiftItem oItem = (GiftItem)super.items.get(position).getData();

			View itemView = convertView;

			// A new cell is inflated only when no convertView is offered for reuse.
			if (mustCreateItemView)
				// 动态装入布局
				itemView = super.inflater.inflate(super.layoutId, null);

			// 查找到文本视图
			TextView tvTitle = (TextView) itemView.findViewById(super.textId);
			// 图标
			ImageView ivIcon = (ImageView) itemView.findViewById(super.iconId);
			TextView tvPrice = (TextView) itemView.findViewById(R.id.wc_chatting_gift_package_gridview_item_price);
			TextView tvQuantity = (TextView) itemView.findViewById(R.id.wc_chatting_gift_package_gridview_item_count);

			// 更新
			tvTitle.setText(oItem.getName());
			GiftCache.loadGiftIcon(super.context, ivIcon, oItem.getIconName());
			// Numbers are turned into strings first, because setText(int) would treat them as
			// string resource IDs.
			tvPrice.setText(String.valueOf(oItem.getPrice()));
			tvQuantity.setText(String.valueOf(oItem.getQuantity()));

			return itemView;
		}
	};
}
