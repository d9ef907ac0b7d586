/*
 * Shows search results as tabbed pages, taken either from posts passed in the starting intent or
 * from a search run through SmartSearchPresenter, with the pages built once onPostsLoaded delivers
 * posts. readIntent picks the path; onPause clears a running search and onResume starts it again
 * from the intent if no posts had arrived. The options menu offers an alert for the query, enabled
 * only while AlertRepository holds none for it; users with a user role create one through
 * AlertCreatePresenter, others go to login or register. Screen views, search terms and added
 * alerts are reported to Google Analytics.
 */
package uk.co.taltevex.android.views.activities.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.analytics.GoogleAnalyticsTracker;
import uk.co.taltevex.android.data.repository.local.AlertRepository;
import uk.co.taltevex.android.data.repository.model.post.Posts;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartSuggestionQuery;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartText;
import uk.co.taltevex.android.presenters.search.impl.SmartSearchPresenter;
import uk.co.taltevex.android.search.AlertCreator;
import uk.co.taltevex.android.search.AlertCreatePresenter;
import uk.co.taltevex.android.search.SmartSearchContract;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.BaseActivity;
import uk.co.taltevex.android.views.activities.admin.LoginRegisterActivity;
import uk.co.taltevex.android.views.fragments.search.SearchPagerAdapter;

public class SearchResultsActivity extends BaseActivity implements SearchResultsView, SearchResultsCallback {

    /**
     * Null until posts come from the intent or from onPostsLoaded; onPause uses null to tell that
     * a search was still running.
     */
    private Posts searchResult;
    private ViewPager viewPager;
    private String queryString;
    /**
     * Created only when the intent has extras but no posts, and null otherwise, which onPause
     * checks before clearing it.
     */
    private SmartSearchContract suggestionPresenter;
    private AlertCreator alertPresenter;
    private LinearLayout loadingScreen;
    /**
     * Set in onPause when the search was cleared before posts arrived, and reset by onResume when
     * it restarts the search.
     */
    private boolean searchCancelled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_result_layout);
        loadingScreen = (LinearLayout) findViewById(R.id.loading_screen);
        // Runs before the toolbar is set up because the title comes from the query string it
        // reads, and after loadingScreen is found because the search path shows it.
        readIntent();
        if(queryString != null && !queryString.isEmpty())
            setupToolbar(queryString);
        else
            setupToolbar(getString(R.string.search_title));
        alertPresenter = new AlertCreatePresenter(this);
        Tracker tracker = GoogleAnalyticsTracker.getInstance().getTracker();
        tracker.setScreenName(getString(R.string.GA_search_results));
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Logs the search term as a button-press event, with the query string as label; that label
        // is null when the intent carried only a SmartText.
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(getString(R.string.GA_button_press))
                .setAction(getString(R.string.GA_search_term))
                .setLabel(queryString)
                .build());
    }

    @Override
    protected void onPause() {
        super.onPause();
        alertPresenter.dispose();
        if(suggestionPresenter != null) {
            suggestionPresenter.clear();
            // True only when no posts had been received yet; once posts are shown, clearing the
            // presenter loses nothing and onResume need not search again.
            searchCancelled = searchResult == null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts again a search that was cleared in onPause before its posts arrived.
        if(searchCancelled) {
            searchCancelled = false;
            readIntent();
        }
    }

    protected void setupTabs(ViewPager viewPager) {
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setupViewPager() {
        SearchPagerAdapter adapter = new SearchPagerAdapter(getSupportFragmentManager(), this);
        viewPager = (ViewPager) findViewById(R.id.container);
        // Keeps up to three pages on each side of the current one alive, so switching tabs does
        // not rebuild their fragments.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        setupTabs(viewPager);
        // Asks for the menu to be prepared again, which reruns onPrepareOptionsMenu and refreshes
        // the alert item now that results are shown.
        android.support.v4.app.ActivityCompat.invalidateOptionsMenu(this);
    }

    private void readIntent(){
        // With no extras nothing is loaded and no presenter is made, so the screen stays empty.
        if(getIntent().getExtras() != null && !getIntent().getExtras().isEmpty()) {
            searchResult = getIntent().getParcelableExtra("SEARCH_RESULT");
            queryString = getIntent().getStringExtra("SEARCH_QUERY_STRING");
            SmartText smartText = getIntent().getParcelableExtra("SMART_SEARCH_QUERY_STRING");

            // Posts in the intent are shown at once; otherwise a search runs, with the SmartText
            // extra taking precedence over the plain query string. For example, an intent from
            // startSearch carries only SEARCH_QUERY_STRING, so it reaches the last branch and
            // searches new SmartText(query).
            if(searchResult != null) {
                getSearchResult();
                setupViewPager();
            } else {
                // A fresh presenter is made on every call, including the restart from onResume.
                suggestionPresenter = new SmartSearchPresenter(this);
                if(smartText != null) {
                    loadingScreen.setVisibility(View.VISIBLE);
                    suggestionPresenter.search(smartText, SmartSuggestionQuery.QueryContext.HASHTAP);
                } else if (queryString != null){
                    loadingScreen.setVisibility(View.VISIBLE);
                    suggestionPresenter.search(new SmartText(queryString), SmartSuggestionQuery.QueryContext.HASHTAP);
                }
            }
        }
    }

    public String getSearchQuery(){
        return queryString;
    }

    public Posts getSearchResult(){
        return searchResult;
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case  android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_add_alert:
                // Users with a user role create the alert here; everyone else is sent to login
                // or register instead.
                if(Helpers.hasUserRole(getContext())) {
                    alertPresenter.createAlert(getOwnUserId(), queryString);
                    // Disables the item and sets alpha 125 of 255, the same look
                    // onPrepareOptionsMenu gives an item whose query already has a stored alert.
                    item.setEnabled(false);
                    item.getIcon().setAlpha(125);

                    Tracker tracker = GoogleAnalyticsTracker.getInstance().getTracker();
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory(getString(R.string.GA_button_press))
                            .setAction(getString(R.string.GA_alert_added))
                            .setLabel(queryString)
                            .build());
                } else {
                    Intent intent = new Intent(this, LoginRegisterActivity.class);
                    startActivity(intent);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private String getOwnUserId(){
        // Reads the user ID from the public part of the profile held in the stored token.
        return Helpers.getToken(this).getData().getProfile().getPublic().getUserId();
    }

    @Override
    public void onQuerySelected(String queryString) {
        showErrorDialog(queryString);
    }

    @Override
    public void onPostsLoaded(Posts posts) {
        // Stored before the hop to the UI thread, so a pause after this point sees results and
        // does not mark the search as cancelled.
        searchResult = posts;
        // View work is posted to the UI thread because this callback may be called from another
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingScreen.setVisibility(View.GONE);
                setupViewPager();
                getSearchResult();
            }
        });
    }

    @Override
    public void onAlertAdded() {
        showDialog(getString(R.string.success_alert_title_dialog), getString(R.string.success_alert_message_dialog));
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_add_alert);
        if(item != null){
            AlertRepository alertRepository = new AlertRepository(getContext());
            // Disabled only when a query exists and already has a stored alert; a null query
            // leaves the item enabled.
            if(queryString != null && alertRepository.hasAlertForQuery(queryString)){
                item.getIcon().setAlpha(125);
                item.setEnabled(false);
            }else {
                item.getIcon().setAlpha(255);
                item.setEnabled(true);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        return true;
    }

    /**
     * Starts this screen with only a plain query string, so readIntent runs a fresh search instead
     * of showing passed posts.
     */
    public static void startSearch(Context context, String query){
        Intent intent = new Intent(context, SearchResultsActivity.class);
        intent.putExtra("SEARCH_QUERY_STRING", query);
        context.startActivity(intent);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

}
