/*
 * Stores one advert as a Realm object and decides, from its flags, picture links and a show/off
 * time window, whether it should appear as a splash screen or a popup and how its detail opens.
 * isEffective and isOverdue compare that window with the clock, widened by the shared getTolerance
 * margin. isSplash and isPopup combine that check with a display flag and an http(s) picture link.
 * Every public getter and setter goes through a realmGet$/realmSet$ pair, so a Realm proxy
 * subclass can redirect field access to its stored row; on a plain instance the pair reads and
 * writes the field directly.
 */
package com.zb.newapp.entity;

import android.webkit.URLUtil;

import com.zb.newapp.util.AppUtils;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class Advert extends RealmObject {
    private int id;
    private String title;
    private int order;

    private int detailId;//对应通知notice中detailId字段
    private int notifyId;//对应通知notice中notifyId字段
    private int openType;//1，打开网页；2，打开内容

    private String detailPageUrl;//detailPageUrl，打开网页时传的url

    private boolean hasDetailPage;//是否开启默认的详情页

    /**
     * open_type=2 时代表详情主体内容
     */
    private String detailPageContent;//开启详情页时的文案

    private String enDetailPageUrl;
    private String enDetailPageContent;

    private boolean showInFullScreen;//是否作为闪屏
    private String fullScreenPic;//全屏图片
    private String enFullScreenPic;

    private boolean showInPopup;//是否作为弹窗
    private String popupPic;//弹窗图片
    private String enPopupPic;

    /**
     * Public, with no ordinary getter; the constructor clears it, and toString reads it through
     * realmGet$isInvalid.
     */
    public boolean isInvalid;//是否无效

    private boolean isNotRemind;//是否不再提醒

    /**
     * Has no realmGet$/realmSet$ pair, so it lives only as this plain field; the constructor sets
     * it false.
     */
    public boolean isImageLoaded;//图片是否已加载

    private String isInvolved;
    private long displayTime;//弹窗展示时间

    private long createTime;//创建时间
    /**
     * showTime and offTime are compared with System.currentTimeMillis, so they are epoch
     * milliseconds; they bound the window that isEffective and isOverdue check.
     */
    private long showTime;//显示开始时间
    private long offTime;//显示结束时间

    /**
     * Public back-reference with no accessors; nothing in this class reads or sets it.
     */
    public Notice parent;

    /**
     * Runs first so that, on a proxy, the overridden realmSet$ calls below have the object context
     * they work against.
     */
    public Advert() {
        // 注入 Realm 对象上下文
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Defaults go through the realmSet$ setters rather than the fields so a proxy records them
        // too; isImageLoaded has no setter and is assigned directly.
        realmSet$isInvalid(false);
        realmSet$isNotRemind(false);
        this.isImageLoaded = false;
    }

    /**
     * Delegates to AppUtils.getMillisDaysAgo with a count of 30; nothing in this class calls it.
     */
    public static long get30DaysAgo() {
        return AppUtils.getMillisDaysAgo(30);
    }

    /**
     * 返回true时，广告是有效的
     */
    public boolean isEffective() {

        // With the 180000 ms tolerance and current = 1,000,000, this is true only when showTime <=
        // 1,180,000 and offTime >= 820,000.
        long t = getTolerance();
        long current = System.currentTimeMillis();

        // Inclusive on both ends: showTime may lie up to the tolerance in the future and offTime
        // up to the tolerance in the past.
        return getShowTime() <= (current + t) && (current - t) <= getOffTime();
    }

    /**
     * Three minutes in milliseconds, the one margin both isEffective and isOverdue apply, so
     * changing it here moves both windows together.
     */
    public static long getTolerance() {
        return 3 * 60 * 1000;
    }

    /**
     * True only once offTime has passed by more than the tolerance; e.g. with current = 1,000,000,
     * offTime 819,999 is overdue but 820,000 is not. Only the end of the window is tested, so an
     * advert whose showTime is still beyond the margin is neither effective nor overdue.
     */
    public boolean isOverdue() {
        long t = getTolerance();
        long current = System.currentTimeMillis();

        return (current - t) > getOffTime();
    }

    /**
     * Checks the popup flag, then the time window, then that popupPic is an http or https URL;
     * enPopupPic is not consulted, and a null or empty popupPic yields false.
     */
    public boolean isPopup() {
        return isShowInPopup() && isEffective() && URLUtil.isNetworkUrl(getPopupPic());
    }

    /**
     * Needs the detail page switch as well as open type 1; with hasDetailPage false, or any
     * openType other than 1 or 2, neither this nor isOpenDetailContent holds.
     */
    public boolean isOpenWeb() {
        return isHasDetailPage() && getOpenType() == 1;
    }

    /**
     * Same three-step test as isPopup, but on the full-screen flag and fullScreenPic;
     * enFullScreenPic is not checked.
     */
    public boolean isSplash() {
        return isShowInFullScreen() && isEffective() && URLUtil.isNetworkUrl(getFullScreenPic());
    }

    /**
     * Counterpart to isOpenWeb for open type 2.
     */
    public boolean isOpenDetailContent() {
        return isHasDetailPage() && getOpenType() == 2;
    }

    /**
     * Builds a new Notice on each call, typed TYPE_ACTIVITY and carrying this advert's detailId
     * and notifyId; it returns null unless both ids are above zero, e.g. detailId 5 with notifyId
     * 0 gives null, so callers must check.
     */
    public Notice getDetailNotice() {
        Notice notice = null;
        if (getDetailId() > 0 && getNotifyId() > 0) {
            notice = new Notice();
            notice.setDetailId(getDetailId());
            notice.setNotifyId(getNotifyId());
            notice.setNoticeType(Notice.TYPE_ACTIVITY);
        }
        return notice;
    }

    @Override
    public String toString() {
        // Reads fields through the realmGet$ accessors so a proxy prints its stored values,
        // formats the three times with AppUtils.formatTime, and ends with a space rather than a
        // separator.
        return "id=" + realmGet$id() + "|"
                + "title=" + realmGet$title() + "|"
                + "order=" + realmGet$order() + "|"
                + "isInvalid=" + realmGet$isInvalid() + "|"
                + "detailPageUrl=" + realmGet$detailPageUrl() + "|"
                + "isImageLoaded=" + isImageLoaded + "|"
                + "showInFullScreen=" + realmGet$showInFullScreen() + "|"
                + "fullScreenPic=" + realmGet$fullScreenPic() + "|"
                + "enFullScreenPic=" + realmGet$enFullScreenPic() + "|"
                + "popupPic=" + realmGet$popupPic() + "|"
                + "enPopupPic=" + realmGet$enPopupPic() + "|"
                + "isImageLoaded=" + isImageLoaded + "|"
                + "isNotRemind=" + realmGet$isNotRemind() + "|"
                + "displayTime=" + AppUtils.formatTime(realmGet$displayTime()) + "|"
                + "showTime=" + AppUtils.formatTime(realmGet$showTime()) + "|"
                + "offTime=" + AppUtils.formatTime(realmGet$offTime()) + " ";
    }

    /**
     * Each public accessor below only forwards to its realmGet$/realmSet$ counterpart; keep new
     * accessors in this form so a proxy's overrides are used.
     */
    public int getId() {
        return realmGet$id();
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    public int getDetailId() {
        return realmGet$detailId();
    }

    public void setDetailId(int detailId) {
        realmSet$detailId(detailId);
    }

    public int getNotifyId() {
        return realmGet$notifyId();
    }

    public void setNotifyId(int notifyId) {
        realmSet$notifyId(notifyId);
    }

    public int getOpenType() {
        return realmGet$openType();
    }

    public void setOpenType(int openType) {
        realmSet$openType(openType);
    }

    public String getDetailPageUrl() {
        return realmGet$detailPageUrl();
    }

    /**
     * Sets detailPageUrl, the value getDetailPageUrl returns, despite the shorter name.
     */
    public void setDetailUrl(String detailPageUrl) {
        realmSet$detailPageUrl(detailPageUrl);
    }

    public String getDetailPageContent() {
        return realmGet$detailPageContent();
    }

    /**
     * Sets detailPageContent, read back by getDetailPageContent.
     */
    public void setDetailContent(String detailPageContent) {
        realmSet$detailPageContent(detailPageContent);
    }

    public boolean isHasDetailPage() {
        return realmGet$hasDetailPage();
    }

    public void setHasDetailPage(boolean hasDetailPage) {
        realmSet$hasDetailPage(hasDetailPage);
    }


    public String getEnDetailPageUrl() {
        return realmGet$enDetailPageUrl();
    }

    public void setEnDetailPageUrl(String enDetailPageUrl) {
        realmSet$enDetailPageUrl(enDetailPageUrl);
    }

    public String getEnDetailPageContent() {
        return realmGet$enDetailPageContent();
    }

    public void setEnDetailPageContent(String enDetailPageContent) {
        realmSet$enDetailPageContent(enDetailPageContent);
    }

    public String getFullScreenPic() {
        return realmGet$fullScreenPic();
    }

    public void setFullScreenPic(String fullScreenPic) {
        realmSet$fullScreenPic(fullScreenPic);
    }

    public String getEnFullScreenPic() {
        return realmGet$enFullScreenPic();
    }

    public void setEnFullScreenPic(String enFullScreenPic) {
        realmSet$enFullScreenPic(enFullScreenPic);
    }

    public String getPopupPic() {
        return realmGet$popupPic();
    }

    public void setPopupPic(String popupPic) {
        realmSet$popupPic(popupPic);
    }

    public String getEnPopupPic() {
        return realmGet$enPopupPic();
    }

    public void setEnPopupPic(String enPopupPic) {
        realmSet$enPopupPic(enPopupPic);
    }

    public boolean isShowInFullScreen() {
        return realmGet$showInFullScreen();
    }

    public void setShowInFullScreen(boolean showInFullScreen) {
        realmSet$showInFullScreen(showInFullScreen);
    }

    public boolean isShowInPopup() {
        return realmGet$showInPopup();
    }

    public void setShowInPopup(boolean showInPopup) {
        realmSet$showInPopup(showInPopup);
    }

    public boolean isNotRemind() {
        return realmGet$isNotRemind();
    }

    public void setNotRemind(boolean notRemind) {
        realmSet$isNotRemind(notRemind);
    }

    public long getDisplayTime() {
        return realmGet$displayTime();
    }

    public void setDisplayTime(long displayTime) {
        realmSet$displayTime(displayTime);
    }

    public long getCreateTime() {
        return realmGet$createTime();
    }

    public void setCreateTime(long createTime) {
        realmSet$createTime(createTime);
    }

    /**
     * Lower bound of the display window; isEffective accepts it up to the tolerance ahead of the
     * clock.
     */
    public long getShowTime() {
        return realmGet$showTime();
    }

    public void setShowTime(long showTime) {
        realmSet$showTime(showTime);
    }

    /**
     * Upper bound of the display window; isEffective and isOverdue both compare it with the clock
     * minus the tolerance.
     */
    public long getOffTime() {
        return realmGet$offTime();
    }

    public void setOffTime(long offTime) {
        realmSet$offTime(offTime);
    }

    public String getTitle() {
        return realmGet$title();
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    public int getOrder() {
        return realmGet$order();
    }

    public void setOrder(int order) {
        realmSet$order(order);
    }

    public String getIsInvolved() {
        return realmGet$isInvolved();
    }

    public void setIsInvolved(String isInvolved) {
        realmSet$isInvolved(isInvolved);
    }

    /**
     * From here on, each realmGet$/realmSet$ pair touches its field directly; a Realm proxy
     * subclass overrides these, which is why the public accessors above call them instead of the
     * fields.
     */
    public int realmGet$id() {
        return id;
    }

    public void realmSet$id(int id) {
        this.id = id;
    }

    public String realmGet$title() {
        return title;
    }

    public void realmSet$title(String title) {
        this.title = title;
    }

    public int realmGet$order() {
        return order;
    }

    public void realmSet$order(int order) {
        this.order = order;
    }

    public int realmGet$detailId() {
        return detailId;
    }

    public void realmSet$detailId(int detailId) {
        this.detailId = detailId;
    }

    public int realmGet$notifyId() {
        return notifyId;
    }

    public void realmSet$notifyId(int notifyId) {
        this.notifyId = notifyId;
    }

    public int realmGet$openType() {
        return openType;
    }

    public void realmSet$openType(int openType) {
        this.openType = openType;
    }

    public String realmGet$detailPageUrl() {
        return detailPageUrl;
    }

    public void realmSet$detailPageUrl(String detailPageUrl) {
        this.detailPageUrl = detailPageUrl;
    }

    public boolean realmGet$hasDetailPage() {
        return hasDetailPage;
    }

    public void realmSet$hasDetailPage(boolean hasDetailPage) {
        this.hasDetailPage = hasDetailPage;
    }

    public String realmGet$detailPageContent() {
        return detailPageContent;
    }

    public void realmSet$detailPageContent(String detailPageContent) {
        this.detailPageContent = detailPageContent;
    }

    public boolean realmGet$showInFullScreen() {
        return showInFullScreen;
    }

    public void realmSet$showInFullScreen(boolean showInFullScreen) {
        this.showInFullScreen = showInFullScreen;
    }

    public String realmGet$fullScreenPic() {
        return fullScreenPic;
    }

    public void realmSet$fullScreenPic(String fullScreenPic) {
        this.fullScreenPic = fullScreenPic;
    }

    public boolean realmGet$showInPopup() {
        return showInPopup;
    }

    public void realmSet$showInPopup(boolean showInPopup) {
        this.showInPopup = showInPopup;
    }

    public String realmGet$popupPic() {
        return popupPic;
    }

    public void realmSet$popupPic(String popupPic) {
        this.popupPic = popupPic;
    }

    public boolean realmGet$isInvalid() {
        return isInvalid;
    }

    public void realmSet$isInvalid(boolean isInvalid) {
        this.isInvalid = isInvalid;
    }

    public boolean realmGet$isNotRemind() {
        return isNotRemind;
    }

    public void realmSet$isNotRemind(boolean isNotRemind) {
        this.isNotRemind = isNotRemind;
    }

    public long realmGet$createTime() {
        return createTime;
    }

    public void realmSet$createTime(long createTime) {
        this.createTime = createTime;
    }

    public long realmGet$displayTime() {
        return displayTime;
    }

    public void realmSet$displayTime(long displayTime) {
        this.displayTime = displayTime;
    }

    public long realmGet$showTime() {
        return showTime;
    }

    public void realmSet$showTime(long showTime) {
        this.showTime = showTime;
    }

    public long realmGet$offTime() {
        return offTime;
    }

    public void realmSet$offTime(long offTime) {
        this.offTime = offTime;
    }

    public String realmGet$enFullScreenPic() {
        return enFullScreenPic;
    }

    public void realmSet$enFullScreenPic(String enFullScreenPic) {
        this.enFullScreenPic = enFullScreenPic;
    }

    public String realmGet$enPopupPic() {
        return enPopupPic;
    }

    public void realmSet$enPopupPic(String enPopupPic) {
        this.enPopupPic = enPopupPic;
    }

    public String realmGet$enDetailPageUrl() {
        return enDetailPageUrl;
    }

    public void realmSet$enDetailPageUrl(String enDetailPageUrl) {
        this.enDetailPageUrl = enDetailPageUrl;
    }

    public String realmGet$enDetailPageContent() {
        return enDetailPageContent;
    }

    public void realmSet$enDetailPageContent(String enDetailPageContent) {
        this.enDetailPageContent = enDetailPageContent;
    }

    public String realmGet$isInvolved() {
        return isInvolved;
    }

    public void realmSet$isInvolved(String isInvolved) {
        this.isInvolved = isInvolved;
    }

}
