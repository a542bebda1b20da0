/*
 * Holds one member of a group as the app sees it. It extends the cached member type with profile
 * data (nicknames, avatar file name, VIP level, mobile number, user and member types), the group
 * id, a ban flag and a selection flag. Instances are Serializable. Equality follows the user uid
 * inherited from the parent, so two entries for the same user compare equal even when their
 * nicknames or flags differ.
 */
package com.garmevex.wowchat.http.logic.dto;

import android.text.TextUtils;

import com.garmevex.wowchat.cache.dto.GroupMember4Cache;

import java.io.Serializable;

/**
 * @ClassName: GroupMemberEntity
 * @Description: 群组的一个成员
 */
public class GroupMemberEntity extends GroupMember4Cache implements Serializable
{
	/**
	 * Fixed stream version id; changing it makes members serialized under the old value fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 6418532005994713880L;
	
	/**
	 * 该用户在群内的昵称。
	 */
	private String nickname_ingroup = "";
	/**
	 * 该用户的昵称。
	 */
	private String nickname = "";
	/**
	 * 该用户的好友类型。
	 */
	private String friendType = "0";
	
	private String userAvatarFileName;
	/**
	 * 该群id。
	 */
	private String g_id;
	/**
	 * 该用户在群内是否被禁言。
	 */
	private boolean memberBannedFlag;
	/**
	 * 该用户的类型。
	 */
	private String userType;
	/**
	 * 该用户的 VIP 等级。
	 */
	private String vipLevel;
	/**
	 * 该用户的手机号。
	 */
	private String mobile;
	/**
	 * 该用户在群内的成员类型。
	 */
	private String memberType;
	/**
	 * Transient, so Java serialization skips it and a deserialized copy comes back with the
	 * default value false.
	 */
	private transient boolean selected = false; // 是否被选中
	/**
	 * 来源用户的uid。
	 */
	private String sourceUserUid;

	public GroupMemberEntity() {
		super();
	}

	/**
	 * Two members are equal when the other object is a GroupMemberEntity whose uid is non-empty
	 * and equal to this one's. For example, both having uid "u1" but different nickname_ingroup
	 * values gives true. When the other uid is null or empty, the decision falls to the parent
	 * class.
	 */
	@Override
	public boolean equals(Object o) {
		// 有user_uid时按user_uid判断是否同一成员
		if(o instanceof GroupMemberEntity
				&& !TextUtils.isEmpty(((GroupMemberEntity)o).getUser_uid())) {
			// The call is made on the other object's uid, which is known to be non-empty here, so
			// a null uid on this object yields false rather than an exception.
			return ((GroupMemberEntity)o).getUser_uid().equals(this.getUser_uid());
		}
		return super.equals(o);
	}

	public String getFriendType()
	{
		return friendType;
	}

	public String getG_id()
	{
		return g_id;
	}

	public String getMemberType()
	{
		return memberType;
	}

	public String getMobile()
	{
		return mobile;
	}

	public String getNickname()
	{
		return nickname;
	}

	public String getNickname_ingroup()
	{
		return nickname_ingroup;
	}

	public String getSourceUserUid()
	{
		return sourceUserUid;
	}

	public String getUserAvatarFileName()
	{
		return userAvatarFileName;
	}

	public String getUserType()
	{
		return userType;
	}

	public String getVipLevel()
	{
		return vipLevel;
	}

	public boolean isMemberBannedFlag()
	{
		return memberBannedFlag;
	}

	public boolean isSelected()
	{
		return selected;
	}

	public void setFriendType(String friendType)
	{
		this.friendType = friendType;
	}

	public void setG_id(String g_id)
	{
		this.g_id = g_id;
	}

	public void setMemberBannedFlag(boolean memberBannedFlag)
	{
		this.memberBannedFlag = memberBannedFlag;
	}

	public void setMemberType(String memberType)
	{
		this.memberType = memberType;
	}

	public void setMobile(String mobile)
	{
		this.mobile = mobile;
	}

	public void setNickname(String nickname)
	{
		this.nickname = nickname;
	}

	public void setNickname_ingroup(String nickname_ingroup)
	{
		this.nickname_ingroup = nickname_ingroup;
	}

	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}

	public void setSourceUserUid(String sourceUserUid)
	{
		this.sourceUserUid = sourceUserUid;
	}

	public void setUserAvatarFileName(String userAvatarFileName)
	{
		this.userAvatarFileName = userAvatarFileName;
	}

	public void setUserType(String userType)
	{
		this.userType = userType;
	}

	public void setVipLevel(String vipLevel)
	{
		this.vipLevel = vipLevel;
	}
}
