/*
 * Static helpers that fetch account data, settings and version information from the server and
 * store or forward the results. Each helper builds a callback, wraps it in a ProgressSubscriber
 * together with the context and dialog flags, and passes it to a request method on
 * HttpMethods.createSessionInstance(). The user-specific helpers first read the online user from
 * UserInfoDao and do nothing at all when isTokenValid rejects that user, so their callbacks are
 * never invoked in that case. Successful asset responses are written to AssetsDao or
 * UserAssetsDao, configuration entries to SettingsManager, and a referrer id to the imported chat
 * SDK manager.
 */
package com.zb.newapp.net;

import android.content.Context;
import android.text.TextUtils;

import com.zb.newapp.dao.AssetsDao;
import com.zb.newapp.dao.UserAssetsDao;
import com.zb.newapp.dao.UserInfoDao;
import com.zb.newapp.entity.AppVersionResult;
import com.zb.newapp.entity.AssetsBalance;
import com.zb.newapp.entity.AssetsTotal;
import com.zb.newapp.entity.LoginResult;
import com.zb.newapp.entity.RecommendationInfo;
import com.zb.newapp.entity.SysConfigData;
import com.zb.newapp.entity.UserAsset;
import com.zb.newapp.entity.UserInfo;
import com.zb.newapp.entity.VersionResult;
import com.zb.newapp.network.CancelCallback;
import com.zb.newapp.network.ErrorCancelCallback;
import com.zb.newapp.network.OnNextCallback;
import com.zb.newapp.network.ProgressSubscriber;
import com.zb.newapp.network.TypedCallback;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.SettingsManager;
import com.garmevex.wowchat.sdkinfo.WowChatSDKManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserDataLoader extends TokenValidator {
    public static void doNothing(Context context, CancelCallback callback) {
    }

    /**
     * Refreshes the stored profile of the online user; callback.onCancel is called after a
     * successful response, whether or not a user was updated.
     */
    public static void refreshUserInfo(final Context context, final CancelCallback callback, boolean showDialog) {

        UserInfo info = UserInfoDao.getInstance().getOnlineUser();
        if (isTokenValid(info)) {
            OnNextCallback<LoginResult> onNextCallback = new OnNextCallback<LoginResult>() {
                @Override
                public void onNext(LoginResult result) {
                    // The online user is read again when the response arrives, and the profile is
                    // only updated if such a user still exists at that point.
                    UserInfo onlineUser = UserInfoDao.getInstance().getOnlineUser();
                    if (onlineUser != null) {
                        UserInfo userInfo = result.getUserInfo();
                        // The locally stored token replaces whatever token the fetched profile
                        // carries, and the user is marked online with "1" before being saved.
                        userInfo.setToken(onlineUser.getToken());
                        userInfo.setIs_online("1");
                        UserInfoDao.getInstance().updateLoginUser(userInfo);
                    }

                    if (callback != null) {
                        callback.onCancel();
                    }
                }
            };
            // The third and fourth arguments carry the cancelable and showDialog flags, as in
            // checkAppVersion; here the request is not cancelable and the dialog is optional.
            ProgressSubscriber<LoginResult> listener = new ProgressSubscriber<>(onNextCallback, context, false,
                    showDialog);
            HttpMethods.createSessionInstance().getLoginInfo(listener);
        }
    }

    /**
     * Loads the asset totals and per-currency balances through getNotice and stores them in
     * AssetsDao, then calls callback.onCancel on success.
     */
    public static void loadAssets(final Context context, final CancelCallback callback) {
        final UserInfo user = UserInfoDao.getInstance().getOnlineUser();
        if (isTokenValid(user)) {
            OnNextCallback<LoginResult> onNextCallback = new OnNextCallback<LoginResult>() {
                @Override
                public void onNext(LoginResult result) {
                    UserAsset userAccount = result.getUserAccount();
                    List<AssetsBalance> assetsBalances = userAccount != null ? userAccount.getBalances() : null;
                    if (userAccount != null) {
                        // Totals are saved only when neither the USDT nor the RMB total is the
                        // empty string.
                        if (!"".equals(userAccount.getTotalInUsdt()) && !"".equals(userAccount.getTotalInRmb())) {
                            AssetsTotal assetsTotal = new AssetsTotal(user.getUserId(), userAccount.getTotalInUsdt(), userAccount.getTotalInRmb());
                            AssetsDao.getInstance().saveAssetsTotal(assetsTotal);
                        }
                    }
                    if (assetsBalances != null) {
                        List<AssetsBalance> balanceList = new ArrayList<>();
                        for (AssetsBalance balance : assetsBalances) {
                            balance.setUserId(user.getUserId());
                            // The composite key is built before the currency is upper-cased, so it
                            // keeps the server's case: user 42 with "btc" gets key "42_btc" and
                            // currency type "BTC".
                            balance.setUserId_currencyType(user.getUserId() + "_" + balance.getCurrencyType());
                            balance.setCurrencyType(balance.getCurrencyType().toUpperCase());
                            balanceList.add(balance);
                        }
                        // An empty balance list skips the replace call, so the balances already
                        // stored for the user stay as they are.
                        if (balanceList.size() > 0) {
                            AssetsDao.getInstance().replaceAssetsBalances(balanceList);
                        }
                    }

                    // Called only on success; this callback type has no error path, so failures
                    // never reach the caller here.
                    if (callback != null) {
                        callback.onCancel();
                    }
                }
            };
            ProgressSubscriber<LoginResult> listener = new ProgressSubscriber<>(onNextCallback, context, false,
                    false);
            HttpMethods.createSessionInstance().getNotice(listener);
        }
    }

    /**
     * Same storage as loadAssets, but server errors are forwarded to callback.onError, and
     * showDialog controls whether a progress dialog is shown.
     */
    public static void loadAssetsWithErrors(final Context context, final ErrorCancelCallback callback,
                                            boolean showDialog) {
        final UserInfo user = UserInfoDao.getInstance().getOnlineUser();
        if (isTokenValid(user)) {
            TypedCallback<LoginResult> typedCallback = new TypedCallback<LoginResult>() {
                @Override
                public void onNext(LoginResult result) {
                    UserAsset userAccount = result.getUserAccount();
                    List<AssetsBalance> assetsBalances = userAccount != null ? userAccount.getBalances() : null;
                    if (userAccount != null) {
                        if (!"".equals(userAccount.getTotalInUsdt()) && !"".equals(userAccount.getTotalInRmb())) {
                            AssetsTotal assetsTotal = new AssetsTotal(user.getUserId(), userAccount.getTotalInUsdt(), userAccount.getTotalInRmb());
                            AssetsDao.getInstance().saveAssetsTotal(assetsTotal);
                        }
                    }
                    if (assetsBalances != null) {
                        List<AssetsBalance> balanceList = new ArrayList<>();
                        for (AssetsBalance balance : assetsBalances) {
                            balance.setUserId(user.getUserId());
                            balance.setUserId_currencyType(user.getUserId() + "_" + balance.getCurrencyType());
                            balance.setCurrencyType(balance.getCurrencyType().toUpperCase());
                            balanceList.add(balance);
                        }
                        if (balanceList.size() > 0) {
                            AssetsDao.getInstance().replaceAssetsBalances(balanceList);
                        }
                    }

                    if (callback != null) {
                        callback.onCancel();
                    }
                }

                // Only the error code and message are passed on; nothing is written to AssetsDao
                // on error.
                @Override
                public void onError(int errorCode, String msg) {
                    if (callback != null) {
                        callback.onError(errorCode, msg);
                    }
                }
            };
            ProgressSubscriber<LoginResult> listener = new ProgressSubscriber<>(typedCallback, context, false,
                    showDialog);
            HttpMethods.createSessionInstance().getNotice(listener);
        }
    }

    /**
     * Same balance handling as loadAssets, but the data comes from getLoginStatus and is stored
     * through UserAssetsDao instead of AssetsDao.
     */
    public static void refreshAssets(final Context context, final CancelCallback callback) {
        final UserInfo user = UserInfoDao.getInstance().getOnlineUser();
        if (isTokenValid(user)) {
            OnNextCallback<LoginResult> onNextCallback = new OnNextCallback<LoginResult>() {
                @Override
                public void onNext(LoginResult result) {
                    UserAsset userAccount = result.getUserAccount();
                    List<AssetsBalance> assetsBalances = userAccount != null ? userAccount.getBalances() : null;
                    // One combined check: totals are saved only when the account exists and
                    // neither total is the empty string.
                    if (userAccount != null && !"".equals(userAccount.getTotalInUsdt()) && !"".equals(userAccount.getTotalInRmb())) {
                        AssetsTotal assetsTotal = new AssetsTotal(user.getUserId(), userAccount.getTotalInUsdt(), userAccount.getTotalInRmb());
                        UserAssetsDao.getInstance().saveAssetsTotal(assetsTotal);
                    }
                    if (assetsBalances != null) {
                        List<AssetsBalance> balanceList = new ArrayList<>();
                        for (AssetsBalance balance : assetsBalances) {
                            balance.setUserId(user.getUserId());
                            balance.setUserId_currencyType(user.getUserId() + "_" + balance.getCurrencyType());
                            balance.setCurrencyType(balance.getCurrencyType().toUpperCase());
                            balanceList.add(balance);
                        }
                        if (balanceList.size() > 0) {
                            UserAssetsDao.getInstance().replaceAssetsBalances(balanceList);
                        }
                    }

                    if (callback != null) {
                        callback.onCancel();
                    }
                }
            };
            ProgressSubscriber<LoginResult> listener = new ProgressSubscriber<>(onNextCallback, context, false,
                    false);
            HttpMethods.createSessionInstance().getLoginStatus(listener);
        }
    }

    /**
     * Runs without a token check, so it also works with no logged-in user.
     */
    public static void loadSysConfig(final Context context, final OnNextCallback<VersionResult> callback) {
        OnNextCallback<VersionResult> onNextCallback = new OnNextCallback<VersionResult>() {
            @Override
            public void onNext(VersionResult result) {
                List<SysConfigData> sysConfigs = result.getSysConfigs();
                if (sysConfigs != null) {
                    for (SysConfigData configData : sysConfigs) {
                        // Each server-provided key and value pair is written into SettingsManager
                        // as a string.
                        SettingsManager.getInstance().putString(configData.getKey(), configData.getValue());
                    }
                    // Saved once after the whole loop rather than once per entry; a null config
                    // list skips both writing and saving.
                    SettingsManager.getInstance().save();
                }

                // The caller receives the full VersionResult after the settings have been stored,
                // even when the result carried no config entries.
                if (callback != null) {
                    callback.onNext(result);
                }
            }
        };
        ProgressSubscriber<VersionResult> listener = new ProgressSubscriber<>(onNextCallback, context, false,
                false);

        HttpMethods.createSessionInstance().getVersion(listener);
    }

    /**
     * Passes the app-version result or error straight through to the caller; cancelable and
     * showDialog go to the ProgressSubscriber unchanged.
     */
    public static void checkAppVersion(Context context, final TypedCallback<AppVersionResult> callback, boolean cancelable, boolean showDialog) {
        TypedCallback<AppVersionResult> typedCallback = new TypedCallback<AppVersionResult>() {
            @Override
            public void onNext(AppVersionResult result) {
                if (callback != null) {
                    callback.onNext(result);
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (callback != null) {
                    callback.onError(errorCode, msg);
                }
            }
        };
        ProgressSubscriber<AppVersionResult> listener = new ProgressSubscriber<>(typedCallback, context,
                cancelable, showDialog);
        HttpMethods.createSessionInstance().getAppVersion(listener);
    }

    /**
     * Fetches the recommendation info and, if it holds a referrer user id, passes that id to the
     * chat SDK manager; nothing is returned to the caller.
     */
    public static void reportReferrer(Context context, boolean cancelable, boolean showDialog) {
        TypedCallback<RecommendationInfo> typedCallback = new TypedCallback<RecommendationInfo>() {
            @Override
            public void onNext(RecommendationInfo recommendationInfo) {
                // A null result or an empty user id sends nothing.
                if (recommendationInfo != null && !TextUtils.isEmpty(recommendationInfo.getUserId())) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("referrerUserUid", recommendationInfo.getUserId());
                    // The id is sent in a map under "referrerUserUid"; the SDK manager instance is
                    // looked up with the application context, while the original context goes into
                    // the update call.
                    WowChatSDKManager.getInstance(context.getApplicationContext()).updateZReferrerUserUid(context, params, null);
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                // Errors are only logged under the tag "gj" and are not retried.
                LogUtil.log("gj", "error : " + msg);
            }
        };
        ProgressSubscriber<RecommendationInfo> listener = new ProgressSubscriber<>(typedCallback, context,
                cancelable, showDialog);
        HttpMethods.createSessionInstance().getRecommendation(listener);
    }
}
