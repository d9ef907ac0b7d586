/*
 * Builds the two tabs of the tag screen: Activity, a TagFeedFragment, and Related, a
 * FollowersFragment, both given the same tag list under DATA. It also makes each custom tab view
 * and restyles it on selection. Title and icon are taken by tab position, and the first tab is
 * drawn as selected.
 */
package uk.co.taltevex.android.views.fragments.tags;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.analytics.GoogleAnalyticsTracker;

public class TagTabsAdapter extends FragmentPagerAdapter {

    private final Context context;

    private ArrayList<String> tags;

    /**
     * Indexed by tab position, so each icon array needs one entry per tab: two, to match getCount.
     */
    private int[] activeIcons = {
            R.drawable.activity_selected,
            R.drawable.related_active
    };

    private int[] inactiveIcons = {
            R.drawable.activity,
            R.drawable.related
    };

    public TagTabsAdapter(FragmentManager fm, Context context, ArrayList<String> tags) {
        super(fm);
        this.context = context;
        this.tags = tags;
    }

    @Override
    public Fragment getItem(int position) {
        GoogleAnalyticsTracker.getInstance().getTracker();

        // Both tabs receive the same tags under DATA, which TagFeedFragment reads in loadFeed.
        Bundle bundle = new Bundle(1);
        bundle.putStringArrayList("DATA", tags);

        Fragment fragment;
        switch (position) {
            // Position 2 shares the Related branch, though getCount keeps positions to 0 and 1.
            case 1:
            case 2:
                fragment = new FollowersFragment();
                break;
            case 0:// intentionally falling through
            // Any other position falls back to the tag feed.
            default:
                fragment = new TagFeedFragment();
                break;
        }

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 1:
            case 2:
                return "Related";
            case 0:
                return "Activity";
            default:
                return null;// should never be hit
        }
    }

    public View createTabView(int position) {
        // Inflated with no parent, so the root's layout parameters are not applied here.
        View tabView = LayoutInflater.from(context).inflate(R.layout.tab_custom, null);

        TextView textView = (TextView) tabView.findViewById(R.id.text);

        textView.setText(getPageTitle(position));

        // Only position 0 starts in the selected style with the active icon. For position 1 the
        // icon is inactiveIcons[1], the related drawable.
        if (position == 0) {
            textView.setTextAppearance(context, R.style.VibeTabTextSelected);
        }

        ImageView imageView = (ImageView) tabView.findViewById(R.id.icon);

        imageView.setImageResource(
                position == 0
                        ? activeIcons[position]
                        : inactiveIcons[position]
        );

        return tabView;
    }

    /**
     * Restyles a tab made by createTabView to the selected look. A tab without a custom view is
     * skipped, as is a missing text or icon view. The icon index is the tab position, so it must
     * be 0 or 1.
     */
    public void selectTab(TabLayout.Tab tab) {
        View view = tab.getCustomView();
        if (null != view) {

            TextView textView = (TextView) view.findViewById(R.id.text);
            if (null != textView) {
                textView.setTextAppearance(context, R.style.VibeTabTextSelected);
            }

            ImageView imageView = (ImageView) view.findViewById(R.id.icon);
            if (null != imageView) {
                imageView.setImageResource(activeIcons[tab.getPosition()]);
            }
        }
    }

    /**
     * The reverse of selectTab, using the unselected style and the inactive icon.
     */
    public void deselectTab(TabLayout.Tab tab) {
        View view = tab.getCustomView();
        if (null != view) {

            TextView textView = (TextView) view.findViewById(R.id.text);
            if (null != textView) {
                textView.setTextAppearance(context, R.style.VibeTabTextUnselected);
            }

            ImageView imageView = (ImageView) view.findViewById(R.id.icon);
            if (null != imageView) {
                imageView.setImageResource(inactiveIcons[tab.getPosition()]);
            }
        }
    }
}
