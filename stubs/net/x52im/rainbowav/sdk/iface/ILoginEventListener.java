// Stand-in for RainbowAV's ILoginEventListener (see ../AccountManager.java).
package net.x52im.rainbowav.sdk.iface;

public interface ILoginEventListener {
    void onLoginSucc(long myAccount, byte[] extra);

    void onLoginFail(long userID, byte[] extra);
}
