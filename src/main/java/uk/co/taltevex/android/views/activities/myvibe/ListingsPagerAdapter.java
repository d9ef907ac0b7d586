/*
 * Supplies the three tabs of the for-sale listings screen. Positions 0 to 2 each map to a fragment
 * in getItem and a localized title in getPageTitle, and getCount fixes the page count at three.
 * WantedPagerAdapter extends this class and overrides all three methods for a two-tab layout;
 * MyVibeForSaleActivity uses one or the other. Any position outside 0 to 2 gets a plain
 * TabListingsFragment and a null title.
 */
package uk.co.taltevex.android.views.activities.myvibe;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.views.fragments.userlistings.AvailableListingsFragment;
import uk.co.taltevex.android.views.fragments.userlistings.ForSaleListingsFragment;
import uk.co.taltevex.android.views.fragments.userlistings.SoldListingsFragment;
import uk.co.taltevex.android.views.fragments.userlistings.TabListingsFragment;

/**
 * Navigation Tabs Pager Adapter for Listings
 */
public class ListingsPagerAdapter extends FragmentPagerAdapter {

    /**
     * Used only to resolve the tab title strings.
     */
    final private Context  context;

    public ListingsPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Each call creates a new fragment; FragmentPagerAdapter only calls getItem when it has no
        // stored fragment for that position.
        switch (position) {
            case 0:
                return new AvailableListingsFragment();
            case 1:
                return new SoldListingsFragment();
            case 2:
                return new ForSaleListingsFragment();
        }

        return new TabListingsFragment();
    }

    @Override
    public int getCount() {
        // Three pages, matching cases 0 to 2 in getItem and getPageTitle.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.active_listings_fragment_title);
            case 1:
                return context.getString(R.string.sold_listings_fragment_title);
            case 2:
                // The third tab, ForSaleListingsFragment, is shown under the archived listings
                // title.
                return context.getString(R.string.archived_listings_fragment_title);
        }

        return null;
    }

}
