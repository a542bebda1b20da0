/*
 * Handles the invite-code reply when the stored flag already reads false, and hands the result to
 * ShareDialogManager through the AgentStatusCallback it holds.
 */
package com.zb.newapp.util;

import com.zb.newapp.entity.HttpResult;
import com.zb.newapp.entity.InviteBean;
import com.zb.newapp.network.HttpResultCallback;

class InviteCodeCallback implements HttpResultCallback<InviteBean> {

    final AgentStatusCallback statusCallback;

    InviteCodeCallback(AgentStatusCallback statusCallback) {
        this.statusCallback = statusCallback;
    }

    @Override
    public void onResult(HttpResult<InviteBean> result) {
        // Only code "1000" takes the code from the reply; any other code gives an empty string,
        // which onAgentResolved stores as true in the flag.
        final String inviteCode = result.getResMsg().getCode().equals("1000") ? result.getDatas().getCode() : "";
        // Code "1003" only closes the loading dialog and opens no share screen; every other code
        // opens the screen.
        if (!result.getResMsg().getCode().equals("1003")) {
            statusCallback.shareDialogManager.onAgentResolved(statusCallback.activity, statusCallback.bean, inviteCode);
        } else {
            statusCallback.shareDialogManager.dismissLoading();
        }
    }

    @Override
    public void onError(int code, String msg) {
        statusCallback.shareDialogManager.onAgentResolved(statusCallback.activity, statusCallback.bean, "");
    }
}
