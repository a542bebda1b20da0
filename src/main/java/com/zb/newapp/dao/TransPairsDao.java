/*
 * Keeps trading-pair records in Realm and answers the lookups PlatformSetDao builds on.
 * saveTransPairs replaces the stored set with an incoming list. It first records in the
 * DYNAMIC_TAB_UPDATE_FLAG setting whether the first non-empty marketTab changed, then deletes
 * stored pairs whose symbol is absent and upserts the rest. Single-field edits such as openCross
 * and forceRepayRate run as small synchronous transactions on the row matched by symbol, and most
 * reads filter on isVisible "1".
 */
package com.zb.newapp.dao;

import com.zb.newapp.app.MyApplication;
import com.zb.newapp.entity.TransPairs;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.MessageHub;
import com.zb.newapp.util.SettingsManager;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.List;
import java.util.Objects;

/**
 * 交易对dao
 */
public class TransPairsDao {

    /**
     * Fixed at construction, like the field in PlatformSetDao, so all calls use this one
     * thread-bound Realm.
     */
    private Realm realm;
    private static TransPairsDao instance;

    public TransPairsDao() {
        realm = MyApplication.getRealm();
    }

    public static synchronized TransPairsDao getInstance() {
        if (instance == null) {
            instance = new TransPairsDao();
        }
        return instance;
    }

    /**
     * Live, unfiltered results of every stored pair, invisible ones included; PlatformSetDao
     * rebuilds its rows from this.
     */
    public RealmResults<TransPairs> getAllTransPairs() {
        return realm.where(TransPairs.class).findAll();
    }

    public List<TransPairs> getCrossTransPairs() {
        RealmQuery<TransPairs> transPairsRealmQuery = realm.where(TransPairs.class);

        transPairsRealmQuery.equalTo("isVisible", "1");
        transPairsRealmQuery.equalTo("isCross", true);

        return transPairsRealmQuery.findAll();
    }

    /**
     * Changes the first row for the symbol inside a transaction, so the change persists on commit.
     * An unknown symbol is a silent no-op, and errors are only logged.
     */
    public void setOpenCross(String symbol, boolean isOpen) {
        try {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    RealmQuery<TransPairs> transPairsRealmQuery = realm.where(TransPairs.class);
                    transPairsRealmQuery.equalTo("symbol", symbol);
                    TransPairs transPair = transPairsRealmQuery.findFirst();
                    if (transPair != null && transPair.isValid()) {
                        transPair.setOpenCross(isOpen);
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.e("TransPairsDao", "setOpenCross:" + e.getMessage());
        }
    }

    /**
     * Returns the pair's exchangeBixDian, or "8" when no visible pair exists for that currency and
     * exchange; the lookup query runs twice.
     */
    public String getExchangeBixDianOrDefault(String currencyType, String exchangeType){
        String exchangeBixDian = "8";
        if(TransPairsDao.getInstance().findTransPairs(currencyType,exchangeType) != null){
            exchangeBixDian=TransPairsDao.getInstance().findTransPairs(currencyType,exchangeType).getExchangeBixDian();
        }
        return exchangeBixDian;
    }

    public TransPairs findTransPairs(String currencyType, String exchangeType) {
        return realm.where(TransPairs.class)
                .equalTo("isVisible", "1")
                .equalTo("currencyType", currencyType)
                .equalTo("exchangeType", exchangeType)
                .findFirst();
    }

    /**
     * Same pattern as setOpenCross, applied to forceRepayRate; a missing symbol does nothing.
     */
    public void setForceRepayRate(String symbol, String forceRepayRate){
        try {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    RealmQuery<TransPairs> transPairsRealmQuery = realm.where(TransPairs.class);
                    transPairsRealmQuery.equalTo("symbol", symbol);
                    TransPairs transPair = transPairsRealmQuery.findFirst();
                    if (transPair != null && transPair.isValid()) {
                        transPair.setForceRepayRate(forceRepayRate);
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.e("TransPairsDao", "setOpenCross:" + e.getMessage());
        }
    }

    /**
     * Never returns null: a missing symbol yields a new unmanaged TransPairs, so callers cannot
     * assume the result is stored. Visibility is not checked.
     */
    public TransPairs getTransPairs(String symbol){
        TransPairs transPairs;
        RealmQuery<TransPairs> transPairsRealmQuery = realm.where(TransPairs.class);
        transPairsRealmQuery.equalTo("symbol",symbol);
        transPairs = transPairsRealmQuery.findFirst();
        if(transPairs == null){
            transPairs = new TransPairs();
        }
        return transPairs;
    }

    public RealmResults<TransPairs> getTransPairsBySpark(String exchangeType,String spark){
        RealmQuery<TransPairs> transPairsRealmQuery = realm.where(TransPairs.class);
        transPairsRealmQuery
                .equalTo("exchangeType",exchangeType)
                .equalTo("isVisible", "1")
                .equalTo("spark",spark);
        return transPairsRealmQuery.findAll();
    }

    public RealmResults<TransPairs> getTransPairsByExchange(String exchangeType){
        RealmQuery<TransPairs> transPairsRealmQuery = realm.where(TransPairs.class);
        transPairsRealmQuery.equalTo("exchangeType",exchangeType)
                .equalTo("isVisible", "1");
        return transPairsRealmQuery.findAll();
    }

    /**
     * lever must be non-null, since equals is called on it. "1" restricts the result to lever
     * pairs; any other value returns every visible pair of the exchange, as
     * getTransPairsByExchange does.
     */
    public RealmResults<TransPairs> getLeverTransPairs(String exchangeType,String lever){
        RealmResults<TransPairs> transPairs;
        if(lever.equals("1")){
            RealmQuery<TransPairs> transPairsRealmQuery = realm.where(TransPairs.class);
            transPairsRealmQuery
                    .equalTo("exchangeType",exchangeType)
                    .equalTo("isVisible", "1")
                    .equalTo("lever",lever);
            transPairs = transPairsRealmQuery.findAll();
        }else{
            transPairs = getTransPairsByExchange(exchangeType);
        }
        return transPairs;
    }

    public RealmResults<TransPairs> getTransPairsByExchangeAndTab(String exchangeType, String marketTab){
        RealmQuery<TransPairs> transPairsRealmQuery = realm.where(TransPairs.class);
        transPairsRealmQuery.equalTo("exchangeType",exchangeType)
                .equalTo("isVisible", "1")
                .equalTo("marketTab", marketTab);
        return transPairsRealmQuery.findAll();
    }

    /**
     * Sets DYNAMIC_TAB_UPDATE_FLAG to false only when the incoming tab is non-null and equal to
     * the stored one; otherwise it stays true. It must run before the stored pairs are replaced,
     * or the current tab would already be the new one. Example: stored "X" and incoming "X" give
     * false; incoming "Y" or no tab gives true.
     */
    private void updateDynamicTabFlag(List<TransPairs> newPairs) {
        String currentTab = getDataMarketTab(getInstance().getAllTransPairs());
        String configTab = getDataMarketTab(newPairs);
        boolean shouldSaveTab = true;
        if (configTab != null) {
            LogUtil.d("TransPairsDao", "addAllTransPairs-updateMarketTab:" + configTab);
            if (!configTab.equals(currentTab)) {
                shouldSaveTab = true;
                LogUtil.d("TransPairsDao", "addAllTransPairs-新配置 != 旧配置，更新动态分区");
            } else {
                shouldSaveTab = false;
                LogUtil.d("TransPairsDao", "addAllTransPairs-新配置 == 旧配置，不更新");
            }
        } else {
            LogUtil.d("TransPairsDao", "addAllTransPairs-新配置 == null，屏蔽动态分区");
        }
        SettingsManager.getInstance().putBoolean("DYNAMIC_TAB_UPDATE_FLAG", shouldSaveTab);
    }

    /**
     * Runs updateDynamicTabFlag, deletes each stored pair whose symbol appears nowhere in the
     * incoming list, then upserts the list. Stored {A, B} and incoming {B, C} leave B updated, C
     * added and A removed. The check is a nested scan, one pass over the new list per stored row.
     * A failure cancels the whole transaction, deletions included, and is only logged.
     */
    public void saveTransPairs(List<TransPairs> transPairsList) {
        try {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    updateDynamicTabFlag(transPairsList);
                    List<TransPairs> oldList = getAllTransPairs();
                    for (TransPairs oldPair : oldList) {
                        int count = 0;
                        for (TransPairs newPair : transPairsList) {
                            if (oldPair.getSymbol().equals(newPair.getSymbol())) {
                                count++;
                            }
                        }
                        if (count == 0) {
                            oldPair.deleteFromRealm();
                        }
                    }
                    realm.insertOrUpdate(transPairsList);
                    // Sent from inside the transaction, so it goes out before the commit.
                    MessageHub.sendAccountUpdate();
                }
            });
        } catch (Exception e) {
            LogUtil.e("TransPairsDao", "addAllTransPairs:" + e.getMessage());
        }
    }

    /**
     * First non-empty marketTab in the list, or null. isValid is true for unmanaged objects, so
     * incoming pairs not yet stored are inspected as well as stored ones.
     */
    private String getDataMarketTab(List<TransPairs> pairList) {
        String tabName = null;
        if (pairList != null) {
            int pairCount = pairList.size();
            for (int i = 0; i < pairCount; i++) {
                if (pairList.get(i) != null && Objects.requireNonNull(pairList.get(i)).isValid()) {
                    if (Objects.requireNonNull(pairList.get(i)).getMarketTab() != null
                            && !Objects.requireNonNull(pairList.get(i)).getMarketTab().equals("")) {
                        tabName = Objects.requireNonNull(pairList.get(i)).getMarketTab();
                        break;
                    }
                }
            }

        }
        LogUtil.d("TransPairsDao", "getDataMarketTab-tabName:" + tabName);
        return tabName;
    }

    /**
     * Deletes every pair row. The inner catch lets the transaction commit even if the delete
     * throws, so only begin or commit failures reach the outer catch.
     */
    public void clearTransPairsData() {
        try {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    try {
                        realm.where(TransPairs.class).findAll().deleteAllFromRealm();
                        LogUtil.d("TransPairsDao", "transPairs配置已清除成功");
                    } catch (Exception e) {
                        LogUtil.d("TransPairsDao", "transPairs配置清除异常-Error:" + e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.e("TransPairsDao", "clearTransPairsData:" + e.getMessage());
        }
    }
}
