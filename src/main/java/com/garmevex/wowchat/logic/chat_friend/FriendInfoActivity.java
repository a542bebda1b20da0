/*
 * Shows one user's profile and picks which actions it offers. initDataFromIntent reads the entity
 * and a friend-request flag from the intent, and marks the user as a friend when the session's
 * friend store already holds the uid. initViews then runs refreshFriendState to choose the
 * buttons: send-message only for oneself, send-message and delete for friends, and add for
 * everyone else. It then runs refreshToView, which saves the entity to the local roster database
 * and, for friends, also to the session friend store. initDataFromIntent must run before
 * initViews, and initViews before initListeners, because each reads fields the previous one sets.
 */
package com.garmevex.wowchat.logic.chat_friend;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsatec.android.DataLoadableActivity;
import com.selsatec.android.ImageLoader;
import com.selsatec.android.widget.MessageDialog;
import com.selsatec.framework.dto.DataFromServer;
import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.R;
import com.garmevex.wowchat.chatloader.DeleteFriendTask;
import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;
import com.garmevex.wowchat.database.AvatarUpdateDao;
import com.garmevex.wowchat.database.RosterDao;
import com.garmevex.wowchat.logic.chat_group.bean.EnumMemberType;
import com.garmevex.wowchat.sdkinfo.AddFriendForSdkTask;
import com.garmevex.wowchat.sdkinfo.ThemeColorLayout;
import com.garmevex.wowchat.sdkinfo.impl.OnRequestIsSucListener;
import com.garmevex.wowchat.util.ActivityIntents;
import com.garmevex.wowchat.util.AppLogger;
import com.garmevex.wowchat.util.DensityUtils;
import com.garmevex.wowchat.utils.avatar.AvatarUtils;
import com.garmevex.wowchat.utils.view.CustomConfirmDialog;

import java.text.MessageFormat;

/**
 * 用户信息
 */
public class FriendInfoActivity extends DataLoadableActivity	 implements OnClickListener
{

	private static String LOG_TAG = FriendInfoActivity.class.getSimpleName();
	
	private View mainLayout;
	
	private View userInfoLayout;

	private TextView remarkNameView = null;
	
	private ImageView avatarView = null;
	
	private LinearLayout isFriendLayout;
	
	private TextView sendMsgView;
	
	private Button addFriendButton;
	
	private TextView deleteView;
	
	/**
	 * The profile being shown. Code here changes its friend flag, remark name and pinyin, then
	 * saves it again through saveFriendInfo.
	 */
	private RosterElementEntity friendEntity = null;

	/**
	 * True when the screen was opened for a friend request. It is cleared when the user turns out
	 * to be a friend already.
	 */
	private boolean isFriendRequest;

	@Override
	protected void initDataFromIntent()
	{
		friendEntity = (RosterElementEntity) this.getIntent().getSerializableExtra("__friendInfo__");
		isFriendRequest = this.getIntent().getBooleanExtra("__isFriendRequest__", false);
		// A match in the session friend store overrides both extras: the entity is marked "1", the
		// friend marker used throughout this class, and the request flag is dropped.
		if (AppConfig.getInstance().getImSession().getFriendSessionStore().getFriendInfoByUid(
				friendEntity.getUser_uid()) != null) {
			friendEntity.setFriend("1");
			isFriendRequest = false;
		}
	}

	@Override
	protected void initListeners()
	{
		avatarView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the avatar opens the large avatar in an image viewer, using the local
				// avatar directory.
				mActivity.startActivity(ActivityIntents.createImageViewByTypeIntent(mActivity, AvatarUtils.getAvatarUrl(mActivity, friendEntity.getUser_uid(), "large")
						, AvatarUtils.getAvatarDir(mActivity)));
			}
		});

	}

	@Override
	protected void initViews()
	{
		customeTitleBarResId = R.id.wc_sns_friend_info_form_titlebar;
		setContentView(R.layout.wc_activity_friend_info);

		this.mainLayout = findViewById(R.id.wc_ll_friend_info_main);
		this.userInfoLayout = findViewById(R.id.wc_ll_user_info);
		this.getCustomeTitleBar().setMainTitle(getResources().getString(R.string.wc_str_user_info));
		OnClickListener titleBackListener = new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		};
		this.getCustomeTitleBar().getLeftBtnBack().setOnClickListener(titleBackListener);

		remarkNameView = (TextView) findViewById(R.id.wc_tv_user_info_remarkname);
		TextView nicknameView = (TextView) findViewById(R.id.wc_user_info_nicknameView);
		avatarView = (ImageView) findViewById(R.id.wc_user_info_avatarView);
		isFriendLayout = (LinearLayout) findViewById(R.id.wc_ll_friend_info_is_friend);
		sendMsgView = (TextView) findViewById(R.id.wc_tv_friend_info_send_msg);
		addFriendButton = (Button) findViewById(R.id.wc_btn_friend_info_addfriend);
		deleteView = (TextView) findViewById(R.id.wc_tv_friend_info_delete);
		
		sendMsgView.setOnClickListener(this);
		addFriendButton.setOnClickListener(this);
		deleteView.setOnClickListener(this);

		// The buttons are set up before refreshToView runs, so a non-friend may be saved twice:
		// first with flag "0" here, then again by saveFriendInfo.
		refreshFriendState();
		
		loadData(false);
		
		// The intent entity itself is passed in, so the profile shows at once and is saved without
		// waiting for a query.
		refreshToView(this.friendEntity);
		// This overrides any visibility set by refreshFriendState: unless the local user's
		// whitelist level is "1", the add button is always hidden.
		if(!"1".equals(AppConfig.getInstance().getImSession().getLocalUserInfo().getWhitelistLevel())){
			addFriendButton.setVisibility(View.GONE);
		}
		ImageView userTypeView = (ImageView) findViewById(R.id.wc_user_info_iv_user_type);
		TextView vipLevelView = (TextView) findViewById(R.id.wc_user_info_tv_viplevel);
		setUserTypeView(friendEntity.getUserType(), friendEntity.getVipLevel(), userTypeView, vipLevelView);
		applyThemeColors();

	}

	private void refreshFriendState(){
		// Viewing one's own profile: it shows send-message only, with no add or delete.
		if(friendEntity.getUser_uid().equals(AppConfig.getInstance().getImSession().getLocalUserInfo().getUser_uid())){
			isFriendLayout.setVisibility(View.VISIBLE);
			addFriendButton.setVisibility(View.GONE);
			deleteView.setVisibility(View.GONE);
			setNameText(friendEntity.getNickname(), "");
			return;
		}else{
			// When the screen is not for a request, the friend flag decides the buttons. "1" shows
			// send and delete. Anything else saves the user to the roster as a non-friend and
			// offers only the add button.
			if(!isFriendRequest){
				if(friendEntity.getFriend().equals("1")){
					isFriendLayout.setVisibility(View.VISIBLE);
					deleteView.setVisibility(View.VISIBLE);
					addFriendButton.setVisibility(View.GONE);
					setNameText(friendEntity.getNickname(), "");
				}else{
					RosterDao rosterDao = null;
					try {
						rosterDao = RosterDao.getInstance(this);
						rosterDao.open();
						// The flag is set to "0" before the insert, so the stored row marks the
						// user as a non-friend.
						friendEntity.setFriend("0");
						rosterDao.insert(friendEntity);
					} catch (Exception e) {
						// A database failure is only logged, and the buttons are still switched
						// below.
						AppLogger.verboseThrowable(LOG_TAG, e);
					} finally {
						if (rosterDao != null) {
							try {
								rosterDao.close();
							} catch (Exception ex) {
							}
						}
					}
					isFriendLayout.setVisibility(View.GONE);
					addFriendButton.setVisibility(View.VISIBLE);
				}
			}else{
				// For a request, the add button shows whatever the friend flag says.
				addFriendButton.setVisibility(View.VISIBLE);
				isFriendLayout.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Writes the entity to the roster database, only logging any failure. Friends are then also
	 * pushed to the in-memory session store.
	 */
	private void saveFriendInfo(){
		RosterDao rosterDao = null;
		try {
			rosterDao = RosterDao.getInstance(this);
			rosterDao.open();
			rosterDao.insert(friendEntity);
		} catch (Exception e) {
			AppLogger.verboseThrowable(LOG_TAG, e);
		} finally {
			if (rosterDao != null) {
				try {
					rosterDao.close();
				} catch (Exception ex) {
				}
			}
		}
		// A null friend flag counts as not a friend here.
		if("1".equals(friendEntity.getFriend())){
			AppConfig.getInstance().getImSession().getFriendSessionStore().putFriend(this, friendEntity);
			// The "set" update tells roster list observers to replace their copy of this entity.
			AppConfig.getInstance().getImSession().getFriendSessionStore().getRosterData(this.mActivity, false).notifyObservers(new
					com.selsatec.android.ListObservable.UpdateData(com.selsatec.android.ListObservable.UpdateType.set, friendEntity));
		}
	}

	/**
	 * The type checks run in the order 0, 3, 4, and the first that passes sets the icon and the
	 * label. If none passes, both views are hidden.
	 */
	private void setUserTypeView(String userType, String vipLevel, ImageView userTypeView,
			TextView vipLevelView) {
		String userTypeDesc;
		if(EnumMemberType.checkShiftOperation(userType, 0)){
			userTypeView.setImageResource(R.mipmap.wc_icon_sender_type_official);
			userTypeView.setVisibility(View.VISIBLE);
			vipLevelView.setVisibility(View.VISIBLE);
			userTypeDesc = getResources().getString(R.string.wc_str_usertype_official);
		}else if(EnumMemberType.checkShiftOperation(userType, 3)){
			userTypeView.setImageResource(R.mipmap.wc_icon_sender_type_otc);
			userTypeView.setVisibility(View.VISIBLE);
			vipLevelView.setVisibility(View.VISIBLE);
			userTypeDesc = getResources().getString(R.string.wc_str_usertype_verified_merchant);
		}else if(EnumMemberType.checkShiftOperation(userType, 4)){
			userTypeView.setImageResource(R.mipmap.wc_icon_sender_type_vip);
			userTypeView.setVisibility(View.VISIBLE);
			// A user of the third type with an empty or "0" level shows the icon but no label, and
			// no text is set. With level "2" the label reads "VIP2".
			if(TextUtils.isEmpty(vipLevel) || "0".equals(vipLevel)){
				vipLevelView.setVisibility(View.GONE);
				return;
			}
			vipLevelView.setVisibility(View.VISIBLE);
			userTypeDesc = "VIP" + vipLevel;
		}else{
			userTypeView.setVisibility(View.GONE);
			vipLevelView.setVisibility(View.GONE);
			return;
		}
		vipLevelView.setText(userTypeDesc);
	}

	@Override
	protected void refreshToView(Object dateToView)
	{
		if(dateToView != null && dateToView instanceof RosterElementEntity){
			RosterElementEntity user = (RosterElementEntity) dateToView;
			// The nickname goes into the remark-name view. setNameText may replace it later.
			remarkNameView.setText(user.getNickname());
			// 更新头像
			long timeStamp = System.currentTimeMillis();
			// The current time is saved as this uid's avatar version and also passed to the
			// loader. The red packet dialog reads the same stored time as its cache version.
			AvatarUpdateDao.getInstance(this.mActivity).saveAvatar(friendEntity.getUser_uid(), timeStamp);
			ImageLoader.loadImage(this.mActivity, this.avatarView,
					R.drawable.wc_head_avatar, R.drawable.wc_head_avatar,
					AvatarUtils.getAvatarUrl(this.mActivity, friendEntity.getUser_uid()), true, timeStamp);
		}else{
			AppLogger.error(LOG_TAG, "dateToView=" + dateToView);
			MessageDialog.showTip(this, "dateToView=" + dateToView, MessageDialog.TipType.WARN);
		}
		// With no entity, it shows a prompt whose two buttons do nothing, and returns before
		// anything is saved.
		if(friendEntity==null){
			CustomConfirmDialog.showConfirmDialog(this.mActivity, $$(R.string.wc_general_prompt),
					$$(R.string.wc_general_unknown), new View.OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
						}
					}, new View.OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
						}
					}).setTvColor();
			return;
		}
		saveFriendInfo();
	}
	
	/**
	 * Only the first argument is used. An empty or null remark leaves the current text in place.
	 */
	private void setNameText(String remarkName, String nickName){
		if(!TextUtils.isEmpty(remarkName)){
			remarkNameView.setText(remarkName);
		}
	}

	@Override
	protected DataFromServer queryData(String... params)
	{

		// Returning null means this screen loads no server data.
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode != Activity.RESULT_OK)
			return;
		switch (requestCode)
		{
			// Request code 6 returns the edited remark in "__currentNickName__". The remark is
			// shown and stored, the pinyin is reset, and then the entity is saved, so the stored
			// row carries both changes.
			case 6:
				if (data != null)
				{
					String currentNickName = data.getStringExtra("__currentNickName__");
					setNameText(currentNickName, friendEntity.getNickname());
					friendEntity.setRemarkName(currentNickName);
					friendEntity.setPinyin();
					saveFriendInfo();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Each theme value applies only when it is non-zero or non-null. Zero keeps the layout's
	 * default look.
	 */
	public void applyThemeColors()
	{
		// 背景
		if (ThemeColorLayout.livenessRootColor != 0)
		{
			mainLayout.setBackgroundColor(ThemeColorLayout.livenessRootColor);
		}
		// title 字体颜色.
		if (ThemeColorLayout.livenessChatTitleColor != 0)
		{
			this.getCustomeTitleBar().getLeftGeneralButton().setTextColor(ThemeColorLayout.livenessChatTitleColor);
		}
		// 返回按钮背景
		if (ThemeColorLayout.livenessChatBackDrawable != null)
		{
			getCustomeTitleBar().getLeftBtnBack().setVisibility(View.VISIBLE);
			getCustomeTitleBar().getLeftBtnBack().setImageDrawable(ThemeColorLayout.livenessChatBackDrawable);
		}
		// 进入下一页按钮颜色
		if (ThemeColorLayout.livenessGotoNextPageBgColor != 0)
		{
			((GradientDrawable) this.addFriendButton.getBackground()).setColor(ThemeColorLayout.livenessGotoNextPageBgColor);
			((GradientDrawable) this.sendMsgView.getBackground()).setColor(ThemeColorLayout.livenessGotoNextPageBgColor);
			((GradientDrawable) this.deleteView.getBackground()).setColor(ThemeColorLayout.livenessGotoNextPageBgColor);
		}
		// 用户名和昵称颜色
		if (ThemeColorLayout.livenessItemTitleColor != 0)
		{
			this.remarkNameView.setTextColor(ThemeColorLayout.livenessItemTitleColor);
		}
		// 背框背景
		if(ThemeColorLayout.livenessInfoFrameBgColor != 0){
			GradientDrawable drawable = (GradientDrawable) this.userInfoLayout.getBackground();
			drawable.setColor(ThemeColorLayout.livenessInfoFrameBgColor);
			// The 10 dp corner radius is converted to pixels for the current screen density.
			drawable.setCornerRadius(DensityUtils.dip2px(this, 10.0F));
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.wc_tv_friend_info_send_msg){
			// The screen finishes after opening the chat, so Back does not return to the profile.
			startActivity(ActivityIntents.createChatIntent(FriendInfoActivity.this, friendEntity));
			finish();
		}else if(v.getId() == R.id.wc_btn_friend_info_addfriend){
			// The task gets the token, an empty string, the nickname and the mobile. The screen
			// closes only if the task reports success.
			new AddFriendForSdkTask(this, new OnRequestIsSucListener() {
				@Override
				public void onResult(boolean suc) {
					if (suc)
						finish();
				}
			}).execute(friendEntity.getToken(), "", friendEntity.getNickname(), friendEntity.getMobile());
		}else if(v.getId() == R.id.wc_tv_friend_info_delete){
			String title = $$(R.string.general_delete_friend);
			// The prompt names the remark, or the nickname when the remark is empty. For example,
			// an empty remark and the nickname "Lee" fill the message with "Lee".
			String message = MessageFormat.format($$(R.string.roster_list_delete_confirm_message),
					TextUtils.isEmpty(friendEntity.getRemarkName()) ? friendEntity.getNickname() :
							friendEntity.getRemarkName());
			CustomConfirmDialog.showConfirmDialog(this, title, message, new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// Deletion runs only after the user confirms. The cancel listener below does
					// nothing.
					new DeleteFriendTask(mActivity).execute(friendEntity);
				}
			}, new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
				}
			}).setTvColor();
		}
	}
}
