/*
 * Serializable holder for one cached group member, identified only by the user_uid string read and
 * written through its getter and setter.
 */
package com.garmevex.wowchat.cache.dto;

import java.io.Serializable;

/**
 * 缓存中的群成员：以user_uid区分成员。
 */
public class GroupMember4Cache implements Serializable
{
	private static final long serialVersionUID = -3360916185475862361L;

	/** 该成员的uid */
	private String user_uid;

	public String getUser_uid()
	{
		return user_uid;
	}

	public void setUser_uid(String user_uid)
	{
		this.user_uid = user_uid;
	}
}
