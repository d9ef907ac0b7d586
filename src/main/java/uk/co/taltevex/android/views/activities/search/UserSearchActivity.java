/*
 * Lets the user search for another user and open a chat with the one picked. Each change to the
 * input text, and each search action, builds a SmartSuggestionQuery in the USER context and hands
 * it to SuggestionsPresenter; results return through onSuggestionsLoaded, which replaces the list
 * adapter. Picking a suggestion starts ChatActivity with that user's name and ID and closes this
 * screen. The text subscription is made in onResume and disposed before each new one and in
 * onDestroy, together with the presenter.
 */
package uk.co.taltevex.android.views.activities.search;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.model.search.MetaData;
import uk.co.taltevex.android.data.repository.model.search.RecentSearch;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartSuggestionQuery;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartTag;
import uk.co.taltevex.android.search.SuggestionsContract;
import uk.co.taltevex.android.search.SuggestionsPresenter;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.BaseActivity;
import uk.co.taltevex.android.views.activities.chat.ChatActivity;
import uk.co.taltevex.android.views.activities.create_listing.SuggestionsAdapter;

public class UserSearchActivity extends BaseActivity implements SearchInputView, SmartTagListener, SearchResultsListView {

    @BindView(R.id.text_input_edit_text)protected EditText inputEditText;
    @BindView(R.id.suggestions_list)protected RecyclerView suggestionsRecyclerView;
    protected SuggestionsContract searchPresenter;
    /**
     * Set on each text change to whether the input just went from non-empty to empty.
     */
    protected boolean inputCleared = false;
    /**
     * Context sent with every query built in requestSuggestions; USER unless changed.
     */
    protected SmartSuggestionQuery.QueryContext queryContext = SmartSuggestionQuery.QueryContext.USER;
    private SuggestionsAdapter suggestionsAdapter;
    /**
     * Text from the previous change, used to detect clearing; it starts empty so the first change
     * never counts as cleared.
     */
    protected String lastQuery = "";
    private Disposable textSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.chat_user_search);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // Keeps the soft keyboard shown so the user can type into the focused input straight away.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        searchPresenter = new SuggestionsPresenter(this);
        inputEditText.requestFocus();
        inputEditText.setHint(R.string.search_for_a_user);
        setupRecyclerView();
        setupEditorAction();
        // Sends one request for the empty query so suggestions are asked for before anything is
        // typed.
        requestSuggestions("");
    }

    @OnClick(R.id.close)
    protected void onCloseClick(){
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Disposes the earlier subscription first so repeated resumes do not stack listeners on
        // the same field.
        Helpers.disposeQuietly(textSubscription);
        // textChanges emits the current text on subscribe, so each resume also queries once for
        // whatever text is already there.
        textSubscription = RxTextView.textChanges(inputEditText).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence s) throws Exception {
                String toQuery = inputEditText.getText().toString();
                // For example, lastQuery "ann" and new text "" give true, while "" followed by "a"
                // gives false.
                inputCleared = !lastQuery.isEmpty() && toQuery.isEmpty();
                lastQuery = toQuery;
                requestSuggestions(toQuery);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if(searchPresenter != null)
            searchPresenter.dispose();
        Helpers.disposeQuietly(textSubscription);
        super.onDestroy();
    }

    private void setupEditorAction(){
        inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true for Done, marking it handled so default handling is skipped; any
                // other action returns false and is handled as usual.
                return actionId == EditorInfo.IME_ACTION_DONE;
            }
        });
    }

    @Override
    protected void applyBrandColor() {
        // Tints the status bar vibeHippo below Android M and activity_background from M on.
        Helpers.tintStatusBar(this, Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? R.color.vibeHippo : R.color.activity_background);
    }

    public void setupRecyclerView(){
        suggestionsRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Starts with an empty list and an empty highlight string until the first results arrive.
        suggestionsAdapter = new SuggestionsAdapter(new ArrayList<>(), this, "");
        suggestionsRecyclerView.setAdapter(suggestionsAdapter);
    }

    @Override
    public void onSuggestionsLoaded(ArrayList<SmartTag> smartTags, MetaData metaData, spyglass.tokenization.QueryToken queryInfo){
        // SuggestionsResult pairs the tags with the token they answer; its suggestions become the
        // new list, and the token string goes to the new adapter with them.
        List items = new spyglass.suggestions.SuggestionsResult(queryInfo, smartTags).getSuggestions();
        suggestionsAdapter = new SuggestionsAdapter(items, this, queryInfo.getTokenString());
        // Each result gets a new adapter that Helpers sets or swaps in, instead of updating the
        // old adapter's data.
        Helpers.setAdapterOrSwap(suggestionsRecyclerView, suggestionsAdapter);
        suggestionsRecyclerView.invalidate();
    }

    @Override
    public void onTagSelected(final SmartTag smartTag) {
        String title = smartTag.getDisplay();
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("CHAT_TITLE", title);
        // The chat is opened by the tag's user ID, and finish removes this search screen, so Back
        // from the chat skips it.
        intent.putExtra("USER_ID", smartTag.getUserIdFromSmarty());
        startActivity(intent);
        finish();
    }

    @Override
    public void onRecentSearchesLoaded(ArrayList<RecentSearch> recentSearches) {
    }

    @Override
    public void onSearchAction(int searchId) {
        // Re-runs the current text through requestSuggestions; the action ID is not used.
        requestSuggestions(inputEditText.getText().toString());
    }

    public void requestSuggestions(String query){
        SmartSuggestionQuery suggestionQuery = new SmartSuggestionQuery();
        suggestionQuery.setQuery(query);
        // Before and after are sent as empty JSON arrays, so the query holds only the text and the
        // context.
        suggestionQuery.setAfter(new com.google.gson.JsonArray());
        suggestionQuery.setBefore(new com.google.gson.JsonArray());
        suggestionQuery.setQueryContext(queryContext);
        // The same text is wrapped in a QueryToken and passed along with the query.
        searchPresenter.fetchSuggestions(new spyglass.tokenization.QueryToken(query), suggestionQuery);
    }

    @Override
    public Context getContext() {
        return this;
    }

}
