/*
 * Handles the invite-code reply requested by AgentFlagCallback, with the same rules as
 * InviteCodeCallback, reaching the dialog manager, activity and bean through the flagCallback's
 * statusCallback fields.
 */
package com.zb.newapp.util;

import com.zb.newapp.entity.HttpResult;
import com.zb.newapp.entity.InviteBean;
import com.zb.newapp.network.HttpResultCallback;

class InviteCodeRetryCallback implements HttpResultCallback<InviteBean> {
    final AgentFlagCallback flagCallback;

    InviteCodeRetryCallback(AgentFlagCallback flagCallback) {
        this.flagCallback = flagCallback;
    }

    @Override
    public void onResult(HttpResult<InviteBean> result) {
        // With code "1000" the invite code comes from the reply; with any other code it is empty,
        // so the share screen opens without a code and the flag is set back to true.
        final String inviteCode = result.getResMsg().getCode().equals("1000") ? result.getDatas().getCode() : "";
        if (!result.getResMsg().getCode().equals("1003")) {
            flagCallback.statusCallback.shareDialogManager.onAgentResolved(flagCallback.statusCallback.activity, flagCallback.statusCallback.bean, inviteCode);
        } else {
            flagCallback.statusCallback.shareDialogManager.dismissLoading();
        }
    }

    @Override
    public void onError(int code, String msg) {
        // A failed request still opens the share screen, with an empty code.
        flagCallback.statusCallback.shareDialogManager.onAgentResolved(flagCallback.statusCallback.activity, flagCallback.statusCallback.bean, "");
    }
}
