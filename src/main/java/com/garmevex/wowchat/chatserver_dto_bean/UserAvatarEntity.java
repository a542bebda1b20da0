/*
 * Mutable bean pairing a user uid with the millisecond time of that user's last avatar change. The
 * no-argument constructor leaves uid null and updateTime at 0.
 */
package com.garmevex.wowchat.chatserver_dto_bean;

/**
 * 用户头像的更新记录（本地AvatarUpdateTable中的一行）。
 */
public class UserAvatarEntity
{
	private String uid;
	/** 头像最后更新时间（毫秒），用于头像缓存的版本。 */
	private long updateTime;

	public UserAvatarEntity()
	{
	}

	public UserAvatarEntity(String uid, long updateTime)
	{
		this.uid = uid;
		this.updateTime = updateTime;
	}

	public String getUid()
	{
		return uid;
	}

	public void setUid(String uid)
	{
		this.uid = uid;
	}

	public long getUpdateTime()
	{
		return updateTime;
	}

	public void setUpdateTime(long updateTime)
	{
		this.updateTime = updateTime;
	}
}
