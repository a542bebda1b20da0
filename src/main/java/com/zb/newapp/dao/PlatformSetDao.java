/*
 * Keeps per-pair display settings as PlatformSet rows in Realm, rebuilding them from the pair
 * records held by TransPairsDao while carrying over user fields such as seq, appSep, iszx and
 * oldPrice from the incoming list. Most read methods filter on isxs "1", isThird "0" and isVisible
 * "1", sort lists by seq ascending and return live Realm results rather than copies. The market
 * tab used by the tab-aware queries is not stored on its own but taken from the first visible row
 * whose marketTab is non-empty. The area lists start from the JSON array in the SPOT_AREA setting
 * and keep only areas that still have matching pairs.
 */
package com.zb.newapp.dao;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.zb.newapp.app.MyApplication;
import com.zb.newapp.entity.PlatformSet;
import com.zb.newapp.entity.TransPairs;
import com.zb.newapp.util.ChangeLanguageHelper;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.MessageHub;
import com.zb.newapp.util.SettingsManager;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PlatformSetDao {

    /**
     * Obtained once in the constructor, so every query and synchronous transaction here runs on
     * that one Realm instance. Since Realm instances are thread-confined, calls must come from the
     * thread that instance belongs to.
     */
    private Realm realm;
    private static PlatformSetDao instance;

    public PlatformSetDao(){
        realm = MyApplication.getRealm();
    }

    /**
     * Lazily creates the shared instance, synchronized so two first callers cannot build two DAOs.
     * The constructor stays public, so separate instances can still be created with new.
     */
    public static synchronized PlatformSetDao getInstance(){
        if(instance == null){
            instance = new PlatformSetDao();
        }
        return instance;
    }

    /**
     * Rewrites the settings for every stored pair in one synchronous transaction. It first pads
     * the incoming list with default entries for pairs it lacks. It then builds a fresh
     * PlatformSet per pair, with pair data from TransPairs and user fields from the matching
     * incoming entry, and finally appends incoming entries flagged isThird "1". The caller's list
     * is modified in place by the padding step. An exception makes Realm cancel the transaction
     * and is then only logged, so nothing is written.
     */
    public void setPlatformSet(List<PlatformSet> platformSets) {
        try{
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    List<PlatformSet> resultList=new ArrayList<>();
                    // Read inside the transaction, so the pair list is the state this write is
                    // based on.
                    List<TransPairs> transPairsList = TransPairsDao.getInstance().getAllTransPairs();
                    for(int m=0;m<transPairsList.size();m++){
                        TransPairs transPairs = transPairsList.get(m);
                        // Tracks whether the current pair's symbol already has an incoming entry.
                        // With an empty incoming list the inner loop never runs, the flag stays
                        // false and a default entry is added.
                        boolean isInList=false;
                        for(int n=0;n<platformSets.size();n++){
                            PlatformSet platformSet = platformSets.get(n);
                            // A null on either side counts as found and moves on. A later
                            // non-matching entry at the last index can still reset the flag, but
                            // if the null is the last entry the flag stays true and no default is
                            // added.
                            if(transPairs == null || platformSet == null){
                                isInList=true;
                                continue;
                            }
                            if(transPairs.getSymbol().equals(platformSet.getSymbol()) ){
                                isInList=true;
                                break;
                            }
                            // Reaching the last entry without a symbol match marks the pair as
                            // absent, undoing a true set earlier by a null entry.
                            if(n==platformSets.size()-1)isInList=false;
                        }
                        // Example: with incoming [A, B] and pair C absent, C's default goes in at
                        // index 1, giving [A, C, B]. An empty list gets it at max(-1, 0) = 0.
                        if (!isInList && transPairs != null){
                            // Default entry for a pair the caller did not send. Pair data comes
                            // from TransPairs, and user fields get seq 0, appSep 0, iszx "0", isxs
                            // "1", isThird "0", empty names and isHidden "0". These are the values
                            // the second loop copies for that pair.
                            PlatformSet platformSet = new PlatformSet();
                            platformSet.setSymbol(transPairs.getSymbol());
                            platformSet.setSpark(transPairs.getSpark());
                            platformSet.setName(transPairs.getMarketName());
                            platformSet.setExchangeType(transPairs.getExchangeType());
                            platformSet.setCurrencyType(transPairs.getCurrencyType());
                            platformSet.setIsVisible(transPairs.getIsVisible());
                            platformSet.setMarketTab(transPairs.getMarketTab());
                            platformSet.setMarketTabs(transPairs.getMarketTabs());
                            // Lever "1" maps to true; any other value, including null, maps to
                            // false.
                            if(transPairs.getLever() != null){
                                if(transPairs.getLever().equals("1")){
                                    platformSet.setLever(true);
                                }else{
                                    platformSet.setLever(false);
                                }
                            }else{
                                platformSet.setLever(false);
                            }
                            platformSet.setSeq(0);
                            platformSet.setAppSep(0);
                            platformSet.setIszx("0");
                            platformSet.setIsxs("1");
                            platformSet.setIsThird("0");
                            platformSet.setEnglishName("");
                            platformSet.setCurrencyCName("");
                            platformSet.setCurrencyEName("");
                            platformSet.setCurrencyHKName("");
                            platformSet.setIsHidden("0");

                            // Inserted before the current last element, if any, so the last
                            // incoming entry stays last.
                            platformSets.add(Math.max(platformSets.size()-1,0),platformSet);
                        }
                    }

                    // Second pass builds the rows actually written: one per non-null pair, so the
                    // pairs decide which symbols exist and the incoming list only supplies
                    // per-user fields. Because the first pass padded the list, findBySymbol
                    // normally finds either the caller's entry or a default here.
                    for(int i=0;i<transPairsList.size();i++){
                        TransPairs transPairs = transPairsList.get(i);
                        if(transPairs == null)continue;
                        PlatformSet oldPlatformSet = findBySymbol(platformSets,transPairs.getSymbol());
                        PlatformSet platformSet = new PlatformSet();
                        platformSet.setSymbol(transPairs.getSymbol());
                        platformSet.setSpark(transPairs.getSpark());
                        platformSet.setName(transPairs.getMarketName());
                        platformSet.setExchangeType(transPairs.getExchangeType());
                        platformSet.setCurrencyType(transPairs.getCurrencyType());
                        platformSet.setIsVisible(transPairs.getIsVisible());
                        platformSet.setMarketTab(transPairs.getMarketTab());
                        platformSet.setMarketTabs(transPairs.getMarketTabs());
                        // Unlike the defaults from the first pass, isHidden always comes from the
                        // pair record, never from the incoming entry.
                        platformSet.setIsHidden(transPairs.getIsHidden());
                        if(transPairs.getLever() != null){
                            if(transPairs.getLever().equals("1")){
                                platformSet.setLever(true);
                            }else{
                                platformSet.setLever(false);
                            }
                        }else{
                            platformSet.setLever(false);
                        }
                        // Without a match the user fields, oldPrice included, are left unset on
                        // the new object.
                        if(oldPlatformSet != null) {
                            platformSet.setOldPrice(oldPlatformSet.getOldPrice());
                            platformSet.setSeq(oldPlatformSet.getSeq());
                            platformSet.setAppSep(oldPlatformSet.getAppSep());
                            platformSet.setIszx(oldPlatformSet.getIszx());
                            platformSet.setIsxs(oldPlatformSet.getIsxs());
                            platformSet.setIsThird(oldPlatformSet.getIsThird());
                            platformSet.setEnglishName(oldPlatformSet.getEnglishName());
                            platformSet.setCurrencyCName(oldPlatformSet.getCurrencyCName());
                            platformSet.setCurrencyEName(oldPlatformSet.getCurrencyEName());
                            platformSet.setCurrencyHKName(oldPlatformSet.getCurrencyHKName());
                        }
                        resultList.add(platformSet);
                    }
                    
                    // Entries flagged isThird "1" are written as given, so third-party rows are
                    // kept even though they have no pair record. Each entry must be non-null with
                    // a non-null isThird, since equals is called on it.
                    for (int i = 0; i < platformSets.size(); i++) {
                        if (platformSets.get(i).getIsThird().equals("1")) {
                            resultList.add(platformSets.get(i));
                        }
                    }

                    // insertOrUpdate only upserts, so PlatformSet rows already stored for symbols
                    // absent from both lists stay in place. The message after it is sent from
                    // inside the transaction, before the commit.
                    realm.insertOrUpdate(resultList);
                    MessageHub.sendDetailOpen();
                }
            });
        }catch (Exception e){
            LogUtil.e("PlatformSetDao", "setPlatformSet:" + e.getMessage());
        }
    }

    /**
     * Linear scan returning the first entry whose symbol equals the given one. It returns null
     * when the list or symbol is null or nothing matches; a null entry in the list would throw
     * here.
     */
    private PlatformSet findBySymbol(List<PlatformSet> platformSets, String symbol){
        PlatformSet platformSet = null;
        if(platformSets == null || symbol == null) return null;
        for (int i = 0; i < platformSets.size(); i++) {
            if(symbol.equals(platformSets.get(i).getSymbol())){
                platformSet = platformSets.get(i);
                break;
            }
        }
        return platformSet;
    }

    /**
     * Deletes every PlatformSet row. The inner catch swallows delete errors, so the transaction
     * still commits, and the outer catch only sees failures to begin or commit.
     */
    public void clearPlatformSetData() {
        try{
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    try{
                        realm.where(PlatformSet.class).findAll().deleteAllFromRealm();
                        LogUtil.d("PlatformSetDao","PlatformSet配置已清除成功");
                    }catch (Exception e){
                        LogUtil.d("PlatformSetDao","PlatformSet配置清除异常-Error:"+e.getMessage());
                    }
                }
            });
        }catch (Exception e){
            LogUtil.e("PlatformSetDao", "clearPlatformSetData:" + e.getMessage());
        }
    }

    /**
     * Visible, isxs "1", non-third rows of one exchangeType, ordered by seq. showHidden true drops
     * the isHidden "0" filter, so hidden rows are included too.
     */
    public List<PlatformSet> getPlatformSetsByExchange(String exchangeType, boolean showHidden) {
        RealmQuery<PlatformSet> platformSetRealmQuery = realm.where(PlatformSet.class);
        if (showHidden) {
            platformSetRealmQuery
                    .equalTo("isxs","1")
                    .equalTo("isThird","0")
                    .equalTo("isVisible","1")
                    .equalTo("exchangeType",exchangeType);
        } else {
            platformSetRealmQuery
                    .equalTo("isxs","1")
                    .equalTo("isThird","0")
                    .equalTo("isVisible","1")
                    .equalTo("exchangeType",exchangeType)
                    .equalTo("isHidden","0");
        }
        return platformSetRealmQuery.findAll().sort("seq", Sort.ASCENDING);
    }

    /**
     * Same as getPlatformSetsByExchange with an extra marketTab filter from getNativeMarketTab,
     * which runs its own query. When no tab is found, the filter is given null.
     */
    public List<PlatformSet> getPlatformSetsByExchangeAndTab(String exchangeType, boolean showHidden) {
        RealmQuery<PlatformSet> platformSetRealmQuery = realm.where(PlatformSet.class);
        String tab = getNativeMarketTab();
        if (showHidden) {
            platformSetRealmQuery
                    .equalTo("isxs","1")
                    .equalTo("isThird","0")
                    .equalTo("isVisible","1")
                    .equalTo("exchangeType",exchangeType)
                    .equalTo("marketTab",tab);
        } else {
            platformSetRealmQuery
                    .equalTo("isxs","1")
                    .equalTo("isThird","0")
                    .equalTo("isVisible","1")
                    .equalTo("exchangeType",exchangeType)
                    .equalTo("marketTab",tab)
                    .equalTo("isHidden","0");
        }
        return platformSetRealmQuery.findAll().sort("seq", Sort.ASCENDING);
    }

    /**
     * Adds isLever true to the exchange filter, with the same showHidden rule.
     */
    public List<PlatformSet> getLeverPlatformSetsByExchange(String exchangeType, boolean showHidden) {
        RealmQuery<PlatformSet> platformSetRealmQuery = realm.where(PlatformSet.class);
        if (showHidden) {
            platformSetRealmQuery
                    .equalTo("isxs","1")
                    .equalTo("isThird","0")
                    .equalTo("isVisible","1")
                    .equalTo("isLever",true)
                    .equalTo("exchangeType",exchangeType);
        } else {
            platformSetRealmQuery
                    .equalTo("isxs","1")
                    .equalTo("isThird","0")
                    .equalTo("isVisible","1")
                    .equalTo("isLever",true)
                    .equalTo("exchangeType",exchangeType)
                    .equalTo("isHidden","0");
        }
        return platformSetRealmQuery.findAll().sort("seq", Sort.ASCENDING);
    }

    /**
     * First visible row for the symbol, ignoring isxs and isThird, so it can return a third-party
     * or isxs-off row; null if none.
     */
    public PlatformSet getVisiblePlatformSetBySymbol(String symbol){
        return realm.where(PlatformSet.class)
                .equalTo("isVisible","1")
                .equalTo("symbol",symbol)
                .findFirst();
    }

    /**
     * Stricter than getVisiblePlatformSetBySymbol: it also requires isxs "1" and isThird "0".
     */
    public PlatformSet getPlatformSetBySymbol(String symbol){
        return realm.where(PlatformSet.class)
                .equalTo("isxs","1")
                .equalTo("isThird","0")
                .equalTo("isVisible","1")
                .equalTo("symbol",symbol)
                .findFirst();
    }

    /**
     * Adds the current native market tab to the getPlatformSetBySymbol filter, so a symbol in
     * another tab gives null.
     */
    public PlatformSet getPlatformSetBySymbolInTab(String symbol){
        String tab = getNativeMarketTab();
        return realm.where(PlatformSet.class)
                .equalTo("isxs","1")
                .equalTo("isThird","0")
                .equalTo("isVisible","1")
                .equalTo("symbol",symbol)
                .equalTo("marketTab",tab)
                .findFirst();
    }

    /**
     * Same filter as findPlatformSet and findPlatformSetByPair; returns the first match or null.
     */
    public PlatformSet getPlatformSetByCurrencyAndExchange(String currencyType, String exchangeType) {
        return realm.where(PlatformSet.class)
                .equalTo("isxs","1")
                .equalTo("isThird","0")
                .equalTo("isVisible","1")
                .equalTo("currencyType",currencyType)
                .equalTo("exchangeType",exchangeType)
                .findFirst();
    }

    /**
     * Only visibility and currencyType are checked, so with rows on several exchanges the one
     * returned is whichever Realm finds first.
     */
    public PlatformSet getVisiblePlatformSetByCurrency(String currencyType) {
        return realm.where(PlatformSet.class)
                .equalTo("isVisible","1")
                .equalTo("currencyType",currencyType)
                .findFirst();
    }

    public PlatformSet getLeverPlatformSetBySymbol(String symbol){
        return realm.where(PlatformSet.class)
                .equalTo("isxs","1")
                .equalTo("isThird","0")
                .equalTo("isVisible","1")
                .equalTo("isLever",true)
                .equalTo("symbol",symbol)
                .findFirst();
    }

    public PlatformSet findPlatformSet(String currencyType, String exchangeType){
        RealmQuery<PlatformSet> platformSetRealmQuery = realm.where(PlatformSet.class);//查找平台用户配置
        platformSetRealmQuery
                .equalTo("isxs","1")
                .equalTo("isThird","0")
                .equalTo("isVisible","1")
                .equalTo("currencyType",currencyType)
                .equalTo("exchangeType",exchangeType);
        return platformSetRealmQuery.findFirst();
    }

    public PlatformSet findPlatformSetByPair(String currencyType, String exchangeType) {
        return realm.where(PlatformSet.class)
                .equalTo("isxs","1")
                .equalTo("isThird","0")
                .equalTo("isVisible","1")
                .equalTo("currencyType",currencyType)
                .equalTo("exchangeType",exchangeType)
                .findFirst();
    }

    /**
     * Ignores isxs and isVisible, so rows failing those filters still match.
     */
    public PlatformSet getNonThirdPlatformSet(String currencyType, String exchangeType) {
        return realm.where(PlatformSet.class)
                .equalTo("isThird","0")
                .equalTo("currencyType",currencyType)
                .equalTo("exchangeType",exchangeType)
                .findFirst();
    }

    /**
     * Only visibility, currency and exchange are checked; isxs and isThird are not.
     */
    public PlatformSet findVisiblePlatformSet(String currencyType, String exchangeType) {
        RealmQuery<PlatformSet> platformSetRealmQuery = realm.where(PlatformSet.class);
        platformSetRealmQuery
                .equalTo("isVisible","1")
                .equalTo("currencyType",currencyType)
                .equalTo("exchangeType",exchangeType);
        return platformSetRealmQuery.findFirst();
    }

    /**
     * Builds a new list with at most one non-third row for the exact pair first. After it come
     * every visible third-party row for the currency, regardless of exchange, ordered by seq.
     * Example: a native row plus third-party rows of seq 2 and 1 give [native, seq 1, seq 2].
     */
    public List<PlatformSet> getAllPlatformSetsByPair(String currencyType, String exchangeType) {
        List<PlatformSet> resultList = new ArrayList<>();
        PlatformSet nonThirdSet = getNonThirdPlatformSet(currencyType, exchangeType);
        if (nonThirdSet != null) {
            resultList.add(nonThirdSet);
        }
        List<PlatformSet> thirdPartySets = getThirdPartyPlatformSetsByCurrency(currencyType);
        if (thirdPartySets != null) {
            resultList.addAll(thirdPartySets);
        }
        return resultList;
    }

    public List<PlatformSet> getThirdPartyPlatformSetsByCurrency(String currencyType) {
        return realm.where(PlatformSet.class)
                .equalTo("isVisible","1")
                .equalTo("isThird","1")
                .equalTo("currencyType",currencyType)
                .findAll().sort("seq", Sort.ASCENDING);
    }

    /**
     * Parses the SPOT_AREA setting as a JSON array of strings. Values of three characters or
     * fewer, such as "[]", are skipped, and a parse error is logged and yields an empty list. Each
     * element is turned into text by concatenation, so a JSON null becomes "null".
     */
    public List<String> loadSpotAreas() {
        List<String> spotAreaList = new ArrayList<>();
        String spotArea = SettingsManager.getInstance().getString("SPOT_AREA", "");
        try {
            if (spotArea.length() > 3) {
                JSONArray jsonArray = JSON.parseArray(spotArea);
                for (int i = 0; i < jsonArray.size(); i++) {
                    String areaName = jsonArray.get(i) + "";
                    spotAreaList.add(areaName);
                }
            }
        } catch (Exception e) {
            LogUtil.d("PlatformSetDao", e.getMessage());
        }
        return spotAreaList;
    }


    /**
     * Keeps configured areas, in setting order, that have at least one visible pair with that
     * exchangeType and spark "0". getInstance() is used rather than this, which is the same object
     * only when called on the singleton.
     */
    public List<String> getSpotAreas() {
        List<String> availableAreas = new ArrayList<>();
        List<String> configuredAreas = getInstance().loadSpotAreas();
        for (int i = 0; i < configuredAreas.size(); i++) {
            String area = configuredAreas.get(i);
            List<TransPairs> areaPairs = TransPairsDao.getInstance().getTransPairsBySpark(area, "0");
            if (areaPairs != null && areaPairs.size() > 0) {
                availableAreas.add(area);
            }
        }
        LogUtil.d("PlatformSetDao", "areaList-getSpotArea:" + availableAreas);
        return availableAreas;
    }

    /**
     * Like getSpotAreas, but it requires visible pairs of the area in the native market tab. The
     * tab is looked up again for each area, each time running a PlatformSet query.
     */
    public List<String> getDynamicAreas() {
        List<String> availableAreas = new ArrayList<>();
        List<String> configuredAreas = getInstance().loadSpotAreas();
        for (int i = 0; i < configuredAreas.size(); i++) {
            String area = configuredAreas.get(i);
            String targetTab = getNativeMarketTab();
            List<TransPairs> tabPairs = TransPairsDao.getInstance().getTransPairsByExchangeAndTab(area, targetTab);
            if (tabPairs != null && tabPairs.size() > 0) {
                availableAreas.add(area);
            }
        }
        LogUtil.d("PlatformSetDao", "areaList-getDynamicArea:" + availableAreas);
        return availableAreas;
    }

    /**
     * Keeps areas with at least one visible pair whose lever is "1".
     */
    public List<String> getLeverAreas() {
        List<String> availableAreas = new ArrayList<>();
        List<String> configuredAreas = getInstance().loadSpotAreas();
        for (int i = 0; i < configuredAreas.size(); i++) {
            String area = configuredAreas.get(i);
            List<TransPairs> areaPairs = TransPairsDao.getInstance().getLeverTransPairs(area, "1");
            if (areaPairs != null && areaPairs.size() > 0) {
                availableAreas.add(area);
            }
        }
        LogUtil.d("PlatformSetDao", "areaList-getLeverArea:" + availableAreas);
        return availableAreas;
    }

    /**
     * Returns the marketTab of the first valid visible row with a non-empty value, or null if no
     * row has one. The scanned list is not sorted, so when rows carry different tabs, the result
     * depends on the order Realm returns.
     */
    public String getNativeMarketTab(){
        String nativeTab = null;
        List<PlatformSet> pairList = PlatformSetDao.getInstance().getVisiblePlatformSets();
        if (pairList != null) {
            int pairCount = pairList.size();
            for (int i = 0; i < pairCount; i++) {
                if (pairList.get(i) != null && Objects.requireNonNull(pairList.get(i)).isValid()) {
                    if (Objects.requireNonNull(pairList.get(i)).getMarketTab() != null
                            && !Objects.requireNonNull(pairList.get(i)).getMarketTab().equals("")) {
                        nativeTab = Objects.requireNonNull(pairList.get(i)).getMarketTab();
                        break;
                    }
                }
            }

        }
        LogUtil.d("PlatformSetDao", "getNativeMarketTab-tabName:" + nativeTab);
        return nativeTab;
    }

    public List<PlatformSet> getPlatformSetsByMarketTab() {
        String tab = getNativeMarketTab();
        return realm.where(PlatformSet.class)
                .equalTo("isxs", "1")
                .equalTo("isThird", "0")
                .equalTo("isVisible", "1")
                .equalTo("marketTab", tab)
                .findAll().sort("seq", Sort.ASCENDING);
    }

    /**
     * Reads the marketTabs array, and the first valid visible row with at least two entries
     * decides. Saved language 1 picks the second entry and any other language the first. Example:
     * tabs ["A", "B"] give "B" for language 1 and "A" otherwise. Rows with fewer than two entries
     * are skipped, and null comes back if none qualifies.
     */
    public String getNativeMarketTabNew() {
        String nativeTab = null;
        int currentLang = ChangeLanguageHelper.getSavedLanguage();
        boolean useSecondaryTab = !(currentLang == 1);
        List<PlatformSet> pairList = PlatformSetDao.getInstance().getVisiblePlatformSets();
        if (pairList != null) {
            int pairCount = pairList.size();
            for (int i = 0; i < pairCount; i++) {
                if (pairList.get(i) != null && Objects.requireNonNull(pairList.get(i)).isValid()) {
                    if (Objects.requireNonNull(pairList.get(i)).getMarketTabsArray() != null
                            && Objects.requireNonNull(pairList.get(i)).getMarketTabsArray().length > 1) {
                        String[] altTabs = Objects.requireNonNull(pairList.get(i)).getMarketTabsArray();
                        if (altTabs.length > 1) {
                            nativeTab = useSecondaryTab ? altTabs[0] : altTabs[1];
                        }
                        break;
                    }
                }
            }
        }
        LogUtil.d("PlatformSetDao", "getNativeMarketTabNew-tabName:" + nativeTab);
        return nativeTab;
    }

    /**
     * Sets appSep to 0 on every row in a background transaction. The method returns before the
     * write happens and the outcome is only logged, so callers cannot wait on it. The Realm passed
     * to execute is the background one, not the field.
     */
    public void resetAppSep() {
        LogUtil.d("PlatformSetDao", "resetAppSepAsync 开始重置用户排序");
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<PlatformSet> result=realm.where(PlatformSet.class).findAll();
                for (PlatformSet platformSet : result) {
                    platformSet.setAppSep(0);
                }
                // Rows from findAll are already managed, so the setter changes are what get
                // committed; this call writes them once more.
                realm.insertOrUpdate(result);
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                LogUtil.d("PlatformSetDao", "resetAppSepAsync-成功");
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                LogUtil.e("PlatformSetDao", "resetAppSepAsync-失败：" + error.getMessage());
            }
        });
    }

    /**
     * All visible rows, unsorted and unfiltered by isxs or isThird; both native-tab lookups scan
     * this list.
     */
    public List<PlatformSet> getVisiblePlatformSets() {
        RealmQuery<PlatformSet> platformSetRealmQuery = realm.where(PlatformSet.class);
        platformSetRealmQuery.equalTo("isVisible", "1");
        return platformSetRealmQuery.findAll();
    }

    /**
     * Every visible, isxs "1", non-third row ordered by seq; getLeverPlatformSets below adds
     * isLever true.
     */
    public List<PlatformSet> getTradablePlatformSets() {
        return realm.where(PlatformSet.class)
                .equalTo("isxs", "1")
                .equalTo("isThird", "0")
                .equalTo("isVisible", "1")
                .findAll().sort("seq", Sort.ASCENDING);
    }

    public List<PlatformSet> getLeverPlatformSets() {
        return realm.where(PlatformSet.class)
                .equalTo("isxs", "1")
                .equalTo("isThird", "0")
                .equalTo("isVisible", "1")
                .equalTo("isLever", true)
                .findAll().sort("seq", Sort.ASCENDING);
    }
}
