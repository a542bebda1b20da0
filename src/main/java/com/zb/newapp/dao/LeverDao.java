/*
 * Realm-backed store of LeverEntity records per user, reached through a lazily created singleton
 * that keeps one Realm from MyApplication.getRealm(). saveUserLevers replaces a user's set in one
 * transaction: it tags and normalizes the incoming entities, deletes stored ones whose key is
 * absent, then inserts or updates the rest.
 */
package com.zb.newapp.dao;

import com.zb.newapp.app.MyApplication;
import com.zb.newapp.entity.LeverEntity;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.List;

public class LeverDao {

    private static LeverDao instance;
    private Realm realm;

    public LeverDao() {
        // Realm instances are confined to the thread that obtained them, so every method must run
        // on the thread that first called getInstance.
        realm = MyApplication.getRealm();
    }

    public static synchronized LeverDao getInstance() {
        if (instance == null) {
            instance = new LeverDao();
        }
        return instance;
    }

    public List<LeverEntity> queryByUserId(String userId) {
        RealmQuery<LeverEntity> query = realm.where(LeverEntity.class);
        query.equalTo("userId", userId);
        return query.findAll();
    }

    public LeverEntity queryByUserIdAndKey(String userId, String key) {
        RealmQuery<LeverEntity> query = realm.where(LeverEntity.class);
        query.equalTo("userId", userId);
        query.equalTo("key", key);
        // Returns null when no entity matches.
        return query.findFirst();
    }

    public void saveUserLevers(final String userId, final List<LeverEntity> levers) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                if (levers != null) {
                    List<LeverEntity> saveList = new ArrayList<>();
                    for (LeverEntity leverEntity : levers) {
                        leverEntity.setUserId(userId);
                        // key_userId is built from the key before it is uppercased. Example: user
                        // 42 with key btc_qc gives key_userId 42_btc_qc and key BTC_QC; the
                        // caller's objects are modified in place.
                        leverEntity.setKey_userId(userId + "_" + leverEntity.getKey());
                        leverEntity.setKey(leverEntity.getKey().toUpperCase());
                        saveList.add(leverEntity);
                    }
                    // remove stored entries whose key is no longer in the new list
                    List<LeverEntity> oldList = queryByUserId(userId);
                    // Old keys are compared case-sensitively with the uppercased new keys. An
                    // empty list deletes all of the user's entries, while a null list leaves them
                    // untouched.
                    for (LeverEntity leverEntity : oldList) {
                        int currentCount = 0;
                        for (LeverEntity saveLever : saveList) {
                            if (leverEntity.getKey().equals(saveLever.getKey())) {
                                currentCount++;
                            }
                        }
                        if (currentCount == 0) {
                            leverEntity.deleteFromRealm();
                        }
                    }
                    realm.insertOrUpdate(saveList);
                }
            }
        });

    }
}
