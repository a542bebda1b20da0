/*
 * Bound Android service that owns the socket, its connection and run flags, the cached channel set
 * and two timers. The ping timer posts PING_MSG every 3000 ms and the reconnect timer posts
 * RECONNECT_MSG every 5000 ms to a handler. The handler answers these with
 * WebSocketManager.checkConnection or reconnect. Events from connect's listener update the
 * connected flag, start or stop reconnect attempts, and are forwarded to the callback the manager
 * sets. pause and start toggle whether failures may schedule reconnects.
 */
package com.zb.newapp.ws;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.zb.newapp.app.MyApplication;
import com.zb.newapp.dao.NetworkConfig;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.MessageHub;
import com.zb.newapp.util.ServiceUtils;
import com.zb.newapp.util.SettingsManager;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class WebSocketService extends Service {

    /**
     * Built in the constructor; timer threads post to it so ticks are handled on its looper, not
     * on timer threads.
     */
    WebSocketService.ServiceHandler handler = null;


    /**
     * 当前连接状态-连接/断开连接
     **/
    private boolean connected = false;
    /**
     * 当前执行状态-运行/暂停
     **/
    private boolean started = true;
    /**
     * Handler message codes. Each timer removes its code before posting, so at most one of each
     * waits in the queue.
     */
    private int RECONNECT_MSG = 100; //websocket连接重试消息
    private int PING_MSG = 101; //websocket连接检测

    /**
     * Live timer counts, raised on schedule and lowered on cancel; above 100, the start methods
     * return without scheduling.
     */
    private int reconnectTimerCount = 0;
    private int pingTimerCount = 0;
    private Timer reconnectTimer;
    private Timer pingTimer;
    /**
     * Channels to resubscribe after a reconnect; setChannelSet never stores kline channels here.
     */
    public Set<String> channelSet = new HashSet<>();
    /**
     * Symbols sent with "top_choise" when resubscribing.
     */
    public String symbols = null;

    /**
     * True while reconnect attempts are scheduled; guards against starting the reconnect timer
     * twice.
     */
    private boolean reconnectPending = false;

    private WebSocket socket;
    private String url;
    private WebSocketCallback callback;


    /**
     * Synchronized with resumePendingReconnect so listener events and handler ticks see one
     * consistent pending state.
     */
    private synchronized void stopPendingReconnect() {
        if (reconnectPending) {
            stopReconnectTimer();
            reconnectPending = false;
        }
    }

    private synchronized void resumePendingReconnect() {
        // Retries only while started, so a paused service stays down after a failure until start()
        // is called.
        if (!reconnectPending && isStarted()) {
            startReconnectTimer();
            reconnectPending = true;
        }
    }

    /**
     * 是否监听当前webSocket运行状态
     *
     * @return
     */
    public boolean isStarted() {
        return started;
    }

    /**
     * 暂停监听/结合退到后台
     */
    public void pause() {
        LogUtil.debug("WebSocketService", "pause");
        // Because started is cleared first, a later failure cannot reschedule the timer stopped
        // here.
        setStarted(false);
        stopPendingReconnect();
    }

    /**
     * 执行重连
     */
    public void reconnect() {
        // Runs on each RECONNECT_MSG. The old socket is closed without pausing, and the manager is
        // marked foreground so the next onOpen starts pings. Ping timing is reset before the new
        // socket opens. If already connected, attempts stop.
        if (!isConnected()) {
            LogUtil.debug("WebSocketService", "WebSocket正在重连");
            closeSocket(false);
            WebSocketManager.getInstance().foreground = true;
            // 重置ping状态
            WebSocketManager.getInstance().resetPingState();
            connect();
        } else {
            LogUtil.debug("WebSocketService", "WebSocket已连接状态，no-reconnect");
            stopPendingReconnect();
        }
    }

    /**
     * 结合退到前台/关闭状态
     */
    public void start() {
        LogUtil.debug("WebSocketService", "start");
        setStarted(true);
        // The reconnect timer's first run has no delay, so a reconnect tick is posted at once.
        if (!isConnected()) {
            // 有可能是从睡眠状态刚唤醒 需要立即重连
            resumePendingReconnect();
        }
    }

    /**
     * 开始执行监听
     */
    public void startPing() {
        LogUtil.debug("WebSocketService", "startPing");
        TimerTask timerTask;
        try {
            // Above 100 live ping timers, new ping scheduling is refused.
            if (pingTimerCount > 100) {
                return;
            }
            try {
                // Cancels any running ping timer first so only one schedule is active.
                if (pingTimer != null) {
                    pingTimer.purge();
                    pingTimer.cancel();
                    pingTimerCount--;
                    pingTimer = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.error("WebSocketService", "START-stopTimer-timer-error:" + e.getMessage());
            }
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = PING_MSG;
                    // Runs on the timer thread; dropping a queued PING_MSG before posting stops
                    // slow handling from piling up ticks.
                    handler.removeMessages(message.what);
                    handler.sendMessage(message);
                }
            };

            if (pingTimer == null) {
                pingTimer = new Timer();
            }
            pingTimerCount++;
            // The first tick runs at once, then every 3000 ms; each tick ends in
            // WebSocketManager.checkConnection.
            pingTimer.schedule(timerTask, 0, 3000);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("WebSocketService", "schedule-timer-error:" + e.getMessage());
        }
    }

    /**
     * 开始执行监听
     */
    public synchronized void startReconnectTimer() {
        LogUtil.debug("WebSocketService", "startReconnectTimer");
        TimerTask timerTask;
        try {
            if (reconnectTimerCount > 100) {
                return;
            }
            if (reconnectTimer != null) {
                reconnectTimer.purge();
                reconnectTimer.cancel();
                reconnectTimerCount--;
                reconnectTimer = null;
            }
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = RECONNECT_MSG;
                    handler.removeMessages(message.what);
                    handler.sendMessage(message);
                }
            };
            if (reconnectTimer == null) {
                reconnectTimer = new Timer();
            }
            // Counted before scheduling; the first attempt runs immediately and then every 5000
            // ms.
            reconnectTimerCount++;
            //5秒进行一次重连
            reconnectTimer.schedule(timerTask, 0, 5000);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("WebSocketService", "startReconnectTimer-error:" + e.getMessage());
        }
    }

    /**
     * 停止ping监听
     */
    public void stopPing() {
        LogUtil.debug("WebSocketService", "stopPing");
        try {
            if (pingTimer != null) {
                pingTimer.purge();
                pingTimer.cancel();
                pingTimerCount--;
                pingTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("WebSocketService", "stopTimer-timer-error:" + e.getMessage());
        }
    }

    /**
     * 停止重连监听
     */
    public synchronized void stopReconnectTimer() {
        try {
            LogUtil.debug("WebSocketService", "stopReconnectTimer");
            if (reconnectTimer != null) {
                reconnectTimer.purge();
                reconnectTimer.cancel();
                reconnectTimerCount--;
                reconnectTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Counts and clears the timer even when cancelling throws, so a new one can be
            // started.
            reconnectTimerCount--;
            reconnectTimer = null;
            LogUtil.error("WebSocketService", "stopReconnectTimer-error:" + e.getMessage());
        }

    }

    /**
     * Holds the service weakly and dispatches only while ServiceUtils reports it running, so ticks
     * arriving after teardown are ignored.
     */
    public static class ServiceHandler extends Handler {
        private WeakReference<Service> serviceRef;
        private Context context;

        ServiceHandler(Service service) {
            serviceRef = new WeakReference<>(service);
            context = service;
        }

        @Override
        public void handleMessage(Message msg) {
            if (serviceRef != null && serviceRef.get() != null) {
                if (ServiceUtils.isServiceRunning(context, serviceRef.get().getClass().getName()))
                    ((WebSocketService) serviceRef.get()).dispatchMessage(msg);
            }
        }
    }

    /**
     * Creating the handler here ties it to the thread that instantiates the service.
     */
    public WebSocketService() {
        handler = new WebSocketService.ServiceHandler(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.debug("WebSocketService", "Service-onBind");
        // Each bind returns a LocalBinder that hands the manager this instance directly.
        return new WebSocketService.LocalBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.debug("WebSocketService", "Service-onCreate");
    }

    @Override
    public void onDestroy() {
        // destroy=true pauses first, so no reconnect is scheduled while the socket closes; both
        // timers are then stopped.
        closeSocket(true);
        stopPing();
        stopReconnectTimer();
        super.onDestroy();
        LogUtil.debug("WebSocketService", "Service-onDestroy");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        LogUtil.debug("WebSocketService", "Service-onLowMemory");
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        LogUtil.debug("WebSocketService", "Service-onRebind");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.debug("WebSocketService", "Service-onStartCommand");
        // START_STICKY asks the system to recreate the service if it is killed after being
        // started.
        return START_STICKY;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        LogUtil.debug("WebSocketService", "Service-onTrimMemory-level:" + level);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtil.debug("WebSocketService", "Service-onUnbind");
        return super.onUnbind(intent);
    }

    public class LocalBinder extends Binder {
        public WebSocketService getService() {
            return WebSocketService.this;
        }
    }


    public String getSymbols() {
        return symbols;
    }

    public Set<String> getChannelSet() {
        // Returns the live set, not a copy, so sendSubscription edits it in place; a null field
        // yields an empty set that is not stored.
        if (channelSet != null) {
            return channelSet;
        } else {
            return new HashSet<>();
        }
    }

    public WebSocket getSocket() {
        return socket;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setChannelSet(Set<String> channelSet) {
        // Copies into a new set, dropping null and kline channels; for example, {"top_all",
        // "btc_kline_1min"} is stored as {"top_all"}.
        Set<String> filteredSet = new HashSet<>();
        if (channelSet != null) {
            for (String channel : channelSet) {
                if (channel != null && !channel.contains("kline")) {
                    LogUtil.debug("WebSocketService", "缓存订阅-channel：" + channel);
                    filteredSet.add(channel);
                } else {
                    LogUtil.debug("WebSocketService", "K线订阅不缓存，第一次走http-channel：" + channel);
                }
            }
        }
        LogUtil.debug("WebSocketService", "setChannelSet：" + filteredSet);
        this.channelSet = filteredSet;
    }

    public void setSymbols(String symbols) {
        this.symbols = symbols;
    }


    public void setConnected(boolean connected) {
        this.connected = connected;
        // Each disconnect raises SWITCH_NETWORK_FLAG, which the manager's onOpen clears and
        // answers with a footer update.
        if (!connected) {
            SettingsManager.getInstance().putBoolean("SWITCH_NETWORK_FLAG", true);
        }
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    /**
     * 处理发送信息
     *
     * @param msg
     */
    private void dispatchMessage(Message msg) {
        //更新socket连接监听
        if (msg.what == RECONNECT_MSG) {
            // RECONNECT_MSG comes from the 5000 ms timer and PING_MSG from the 3000 ms one.
            reconnect();
        }
        //更新ping监听
        if (msg.what == PING_MSG) {
            WebSocketManager.getInstance().checkConnection();
        }
    }


    /**
     * 发送消息
     *
     * @param message
     */
    public void sendText(String message) {
        // Text sent while socket is null is dropped; the manager queues messages only when no
        // service is bound.
        if (socket != null) {
            socket.send(message);
        }
    }

    /**
     * 关闭连接
     */
    public void closeSocket(boolean destroy) {
        // destroy=true also pauses, so no reconnect follows. Code 1000 is normal closure. The
        // socket reference is cleared only when close returns true and is kept otherwise.
        if (socket != null) {
            if (destroy) {
                pause();
            }
            boolean result = socket.close(1000, null);
            if (result) {
                LogUtil.debug("WebSocketService", "close success");
                socket = null;
            }
        }
    }


    /**
     * websocket 创建连接
     */
    public void connect() {
        // Example: a prefix starting with "https" becomes one starting with "wss" before the
        // socket name and "/websocket" are appended; with no socket name, WsConfig.wsUrl is used
        // instead.
        url = MyApplication.getEnv().getUrlPrefix().replace("http", "ws") + NetworkConfig.getDefaultSocketName() + "/websocket";
        if (TextUtils.isEmpty(NetworkConfig.getDefaultSocketName())) {
            url = WsConfig.wsUrl;
        }
        // The returned socket becomes current, and the listener below compares event sockets
        // against it.
        socket = new WsClientUtil().connect(url, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket socket, Response response) {
                LogUtil.debug("WebSocketService", "onConnected");
                setConnected(true);
                // A successful open ends reconnect attempts.
                stopPendingReconnect();
                if (callback != null) {
                    callback.onOpen(socket, response);
                }
            }

            @Override
            public void onMessage(WebSocket socket, ByteString bytes) {
                if (callback != null) {
                    callback.onBinaryMessage(bytes.toByteArray());
                }
            }

            @Override
            public void onMessage(WebSocket socket, String text) {
                if (callback != null) {
                    callback.onMessage(text);
                }
            }


            @Override
            public void onClosed(WebSocket socket, int code, String reason) {
                LogUtil.debug("WebSocketService", "onClosed");
                // Ignores events from an older socket once a newer one is current.
                if (WebSocketService.this.socket != null && socket != WebSocketService.this.socket) {
                    return;
                }
                setConnected(false);
                // A clean close stops retrying; reconnection then waits for checkConnection to
                // find the socket down and call startWebSocket.
                stopPendingReconnect();
                if (callback != null) {
                    callback.onClosed(code);
                }
            }

            @Override
            public void onClosing(WebSocket socket, int code, String reason) {
                LogUtil.debug("WebSocketService", "onClosing");
                if (WebSocketService.this.socket != null && socket != WebSocketService.this.socket) {
                    return;
                }
                setConnected(false);
                stopPendingReconnect();
                if (callback != null) {
                    callback.onClosing(code);
                }
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                if (WebSocketService.this.socket != null && socket != WebSocketService.this.socket) {
                    return;
                }
                setConnected(false);
                if (t != null && t.getMessage() != null) {
                    // Both branches schedule retries while started; only a failure without a
                    // message also posts a login reset.
                    resumePendingReconnect();
                    String msg = t.getMessage();
                    if (msg != null && msg.contains("ping but didn't receive pong")) {
                    }
                } else {
                    resumePendingReconnect();
                    LogUtil.debug("WebSocketService", "onFailure-断开连接");
                    MessageHub.sendLoginReset();
                }
                if (callback != null) {
                    callback.onFailure(socket, t, response);
                }
            }
        });
    }


    public void setCallback(WebSocketCallback callback) {
        this.callback = callback;
    }
}
