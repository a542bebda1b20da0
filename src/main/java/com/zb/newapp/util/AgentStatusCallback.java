/*
 * Receives the agent-status reply requested by ShareDialogManager.share, stores its isNoAgent
 * value in SettingsManager, and then picks the next request from the stored flag rather than from
 * the reply itself. While the flag is true it asks for the agent flag through AgentFlagCallback;
 * otherwise it asks for the invite code through InviteCodeCallback. Both of those callbacks keep a
 * reference to this object and read its three fields, which carry the dialog manager, activity and
 * share bean on to the final onAgentResolved call.
 */
package com.zb.newapp.util;

import android.app.Activity;

import com.zb.newapp.entity.AgentInfo;
import com.zb.newapp.entity.CommonValueBean;
import com.zb.newapp.entity.HttpResult;
import com.zb.newapp.net.HttpMethods;
import com.zb.newapp.network.ProgressSubscriber2;
import com.zb.newapp.network.ResMsgProgressSubscriber;
import com.zb.newapp.network.ResultWithMessageCallback;

class AgentStatusCallback implements ResultWithMessageCallback<AgentInfo> {
    final ShareDialogManager shareDialogManager;
    final CommonValueBean bean;
    final Activity activity;

    AgentStatusCallback(ShareDialogManager shareDialogManager, Activity activity, CommonValueBean bean) {
        this.shareDialogManager = shareDialogManager;
        this.activity = activity;
        this.bean = bean;
    }

    @Override
    public void onResult(HttpResult<AgentInfo> result, String err) {
        // A failed request, or a reply without info, leaves the stored flag unchanged, so the
        // branch below runs on whatever value was stored before.
        if (result == null || err != null) {
            LogUtil.log("ShareUtil", "合伙人状态获取失-error：" + err);
        } else {
            if (result.getResMsg().getCode().equals("1000") && result.getDatas().getInfo() != null) {
                boolean isNoAgent = result.getDatas().getInfo().isNoAgent();
                LogUtil.log("ShareUtil", "第一次获取合伙人状态，获取成功-isNoAgent：" + isNoAgent);
                SettingsManager.getInstance().putBoolean(SettingsManager.isUserAgentIsNoAgentFlagKey, isNoAgent);
            }
        }

        // Defaults to true when the key was never written, so a first-time user takes the
        // agent-flag path; for example, a successful reply with isNoAgent false is stored first
        // and sends the flow straight to the invite-code request.
        boolean isNoAgentNow = SettingsManager.getInstance().getBoolean(SettingsManager.isUserAgentIsNoAgentFlagKey, true);
        if (isNoAgentNow) {
            //首次成为合伙人
            LogUtil.log("ShareUtil", "用户首次成为合伙人");
            HttpMethods.createSessionInstance().getDataCallback(new ResMsgProgressSubscriber(new AgentFlagCallback(this), activity, false, false));
        } else {
            LogUtil.log("ShareUtil", "已成为合伙人，直接获取邀请码");
            HttpMethods.createSessionInstance().getSecureNoParam(new ProgressSubscriber2(new InviteCodeCallback(this), activity, false, false));
        }
    }
}
