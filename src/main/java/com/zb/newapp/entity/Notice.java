/*
 * Holds one message entry of several kinds (system message, announcement, activity, advert,
 * comment, chosen by noticeType) and can wrap a nested activityCenter or publicNotice Notice. Most
 * getNotice* and display getters read from the nested Notice when one is set and fall back to this
 * object's own fields otherwise. The nesting is one level per call, but each nested object applies
 * the same rules to itself. Read state is kept in two places: the public read field in memory, and
 * a boolean in SettingsManager keyed by the resolved id and noticeType. getAdvert turns the entry,
 * or its activity center, into an Advert that points back to this object.
 */
package com.zb.newapp.entity;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.util.AppUtils;

import java.io.Serializable;

public class Notice implements Serializable {

    /**
     * In-memory read flag. setLocalReaded sets it, and isLocalReaded returns true from it without
     * consulting SettingsManager.
     */
    public boolean read;

    /**
     * 系统消息
     */
    public static final int TYPE_NOTICE = 1001;
    /**
     * 公告
     */
    public static final int TYPE_ANNOUNCEMENT = 2001;
    /**
     * 活动
     */
    public static final int TYPE_ACTIVITY = 3001;
    /**
     * 广告
     */
    public static final int TYPE_ADVERT = 4001;
    /**
     * 评论
     */
    public static final int TYPE_COMMENT = 5001;

    /**
     * Raw id. getNoticeId and getDetailId use it only when no nested Notice supplies one, and
     * getNotifyId uses it when notifyId is not positive.
     */
    private int id;
    private String title;
    private String enTitle;
    private int type;
    private String param;
    private String content;
    private String enContent;
    /**
     * 通知类型
     */
    private int noticeType;
    private boolean delete;
    private String relatedCurrency;
    private long createTime;
    private long updateTime;
    /**
     * Used only when positive. getNotifyId returns id otherwise, so notifyId 0 with id 7 yields 7.
     */
    private int notifyId;
    private int activityCenterId;
    /**
     * When non-null, it takes priority for id, pictures, detail page, show flags, start and end
     * times and getAdvert. For titles, content and times it takes priority only when publicNotice
     * is null.
     */
    private Notice activityCenter;
    private int publicNoticeId;
    /**
     * For title, content, create, publish and off time, it is checked before activityCenter. For
     * getNoticeId and getDetailId it is checked after activityCenter.
     */
    private Notice publicNotice;
    private int detailId;
    private int clickRate;
    private String detailPageUrl;
    private String enDetailPageUrl;
    private String detailPageContent;
    private String enDetailPageContent;

    /**
     * Follows the activity center's own showInMail field when one is set. That field defaults to
     * true.
     */
    public boolean isShowInMail() {
        return activityCenter != null ? activityCenter.showInMail : showInMail;
    }

    public void setShowInMail(boolean showInMail) {
        this.showInMail = showInMail;
    }

    /**
     * 是否在消息里可见
     */
    private boolean showInMail = true;

    /**
     * 是否已读
     */
    public boolean isRead() {
        // Inside the mail list, only an activity with no usable detail page counts as read by
        // default. For example, noticeType 3001 with hasDetailPage false gives true, and
        // noticeType 1001 gives false. Entries hidden from mail always count as read.
        // isLocalReaded uses this as the default when nothing is stored.
        if (isShowInMail())
            return noticeType == TYPE_ACTIVITY && !isHasNoticeDetailPage();
        return true;
    }

    private boolean hasDetailPage;
    private String publisher;
    private long startTime;
    private long endTime;
    private long offTime;
    /**
     * 详情展示时间
     */
    private long showTime;
    /**
     * 海报地址
     */
    private String poster;

    public String getInset() {
        return inset;
    }

    public void setInset(String inset) {
        this.inset = inset;
    }

    /**
     * 小图展示地址
     */
    private String inset;
    private long publishTime;
    private String extras;
    private String modifier;
    private String dataName;
    private String appParam;
    private int openType;

    private boolean showInFullScreen;
    private boolean showInPopup;
    /**
     * 弹出广告图
     */
    private String popupPic;
    private String enPopupPic;
    /**
     * 全屏广告图
     */
    private String fullScreenPic;
    private String enFullScreenPic;

    /**
     * With an activity center, the Advert comes from that center's own getAdvert, recursively.
     * Otherwise it is filled from this object's fields, with id and detailId resolved through
     * publicNotice and createTime taken from the publish time fallback.
     */
    public Advert getAdvert() {
        Advert advert;
        if(activityCenter!=null){
            advert = activityCenter.getAdvert();
            // getNotifyId already falls back to id, so the center's notifyId is replaced whenever
            // either notifyId or id here is positive.
            if(getNotifyId()>0){
                advert.setNotifyId(getNotifyId());
            }
        }else {
            advert = new Advert();
            advert.setId(getNoticeId());
            advert.setTitle(getTitle());
            advert.setDetailUrl(detailPageUrl);
            advert.setEnDetailPageUrl(enDetailPageUrl);
            advert.setDetailContent(detailPageContent);
            advert.setEnDetailPageContent(enDetailPageContent);
            advert.setOpenType(openType);
            advert.setHasDetailPage(hasDetailPage);
            advert.setShowTime(showTime);
            advert.setCreateTime(getNoticePublishTime());
            advert.setOffTime(offTime);
            advert.setShowInFullScreen(isShowInFullScreen());
            advert.setShowInPopup(isShowInPopup());
            advert.setPopupPic(popupPic);
            advert.setEnPopupPic(enPopupPic);
            advert.setFullScreenPic(fullScreenPic);
            advert.setEnFullScreenPic(enFullScreenPic);
            advert.setNotifyId(getNotifyId());
            advert.setDetailId(getDetailId());
        }
        // This runs after any nested getAdvert call, so parent ends up as the outermost Notice
        // rather than the activity center.
        if (advert != null) {
            advert.parent = this;
        }
        return advert;
    }

    /**
     * System messages (TYPE_NOTICE) use their content as the list title. Every other type uses the
     * resolved title.
     */
    public String getAggregatedTitle() {
        if (isNotice()) {
            return getNoticeContent();
        }
        return getNoticeTitle();
    }

    /**
     * Resolution order is activityCenter, then publicNotice, then own id. The read-state key and
     * getAdvert depend on this order.
     */
    public int getNoticeId() {
        if (activityCenter != null) {
            return activityCenter.getId();
        } else if (publicNotice != null) {
            return publicNotice.getId();
        }
        return id;
    }

    /**
     * An activity center whose createTime is 0 falls back to its startTime. A publicNotice
     * createTime is returned even when it is 0.
     */
    public long getNoticeCreateTime() {
        if (publicNotice != null) {
            return publicNotice.createTime;
        } else if (activityCenter != null) {
            return activityCenter.createTime == 0 ? activityCenter.startTime : activityCenter.createTime;
        } else {
            return createTime;
        }
    }

    /**
     * A publishTime of 0 means unset. For example, publishTime 0 with createTime 500 returns 500.
     */
    public long getNoticePublishTime() {
        if (publicNotice != null) {
            return publicNotice.publishTime == 0 ? publicNotice.createTime : publicNotice.publishTime;
        } else if (activityCenter != null) {
            return activityCenter.publishTime == 0 ? activityCenter.createTime : activityCenter.publishTime;
        } else {
            return publishTime != 0 ? publishTime : createTime;
        }
    }


    public long getNoticeOffTime() {
        if (publicNotice != null) {
            return publicNotice.offTime;
        } else if (activityCenter != null) {
            return activityCenter.offTime;
        } else {
            return offTime;
        }
    }

    /**
     * Prefers the off time when it is non-zero. For example, offTime 0, publishTime 0 and
     * createTime 500 give 500 through getNoticePublishTime.
     */
    public long getNoticeEffectiveTime() {
        if (getNoticeOffTime() != 0) {
            return getNoticeOffTime();
        }
        return getNoticePublishTime();
    }

    /**
     * Each branch goes through getTitle, so the en-prefixed title applies at every level when that
     * mode is active.
     */
    public String getNoticeTitle() {
        if (publicNotice != null) {
            return publicNotice.getTitle();
        } else if (activityCenter != null) {
            return activityCenter.getTitle();
        } else {
            return getTitle();
        }
    }

    /**
     * There is no publicNotice branch here. Only an activity center overrides this entry's own
     * poster or inset.
     */
    public String getNoticePic() {
        if (activityCenter != null) {
            return activityCenter.getNoticePoster();
        } else {
            return getNoticePoster();
        }
    }

    /**
     * A usable detail page takes priority over any nested content. A page that qualifies by URL
     * alone returns getDetailPageContent, which may be empty.
     */
    public String getNoticeContent() {
        if (isHasNoticeDetailPage()) {
            return getDetailPageContent();
        } else if (publicNotice != null) {
            return publicNotice.getContent();
        } else if (activityCenter != null) {
            return activityCenter.getContent();
        } else {
            return getContent();
        }
    }

    /**
     * Uses the resolved id and noticeType, not the raw type field. For example, id 42 with
     * noticeType 1001 gives "Notice_id=42_type=1001".
     */
    private String getLocalReadedKey() {
        return String.format("Notice_id=%s_type=%s", getNoticeId(), getNoticeType());
    }

    /**
     * After this call the stored flag is true. The in-memory read field is set only when the
     * stored flag was false beforehand.
     */
    public void initLocalReaded() {
        boolean readed = SettingsManager.getInstance().getBoolean(getLocalReadedKey(), false);
        if (!readed) {
            setLocalReaded();
        }
    }

    /**
     * Writes both the persistent flag and the in-memory field, so later isLocalReaded calls return
     * true.
     */
    public void setLocalReaded() {
        SettingsManager.getInstance().putBoolean(getLocalReadedKey(), true);
        read = true;
    }

    /**
     * When no value is stored, the default is isRead(). An entry never marked locally can
     * therefore still report read by its type and detail-page rules.
     */
    public boolean isLocalReaded() {
        return read || SettingsManager.getInstance().getBoolean(getLocalReadedKey(), isRead());
    }

    public int getNotifyId() {
        return notifyId > 0 ? notifyId : id;
    }

    public void setNotifyId(int notifyId) {
        this.notifyId = notifyId;
    }

    public int getActivityCenterId() {
        return activityCenterId;
    }

    public void setActivityCenterId(int activityCenterId) {
        this.activityCenterId = activityCenterId;
    }

    public Notice getActivityCenter() {
        return activityCenter;
    }

    public void setActivityCenter(Notice activityCenter) {
        this.activityCenter = activityCenter;
    }


    public int getPublicNoticeId() {
        return publicNoticeId;
    }

    public void setPublicNoticeId(int publicNoticeId) {
        this.publicNoticeId = publicNoticeId;
    }

    public Notice getPublicNotice() {
        return publicNotice;
    }

    public void setPublicNotice(Notice publicNotice) {
        this.publicNotice = publicNotice;
    }

    public int getClickRate() {
        return clickRate;
    }

    public void setClickRate(int clickRate) {
        this.clickRate = clickRate;
    }

    /**
     * The activity center's URL wins only when it is non-empty. Otherwise this entry's own URL is
     * returned, even when an activity center is set.
     */
    public String getDetailPageUrl() {
        if (activityCenter != null && !TextUtils.isEmpty(activityCenter.detailPageUrl)) {
            return activityCenter.detailPageUrl;
        }
        return detailPageUrl;
    }

    public void setDetailPageUrl(String detailPageUrl) {
        this.detailPageUrl = detailPageUrl;
    }

    public String getEnDetailPageUrl() {
        return enDetailPageUrl;
    }

    public void setEnDetailPageUrl(String enDetailPageUrl) {
        this.enDetailPageUrl = enDetailPageUrl;
    }

    /**
     * With an activity center, only the center's flag counts, and this entry's own flag is
     * ignored.
     */
    public boolean isHasDetailPage() {
        return activityCenter != null ? activityCenter.hasDetailPage : hasDetailPage;
    }

    public void setHasDetailPage(boolean hasDetailPage) {
        this.hasDetailPage = hasDetailPage;
    }

    /**
     * Same rule as getDetailPageUrl: the center's content is used only when it is non-empty.
     */
    public String getDetailPageContent() {
        if (activityCenter != null && !TextUtils.isEmpty(activityCenter.detailPageContent)) {
            return activityCenter.detailPageContent;
        }
        return detailPageContent;
    }

    public void setDetailPageContent(String detailPageContent) {
        this.detailPageContent = detailPageContent;
    }

    public String getEnDetailPageContent() {
        return enDetailPageContent;
    }

    public void setEnDetailPageContent(String enDetailPageContent) {
        this.enDetailPageContent = enDetailPageContent;
    }

    public int getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public String getRelatedCurrency() {
        return relatedCurrency;
    }

    public void setRelatedCurrency(String relatedCurrency) {
        this.relatedCurrency = relatedCurrency;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns enTitle only when AppUtils.isModeActive() is true and enTitle is non-empty. An empty
     * enTitle falls back to title.
     */
    public String getTitle() {
        if (AppUtils.isModeActive() && !TextUtils.isEmpty(enTitle)) {
            return enTitle;
        }
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getEnTitle() {
        return enTitle;
    }

    public void setEnTitle(String enTitle) {
        this.enTitle = enTitle;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    /**
     * Same fallback rule as getTitle, applied to content and enContent.
     */
    public String getContent() {
        if (AppUtils.isModeActive() && !TextUtils.isEmpty(enContent)) {
            return enContent;
        }
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getEnContent() {
        return enContent;
    }

    public void setEnContent(String enContent) {
        this.enContent = enContent;
    }

    /**
     * Start and end times come entirely from the activity center when one is set.
     */
    public long getStartTime() {
        return activityCenter != null ? activityCenter.startTime : startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return activityCenter != null ? activityCenter.endTime : endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getOffTime() {
        return offTime;
    }

    public void setOffTime(long offTime) {
        this.offTime = offTime;
    }

    public long getShowTime() {
        return showTime;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    /**
     * URLUtil.isNetworkUrl accepts only http and https URLs, so a null, empty or local path
     * reports no picture.
     */
    public boolean hasNoticePic() {
        return URLUtil.isNetworkUrl(getNoticePic());
    }

    public String getPoster() {
        return poster;
    }

    /**
     * @return 插画
     */
    public String getNoticePoster() {
        // The inset is preferred only when it is an http(s) URL. Otherwise poster is returned
        // unchecked, possibly null.
        if (URLUtil.isNetworkUrl(inset)) {
            return inset;
        }
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    /**
     * Both flags resolve through the activity center when one is set.
     */
    public boolean isAdvert() {
        return isShowInFullScreen() || isShowInPopup();
    }

    public boolean isShowInFullScreen() {
        return activityCenter != null ? activityCenter.showInFullScreen : showInFullScreen;
    }

    public void setShowInFullScreen(boolean showInFullScreen) {
        this.showInFullScreen = showInFullScreen;
    }

    public boolean isShowInPopup() {
        return activityCenter != null ? activityCenter.showInPopup : showInPopup;
    }

    public void setShowInPopup(boolean showInPopup) {
        this.showInPopup = showInPopup;
    }

    public String getPopupPic() {
        return popupPic;
    }

    public void setPopupPic(String popupPic) {
        this.popupPic = popupPic;
    }

    public String getEnPopupPic() {
        return enPopupPic;
    }

    public void setEnPopupPic(String enPopupPic) {
        this.enPopupPic = enPopupPic;
    }

    public String getFullScreenPic() {
        return fullScreenPic;
    }

    public void setFullScreenPic(String fullScreenPic) {
        this.fullScreenPic = fullScreenPic;
    }

    public String getEnFullScreenPic() {
        return enFullScreenPic;
    }

    public void setEnFullScreenPic(String enFullScreenPic) {
        this.enFullScreenPic = enFullScreenPic;
    }

    public String getModifier() {
        return modifier;
    }

    public void setModifier(String modifier) {
        this.modifier = modifier;
    }

    public String getDataName() {
        return dataName;
    }

    public void setDataName(String dataName) {
        this.dataName = dataName;
    }

    public String getAppParam() {
        return appParam;
    }

    public void setAppParam(String appParam) {
        this.appParam = appParam;
    }

    public boolean isNotice() {
        return noticeType == TYPE_NOTICE;
    }

    public boolean isActivity() {
        return noticeType == TYPE_ACTIVITY;
    }

    public boolean isAnnouncement() {
        return noticeType == TYPE_ANNOUNCEMENT;
    }

    public boolean isComment() {
        return noticeType == TYPE_COMMENT;
    }

    /**
     * Needs the detail-page flag plus either an http(s) URL or non-empty content. For example, a
     * flag of true with a null URL and empty content gives false.
     */
    public boolean isHasNoticeDetailPage() {
        return isHasDetailPage() && (URLUtil.isNetworkUrl(getDetailPageUrl()) || !TextUtils.isEmpty(getDetailPageContent()));
    }

    /**
     * A positive explicit detailId wins. Otherwise it follows the same order as getNoticeId:
     * activityCenter, publicNotice, then own id.
     */
    public int getDetailId() {
        if (detailId > 0)
            return detailId;
        return activityCenter != null ? activityCenter.getId() : publicNotice != null ? publicNotice.getId() : id;
    }

    public void setDetailId(int detailId) {
        this.detailId = detailId;
    }

    public int getOpenType() {
        return openType;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    @Override
    public String toString() {
        // Mixes raw fields (id, title, content) with resolved values (notifyId, detailId), so
        // output can differ from what getTitle or getNoticeId return.
        return new StringBuffer().append("id=").append(getId())
                .append(",title=").append(title).append(",type=")
                .append(getNoticeType()).append(",notifyId=").append(getNotifyId())
                .append(",detailId=").append(getDetailId())
                .append(",content=").append(content).append(",relatedCurrency=").append(relatedCurrency)
                .toString();
    }

}
