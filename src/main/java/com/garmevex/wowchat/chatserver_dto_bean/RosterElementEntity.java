/*
 * Models one roster entry: a user's profile, notification and whitelist settings, connection
 * address lists and online state, stored as mostly string fields. Entries sort by a pinyin key
 * that is built lazily from the remark name, falling back to the nickname, so the first compareTo
 * on an entry triggers that conversion. Each change of liveStatus goes through setLiveStatus,
 * whether called directly or from online, offline or clone. Each such change is reported to one
 * static Observer shared by all instances. clone builds its copy through the setters rather than
 * Object.clone.
 */
package com.garmevex.wowchat.chatserver_dto_bean;

import android.text.TextUtils;

import com.garmevex.wowchat.logic.chat_friend.util.pinyin.PinyinConverter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Observer;

public class RosterElementEntity implements Serializable, Comparable<RosterElementEntity>{
	
	/**
	 * Fixing this value keeps serialized entries readable after compatible field changes; changing
	 * it makes entries serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = -1325080643654874419L;
	/**
	 * Cached sort key, where null or empty means not yet computed. It is not cleared when
	 * remarkName or nickname change, so code that renames an entry must call setPinyin() to keep
	 * the sort order current.
	 */
	private String pinyin;
	private String sourceType; //类型
	private String sourceExtend; //扩展属性
	private String sourceDesc; //描述
	private String ex1; //扩展属性
	private String ex10; //扩展属性
	private String ex11;//扩展属性
	private String ex12;//扩展属性
	private String ex13;//扩展属性
	private String ex14;//扩展属性
	private String ex15;//扩展属性
	private String userAvatarFileName;
	private String whatsUp; //个性签名
	private String maxFriend;
	private String userDesc;
	private String userType; //用户类型
	private String user_uid; //userid
	private String wowchat_no; //wowchat号
	private String mobile; //手机号码
	private String user_mail; //用户邮件
	private String nickname; //nickname昵称
	private String user_sex; // 1 - 男，0 - 女
	private String register_time;
	private String latest_login_time;
	/**
	 * Uses LIVE_STATUS_OFFLINE and LIVE_STATUS_ONLINE. This initializer does not notify the
	 * observer; only setLiveStatus does.
	 */
	private int liveStatus = 0; //在离线状态
	private String token = null;
	private String qrcode = null;
	private String address = "";
	private String areaCode = "";
	private String friend = "0"; //是否是好友 '0'-'否', '1'-'是'
	/**
	 * Defaults to an empty string, so setPinyin uses the nickname until a remark is set.
	 */
	public String remarkName = "";

	/**
	 * The setter stores the caller's list itself, and clone passes the same reference on, so
	 * changes to the list show through every entry holding it.
	 */
	private ArrayList<String> imIpAndPort; //ip 和 port
	private ArrayList<String> rtcIpAndPort;
	private int isRead; //是否设为星标好友 0 否 1是，默认为0
	private String chatMsgNotifyFlag; //朋友圈消息通知开关 1开 0 关
	private String systemMsgNotifyFlag; //系统消息（加好友，群通知消息等）通知开关  1开 0 关
	private String whitelistLevel;//白名单等级
	private String permissionsForWhitelist;//1有权 0无权
	private String vipLevel;//vip等级

	/**
	 * Static, so one observer serves every instance, and setting it replaces the previous one;
	 * null turns notifications off. Static fields are never serialized, so the transient modifier
	 * changes nothing here.
	 */
	protected static transient Observer liveStatusChangeObs;

	public static Observer getLiveStatusChangeObs() {
		return liveStatusChangeObs;
	}

	public static void setLiveStatusChangeObs(Observer liveStatusChangeObs) {
		RosterElementEntity.liveStatusChangeObs = liveStatusChangeObs;
	}


	@Override
	public Object clone() {
		// Builds the copy with new and setters instead of super.clone(), so no
		// CloneNotSupportedException can arise even though the class does not implement Cloneable.
		final RosterElementEntity friend = new RosterElementEntity();
		friend.setEx1(ex1);
		friend.setEx10(ex10);
		friend.setEx11(ex11);
		friend.setEx12(ex12);
		friend.setEx13(ex13);
		friend.setEx14(ex14);
		friend.setEx15(ex15);
		friend.setUserAvatarFileName(userAvatarFileName);
		friend.setWhatsUp(whatsUp);
		friend.setMaxFriend(maxFriend);
		friend.setUserDesc(userDesc);
		friend.setUserType(userType);
		friend.setUser_uid(user_uid);
		friend.setUser_mail(user_mail);
		friend.setNickname(nickname);
		friend.setUser_sex(user_sex);
		friend.setRegister_time(register_time);
		friend.setLatest_login_time(latest_login_time);
		// Goes through setLiveStatus, so cloning sends a live-status notification to the shared
		// observer carrying the copy's nickname and uid, which the setters above have already
		// filled.
		friend.setLiveStatus(liveStatus);
		friend.setToken(token);
		friend.setMobile(mobile);
		friend.setQrcode(qrcode);
		friend.setAddress(address);
		friend.setAreaCode(areaCode);
		friend.setFriend(this.friend);
		friend.setImIpAndPort(imIpAndPort);
		friend.setIsRead(isRead);
		friend.setRemarkName(remarkName);
		friend.setSourceDesc(sourceDesc);
		friend.setSourceExtend(sourceExtend);
		friend.setRtcIpAndPort(rtcIpAndPort);
		friend.setWowchat_no(wowchat_no);

		friend.setWhitelistLevel(whitelistLevel);
		friend.setPermissionsForWhitelist(permissionsForWhitelist);

		// Fields not passed to a setter above keep their defaults in the copy: sourceType,
		// chatMsgNotifyFlag, systemMsgNotifyFlag and vipLevel stay null, and pinyin is rebuilt on
		// the copy's first getPinyin call.
		return friend;
	}

	public RosterElementEntity() {
		super();
	}

	public RosterElementEntity(String user_uid, String nickname) {
		super();
		this.user_uid = user_uid;
		this.nickname = nickname;
	}

	public String getAddress() {
		return address;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public String getChatMsgNotifyFlag() {
		return chatMsgNotifyFlag;
	}

	public String getEx1() {
		return ex1;
	}

	public String getEx10() {
		return ex10;
	}

	public String getEx11() {
		return ex11;
	}

	public String getEx12() {
		return ex12;
	}

	public String getEx13() {
		return ex13;
	}

	public String getEx14() {
		return ex14;
	}

	public String getEx15() {
		return ex15;
	}

	public String getFriend() {
		return friend;
	}

	
	public ArrayList<String> getImIpAndPort() {
		return imIpAndPort;
	}

	public int getIsRead() {
		return isRead;
	}


	public String getLatest_login_time() {
		return latest_login_time;
	}

	public int getLiveStatus() {
		return liveStatus;
	}

	public String getMaxFriend() {
		return maxFriend;
	}

	public String getMobile() {
		return mobile;
	}

	public String getNickname() {
		return nickname;
	}

	
	public String getPermissionsForWhitelist() {
		return permissionsForWhitelist;
	}


	public String getPinyin() {
		// TextUtils.isEmpty treats null and "" alike, so the key is recomputed whenever it is
		// missing. For example, with remarkName "" and nickname "Li", setPinyin converts "Li". If
		// the conversion yields an empty string, every call converts again.
		if(TextUtils.isEmpty(pinyin))
			setPinyin();
		return pinyin;
	}

	public String getQrcode() {
		return qrcode;
	}



	public String getRegister_time() {
		return register_time;
	}

	public String getRemarkName() {
		return remarkName;
	}



	public ArrayList<String> getRtcIpAndPort() {
		return rtcIpAndPort;
	}


	public String getSourceDesc() {
		return sourceDesc;
	}

	public String getSourceExtend() {
		return sourceExtend;
	}

	public String getSourceType() {
		return sourceType;
	}

	public String getSystemMsgNotifyFlag() {
		return systemMsgNotifyFlag;
	}

	public String getToken() {
		return token;
	}

	public String getUserAvatarFileName() {
		return userAvatarFileName;
	}

	public String getUserDesc() {
		return userDesc;
	}

	public String getUserType() {
		return userType;
	}

	public String getUser_mail() {
		return user_mail;
	}

	public String getUser_sex() {
		return user_sex;
	}

	public String getUser_uid() {
		return user_uid;
	}

	public String getVipLevel() {
		return vipLevel;
	}

	public String getWhatsUp() {
		// Returns "" for a null signature as well as an empty one, so callers can display it
		// without a null check; the other getters return their field as is.
		if(TextUtils.isEmpty(whatsUp))
			return "";
		return whatsUp;
	}

	public String getWhitelistLevel() {
		return whitelistLevel;
	}

	public String getWowchat_no() {
		return wowchat_no;
	}



	public boolean isMan() {
		// With the constant first, a null user_sex gives false rather than an exception. A false
		// result therefore does not mean the field holds SEX_WOMAN.
		return SEX_MAN.equals(user_sex);
	}
	public boolean isOnline() {
		// Only the value 1 counts as online; 0 and any other number are treated as not online.
		return liveStatus == RosterElementEntity.LIVE_STATUS_ONLINE;
	}
	public void offline() {
		setLiveStatus(LIVE_STATUS_OFFLINE);
	}
	public void online() {
		setLiveStatus(LIVE_STATUS_ONLINE);
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public void setChatMsgNotifyFlag(String chatMsgNotifyFlag) {
		this.chatMsgNotifyFlag = chatMsgNotifyFlag;
	}
	
	public void setEx1(String ex1) {
		this.ex1 = ex1;
	}

	public void setEx10(String ex10) {
		this.ex10 = ex10;
	}

	public void setEx11(String ex11) {
		this.ex11 = ex11;
	}

	public void setEx12(String ex12) {
		this.ex12 = ex12;
	}

	public void setEx13(String ex13) {
		this.ex13 = ex13;
	}

	public void setEx14(String ex14) {
		this.ex14 = ex14;
	}

	public void setEx15(String ex15) {
		this.ex15 = ex15;
	}

	public void setFriend(String friend) {
		this.friend = friend;
	}

	public void setImIpAndPort(ArrayList<String> imIpAndPort) {
		this.imIpAndPort = imIpAndPort;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}


	public void setLatest_login_time(String latest_login_time) {
		this.latest_login_time = latest_login_time;
	}

	public void setLiveStatus(int liveStatus) {
		// The field changes before the observer runs, and the observer is called on every set,
		// even if the value did not change. It receives update(null, array) where the array holds
		// nickname, status as a decimal string, and uid. For example, online() on an entry with
		// nickname "Ann" and uid "42" sends {"Ann", "1", "42"}.
		this.liveStatus = liveStatus;
		if(getLiveStatusChangeObs() != null)
			getLiveStatusChangeObs().update(null, new String[]{nickname, ""+liveStatus, user_uid});
	}

	public void setMaxFriend(String maxFriend) {
		this.maxFriend = maxFriend;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	
	public void setPermissionsForWhitelist(String permissionsForWhitelist) {
		this.permissionsForWhitelist = permissionsForWhitelist;
	}

	public void setPinyin() {
		// A null or empty remark name falls back to the nickname, and the stored key is whatever
		// PinyinConverter.toPinyin returns for that text.
		String s = TextUtils.isEmpty(getRemarkName()) ? getNickname() : getRemarkName();
		this.pinyin = PinyinConverter.toPinyin(s);
	}

	public void setPinyin(String pinyin) {
		// Overwrites the cache directly, and passing an empty value makes the next getPinyin
		// rebuild it from the names.
		this.pinyin = pinyin;
	}

	public void setQrcode(String qrcode) {
		this.qrcode = qrcode;
	}

	public void setRegister_time(String register_time) {
		this.register_time = register_time;
	}


	public void setRemarkName(String remarkName) {
		this.remarkName = remarkName;
	}

	public void setRtcIpAndPort(ArrayList<String> rtcIpAndPort) {
		this.rtcIpAndPort = rtcIpAndPort;
	}

	public void setSourceDesc(String sourceDesc) {
		this.sourceDesc = sourceDesc;
	}

	public void setSourceExtend(String sourceExtend) {
		this.sourceExtend = sourceExtend;
	}

	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}

	public void setSystemMsgNotifyFlag(String systemMsgNotifyFlag) {
		this.systemMsgNotifyFlag = systemMsgNotifyFlag;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public void setUserAvatarFileName(String userAvatarFileName) {
		this.userAvatarFileName = userAvatarFileName;
	}
	public void setUserDesc(String userDesc) {
		this.userDesc = userDesc;
	}
	public void setUserType(String userType) {
		this.userType = userType;
	}
	public void setUser_mail(String user_mail) {
		this.user_mail = user_mail;
	}
	public void setUser_sex(String user_sex) {
		this.user_sex = user_sex;
	}
	public void setUser_uid(String user_uid) {
		this.user_uid = user_uid;
	}
	public void setVipLevel(String vipLevel) {
		this.vipLevel = vipLevel;
	}
	public void setWhatsUp(String whatsUp) {
		this.whatsUp = whatsUp;
	}
	public void setWhitelistLevel(String whitelistLevel) {
		this.whitelistLevel = whitelistLevel;
	}
	public void setWowchat_no(String wowchat_no) {
		this.wowchat_no = wowchat_no;
	}



	/**
	 * The sex constants are strings because user_sex is stored as a String.
	 */
	public static final int LIVE_STATUS_OFFLINE = 0;
	public static final int LIVE_STATUS_ONLINE = 1;
	public static final String SEX_MAN = "1";
	public static final String SEX_WOMAN = "0";

	@Override
	public String toString() {
		return "RosterElementEntity{" +
				"pinyin='" + pinyin + '\'' +
				", sourceType='" + sourceType + '\'' +
				", sourceExtend='" + sourceExtend + '\'' +
				", sourceDesc='" + sourceDesc + '\'' +
				", ex1='" + ex1 + '\'' +
				", ex10='" + ex10 + '\'' +
				", ex11='" + ex11 + '\'' +
				", ex12='" + ex12 + '\'' +
				", ex13='" + ex13 + '\'' +
				", ex14='" + ex14 + '\'' +
				", ex15='" + ex15 + '\'' +
				", userAvatarFileName='" + userAvatarFileName + '\'' +
				", whatsUp='" + whatsUp + '\'' +
				", maxFriend='" + maxFriend + '\'' +
				", userDesc='" + userDesc + '\'' +
				", userType='" + userType + '\'' +
				", user_uid='" + user_uid + '\'' +
				", wowchat_no='" + wowchat_no + '\'' +
				", mobile='" + mobile + '\'' +
				", user_mail='" + user_mail + '\'' +
				", nickname='" + nickname + '\'' +
				", user_sex='" + user_sex + '\'' +
				", register_time='" + register_time + '\'' +
				", latest_login_time='" + latest_login_time + '\'' +
				", liveStatus=" + liveStatus +
				", token='" + token + '\'' +
				", qrcode='" + qrcode + '\'' +
				", address='" + address + '\'' +
				", areaCode='" + areaCode + '\'' +
				", friend='" + friend + '\'' +
				", remarkName='" + remarkName + '\'' +
				", imIpAndPort=" + imIpAndPort +
				", rtcIpAndPort=" + rtcIpAndPort +
				", isRead=" + isRead +
				", whitelistLevel='" + whitelistLevel + '\'' +
				", vipLevel='" + vipLevel + '\'' +
				'}';
	}

	@Override
	public int compareTo(RosterElementEntity other) {
		// Orders entries by String.compareTo on the pinyin keys, which compares char by char, so
		// "li" sorts before "wang" and uppercase letters sort before lowercase. Both keys are
		// computed on demand here. Two different users with the same key compare as 0.
		return this.getPinyin().compareTo(other.getPinyin());
	}
}
