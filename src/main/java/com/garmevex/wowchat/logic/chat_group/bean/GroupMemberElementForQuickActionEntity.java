/*
 * Wraps a group member with the pinyin of its nickname, computed once in the constructor, so that
 * sorting a list of these orders members by that pinyin string.
 */
package com.garmevex.wowchat.logic.chat_group.bean;

import com.garmevex.wowchat.http.logic.dto.GroupMemberEntity;
import com.garmevex.wowchat.logic.chat_friend.util.pinyin.PinyinConverter;

public class GroupMemberElementForQuickActionEntity implements Comparable<GroupMemberElementForQuickActionEntity> {
	private GroupMemberEntity groupMemberEntity;

	private String pinyin;

	public GroupMemberElementForQuickActionEntity(GroupMemberEntity re) {
		this.groupMemberEntity = re;
		this.pinyin = PinyinConverter.toPinyin(re.getNickname());
	}

	@Override
	public int compareTo(GroupMemberElementForQuickActionEntity another) {
		// Plain String.compareTo on the pinyin text, which is case-sensitive and ordered by UTF-16
		// code units.
		return pinyin.compareTo(another.getPinyin());
	}

	public GroupMemberEntity getGroupMemberEntity() {
		return groupMemberEntity;
	}

	public String getPinyin() {
		return pinyin;
	}
}
