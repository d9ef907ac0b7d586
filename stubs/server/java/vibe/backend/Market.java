// Backend stand-in (tests only): listings, the offer/payment exchange with its PayPal pages, comments, listing likes, reports and alerts.
package vibe.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Currency;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Predicate;

import okhttp3.mockwebserver.MockResponse;

import static vibe.backend.BackendServer.Http;
import vibe.backend.BackendServer.Req;
import static vibe.backend.BackendServer.bytes;
import static vibe.backend.BackendServer.empty;
import static vibe.backend.BackendServer.html;
import static vibe.backend.BackendServer.json;
import static vibe.backend.BackendServer.ref;

final class Market {
    private static final String[] LISTING_FIELDS = {"description", "smartDescription", "smartAdditionalInfo", "smartEvent",
            "smartWhere", "faceValue", "askingPrice", "delivery", "event", "expiresAt", "eventDateTime", "ticketQuantity"};

    private final BackendServer s;

    Market(BackendServer s) {
        this.s = s;
    }

    void routes() {
        s.on("POST", "/api/v1/listings", r -> create(r, "ForSale"));
        s.on("POST", "/api/v1/listings/wanted", r -> create(r, "Wanted"));
        s.on("GET", "/api/v1/listings", this::browse);
        s.on("GET", "/api/v1/listings/{id}", r -> {
            Model.Listing l = listing(r.var("id"));
            return json(200, J.obj("data", listingJson(l, r.user, "true".equalsIgnoreCase(r.q("withExchange")))));
        });
        s.on("PUT", "/api/v1/listings/{id}", this::edit);
        s.on("DELETE", "/api/v1/listings/{id}", this::remove);
        s.on("GET", "/api/v1/listings/{id}/image", r -> {
            Model.Listing l = listing(r.var("id"));
            if (l.image == null) throw new Http(404, "No image");
            return bytes(l.imageType, l.image);
        });
        s.on("GET", "/api/v1/listings/forSale/mine", r -> mine(r, l -> "ForSale".equals(l.type) && "AVAILABLE".equals(status(l))));
        s.on("GET", "/api/v1/listings/mine/sold", r -> mine(r, l -> "SOLD".equals(status(l))));
        s.on("GET", "/api/v1/listings/wanted/mine", r -> mine(r, l -> "Wanted".equals(l.type) && !"REMOVED".equals(status(l))));
        s.on("GET", "/api/v1/listings/removed/mine", r -> mine(r, l -> "REMOVED".equals(status(l))));
        s.on("GET", "/api/v1/listings/mine/bought", r -> {
            Model.User me = r.me();
            return list(r, me, l -> { Model.Offer a = accepted(l); return a != null && a.buyerId.equals(me.id) && "completed".equals(a.paymentState); }, true);
        });
        s.on("GET", "/api/v1/listings/haveMyExchange", r -> {
            Model.User me = r.me();
            return list(r, me, l -> l.offers.stream().anyMatch(o -> o.buyerId.equals(me.id)), true);
        });
        s.on("POST", "/api/v1/listings/{id}/reports", r -> report(r, "listing", listing(r.var("id")).id, r.json()));
        s.on("GET", "/api/v1/listings/{id}/comments", r -> comments(r, "listing:" + listing(r.var("id")).id));
        s.on("POST", "/api/v1/listings/{id}/comments", r -> {
            Model.Listing l = listing(r.var("id"));
            JsonObject b = r.json();
            Model.Comment c = addComment(r.me(), "listing:" + l.id, J.str(b, "text"), b.get("smartText"));
            return json(202, commentJson(c));
        });
        s.on("DELETE", "/api/v1/listings/{id}/comments/{cid}", r -> deleteComment(r.me(), r.var("cid")));
        s.on("POST", "/api/v1/listings/{id}/comments/{cid}/reports", r -> report(r, "comment", comment(r.var("cid")).id, r.json()));
        s.on("GET", "/api/v2/comments/{type}/{id}", r -> comments(r, target(r.var("type"), r.var("id"))));
        s.on("POST", "/api/v2/comments", r -> {
            JsonObject b = r.json();
            JsonObject reference = J.objOf(b, "reference");
            if (reference == null) throw new Http(400, "A reference is required");
            Model.Comment c = addComment(r.me(), target(J.str(reference, "type"), refId(reference)), null, b.get("smartText"));
            return json(201, J.obj("data", commentJson(c)));
        });
        s.on("DELETE", "/api/v2/comments/{id}", r -> deleteComment(r.me(), r.var("id")));
        s.on("POST", "/api/v2/reports", r -> {
            JsonObject reference = J.objOf(r.json(), "reference");
            if (reference == null) throw new Http(400, "A reference is required");
            String target = target(J.str(reference, "type"), refId(reference));
            return report(r, target.substring(0, target.indexOf(':')), target.substring(target.indexOf(':') + 1), r.json());
        });
        s.on("POST", "/api/v1/likes/listing/{id}", r -> like(r.me(), listing(r.var("id")), true));
        s.on("DELETE", "/api/v1/likes/listing/{id}", r -> like(r.me(), listing(r.var("id")), false));
        s.on("GET", "/api/v1/users/likedListing/{id}", r -> {
            JsonArray users = new JsonArray();
            for (String id : listing(r.var("id")).likes.keySet()) {
                JsonElement p = s.accounts.publicOrNull(id);
                if (p != null) users.add(p);
            }
            return json(200, J.obj("users", users, "total", users.size()));
        });
        // the exchange: hrefs of the links in each listing's exchange
        s.on("POST", "/api/v1/exchanges/{id}/offers", this::makeOffer);
        s.on("POST", "/api/v1/exchanges/{id}/offers/{offer}/cancel", r -> offerAction(r, "cancel"));
        s.on("POST", "/api/v1/exchanges/{id}/offers/{offer}/accept", r -> offerAction(r, "accept"));
        s.on("POST", "/api/v1/exchanges/{id}/offers/{offer}/reject", r -> offerAction(r, "reject"));
        s.on("POST", "/api/v1/exchanges/{id}/payment", r -> buyerAction(r, "initiate"));
        s.on("POST", "/api/v1/exchanges/{id}/payment/complete", r -> buyerAction(r, "complete"));
        s.on("POST", "/api/v1/exchanges/{id}/payment/cancel", r -> buyerAction(r, "cancelPayment"));
        s.on("POST", "/api/v1/exchanges/{id}/sale/buyerCancel", r -> buyerAction(r, "cancelSale"));
        s.on("POST", "/api/v1/exchanges/{id}/sale/sellerCancel", this::sellerCancelsSale);
        s.on("GET", "/paypal/checkout/{token}", this::checkoutPage);
        s.on("GET", "/paypal/checkout/{token}/done", r -> checkoutReturn(r, true));
        s.on("GET", "/paypal/checkout/{token}/cancel", r -> checkoutReturn(r, false));
        // alerts
        s.on("GET", "/api/v1/alertCriteria/mine", r -> json(200, J.obj("data", J.arr(r.me().alerts))));
        s.on("POST", "/api/v1/alertCriteria", this::createAlert);
        s.on("DELETE", "/api/v1/alertCriteria/{id}", r -> {
            Model.User me = r.me();
            boolean gone = me.alerts.removeIf(a -> r.var("id").equals(J.str(a, "id")));
            if (!gone) throw new Http(404, "Alert not found");
            alertsChanged(me);
            return empty(204);
        });
    }

    // ---- listings

    Model.Listing listing(String id) {
        Model.Listing l = id == null ? null : s.listings.get(id);
        if (l == null) throw new Http(404, "Listing not found");
        return l;
    }

    static String status(Model.Listing l) {
        if (!"AVAILABLE".equals(l.status)) return l.status;
        Date expires = J.parseDate(J.str(l.fields, "expiresAt"));
        return expires != null && expires.before(new Date()) ? "EXPIRED" : "AVAILABLE";
    }

    private MockResponse create(Req r, String type) {
        Model.User me = r.me();
        JsonObject b = r.json();
        Model.Listing l = new Model.Listing();
        l.id = s.newId();
        l.type = type;
        l.ownerId = me.id;
        apply(l, b);
        if ("ForSale".equals(type) && price(l) == null) throw new Http(400, "A price is required");
        if ("Wanted".equals(type) && !l.fields.has("expiresAt")) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_YEAR, 14);
            l.fields.add("expiresAt", J.el(c.getTime()));
        }
        s.listings.put(l.id, l);
        s.notify(me.id, "ListingLiveNotification", J.obj("message", "Your listing is live", "listing", listingJson(l, me, false),
                "listingId", l.id), ref("ListingReference", "listingId", l.id));
        matchAlerts(l);
        return json(201, J.obj("data", listingJson(l, me, true)));
    }

    /** Copies the listing fields a create or edit body carries, dates and numbers normalised. */
    private void apply(Model.Listing l, JsonObject b) {
        for (String k : LISTING_FIELDS) {
            if (!b.has(k)) continue;
            JsonElement v = b.get(k);
            if (v.isJsonNull()) {
                l.fields.remove(k);
                continue;
            }
            v = v.deepCopy();
            if (k.equals("expiresAt") || k.equals("eventDateTime")) v = J.normDate(v);
            if (k.equals("ticketQuantity")) v = new JsonPrimitive(Math.max(1, (int) Math.round(v.getAsDouble())));
            if (k.equals("delivery")) v = new JsonPrimitive(delivery(v.getAsString()));
            if ((k.equals("faceValue") || k.equals("askingPrice")) && v.isJsonObject()) v = money(v.getAsJsonObject());
            if (k.equals("event") && v.isJsonObject()) {
                JsonObject e = v.getAsJsonObject();
                JsonElement d = J.normDate(e.get("dateTime"));
                e.remove("dateTime");
                if (d != null) e.add("dateTime", d);
            }
            if (v == null) l.fields.remove(k);
            else l.fields.add(k, v);
        }
        if (!l.fields.has("delivery")) l.fields.addProperty("delivery", "ANY");
        if (!l.fields.has("ticketQuantity")) l.fields.addProperty("ticketQuantity", 1);
        // the app sends a placeholder description; the readable one comes from the smart text
        String text = J.smartString(l.fields.get("smartDescription")).trim();
        if (!text.isEmpty()) l.fields.addProperty("description", text);
        JsonObject image = J.objOf(b, "image");
        if (image != null && !J.blank(J.str(image, "file"))) {
            l.image = Accounts.base64(J.str(image, "file"));
            l.imageType = J.blank(J.str(image, "contentType")) ? "image/jpeg" : J.str(image, "contentType");
        }
    }

    private static String delivery(String d) {
        String v = d.trim().toUpperCase(Locale.ROOT);
        if (v.equals("POST") || v.equals("SEND")) return "SEND";
        if (v.equals("MEET")) return "MEET";
        return "ANY";
    }

    private static JsonElement money(JsonObject m) {
        Double amount = J.num(m, "amount");
        String code = J.str(m, "currencyCode");
        if (code == null) code = J.str(m, "currency");
        if (amount == null) return null;
        try {
            code = Currency.getInstance(code == null ? "GBP" : code.trim().toUpperCase(Locale.ROOT)).getCurrencyCode();
        } catch (IllegalArgumentException e) {
            throw new Http(400, "Unknown currency " + code);
        }
        return J.obj("amount", amount, "currencyCode", code);
    }

    private static JsonObject price(Model.Listing l) {
        JsonObject p = J.objOf(l.fields, "askingPrice");
        if (p == null) p = J.objOf(l.fields, "faceValue");
        Double amount = J.num(p, "amount");
        return amount != null && amount > 0 ? p : null;
    }

    String currency(Model.Listing l) {
        JsonObject p = price(l);
        return p == null ? "GBP" : J.str(p, "currencyCode");
    }

    Set<String> hashTags(Model.Listing l) {
        Set<String> tags = new LinkedHashSet<>();
        for (String k : new String[]{"smartDescription", "smartAdditionalInfo", "smartEvent", "smartWhere"}) {
            tags.addAll(J.hashTags(l.fields.get(k)));
        }
        tags.addAll(J.hashTags(new JsonPrimitive(J.str(l.fields, "description") == null ? "" : J.str(l.fields, "description"))));
        return tags;
    }

    /** All the words someone might search a listing by. */
    String searchText(Model.Listing l) {
        StringBuilder sb = new StringBuilder();
        sb.append(J.str(l.fields, "description")).append(' ');
        for (String k : new String[]{"smartDescription", "smartAdditionalInfo", "smartEvent", "smartWhere"}) {
            sb.append(J.smartString(l.fields.get(k))).append(' ');
            for (JsonElement e : J.smart(l.fields.get(k))) {
                if (e.isJsonObject()) sb.append(J.str(e.getAsJsonObject(), "display")).append(' ');
            }
        }
        sb.append(J.str(J.objOf(l.fields, "event"), "location")).append(' ').append(l.type).append(' ');
        Model.User owner = s.users.get(l.ownerId);
        if (owner != null) sb.append(owner.firstName).append(' ').append(owner.lastName);
        for (String t : hashTags(l)) sb.append(' ').append(t);
        return sb.toString().toLowerCase(Locale.ROOT);
    }

    static boolean matchesAll(String text, List<String> words) {
        for (String w : words) if (!text.contains(w)) return false;
        return true;
    }

    /** The listing as the app's listings Data, seen by viewer (may be null). */
    JsonObject listingJson(Model.Listing l, Model.User viewer, boolean withExchange) {
        JsonObject o = l.fields.deepCopy();
        o.addProperty("type", l.type);
        o.addProperty("id", l.id);
        o.add("createdAt", J.el(l.createdAt));
        o.add("updatedAt", J.el(l.updatedAt));
        o.addProperty("score", 0);
        o.addProperty("version", l.version);
        o.addProperty("viewCount", l.viewCount);
        JsonArray tags = new JsonArray();
        for (String t : hashTags(l)) tags.add("#" + t);
        o.add("hashTags", tags);
        Model.User owner = s.users.get(l.ownerId);
        o.add("ownerPublicProfile", s.accounts.pub(owner));
        if ("ForSale".equals(l.type)) o.add("sellerPublicProfile", s.accounts.pub(owner));
        if (l.image != null) o.addProperty("thumbnailUrl", s.base() + "/api/v1/listings/" + l.id + "/image");
        List<Model.Comment> cs = commentsOf("listing:" + l.id);
        Model.Comment last = null;
        for (Model.Comment c : cs) if (!c.removed) last = c;
        o.add("availability", J.obj("status", status(l),
                "numberOfOffers", (int) l.offers.stream().filter(x -> "open".equals(x.state) || "accepted".equals(x.state)).count(),
                "numberOfChatGroups", s.chat.groupsReferring(l.id),
                "numberOfComments", (int) cs.stream().filter(c -> !c.removed).count(),
                "lastComment", last == null ? null : commentJson(last)));
        o.add("likedBy", J.obj("users", J.arr(l.likes.keySet()), "total", l.likes.size()));
        if (withExchange && "ForSale".equals(l.type)) o.add("exchange", exchange(l, viewer));
        return o;
    }

    private MockResponse browse(Req r) {
        List<String> words = J.words(r.q("q"));
        String userId = r.q("userId");
        return list(r, r.user, l -> "AVAILABLE".equals(status(l)) && (userId == null || userId.equals(l.ownerId))
                && (words.isEmpty() || matchesAll(searchText(l), words)), false);
    }

    private MockResponse mine(Req r, Predicate<Model.Listing> filter) {
        Model.User me = r.me();
        return list(r, me, l -> l.ownerId.equals(me.id) && filter.test(l), true);
    }

    /** A page of listings, newest first. */
    private MockResponse list(Req r, Model.User viewer, Predicate<Model.Listing> filter, boolean withExchange) {
        List<JsonObject> items = new ArrayList<>();
        for (Model.Listing l : newestFirst()) if (filter.test(l)) items.add(listingJson(l, viewer, withExchange));
        return json(200, s.page(r, items, 100));
    }

    List<Model.Listing> newestFirst() {
        List<Model.Listing> all = new ArrayList<>(s.listings.values());
        Collections.reverse(all);
        return all;
    }

    private MockResponse edit(Req r) {
        Model.User me = r.me();
        Model.Listing l = listing(r.var("id"));
        if (!l.ownerId.equals(me.id)) throw new Http(403, "Only the owner can edit this listing");
        if (!"AVAILABLE".equals(l.status)) throw new Http(409, "This listing can no longer be edited");
        apply(l, r.json());
        if ("ForSale".equals(l.type) && price(l) == null) throw new Http(400, "A price is required");
        l.version++;
        l.updatedAt = new Date();
        for (String u : concerned(l)) if (!u.equals(me.id)) s.push(u, resync(l, u));
        return json(200, J.obj("data", listingJson(l, me, true)));
    }

    private MockResponse remove(Req r) {
        Model.User me = r.me();
        Model.Listing l = listing(r.var("id"));
        if (!l.ownerId.equals(me.id)) throw new Http(403, "Only the owner can remove this listing");
        if ("SOLD".equals(l.status)) throw new Http(409, "A sold listing cannot be removed");
        if (!"REMOVED".equals(l.status)) {
            l.status = "REMOVED";
            l.removedReason = J.str(r.json(), "reason");
            l.version++;
            l.updatedAt = new Date();
            for (String u : concerned(l)) if (!u.equals(me.id)) s.push(u, resync(l, u));
        }
        return empty(204);
    }

    MockResponse like(Model.User me, Model.Listing l, boolean like) {
        if (like && !l.likes.containsKey(me.id)) {
            l.likes.put(me.id, new Date());
            if (!l.ownerId.equals(me.id)) {
                s.notify(l.ownerId, "ListingLikedNotification", J.obj("message", name(me) + " liked your listing",
                        "likerProfile", s.accounts.pub(me), "listing", listingJson(l, s.users.get(l.ownerId), false), "listingId", l.id),
                        ref("ListingReference", "listingId", l.id));
            }
        } else if (!like) {
            l.likes.remove(me.id);
        }
        return empty(204);
    }

    static String name(Model.User u) {
        return (u.firstName + " " + u.lastName).trim();
    }

    // ---- the exchange, as each viewer sees it

    Model.Offer accepted(Model.Listing l) {
        for (Model.Offer o : l.offers) if ("accepted".equals(o.state)) return o;
        return null;
    }

    private Model.Offer latestOf(Model.Listing l, String buyerId) {
        for (int i = l.offers.size() - 1; i >= 0; i--) if (l.offers.get(i).buyerId.equals(buyerId)) return l.offers.get(i);
        return null;
    }

    /** The seller and every buyer who made an offer. */
    private Set<String> concerned(Model.Listing l) {
        Set<String> ids = new LinkedHashSet<>();
        ids.add(l.ownerId);
        for (Model.Offer o : l.offers) ids.add(o.buyerId);
        return ids;
    }

    private JsonObject resync(Model.Listing l, String userId) {
        return J.obj("type", "RESYNCEXCHANGE", "listingId", l.id, "exchange", exchange(l, s.users.get(userId)));
    }

    private String money(Model.Offer o) {
        return money(o.amount, o.currency);
    }

    static String money(String amount, String currency) {
        try {
            return Currency.getInstance(currency).getSymbol(Locale.UK) + amount;
        } catch (RuntimeException e) {
            return amount + " " + currency;
        }
    }

    JsonObject exchange(Model.Listing l, Model.User v) {
        String base = "/api/v1/exchanges/" + l.id;
        String xid = "x" + l.id;
        List<JsonObject> links = new ArrayList<>();
        List<String> desc = new ArrayList<>();
        List<Model.Offer> shown = new ArrayList<>();
        JsonObject webView = null;
        String state;
        Model.Offer accepted = accepted(l);
        Model.User seller = s.users.get(l.ownerId);
        boolean isSeller = v != null && v.id.equals(l.ownerId);
        if (isSeller) {
            shown.addAll(l.offers);
            if ("REMOVED".equals(l.status)) {
                state = "S_LISTING_REMOVED";
                desc.add("You removed this listing.");
            } else if (accepted != null) {
                Model.User buyer = s.users.get(accepted.buyerId);
                if ("completed".equals(accepted.paymentState)) {
                    state = "S_PAYMENT_RECEIVED";
                    desc.add(name(buyer) + " paid " + money(accepted) + ".");
                } else {
                    state = "S_WAITING_PAYMENT";
                    desc.add("You accepted " + name(buyer) + "'s offer of " + money(accepted) + ".");
                    desc.add("Waiting for the payment.");
                    links.add(link("sellerCancelsSale", "Cancel sale", base + "/sale/sellerCancel", xid));
                }
            } else {
                boolean buyerCancelled = "buyer".equals(l.lastSaleCancelledBy);
                List<Model.Offer> open = new ArrayList<>();
                for (Model.Offer o : l.offers) if ("open".equals(o.state)) open.add(o);
                state = (open.isEmpty() ? "S_REMOVE" : "S_OFFERS") + (buyerCancelled ? "_BUYER_CANCELLED_SALE" : "");
                if (buyerCancelled) desc.add("The buyer cancelled the purchase.");
                desc.add(open.isEmpty() ? "No open offers." : open.size() + (open.size() == 1 ? " open offer." : " open offers."));
                for (Model.Offer o : open) {
                    links.add(link("sellerAcceptsOffer", "Accept " + money(o), base + "/offers/" + o.id + "/accept", xid));
                    links.add(link("sellerRejectsOffer", "Decline " + money(o), base + "/offers/" + o.id + "/reject", xid));
                }
            }
        } else {
            Model.Offer mine = v == null ? null : latestOf(l, v.id);
            if (v != null) for (Model.Offer o : l.offers) if (o.buyerId.equals(v.id)) shown.add(o);
            if ("REMOVED".equals(l.status)) {
                state = mine != null && "accepted".equals(mine.state) ? "B_LISTING_REMOVED_AFTER_ACCEPT" : "B_LISTING_REMOVED";
                desc.add("The seller removed this listing" + (J.blank(l.removedReason) ? "." : ": " + l.removedReason));
            } else if (accepted != null && (v == null || !accepted.buyerId.equals(v.id))) {
                state = "B_SOLD_TO_OTHER";
                desc.add("These tickets went to someone else.");
            } else if (mine == null) {
                state = "B_MAKE_AN_OFFER_INIT";
                links.add(link("buyerMakesOffer", "Make an offer", base + "/offers", xid));
            } else if ("open".equals(mine.state)) {
                state = "B_UPDATE_AN_OFFER";
                desc.add("You offered " + money(mine) + ".");
                desc.add("Waiting for " + name(seller) + " to answer.");
                links.add(link("buyerUpdatesOffer", "Update offer", base + "/offers", xid));
                links.add(link("buyerCancelsOffer", "Cancel offer", base + "/offers/" + mine.id + "/cancel", xid));
            } else if ("accepted".equals(mine.state)) {
                switch (mine.paymentState) {
                    case "initiated":
                        state = "B_ACCEPTED_AUTHORISE";
                        desc.add("Approve the payment of " + money(mine) + " with PayPal.");
                        String checkout = s.base() + "/paypal/checkout/" + mine.payPalToken;
                        String regex = "/paypal/checkout/" + mine.payPalToken + "/(done|cancel)";
                        webView = J.obj("type", "PayPal", "href", checkout, "doneRegex", regex);
                        JsonObject authorise = link("authorisePayment", "Authorise payment", checkout, xid);
                        authorise.addProperty("method", "GET");
                        authorise.addProperty("doneRegex", regex);
                        links.add(authorise);
                        links.add(link("buyerCancelsSale", "Cancel purchase", base + "/sale/buyerCancel", xid));
                        break;
                    case "authorised":
                        state = "B_ACCEPTED_CONFIRM";
                        desc.add("Confirm the payment of " + money(mine) + " to " + name(seller) + ".");
                        links.add(link("buyerCompletesPayment", "Pay " + money(mine), base + "/payment/complete", xid));
                        links.add(link("buyerCancelsPayment", "Cancel payment", base + "/payment/cancel", xid));
                        links.add(link("buyerCancelsSale", "Cancel purchase", base + "/sale/buyerCancel", xid));
                        break;
                    case "completed":
                        state = "B_PAYMENT_SENT";
                        desc.add("You paid " + money(mine) + " to " + name(seller) + ".");
                        break;
                    default:
                        state = "B_ACCEPTED_PAYNOW";
                        desc.add(name(seller) + " accepted your offer of " + money(mine) + ".");
                        links.add(link("buyerInitiatesPayment", "Pay now", base + "/payment", xid));
                        links.add(link("buyerCancelsSale", "Cancel purchase", base + "/sale/buyerCancel", xid));
                        break;
                }
            } else {
                if ("rejected".equals(mine.state)) {
                    state = "B_MAKE_AN_OFFER_REJECTED";
                    desc.add(name(seller) + " declined your offer of " + money(mine) + ".");
                } else if ("sellerCancelledSale".equals(mine.endedBy)) {
                    state = "B_MAKE_AN_OFFER_SELLER_CANCELLED_SALE";
                    desc.add(name(seller) + " cancelled the sale.");
                } else if ("buyerCancelledSale".equals(mine.endedBy)) {
                    state = "B_MAKE_AN_OFFER_BUYER_CANCELLED_SALE";
                    desc.add("You cancelled the purchase.");
                } else {
                    state = "B_MAKE_AN_OFFER_CANCELLED";
                    desc.add("You cancelled your offer of " + money(mine) + ".");
                }
                links.add(link("buyerUpdatesOffer", "Make a new offer", base + "/offers", xid));
            }
        }
        JsonArray offers = new JsonArray();
        for (int i = shown.size() - 1; i >= 0; i--) offers.add(offerJson(l, shown.get(i), isSeller, base, xid));
        return J.obj("type", "Exchange", "id", xid, "listingId", l.id, "state", J.obj("name", state, "desc", J.arr(desc)),
                "offers", offers, "links", J.arr(links), "webView", webView);
    }

    private static JsonObject link(String rel, String title, String href, String exchangeId) {
        return J.obj("rel", rel, "title", title, "description", J.arr(title), "href", href, "method", "POST", "exchangeId", exchangeId);
    }

    private JsonObject offerJson(Model.Listing l, Model.Offer o, boolean forSeller, String base, String xid) {
        JsonObject j = J.obj("id", String.valueOf(o.id), "state", o.state, "amount", o.amount, "currency", o.currency,
                "buyerProfile", s.accounts.pub(s.users.get(o.buyerId)), "createdAt", o.createdAt, "updatedAt", o.updatedAt,
                "endedBy", o.endedBy);
        if ("authorised".equals(o.paymentState) || "completed".equals(o.paymentState)) {
            Model.User buyer = s.users.get(o.buyerId);
            Model.User seller = s.users.get(l.ownerId);
            String address = name(buyer) + (J.blank(buyer.locationName) ? "" : ", " + buyer.locationName);
            j.add("payment", J.obj("amountPaid", J.obj("amount", Double.valueOf(o.amount), "currency", o.currency),
                    "createdAt", o.paidAt, "payPalTransactionId", o.payPalTransactionId,
                    "payee", J.obj("receiverId", seller.payPalEmail != null ? seller.payPalEmail : seller.email),
                    "shipToAddress", J.obj("formattedAddress", address), "state", o.paymentState));
        }
        if (forSeller && "open".equals(o.state)) {
            j.add("links", J.arr(link("sellerAcceptsOffer", "Accept", base + "/offers/" + o.id + "/accept", xid),
                    link("sellerRejectsOffer", "Decline", base + "/offers/" + o.id + "/reject", xid)));
        }
        return j;
    }

    /** After a change: the others concerned get the new exchange, the counterpart a notification, the pair's chat a system line. */
    private void changed(Model.Listing l, Model.User actor, Model.Offer o, String event, String notifyUser, String message, long code) {
        l.version++;
        l.updatedAt = new Date();
        for (String u : concerned(l)) if (!u.equals(actor.id)) s.push(u, resync(l, u));
        if (notifyUser != null) {
            s.notify(notifyUser, "ExchangeUpdateNotification", J.obj("message", message,
                    "listing", listingJson(l, s.users.get(notifyUser), false), "listingId", l.id, "domainEvent", J.obj("type", event)),
                    ref("ListingReference", "listingId", l.id));
        }
        s.chat.system(o.buyerId, l.ownerId, code, o.amount, o.currency, systemText(code, o), true);
    }

    static String systemText(long code, Model.Offer o) {
        switch ((int) code) {
            case 10: return "An offer of " + o.amount + " " + o.currency + " was made";
            case 11: return "The offer was updated to " + o.amount + " " + o.currency;
            case 12: return "The offer was cancelled";
            case 13: return "The offer of " + o.amount + " " + o.currency + " was accepted";
            case 14: return "A payment of " + o.amount + " " + o.currency + " was made";
            case 20: return "The sale was completed";
            case 21: return "The buyer cancelled the purchase";
            case 22: return "The seller cancelled the sale";
            case 23: return "The tickets were sold to someone else";
            default: return "";
        }
    }

    private MockResponse makeOffer(Req r) {
        Model.User me = r.me();
        Model.Listing l = listing(r.var("id"));
        if (!"ForSale".equals(l.type)) throw new Http(409, "Offers can only be made on tickets for sale");
        if (l.ownerId.equals(me.id)) throw new Http(409, "You cannot make an offer on your own listing");
        if (!"AVAILABLE".equals(status(l))) throw new Http(409, "This listing is no longer available");
        if (accepted(l) != null) throw new Http(409, "An offer has already been accepted");
        if (s.accounts.blocks(l.ownerId, me.id)) throw new Http(403, "You cannot make offers to this seller");
        String amount = amount(J.str(r.json(), "amount"));
        Model.Offer mine = latestOf(l, me.id);
        Model.User seller = s.users.get(l.ownerId);
        if (mine != null && "open".equals(mine.state)) {
            mine.amount = amount;
            mine.updatedAt = new Date();
            changed(l, me, mine, "BuyerUpdatedOffer", seller.id, name(me) + " updated their offer to " + money(mine), 11);
        } else {
            Model.Offer o = new Model.Offer();
            o.id = s.nextSeq();
            o.listingId = l.id;
            o.buyerId = me.id;
            o.amount = amount;
            o.currency = currency(l);
            l.offers.add(o);
            changed(l, me, o, "BuyerMadeOffer", seller.id, name(me) + " offered " + money(o), 10);
        }
        return json(200, exchange(l, me));
    }

    private static String amount(String text) {
        try {
            BigDecimal a = new BigDecimal(text.trim().replace(",", ""));
            if (a.signum() <= 0) throw new NumberFormatException();
            return a.setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (RuntimeException e) {
            throw new Http(400, "Please enter an amount");
        }
    }

    private MockResponse offerAction(Req r, String action) {
        Model.User me = r.me();
        Model.Listing l = listing(r.var("id"));
        Model.Offer o = null;
        for (Model.Offer x : l.offers) if (String.valueOf(x.id).equals(r.var("offer"))) o = x;
        if (o == null) throw new Http(404, "Offer not found");
        if (!"open".equals(o.state)) throw new Http(409, "This offer is no longer open");
        Model.User seller = s.users.get(l.ownerId);
        Model.User buyer = s.users.get(o.buyerId);
        if (action.equals("cancel")) {
            if (!o.buyerId.equals(me.id)) throw new Http(403, "Only the buyer can cancel this offer");
            o.updatedAt = new Date();
            o.state = "cancelled";
            o.endedBy = "buyerCancelledOffer";
            changed(l, me, o, "BuyerCancelledOffer", seller.id, name(me) + " cancelled their offer", 12);
        } else {
            if (!l.ownerId.equals(me.id)) throw new Http(403, "Only the seller can answer offers");
            if (!"AVAILABLE".equals(status(l))) throw new Http(409, "This listing is no longer available");
            if (action.equals("accept")) {
                if (accepted(l) != null) throw new Http(409, "An offer has already been accepted");
                if (me.payPalEmail == null) throw new Http(409, "Link a PayPal account before accepting offers");
                o.updatedAt = new Date();
                o.state = "accepted";
                o.paymentState = "none";
                l.lastSaleCancelledBy = null;
                changed(l, me, o, "SellerAcceptedOffer", buyer.id, name(me) + " accepted your offer of " + money(o), 13);
            } else {
                o.updatedAt = new Date();
                o.state = "rejected";
                o.endedBy = "sellerRejectedOffer";
                l.version++;
                l.updatedAt = new Date();
                for (String u : concerned(l)) if (!u.equals(me.id)) s.push(u, resync(l, u));
                s.notify(buyer.id, "ExchangeUpdateNotification", J.obj("message", name(me) + " declined your offer of " + money(o),
                        "listing", listingJson(l, buyer, false), "listingId", l.id, "domainEvent", J.obj("type", "SellerRejectedOffer")),
                        ref("ListingReference", "listingId", l.id));
            }
        }
        return json(200, exchange(l, me));
    }

    private MockResponse buyerAction(Req r, String action) {
        Model.User me = r.me();
        Model.Listing l = listing(r.var("id"));
        Model.Offer o = accepted(l);
        if (o == null || !o.buyerId.equals(me.id)) throw new Http(409, "You have no accepted offer on this listing");
        if ("completed".equals(o.paymentState)) throw new Http(409, "This purchase is already paid");
        Model.User seller = s.users.get(l.ownerId);
        switch (action) {
            case "initiate":
                o.paymentState = "initiated";
                o.payPalToken = "EC" + J.hex(10).toUpperCase(Locale.ROOT);
                break;
            case "cancelPayment":
                o.paymentState = "none";
                o.payPalToken = null;
                o.paidAt = null;
                break;
            // Completing the payment only changes local state and makes up a transaction id. No
            // request reaches PayPal, so it cannot fail the way a real capture can.
            case "complete":
                if (!"authorised".equals(o.paymentState)) throw new Http(409, "The payment has not been approved yet");
                o.paymentState = "completed";
                o.paidAt = new Date();
                o.payPalTransactionId = J.hex(9).toUpperCase(Locale.ROOT);
                l.status = "SOLD";
                changed(l, me, o, "PaymentCompleted", seller.id, name(me) + " paid " + money(o), 14);
                s.chat.system(o.buyerId, l.ownerId, 20, o.amount, o.currency, systemText(20, o), false);
                for (Model.Offer other : l.offers) {
                    if (other.buyerId.equals(me.id) || !"open".equals(other.state)) continue;
                    s.notify(other.buyerId, "ExchangeUpdateNotification", J.obj("message", "These tickets were sold to someone else",
                            "listing", listingJson(l, s.users.get(other.buyerId), false), "listingId", l.id,
                            "domainEvent", J.obj("type", "SoldToOther")), ref("ListingReference", "listingId", l.id));
                    s.chat.system(other.buyerId, l.ownerId, 23, other.amount, other.currency, systemText(23, other), false);
                }
                return json(200, exchange(l, me));
            default:
                o.state = "cancelled";
                o.endedBy = "buyerCancelledSale";
                o.paymentState = "none";
                l.lastSaleCancelledBy = "buyer";
                changed(l, me, o, "BuyerCancelledSale", seller.id, name(me) + " cancelled the purchase", 21);
                return json(200, exchange(l, me));
        }
        o.updatedAt = new Date();
        l.version++;
        l.updatedAt = new Date();
        return json(200, exchange(l, me));
    }

    private MockResponse sellerCancelsSale(Req r) {
        Model.User me = r.me();
        Model.Listing l = listing(r.var("id"));
        if (!l.ownerId.equals(me.id)) throw new Http(403, "Only the seller can cancel the sale");
        Model.Offer o = accepted(l);
        if (o == null || "completed".equals(o.paymentState)) throw new Http(409, "There is no sale to cancel");
        o.state = "cancelled";
        o.endedBy = "sellerCancelledSale";
        o.paymentState = "none";
        o.updatedAt = new Date();
        l.lastSaleCancelledBy = "seller";
        changed(l, me, o, "SellerCancelledSale", o.buyerId, name(me) + " cancelled the sale", 22);
        return json(200, exchange(l, me));
    }

    // ---- the PayPal checkout pages the payment web view shows

    private Model.Offer byPayPalToken(String token) {
        for (Model.Listing l : s.listings.values()) {
            for (Model.Offer o : l.offers) if (token != null && token.equals(o.payPalToken)) return o;
        }
        return null;
    }

    /**
     * This checkout page asks for no PayPal login or account: it shows the amount, the payee
     * address and two links, and a click on either one settles the approval. PayPal's real
     * checkout has the buyer sign in before approving.
     */
    private MockResponse checkoutPage(Req r) {
        Model.Offer o = byPayPalToken(r.var("token"));
        if (o == null || !"initiated".equals(o.paymentState)) {
            return html(404, Accounts.page("PayPal", "This payment is not waiting for approval."));
        }
        Model.Listing l = s.listings.get(o.listingId);
        Model.User seller = s.users.get(l.ownerId);
        String done = s.base() + "/paypal/checkout/" + o.payPalToken + "/done";
        String cancel = s.base() + "/paypal/checkout/" + o.payPalToken + "/cancel";
        // The web view stops at the done/cancel URLs without loading them, so each link first
        // tells the server with a background request, then navigates.
        String go = " onclick=\"var h=this.href;fetch(h).then(function(){location.href=h},function(){location.href=h});return false;\"";
        String body = "Pay <b>" + Accounts.esc(money(o)) + "</b> to <b>" + Accounts.esc(seller.payPalEmail) + "</b> for "
                + Accounts.esc(J.str(l.fields, "description")) + ".</p><p>"
                + "<a id=\"approve\" href=\"" + done + "\"" + go + ">Pay now</a></p><p>"
                + "<a id=\"cancel\" href=\"" + cancel + "\"" + go + ">Cancel and return</a>";
        return html(200, Accounts.page("PayPal checkout", body));
    }

    /**
     * Any GET of the done URL counts as approval here, and no query parameter is read. PayPal's
     * own return redirect adds the token and the PayerID to the return URL, and a backend would
     * use them with PayPal's API.
     */
    private MockResponse checkoutReturn(Req r, boolean approved) {
        Model.Offer o = byPayPalToken(r.var("token"));
        if (o != null && "initiated".equals(o.paymentState)) {
            Model.Listing l = s.listings.get(o.listingId);
            o.paymentState = approved ? "authorised" : "none";
            o.paidAt = approved ? new Date() : null;
            if (!approved) o.payPalToken = null;
            o.updatedAt = new Date();
            l.version++;
            s.push(o.buyerId, resync(l, o.buyerId));
        }
        return html(200, Accounts.page(approved ? "Payment approved" : "Payment cancelled", "You can return to the app."));
    }

    // ---- comments (v1 on listings, v2 on any reference)

    /** "listing:ID", "post:ID", ... for a reference type as paths and bodies spell it. */
    String target(String type, String id) {
        if (J.blank(type) || J.blank(id)) throw new Http(400, "A reference type and id are required");
        String kind = type.replace("Reference", "").toLowerCase(Locale.ROOT);
        if (kind.equals("listingcomment")) kind = "comment";
        if (kind.equals("listing")) listing(id);
        if (kind.equals("post")) s.social.post(id);
        return kind + ":" + id;
    }

    static String refId(JsonObject ref) {
        for (String k : new String[]{"id", "listingId", "userId", "listingCommentId", "uri"}) {
            if (!J.blank(J.str(ref, k))) return J.str(ref, k);
        }
        JsonArray tags = J.arrOf(ref, "hashTags");
        if (tags != null) {
            List<String> t = new ArrayList<>();
            for (JsonElement e : tags) t.add(J.norm(e.getAsString()));
            Collections.sort(t);
            return String.join(",", t);
        }
        return null;
    }

    List<Model.Comment> commentsOf(String target) {
        List<Model.Comment> out = new ArrayList<>();
        for (Model.Comment c : s.comments.values()) if (c.target.equals(target)) out.add(c);
        return out;
    }

    private Model.Comment comment(String id) {
        Model.Comment c = id == null ? null : s.comments.get(id);
        if (c == null) throw new Http(404, "Comment not found");
        return c;
    }

    JsonObject commentJson(Model.Comment c) {
        String kind = c.target.substring(0, c.target.indexOf(':'));
        String type = kind.substring(0, 1).toUpperCase(Locale.ROOT) + kind.substring(1) + "Reference";
        return J.obj("id", c.id, "text", c.removed ? "" : c.text, "smartText", c.removed ? new JsonArray() : c.smartText,
                "createdAt", c.createdAt, "publicProfile", s.accounts.pub(s.users.get(c.userId)), "removed", c.removed,
                "reference", J.obj("id", c.target.substring(c.target.indexOf(':') + 1), "type", type));
    }

    /** Oldest first with sort=createdAt, newest first otherwise. */
    private MockResponse comments(Req r, String target) {
        List<Model.Comment> cs = commentsOf(target);
        if (!"createdAt".equals(r.q("sort"))) Collections.reverse(cs);
        List<JsonObject> items = new ArrayList<>();
        for (Model.Comment c : cs) items.add(commentJson(c));
        return json(200, s.page(r, items, 100));
    }

    private Model.Comment addComment(Model.User me, String target, String text, JsonElement smartText) {
        JsonArray smart = J.smart(smartText).deepCopy();
        if (J.blank(text)) text = J.smartString(smart);
        if (smart.size() == 0 && !J.blank(text)) smart.add(text);
        if (J.blank(text)) throw new Http(400, "A comment cannot be empty");
        Model.Comment c = new Model.Comment();
        c.id = s.newId();
        c.target = target;
        c.userId = me.id;
        c.text = text;
        c.smartText = smart;
        s.comments.put(c.id, c);
        String id = target.substring(target.indexOf(':') + 1);
        Model.Listing l = target.startsWith("listing:") ? s.listings.get(id) : null;
        if (l != null && !l.ownerId.equals(me.id)) {
            s.notify(l.ownerId, "ListingCommentNotification", J.obj("message", name(me) + ": " + text,
                    "text", text, "commenterProfile", s.accounts.pub(me), "listing", listingJson(l, s.users.get(l.ownerId), false),
                    "listingId", l.id, "listingCommentId", c.id), ref("ListingCommentReference", "listingCommentId", c.id));
        }
        for (String tagged : J.mentions(smart)) {
            if (tagged.equals(me.id) || !s.users.containsKey(tagged)) continue;
            JsonObject content = J.obj("message", name(me) + " mentioned you: " + text, "text", text,
                    "commenterProfile", s.accounts.pub(me));
            if (l != null) {
                content.add("listing", listingJson(l, s.users.get(tagged), false));
                content.addProperty("listingId", l.id);
                content.addProperty("listingCommentId", c.id);
            }
            s.notify(tagged, "UserWasTaggedNotification", content,
                    l != null ? ref("ListingCommentReference", "listingCommentId", c.id) : ref("UserReference", "userId", me.id));
        }
        return c;
    }

    private MockResponse deleteComment(Model.User me, String id) {
        Model.Comment c = comment(id);
        String targetId = c.target.substring(c.target.indexOf(':') + 1);
        Model.Listing l = c.target.startsWith("listing:") ? s.listings.get(targetId) : null;
        Model.Post p = c.target.startsWith("post:") ? s.posts.get(targetId) : null;
        boolean allowed = c.userId.equals(me.id) || (l != null && l.ownerId.equals(me.id)) || (p != null && p.ownerId.equals(me.id));
        if (!allowed) throw new Http(403, "You cannot delete this comment");
        c.removed = true;
        return empty(204);
    }

    private MockResponse report(Req r, String kind, String id, JsonObject body) {
        JsonObject rec = body.deepCopy();
        rec.addProperty("id", s.newId());
        rec.addProperty("reporterId", r.me().id);
        rec.addProperty("targetType", kind);
        rec.addProperty("targetId", id);
        rec.add("createdAt", J.el(new Date()));
        s.reports.add(rec);
        return empty(201);
    }

    // ---- alerts

    private MockResponse createAlert(Req r) {
        Model.User me = r.me();
        JsonObject b = r.json();
        String owner = J.str(b, "userId");
        if (owner != null && !owner.equals(me.id)) throw new Http(403, "Alerts can only be created for yourself");
        String query = J.str(b, "searchQuery");
        if (J.blank(query)) throw new Http(400, "A search is required");
        Date now = new Date();
        JsonObject alert = J.obj("id", s.newId(), "type", "AlertCriteria", "createdAt", now, "updatedAt", now,
                "version", 1, "searchQuery", query.trim(), "userId", me.id);
        me.alerts.add(alert);
        alertsChanged(me);
        return json(201, J.obj("data", alert.deepCopy()));
    }

    private void alertsChanged(Model.User u) {
        s.push(u.id, J.obj("type", "RESYNCALERTS", "userId", u.id));
        s.accounts.profileChanged(u, false);
    }

    /** A new listing that matches someone's saved search raises an alert notification for them. */
    private void matchAlerts(Model.Listing l) {
        String text = searchText(l);
        for (Model.User u : s.users.values()) {
            if (u.id.equals(l.ownerId)) continue;
            for (JsonObject alert : u.alerts) {
                List<String> words = J.words(J.str(alert, "searchQuery"));
                if (words.isEmpty() || !matchesAll(text, words)) continue;
                s.notify(u.id, "AlertMatchedNotification", J.obj("message", "New tickets match your alert for \""
                                + J.str(alert, "searchQuery") + "\"", "searchQuery", J.str(alert, "searchQuery"),
                        "listing", listingJson(l, u, false), "listingId", l.id), ref("ListingReference", "listingId", l.id));
                break;
            }
        }
    }
}
