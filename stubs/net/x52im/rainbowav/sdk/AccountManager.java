// Stand-in for RainbowAV (net.x52im.rainbowav.sdk, not served; native audio/P2P engine), the
// real-time voice host: a plain stand-in. No voice server is reached: a login is accepted at once
// (the listener that the caller sets after login() hears of it on the main thread), and the call
// actions carry no audio.
package net.x52im.rainbowav.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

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
        long account = Long.parseLong(userId);
        new Handler(Looper.getMainLooper()).post(() -> P2PController.getInstance().loginAnswered(account));
        return true;
    }

    public void logout() {
    }

    public P2PController getController() {
        return P2PController.getInstance();
    }
}
