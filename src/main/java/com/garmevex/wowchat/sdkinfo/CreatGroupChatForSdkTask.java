/*
 * Creates an order-linked group chat on the server and opens it. doInBackground stores the
 * OrderInfoBean from its first parameter in mOrderInfoBean. onPostExecuteImpl later uses that bean
 * to name the group, attach the order id and build the chat intent, so the bean must be set before
 * a result is handled. On success the group goes into the session's group store before the chat
 * screen starts. A reply that does not parse shows an error dialog instead.
 */
package com.garmevex.wowchat.sdkinfo;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.selsatec.android.widget.MessageDialog;
import com.selsatec.android.widget.ServerDataAsyncTask;
import com.selsatec.framework.dto.DataFromServer;
import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.R;
import com.garmevex.wowchat.data.cache.ServerApi;
import com.garmevex.wowchat.http.logic.dto.GroupEntity;
import com.garmevex.wowchat.sdkinfo.bean.OrderInfoBean;
import com.garmevex.wowchat.util.ActivityIntents;
import com.garmevex.wowchat.utils.view.CustomConfirmDialog;

public class CreatGroupChatForSdkTask extends ServerDataAsyncTask <Object, Void, DataFromServer> {
	private final String TAG = CreatGroupChatForSdkTask.class.getSimpleName();
	private Context mContext;
	private OrderInfoBean mOrderInfoBean;
	/**
	 * Set once at construction and forwarded with the bean to ServerApi.createGroupChatForSdk.
	 */
	private boolean mIsByOrderId;

	public CreatGroupChatForSdkTask(Context context, boolean isByOrderId) {
		super(context);
		this.mContext = context;
		this.mIsByOrderId = isByOrderId;
	}

	@Override
	protected DataFromServer doInBackground(Object... params) {
		// Written on the background thread and read later in onPostExecuteImpl; nothing else in
		// the class sets it.
		mOrderInfoBean = (OrderInfoBean) params [0];
		return ServerApi.createGroupChatForSdk(mOrderInfoBean, mIsByOrderId);
	}
	
	@Override
	protected void onPostExecuteErrorImpl(DataFromServer dataFromServer) {
		if(dataFromServer != null) {
			if(!TextUtils.isEmpty(dataFromServer.getMessage())) {
				// This task has no listener, so the error path only shows the server's message and
				// shows nothing when it is empty.
				MessageDialog.show(mContext, dataFromServer.getMessage(), MessageDialog.TipType.FAIL);
			}
		}
	}

	@Override
	protected void onPostExecuteImpl(Object dataFromServer) {
		// A null result does nothing at all: no dialog and no navigation.
		if (dataFromServer != null) {
			GroupEntity groupEntity = null;
			groupEntity = ServerApi.parseGroupEntity((String) dataFromServer);
			if(groupEntity != null) {
				// Replaces the group name from the server with the counterparty nickname and sets
				// the order id as the open group id before the group is stored.
				groupEntity.setG_name(mOrderInfoBean.getCounterpartyNickname());
				groupEntity.setOpenGroupId(mOrderInfoBean.getOrderId());
				AppConfig.getInstance().getImSession().getGroupStore().addGroup(context, groupEntity);
				mContext.startActivity(ActivityIntents.createGroupChatOrderIntent(mContext, groupEntity.getG_id(), groupEntity.getG_name(), mOrderInfoBean));
			} else {
				// Both dialog buttons have empty handlers, so the dialog only informs the user and
				// starts nothing.
				CustomConfirmDialog dialog = CustomConfirmDialog.showConfirmDialog(mContext, mContext.getResources().getString(R.string.wc_general_error), mContext.getResources().getString(R.string.general_goto_chat_failed), new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
				dialog.setTvColor();
			}
		}
	}
}
