// Backend replacement for tests: answers the app's /sellerService/<name> calls from an in-memory store
// loaded from stubs/backend/data.json. Run from the repo root (as root: ports 80, 443 and 9501):
//   java -cp <compiled stubs/backend>:<gson>:<Java-WebSocket>:<apksig> com.norvarex.stub.BackendServer
package com.norvarex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class BackendServer {
    /** The loopback address to serve on: the one stubs/hosts (or the file given to -Djdk.net.hosts.file) names. */
    static final String IP = System.getProperty("stub.ip", "127.0.0.1");
    /** Where answers point back to (uploaded pictures, the APK). */
    public static final String BASE = "http://api.merchant.example/sellerService/";
    private static final String PREFIX = "/sellerService/";
    private static BackendServer running;

    /** One endpoint: reads the request and the store, answers the JSON text (see ok / Fail). */
    public interface Endpoint { String handle(Request r) throws Exception; }

    /** Thrown by an endpoint to answer {state, info}. */
    public static final class Fail extends RuntimeException {
        final int state;
        public Fail(int state, String info) { super(info); this.state = state; }
    }

    /** A request: form and query parameters, raw body, and the session's account. */
    public static final class Request {
        public final BackendServer s;
        public final Map<String, String> params;
        public final byte[] body;
        public final String contentType;
        Request(BackendServer s, Map<String, String> params, byte[] body, String contentType) {
            this.s = s; this.params = params; this.body = body; this.contentType = contentType;
        }
        /** A parameter, "" when absent. */
        public String p(String k) { String v = params.get(k); return v == null ? "" : v; }
        /** The account of `sessiontoken`; an unknown token answers 102, a frozen account 307 (a notice). */
        public JsonObject account() {
            String aid = s.sessions.get(p("sessiontoken"));
            JsonObject a = aid == null ? null : s.find("accounts", "aid", aid);
            if (a == null) throw new Fail(102, "登录已失效");
            if ("1".equals(str(a, "frozen"))) throw new Fail(307, "您的账号已被冻结，请联系客服");
            return a;
        }
        /** The merchant of the session's account. */
        public JsonObject merchant() { return s.find("merchants", "sellerid", str(account(), "sellerid")); }
    }

    private final Map<String, Endpoint> endpoints = new HashMap<>();
    /** The store: data.json as loaded, changed by the endpoints. */
    public JsonObject data;
    /** sessiontoken → aid. */
    final Map<String, String> sessions = new HashMap<>();
    /** Served bytes by path under /sellerService/ (data.json "files", base64, the release archive, and uploads). */
    final Map<String, byte[]> files = new HashMap<>();
    /** The endpoints asked over plain HTTP (port 80) since the store was last loaded. */
    private final Set<String> cleartext = ConcurrentHashMap.newKeySet();
    private Push socket;

    private BackendServer() {
        add("fileUpload", this::fileUpload);
        StartEndpoints.register(this);
        ApplyEndpoints.register(this);
        ManageTwoEndpoints.register(this);
        ManageEndpoints.register(this);
        VerifyEndpoints.register(this);
        PushEndpoints.register(this);
        MoreEndpoints.register(this);
        IncomeEndpoints.register(this);
        WithdrawEndpoints.register(this);
        load();
    }

    public void add(String name, Endpoint e) { endpoints.put(name, e); }

    public static void main(String[] args) {
        startOnce();
        if (running == null) { System.err.println("backend replacement: ports already in use"); System.exit(1); }
        System.out.println("backend replacement on " + IP + " (80, 443, push 9501)");
    }

    /** Starts the server once per JVM; returns quietly when another instance holds the ports. */
    public static synchronized void startOnce() {
        if (running != null) return;
        try {
            BackendServer s = new BackendServer();
            s.start();
            running = s;
        } catch (BindException e) {
            // another instance serves
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The endpoints asked over plain HTTP since the last reset (also of a server started by another class loader or JVM). */
    public static List<String> cleartext() {
        try (InputStream in = new URL("http://" + IP + "/stub/cleartext").openStream()) {
            return Arrays.asList(new String(in.readAllBytes(), UTF_8).split(","));
        } catch (IOException e) {
            throw new IllegalStateException("no backend replacement running", e);
        }
    }

    /** Reloads the store from the data file (also in a server started by another class loader or JVM). */
    public static synchronized void reset() {
        if (running != null) { running.load(); return; }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://" + IP + "/stub/reset").openConnection();
            if (c.getResponseCode() != 200) throw new IllegalStateException("reset failed");
            c.disconnect();
        } catch (IOException e) {
            throw new IllegalStateException("no backend replacement running", e);
        }
    }

    private synchronized void load() {
        try {
            Path f = Paths.get(System.getProperty("stub.data", "stubs/backend/data.json"));
            data = JsonParser.parseString(new String(Files.readAllBytes(f), UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        sessions.clear();
        files.clear();
        cleartext.clear();
        for (Map.Entry<String, JsonElement> e : obj("files").entrySet())
            files.put(e.getKey(), Base64.getDecoder().decode(e.getValue().getAsString()));
        try {
            files.put(str(obj("version"), "apk"), ReleaseApk.bytes());
        } catch (Exception e) {
            throw new IllegalStateException("no release archive", e);
        }
    }

    private void start() throws Exception {
        InetAddress lo = InetAddress.getByName(IP);
        HttpServer http = HttpServer.create(new InetSocketAddress(lo, 80), 0);
        http.createContext("/", this::serve);
        http.start();
        Path ks = Paths.get(System.getProperty("stub.tls", "target/stub-tls.p12"));
        if (Files.exists(ks)) {
            char[] pw = "changeit".toCharArray();
            KeyStore k = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(ks)) { k.load(in, pw); }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(k, pw);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", this::serve);
            https.start();
        } else {
            System.err.println("backend replacement: no " + ks + ", so no HTTPS on 443");
        }
        socket = new Push(new InetSocketAddress(lo, 9501));
        socket.start();
    }

    private void serve(HttpExchange x) throws IOException {
        try {
            // the raw target: "//sellerService//x" would otherwise parse as a host name
            String path = x.getRequestURI().toString().split("\\?")[0].replaceAll("/+", "/");
            String name = path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : "";
            byte[] body = x.getRequestBody().readAllBytes();
            String ct = x.getRequestHeaders().getFirst("Content-Type");
            ct = ct == null ? "" : ct;
            Map<String, String> params = new HashMap<>();
            form(x.getRequestURI().getRawQuery(), params);
            if (!ct.startsWith("multipart/")) form(new String(body, UTF_8), params);
            int code = 200;
            String type = "application/json;charset=UTF-8";
            byte[] out;
            synchronized (this) {
                Endpoint e = endpoints.get(name);
                if (e != null && !(x instanceof HttpsExchange)) cleartext.add(name);
                if (path.equals("/stub/reset")) { load(); out = ok(null).getBytes(UTF_8); }
                else if (path.equals("/stub/cleartext")) out = String.join(",", cleartext).getBytes(UTF_8);
                else if (e != null) out = call(e, new Request(this, params, body, ct)).getBytes(UTF_8);
                else if (files.containsKey(name)) { out = files.get(name); type = fileType(name); }
                else if (obj("pages").has(name)) { out = page(obj("pages").getAsJsonObject(name)); type = "text/html;charset=UTF-8"; }
                else { code = 404; out = ("no such endpoint: " + path).getBytes(UTF_8); type = "text/plain;charset=UTF-8"; }
            }
            x.getResponseHeaders().set("Content-Type", type);
            x.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
            x.getResponseBody().write(out);
        } catch (Exception e) {
            e.printStackTrace();
            x.sendResponseHeaders(500, -1);
        } finally {
            x.close();
        }
    }

    private static String call(Endpoint e, Request r) throws Exception {
        try {
            return e.handle(r);
        } catch (Fail f) {
            return envelope(f.state, f.getMessage(), null);
        }
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            String[] kv = pair.split("=", 2);
            into.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
        }
    }

    private static String fileType(String name) {
        return name.endsWith(".jpg") ? "image/jpeg" : name.endsWith(".png") ? "image/png"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
    }

    /** A static page from data.json "pages": {title, paragraphs[]} as plain HTML. */
    private static byte[] page(JsonObject p) {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(html(str(p, "title"))).append("</title></head><body><h3>").append(html(str(p, "title"))).append("</h3>");
        for (JsonElement e : p.getAsJsonArray("paragraphs")) b.append("<p>").append(html(e.getAsString())).append("</p>");
        return b.append("</body></html>").toString().getBytes(UTF_8);
    }

    private static String html(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

    /** fileUpload?token=&pictype=: multipart part "file1" is stored and served at the answered URL. */
    private String fileUpload(Request r) {
        int bi = r.contentType.indexOf("boundary=");
        if (bi < 0) throw new Fail(101, "没有上传文件");
        byte[] delim = ("\r\n--" + r.contentType.substring(bi + 9).split(";")[0].replace("\"", "").trim()).getBytes(ISO_8859_1);
        byte[] b = new byte[r.body.length + 2];  // a leading CRLF lets the first delimiter match like the others
        b[0] = '\r'; b[1] = '\n';
        System.arraycopy(r.body, 0, b, 2, r.body.length);
        for (int at = indexOf(b, delim, 0); at >= 0; ) {
            int head = indexOf(b, "\r\n\r\n".getBytes(ISO_8859_1), at);
            int next = head < 0 ? -1 : indexOf(b, delim, head + 4);
            if (next < 0) break;
            if (new String(b, at, head - at, ISO_8859_1).contains("name=\"file1\"")) {
                int n = 1;
                while (files.containsKey("upload/" + n + ".jpg")) n++;
                String path = "upload/" + n + ".jpg";
                files.put(path, Arrays.copyOfRange(b, head + 4, next));
                JsonObject o = new JsonObject();
                o.addProperty("picurl", BASE + path);
                o.addProperty("fileurl", path);
                return ok(o);
            }
            at = next;
        }
        throw new Fail(101, "没有上传文件");
    }

    private static int indexOf(byte[] b, byte[] w, int from) {
        outer:
        for (int i = from; i <= b.length - w.length; i++) {
            for (int j = 0; j < w.length; j++) if (b[i + j] != w[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- answers and store helpers, for the endpoint classes ----

    public static String ok(JsonElement response) { return envelope(100, "操作成功", response); }

    public static String envelope(int state, String info, JsonElement response) {
        JsonObject o = new JsonObject();
        o.addProperty("state", state);
        o.addProperty("info", info);
        if (response != null) o.add("response", response);
        return o.toString();
    }

    /** A top-level array of the store (created empty when absent). */
    public JsonArray list(String key) {
        if (!data.has(key)) data.add(key, new JsonArray());
        return data.getAsJsonArray(key);
    }

    /** A top-level object of the store (created empty when absent). */
    public JsonObject obj(String key) {
        if (!data.has(key)) data.add(key, new JsonObject());
        return data.getAsJsonObject(key);
    }

    /** The first element of list `key` whose `field` reads as `value`, or null. */
    public JsonObject find(String key, String field, String value) {
        for (JsonElement e : list(key)) {
            JsonObject o = e.getAsJsonObject();
            if (value.equals(str(o, field))) return o;
        }
        return null;
    }

    /** A field as text, "" when absent or null. */
    public static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** Opens a session for the account and answers its token. */
    public String newSession(JsonObject account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, str(account, "aid"));
        return token;
    }

    // ---- push socket ----

    /** Sends a message to the push socket logged in as account `sellerAid`; false when it is not connected. */
    public boolean push(int sellerAid, JsonObject message) {
        WebSocket c = socket == null ? null : socket.byUid.get(sellerAid);
        if (c == null || !c.isOpen()) return false;
        c.send(message.toString());
        return true;
    }

    /** ws://…:9501: login frame {version, uid, usertype, code, isPush} → {"type":"login","state":100}; {"type":"close"} closes. */
    private final class Push extends WebSocketServer {
        final Map<Integer, WebSocket> byUid = new ConcurrentHashMap<>();

        Push(InetSocketAddress a) { super(a); }

        @Override public void onOpen(WebSocket c, ClientHandshake h) { }
        @Override public void onClose(WebSocket c, int code, String reason, boolean remote) { byUid.values().remove(c); }
        @Override public void onError(WebSocket c, Exception e) { System.err.println("push socket: " + e); }
        @Override public void onMessage(WebSocket c, ByteBuffer b) { onMessage(c, UTF_8.decode(b).toString()); }

        @Override public void onMessage(WebSocket c, String text) {
            JsonObject m;
            try { m = JsonParser.parseString(text).getAsJsonObject(); } catch (RuntimeException e) { return; }
            if ("close".equals(str(m, "type"))) { c.close(1000); return; }
            String uid = str(m, "uid");
            boolean in;
            synchronized (BackendServer.this) { in = !uid.isEmpty() && uid.equals(sessions.get(str(m, "code"))); }
            JsonObject a = new JsonObject();
            a.addProperty("type", "login");
            a.addProperty("state", in ? 100 : 102);
            if (in) byUid.put(Integer.parseInt(uid), c);
            else a.addProperty("info", "登录已失效");
            c.send(a.toString());
        }
    }
}
