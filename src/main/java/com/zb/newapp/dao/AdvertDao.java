/*
 * Stores and queries Advert objects in the shared application Realm and decides which adverts are
 * currently displayable. updateAll is the refresh path: it drops overdue adverts, copies
 * displayTime from the stored valid advert with the same id, marks every stored advert invalid and
 * then writes the new list. queryValid filters on showTime, offTime and the isInvalid flag within
 * a tolerance window. findFullScreenAdvert takes the first full-screen result whose picture is
 * already in the Glide cache, and updateRemindState records when an advert was shown and the
 * remind choice.
 */
package com.zb.newapp.dao;

import com.zb.newapp.app.MyApplication;
import com.zb.newapp.entity.Advert;
import com.zb.newapp.util.AppUtils;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

public class AdvertDao {

    private Realm realm = MyApplication.getRealm();

    /**
     * Returns a new instance on every call; each one reads the Realm from MyApplication when it is
     * constructed.
     */
    public static AdvertDao getInstance() {
        return new AdvertDao();
    }

    /**
     * 保存广告列表
     * list 广告列表
     */
    public void saveAll(final List<Advert> adverts) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                try {
                    if (adverts != null) {
                        // Exceptions are logged and swallowed, so executeTransaction still commits
                        // whatever was written before the failure.
                        realm.insertOrUpdate(adverts);
                    }
                } catch (Exception e) {
                    AppUtils.logObjectError(this, e);
                }
            }
        });
    }

    /**
     * 是否存在未过期的可显示的全屏广告
     */
    public Advert findFullScreenAdvert() {
        try {
            // Only full-screen adverts, sorted by ascending displayTime, so the advert shown
            // longest ago is tried first.
            RealmResults<Advert> advertList = queryValid(true, false);
            for (Advert advert : advertList) {
                if (AppUtils.isGlideCacheExists(advert.getFullScreenPic())) {
                    // 存在图片缓存才显示
                    return advert;
                }
            }

            // 暂时没有未过期的可显示的全屏广告
            return null;
        } catch (Exception e) {
            AppUtils.logDebugError(e);
            return null;
        }
    }

    /**
     * 查询有效广告
     *
     * @param queryFullScreen 查询显示在全屏的广告
     * @param queryPopup      查询显示在弹框的广告
     * @return 广告列表
     */
    public RealmResults<Advert> queryValid(boolean queryFullScreen, boolean queryPopup) {
        // 宽容时间
        long tolerance = Advert.getTolerance();
        // 当前时间
        long now = System.currentTimeMillis();
        RealmQuery<Advert> query = realm.where(Advert.class);
        // 在宽容时间后显示
        query.lessThanOrEqualTo("showTime", now + tolerance);
        // 广告有效
        query.equalTo("isInvalid", false);
        // 大于定时
        query.greaterThan("offTime", now - tolerance);
        if (queryFullScreen) {
            query.equalTo("showInFullScreen", true);

            // 升序 (评时间小的放前频率大的放后)
            query.sort("displayTime", Sort.ASCENDING);
        }
        // If both flags are true, both filters apply and both sort calls are added to the query.
        if (queryPopup) {
            query.equalTo("showInPopup", true);
            // 降序 (创建时间大的放前，走小的放后)
            query.sort("createTime", Sort.DESCENDING);
        }
        return query.findAll();
    }

    /**
     * 更新广告列表
     *
     * @param adverts 广告
     */
    public void updateAll(List<Advert> adverts) {
        try {
            List<Advert> saveList = new ArrayList<>();
            if (adverts != null) {
                for (Advert advert : adverts) {
                    try {
                        if (!advert.isOverdue()) {
                            RealmQuery<Advert> query = realm.where(Advert.class);
                            // Only a stored advert that is not yet invalidated supplies its
                            // displayTime, so the display order built up by earlier showings
                            // carries over into the refresh.
                            query.equalTo("id", Integer.valueOf(advert.getId()));
                            query.equalTo("isInvalid", false);
                            Advert sourceAdvert = query.findFirst();
                            // 已存在的广告
                            if (sourceAdvert != null) {
                                advert.setDisplayTime(sourceAdvert.getDisplayTime());
                            }
                            saveList.add(advert);
                        }
                    } catch (Exception e) {
                        AppUtils.logDebugError(e);
                    }
                }
                // 标记所有不可用
                invalidateAll();
                // 保存广告列表
                saveAll(saveList);
            }
        } catch (Exception e) {
            AppUtils.logDebugError(e);
        }
    }

    /**
     * Matches on id regardless of isInvalid and returns null when no advert with that id is
     * stored.
     */
    public Advert getById(int id) {
        RealmQuery<Advert> query = realm.where(Advert.class);
        query.equalTo("id", Integer.valueOf(id));
        return query.findFirst();
    }

    /**
     * 标记所有不可用
     */
    public void invalidateAll() {
        try {
            realm.beginTransaction();
            RealmResults<Advert> adverts = realm.where(Advert.class).findAll();
            for (Advert advert : adverts) {
                // Sets the flag through the generated Realm accessor while the transaction is
                // open; insertOrUpdate then writes the same object back.
                advert.realmSet$isInvalid(true);
                realm.insertOrUpdate(advert);
            }
            realm.commitTransaction();
        } catch (Exception e) {
            AppUtils.logDebugError(e);
        }
    }

    /**
     * 更新广告的提醒状态
     */
    public void updateRemindState(final Advert advert, final boolean isNotRemind) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                try {
                    // 更新时间
                    advert.setDisplayTime(System.currentTimeMillis());
                    // 更新提醒状态
                    advert.setNotRemind(isNotRemind);
                    realm.insertOrUpdate(advert);
                } catch (Exception e) {
                    AppUtils.logObjectError(this, e);
                }
            }
        });
    }
}
