/*
 * Stores a user's asset balances and asset totals in the app's Realm database through one shared
 * instance, using the Realm captured when that instance was built. replaceAssetsBalances makes the
 * stored balances of a user match an incoming list, and the getters read them back. Writes run as
 * synchronous transactions, so they are finished when the method returns.
 */
package com.zb.newapp.dao;

import com.zb.newapp.app.MyApplication;
import com.zb.newapp.entity.AssetsBalance;
import com.zb.newapp.entity.AssetsTotal;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.List;

public class AssetsDao {
    private static AssetsDao instance;
    private Realm realm;

    public AssetsDao() {
        realm = MyApplication.getRealm();
    }

    public static synchronized AssetsDao getInstance() {
        if (null == instance) {
            instance = new AssetsDao();
        }
        return instance;
    }

    public void replaceAssetsBalances(final List<AssetsBalance> balances) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                if (balances!=null && balances.size()>0) {
                    // The user is taken from the first element only, and stored rows are matched
                    // by currency type alone, so the list is expected to hold one user's balances.
                    List<AssetsBalance> balancesLocal = getBalancesByUser(balances.get(0).getUserId());
                    for (AssetsBalance local : balancesLocal) {
                        int count = 0;
                        for (AssetsBalance b: balances){
                            if (local.getCurrencyType().equals(b.getCurrencyType())){
                                count = count + 1;
                            }
                        }
                        // A stored currency type absent from the new list is deleted: stored A, B
                        // and C with incoming A and B removes C, then A and B are written. An
                        // empty list skips this pruning and deletes nothing.
                        if (count == 0){
                            local.deleteFromRealm();
                        }
                    }
                }
                realm.copyToRealmOrUpdate(balances);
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
     * findFirst gives null when the user has no row for that currency.
     */
    public AssetsBalance getBalance(final String userId, final String currencyType) {
        RealmQuery<AssetsBalance> queryBuilder = realm
                .where(AssetsBalance.class);
        queryBuilder.equalTo("userId", userId);
        queryBuilder.equalTo("currencyType", currencyType);
        return queryBuilder.findFirst();
    }

    public void saveAssetsTotal(final AssetsTotal assetsTotal) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(assetsTotal);
            }
        });
    }

}
