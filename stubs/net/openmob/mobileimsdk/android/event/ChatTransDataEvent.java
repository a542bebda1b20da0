// Stand-in for MobileIMSDK's ChatTransDataEvent (see ../../server/protocal/Protocal.java).
package net.openmob.mobileimsdk.android.event;

public interface ChatTransDataEvent {
    void onTransBuffer(String fingerPrint, String fromUserId, String dataContent, int typeu);

    void onErrorResponse(int errorCode, String errorMsg);
}
