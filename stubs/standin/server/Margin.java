// Part of the exchange's stand-in (Exchange): its margin trading, the servers behind
// HttpMethods.getInstanceFor("lever") (isolated margin: one account per pair) and ("cross") (one
// cross-margin account per user) and the session call getLeverFunds. It holds each user's margin
// accounts, each coin's {available, frozen, borrowed, interest}, starting from data.json's
// "margin" block (the margin pairs with their multiples and liquidation rates, and the accounts
// users start with, loans included: borrowing itself is done on the app's Flutter pages, which are
// not rebuilt). It answers the accounts as the app reads them (getLeverFunds: LeverResult,
// cross/assets: CrossLeverBean) with the risk rate and the isolated liquidation price computed
// from the balances and the last prices, the transfers in and out between the spot balances and a
// margin account (all of a batch or none; out only once its loans are repaid), and the repaying
// of loans and their interest (interest first). The order calls on the lever and cross paths
// (doEntrust, cancelEntrust, getEntrustRecord, ...) are answered by Exchange as spot ones, against
// the margin account's balances. "2000" answers a transfer or repay the balances don't allow (the
// code on which the lever panels reload the account).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;

class Margin {
    static final String RETRY = "2000";
    /** The calls answered here; the other calls of the lever and cross paths are Exchange's order calls. */
    private static final Set<String> CALLS = new HashSet<>(Arrays.asList("getLeverFunds", "assets", "doTransferInLeverBatch",
            "doTransferInCrossBatch", "doTransferOutLeverBatch", "doTransfeOutCrossBatch", "doAllRepay", "doCrossBatchRepay"));

    private final Exchange exchange;
    /** The margin pairs and their settings as TransPairs reads them (leverMultiple, forceRepayRate, isCross, ...). */
    private final Map<Exchange.Pair, JsonObject> pairs = new LinkedHashMap<>();
    /** "userId:pair name" (isolated) or "userId:cross" → coin → {available, frozen, borrowed, interest} */
    private final Map<String, Map<String, BigDecimal[]>> accounts = new TreeMap<>();

    Margin(Exchange exchange, JsonObject data) {
        this.exchange = exchange;
        JsonObject margin = data.getAsJsonObject("margin");
        for (JsonElement e : margin.getAsJsonArray("pairs")) {
            JsonObject settings = e.getAsJsonObject().deepCopy();
            pairs.put(exchange.pair(settings.remove("market").getAsString()), settings);
        }
        for (JsonElement e : margin.getAsJsonArray("accounts")) {
            JsonObject o = e.getAsJsonObject();
            BigDecimal[] coin = coin(account(o.get("userId").getAsString(), o.has("market") ? exchange.pair(o.get("market").getAsString()) : null),
                    o.get("coin").getAsString());
            coin[0] = new BigDecimal(o.get("available").getAsString());
            coin[2] = new BigDecimal(o.get("borrowed").getAsString());
            coin[3] = new BigDecimal(o.get("interest").getAsString());
        }
    }

    /** The margin module of a call's path (…/lever/<call> and the session's getLeverFunds, …/cross/<call>), or null. */
    static String module(String path) {
        return path.contains("/cross/") ? "cross" : path.contains("/lever/") || path.endsWith("/getLeverFunds") ? "lever" : null;
    }

    /** A pair's entry of the pair list (getNewAllPairsV3): lever "1" and its margin settings, or lever "0". */
    void describe(Exchange.Pair pair, JsonObject o) {
        o.addProperty("lever", pairs.containsKey(pair) ? "1" : "0");
        for (Map.Entry<String, JsonElement> e : pairs.getOrDefault(pair, new JsonObject()).entrySet()) {
            o.add(e.getKey(), e.getValue());
        }
    }

    /** A margin account (pair null: the cross account). */
    private Map<String, BigDecimal[]> account(String userId, Exchange.Pair pair) {
        return accounts.computeIfAbsent(userId + ":" + (pair == null ? "cross" : pair.name()), k -> new TreeMap<>());
    }

    private static BigDecimal[] coin(Map<String, BigDecimal[]> account, String coin) {
        return account.computeIfAbsent(coin.toLowerCase(), c -> new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO});
    }

    /** The {available, frozen, ...} of a coin an order uses: spot (account null), the pair's isolated account ("lever") or the cross account. */
    BigDecimal[] funds(String userId, String account, Exchange.Pair pair, String coin) {
        return account == null ? exchange.users.get(userId).balance(coin) : coin(account(userId, "cross".equals(account) ? null : pair), coin);
    }

    /** The reply to a call of a margin module's path. */
    Object rest(String module, String method, Map<String, String> p) {
        synchronized (exchange) {
            if (!CALLS.contains(method)) {
                exchange.account = module;
                try {
                    return exchange.rest(method, p);
                } finally {
                    exchange.account = null;
                }
            }
            if (!exchange.signed(p)) {
                return Exchange.result(method, Exchange.FAIL, "sign error", null);
            }
            String userId = exchange.sessions.get(p.get("token"));
            if (userId == null || (p.containsKey("userId") && !userId.equals(p.get("userId")))) {
                return Exchange.result(method, Exchange.EXPIRED, "token expired", null);
            }
            Exchange.User user = exchange.users.get(userId);
            Exchange.Pair pair = p.get("marketName") == null ? null : exchange.pair(p.get("marketName"));
            if ((method.endsWith("LeverBatch") || "doAllRepay".equals(method)) && !pairs.containsKey(pair)) {
                return Exchange.result(method, Exchange.FAIL, "no such margin market", null);
            }
            Map<String, BigDecimal[]> account = account(userId, pair);
            switch (method) {
                case "getLeverFunds":
                    return Exchange.result(method, Exchange.OK, "", levers(userId));
                case "assets":
                    return Exchange.result(method, Exchange.OK, "", cross(account));
                case "doTransferInLeverBatch":
                case "doTransferInCrossBatch":
                    return transfer(method, p, pair, user::balance, c -> coin(account, c));
                case "doTransferOutLeverBatch":
                case "doTransfeOutCrossBatch":
                    for (BigDecimal[] coin : account.values()) {
                        if (coin[2].add(coin[3]).signum() > 0) {
                            return Exchange.result(method, RETRY, "repay the loans first", null);
                        }
                    }
                    return transfer(method, p, pair, c -> coin(account, c), user::balance);
                case "doAllRepay":
                    return repay(method, account, null);
                default:
                    Map<String, BigDecimal> amounts = amounts(p);
                    return amounts == null ? Exchange.result(method, Exchange.FAIL, "invalid amounts", null) : repay(method, account, amounts);
            }
        }
    }

    /** amount and coins ("0.5,100", "btc,usdt"): coin → amount, or null when they don't pair up as positive numbers. */
    private static Map<String, BigDecimal> amounts(Map<String, String> p) {
        String[] amounts = p.getOrDefault("amount", "").split(",");
        String[] coins = p.getOrDefault("coins", "").split(",");
        Map<String, BigDecimal> result = new LinkedHashMap<>();
        try {
            for (int i = 0; i < coins.length; i++) {
                result.put(coins[i].toLowerCase(), new BigDecimal(amounts[i]));
            }
        } catch (Exception e) {
            return null;
        }
        return amounts.length == coins.length && result.values().stream().allMatch(a -> a.signum() > 0) ? result : null;
    }

    /** Moves each coin's amount between two balances (of the pair's two coins when a pair is given), all or none. */
    private static JsonObject transfer(String method, Map<String, String> p, Exchange.Pair pair, Function<String, BigDecimal[]> from,
                                       Function<String, BigDecimal[]> to) {
        Map<String, BigDecimal> amounts = amounts(p);
        if (amounts == null || (pair != null && !amounts.keySet().stream().allMatch(c -> c.equals(pair.currency) || c.equals(pair.exchange)))) {
            return Exchange.result(method, Exchange.FAIL, "invalid amounts", null);
        }
        for (Map.Entry<String, BigDecimal> e : amounts.entrySet()) {
            if (from.apply(e.getKey())[0].compareTo(e.getValue()) < 0) {
                return Exchange.result(method, RETRY, "insufficient " + e.getKey().toUpperCase(), null);
            }
        }
        for (Map.Entry<String, BigDecimal> e : amounts.entrySet()) {
            from.apply(e.getKey())[0] = from.apply(e.getKey())[0].subtract(e.getValue());
            to.apply(e.getKey())[0] = to.apply(e.getKey())[0].add(e.getValue());
        }
        return Exchange.result(method, Exchange.OK, "", null);
    }

    /** Repays from the account's available funds the asked amounts (at most what is owed), or all it owes (amounts null). */
    private static JsonObject repay(String method, Map<String, BigDecimal[]> account, Map<String, BigDecimal> amounts) {
        Map<String, BigDecimal> pay = new LinkedHashMap<>();
        for (Map.Entry<String, BigDecimal[]> e : account.entrySet()) {
            BigDecimal owed = e.getValue()[2].add(e.getValue()[3]);
            pay.put(e.getKey(), amounts == null ? owed : amounts.getOrDefault(e.getKey(), BigDecimal.ZERO).min(owed));
        }
        if (amounts != null && !account.keySet().containsAll(amounts.keySet())) {
            return Exchange.result(method, Exchange.FAIL, "nothing owed in " + amounts.keySet(), null);
        }
        for (Map.Entry<String, BigDecimal> e : pay.entrySet()) {
            if (account.get(e.getKey())[0].compareTo(e.getValue()) < 0) {
                return Exchange.result(method, RETRY, "insufficient " + e.getKey().toUpperCase(), null);
            }
        }
        for (Map.Entry<String, BigDecimal> e : pay.entrySet()) {
            BigDecimal[] coin = account.get(e.getKey());
            BigDecimal interest = e.getValue().min(coin[3]);
            coin[0] = coin[0].subtract(e.getValue());
            coin[3] = coin[3].subtract(interest);
            coin[2] = coin[2].subtract(e.getValue().subtract(interest));
        }
        return Exchange.result(method, Exchange.OK, "", null);
    }

    /** LeverResult: the user's isolated accounts (LeverEntity: c the pair's coin, f its quote coin). */
    private JsonObject levers(String userId) {
        JsonArray levers = new JsonArray();
        for (Exchange.Pair pair : pairs.keySet()) {
            Map<String, BigDecimal[]> account = accounts.get(userId + ":" + pair.name());
            if (account == null) {
                continue;
            }
            BigDecimal[] c = coin(account, pair.currency);
            BigDecimal[] f = coin(account, pair.exchange);
            JsonObject lever = new JsonObject();
            lever.addProperty("key", (pair.currency + pair.exchange).toUpperCase());
            String[] names = {"Available", "Freeze", "LoanIn", "Overdraft"};
            for (int i = 0; i < names.length; i++) {
                lever.addProperty("c" + names[i], c[i].stripTrailingZeros().toPlainString());
                lever.addProperty("f" + names[i], f[i].stripTrailingZeros().toPlainString());
            }
            lever.addProperty("cUnitDecimal", pair.amountScale);
            lever.addProperty("fUnitDecimal", 8);
            BigDecimal price = Exchange.last(pair);
            BigDecimal held = c[0].add(c[1]);
            BigDecimal owed = c[2].add(c[3]);
            risk(lever, "repayLeverShow", held.multiply(price).add(f[0]).add(f[1]), owed.multiply(price).add(f[2]).add(f[3]));
            // the last price at which the risk rate would fall to the pair's liquidation rate
            BigDecimal force = new BigDecimal(pairs.get(pair).get("forceRepayRate").getAsString());
            BigDecimal perPrice = held.subtract(force.multiply(owed));
            BigDecimal unwind = perPrice.signum() <= 0 ? BigDecimal.ZERO
                    : force.multiply(f[2].add(f[3])).subtract(f[0].add(f[1])).divide(perPrice, pair.priceScale, RoundingMode.DOWN);
            lever.addProperty("unwindPrice", unwind.signum() > 0 ? unwind.toPlainString() : "");
            levers.add(lever);
        }
        JsonObject result = new JsonObject();
        result.add("levers", levers);
        return result;
    }

    /** CrossLeverBean: the cross account's coins (those of the cross pairs; CrossLeverEntity) and its risk rate over all of them, valued in USDT. */
    private JsonObject cross(Map<String, BigDecimal[]> account) {
        for (Map.Entry<Exchange.Pair, JsonObject> e : pairs.entrySet()) {
            if (e.getValue().has("isCross") && e.getValue().get("isCross").getAsBoolean()) {
                coin(account, e.getKey().currency);
                coin(account, e.getKey().exchange);
            }
        }
        JsonArray list = new JsonArray();
        BigDecimal held = BigDecimal.ZERO;
        BigDecimal owed = BigDecimal.ZERO;
        for (Map.Entry<String, BigDecimal[]> e : account.entrySet()) {
            BigDecimal[] coin = e.getValue();
            JsonObject entity = new JsonObject();
            entity.addProperty("fundType", e.getKey().toUpperCase());
            entity.addProperty("key", e.getKey().toUpperCase());
            entity.addProperty("amount", coin[0].stripTrailingZeros().toPlainString());
            entity.addProperty("freeze", coin[1].stripTrailingZeros().toPlainString());
            entity.addProperty("loanIn", coin[2].stripTrailingZeros().toPlainString());
            entity.addProperty("overdraft", coin[3].stripTrailingZeros().toPlainString());
            list.add(entity);
            Exchange.Pair quote = exchange.pair(e.getKey(), "usdt");
            BigDecimal price = "usdt".equals(e.getKey()) ? BigDecimal.ONE : quote == null ? BigDecimal.ZERO : Exchange.last(quote);
            held = held.add(coin[0].add(coin[1]).multiply(price));
            owed = owed.add(coin[2].add(coin[3]).multiply(price));
        }
        JsonObject bean = new JsonObject();
        risk(bean, "repayLevelShow", held, owed);
        bean.add("list", list);
        return bean;
    }

    /** riskRate (assets / debt; "" without debt) and its display as a percentage. */
    private static void risk(JsonObject o, String shown, BigDecimal assets, BigDecimal debt) {
        BigDecimal rate = debt.signum() == 0 ? null : assets.divide(debt, 4, RoundingMode.DOWN);
        o.addProperty("riskRate", rate == null ? "" : rate.toPlainString());
        o.addProperty(shown, rate == null ? "--" : rate.movePointRight(2).setScale(2, RoundingMode.DOWN).toPlainString() + "%");
    }
}
