/*
 * Fetches market configuration from the server and mirrors it into local storage: currency
 * settings, trading pairs, platform settings, countries, the user's collection list and a dynamic
 * DNS result. The versioned fetches read a stored version string from SettingsManager and send it
 * with the request. Their response handlers compare it with the server version, set init or update
 * flags, and rewrite the matching DAO table before passing the result to the caller. The pair and
 * platform-set fetches are coupled through shared preference keys, so an update of one makes the
 * next call of the other rewrite its table. Static fields hold the pending platform-set subscriber
 * and the DNS retry state, and each public method logs and swallows exceptions raised while it
 * builds or dispatches its request.
 */
package com.zb.newapp.net;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.zb.newapp.dao.CollectionDao;
import com.zb.newapp.dao.CountryDao;
import com.zb.newapp.dao.CurrencySetDao;
import com.zb.newapp.dao.PlatformSetDao;
import com.zb.newapp.dao.TransPairsDao;
import com.zb.newapp.dao.UserInfoDao;
import com.zb.newapp.entity.AppDnsIpResult;
import com.zb.newapp.entity.BannerResult;
import com.zb.newapp.entity.Collection;
import com.zb.newapp.entity.ListVersionResult;
import com.zb.newapp.entity.PlatformSet;
import com.zb.newapp.entity.TransPairs;
import com.zb.newapp.entity.TransPairs2;
import com.zb.newapp.network.CancelCallback;
import com.zb.newapp.network.GenericProgressSubscriber;
import com.zb.newapp.network.OnNextCallback;
import com.zb.newapp.network.ProgressSubscriber;
import com.zb.newapp.network.TypedCallback;
import com.zb.newapp.network.TypedListener;
import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.ChangeLanguageHelper;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.MessageHub;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.util.glide.GlideHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 行情数据请求接口（币种配置、交易对、平台设置、动态DNS等）
 */
public class MarketApi extends TokenValidator {

    /**
     * Holds the subscriber of the most recent fetchPlatformSetsTyped call, together with the
     * context it was built with, until that call completes.
     */
    @SuppressLint("StaticFieldLeak")
    private static GenericProgressSubscriber subscriber;

    /**
     * 获取币种配置数据
     */
    public static void fetchCurrencyData(Context context, TypedCallback callback) {
        try {
            // Defaults to "0" when nothing is stored; this value is both sent to the server and
            // compared with the returned version in the handler.
            String version = SettingsManager.getInstance().getString("COIN_CONFIG_VERSION", "0");
            TypedCallback subscriberCallback = new TypedCallback<ListVersionResult>() {
                @Override
                public void onNext(ListVersionResult result) {
                    boolean errorFlag;
                    // A null result or a result without a version is only logged, and the caller's
                    // callback still receives it at the end.
                    if (result == null || result.getVersion() == null) {
                        LogUtil.log("ConfigHttpMethods", "getCurrencyData接口异常");
                    } else {
                        // After an earlier icon load failure the stored version drops to "0", so a
                        // later request asks from zero. If this response carries a new version,
                        // that version overwrites the "0" a few lines below.
                        errorFlag = SettingsManager.getInstance().getBoolean("COIN_ERROR_FLAG", false);
                        if (errorFlag) {
                            SettingsManager.getInstance().putString("COIN_CONFIG_VERSION", "0");
                        }
                        // A missing or empty currency list saves nothing. The flags are left as
                        // they are, so a pending update or init waits for a response that carries
                        // data.
                        if (result.getCurrencyDatas() == null || result.getCurrencyDatas().size() <= 0) {
                            if (result.getPlatformSets() != null) {
                                LogUtil.log("ConfigHttpMethods", "getCurrencyData配置不更新-result:" + new Gson().toJson(result.getCurrencyDatas()));
                            }
                        } else {
                            // Version bookkeeping. With local "0" and server "12", only a
                            // full-update log is written and "12" is stored. With local "11" and
                            // server "12", COIN_CONFIG_UPDATE is also set, which the update branch
                            // below picks up in this same call.
                            if (!result.getVersion().equals(version)) {
                                if (version.equals("0")) {
                                    LogUtil.log("ConfigHttpMethods", "getCurrencyData-初始化，全量更新");
                                } else {
                                    SettingsManager.getInstance().putBoolean("COIN_CONFIG_UPDATE", true);
                                    LogUtil.log("ConfigHttpMethods", "getCurrencyData-版本号增加，增量更新:-本地版本号-Version" + version + "-服务器版本号-Version:" + result.getVersion());
                                }
                                SettingsManager.getInstance().putString("COIN_CONFIG_VERSION", result.getVersion());
                            }
                            // Flags are read after the bookkeeping so a flag set just above takes
                            // effect now. Only one branch runs, with error first, then update,
                            // then init; when none is set the received list is not saved.
                            boolean initFlag = SettingsManager.getInstance().getBoolean("COIN_CONFIG_INIT", false);
                            boolean updateFlag = SettingsManager.getInstance().getBoolean("COIN_CONFIG_UPDATE", false);
                            if (errorFlag) {
                                SettingsManager.getInstance().putBoolean("COIN_ERROR_FLAG", false);
                                LogUtil.log("ConfigHttpMethods", "getCurrencyData币种图标加载失败，重新拉取未成功币种图标");
                                // Currency types are upper-cased before saving in the error and
                                // update branches. The init branch saves them as received.
                                for (int i = 0; i < result.getCurrencyDatas().size(); i++) {
                                    result.getCurrencyDatas().get(i).setCurrencyType(result.getCurrencyDatas().get(i).getCurrencyType().toUpperCase());
                                }
                                CurrencySetDao.getInstance().saveAll(result.getCurrencyDatas());
                            } else if (updateFlag) {
                                LogUtil.log("ConfigHttpMethods", "getCurrencyData配置增量更新");
                                SettingsManager.getInstance().putBoolean("COIN_CONFIG_UPDATE", false);
                                // The image cache is cleared before the new config is saved, so
                                // icons cached for the old config are loaded again.
                                GlideHelper.getInstance().clearCache(context);
                                for (int i = 0; i < result.getCurrencyDatas().size(); i++) {
                                    result.getCurrencyDatas().get(i).setCurrencyType(result.getCurrencyDatas().get(i).getCurrencyType().toUpperCase());
                                }
                                CurrencySetDao.getInstance().saveAll(result.getCurrencyDatas());
                                SettingsManager.getInstance().getString("COIN_CONFIG_VERSION", result.getVersion());
                            } else if (initFlag) {
                                LogUtil.log("ConfigHttpMethods", "getCurrencyData配置初始化");
                                SettingsManager.getInstance().putBoolean("COIN_CONFIG_INIT", false);
                                CurrencySetDao.getInstance().saveAll(result.getCurrencyDatas());
                            }
                        }
                    }
                    // The caller gets the raw result in every case, including null and unchanged
                    // responses.
                    if (callback != null) {
                        callback.onNext(result);
                    }
                }

                @Override
                public void onError(int code, String message) {
                    if (callback != null) {
                        callback.onError(code, message);
                    }
                }
            };
            // The currency request goes through the session instance of HttpMethods and carries
            // the version read at the start.
            HttpMethods.createSessionInstance().getCurrencyData(new ProgressSubscriber<ListVersionResult>(subscriberCallback, context, false, false), version);
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }
    }

    /**
     * 获取所有交易对数据
     */
    public static void fetchAllPairs(Context context, TypedCallback callback) {
        try {
            // This pair version key is also lowered by one from the platform-set handlers to force
            // a pair refresh.
            String version = SettingsManager.getInstance().getString("NEWALLPAIRSV3_CONFIG_VERSION", "0");
            TypedCallback subscriberCallback = new TypedCallback<ListVersionResult>() {
                @Override
                public void onNext(ListVersionResult result) {
                    if (result == null) {
                        LogUtil.log("ConfigHttpMethods", "getNewAllPairsV3接口异常");
                    } else {
                        // Trade areas are serialized with fastjson and stored under SPOT_AREA. A
                        // serialization error stores an empty string, which replaces any earlier
                        // value.
                        if (result.getTransArea() != null && result.getTransArea().size() > 0) {
                            String spotArea;
                            try {
                                spotArea = JSON.toJSONString(result.getTransArea());
                            } catch (Exception e) {
                                LogUtil.logError("ConfigHttpMethods", e.getMessage());
                                spotArea = "";
                            }
                            SettingsManager.getInstance().putString("SPOT_AREA", spotArea);
                        } else {
                            LogUtil.log("ConfigHttpMethods", "getNewAllPairsV3-分区获取为空");
                        }
                        // Only a non-empty pair list goes further. An empty list is logged, and a
                        // null list is skipped without logging.
                        if (result.getTransPairs() != null && result.getTransPairs().size() > 0) {
                            // A null server version skips the version bookkeeping, but the
                            // received pairs are still saved if a flag or an empty table calls for
                            // it.
                            if (result.getVersion() != null && !result.getVersion().equals(version)) {
                                if (result.getTransPairs() != null && result.getTransPairs().size() > 0) {
                                    // With local "0" the version is stored without setting the
                                    // update flag. With local "5" and server "6",
                                    // NEWALLPAIRSV3_VERSION_UPDATE is set and "6" is stored.
                                    if (version.equals("0")) {
                                        LogUtil.log("ConfigHttpMethods", "getNewAllPairsV3-初始化，全量更新");
                                    } else {
                                        SettingsManager.getInstance().putBoolean("NEWALLPAIRSV3_VERSION_UPDATE", true);
                                        LogUtil.log("ConfigHttpMethods", "getNewAllPairsV3-版本号增加，增量更新:-本地版本号-Version" + version + "-服务器版本号-Version:" + result.getVersion());
                                    }
                                    SettingsManager.getInstance().putString("NEWALLPAIRSV3_CONFIG_VERSION", result.getVersion());
                                } else {
                                    LogUtil.log("ConfigHttpMethods", "getNewAllPairsV3-版本号变更，但返回数据为空");
                                }
                            }
                            // Each TransPairs2 from the response is wrapped in a TransPairs before
                            // the branch is chosen, so the list is built even when no branch saves
                            // it.
                            List<TransPairs> transPairsList = new ArrayList<>();
                            for (TransPairs2 t2 : result.getTransPairs()) {
                                transPairsList.add(new TransPairs(t2));
                            }
                            // Branch order is update, then init, then an empty local table. Each
                            // branch clears the table before saving, so pairs missing from the
                            // response are dropped.
                            boolean initFlag = SettingsManager.getInstance().getBoolean("NEWALLPAIRSV3_CONFIG_INIT", false);
                            boolean updateFlag = SettingsManager.getInstance().getBoolean("NEWALLPAIRSV3_VERSION_UPDATE", false);
                            if (updateFlag) {
                                TransPairsDao.getInstance().clearTransPairsData();
                                TransPairsDao.getInstance().saveTransPairs(transPairsList);
                                SettingsManager.getInstance().putBoolean("NEWALLPAIRSV3_VERSION_UPDATE", false);
                                LogUtil.log("ConfigHttpMethods", "getNewAllPairsV3增量更新-触发币种配置getPlatformSet更新");
                                // Resetting the platform-set version to "0" and setting its init
                                // flag makes the next fetchPlatformSets send "0" and replace its
                                // table through the init branch. That branch keeps local isxs,
                                // seq, iszx and appSep values for matching symbols.
                                SettingsManager.getInstance().putString("PLATFORMSET_CONFIG_VERSION", "0");
                                SettingsManager.getInstance().putBoolean("PLATFORMSET_CONFIG_INIT", true);
                            } else if (initFlag) {
                                LogUtil.log("ConfigHttpMethods", "TransPairs配置初始化");
                                TransPairsDao.getInstance().clearTransPairsData();
                                SettingsManager.getInstance().putBoolean("NEWALLPAIRSV3_CONFIG_INIT", false);
                                TransPairsDao.getInstance().saveTransPairs(transPairsList);
                            } else if (TransPairsDao.getInstance().getAllTransPairs().isEmpty()) {
                                LogUtil.log("ConfigHttpMethods", "TransPairs数据库为空，TransPairs配置初始化");
                                TransPairsDao.getInstance().clearTransPairsData();
                                SettingsManager.getInstance().putBoolean("NEWALLPAIRSV3_CONFIG_INIT", false);
                                TransPairsDao.getInstance().saveTransPairs(transPairsList);
                            }
                        } else if (result.getTransPairs() != null) {
                            LogUtil.log("ConfigHttpMethods", "getNewAllPairsV3配置不更新-result:" + new Gson().toJson(result.getTransPairs()));
                        }
                    }
                    // The caller receives the result whether or not anything was saved.
                    if (callback != null) {
                        callback.onNext(result);
                    }
                }

                @Override
                public void onError(int code, String message) {
                    if (callback != null) {
                        callback.onError(code, message);
                    }
                }
            };
            HttpMethods.createSessionInstance().getNewAllPairsV3(new ProgressSubscriber<ListVersionResult>(subscriberCallback, context, false, false), version);
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }
    }

    /**
     * 获取平台设置数据
     */
    public static void fetchPlatformSets(Context context, TypedCallback callback) {
        try {
            // Final so the handler compares against the version that was actually sent.
            final String currentVersion = SettingsManager.getInstance().getString("PLATFORMSET_CONFIG_VERSION", "0");
            TypedCallback subscriberCallback = new TypedCallback<ListVersionResult>() {
                @Override
                public void onNext(ListVersionResult result) {
                // A null result or an empty platform-set list saves nothing and leaves the flags
                // untouched.
                if (result == null) {
                    LogUtil.log("ConfigHttpMethods", "getPlatformSet接口异常");
                } else if (result.getPlatformSets() == null || result.getPlatformSets().size() <= 0) {
                    if (result.getPlatformSets() != null) {
                        LogUtil.log("ConfigHttpMethods", "getPlatformSet配置不更新-result:" + new Gson().toJson(result.getPlatformSets()));
                    }
                } else {
                    // A null server version skips the bookkeeping. Otherwise the rules match the
                    // pair fetch: local "0" stores the new version only, and any other local value
                    // also sets PLATFORMSET_CONFIG_UPDATE.
                    if (result.getVersion() != null && !result.getVersion().equals(currentVersion)) {
                        if (currentVersion.equals("0")) {
                            LogUtil.log("ConfigHttpMethods", "getPlatformSet-初始化，全量更新");
                        } else {
                            SettingsManager.getInstance().putBoolean("PLATFORMSET_CONFIG_UPDATE", true);
                            LogUtil.log("ConfigHttpMethods", "getPlatformSet-版本号增加，增量更新:-本地版本号-Version" + currentVersion + "-服务器版本号-Version:" + result.getVersion());
                        }
                        SettingsManager.getInstance().putString("PLATFORMSET_CONFIG_VERSION", result.getVersion());
                    }
                    // Branch order is update, then init, then a null local list from the DAO.
                    boolean initFlag = SettingsManager.getInstance().getBoolean("PLATFORMSET_CONFIG_INIT", false);
                    boolean updateFlag = SettingsManager.getInstance().getBoolean("PLATFORMSET_CONFIG_UPDATE", false);
                    if (updateFlag) {
                        LogUtil.log("ConfigHttpMethods", "PlatformSet增量更新");
                        List<PlatformSet> newPlatformSets = result.getPlatformSets();
                        // Merge step: for each stored set returned by getVisiblePlatformSets,
                        // every new set with the same symbol takes over the local isxs, seq, iszx
                        // and appSep values. These values survive the table replacement. Stored
                        // sets not returned by that query pass nothing on.
                        List<PlatformSet> existing = PlatformSetDao.getInstance().getVisiblePlatformSets();
                        for (PlatformSet existingSet : existing) {
                            for (PlatformSet newSet : newPlatformSets) {
                                if (existingSet.getSymbol().equals(newSet.getSymbol())) {
                                    newSet.setIsxs(existingSet.getIsxs());
                                    newSet.setSeq(existingSet.getSeq());
                                    newSet.setIszx(existingSet.getIszx());
                                    newSet.setAppSep(existingSet.getAppSep());
                                }
                            }
                        }
                        // The table is cleared first, so symbols absent from the new list
                        // disappear.
                        PlatformSetDao.getInstance().clearPlatformSetData();
                        PlatformSetDao.getInstance().setPlatformSet(newPlatformSets);
                        SettingsManager.getInstance().putBoolean("PLATFORMSET_CONFIG_UPDATE", false);
                        LogUtil.log("ConfigHttpMethods", "getPlatformSet-触发交易对配置getNewAllPairsV3更新");
                        // Lowers the stored pair version by one so the next fetchAllPairs sends a
                        // version that differs from the server's. For example, "37" becomes "36".
                        // "0" stays "0", and a non-numeric value fails parseLong and is reset to
                        // "0".
                        try {
                            String v = SettingsManager.getInstance().getString("NEWALLPAIRSV3_CONFIG_VERSION", "0");
                            if (Long.parseLong(v) != 0L) {
                                long num = Long.parseLong(SettingsManager.getInstance().getString("NEWALLPAIRSV3_CONFIG_VERSION", "0")) - 1L;
                                v = String.valueOf(num);
                            } else {
                                v = "0";
                            }
                            SettingsManager.getInstance().putString("NEWALLPAIRSV3_CONFIG_VERSION", v);
                        } catch (Exception e) {
                            SettingsManager.getInstance().putString("NEWALLPAIRSV3_CONFIG_VERSION", "0");
                        }
                        // Setting the pair update flag directly makes the next fetchAllPairs with
                        // a non-empty pair list take its update branch even if the versions match.
                        // That branch sets the platform-set init flag, and the chain stops there
                        // because the init branch here does not touch pair keys.
                        SettingsManager.getInstance().putBoolean("NEWALLPAIRSV3_VERSION_UPDATE", true);
                    } else if (initFlag) {
                        LogUtil.log("ConfigHttpMethods", "PlatformSet配置初始化");
                        SettingsManager.getInstance().putBoolean("PLATFORMSET_CONFIG_INIT", false);
                        List<PlatformSet> newPlatformSets = result.getPlatformSets();
                        List<PlatformSet> existing = PlatformSetDao.getInstance().getVisiblePlatformSets();
                        // A null list from the DAO is treated as empty, so the new sets are saved
                        // unchanged.
                        for (PlatformSet existingSet : existing != null ? existing : new ArrayList<PlatformSet>()) {
                            for (PlatformSet newSet : newPlatformSets) {
                                if (existingSet.getSymbol().equals(newSet.getSymbol())) {
                                    newSet.setIsxs(existingSet.getIsxs());
                                    newSet.setSeq(existingSet.getSeq());
                                    newSet.setIszx(existingSet.getIszx());
                                    newSet.setAppSep(existingSet.getAppSep());
                                }
                            }
                        }
                        PlatformSetDao.getInstance().clearPlatformSetData();
                        PlatformSetDao.getInstance().setPlatformSet(newPlatformSets);
                    } else if (PlatformSetDao.getInstance().getVisiblePlatformSets() == null) {
                        LogUtil.log("ConfigHttpMethods", "PlatformSet数据库为空，PlatformSet配置初始化");
                        SettingsManager.getInstance().putBoolean("PLATFORMSET_CONFIG_INIT", false);
                        List<PlatformSet> newPlatformSets = result.getPlatformSets();
                        List<PlatformSet> existing = PlatformSetDao.getInstance().getVisiblePlatformSets();
                        if (existing != null) {
                            for (PlatformSet existingSet : existing) {
                                for (PlatformSet newSet : newPlatformSets) {
                                    if (existingSet.getSymbol().equals(newSet.getSymbol())) {
                                        newSet.setIsxs(existingSet.getIsxs());
                                        newSet.setSeq(existingSet.getSeq());
                                        newSet.setIszx(existingSet.getIszx());
                                        newSet.setAppSep(existingSet.getAppSep());
                                    }
                                }
                            }
                        }
                        PlatformSetDao.getInstance().clearPlatformSetData();
                        PlatformSetDao.getInstance().setPlatformSet(newPlatformSets);
                    }
                }
                if (callback != null) {
                    callback.onNext(result);
                }
                }

                @Override
                public void onError(int code, String message) {
                // Failures are logged twice, through AppUtils and LogUtil, and then forwarded with
                // their original code and message.
                AppUtils.logDebug("---------" + message);
                LogUtil.log("ConfigHttpMethods", "getPlatformSet获取失败：" + message);
                if (callback != null) {
                    callback.onError(code, message);
                }
                }
            };
            // Platform sets use getAltInstance rather than the session instance used by the other
            // fetches.
            HttpMethods.getAltInstance().getPlatformSet(new ProgressSubscriber<ListVersionResult>(subscriberCallback, context, false, false), currentVersion);
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }
    }

    /**
     * 获取Banner数据
     */
    public static void fetchBanner(Context context, TypedCallback callback) {
        try {
            // The caller's callback is handed straight to the subscriber, so nothing is stored
            // locally for banners.
            HttpMethods.createSessionInstance().getBanner(new ProgressSubscriber<BannerResult>(callback, context, true, false));
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }
    }

    /**
     * 获取国家列表
     */
    public static void fetchCountries(Context context, CancelCallback callback) {
        try {
            OnNextCallback subscriberCallback = new OnNextCallback<ListVersionResult>() {
                @Override
                public void onNext(ListVersionResult result) {
                    // Countries are saved only when the list is non-empty. The caller is then
                    // notified through onCancel whether or not anything was saved.
                    if (result.getCountries() != null && result.getCountries().size() > 0) {
                        CountryDao.getInstance().saveAll(result.getCountries());
                    }
                    if (callback != null) {
                        callback.onCancel();
                    }
                }
            };
            // The country request sends an empty string in the position where the other requests
            // pass a stored version.
            HttpMethods.createSessionInstance().getCountryList(new ProgressSubscriber<ListVersionResult>(subscriberCallback, context, true, false), "");
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }
    }

    /**
     * 获取平台设置数据（带TypedListener回调）
     */
    public static void fetchPlatformSetsTyped(Context context, TypedListener listener) {
        // Uses the same version, flag and merge rules as fetchPlatformSets, but reports through a
        // TypedListener and dispatches a GenericProgressSubscriber via requestPlatformSet.
        try {
            final String currentVersion = SettingsManager.getInstance().getString("PLATFORMSET_CONFIG_VERSION", "0");
            TypedListener subscriberCallback = new TypedListener<ListVersionResult>() {
                @Override
                public void onNext(ListVersionResult result) {
                    // The static subscriber is released before processing, so a throw later in
                    // this handler cannot keep it referenced.
                    MarketApi.subscriber = null;
                    if (result == null) {
                        LogUtil.log("ConfigHttpMethods", "getPlatformSet接口异常");
                    } else if (result.getPlatformSets() == null || result.getPlatformSets().size() <= 0) {
                        if (result.getPlatformSets() != null) {
                            LogUtil.log("ConfigHttpMethods", "getPlatformSet配置不更新-result:" + new Gson().toJson(result.getPlatformSets()));
                        }
                    } else {
                        if (result.getVersion() != null && !result.getVersion().equals(currentVersion)) {
                            if (currentVersion.equals("0")) {
                                LogUtil.log("ConfigHttpMethods", "getPlatformSet-初始化，全量更新");
                            } else {
                                SettingsManager.getInstance().putBoolean("PLATFORMSET_CONFIG_UPDATE", true);
                                LogUtil.log("ConfigHttpMethods", "getPlatformSet-版本号增加，增量更新:-本地版本号-Version" + currentVersion + "-服务器版本号-Version:" + result.getVersion());
                            }
                            SettingsManager.getInstance().putString("PLATFORMSET_CONFIG_VERSION", result.getVersion());
                        }
                        boolean initFlag = SettingsManager.getInstance().getBoolean("PLATFORMSET_CONFIG_INIT", false);
                        boolean updateFlag = SettingsManager.getInstance().getBoolean("PLATFORMSET_CONFIG_UPDATE", false);
                        if (updateFlag) {
                            LogUtil.log("ConfigHttpMethods", "PlatformSet增量更新");
                            List<PlatformSet> newPlatformSets = result.getPlatformSets();
                            List<PlatformSet> existing = PlatformSetDao.getInstance().getVisiblePlatformSets();
                            // Same symbol-based merge as in fetchPlatformSets: local isxs, seq,
                            // iszx and appSep values are copied onto the incoming sets before the
                            // table is replaced.
                            for (PlatformSet existingSet : existing) {
                                for (PlatformSet newSet : newPlatformSets) {
                                    if (existingSet.getSymbol().equals(newSet.getSymbol())) {
                                        newSet.setIsxs(existingSet.getIsxs());
                                        newSet.setSeq(existingSet.getSeq());
                                        newSet.setIszx(existingSet.getIszx());
                                        newSet.setAppSep(existingSet.getAppSep());
                                    }
                                }
                            }
                            PlatformSetDao.getInstance().clearPlatformSetData();
                            PlatformSetDao.getInstance().setPlatformSet(newPlatformSets);
                            SettingsManager.getInstance().putBoolean("PLATFORMSET_CONFIG_UPDATE", false);
                            LogUtil.log("ConfigHttpMethods", "getPlatformSet-触发交易对配置getNewAllPairsV3更新");
                            // Same pair-version decrement as in fetchPlatformSets: "37" becomes
                            // "36", "0" stays "0", and unparsable values become "0".
                            try {
                                String v = SettingsManager.getInstance().getString("NEWALLPAIRSV3_CONFIG_VERSION", "0");
                                if (Long.parseLong(v) != 0L) {
                                    long num = Long.parseLong(SettingsManager.getInstance().getString("NEWALLPAIRSV3_CONFIG_VERSION", "0")) - 1L;
                                    v = String.valueOf(num);
                                } else {
                                    v = "0";
                                }
                                SettingsManager.getInstance().putString("NEWALLPAIRSV3_CONFIG_VERSION", v);
                            } catch (Exception e) {
                                SettingsManager.getInstance().putString("NEWALLPAIRSV3_CONFIG_VERSION", "0");
                            }
                            // Sets the pair update flag so the next fetchAllPairs rewrites the
                            // pair table.
                            SettingsManager.getInstance().putBoolean("NEWALLPAIRSV3_VERSION_UPDATE", true);
                        } else if (initFlag) {
                            LogUtil.log("ConfigHttpMethods", "PlatformSet配置初始化");
                            SettingsManager.getInstance().putBoolean("PLATFORMSET_CONFIG_INIT", false);
                            List<PlatformSet> newPlatformSets = result.getPlatformSets();
                            List<PlatformSet> existing = PlatformSetDao.getInstance().getVisiblePlatformSets();
                            for (PlatformSet existingSet : existing != null ? existing : new ArrayList<PlatformSet>()) {
                                for (PlatformSet newSet : newPlatformSets) {
                                    if (existingSet.getSymbol().equals(newSet.getSymbol())) {
                                        newSet.setIsxs(existingSet.getIsxs());
                                        newSet.setSeq(existingSet.getSeq());
                                        newSet.setIszx(existingSet.getIszx());
                                        newSet.setAppSep(existingSet.getAppSep());
                                    }
                                }
                            }
                            PlatformSetDao.getInstance().clearPlatformSetData();
                            PlatformSetDao.getInstance().setPlatformSet(newPlatformSets);
                        } else if (PlatformSetDao.getInstance().getVisiblePlatformSets() == null) {
                            LogUtil.log("ConfigHttpMethods", "PlatformSet数据库为空，PlatformSet配置初始化");
                            SettingsManager.getInstance().putBoolean("PLATFORMSET_CONFIG_INIT", false);
                            List<PlatformSet> newPlatformSets = result.getPlatformSets();
                            List<PlatformSet> existing = PlatformSetDao.getInstance().getVisiblePlatformSets();
                            if (existing != null) {
                                for (PlatformSet existingSet : existing) {
                                    for (PlatformSet newSet : newPlatformSets) {
                                        if (existingSet.getSymbol().equals(newSet.getSymbol())) {
                                            newSet.setIsxs(existingSet.getIsxs());
                                            newSet.setSeq(existingSet.getSeq());
                                            newSet.setIszx(existingSet.getIszx());
                                            newSet.setAppSep(existingSet.getAppSep());
                                        }
                                    }
                                }
                            }
                            PlatformSetDao.getInstance().clearPlatformSetData();
                            PlatformSetDao.getInstance().setPlatformSet(newPlatformSets);
                        }
                    }
                    if (listener != null) {
                        listener.onNext(result);
                    }
                }

                @Override
                public void onError(int code, String message) {
                    AppUtils.logDebug("---------" + message);
                    LogUtil.log("ConfigHttpMethods", "getPlatformSet获取失败：" + message);
                    // The static subscriber is released on failure as well, so it stays set only
                    // while a request is pending.
                    MarketApi.subscriber = null;
                    if (listener != null) {
                        listener.onError(code, message);
                    }
                }
            };
            // Stored before dispatch. A second call overwrites the field, and whichever request
            // finishes first clears it for both.
            subscriber = new GenericProgressSubscriber<>(subscriberCallback, context, false, false);
            HttpMethods.getAltInstance().requestPlatformSet(subscriber, currentVersion);
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }
    }

    /**
     * 获取自选列表
     */
    public static void fetchMarketList(Context context) {
        try {
            // There is no caller callback. Success is reported to the rest of the app only through
            // MessageHub.sendTick after a non-null list is saved.
            TypedCallback subscriberCallback = new TypedCallback<ListVersionResult>() {
                @Override
                public void onNext(ListVersionResult result) {
                    // Errors inside the handler, including a null result, are caught and logged
                    // here rather than propagated.
                    try {
                        LogUtil.log("ConfigHttpMethods", "getMarketList-success");
                        List<Collection> collections = result.getMarketList();
                        if (collections != null) {
                            CollectionDao.getInstance().saveAll(collections);
                            MessageHub.sendTick();
                        }
                    } catch (Exception e) {
                        AppUtils.logObjectError(this, e);
                        LogUtil.log("ConfigHttpMethods", e.getMessage());
                    }
                }

                @Override
                public void onError(int code, String message) {
                    // Failures are only logged; no stored data changes.
                    LogUtil.log("ConfigHttpMethods", "onError-state:" + code + "-error:" + message);
                }
            };
            HttpMethods.createSessionInstance().getMarketList(new ProgressSubscriber<ListVersionResult>(subscriberCallback, context, false, false));
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }
    }

    // ==================== 动态DNS相关 ====================

    private static boolean requesting;
    /**
     * Collects every failed DNS URL, duplicates included. It is never cleared in this class, so
     * later calls after two failures fall back straight to the lookup URL.
     */
    private static List<String> failedDnsHosts = new ArrayList<>();

    /**
     * 获取动态DNS
     */
    public static void fetchDynamicDns(Activity activity, TypedCallback<AppDnsIpResult> callback, String url) {
        try {
            TypedCallback<AppDnsIpResult> dnsCallback = new TypedCallback<AppDnsIpResult>() {
                @Override
                public void onNext(AppDnsIpResult result) {
                    LogUtil.log("ConfigHttpMethods", "动态dns获取成功");
                    // Only status 200 saves the result through DnsIpManager. Any other status
                    // reports onError(-1, "") and saves nothing.
                    if (200 == result.getStatus()) {
                        com.zb.newapp.dao.DnsIpManager.saveDnsResult(result);
                        if (callback != null) {
                            callback.onNext(result);
                        }
                    } else if (callback != null) {
                        callback.onError(-1, "");
                    }
                    MarketApi.requesting = false;
                }

                @Override
                public void onError(int code, String error) {
                    LogUtil.log("ConfigHttpMethods", "动态域名获取失败");
                    // Cleared before the retry below, so the recursive call is not blocked by the
                    // in-flight guard.
                    MarketApi.requesting = false;
                    if (callback != null) {
                        callback.onError(code, error);
                    }
                    MarketApi.failedDnsHosts.add(url);
                    // Fallback choice. For language id 1, a first failure on DNS_LINE_1 moves to
                    // DNS_LINE_2, and a first failure on any other URL moves to DNS_LINE_1. For
                    // other languages the first failure moves to DNS_LINE_3. From the second
                    // recorded failure on, every language uses DNS_LOOKUP_URL.
                    int langId = ChangeLanguageHelper.getLanguageId();
                    String firstLine = SettingsManager.getInstance().getString("DNS_LINE_1", "https://203.0.113.1");
                    String fallbackUrl = firstLine;
                    if (langId == 1) {
                        if (MarketApi.failedDnsHosts.size() < 2) {
                            if (url.equals(firstLine)) {
                                fallbackUrl = SettingsManager.getInstance().getString("DNS_LINE_2", "https://203.0.113.2");
                            }
                        } else {
                            fallbackUrl = SettingsManager.getInstance().getString("DNS_LOOKUP_URL", "https://lookup.example");
                        }
                    } else if (MarketApi.failedDnsHosts.size() < 2) {
                        fallbackUrl = SettingsManager.getInstance().getString("DNS_LINE_3", "https://203.0.113.3");
                    } else {
                        fallbackUrl = SettingsManager.getInstance().getString("DNS_LOOKUP_URL", "https://lookup.example");
                    }
                    // Retries pass a null callback, so only the first failure reaches the caller.
                    // A later successful attempt still saves its result but reports to no one.
                    // Once the lookup host itself has failed, no further retry is made.
                    if (MarketApi.failedDnsHosts.size() < 2 || !url.equals(fallbackUrl)) {
                        MarketApi.fetchDynamicDns(activity, null, fallbackUrl);
                    }
                }
            };
            // If a request is already in flight, the call does nothing and its callback is never
            // invoked.
            if (!requesting) {
                // Query parameters: "u" is added only when AppUtils.isFlagEnabled(), "mz" comes
                // from MainZoneId with 0 as default, and "d" carries the Android id, or the text
                // "null" if reading it throws.
                Map<String, String> map = new HashMap<>();
                map.put("p", "16");
                map.put("v", "0");
                if (AppUtils.isFlagEnabled()) {
                    map.put("u", UserInfoDao.getInstance().getOnlineUserId());
                }
                map.put("mz", String.valueOf(SettingsManager.getInstance().getInt("MainZoneId", 0)));
                map.put("c", "android");
                String androidId;
                try {
                    androidId = AppUtils.getAndroidId(activity);
                } catch (Exception e) {
                    androidId = "null";
                }
                map.put("d", androidId);
                LogUtil.logError("gj", "androidId = " + androidId);
                // Each attempt builds an HttpMethods instance for the given URL, so retries reach
                // the fallback host chosen above.
                HttpMethods.getInstanceForUrl(url).getDnsIp(new ProgressSubscriber<AppDnsIpResult>(dnsCallback, activity, false, false), map);
                requesting = true;
            }
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }
    }
}
