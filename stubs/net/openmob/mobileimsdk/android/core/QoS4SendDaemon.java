// Stand-in for MobileIMSDK's QoS4SendDaemon (see ../../server/protocal/Protocal.java): keeps each
// QoS data packet sent until its ack (type 4) or the app's remove(fp); every few seconds it sends
// again those unacked for 3 s or more, and after MAX_RETRY resends reports them to
// MessageQoSEvent.messagesLost on the main thread.
package net.openmob.mobileimsdk.android.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import net.openmob.mobileimsdk.android.ClientCoreSDK;
import net.openmob.mobileimsdk.android.event.MessageQoSEvent;
import net.openmob.mobileimsdk.server.protocal.Protocal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class QoS4SendDaemon {
    private static final long CHECK_INTERVAL_MS = 5000;
    private static final long RESEND_AFTER_MS = 3000;
    private static final int MAX_RETRY = 2;
    private static QoS4SendDaemon instance;

    private final Map<String, Protocal> sentMessages = new ConcurrentHashMap<>();
    private final Map<String, Long> sendTimes = new ConcurrentHashMap<>();
    private ScheduledExecutorService timer;

    public static synchronized QoS4SendDaemon getInstance(Context context) {
        if (instance == null) {
            instance = new QoS4SendDaemon();
        }
        return instance;
    }

    synchronized void put(Protocal p) {
        if (p.getFp() == null || sentMessages.containsKey(p.getFp())) {
            return;
        }
        sentMessages.put(p.getFp(), p);
        sendTimes.put(p.getFp(), System.currentTimeMillis());
        if (timer == null) {
            timer = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread thread = new Thread(r, "MobileIMSDK-QoS");
                thread.setDaemon(true);
                return thread;
            });
            timer.scheduleWithFixedDelay(this::check, CHECK_INTERVAL_MS, CHECK_INTERVAL_MS, TimeUnit.MILLISECONDS);
        }
    }

    public void remove(String fingerPrint) {
        if (fingerPrint != null) {
            sentMessages.remove(fingerPrint);
            sendTimes.remove(fingerPrint);
        }
    }

    public synchronized void stop() {
        if (timer != null) {
            timer.shutdownNow();
            timer = null;
        }
        sentMessages.clear();
        sendTimes.clear();
    }

    private void check() {
        final ArrayList<Protocal> lost = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Protocal p : new ArrayList<>(sentMessages.values())) {
            Long sent = sendTimes.get(p.getFp());
            if (sent == null || now - sent < RESEND_AFTER_MS) {
                continue;
            }
            if (p.getRetryCount() >= MAX_RETRY) {
                remove(p.getFp());
                lost.add(p);
                continue;
            }
            p.increaseRetryCount();
            try {
                LocalUDPDataReciever.getInstance().send(p);
            } catch (IOException e) {
                // counted as a try; the next check sends it again
            }
        }
        final MessageQoSEvent event = ClientCoreSDK.getInstance().getMessageQoSEvent();
        if (!lost.isEmpty() && event != null) {
            new Handler(Looper.getMainLooper()).post(() -> event.messagesLost(lost));
        }
    }
}
