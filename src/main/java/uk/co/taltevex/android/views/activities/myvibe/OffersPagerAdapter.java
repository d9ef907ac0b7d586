/*
 * Supplies the two tabs of the offers screen. Position 0 is OfferedListingsFragment with the
 * active listings title, and position 1 is UnofferedListingsFragment titled "Expired". getCount
 * limits the pager to those two positions. Any other position falls back to a plain
 * TabListingsFragment and a null title.
 */
package uk.co.taltevex.android.views.activities.myvibe;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.views.fragments.userlistings.OfferedListingsFragment;
import uk.co.taltevex.android.views.fragments.userlistings.TabListingsFragment;
import uk.co.taltevex.android.views.fragments.userlistings.UnofferedListingsFragment;

/**
 * Navigation Tabs Pager Adapter for Offers
 */
public class OffersPagerAdapter extends FragmentPagerAdapter {

    /**
     * Used only to resolve the first tab's title string.
     */
    final private Context  context;

    public OffersPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Each call builds a new fragment; FragmentPagerAdapter keeps and reuses the fragment it
        // already has for a position.
        switch (position) {
            case 0:
                return new OfferedListingsFragment();
            case 1:
                return new UnofferedListingsFragment();
        }

        return new TabListingsFragment();
    }

    @Override
    public int getCount() {
        // Must match the two positions handled in getItem and getPageTitle.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.active_listings_fragment_title);
            case 1:
                // This title is a string literal rather than a resource, so it reads the same in
                // every locale.
                return "Expired";
        }

        return null;
    }

}
