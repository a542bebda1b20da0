/*
 * Carries one offline message, shared by friend and group chats, with sender, target, type,
 * content, server time and read state as plain get/set fields. Static helpers turn the server
 * time, a string read as milliseconds since the epoch, into display text in the device's default
 * time zone. getTimeStringAutoShort picks a layout by how many calendar days back the time lies:
 * getDayBetween supplies the count, getWeek the weekday form and getTimeString the formatting.
 * getMsg_content decodes the stored content through MessageCodec whenever a version is set.
 */
package com.garmevex.wowchat.http.logic.dto;

import android.text.TextUtils;

import com.selsatec.epc.common.util.CommonUtils;
import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.R;
import com.garmevex.wowchat.util.MessageCodec;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * @ClassName: (离线消息的实体对象)
 * @Description: 好友离线消息和群组离线消息共用的实体对象
 */
public class OfflineMsgDTO
{
	/**
	 * 该离线消息所属用户uid。
	 */
	protected String user_uid;
	/**
	 * 昵称。
	 */
	protected String nickName = null;
	/**
	 * 好友用户uid。
	 */
	protected String friend_user_uid;
	/**
	 * 消息类型。
	 */
	protected int msg_type;

	/**
	 * 消息内容。
	 */
	protected String msg_content;
	/**
	 * 消息服务端时间。
	 */
	protected String history_time2;
	/**
	 * 消息所属会话类型。
	 */
	protected String chat_type;
	/**
	 * 消息所属群id。
	 */
	protected String group_id;
	/**
	 * 消息所属群名。
	 */
	protected String group_name;
	/**
	 * 是否已读。
	 */
	protected String readStatus;
	/**
	 * 消息服务器端的消息id。
	 */
	protected String hisrotyMsgId;
	/**
	 * Unlike the protected fields, openGroupId and version are private, so subclasses reach them
	 * only through their accessors.
	 */
	private String openGroupId;

	protected String senderUserType;
	private String version;
	
	
	/**消息指纹*/
	protected String fingerP;

	/**
	 * Returns "" for a null timestamp. Otherwise the string goes through getDateTime and is
	 * formatted in the default time zone, and any formatting failure also yields "".
	 */
	public static String convertTimstampToDefaultTimeZone(String timestampStr, String format){
		return timestampStr != null?getTimeString(getDateTime(timestampStr),format):"";
	}
	
	public static Date getDateTime(long time)
	{
		return new Date(time);
	}

	public static Date getDateTime(String time) 
	{
		return getDateTime(CommonUtils.getLongValue(time));
	}

	/**
	 * Counts calendar days from smdate to bdate by formatting each to yyyy-MM-dd and parsing it
	 * back, which drops the time of day. The millisecond gap is then divided by one day and
	 * rounded, so a 23- or 25-hour day across a daylight-saving change still counts as 1. Example:
	 * smdate at 23:50 and bdate at 00:10 two days later gives 2, not 1. The result is negative
	 * when bdate comes first.
	 */
	private static int getDayBetween(Date smdate, Date bdate) throws ParseException 
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		smdate = sdf.parse(sdf.format(smdate));
		bdate = sdf.parse(sdf.format(bdate));
		long between_days = Math.round((bdate.getTime() - smdate.getTime()) / (1000.0 * 3600 * 24));
		return (int) between_days;
	}

	public static String getTimeString(Date d, String format)
	{
		try
		{
			// A fresh formatter is built on each call, so no SimpleDateFormat state is shared
			// between callers. An invalid pattern or a null date is caught and gives "".
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			if(sdf.getTimeZone() != TimeZone.getDefault())
				sdf.setTimeZone(TimeZone.getDefault());
			return sdf.format(d);
		}
		catch (Exception e)
		{
			return "";
		}
	}

	/**
	 * Chooses the layout by calendar distance from now. The same day gives HH:mm, one day back
	 * gives the localized yesterday word plus HH:mm, and two to six days back gives the weekday
	 * and time from getWeek. Anything else uses M-d HH:mm, with a yy- prefix when the year
	 * differs. A time on a later day has a negative count and therefore uses the date layout.
	 */
	public static String getTimeStringAutoShort(Date d) 
	{
		String s = "";
		try
		{
			// 今天
			GregorianCalendar calendar = new GregorianCalendar();
			calendar.setTime(new Date());
			int thisyear = calendar.get(Calendar.YEAR);
			int thisday = calendar.get(Calendar.DAY_OF_YEAR);

			GregorianCalendar calendar_d = new GregorianCalendar();
			calendar_d.setTime(d);
			int year = calendar_d.get(Calendar.YEAR);
			int day = calendar_d.get(Calendar.DAY_OF_YEAR);
			// Today is passed as the second argument, so past dates give positive counts.
			int daya = getDayBetween(calendar_d.getTime(), calendar.getTime());

			if (thisyear == year && thisday == day)
			{
				s = getTimeString(d, "HH:mm");
			} 
			else if (daya == 1)
			{
				String yesterday =  AppConfig.getAppContext().getResources().getString(R.string.wc_common_time_yesterday);
				s =  yesterday + " " + getTimeString(d, "HH:mm");
			} 
			else if (daya < 7 && daya > 1)
			{
				s = getWeek(d);
			} 
			else 
			{
				if (thisyear == year)
					s = getTimeString(d, "M-d HH:mm");
				else
					s = getTimeString(d, "yy-M-d HH:mm");
			}
		} 
		catch (Exception e) 
		{
			// Any exception, for example from the resource lookup, is printed, and the empty
			// string is returned.
			System.err.println("【DEBUG-getTimeStringAutoShort】Calculation error："+e.getMessage()+" 【NO】");
		}
		return s;
	}

	/**
	 * Formats to minute precision and parses the text back into a Calendar. It then maps
	 * DAY_OF_WEEK (1 for Sunday up to 7 for Saturday) to a localized weekday name, where exactly
	 * one branch matches, and appends the time after a space.
	 */
	private static String getWeek(Date datetime) 
	{

		String timeStr = "";
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		if(format.getTimeZone() != TimeZone.getDefault())
			format.setTimeZone(TimeZone.getDefault());
		String timeStamp = format.format(datetime);

		Calendar ca = Calendar.getInstance();
		try
		{
			ca.setTime(format.parse(timeStamp));
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		int hour = ca.get(Calendar.HOUR_OF_DAY);
		int minute = ca.get(Calendar.MINUTE);

		// 获取星期
		int week_index = ca.get(Calendar.DAY_OF_WEEK);
		if (week_index == 1) 
		{
			timeStr += AppConfig.getAppContext().getResources().getString(R.string.wc_str_week_Sunday);
		}
		if (ca.get(Calendar.DAY_OF_WEEK) == 2)
		{
			timeStr += AppConfig.getAppContext().getResources().getString(R.string.wc_str_week_Monday);
		}
		if (ca.get(Calendar.DAY_OF_WEEK) == 3) 
		{
			timeStr += AppConfig.getAppContext().getResources().getString(R.string.wc_str_week_Tuesday);
		}
		if (ca.get(Calendar.DAY_OF_WEEK) == 4) 
		{
			timeStr += AppConfig.getAppContext().getResources().getString(R.string.wc_str_week_Wednesday);
		}
		if (ca.get(Calendar.DAY_OF_WEEK) == 5) 
		{
			timeStr += AppConfig.getAppContext().getResources().getString(R.string.wc_str_week_Thursday);
		}
		if (ca.get(Calendar.DAY_OF_WEEK) == 6)
		{
			timeStr += AppConfig.getAppContext().getResources().getString(R.string.wc_str_week_Friday);
		}
		if (ca.get(Calendar.DAY_OF_WEEK) == 7) 
		{
			timeStr += AppConfig.getAppContext().getResources().getString(R.string.wc_str_week_Saturday);
		}

		// Hour is not zero-padded, so 09:05 comes out as "9:05".
		timeStr += " " + hour + ":" + (minute < 10 ? "0" + minute : String.valueOf(minute));
		return timeStr;
	}

	public String getChat_type()
	{
		return chat_type;
	}

	public String getFingerP()
	{
		return fingerP;
	}

	public String getFriend_user_uid()
	{
		return friend_user_uid;
	}

	public String getGroup_id()
	{
		return group_id;
	}

	public String getGroup_name()
	{
		return group_name;
	}

	public String getHisrotyMsgId()
	{
		return hisrotyMsgId;
	}
	
	/** 获取当前系统默认的时区下时间的，例如“03-10 15:27”*/
	public String getHistoryTime2ForDefaultTimeZone()
	{
		return convertTimstampToDefaultTimeZone(this.history_time2, "MM-dd HH:mm");
	}
	
	public String getHistory_time2()
	{
		return history_time2;
	}

	/**
	 * Returns the content decoded by MessageCodec when version is non-empty, otherwise the raw
	 * value. setMsg_content stores its argument unchanged, so with a version set the getter's
	 * result may differ from what was set.
	 */
	public String getMsg_content()
	{
		if(!TextUtils.isEmpty(this.version))
			return MessageCodec.decode(this.msg_content);
		else
			return msg_content;
	}

	public int getMsg_type()
	{
		return msg_type;
	}
	
	public String getNickName()
	{
		return nickName;
	}

	public String getOpenGroupId() {
		return openGroupId;
	}

	public String getReadStatus()
	{
		return readStatus;
	}

	public String getSenderUserType() {
		return senderUserType;
	}

	public String getUser_uid()
	{
		return user_uid;
	}
	
	public String getVersion() {
		return version;
	}

	public void setChat_type(String chat_type)
	{
		this.chat_type = chat_type;
	}

	public void setFingerP(String fingerP)
	{
		this.fingerP = fingerP;
	}

	public void setFriend_user_uid(String friend_user_uid)
	{
		this.friend_user_uid = friend_user_uid;
	}

	public void setGroup_id(String group_id)
	{
		this.group_id = group_id;
	}

	public void setGroup_name(String group_name)
	{
		this.group_name = group_name;
	}

	public void setHisrotyMsgId(String hisrotyMsgId)
	{
		this.hisrotyMsgId = hisrotyMsgId;
	}

	public void setHistory_time2(String history_time2)
	{
		this.history_time2 = history_time2;
	}

	public void setMsg_content(String msg_content)
	{
		this.msg_content = msg_content;
	}

	public void setMsg_type(int msg_type)
	{
		this.msg_type = msg_type;
	}
	
	public void setNickName(String nickName)
	{
		this.nickName = nickName;
	}

	public void setOpenGroupId(String openGroupId) {
		this.openGroupId = openGroupId;
	}

	public void setReadStatus(String readStatus)
	{
		this.readStatus = readStatus;
	}

	public void setSenderUserType(String senderUserType) {
		this.senderUserType = senderUserType;
	}

	public void setUser_uid(String user_uid)
	{
		this.user_uid = user_uid;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Prints the stored msg_content as is, without the decoding that getMsg_content applies.
	 */
	@Override
	public String toString()
	{
		return "OfflineMsgDTO{" +
				"user_uid='" + user_uid + '\'' +
				", nickName='" + nickName + '\'' +
				", friend_user_uid='" + friend_user_uid + '\'' +
				", msg_type=" + msg_type +
				", msg_content='" + msg_content + '\'' +
				", history_time2='" + history_time2 + '\'' +
				", chat_type='" + chat_type + '\'' +
				", group_id='" + group_id + '\'' +
				", group_name='" + group_name + '\'' +
				", fingerP='" + fingerP + '\'' +
				", readStatus='" + readStatus + '\'' +
				", hisrotyMsgId='" + hisrotyMsgId + '\'' +
				", openGroupId='" + openGroupId + '\'' +
				", version='" + version + '\'' +
				", senderUserType='" + senderUserType + '\'' +
				'}';
	}
}
