// Stand-in for MobileIMSDK's UDP socket and receiver (see ../../server/protocal/Protocal.java for
// the wire format): one socket on ConfigEntity.localUDPPort, opened by the first send; a daemon
// thread reads each datagram, acks QoS data packets (dropping repeats of a seen fp) and hands
// each packet to the app's event handlers on the main thread. A login answer that comes while the
// login is being sent waits until the app has heard that it was sent (fireAfterSendLogin).
package net.openmob.mobileimsdk.android.core;

import android.os.Handler;
import android.os.Looper;

import net.openmob.mobileimsdk.android.ClientCoreSDK;
import net.openmob.mobileimsdk.android.conf.ConfigEntity;
import net.openmob.mobileimsdk.android.event.ChatBaseEvent;
import net.openmob.mobileimsdk.android.event.ChatTransDataEvent;
import net.openmob.mobileimsdk.android.event.MessageQoSEvent;
import net.openmob.mobileimsdk.server.protocal.Protocal;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LocalUDPDataReciever {
    private static LocalUDPDataReciever instance;
    private static final int MAX_SEEN_FINGERPRINTS = 1000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<String> seenFingerPrints = Collections.newSetFromMap(new LinkedHashMap<String, Boolean>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Boolean> eldest) {
            return size() > MAX_SEEN_FINGERPRINTS;
        }
    });
    private DatagramSocket socket;
    private boolean holdLoginAnswers;
    private final List<Protocal> heldLoginAnswers = new ArrayList<>();

    public static synchronized LocalUDPDataReciever getInstance() {
        if (instance == null) {
            instance = new LocalUDPDataReciever();
        }
        return instance;
    }

    private synchronized DatagramSocket socket() throws IOException {
        if (socket == null || socket.isClosed()) {
            final DatagramSocket opened = new DatagramSocket(ConfigEntity.localUDPPort);
            socket = opened;
            Thread reader = new Thread(() -> receiveLoop(opened), "MobileIMSDK-UDP");
            reader.setDaemon(true);
            reader.start();
        }
        return socket;
    }

    void send(Protocal p) throws IOException {
        byte[] bytes = (p.toJSON() + "\n").getBytes(StandardCharsets.UTF_8);
        socket().send(new DatagramPacket(bytes, bytes.length, InetAddress.getByName(ConfigEntity.serverIP), ConfigEntity.serverUDPPort));
    }

    synchronized void holdLoginAnswers() {
        holdLoginAnswers = true;
    }

    /** On the main thread, after fireAfterSendLogin: hands on the login answers that waited. */
    void releaseLoginAnswers() {
        List<Protocal> held;
        synchronized (this) {
            holdLoginAnswers = false;
            held = new ArrayList<>(heldLoginAnswers);
            heldLoginAnswers.clear();
        }
        for (Protocal p : held) {
            handle(p);
        }
    }

    public synchronized void stop() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    private void receiveLoop(DatagramSocket s) {
        byte[] buffer = new byte[65507];
        while (!s.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            final Protocal p;
            try {
                s.receive(packet);
                p = Protocal.fromJSON(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8).trim());
            } catch (IOException e) {
                break;
            } catch (JSONException e) {
                continue;
            }
            if (p.getType() == Protocal.FROM_CLIENT_TYPE_OF_COMMON_DATA && p.isQoS() && p.getFp() != null) {
                try {
                    send(new Protocal(Protocal.FROM_CLIENT_TYPE_OF_RECIVED, p.getFp(),
                            ClientCoreSDK.getInstance().getCurrentLoginUserId(), p.getFrom(), false, null, -1));
                } catch (IOException e) {
                    // the server sends the packet again and the next ack may pass
                }
                synchronized (seenFingerPrints) {
                    if (!seenFingerPrints.add(p.getFp())) {
                        continue;
                    }
                }
            }
            if (p.getType() == Protocal.FROM_SERVER_TYPE_OF_RESPONSE_LOGIN) {
                synchronized (this) {
                    if (holdLoginAnswers) {
                        heldLoginAnswers.add(p);
                        continue;
                    }
                }
            }
            mainHandler.post(() -> handle(p));
        }
    }

    private void handle(Protocal p) {
        ClientCoreSDK sdk = ClientCoreSDK.getInstance();
        switch (p.getType()) {
            case Protocal.FROM_SERVER_TYPE_OF_RESPONSE_LOGIN: {
                int code = -1;
                try {
                    code = new JSONObject(p.getDataContent()).getInt("code");
                } catch (JSONException e) {
                    // an unreadable answer is a failed login
                }
                sdk.setConnectStatus(code == 0 ? ClientCoreSDK.CONNECT_STATUS.CONNECTED : ClientCoreSDK.CONNECT_STATUS.DISCONNECT);
                ChatBaseEvent event = sdk.getChatBaseEvent();
                if (event != null) {
                    event.onLoginMessage(code);
                }
                break;
            }
            case Protocal.FROM_CLIENT_TYPE_OF_COMMON_DATA: {
                ChatTransDataEvent event = sdk.getChatTransDataEvent();
                if (event != null) {
                    event.onTransBuffer(p.getFp(), p.getFrom(), p.getDataContent(), p.getTypeu());
                }
                break;
            }
            case Protocal.FROM_CLIENT_TYPE_OF_RECIVED: {
                QoS4SendDaemon.getInstance(sdk.getContext()).remove(p.getDataContent());
                MessageQoSEvent event = sdk.getMessageQoSEvent();
                if (event != null) {
                    event.messagesBeReceived(p.getDataContent());
                }
                break;
            }
            case Protocal.FROM_SERVER_TYPE_OF_RESPONSE_FOR_ERROR: {
                ChatTransDataEvent event = sdk.getChatTransDataEvent();
                if (event != null) {
                    try {
                        JSONObject error = new JSONObject(p.getDataContent());
                        event.onErrorResponse(error.getInt("errorCode"), error.optString("errorMsg"));
                    } catch (JSONException e) {
                        event.onErrorResponse(-1, p.getDataContent());
                    }
                }
                break;
            }
            default:
                break;
        }
    }
}
