// Stand-in for RainbowAV (net.x52im.rainbowav.sdk, not served; native audio/P2P engine), the
// real-time voice host: a plain stand-in. login() sends nothing and no voice server answers, so
// the login listener is never called back and the caller's own timeout ends the call.
package net.x52im.rainbowav.sdk;

import android.content.Context;

import com.vc.core.P2PController;

public class AccountManager {
    public static long myAccount;
    private static AccountManager instance;

    public static synchronized AccountManager getInstance(Context context) {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    public boolean login(String userId) {
        return true;
    }

    public void logout() {
    }

    public P2PController getController() {
        return P2PController.getInstance();
    }
}
