// Backend stand-in (tests only): the in-memory records the server keeps; everything starts empty.
package vibe.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Model {
    private Model() {
    }

    static final class User {
        boolean deleted;
        String id;
        String email;
        String password;
        String firstName;
        String lastName;
        String about;
        String locationName;
        Double lat;
        Double lng;
        String verifiedMobile;
        boolean emailVerified;
        int version = 1;
        byte[] avatar;
        String avatarType;
        JsonArray socialMediaAccounts = new JsonArray();
        JsonArray interests = new JsonArray();
        String payPalEmail;
        String payPalPayerId;
        Date payPalLinkedAt;
        final Date createdAt = new Date();
        Date lastOnline;
        Date lastOffline;
        final Set<String> blocked = new LinkedHashSet<>();
        final List<JsonObject> notifications = new ArrayList<>();
        long notificationSeq;
        int unacked;
        final List<JsonObject> alerts = new ArrayList<>();
        final Set<String> follows = new LinkedHashSet<>();
    }

    static final class Registration {
        String id;
        String email;
        String password;
        String firstName;
        String lastName;
        String mobile;
        String code;
        boolean mobileVerified;
        String userId;
        final Date createdAt = new Date();
    }

    static final class Listing {
        String id;
        String type;
        String ownerId;
        JsonObject fields = new JsonObject();
        byte[] image;
        String imageType;
        final Date createdAt = new Date();
        Date updatedAt = createdAt;
        int version = 1;
        int viewCount;
        String status = "AVAILABLE";
        String removedReason;
        final Map<String, Date> likes = new LinkedHashMap<>();
        final List<Offer> offers = new ArrayList<>();
        /** Who ended the last accepted sale ("buyer" or "seller"), for the seller's view. */
        String lastSaleCancelledBy;
    }

    static final class Offer {
        int id;
        String listingId;
        String buyerId;
        String amount;
        String currency;
        /** open, accepted, cancelled or rejected. */
        String state = "open";
        /** Why a closed offer closed: buyerCancelledOffer, sellerRejectedOffer, buyerCancelledSale, sellerCancelledSale. */
        String endedBy;
        final Date createdAt = new Date();
        Date updatedAt = createdAt;
        /** none, initiated, authorised or completed. */
        String paymentState = "none";
        String payPalToken;
        Date paidAt;
        String payPalTransactionId;
    }

    static final class Post {
        String id;
        String ownerId;
        JsonArray components = new JsonArray();
        JsonObject extra = new JsonObject();
        final Date createdAt = new Date();
        Date editedAt;
        boolean removed;
        final Map<String, Date> likes = new LinkedHashMap<>();
        final Set<String> viewers = new LinkedHashSet<>();
        int views;
    }

    static final class Comment {
        String id;
        /** "listing:ID", "post:ID", "comment:ID", "user:ID", "community:TAGS", ... */
        String target;
        String userId;
        String text;
        JsonArray smartText = new JsonArray();
        final Date createdAt = new Date();
        boolean removed;
    }

    static final class ChatGroup {
        String id;
        String partyA;
        String partyB;
        final Date createdAt = new Date();
        final Set<String> hiddenBy = new LinkedHashSet<>();
        final List<JsonObject> messages = new ArrayList<>();
        final Map<String, JsonObject> readReceipts = new LinkedHashMap<>();

        boolean has(String userId) {
            return userId != null && (userId.equals(partyA) || userId.equals(partyB));
        }

        String other(String userId) {
            return userId.equals(partyA) ? partyB : partyA;
        }
    }

    static final class Blob {
        byte[] bytes;
        String contentType;
        JsonObject meta = new JsonObject();
        String token;
        final Date createdAt = new Date();
    }
}
