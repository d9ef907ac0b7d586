// Backend stand-in (tests only): chat groups over REST and the chat websocket (subscriptions, messages, acks, receipts, presence, resync pushes).
package vibe.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;

import static vibe.backend.BackendServer.Http;
import vibe.backend.BackendServer.Req;
import static vibe.backend.BackendServer.empty;
import static vibe.backend.BackendServer.err;
import static vibe.backend.BackendServer.json;

final class Chat {
    private final BackendServer s;
    private final Map<String, List<Conn>> conns = new LinkedHashMap<>();

    Chat(BackendServer s) {
        this.s = s;
    }

    /** One open chat socket of a signed-in user. */
    final class Conn extends WebSocketListener {
        final Model.User user;
        final Set<String> subs = new LinkedHashSet<>();
        WebSocket ws;

        Conn(Model.User user) {
            this.user = user;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            synchronized (s) {
                ws = webSocket;
                opened(this);
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            synchronized (s) {
                try {
                    frame(this, text);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(1000, null);
            synchronized (s) {
                closed(this);
            }
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            synchronized (s) {
                closed(this);
            }
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            synchronized (s) {
                closed(this);
            }
        }

        void send(JsonObject frame) {
            if (ws != null) ws.send(frame.toString());
        }
    }

    void routes() {
        s.on("POST", "/api/v1/chatGroups/simple", this::simpleGroup);
        s.on("GET", "/api/v1/chatGroups/mine/simple", r -> {
            Model.User me = r.me();
            List<Model.ChatGroup> mine = new ArrayList<>();
            for (Model.ChatGroup g : s.chatGroups.values()) if (g.has(me.id) && !g.hiddenBy.contains(me.id)) mine.add(g);
            mine.sort(Comparator.comparing(this::lastActivity).reversed());
            List<JsonObject> items = new ArrayList<>();
            for (Model.ChatGroup g : mine) items.add(groupJson(g));
            return json(200, s.page(r, items, 100));
        });
        s.on("GET", "/api/v1/chatGroups/{id}/messages", r -> {
            Model.ChatGroup g = group(r.var("id"), r.me());
            Date after = J.parseDate(r.q("receivedAfter"));
            boolean system = !"false".equalsIgnoreCase(r.q("withSystemMessages"));
            JsonArray data = new JsonArray();
            for (int i = g.messages.size() - 1; i >= 0; i--) {
                JsonObject m = g.messages.get(i);
                if (!system && "SystemMessage".equals(J.str(m, "type"))) continue;
                if (after != null && !J.parseDate(J.str(m, "receivedAt")).after(after)) continue;
                data.add(m.deepCopy());
            }
            return json(200, J.obj("data", data));
        });
        s.on("PUT", "/api/v1/chatGroups/{id}", r -> {
            Model.User me = r.me();
            Model.ChatGroup g = group(r.var("id"), me);
            String who = J.str(r.json(), "userId");
            if (who != null && !who.equals(me.id)) throw new Http(403, "You can only change your own view of a chat");
            if (J.bool(r.json(), "visible", true)) g.hiddenBy.remove(me.id);
            else g.hiddenBy.add(me.id);
            return empty(204);
        });
    }

    // ---- REST

    private Model.ChatGroup group(String id, Model.User me) {
        Model.ChatGroup g = id == null ? null : s.chatGroups.get(id);
        if (g == null) throw new Http(404, "Chat group not found");
        if (!g.has(me.id)) throw new Http(403, "You are not in this chat");
        return g;
    }

    Model.ChatGroup between(String a, String b) {
        for (Model.ChatGroup g : s.chatGroups.values()) if (g.has(a) && g.has(b)) return g;
        return null;
    }

    private Model.ChatGroup create(String a, String b) {
        Model.ChatGroup g = new Model.ChatGroup();
        g.id = s.newId();
        g.partyA = a;
        g.partyB = b;
        s.chatGroups.put(g.id, g);
        return g;
    }

    private MockResponse simpleGroup(Req r) {
        Model.User me = r.me();
        JsonObject b = r.json();
        String a = J.str(b, "partyA");
        String c = J.str(b, "partyB");
        if (a == null || c == null) throw new Http(400, "partyA and partyB are required");
        if (!me.id.equals(a) && !me.id.equals(c)) throw new Http(403, "You can only start chats you are part of");
        String other = me.id.equals(a) ? c : a;
        s.accounts.user(other);
        if (other.equals(me.id)) throw new Http(400, "You cannot chat with yourself");
        if (s.accounts.blocks(other, me.id)) throw new Http(403, "You cannot chat with this user");
        Model.ChatGroup g = between(a, c);
        boolean created = g == null;
        if (created) g = create(a, c);
        g.hiddenBy.remove(me.id);
        return json(created ? 201 : 200, J.obj("data", groupJson(g)));
    }

    private Date lastActivity(Model.ChatGroup g) {
        return g.messages.isEmpty() ? g.createdAt : J.parseDate(J.str(g.messages.get(g.messages.size() - 1), "receivedAt"));
    }

    JsonObject groupJson(Model.ChatGroup g) {
        JsonObject last = null;
        if (!g.messages.isEmpty()) {
            JsonObject m = g.messages.get(g.messages.size() - 1);
            last = J.obj("id", J.str(m, "id"), "message", J.str(m, "message"), "receivedAt", J.str(m, "receivedAt"));
        }
        return J.obj("id", g.id, "createdAt", g.createdAt, "type", "simple",
                "partyA", g.partyA, "partyB", g.partyB,
                "partyAProfile", s.accounts.chatProfile(s.users.get(g.partyA)),
                "partyBProfile", s.accounts.chatProfile(s.users.get(g.partyB)),
                "visibility", J.obj("visibleToPartyA", !g.hiddenBy.contains(g.partyA), "visibleToPartyB", !g.hiddenBy.contains(g.partyB),
                        "closed", false, "status", "open"),
                "lastMessage", last, "readReceipts", J.arr(g.readReceipts.values()));
    }

    int groupsReferring(String listingId) {
        int n = 0;
        for (Model.ChatGroup g : s.chatGroups.values()) {
            for (JsonObject m : g.messages) {
                JsonObject ref = J.objOf(m, "reference");
                if (ref != null && listingId.equals(Market.refId(ref))) {
                    n++;
                    break;
                }
            }
        }
        return n;
    }

    // ---- sockets

    MockResponse upgrade(Req r) {
        if (!"/chat".equals(r.path)) return err(404, "Not found");
        if (r.user == null) return err(401, "Not signed in");
        return new MockResponse().withWebSocketUpgrade(new Conn(r.user));
    }

    boolean online(String userId) {
        List<Conn> list = conns.get(userId);
        return list != null && !list.isEmpty();
    }

    void push(String userId, JsonObject frame) {
        List<Conn> list = conns.get(userId);
        if (list != null) for (Conn c : list) c.send(frame);
    }

    private Set<String> partners(String userId) {
        Set<String> ids = new LinkedHashSet<>();
        for (Model.ChatGroup g : s.chatGroups.values()) if (g.has(userId)) ids.add(g.other(userId));
        return ids;
    }

    private static JsonObject presence(String online, String offline) {
        return J.obj("type", "PRESENCE", "online", online == null ? J.arr() : J.arr(online),
                "offline", offline == null ? J.arr() : J.arr(offline), "noInfo", J.arr());
    }

    private void opened(Conn c) {
        boolean first = !online(c.user.id);
        conns.computeIfAbsent(c.user.id, k -> new ArrayList<>()).add(c);
        c.user.lastOnline = new Date();
        if (first) for (String p : partners(c.user.id)) push(p, presence(c.user.id, null));
        Set<String> partners = partners(c.user.id);
        if (!partners.isEmpty()) {
            JsonArray on = new JsonArray();
            JsonArray off = new JsonArray();
            for (String p : partners) (online(p) ? on : off).add(p);
            c.send(J.obj("type", "PRESENCE", "online", on, "offline", off, "noInfo", new JsonArray()));
        }
    }

    private void closed(Conn c) {
        List<Conn> list = conns.get(c.user.id);
        if (list == null || !list.remove(c)) return;
        if (list.isEmpty()) {
            conns.remove(c.user.id);
            c.user.lastOffline = new Date();
            for (String p : partners(c.user.id)) push(p, presence(null, c.user.id));
        }
    }

    private void frame(Conn c, String text) {
        JsonElement e = J.parse(text);
        if (!e.isJsonObject()) return;
        JsonObject f = e.getAsJsonObject();
        String type = J.str(f, "type");
        String groupId = J.str(f, "chatGroupId");
        if (type == null) return;
        switch (type) {
            case "SUBSCRIBE":
                subscribe(c, groupId, J.str(f, "chatGroupJWT"));
                break;
            case "UNSUBSCRIBE":
                c.subs.remove(groupId);
                break;
            case "SENDTEXT":
            case "SENDLOCATION":
            case "SENDMEDIA":
            case "SENDREFERENCE":
                send(c, type, f);
                break;
            case "SENDTYPING": {
                Model.ChatGroup g = s.chatGroups.get(groupId);
                if (g == null || !c.subs.contains(groupId)) return;
                deliver(g, c, J.obj("type", "RECEIVETYPING", "chatGroupId", g.id, "userId", c.user.id, "timeStamp", new Date()), false);
                break;
            }
            case "SENDRR": {
                Model.ChatGroup g = s.chatGroups.get(groupId);
                if (g == null || !g.has(c.user.id) || g.messages.isEmpty()) return;
                String last = J.str(g.messages.get(g.messages.size() - 1), "id");
                Date now = new Date();
                g.readReceipts.put(c.user.id, J.obj("userId", c.user.id, "dateTime", now, "messageId", last));
                JsonObject rr = J.obj("type", "RECEIVERR", "chatGroupId", g.id, "userId", c.user.id, "chatMessageId", last, "timeStamp", now);
                for (String member : new String[]{g.partyA, g.partyB}) {
                    List<Conn> list = conns.get(member);
                    if (list != null) for (Conn x : list) if (x.subs.contains(g.id)) x.send(rr);
                }
                break;
            }
            case "ANALYTICS":
                analytics(f);
                break;
            default:
                break;
        }
    }

    private void subscribe(Conn c, String groupId, String jwt) {
        Model.ChatGroup g = groupId == null ? null : s.chatGroups.get(groupId);
        Model.User byToken = s.userOfToken(jwt);
        String problem = byToken == null ? "Invalid chat group token" : g == null ? "Unknown chat group"
                : !g.has(byToken.id) || byToken != c.user ? "Not a member" : null;
        if (problem != null) {
            c.send(J.obj("type", "SUBNACK", "chatGroupId", groupId, "code", g == null ? "404" : "403", "reason", problem));
            return;
        }
        c.subs.add(g.id);
        c.send(J.obj("type", "SUBACK", "chatGroupId", g.id));
        String other = g.other(c.user.id);
        c.send(online(other) ? presence(other, null) : presence(null, other));
    }

    private void send(Conn c, String type, JsonObject f) {
        String groupId = J.str(f, "chatGroupId");
        String cookie = J.str(f, "cookie");
        Model.ChatGroup g = groupId == null ? null : s.chatGroups.get(groupId);
        String nack = type + "NACK";
        if (g == null || !g.has(c.user.id)) {
            c.send(J.obj("type", nack, "chatGroupId", groupId, "cookie", cookie, "code", "404", "reason", "Unknown chat group"));
            return;
        }
        if (!c.subs.contains(g.id)) {
            c.send(J.obj("type", nack, "chatGroupId", groupId, "cookie", cookie, "code", "403", "reason", "Not Subscribed"));
            return;
        }
        if (s.accounts.blocks(g.other(c.user.id), c.user.id)) {
            c.send(J.obj("type", nack, "chatGroupId", groupId, "cookie", cookie, "code", "403", "reason", "Blocked"));
            return;
        }
        Date now = new Date();
        String id = s.newId();
        JsonObject msg = J.obj("id", id, "chatGroupId", g.id, "userId", c.user.id, "receivedAt", now);
        JsonObject out = J.obj("chatGroupId", g.id, "userId", c.user.id, "chatMessageId", id, "timeStamp", now);
        JsonObject ack = J.obj("type", type + "ACK", "chatGroupId", g.id, "chatMessageId", id, "cookie", cookie, "timeStamp", now);
        switch (type) {
            case "SENDTEXT": {
                String text = J.str(f, "text");
                if (J.blank(text)) {
                    c.send(J.obj("type", nack, "chatGroupId", groupId, "cookie", cookie, "code", "400", "reason", "Empty message"));
                    return;
                }
                msg.addProperty("type", "ChatMessage");
                msg.addProperty("message", text);
                out.addProperty("type", "RECEIVETEXT");
                out.addProperty("text", text);
                ack.addProperty("text", text);
                break;
            }
            case "SENDLOCATION": {
                Double lat = J.num(f, "lat");
                Double lng = J.num(f, "lng");
                if (lat == null || lng == null) {
                    c.send(J.obj("type", nack, "chatGroupId", groupId, "cookie", cookie, "code", "400", "reason", "No position"));
                    return;
                }
                String name = J.str(f, "name");
                msg.addProperty("type", "LocationMessage");
                msg.addProperty("message", name == null ? "Location" : name);
                msg.addProperty("lat", lat);
                msg.addProperty("lng", lng);
                out.addProperty("type", "RECEIVECHATLOCATION");
                out.addProperty("lat", lat);
                out.addProperty("lng", lng);
                if (name != null) out.addProperty("name", name);
                break;
            }
            case "SENDMEDIA": {
                String sha = J.str(f, "sha256");
                Model.Blob blob = sha == null ? null : s.media.get(sha.toLowerCase());
                if (blob == null) {
                    c.send(J.obj("type", nack, "chatGroupId", groupId, "cookie", cookie, "code", "404", "reason", "Media not uploaded"));
                    return;
                }
                String contentType = J.str(f, "contentType") != null ? J.str(f, "contentType") : blob.contentType;
                msg.addProperty("type", "MediaMessage");
                msg.addProperty("message", "MEDIA");
                msg.addProperty("sha256", sha.toLowerCase());
                msg.addProperty("contentType", contentType);
                msg.addProperty("thumbnail", J.str(f, "thumbnail"));
                out.addProperty("type", "RECEIVECHATMEDIA");
                out.addProperty("sha256", sha.toLowerCase());
                out.addProperty("contentType", contentType);
                out.addProperty("contentLength", blob.bytes.length);
                out.addProperty("thumbnail", J.str(f, "thumbnail"));
                break;
            }
            default: {
                JsonObject ref = J.objOf(f, "reference");
                Model.Listing l = ref == null ? null : s.listings.get(Market.refId(ref));
                if (l == null) {
                    c.send(J.obj("type", nack, "chatGroupId", groupId, "cookie", cookie, "code", "404", "reason", "Listing not found"));
                    return;
                }
                JsonObject reference = J.obj("type", "ListingReference", "listingId", l.id);
                String description = J.str(l.fields, "description");
                msg.addProperty("type", "ReferenceMessage");
                msg.addProperty("message", description == null ? "ListingReference" : description);
                msg.add("reference", reference);
                msg.addProperty("referentType", l.type);
                if (description != null) msg.addProperty("description", description);
                out.addProperty("type", "RECEIVECHATREFERENCE");
                out.add("reference", reference.deepCopy());
                out.addProperty("referentType", l.type);
                if (description != null) out.addProperty("description", description);
                break;
            }
        }
        g.messages.add(msg);
        g.hiddenBy.clear();
        c.send(ack);
        deliver(g, c, out, true);
    }

    /**
     * Sends a frame to the group's members: sockets subscribed to the group get it, other sockets
     * of the members get RESYNCCHATGROUPS (when the frame is a new message) so they load the group
     * and subscribe. The sending socket is skipped.
     */
    private void deliver(Model.ChatGroup g, Conn from, JsonObject frame, boolean newMessage) {
        for (String member : new String[]{g.partyA, g.partyB}) {
            List<Conn> list = conns.get(member);
            if (list == null) continue;
            for (Conn x : list) {
                if (x == from) continue;
                if (x.subs.contains(g.id)) x.send(frame);
                else if (newMessage) x.send(J.obj("type", "RESYNCCHATGROUPS", "chatGroupId", g.id, "reason", "NEW_MESSAGE"));
            }
        }
    }

    /** A system line (offer made, accepted, paid...) in the chat between a buyer and a seller. */
    void system(String buyerId, String sellerId, long code, String amount, String currency, String text, boolean create) {
        Model.ChatGroup g = between(buyerId, sellerId);
        if (g == null) {
            if (!create) return;
            g = create(buyerId, sellerId);
        }
        Date now = new Date();
        String id = s.newId();
        g.messages.add(J.obj("id", id, "chatGroupId", g.id, "userId", "SYSTEM", "receivedAt", now, "type", "SystemMessage",
                "message", text, "code", code, "amount", amount, "currencyCode", currency));
        g.hiddenBy.clear();
        deliver(g, null, J.obj("type", "RECEIVESYSTEM", "chatGroupId", g.id, "userId", "SYSTEM", "chatMessageId", id,
                "timeStamp", now, "code", code, "message", text, "amount", amount, "currencyCode", currency), true);
    }

    private void analytics(JsonObject f) {
        if (!"view".equals(J.str(f, "action"))) return;
        String id = J.str(f, "label");
        if ("listing".equals(J.str(f, "category")) && id != null && s.listings.containsKey(id)) s.listings.get(id).viewCount++;
    }
}
