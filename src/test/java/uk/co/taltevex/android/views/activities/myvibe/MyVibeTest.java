/*
 * Covers the My Vibe screens reached from the home drawer: for-sale, wanted, offers, purchased,
 * alerts and liked. Each test first builds server state through the generic request API, switching
 * logins as it goes, then opens a screen with AppRule.fromDrawer and compares the ids in a tab's
 * adapter with the ones it created. Ownership follows whoever logged in last, so the order of
 * logIn calls, including those inside sell(), decides which account sees what. Every request
 * passes through check(), which fails the test unless the status is in the 2xx range.
 */
package uk.co.taltevex.android.views.activities.myvibe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Response;
import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.cloud.GenericRequestService;
import uk.co.taltevex.android.data.repository.model.feed.FeedItemInterface;
import uk.co.taltevex.android.data.repository.model.listings.Data;
import uk.co.taltevex.android.service.WebSocketConnection;
import uk.co.taltevex.android.testing.AppRule;
import uk.co.taltevex.android.views.activities.listing.ListingActivity;
import uk.co.taltevex.android.views.activities.search.SearchResultsActivity;
import uk.co.taltevex.android.views.fragments.feed.FeedAdapter;
import uk.co.taltevex.android.views.fragments.feed.LikedFeedFragment;
import uk.co.taltevex.android.views.fragments.userlistings.AvailableListingsFragment;
import uk.co.taltevex.android.views.fragments.userlistings.AvailableWantedFragment;
import uk.co.taltevex.android.views.fragments.userlistings.ForSaleListingsFragment;
import uk.co.taltevex.android.views.fragments.userlistings.ListingsAdapter;
import uk.co.taltevex.android.views.fragments.userlistings.OfferedListingsFragment;
import uk.co.taltevex.android.views.fragments.userlistings.SoldListingsFragment;
import uk.co.taltevex.android.views.fragments.userlistings.UnofferedListingsFragment;
import uk.co.taltevex.android.views.fragments.userlistings.WantedListingsFragment;

/** The My Vibe screens, opened from the home screen's drawer. */
@RunWith(RobolectricTestRunner.class)
public class MyVibeTest {

    @Rule public final AppRule app = new AppRule();

    /**
     * remove() deletes through SALE for both kinds, so wanted ads are archived on the same path as
     * sale listings.
     */
    private static final String SALE = "/api/v1/listings";
    private static final String WANTED = "/api/v1/listings/wanted";

    /** Active, Sold and Archived each show only the seller's own listings of their kind. */
    @Test
    public void eachTicketsForSaleTabShowsOnlyItsOwnListings() throws Exception {
        String seller = AppRule.newUser("Val", "Vibe");
        // Both accounts share a name, but newUser returns a distinct login address for each.
        String buyer = AppRule.newUser("Val", "Vibe");
        AppRule.logIn(seller, "password1");
        String active = AppRule.createListing(SALE, "Active gig");
        String sold = AppRule.createListing(SALE, "Sold gig");
        // remove() returns its argument, so the archived id is captured inline.
        String archived = remove(AppRule.createListing(SALE, "Archived gig"));
        AppRule.createListing(WANTED, "Wanted gig");
        remove(AppRule.createListing(WANTED, "Old wanted gig"));
        // sell() ends logged in as the buyer, so the seller logs in again before the screen opens.
        sell(sold, seller, buyer);
        AppRule.logIn(seller, "password1");

        Activity screen = AppRule.fromDrawer(R.id.nav_my_tickets_for_sale);

        // The Available, Sold and ForSale fragments back the Active, Sold and Archived tabs;
        // neither wanted listing may appear in any of them.
        assertEquals(Arrays.asList(active), shown(screen, AvailableListingsFragment.class));
        assertEquals(Arrays.asList(sold), shown(screen, SoldListingsFragment.class));
        assertEquals(Arrays.asList(archived), shown(screen, ForSaleListingsFragment.class));
        assertTrue(AppRule.visibleTexts(screen).contains("Active gig"));
        RecyclerView rows = AppRule.fragment(screen, AvailableListingsFragment.class).getView().findViewById(R.id.listings_recycler_view);
        // Tapping the row starts ListingActivity with the whole listing parcelled under DATA,
        // whose id must be the active one.
        rows.getChildAt(0).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ListingActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(active, ((Data) opened.getParcelableExtra("DATA")).getId());
    }

    /** A row tapped while its list is changing opens nothing, and the screen stays up. */
    @Test
    public void archivedRowTappedWhileItsListChangesOpensNothing() throws Exception {
        String seller = AppRule.newUser("Val", "Vibe");
        AppRule.logIn(seller, "password1");
        String archived = remove(AppRule.createListing(SALE, "Archived gig"));

        Activity screen = AppRule.fromDrawer(R.id.nav_my_tickets_for_sale);
        assertEquals(Arrays.asList(archived), shown(screen, ForSaleListingsFragment.class));
        RecyclerView rows = AppRule.fragment(screen, ForSaleListingsFragment.class).getView().findViewById(R.id.listings_recycler_view);
        // notifyDataSetChanged with no layout pass leaves the row without an adapter position
        // until the next layout, which is the "list changing" case; the click must then start
        // nothing.
        rows.getAdapter().notifyDataSetChanged();
        rows.getChildAt(0).performClick();

        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Active and Archived wanted ads, each only its own. */
    @Test
    public void eachWantedAdsTabShowsOnlyItsOwnListings() throws Exception {
        String owner = AppRule.newUser("Val", "Vibe");
        AppRule.logIn(owner, "password1");
        AppRule.createListing(SALE, "Active gig");
        remove(AppRule.createListing(SALE, "Archived gig"));
        String wanted = AppRule.createListing(WANTED, "Wanted gig");
        String old = remove(AppRule.createListing(WANTED, "Old wanted gig"));

        Activity screen = AppRule.fromDrawer(R.id.nav_my_wanted_ads);

        // Only wanted ads appear here, the live one in one tab and the archived one in the other;
        // sale listings are left out.
        assertEquals(Arrays.asList(wanted), shown(screen, AvailableWantedFragment.class));
        assertEquals(Arrays.asList(old), shown(screen, WantedListingsFragment.class));
    }

    /** Listings with the user's open offer, and those whose offer has ended. */
    @Test
    public void haveOfferedSplitsOpenOffersFromEndedOnes() throws Exception {
        String seller = AppRule.newUser("Val", "Vibe");
        String buyer = AppRule.newUser("Val", "Vibe");
        AppRule.logIn(seller, "password1");
        String open = AppRule.createListing(SALE, "Open offer gig");
        String cancelled = AppRule.createListing(SALE, "Cancelled offer gig");
        AppRule.createListing(SALE, "Not offered gig");
        AppRule.logIn(buyer, "password1");
        // The buyer offers on two listings and cancels the second, which moves it to the
        // ended-offers tab; the third has no offer and must appear in neither.
        offer(open);
        String offerId = offer(cancelled);
        post("/api/v1/exchanges/" + cancelled + "/offers/" + offerId + "/cancel");

        Activity screen = AppRule.fromDrawer(R.id.nav_my_offers);

        assertEquals(Arrays.asList(open), shown(screen, OfferedListingsFragment.class));
        assertEquals(Arrays.asList(cancelled), shown(screen, UnofferedListingsFragment.class));
    }

    /** The tickets the user has paid for. */
    @Test
    public void purchasedTicketsShowsWhatTheUserPaidFor() throws Exception {
        String seller = AppRule.newUser("Val", "Vibe");
        String buyer = AppRule.newUser("Val", "Vibe");
        AppRule.logIn(seller, "password1");
        String bought = AppRule.createListing(SALE, "Bought gig");
        AppRule.createListing(SALE, "Other gig");
        sell(bought, seller, buyer);
        AppRule.logIn(buyer, "password1");

        Activity screen = AppRule.fromDrawer(R.id.nav_purchased_tickets);
        RecyclerView rows = screen.findViewById(R.id.listings_recycler_view);
        // This screen has no tabs, so its single list is found on the activity itself.
        AppRule.idleUntil(() -> rows.getAdapter().getItemCount() > 0);

        // Only the bought listing, not the seller's other one.
        assertEquals(Arrays.asList(bought), ids(((ListingsAdapter) rows.getAdapter()).items));
        assertTrue(AppRule.visibleTexts(screen).contains("Bought gig"));
    }

    /** The alerts are listed, a tap searches, and delete removes one here and on the server. */
    @Test
    public void alertsAreListedSearchedAndDeleted() throws Exception {
        String owner = AppRule.newUser("Val", "Vibe");
        AppRule.logIn(owner, "password1");
        // The owner creates two alerts through the API before opening the screen.
        post("/api/v1/alertCriteria", "searchQuery", "oasis");
        post("/api/v1/alertCriteria", "searchQuery", "blur");

        Activity screen = AppRule.fromDrawer(R.id.nav_my_alerts);
        RecyclerView rows = screen.findViewById(R.id.listings_recycler_view);
        AppRule.idleUntil(() -> rows.getChildCount() == 2);
        assertTrue(AppRule.visibleTexts(screen).containsAll(Arrays.asList("oasis", "blur")));

        // Row 0 is "blur", the alert added last, so the newest comes first.
        rows.getChildAt(0).performClick();
        Intent search = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SearchResultsActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("blur", search.getStringExtra("SEARCH_QUERY_STRING"));

        rows.getChildAt(0).findViewById(R.id.buttonViewOption).performClick();
        // The row's options button opens a popup; its list is found in the popup's view, and item
        // 1 asks for a delete that the dialog then confirms.
        listIn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 1, 1);
        AppRule.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRule.idleUntil(() -> rows.getChildCount() == 1);

        assertTrue(AppRule.visibleTexts(screen).contains("oasis"));
        assertFalse(AppRule.visibleTexts(screen).contains("blur"));
        // The server's own list confirms the delete went through.
        assertFalse(AppRule.get("/api/v1/alertCriteria/mine?pageSize=100").toString().contains("blur"));
    }

    /** An alert saved elsewhere shows on the open screen once the server says so (RESYNCALERTS). */
    @Test
    public void anAlertSavedElsewhereShowsOnTheOpenScreen() throws Exception {
        String owner = AppRule.newUser("Val", "Vibe");
        AppRule.logIn(owner, "password1");
        post("/api/v1/alertCriteria", "searchQuery", "oasis");
        Activity screen = AppRule.fromDrawer(R.id.nav_my_alerts);
        RecyclerView rows = screen.findViewById(R.id.listings_recycler_view);
        AppRule.idleUntil(() -> rows.getChildCount() == 1);

        // The web socket service is started and the test waits until AppRule reports online. Only
        // then is the alert posted, so the server's RESYNCALERTS message reaches the open screen
        // and is not missed.
        Robolectric.buildService(WebSocketConnection.class).create().startCommand(0, 1);
        AppRule.idleUntil(AppRule::isOnline);
        post("/api/v1/alertCriteria", "searchQuery", "blur");

        AppRule.idleUntil(() -> rows.getChildCount() == 2);
        assertTrue(AppRule.visibleTexts(screen).containsAll(Arrays.asList("oasis", "blur")));
    }

    /** The posts and listings the user liked. */
    @Test
    public void likedShowsTheListingsTheUserLiked() throws Exception {
        String seller = AppRule.newUser("Val", "Vibe");
        String fan = AppRule.newUser("Val", "Vibe");
        AppRule.logIn(seller, "password1");
        String liked = AppRule.createListing(SALE, "Liked gig");
        AppRule.createListing(SALE, "Unliked gig");
        AppRule.logIn(fan, "password1");
        // Only one of the two listings is liked, through the API as the fan.
        post("/api/v1/likes/listing/" + liked);

        Activity screen = AppRule.fromDrawer(R.id.nav_liked);
        LikedFeedFragment feed = (LikedFeedFragment) AppRule.fragment(screen, LikedFeedFragment.class);
        RecyclerView rows = feed.getView().findViewById(R.id.listings_recycler_view);
        AppRule.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);

        List<String> shown = new ArrayList<>();
        // Ids are read from the feed adapter's items, which are feed items rather than listing
        // Data.
        for (FeedItemInterface item : ((FeedAdapter) rows.getAdapter()).getItems()) shown.add(item.getId());
        assertEquals(Arrays.asList(liked), shown);
    }

    /** A next page of the liked feed that comes back empty (an item unliked meanwhile) leaves the liked items shown. */
    @Test
    public void likedKeepsItsItemsWhenTheNextPageIsEmpty() throws Exception {
        String seller = AppRule.newUser("Val", "Vibe");
        String fan = AppRule.newUser("Val", "Vibe");
        AppRule.logIn(seller, "password1");
        List<String> listings = new ArrayList<>();
        // 51 likes fill a first page of 50 and leave the 51st for the next page.
        for (int i = 0; i < 51; i++) listings.add(AppRule.createListing(SALE, "Liked gig " + i));
        AppRule.logIn(fan, "password1");
        for (String id : listings) post("/api/v1/likes/listing/" + id);

        Activity screen = AppRule.fromDrawer(R.id.nav_liked);
        LikedFeedFragment feed = (LikedFeedFragment) AppRule.fragment(screen, LikedFeedFragment.class);
        RecyclerView rows = feed.getView().findViewById(R.id.listings_recycler_view);
        AppRule.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 50);
        // Unliking the first listing on the server leaves 50 liked, all already shown, so the next
        // page comes back empty.
        check(new GenericRequestService().getGenericRequestApi()
                .deleteRequest("/api/v1/likes/listing/" + listings.get(0), new HashMap<>()).blockingGet());

        // the next page's request runs at once, so its answer is in when the looper is idle
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        try {
            // Scrolling to the last row triggers the next page's load.
            rows.scrollToPosition(49);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Resetting in finally keeps the trampoline io scheduler from leaking into later
            // tests.
            RxJavaPlugins.reset();
        }
        // The empty page must neither hide the list nor drop the 50 items already loaded.
        assertTrue(rows.isShown());
        assertEquals(50, rows.getAdapter().getItemCount());
    }

    // ---- helpers

    /** The ids a tab shows, once it has loaded. */
    private static List<String> shown(Activity screen, Class<?> tab) {
        Fragment fragment = AppRule.fragment(screen, tab);
        // Waits for the tab's view to exist and its loading screen to be hidden, so the adapter
        // holds the loaded items.
        AppRule.idleUntil(() -> fragment.getView() != null
                && !fragment.getView().findViewById(R.id.listings_loading_screen).isShown());
        RecyclerView rows = fragment.getView().findViewById(R.id.listings_recycler_view);
        // Reads the adapter's items field rather than rendered rows, so off-screen items count
        // too.
        return ids(((ListingsAdapter) rows.getAdapter()).items);
    }

    private static List<String> ids(List<Data> listings) {
        List<String> ids = new ArrayList<>();
        for (Data listing : listings) ids.add(listing.getId());
        return ids;
    }

    private static String remove(String listingId) throws Exception {
        HashMap<String, Object> body = new HashMap<>();
        body.put("reason", "Changed my mind");
        // A delete with a reason body archives the listing rather than making it vanish from the
        // owner's tabs.
        check(new GenericRequestService().getGenericRequestApi().deleteRequest(SALE + "/" + listingId, body).blockingGet());
        return listingId;
    }

    /** Makes an offer on the listing as the logged-in user; returns the offer's id. */
    private static String offer(String listingId) throws Exception {
        JsonObject exchange = post("/api/v1/exchanges/" + listingId + "/offers", "amount", "25");
        // Takes the first offer in the response as the new one, which holds while each listing
        // gets at most one offer in these tests.
        return exchange.getAsJsonArray("offers").get(0).getAsJsonObject().get("id").getAsString();
    }

    /** The whole sale: the buyer offers, the seller (PayPal linked) accepts, the buyer pays. */
    private static void sell(String listingId, String seller, String buyer) throws Exception {
        AppRule.logIn(seller, "password1");
        // The seller's login address doubles as the PayPal address.
        AppRule.linkPayPal(seller);
        AppRule.logIn(buyer, "password1");
        String offerId = offer(listingId);
        AppRule.logIn(seller, "password1");
        post("/api/v1/exchanges/" + listingId + "/offers/" + offerId + "/accept");
        AppRule.logIn(buyer, "password1");
        JsonObject exchange = post("/api/v1/exchanges/" + listingId + "/payment");
        String checkout = exchange.getAsJsonObject("webView").get("href").getAsString();
        // The payment response carries a checkout page; requesting its /done path with a separate
        // OkHttpClient finishes the checkout outside the app, and only then is completion posted.
        new OkHttpClient().newCall(new Request.Builder().url(checkout + "/done").build()).execute().close();
        post("/api/v1/exchanges/" + listingId + "/payment/complete");
    }

    private static JsonObject post(String path, String... pairs) throws Exception {
        HashMap<String, Object> body = new HashMap<>();
        // pairs alternates keys and values, so ("searchQuery", "oasis") becomes {searchQuery:
        // oasis}; an odd count throws on the last key.
        for (int i = 0; i < pairs.length; i += 2) body.put(pairs[i], pairs[i + 1]);
        return check(new GenericRequestService().getGenericRequestApi().postRequest(path, body).blockingGet());
    }

    private static JsonObject check(Response<ResponseBody> response) throws Exception {
        // On failure the message names the URL and status, for example ".../accept -> 404".
        assertTrue(response.raw().request().url() + " -> " + response.code(), response.isSuccessful());
        // The body can be read only once; an empty body yields null, so callers that read fields
        // need endpoints that return JSON.
        String text = response.body() == null ? "" : response.body().string();
        return text.isEmpty() ? null : JsonParser.parseString(text).getAsJsonObject();
    }

    private static ListView listIn(View view) {
        // Depth-first search of the popup's view tree for the first ListView, returning null if
        // there is none.
        if (view instanceof ListView) return (ListView) view;
        // The instanceof check in the loop condition stops at leaves that have no children.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
