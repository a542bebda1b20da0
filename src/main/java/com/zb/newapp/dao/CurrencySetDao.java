/*
 * Lazily creates one instance that reads currency data from the application Realm by type and
 * saves lists of it in the background.
 */
package com.zb.newapp.dao;

import com.zb.newapp.app.MyApplication;
import com.zb.newapp.entity.CurrencyData;
import com.zb.newapp.util.LogUtil;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.List;

public class CurrencySetDao {
    private Realm realm;

    private static CurrencySetDao instance;

    public static synchronized CurrencySetDao getInstance() {
        if (instance == null) {
            instance = new CurrencySetDao();
        }
        return instance;
    }

    /**
     * The constructor is public, so callers can build instances besides the shared one; each one
     * takes its Realm from MyApplication.
     */
    public CurrencySetDao() {
        realm = MyApplication.getRealm();
    }

    public CurrencyData findByType(String currencyType) {
        RealmQuery<CurrencyData> query = realm.where(CurrencyData.class);
        // The match ignores case, so "btc" and "BTC" find the same row; when nothing matches, a
        // new unmanaged CurrencyData is returned instead of null.
        query.equalTo("currencyType", currencyType, Case.INSENSITIVE);
        CurrencyData currencyData = query.findFirst();
        if (currencyData == null) {
            currencyData = new CurrencyData();
        }
        return currencyData;
    }

    public void saveAll(final List<CurrencyData> currencyDatas) {
        try {
            // Returns before the write runs: the outer catch only sees exceptions raised while
            // scheduling it, and failures of the write itself arrive in onError.
            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.insertOrUpdate(currencyDatas);
                }
            }, new Realm.Transaction.OnSuccess() {
                @Override
                public void onSuccess() {
                    LogUtil.logInfo("CurrencySetDao", "addAllCurrencyDataAsync-异步修改库成功");
                }
            }, new Realm.Transaction.OnError() {
                @Override
                public void onError(Throwable error) {
                    LogUtil.logError("CurrencySetDao", "addAllCurrencyDataAsync-异步修改库失败：" + error.getMessage());
                }
            });
        } catch (Exception e) {
            LogUtil.logError("CurrencySetDao", "addAllCurrencyDataAsync:" + e.getMessage());
        }
    }
}
