/*
 * Drives the notifications centre, the navigation badge and opened push messages end to end under
 * Robolectric, with AppRule supplying users, listings and the backend. Each test creates a user
 * and makes listings, each of which the tests count as one notification. It then starts an
 * activity and waits with AppRule.idleUntil until the screen or the server reaches the expected
 * state. Helpers reach library internals by reflection: SwipeRefreshLayout's private listener to
 * trigger a refresh, and OneSignal's private handlers to simulate received and opened pushes.
 * openedFromLauncher follows the chain of started screens, because an opened push passes through
 * the launcher screen first.
 */
package uk.co.taltevex.android.views.activities.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.onesignal.OneSignal;
import com.salesforce.marketingcloud.notifications.NotificationMessage;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.cloud.notifications.NotificationsRequestService;
import uk.co.taltevex.android.data.repository.model.listings.Data;
import uk.co.taltevex.android.data.repository.model.notifications.NotificationData;
import uk.co.taltevex.android.data.repository.model.realm.RealmNotification;
import uk.co.taltevex.android.service.WebSocketConnection;
import uk.co.taltevex.android.testing.AppRule;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.activities.MainActivity;
import uk.co.taltevex.android.views.activities.chat.ChatActivity;
import uk.co.taltevex.android.views.activities.listing.ListingActivity;

/** The notifications centre, the badge and opened push messages, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @Rule public final AppRule app = new AppRule();

    /**
     * The Robolectric application; only the instance helper color() uses this field, while the
     * static helpers fetch the application themselves.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    /** The centre shows the stand-in's notifications, loads the next page at the bottom and zeroes the count. */
    @Test
    public void theCentreShowsTheNotificationsPagesOnAndZeroesTheCount() throws Exception {
        AppRule.newUser("Nat", "Lee");
        // 101 listings are one more than the first page of 100, so the centre first shows 100 rows
        // and the 101st appears only after scrolling to the bottom.
        for (int i = 0; i < 101; i++) listing();

        NotificationsActivity centre = (NotificationsActivity) AppRule.start(new Intent(context, NotificationsActivity.class));
        RecyclerView rows = centre.findViewById(R.id.notifications_recycler_view);
        // Also waits for laid-out children, so that visibleTexts has rows to read.
        AppRule.idleUntil(() -> rows.getAdapter().getItemCount() == 100 && rows.getChildCount() > 0);
        assertTrue(AppRule.visibleTexts(centre).contains("Your listing is live"));
        // Opening the centre acks the notifications on the server, which happens asynchronously,
        // so the server count is polled before the local count is checked.
        AppRule.idleUntil(() -> unacked() == 0);
        assertEquals(0, Helpers.getNotificationCount(context));

        // Position 99 is the last row of the first page; reaching it is what loads the next page.
        rows.scrollToPosition(99);
        AppRule.idleUntil(() -> rows.getAdapter().getItemCount() == 101);
    }

    /** A notification opened from the centre stays actioned when the list is refreshed from the server. */
    @Test
    public void anOpenedNotificationStaysActionedAfterARefresh() throws Exception {
        AppRule.newUser("Nat", "Lee");
        String listingId = listing();
        NotificationsActivity centre = (NotificationsActivity) AppRule.start(new Intent(context, NotificationsActivity.class));
        RecyclerView rows = centre.findViewById(R.id.notifications_recycler_view);
        AppRule.idleUntil(() -> rows.getChildCount() == 1);
        // An unactioned row is drawn in vibeBlueNoti, and after it is opened it turns white.
        assertEquals(color(R.color.vibeBlueNoti), background(rows));

        tap(rows);
        // getNextStartedActivity removes the intent from the queue, so later reads see only later
        // starts.
        Intent opened = shadowOf(context).getNextStartedActivity();
        assertEquals(ListingActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(listingId, ((Data) opened.getParcelableExtra("DATA")).getId());
        AppRule.idleUntil(() -> background(rows) == color(R.color.white));

        // once the server holds the change (its version goes up), a pull to refresh brings it back
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // mListener is private, and calling its onRefresh directly stands in for the swipe
        // gesture.
        listener.setAccessible(true);
        // Waits for the server to record the action first, or the refresh could bring back the
        // older unactioned state.
        AppRule.idleUntil(() -> serverStatus() == NotificationData.Status.ACTIONED);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(centre.findViewById(R.id.swipeRefreshLayout))).onRefresh();
        // The same adapter item is polled, so the wait ends only once the refreshed data has
        // landed on that object with version 2.
        RealmNotification stored = ((NotificationsAdapter) rows.getAdapter()).getItem(0);
        AppRule.idleUntil(() -> stored.getVersion() == 2L);
        assertEquals(NotificationData.Status.ACTIONED, stored.getStatus());
        assertEquals(color(R.color.white), background(rows));
    }

    /** A first page that fails while the network is down is loaded by the next pull to refresh. */
    @Test
    public void aPullToRefreshAfterAFailedLoadShowsTheNotifications() throws Exception {
        AppRule.newUser("Nat", "Lee");
        listing();
        String backend = System.getProperty("vibe.backend");
        System.setProperty("vibe.backend", "http://127.0.0.1:1");
        NotificationsActivity centre = (NotificationsActivity) AppRule.start(new Intent(context, NotificationsActivity.class));
        AppRule.dialog().dismiss();
        System.setProperty("vibe.backend", backend);

        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(centre.findViewById(R.id.swipeRefreshLayout))).onRefresh();
        RecyclerView rows = centre.findViewById(R.id.notifications_recycler_view);
        // One listing gives exactly one row once the refresh succeeds.
        AppRule.idleUntil(() -> rows.getAdapter().getItemCount() == 1);
    }

    /** The badge shows the count of unacked notifications and follows a new one sent over the socket. */
    @Test
    public void theBadgeFollowsANewNotification() throws Exception {
        AppRule.newUser("Nat", "Lee");
        listing();
        MainActivity main = (MainActivity) AppRule.start(new Intent(context, MainActivity.class));
        // The badge is the action view of the notifications menu item, and its text is the count.
        TextView badge = (TextView) ((NavigationView) main.findViewById(R.id.nav_view)).getMenu()
                .findItem(R.id.nav_notifications).getActionView();
        AppRule.idleUntil(() -> "1".contentEquals(badge.getText()));

        // MainActivity started the socket service, and Robolectric does not run it, so the test
        // builds it from that intent and runs create and startCommand itself.
        Intent socket = shadowOf(context).getNextStartedService();
        ServiceController<WebSocketConnection> service = Robolectric.buildService(WebSocketConnection.class, socket).create().startCommand(0, 1);
        // The second listing is made only once the socket is online, so its notification arrives
        // over the socket and moves the badge from 1 to 2.
        AppRule.idleUntil(AppRule::isOnline);
        listing();
        AppRule.idleUntil(() -> "2".contentEquals(badge.getText()));
        assertEquals(2, Helpers.getNotificationCount(context));
        // Destroying the service closes the connection so it does not outlive the test.
        service.destroy();
    }

    /** An opened push brings the app forward and leads to the screen of its kind; so does a Marketing Cloud URL. */
    @Test
    public void anOpenedPushOfEachKindReachesItsScreen() throws Exception {
        AppRule.newUser("Nat", "Lee");
        String listingId = listing();

        // A received but unopened push only raises the local count, here to 1.
        push("handleNotificationReceived", "{\"type\":\"ListingCommentNotification\"}");
        assertEquals(1, Helpers.getNotificationCount(context));

        push("handleNotificationOpened", "{\"type\":\"ALERTMATCHED\",\"listingId\":\"" + listingId + "\"}");
        // An ALERTMATCHED push carries its listingId through to ListingActivity as
        // DATA_BRANCH_LISTING_ID.
        assertEquals(listingId, openedFromLauncher(ListingActivity.class).getStringExtra("DATA_BRANCH_LISTING_ID"));

        push("handleNotificationOpened", "{\"type\":\"CHATNOTIFICATION\",\"chatGroupId\":\"g1\"}");
        assertEquals("g1", openedFromLauncher(ChatActivity.class).getStringExtra("chatGroupId"));

        push("handleNotificationOpened", "{\"type\":\"ListingCommentNotification\"}");
        openedFromLauncher(NotificationsActivity.class);

        // The message is read from a parcel whose first string is the URL; setDataPosition(0)
        // rewinds it so createFromParcel reads from the start.
        Parcel parcel = Parcel.obtain();
        parcel.writeString("vibe://listing/" + listingId);
        parcel.setDataPosition(0);
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        launcher.putExtra("com.salesforce.marketingcloud.notifications.EXTRA_MESSAGE", NotificationMessage.CREATOR.createFromParcel(parcel));
        AppRule.start(launcher);
        // next() moves one screen on from the launcher, and the start recorded after that must be
        // the listing with the message URL as its data.
        AppRule.next();
        Intent opened = shadowOf(context).getNextStartedActivity();
        assertEquals(ListingActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("vibe://listing/" + listingId, opened.getDataString());
    }

    /** An opened push of a kind this version does not know still brings the app forward to the home screen. */
    @Test
    public void anOpenedPushOfAnUnknownKindBringsTheAppForward() throws Exception {
        AppRule.newUser("Nat", "Lee");
        push("handleNotificationOpened", "{\"type\":\"TicketDropNotification\"}");
        // Passes only if the chain of started screens reaches MainActivity.
        openedFromLauncher(MainActivity.class);
    }

    // ---- helpers

    /** A listing for sale by the logged-in user; the stand-in tells them it is live. */
    private static String listing() {
        return AppRule.createListing("/api/v1/listings", "Two tickets");
    }

    private static int unacked() {
        // blockingFirst waits for the first response of the request.
        return new NotificationsRequestService().getApi().getNotificationCentre().blockingFirst().getData().getUnackedCount();
    }

    private static NotificationData.Status serverStatus() {
        // Reads the status of the first notification on the first page of 100; with one listing
        // that is the only one.
        return new NotificationsRequestService().getApi().getNotificationsRequest("https://api.service.example/api/v1/notifications/mine", 100)
                .blockingFirst().getData().get(0).getStatus();
    }

    private static void push(String handler, String additionalData) throws Exception {
        // The handlers are private static methods taking a JSONObject, so they are invoked with a
        // null receiver and additionalData is wrapped in payload.
        Method method = OneSignal.class.getDeclaredMethod(handler, JSONObject.class);
        method.setAccessible(true);
        method.invoke(null, new JSONObject("{\"payload\":{\"additionalData\":" + additionalData + "}}"));
    }

    /** Follows the screens the opened push brings up, from the launcher screen on, to the given one. */
    private static Intent openedFromLauncher(Class<? extends Activity> screen) {
        // A one-element array lets the lambda store the intent, since a lambda may capture only
        // effectively final locals.
        Intent[] started = new Intent[1];
        while (true) {
            AppRule.idleUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
            if (started[0].getComponent().getClassName().equals(screen.getName())) {
                return started[0];
            }
            // Each screen in between is started so that it can start the next one.
            AppRule.start(started[0]);
        }
    }

    private static void tap(RecyclerView rows) {
        View row = rows.getChildAt(0);
        // Taps the centre of the first row; the up event at the same point 50 ms after the down
        // event makes it a click.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private int color(int res) {
        return ContextCompat.getColor(context, res);
    }

    private static int background(RecyclerView rows) {
        // Assumes the row background is a ColorDrawable; any other drawable fails the cast.
        return ((ColorDrawable) rows.getChildAt(0).getBackground()).getColor();
    }
}
