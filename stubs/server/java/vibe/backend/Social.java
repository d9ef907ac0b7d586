// Backend stand-in (tests only): posts and the mixed feed, likes, follows, smart search and suggestions, notifications, stickers, media and Firebase Storage.
package vibe.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;

import okhttp3.mockwebserver.MockResponse;

import static vibe.backend.BackendServer.Http;
import vibe.backend.BackendServer.Req;
import static vibe.backend.BackendServer.bytes;
import static vibe.backend.BackendServer.empty;
import static vibe.backend.BackendServer.json;

/**
 * Registers request handlers on the shared BackendServer when routes() is called, and keeps its
 * data in that server's maps of users, posts, listings, media and storage objects; the exception
 * is the sticker PNGs, which it builds in its constructor. Posts and available listings are merged
 * into one newest-first list. The feed, owner and liker views filter that list, and smart search
 * scores it against hashtags, mentioned users and plain words before paging. Likes on listings go
 * to the market helper, while post likes, follows and notification states are changed in place on
 * the model records. Suggestions gather users, hashtag counts, places, acts and dates from stored
 * items according to the request context, and are capped at 25 entries.
 */
final class Social {
    private static final String[][] STICKERS = {{"red", "E53935"}, {"orange", "FB8C00"}, {"yellow", "FDD835"},
            {"green", "43A047"}, {"blue", "1E88E5"}, {"purple", "8E24AA"}};

    private final BackendServer s;
    private final Map<String, byte[]> stickerImages = new LinkedHashMap<>();

    Social(BackendServer s) {
        this.s = s;
        for (String[] st : STICKERS) stickerImages.put(st[0], J.png(96, Integer.parseInt(st[1], 16)));
    }

    void routes() {
        s.on("POST", "/api/v2/posts", r -> savePost(r, null));
        s.on("PUT", "/api/v2/posts/{id}", r -> savePost(r, post(r.var("id"))));
        s.on("GET", "/api/v2/posts/{id}", r -> {
            Model.Post p = post(r.var("id"));
            if (p.removed) throw new Http(404, "Post not found");
            p.views++;
            if (r.user != null) p.viewers.add(r.user.id);
            return json(200, J.obj("data", postJson(p, r.user)));
        });
        s.on("DELETE", "/api/v2/posts/{id}", r -> {
            Model.Post p = post(r.var("id"));
            if (!p.ownerId.equals(r.me().id)) throw new Http(403, "Only the owner can delete this post");
            p.removed = true;
            return empty(204);
        });
        s.on("GET", "/api/v2/postsAndListings", r -> feed(r, x -> true, false));
        s.on("GET", "/api/v2/postsAndListings/ownedBy/{userId}", r -> {
            String owner = s.accounts.user(r.var("userId")).id;
            return feed(r, x -> owner.equals(x instanceof Model.Post ? ((Model.Post) x).ownerId : ((Model.Listing) x).ownerId), false);
        });
        s.on("GET", "/api/v2/postsAndListings/likedBy/{userId}", r -> {
            String liker = s.accounts.user(r.var("userId")).id;
            return feed(r, x -> (x instanceof Model.Post ? ((Model.Post) x).likes : ((Model.Listing) x).likes).containsKey(liker), true);
        });
        s.on("POST", "/api/v2/likes", r -> {
            JsonObject ref = J.objOf(r.json(), "reference");
            if (ref == null) throw new Http(400, "A reference is required");
            return like(r, J.str(ref, "type"), Market.refId(ref), true);
        });
        s.on("DELETE", "/api/v2/likes/{type}/{id}", r -> like(r, r.var("type"), r.var("id"), false));
        s.on("GET", "/api/v2/likes/{type}/{id}", r -> {
            Map<String, Date> likes = likesOf(r.var("type"), r.var("id"));
            JsonArray data = new JsonArray();
            for (Map.Entry<String, Date> e : likes.entrySet()) {
                data.add(J.obj("userPublicProfile", s.accounts.publicOrNull(e.getKey()), "createdAt", e.getValue(), "updatedAt", e.getValue()));
            }
            return json(200, J.obj("data", data, "total", data.size()));
        });
        s.on("POST", "/api/v2/follows", r -> {
            JsonObject ref = J.objOf(r.json(), "reference");
            if (ref == null) throw new Http(400, "A reference is required");
            String key = followKey(J.str(ref, "type"), Market.refId(ref));
            r.me().follows.add(key);
            return empty(201);
        });
        s.on("GET", "/api/v2/follows/{type}", r -> follows(r, followKey(r.var("type"), idFromQuery(r))));
        s.on("DELETE", "/api/v2/follows/{type}", r -> {
            r.me().follows.remove(followKey(r.var("type"), idFromQuery(r)));
            return empty(204);
        });
        s.on("POST", "/api/v2/smartSearch", this::smartSearch);
        s.on("POST", "/api/v2/smartSuggestions", this::suggestions);
        s.on("GET", "/api/v1/notifications/mine", r -> {
            List<JsonObject> items = new ArrayList<>();
            List<JsonObject> all = r.me().notifications;
            for (int i = all.size() - 1; i >= 0; i--) if (!"DELETED".equals(J.str(all.get(i), "status"))) items.add(all.get(i));
            return json(200, s.page(r, items, 100));
        });
        s.on("PUT", "/api/v1/notifications/{id}", r -> {
            String state = J.str(r.json(), "state");
            if (state == null || !state.matches("NEW|ACTIONED|DELETED")) throw new Http(400, "state must be NEW, ACTIONED or DELETED");
            for (JsonObject n : r.me().notifications) {
                if (r.var("id").equals(J.str(n, "id"))) {
                    n.addProperty("status", state);
                    n.addProperty("version", n.get("version").getAsInt() + 1);
                    return empty(204);
                }
            }
            throw new Http(404, "Notification not found");
        });
        s.on("GET", "/api/v1/notificationCentre/mine", r -> json(200, J.obj("data", J.obj("unackedCount", r.me().unacked))));
        s.on("PUT", "/api/v1/notificationCentre/mine", r -> {
            Model.User me = r.me();
            Double set = J.num(r.json(), "unackedCount");
            Double dec = J.num(r.json(), "decrementBy");
            if (set == null && dec == null) throw new Http(400, "unackedCount or decrementBy is required");
            me.unacked = Math.max(0, set != null ? set.intValue() : me.unacked - dec.intValue());
            return empty(204);
        });
        s.on("GET", "/stickers", r -> {
            JsonArray data = new JsonArray();
            for (String name : stickerImages.keySet()) {
                data.add(J.obj("id", name, "name", name, "url", s.base() + "/stickers/" + name + ".png"));
            }
            return json(200, J.obj("data", data));
        });
        s.on("GET", "/stickers/{file}", r -> {
            byte[] png = stickerImages.get(r.var("file").replaceFirst("\\.png$", ""));
            if (png == null) throw new Http(404, "No such sticker");
            return bytes("image/png", png);
        });
        s.on("POST", "/media/v1/bySHA/{sha}", this::uploadMedia);
        s.on("POST", "/v0/b/{bucket}/o", this::storageUpload);
        // the object name is one encoded segment ("images%2Fu%2Fx.jpg")
        s.on("GET", "/v0/b/{bucket}/o/{name}", this::storageGet);
    }

    // ---- posts and the feed

    Model.Post post(String id) {
        Model.Post p = id == null ? null : s.posts.get(id);
        if (p == null) throw new Http(404, "Post not found");
        return p;
    }

    private MockResponse savePost(Req r, Model.Post existing) {
        Model.User me = r.me();
        JsonObject b = r.json();
        JsonArray components = J.arrOf(b, "components");
        if (components == null || components.size() == 0) throw new Http(400, "A post needs some content");
        JsonArray clean = new JsonArray();
        for (JsonElement c : components) {
            if (!c.isJsonObject()) continue;
            JsonObject o = c.getAsJsonObject().deepCopy();
            o.remove("postReference");
            o.remove("alreadyUploaded");
            if (J.str(o, "type") == null) throw new Http(400, "Each component needs a type");
            clean.add(o);
        }
        Model.Post p = existing;
        if (p == null) {
            p = new Model.Post();
            p.id = s.newId();
            p.ownerId = me.id;
            s.posts.put(p.id, p);
        } else {
            if (!p.ownerId.equals(me.id)) throw new Http(403, "Only the owner can edit this post");
            if (p.removed) throw new Http(404, "Post not found");
            p.editedAt = new Date();
        }
        Set<String> before = J.mentions(smartOf(p));
        p.components = clean;
        for (Map.Entry<String, JsonElement> e : b.entrySet()) if (!e.getKey().equals("components")) p.extra.add(e.getKey(), e.getValue());
        for (String tagged : J.mentions(smartOf(p))) {
            if (before.contains(tagged) || tagged.equals(me.id) || !s.users.containsKey(tagged)) continue;
            s.notify(tagged, "UserWasTaggedNotification", J.obj("message", Market.name(me) + " mentioned you in a post",
                    "text", J.smartString(smartOf(p)), "commenterProfile", s.accounts.pub(me)), BackendServer.ref("UserReference", "userId", me.id));
        }
        return json(existing == null ? 201 : 200, J.obj("data", postJson(p, me)));
    }

    /** The smart text of all the post's SmartText components. */
    JsonArray smartOf(Model.Post p) {
        JsonArray all = new JsonArray();
        for (JsonElement c : p.components) {
            if (c.isJsonObject() && "SmartText".equals(J.str(c.getAsJsonObject(), "type"))) {
                all.addAll(J.smart(c.getAsJsonObject().get("smartText")));
            }
        }
        return all;
    }

    JsonObject postJson(Model.Post p, Model.User viewer) {
        JsonArray latest = new JsonArray();
        for (Map.Entry<String, Date> e : p.likes.entrySet()) {
            latest.add(J.obj("userPublicProfile", s.accounts.publicOrNull(e.getKey()), "createdAt", e.getValue(), "updatedAt", e.getValue()));
        }
        long comments = s.market.commentsOf("post:" + p.id).stream().filter(c -> !c.removed).count();
        JsonObject o = p.extra.deepCopy();
        o.addProperty("type", "Post");
        o.addProperty("id", p.id);
        o.add("owner", s.accounts.pub(s.users.get(p.ownerId)));
        o.add("components", p.components.deepCopy());
        o.add("createdAt", J.el(p.createdAt));
        if (p.editedAt != null) o.add("editedAt", J.el(p.editedAt));
        o.addProperty("removed", p.removed);
        o.add("comments", J.obj("total", comments));
        o.add("likes", J.obj("byMe", viewer != null && p.likes.containsKey(viewer.id), "total", p.likes.size(), "latest", latest));
        o.add("views", J.obj("total", p.views, "byMe", viewer != null && p.viewers.contains(viewer.id)));
        JsonArray tags = new JsonArray();
        for (String t : J.hashTags(smartOf(p))) tags.add("#" + t);
        o.add("hashTags", tags);
        return o;
    }

    /** Live posts and listings, newest first. */
    private List<Object> items() {
        List<Object> all = new ArrayList<>();
        for (Model.Post p : s.posts.values()) if (!p.removed) all.add(p);
        for (Model.Listing l : s.listings.values()) if ("AVAILABLE".equals(Market.status(l))) all.add(l);
        all.sort(Comparator.comparing((Object x) -> x instanceof Model.Post ? ((Model.Post) x).createdAt : ((Model.Listing) x).createdAt).reversed());
        return all;
    }

    private JsonObject itemJson(Object x, Model.User viewer) {
        return x instanceof Model.Post ? postJson((Model.Post) x, viewer) : s.market.listingJson((Model.Listing) x, viewer, false);
    }

    private MockResponse feed(Req r, Predicate<Object> filter, boolean includeSold) {
        List<Object> all = items();
        if (includeSold) {
            for (Model.Listing l : s.listings.values()) if (!all.contains(l) && !"REMOVED".equals(l.status)) all.add(l);
        }
        List<JsonObject> out = new ArrayList<>();
        for (Object x : all) if (filter.test(x)) out.add(itemJson(x, r.user));
        return json(200, s.page(r, out, 50));
    }

    // ---- likes (v2)

    private Map<String, Date> likesOf(String type, String id) {
        String target = s.market.target(type, id);
        if (target.startsWith("post:")) return post(id).likes;
        if (target.startsWith("listing:")) return s.market.listing(id).likes;
        throw new Http(400, "Only posts and listings can be liked");
    }

    private MockResponse like(Req r, String type, String id, boolean like) {
        Model.User me = r.me();
        String target = s.market.target(type, id);
        if (target.startsWith("listing:")) {
            return s.market.like(me, s.market.listing(id), like);
        }
        Map<String, Date> likes = likesOf(type, id);
        if (like) likes.putIfAbsent(me.id, new Date());
        else likes.remove(me.id);
        return empty(204);
    }

    // ---- follows

    private static String idFromQuery(Req r) {
        List<String> tags = new ArrayList<>();
        for (String t : r.qs("hashTag")) tags.add(J.norm(t));
        if (!tags.isEmpty()) {
            Collections.sort(tags);
            return String.join(",", tags);
        }
        return r.q("id");
    }

    private String followKey(String type, String id) {
        if (J.blank(type) || J.blank(id)) throw new Http(400, "A reference type and id are required");
        String kind = type.replace("Reference", "").toLowerCase(Locale.ROOT);
        if (kind.equals("user")) s.accounts.user(id);
        return kind + ":" + id;
    }

    private MockResponse follows(Req r, String key) {
        JsonArray followers = new JsonArray();
        for (Model.User u : s.users.values()) if (u.follows.contains(key)) followers.add(s.accounts.pub(u));
        boolean mine = r.user != null && r.user.follows.contains(key);
        return json(200, J.obj("following", mine, "total", followers.size(), "followers", followers));
    }

    // ---- smart search over listings and posts

    private static final class Scored {
        final Object item;
        final int score;

        Scored(Object item, int score) {
            this.item = item;
            this.score = score;
        }
    }

    private Set<String> tagsOf(Object x) {
        return x instanceof Model.Post ? J.hashTags(smartOf((Model.Post) x)) : s.market.hashTags((Model.Listing) x);
    }

    private String textOf(Object x) {
        if (x instanceof Model.Listing) return s.market.searchText((Model.Listing) x);
        Model.Post p = (Model.Post) x;
        Model.User owner = s.users.get(p.ownerId);
        StringBuilder sb = new StringBuilder(J.smartString(smartOf(p)));
        for (JsonElement e : smartOf(p)) if (e.isJsonObject()) sb.append(' ').append(J.str(e.getAsJsonObject(), "display"));
        if (owner != null) sb.append(' ').append(owner.firstName).append(' ').append(owner.lastName);
        for (String t : tagsOf(x)) sb.append(' ').append(t);
        return sb.toString().toLowerCase(Locale.ROOT);
    }

    private String ownerOf(Object x) {
        return x instanceof Model.Post ? ((Model.Post) x).ownerId : ((Model.Listing) x).ownerId;
    }

    private Set<String> mentionsOf(Object x) {
        if (x instanceof Model.Post) return J.mentions(smartOf((Model.Post) x));
        Set<String> m = new LinkedHashSet<>();
        for (String k : new String[]{"smartDescription", "smartAdditionalInfo", "smartEvent", "smartWhere"}) {
            m.addAll(J.mentions(((Model.Listing) x).fields.get(k)));
        }
        return m;
    }

    private MockResponse smartSearch(Req r) {
        JsonObject b = r.json();
        JsonArray query = J.smart(b.get("smartQuery"));
        Set<String> tags = J.hashTags(query);
        Set<String> people = J.mentions(query);
        List<String> words = new ArrayList<>();
        for (JsonElement e : query) {
            if (e.isJsonPrimitive()) {
                for (String w : J.words(e.getAsString().replaceAll("#[\\p{L}\\p{N}_]+", " "))) words.add(w);
            }
        }
        List<Scored> hits = new ArrayList<>();
        for (Object x : items()) {
            Set<String> itemTags = tagsOf(x);
            String text = textOf(x);
            boolean ok = true;
            int score = 0;
            for (String t : tags) {
                if (itemTags.contains(t)) score += 2;
                else if (Market.matchesAll(text, J.words(t.replace('_', ' ')))) score += 1;
                else ok = false;
            }
            for (String u : people) {
                if (u.equals(ownerOf(x)) || mentionsOf(x).contains(u)) score += 2;
                else ok = false;
            }
            if (!Market.matchesAll(text, words)) ok = false;
            else score += words.size();
            if (ok) hits.add(new Scored(x, score));
        }
        hits.sort((a, c) -> Integer.compare(c.score, a.score));
        List<JsonObject> out = new ArrayList<>();
        Map<String, Integer> related = new TreeMap<>();
        for (Scored h : hits) {
            JsonObject j = itemJson(h.item, r.user);
            j.addProperty("score", h.score);
            out.add(j);
            for (String t : tagsOf(h.item)) if (!tags.contains(t)) related.merge(t, 1, Integer::sum);
        }
        List<Map.Entry<String, Integer>> top = new ArrayList<>(related.entrySet());
        top.sort((a, c) -> c.getValue() - a.getValue());
        JsonArray communities = new JsonArray();
        for (Map.Entry<String, Integer> e : top.subList(0, Math.min(10, top.size()))) {
            communities.add(J.obj("communityName", J.arr(hashTag(e.getKey(), e.getValue())), "numberOfPosts", e.getValue()));
        }
        JsonObject page = s.page(r, out, 25);
        page.add("metaData", J.obj("communitySearch", J.obj("communities", communities),
                "context", J.str(b, "context"), "query", query));
        return json(200, page);
    }

    // ---- smart suggestions: users, hashtags, places, acts and dates seen in what is stored

    private static JsonObject hashTag(String tag, int count) {
        return J.obj("tag", "#" + tag, "display", tag.replace('_', ' '), "category", "Tag", "id", "tag:" + tag,
                "type", "HashTag", "relevance", count);
    }

    private MockResponse suggestions(Req r) {
        JsonObject b = r.json();
        String raw = r.q("q") != null ? r.q("q") : J.str(b, "query");
        raw = raw == null ? "" : raw.trim();
        String context = J.str(b, "context") == null ? "search" : J.str(b, "context").toLowerCase(Locale.ROOT);
        boolean userToken = raw.startsWith("@") || context.equals("user");
        boolean tagToken = raw.startsWith("#");
        String token = J.norm(raw).replace('_', ' ');
        List<JsonObject> data = new ArrayList<>();
        JsonObject setField = new JsonObject();
        JsonObject fieldSuggestions = new JsonObject();
        if (userToken || context.equals("comment") || context.equals("search") || context.equals("hashtap")) {
            for (Model.User u : s.users.values()) {
                String name = Market.name(u).toLowerCase(Locale.ROOT);
                if (r.user != null && u.blocked.contains(r.user.id)) continue;
                if (!token.isEmpty() && !name.startsWith(token) && !u.lastName.toLowerCase(Locale.ROOT).startsWith(token)) continue;
                if (token.isEmpty() && !userToken) continue;
                data.add(J.obj("tag", "@" + (u.firstName + u.lastName).replaceAll("\\s+", ""), "display", Market.name(u),
                        "category", "User", "id", u.id, "type", "UserTag", "relevance", 1,
                        "smarties", J.arr(J.obj("type", "UserSmartie", "userId", u.id))));
            }
        }
        if (!userToken) {
            Map<String, Integer> counts = new TreeMap<>();
            for (Object x : allItems()) for (String t : tagsOf(x)) counts.merge(t, 1, Integer::sum);
            for (Model.User u : s.users.values()) {
                for (String f : u.follows) {
                    if (f.startsWith("community:")) for (String t : f.substring(10).split(",")) counts.merge(t, 0, Integer::sum);
                }
            }
            String prefix = J.norm(raw);
            List<Map.Entry<String, Integer>> tags = new ArrayList<>();
            for (Map.Entry<String, Integer> e : counts.entrySet()) if (e.getKey().startsWith(prefix)) tags.add(e);
            tags.sort((a, c) -> c.getValue() - a.getValue());
            boolean places = context.matches("where|location|venue|create");
            boolean acts = context.matches("act|event|create|search|hashtap");
            if (places || acts) suggestFields(token, places, acts, data, setField, fieldSuggestions);
            if (context.equals("date") || context.equals("create")) {
                Date d = J.parseDate(raw.replace('/', '-'));
                if (d != null) data.add(dateTag(d));
            }
            if (!context.matches("where|location|venue|date") || tagToken) {
                for (Map.Entry<String, Integer> e : tags) data.add(hashTag(e.getKey(), e.getValue()));
                if (!prefix.isEmpty() && !counts.containsKey(prefix)) data.add(hashTag(prefix, 0));
            }
        }
        JsonObject meta = J.obj("fieldSuggestions", fieldSuggestions, "setField", setField);
        return json(200, J.obj("data", J.arr(data.subList(0, Math.min(data.size(), 25))), "metaData", meta));
    }

    private List<Object> allItems() {
        List<Object> all = new ArrayList<>();
        for (Model.Post p : s.posts.values()) if (!p.removed) all.add(p);
        for (Model.Listing l : s.listings.values()) if (!"REMOVED".equals(l.status)) all.add(l);
        return all;
    }

    static JsonObject dateTag(Date d) {
        java.text.SimpleDateFormat tag = new java.text.SimpleDateFormat("d MMM yyyy", Locale.UK);
        tag.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        String display = tag.format(d);
        return J.obj("tag", "#" + display.replace(" ", ""), "display", display, "category", "Date", "id", "date:" + J.iso(d),
                "type", "DateTag", "relevance", 1, "smarties", J.arr(J.obj("type", "DateSmartie", "timeStamp", d)));
    }

    /** Places and acts from stored listings (their smart tags, event locations) and user locations. */
    private void suggestFields(String token, boolean places, boolean acts, List<JsonObject> data, JsonObject setField, JsonObject fieldSuggestions) {
        Set<String> seen = new LinkedHashSet<>();
        for (Model.Listing l : s.market.newestFirst()) {
            if ("REMOVED".equals(l.status)) continue;
            JsonArray where = J.smart(l.fields.get("smartWhere"));
            JsonObject event = J.objOf(l.fields, "event");
            Date when = J.parseDate(J.str(event, "dateTime"));
            if (when == null) when = J.parseDate(J.str(l.fields, "eventDateTime"));
            if (acts) {
                for (JsonElement e : J.smart(l.fields.get("smartEvent"))) {
                    if (!e.isJsonObject() || J.isUserTag(e.getAsJsonObject())) continue;
                    JsonObject tag = e.getAsJsonObject();
                    String display = String.valueOf(J.str(tag, "display") != null ? J.str(tag, "display") : J.str(tag, "tag"));
                    if (!display.toLowerCase(Locale.ROOT).replace('_', ' ').contains(token)) continue;
                    String id = J.str(tag, "id") != null ? J.str(tag, "id") : "act:" + J.norm(display);
                    if (seen.add(id)) {
                        JsonObject t = tag.deepCopy();
                        t.addProperty("id", id);
                        data.add(t);
                        setField.add(id, J.obj("where", where.size() > 0 ? where : null, "date", when == null ? null : J.arr(dateTag(when))));
                    }
                    if (when != null) {
                        JsonObject fs = J.objOf(fieldSuggestions, id);
                        if (fs == null) fieldSuggestions.add(id, fs = J.obj("date", new JsonArray()));
                        fs.getAsJsonArray("date").add(dateTag(when));
                    }
                }
            }
            if (places) {
                for (JsonElement e : where) {
                    if (!e.isJsonObject()) continue;
                    JsonObject tag = e.getAsJsonObject();
                    String display = String.valueOf(J.str(tag, "display"));
                    if (display.toLowerCase(Locale.ROOT).contains(token) && seen.add("place:" + display)) data.add(tag.deepCopy());
                }
                String loc = J.str(event, "location");
                if (loc != null && loc.toLowerCase(Locale.ROOT).contains(token) && seen.add("place:" + loc)) data.add(placeTag(loc));
            }
        }
        if (places) {
            for (Model.User u : s.users.values()) {
                String loc = u.locationName;
                if (loc == null || !loc.toLowerCase(Locale.ROOT).contains(token) || !seen.add("place:" + loc)) continue;
                JsonObject t = placeTag(loc);
                if (u.lat != null) t.add("smarties", J.arr(J.obj("type", "LocationSmartie", "lat", u.lat, "lng", u.lng)));
                data.add(t);
            }
        }
    }

    private static JsonObject placeTag(String name) {
        return J.obj("tag", "#" + name.replaceAll("[\\s,]+", "_"), "display", name, "category", "Location",
                "id", "place:" + J.norm(name), "type", "LocationTag", "relevance", 1);
    }

    // ---- media (chat images by SHA-256) and Firebase Storage objects (post images)

    private MockResponse uploadMedia(Req r) {
        r.me();
        String sha = r.var("sha").toLowerCase(Locale.ROOT);
        if (r.body.length == 0) throw new Http(400, "The upload is empty");
        if (!J.sha256Hex(r.body).equals(sha)) throw new Http(400, "The SHA-256 of the upload does not match");
        if (s.media.containsKey(sha)) return json(200, J.obj("data", J.obj("sha256", sha, "contentLength", r.body.length)));
        Model.Blob b = new Model.Blob();
        b.bytes = r.body;
        b.contentType = r.header("Content-Type") == null ? "application/octet-stream" : r.header("Content-Type").split(";")[0].trim();
        s.media.put(sha, b);
        return json(201, J.obj("data", J.obj("sha256", sha, "contentType", b.contentType, "contentLength", r.body.length)));
    }

    private JsonObject storageJson(String bucket, String name, Model.Blob b) {
        return J.obj("name", name, "bucket", bucket, "contentType", b.contentType, "size", String.valueOf(b.bytes.length),
                "metadata", b.meta, "downloadTokens", b.token, "timeCreated", b.createdAt, "updated", b.createdAt,
                "generation", String.valueOf(b.createdAt.getTime()));
    }

    private MockResponse storageUpload(Req r) {
        String bucket = r.var("bucket");
        String name = r.q("name");
        if (J.blank(name)) throw new Http(400, "The object name is missing");
        Model.Blob b = new Model.Blob();
        b.bytes = r.body;
        b.contentType = r.header("Content-Type") == null ? "application/octet-stream" : r.header("Content-Type").split(";")[0].trim();
        b.token = java.util.UUID.randomUUID().toString();
        for (String h : r.raw.getHeaders().names()) {
            if (h.toLowerCase(Locale.ROOT).startsWith("x-goog-meta-")) b.meta.addProperty(h.substring(12), r.header(h));
        }
        s.storage.put(bucket + "/" + name, b);
        return json(200, storageJson(bucket, name, b));
    }

    private MockResponse storageGet(Req r) {
        String bucket = r.var("bucket");
        String name = r.var("name");
        Model.Blob b = s.storage.get(bucket + "/" + name);
        if (b == null) throw new Http(404, "No such object");
        if (!"media".equals(r.q("alt"))) return json(200, storageJson(bucket, name, b));
        if (!b.token.equals(r.q("token"))) throw new Http(403, "The download token is not valid");
        return bytes(b.contentType, b.bytes);
    }
}
