// Stand-in for MobileIMSDK's packet (net.openmob.mobileimsdk.server.protocal.Protocal; the SDK
// is not served). The client stand-in (android/ClientCoreSDK.java) talks UDP to
// ConfigEntity.serverIP:serverUDPPort (this machine), one packet per datagram.
//
// Wire format: each datagram is one line of UTF-8 JSON, ending in "\n":
//   {"type":int, "dataContent":string, "from":string, "to":string, "fp":string, "QoS":bool, "typeu":int}
// "fp" is the fingerprint (unique id) of a packet that needs delivery (QoS) or answers one; else "".
// Client -> server types:
//   0  login        from = user id, dataContent = {"loginUserId":..., "loginToken":...}
//   2  data         from = sender id, to = receiver id ("0" = the server/group), dataContent, typeu;
//                   QoS true: the server acks it with a type 4 packet whose dataContent is its fp
//   3  logout       from = user id
//   4  received     the client's ack of a QoS data packet; dataContent = that packet's fp
// Server -> client types:
//   2  data         delivered to ChatTransDataEvent.onTransBuffer(fp, from, dataContent, typeu);
//                   QoS true: the client acks it (type 4) and drops repeats of an fp it has seen
//   4  received     the server got the client's QoS packet dataContent (= fp):
//                   QoS4SendDaemon stops resending it, MessageQoSEvent.messagesBeReceived(fp)
//   50 login result dataContent = {"code":int}, 0 = logged in: status CONNECTED, else DISCONNECT;
//                   ChatBaseEvent.onLoginMessage(code)
//   52 error        dataContent = {"errorCode":int, "errorMsg":string}: ChatTransDataEvent.onErrorResponse
package net.openmob.mobileimsdk.server.protocal;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Protocal {
    public static final int FROM_CLIENT_TYPE_OF_LOGIN = 0;
    public static final int FROM_CLIENT_TYPE_OF_COMMON_DATA = 2;
    public static final int FROM_CLIENT_TYPE_OF_LOGOUT = 3;
    public static final int FROM_CLIENT_TYPE_OF_RECIVED = 4;
    public static final int FROM_SERVER_TYPE_OF_RESPONSE_LOGIN = 50;
    public static final int FROM_SERVER_TYPE_OF_RESPONSE_FOR_ERROR = 52;

    private final int type;
    private final String dataContent;
    private final String from;
    private final String to;
    private final String fp;
    private final boolean QoS;
    private final int typeu;
    private transient int retryCount;

    public Protocal(int type, String dataContent, String from, String to, boolean QoS, String fingerPrint, int typeu) {
        this.type = type;
        this.dataContent = dataContent;
        this.from = from;
        this.to = to;
        this.QoS = QoS;
        this.fp = QoS && fingerPrint == null ? genFingerPrint() : fingerPrint;
        this.typeu = typeu;
    }

    public static String genFingerPrint() {
        return UUID.randomUUID().toString();
    }

    public int getType() {
        return type;
    }

    public String getDataContent() {
        return dataContent;
    }

    public String getFrom() {
        return from;
    }

    public String getFp() {
        return fp;
    }

    public boolean isQoS() {
        return QoS;
    }

    public int getTypeu() {
        return typeu;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void increaseRetryCount() {
        retryCount++;
    }

    public String toJSON() {
        try {
            return new JSONObject().put("type", type).put("dataContent", dataContent == null ? "" : dataContent)
                    .put("from", from == null ? "" : from).put("to", to == null ? "" : to)
                    .put("fp", fp == null ? "" : fp).put("QoS", QoS).put("typeu", typeu).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Protocal fromJSON(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        String fp = o.optString("fp", "");
        return new Protocal(o.getInt("type"), o.optString("dataContent", ""), o.optString("from", ""), o.optString("to", ""),
                o.optBoolean("QoS", false), fp.isEmpty() ? null : fp, o.optInt("typeu", -1));
    }
}
