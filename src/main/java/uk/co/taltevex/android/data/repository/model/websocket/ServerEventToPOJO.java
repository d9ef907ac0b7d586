/*
 * Turns a JSON message received over the websocket into a typed model object. getMessage first
 * asks extractTypeFromMessageJson to map the message's "type" string onto a SocketEventType
 * constant. It then switches on that constant to pick the class that Gson fills from the same
 * JsonObject. Notification types are parsed with the Gson from Helpers.buildFeedGson and all other
 * handled types with a plain Gson. Unknown types, and two recognised resync types, yield null, so
 * callers must test for null and then check the runtime class of the returned Object.
 */
package uk.co.taltevex.android.data.repository.model.websocket;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import uk.co.taltevex.android.data.repository.model.notifications.NotificationData;
import uk.co.taltevex.android.data.repository.model.websocket.receive.ChatReceiveLocation;
import uk.co.taltevex.android.data.repository.model.websocket.receive.ChatReceiveMedia;
import uk.co.taltevex.android.data.repository.model.websocket.receive.ChatReceiveReadReceipt;
import uk.co.taltevex.android.data.repository.model.websocket.receive.ChatReceiveReference;
import uk.co.taltevex.android.data.repository.model.websocket.receive.ChatReceiveSystem;
import uk.co.taltevex.android.data.repository.model.websocket.receive.ChatReceiveText;
import uk.co.taltevex.android.data.repository.model.websocket.receive.ChatReceiveTyping;
import uk.co.taltevex.android.data.repository.model.websocket.receive.ChatReceiveUnknownMessage;
import uk.co.taltevex.android.data.repository.model.websocket.receive.ChatSendLocationAck;
import uk.co.taltevex.android.data.repository.model.websocket.receive.ChatSendLocationNack;
import uk.co.taltevex.android.data.repository.model.websocket.receive.ChatSendMediaAck;
import uk.co.taltevex.android.data.repository.model.websocket.receive.ChatSendMediaNack;
import uk.co.taltevex.android.data.repository.model.websocket.receive.ChatSendReferenceAck;
import uk.co.taltevex.android.data.repository.model.websocket.receive.ChatSendReferenceNack;
import uk.co.taltevex.android.data.repository.model.websocket.receive.ChatSendTextAck;
import uk.co.taltevex.android.data.repository.model.websocket.receive.ChatSendTextNack;
import uk.co.taltevex.android.data.repository.model.websocket.receive.ChatSubscriptionAck;
import uk.co.taltevex.android.data.repository.model.websocket.receive.Presence;
import uk.co.taltevex.android.data.repository.model.websocket.receive.ReSyncAlerts;
import uk.co.taltevex.android.data.repository.model.websocket.receive.ReSyncChatGroups;
import uk.co.taltevex.android.data.repository.model.websocket.receive.ReSyncExchange;
import uk.co.taltevex.android.data.repository.model.websocket.receive.ReSyncProfile;
import uk.co.taltevex.android.data.repository.model.websocket.receive.ReSyncToken;
import uk.co.taltevex.android.utils.AppConstants;
import uk.co.taltevex.android.utils.Helpers;

/**
 * This class translates Websocket server-sent JsonObjects into their relevant model classes
 */
public abstract class ServerEventToPOJO {

    /**
     * Converts a server message into the model class matching its "type" field.
     *
     * @param message the server message from the <code>JsonObject for type extraction</code>
     * @return returns a POJO when the described message type is known, otherwise null
     */
    @SuppressWarnings({"CyclomaticComplexity", "NPathComplexity"})
    public static Object getMessage(final JsonObject message){

        // A fresh plain Gson is created on each call and is not shared across calls.
        Gson gson = new Gson();

        // Null here means the type string matched no constant and did not start with RECEIVECHAT.
        final AppConstants.SocketEventType eventType = extractTypeFromMessageJson(message);

        // A null eventType skips the switch and falls through to the final return null.
        if(eventType != null){

            // Each case hands the whole JsonObject, including its type member, to Gson, which
            // ignores JSON members the target class lacks.
            switch(eventType){

                // Chat subscription callback
                case SUBACK:
                    return gson.fromJson(message, ChatSubscriptionAck.class);

                // Chat Text stuff
                case SENDTEXTACK:
                    // Each send kind (text, location, reference, media) has an ACK class and a
                    // NACK class, and each receive kind has its own class; only the target class
                    // differs between these cases.
                    return gson.fromJson(message, ChatSendTextAck.class);

                case SENDTEXTNACK:
                    return gson.fromJson(message, ChatSendTextNack.class);

                case RECEIVETEXT:
                    return gson.fromJson(message, ChatReceiveText.class);

                // Chat Location stuff
                case SENDLOCATIONACK:
                    return gson.fromJson(message, ChatSendLocationAck.class);

                case SENDLOCATIONNACK:
                    return gson.fromJson(message, ChatSendLocationNack.class);

                case RECEIVECHATLOCATION:
                    return gson.fromJson(message, ChatReceiveLocation.class);

                // Chat Reference stuff
                case SENDREFERENCEACK:
                    return gson.fromJson(message, ChatSendReferenceAck.class);

                case SENDREFERENCENACK:
                    return gson.fromJson(message, ChatSendReferenceNack.class);

                case RECEIVECHATREFERENCE:
                    return gson.fromJson(message, ChatReceiveReference.class);

                // Chat Media Stuff
                case RECEIVECHATMEDIA:
                    return gson.fromJson(message, ChatReceiveMedia.class);

                case SENDMEDIAACK:
                    return gson.fromJson(message, ChatSendMediaAck.class);

                case SENDMEDIANACK:
                    return gson.fromJson(message, ChatSendMediaNack.class);

                // Generic Receive chat.
                case RECEIVECHAT:
                    // Also reached for unknown type strings that begin with RECEIVECHAT, for
                    // example "RECEIVECHATX", which extractTypeFromMessageJson folds into this
                    // constant.
                    return gson.fromJson(message, ChatReceiveUnknownMessage.class);

                // Read receipts
                case RECEIVERR:
                    return gson.fromJson(message, ChatReceiveReadReceipt.class);

                // Re sync stuff
                case RESYNCCHATGROUPS:
                    return gson.fromJson(message, ReSyncChatGroups.class);

                case RESYNCPROFILE:
                    return gson.fromJson(message, ReSyncProfile.class);

                case RESYNCTOKEN:
                	return gson.fromJson(message, ReSyncToken.class);

                case RESYNCALERTS:
                    return gson.fromJson(message, ReSyncAlerts.class);

                case RESYNCEXCHANGE:
                    return gson.fromJson(message, ReSyncExchange.class);

                // Recognised but not parsed: returns null just as an unknown type does, so the
                // caller cannot tell the two apart from the result.
                case RESYNCLISTING:
                    return null;

                case RESYNCWANTED:
                    return null;

                case RECEIVESYSTEM:
                    return gson.fromJson(message, ChatReceiveSystem.class);

                case RECEIVETYPING:
                    return gson.fromJson(message, ChatReceiveTyping.class);

                case PRESENCE:
                    return gson.fromJson(message, Presence.class);

                // Notifications sent over the socket
                case MarketingNotification:
                case AlertMatchedNotification:
                case UserWasTaggedNotification:
                case ListingPendingNotification:
                case ListingLiveNotification:
                case ListingLikedNotification:
                case ListingCommentNotification:
                case ExchangeUpdateNotification:
                    // All eight notification cases land here and share NotificationData, parsed
                    // with the Gson built by Helpers.buildFeedGson rather than the plain instance.
                    // Because these constant names are mixed case, the JSON type must match them
                    // exactly, for example "MarketingNotification".
                    return Helpers.buildFeedGson().fromJson(message, NotificationData.class);

                // Constants that have no case here fall through to the null return below.
                default:
                    break;
            }
        }

        // Unhandled message types return null so the caller can handle the error.
        return null;
    }


    /**
     * Extract type of message from Gson JsonObject.
     *
     * @param message the server message
     * @return the SocketEventType, or null if the type is unknown
     */
    private static AppConstants.SocketEventType extractTypeFromMessageJson(final JsonObject message){

        AppConstants.SocketEventType eventType;

        // An unknown type name makes valueOf throw
        try{
            // valueOf matches constant names exactly and is case-sensitive: "SUBACK" maps to
            // SUBACK, while "subAck" or an unlisted name throws IllegalArgumentException and lands
            // in the catch.
            eventType = AppConstants.SocketEventType.valueOf(message.get("type").getAsString());
        }
        catch(Exception e){

            // Any unknown type starting with RECEIVECHAT is treated as a generic received chat message
            if(message.get("type").getAsString() != null && message.get("type").getAsString().startsWith("RECEIVECHAT")){
                // Prefix fallback: a type string such as "RECEIVECHATX" fails valueOf but starts
                // with RECEIVECHAT, so it maps to RECEIVECHAT and getMessage parses it as
                // ChatReceiveUnknownMessage.
                return AppConstants.SocketEventType.RECEIVECHAT;
            }

            // Any other failure leaves the type unresolved, and getMessage then returns null.
            eventType = null;
        }

        return eventType;
    }
}
