// Stand-in for MobileIMSDK's ChatBaseEvent (see ../../server/protocal/Protocal.java).
package net.openmob.mobileimsdk.android.event;

public interface ChatBaseEvent {
    void onLoginMessage(int dwErrorCode);

    void onLinkCloseMessage(int dwErrorCode);
}
