/*
 * Turns the for-sale pager into two wanted-listing tabs by overriding all three
 * ListingsPagerAdapter methods. Position 0 is AvailableWantedFragment under the active title, and
 * position 1 is WantedListingsFragment under the archived title. Other positions get a
 * TabListingsFragment and a null title.
 */
package uk.co.taltevex.android.views.activities.myvibe;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.views.fragments.userlistings.AvailableWantedFragment;
import uk.co.taltevex.android.views.fragments.userlistings.TabListingsFragment;
import uk.co.taltevex.android.views.fragments.userlistings.WantedListingsFragment;

/**
 * Pager Adapter for Wanted Listings
 */
public class WantedPagerAdapter extends ListingsPagerAdapter {

    /**
     * A separate copy because the parent's context field is private; it holds the same object that
     * is passed to super.
     */
    final private Context  context;

    public WantedPagerAdapter(FragmentManager fm, Context context) {
        super(fm, context);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new AvailableWantedFragment();
            case 1:
                return new WantedListingsFragment();
        }

        return new TabListingsFragment();
    }

    @Override
    public int getCount() {
        // Overrides the parent's count of three, so the pager never asks for position 2.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.active_listings_fragment_title);
            case 1:
                return context.getString(R.string.archived_listings_fragment_title);
        }

        return null;
    }

}
