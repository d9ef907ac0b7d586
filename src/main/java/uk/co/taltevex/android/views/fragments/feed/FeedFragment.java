/*
 * Shows the feed in a pull-to-refresh list and acts as the FeedView that a BaseFeedPresenter
 * drives. The presenter is made on the first loadFeed, which runs from onViewCreated and from each
 * swipe refresh, and reaching the bottom of the list asks it for the next page. Its callbacks
 * either replace the whole list, append a page, or find one item by reference through
 * FeedAdapter.findItem and change it in place, each followed by the notify call that redraws the
 * affected rows. After each result, the loading screen, list and not-found layout are toggled so
 * that only one of them shows.
 */
package uk.co.taltevex.android.views.fragments.feed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.model.feed.FeedItemInterface;
import uk.co.taltevex.android.data.repository.model.feed.SocialFeedItemInterface;
import uk.co.taltevex.android.data.repository.model.notifications.ReferenceType;
import uk.co.taltevex.android.data.repository.model.post.Post;
import uk.co.taltevex.android.data.repository.model.post.Reference;
import uk.co.taltevex.android.data.repository.model.search.MetaData;
import uk.co.taltevex.android.presenter.post.BaseFeedPresenter;
import uk.co.taltevex.android.presenter.post.FeedContract;
import uk.co.taltevex.android.utils.ListDividerDecoration;
import uk.co.taltevex.android.views.fragments.listings.ListingInteractionListener;

public class FeedFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, FeedView {

    protected RecyclerView recyclerView;

    protected FeedContract presenter;

    private LinearLayout loadingScreen;

    protected LinearLayout notFoundLayout;

    protected SwipeRefreshLayout swipeRefresh;

    protected FeedAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.listings_layout_home, container, false);

        notFoundLayout = (LinearLayout) rootView.findViewById(R.id.not_found_layout);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.listings_recycler_view);
        loadingScreen = (LinearLayout) rootView.findViewById(R.id.listings_loading_screen);

        adapter = new FeedAdapter(rootView.getContext(), new ListingInteractionListener() {});

        recyclerView.addItemDecoration(new ListDividerDecoration(getContext(), R.drawable.line_divider_lighter));
        recyclerView.setAdapter(adapter);

        swipeRefresh.setOnRefreshListener(this);

        setupScrollListener();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadFeed();
    }

    protected void setupScrollListener(){
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // load the next page once the end of the list is reached
                if (!recyclerView.canScrollVertically(0)) {
                    loadMore();
                }
            }
        });
    }

    protected void loadMore(){
        // Does nothing until loadFeed has created the presenter.
        if (presenter != null) presenter.loadNextPage();
    }

    @Override
    public void onRefresh() {
        loadFeed();
    }

    protected void loadFeed() {
        // Created once and reused, so later swipes only call refresh on the same presenter.
        if (presenter == null) {
            presenter = new BaseFeedPresenter(this);
        }

        presenter.refresh();
    }

    @Override
    public void onDestroy() {
        if (presenter != null) presenter.destroy();

        super.onDestroy();
    }

    @Override
    public void showItems(ArrayList<FeedItemInterface> items) {
        // Appends a further page after the rows already shown.
        showList();

        swipeRefresh.setRefreshing(false);

        adapter.appendItems(items);
    }

    @Override
    public void showItemsWithMeta(ArrayList<FeedItemInterface> items, MetaData metaData) {
        // Replaces the whole list with the given items; metaData is not used here.
        showList();

        swipeRefresh.setRefreshing(false);

        adapter.setItems(items);
    }

    private void showList() {
        loadingScreen.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        notFoundLayout.setVisibility(View.GONE);
    }

    @Override
    public void showEmptyState() {
        swipeRefresh.setRefreshing(false);

        loadingScreen.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);

        notFoundLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void likeItem(Reference reference) {
        FeedAdapter.ItemPosition itemPosition = adapter.findItem(reference);
        if (itemPosition != null) {
            SocialFeedItemInterface sfii = itemPosition.getItem();
            // Skipped when the current user already likes the item, as after a tap that
            // FeedAdapter has already applied, so the count is not raised twice. Passing the item
            // as a payload still ends in a full rebind, since FeedAdapter only overrides the
            // two-argument onBindViewHolder.
            if (!sfii.likedByMe(getContext())) {
                sfii.like(getContext());
                adapter.notifyItemChanged(itemPosition.getPosition(), sfii);
            }
        }
    }

    @Override
    public void unlikeItem(Reference reference) {
        FeedAdapter.ItemPosition itemPosition = adapter.findItem(reference);
        if (itemPosition != null) {
            SocialFeedItemInterface sfii = itemPosition.getItem();
            if (sfii.likedByMe(getContext())) {
                sfii.unlike(getContext());
                adapter.notifyItemChanged(itemPosition.getPosition(), sfii);
            }
        }
    }

    @Override
    public void updatePost(Post post) {
        FeedAdapter.ItemPosition itemPosition = adapter.findItem(post.getReference());
        if (itemPosition != null) {
            SocialFeedItemInterface fii = itemPosition.getItem();
            // Only a post entry is replaced, and the new Post object takes the old one's slot in
            // the adapter's live list.
            if (fii.getReference().getType().equals(ReferenceType.PostReference)) {
                adapter.getItems().set(itemPosition.getPosition(), post);
                adapter.notifyItemChanged(itemPosition.getPosition(), post);
            }
        }
    }

    @Override
    public void incrementCommentCount(Reference reference) {
        FeedAdapter.ItemPosition itemPosition = adapter.findItem(reference);
        if (itemPosition != null) {
            SocialFeedItemInterface sfii = itemPosition.getItem();
            // The PostReference check guards the cast to Post. The stored post's comment total
            // goes up by one, for example from 4 to 5, and the row is redrawn.
            if (sfii.getReference().getType().equals(ReferenceType.PostReference)) {
                Post post = (Post) sfii;
                post.getComments().setTotal(post.getComments().getTotal() + 1);
                adapter.notifyItemChanged(itemPosition.getPosition(), post);
            }
        }
    }

    @Override
    public void addPost(Post post){
        // New posts go on top, and the view then scrolls there so the post is visible.
        adapter.getItems().add(0, post);
        adapter.notifyItemInserted(0);
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void removeItem(Reference reference) {
        FeedAdapter.ItemPosition itemPosition = adapter.findItem(reference);
        if (itemPosition != null) {
            int position = itemPosition.getPosition();

            // The item is removed from the live list before notifyItemRemoved, so the adapter's
            // count already matches when the view updates.
            adapter.getItems().remove(position);
            adapter.notifyItemRemoved(position);
        }
    }

    @Override
    public void showError(String message) {
        // The message is not shown; an error looks the same as the empty state.
        swipeRefresh.setRefreshing(false);

        loadingScreen.setVisibility(View.GONE);
        notFoundLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }
}
