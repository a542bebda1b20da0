/*
 * Shows one group member's profile: avatar, nickname and a user-type badge. It offers actions
 * chosen from how the screen was opened and from the viewer's and member's member types: promote
 * to manager or bigshot, add friend, send a message, ban or unban, and remove from the group.
 * readIntentExtras fills memberInfo, groupInfo and fromWhere, which initViews then reads
 * throughout, and applyThemeColors runs last over the views it found. Actions run as async tasks
 * whose listeners update the views or memberInfo. Changes go back to the caller as RESULT_OK with
 * "__memberInfo__" and "__isadd__" after removal, after promotion, and on back when
 * memberInfoChanged is set.
 */
package com.garmevex.wowchat.logic.chat_group;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsatec.android.DataLoadableActivity;
import com.selsatec.android.ImageLoader;
import com.selsatec.android.widget.MessageDialog;
import com.selsatec.epc.common.util.CommonUtils;
import com.selsatec.framework.dto.DataFromServer;
import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.R;
import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;
import com.garmevex.wowchat.database.AvatarUpdateDao;
import com.garmevex.wowchat.util.ActivityIntents;
import com.garmevex.wowchat.util.DensityUtils;
import com.garmevex.wowchat.http.logic.dto.GroupEntity;
import com.garmevex.wowchat.http.logic.dto.GroupMemberEntity;
import com.garmevex.wowchat.logic.chat_group.bean.EnumFromWhereType;
import com.garmevex.wowchat.logic.chat_group.bean.EnumMemberType;
import com.garmevex.wowchat.logic.chat_group.task.GroupMemberOperationTask;
import com.garmevex.wowchat.logic.chat_group.task.UpdateGroupNameTask;
import com.garmevex.wowchat.logic.chat_group.task.UpdateGroupSettingTask;
import com.garmevex.wowchat.logic.chat_group.gesture.BanMoreSelectDialog;
import com.garmevex.wowchat.sdkinfo.AddFriendForSdkTask;
import com.garmevex.wowchat.sdkinfo.ThemeColorLayout;
import com.garmevex.wowchat.sdkinfo.impl.OnRequestIsSucListener;
import com.garmevex.wowchat.utils.avatar.AvatarUtils;

import java.util.ArrayList;

/**
 * 群成员资料界面
 *
 */
public class MemberInfoActivity extends DataLoadableActivity implements View.OnClickListener
{
	//进入本界面的来源
	private EnumFromWhereType fromWhere = null;

	/**
	 * A single button whose label and action follow addFriendType: promoting, adding a friend, or
	 * opening a chat.
	 */
	private TextView addFriendButton;

	private GroupMemberEntity memberInfo = null;
	private GroupEntity groupInfo = null;

	private TextView remarkNameView = null;
	private ImageView avatarView = null;
	private View userInfoLayout;
	private View banDivider;
	private View addDivider;
	private View nicknameDivider;
	private View mainLayout;
	private TextView groupBanView;
	private TextView groupDismissView;
	private BanMoreSelectDialog banPopup;
	/**
	 * Set only after a successful promotion; onBackPressed and the title back button return
	 * memberInfo only when it is true.
	 */
	private boolean memberInfoChanged = false;
	/**
	 * Becomes false only after a successful removal, telling the caller through "__isadd__" that
	 * the member left the group.
	 */
	private boolean isAdded = true;
	/**
	 * 按钮动作类型：0-设为管理员；1-添加为大咖；2-加好友；3-发消息
	 */
	private int addFriendType = 0;

	@Override
	protected DataFromServer requestData(String... params){
		return null;
	}

	@Override
	protected void onDataLoaded(Object data){

	}

	@Override
	protected void readIntentExtras(){
		Intent it = this.getIntent();
		memberInfo = (GroupMemberEntity) it.getSerializableExtra("__memberInfo__");
		fromWhere = (EnumFromWhereType) it.getSerializableExtra("__fromwhere__");
		groupInfo = (GroupEntity) it.getSerializableExtra("__groupInfo__");
	}

	@Override
	protected void bindListeners(){
		avatarView.setOnClickListener(this);
		addFriendButton.setOnClickListener(this);
		groupBanView.setOnClickListener(this);
		groupDismissView.setOnClickListener(this);
		getCustomeTitleBar().getLeftBtnBack().setOnClickListener(this);
	}

	@Override
	protected void initViews(){
		customeTitleBarResId = R.id.wc_member_info_form_titlebar;
		setContentView(R.layout.wc_activity_member_info);
		getCustomeTitleBar().setMainTitle(getResources().getString(R.string.wc_str_user_info));

		mainLayout = findViewById(R.id.wc_ll_member_info_main);
		userInfoLayout = findViewById(R.id.wc_member_info_ll_user_info);
		remarkNameView = (TextView) findViewById(R.id.wc_member_info_tv_remarkname);

		avatarView = (ImageView) findViewById(R.id.wc_member_info_avatarView);
		addFriendButton = (TextView) findViewById(R.id.wc_member_info_btn_addfriend);
		groupBanView = (TextView) findViewById(R.id.wc_member_info_group_ban);
		groupDismissView = (TextView) findViewById(R.id.wc_member_info_group_dismiss);
		nicknameDivider = findViewById(R.id.wc_topicchat_manage_v_divider_nickname_line);
		banDivider = findViewById(R.id.wc_topicchat_manage_ban_v_divider_line);
		addDivider = findViewById(R.id.wc_member_info_v_divider_add);
		ImageView userTypeView = (ImageView)findViewById(R.id.wc_member_info_iv_user_type);
		TextView vipLevelView = (TextView)findViewById(R.id.wc_member_info_tv_viplevel);
		// Badge and label come from the member's user type and VIP level; setUserTypeIcon decides
		// the order of checks.
		setUserTypeIcon(memberInfo.getUserType(),memberInfo.getVipLevel(),userTypeView,vipLevelView);
		//判断需要显示的按钮类型
		if(fromWhere == EnumFromWhereType.HOTCHAT_GROUP_ADD_MANAGER)
		{
			addFriendButton.setText($$(R.string.wc_str_hotchat_as_an_manager_set_him));
			addFriendType = 0;
		}
		else if(fromWhere == EnumFromWhereType.HOTCHAT_GROUP_ADD_BIGSHOT)
		{
			addFriendButton.setText($$(R.string.wc_str_hotchat_as_bigshot_add_him));
			addFriendType = 1;
		}
		else{
			// Outside the promotion screens the button depends on friendship: friend type "1"
			// gives send-message (3), and anything else gives add-and-send (2).
			if("1".equals(memberInfo.getFriendType()))
			{
				addFriendButton.setText($$(R.string.wc_str_send_msg));
				addFriendType = 3;
			}
			else{
				addFriendButton.setText($$(R.string.wc_str_member_add_and_send));
				addFriendType = 2;
			}
		}

		if(!CommonUtils.isStringEmpty(memberInfo.getUserAvatarFileName(), true))
		{
			// The current time is both stored for this uid and passed to the loader, so
			// MemberGridAdapter later reads the same time from AvatarUpdateDao when it loads this
			// avatar.
			long updateTime = System.currentTimeMillis();
			AvatarUpdateDao.getInstance(this.mActivity).saveAvatar(memberInfo.getUser_uid(),updateTime);

			ImageLoader.loadImage(this.mActivity, avatarView, R.drawable.wc_head_avatar, R.drawable.wc_head_avatar,
					AvatarUtils.getAvatarUrl(this.mActivity, memberInfo.getUser_uid()),
					true,
					updateTime);
		}

		// 根据 身份状态判断 设置 踢出群聊 禁言 是否隐藏
		if(memberInfo.getUser_uid().equals(groupInfo.getG_owner_user_uid())
				||groupInfo.getMemberTypeInGroup().equals(memberInfo.getMemberType())
				||(EnumMemberType.checkShiftOperation(groupInfo.getMemberTypeInGroup(),3 )
						&&EnumMemberType.checkShiftOperation(memberInfo.getMemberType(),0 ))
					|| fromWhere == EnumFromWhereType.HOTCHAT_GROUP_ADD_MANAGER
				|| fromWhere == EnumFromWhereType.HOTCHAT_GROUP_ADD_BIGSHOT)
		{
			// Hidden when the member owns the group, when the member has the same member type
			// string as the viewer, when the member passes check 0 while the viewer passes check
			// 3, or when the screen was opened to promote.
			groupBanView.setVisibility(View.GONE);
			groupDismissView.setVisibility(View.GONE);
			banDivider.setVisibility(View.GONE);
			addDivider.setVisibility(View.GONE);
		}
		else if(EnumFromWhereType.GROUP_CHAT_MEMBER_INFO != fromWhere
				&& ((EnumMemberType.checkShiftOperation(groupInfo.getMemberTypeInGroup(),0 )
					&&!EnumMemberType.checkShiftOperation(memberInfo.getMemberType(),0 ))
					||(EnumMemberType.checkShiftOperation(groupInfo.getMemberTypeInGroup(),3 )
					&&!EnumMemberType.checkShiftOperation(memberInfo.getMemberType(),3 ))))
		{
			// Shown only outside the group-chat source, and only when the viewer passes check 0 or
			// 3 and the member does not pass that same check. If neither branch holds, the four
			// views keep their layout visibility.
			groupBanView.setVisibility(View.VISIBLE);
			groupDismissView.setVisibility(View.VISIBLE);
			banDivider.setVisibility(View.VISIBLE);
			addDivider.setVisibility(View.VISIBLE);
		}
		// This overrides the label and the action for the owner only.
		if(memberInfo.getUser_uid().equals(groupInfo.getG_owner_user_uid()))
		{
			// It runs after the button type was chosen and also replaces a promotion label, so the
			// owner's button always opens a chat.
			addFriendButton.setText($$(R.string.wc_str_send_msg));
			addFriendType = 3;
		}

		if(memberInfo.isMemberBannedFlag())
		{
			// The label follows the current ban flag; the ban and unban listeners later change
			// flag and label together.
			groupBanView.setText($$(R.string.wc_str_hot_cancle_banned));
		}
		else{
			groupBanView.setText($$(R.string.wc_str_hotchat_banned_in_the_group));
		}

		//好友或白名单用户才显示按钮
		if("1".equals(memberInfo.getFriendType()) || "1".equals(AppConfig.getInstance().getImSession().getLocalUserInfo().getWhitelistLevel()))
			addFriendButton.setVisibility(View.VISIBLE);

		remarkNameView.setText(memberInfo.getNickname());
		// Runs after every view above is looked up and filled, so theme colors override the
		// layout's colors.
		applyThemeColors();
	}

	/**
	 * 针对本屏幕的具体应用主题色的方法
	 *
	 */
	public void applyThemeColors()
	{
		// Each theme value of 0, or null for the drawable, means not set and leaves the layout's
		// own look.
		if(ThemeColorLayout.livenessRootColor != 0)
		{
			mainLayout.setBackgroundColor(ThemeColorLayout.livenessRootColor);
		}

		if(ThemeColorLayout.livenessChatTitleColor != 0)
		{
			getCustomeTitleBar().getLeftGeneralButton().setTextColor(ThemeColorLayout.livenessChatTitleColor);
		}

		if(ThemeColorLayout.livenessChatBackDrawable != null)
		{
			getCustomeTitleBar().getLeftBtnBack().setVisibility(View.VISIBLE);
			getCustomeTitleBar().getLeftBtnBack().setImageDrawable(ThemeColorLayout.livenessChatBackDrawable);
		}

		if(ThemeColorLayout.livenessGotoNextPageBgColor != 0)
		{
			// The button's background must be a GradientDrawable or this cast throws; the same
			// holds for userInfoLayout below.
			GradientDrawable bgDrawable = (GradientDrawable)addFriendButton.getBackground();
			bgDrawable.setColor(ThemeColorLayout.livenessGotoNextPageBgColor);
		}

		if(ThemeColorLayout.livenessInfoFrameBgColor != 0)
		{
			GradientDrawable infoBgDrawable = (GradientDrawable)userInfoLayout.getBackground();
			infoBgDrawable.setColor(ThemeColorLayout.livenessInfoFrameBgColor);
			// 10 dp converted to pixels for the current screen density.
			infoBgDrawable.setCornerRadius(DensityUtils.dip2px(this,10.0F));
		}

		if(ThemeColorLayout.livenessItemTitleColor != 0)
		{
			remarkNameView.setTextColor(ThemeColorLayout.livenessItemTitleColor);

			groupBanView.setTextColor(ThemeColorLayout.livenessItemTitleColor);
			groupDismissView.setTextColor(ThemeColorLayout.livenessItemTitleColor);

		}

		if(ThemeColorLayout.livenessItemDividerColor != 0)
		{
			addDivider.setBackgroundColor(ThemeColorLayout.livenessItemDividerColor);
			nicknameDivider.setBackgroundColor(ThemeColorLayout.livenessItemDividerColor);
			banDivider.setBackgroundColor(ThemeColorLayout.livenessItemDividerColor);
		}
	}

	public void showBanPopup()
	{
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				banPopup.dismiss();
				// Duration in milliseconds, chosen by the tapped row: 1 hour is 3,600,000, 12
				// hours 43,200,000 and 24 hours 86,400,000. The forever row uses -1, and any other
				// view keeps 0. Each product fits in an int before widening to long.
				long mozuTime = 0;
				if (v.getId() == R.id.wc_ban_select_tv_1_hour) {
					mozuTime = 1000 * 60 * 60;
				} else if (v.getId() == R.id.wc_ban_select_tv_12_hour) {
					mozuTime = 1000 * 60 * 60 * 12;
				} else if (v.getId() == R.id.wc_ban_select_tv_24_hour) {
					mozuTime = 1000 * 60 * 60 * 24;
				} else if (v.getId() == R.id.wc_ban_select_tv_forever) {
					mozuTime = -1;
				}

				// Mode "0" with the duration above. On success the label switches to the unban
				// text and the flag is set, which the ban view's click handler reads to choose
				// unban next time.
				new UpdateGroupSettingTask(mActivity, new OnRequestIsSucListener() {
					@Override
					public void onResult(boolean flag)
					{
						if (flag) {
							groupBanView.setText($$(R.string.wc_str_hot_cancle_banned));
                            MessageDialog.showTip(mActivity, $$(R.string.wc_hotchat_banned_succeed), MessageDialog.TipType.OK);
                            memberInfo.setMemberBannedFlag(true);
						}
					}
					//groupId, muserUid, mode, banTime
				}).execute(groupInfo.getG_id(),memberInfo.getUser_uid(),"0",mozuTime);
			}
		};

		// A new dialog is built on each call and kept in banPopup so the row listener can dismiss
		// it.
		banPopup = new BanMoreSelectDialog(mActivity,listener);
		banPopup.showAtLocation(mainLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	public void onBackPressed(){
		//回传被修改的群成员信息对象

		if(memberInfoChanged)
		{
			// Sent only when memberInfoChanged is set, so a plain back sets no result here.
			Intent intent = new Intent();
			intent.putExtra("__memberInfo__", memberInfo);
			intent.putExtra("__isadd__", isAdded);
			setResult(Activity.RESULT_OK, intent);
		}

		super.onBackPressed();
	}

	@Override
	public void onClick(View v){
		int viewId = v.getId();
		// Title back sets the same result as onBackPressed, then falls through to the finish() at
		// the end of this method.
		if(viewId == R.id.wc_navbar_iv_title_back)
		{
			if(memberInfoChanged)
			{
				Intent intent = new Intent();
				intent.putExtra("__memberInfo__", memberInfo);
				intent.putExtra("__isadd__", isAdded);
				setResult(Activity.RESULT_OK, intent);
			}
		}
		else if(viewId == R.id.wc_member_info_avatarView)
		{
			mActivity.startActivity(ActivityIntents.createImageViewByTypeIntent(mActivity
					, AvatarUtils.getAvatarUrl(mActivity, memberInfo.getUser_uid(),"large")
					, AvatarUtils.getAvatarDir(mActivity)));
			// Returns so that viewing the enlarged avatar does not close this screen.
			return;
		}
		else if(viewId == R.id.wc_member_info_group_ban)
		{
			if(memberInfo.isMemberBannedFlag())
			{
				// Unban is mode "1" with time 0; the flag and label change only once the task
				// reports success.
				new UpdateGroupSettingTask(mActivity, new OnRequestIsSucListener() {
					@Override
					public void onResult(boolean flag)
					{
						if (flag) {

							MessageDialog.showTip(mActivity, $$(R.string.wc_str_hot_cancle_banned_succeed), MessageDialog.TipType.OK);
							memberInfo.setMemberBannedFlag(false);
							groupBanView.setText($$(R.string.wc_str_hotchat_banned_in_the_group));
						}
					}
					//groupId, muserUid, mode, banTime
				}).execute(groupInfo.getG_id(),memberInfo.getUser_uid(),"1",0l);
			}
			else{
				showBanPopup();
			}
			return;
		}
		else if(viewId == R.id.wc_member_info_group_dismiss)
		{
			//踢出群聊
			ArrayList<GroupMemberEntity> dataList = new ArrayList<>();
			dataList.add(memberInfo);
			// Removal passes 1 and a one-element list holding this member. On success isAdded
			// turns false and the screen closes with that result, without touching
			// memberInfoChanged.
			new GroupMemberOperationTask(this, groupInfo, new OnRequestIsSucListener() {
				@Override
				public void onResult(boolean flag) {
					if (flag) {
						isAdded = false;
						Intent intent = new Intent();
						intent.putExtra("__memberInfo__", memberInfo);
						intent.putExtra("__isadd__", isAdded);
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				}
			}).execute(1, dataList);
			return;
		}
		else if(viewId == R.id.wc_member_info_btn_addfriend)
		{
			//是否将其设置为管理员或大咖
			if(addFriendType == 0 || addFriendType == 1)
			{
				//memberType
				final int memberType = fromWhere == EnumFromWhereType.HOTCHAT_GROUP_ADD_MANAGER?3:2;

				// Member type is 3 when promoting to manager and 2 for bigshot. The task gets the
				// group id, that type as a string, the member uid and "1".
				new UpdateGroupNameTask(this,new OnRequestIsSucListener() {

					@Override public void onResult(boolean flag)
					{
						if (flag){
							MessageDialog.showTip(mActivity, getResources().getString(R.string.wc_str_hotchat_add_successful), MessageDialog.TipType.OK);
							memberInfoChanged = true;
							// The new type is built from memberType alone, so it replaces whatever
							// type the member had before rather than adding to it.
							memberInfo.setMemberType(String.valueOf(EnumMemberType.setShiftOperationForMul(new int[]{memberType})));
							Intent intent = new Intent();
							intent.putExtra("__memberInfo__", memberInfo);
							intent.putExtra("__isadd__", isAdded);

							setResult(Activity.RESULT_OK, intent);
							finish();
						}else {
							MessageDialog.showTip(mActivity, getResources().getString(R.string.wc_str_hotchat_add_failed), MessageDialog.TipType.FAIL);
						}
					}
				}).execute(groupInfo.getG_id(),String.valueOf(memberType),memberInfo.getUser_uid(),"1");
				return;
			}
			else{
				switch (addFriendType)
				{
					case 2:
					{
						// Sends the member's source uid, avatar file name and in-group nickname.
						// The screen closes only on success; otherwise a failure tip is shown and
						// it stays open.
						new AddFriendForSdkTask(this,new OnRequestIsSucListener() {
							@Override public void onResult(boolean flag)
							{
								if (flag){
									finish();
								} else {
									MessageDialog.showTip(mActivity, getResources().getString(R.string.wc_str_member_add_failed), MessageDialog.TipType.FAIL);
								}
							}
						}).execute(memberInfo.getSourceUserUid(),memberInfo.getUserAvatarFileName(),memberInfo.getNickname_ingroup(),"");
						return;
					}
					case 3:
					{
						//进入聊天界面
						RosterElementEntity senderUserInfo = new RosterElementEntity();
						// A roster entry is assembled from member fields for the chat screen, with
						// the source user uid placed in its token.
						senderUserInfo.setUser_uid(memberInfo.getUser_uid());
						senderUserInfo.setNickname(memberInfo.getNickname());
						senderUserInfo.setFriend(memberInfo.getFriendType());
						senderUserInfo.setUserAvatarFileName(memberInfo.getUserAvatarFileName());
						senderUserInfo.setToken(memberInfo.getSourceUserUid());
						senderUserInfo.setMobile(memberInfo.getMobile());
						mActivity.startActivity(ActivityIntents.createChatIntent(mActivity, senderUserInfo));
						// Uses break rather than return, so the finish() after the if chain closes
						// this screen once the chat opens.
						break;
					}
					default:
						return;
				}
			}
		}
		else
		{
			return;
		}
		// Reached only by the title back button and the send-message case; every other path
		// returned above.
		finish();
	}

	protected void setUserTypeIcon(String userType,String vipLevel,ImageView icon,TextView vipView)
	{
		// Checks run in the order 0, 3, 4, and the first match wins, so a type passing several
		// shows only the first badge. Example: a type passing only 4 with vipLevel "5" shows the
		// VIP icon and "VIP5"; with "" or "0" the label is hidden.
		String vipLevelString = "";
		if(EnumMemberType.checkShiftOperation(userType,0))
		{
			icon.setImageResource(R.mipmap.wc_icon_sender_type_official);
			icon.setVisibility(View.VISIBLE);
			vipView.setVisibility(View.VISIBLE);
			vipLevelString = this.getResources().getString(R.string.wc_str_usertype_official);

		}else if(EnumMemberType.checkShiftOperation(userType,3))
		{
			icon.setImageResource(R.mipmap.wc_icon_sender_type_otc);
			icon.setVisibility(View.VISIBLE);
			vipView.setVisibility(View.VISIBLE);
			vipLevelString = this.getResources().getString(R.string.wc_str_usertype_verified_merchant);

		}else if(EnumMemberType.checkShiftOperation(userType,4))
		{
			icon.setImageResource(R.mipmap.wc_icon_sender_type_vip);
			icon.setVisibility(View.VISIBLE);
			if(TextUtils.isEmpty(vipLevel) || "0".equals(vipLevel))
			{
				vipView.setVisibility(View.GONE);
				return;
			}
			else{
				vipView.setVisibility(View.VISIBLE);
				vipLevelString = "VIP"+vipLevel;
			}
		}
		else{
			// With no match, both the icon and the label are hidden.
			icon.setVisibility(View.GONE);
			vipView.setVisibility(View.GONE);
			return;
		}

		vipView.setText(vipLevelString);
	}
}
