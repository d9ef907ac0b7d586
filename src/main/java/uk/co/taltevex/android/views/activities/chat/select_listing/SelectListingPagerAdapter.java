package uk.co.taltevex.android.views.activities.chat.select_listing;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import uk.co.taltevex.android.R;

/**
 * Pager adapter that returns the fragment for each tab.
 */
public class SelectListingPagerAdapter extends FragmentPagerAdapter {

    private final Context context;
    private String data; //data ID
    private String firstName;

    public SelectListingPagerAdapter(FragmentManager fm, Context context,
                                     String firstName, String data) {
        super(fm);
        this.firstName = firstName;
        this.data = data;
        this.context = context;
    }


    /**
     * Gets the page title corresponding to the specified position.
     *
     * @param position the position of the page requested from the adapter.
     * @return the title to be displayed in the tab strip for the requested page.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        // Tab 0 is the user's own listings. Tab 1 names the other party using firstName. Any other
        // position has no title.
        switch (position) {
            case 0:
                return context.getString(R.string.my_listings);
            case 1:
                return String.format(context.getString(R.string.others_listings), firstName);
        }
        return null;
    }


    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new AvailableListingsFragment();
            case 1:
                // Only this tab receives the data ID, so only it searches by id.
                OthersListingsFragment fragment = new OthersListingsFragment();
                Bundle bundle = new Bundle();
                bundle.putString ("DATA", data);
                fragment.setArguments(bundle);
                return fragment;
        }
        // Unknown positions get a plain fragment with no data ID, which loads for-sale listings.
        return new SelectListingFragment();
    }

    @Override
    public int getCount() {
        // Must stay equal to the number of positions handled above.
        return 2;
    }
}
