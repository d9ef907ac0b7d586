/*
 * Receives suggestion tags with their metadata and the query token they answer, and the list of
 * recent searches, and supplies a Context for the work.
 */
package uk.co.taltevex.android.views.activities.search;

import android.content.Context;

import java.util.ArrayList;

import uk.co.taltevex.android.data.repository.model.search.MetaData;
import uk.co.taltevex.android.data.repository.model.search.RecentSearch;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartTag;

public interface SearchResultsListView {
    void onSuggestionsLoaded(ArrayList<SmartTag> smartTags, MetaData metaData, spyglass.tokenization.QueryToken queryInfo);
    void onRecentSearchesLoaded(ArrayList<RecentSearch> recentSearches);
    Context getContext();
}
