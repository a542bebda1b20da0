package standin.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.google.gson.Gson;
import com.zb.newapp.util.GzipUtils;
import com.zb.newapp.ws.WsHttpClientFactory;
import com.zb.newapp.ws.entity.WsKlineBean;
import com.zb.newapp.ws.entity.WsSubscriptionRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * The market websocket through the app's websocket client (WsHttpClientFactory), with the
 * subscription requests WebSocketManager sends and its gzip decoding.
 */
public class MarketSocketTest {
    private StandinServer server;
    private WebSocket socket;
    private final LinkedBlockingQueue<String> messages = new LinkedBlockingQueue<>();

    @Before
    public void start() throws Exception {
        server = new StandinServer(ApiCalls.DATA);
        server.start(0, 0, 0);
        String url = "ws://" + server.getSocketAddress() + "/websocket";
        socket = WsHttpClientFactory.getClient(url).newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                messages.add(text);
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                try {
                    messages.add(new String(GzipUtils.gunzip(bytes.toByteArray()), StandardCharsets.UTF_8));
                } catch (Exception e) {
                    messages.add("unreadable frame");
                }
            }
        });
    }

    @After
    public void stop() throws Exception {
        socket.close(1000, null);
        server.stop();
    }

    private Map<String, String> order(String price, String side) {
        Map<String, String> p = new HashMap<>();
        p.put("currency", "btc");
        p.put("exchange", "usdt");
        p.put("price", price);
        p.put("amount", "0.3");
        p.put("tradeType", side);
        return p;
    }

    @Test
    public void aSubscribedKlineIsSentAndPushedAgainAfterATrade() throws Exception {
        socket.send("{\"channel\":\"ping\",\"event\":\"addChannel\",\"binary\":false,\"isZip\":false}");
        assertEquals("{\"ch\":\"pong\"}", messages.poll(5, TimeUnit.SECONDS));

        WsSubscriptionRequest request = new WsSubscriptionRequest();
        request.setEvent("addChannel");
        request.setChannel("btcusdt_kline_1min");
        socket.send(new Gson().toJson(request, WsSubscriptionRequest.class));
        WsKlineBean first = new Gson().fromJson(messages.poll(5, TimeUnit.SECONDS), WsKlineBean.class);
        assertEquals("btcusdt_kline_1min", first.getChannel());
        assertEquals("42100.00", first.getData()[first.getData().length - 1][4]);

        ApiCalls api = new ApiCalls(server);
        api.login("13800000001", "Alice#2024");
        api.call("doEntrust", order("41000.00", "0"), false, Object.class);
        api.login("13800000002", "Bob#2024");
        api.call("doEntrust", order("41000.00", "1"), false, Object.class);
        String[] last = null;
        for (String m = messages.poll(5, TimeUnit.SECONDS); m != null; m = messages.poll(5, TimeUnit.SECONDS)) {
            String[][] rows = new Gson().fromJson(m, WsKlineBean.class).getData();
            if ("41000.00".equals(rows[rows.length - 1][4])) {
                last = rows[rows.length - 1];
                break;
            }
        }
        assertNotNull(last);
        assertEquals("0.3000", last[5]);
    }
}
