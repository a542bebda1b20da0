/*
 * Keeps the logged-in user's gift package as a list. load queries the server by the user's uid and
 * replaces the list with the Gson-parsed result. addGift changes a count only locally, without any
 * server call.
 */
package com.garmevex.wowchat.logic.chat_friend.gift.model;

import android.content.Context;

import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;
import com.garmevex.wowchat.data.cache.ServerApi;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selsatec.framework.dto.DataFromServer;

import java.util.ArrayList;

/**
 * 当前用户的礼物包（收到的礼物及数量），从服务端加载，收到礼物时就地加一。
 */
public class GiftPackageData
{
	private final ArrayList<GiftItem> items = new ArrayList<GiftItem>();
	private boolean loaded = false;

	public boolean isLoaded()
	{
		return loaded;
	}

	/**
	 * 从服务端加载礼物包（耗时操作，须在后台线程中调用）。失败时保持未加载。
	 */
	public void load(Context context)
	{
		RosterElementEntity localUser = AppConfig.getInstance().getImSession().getLocalUserInfo();
		// With no logged-in user nothing is queried, and the loaded flag keeps its current value.
		if (localUser == null)
			return;
		DataFromServer df = ServerApi.queryGiftPackage(localUser.getUser_uid());
		if (df == null || !df.isSuccess())
			return;
		ArrayList<GiftItem> list = new Gson().fromJson((String) df.getReturnValue(), new TypeToken<ArrayList<GiftItem>>(){}.getType());
		items.clear();
		if (list != null)
			items.addAll(list);
		loaded = true;
	}

	/**
	 * 收到一个礼物：包里已有同名礼物时数量加一，否则新加一项。
	 */
	public void addGift(Gift gift)
	{
		if (gift == null)
			return;
		for (GiftItem item : items)
		{
			// Entries are matched by gift name, not ident, so two gifts with the same name share
			// one entry; an entry with a null name never matches.
			if (item.getName() != null && item.getName().equals(gift.getName()))
			{
				item.quantity++;
				return;
			}
		}
		GiftItem item = new GiftItem(gift);
		// The constructor leaves quantity at 0, so a new entry is set to 1 here.
		item.quantity = 1;
		items.add(item);
	}
}
