// Stand-in for the servers the app talks to, none of which can be had here, run on this machine's
// loopback only: the exchange's REST API and its server-address lookup (Exchange), its market
// websocket (MarketSocket), and the chat SDK's HTTP and IM servers (ChatServer). One HTTP port
// serves the exchange API (any path, the call is its last part: /api/m/doEntrust; Margin answers
// the calls of the .../lever/ and .../cross/ paths and getLeverFunds), the lookup
// (GET .../get), the server clock (/server-time), the fiat rates (.../exachangerate), the Flutter
// hot-fix and ZApp-home update checks (.../checkFlutterHotFix, .../checkZAppHotUpdate) and the ZApp
// home's package (/download/homeEn.zip), the mini apps' packages (/download/zapp_<appId>_<versionNo>.zip), the IP lookup
// (/cityjson), the pages the system settings link to (/page/<name>), the liveness photo and KYC video uploads (.../upload, .../fileUpload) and the chat server (.../wowchat/rest_post, the *Uploader and *Downloader
// addresses of its AppConfig, /wowchat/css/msgNotifySetting); the websocket and the IM server (UDP)
// have ports of their own. All state starts from data.json.
// Start: java -cp <classes> standin.server.StandinServer [data.json [httpPort wsPort udpPort]]
package standin.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

public class StandinServer {
    /** The subdomains HttpMethods looks up in its settings (DnsIpManager's table): all are served on the HTTP port. */
    static final String[] SUBDOMAINS = {"vip", "trans", "ticker", "als", "news", "newgrid", "upush", "strategy",
            "www", "web", "s", "zfile", "img1", "futures", "gw", "dist"};

    private final Exchange exchange;
    private final ChatServer chat;
    private final MarketSocket socket;
    private HttpServer http;
    private int wsPort;
    private int udpPort;

    public StandinServer(File data) throws Exception {
        JsonObject json = JsonParser.parseString(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        exchange = new Exchange(json);
        chat = new ChatServer(exchange, json);
        socket = new MarketSocket(exchange);
    }

    /** Opens the three servers on 127.0.0.1; a port of 0 takes a free one. */
    public void start(int httpPort, int wsPort, int udpPort) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 0);
        http.createContext("/", this::handle);
        http.start();
        exchange.accounts.address = getHttpAddress();
        this.wsPort = socket.start(wsPort);
        this.udpPort = chat.start(udpPort);
    }

    public void stop() throws Exception {
        http.stop(0);
        socket.stop();
        chat.stop();
    }

    public String getHttpAddress() {
        return "127.0.0.1:" + http.getAddress().getPort();
    }

    public String getSocketAddress() {
        return "127.0.0.1:" + wsPort;
    }

    public String getImAddress() {
        return "127.0.0.1:" + udpPort;
    }

    /** Opens a session for a user, as a finished login does, and returns its token (a run that starts signed in). */
    public String signIn(String userId) {
        synchronized (exchange) {
            String token = Exchange.md5(userId + System.nanoTime());
            exchange.sessions.put(token, userId);
            return token;
        }
    }

    /** The last code the server sent to a phone number or email address (its SMS and mail outbox), or null. */
    public String sentCode(String address) {
        synchronized (exchange) {
            return exchange.accounts.outbox.get(address);
        }
    }

    /** The user the chat server keeps as a user's referrer (updateReferrerUserUid), or null. */
    public String chatReferrer(String userId) {
        synchronized (chat) {
            return chat.referrers.get(userId);
        }
    }

    /**
     * The server lines, as the lookup hands them out: each subdomain of the API, the market websocket
     * (socket_spot) and the chat servers (csshttps, cssudp).
     */
    public Map<String, String> lines() {
        Map<String, String> lines = new LinkedHashMap<>();
        for (String subdomain : SUBDOMAINS) {
            lines.put(subdomain, getHttpAddress());
        }
        lines.put("socket_spot", getSocketAddress());
        lines.put("csshttps", getHttpAddress());
        lines.put("cssudp", getImAddress());
        // the voice (RTC) host: the IM server's host, as the app's default table has it; the
        // voice engine's stand-in (net/x52im/rainbowav) connects nowhere
        lines.put("cssvoice", getImAddress());
        return lines;
    }

    private void handle(HttpExchange request) throws IOException {
        String path = request.getRequestURI().getPath();
        String method = path.substring(path.lastIndexOf('/') + 1);
        byte[] body = read(request.getRequestBody());
        Map<String, String> params = new LinkedHashMap<>();
        parse(request.getRequestURI().getRawQuery(), params);
        Object reply;
        String contentType = request.getRequestHeaders().getFirst("Content-Type");
        if (("upload".equals(method) || "fileUpload".equals(method)) && contentType != null && contentType.startsWith("multipart/")) {
            Map<String, String> fields = new LinkedHashMap<>();
            byte[] file = ChatServer.multipart(contentType, body, fields);
            synchronized (exchange) {
                reply = "upload".equals(method) ? exchange.accounts.livenessPhoto(fields, file) : exchange.accounts.fileUpload(fields, file);
            }
        } else if (method.endsWith("Uploader") || "MyPhotoUploder".equals(method)) {
            reply = chat.upload(method, request.getRequestHeaders().getFirst("Content-Type"), body) ? "" : null;
        } else if (method.endsWith("Downloader") || path.startsWith("/download/") || path.startsWith("/page/")) {
            byte[] file = path.startsWith("/page/") ? exchange.page(method) : !path.startsWith("/download/") ? chat.download(method, params)
                    : method.startsWith("zapp_") ? exchange.appPackage(method) : exchange.homePackage(method);
            request.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
            try (OutputStream out = request.getResponseBody()) {
                out.write(file == null ? new byte[0] : file);
            }
            return;
        } else if ("rest_post".equals(method)) {
            reply = chat.rest(JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject());
        } else if ("msgNotifySetting".equals(method)) {
            reply = chat.notifySetting(JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject());
        } else if ("get".equals(method)) {
            reply = exchange.dns(lines());
        } else if ("server-time".equals(method)) {
            reply = System.currentTimeMillis();
        } else if ("exachangerate".equals(method)) {
            reply = exchange.rates();
        } else if ("checkFlutterHotFix".equals(method) || "checkZAppHotUpdate".equals(method)) {
            parse(new String(body, StandardCharsets.UTF_8), params);
            reply = exchange.hotUpdate(method, params);
        } else if ("cityjson".equals(method)) {
            reply = "var returnCitySN = {\"cip\": \"" + request.getRemoteAddress().getAddress().getHostAddress() + "\"};";
        } else {
            parse(new String(body, StandardCharsets.UTF_8), params);
            String margin = Margin.module(path);
            reply = margin == null ? exchange.rest(method, params) : exchange.margin.rest(margin, method, params);
        }
        byte[] bytes = reply == null ? new byte[0] : reply.toString().getBytes(StandardCharsets.UTF_8);
        request.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        request.sendResponseHeaders(reply == null ? 404 : 200, reply == null ? -1 : bytes.length);
        try (OutputStream out = request.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Query or form fields (a=b&c=d, URL-encoded). */
    private static void parse(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String field : text.split("&")) {
            int eq = field.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(field.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(field.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** Runs the servers until the process gets "stop" (or end of input) on its standard input. */
    public static void main(String[] args) throws Exception {
        StandinServer server = new StandinServer(new File(args.length > 0 ? args[0] : "stubs/standin/server/data.json"));
        server.start(args.length > 3 ? Integer.parseInt(args[1]) : 0, args.length > 3 ? Integer.parseInt(args[2]) : 0,
                args.length > 3 ? Integer.parseInt(args[3]) : 0);
        System.out.println("stand-in servers: http " + server.getHttpAddress() + ", websocket " + server.getSocketAddress()
                + ", IM (UDP) " + server.getImAddress() + "; type stop to end");
        java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !"stop".equals(line.trim()); line = in.readLine()) {
            System.out.println("type stop to end");
        }
        server.stop();
    }
}
