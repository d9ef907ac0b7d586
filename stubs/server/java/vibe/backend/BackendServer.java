// Backend stand-in (tests only): an in-memory replacement for the app's own backend on MockWebServer.
package vibe.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Serves every REST call, the chat websocket, the PayPal checkout pages, Firebase Storage uploads
 * and sticker images on one loopback port. All state lives in memory and is guarded by this
 * object's monitor. The app reaches it through the {@code vibe.backend} system property.
 */
public final class BackendServer {

    /** A handler's way out with an HTTP error. */
    static final class Http extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Http(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    interface Handler {
        MockResponse handle(Req r) throws Exception;
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final Handler handler;
        final int literals;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.parts = pattern.substring(1).split("/");
            this.handler = handler;
            int n = 0;
            for (String p : parts) if (!p.startsWith("{")) n++;
            this.literals = n;
        }
    }

    /** One request: decoded path segments, query, body and the session's user if any. */
    final class Req {
        final RecordedRequest raw;
        final String method;
        final String path;
        final List<String> segs = new ArrayList<>();
        final Map<String, List<String>> query = new LinkedHashMap<>();
        final Map<String, String> vars = new LinkedHashMap<>();
        final byte[] body;
        final Model.User user;
        private JsonObject json;

        Req(RecordedRequest raw) {
            this.raw = raw;
            this.method = raw.getMethod();
            String target = raw.getPath() == null ? "/" : raw.getPath();
            int q = target.indexOf('?');
            this.path = q < 0 ? target : target.substring(0, q);
            for (String s : path.split("/")) if (!s.isEmpty()) segs.add(decode(s));
            if (q >= 0) {
                for (String pair : target.substring(q + 1).split("&")) {
                    if (pair.isEmpty()) continue;
                    int eq = pair.indexOf('=');
                    String k = decode(eq < 0 ? pair : pair.substring(0, eq));
                    String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
                    query.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
                }
            }
            this.body = raw.getBody().readByteArray();
            this.user = sessionUser(raw.getHeader("Cookie"));
        }

        String q(String name) {
            List<String> v = query.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        List<String> qs(String name) {
            List<String> v = query.get(name);
            return v == null ? new ArrayList<>() : v;
        }

        int qInt(String name, int dflt) {
            try {
                return q(name) == null ? dflt : Integer.parseInt(q(name).trim());
            } catch (NumberFormatException e) {
                return dflt;
            }
        }

        String var(String name) {
            return vars.get(name);
        }

        String header(String name) {
            return raw.getHeader(name);
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        JsonObject json() {
            if (json == null) {
                JsonElement e = J.parse(text());
                json = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            }
            return json;
        }

        /** The signed-in user, or a 401. */
        Model.User me() {
            if (user == null) throw new Http(401, "Not signed in");
            return user;
        }
    }

    /** MockWebServer logs every request at INFO; held here so the quieter level sticks. */
    private static final Logger MOCK_SERVER_LOG = Logger.getLogger(MockWebServer.class.getName());
    private final MockWebServer server = new MockWebServer();
    private final List<Route> routes = new ArrayList<>();
    private final byte[] secret = J.hex(32).getBytes(StandardCharsets.US_ASCII);
    private String base;

    /** Access token lifetime in seconds. */
    long tokenTtl = 3600L;

    // ---- state
    final Map<String, Model.User> users = new LinkedHashMap<>();
    final Map<String, Model.Registration> registrations = new LinkedHashMap<>();
    final Map<String, Model.Listing> listings = new LinkedHashMap<>();
    final Map<String, Model.Post> posts = new LinkedHashMap<>();
    final Map<String, Model.Comment> comments = new LinkedHashMap<>();
    final Map<String, Model.ChatGroup> chatGroups = new LinkedHashMap<>();
    final Map<String, Model.Blob> media = new LinkedHashMap<>();
    final Map<String, Model.Blob> storage = new LinkedHashMap<>();
    final List<JsonObject> reports = new ArrayList<>();
    final List<JsonObject> feedback = new ArrayList<>();
    final List<JsonObject> outbox = new ArrayList<>();
    private int seq;

    final Accounts accounts = new Accounts(this);
    final Market market = new Market(this);
    final Social social = new Social(this);
    final Chat chat = new Chat(this);

    private BackendServer() {
        accounts.routes();
        market.routes();
        social.routes();
        chat.routes();
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static BackendServer start(int port) throws IOException {
        MOCK_SERVER_LOG.setLevel(Level.WARNING);
        BackendServer s = new BackendServer();
        s.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return s.dispatch(request);
            }
        });
        s.server.start(InetAddress.getByName("127.0.0.1"), port);
        s.base = "http://127.0.0.1:" + s.server.getPort();
        return s;
    }

    /** e.g. http://127.0.0.1:PORT, the value for -Dvibe.backend. */
    public String url() {
        return base;
    }

    /** Mails and text messages the server has "sent" (verification links, SMS codes), oldest first. */
    public synchronized JsonArray outbox() {
        return J.arr(outbox).deepCopy();
    }

    /** Closes the account with this e-mail address: its sign-ins then get 410 and its sessions end. */
    public synchronized void closeAccount(String email) {
        accounts.byEmail(email).deleted = true;
    }

    /** Runs the stand-in on its own: `mvn -B test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=vibe.backend.BackendServer [-Dport=8080]`. */
    public static void main(String[] args) throws Exception {
        BackendServer s = start(Integer.getInteger("port", 8080));
        System.out.println("Backend stand-in listening on " + s.url() + " (point the app at it with -Dvibe.backend=" + s.url() + ")");
        Thread.currentThread().join();
    }

    // ---- routing

    void on(String method, String pattern, Handler h) {
        routes.add(new Route(method, pattern, h));
    }

    private MockResponse dispatch(RecordedRequest raw) {
        try {
            // MockWebServer keeps every request for takeRequest(); nothing reads them here
            while (server.takeRequest(0, TimeUnit.MILLISECONDS) != null) {
                // drop
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        synchronized (this) {
            try {
                Req r = new Req(raw);
                if ("websocket".equalsIgnoreCase(raw.getHeader("Upgrade"))) return chat.upgrade(r);
                Route best = null;
                boolean pathKnown = false;
                for (Route route : routes) {
                    if (!matches(route, r.segs)) continue;
                    pathKnown = true;
                    if (!route.method.equals(r.method)) continue;
                    if (best == null || route.literals > best.literals) best = route;
                }
                if (best == null) throw new Http(pathKnown ? 405 : 404, pathKnown ? "Method not allowed" : "Not found");
                for (int i = 0; i < best.parts.length; i++) {
                    String p = best.parts[i];
                    if (p.startsWith("{")) r.vars.put(p.substring(1, p.length() - 1), r.segs.get(i));
                }
                return best.handler.handle(r);
            } catch (Http h) {
                return err(h.code, h.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                return err(500, "Server error: " + e);
            }
        }
    }

    private static boolean matches(Route route, List<String> segs) {
        if (route.parts.length != segs.size()) return false;
        for (int i = 0; i < route.parts.length; i++) {
            if (!route.parts[i].startsWith("{") && !route.parts[i].equals(segs.get(i))) return false;
        }
        return true;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (Exception e) {
            return s;
        }
    }

    // ---- responses

    static MockResponse json(int code, JsonElement body) {
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(body.toString());
    }

    static MockResponse empty(int code) {
        return new MockResponse().setResponseCode(code);
    }

    static MockResponse html(int code, String page) {
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "text/html; charset=utf-8").setBody(page);
    }

    static MockResponse bytes(String contentType, byte[] data) {
        return new MockResponse().setResponseCode(200)
                .setHeader("Content-Type", contentType == null ? "application/octet-stream" : contentType)
                .setBody(new Buffer().write(data));
    }

    /** Error body read both as {message} (VibeApiError) and {error:{message,reference}} (VibeApiErrorV2). */
    static MockResponse err(int code, String message) {
        String ref = "E" + J.hex(4).toUpperCase();
        return json(code, J.obj("message", message, "code", code,
                "error", J.obj("message", message, "reference", ref)));
    }

    // ---- ids, urls, paging

    synchronized int nextSeq() {
        return ++seq;
    }

    String newId() {
        return J.hex(12);
    }

    /** A page of items: {data, paging:{pageNumber, pageSize, numberOfPages, totalItems, estimatedTotalItems, next}}. */
    JsonObject page(Req r, List<? extends JsonElement> items, int defaultSize) {
        int size = Math.max(1, Math.min(r.qInt("pageSize", defaultSize), 1000));
        int total = items.size();
        int pages = Math.max(1, (total + size - 1) / size);
        int number = Math.max(1, r.qInt("pageNumber", 1));
        JsonArray data = new JsonArray();
        for (int i = (number - 1) * size; i < Math.min(total, number * size); i++) data.add(items.get(i));
        String next = number < pages ? linkWithPage(r, number + 1) : null;
        return J.obj("data", data, "paging", J.obj("pageNumber", number, "pageSize", size,
                "numberOfPages", pages, "totalItems", total, "estimatedTotalItems", total, "next", next));
    }

    private String linkWithPage(Req r, int number) {
        StringBuilder sb = new StringBuilder(base).append(r.path).append("?pageNumber=").append(number);
        for (Map.Entry<String, List<String>> e : r.query.entrySet()) {
            if (e.getKey().equals("pageNumber")) continue;
            for (String v : e.getValue()) sb.append('&').append(encode(e.getKey())).append('=').append(encode(v));
        }
        return sb.toString();
    }

    // ---- sessions: an HS256 JWT in the accessToken cookie

    String jwt(JsonObject claims) {
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String head = b64.encodeToString(J.utf8("{\"alg\":\"HS256\",\"typ\":\"JWT\"}"));
        String body = b64.encodeToString(J.utf8(claims.toString()));
        return head + "." + body + "." + b64.encodeToString(hmac(head + "." + body));
    }

    /** The claims of a JWT this server signed and that has not expired, else null. */
    JsonObject verifyJwt(String token) {
        if (token == null) return null;
        String[] parts = token.trim().split("\\.");
        if (parts.length != 3) return null;
        String sig = Base64.getUrlEncoder().withoutPadding().encodeToString(hmac(parts[0] + "." + parts[1]));
        if (!java.security.MessageDigest.isEqual(J.utf8(sig), J.utf8(parts[2]))) return null;
        JsonElement claims;
        try {
            claims = J.parse(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (!claims.isJsonObject()) return null;
        Double exp = J.num(claims.getAsJsonObject(), "exp");
        if (exp == null || exp < System.currentTimeMillis() / 1000.0) return null;
        return claims.getAsJsonObject();
    }

    private byte[] hmac(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret, "HmacSHA256"));
            return mac.doFinal(J.utf8(data));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user of the first valid access token among the cookies, else null. */
    Model.User sessionUser(String cookieHeader) {
        if (cookieHeader == null) return null;
        for (String c : cookieHeader.split(";")) {
            int eq = c.indexOf('=');
            if (eq < 0) continue;
            Model.User u = userOfToken(c.substring(eq + 1).trim());
            if (u != null) return u;
        }
        return null;
    }

    Model.User userOfToken(String token) {
        JsonObject claims = verifyJwt(token);
        if (claims == null || !"access".equals(J.str(claims, "use"))) return null;
        Model.User u = users.get(J.str(claims, "sub"));
        return u == null || u.deleted ? null : u;
    }

    // ---- outbox, notifications, socket pushes

    void mail(String to, String subject, String text, String link) {
        outbox.add(J.obj("kind", "email", "to", to, "subject", subject, "body", text, "link", link, "sentAt", new Date()));
    }

    void sms(String to, String text, String code) {
        outbox.add(J.obj("kind", "sms", "to", to, "body", text, "code", code, "sentAt", new Date()));
    }

    /** Sends a frame to every open socket of the user. */
    void push(String userId, JsonObject frame) {
        chat.push(userId, frame);
    }

    /**
     * Stores a notification for the user, raises the unacked count and sends it over the socket
     * (its "type" is the notification type, which the socket reader maps to NotificationData).
     */
    void notify(String userId, String type, JsonObject content, JsonObject reference) {
        Model.User u = users.get(userId);
        JsonObject n = J.obj("id", newId(), "type", type, "status", "NEW", "createdAt", new Date(),
                "version", 1, "seq", ++u.notificationSeq, "userId", userId, "content", content, "reference", reference);
        u.notifications.add(n);
        u.unacked++;
        push(userId, n.deepCopy());
    }

    static JsonObject ref(String type, String idField, String id) {
        return J.obj("type", type, idField, id);
    }

    String base() {
        return base;
    }
}
