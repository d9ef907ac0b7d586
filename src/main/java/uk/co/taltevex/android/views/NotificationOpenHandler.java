/*
 * Routes an opened push notification to a screen. A matched alert opens its listing, a chat
 * notification opens its chat group, and every other type opens the notifications list. After
 * routing, the static pendingResult is cleared and OneSignal's shown notifications are dismissed.
 * NotificationOpenedHandler fills pendingResult when the user taps a notification, so a caller can
 * later pass it to handleOpenedResult with a Context able to start activities.
 */
package uk.co.taltevex.android.views;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.analytics.Tracker;
import com.onesignal.OneSignal;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.analytics.GoogleAnalyticsTracker;
import uk.co.taltevex.android.data.repository.model.push_notifications.VibeNotificationOpenedResult;
import uk.co.taltevex.android.utils.AppConstants;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.activities.chat.ChatActivity;
import uk.co.taltevex.android.views.activities.listing.ListingActivity;
import uk.co.taltevex.android.views.activities.notifications.NotificationsActivity;

public class NotificationOpenHandler {
    /**
     * Shared across the app: an opened result waiting to be handled, reset to null by
     * handleOpenedResult.
     */
    public static VibeNotificationOpenedResult pendingResult = null;

    private Context context;

    public NotificationOpenHandler(Context context) {
        this.context = context;
    }

    /**
     * A null result does nothing, leaving pendingResult and the shown notifications untouched.
     */
    public void handleOpenedResult(VibeNotificationOpenedResult result) {
        if (result != null) {
            AppConstants.NotificationType type = result.getType();
            switch(type) {
                case ALERTMATCHED:
                    openListing(result.getNotification().getPayload().getAdditionalData().getListingId());
                    break;
                case CHATNOTIFICATION:
                    openChat(context, result.getNotification().getPayload().getAdditionalData().getChatGroupId());
                    break;
                default:
                    openNotifications();
            }

            // Cleared after the screen starts, so the same notification is not routed a second
            // time.
            pendingResult = null;
            OneSignal.clearOneSignalNotifications();
        }
    }

    private void openNotifications() {
        // The notifications and chat screens open only for users with a user role. Listings
        // open for anyone.
        if (Helpers.hasUserRole(context)) {
            Intent intent = new Intent(context, NotificationsActivity.class);
            // Reorder-to-front brings an existing instance of the screen to the top of its task
            // instead of stacking a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            getContext().startActivity(intent);
        }
    }

    private static void openChat(Context context, String chatGroupId) {
        if (Helpers.hasUserRole(context)) {
            Intent chatIntent = new Intent(context, ChatActivity.class);
            chatIntent.putExtra("chatGroupId", chatGroupId);
            chatIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(chatIntent);

            // Opening a chat also records a chat screen view in Google Analytics.
            Tracker mTracker = GoogleAnalyticsTracker.getInstance().getTracker();
            mTracker.setScreenName(context.getString(R.string.GA_chat));
            mTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        }
    }

    /**
     * The ID is passed in the extra DATA_BRANCH_LISTING_ID.
     */
    private void openListing(String listingId) {
        Intent listingIntent = new Intent(context, ListingActivity.class);
        listingIntent.putExtra("DATA_BRANCH_LISTING_ID", listingId);
        listingIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(listingIntent);
    }

    public Context getContext() {
        return context;
    }
}
