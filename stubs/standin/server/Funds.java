// Part of the exchange's stand-in (Exchange): the capital flow of a pair (CapitalFlow, the k-line
// detail's Funds page, TransDataFragment), computed from the pair's trades. A buy is inflow, a sell
// outflow, each of its turnover (price × amount, in the pair's exchange coin); a trade is a large,
// medium or small order by its turnover in USDT (LARGE, MEDIUM). getFundDistribute: the inflow and
// outflow of the last 24 hours, in all and by order size; getHistoryFunds: the inflow, outflow and
// net inflow of the last PERIODS (rows [minutes, in, out, net]); getBigRecord: the large orders,
// newest first, at most pageSize (rows [time in ms, 0 buy / 1 sell, price, amount, turnover]), with
// LARGE as highAmount; getKline: the net inflow added up over the last 6 hours, one row per interval
// (minutes) (rows [time in ms, net inflow so far]).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.Map;

class Funds {
    /** A trade of at least LARGE USDT turnover is a large order, of at least MEDIUM a medium one, else a small one. */
    static final BigDecimal LARGE = new BigDecimal("20000");
    static final BigDecimal MEDIUM = new BigDecimal("5000");
    /** The periods of getHistoryFunds in minutes, as its list names them (5m, 10m, 1H, 1D, 1W). */
    private static final long[] PERIODS = {5, 10, 60, 1440, 10080};

    static JsonObject rest(Exchange exchange, String method, Map<String, String> p) {
        // the app sends the pair as "BTC/USDT" or "btc/usdt"
        Exchange.Pair pair = exchange.pair(String.valueOf(p.get("currency")).replace('/', '_'));
        if (pair == null) {
            return Exchange.result(method, Exchange.FAIL, "no such market", null);
        }
        BigDecimal rate = exchange.usdtPrice(pair.exchange);
        long now = System.currentTimeMillis();
        JsonObject datas = new JsonObject();
        JsonArray rows = new JsonArray();
        if ("getFundDistribute".equals(method)) {
            // by side (Buy, Sell): all, large, middle, small
            BigDecimal[][] sums = new BigDecimal[2][];
            String[] sides = {"Buy", "Sell"};
            for (int i = 0; i < 2; i++) {
                sums[i] = new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO};
            }
            for (Exchange.Trade t : pair.trades) {
                if (t.time >= now - 86400000L) {
                    BigDecimal[] s = sums["buy".equals(t.type) ? 0 : 1];
                    BigDecimal turnover = t.price.multiply(t.amount);
                    int size = size(turnover.multiply(rate));
                    s[0] = s[0].add(turnover);
                    s[size] = s[size].add(turnover);
                }
            }
            JsonObject obj = new JsonObject();
            for (int i = 0; i < 2; i++) {
                obj.addProperty(sides[i].toLowerCase() + "Volume", sums[i][0].doubleValue());
                obj.addProperty("largeTrans" + sides[i] + "Volume", sums[i][1].doubleValue());
                obj.addProperty("middleTrans" + sides[i] + "Volume", sums[i][2].doubleValue());
                obj.addProperty("smallTrans" + sides[i] + "Volume", sums[i][3].doubleValue());
            }
            datas.add("obj", obj);
            return Exchange.result(method, Exchange.OK, "", datas);
        }
        if ("getHistoryFunds".equals(method)) {
            for (long minutes : PERIODS) {
                BigDecimal[] flow = flow(pair, now - minutes * 60000, Long.MAX_VALUE);
                rows.add(Exchange.row(new String[]{String.valueOf(minutes), Exchange.format(flow[0], pair.priceScale),
                        Exchange.format(flow[1], pair.priceScale), Exchange.format(flow[0].subtract(flow[1]), pair.priceScale)}));
            }
        } else if ("getBigRecord".equals(method)) {
            long max = Exchange.parseLong(p.get("pageSize"), 20);
            for (int i = pair.trades.size() - 1; i >= 0 && rows.size() < max; i--) {
                Exchange.Trade t = pair.trades.get(i);
                BigDecimal turnover = t.price.multiply(t.amount);
                if (size(turnover.multiply(rate)) == 1) {
                    rows.add(Exchange.row(new String[]{String.valueOf(t.time), "buy".equals(t.type) ? "0" : "1",
                            Exchange.format(t.price, pair.priceScale), Exchange.format(t.amount, pair.amountScale),
                            Exchange.format(turnover, pair.priceScale)}));
                }
            }
            datas.addProperty("highAmount", LARGE);
        } else {
            long interval = Math.max(1, Exchange.parseLong(p.get("interval"), 5)) * 60000;
            BigDecimal net = BigDecimal.ZERO;
            for (long b = (now - 6 * 3600000L) / interval * interval; b <= now; b += interval) {
                BigDecimal[] flow = flow(pair, b, b + interval);
                net = net.add(flow[0]).subtract(flow[1]);
                rows.add(Exchange.row(new String[]{String.valueOf(b), Exchange.format(net, pair.priceScale)}));
            }
        }
        datas.add("array", rows);
        return Exchange.result(method, Exchange.OK, "", datas);
    }

    /** 1 large, 2 medium, 3 small, by a trade's turnover in USDT. */
    private static int size(BigDecimal usdt) {
        return usdt.compareTo(LARGE) >= 0 ? 1 : usdt.compareTo(MEDIUM) >= 0 ? 2 : 3;
    }

    /** The inflow and outflow (buy and sell turnover) of a pair's trades from `from` to before `to`. */
    private static BigDecimal[] flow(Exchange.Pair pair, long from, long to) {
        BigDecimal[] flow = {BigDecimal.ZERO, BigDecimal.ZERO};
        for (Exchange.Trade t : pair.trades) {
            if (t.time >= from && t.time < to) {
                int side = "buy".equals(t.type) ? 0 : 1;
                flow[side] = flow[side].add(t.price.multiply(t.amount));
            }
        }
        return flow;
    }
}
