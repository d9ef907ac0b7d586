/*
 * Exercises search end to end: suggestions on the search screen, the results screen with its feed,
 * For sale and Wanted tabs, alerts, recent searches, user search into chat, and the JSON form of a
 * suggestion query. Content is seeded through AppRule with a nanoTime suffix on each tag or word,
 * so only this test's posts and listings match. Small helpers walk the home-screen search flow,
 * find a list row by its text, read one tab's texts and read the saved alerts back from the
 * backend. Row lookups see only laid-out rows, so callers poll them with AppRule.idleUntil until
 * the data has arrived.
 */
package uk.co.taltevex.android.views.activities.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.ResponseBody;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import retrofit2.Response;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.cloud.search.SearchRequestService;
import uk.co.taltevex.android.data.repository.model.MyVibeAlertsService;
import uk.co.taltevex.android.data.repository.model.profile.AlertCriteria;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartSuggestionQuery;
import uk.co.taltevex.android.testing.AppRule;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.activities.MainActivity;
import uk.co.taltevex.android.views.activities.chat.ChatActivity;
import uk.co.taltevex.android.views.fragments.feed.SearchFeedFragment;
import uk.co.taltevex.android.views.fragments.listings.ForSaleListingsFragment;
import uk.co.taltevex.android.views.fragments.listings.WantedListingsFragment;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Rule public final AppRule app = new AppRule();

    /** Typed text gives suggestions, the picked tag finds the stand-in's post, and the search is kept as recent. */
    @Test
    public void typedTextSuggestsFindsAndIsKeptAsRecent() throws Exception {
        // The nanoTime suffix keeps the tag unique, so suggestions and results contain only what
        // this test created.
        String tag = "gig" + System.nanoTime();
        AppRule.newUser("Sam", "Seeker");
        AppRule.createPost("Who is going? #" + tag);
        AppRule.createListing("/api/v1/listings", "Two tickets #" + tag);

        Activity main = AppRule.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        shadowOf(main).clickMenuItem(R.id.action_search);
        Activity search = AppRule.next();
        ((EditText) search.findViewById(R.id.text_input_edit_text)).setText(tag.substring(0, 6));
        RecyclerView suggestions = search.findViewById(R.id.suggestions_list);
        // Only the first six characters were typed, gig plus three digits, so the row with the
        // full tag appears only once the suggestion request returns a match.
        AppRule.idleUntil(() -> row(suggestions, tag) != null);
        // Picking the suggestion adds it as a term, so one press of done_or_add_button starts the
        // search; searchFor presses twice because its typed text has not been added yet.
        row(suggestions, tag).performClick();
        search.findViewById(R.id.done_or_add_button).performClick();

        Activity results = AppRule.next();
        AppRule.idleUntil(() -> AppRule.visibleTexts(results).contains("Who is going? #" + tag));
        // The listing also carries the tag, so the feed tab shows it alongside the post, while the
        // For sale tab holds only the listing.
        assertTrue(tab(results, SearchFeedFragment.class).contains("Two tickets #" + tag));
        assertTrue(tab(results, ForSaleListingsFragment.class).contains("Two tickets #" + tag));
        assertFalse(tab(results, ForSaleListingsFragment.class).contains("Who is going? #" + tag));
        // No wanted listing was created, so the Wanted tab shows only its empty message.
        assertEquals(Arrays.asList("No wanted ads found"), tab(results, WantedListingsFragment.class));

        // A fresh search screen lists the previous search as a recent entry written with its hash
        // prefix; tapping it goes straight to results.
        Activity again = AppRule.start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        RecyclerView recent = again.findViewById(R.id.suggestions_list);
        AppRule.idleUntil(() -> row(recent, "#" + tag) != null);
        row(recent, "#" + tag).performClick();
        Activity replayed = AppRule.next();
        AppRule.idleUntil(() -> AppRule.visibleTexts(replayed).contains("Who is going? #" + tag));
    }

    /** The older text search call reaches the server. */
    @Test
    public void theOlderTextSearchReachesTheServer() throws Exception {
        AppRule.newUser("Sam", "Seeker");
        // Calls the v2 posts-and-listings route with the term gig and takes the first emission;
        // only a successful status is checked, not the contents.
        Response<ResponseBody> response = new SearchRequestService().getSearchRequestApi()
                .getSearchRequest("/api/v2/postsAndListings", "gig").blockingFirst();
        assertTrue(response.isSuccessful());
    }

    /** A suggestion query in the date context names it in lower case, as every other context is sent. */
    @Test
    public void theDateContextIsSentInLowerCase() {
        SmartSuggestionQuery query = new SmartSuggestionQuery();
        query.setQueryContext(SmartSuggestionQuery.QueryContext.DATE);
        // Serializes through the app's feed Gson, so the enum constant DATE must come out under
        // the key context as date with whatever naming that Gson applies.
        assertEquals("date", Helpers.buildFeedGson().toJsonTree(query).getAsJsonObject().get("context").getAsString());
    }

    /** The results' add-alert item creates the alert once; the query's results then show it disabled. */
    @Test
    public void anAlertIsCreatedOnceForTheQuery() throws Exception {
        String word = "tour" + System.nanoTime();
        AppRule.newUser("Sam", "Seeker");
        AppRule.createPost("Tickets wanted for the #" + word);

        Activity results = searchFor(word);
        AppRule.idleUntil(() -> AppRule.visibleTexts(results).contains("Tickets wanted for the #" + word));
        // Taps the toolbar's add-alert item; the dialog it shows is awaited as the sign that
        // creation finished.
        results.findViewById(R.id.action_add_alert).performClick();
        AppRule.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Exactly one alert exists and its query is the word with a leading hash, so the tap
        // created a single alert for the query as searched.
        assertEquals(Arrays.asList("#" + word), alertQueries());
        // After creating the alert the add-alert item is disabled.
        assertFalse(addAlertItem(results).isEnabled());

        // A results screen opened directly, with SEARCH_QUERY_STRING set to the same query, must
        // also show the item disabled.
        Activity again = AppRule.start(new Intent(RuntimeEnvironment.getApplication(), SearchResultsActivity.class)
                .putExtra("SEARCH_QUERY_STRING", "#" + word));
        assertFalse(addAlertItem(again).isEnabled());
    }

    /** A query that finds nothing shows the empty state; its alert button on the For sale tab creates the alert. */
    @Test
    public void aQueryThatFindsNothingOffersAnAlert() throws Exception {
        String word = "nothing" + System.nanoTime();
        AppRule.newUser("Sam", "Seeker");

        Activity results = searchFor(word);
        // The tabs are read only after the pager has its adapter.
        AppRule.idleUntil(() -> ((ViewPager) results.findViewById(R.id.container)).getAdapter() != null);
        // With nothing found, the For sale tab shows only the empty message and its alert button's
        // label.
        assertEquals(Arrays.asList("No tickets for sale found", "Create an alert"), tab(results, ForSaleListingsFragment.class));
        AppRule.fragment(results, ForSaleListingsFragment.class).getView().findViewById(R.id.create_alert_button).performClick();
        AppRule.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The empty state's button stores the same hash-prefixed query as the toolbar item.
        assertEquals(Arrays.asList("#" + word), alertQueries());
    }

    /** Leaving the results screen while the search loads, then coming back, still shows the results. */
    @Test
    public void resultsStillShowAfterLeavingAndReturningWhileTheyLoad() throws Exception {
        String word = "gig" + System.nanoTime();
        AppRule.newUser("Sam", "Seeker");
        AppRule.createPost("Who is going to the #" + word);

        ActivityController<SearchResultsActivity> controller;
        // The stand-in answers nothing while its lock is held, so the search is still loading when the screen is left.
        synchronized (AppRule.backend()) {
            // setup runs the activity through create and resume, which sends the search; pause
            // then leaves the screen while the backend is still held.
            controller = Robolectric.buildActivity(SearchResultsActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), SearchResultsActivity.class)
                            .putExtra("SEARCH_QUERY_STRING", "#" + word)).setup();
            controller.pause();
        }
        // Resumes after the lock is released; the test passes only if the post still reaches the
        // resumed screen.
        Activity results = controller.resume().get();
        AppRule.idleUntil(() -> AppRule.visibleTexts(results).contains("Who is going to the #" + word));
    }

    /** User search: typing a name finds the user, and picking them opens the chat with them. */
    @Test
    public void aUserIsFoundAndTheChatOpens() throws Exception {
        String last = "Quill" + System.nanoTime();
        // createUser returns the new user's id, which the chat intent must carry; the unique last
        // name makes the search match only this user, and creating it before newUser keeps the
        // searcher signed in.
        String penId = AppRule.createUser("pen" + System.nanoTime() + "@example.com", "Secret123!", "Pen", last);
        AppRule.newUser("Sam", "Seeker");

        Activity users = AppRule.fromDrawer(R.id.nav_user_search);
        ((EditText) users.findViewById(R.id.text_input_edit_text)).setText(last);
        RecyclerView suggestions = users.findViewById(R.id.suggestions_list);
        // The suggestion row shows first and last name joined by a space.
        AppRule.idleUntil(() -> row(suggestions, "Pen " + last) != null);
        row(suggestions, "Pen " + last).performClick();

        Activity chat = AppRule.next();
        assertTrue(chat instanceof ChatActivity);
        // The chosen user's id travels in the USER_ID extra.
        assertEquals(penId, chat.getIntent().getStringExtra("USER_ID"));
        AppRule.idleUntil(() -> AppRule.visibleTexts(chat).contains("Pen " + last));
        // The user search screen finishes once the chat is opened.
        assertTrue(users.isFinishing());
    }

    /** From the home screen's search item: types the text, adds it and searches; returns the results screen. */
    private static Activity searchFor(String text) {
        Activity main = AppRule.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        shadowOf(main).clickMenuItem(R.id.action_search);
        Activity search = AppRule.next();
        ((EditText) search.findViewById(R.id.text_input_edit_text)).setText(text);
        RecyclerView suggestions = search.findViewById(R.id.suggestions_list);
        // Waits for a suggestion row with the typed text, so the list is ready before the button
        // is used.
        AppRule.idleUntil(() -> row(suggestions, text) != null);
        // The first press adds the typed text as a term and the second runs the search; with one
        // press AppRule.next would not return the results screen.
        search.findViewById(R.id.done_or_add_button).performClick();
        search.findViewById(R.id.done_or_add_button).performClick();
        return AppRule.next();
    }

    /** The texts the results tab of this type shows. */
    private static List<String> tab(Activity results, Class<?> type) {
        // Reads only the fragment's own view, so texts on other tabs or in the toolbar are not
        // mixed in.
        return AppRule.visibleTexts(AppRule.fragment(results, type).getView());
    }

    private static MenuItem addAlertItem(Activity results) {
        return ((Toolbar) results.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_add_alert);
    }

    private static List<String> alertQueries() {
        List<String> queries = new ArrayList<>();
        // Calls getAlerts with 100 and keeps only each alert's query text, in the order the server
        // returns them.
        for (AlertCriteria alert : new MyVibeAlertsService().myVibeAlertsApi().getAlerts(100).blockingGet().getData()) {
            queries.add(alert.getSearchQuery());
        }
        return queries;
    }

    /** The list's row showing this text, or null. */
    private static View row(RecyclerView list, String text) {
        // Checks only attached children, so a row not yet bound or scrolled away gives null;
        // callers poll until it appears.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRule.visibleTexts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }
}
