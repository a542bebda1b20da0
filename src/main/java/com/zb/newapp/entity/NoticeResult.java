/*
 * Carries the per-category counts and subtitles for announcements, system messages and
 * activity-center messages, one current Notice, and an optional NoticeMap page of entries.
 * getAllNotifyNum derives a total from the three category counts when no explicit total is set.
 * getNotifyList reaches into the map, so callers can get the list without checking the map first.
 */
package com.zb.newapp.entity;

import java.io.Serializable;
import java.util.List;

public class NoticeResult implements Serializable{

    /**
     * 全部消息总数
     */
    private int allNotifyNum;

    /**
     * 公告副标题
     */
    public String publicNoticeSubtitle;
    /**
     * Public fields, like the counts below, so callers may read and write them directly as well as
     * through the getters.
     */
    public String systemNotfySubtitle;
    public String activiryCenterSubtitle;

    /**
     * 公告数量
     */
    public int publicNoticeNum;
    /**
     * 系统消息数量
     */
    public int systemNotfyNnm;
    /**
     * 活动中心消息数量
     */
    public int activiryCenterNum;

    /**
     * 当前公告
     */
    private Notice notifyDetail;

    private NoticeMap notifyMap;

    /**
     * An explicit non-zero total wins. A total of 0 is treated as unset, so counts of 2, 3 and 5
     * give 10.
     */
    public int getAllNotifyNum() {
        return allNotifyNum != 0 ? allNotifyNum :
                systemNotfyNnm + publicNoticeNum + activiryCenterNum;
    }

    public void setAllNotifyNum(int allNotifyNum) {
        this.allNotifyNum = allNotifyNum;
    }

    public int getPublicNoticeNum() {
        return publicNoticeNum;
    }

    public void setPublicNoticeNum(int publicNoticeNum) {
        this.publicNoticeNum = publicNoticeNum;
    }

    public int getSystemNotfyNnm() {
        return systemNotfyNnm;
    }

    public void setSystemNotfyNnm(int systemNotfyNnm) {
        this.systemNotfyNnm = systemNotfyNnm;
    }

    public int getActiviryCenterNum() {
        return activiryCenterNum;
    }

    public void setActiviryCenterNum(int activiryCenterNum) {
        this.activiryCenterNum = activiryCenterNum;
    }

    public Notice getNotifyDetail() {
        return notifyDetail;
    }

    public void setNotifyDetail(Notice notifyDetail) {
        this.notifyDetail = notifyDetail;
    }

    public NoticeMap getNotifyMap() {
        return notifyMap;
    }

    public List<Notice> getNotifyList() {
        // Returns null when no page map is set, and also when the map's own list is null.
        return notifyMap != null ? notifyMap.getNotifyList() : null;
    }

    public void setNotifyMap(NoticeMap notifyMap) {
        this.notifyMap = notifyMap;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("allNotifyNum=");
        // Prints the raw allNotifyNum field, so a derived total does not appear here.
        buffer.append(allNotifyNum);
        buffer.append(",publicNoticeNum=");
        buffer.append(publicNoticeNum);
        buffer.append(",systemNotfyNnm=");
        buffer.append(systemNotfyNnm);
        buffer.append(",activiryCenterNum=");
        buffer.append(activiryCenterNum);
        if (notifyMap != null) {
            // The page map is written under the label notifyDetail, and notifyDetail itself is not
            // printed.
            buffer.append(",notifyDetail=");
            buffer.append(notifyMap.toString());
        }
        return buffer.toString();
    }

}
