/*
 * Manages the stored user accounts in the app's Realm, marking the signed-in one with is_online
 * "1" and the rest with "0". updateLoginUser and switchUser first clear every online flag and then
 * write the chosen user, so no other account stays online; logoutUser and logoutAll clear both the
 * flag and the token. A token of "" or "null" keeps an account out of the list of earlier
 * accounts, and a missing or "null" token makes the online getters return "". Reads return managed
 * rows tied to the instance's Realm, except getOfflineUsers, which returns detached copies.
 */
package com.zb.newapp.dao;

import android.content.Context;

import com.zb.newapp.app.MyApplication;
import com.zb.newapp.entity.UserInfo;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

public class UserInfoDao {
    private static UserInfoDao instance;
    private Realm realm;

    public UserInfoDao() {
        realm = MyApplication.getRealm();
    }
    public static synchronized UserInfoDao getInstance() {
        if (null == instance) {
            instance = new UserInfoDao();
        }
        return instance;
    }

    /**
     * Builds an unmanaged UserInfo field by field so the result can be used apart from the Realm
     * query. Values not set here, such as those written by setEnableRepay and setEnableExpress,
     * keep the defaults of a new UserInfo, so a new field must be added here to survive the copy.
     */
    public UserInfo copyUserInfo(UserInfo userInfo){
        UserInfo copy = new UserInfo();
        copy.setToken(userInfo.getToken());
        copy.setUserId(userInfo.getUserId());
        copy.setIs_online(userInfo.getIs_online());
        copy.setUserName(userInfo.getUserName());
        copy.setMobileNumber(userInfo.getMobileNumber());
        copy.setEmail(userInfo.getEmail());
        copy.setHeadUrl(userInfo.getHeadUrl());
        copy.setTotalJifen(userInfo.getTotalJifen());
        copy.setIsHadSecurePassword(userInfo.getIsHadSecurePassword());
        copy.setSafePwdPeriod(userInfo.getSafePwdPeriod());
        copy.setJuaUserId(userInfo.getJuaUserId());
        copy.setBwUserId(userInfo.getBwUserId());
        copy.setRealName(userInfo.getRealName());
        copy.setGoogleAuth(userInfo.getGoogleAuth());
        copy.setVipLevel(userInfo.getVipLevel());
        copy.setVipImgUrl(userInfo.getVipImgUrl());
        copy.setLoginSmsCheck(userInfo.getLoginSmsCheck());
        copy.setLoginGoogleAuth(userInfo.getLoginGoogleAuth());
        copy.setPaySmsAuth(userInfo.getPaySmsAuth());
        copy.setPayGoogleAuth(userInfo.getPayGoogleAuth());
        copy.setIdentityAuthStatus(userInfo.getIdentityAuthStatus());
        copy.setOtcUserStatus(userInfo.getOtcUserStatus());
        copy.setUserOpenId(userInfo.getUserOpenId());
        copy.setCountryCode(userInfo.getCountryCode());
        copy.setLogin_time(userInfo.getLogin_time());
        copy.setIsSimplePass(userInfo.getIsSimplePass());
        copy.setIsDepthPass(userInfo.getIsDepthPass());
        copy.setIsVideoPass(userInfo.getIsVideoPass());
        copy.setUseZBPayTransFee(userInfo.getUseZBPayTransFee());

        copy.setLoginAuthenType(userInfo.getLoginAuthenType());
        copy.setTradeAuthenType(userInfo.getTradeAuthenType());
        copy.setWithdrawAuthenType(userInfo.getWithdrawAuthenType());

        return copy;
    }

    public void updateLoginUser(final UserInfo userInfo) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmQuery<UserInfo> queryBuilder = realm
                        .where(UserInfo.class);
                queryBuilder.equalTo("is_online", "1");
                RealmResults<UserInfo> allUserInfoToday = queryBuilder.findAll();
                for (UserInfo user : allUserInfoToday) {
                    user.setIs_online("0");
                    realm.copyToRealmOrUpdate(user);
                }
                // The login time is stored as a string of epoch milliseconds; getOfflineUsers
                // sorts on it as text, which matches numeric order while the strings have the same
                // number of digits.
                userInfo.setLogin_time(""+System.currentTimeMillis());
                // UserInfo's primary key is userId: a user who signed in before replaces the stored row.
                realm.copyToRealmOrUpdate(userInfo);
            }
        });
    }

    public String getOnlineToken(){
        RealmQuery<UserInfo> queryBuilder = realm
                .where(UserInfo.class);
        queryBuilder.equalTo("is_online", "1");
        UserInfo userInfo = queryBuilder.findFirst();
        // Returns "" when no user is online or when the online user's token is null or the text
        // "null".
        if (userInfo != null && userInfo.getToken() != null && !userInfo.getToken().equals("null")) {
            return userInfo.getToken();
        }
        return "";
    }

    public String getOnlineUserId(){
        RealmQuery<UserInfo> queryBuilder = realm
                .where(UserInfo.class);
        queryBuilder.equalTo("is_online", "1");
        UserInfo userInfo = queryBuilder.findFirst();
        // The token, not the userId, is checked: an online user whose token is "null" yields "",
        // just as when no user is online.
        if (userInfo != null && userInfo.getToken() != null && !userInfo.getToken().equals("null")) {
            return userInfo.getUserId();
        }
        return "";
    }

    public List<UserInfo> getOfflineUsers(){
        RealmQuery<UserInfo> queryBuilder = realm
                .where(UserInfo.class);
        queryBuilder.equalTo("is_online", "0");
        // Accounts whose token is "" or "null" were signed out and are left out of the list.
        queryBuilder.notEqualTo("token","");
        queryBuilder.notEqualTo("token","null");
        RealmResults<UserInfo> allUserInfos = queryBuilder.findAll();
        // Newest sign-in first; each row is copied so callers get objects detached from the Realm.
        allUserInfos = allUserInfos.sort("login_time", Sort.DESCENDING);
        List<UserInfo> userInfos=new ArrayList<>();
        for (UserInfo user: allUserInfos){
            UserInfo userInfoCopy = copyUserInfo(user);
            userInfos.add(userInfoCopy);
        }
        return userInfos;
    }

    public UserInfo getOnlineUser() {
        RealmQuery<UserInfo> queryBuilder = realm
                .where(UserInfo.class);
        queryBuilder.equalTo("is_online", "1");
        return queryBuilder.findFirst();
    }

    /**
     * The userId must match a stored row, since findFirst returns null otherwise and setIs_online
     * is then called on it.
     */
    public void logoutUser(String userId) {
        RealmQuery<UserInfo> queryBuilder = realm
                .where(UserInfo.class);
        queryBuilder.equalTo("userId", userId);
        UserInfo userInfo = queryBuilder.findFirst();
        // The row is found before the transaction begins; clearing the token as well is what makes
        // getOfflineUsers drop this account from its list.
        realm.beginTransaction();
        userInfo.setIs_online("0");
        userInfo.setToken("");
        realm.copyToRealmOrUpdate(userInfo);
        realm.commitTransaction();
    }

    public void setEnableRepay(final boolean enableRepay) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Requires a signed-in user, because getOnlineUser returns null when none is
                // online.
                UserInfo onlineUser = getOnlineUser();
                onlineUser.setEnableRepay(enableRepay);
                realm.copyToRealmOrUpdate(onlineUser);
            }
        });
    }

    public void setEnableExpress(final boolean enableExpress) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                UserInfo onlineUser = getOnlineUser();
                onlineUser.setEnableExpress(enableExpress);
                realm.copyToRealmOrUpdate(onlineUser);
            }
        });
    }

    /**
     * Every online user loses both flag and token, so none of them appears in getOfflineUsers
     * afterwards.
     */
    public void logoutAll() {
        realm.beginTransaction();
        RealmQuery<UserInfo> queryBuilder = realm
                .where(UserInfo.class);
        queryBuilder.equalTo("is_online", "1");
        RealmResults<UserInfo> allUserInfoToday = queryBuilder.findAll();
        for (UserInfo user: allUserInfoToday){
            user.setIs_online("0");
            user.setToken("");
            realm.copyToRealmOrUpdate(user);
        }
        realm.commitTransaction();
    }

    /**
     * The target userId must match a stored row, since findFirst returns null otherwise.
     */
    public void switchUser(final String toSwithUser) {
        RealmQuery<UserInfo> queryBuilder = realm
                .where(UserInfo.class);
        queryBuilder.equalTo("userId", toSwithUser);
        final UserInfo tmpUser = queryBuilder.findFirst();
        // Online flags are cleared before the target is set, so switching to the user who is
        // already online leaves that user online with a new login time.
        realm.beginTransaction();
        RealmQuery<UserInfo> onlineQuery = realm
                .where(UserInfo.class);
        onlineQuery.equalTo("is_online", "1");
        RealmResults<UserInfo> allUserInfoToday = onlineQuery.findAll();
        for (UserInfo user: allUserInfoToday){
            user.setIs_online("0");
            realm.copyToRealmOrUpdate(user);
        }
        tmpUser.setIs_online("1");
        tmpUser.setLogin_time(""+System.currentTimeMillis());
        realm.copyToRealmOrUpdate(tmpUser);
        realm.commitTransaction();
    }

    // Touches the application Realm when the class is loaded.
    static {
        MyApplication.getRealm();
    }
    /**
     * Runs a synchronous transaction on the calling thread and returns once the user is stored or
     * replaced by userId.
     */
    public void saveUserAsync(final Context context, final UserInfo userInfo) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(userInfo);
            }
        });
    }
}
