/*
 * Binds group members to grid rows in a RecyclerView: each row shows an avatar, a display name
 * that prefers the friend's remark name, an owner badge taken from bit 0 of the member type, and
 * on some screens an extra nickname line. The adapter keeps the caller's member list, the group,
 * and the screen it was opened from. It also keeps the local user's roster entry, which it reads
 * once when it is constructed. The source screen decides which detail screen a click opens,
 * whether the nickname line shows and how dividers appear. Row clicks are wired only when the
 * local user has whitelist level "1" or bit 3 set in their member type for this group.
 */
package com.garmevex.wowchat.logic.chat_group;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatec.android.ImageLoader;
import com.selsatec.android.widget.ImageCacheConfig;
import com.selsatec.epc.common.util.CommonUtils;
import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.R;
import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;
import com.garmevex.wowchat.chatserver_dto_bean.UserAvatarEntity;
import com.garmevex.wowchat.database.AvatarUpdateDao;
import com.garmevex.wowchat.http.logic.dto.GroupEntity;
import com.garmevex.wowchat.http.logic.dto.GroupMemberEntity;
import com.garmevex.wowchat.logic.chat_group.bean.EnumFromWhereType;
import com.garmevex.wowchat.logic.chat_group.bean.EnumMemberType;
import com.garmevex.wowchat.sdkinfo.ThemeColorLayout;
import com.garmevex.wowchat.util.ActivityIntents;
import com.garmevex.wowchat.utils.avatar.AvatarUtils;

import java.text.MessageFormat;
import java.util.ArrayList;

public class GroupMemberAdapter extends RecyclerView.Adapter<GroupMemberAdapter.GroupMemberViewHolder> {

	private Activity activity;

	/**
	 * This is the caller's list, held by reference, so edits made by replaceMembers are also seen
	 * by whoever passed it in.
	 */
	private ArrayList<GroupMemberEntity> members;

	// 是否允许点击条目查看成员信息
	private boolean canManage = true;

	/**
	 * Read once in the constructor; a click compares its uid with the clicked member's uid to
	 * recognise the local user's own row.
	 */
	private RosterElementEntity selfRosterElement;


	/**
	 * Selects the click target, the nickname line and the last-row divider handling in
	 * onBindViewHolder.
	 */
	private EnumFromWhereType fromWhere;

	private GroupEntity group;




	public GroupMemberAdapter(Activity ctx, ArrayList<GroupMemberEntity> data, GroupEntity group, EnumFromWhereType fromWhere) {
		this.members = data;
		this.activity = ctx;

		new ImageCacheConfig(AvatarUtils.getAvatarDir(ctx)+"/");
		selfRosterElement = AppConfig.getInstance().getImSession().getLocalUserInfo();
		this.group = group;
		this.fromWhere = fromWhere;
	}

	/**
	 * Each theme colour is applied only when it is non-zero; a value of 0 leaves the colour from
	 * the layout.
	 */
	private void applyThemeColors(GroupMemberViewHolder holder) {
		if (ThemeColorLayout.livenessItemDividerColor != 0) {
			holder.dividerView.setBackgroundColor(ThemeColorLayout.livenessItemDividerColor);
		}
		if (ThemeColorLayout.livenessItemTitleColor != 0) {
			holder.nameView.setTextColor(ThemeColorLayout.livenessItemTitleColor);
		}
		if (ThemeColorLayout.livenessTextColor999999 != 0) {
			holder.ownerNameView.setTextColor(ThemeColorLayout.livenessTextColor999999);
		}
	}

	public class GroupMemberViewHolder extends RecyclerView.ViewHolder {
		ImageView avatarView;
		TextView nameView;
		TextView ownerNameView;
		TextView nicknameView;
		View itemLayout;
		View dividerView;
		/**
		 * Holds the bound row index, set at the end of onBindViewHolder.
		 */
		int position; // 行号  

		ItemClickListener clickListener;

		public GroupMemberViewHolder(View itemView) {
			super(itemView);
			// 找各种控件  
			itemLayout = itemView.findViewById(R.id.wc_topic_item_rl);
			avatarView = (ImageView) itemView.findViewById(R.id.wc_item_grid_group_member_iv_avator);
			nameView = (TextView) itemView.findViewById(R.id.wc_item_grid_group_member_tv_name);
			ownerNameView = (TextView) itemView.findViewById(R.id.wc_item_grid_group_member_tv_owner_name);
			nicknameView = (TextView) itemView.findViewById(R.id.wc_item_grid_group_member_tv_nickname_ingroup);
			dividerView = itemView.findViewById(R.id.wc_topicchat_manage_v_divider_item);

			clickListener = new ItemClickListener();
		}

		public void setPosition(int pos) {
			position = pos;
		}

		/** 
		 * item各种view的click监听器。 
		 * this is a private class。 
		 */
		private class ItemClickListener implements View.OnClickListener {
			/**
			 * Kept separately from the holder's position; it is updated only when onBindViewHolder
			 * wires the click.
			 */
			private int position = 0; // 行号  

			public void setPosition(int _position) {
				position = _position;
			}

			@Override
			public void onClick(View v) {
				GroupMemberEntity me = members.get(position);

				// The user's own row opens the friend info screen with the local roster entry.
				// Other rows open member info, and every source screen except DELETE_MEMBER waits
				// for a result with request code 1.
				if (selfRosterElement != null && selfRosterElement.getUser_uid().equals(me.getUser_uid())) {
					activity.startActivity(ActivityIntents.createFriendInfoIntent(activity, selfRosterElement));
				} else {
					if (fromWhere == EnumFromWhereType.DELETE_MEMBER) {
						activity.startActivity(ActivityIntents.createMemberInfoIntent(activity, me, fromWhere, group));
					} else {
						activity.startActivityForResult(ActivityIntents.createMemberInfoIntent(activity, me, fromWhere, group), 1);
					}
				}
			}
		}
	}

	@Override
	public GroupMemberViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		// The parent is passed so that the layout params apply, and attachToRoot is false because
		// RecyclerView attaches the view itself.
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.wc_topic_item_grid_group_member, viewGroup, false);
		return new GroupMemberViewHolder(view);
	}

	public ArrayList<GroupMemberEntity> getMembers() {
		return members;
	}

	@Override
	public void onBindViewHolder(GroupMemberViewHolder holder, int i) {
		// A null entry returns early, so the row keeps whatever the recycled view last showed.
		GroupMemberEntity groupMemberEntity = members.get(i);

		if (groupMemberEntity == null) {
			return;
		}

		// A member with no avatar file name gets the default drawable without any URL or DAO
		// lookup.
		boolean f = CommonUtils.isStringEmpty(groupMemberEntity.getUserAvatarFileName(), true);
		if (!f) {
			String maleLastUpdate = AvatarUtils.getAvatarUrl(activity, groupMemberEntity.getUser_uid());
			UserAvatarEntity userAvatarEntity = AvatarUpdateDao.getInstance(activity).findAvatar(groupMemberEntity.getUser_uid());

			// A value of -1 means no recorded update time; it stays -1 when the DAO has no row or
			// has stored -1, and it is handed to ImageLoader together with the URL.
			long lastUpdate = -1;
			if (userAvatarEntity != null && userAvatarEntity.getUpdateTime() != -1) {
				lastUpdate = userAvatarEntity.getUpdateTime();
			}
			ImageLoader.displayImage(activity, holder.avatarView, R.drawable.wc_head_avatar, R.drawable.wc_head_avatar, maleLastUpdate, true, lastUpdate);
		} else {
			holder.avatarView.setImageResource(R.drawable.wc_head_avatar);
		}

		RosterElementEntity linkRoster = AppConfig.getInstance().getImSession().getFriendSessionStore().getFriendInfoByUid(groupMemberEntity.getUser_uid());
		String name = "";
		// Name precedence is remark name, then in-group nickname, then plain nickname. For
		// example, a non-friend with an empty in-group nickname shows getNickname().
		if (linkRoster == null || TextUtils.isEmpty(linkRoster.getRemarkName())) {
			name = TextUtils.isEmpty(groupMemberEntity.getNickname_ingroup()) ? groupMemberEntity.getNickname() : groupMemberEntity.getNickname_ingroup();
		} else {
			name = linkRoster.getRemarkName();
		}
		holder.nameView.setText(name);

		if (canManage) {
			// For example, a member type of "8" for the local user (binary 1000) has bit 3 set,
			// which enables clicks even without whitelist level "1".
			if ("1".equals(AppConfig.getInstance().getImSession().getLocalUserInfo().getWhitelistLevel()) ||
					EnumMemberType.checkShiftOperation(group.getMemberTypeInGroup(), 3)) {
				holder.clickListener.setPosition(i);
				holder.itemLayout.setOnClickListener(holder.clickListener);
			}
		}

		// Bit 0 of the member's type marks the owner. For example, "1" or "9" shows the badge,
		// while "8" hides it.
		boolean ownerName =EnumMemberType.checkShiftOperation(groupMemberEntity.getMemberType(), 0);

		if (ownerName) {
			holder.ownerNameView.setVisibility(View.VISIBLE);
		} else {
			holder.ownerNameView.setVisibility(View.GONE);
		}


		holder.setPosition(i);

		// 只在添加群管理员页面和申请添加大咖页面显示花名，且仅在备注名存在时显示群昵称（无群昵称时显示昵称）
		if ((fromWhere == EnumFromWhereType.HOTCHAT_GROUP_ADD_MANAGER
				|| fromWhere == EnumFromWhereType.HOTCHAT_GROUP_ADD_BIGSHOT)) {
			// The nickname line appears only when the title shows a remark name, because otherwise
			// the nickname is already in nameView.
			if(linkRoster == null || TextUtils.isEmpty(linkRoster.getRemarkName())) {
				holder.nicknameView.setVisibility(View.GONE);
			} else {
				holder.nicknameView.setVisibility(View.VISIBLE);
				holder.nicknameView.setText(MessageFormat.format(activity.getResources().getString(R.string.wc_str_hotchat_search_item_show_nickname),
						TextUtils.isEmpty(groupMemberEntity.getNickname_ingroup()) ? groupMemberEntity.getNickname() : groupMemberEntity.getNickname_ingroup()));
			}
		}

		/*
		 * 显示所有管理员的条目的最后一项隐藏分割线
		 */
		if (i == members.size() - 1 && fromWhere == EnumFromWhereType.HOTCHAT_GROUP_MANAGE_SHOW_ADMIN) {
			// On the admin list the divider is hidden only for the final row; every other row sets
			// it visible again, which resets recycled views.
			holder.dividerView.setVisibility(View.GONE);
		} else {
			holder.dividerView.setVisibility(View.VISIBLE);
		}

		applyThemeColors(holder);
	}

	public void replaceMembers(ArrayList<GroupMemberEntity> members) {
		// The members given replace those of the list held; passing that same list keeps them.
		// RecyclerView only redraws after a notify call.
		ArrayList<GroupMemberEntity> given = new ArrayList<GroupMemberEntity>(members);
		this.members.clear();
		this.members.addAll(given);
	}

	@Override
	public int getItemCount() {
		return members.size();
	}

}
