/*
 * Defines the base message body exchanged in chats: integer codes for message kinds (ty) and chat
 * kinds (cy), sender f, target t, main body m with extra bodies m2 and m3, a version and the
 * sender's user type. parseFromSender builds one from JSON with Gson. getM decodes the main body
 * through MessageCodec whenever version is non-empty, while the other getters return fields
 * unchanged. Subclasses such as MsgBody4Group preset cy in their constructors.
 */
package com.garmevex.wowchat.im.dto;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.garmevex.wowchat.util.MessageCodec;

/**
 * (根)消息体。
 *
 * @ClassName: MsgBodyRoot
 * @Description: 消息体
 */
public class MsgBodyRoot
{
    /**
     * 普通文本消息。
     */
    public static final int TYPE_TEXT = 0;
    /**
     * 图片消息。
     */
    public static final int TYPE_IMAGE = 1;
    /**
     * 语音消息。
     */
    public static final int TYPE_VOICE = 2;
    /**
     * 礼物消息(送出)。
     */
    public static final int TYPE_GIFT$SEND = 3;
    /**
     * 礼物消息(收到)。
     */
    public static final int TYPE_GIFT$GET = 4;
    /**
     * 文件消息。
     */
    public static final int TYPE_FILE = 5;
    /**
     * 实时语音消息。
     */
    public static final int TYPE_VOICE_REALTIIME = 6; 
    /**
     * @消息。
     */
    public static final int TYPE_AT_MSG = 7; 
    /**
     * 红包消息。
     */
    public static final int TYPE_RED_PACKET = 8; 
    /**
     * 小程序。
     */
    public static final int TYPE_MINI_PROGRAMS = 9;
    /**
     * Gif。
     */
    public static final int TYPE_GIF = 10;
    /**
     * 本地离线删除消息。
     */
    public static final int TYPE_LOCAL_OFFLINE_DELETE_MSG = 93;
    
    /////////****群管理相关的系统消息***////////////
    /** 群系统通知消息 */
    public static final int TYPE_SYSTEAM$INFO = 90;
    
    /** 撤回消息 */
	public static final int TYPE_RECALL_MSG_SPEC = 91; 
    
    /** 系统链接消息 */
    public static final int TYPE_SYSTEM$LINK = 92;
    
    
    /**
     * These are the chat kind codes stored in cy. Because cy starts at 0, a body counts as a
     * friend chat until setCy or a subclass constructor changes it, as MsgBody4Group does with 2.
     */
    public static final int CHAT_TYPE_FREIDN$CHAT = 0;
    public static final int CHAT_TYPE_GUEST$CHAT = 1;
    public static final int CHAT_TYPE_GROUP$CHAT = 2;
    /**
     * 消息发送者uid。
     */
    protected String f = null;
    /**
     * 消息的目标方uid。
     */
    protected String t = null;

    /**
     * 消息主要体。
     */
    protected String m = null;
    /**
     * 消息扩展体1。
     */
    protected String m2 = null;
    /**
     * 消息扩展体2。
     */
    protected String m3 = null;

    
    /**
     * 该消息的聊天类型，请参见{@link #setCy(int)}。
     */
    protected int cy = 0;
    /**
     * 消息类型，请参见{@link #TYPE_TEXT}等定义。
     */ 
    protected int ty = 0;

    /**
     * 消息版本号，非空时消息主要体需解码。
     */
    protected String version;
    
    /**
     * 该消息发送者用户类型。
     */
    protected String senderUserType;

	public MsgBodyRoot()
	{
		super();
	}

	/**
	 * Gson fills the fields by name from the JSON keys (f, t, m, cy, ty and so on) and builds a
	 * plain MsgBodyRoot, never a subclass, whatever cy says. Malformed JSON throws
	 * JsonSyntaxException, which is caught so that the method returns null.
	 */
	public static MsgBodyRoot parseFromSender(String jsonFromOsmandSender)
	{
		MsgBodyRoot fromSender = null;
		try
		{
			Gson gson = new Gson();
			fromSender = gson.fromJson(jsonFromOsmandSender, MsgBodyRoot.class); 
		}
		catch (JsonSyntaxException e)
		{
			// 非法json时返回null
		}
		return fromSender;
	}
	
	
	public int getCy()
	{
		return cy;
	}
	public String getF()
	{
		return f;
	}
	/**
	 * With version set, the stored m is passed through MessageCodec.decode on every call, so setM
	 * followed by getM may not return the same string. m2 and m3 are never decoded.
	 */
	public String getM()
	{
		// 有版本号时消息主要体需解码
        if(!TextUtils.isEmpty(this.version))
        {
    		return MessageCodec.decode(this.m);
        }
        else
        {
    		return m;
        }
	}
	public String getM2()
	{
		return m2;
	}
	public String getM3()
	{
		return m3;
	}
	public String getSenderUserType() {
		return senderUserType;
	}
	public String getT()
	{
		return t;
	}
	public int getTy()
	{
		return ty;
	}
	public String getVersion() {
		return version;
	}

	/**
	 * 设置本消息的聊天类型，值包括{@link #CHAT_TYPE_FREIDN$CHAT}等定义。
	 * 
	 * @param cy
	 */
	public void setCy(int cy)
	{
		this.cy = cy;
	}
	public void setF(String f)
	{
		this.f = f;
	}
	public void setM(String m)
	{
		this.m = m;
	}
	public void setM2(String m2)
	{
		this.m2 = m2;
	}
	public void setM3(String m3)
	{
		this.m3 = m3;
	}
	public void setSenderUserType(String senderUserType) {
		this.senderUserType = senderUserType;
	}
	public void setT(String t)
	{
		this.t = t;
	}
	public void setTy(int ty)
	{
		this.ty = ty;
	}
	public void setVersion(String version) {
		this.version = version;
	}
}
