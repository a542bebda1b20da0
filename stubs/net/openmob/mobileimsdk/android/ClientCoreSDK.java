// Stand-in for MobileIMSDK's client core (net.openmob.mobileimsdk.android, not served): the IM
// client's state (the logged-in user, the connection status and its observer, the local network
// flag) and the app's event handlers. Packets and the wire format: server/protocal/Protocal.java;
// sending: core/LocalUDPDataSender.java; receiving: core/LocalUDPDataReciever.java. No keep-alive.
package net.openmob.mobileimsdk.android;

import android.content.Context;

import net.openmob.mobileimsdk.android.core.LocalUDPDataReciever;
import net.openmob.mobileimsdk.android.core.QoS4SendDaemon;
import net.openmob.mobileimsdk.android.event.ChatBaseEvent;
import net.openmob.mobileimsdk.android.event.ChatTransDataEvent;
import net.openmob.mobileimsdk.android.event.MessageQoSEvent;

import java.util.Observer;

public class ClientCoreSDK {
    public static boolean DEBUG = true;

    public enum CONNECT_STATUS { DISCONNECT, CONNECTING, CONNECTED }

    private static ClientCoreSDK instance;

    private Context context;
    private boolean initialed;
    private boolean localDeviceNetworkOk = true;
    private volatile String currentLoginUserId;
    private volatile CONNECT_STATUS connectStatus = CONNECT_STATUS.DISCONNECT;
    private Observer connectStatusObserver;
    private ChatBaseEvent chatBaseEvent;
    private ChatTransDataEvent chatTransDataEvent;
    private MessageQoSEvent messageQoSEvent;

    public static synchronized ClientCoreSDK getInstance() {
        if (instance == null) {
            instance = new ClientCoreSDK();
        }
        return instance;
    }

    public synchronized void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        initialed = true;
    }

    /** Closes the socket, drops the unacknowledged packets and the login. */
    public void release() {
        LocalUDPDataReciever.getInstance().stop();
        QoS4SendDaemon.getInstance(context).stop();
        currentLoginUserId = null;
        initialed = false;
        setConnectStatus(CONNECT_STATUS.DISCONNECT);
    }

    public boolean isInitialed() {
        return initialed;
    }

    public Context getContext() {
        return context;
    }

    public String getCurrentLoginUserId() {
        return currentLoginUserId;
    }

    public void setCurrentLoginUserId(String currentLoginUserId) {
        this.currentLoginUserId = currentLoginUserId;
    }

    public boolean isLocalDeviceNetworkOk() {
        return localDeviceNetworkOk;
    }

    public void setLocalDeviceNetworkOk(boolean localDeviceNetworkOk) {
        this.localDeviceNetworkOk = localDeviceNetworkOk;
    }

    public CONNECT_STATUS getConnectStatus() {
        return connectStatus;
    }

    public void setConnectStatus(CONNECT_STATUS status) {
        connectStatus = status;
        Observer observer = connectStatusObserver;
        if (observer != null) {
            observer.update(null, status);
        }
    }

    public void setConnectStatusObserver(Observer connectStatusObserver) {
        this.connectStatusObserver = connectStatusObserver;
    }

    public ChatBaseEvent getChatBaseEvent() {
        return chatBaseEvent;
    }

    public void setChatBaseEvent(ChatBaseEvent chatBaseEvent) {
        this.chatBaseEvent = chatBaseEvent;
    }

    public ChatTransDataEvent getChatTransDataEvent() {
        return chatTransDataEvent;
    }

    public void setChatTransDataEvent(ChatTransDataEvent chatTransDataEvent) {
        this.chatTransDataEvent = chatTransDataEvent;
    }

    public MessageQoSEvent getMessageQoSEvent() {
        return messageQoSEvent;
    }

    public void setMessageQoSEvent(MessageQoSEvent messageQoSEvent) {
        this.messageQoSEvent = messageQoSEvent;
    }
}
