/*
 * Shows the gift send and receive history between two users in a list. readIntentParams reads the
 * user ID and peer name from the intent, and requestHistory queries the server with them.
 * showHistory parses the returned JSON string as an array of rows. It maps each row's ten string
 * columns onto a GiftHistoryItem and hands the list to the adapter. The adapter fills one list
 * item per entry with icon, nickname, formatted give time and description. initViews must have
 * created the adapter before showHistory runs.
 */
package com.garmevex.wowchat.logic.chat_friend.gift;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selsatec.android.DataLoadableActivity;
import com.selsatec.android.widget.BaseItemAdapter;
import com.selsatec.framework.dto.DataFromServer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garmevex.wowchat.R;
import com.garmevex.wowchat.data.cache.ServerApi;
import com.garmevex.wowchat.http.logic.dto.OfflineMsgDTO;
import com.garmevex.wowchat.logic.chat_friend.gift.model.GiftCache;
import com.garmevex.wowchat.logic.chat_friend.gift.model.GiftHistoryItem;
import com.garmevex.wowchat.util.ActivityIntents;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Vector;

/**
 * 本类主要完成：显示"礼物消息"的收发记录。
 */
public class GiftsHistoryActivity extends DataLoadableActivity
{
	private ListView listView = null;
	private GiftsHistoryAdapter adapter = null;
	private String userId = null;
	private String peerName = null;

	private class GiftsHistoryAdapter extends BaseItemAdapter<GiftHistoryItem>
	{
		public GiftsHistoryAdapter(Activity context)
		{
			super(context, R.layout.wc_chatting_gift_history_list_item);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// 标识：是否需要动态创建列表项视图
			boolean mustCreateItemView = convertView == null;

			// 取得当前对象的引用
			GiftHistoryItem oItem = super.items.get(position);

			// convertView is reused when the ListView offers one, and a new row is inflated only
			// otherwise. The child views are looked up again on every call.
			View itemView = convertView;

			if (mustCreateItemView)
				itemView = super.inflater.inflate(super.layoutId, null);

			ImageView ivIcon = (ImageView) itemView.findViewById(R.id.wc_iv_chatting_gift_history_list_item);
			TextView tvPeerNickName = (TextView) itemView.findViewById(R.id.wc_chatting_gift_history_list_item_nickname);
			TextView tvGiveTime = (TextView) itemView.findViewById(R.id.wc_chatting_gift_history_list_item_givetime);
			TextView tvDesc = (TextView) itemView.findViewById(R.id.wc_chatting_gift_history_list_item_desc);
			
			// The icon is loaded by its name through GiftCache.
			GiftCache.loadGiftIcon(super.context, ivIcon, oItem.getGiftIcon());
			tvPeerNickName.setText(oItem.getNickname());
			// The stored give time is converted to the default time zone and shown as yyyy-MM-dd
			// HH:mm:ss.
			tvGiveTime.setText(OfflineMsgDTO.convertTimstampToDefaultTimeZone(oItem.getGiveTime(), "yyyy-MM-dd HH:mm:ss"));
			tvDesc.setText(oItem.getDescription());

			return itemView;
		}
	};

	@Override
	protected DataFromServer requestHistory(String... args)
	{
		return ServerApi.queryGiftsHistory(userId, peerName);
	}
	
	@Override
	protected void readIntentParams()
	{
		// Needs at least two entries: index 0 is the user ID and index 1 the peer name. Fewer
		// entries throw IndexOutOfBoundsException.
		ArrayList<String> uids = ActivityIntents.parseUidExtras(super.getIntent());
		this.userId = uids.get(0);
		this.peerName = uids.get(1);
	}

	@Override
	protected void showHistory(Object result)
	{
		Gson gson=new Gson();
		// The TypeToken keeps the generic Vector<Vector> type, which a plain class literal would
		// lose to erasure.
		Type type=new TypeToken<Vector<Vector>>(){}.getType();
		// result must be a JSON string holding an array of arrays, with one inner array per
		// history row.
		Vector<Vector> horids = gson.fromJson((String)result,type);
        ArrayList<GiftHistoryItem> historys = new ArrayList<GiftHistoryItem>();
		// 填充
		if(horids.size() > 0)
		{
			// An empty array skips this loop, so the adapter receives an empty list and the rows
			// are cleared.
			for(Vector obj : horids)
			{
				GiftHistoryItem vo=new GiftHistoryItem();
				// Each row needs at least ten string elements. Columns 2, 3, 4 and 7 carry give
				// time, description, icon and nickname, and the rest are stored as they are. Gson
				// reads JSON numbers here as Double, so a numeric element throws
				// ClassCastException.
				vo.setColumn0((String) obj.get(0));
				vo.setColumn1((String) obj.get(1));
				vo.setGiveTime((String) obj.get(2));
				vo.setDescription((String) obj.get(3));
				vo.setGiftIcon((String) obj.get(4));
				vo.setColumn5((String) obj.get(5));
				vo.setColumn6((String) obj.get(6));
				vo.setNickname((String) obj.get(7));
				vo.setColumn8((String) obj.get(8));
				vo.setColumn9((String) obj.get(9));
				historys.add(vo);
			}
		}

		// The items are replaced first and the adapter is then notified, so the ListView redraws
		// with the new rows.
		adapter.setItems(historys);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onLoadFinished()
	{
	}
	
	@Override
	protected void initViews()
	{
		super.customeTitleBarResId = R.id.wc_ctb_chatting_gift_history_title;
		// 设置本Activity使用的布局
		super.setContentView(R.layout.wc_chatting_gift_history);
		// 设置标题文字
		super.setTitle(R.string.chatting_gift_history_title);
		// 取得本Activity中的ListView控件的引用
		this.listView = (ListView) this.findViewById(R.id.wc_lv_chatting_gift_history);
		// 创建适配器对象并设置适配器到此ListView上去
		this.adapter = new GiftsHistoryAdapter(this);
		this.listView.setAdapter(this.adapter);
	}
}
