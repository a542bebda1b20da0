/*
 * Holds one group as the server sends it, with every value kept as a string, and is Serializable;
 * selected is transient and only marks a row in a list. Besides the plain accessors it can tell
 * whether a group id is the world channel and whether the current user is a member. It can also
 * read and flip the mute bit inside groupSetting, a decimal number stored as text. update copies
 * every server field from a newer copy into this object, so existing references see fresh data
 * while the selection mark stays.
 */
package com.garmevex.wowchat.http.logic.dto;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * @ClassName: GroupEntity
 * @Description: 一个群组的信息（服务端返回的JSON字段名与本类属性名一致）
 */
public class GroupEntity implements Serializable
{
	/**
	 * Fixed so that serialized copies stay readable while the field layout stays compatible;
	 * changing it makes objects serialized earlier fail to load.
	 */
	private static final long serialVersionUID = 2307765164585238315L;

	/** 世界频道的群id，见GroupCache.createWorldGroup。 */
	public static final String WORLD_CHAT_GID = "-1";

	/** groupSetting中消息免打扰所在的位。 */
	private static final int SETTING_MSG_MUTE = 0;
	/** 群id */
	private String g_id;
	/** 群状态：'0' 需审核，'1' 自由加入 */
	private String g_status;
	/** 群名称 */
	private String g_name;
	/** 群主uid */
	private String g_owner_user_uid;
	/** 群主昵称 */
	private String g_owner_name;
	/** 群公告 */
	private String g_notice;
	/** 群公告更新时间 */
	private String g_notice_updatetime;
	/** 群公告更新人uid */
	private String g_notice_updateuid;
	/** 群公告更新人昵称 */
	private String g_notice_updatenick;
	/** 最大成员数 */
	private String max_member_count;
	/** 当前成员数 */
	private String g_member_count;
	/** 创建时间 */
	private String create_time;
	/** 我在群内的昵称 */
	private String nickname_ingroup;
	/** 我是否在群内：'1' 是，'0' 否 */
	private String imIsInGroup;
	/** 群二维码 */
	private String qrcode;
	/** 群类型 */
	private String group_type;
	/** 群设置（按位保存，第0位为消息免打扰） */
	private String groupSetting;
	/** 对外群号 */
	private String openGroupId;
	/** 订单信息 */
	private String orderInfo;
	/** 我在群内的成员类型（按位保存，见EnumMemberType） */
	private String memberTypeInGroup;
	/** 置顶信息 */
	private String topAbout;
	/** 仅保存列表中的选中状态。 */
	private transient boolean selected = false;

	/**
	 * Null-safe because equals is called on the constant: null, or any id other than "-1", gives
	 * false.
	 */
	public static boolean isWorldChat(String gid)
	{
		return WORLD_CHAT_GID.equals(gid);
	}

	public boolean myselfIsInGroup()
	{
		// Only the exact text "1" counts; null, "0" or any other value means not a member.
		return "1".equals(imIsInGroup);
	}

	public boolean isGroupMsgMute()
	{
		// groupSetting is parsed as a decimal long and bit 0 is tested: "5" (binary 101) is muted,
		// "4" (100) is not. Null or empty means not muted, and text that is not a number makes
		// Long.parseLong throw NumberFormatException.
		return !TextUtils.isEmpty(groupSetting)
				&& ((Long.parseLong(groupSetting) >> SETTING_MSG_MUTE) & 1) == 1;
	}

	/**
	 * 设置消息免打扰位，并返回新的groupSetting（提交给服务端的值）。
	 */
	public String setGroupMsgMute(Boolean mute)
	{
		// A missing setting counts as 0. Only bit 0 changes: "4" with mute true becomes "5", "5"
		// with mute false becomes "4", and a null mute clears the bit just like false.
		long setting = TextUtils.isEmpty(groupSetting) ? 0 : Long.parseLong(groupSetting);
		if (mute != null && mute)
			setting |= (1L << SETTING_MSG_MUTE);
		else
			setting &= ~(1L << SETTING_MSG_MUTE);
		// The new value is kept in this object as well as returned, so isGroupMsgMute reflects it
		// at once.
		groupSetting = String.valueOf(setting);
		return groupSetting;
	}

	/**
	 * 用新取到的群信息更新本对象（选中状态保留）。
	 */
	public void update(GroupEntity other)
	{
		// A null argument leaves this object unchanged.
		if (other == null)
			return;
		// Every field except selected is overwritten, g_id and null values included.
		this.g_id = other.g_id;
		this.g_status = other.g_status;
		this.g_name = other.g_name;
		this.g_owner_user_uid = other.g_owner_user_uid;
		this.g_owner_name = other.g_owner_name;
		this.g_notice = other.g_notice;
		this.g_notice_updatetime = other.g_notice_updatetime;
		this.g_notice_updateuid = other.g_notice_updateuid;
		this.g_notice_updatenick = other.g_notice_updatenick;
		this.max_member_count = other.max_member_count;
		this.g_member_count = other.g_member_count;
		this.create_time = other.create_time;
		this.nickname_ingroup = other.nickname_ingroup;
		this.imIsInGroup = other.imIsInGroup;
		this.qrcode = other.qrcode;
		this.group_type = other.group_type;
		this.groupSetting = other.groupSetting;
		this.openGroupId = other.openGroupId;
		this.orderInfo = other.orderInfo;
		this.memberTypeInGroup = other.memberTypeInGroup;
		this.topAbout = other.topAbout;
	}

	/**
	 * Equals "-1" for the world channel, which isWorldChat tests.
	 */
	public String getG_id()
	{
		return g_id;
	}

	public void setG_id(String g_id)
	{
		this.g_id = g_id;
	}

	public String getG_status()
	{
		return g_status;
	}

	public void setG_status(String g_status)
	{
		this.g_status = g_status;
	}

	public String getG_name()
	{
		return g_name;
	}

	public void setG_name(String g_name)
	{
		this.g_name = g_name;
	}

	public String getG_owner_user_uid()
	{
		return g_owner_user_uid;
	}

	public void setG_owner_user_uid(String g_owner_user_uid)
	{
		this.g_owner_user_uid = g_owner_user_uid;
	}

	public String getG_owner_name()
	{
		return g_owner_name;
	}

	public void setG_owner_name(String g_owner_name)
	{
		this.g_owner_name = g_owner_name;
	}

	public String getG_notice()
	{
		return g_notice;
	}

	public void setG_notice(String g_notice)
	{
		this.g_notice = g_notice;
	}

	public String getG_notice_updatetime()
	{
		return g_notice_updatetime;
	}

	public void setG_notice_updatetime(String g_notice_updatetime)
	{
		this.g_notice_updatetime = g_notice_updatetime;
	}

	public String getG_notice_updateuid()
	{
		return g_notice_updateuid;
	}

	public void setG_notice_updateuid(String g_notice_updateuid)
	{
		this.g_notice_updateuid = g_notice_updateuid;
	}

	public String getG_notice_updatenick()
	{
		return g_notice_updatenick;
	}

	public void setG_notice_updatenick(String g_notice_updatenick)
	{
		this.g_notice_updatenick = g_notice_updatenick;
	}

	public String getMax_member_count()
	{
		return max_member_count;
	}

	public void setMax_member_count(String max_member_count)
	{
		this.max_member_count = max_member_count;
	}

	public String getG_member_count()
	{
		return g_member_count;
	}

	public void setG_member_count(String g_member_count)
	{
		this.g_member_count = g_member_count;
	}

	public String getCreate_time()
	{
		return create_time;
	}

	public void setCreate_time(String create_time)
	{
		this.create_time = create_time;
	}

	public String getNickname_ingroup()
	{
		return nickname_ingroup;
	}

	public void setNickname_ingroup(String nickname_ingroup)
	{
		this.nickname_ingroup = nickname_ingroup;
	}

	public String getImIsInGroup()
	{
		return imIsInGroup;
	}

	public void setImIsInGroup(String imIsInGroup)
	{
		this.imIsInGroup = imIsInGroup;
	}

	public String getQrcode()
	{
		return qrcode;
	}

	public void setQrcode(String qrcode)
	{
		this.qrcode = qrcode;
	}

	public String getGroup_type()
	{
		return group_type;
	}

	public void setGroup_type(String group_type)
	{
		this.group_type = group_type;
	}

	public String getGroupSetting()
	{
		return groupSetting;
	}

	/**
	 * The value must be a decimal number or empty; other text makes isGroupMsgMute and
	 * setGroupMsgMute throw.
	 */
	public void setGroupSetting(String groupSetting)
	{
		this.groupSetting = groupSetting;
	}

	public String getOpenGroupId()
	{
		return openGroupId;
	}

	public void setOpenGroupId(String openGroupId)
	{
		this.openGroupId = openGroupId;
	}

	public String getOrderInfo()
	{
		return orderInfo;
	}

	public void setOrderInfo(String orderInfo)
	{
		this.orderInfo = orderInfo;
	}

	public String getMemberTypeInGroup()
	{
		return memberTypeInGroup;
	}

	public void setMemberTypeInGroup(String memberTypeInGroup)
	{
		this.memberTypeInGroup = memberTypeInGroup;
	}

	public String getTopAbout()
	{
		return topAbout;
	}

	public void setTopAbout(String topAbout)
	{
		this.topAbout = topAbout;
	}

	/**
	 * selected is transient, so a deserialized copy reads false until it is set again.
	 */
	public boolean isSelected()
	{
		return selected;
	}

	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}
}
