/*
 * Receives Meizu Flyme push callbacks through the SDK's MzPushMessageReceiver base class. Only two
 * callbacks act: the registration status is logged, and the notification builder is given the
 * app's status-bar icon. The unregister, switch, tag, alias, arrival and click callbacks are left
 * empty.
 */
package com.zb.newapp.push;

import android.content.Context;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.orhanobut.logger.Logger;
import com.zb.newapp.R;

public class FlymePushMsgReceiver extends MzPushMessageReceiver {

    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        // Logs only the status message and does not store the registration result here; PushHelper
        // reads the push id from PushManager when it needs it.
        Logger.d("onRegisterStatus"+registerStatus.getMessage());
    }

    @Override
    public void onUpdateNotificationBuilder(PushNotificationBuilder pushNotificationBuilder) {
        // Every notification built through this builder shows R.mipmap.logo_zb as its status-bar
        // icon.
        pushNotificationBuilder.setStatusBarIcon(R.mipmap.logo_zb);
    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {

    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {

    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {

    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {

    }

    @Override
    public void onNotificationArrived(Context context, MzPushMessage mzPushMessage) {

    }

    @Override
    public void onNotificationClicked(Context context, MzPushMessage mzPushMessage) {

    }

}
