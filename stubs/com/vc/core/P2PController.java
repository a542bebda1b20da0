// Stand-in for the voice core's P2PController (com.vc.core, native, not served), used through
// RainbowAV (see net/x52im/rainbowav/sdk/AccountManager.java): a plain stand-in. The call
// request/answer actions go to no voice server; a login is answered to the listener set.
package com.vc.core;

import net.x52im.rainbowav.sdk.iface.ILoginEventListener;

public class P2PController {
    private static final P2PController INSTANCE = new P2PController();
    private ILoginEventListener loginEventListener;

    public static P2PController getInstance() {
        return INSTANCE;
    }

    public void setLoginEventListener(ILoginEventListener listener) {
        loginEventListener = listener;
    }

    /** AccountManager's login, answered: the listener set, if any, hears of it. */
    public void loginAnswered(long account) {
        if (loginEventListener != null) {
            loginEventListener.onLoginSucc(account, null);
        }
    }

    public void requestAction(long myAccount, long friendAccount, int apn, int type) {
    }

    public void receiveAction(long myAccount, long friendAccount, int apn, int type, int reason) {
    }
}
