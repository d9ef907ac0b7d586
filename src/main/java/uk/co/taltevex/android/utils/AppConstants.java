/*
 * Shared constants: user role names, the permissions asked for, the Facebook login permissions,
 * the accepted image MIME types, and enums for chat message kinds, message status, notifications,
 * socket events, client and server commands, and offer status. ChatMessageType and MessageStatus
 * carry explicit int indexes. The other enums are identified only by their constant names.
 */
package uk.co.taltevex.android.utils;

import android.Manifest;

import java.util.Arrays;
import java.util.List;

public class AppConstants {

  public static final String ROLE_ADMIN = "admin";
  public static final String ROLE_VERIFIED_USER = "verifiedUser";
  public static final String ROLE_UNVERIFIED_USER = "unverifiedUser";
  public static final String ROLE_GUEST = "guest";

  public static final String[] REQUIRED_PERMISSIONS = new String[]{
    Manifest.permission.CAMERA,
    Manifest.permission.READ_EXTERNAL_STORAGE,
    Manifest.permission.WRITE_EXTERNAL_STORAGE
  };

  /**
   * Lists from Arrays.asList are fixed size, so calling add or remove on them throws
   * UnsupportedOperationException.
   */
  public static final List<String> FACEBOOK_PERMISSIONS = Arrays.asList("public_profile", "email");

  public static final List<String> ALLOWED_IMAGE_TYPES = Arrays.asList("image/jpeg", "image/png", "image/gif");

  /**
   * The indexes run 0 to 11 with no gaps. Party A kinds have even indexes and party B kinds odd
   * ones, apart from SystemMessage at 8 and TypingMessage at 9.
   */
  public enum ChatMessageType {
    PartyAMessage(0),
    PartyBMessage(1),
    PartyALocationMessage(2),
    PartyBLocationMessage(3),
    PartyAReferenceMessage(4),
    PartyBReferenceMessage(5),
    PartyAMediaMessage(6),
    PartyBMediaMessage(7),
    SystemMessage(8),
    TypingMessage(9),
    PartyAUnknownMessageType(10),
    PartyBUnknownMessageType(11);

    private final int index;

    ChatMessageType(int index) {
      this.index = index;
    }

    public int getIndex() {
      return index;
    }

    /**
     * This is a linear search over values(). For example, fromIndex(9) gives TypingMessage, while
     * fromIndex(12) or any index outside 0 to 11 gives null, which callers must handle.
     */
    public static ChatMessageType fromIndex(int index) {
      for (ChatMessageType type : values()) {
        if (type.index == index) {
          return type;
        }
      }
      return null;
    }
  }

  public enum MessageStatus {
    SENT(0),
    ACKED_BY_SERVER(1),
    READ(2),
    STATUS_HIDDEN(3),
    UPLOAD_FAILED(4);

    private final int index;

    MessageStatus(int index) {
      this.index = index;
    }

    public int getIndex() {
      return index;
    }

    /**
     * Returns the same number as getIndex.
     */
    public int getValue() {
      return index;
    }
  }

  public enum NotificationType {
    UNKNOWN,
    CHATNOTIFICATION,
    ALERTMATCHED,
    MarketingNotification,
    AlertMatchedNotification,
    UserWasTaggedNotification,
    ListingPendingNotification,
    ListingLiveNotification,
    ListingLikedNotification,
    ListingCommentNotification,
    ExchangeUpdateNotification
  }

  /**
   * The last eight constants have the same names as the eight in Enums.NotificationType, so
   * valueOf on a name works in either enum.
   */
  public enum SocketEventType {
    SUBACK,
    SENDTEXTACK,
    SENDTEXTNACK,
    RECEIVETEXT,
    SENDLOCATIONACK,
    SENDLOCATIONNACK,
    RECEIVECHATLOCATION,
    SENDREFERENCEACK,
    SENDREFERENCENACK,
    RECEIVECHATREFERENCE,
    RECEIVECHATMEDIA,
    SENDMEDIAACK,
    SENDMEDIANACK,
    RECEIVECHAT,
    RECEIVERR,
    RESYNCCHATGROUPS,
    RESYNCPROFILE,
    RESYNCTOKEN,
    RESYNCALERTS,
    RESYNCEXCHANGE,
    RESYNCLISTING,
    RESYNCWANTED,
    RECEIVESYSTEM,
    RECEIVETYPING,
    PRESENCE,
    MarketingNotification,
    AlertMatchedNotification,
    UserWasTaggedNotification,
    ListingPendingNotification,
    ListingLiveNotification,
    ListingLikedNotification,
    ListingCommentNotification,
    ExchangeUpdateNotification
  }

  public enum ClientCommand {
    SUBSCRIBE,
    UNSUBSCRIBE,
    SENDTEXT,
    SENDLOCATION,
    SENDREFERENCE,
    SENDMEDIA,
    SENDRR,
    SENDTYPING,
    ANALYTICS
  }

  public enum ServerCommand {
    PRESENCE
  }

  /**
   * The constant names are lowercase, so name() and valueOf use exactly open, accepted and
   * cancelled.
   */
  public enum OfferStatus {
    open,
    accepted,
    cancelled
  }
}
