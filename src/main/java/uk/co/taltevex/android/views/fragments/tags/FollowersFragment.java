/*
 * Shows a community list that another component supplies; the fragment fetches nothing itself. It
 * starts on its loading screen and switches to the list when showCommunities is called.
 * hideContent hides the list container again.
 */
package uk.co.taltevex.android.views.fragments.tags;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.model.search.Community;

public class FollowersFragment extends Fragment {

    private View rootView;

    private RecyclerView recyclerView;

    private SwipeRefreshLayout swipeRefresh;

    private LinearLayout loadingScreen;

    private TextView emptyPrimaryText;

    private TextView emptySecondaryText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.followers_layout, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.followers_recycler_view);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        loadingScreen = (LinearLayout) rootView.findViewById(R.id.loading_screen);

        emptyPrimaryText = (TextView) rootView.findViewById(R.id.empty_text_primary);
        emptySecondaryText = (TextView) rootView.findViewById(R.id.empty_text_secondary);

        emptyPrimaryText.setText(R.string.no_tags);
        emptySecondaryText.setVisibility(View.GONE);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Pull-to-refresh is disabled since there is nothing here to reload.
        swipeRefresh.setEnabled(false);
    }

    /**
     * Needs onCreateView to have run, because the views are looked up there. Each call builds a
     * fresh adapter, so earlier rows are dropped, then it hides the loading screen and shows the
     * list.
     */
    public void showCommunities(ArrayList<Community> communities) {
        CommunityAdapter adapter = new CommunityAdapter(getContext());
        recyclerView.setAdapter(adapter);
        adapter.setCommunities(communities);

        loadingScreen.setVisibility(View.GONE);
        swipeRefresh.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Only the swipe container is hidden; the loading screen keeps its current visibility.
     */
    public void hideContent() {
        swipeRefresh.setVisibility(View.GONE);
    }
}
