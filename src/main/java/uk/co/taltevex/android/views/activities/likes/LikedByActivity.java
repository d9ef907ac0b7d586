/*
 * Shows the public profiles that liked a referenced item, loaded through a presenter that reports
 * back through LikedByView. start() checks the caller's user role and passes the Reference in the
 * "DATA" extra. onCreate binds the views, installs an empty adapter and, when that extra is
 * present, creates the presenter and asks it to load likes. The presenter answers with showLikes,
 * showError or hideList. Swipe-to-refresh repeats the load for the same reference, and onDestroy
 * disposes the presenter. Each creation also reports one screen view to Google Analytics.
 */
package uk.co.taltevex.android.views.activities.likes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.analytics.GoogleAnalyticsTracker;
import uk.co.taltevex.android.data.repository.model.post.Reference;
import uk.co.taltevex.android.data.repository.model.profile.Public;
import uk.co.taltevex.android.presenters.likes.LikedByPresenter;
import uk.co.taltevex.android.presenters.likes.LikedByPresenterContract;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.utils.ListDividerDecoration;
import uk.co.taltevex.android.views.BaseActivity;
import uk.co.taltevex.android.views.adapters.LikedByAdapter;

public class LikedByActivity extends BaseActivity implements LikedByView {

    @BindView(R.id.loading_screen)
    protected LinearLayout loading;

    @BindView(R.id.liked_by_recycler_view)
    protected RecyclerView recyclerView;

    @BindView(R.id.swipeRefreshLayout)
    protected SwipeRefreshLayout swipeRefresh;

    /**
     * Stays null when the intent has no "DATA" extra, which is why onDestroy checks it before
     * disposing.
     */
    private LikedByPresenterContract presenter;

    private LikedByAdapter adapter;

    /**
     * Read once from the intent; the refresh listener reads this field each time, and a null value
     * means pulling to refresh starts no reload.
     */
    private Reference reference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.liked_by_layout);
        setupToolbar(getString(R.string.liked_by));

        ButterKnife.bind(this);

        // Tells the RecyclerView that adapter changes do not alter its own size, so it can skip
        // measuring itself again when items change.
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // specify an adapter
        adapter = new LikedByAdapter(getBaseContext());
        // The list starts with an empty adapter so it has one before any result arrives; showLikes
        // replaces it with a new filled one.
        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(new ListDividerDecoration(this, R.drawable.line_divider_lighter));

        // Without the extra no load is started, so the loading screen stays in place, because only
        // showLikes hides it.
        if (getIntent().hasExtra("DATA")) {
            reference = getIntent().getParcelableExtra("DATA");
            presenter = new LikedByPresenter(this);
            presenter.loadLikes(reference);
        }

        setupSwipeRefresh();

        // Report this screen to analytics
        Tracker t = GoogleAnalyticsTracker.getInstance().getTracker();
        t.setScreenName(getString(R.string.GA_liked_by));
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.dispose();
        }
    }

    private void setupSwipeRefresh() {
        // The refresh spinner is switched on here and turned off again only by showLikes or
        // showError.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (reference != null) {
                    presenter.loadLikes(reference);
                }
                swipeRefresh.setRefreshing(true);
            }
        });
    }

    @Override
    public void showError(String error) {
        swipeRefresh.setRefreshing(false);
        showErrorDialog(error);
    }

    @Override
    public void showLikes(ArrayList<Public> result) {
        // Each result builds a fresh adapter rather than adding to the current one, so a refresh
        // replaces the list instead of appending duplicates.
        swipeRefresh.setRefreshing(false);
        swipeRefresh.setVisibility(View.VISIBLE);
        adapter = new LikedByAdapter(this);
        adapter.addItems(result);
        if (recyclerView.getAdapter() instanceof LikedByAdapter) {
            // Passing true removes and recycles the views of the old adapter before the new one is
            // used.
            recyclerView.swapAdapter(adapter, true);
        } else {
            recyclerView.setAdapter(adapter);
        }
        recyclerView.setVisibility(View.VISIBLE);
        // Hides the loading screen once the first result is shown; it is not shown again on later
        // refreshes.
        loading.setVisibility(View.GONE);
    }

    @Override
    public void hideList() {
        // Only the swipe container is hidden; showLikes makes it visible again.
        swipeRefresh.setVisibility(View.GONE);
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Does nothing when the context lacks a user role, so callers get no screen and no feedback
     * in that case.
     */
    public static void start(Context context, Reference reference) {
        if (Helpers.hasUserRole(context)) {
            Intent intent = new Intent(context, LikedByActivity.class);
            // The "DATA" key must match the key onCreate reads, and the reference goes in as a
            // Parcelable that getParcelableExtra reads back.
            intent.putExtra("DATA", reference);
            context.startActivity(intent);
        }
    }

}
