/*
 * Builds the three pages of the main filter pager: position 0 is the feed, 1 is for-sale listings
 * and 2 is wanted listings. getItem creates a new fragment for a position and logs an analytics
 * button-press event labelled with that filter. getPageTitle resolves the matching tab title
 * through the stored context, and getCount fixes the number of positions the pager requests at
 * three.
 */
package uk.co.taltevex.android.views.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.google.android.gms.analytics.Tracker;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.analytics.GoogleAnalyticsTracker;
import uk.co.taltevex.android.views.fragments.feed.FeedFragment;
import uk.co.taltevex.android.views.fragments.listings.ForSaleListingsFragment;
import uk.co.taltevex.android.views.fragments.listings.WantedListingsFragment;

public class FilterPagerAdapter extends FragmentPagerAdapter {
    /**
     * Used only to resolve the localized tab titles in getPageTitle.
     */
    final private Context context;

    public FilterPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {

        String filtered;

        Fragment frag;

        // FragmentPagerAdapter calls getItem only when it first instantiates a page's fragment, so
        // one event is sent each time a page is created, not each time the user swipes back to a
        // page it has kept.
        Tracker mTracker = GoogleAnalyticsTracker.getInstance().getTracker();

        switch(position) {
            case 0:
                filtered = "FilterAll";
                frag = new FeedFragment();
                break;
            case 1:
                filtered = "FilterForSale";
                frag = new ForSaleListingsFragment();
                break;
            case 2:
                filtered = "FilterWanted";
                frag = new WantedListingsFragment();
                break;

            // An unexpected position falls back to the feed with the "FilterAll" label, the same
            // result as position 0.
            default:
                filtered = "FilterAll";
                frag = new FeedFragment();
                break;
        }

        mTracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("button_press").setAction("FILTER")
            .setLabel(filtered).build());

        return frag;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch(position) {
            case 0:
                return context.getString(R.string.home_fragment_title);
            case 1:
                return context.getString(R.string.for_sale_fragment_title);
            case 2:
                return context.getString(R.string.wanted_fragment_title);
        }
        // Positions outside 0 to 2 have no title.
        return null;
    }

    @Override
    public int getCount() {
        return 3;
    }

}
