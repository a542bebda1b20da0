// Stand-in for RainbowAV's IReceiveEventListener (see ../AccountManager.java).
package net.x52im.rainbowav.sdk.iface;

public interface IReceiveEventListener {
    void onReceiveEvent(int typeu, long fromAccount, byte[] dataContent);
}
