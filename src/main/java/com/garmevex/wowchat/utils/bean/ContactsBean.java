/*
 * Holds one contact's identity, avatar, nickname, mobile and status, and is Parcelable so it can
 * be passed between Android components and Comparable so a list can be sorted by an index letter.
 * Only uid, avatarName, nickName, mobile and status cross a Parcel, and they are written and read
 * in the same order; localName and sortLetters stay behind. The sort key is built by
 * setSortLetters from localName, so setLocalName and then setSortLetters must run on every bean
 * before a list of them is sorted.
 */
package com.garmevex.wowchat.utils.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.garmevex.wowchat.logic.chat_friend.util.pinyin.PinyinConverter;

public class ContactsBean implements Parcelable,Comparable<ContactsBean> {

    /**
     * avatar
     */
    private String avatarName;
    /**
     * uid
     */
    private String uid;
    /**
     *  用户昵称
     */
    private String nickName;
    /**
     * 手机号
     */
    private String mobile;
    /**
     * 状态
     */
    private String status;
    /**
     * 首字母
     */
    private String sortLetters;
    /**
     * 缓存 联系人本地名称
     */
    private String localName;

    /**
     * Reads the five strings in exactly the order writeToParcel writes them; changing one order
     * without the other puts values into the wrong fields. localName and sortLetters come back
     * null on the new bean.
     */
    protected ContactsBean(Parcel in) {
        uid = in.readString();
        avatarName = in.readString();
        nickName = in.readString();
        mobile = in.readString();
        status = in.readString();
    }

    public static final Creator<ContactsBean> CREATOR = new Creator<ContactsBean>() {
        @Override
        public ContactsBean createFromParcel(Parcel in) {
            return new ContactsBean(in);
        }

        @Override
        public ContactsBean[] newArray(int size) {
            return new ContactsBean[size];
        }
    };

    public ContactsBean(){

    }

    public String getAvatarName() {
        return avatarName;
    }

    public void setAvatarName(String avatarName) {
        this.avatarName = avatarName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    /**
     *
     * 获取本地名称的首字母
     */
    public void setSortLetters() {
        // Converts localName with PinyinConverter and keeps only the first character, upper-cased,
        // so a converted string "li" gives "L"; a null or empty result gives "#".
        String _name = PinyinConverter.toPinyin(getLocalName());
        if (TextUtils.isEmpty(_name)) {
            this.sortLetters ="#";
        } else {
            this.sortLetters = _name.substring(0, 1).toUpperCase();
        }

    }

    public String getLocalName() {
        return localName;
    }

    public void setLocalName(String localName) {
        this.localName = localName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order of these writes must match the reads in the Parcel constructor.
        parcel.writeString(uid);
        parcel.writeString(avatarName);
        parcel.writeString(nickName);
        parcel.writeString(mobile);
        parcel.writeString(status);


    }

    @Override
    public int compareTo(ContactsBean o) {
        // Orders by sortLetters with String.compareTo, so "#" (0x23) sorts before "A" to "Z" (0x41
        // and up); this bean's key must have been set by setSortLetters before the call.
        return sortLetters.compareTo(o.getSortLetters());
    }


}
