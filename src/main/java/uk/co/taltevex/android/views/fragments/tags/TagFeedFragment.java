/*
 * Loads a feed for the tags passed in the DATA argument and forwards what it shows to the hosting
 * TagActivity: the media of every post and the matching communities. Loading, paging and refresh
 * all go through one SmartSearchPresenter, created on the first load.
 */
package uk.co.taltevex.android.views.fragments.tags;

import java.util.ArrayList;

import uk.co.taltevex.android.data.repository.model.feed.FeedItemInterface;
import uk.co.taltevex.android.data.repository.model.listings.ListingType;
import uk.co.taltevex.android.data.repository.model.post.Post;
import uk.co.taltevex.android.data.repository.model.post.components.Media;
import uk.co.taltevex.android.data.repository.model.search.CommunitySearch;
import uk.co.taltevex.android.data.repository.model.search.MetaData;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartSuggestionQuery;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartText;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartTextItem;
import uk.co.taltevex.android.search.SmartSearchPresenter;
import uk.co.taltevex.android.search.SmartTextSearchView;
import uk.co.taltevex.android.views.activities.TagActivity;
import uk.co.taltevex.android.views.fragments.feed.FeedFragment;

/**
 * Tag feed driven by SmartSearchPresenter. The base presenter stays null, so the base loadMore and
 * onDestroy skip it.
 */
public class TagFeedFragment extends FeedFragment {

    /**
     * Created lazily in loadFeed and kept for later loads, paging, refresh and destroy.
     */
    private SmartTextSearchView suggestionPresenter;

    @Override
    public void addPost(Post post){
        // do nothing
    }

    @Override
    protected void loadFeed() {
        if (getArguments() != null) {
            ArrayList<String> tags = getArguments().getStringArrayList("DATA");
            // A missing argument bundle or DATA list shows the empty state and leaves the
            // presenter unset.
            if (tags != null) {
                ArrayList<SmartTextItem> items = new ArrayList<>();
                for (String item : tags) {
                    items.add(new SmartTextItem(item));
                }
                SmartText text = new SmartText(items);

                if (suggestionPresenter == null) {
                    suggestionPresenter = new SmartSearchPresenter(this);
                }

                // For example, tags [a, b] become two SmartTextItems in one SmartText, which is
                // searched in the community context.
                suggestionPresenter.showSmartText(text, SmartSuggestionQuery.QueryContext.COMMUNITY);
            } else {
                showEmptyState();
            }
        } else {
            showEmptyState();
        }
    }

    @Override
    public void onDestroy() {
        if (suggestionPresenter != null) suggestionPresenter.destroy();

        super.onDestroy();
    }

    /**
     * Relies on loadFeed having created the presenter, which happens only when DATA tags were
     * present.
     */
    @Override
    protected void loadMore(){
        suggestionPresenter.loadNextPage();
    }

    @Override
    public void onRefresh() {
        suggestionPresenter.refresh();
    }

    @Override
    public void showItemsWithMeta(ArrayList<FeedItemInterface> items, MetaData metaData) {
        // The base renders the list first. metaData must be non-null here because its community
        // search is read.
        super.showItemsWithMeta(items, metaData);
        showMedia(items);
        showCommunitySearch(metaData.getCommunitySearch());
    }

    /**
     * Collects media from Post items only, in feed order, and hands the whole list to TagActivity.
     * Under any other activity it does nothing.
     */
    public void showMedia(ArrayList<FeedItemInterface> items) {
        if (getActivity() instanceof TagActivity) {
            TagActivity activity = (TagActivity) getActivity();
            ArrayList<Media> media = new ArrayList<>();

            for (FeedItemInterface item : items) {
                if (item.getType().equals(ListingType.Post)) {
                    media.addAll(((Post) item).getMedia());
                }
            }

            activity.showMedia(media);
        }
    }

    public void showCommunitySearch(CommunitySearch communities) {
        if (getActivity() instanceof TagActivity) {
            TagActivity activity = (TagActivity) getActivity();
            activity.showCommunities(communities);
        }
    }
}
