/*
 * Turns the shared suggestion screen into search. Empty input shows recent searches, and typed
 * input asks for suggestions given the items already picked. Submitting saves the picked items as
 * a recent search, then opens the results screen. The button's icon follows the same three states
 * that doneOrAdd acts on.
 */
package uk.co.taltevex.android.views.activities.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.JsonArray;

import java.util.ArrayList;

import spyglass.tokenization.QueryToken;
import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.model.search.RecentSearch;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartSuggestionQuery;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartTag;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartText;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartTextItem;
import uk.co.taltevex.android.views.activities.create_listing.SelectedTagAdapter;

/**
 * The main search screen: recent searches, then suggestions as the user types; the chosen tags and
 * words are searched in SearchResultsActivity and kept as a recent search.
 */
public class SearchActivity extends AbstractSearchSuggestionsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the fields the base class needs; the base onCreate runs first and creates none of
        // them.
        queryContext = SmartSuggestionQuery.QueryContext.SEARCH;
        selectedItems = new ArrayList<>();
        selectedItemsAdapter = new SelectedTagAdapter(selectedItems, this);
        selectedItemsRecyclerView.setAdapter(selectedItemsAdapter);
        inputEditText.setHint(R.string.search_title);
    }

    @Override
    public void requestSuggestions(String input) {
        setDoneButtonState(!input.trim().isEmpty());
        // Whitespace-only input counts as empty, so "   " loads recent searches rather than
        // suggestions.
        if (input.trim().isEmpty()) {
            presenter.loadRecent();
            return;
        }
        SmartSuggestionQuery query = new SmartSuggestionQuery();
        query.setQuery(input);
        query.setAfter(new JsonArray());
        // The picked items go in as the context before the typed text, and nothing comes after it.
        query.setBefore(new SmartText(selectedItems).getSmartTextAsJsonArray(true));
        query.setQueryContext(queryContext);
        presenter.fetchSuggestions(new QueryToken(input, queryContext), query);
    }

    @Override
    public void onTagSelected(SmartTag smartTag) {
        addItem(new SmartTextItem(smartTag));
        // Clearing the input fires a text change, which brings back the recent searches.
        inputEditText.setText("");
    }

    @Override
    public void submitSearch() {
        // With nothing picked the screen just closes, which matches the close icon.
        if (selectedItems.isEmpty()) {
            finish();
            return;
        }
        SmartText smartText = new SmartText(selectedItems);
        RecentSearch recentSearch = new RecentSearch();
        recentSearch.setSearchQuery(smartText.getSmartTextAsString());
        recentSearch.setSmartTextJson(smartText.getSmartTextAsJsonArray());
        presenter.saveRecent(recentSearch);

        Intent intent = new Intent(this, SearchResultsActivity.class);
        intent.putExtra("SMART_SEARCH_QUERY_STRING", smartText);
        intent.putExtra("SEARCH_QUERY_STRING", recentSearch.getSearchQuery());
        startActivity(intent);
        // Finishing removes the search screen, so going back from the results skips it.
        finish();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void setDoneButtonState(boolean hasQuery) {
        // Example: typed text shows plus; no text and no items shows close; no text with items
        // shows tick. A null list counts as empty.
        doneOrAddButton.setImageResource(hasQuery ? R.drawable.plus_bigger
                : selectedItems == null || selectedItems.isEmpty() ? R.drawable.smart_input_close : R.drawable.smart_input_tick);
    }
}
