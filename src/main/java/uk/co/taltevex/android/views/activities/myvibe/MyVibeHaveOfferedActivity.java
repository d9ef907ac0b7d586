/*
 * Shows the user's offers in two tabs, offered and unoffered listings. It sets an
 * OffersPagerAdapter on the container ViewPager and links the TabLayout to it, and the tab labels
 * come from the adapter's getPageTitle.
 */
package uk.co.taltevex.android.views.activities.myvibe;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.views.BaseActivity;

/**
 * My Vibe Offers Activity
 */
public class MyVibeHaveOfferedActivity extends BaseActivity {

    private OffersPagerAdapter pagerAdapter;

    /**
     * Setup Tabs for the current view.
     *
     * @param viewPager the pager the tabs are linked to
     */
    protected void setupTabs(ViewPager viewPager) {
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // setupWithViewPager builds the tabs from the pager's adapter, so onCreate sets the
        // adapter before calling this.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.have_offered_layout);

        setupToolbar(this.getString(R.string.my_offers));
        pagerAdapter = new OffersPagerAdapter(getSupportFragmentManager(), this);

        ViewPager viewPager = (ViewPager) findViewById(R.id.container);
        viewPager.setAdapter(pagerAdapter);

        this.setupTabs(viewPager);
    }
}
