/*
 * Shows the info screen for one hot chat group and lets the user edit its name and notice, manage
 * it, set its permissions, share it, clear its history, and leave or disband it. The group entity
 * and the viewer's member type come from the launching intent, so initDataFromIntent must run
 * before initViews and initListeners, because both read groupInfo. The member list is fetched
 * through queryData and arrives in refreshToView, which keeps only the owner and managers for the
 * grid. Each sub-screen is started with its own request code, and onActivityResult routes the
 * reply back into groupInfo, members or the views. Leaving and disbanding run on
 * ExitOrDisbandTask, which ends this activity when the server succeeds.
 */
package com.garmevex.wowchat.logic.chat_group;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatec.android.DataLoadableActivity;
import com.selsatec.android.widget.CommonItemView;
import com.selsatec.android.widget.ProgressAsyncTask;
import com.selsatec.android.widget.MessageDialog;
import com.selsatec.epc.common.util.CommonUtils;
import com.selsatec.framework.dto.DataFromServer;
import com.google.gson.Gson;
import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.ImSession;
import com.garmevex.wowchat.R;
import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;
import com.garmevex.wowchat.data.cache.ServerApi;
import com.garmevex.wowchat.util.ActivityIntents;
import com.garmevex.wowchat.http.logic.dto.GroupEntity;
import com.garmevex.wowchat.http.logic.dto.GroupMemberEntity;
import com.garmevex.wowchat.logic.alarm.AlarmsProvider;
import com.garmevex.wowchat.logic.chat_friend.meta.AtMsgMeta;
import com.garmevex.wowchat.logic.chat_group.bean.EnumFromWhereType;
import com.garmevex.wowchat.logic.chat_group.bean.EnumMemberType;
import com.garmevex.wowchat.logic.chat_group.gesture.GroupChatSender;
import com.garmevex.wowchat.logic.chat_group.storage.GroupCache;
import com.garmevex.wowchat.sdkinfo.ThemeColorLayout;
import com.garmevex.wowchat.sdkinfo.WowChatSDKManager;
import com.garmevex.wowchat.utils.view.CustomConfirmDialog;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Listens for clicks itself, and onClick tells the sources apart by view id.
 */
public class HotChatInfoActivity extends DataLoadableActivity implements View.OnClickListener
{
	/**
	 * Stays null until refreshToView or a manage-screen result fills it, so buildManagerList must
	 * not run earlier.
	 */
	private ArrayList<GroupMemberEntity> members;//群成员列表

	private View mainLayout;// 主布局
	private CommonItemView groupPermissionItem;//群权限
	private CommonItemView manageGroupItem;//管理群
	private ImageView groupNameArrow;
	private RecyclerView managerGrid;//群主、管理员列表
	private MemberGridAdapter memberAdapter;
	private RelativeLayout showMoreButton;//查看更多
	private RelativeLayout groupNameRow;//群名称
	private RelativeLayout noticeRow;//群公告
	private View clearHistoryButton;//清空聊天记录
	private TextView dismissButton;//退出群或解散群
	private TextView groupNameText;//群名称
	private TextView noticeText;//群公告
	//颜色
	private TextView noticeTitle;//群公告文字标识
	private TextView noticeLabel;
	private View introduceDivider;//分割线
	private View divider1;
	private View divider2;
	private View groupNameDivider;
	private TextView groupNameHint;

	/**
	 * The default is replaced in initDataFromIntent, and it becomes null if the intent has no such
	 * extra.
	 */
	private String memberType = "-1";//群成员类型
	/**
	 * Set only from the observer of the notice broadcast, and read on back navigation to decide
	 * whether result 903 is returned.
	 */
	private boolean noticeChanged = false;//是否更改公告

	// 群信息
	private GroupEntity groupInfo = null;

	//成员转gridview
	private ArrayList<GroupMemberEntity> buildManagerList()
	{
		// Managers go into the list in member order, and the owner is inserted at index 0
		// afterwards; if several members pass the owner check, the last one seen wins.
		ArrayList<GroupMemberEntity> list = new ArrayList<GroupMemberEntity>();
		GroupMemberEntity owner = null;
		for (GroupMemberEntity gm : members)
		{
			// 群主
			if (EnumMemberType.checkShiftOperation(gm.getMemberType(), 0))
			{
				owner = gm;
			}
			else if (EnumMemberType.checkShiftOperation(gm.getMemberType(), 3)
							|| EnumMemberType.checkShiftOperation(gm.getMemberType(), 2))
			{
				list.add(gm);
			}
		}

		if (owner != null)
		{
			list.add(0, owner);
		}

		// Besides building the list, this also sets the grid and show-more visibility, so every
		// caller gets both updates. For example, an owner plus 9 managers gives 10 entries, which
		// is more than 8, so the show-more button becomes visible.
		if (list.size() < 1)
		{
			managerGrid.setVisibility(View.GONE);
			showMoreButton.setVisibility(View.GONE);
		}
		else
		{
			if (list.size() > 8)
			{
				showMoreButton.setVisibility(View.VISIBLE);
			}
			else
			{
				showMoreButton.setVisibility(View.GONE);
			}
			managerGrid.setVisibility(View.VISIBLE);
		}

		return list;
	}

	@Override
	protected DataFromServer queryData(String... methodNames)
	{
		// The methodNames arguments are ignored; the query always uses the id of the current
		// groupInfo.
		String groupId = groupInfo.getG_id();
		return ServerApi.queryGroupMembers(groupId);
	}

	@Override
	protected void refreshToView(Object result)
	{
		// Only a String result is handled; any other result leaves the grid unchanged.
		if (result != null && result instanceof String)
		{
			String jsonString = (String) result;
			members = ServerApi.parseGroupMembers(jsonString);
			// A failed parse becomes an empty list, so buildManagerList hides the grid instead of
			// throwing.
			if (members == null) members = new ArrayList<GroupMemberEntity>();
			ArrayList<GroupMemberEntity> listForGrid = buildManagerList();
			memberAdapter.setMembers(listForGrid);
			memberAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void initDataFromIntent()
	{
		// The extra keys must match the ones the launching intent writes.
		memberType = getIntent().getStringExtra("__mMemberType__");
		groupInfo = (GroupEntity) getIntent().getSerializableExtra("__groupInfo__");
	}

	@Override
	protected void initListeners()
	{
		getCustomeTitleBar().getLeftBtnBack().setOnClickListener(this);
		// 右侧分享按钮
		getCustomeTitleBar().getRightGeneralButton().setOnClickListener(this);
		// 聊天记录
		clearHistoryButton.setOnClickListener(this);
		// 退出群组
		dismissButton.setOnClickListener(this);
		// 管理群
		manageGroupItem.setOnClickListener(this);
		// 群权限
		groupPermissionItem.setOnClickListener(this);
		// 设置群名
		groupNameRow.setOnClickListener(this);
		// 设置群公告
		noticeRow.setOnClickListener(this);
		// 添加成员
		memberAdapter.setAddClickListener(new android.view.View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The request code 2 passed here is also the code used for the result, and
				// onActivityResult has no branch for it.
				Intent intent = ActivityIntents.createGroupMemberIntent(mActivity, 2, groupInfo.getG_id(),
								GroupCache.isCurrentUser(groupInfo.getG_owner_user_uid()));
				startActivityForResult(intent, 2);
			}
		});

		// 踢人
		memberAdapter.setBanClickListener(new android.view.View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The result of request 1 is not handled in onActivityResult either.
				startActivityForResult(ActivityIntents.createHotChatSearchIdIntent(mActivity, groupInfo, EnumFromWhereType.DELETE_MEMBER), 1);
			}
		});
	}

	@Override
	protected void initViews()
	{
		customeTitleBarResId = R.id.wc_topicchat_info_titlebar;
		setContentView(R.layout.wc_activity_hotchat_info);
		mainLayout = findViewById(R.id.wc_topicchat_info_ll_main);
		introduceDivider = findViewById(R.id.wc_topicchat_info_v_divider_group_introduce);
		divider1 = findViewById(R.id.wc_topicchat_info_v_divider_line1);
		divider2 = findViewById(R.id.wc_topicchat_info_v_divider_line2);
		groupNameDivider = findViewById(R.id.wc_topicchat_info_v_divider_group_name);
		groupNameText = (TextView) findViewById(R.id.wc_hotchat_info_tv_group_name);
		noticeTitle = (TextView) findViewById(R.id.wc_topicchat_info_notice_title);
		groupNameArrow = (ImageView) findViewById(R.id.wc_hotchat_info_groupname_arrow);
		noticeText = (TextView) findViewById(R.id.wc_groupchat_groupinfo_tv_notice);
		groupPermissionItem = (CommonItemView) findViewById(R.id.wc_topicchat_info_btn_group_permission);
		manageGroupItem = (CommonItemView) findViewById(R.id.wc_topicchat_info_btn_manage_group);
		managerGrid = (RecyclerView) findViewById(R.id.wc_topicchat_info_grid_group_manager);
		showMoreButton = (RelativeLayout) findViewById(R.id.wc_topicchat_btn_show_more_managers);
		groupNameRow = (RelativeLayout) findViewById(R.id.wc_hotchat_info_rl_name);
		noticeRow = (RelativeLayout) findViewById(R.id.wc_hotchat_info_btn_group_notice);
		clearHistoryButton = findViewById(R.id.wc_topicchat_groupinfo_btn_clear_history);
		dismissButton = (TextView) findViewById(R.id.wc_topicchat_info_invite_btn_dismiss);
		groupNameHint = (TextView) findViewById(R.id.wc_groupchat_info_tv_group_name_hint);
		noticeLabel = (TextView) findViewById(R.id.wc_groupchat_groupinfo_tv_notice);

		// Five columns, laid out vertically.
		GridLayoutManager layoutManager = new GridLayoutManager(this, 5, RecyclerView.VERTICAL, false);

		managerGrid.setLayoutManager(layoutManager);
		// Starts with an empty list; refreshToView or a manage-screen result supplies the real
		// members later.
		memberAdapter = new MemberGridAdapter(this, new ArrayList<GroupMemberEntity>(), groupInfo, 10);
		managerGrid.setAdapter(memberAdapter);

		// The localized title pattern gets the group's member count as its first argument.
		getCustomeTitleBar().setMainTitle(MessageFormat.format($$(R.string.wc_str_hotchat_info_msg_title), groupInfo.getG_member_count()));
		groupNameText.setText(groupInfo.getG_name());

		// An empty notice leaves the layout's own text in place.
		if (!TextUtils.isEmpty(groupInfo.getG_notice()))
		{
			noticeText.setText(groupInfo.getG_notice());
		}

		// 群主可管理群、解散群
		if (EnumMemberType.checkShiftOperation(memberType, 0))
		{
			// Only the owner sees the manage entry, and the bottom button gets the disband text;
			// other members keep the layout's default button text.
			manageGroupItem.setVisibility(View.VISIBLE);
			dismissButton.setText($$(R.string.wc_str_hotchat_info_disband_hotchat));
		}
		else
		{
			manageGroupItem.setVisibility(View.GONE);
		}

		// 有权限编辑群名时显示箭头
		if (!EnumMemberType.checkShiftOperation(memberType, 0) && !EnumMemberType.checkShiftOperation(memberType, 3))
		{
			// The arrow is hidden unless the member type passes check 0 or check 3, and the same
			// check 0 also decides disband versus leave in onClick.
			groupNameArrow.setVisibility(View.GONE);
		}
		else
		{
			groupNameArrow.setVisibility(View.VISIBLE);
		}

		// Must run after all the views above are found, because applyTheme writes to them.
		applyTheme();
	}

	public void applyTheme()
	{
		// A theme value of 0 or null means it is not set, and the layout's own color or drawable
		// stays.
		if (ThemeColorLayout.livenessChatTitleColor != 0)
		{
			getCustomeTitleBar().getLeftGeneralButton().setTextColor(ThemeColorLayout.livenessChatTitleColor);
			groupNameHint.setTextColor(ThemeColorLayout.livenessChatTitleColor);
			noticeTitle.setTextColor(ThemeColorLayout.livenessChatTitleColor);
			noticeLabel.setTextColor(ThemeColorLayout.livenessChatTitleColor);
		}

		if (ThemeColorLayout.livenessTextColor999999 != 0)
		{
			groupNameText.setTextColor(ThemeColorLayout.livenessTextColor999999);
			noticeText.setTextColor(ThemeColorLayout.livenessTextColor999999);
		}

		if (ThemeColorLayout.livenessChatBackDrawable != null)
		{
			getCustomeTitleBar().getLeftBtnBack().setVisibility(View.VISIBLE);
			getCustomeTitleBar().getLeftBtnBack().setImageDrawable(ThemeColorLayout.livenessChatBackDrawable);
		}

		if (ThemeColorLayout.livenessRootColor != 0)
		{
			mainLayout.setBackgroundColor(ThemeColorLayout.livenessRootColor);
			getCustomeTitleBar().setBackgroundColor(ThemeColorLayout.livenessRootColor);
		}

		if (ThemeColorLayout.livenessItemDividerColor != 0)
		{
			introduceDivider.setBackgroundColor(ThemeColorLayout.livenessItemDividerColor);
			divider1.setBackgroundColor(ThemeColorLayout.livenessItemDividerColor);
			divider2.setBackgroundColor(ThemeColorLayout.livenessItemDividerColor);
			groupNameDivider.setBackgroundColor(ThemeColorLayout.livenessItemDividerColor);
		}

		// The share button is always installed; only its icon depends on the theme.
		if (ThemeColorLayout.livenessShareDrawable != null)
		{
			getCustomeTitleBar().setRightButton(getString(R.string.wc_general_share), ThemeColorLayout.livenessShareDrawable);
		}
		else
		{
			getCustomeTitleBar().setRightButton(getString(R.string.wc_general_share), getResources().getDrawable(R.drawable.wc_menu_share_c));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Each branch requires RESULT_OK and matches a request code used in onClick: 17 for
		// permissions, 16 for management, 5 for the name and 6 for the notice.
		if (resultCode == Activity.RESULT_OK && requestCode == 17)
		{// 群权限设置后返回
			// Replaces the whole groupInfo with the entity returned by the permission screen.
			groupInfo = (GroupEntity) data.getSerializableExtra("__updatedGroupInfo__");
		}
		else if (resultCode == Activity.RESULT_OK && requestCode == 16)
		{// 管理后返回数据
			GroupEntity ge = (GroupEntity) data.getSerializableExtra("__updatedGroupInfo__");
			// If the manage screen returns an updated group, this screen closes instead of
			// refreshing.
			if (ge != null)
			{
				finish();
			}
			else
			{
				ArrayList<GroupMemberEntity> list = (ArrayList<GroupMemberEntity>) data.getSerializableExtra("__groupMangersAndBigshots__");
				// A missing or empty list is ignored, so the grid keeps its current members.
				if (list != null && list.size() > 0)
				{
					members = list;
					ArrayList<GroupMemberEntity> listForGrid = buildManagerList();
					memberAdapter.setMembers(listForGrid);
					memberAdapter.notifyDataSetChanged();
				}
			}
		}
		else if (resultCode == Activity.RESULT_OK && requestCode == 5)
		{// 更改群名称
			String title = data.getStringExtra("__currentGroupNameInGroup__");
			// The new name is saved both in memory and in the session's group store before it is
			// shown.
			groupInfo.setG_name(title);
			AppConfig.getInstance().getImSession().getGroupStore().updateGroup(this, groupInfo);
			groupNameText.setText(title);
		}
		else if (resultCode == Activity.RESULT_OK && requestCode == 6)
		{// 更改群公告
			String currentNotice = data.getStringExtra("__currentGroupNotice__");
			noticeText.setText(currentNotice);
			groupInfo.setG_notice(currentNotice);

			// 群公告 更新人唯一标识
			RosterElementEntity currentUser = AppConfig.getInstance().getImSession().getLocalUserInfo();
			// The notice metadata records the local user as the editor, and the time is formatted
			// from the device clock in local time.
			groupInfo.setG_notice_updateuid(currentUser.getUser_uid());
			groupInfo.setG_notice_updatenick(currentUser.getNickname());
			groupInfo.setG_notice_updatetime(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));

			// 群内通知广播
			String stringBuilder = $$(R.string.wc_str_group_info_at_all) + "\n" + CommonUtils.truncString(currentNotice, 450);

			// The notice goes out to the group as a message prefixed with the localized at-all
			// text, with the notice cut by CommonUtils.truncString to 450.
			AtMsgMeta atMsg = new AtMsgMeta();
			atMsg.setMsg(stringBuilder);
			// The at target is the literal "-1", sent together with the at-all text.
			atMsg.setAt("-1");
			// The message is serialized to JSON with Gson and sent through GroupChatSender.
			GroupChatSender.sendFingerprintedMessage(this, groupInfo.getG_id(), new Gson().toJson(atMsg), new Observer()
			{
				@Override
				public void update(Observable observable, Object data)
				{
					// noticeChanged turns true only when the sender notifies this observer, so
					// leaving the screen before that returns no 903.
					noticeChanged = true;
				}
			});
		}
	}

	@Override
	public void onBackPressed()
	{
		// 公告已更改时返回结果码
		if (noticeChanged)
		{
			// The result must be set before super.onBackPressed finishes the activity, or the
			// caller will not receive it.
			this.setResult(903);
		}
		super.onBackPressed();
	}

	@Override
	public void onClick(View v)
	{
		Intent it = null;
		int id = v.getId();

		// 返回
		if (id == R.id.wc_navbar_iv_title_back)
		{
			// The title-bar back button follows the same result rule as onBackPressed.
			if (noticeChanged)
			{
				// 公告已更改时返回结果码
				setResult(903);
			}
			finish();
		}
		// 右侧分享按钮
		else if (id == R.id.wc_navbar_right_btn)
		{
			// Without a group there is nothing to share, so the click does nothing.
			if (groupInfo == null)
			{
				return;
			}
			// Keys and values are handed to the SDK's share callback together with the current
			// activity.
			Map<String, Object> groupInfoMap = new HashMap<>();
			groupInfoMap.put("groupId", groupInfo.getG_id());
			groupInfoMap.put("groupName", groupInfo.getG_name());
			groupInfoMap.put("groupMemberCount", groupInfo.getG_member_count());
			groupInfoMap.put("groupNotice", groupInfo.getG_notice());
			WowChatSDKManager.getInstance(AppConfig.getAppContext()).getCommonInterface().callShareHotChat(groupInfoMap, mActivity);
		}
		// 修改群聊名称
		else if (id == R.id.wc_hotchat_info_rl_name)
		{
			it = ActivityIntents.createModifyGroupNameIntent(this, groupInfo.getG_name(), groupInfo.getG_id());
			startActivityForResult(it, 5);
		}
		// 修改群聊公告
		else if (id == R.id.wc_hotchat_info_btn_group_notice)
		{
			it = ActivityIntents.createGroupIntentForClass(this, HotChatNoticeActivity.class, groupInfo);
			startActivityForResult(it, 6);
		}
		// 清空聊天记录
		else if (id == R.id.wc_topicchat_groupinfo_btn_clear_history)
		{
			// Nothing is cleared until the user confirms, and the cancel handler does nothing.
			final CustomConfirmDialog confirmDialog = CustomConfirmDialog.showConfirmDialog(this,
							$$(R.string.wc_asset_wxts),
							$$(R.string.wc_str_group_clean_hint_message),
							new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									AlarmsProvider alarmsProvider = AppConfig.getInstance().getImSession().getAlarmsProvider();
									int index = alarmsProvider.indexOf(groupInfo.getG_id());
									// If the group has an entry in the alarm list, its preview
									// text is blanked in the list and also saved through
									// updateAlarm.
									if (index >= 0)
									{
										AlarmsProvider.AlarmMessageDto dto = alarmsProvider.getAlarmList().get(index);
										dto.setMsgContent("");
										alarmsProvider.getAlarmList().set(index, dto, true);
										alarmsProvider.updateAlarm(mActivity, groupInfo.getG_id(), dto, true);
									}
									// The group's locally cached messages are then cleared, and a
									// success tip is shown.
									AppConfig.getInstance().getImSession().getGroupManager().clearMessages(mActivity, groupInfo.getG_id(), true);//清除本地缓存的群消息
									MessageDialog.showTip(mActivity, $$(R.string.wc_str_group_clean_successful), MessageDialog.TipType.OK);
								}
							}, new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
								}
							});
			confirmDialog.setTvColor();
			// Returns right away, because no activity is started on this path.
			return;
		}
		// 退群
		else if (id == R.id.wc_topicchat_info_invite_btn_dismiss)
		{
			// Members who fail the owner check can only leave (operation 3), and the owner can
			// only disband (operation 4).
			if (!EnumMemberType.checkShiftOperation(memberType, 0))
			{
				CustomConfirmDialog conformDlg = CustomConfirmDialog.showConfirmDialog(
								mActivity, $$(R.string.wc_asset_wxts),
								$$(R.string.wc_str_group_exit_hint_message),
								new View.OnClickListener()
								{
									@Override
									public void onClick(View v)
									{
										// Leaving needs only the operation type; the task reads
										// the group and user from fields.
										new ExitOrDisbandTask().execute(3);
									}
								}, new View.OnClickListener()
								{
									@Override
									public void onClick(View v)
									{
									}
								});
				conformDlg.setTvColor();
			}
			// 解散群
			else
			{
				CustomConfirmDialog conformDlg = CustomConfirmDialog.showConfirmDialog(
								this, $$(R.string.wc_asset_wxts),
								$$(R.string.wc_str_sure_disbanded),
								new View.OnClickListener()
								{
									@Override
									public void onClick(View v)
									{
										// Arguments for disbanding go in this order: operation,
										// parsed nickname in the group, group id, group name.
										// doInBackground reads them back by position.
										new ExitOrDisbandTask().execute(4,
														GroupCache.parseUserName(mActivity, groupInfo.getNickname_ingroup()),
														groupInfo.getG_id(), groupInfo.getG_name());
									}
								}, new View.OnClickListener()
								{
									@Override
									public void onClick(View v)
									{
									}
								});
				conformDlg.setTvColor();
			}
			return;
		}
		// 群管理
		else if (id == R.id.wc_topicchat_info_btn_manage_group)
		{
			it = ActivityIntents.createHotChatManageIntent(this, groupInfo);
			// Request 16's reply is handled in onActivityResult, which may close this screen.
			startActivityForResult(it, 16);
		}
		// 群权限
		else if (id == R.id.wc_topicchat_info_btn_group_permission)
		{
			it = ActivityIntents.createHotChatPermissionIntent(this, groupInfo);
			startActivityForResult(it, 17);
		}
	}

	/**
	 * Runs the leave or disband request in the background behind the base task's "submitting"
	 * progress, and updates local state on success.
	 */
	private class ExitOrDisbandTask extends ProgressAsyncTask<Object, Integer, DataFromServer>
	{
		/**
		 * Written in doInBackground and read again in onPostExecuteImpl to pick the cleanup and
		 * the message.
		 */
		private int operationType = 0;
		private RosterElementEntity currentUser = null;

		public ExitOrDisbandTask()
		{
			super(mActivity, $$(R.string.wc_general_submitting));
			// The local user is read once, when the task is created on the UI thread.
			currentUser = AppConfig.getInstance().getImSession().getLocalUserInfo();
		}

		private void finishHostActivity()
		{
			mActivity.finish();
		}

		@Override
		protected DataFromServer doInBackground(Object... obj)
		{
			// The first argument must be an Integer.
			operationType = (Integer) obj[0];

			// 退群
			if (operationType == 3)
			{
				// Builds a list with a single row of group id, user uid and nickname, passed
				// alongside the same values as separate arguments.
				ArrayList<ArrayList> param = new ArrayList<ArrayList>();
				ArrayList group = new ArrayList();
				group.add(groupInfo.getG_id());
				group.add(currentUser.getUser_uid());
				group.add(currentUser.getNickname());

				param.add(group);

				return ServerApi.leaveGroup(currentUser.getUser_uid(),
								currentUser.getNickname(),
								groupInfo.getG_id(),
								groupInfo.getG_name(),
								param);
			}
			// 群主解散群
			else if (operationType == 4)
			{
				// Positions 1 to 3 must be Strings, in the order the disband click supplies them.
				return ServerApi.submitDisbandGroup(currentUser.getUser_uid(), (String) obj[1], (String) obj[2], (String) obj[3]);
			}
			else
			{
				// Any other operation type gets a locally built reply with code "999999" and is
				// never sent to the server.
				DataFromServer dfs = new DataFromServer();
				dfs.setCode("999999");
				return dfs;
			}
		}

		@Override
		protected void onPostExecuteErrorImpl(DataFromServer result)
		{
			if (result != null && !TextUtils.isEmpty(result.getMessage()))
			{
				MessageDialog.showTip(mActivity, result.getMessage(), MessageDialog.TipType.FAIL);
			}
		}

		@Override
		protected void onPostExecuteImpl(Object statusCode)
		{
			// Only the status string "1" counts as success; anything else shows the generic
			// failure tip as a warning.
			boolean success = "1".equals((String) statusCode);//ok=1
			String tipmsg = $$(success ? R.string.user_info_update_success : R.string.wc_general_faild);

			if (success)
			{
				if (operationType == 3 || operationType == 4)
				{
					ImSession imSession = AppConfig.getInstance().getImSession();
					imSession.getAlarmsProvider().removeAlarm(groupInfo.getG_id());//删除通知消息
					// On success the group's notification and its local group-list entry are
					// removed, so other screens stop showing it.
					imSession.getGroupStore().removeGroupAt(context, imSession.getGroupStore().indexOfGroupId(groupInfo.getG_id()), true);//从本地群列表移除

					if (operationType == 4)
					{
						tipmsg = context.getResources().getString(R.string.wc_str_hotchat_info_disband_hotchat);
					}
					else if (operationType == 3)
					{
						tipmsg = context.getResources().getString(R.string.wc_str_group_info_leaved);
					}

					MessageDialog.showTip(context, tipmsg, MessageDialog.TipType.OK);
					// Result 902 is set on the host activity before it finishes, so its caller can
					// react to the group being gone.
					setResult(902);

					// Closes the info screen through the outer activity reference.
					finishHostActivity();
				}
			}
			else
			{
				MessageDialog.showTip(context, tipmsg, MessageDialog.TipType.WARN);
			}
		}
	}
}
