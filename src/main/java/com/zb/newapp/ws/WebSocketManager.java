/*
 * Singleton that binds an activity to WebSocketService, keeps subscriptions in step with the
 * connection, and routes incoming frames to MessageHub. Binding installs the inner callback on the
 * service and then connects. When the socket opens, that callback flushes queued subscriptions and
 * replays the service's cached channel set. Subscription methods build WsSubscriptionRequest JSON
 * and pass it to sendSubscription, which updates the cache and sends when connected, or queues
 * adds while no service is bound. The service's ping timer drives checkConnection, which sends a
 * ping and compares stored timestamps to decide whether to restart the binding.
 */
package com.zb.newapp.ws;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zb.newapp.util.ConfigUtils;
import com.zb.newapp.util.GzipUtils;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.MessageHub;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.ws.entity.WsSubscriptionRequest;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import okhttp3.Response;
import okhttp3.WebSocket;

public class WebSocketManager {

    /**
     * Sole instance, created lazily by getInstance; WebSocketService also reaches the manager
     * through it.
     */
    private static WebSocketManager instance = null;
    /**
     * Activity used to bind and unbind the service; it is null until attachActivity or
     * attachForegroundActivity runs, and binding is skipped while it is null.
     */
    private Activity activity;

    private ServiceConnection serviceConnection;

    private WebSocketService service;

    /**
     * True from onServiceConnected until unbinding; unbindFromService only acts while it is set.
     */
    private boolean bound = false;

    /**
     * app 是否在前台运行状态
     **/
    public boolean foreground = false;

    /**
     * Time of the last check that judged the link alive, set in checkConnection; null after
     * resetPingState.
     */
    private String lastPongTime = null;

    /**
     * Time the last pong frame arrived; setting it also clears missedPongCount.
     */
    private String lastPingTime = null;

    /**
     * Single message sent ahead of pendingMessages when the socket opens, then cleared.
     */
    private String pendingMessage = null;

    /**
     * Add requests made while no service is bound, at most one per channel; iteration happens
     * while holding the list's own lock.
     */
    private final List<String> pendingMessages = Collections.synchronizedList(new ArrayList<String>());


    /**
     * Consecutive checks that found a check time but no pong yet; isPingAlive reports dead on the
     * fifth.
     */
    private int missedPongCount = 0;

    /**
     * Callback installed on each bound service; it turns socket events into ping bookkeeping,
     * queue flushes, resubscription and MessageHub posts.
     */
    private WebSocketCallback callback = new WebSocketCallback() {


        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            // Ping checks start only for foreground bindings; background bindings connect without
            // them.
            if (foreground) {
                startPing();
            }
            //如果还有待发送消息，先执行这些消息
            if (getPendingMessage() != null && service != null) {
                service.sendText(getPendingMessage());
                setPendingMessage(null);
            }
            // Locked while iterating so concurrent sendSubscription calls cannot change the queue
            // mid-flush; if the service is gone, the queue is kept for the next open.
            synchronized (pendingMessages) {
                if (service != null) {
                    for (String pending : pendingMessages) {
                        service.sendText(pending);
                    }
                    pendingMessages.clear();
                }
            }

            // WebSocketService.setConnected(false) raises this flag, so one footer update is
            // posted on the first open after each disconnect.
            if (SettingsManager.getInstance().getBoolean("SWITCH_NETWORK_FLAG", false)) {
                SettingsManager.getInstance().putBoolean("SWITCH_NETWORK_FLAG", false);
                MessageHub.sendFooterUpdate();
            }

            // 重连成功后设置重新订阅
            if (service != null) {
                // Cached channels are replayed after the queued sends; the cache never holds kline
                // channels because setChannelSet drops them.
                Set<String> channelSet = service.getChannelSet();
                String symbols = service.getSymbols();
                if (channelSet != null && channelSet.size() > 0) {
                    resubscribeAll(webSocket, channelSet, symbols);
                }
            }
        }

        @Override
        public void onMessage(String text) {
            // Pong frames only refresh the pong time, and "Channel is empty" replies are dropped.
            // Everything else is routed by its ch field.
            String ch = getJsonField(text, "ch");
            //更新ping时间
            if (ch != null && ch.equals("pong")) {
                // Records the pong arrival, which also resets missedPongCount, so isPingAlive
                // moves on to the time comparison.
                setLastPingTime(ConfigUtils.getCurrentTime());
                if (getLastPongTime() != null) {
                    getLastPingTime();
                }
            } else {
                String messageField = getJsonField(text, "message");
                if (messageField != null && messageField.equals("Channel is empty")) {

                } else {
                    ch = getJsonField(text, "ch");
                    dispatchMessage(text, ch);
                }
            }

        }

        @Override
        public void onBinaryMessage(byte[] message) {
            // Binary frames are gunzipped when possible and then handled exactly like text frames.
            String text = decompressToString(message);
            String ch = getJsonField(text, "ch");
            //更新ping时间
            if (ch != null && ch.equals("pong")) {
                setLastPingTime(ConfigUtils.getCurrentTime());
                if (getLastPongTime() != null) {
                    getLastPingTime();
                }
            } else {
                String messageField = getJsonField(text, "message");
                if (messageField != null && messageField.equals("Channel is empty")) {

                } else {
                    ch = getJsonField(text, "ch");
                    dispatchMessage(text, ch);
                }
            }
        }

        @Override
        public void onClosed(int code) {
            // foreground is read only in onOpen; WebSocketService.reconnect sets it back to true
            // before reconnecting, so pings resume on the next open.
            foreground = false;
        }

        @Override
        public void onClosing(int code) {

        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            // Same as onClosed; retry scheduling is done by the service's own failure handler.
            foreground = false;
            if (t != null) {
                String msg = t.getMessage();
                if (msg != null) {
                    // 以下错误类型均不做额外处理
                    if (msg.contains("No address associated with hostname")) {
                    } else if (msg.contains("Unable to resolve host")) {
                    } else if (msg.contains("Software caused connection abort")) {
                    } else if (msg.contains("Read error")) {
                    } else if (msg.contains("ping but didn't receive pong")) {
                    } else if (msg.contains("failed to connect to")) {
                        if (msg.contains("after")) {
                        }
                    }
                }
            }
        }
    };

    /**
     * 检测Ping是否正常
     * ping(上次请求时）-当前时间，最大差值来判断是否response返回
     *
     * @param currentTime 当前时间
     * @return
     */
    private boolean isPingAlive(String currentTime) {
        // Judges liveness from the two stored times. With no data, or with an empty current time,
        // the link counts as alive. A check with no pong yet counts as a miss. Otherwise the time
        // since the last pong must be at most 12000. Any exception, such as a diff that is not a
        // long, counts as dead.
        try {
            if (TextUtils.isEmpty(currentTime)) {
                return true;
            }
            //两个时间都还没有记录
            if (getLastPingTime() == null && getLastPongTime() == null) {
                return true;
            }
            //app在前台，pingTime没有，pongTime更新了证明有一次ping不存在
            if (getLastPingTime() == null && getLastPongTime() != null) {
                // Example: five checks in a row with no pong give counts 1, 2, 3 and 4, each
                // judged alive; the fifth resets the count to 0 and returns false.
                missedPongCount++;
                // 只要 miss 的请求少于 5 次，就还认为在线；
                if (missedPongCount > 4) {
                    missedPongCount = 0;
                    return false;
                }
                return true;
            }
            //如果当前调用接口时间跟上次一样，证明接口还在返回中，因为2次检查很近不需要再次快速发送网络请求
            if (TextUtils.isEmpty(currentTime) ||
                    TextUtils.isEmpty(getLastPingTime())) {
            } else if (currentTime.equals(getLastPingTime())) {
                return true;
            }

            //当前调用时间与上次返回时间相差大于12s，视为连接异常
            return Long.parseLong(ConfigUtils.getTimeDiff(getLastPingTime(), currentTime)) <= 12000;
        } catch (Exception e) {
            // The caller, checkConnection, answers false by restarting the binding.
            return false;
        }
    }

    /**
     * Any pong clears the miss count; resetPingState also calls this with null.
     */
    private void setLastPingTime(String lastPingTime) {
        this.lastPingTime = lastPingTime;
        // 清零累计错过的次数
        this.missedPongCount = 0;
    }

    private void setLastPongTime(String lastPongTime) {
        this.lastPongTime = lastPongTime;
    }

    /**
     * No-op without an activity. BIND_AUTO_CREATE creates the service if needed, and
     * onServiceConnected follows later.
     */
    private void bindService() {
        if (activity != null) {
            activity.bindService(new Intent(activity, WebSocketService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Consumes a set PING_ERROR_FLAG, restarts, and returns false so checkConnection skips the
     * rest of that tick.
     */
    private boolean checkPingError() {
        if (SettingsManager.getInstance().getBoolean("PING_ERROR_FLAG", false)) {
            SettingsManager.getInstance().putBoolean("PING_ERROR_FLAG", false);
            restartService();
            return false;
        }
        return true;
    }

    private void connectService() {
        if (service != null) {
            service.connect();
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized WebSocketManager getInstance() {
        if (instance == null) {
            instance = new WebSocketManager();
        }
        return instance;
    }

    private String getLastPingTime() {
        return lastPingTime;
    }

    /**
     * Drops any previous binding first so only one ServiceConnection is live; a fresh connection
     * object is made each time.
     */
    private void bindToService() {
        unbindFromService();
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                bound = true;
                WebSocketService.LocalBinder binder = (WebSocketService.LocalBinder) iBinder;
                // The cast holds because WebSocketService.onBind returns its LocalBinder.
                service = binder.getService();
                // 设置 service 的 callback
                service.setCallback(callback);
                // The callback is set before connect, so the socket's onOpen reaches this manager.
                connectService();
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                bound = false;
                // Cleared so the null-service paths queue subscriptions instead of sending them.
                service = null;
            }
        };
        bindService();
    }

    /**
     * Rebinding as foreground first unbinds, which pauses the service and closes its socket. It
     * then binds and connects anew, with ping checks starting on open.
     */
    private void restartService() {
        if (activity != null) {
            // 重启服务时重置状态
            resetPingState();
            WebSocketManager.getInstance().attachForegroundActivity(activity);
        }
    }

    private void unbindFromService() {
        // bound is cleared before unbindService, so the manager counts as unbound even if that
        // call throws. Closing with destroy=true also pauses the service.
        if (activity != null && serviceConnection != null && bound) {
            try {
                bound = false;
                activity.unbindService(serviceConnection);
                if (service != null) {
                    service.closeSocket(true);
                    service = null;
                }
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * 重连和订阅缓存处理
     */
    void checkConnection() {
        // Runs on each PING_MSG tick from the service's ping timer, every 3000 ms while pings run;
        // a pending ping error restarts the binding and ends the tick.
        if (!checkPingError()) {
            return;
        }
        if (service != null) {
            // A dropped socket goes to startWebSocket, which schedules the service's 5000 ms
            // reconnect attempts.
            if (!service.isConnected()) {
                //检查web-socket状态，如果已经断开，执行重连
                startWebSocket();

            } else {
                // Sends this round's ping and then judges the earlier rounds, so a pong answering
                // this ping is only seen on a later tick.
                service.sendText("{\"channel\":\"ping\",\"event\":\"addChannel\",\"binary\":false,\"isZip\":false}");

                if (isPingAlive(ConfigUtils.getCurrentTime())) {
                    // Stores the new check time; until the first pong after a reset, each later
                    // tick counts a miss.
                    setLastPongTime(ConfigUtils.getCurrentTime());
                } else {
                    //检查ping网络情况并进行web-socket重连connect
                    if (activity != null) {
                        // Restarts through a foreground rebind, which also resets the ping state.
                        restartService();
                    }
                }
            }
        }
    }

    /**
     * 启动网络监听
     */
    public void startPing() {
        // Requires a live connection; the service's timer then fires checkConnection at once and
        // every 3000 ms after that.
        if (service != null && isSocketConnected()) {
            service.startPing();
        }
    }

    /**
     * 结束网络监听
     */
    public void stopPing() {
        if (service != null) {
            // Resets the times so a later startPing does not judge against stale values.
            resetPingState();
            service.stopPing();
        }
    }

    public String getLastPongTime() {
        return lastPongTime;
    }

    public String getPendingMessage() {
        return pendingMessage;
    }

    public void setPendingMessage(String pendingMessage) {
        this.pendingMessage = pendingMessage;
    }

    /**
     * 重置Ping状态
     */
    void resetPingState() {
        // With both times null, isPingAlive reports alive until a check time is recorded.
        setLastPongTime(null);
        setLastPingTime(null);
        // 重置错过的次数
        missedPongCount = 0;
    }

    /**
     * 清除订阅的Channel
     *
     * @param channel
     */
    public void removeChannel(String channel) {
        // filter=false keeps the channel in the cached set, so it is resubscribed on reconnect.
        // While no service is bound, the request is neither queued nor removes queued adds.
        WsSubscriptionRequest request = new WsSubscriptionRequest();
        request.setBinary(true);
        request.setZip(true);
        request.setEvent("removeChannel");
        request.setChannel(channel);
        String message = new Gson().toJson(request, WsSubscriptionRequest.class);
        sendSubscription(message, "removeChannel", false);
    }

    /**
     * 检测socket状态
     *
     * @return
     */
    public boolean isSocketConnected() {
        return service != null ? service.isConnected() : false;
    }

    public void startWebSocket() {
        if (service != null) {
            // start() marks the service started and, if it is disconnected, schedules reconnect
            // attempts; resubscription then comes from onOpen. If it is already connected, the
            // cache is replayed here directly.
            service.start();
            if (service.isConnected() && service.getSocket() != null) {
                Set<String> channelSet = service.getChannelSet();
                String symbols = service.getSymbols();
                if (channelSet != null && channelSet.size() > 0) {
                    resubscribeAll(service.getSocket(), channelSet, symbols);
                }
            }
        }
    }

    /**
     * 绑定服务，非前台状态
     *
     * @param activity
     */
    public void attachActivity(Activity activity) {
        // Background binding: the socket connects, but onOpen skips startPing.
        unbindFromService();
        this.activity = activity;
        this.foreground = false;
        bindToService();
    }


    /**
     * Result kinds of dispatchMessage; MESSAGE_EMPTY means no channel pattern matched.
     */
    enum ChannelMessageType {
        TICKER_ALL,
        TICKER_AREA,
        TICKER_OPTIONAL,
        TICKER_SINGLE,
        DISH_LENGTH_DATA,
        DISH_DEPTH_DATA,
        KLINE_DATA,
        HISTORY_DATA,
        MESSAGE_EMPTY,
        PING_PONG
    }

    /**
     * 处理信息推送进行更新操作
     *
     * @param text json
     * @param ch   信息渠道
     * @return
     * @ 处理接收到的订阅topic信息
     */
    private ChannelMessageType dispatchMessage(String text, String ch) {
        // The checks are not exclusive. A channel that matches several patterns posts to each
        // matching MessageHub method, and the last match sets the return value. Example: a ch
        // containing both "default" and "_kline_" posts three times and returns KLINE_DATA.
        ChannelMessageType channelMessageType = ChannelMessageType.MESSAGE_EMPTY;
        // Returns null, not MESSAGE_EMPTY, when text or ch is missing.
        if (text == null || ch == null) return null;
        //处理全球行情，实时更新代币最新的行情值
        if (ch.contains("top_all") && !ch.contains("top_all_")) {
            channelMessageType = ChannelMessageType.TICKER_ALL;
            MessageHub.sendQuoteUpdate(text);
        }
        //处理区域行情值
        if (ch.contains("top_all_")) {
            channelMessageType = ChannelMessageType.TICKER_AREA;
            MessageHub.sendSymbolSelected(text);
        }
        //处理自选行情值
        if (ch.contains("top_choise")) {
            channelMessageType = ChannelMessageType.TICKER_OPTIONAL;
            MessageHub.sendTradeSymbol(text);
        }
        //处理单个代币行情值
        if (ch.contains("top_single_")) {
            channelMessageType = ChannelMessageType.TICKER_SINGLE;
            MessageHub.sendCoinChange(text);
        }
        //处理委托最新订单
        if (ch.contains("dish_length_") || ch.contains("default")) {
            channelMessageType = ChannelMessageType.DISH_LENGTH_DATA;
            MessageHub.sendKlineUpdate(text);
        }
        //处理委托深度订单
        if (ch.contains("dish_depth_") || ch.contains("default")) {
            channelMessageType = ChannelMessageType.DISH_DEPTH_DATA;
            MessageHub.sendSearchResult(text);
        }
        //处理k线数据
        if (ch.contains("_kline_")) {
            channelMessageType = ChannelMessageType.KLINE_DATA;
            MessageHub.sendDepthUpdate(text);
        }
        //处理历史最新成交
        if (ch.contains("_lasttrades")) {
            channelMessageType = ChannelMessageType.HISTORY_DATA;
            MessageHub.sendOrderUpdate(text);
        }
        return channelMessageType;
    }

    /**
     * 删除订阅频道事件，同时从缓存中移除
     *
     * @param channel 频道
     */
    public void removeChannelSilently(String channel) {
        // filter=true removes the channel from the cached set so it is not resubscribed; with no
        // service bound, it also drops queued adds for that channel.
        WsSubscriptionRequest request = new WsSubscriptionRequest();
        request.setBinary(true);
        request.setZip(true);
        request.setEvent("removeChannel");
        request.setChannel(channel);
        String message = new Gson().toJson(request, WsSubscriptionRequest.class);
        sendSubscription(message, "removeChannel", true);
    }

    /**
     * 绑定服务，前台状态
     *
     * @param activity
     */
    public void attachForegroundActivity(Activity activity) {
        // Foreground binding: onOpen starts ping checks. restartService uses this path.
        unbindFromService();
        this.activity = activity;
        this.foreground = true;
        bindToService();
    }

    /**
     * @param channel 频道
     * @param symbols 指定自选id
     */

    public void removeSymbolChannel(String channel, String symbols) {
        // Same as removeChannelSilently but also carries symbols, which sendSubscription stores on
        // the service for "top_choise".
        WsSubscriptionRequest request = new WsSubscriptionRequest();
        request.setBinary(true);
        request.setZip(true);
        request.setSymbols(symbols);
        request.setEvent("removeChannel");
        request.setChannel(channel);
        String message = new Gson().toJson(request, WsSubscriptionRequest.class);
        sendSubscription(message, "removeChannel", true);
    }

    /**
     * 暂停socket订阅
     */
    public void pauseSocket() {
        // pause() stops reconnect attempts. The cache is left intact, so startWebSocket can
        // resubscribe the same channels later.
        if (service != null) {
            service.pause();
            if (service.getSocket() != null && service.isConnected()) {
                unsubscribeAll(service.getSocket());
            }
        }
    }

    /**
     * 信息订阅，检查缓存，连接后发送信息
     *
     * @param message 发送内容
     * @param event   事件类型
     * @param filter  是否过滤
     */
    public void sendSubscription(String message, String event, boolean filter) {
        // With a service bound, the cached channel set is edited in place and then saved back, and
        // the message goes out only if connected. While disconnected it is neither sent nor
        // queued, so resubscription on open relies on the cache alone. An add with filter=false
        // caches the channel; a remove with filter=true uncaches it.
        if (service != null && message != null) {
            Set<String> channelSet = service.getChannelSet();
            if (channelSet != null) {
                String channel = getJsonField(message, "channel");
                // For "top_choise", the request's symbols become the service's stored symbols,
                // which are used when resubscribing that channel.
                if (channel != null && channel.equals("top_choise")) {
                    String symbols = getJsonField(message, "symbols");
                    switch (event) {
                        case "addChannel":
                            if (!filter) {
                                channelSet.add(channel);
                            }
                            break;
                        case "removeChannel":
                            if (filter) {
                                channelSet.remove(channel);
                            }
                            service.setSymbols(null);
                            break;
                    }
                    service.setSymbols(symbols);
                } else {
                    switch (event) {
                        case "addChannel":
                            if (!filter) {
                                channelSet.add(channel);
                            }
                            break;
                        case "removeChannel":
                            if (filter) {
                                channelSet.remove(channel);
                            }
                    }
                }
            }

            // setChannelSet copies into a new set without kline channels, so a kline add is sent
            // now but never replayed.
            service.setChannelSet(channelSet);
            if (service.isConnected()) {
                service.sendText(message);
                LogUtil.debug("WebSocketManager", "send:" + message);
            }
        } else {
            if (message != null) {
                // Example: the queue holds an add for "A". A second add for "A" replaces it,
                // removeChannelSilently("A") drops it and queues nothing, and removeChannel("A")
                // leaves it in place.
                String channel = getJsonField(message, "channel");
                synchronized (pendingMessages) {
                    // 同一频道只保留最新的待发送订阅，静默取消订阅时一并移除
                    if (channel != null && (event.equals("addChannel") || filter)) {
                        for (Iterator<String> it = pendingMessages.iterator(); it.hasNext(); ) {
                            if (channel.equals(getJsonField(it.next(), "channel"))) {
                                it.remove();
                            }
                        }
                    }
                    if (event.equals("addChannel")) {
                        pendingMessages.add(message);
                    }
                }
            }
        }
    }

    /**
     * 读取json中指定字段的值
     *
     * @param json  json内容
     * @param field 字段名
     * @return 字段值
     */
    private String getJsonField(String json, String field) {
        // Returns null for null input or whenever a step throws, such as on unparsable text, a
        // non-object root or a missing field.
        if (json == null) {
            return null;
        }
        try {
            JsonElement jsonElement = new JsonParser().parse(json);
            if(jsonElement != null) {
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                if (jsonObject != null) {
                    return jsonObject.get(field).getAsString();
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * 使用自选id参数进行自选值订阅，确保拿到指定自选频道值
     *
     * @param channel 频道
     * @param symbols 指定进行自选id
     */
    public void addSymbolChannel(String channel, String symbols) {
        // Only a "top_choise" channel has its symbols stored on the service; other channels send
        // the symbols but do not cache them.
        WsSubscriptionRequest request = new WsSubscriptionRequest();
        request.setBinary(true);
        request.setZip(true);
        request.setSymbols(symbols);
        request.setEvent("addChannel");
        request.setChannel(channel);
        String message = new Gson().toJson(request, WsSubscriptionRequest.class);
        sendSubscription(message, "addChannel", false);
    }

    public void detach() {
        // Unbinds and closes the socket; activity and foreground keep their values.
        unbindFromService();
    }


    private String decompressToString(byte[] bytes) {

        // websocket 消息解压
        try {
            // Empty frames skip decompression. A failed gunzip leaves the bytes as received, so
            // uncompressed frames still decode as UTF-8.
            if (bytes.length > 0) {
                bytes = GzipUtils.gunzip(bytes);
            }
        } catch (Exception e) {
        }

        return new String(bytes, Charset.forName("UTF-8"));
    }

    /**
     * 重订阅事件
     *
     * @param webSocket  web事件
     * @param channelSet 订阅频道集合
     * @param symbols    指定自选id
     */
    private void resubscribeAll(WebSocket webSocket, Set<String> channelSet, String symbols) {
        // First sends removeChannel for every channel in the service's cache, then addChannel for
        // each given channel. Unlike the public add methods, these requests set no binary or zip
        // flags.
        unsubscribeAll(webSocket);
        for (String channel : channelSet) {
            WsSubscriptionRequest request = new WsSubscriptionRequest();
            if (channel != null && channel.equals("top_choise")) {
                request.setEvent("addChannel");
                request.setSymbols(symbols);
                request.setChannel(channel);
            } else {
                request.setEvent("addChannel");
                request.setChannel(channel);
            }
            webSocket.send(new Gson().toJson(request, WsSubscriptionRequest.class));
        }
    }

    /**
     * 取消缓存中的所有订阅
     *
     * @param webSocket
     */
    private void unsubscribeAll(WebSocket webSocket) {
        // Reads the cache through the service field, so callers must ensure a service is bound;
        // the cache itself is left unchanged.
        Set<String> channelSet = service.getChannelSet();
        String symbols = service.getSymbols();
        for (String channel : channelSet) {
            WsSubscriptionRequest request = new WsSubscriptionRequest();
            if (channel != null && channel.equals("top_choise")) {
                request.setEvent("removeChannel");
                request.setSymbols(symbols);
                request.setChannel(channel);
            } else {
                request.setEvent("removeChannel");
                request.setChannel(channel);
            }
            webSocket.send(new Gson().toJson(request, WsSubscriptionRequest.class));
        }
    }

    /**
     * 添加订阅
     *
     * @param channel 频道名
     */
    public void addChannel(String channel) {
        // filter=false caches the channel for resubscription unless its name contains "kline".
        WsSubscriptionRequest request = new WsSubscriptionRequest();
        request.setBinary(true);
        request.setZip(true);
        request.setEvent("addChannel");
        request.setChannel(channel);
        String message = new Gson().toJson(request, WsSubscriptionRequest.class);
        sendSubscription(message, "addChannel", false);
    }

    /**
     * 添加订阅
     *
     * @param channel  频道名
     * @param lastTime 频道最新时间
     */
    public void addChannelWithLastTime(String channel, String lastTime) {
        WsSubscriptionRequest request = new WsSubscriptionRequest();
        request.setBinary(true);
        request.setZip(true);
        // lastTime is not kept in the cache, so a resubscription sends this channel without it.
        request.setLastTime(lastTime);
        request.setEvent("addChannel");
        request.setChannel(channel);
        String message = new Gson().toJson(request, WsSubscriptionRequest.class);
        sendSubscription(message, "addChannel", false);
    }
}
