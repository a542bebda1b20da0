/*
 * Keeps the same per-user asset balances and totals as a Realm-backed singleton, but every write
 * runs as an asynchronous transaction on a background thread. Write methods return before the data
 * is stored, so a read through getBalancesByUser right afterwards may not show it yet. Success is
 * not reported and failures are only logged, so callers cannot tell whether a write landed.
 */
package com.zb.newapp.dao;

import com.zb.newapp.app.MyApplication;
import com.zb.newapp.entity.AssetsBalance;
import com.zb.newapp.entity.AssetsTotal;
import com.zb.newapp.util.LogUtil;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.List;

public class UserAssetsDao {
    private static UserAssetsDao instance;
    private Realm realm;

    public UserAssetsDao() {
        realm = MyApplication.getRealm();
    }

    public static synchronized UserAssetsDao getInstance() {
        if (null == instance) {
            instance = new UserAssetsDao();
        }
        return instance;
    }

    /**
     * The list is handed to another thread, so its elements must be unmanaged objects rather than
     * rows read from a Realm, which cannot leave their own thread.
     */
    public void replaceAssetsBalances(final List<AssetsBalance> balances) {
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                if (balances!=null && balances.size()>0) {
                    // The userId comes from the first element, so the list must hold one user
                    // only. The query runs on the transaction's Realm because this block runs on a
                    // background thread, where the DAO's field cannot be used.
                    List<AssetsBalance> balancesLocal = realm.where(AssetsBalance.class).equalTo("userId", balances.get(0).getUserId()).findAll();
                    for (AssetsBalance local : balancesLocal) {
                        int count = 0;
                        for (AssetsBalance b: balances){
                            if (local.getCurrencyType().equals(b.getCurrencyType())){
                                count = count + 1;
                            }
                        }
                        // A stored currency missing from the new list is deleted before the new
                        // rows are written; an empty list deletes nothing.
                        if (count == 0){
                            local.deleteFromRealm();
                        }
                    }
                }
                realm.copyToRealmOrUpdate(balances);
            }
        },new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
            }
        }, new Realm.Transaction.OnError() {
            // A failed transaction writes nothing; the error message is only logged.
            @Override
            public void onError(Throwable error) {
                //处理异常
                LogUtil.d("UserInnovationAssetsDao", "setUserAssetsAsync-异步修改库失败："+error.getMessage());
            }
        });
    }

    public List<AssetsBalance> getBalancesByUser(final String userId) {
        RealmQuery<AssetsBalance> queryBuilder = realm
                .where(AssetsBalance.class);
        queryBuilder.equalTo("userId", userId);
        return queryBuilder.findAll();
    }

    /**
     * Reads through the Realm held by the instance; findFirst gives null when no row matches both
     * the user and the currency.
     */
    public AssetsBalance getBalance(final String userId, final String currencyType) {
        RealmQuery<AssetsBalance> queryBuilder = realm
                .where(AssetsBalance.class);
        queryBuilder.equalTo("userId", userId);
        queryBuilder.equalTo("currencyType", currencyType);
        return queryBuilder.findFirst();
    }

    public void saveAssetsTotal(final AssetsTotal assetsTotal) {
        // The total is passed to a background thread too, so it must also be an unmanaged object.
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(assetsTotal);
            }
        },new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                //处理异常
                LogUtil.d("UserInnovationAssetsDao", "addTotalAssetsAsync-异步修改库失败："+error.getMessage());
            }
        });
    }

}
