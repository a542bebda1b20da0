/*
 * Handles the reply to the agent-flag request that AgentStatusCallback sends while the stored
 * isUserAgentIsNoAgentFlagKey value is true, and then always asks for the invite code through
 * InviteCodeRetryCallback. It reaches the activity, share bean and ShareDialogManager only through
 * the AgentStatusCallback it holds, so the whole chain reports back to that one manager.
 */
package com.zb.newapp.util;

import com.zb.newapp.entity.ResMsg;
import com.zb.newapp.net.HttpMethods;
import com.zb.newapp.network.ProgressSubscriber2;
import com.zb.newapp.network.ResMsgCallback;

class AgentFlagCallback implements ResMsgCallback {
    final AgentStatusCallback statusCallback;

    AgentFlagCallback(AgentStatusCallback statusCallback) {
        this.statusCallback = statusCallback;
    }

    @Override
    public void onError(int code, String msg) {
        // A failed flag request ends the flow at once with an empty invite code, which
        // onAgentResolved stores as true in the flag.
        statusCallback.shareDialogManager.onAgentResolved(statusCallback.activity, statusCallback.bean, "");
    }

    @Override
    public void onNext(ResMsg resMsg) {
        // Only a "1000" reply clears the flag; any other code leaves it as it was, and the
        // invite-code request below runs in both cases.
        if (resMsg.getCode().equals("1000")) {
            SettingsManager.getInstance().putBoolean(SettingsManager.isUserAgentIsNoAgentFlagKey, false);
        }
        HttpMethods.createSessionInstance().getSecureNoParam(new ProgressSubscriber2(new InviteCodeRetryCallback(this), statusCallback.activity, false, false));
    }
}
