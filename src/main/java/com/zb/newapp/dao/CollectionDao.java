/*
 * Manages the user's saved favourites (Collection rows), and the order of PlatformSet rows, in the
 * shared Realm through one lazily created instance. saveAll replaces the whole set of favourites
 * in one transaction by deleting the stored rows before inserting the new list. deleteAll clears
 * the favourites in the background, and deleteBySymbol removes a single row. savePlatformSets
 * stores platform sets with appSep taken from their list position, and findPlatformSets reads them
 * back in that order.
 */
package com.zb.newapp.dao;

import com.zb.newapp.app.MyApplication;
import com.zb.newapp.entity.Collection;
import com.zb.newapp.entity.PlatformSet;
import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.LogUtil;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;

public class CollectionDao {

    private Realm realm = MyApplication.getRealm();

    private static CollectionDao instance;

    public static synchronized CollectionDao getInstance() {
        if (instance == null) {
            instance = new CollectionDao();
        }
        return instance;
    }

    public List<PlatformSet> findPlatformSets(String[] symbols) {
        // A null or empty array becomes the single symbol "default", so the in() filter always
        // gets at least one value and then matches only platform sets with that symbol.
        if (symbols == null || symbols.length == 0) {
            symbols = new String[]{"default"};
        }
        RealmQuery<PlatformSet> query = realm.where(PlatformSet.class);
        // Only rows whose isThird string is "0" are returned, ordered by the appSep position
        // written by savePlatformSets.
        query.equalTo("isThird", "0");
        query.in("symbol", symbols);
        query.sort("appSep", Sort.ASCENDING);
        return query.findAll();
    }

    public Collection findBySymbol(String symbol) {
        RealmQuery<Collection> query = realm.where(Collection.class);
        query.equalTo("symbol", symbol);
        // When several rows share the symbol, the one with the earliest createTime is returned;
        // the result is null when there is none.
        query.sort("createTime", Sort.ASCENDING);
        return query.findFirst();
    }

    public boolean exists(String symbol) {
        return findBySymbol(symbol) != null;
    }

    public RealmResults<Collection> findAll() {
        RealmQuery<Collection> query = realm.where(Collection.class);
        return query.findAll();
    }

    public void savePlatformSets(final List<PlatformSet> platformSets) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                try {
                    // appSep is 1-based: the list [A, B, C] is stored as A=1, B=2, C=3. A failure
                    // partway through is logged, and the rows written up to that point are
                    // committed.
                    for (int i = 0; i < platformSets.size(); i++) {
                        PlatformSet set = platformSets.get(i);
                        set.setAppSep(i + 1);
                        realm.insertOrUpdate(set);
                    }
                } catch (Exception e) {
                    AppUtils.logObjectError(this, e);
                }
            }
        });
    }

    public void saveAll(final List<Collection> collections) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                try {
                    // A null list leaves the stored favourites untouched.
                    if (collections != null) {
                        // 重置指数位置
                        for (Collection collection : collections) {
                            collection.init();
                        }
                        // 删除之前的自选
                        findAll().deleteAllFromRealm();
                        // Because every stored row was deleted first in the same transaction, the
                        // stored favourites afterwards exactly match the new list.
                        realm.insertOrUpdate(collections);
                    }
                } catch (Exception e) {
                    AppUtils.logObjectError(this, e);
                    // Unlike the other writes here, the failure is rethrown, so executeTransaction
                    // cancels the transaction and the earlier favourites are kept.
                    throw new RuntimeException(e);
                }
            }
        });
    }

    public void deleteAll() {
        LogUtil.logInfo("CollectionDao", "deleteAllAsync 删除本地保存的用户自选");
        // Runs in the background and returns at once; the outcome is only logged.
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.where(Collection.class).findAll().deleteAllFromRealm();
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                LogUtil.logInfo("CollectionDao", "deleteAllAsync-自选清除成功");
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                LogUtil.logError("CollectionDao", "deleteAllAsync-自选清除失败：" + error.getMessage());
            }
        });
    }

    public void deleteBySymbol(final String symbol) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                try {
                    // findBySymbol queries this DAO's realm field, which is the Realm running this
                    // transaction, so the object it finds can be deleted here.
                    RealmObject collection = findBySymbol(symbol);
                    if (collection != null) {
                        collection.deleteFromRealm();
                    }
                } catch (Exception e) {
                    AppUtils.logObjectError(this, e);
                }
            }
        });
    }
}
