/*
 * Realm-backed store of TickerData keyed by symbol, reached through a lazily created singleton
 * that holds one Realm from MyApplication.getRealm(). Reads run synchronously on that Realm.
 * Single and batch saves run as asynchronous transactions whose outcome is only logged, and
 * clearAll deletes every ticker synchronously.
 */
package com.zb.newapp.dao;

import com.zb.newapp.app.MyApplication;
import com.zb.newapp.entity.TickerData;
import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.LogUtil;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.List;

public class TickerDao {

    private static TickerDao instance;
    private Realm realm;

    public TickerDao() {
        realm = MyApplication.getRealm();
    }

    public static synchronized TickerDao getInstance() {
        if (instance == null) {
            instance = new TickerDao();
        }
        return instance;
    }

    public TickerData findBySymbol(String symbol) {
        RealmQuery<TickerData> query = realm.where(TickerData.class);
        query.equalTo("symbol", symbol);
        // Returns null if no ticker has this symbol.
        return query.findFirst();
    }

    public void saveTicker(final TickerData ticker) {
        // The transaction runs on a background thread with its own Realm, so callers get no result
        // and the write may not be visible yet when this method returns.
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                try {
                    realm.insertOrUpdate(ticker);
                } catch (Exception ex) {
                    AppUtils.logObjectError(this, ex);
                    // Rethrowing after logging makes Realm cancel the transaction and report the
                    // error to the OnError callback below.
                    throw new RuntimeException(ex);
                }
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                LogUtil.log("MarketTickerDao", "setMarketTickerSync更新成功");
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                LogUtil.log("MarketTickerDao", "setMarketTickerSync更新失败");
            }
        });
    }

    public List<TickerData> findAll() {
        // Returns live query results bound to this DAO's Realm.
        return realm.where(TickerData.class).findAll();
    }

    public void clearAll() {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                try {
                    // The exception is caught inside the transaction, so a failed delete is only
                    // logged and never reaches the caller.
                    realm.where(TickerData.class).findAll().deleteAllFromRealm();
                    LogUtil.log("MarketTickerDao", "币种价格数据已清除成功");
                } catch (Exception e) {
                    LogUtil.log("MarketTickerDao", "币种价格数据已清除异常-Error:"+e.getMessage());
                }
            }
        });
    }

    public void saveTickers(final List<TickerData> tickers) {

        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // With no try block here, a failure goes straight to OnError, which only logs it.
                realm.insertOrUpdate(tickers);
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                LogUtil.log("MarketTickerDao", "setMarketTickerDataSync更新成功");
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                LogUtil.log("MarketTickerDao", "setMarketTickerDataSync更新失败");
            }
        });
    }
}
