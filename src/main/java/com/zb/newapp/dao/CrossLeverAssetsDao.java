/*
 * Stores and looks up cross-margin data for each user in the application Realm: a list of
 * per-currency CrossLeverEntity rows and one summary CrossLeverBean. Both save methods stamp the
 * given userId onto the objects before writing them, and the find methods query by that userId, so
 * a lookup only sees what was saved under the same id.
 */
package com.zb.newapp.dao;

import com.google.gson.Gson;
import com.zb.newapp.app.MyApplication;
import com.zb.newapp.entity.CrossLeverBean;
import com.zb.newapp.entity.CrossLeverEntity;
import com.zb.newapp.util.LogUtil;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.List;

public class CrossLeverAssetsDao {

    private static CrossLeverAssetsDao instance;

    public static synchronized CrossLeverAssetsDao getInstance() {
        if (instance == null) {
            instance = new CrossLeverAssetsDao();
        }
        return instance;
    }

    private Realm realm = MyApplication.getRealm();

    public void saveEntities(final String userId, final List<CrossLeverEntity> list) {
        // Serialises the whole list to JSON for the log before anything is written.
        LogUtil.logInfo("CrossLeverAssetsDao", "setCrossLeverEntityList-list:" + new Gson().toJson(list));
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                List<CrossLeverEntity> listNew = new ArrayList<>();
                for (CrossLeverEntity entity : list) {
                    // Changes the caller's objects: every entity passed in ends up carrying this
                    // userId.
                    entity.setUserId(userId);
                    listNew.add(entity);
                }
                realm.insertOrUpdate(listNew);
                LogUtil.logInfo("CrossLeverAssetsDao", "setCrossLeverEntityList-success");
            }
        });
    }

    public void saveBean(final String userId, final CrossLeverBean bean) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                bean.setUserId(userId);
                // CrossLeverBean is keyed by userId in the schema, so saving again for the same
                // user replaces the earlier summary.
                realm.insertOrUpdate(bean);
                LogUtil.logInfo("CrossLeverAssetsDao", "setCrossLeverBean-success");
            }
        });
    }

    /**
     * 用户id 币种key  如ZB
     */
    public CrossLeverEntity findEntity(String userId, String key) {
        RealmQuery<CrossLeverEntity> query = realm.where(CrossLeverEntity.class);
        query.equalTo("userId", userId);
        query.equalTo("key", key);
        // Returns null when no entity is stored for that user and key.
        return query.findFirst();
    }

    /**
     * 用户id
     */
    public CrossLeverBean findBean(String userId) {
        RealmQuery<CrossLeverBean> query = realm.where(CrossLeverBean.class);
        query.equalTo("userId", userId);
        return query.findFirst();
    }
}
