/*
 * Holds the sendable gifts in insertion order, keyed by ident. load runs a blocking server query,
 * parses the JSON return value with Gson and replaces the map, so lookups before a successful load
 * find nothing. loadGiftIcon builds a download URL with the "gift_d" action and hands it to Glide.
 */
package com.garmevex.wowchat.logic.chat_friend.gift.model;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garmevex.wowchat.data.cache.ServerApi;
import com.garmevex.wowchat.logic.chat_friend.sendimg.ImageFileNamer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selsatec.framework.dto.DataFromServer;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 可赠送的礼物（从服务端加载一次），按礼物标识查找。
 */
public class GiftCache
{
	private final LinkedHashMap<String, Gift> gifts = new LinkedHashMap<String, Gift>();
	private boolean loaded = false;

	public boolean isLoaded()
	{
		return loaded;
	}

	/**
	 * 从服务端加载礼物列表（耗时操作，须在后台线程中调用）。失败时保持未加载。
	 */
	public void load()
	{
		DataFromServer df = ServerApi.queryGifts();
		if (df == null || !df.isSuccess())
			return;
		ArrayList<Gift> list = new Gson().fromJson((String) df.getReturnValue(), new TypeToken<ArrayList<Gift>>(){}.getType());
		// A failed query returns before this point, so the previous gifts are kept; a null parse
		// result still marks the cache loaded, with no gifts.
		gifts.clear();
		if (list != null)
		{
			for (Gift gift : list)
				gifts.put(gift.ident, gift);
		}
		loaded = true;
	}

	/**
	 * @return 礼物，没有时为null
	 */
	public Gift getGift(String ident)
	{
		return gifts.get(ident);
	}

	/**
	 * 显示礼物图片（图片文件名，从服务端下载）。
	 */
	public static void loadGiftIcon(Context context, ImageView imageView, String iconName)
	{
		// buildDownloadUrl returns null when no user is logged in, and Glide is then given a null
		// model.
		Glide.with(context).load(ImageFileNamer.buildDownloadUrl("gift_d", iconName, false)).into(imageView);
	}
}
