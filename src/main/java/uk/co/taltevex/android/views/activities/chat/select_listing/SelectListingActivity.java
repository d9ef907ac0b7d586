/*
 * Hosts two tabs of listings for the user to pick from in a chat. The fragment in either tab sets
 * the picked listing as this activity's result and finishes it. The first name and data id from
 * the starting intent go to the pager adapter, which builds the tabs.
 */
package uk.co.taltevex.android.views.activities.chat.select_listing;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.views.BaseActivity;

public class SelectListingActivity extends BaseActivity {

    private SelectListingPagerAdapter pagerAdapter;

    /**
     * Must run after the pager has its adapter, since setupWithViewPager takes the tabs and their
     * titles from that adapter.
     */
    protected void setupTabs(ViewPager pager) {
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(pager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.select_listing_activity);
        setupToolbar("Select Listing");

        Intent bundle = getIntent();
        String partyBsName = bundle.getStringExtra("firstName");
        String dataId = bundle.getStringExtra("DATA");

        pagerAdapter =
                new SelectListingPagerAdapter(getSupportFragmentManager(), this, partyBsName, dataId);

        ViewPager viewPager = (ViewPager) findViewById(R.id.container);
        viewPager.setAdapter(pagerAdapter);

        setupTabs(viewPager);
    }
}
