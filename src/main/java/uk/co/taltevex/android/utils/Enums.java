package uk.co.taltevex.android.utils;

/**
 * Holds the eight notification names, which match the last eight of AppConstants.NotificationType
 * and SocketEventType.
 */
public class Enums {

  public enum NotificationType {
    MarketingNotification,
    AlertMatchedNotification,
    UserWasTaggedNotification,
    ListingPendingNotification,
    ListingLiveNotification,
    ListingLikedNotification,
    ListingCommentNotification,
    ExchangeUpdateNotification
  }
}
