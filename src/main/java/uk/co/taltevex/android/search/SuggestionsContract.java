/*
 * Contract for the suggestions presenter: loading and saving recent searches, fetching server
 * suggestions for a typed token or for an empty query in a context, and cancelling requests.
 */
package uk.co.taltevex.android.search;

import com.google.gson.JsonArray;

import spyglass.tokenization.QueryToken;

import uk.co.taltevex.android.data.repository.model.search.RecentSearch;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartSuggestionQuery;

public interface SuggestionsContract {

    void loadRecent();

    void fetchSuggestions(QueryToken text, SmartSuggestionQuery suggestionsQuery);

    void saveRecent(RecentSearch recentSearch);

    void searchContext(SmartSuggestionQuery.QueryContext context, JsonArray queryJson);

    void dispose();
}
