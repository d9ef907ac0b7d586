/*
 * Shows the liked listings: after setting the layout and toolbar title, it adds a
 * LikedFeedFragment to the feed_fragment container in a single transaction.
 */
package uk.co.taltevex.android.views.activities.myvibe;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.views.BaseActivity;
import uk.co.taltevex.android.views.fragments.feed.LikedFeedFragment;

/**
 * Displays a LikedFeedFragment with liked listings.
 */
public class MyVibeLikedListingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.posts_fragment_activity);
        this.setupToolbar(MyVibeLikedListingsActivity.this.getString(R.string.liked));

        FragmentTransaction f = getSupportFragmentManager().beginTransaction();
        f.add(R.id.feed_fragment, new LikedFeedFragment());
        f.commit();
    }
}
