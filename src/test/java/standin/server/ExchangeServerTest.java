package standin.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zb.newapp.entity.AppDnsIpResult;
import com.zb.newapp.entity.ChartData;
import com.zb.newapp.entity.DoEntrustBean;
import com.zb.newapp.entity.EntrustTrade;
import com.zb.newapp.entity.EntrustTradeResult;
import com.zb.newapp.entity.HistoryBean;
import com.zb.newapp.entity.HttpResult;
import com.zb.newapp.entity.LoginResult;
import com.zb.newapp.entity.MarketDataListResult;
import com.zb.newapp.entity.MarketDepth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The exchange jobs against the stand-in REST API, sent and read as the app's client code does
 * (ApiCalls).
 */
public class ExchangeServerTest {
    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();
    private StandinServer server;
    private ApiCalls api;

    @Before
    public void start() throws Exception {
        server = new StandinServer(ApiCalls.DATA);
        server.start(0, 0, 0);
        api = new ApiCalls(server);
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    private HttpResult<DoEntrustBean> order(String price, String amount, String side) throws Exception {
        Map<String, String> p = new HashMap<>();
        p.put("currency", "btc");
        p.put("exchange", "usdt");
        p.put("price", price);
        p.put("amount", amount);
        p.put("tradeType", side);
        return api.call("doEntrust", p, false, new TypeToken<HttpResult<DoEntrustBean>>() {}.getType());
    }

    private HttpResult<EntrustTradeResult> openOrders() throws Exception {
        Map<String, String> p = new HashMap<>();
        p.put("currency", "btc");
        p.put("exchange", "usdt");
        p.put("status", "3");
        p.put("pageIndex", "1");
        p.put("pageSize", "10");
        return api.call("getEntrustRecord", p, false, new TypeToken<HttpResult<EntrustTradeResult>>() {}.getType());
    }

    private BigDecimal available(String coin) throws Exception {
        HttpResult<Map<String, Object>> assets = api.call("getUserAssets", new HashMap<>(), false,
                new TypeToken<HttpResult<Map<String, Object>>>() {}.getType());
        for (Object b : (Iterable<?>) ((Map<?, ?>) assets.getDatas().get("userAccount")).get("balances")) {
            if (coin.equals(((Map<?, ?>) b).get("currencyType"))) {
                return new BigDecimal((String) ((Map<?, ?>) b).get("available"));
            }
        }
        return BigDecimal.ZERO;
    }

    @Test
    public void loginChecksThePasswordOfARegisteredUser() throws Exception {
        assertEquals("1001", api.login("13800000001", "wrong").getResMsg().getCode());
        assertEquals("1001", api.login("13899999999", "Alice#2024").getResMsg().getCode());
        HttpResult<LoginResult> ok = api.login("13800000001", "Alice#2024");
        assertEquals("1000", ok.getResMsg().getCode());
        assertEquals("1001", ok.getDatas().getUserInfo().getUserId());
        assertEquals(ok.getDatas().getToken(), ok.getDatas().getUserInfo().getToken());
    }

    @Test
    public void anOrderShowsInTheOpenOrdersAndTheBookUntilItIsCancelled() throws Exception {
        api.login("13800000001", "Alice#2024");
        BigDecimal usdt = available("usdt");
        HttpResult<DoEntrustBean> placed = order("40000.00", "0.5", "1");
        assertEquals("0", placed.getDatas().getLoadId());
        String id = placed.getDatas().getEntrustId();

        EntrustTrade open = openOrders().getDatas().getEntrustTrades().get(0);
        assertEquals(id, open.getEntrustId());
        assertEquals(0, usdt.subtract(new BigDecimal("20000")).compareTo(available("usdt")));
        Map<String, String> depth = new HashMap<>();
        depth.put("depth", "5");
        depth.put("currency", "btc");
        depth.put("exchange", "usdt");
        MarketDepth book = api.<HttpResult<MarketDepth>>call("marketDepth", depth, false,
                new TypeToken<HttpResult<MarketDepth>>() {}.getType()).getDatas();
        assertEquals("40000.00", book.getBids()[0][0]);

        Map<String, String> cancel = new HashMap<>();
        cancel.put("currency", "btc");
        cancel.put("exchange", "usdt");
        cancel.put("entrustId", id);
        HttpResult<?> cancelled = api.call("cancelEntrust", cancel, false, HttpResult.class);
        assertEquals("1000", cancelled.getResMsg().getCode());
        assertTrue(openOrders().getDatas().getEntrustTrades().isEmpty());
        assertEquals(0, usdt.compareTo(available("usdt")));
        assertEquals("1001", ((HttpResult<?>) api.call("cancelEntrust", cancel, false, HttpResult.class)).getResMsg().getCode());
    }

    @Test
    public void anOrderBeyondTheBalanceOrWithoutASessionIsRefused() throws Exception {
        assertEquals("1003", order("40000", "0.1", "1").getResMsg().getCode());
        api.login("13800000001", "Alice#2024");
        HttpResult<DoEntrustBean> tooBig = order("40000", "100", "1");
        assertEquals("1", tooBig.getDatas().getLoadId());
        assertTrue(openOrders().getDatas().getEntrustTrades().isEmpty());
    }

    @Test
    public void crossingOrdersTradeIntoTheTickerKlineAndLastTrades() throws Exception {
        api.login("13800000001", "Alice#2024");
        assertEquals("0", order("43000.00", "0.2", "0").getDatas().getLoadId());
        api.login("13800000002", "Bob#2024");
        BigDecimal btc = available("btc");
        assertEquals("0", order("43500.00", "0.2", "1").getDatas().getLoadId());
        assertEquals(0, btc.add(new BigDecimal("0.2")).compareTo(available("btc")));
        assertTrue(openOrders().getDatas().getEntrustTrades().isEmpty());

        Map<String, String> market = new HashMap<>();
        market.put("market", "btc_usdt");
        MarketDataListResult tickers = api.call("getTickers", market, false, MarketDataListResult.class);
        assertEquals("43000.00", tickers.getDatas().get(0).getTicker().getLast());

        Map<String, String> trades = new HashMap<>();
        trades.put("market", "BTCUSDT");
        trades.put("since", "0");
        HistoryBean history = api.call("getLastTrades", trades, false, HistoryBean.class);
        assertEquals("43000.00", history.getDatas().get(0).getPrice());
        assertEquals("buy", history.getDatas().get(0).getType());

        Map<String, String> kline = new HashMap<>();
        kline.put("currency", "btc");
        kline.put("exchange", "usdt");
        kline.put("type", "60");
        kline.put("size", "1000");
        String[][] rows = api.<HttpResult<ChartData>>call("indexMarketChart", kline, false,
                new TypeToken<HttpResult<ChartData>>() {}.getType()).getDatas().getChartData();
        assertEquals("43000.00", rows[rows.length - 1][4]);
        assertEquals("0.2000", rows[rows.length - 1][7]);
    }

    @Test
    public void theLookupHandsOutThisServersLines() throws Exception {
        String json = client.newCall(new Request.Builder().url("http://" + server.getHttpAddress() + "/get?p=16&v=0&c=android").build())
                .execute().body().string();
        AppDnsIpResult dns = gson.fromJson(json, AppDnsIpResult.class);
        assertEquals(200, dns.getStatus());
        Map<String, String> lines = new HashMap<>();
        for (int i = 0; i < dns.getDNS().size(); i++) {
            lines.put(dns.getDNS().get(i).getName(), dns.getDNS().get(i).getValue());
        }
        assertEquals(server.getHttpAddress(), lines.get("trans"));
        assertEquals(server.getImAddress(), lines.get("cssudp"));
        assertNotNull(lines.get("socket_spot"));
    }
}
