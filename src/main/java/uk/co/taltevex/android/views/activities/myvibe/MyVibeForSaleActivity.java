/*
 * Hosts a tabbed pager of the user's own listings in either for-sale or wanted mode, chosen by the
 * boolean "ForSale" intent extra. The mode sets the analytics screen name, the toolbar title and
 * the pager adapter: ListingsPagerAdapter with three tabs, or WantedPagerAdapter with two. The
 * screen view is sent only after the name is set, and then the pager and its tabs are wired up.
 */
package uk.co.taltevex.android.views.activities.myvibe;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.analytics.GoogleAnalyticsTracker;
import uk.co.taltevex.android.views.BaseActivity;

/**
 * My Vibe Activity for listings for sale or wanted listings
 */
public class MyVibeForSaleActivity extends BaseActivity {

    private ListingsPagerAdapter pagerAdapter;
    /**
     * Stays false when the extras are missing or empty, so the screen then opens in wanted mode.
     */
    private boolean              forSale;

    /**
     * Setup Tabs for the current view.
     *
     * @param viewPager the pager the tabs are linked to
     */
    protected void setupTabs(ViewPager viewPager) {
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.for_sale_layout);

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null && !bundle.isEmpty()) {
            // getBoolean returns false when the key is absent, which also selects wanted mode.
            forSale = bundle.getBoolean("ForSale");
        }

        // Google Analytics
        Tracker tracker = GoogleAnalyticsTracker.getInstance().getTracker();

        // Checking if fragment is for selling
        // or for wanted listings
        if (forSale) {

            tracker.setScreenName(getString(R.string.GA_my_tickets));
            setupToolbar(this.getString(R.string.my_tickets_for_sale));
            pagerAdapter = new ListingsPagerAdapter(getSupportFragmentManager(), this);
        }
        else {

            tracker.setScreenName(getString(R.string.GA_my_wanted));
            setupToolbar(MyVibeForSaleActivity.this.getString(R.string.my_tickets_wanted));
            // Fits the ListingsPagerAdapter field because WantedPagerAdapter is a subclass of it.
            pagerAdapter = new WantedPagerAdapter(getSupportFragmentManager(), this);
        }

        // Google Analytics
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        ViewPager viewPager = (ViewPager) findViewById(R.id.container);
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to three pages alive on each side of the current one. With at most three tabs,
        // every tab's fragment stays created while swiping.
        viewPager.setOffscreenPageLimit(3);

        this.setupTabs(viewPager);
    }
}
