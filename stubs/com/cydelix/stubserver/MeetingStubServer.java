/*
 * Stand-in for the meeting back end (the uniform / meetservice HTTP services of the vendor; outside
 * code, not available here). A small HTTP server on this machine that answers the requests
 * com.cydelix.http.util.HttpMethods makes, from its own in-memory state. Started by tests and by
 * README (main). The app reaches it only through a host it is given: the "local" entry of
 * assets/env.json (selected by the "envs" setting) or TangSdkApp.setHostUrls.
 */
package com.cydelix.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Paths (relative to {@link #getBaseUrl()}, the same paths HttpMethods calls); every JSON reply is a
 * ReturnData envelope {"code": int, "msg": String, "data": ...}:
 * <ul>
 * <li>GET  /interface/domains -> data {meetserviceDomain, officialWebSiteDomain, meetnowDomain,
 * statisDomain}, each a String[]; by default every list is [getBaseUrl()].</li>
 * <li>POST /meetservice/coupon/list, body {"userId": int} -> data [{"id": String}, ...] (empty
 * list when the user has none).</li>
 * <li>POST /meetservice/coupon/use, body {"userId": int, "confId": String} -> code 0, data
 * "used:&lt;couponId&gt;" and the user's first coupon is removed; code 1001 when the user has no
 * coupon.</li>
 * <li>GET  /meetservice/freeroom/settings -> data {freeConfMcmsUrl, freeConfCountdownMin,
 * chargeCountdownSec}; the default url is this server's /freeroom/page.</li>
 * <li>GET  /meetservice/conference/info?confId=X -> data {confHostName, conferenceTitle,
 * meetingStartTimeUnix, meetingEndTimeUnix, conferenceJoinUrl, pcode2} (times in Unix seconds);
 * set by setMeetingInfo or generated from X.</li>
 * <li>GET  /freeroom/page -> a small HTML page (the free-room offer shown in the web dialog).</li>
 * </ul>
 * Wrong method -> HTTP 405, unknown path -> HTTP 404, unreadable body -> code 400 envelope.
 */
public class MeetingStubServer {
    public static final int DEFAULT_PORT = 18765;
    public static final int CODE_OK = 0;
    public static final int CODE_BAD_REQUEST = 400;
    public static final int CODE_NO_COUPON = 1001;

    private static final String CONTENT_JSON = "application/json; charset=utf-8";
    private static final String CONTENT_HTML = "text/html; charset=utf-8";

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final ExecutorService executor;
    private final String host;

    // ---- state, guarded by "this" ----
    private String[] meetserviceDomain;
    private String[] officialWebSiteDomain;
    private String[] meetnowDomain;
    private String[] statisDomain;
    private final Map<Integer, List<String>> coupons = new HashMap<>();
    private String freeConfMcmsUrl;
    private long freeConfCountdownMin = 5;
    private long chargeCountdownSec = 60;
    private final Map<String, Map<String, Object>> meetingInfos = new HashMap<>();

    private MeetingStubServer(int port) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        host = loopback.getHostAddress();
        server = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    dispatch(exchange);
                } catch (RuntimeException e) {
                    sendJson(exchange, 500, envelope(500, "stub error: " + e, null));
                } finally {
                    exchange.close();
                }
            }
        });
    }

    /**
     * Starts a server on 127.0.0.1 (loopback); port 0 picks any free port.
     */
    public static MeetingStubServer start(int port) throws IOException {
        MeetingStubServer stubServer = new MeetingStubServer(port);
        stubServer.server.start();
        return stubServer;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * e.g. "http://127.0.0.1:18765" (no trailing slash).
     */
    public String getBaseUrl() {
        return "http://" + host + ":" + getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    // ---- state setters / getters used by tests and the start ----

    /**
     * Lists the interface-domain reply gives. null for a list means "this server's base URL";
     * an empty array is sent as an empty list.
     */
    public synchronized void setDomains(String[] meetserviceDomain, String[] officialWebSiteDomain,
                                        String[] meetnowDomain, String[] statisDomain) {
        this.meetserviceDomain = meetserviceDomain;
        this.officialWebSiteDomain = officialWebSiteDomain;
        this.meetnowDomain = meetnowDomain;
        this.statisDomain = statisDomain;
    }

    public synchronized void addCoupon(int userId, String couponId) {
        List<String> list = coupons.get(userId);
        if (list == null) {
            list = new ArrayList<>();
            coupons.put(userId, list);
        }
        list.add(couponId);
    }

    public synchronized List<String> getCoupons(int userId) {
        List<String> list = coupons.get(userId);
        return list == null ? new ArrayList<String>() : new ArrayList<>(list);
    }

    /**
     * Free-room settings. url null means this server's /freeroom/page.
     */
    public synchronized void setSecondaryData(String freeConfMcmsUrl, long freeConfCountdownMin, long chargeCountdownSec) {
        this.freeConfMcmsUrl = freeConfMcmsUrl;
        this.freeConfCountdownMin = freeConfCountdownMin;
        this.chargeCountdownSec = chargeCountdownSec;
    }

    /**
     * Meeting info of one conference; times are Unix seconds.
     */
    public synchronized void setMeetingInfo(String confId, String confHostName, String conferenceTitle,
                                            long meetingStartTimeUnix, long meetingEndTimeUnix,
                                            String conferenceJoinUrl, String pcode2) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("confHostName", confHostName);
        info.put("conferenceTitle", conferenceTitle);
        info.put("meetingStartTimeUnix", meetingStartTimeUnix);
        info.put("meetingEndTimeUnix", meetingEndTimeUnix);
        info.put("conferenceJoinUrl", conferenceJoinUrl);
        info.put("pcode2", pcode2);
        meetingInfos.put(confId, info);
    }

    // ---- request handling ----

    private void dispatch(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        // Tolerate a double slash from a base URL that ended in "/" twice.
        while (path.startsWith("//")) {
            path = path.substring(1);
        }
        switch (path) {
            case "/interface/domains":
                if (requireMethod(exchange, method, "GET")) {
                    sendJson(exchange, 200, envelope(CODE_OK, "ok", domains()));
                }
                break;
            case "/meetservice/coupon/list":
                if (requireMethod(exchange, method, "POST")) {
                    JsonObject body = readJson(exchange);
                    if (body == null || !body.has("userId")) {
                        sendJson(exchange, 200, envelope(CODE_BAD_REQUEST, "userId required", null));
                        return;
                    }
                    List<Map<String, Object>> list = new ArrayList<>();
                    for (String id : getCoupons(body.get("userId").getAsInt())) {
                        Map<String, Object> coupon = new LinkedHashMap<>();
                        coupon.put("id", id);
                        list.add(coupon);
                    }
                    sendJson(exchange, 200, envelope(CODE_OK, "ok", list));
                }
                break;
            case "/meetservice/coupon/use":
                if (requireMethod(exchange, method, "POST")) {
                    JsonObject body = readJson(exchange);
                    if (body == null || !body.has("userId")) {
                        sendJson(exchange, 200, envelope(CODE_BAD_REQUEST, "userId required", null));
                        return;
                    }
                    String used = useCoupon(body.get("userId").getAsInt());
                    if (used == null) {
                        sendJson(exchange, 200, envelope(CODE_NO_COUPON, "no coupon", null));
                    } else {
                        sendJson(exchange, 200, envelope(CODE_OK, "ok", "used:" + used));
                    }
                }
                break;
            case "/meetservice/freeroom/settings":
                if (requireMethod(exchange, method, "GET")) {
                    sendJson(exchange, 200, envelope(CODE_OK, "ok", secondaryData()));
                }
                break;
            case "/meetservice/conference/info":
                if (requireMethod(exchange, method, "GET")) {
                    String confId = queryParam(exchange, "confId");
                    if (confId == null || confId.isEmpty()) {
                        sendJson(exchange, 200, envelope(CODE_BAD_REQUEST, "confId required", null));
                    } else {
                        sendJson(exchange, 200, envelope(CODE_OK, "ok", meetingInfo(confId)));
                    }
                }
                break;
            case "/freeroom/page":
                if (requireMethod(exchange, method, "GET")) {
                    String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                            + "<meta name=\"viewport\" content=\"width=device-width\"></head>"
                            + "<body><h3>Free meeting room</h3>"
                            + "<p>Your free meeting time is running out.</p></body></html>";
                    send(exchange, 200, CONTENT_HTML, html);
                }
                break;
            default:
                send(exchange, 404, CONTENT_JSON, gson.toJson(envelope(404, "not found: " + path, null)));
                break;
        }
    }

    private synchronized String useCoupon(int userId) {
        List<String> list = coupons.get(userId);
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.remove(0);
    }

    private synchronized Map<String, Object> domains() {
        String[] self = new String[]{getBaseUrl()};
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("meetserviceDomain", meetserviceDomain != null ? meetserviceDomain : self);
        data.put("officialWebSiteDomain", officialWebSiteDomain != null ? officialWebSiteDomain : self);
        data.put("meetnowDomain", meetnowDomain != null ? meetnowDomain : self);
        data.put("statisDomain", statisDomain != null ? statisDomain : self);
        return data;
    }

    private synchronized Map<String, Object> secondaryData() {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("freeConfMcmsUrl", freeConfMcmsUrl != null ? freeConfMcmsUrl : getBaseUrl() + "/freeroom/page");
        data.put("freeConfCountdownMin", freeConfCountdownMin);
        data.put("chargeCountdownSec", chargeCountdownSec);
        return data;
    }

    /**
     * The stored info, or one generated from the conference id: a one-hour meeting that started now.
     */
    private synchronized Map<String, Object> meetingInfo(String confId) {
        Map<String, Object> info = meetingInfos.get(confId);
        if (info != null) {
            return info;
        }
        long now = System.currentTimeMillis() / 1000;
        Map<String, Object> generated = new LinkedHashMap<>();
        generated.put("confHostName", "Host " + confId);
        generated.put("conferenceTitle", "Meeting " + confId);
        generated.put("meetingStartTimeUnix", now);
        generated.put("meetingEndTimeUnix", now + 3600);
        generated.put("conferenceJoinUrl", getBaseUrl() + "/join/" + URLEncoder.encode(confId, StandardCharsets.UTF_8));
        generated.put("pcode2", confId);
        meetingInfos.put(confId, generated);
        return generated;
    }

    private static Map<String, Object> envelope(int code, String msg, Object data) {
        Map<String, Object> env = new LinkedHashMap<>();
        env.put("code", code);
        env.put("msg", msg);
        env.put("timestamp", String.valueOf(System.currentTimeMillis()));
        env.put("data", data);
        return env;
    }

    private boolean requireMethod(HttpExchange exchange, String method, String expected) throws IOException {
        if (expected.equalsIgnoreCase(method)) {
            return true;
        }
        exchange.getResponseHeaders().set("Allow", expected);
        send(exchange, 405, CONTENT_JSON, gson.toJson(envelope(405, "method not allowed", null)));
        return false;
    }

    private static JsonObject readJson(HttpExchange exchange) throws IOException {
        String text = readBody(exchange);
        try {
            JsonElement element = JsonParser.parseString(text);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String queryParam(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq >= 0 ? pair.substring(0, eq) : pair;
            if (name.equals(URLDecoder.decode(key, StandardCharsets.UTF_8))) {
                return eq >= 0 ? URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8) : "";
            }
        }
        return null;
    }

    private void sendJson(HttpExchange exchange, int status, Object body) throws IOException {
        send(exchange, status, CONTENT_JSON, gson.toJson(body));
    }

    private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /**
     * java ... com.cydelix.stubserver.MeetingStubServer [port]  (default 18765, the port of the
     * "local" entry in assets/env.json). Runs until the process is stopped.
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        final MeetingStubServer stubServer = start(port);
        System.out.println("MeetingStubServer listening on " + stubServer.getBaseUrl());
        final CountDownLatch stopped = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                stubServer.stop();
                stopped.countDown();
            }
        }));
        stopped.await();
    }
}
