package com.zb.newapp.util;

import com.zb.newapp.app.MainActivity;
import com.zb.newapp.dao.UserInfoDao;
import com.zb.newapp.entity.UserInfo;

/**
 * The work MainActivity starts once the app is up and after each login: the signed-in user's
 * chat login (MainActivity.initWowChat) and the device report (MacAddressUploader).
 */
public class StartupHelper {

    private final MainActivity activity;

    public StartupHelper(MainActivity activity) {
        this.activity = activity;
    }

    public void start() {
        if (AppUtils.isFlagEnabled()) {
            UserInfo user = UserInfoDao.getInstance().getOnlineUser();
            if (user != null) {
                activity.initWowChat(activity.getApplicationContext(), user);
            }
        }
        new MacAddressUploader(activity).start();
    }
}
