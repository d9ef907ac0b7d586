/*
 * Reuses the filter pager's tabs for search and swaps only the first page for a SearchFeedFragment
 * that shows the current search results.
 */
package uk.co.taltevex.android.views.fragments.search;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import uk.co.taltevex.android.analytics.GoogleAnalyticsTracker;
import uk.co.taltevex.android.views.fragments.FilterPagerAdapter;
import uk.co.taltevex.android.views.fragments.feed.SearchFeedFragment;

public class SearchPagerAdapter extends FilterPagerAdapter {

    public SearchPagerAdapter(FragmentManager fm, Context context) {
        super(fm, context);
    }

    @Override
    public Fragment getItem(int position) {
        GoogleAnalyticsTracker.getInstance().getTracker();

        if (position == 0) {
            return new SearchFeedFragment();
        }

        // FilterPagerAdapter builds every other position unchanged.
        return super.getItem(position);
    }
}
