/*
 * Holds the input logic shared by the smart-tag screens. onCreate wires the views and the
 * presenter. While the screen is resumed, every text change goes to requestSuggestions, and the
 * presenter answers through onSuggestionsLoaded or onRecentSearchesLoaded, which swap the
 * suggestion list's adapter. The button and the keyboard action both go through doneOrAdd, which
 * either submits or turns the typed text into a picked item. Subclasses must set queryContext,
 * selectedItems and selectedItemsAdapter, since addItem and the callbacks use them.
 */
package uk.co.taltevex.android.views.activities.search;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.model.search.MetaData;
import uk.co.taltevex.android.data.repository.model.search.RecentSearch;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartSuggestionQuery;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartTag;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartText;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartTextItem;
import uk.co.taltevex.android.search.SuggestionsContract;
import uk.co.taltevex.android.search.SuggestionsPresenter;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.BaseActivity;
import uk.co.taltevex.android.views.activities.create_listing.SelectedTagAdapter;
import uk.co.taltevex.android.views.activities.create_listing.SuggestionsAdapter;

/**
 * Base of the screens where the user types and picks smart tags: an input line with a done/add
 * button, the picked tags above the suggestion list. Every text change asks the subclass for
 * suggestions; subclasses decide what the picked tags are submitted to.
 */
public abstract class AbstractSearchSuggestionsActivity extends BaseActivity implements SearchInputView, SmartTagListener, SearchResultsListView, RecentSearchAdapter.RecentSearchListener {

    protected EditText inputEditText;
    protected ImageView doneOrAddButton;
    protected RecyclerView selectedItemsRecyclerView;
    protected RecyclerView suggestionsRecyclerView;

    protected SuggestionsContract presenter;
    protected SmartSuggestionQuery.QueryContext queryContext;
    /**
     * Reassigned by onRecentSearchClick, so a reference kept from before that call would still
     * point to the old list.
     */
    protected ArrayList<SmartTextItem> selectedItems;
    protected SelectedTagAdapter selectedItemsAdapter;
    /**
     * Replaced by each onSuggestionsLoaded; doneOrAdd searches it for a tag that matches the
     * input.
     */
    protected SuggestionsAdapter suggestionsAdapter;
    private Disposable textSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_suggestions_layout);
        inputEditText = (EditText) findViewById(R.id.text_input_edit_text);
        doneOrAddButton = (ImageView) findViewById(R.id.done_or_add_button);
        selectedItemsRecyclerView = (RecyclerView) findViewById(R.id.selected_items_recycler_view);
        suggestionsRecyclerView = (RecyclerView) findViewById(R.id.suggestions_list);

        presenter = new SuggestionsPresenter(this);
        // Starts empty so the list has an adapter before the first results arrive.
        suggestionsAdapter = new SuggestionsAdapter(new ArrayList<SmartTag>(), this, "");
        suggestionsRecyclerView.setAdapter(suggestionsAdapter);

        doneOrAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doneOrAdd();
            }
        });
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Any editor action runs doneOrAdd, whatever its id, and returning true consumes the
        // action.
        inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                doneOrAdd();
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // RxBinding's textChanges emits the current text on subscribe, so each resume asks for
        // suggestions straight away. In SearchActivity, empty text asks for recent searches
        // instead.
        textSubscription = RxTextView.textChanges(inputEditText).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence text) throws Exception {
                requestSuggestions(text.toString());
            }
        });
    }

    @Override
    protected void onPause() {
        // Stops typing-driven requests while the screen is in the background; onResume subscribes
        // again.
        Helpers.disposeQuietly(textSubscription);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        presenter.dispose();
        super.onDestroy();
    }

    public abstract void requestSuggestions(String input);

    public abstract void submitSearch();

    public abstract void setDoneButtonState(boolean hasQuery);

    /**
     * Example: input "  red " trims to "red". If no suggestion matches, a plain
     * SmartTextItem("red") is added and the field is cleared; a matching tag goes through
     * onTagSelected instead.
     */
    protected void doneOrAdd() {
        String input = inputEditText.getText().toString().trim();
        // With nothing typed, the button acts as done or close, and the subclass decides which.
        if (input.isEmpty()) {
            submitSearch();
            return;
        }
        SmartTag match = suggestionsAdapter.findMatchingTag(input);
        if (match != null) {
            onTagSelected(match);
        } else {
            addItem(new SmartTextItem(input));
            // Clearing the field fires another text change, so suggestions are requested again for
            // the empty text.
            inputEditText.setText("");
        }
    }

    protected void addItem(SmartTextItem item) {
        selectedItemsAdapter.addTag(item);
        // Scrolls the picked-items row to its last position so the newly added tag is in view.
        selectedItemsRecyclerView.scrollToPosition(selectedItemsAdapter.getItemCount() - 1);
    }

    @Override
    public void onSuggestionsLoaded(ArrayList<SmartTag> smartTags, MetaData metaData, spyglass.tokenization.QueryToken queryInfo) {
        // The new adapter is kept in the field as well as shown, so later matches in doneOrAdd use
        // these results.
        suggestionsAdapter = new SuggestionsAdapter(smartTags, this, queryInfo.getTokenString());
        Helpers.setAdapterOrSwap(suggestionsRecyclerView, suggestionsAdapter);
    }

    @Override
    public void onRecentSearchesLoaded(ArrayList<RecentSearch> recentSearches) {
        Helpers.setAdapterOrSwap(suggestionsRecyclerView, new RecentSearchAdapter(recentSearches, this));
    }

    @Override
    public void onRecentSearchClick(SmartText smartText) {
        // Replaces the picked items with the recent search's items and submits them at once.
        selectedItems = smartText.getSmartText();
        selectedItemsAdapter = new SelectedTagAdapter(selectedItems, this);
        Helpers.setAdapterOrSwap(selectedItemsRecyclerView, selectedItemsAdapter);
        submitSearch();
    }

    @Override
    public void onSearchAction(int actionId) {
        // Uses the untrimmed text, as the text-change path does.
        requestSuggestions(inputEditText.getText().toString());
    }
}
