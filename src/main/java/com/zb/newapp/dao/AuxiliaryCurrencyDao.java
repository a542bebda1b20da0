/*
 * Keeps one lazily created instance that reads auxiliary currency settings from the application
 * Realm by alias and writes lists of them in the background.
 */
package com.zb.newapp.dao;

import com.zb.newapp.app.MyApplication;
import com.zb.newapp.entity.AuxiliaryCurrencyBean;
import com.zb.newapp.util.LogUtil;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.List;

public class AuxiliaryCurrencyDao {

    private Realm realm = MyApplication.getRealm();

    private static AuxiliaryCurrencyDao instance;

    public static synchronized AuxiliaryCurrencyDao getInstance() {
        if (instance == null) {
            instance = new AuxiliaryCurrencyDao();
        }
        return instance;
    }

    /**
     * Never returns null: when no row matches the alias, it returns a new unmanaged
     * AuxiliaryCurrencyBean with default field values, so callers need no null check.
     */
    public AuxiliaryCurrencyBean findByAlias(String alias) {
        RealmQuery<AuxiliaryCurrencyBean> query = realm.where(AuxiliaryCurrencyBean.class);
        query.equalTo("alias", alias);
        AuxiliaryCurrencyBean platformSet = query.findFirst();
        if (platformSet == null) {
            platformSet = new AuxiliaryCurrencyBean();
        }
        return platformSet;
    }

    /**
     * 异步批量保存辅助币种设置
     *
     * @param beans 辅助币种设置
     */
    public void saveAllAsync(final List<AuxiliaryCurrencyBean> beans) {
        // The write runs on a background thread and this method returns at once, so a read made
        // right afterwards may still see the old rows; only failures are reported, through the
        // error log.
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.insertOrUpdate(beans);
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {

            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                LogUtil.logError("AuxiliaryCurrencyDao", "updateAllDataAsync-异步修改库失败：" + error.getMessage());
            }
        });
    }
}
