// Stand-in for the exchange's REST API (the server behind com.zb.newapp.net.HttpMethods / ApiService)
// and its server-address lookup (MarketApi.fetchDynamicDns): the servers can't be had here. It holds
// the trading state (pairs, trades, open orders, users, balances, sessions) read from data.json and
// answers each call from it (signed as HttpMethods.signParams signs them): tickers and k-lines from
// the trades, depth from the open orders (with the CNY rate of the exchange coin), the account calls (login, register, codes) in Accounts, the capital flow in Funds, an
// order freezes the balance, fills against crossing orders and shows in the open orders until it is
// filled or cancelled; a user's favourite pairs are kept as added and removed, the notices, banners
// and system settings (its pages at its own address) as published in data.json; the update checks answer from the latest releases it holds (the ZApp home's
// package is built from its files), the mini apps' details, packages and tokens from its catalogue, and the device
// reports (MAC address, push registration id) are kept; a user's referrer (getRecommendation) is the one
// data.json names or whose invitation code they registered with. Replies have the shapes the app's entity
// classes parse (HttpResult {resMsg, datas}, MarketDataListResult, HistoryBean, AppDnsIpResult).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

import javax.crypto.Cipher;

class Exchange {
    static final String OK = "1000";
    static final String FAIL = "1001";
    /** The code HttpMethods treats as an expired session (logoutOnExpired). */
    static final String EXPIRED = "1003";
    /** The calls that need a session (token and userId). */
    private static final Set<String> USER_CALLS = new LinkedHashSet<>(Arrays.asList(
            "doEntrust", "getEntrustRecord", "cancelEntrust", "doBatchCancelEntrust", "newPlanEntrust", "cancelPlanEntrust",
            "cancelBatchPlanEntrust", "getPriceWarn", "setPriceWarn",
            "getPriceWarnList", "getUserInfo", "getUserAssets", "getFundAsset", "getMarketList", "doEditUserMarket",
            "getAgentInfo", "doAgent", "getInvitations", "generateZappToken"));

    static class Pair {
        String currency;
        String exchange;
        int amountScale;
        int priceScale;
        /** When the pair opens (ms), for a pair not open at the start; null for one open from the start. */
        Long openTime;
        final List<Trade> trades = new ArrayList<>();

        String name() {
            return currency + "_" + exchange;
        }

        /** The app's key of a pair ("zb" + currency + exchange, as its screens build it). */
        String symbol() {
            return "zb" + currency + exchange;
        }
    }

    static class Trade {
        long tid;
        BigDecimal price;
        BigDecimal amount;
        long time;
        String type;
    }

    static class Order {
        String id;
        String userId;
        Pair pair;
        boolean buy;
        BigDecimal price;
        BigDecimal amount;
        BigDecimal done = BigDecimal.ZERO;
        BigDecimal doneMoney = BigDecimal.ZERO;
        long time;
        /** 0 open, 1 cancelled, 2 filled (EntrustTrade.status); a plan order: 0 waiting, 1 cancelled, 2 triggered. */
        int status;
        /** A plan order's trigger price, and whether the last price stood above it when it was placed. */
        BigDecimal trigger;
        boolean above;
        /** The limit order a triggered plan order became, and when. */
        String formalId;
        long triggerTime;
        /** The margin account it trades ("lever" the pair's isolated one, "cross"), null for spot. */
        String account;

        BigDecimal remaining() {
            return amount.subtract(done);
        }
    }

    static class User {
        String userId;
        String account;
        String email;
        String password;
        String nickname;
        /** The dialing code of the user's phone number. */
        String countryCode = "+86";
        /** The user whose invitation code they registered with (getRecommendation), or null. */
        String referrer;
        /** coin → {available, frozen} */
        final Map<String, BigDecimal[]> balances = new TreeMap<>();
        /** The user's favourite pairs, in the order added. */
        final List<Pair> markets = new ArrayList<>();

        BigDecimal[] balance(String coin) {
            return balances.computeIfAbsent(coin, c -> new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO});
        }
    }

    final String domain;
    private final BigDecimal usdtCny;
    /** The fee of one SMS price alert (getSmsConfig). */
    private final double smsAmount;
    final List<Pair> pairs = new ArrayList<>();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> sessions = new LinkedHashMap<>();
    final List<Order> orders = new ArrayList<>();
    /** The plan (trigger) orders (newPlanEntrust), kept apart from the book until triggered. */
    final List<Order> plans = new ArrayList<>();
    private final Map<String, String> appKeys = new LinkedHashMap<>();
    /** The users who became partners (doAgent). */
    final Set<String> agents = new LinkedHashSet<>();
    /** userId → marketName → price alert (setPriceWarn). */
    private final Map<String, Map<String, JsonObject>> priceWarns = new LinkedHashMap<>();
    private final PrivateKey privateKey;
    /** The latest releases by client: android (the app), flutter (hot fix), zapp (ZApp home). */
    private final JsonObject releases;
    /** The mini apps by id (ZAppAppDetail's fields, and the files of each app's package). */
    private final Map<String, JsonObject> zapps = new LinkedHashMap<>();
    /** The published notices, oldest first (Notice: id, type, title, content, createTime). */
    private final List<JsonObject> notices = new ArrayList<>();
    /** The market tab's banners (BannerItemBean), in their order. */
    private final JsonArray banners;
    /** The system settings (key → value; "{address}" stands for this server's HTTP address). */
    private final JsonObject sysConfig;
    /** The web pages the system settings link to, by name (GET /page/<name>). */
    private final JsonObject pages;
    /** The mini apps' tokens by app and user (generateZappToken). */
    private final Map<String, String> zappTokens = new LinkedHashMap<>();
    /** The device MAC addresses reported (recordMacAddr). */
    final List<String> macAddresses = new ArrayList<>();
    /** The push registration ids reported (setRegistrationID), with the session they came with. */
    final Map<String, String> registrations = new LinkedHashMap<>();
    private long nextId = 1;
    /** The account calls (login, register, codes, third-party sign-in, scan login). */
    final Accounts accounts;
    /** Margin trading: the margin accounts and the calls of the lever and cross paths. */
    final Margin margin;
    /** The margin account of the order call being answered (Margin sets it), null for spot. */
    String account;
    /** Called after each change of the order book or the trades, with the pair (MarketSocket pushes). */
    Listener listener;

    interface Listener {
        void changed(Pair pair);
    }

    Exchange(JsonObject data) throws Exception {
        domain = data.get("domain").getAsString();
        usdtCny = new BigDecimal(data.get("usdtCny").getAsString());
        smsAmount = data.has("smsAmount") ? data.get("smsAmount").getAsDouble() : 0;
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("appKeys").entrySet()) {
            appKeys.put(e.getKey(), e.getValue().getAsString());
        }
        releases = data.getAsJsonObject("releases");
        for (JsonElement app : data.getAsJsonArray("zapps")) {
            zapps.put(app.getAsJsonObject().get("appId").getAsString(), app.getAsJsonObject());
        }
        for (JsonElement n : data.getAsJsonArray("notices")) {
            JsonObject notice = n.getAsJsonObject().deepCopy();
            notice.addProperty("id", notices.size() + 1);
            notice.addProperty("createTime", System.currentTimeMillis() - notice.remove("age").getAsLong() * 1000);
            notices.add(notice);
        }
        banners = data.getAsJsonArray("banners");
        sysConfig = data.getAsJsonObject("sysConfig");
        pages = data.getAsJsonObject("pages");
        privateKey = KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(data.get("rsaPrivateKey").getAsString())));
        long now = System.currentTimeMillis();
        for (JsonElement p : data.getAsJsonArray("pairs")) {
            JsonObject o = p.getAsJsonObject();
            Pair pair = new Pair();
            pair.currency = o.get("currency").getAsString();
            pair.exchange = o.get("exchange").getAsString();
            pair.amountScale = o.get("numberBixDian").getAsInt();
            pair.priceScale = o.get("exchangeBixDian").getAsInt();
            pair.openTime = o.has("opensIn") ? now + o.get("opensIn").getAsLong() * 1000 : null;
            for (JsonElement t : o.getAsJsonArray("trades")) {
                JsonArray a = t.getAsJsonArray();
                addTrade(pair, new BigDecimal(a.get(0).getAsString()), new BigDecimal(a.get(1).getAsString()),
                        now - a.get(2).getAsLong() * 1000, a.get(3).getAsString());
            }
            pairs.add(pair);
        }
        for (JsonElement u : data.getAsJsonArray("users")) {
            JsonObject o = u.getAsJsonObject();
            User user = new User();
            user.userId = o.get("userId").getAsString();
            user.account = o.get("account").getAsString();
            user.email = o.get("email").getAsString();
            user.password = o.get("password").getAsString();
            user.nickname = o.get("nickname").getAsString();
            user.referrer = o.has("referrer") ? o.get("referrer").getAsString() : null;
            for (Map.Entry<String, JsonElement> b : o.getAsJsonObject("balances").entrySet()) {
                user.balance(b.getKey())[0] = new BigDecimal(b.getValue().getAsString());
            }
            users.put(user.userId, user);
        }
        accounts = new Accounts(this, data);
        margin = new Margin(this, data);
    }

    private void addTrade(Pair pair, BigDecimal price, BigDecimal amount, long time, String type) {
        Trade trade = new Trade();
        trade.tid = nextId++;
        trade.price = price;
        trade.amount = amount;
        trade.time = time;
        trade.type = type;
        pair.trades.add(trade);
    }

    Pair pair(String currency, String exchange) {
        for (Pair pair : pairs) {
            if (pair.currency.equalsIgnoreCase(currency) && pair.exchange.equalsIgnoreCase(exchange)) {
                return pair;
            }
        }
        return null;
    }

    /** A pair by its market name, "btc_usdt", "btcusdt" or "zbbtcusdt". */
    Pair pair(String market) {
        for (Pair pair : pairs) {
            if (pair.name().equalsIgnoreCase(market) || (pair.currency + pair.exchange).equalsIgnoreCase(market)
                    || pair.symbol().equalsIgnoreCase(market)) {
                return pair;
            }
        }
        return null;
    }

    /** The user of a session token, or null. */
    synchronized User sessionUser(String token) {
        String userId = token == null ? null : sessions.get(token);
        return userId == null ? null : users.get(userId);
    }

    // ------------------------------------------------------------------ REST

    /** The reply to one API call (the last part of the path), or null for a call it doesn't know. */
    synchronized Object rest(String method, Map<String, String> p) {
        if (!signed(p)) {
            return result(method, FAIL, "sign error", null);
        }
        Object reply = accounts.rest(method, p);
        if (reply != null) {
            return reply;
        }
        switch (method) {
            case "getTickers":
                return tickers(pair(p.get("market")), null);
            case "getTickersByArea":
                return tickers(null, p.get("area"));
            case "getNewAllPairsV3":
                return result(method, OK, "", allPairs());
            case "getPlatformSet":
                return result(method, OK, "", platformSets());
            case "getCurrencyData":
                return result(method, OK, "", currencies());
            case "getSmsConfig":
                JsonObject sms = new JsonObject();
                sms.addProperty("smsAmount", smsAmount);
                return result(method, OK, "", sms);
            case "getBanners":
                return result(method, OK, "", banners);
            case "getSysConfig":
                return result(method, OK, "", sysConfigs());
            case "getNotifyNew":
                return result(method, OK, "", notices(p));
            case "indexMarketChart":
                return chart(method, p);
            case "marketDepth":
                return depth(method, p);
            case "getLastTrades":
                return lastTrades(p);
            case "getFundDistribute":
            case "getHistoryFunds":
            case "getBigRecord":
            case "getKline":
                return Funds.rest(this, method, p);
            case "zappDetail":
                return zappDetail(method, zapps.get(p.get("appId")));
            case "updateAppVersion":
                return result(method, OK, "", releases.getAsJsonObject(p.get("client")));
            case "recordMacAddr":
                macAddresses.add(p.get("macAddr"));
                return result(method, OK, "", null);
            case "setRegistrationID":
                registrations.put(p.get("registrationID"), p.get("token"));
                return result(method, OK, "", null);
            case "getRecommendation": {
                // who brought the signed-in user (RecommendationInfo); no userId when no one did
                User user = users.get(sessions.get(p.get("token")));
                JsonObject by = new JsonObject();
                if (user != null && user.referrer != null) {
                    by.addProperty("userId", user.referrer);
                }
                return result(method, OK, "", by);
            }
            default:
                break;
        }
        if (!USER_CALLS.contains(method)) {
            return null;
        }
        String userId = sessions.get(p.get("token"));
        if (userId == null || (p.containsKey("userId") && !userId.equals(p.get("userId")))) {
            return result(method, EXPIRED, "token expired", null);
        }
        User user = users.get(userId);
        switch (method) {
            case "doEntrust":
            case "newPlanEntrust":
                return placeOrder(method, user, p);
            case "getEntrustRecord":
                return orderRecord(method, user, p);
            case "cancelEntrust":
            case "cancelPlanEntrust":
                return cancelOrder(method, user, p);
            case "doBatchCancelEntrust":
            case "cancelBatchPlanEntrust":
                return cancelAll(method, user, p);
            case "getPriceWarn":
            case "setPriceWarn":
            case "getPriceWarnList":
                return priceWarn(method, user, p);
            case "getUserInfo":
            case "getUserAssets":
            case "getFundAsset":
                return result(method, OK, "", account(user, p.get("token")));
            case "getMarketList":
                return result(method, OK, "", markets(user));
            case "doEditUserMarket":
                return editMarket(method, user, p);
            case "getAgentInfo":
                JsonObject agentInfo = new JsonObject();
                agentInfo.addProperty("noAgent", !agents.contains(user.userId));
                JsonObject agent = new JsonObject();
                agent.add("info", agentInfo);
                return result(method, OK, "", agent);
            case "doAgent":
                agents.add(user.userId);
                return result(method, OK, "", null);
            case "generateZappToken":
                return zappToken(method, user, zapps.get(p.get("appId")));
            case "getInvitations":
                if (!agents.contains(user.userId)) {
                    return result(method, FAIL, "not a partner", null);
                }
                // a partner's invitation code is its user id
                JsonObject invite = new JsonObject();
                invite.addProperty("code", user.userId);
                return result(method, OK, "", invite);
            default:
                return null;
        }
    }

    /**
     * The Flutter hot-fix or ZApp-home check (FlutterHotFixInfo, ZAppHomeUpdateInfo): the latest
     * release, with its update type when the client's version is another one, else 0.
     */
    synchronized JsonObject hotUpdate(String method, Map<String, String> p) {
        boolean flutter = "checkFlutterHotFix".equals(method);
        JsonObject release = releases.getAsJsonObject(flutter ? "flutter" : "zapp");
        String latest = release.get("version").getAsString();
        JsonObject info = new JsonObject();
        info.addProperty("updateType", latest.equals(p.get(flutter ? "flutterVersion" : "zAppVersion")) ? 0 : release.get("updateType").getAsInt());
        info.addProperty(flutter ? "latestVersion" : "zappLatestVersion", latest);
        // a release whose files the server holds is downloaded from the server itself
        info.addProperty(flutter ? "fileDownloadUrl" : "h5ZipOSSDownloadUrl", release.has("files")
                ? "http://" + accounts.address + "/download/" + release.get("fileName").getAsString() : release.get("url").getAsString());
        info.addProperty("fileName", release.get("fileName").getAsString());
        return result(method, OK, "", info);
    }

    /**
     * The ZApp home's package (GET /download/<fileName>): its files zipped and XOR-coded with the
     * key ZAppHomeManager decodes it with; null for another name.
     */
    synchronized byte[] homePackage(String fileName) throws java.io.IOException {
        JsonObject release = releases.getAsJsonObject("zapp");
        if (!release.has("files") || !fileName.equals(release.get("fileName").getAsString())) {
            return null;
        }
        byte[] data = zip(release.getAsJsonObject("files"));
        byte[] key = "ZIP_PASSWORD_PLACEHOLDER".getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < data.length; i++) {
            data[i] ^= key[i % key.length];
        }
        return data;
    }

    /**
     * VersionResult: the system settings as key/value pairs (SysConfigData), the pages among them
     * at this server's own address.
     */
    private JsonObject sysConfigs() {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonElement> e : sysConfig.entrySet()) {
            JsonObject config = new JsonObject();
            config.addProperty("key", e.getKey());
            config.addProperty("value", e.getValue().getAsString().replace("{address}", accounts.address));
            list.add(config);
        }
        JsonObject result = new JsonObject();
        result.add("sysConfigs", list);
        return result;
    }

    /** A page the system settings link to (GET /page/<name>), or null for another name. */
    synchronized byte[] page(String name) {
        return pages.has(name) ? pages.get(name).getAsString().getBytes(StandardCharsets.UTF_8) : null;
    }

    /** A mini app's token for the signed-in user, made on first asking and kept; an unknown app fails. */
    private JsonObject zappToken(String method, User user, JsonObject app) {
        if (app == null) {
            return result(method, FAIL, "no such app", null);
        }
        String appId = app.get("appId").getAsString();
        JsonObject token = new JsonObject();
        token.addProperty("appId", appId);
        token.addProperty("userId", user.userId);
        token.addProperty("token", zappTokens.computeIfAbsent(appId + "_" + user.userId, k -> md5(k + System.nanoTime())));
        return result(method, OK, "", token);
    }

    /** A mini app's details (ZAppAppDetail), its package served by the server itself; an unknown app fails. */
    private JsonObject zappDetail(String method, JsonObject app) {
        if (app == null) {
            return result(method, FAIL, "no such app", null);
        }
        JsonObject detail = app.deepCopy();
        detail.remove("files");
        detail.addProperty("downloadUrl", "http://" + accounts.address + "/download/" + packageName(app));
        return result(method, OK, "", detail);
    }

    private static String packageName(JsonObject app) {
        return "zapp_" + app.get("appId").getAsString() + "_" + app.get("lastVersionNo").getAsString() + ".zip";
    }

    /** A mini app's package (GET /download/zapp_<appId>_<lastVersionNo>.zip): its files zipped; null for another name. */
    synchronized byte[] appPackage(String fileName) throws java.io.IOException {
        for (JsonObject app : zapps.values()) {
            if (fileName.equals(packageName(app))) {
                return zip(app.getAsJsonObject("files"));
            }
        }
        return null;
    }

    /** Files (name → text) zipped. */
    private static byte[] zip(JsonObject files) throws java.io.IOException {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            for (Map.Entry<String, JsonElement> file : files.entrySet()) {
                zip.putNextEntry(new java.util.zip.ZipEntry(file.getKey()));
                zip.write(file.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
            }
        }
        return bytes.toByteArray();
    }

    static JsonObject result(String method, String code, String message, Object datas) {
        JsonObject resMsg = new JsonObject();
        resMsg.addProperty("code", code);
        resMsg.addProperty("message", message);
        resMsg.addProperty("method", method);
        JsonObject result = new JsonObject();
        result.add("resMsg", resMsg);
        if (datas instanceof JsonElement) {
            result.add("datas", (JsonElement) datas);
        }
        return result;
    }

    /** sign = md5(appSecret + md5(every other field, sorted, key + value) + appKey), as signParams makes it. */
    boolean signed(Map<String, String> p) {
        String secret = appKeys.get(p.get("appKey"));
        if (secret == null || p.get("sign") == null) {
            return false;
        }
        StringBuilder source = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
            if (!"sign".equals(e.getKey())) {
                source.append(e.getKey()).append(e.getValue());
            }
        }
        return md5(secret + md5(source.toString()) + p.get("appKey")).equals(p.get("sign"));
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A field encrypted with the environment's public key, or null when it doesn't decrypt. */
    String decrypt(String value) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(value)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** LoginResult: the session, the user's details and balances. */
    JsonObject account(User user, String token) {
        JsonObject info = new JsonObject();
        info.addProperty("userId", user.userId);
        info.addProperty("token", token);
        info.addProperty("userName", user.account);
        info.addProperty("nickName", user.nickname);
        info.addProperty("mobileNumber", user.account);
        info.addProperty("countryCode", user.countryCode);
        info.addProperty("identityAuthStatus", accounts.identityStatus(user.userId));
        info.addProperty("vipLevel", "0");
        info.addProperty("email", user.email);
        info.addProperty("is_online", "1");
        // real-name verification: "0" not verified (the server holds no verification of its users)
        info.addProperty("identityAuthStatus", "0");
        JsonArray balances = new JsonArray();
        BigDecimal total = BigDecimal.ZERO;
        for (Map.Entry<String, BigDecimal[]> e : user.balances.entrySet()) {
            JsonObject b = new JsonObject();
            b.addProperty("currencyType", e.getKey());
            b.addProperty("available", e.getValue()[0].stripTrailingZeros().toPlainString());
            b.addProperty("frozen", e.getValue()[1].stripTrailingZeros().toPlainString());
            balances.add(b);
            total = total.add(e.getValue()[0].add(e.getValue()[1]).multiply(usdtPrice(e.getKey())));
        }
        JsonObject assets = new JsonObject();
        assets.add("balances", balances);
        assets.addProperty("totalInUsdt", total.setScale(2, RoundingMode.DOWN).toPlainString());
        JsonObject result = new JsonObject();
        result.addProperty("token", token);
        result.addProperty("userId", user.userId);
        result.add("userInfo", info);
        result.add("userAccount", assets);
        return result;
    }

    BigDecimal usdtPrice(String coin) {
        if ("usdt".equals(coin)) {
            return BigDecimal.ONE;
        }
        Pair pair = pair(coin, "usdt");
        return pair == null ? BigDecimal.ZERO : last(pair);
    }

    // ------------------------------------------------------------------ market data

    static BigDecimal last(Pair pair) {
        return pair.trades.isEmpty() ? BigDecimal.ZERO : pair.trades.get(pair.trades.size() - 1).price;
    }

    static String format(BigDecimal value, int scale) {
        return value.setScale(scale, RoundingMode.DOWN).toPlainString();
    }

    /** The best price of the open orders on one side, or null. */
    BigDecimal best(Pair pair, boolean buy) {
        BigDecimal best = null;
        for (Order o : orders) {
            if (o.pair == pair && o.status == 0 && o.buy == buy
                    && (best == null || (buy ? o.price.compareTo(best) > 0 : o.price.compareTo(best) < 0))) {
                best = o.price;
            }
        }
        return best;
    }

    /** TickerData of a pair over the last 24 hours. */
    JsonObject ticker(Pair pair) {
        long since = System.currentTimeMillis() - 86400000L;
        BigDecimal open = null;
        BigDecimal high = null;
        BigDecimal low = null;
        BigDecimal vol = BigDecimal.ZERO;
        BigDecimal turnover = BigDecimal.ZERO;
        for (Trade t : pair.trades) {
            if (t.time >= since) {
                open = open == null ? t.price : open;
                high = high == null || t.price.compareTo(high) > 0 ? t.price : high;
                low = low == null || t.price.compareTo(low) < 0 ? t.price : low;
                vol = vol.add(t.amount);
                turnover = turnover.add(t.amount.multiply(t.price));
            }
        }
        BigDecimal last = last(pair);
        BigDecimal rise = open == null || open.signum() == 0 ? BigDecimal.ZERO
                : last.subtract(open).multiply(BigDecimal.valueOf(100)).divide(open, 2, RoundingMode.HALF_UP);
        BigDecimal buy = best(pair, true);
        BigDecimal sell = best(pair, false);
        JsonObject t = new JsonObject();
        t.addProperty("symbol", pair.symbol());
        t.addProperty("buy", format(buy == null ? BigDecimal.ZERO : buy, pair.priceScale));
        t.addProperty("sell", format(sell == null ? BigDecimal.ZERO : sell, pair.priceScale));
        t.addProperty("high", format(high == null ? last : high, pair.priceScale));
        t.addProperty("low", format(low == null ? last : low, pair.priceScale));
        t.addProperty("last", format(last, pair.priceScale));
        // the price in USDT (through the exchange coin's USDT price unless it is USDT), then in CNY,
        // and in US dollars, one USDT taken as one dollar
        Pair quote = "usdt".equalsIgnoreCase(pair.exchange) ? null : pair(pair.exchange, "usdt");
        BigDecimal usdt = last.multiply(quote == null ? BigDecimal.ONE : last(quote));
        t.addProperty("lastRmb", format(usdt.multiply(usdtCny), 2));
        t.addProperty("dollar", format(usdt, 4));
        t.addProperty("vol", format(vol, pair.amountScale));
        t.addProperty("riseRate", rise.toPlainString());
        t.addProperty("date", String.valueOf(System.currentTimeMillis()));
        t.addProperty("turnover", turnover.doubleValue());
        return t;
    }

    /** MarketDataListResult of one pair, of one area (the exchange coin) or of all pairs. */
    JsonObject tickers(Pair only, String area) {
        JsonArray datas = new JsonArray();
        for (Pair pair : pairs) {
            if ((only == null || only == pair) && (area == null || pair.exchange.equalsIgnoreCase(area))) {
                JsonObject d = new JsonObject();
                d.addProperty("moneyType", pair.exchange);
                d.addProperty("coinName", pair.currency);
                d.addProperty("name", pair.name());
                d.addProperty("symbol", pair.symbol());
                d.addProperty("type", pair.exchange);
                d.add("ticker", ticker(pair));
                datas.add(d);
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("isSuc", true);
        result.add("datas", datas);
        return result;
    }

    /** ListVersionResult: the coins of the pairs (CurrencyData), all shown and open to deposits and withdrawals. */
    private JsonObject currencies() {
        Set<String> coins = new LinkedHashSet<>();
        for (Pair pair : pairs) {
            coins.add(pair.currency);
            coins.add(pair.exchange);
        }
        JsonArray currencyDatas = new JsonArray();
        for (String coin : coins) {
            JsonObject o = new JsonObject();
            o.addProperty("currencyType", coin);
            o.addProperty("symbol", coin.toUpperCase());
            o.addProperty("name", coin.toUpperCase());
            o.addProperty("name_en", coin.toUpperCase());
            o.addProperty("isVisible", "1");
            o.addProperty("canWithdraw", "1");
            o.addProperty("canRecharge", "1");
            o.addProperty("isDigtal", "1");
            currencyDatas.add(o);
        }
        JsonObject result = new JsonObject();
        result.addProperty("version", String.valueOf(coins.size()));
        result.add("currencyDatas", currencyDatas);
        return result;
    }

    /**
     * NoticeResult of the requested page: the published notices of the asked type (2001 the
     * notice bar, 3001 the splash adverts) created after the asked time, newest first.
     */
    private JsonObject notices(Map<String, String> p) {
        JsonArray list = new JsonArray();
        long after = parseLong(p.get("time"), 0);
        int pageSize = (int) Math.max(1, parseLong(p.get("pageSize"), 10));
        for (int i = notices.size() - 1; i >= 0 && list.size() < pageSize; i--) {
            JsonObject n = notices.get(i);
            if (n.get("type").getAsString().equals(p.getOrDefault("type", n.get("type").getAsString()))
                    && n.get("createTime").getAsLong() > after) {
                list.add(n);
            }
        }
        JsonObject notifyMap = new JsonObject();
        notifyMap.addProperty("pageIndex", 1);
        notifyMap.addProperty("pageSize", pageSize);
        notifyMap.addProperty("totalAmount", list.size());
        notifyMap.add("notifyList", list);
        JsonObject result = new JsonObject();
        result.addProperty("allNotifyNum", list.size());
        result.add("notifyMap", notifyMap);
        return result;
    }

    /** ListVersionResult: the user's favourite pairs (Collection: marketName, symbol, status 1). */
    private static JsonObject markets(User user) {
        JsonArray marketList = new JsonArray();
        for (Pair pair : user.markets) {
            JsonObject o = new JsonObject();
            o.addProperty("id", marketList.size() + 1);
            o.addProperty("marketName", pair.name());
            o.addProperty("symbol", pair.symbol());
            o.addProperty("status", 1);
            o.addProperty("userId", Integer.parseInt(user.userId));
            marketList.add(o);
        }
        JsonObject result = new JsonObject();
        result.addProperty("version", String.valueOf(user.markets.size()));
        result.add("marketList", marketList);
        return result;
    }

    /** A favourite added (status 1) or removed (status 2). */
    private JsonObject editMarket(String method, User user, Map<String, String> p) {
        Pair pair = p.get("marketName") == null ? null : pair(p.get("marketName"));
        if (pair == null) {
            return result(method, FAIL, "no such market", null);
        }
        user.markets.remove(pair);
        if ("1".equals(p.get("status"))) {
            user.markets.add(pair);
        }
        return result(method, OK, "", null);
    }

    /** The fiat rates (ExchangeRateLoader's list): the CNY price of one USD, taken as that of one USDT. */
    JsonArray rates() {
        JsonObject usd = new JsonObject();
        usd.addProperty("id", "1");
        usd.addProperty("alias", "USD");
        usd.addProperty("name", "USD");
        usd.addProperty("rate", usdtCny.toPlainString());
        usd.addProperty("createTimestamp", String.valueOf(System.currentTimeMillis()));
        JsonArray rates = new JsonArray();
        rates.add(usd);
        return rates;
    }

    /** ListVersionResult: the market list's entries (PlatformSet), one a pair, all shown. */
    private JsonObject platformSets() {
        JsonArray platformSets = new JsonArray();
        for (Pair pair : pairs) {
            JsonObject o = new JsonObject();
            o.addProperty("symbol", pair.symbol());
            o.addProperty("name", pair.currency.toUpperCase());
            // the platform whose market it is: this exchange, whose symbols start "zb"
            o.addProperty("englishName", "ZB");
            o.addProperty("currencyType", pair.currency);
            o.addProperty("exchangeType", pair.exchange);
            o.addProperty("isThird", "0");
            o.addProperty("isVisible", "1");
            o.addProperty("isxs", "1");
            o.addProperty("isHidden", "0");
            o.addProperty("seq", platformSets.size());
            platformSets.add(o);
        }
        JsonObject result = new JsonObject();
        result.addProperty("version", String.valueOf(pairs.size()));
        result.add("platformSets", platformSets);
        return result;
    }

    /** ListVersionResult: the trading pairs and the areas (exchange coins). */
    private JsonObject allPairs() {
        JsonArray transPairs = new JsonArray();
        Set<String> areas = new LinkedHashSet<>();
        for (Pair pair : pairs) {
            JsonObject o = new JsonObject();
            o.addProperty("symbol", pair.symbol());
            o.addProperty("marketName", pair.name());
            // upper case, as the app looks pairs up (TradeNavigator: BTC/QC)
            o.addProperty("currencyType", pair.currency.toUpperCase());
            o.addProperty("exchangeType", pair.exchange.toUpperCase());
            o.addProperty("numberBixDian", String.valueOf(pair.amountScale));
            o.addProperty("exchangeBixDian", String.valueOf(pair.priceScale));
            o.addProperty("isTrans", "1");
            o.addProperty("isVisible", "1");
            if (pair.openTime != null) {
                o.addProperty("openTime", String.valueOf(pair.openTime));
            }
            margin.describe(pair, o);
            o.addProperty("spark", "0");
            o.addProperty("isHidden", "0");
            transPairs.add(o);
            areas.add(pair.exchange.toUpperCase());
        }
        JsonArray transArea = new JsonArray();
        for (String area : areas) {
            transArea.add(area);
        }
        JsonObject result = new JsonObject();
        result.addProperty("version", String.valueOf(pairs.size()));
        result.add("transPairs", transPairs);
        result.add("transArea", transArea);
        return result;
    }

    /**
     * Candles of a period from the trades, oldest first, gaps filled with the last close. Each row:
     * {time in s, "", "", open, close, high, low, volume} (the layout KLineChartChildNewFragment
     * reads from indexMarketChart).
     */
    List<String[]> candles(Pair pair, long period, int size) {
        Map<Long, BigDecimal[]> buckets = new TreeMap<>();
        for (Trade t : pair.trades) {
            long b = t.time / 1000 / period * period;
            BigDecimal[] c = buckets.get(b);
            if (c == null) {
                buckets.put(b, new BigDecimal[]{t.price, t.price, t.price, t.price, t.amount});
            } else {
                c[1] = t.price;
                c[2] = c[2].max(t.price);
                c[3] = c[3].min(t.price);
                c[4] = c[4].add(t.amount);
            }
        }
        List<String[]> rows = new ArrayList<>();
        if (buckets.isEmpty()) {
            return rows;
        }
        long now = System.currentTimeMillis() / 1000 / period * period;
        long start = Math.max(buckets.keySet().iterator().next(), now - (size - 1) * period);
        BigDecimal close = null;
        for (Map.Entry<Long, BigDecimal[]> e : buckets.entrySet()) {
            if (e.getKey() < start) {
                close = e.getValue()[1];
            }
        }
        for (long b = start; b <= now; b += period) {
            BigDecimal[] c = buckets.get(b);
            if (c == null) {
                c = new BigDecimal[]{close, close, close, close, BigDecimal.ZERO};
            }
            close = c[1];
            rows.add(new String[]{String.valueOf(b), "", "", format(c[0], pair.priceScale), format(c[1], pair.priceScale),
                    format(c[2], pair.priceScale), format(c[3], pair.priceScale), format(c[4], pair.amountScale)});
        }
        return rows;
    }

    private JsonObject chart(String method, Map<String, String> p) {
        Pair pair = pair(p.get("currency"), p.get("exchange"));
        if (pair == null) {
            return result(method, FAIL, "no such market", null);
        }
        long period = Math.max(60, parseLong(p.get("type"), 60));
        int size = (int) Math.min(2000, Math.max(1, parseLong(p.get("size"), 1000)));
        JsonArray rows = new JsonArray();
        for (String[] row : candles(pair, period, size)) {
            JsonArray r = new JsonArray();
            for (String v : row) {
                r.add(v);
            }
            rows.add(r);
        }
        JsonObject chart = new JsonObject();
        chart.add("chartData", rows);
        return result(method, OK, "", chart);
    }

    static long parseLong(String text, long fallback) {
        try {
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    /** Price levels of the open orders on one side, best first, at most n: {price, amount, price × amount}. */
    List<String[]> levels(Pair pair, boolean buy, int n) {
        TreeMap<BigDecimal, BigDecimal> book = new TreeMap<>();
        for (Order o : orders) {
            if (o.pair == pair && o.status == 0 && o.buy == buy) {
                book.merge(o.price, o.remaining(), BigDecimal::add);
            }
        }
        List<String[]> rows = new ArrayList<>();
        for (Map.Entry<BigDecimal, BigDecimal> e : (buy ? book.descendingMap() : book).entrySet()) {
            if (rows.size() == n) {
                break;
            }
            rows.add(new String[]{format(e.getKey(), pair.priceScale), format(e.getValue(), pair.amountScale),
                    format(e.getKey().multiply(e.getValue()), pair.priceScale)});
        }
        return rows;
    }

    /** MarketDepth: asks from the highest of the best n down, bids from the best down. */
    private JsonObject depth(String method, Map<String, String> p) {
        Pair pair = pair(p.get("currency"), p.get("exchange"));
        if (pair == null) {
            return result(method, FAIL, "no such market", null);
        }
        int n = (int) Math.min(50, Math.max(1, parseLong(p.get("depth"), 20)));
        List<String[]> asks = levels(pair, false, n);
        JsonArray asksJson = new JsonArray();
        for (int i = asks.size() - 1; i >= 0; i--) {
            asksJson.add(row(asks.get(i)));
        }
        JsonArray bidsJson = new JsonArray();
        for (String[] bid : levels(pair, true, n)) {
            bidsJson.add(row(bid));
        }
        JsonObject depth = new JsonObject();
        depth.addProperty("currentPrice", format(last(pair), pair.priceScale));
        // the CNY price of one unit of the exchange coin (price × rate is the CNY price), as the tickers' lastRmb
        Pair quote = "usdt".equalsIgnoreCase(pair.exchange) ? null : pair(pair.exchange, "usdt");
        depth.addProperty("rate", (quote == null ? BigDecimal.ONE : last(quote)).multiply(usdtCny).stripTrailingZeros().toPlainString());
        depth.add("asks", asksJson);
        depth.add("bids", bidsJson);
        return result(method, OK, "", depth);
    }

    static JsonArray row(String[] values) {
        JsonArray row = new JsonArray();
        for (String v : values) {
            row.add(v);
        }
        return row;
    }

    /** HistoryBean: the trades after "since" (a trade id), newest first, at most 50. */
    private JsonObject lastTrades(Map<String, String> p) {
        Pair pair = pair(p.get("market"));
        long since = parseLong(p.get("since"), 0);
        JsonArray datas = new JsonArray();
        for (int i = pair == null ? -1 : pair.trades.size() - 1; i >= 0 && datas.size() < 50; i--) {
            Trade t = pair.trades.get(i);
            if (t.tid > since) {
                datas.add(trade(pair, t));
            }
        }
        JsonObject result = new JsonObject();
        result.add("datas", datas);
        return result;
    }

    static JsonObject trade(Pair pair, Trade t) {
        JsonObject d = new JsonObject();
        d.addProperty("tid", t.tid);
        d.addProperty("price", format(t.price, pair.priceScale));
        d.addProperty("amount", format(t.amount, pair.amountScale));
        d.addProperty("date", String.valueOf(t.time / 1000));
        d.addProperty("type", t.type);
        return d;
    }

    // ------------------------------------------------------------------ orders

    /**
     * doEntrust: currency, exchange, price, amount, tradeType (1 buy, 0 sell); newPlanEntrust also
     * triggerPrice: a plan order freezes the funds and waits apart from the book until triggered.
     */
    private JsonObject placeOrder(String method, User user, Map<String, String> p) {
        Pair pair = pair(p.get("currency"), p.get("exchange"));
        boolean plan = "newPlanEntrust".equals(method);
        BigDecimal price;
        BigDecimal amount;
        BigDecimal trigger;
        try {
            price = new BigDecimal(p.get("price")).setScale(pair.priceScale, RoundingMode.DOWN);
            amount = new BigDecimal(p.get("amount")).setScale(pair.amountScale, RoundingMode.DOWN);
            trigger = plan ? new BigDecimal(p.get("triggerPrice")).setScale(pair.priceScale, RoundingMode.DOWN) : BigDecimal.ONE;
        } catch (Exception e) {
            return entrustResult(method, FAIL, "", "invalid order");
        }
        if (price.signum() <= 0 || amount.signum() <= 0 || trigger.signum() <= 0) {
            return entrustResult(method, FAIL, "", "invalid order");
        }
        Order order = new Order();
        order.buy = "1".equals(p.get("tradeType"));
        BigDecimal[] funds = margin.funds(user.userId, account, pair, order.buy ? pair.exchange : pair.currency);
        BigDecimal needed = order.buy ? price.multiply(amount) : amount;
        if (funds[0].compareTo(needed) < 0) {
            return entrustResult(method, FAIL, "", "insufficient balance");
        }
        funds[0] = funds[0].subtract(needed);
        funds[1] = funds[1].add(needed);
        order.id = String.valueOf(nextId++);
        order.userId = user.userId;
        order.account = account;
        order.pair = pair;
        order.price = price;
        order.amount = amount;
        order.time = System.currentTimeMillis();
        if (plan) {
            order.trigger = trigger;
            order.above = last(pair).compareTo(trigger) > 0;
            plans.add(order);
        } else {
            orders.add(order);
            match(order);
        }
        trigger(pair);
        changed(pair);
        return entrustResult(method, OK, order.id, "");
    }

    private static JsonObject entrustResult(String method, String code, String entrustId, String message) {
        JsonObject bean = new JsonObject();
        bean.addProperty("entrustId", entrustId);
        bean.addProperty("loadId", OK.equals(code) ? "0" : "1");
        bean.addProperty("loadMessage", message);
        return result(method, code, message, bean);
    }

    /** Fills a new order against the crossing open orders of the other side, best price first. */
    private void match(Order taker) {
        while (taker.status == 0) {
            Order maker = null;
            for (Order o : orders) {
                if (o.pair == taker.pair && o.status == 0 && o.buy != taker.buy
                        && (taker.buy ? o.price.compareTo(taker.price) <= 0 : o.price.compareTo(taker.price) >= 0)
                        && (maker == null || (taker.buy ? o.price.compareTo(maker.price) < 0 : o.price.compareTo(maker.price) > 0))) {
                    maker = o;
                }
            }
            if (maker == null) {
                return;
            }
            BigDecimal qty = taker.remaining().min(maker.remaining());
            fill(taker, qty, maker.price);
            fill(maker, qty, maker.price);
            addTrade(taker.pair, maker.price, qty, System.currentTimeMillis(), taker.buy ? "buy" : "sell");
        }
    }

    /**
     * Each waiting plan order of the pair whose trigger price the last price has reached, from the
     * side it stood on when the plan was placed, becomes a limit order with the funds it froze.
     */
    private void trigger(Pair pair) {
        for (int i = 0; i < plans.size(); i++) {
            Order plan = plans.get(i);
            int side = last(pair).compareTo(plan.trigger);
            if (plan.pair == pair && plan.status == 0 && (plan.above ? side <= 0 : side >= 0)) {
                Order order = new Order();
                order.id = String.valueOf(nextId++);
                order.userId = plan.userId;
                order.account = plan.account;
                order.pair = pair;
                order.buy = plan.buy;
                order.price = plan.price;
                order.amount = plan.amount;
                order.time = System.currentTimeMillis();
                plan.status = 2;
                plan.formalId = order.id;
                plan.triggerTime = order.time;
                orders.add(order);
                match(order);
                // its fills move the last price: look again from the first
                i = -1;
            }
        }
    }

    private void fill(Order order, BigDecimal qty, BigDecimal price) {
        BigDecimal[] currency = margin.funds(order.userId, order.account, order.pair, order.pair.currency);
        BigDecimal[] exchange = margin.funds(order.userId, order.account, order.pair, order.pair.exchange);
        if (order.buy) {
            exchange[1] = exchange[1].subtract(qty.multiply(order.price));
            exchange[0] = exchange[0].add(qty.multiply(order.price.subtract(price)));
            currency[0] = currency[0].add(qty);
        } else {
            currency[1] = currency[1].subtract(qty);
            exchange[0] = exchange[0].add(qty.multiply(price));
        }
        order.done = order.done.add(qty);
        order.doneMoney = order.doneMoney.add(qty.multiply(price));
        if (order.remaining().signum() == 0) {
            order.status = 2;
        }
    }

    /** cancelEntrust, cancelPlanEntrust: currency, exchange, entrustId; the rest of an open order is unfrozen. */
    private JsonObject cancelOrder(String method, User user, Map<String, String> p) {
        for (Order o : method.contains("Plan") ? plans : orders) {
            if (o.id.equals(p.get("entrustId")) && o.userId.equals(user.userId) && o.status == 0 && Objects.equals(o.account, account)) {
                BigDecimal[] funds = margin.funds(user.userId, account, o.pair, o.buy ? o.pair.exchange : o.pair.currency);
                BigDecimal rest = o.buy ? o.remaining().multiply(o.price) : o.remaining();
                funds[1] = funds[1].subtract(rest);
                funds[0] = funds[0].add(rest);
                o.status = 1;
                changed(o.pair);
                return result(method, OK, "", null);
            }
        }
        return result(method, FAIL, "no such open order", null);
    }

    /**
     * Price alerts (PriceRemindingResult): setPriceWarn keeps a user's alert of a market
     * (marketName, type, status, high, low; status 0 turns it off), getPriceWarn answers it as
     * "object" (none: no object), getPriceWarnList the user's alerts that are on, as "array".
     */
    private JsonObject priceWarn(String method, User user, Map<String, String> p) {
        Map<String, JsonObject> warns = priceWarns.computeIfAbsent(user.userId, u -> new LinkedHashMap<>());
        JsonObject datas = new JsonObject();
        if ("setPriceWarn".equals(method)) {
            JsonObject warn = new JsonObject();
            warn.addProperty("marketName", p.get("marketName"));
            warn.addProperty("type", parseLong(p.get("type"), -1));
            warn.addProperty("status", parseLong(p.get("status"), 0));
            warn.addProperty("high", "1".equals(p.get("status")) ? p.get("high") : "0");
            warn.addProperty("low", "1".equals(p.get("status")) ? p.get("low") : "0");
            warns.put(p.get("marketName"), warn);
            return result(method, OK, "", null);
        } else if ("getPriceWarn".equals(method)) {
            if (warns.containsKey(p.get("marketName"))) {
                datas.add("object", warns.get(p.get("marketName")));
            }
        } else {
            JsonArray array = new JsonArray();
            for (JsonObject warn : warns.values()) {
                if (warn.get("status").getAsInt() == 1) {
                    array.add(warn);
                }
            }
            datas.add("array", array);
        }
        return result(method, OK, "", datas);
    }

    /**
     * doBatchCancelEntrust, cancelBatchPlanEntrust: currencyType, exchangeType; cancels each of the
     * user's open (plan) orders of the pair.
     */
    private JsonObject cancelAll(String method, User user, Map<String, String> p) {
        Pair pair = pair(p.get("currencyType"), p.get("exchangeType"));
        for (Order o : method.contains("Plan") ? plans : orders) {
            if (o.pair == pair && o.userId.equals(user.userId) && o.status == 0) {
                Map<String, String> one = new LinkedHashMap<>();
                one.put("entrustId", o.id);
                cancelOrder(method, user, one);
            }
        }
        return result(method, OK, "", null);
    }

    /**
     * getEntrustRecord (EntrustTradeResult): the user's orders of a pair (all pairs when none is
     * given), status "3" the open ones, otherwise the closed ones, within or before the last three
     * days by dayIn3; newest first, by page. orderType "1" asks for the plan orders
     * (EntrustPlanTradeResult).
     */
    private JsonObject orderRecord(String method, User user, Map<String, String> p) {
        Pair pair = p.get("currency") == null ? null : pair(p.get("currency"), p.get("exchange"));
        boolean open = "3".equals(p.get("status"));
        boolean plan = "1".equals(p.get("orderType"));
        List<Order> orders = plan ? plans : this.orders;
        long pageIndex = Math.max(1, parseLong(p.get("pageIndex"), 1));
        long pageSize = Math.max(1, parseLong(p.get("pageSize"), 10));
        JsonArray list = new JsonArray();
        int openCount = 0;
        int matched = 0;
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (!o.userId.equals(user.userId) || (pair != null && o.pair != pair) || !Objects.equals(o.account, account)) {
                continue;
            }
            openCount += o.status == 0 ? 1 : 0;
            // dayIn3 "1": placed in the last three days, "0": before them (the list reads both in turn)
            boolean recent = o.time >= System.currentTimeMillis() - 3 * 24 * 3600 * 1000L;
            if (p.get("dayIn3") != null && recent != "1".equals(p.get("dayIn3"))) {
                continue;
            }
            if ((o.status == 0) == open && matched++ >= (pageIndex - 1) * pageSize && list.size() < pageSize) {
                list.add(plan ? planEntrust(o) : entrust(o));
            }
        }
        JsonObject result = new JsonObject();
        result.add(plan ? "planOrders" : "entrustTrades", list);
        result.addProperty("noTradeCount", String.valueOf(openCount));
        return result(method, OK, "", result);
    }

    private static JsonObject entrust(Order o) {
        JsonObject e = new JsonObject();
        e.addProperty("entrustId", o.id);
        e.addProperty("type", o.buy ? "1" : "0");
        e.addProperty("submitTime", String.valueOf(o.time));
        e.addProperty("unitPrice", format(o.price, o.pair.priceScale));
        e.addProperty("number", format(o.amount, o.pair.amountScale));
        e.addProperty("completeNumber", format(o.done, o.pair.amountScale));
        e.addProperty("junjia", o.done.signum() == 0 ? "0"
                : format(o.doneMoney.divide(o.done, o.pair.priceScale, RoundingMode.DOWN), o.pair.priceScale));
        e.addProperty("completeTotalMoney", format(o.doneMoney, o.pair.priceScale));
        e.addProperty("status", String.valueOf(o.status));
        e.addProperty("currencyType", o.pair.currency);
        e.addProperty("exchangeType", o.pair.exchange);
        return e;
    }

    private static JsonObject planEntrust(Order o) {
        JsonObject e = new JsonObject();
        e.addProperty("entrustId", o.id);
        e.addProperty("type", o.buy ? "1" : "0");
        e.addProperty("submitTime", String.valueOf(o.time));
        e.addProperty("triggerPrice", format(o.trigger, o.pair.priceScale));
        e.addProperty("planPrice", format(o.price, o.pair.priceScale));
        e.addProperty("planAmount", format(o.amount, o.pair.amountScale));
        e.addProperty("status", String.valueOf(o.status));
        e.addProperty("formalEntrustId", o.formalId);
        e.addProperty("triggerTime", String.valueOf(o.triggerTime));
        e.addProperty("currencyType", o.pair.currency);
        e.addProperty("exchangeType", o.pair.exchange);
        return e;
    }

    private void changed(Pair pair) {
        if (listener != null) {
            listener.changed(pair);
        }
    }

    // ------------------------------------------------------------------ server lines

    /** AppDnsIpResult: each subdomain and server line the app looks up, at the address given for it. */
    JsonObject dns(Map<String, String> lines) {
        JsonArray dns = new JsonArray();
        for (Map.Entry<String, String> e : lines.entrySet()) {
            JsonObject info = new JsonObject();
            info.addProperty("Name", e.getKey());
            info.addProperty("Value", e.getValue());
            dns.add(info);
        }
        JsonObject result = new JsonObject();
        result.addProperty("Status", 200);
        result.addProperty("VersionId", 1);
        result.addProperty("CacheTime", 600);
        result.addProperty("MainZoneId", 0);
        result.addProperty("IsTestNet", false);
        result.addProperty("Domain", domain);
        result.add("DNS", dns);
        return result;
    }
}
