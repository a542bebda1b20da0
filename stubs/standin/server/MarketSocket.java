// Stand-in for the exchange's market websocket (ws://<APP_SOCKET_DEFAULT_NAME>/websocket, read by
// com.zb.newapp.ws.WebSocketService / WebSocketManager), which can't be had here. A plain RFC 6455
// server on a ServerSocket: it takes the app's {"channel", "event": addChannel/removeChannel, "isZip",
// "symbols", "lastTime"} requests, answers the "ping" channel with {"ch":"pong"}, and sends each
// subscribed channel (top_all[_area], top_choise, top_single_, dish_length_/dish_depth_, _kline_,
// _lasttrades) from the Exchange's state when it is added and again after each order or trade of its
// pair, gzip-compressed in binary frames when the request asks for zip.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * Serves the market websocket on a loopback ServerSocket, taking only part of RFC 6455: the
 * handshake reads just Sec-WebSocket-Key and answers 101 without checking the Upgrade, Connection
 * and Sec-WebSocket-Version headers, where the standard has a server reject a handshake that lacks
 * them with an HTTP error such as 400.
 */
class MarketSocket {
    private final Exchange exchange;
    private ServerSocket server;
    private Thread thread;
    private final List<Connection> connections = new ArrayList<>();

    private class Connection {
        final Socket socket;
        final OutputStream out;
        /** channel → its request */
        final Map<String, JsonObject> channels = new LinkedHashMap<>();

        Connection(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        synchronized void send(int opcode, byte[] payload) throws IOException {
            out.write(0x80 | opcode);
            if (payload.length < 126) {
                out.write(payload.length);
            } else if (payload.length < 65536) {
                out.write(126);
                out.write(payload.length >> 8);
                out.write(payload.length);
            } else {
                out.write(127);
                for (int i = 7; i >= 0; i--) {
                    out.write((int) ((long) payload.length >> (8 * i)));
                }
            }
            out.write(payload);
            out.flush();
        }

        void send(JsonObject request, JsonObject message) throws IOException {
            byte[] text = message.toString().getBytes(StandardCharsets.UTF_8);
            if (request.has("isZip") && request.get("isZip").getAsBoolean()) {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                    gzip.write(text);
                }
                send(2, zipped.toByteArray());
            } else {
                send(1, text);
            }
        }
    }

    MarketSocket(Exchange exchange) {
        this.exchange = exchange;
        exchange.listener = pair -> {
            for (Connection c : connectionsNow()) {
                for (Map.Entry<String, JsonObject> e : new ArrayList<>(c.channels.entrySet())) {
                    Exchange.Pair p = pairOf(e.getKey());
                    if (p == pair || p == null) {
                        try {
                            c.send(e.getValue(), message(e.getKey(), e.getValue()));
                        } catch (IOException ignored) {
                            // the reader thread drops a closed connection
                        }
                    }
                }
            }
        };
    }

    private synchronized List<Connection> connectionsNow() {
        return new ArrayList<>(connections);
    }

    int start(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        thread = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    Thread reader = new Thread(() -> serve(socket), "standin-ws-connection");
                    reader.setDaemon(true);
                    reader.start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "standin-ws");
        thread.setDaemon(true);
        thread.start();
        return server.getLocalPort();
    }

    void stop() throws IOException, InterruptedException {
        server.close();
        for (Connection c : connectionsNow()) {
            c.socket.close();
        }
        thread.join(5000);
    }

    private void serve(Socket socket) {
        Connection connection = null;
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            String key = null;
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                if (line.toLowerCase().startsWith("sec-websocket-key:")) {
                    key = line.substring(line.indexOf(':') + 1).trim();
                }
            }
            String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.UTF_8)));
            OutputStream out = socket.getOutputStream();
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            connection = new Connection(socket);
            synchronized (this) {
                connections.add(connection);
            }
            while (true) {
                int head = in.readUnsignedByte();
                int second = in.readUnsignedByte();
                long length = second & 0x7f;
                if (length == 126) {
                    length = in.readUnsignedShort();
                } else if (length == 127) {
                    length = in.readLong();
                }
                byte[] mask = new byte[4];
                // Unlike RFC 6455, which has a server close the connection on any client frame
                // that is not masked, this stub also reads unmasked frames, leaving the mask all
                // zero so the XOR below changes nothing.
                if ((second & 0x80) != 0) {
                    in.readFully(mask);
                }
                byte[] payload = new byte[(int) length];
                in.readFully(payload);
                for (int i = 0; i < payload.length; i++) {
                    payload[i] ^= mask[i % 4];
                }
                // The FIN bit is never read and continuation frames (opcode 0) fall through
                // unhandled, so each text frame is parsed as a whole request; RFC 6455 instead has
                // a fragmented message joined from its frames before use.
                int opcode = head & 0x0f;
                if (opcode == 8) {
                    connection.send(8, payload);
                    break;
                } else if (opcode == 9) {
                    connection.send(10, payload);
                } else if (opcode == 1) {
                    request(connection, JsonParser.parseString(new String(payload, StandardCharsets.UTF_8)).getAsJsonObject());
                }
            }
        } catch (Exception e) {
            // the client went away or sent what isn't a websocket frame
        } finally {
            synchronized (this) {
                connections.remove(connection);
            }
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) {
                throw new IOException("closed");
            }
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    private void request(Connection connection, JsonObject request) throws IOException {
        String channel = request.get("channel").getAsString();
        if ("ping".equals(channel)) {
            JsonObject pong = new JsonObject();
            pong.addProperty("ch", "pong");
            connection.send(request, pong);
        } else if ("addChannel".equals(request.get("event").getAsString())) {
            connection.channels.put(channel, request);
            synchronized (exchange) {
                connection.send(request, message(channel, request));
            }
        } else {
            connection.channels.remove(channel);
        }
    }

    /** The pair a channel names ("btcusdt", or the exchange coin first as the depth channels put it). */
    private Exchange.Pair pairOf(String channel) {
        String name = channel.toLowerCase();
        for (Exchange.Pair pair : exchange.pairs) {
            if (name.contains(pair.currency + pair.exchange) || name.contains(pair.exchange + pair.currency)) {
                return pair;
            }
        }
        return null;
    }

    /** Seconds of a k-line period name: "15min", "1hour", "1day", "1week". */
    static long period(String name) {
        long n = Exchange.parseLong(name.replaceAll("[^0-9]", ""), 1);
        return name.endsWith("min") ? n * 60 : name.endsWith("hour") ? n * 3600 : name.endsWith("day") ? n * 86400 : n * 604800;
    }

    /** The message of a channel, computed now (callers hold the Exchange's lock). */
    private JsonObject message(String channel, JsonObject request) {
        JsonObject m = new JsonObject();
        m.addProperty("ch", channel);
        Exchange.Pair pair = pairOf(channel);
        if (channel.startsWith("top_all") || channel.startsWith("top_choise")) {
            String area = channel.startsWith("top_all_") ? channel.substring("top_all_".length()) : null;
            String symbols = request.has("symbols") && !request.get("symbols").isJsonNull()
                    ? request.get("symbols").getAsString().toLowerCase() : "";
            JsonArray list = new JsonArray();
            for (Exchange.Pair p : exchange.pairs) {
                if ((area == null || p.exchange.equalsIgnoreCase(area))
                        && (!channel.startsWith("top_choise") || symbols.contains(p.currency + p.exchange) || symbols.contains(p.name()))) {
                    list.add(ticker(p));
                }
            }
            m.add("D", list);
        } else if (pair == null) {
            m.addProperty("message", "Channel is empty");
        } else if (channel.startsWith("top_single_")) {
            m.add("D", ticker(pair));
        } else if (channel.contains("_kline_")) {
            long period = period(channel.substring(channel.lastIndexOf('_') + 1));
            long lastTime = request.has("lastTime") && !request.get("lastTime").isJsonNull()
                    ? Exchange.parseLong(request.get("lastTime").getAsString(), 0) : 0;
            JsonArray rows = new JsonArray();
            for (String[] c : exchange.candles(pair, period, 300)) {
                long ms = Long.parseLong(c[0]) * 1000;
                if (ms >= lastTime) {
                    rows.add(Exchange.row(new String[]{String.valueOf(ms), c[3], c[5], c[6], c[4], c[7]}));
                }
            }
            m.add("D", rows);
        } else if (channel.contains("_lasttrades")) {
            JsonArray list = new JsonArray();
            for (int i = pair.trades.size() - 1; i >= 0 && list.size() < 50; i--) {
                Exchange.Trade t = pair.trades.get(i);
                JsonObject d = new JsonObject();
                d.addProperty("a", Exchange.format(t.amount, pair.amountScale));
                d.addProperty("d", String.valueOf(t.time / 1000));
                d.addProperty("i", t.tid);
                d.addProperty("p", Exchange.format(t.price, pair.priceScale));
                d.addProperty("s", t.type);
                list.add(d);
            }
            m.add("D", list);
        } else if (channel.startsWith("dish_")) {
            int n = (int) Math.min(50, Math.max(1, Exchange.parseLong(channel.replaceAll("^dish_[a-z]+_([0-9]+)_.*$", "$1"), 20)));
            JsonArray asks = new JsonArray();
            List<String[]> askLevels = exchange.levels(pair, false, n);
            for (int i = askLevels.size() - 1; i >= 0; i--) {
                asks.add(Exchange.row(askLevels.get(i)));
            }
            JsonArray bids = new JsonArray();
            for (String[] bid : exchange.levels(pair, true, n)) {
                bids.add(Exchange.row(bid));
            }
            m.addProperty("c", Exchange.format(Exchange.last(pair), pair.priceScale));
            m.addProperty("r", "");
            m.add("s", asks);
            m.add("b", bids);
        } else {
            m.addProperty("message", "Channel is empty");
        }
        return m;
    }

    /** TickerBeans.DBean: c currency, e exchange, h high, p last, l low, r rise rate, v volume. */
    private JsonObject ticker(Exchange.Pair pair) {
        JsonObject t = exchange.ticker(pair);
        JsonObject d = new JsonObject();
        d.addProperty("c", pair.currency);
        d.addProperty("e", pair.exchange);
        d.addProperty("h", t.get("high").getAsString());
        d.addProperty("p", t.get("last").getAsString());
        d.addProperty("m", t.get("lastRmb").getAsString());
        d.addProperty("l", t.get("low").getAsString());
        d.addProperty("r", t.get("riseRate").getAsString());
        d.addProperty("v", t.get("vol").getAsString());
        return d;
    }
}
