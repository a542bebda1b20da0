/*
 * Fetches a user's cross and isolated leverage data and stores it per user through the DAOs. Both
 * methods return at once when the online user's token is invalid. Otherwise they pass an
 * HttpMethods instance a ProgressSubscriber. Its onNext saves the result if the token is still
 * valid and then calls cancelCallback.onCancel.
 */
package com.zb.newapp.net;

import android.content.Context;

import com.zb.newapp.dao.CrossLeverAssetsDao;
import com.zb.newapp.dao.LeverDao;
import com.zb.newapp.dao.UserInfoDao;
import com.zb.newapp.entity.CrossLeverBean;
import com.zb.newapp.entity.LeverResult;
import com.zb.newapp.entity.UserInfo;
import com.zb.newapp.network.CancelCallback;
import com.zb.newapp.network.OnNextCallback;
import com.zb.newapp.network.ProgressSubscriber;

public class LeverRepository extends TokenValidator {

    /**
     * 获取全仓杠杠列表
     */
    public static void queryCrossLever(Context context, CancelCallback cancelCallback) {
        final UserInfo user = UserInfoDao.getInstance().getOnlineUser();
        if (!isTokenValid(user)) {
            return;
        }

        OnNextCallback<CrossLeverBean> onNextCallback = new OnNextCallback<CrossLeverBean>() {
            @Override
            public void onNext(CrossLeverBean bean) {

                // Uses the user captured when the request started and checks the token again
                // before saving the bean and its entity list.
                if (isTokenValid(user)) {
                    // 保存全仓杠杠信息
                    CrossLeverAssetsDao.getInstance().saveBean(user.getUserId(), bean);
                    CrossLeverAssetsDao.getInstance().saveEntities(user.getUserId(), bean.getCrossLeverEntityList());
                }

                // Runs whether or not the data was saved; a null callback is allowed.
                if (cancelCallback != null) {
                    cancelCallback.onCancel();
                }
            }
        };
        ProgressSubscriber<CrossLeverBean> subscriber = new ProgressSubscriber<>(onNextCallback, context, false, false);
        HttpMethods.getInstanceFor("cross").getCrossLeverInfo(subscriber);
    }

    /**
     * 获取逐仓杠杆列表
     */
    public static void queryLever(Context context, CancelCallback cancelCallback) {
        UserInfo user = UserInfoDao.getInstance().getOnlineUser();
        if (!isTokenValid(user)) {
            return;
        }

        OnNextCallback<LeverResult> onNextCallback = new OnNextCallback<LeverResult>() {
            @Override
            public void onNext(LeverResult bean) {

                // 保存用户逐仓杠杠信息列表
                UserInfo user = UserInfoDao.getInstance().getOnlineUser();
                if (isTokenValid(user)) {
                    LeverDao.getInstance().saveUserLevers(user.getUserId(), bean.getLevers());
                }

                if (cancelCallback != null) {
                    cancelCallback.onCancel();
                }
            }
        };
        ProgressSubscriber<LeverResult> subscriber = new ProgressSubscriber<>(onNextCallback, context, false, false);
        HttpMethods.createSessionInstance().getLeverList(subscriber);
    }
}
