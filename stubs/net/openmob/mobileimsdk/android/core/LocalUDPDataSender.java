// Stand-in for MobileIMSDK's LocalUDPDataSender (see ../../server/protocal/Protocal.java for the
// wire format): sends login, logout and data packets to the IM server over UDP and returns 0 when
// the packet went out, or an error code: 4 not logged in, 202 the send failed, 203 the SDK is not
// initialised, 204 the device network is down, 205 no server address.
package net.openmob.mobileimsdk.android.core;

import android.content.Context;
import android.os.AsyncTask;

import net.openmob.mobileimsdk.android.ClientCoreSDK;
import net.openmob.mobileimsdk.android.conf.ConfigEntity;
import net.openmob.mobileimsdk.server.protocal.Protocal;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

public class LocalUDPDataSender {
    private static final int COMMON_CODE_OK = 0;
    private static final int COMMON_NO_LOGIN = 4;
    private static final int BAD_CONNECT_TO_SERVER = 202;
    private static final int CLIENT_SDK_NO_INITIALED = 203;
    private static final int LOCAL_NETWORK_NOT_WORKING = 204;
    private static final int TO_SERVER_NET_INFO_NOT_SETUP = 205;

    private static LocalUDPDataSender instance;
    private final Context context;

    private LocalUDPDataSender(Context context) {
        this.context = context;
    }

    public static synchronized LocalUDPDataSender getInstance(Context context) {
        if (instance == null) {
            instance = new LocalUDPDataSender(context);
        }
        return instance;
    }

    private int send(Protocal p) {
        ClientCoreSDK sdk = ClientCoreSDK.getInstance();
        if (!sdk.isInitialed()) {
            return CLIENT_SDK_NO_INITIALED;
        }
        if (!sdk.isLocalDeviceNetworkOk()) {
            return LOCAL_NETWORK_NOT_WORKING;
        }
        if (ConfigEntity.serverIP == null || ConfigEntity.serverUDPPort <= 0) {
            return TO_SERVER_NET_INFO_NOT_SETUP;
        }
        try {
            LocalUDPDataReciever.getInstance().send(p);
            return COMMON_CODE_OK;
        } catch (IOException e) {
            return BAD_CONNECT_TO_SERVER;
        }
    }

    int sendLogin(String loginUserId, String loginToken) {
        String login;
        try {
            login = new JSONObject().put("loginUserId", loginUserId).put("loginToken", loginToken).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // a login first makes sure the client is initialised (init may be called any number of times)
        ClientCoreSDK.getInstance().init(context);
        LocalUDPDataReciever.getInstance().holdLoginAnswers();
        int code = send(new Protocal(Protocal.FROM_CLIENT_TYPE_OF_LOGIN, login, loginUserId, "0", false, null, -1));
        if (code == COMMON_CODE_OK) {
            ClientCoreSDK.getInstance().setCurrentLoginUserId(loginUserId);
        }
        return code;
    }

    /** Tells the server the user leaves, then releases the client. */
    public int sendLoginout() {
        String userId = ClientCoreSDK.getInstance().getCurrentLoginUserId();
        int code = userId == null ? COMMON_NO_LOGIN
                : send(new Protocal(Protocal.FROM_CLIENT_TYPE_OF_LOGOUT, "", userId, "0", false, null, -1));
        ClientCoreSDK.getInstance().release();
        return code;
    }

    /** Releases the client without telling the server. */
    public int sendLoginoutOnlyForIM() {
        ClientCoreSDK.getInstance().release();
        return COMMON_CODE_OK;
    }

    public int sendCommonData(String dataContent, String toUserId, boolean QoS, String fingerPrint, int typeu) {
        String userId = ClientCoreSDK.getInstance().getCurrentLoginUserId();
        if (userId == null) {
            return COMMON_NO_LOGIN;
        }
        Protocal p = new Protocal(Protocal.FROM_CLIENT_TYPE_OF_COMMON_DATA, dataContent, userId, toUserId, QoS, fingerPrint, typeu);
        int code = send(p);
        if (code == COMMON_CODE_OK && QoS) {
            QoS4SendDaemon.getInstance(context).put(p);
        }
        return code;
    }

    public abstract static class SendLoginDataAsync extends AsyncTask<Object, Integer, Integer> {
        protected Context context;
        protected String loginUserId;
        protected String loginToken;

        public SendLoginDataAsync(Context context, String loginUserId, String loginToken) {
            this.context = context;
            this.loginUserId = loginUserId;
            this.loginToken = loginToken;
        }

        @Override
        protected Integer doInBackground(Object... params) {
            return LocalUDPDataSender.getInstance(context).sendLogin(loginUserId, loginToken);
        }

        @Override
        protected void onPostExecute(Integer code) {
            fireAfterSendLogin(code);
            LocalUDPDataReciever.getInstance().releaseLoginAnswers();
        }

        protected void fireAfterSendLogin(int code) {
        }
    }
}
