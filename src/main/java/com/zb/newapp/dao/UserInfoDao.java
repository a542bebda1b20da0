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

/**
 * Reads and writes UserInfo rows in the application Realm. The is_online field holds the text "1"
 * or "0". The login and switch paths clear every other row before setting one, so at most one row
 * is marked "1".
 */
public class UserInfoDao {
    private static UserInfoDao instance;
    private Realm realm;

    /**
     * The Realm is taken once, when the singleton is first built. Realm instances are bound to the
     * thread that opened them, so call this DAO from that thread.
     */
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
     * Builds an unmanaged copy field by field, so the result stays readable when the stored row
     * changes. Only the fields listed here are carried over, so a new UserInfo field must be added
     * here to appear in getOfflineUsers.
     */
    public UserInfo copyUserInfo(UserInfo userInfo){
        UserInfo userInfo1 = new UserInfo();
        userInfo1.setToken(userInfo.getToken());
        userInfo1.setUserId(userInfo.getUserId());
        userInfo1.setIs_online(userInfo.getIs_online());
        userInfo1.setUserName(userInfo.getUserName());
        userInfo1.setMobileNumber(userInfo.getMobileNumber());
        userInfo1.setEmail(userInfo.getEmail());
        userInfo1.setHeadUrl(userInfo.getHeadUrl());
        userInfo1.setTotalJifen(userInfo.getTotalJifen());
        userInfo1.setIsHadSecurePassword(userInfo.getIsHadSecurePassword());
        userInfo1.setSafePwdPeriod(userInfo.getSafePwdPeriod());
        userInfo1.setJuaUserId(userInfo.getJuaUserId());
        userInfo1.setBwUserId(userInfo.getBwUserId());
        userInfo1.setRealName(userInfo.getRealName());
        userInfo1.setGoogleAuth(userInfo.getGoogleAuth());
        userInfo1.setVipLevel(userInfo.getVipLevel());
        userInfo1.setVipImgUrl(userInfo.getVipImgUrl());
        userInfo1.setLoginSmsCheck(userInfo.getLoginSmsCheck());
        userInfo1.setLoginGoogleAuth(userInfo.getLoginGoogleAuth());
        userInfo1.setPaySmsAuth(userInfo.getPaySmsAuth());
        userInfo1.setPayGoogleAuth(userInfo.getPayGoogleAuth());
        userInfo1.setIdentityAuthStatus(userInfo.getIdentityAuthStatus());
        userInfo1.setOtcUserStatus(userInfo.getOtcUserStatus());
        userInfo1.setUserOpenId(userInfo.getUserOpenId());
        userInfo1.setCountryCode(userInfo.getCountryCode());
        userInfo1.setLogin_time(userInfo.getLogin_time());
        userInfo1.setIsSimplePass(userInfo.getIsSimplePass());
        userInfo1.setIsDepthPass(userInfo.getIsDepthPass());
        userInfo1.setIsVideoPass(userInfo.getIsVideoPass());
        userInfo1.setUseZBPayTransFee(userInfo.getUseZBPayTransFee());

        userInfo1.setLoginAuthenType(userInfo.getLoginAuthenType());
        userInfo1.setTradeAuthenType(userInfo.getTradeAuthenType());
        userInfo1.setWithdrawAuthenType(userInfo.getWithdrawAuthenType());

        return userInfo1;
    }

    public void updateLoginUser(final UserInfo userInfo) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmQuery<UserInfo> queryBuilder = realm
                        .where(UserInfo.class);
                // Every online row is cleared first, so the user inserted below is the only one
                // online.
                queryBuilder.equalTo("is_online", "1");
                RealmResults<UserInfo> allUserInfoToday = queryBuilder.findAll();
                for (UserInfo user : allUserInfoToday) {
                    user.setIs_online("0");
                    realm.copyToRealmOrUpdate(user);
                }
                // login_time is epoch milliseconds stored as decimal text. For example,
                // 1700000000000 has 13 digits. Text order matches numeric order only while all
                // stored values have the same digit count.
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
        // The literal text "null" counts as no token, the same as a real null. With no online row
        // the result is "".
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
        // This checks the token, not the userId. An online row without a usable token returns "",
        // as if nobody were logged in.
        if (userInfo != null && userInfo.getToken() != null && !userInfo.getToken().equals("null")) {
            return userInfo.getUserId();
        }
        return "";
    }

    public List<UserInfo> getOfflineUsers(){
        RealmQuery<UserInfo> queryBuilder = realm
                .where(UserInfo.class);
        queryBuilder.equalTo("is_online", "0");
        // logoutUser and logoutAll blank the token, so those users drop out here. Users who were
        // only switched away from keep their token and stay listed.
        queryBuilder.notEqualTo("token","");
        queryBuilder.notEqualTo("token","null");
        RealmResults<UserInfo> allUserInfos = queryBuilder.findAll();
        // Newest login first; see the login_time format in updateLoginUser.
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
        // Returns the managed row, or null when nobody is online.
        return queryBuilder.findFirst();
    }

    public void logoutUser(String userId) {
        RealmQuery<UserInfo> queryBuilder = realm
                .where(UserInfo.class);
        queryBuilder.equalTo("userId", userId);
        // userId must match a stored row. Otherwise findFirst returns null and the setter throws
        // before any transaction opens.
        UserInfo userInfo = queryBuilder.findFirst();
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
                // getOnlineUser reads through the DAO's own instance, which is the one running
                // this transaction, so the row is writable here. An online user must exist.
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

    public void switchUser(final String toSwithUser) {
        RealmQuery<UserInfo> queryBuilder = realm
                .where(UserInfo.class);
        queryBuilder.equalTo("userId", toSwithUser);
        // Looked up before the transaction; the managed row stays usable inside it. The target
        // user must exist.
        final UserInfo tmpUser = queryBuilder.findFirst();
        realm.beginTransaction();
        RealmQuery<UserInfo> queryBuilder1 = realm
                .where(UserInfo.class);
        queryBuilder1.equalTo("is_online", "1");
        RealmResults<UserInfo> allUserInfoToday = queryBuilder1.findAll();
        for (UserInfo user: allUserInfoToday){
            user.setIs_online("0");
            realm.copyToRealmOrUpdate(user);
        }
        // The target is set after the clearing loop, so it ends up as the only online row even if
        // it was online already.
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
     * executeTransaction blocks until the commit. The row is inserted or replaced by primary key.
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
