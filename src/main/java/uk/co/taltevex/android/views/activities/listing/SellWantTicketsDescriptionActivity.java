/*
 * Full-screen hashtag editor that receives a MentionsEditable under "DATA" and hands it back,
 * together with a parsed CreateDescriptionResult under "SMART_TEXT". When the spyglass tokenizer
 * reports an explicit "#" token, onQueryReceived sends the token and the smart text on each side
 * of the cursor to a SuggestionsPresenter. Results come back through onSuggestionsLoaded and
 * replace the RecyclerView adapter. A tapped tag is inserted as a mention. The Done key, home,
 * back, the back area and taps on the suggestions container all go through finishWithResult, so
 * each of these exits returns the current text.
 */
package uk.co.taltevex.android.views.activities.listing;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import spyglass.ui.MentionsEditText;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.model.listing.CreateDescriptionResult;
import uk.co.taltevex.android.data.repository.model.listings.AskingPrice;
import uk.co.taltevex.android.data.repository.model.search.MetaData;
import uk.co.taltevex.android.data.repository.model.search.RecentSearch;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartSuggestionQuery;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartTag;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartTagCategory;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartText;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartTextItem;
import uk.co.taltevex.android.data.repository.model.smarttext.Smartie;
import uk.co.taltevex.android.search.SuggestionsContract;
import uk.co.taltevex.android.search.SuggestionsPresenter;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.utils.ListDividerDecoration;
import uk.co.taltevex.android.views.BaseActivity;
import uk.co.taltevex.android.views.activities.search.SearchResultsListView;
import uk.co.taltevex.android.views.activities.search.SmartTagAdapter;
import uk.co.taltevex.android.views.activities.search.SmartTagListener;

/**
 * Sell Want Tickets Description Activity (Hashtag text editor)
 */
public class SellWantTicketsDescriptionActivity extends BaseActivity implements
        spyglass.suggestions.interfaces.SuggestionsVisibilityManager, spyglass.tokenization.interfaces.QueryTokenReceiver, SmartTagListener, SearchResultsListView {

    // Create the mentions configuration
    private static final spyglass.tokenization.impl.WordTokenizerConfig mentionsConfig = new spyglass.tokenization.impl.WordTokenizerConfig.Builder()
            .setWordBreakChars(", ")
            .setExplicitChars("#")
            .setMaxNumKeywords(1)
            .setThreshold(2)
            .build();

    @BindView(R.id.ticket_description_edittext) protected MentionsEditText description;
    @BindView(R.id.suggestions_list) protected RecyclerView suggestionsRecyclerView;
    @BindView(R.id.recycler_container) protected FrameLayout recyclerContainer;
    @BindView(R.id.input_container) protected FrameLayout inputContainer;
    @BindView(R.id.ticket_description_edittext_layout) protected TextInputLayout textInputLayout;

    private com.c.a.a_2 inputSubscription;
    private SmartTagAdapter suggestionsAdapter;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sell_want_tickets_description_layout);
        ButterKnife.bind(this);

        // Defaults to true when the caller omits the "ForSale" extra.
        boolean isForSale = getIntent().getBooleanExtra("ForSale", true);
        setupEditor(isForSale);

        // Focus is requested and the keyboard forced visible, so the user can type as soon as the
        // screen opens.
        description.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override protected void onPause() {
        if (inputSubscription != null) inputSubscription.b();
        super.onPause();
    }

    private void applyInputLimits() {
        String userId = Helpers.getUserId(getContext());
        // Only the two listed user ids get a 300-character cap, enforced both by an InputFilter
        // and by the TextInputLayout counter. For any other id, or a null one, no filter is set
        // here.
        if (userId != null &&
                (userId.equals("57a1b3e5e4b0583c2ae99861") || userId.equals("admin-id"))) {
            description.setFilters(new InputFilter[] { new InputFilter.LengthFilter(300) });
            textInputLayout.setCounterMaxLength(300);
        }
    }

    private void setupEditor(boolean isForSale) {
        applyInputLimits();

        // Restores the caller's text, including its mention spans, from the "DATA" extra.
        description.setText(getIntent().<spyglass.mentions.MentionsEditable>getParcelableExtra("DATA"));

        // Create a tokenizer
        spyglass.tokenization.impl.WordTokenizer tokenizer = new spyglass.tokenization.impl.WordTokenizer(mentionsConfig);
        // The Done action set here is the one the editor action listener below checks for;
        // NO_SUGGESTIONS turns off the keyboard's own word suggestions.
        description.setImeOptions(EditorInfo.IME_ACTION_DONE);
        description.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        description.setTokenizer(tokenizer);            // Set the query token tokenizer
        description.setQueryTokenReceiver(this);        // Set the query token receiver
        description.setSuggestionsVisibilityManager(this);  // Set a visibility manager

        description.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override public boolean onEditorAction(TextView textView, int imeOptions, KeyEvent keyEvent) {
                // Any other editor action returns false so the default handling runs.
                if (imeOptions == EditorInfo.IME_ACTION_DONE) {
                    finishWithResult();
                    return true;
                }
                return false;
            }
        });

        suggestionsRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        suggestionsRecyclerView.addItemDecoration(new ListDividerDecoration(getContext(), R.drawable.line_divider_lighter));
        // Starts with an empty adapter; showSuggestions replaces it with a new adapter for each
        // result set.
        suggestionsAdapter = new SmartTagAdapter(new ArrayList<SmartTag>(), this, true);
        suggestionsRecyclerView.setAdapter(suggestionsAdapter);

        // Tapping the container around the suggestions closes the editor with the current text.
        recyclerContainer.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                finishWithResult();
            }
        });
    }

    /**
     * Walks the smart text items and copies out the fields the caller needs. A Location tag sets
     * the location display string, a Date tag sets the first smartie's timestamp, and an
     * Asking_Price tag sets the first smartie's value and currency. A later tag of the same
     * category overwrites an earlier one; for example, two location tags leave the second one's
     * display. Plain text items only contribute to the JSON smart text string.
     */
    public CreateDescriptionResult toCreateDescriptionResult(SmartText smartText) {
        CreateDescriptionResult result = new CreateDescriptionResult();
        result.setSmartText(smartText.getSmartTextAsJsonArrayString());

        for (SmartTextItem item : smartText.getSmartText()) {
            if (item.isSmartTag()) {
                SmartTag tag = item.getSmartTag();
                SmartTagCategory category = SmartTagCategory.valueOfSpacesAreUnderscores(tag.getCategory());
                switch (category) {
                    case Location:
                        result.setLocation(tag.getDisplay());
                        break;
                    case Date:
                        // Each null and emptiness check guards the lookup of the first smartie, so
                        // a date tag without a timestamp leaves the event date unset.
                        if (tag.getSmarties() != null && !tag.getSmarties().isEmpty() &&
                                tag.getSmarties().get(0) != null &&
                                tag.getSmarties().get(0).getTimeStamp() != null) {
                            result.setEventDate(tag.getSmarties().get(0).getTimeStamp());
                        }
                        break;
                    case Asking_Price:
                        if (tag.getSmarties() != null &&
                                tag.getSmarties().get(0).getAskingPriceEachCurrency() != null) {
                            Smartie askingPrice = tag.getSmarties().get(0);
                            result.setAskingPrice(
                                    new AskingPrice(askingPrice.getAskingPriceEachValue(),
                                            askingPrice.getAskingPriceEachCurrency())
                            );
                        }
                        break;
                }
            }
        }
        return result;
    }

    /**
     * Spans are deselected before the text is read. The text is then returned raw under "DATA" and
     * parsed under "SMART_TEXT", and the keyboard is hidden before closing.
     */
    public void finishWithResult() {
        description.deselectAllSpans();
        spyglass.mentions.MentionsEditable mentionsText = description.getMentionsText();
        SmartText smartText = new SmartText(mentionsText);
        Intent data = new Intent();
        // The explicit cast selects putExtra's Parcelable overload, since the editable is also a
        // CharSequence.
        data.putExtra("DATA", (Parcelable) mentionsText);
        data.putExtra("SMART_TEXT", toCreateDescriptionResult(smartText));
        setResult(RESULT_OK, data);
        hideKeyboard();
        // finishAfterTransition exists from Lollipop on; earlier versions finish without running
        // the exit transition.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition();
        } else {
            finish();
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finishWithResult();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @OnClick(R.id.back_area) protected void backArea() {
        finishWithResult();
    }

    @Override public void onBackPressed() {
        finishWithResult();
        super.onBackPressed();
    }

    @Override
    public List<String> onQueryReceived(spyglass.tokenization.QueryToken queryToken) {
        // The single "hash-tags" bucket is returned on every call, even when no fetch is made, and
        // onSuggestionsLoaded passes the same name to showSuggestions.
        List<String> buckets = Collections.singletonList("hash-tags");

        // Only explicit tokens whose string is longer than one character start a fetch; any other
        // token returns without a query.
        if (queryToken.isExplicit() && queryToken.getTokenString().length() > 1) {

            // A new presenter is made for each query, with this activity as its view; its
            // onSuggestionsLoaded receives the results.
            SuggestionsContract suggestions = new SuggestionsPresenter(this);

            // The cursor position splits the current text into the smart text before it and after
            // it, so the query carries context from both sides of the tag being typed.
            int position = description.getSelectionStart();
            JsonArray after = new SmartText(description.getMentionsText(), position, SmartText.SmartTextMode.AFTER).getSmartTextAsJsonArray();
            JsonArray before = new SmartText(description.getMentionsText(), position, SmartText.SmartTextMode.BEFORE).getSmartTextAsJsonArray();

            SmartSuggestionQuery query = new SmartSuggestionQuery();
            query.setQuery(queryToken.getTokenString());
            query.setAfter(after);
            query.setBefore(before);
            query.setQueryContext(SmartSuggestionQuery.QueryContext.CREATE);

            suggestions.fetchSuggestions(queryToken, query);
        }
        return buckets;
    }

    @Override public void onSuggestionsLoaded(ArrayList<SmartTag> smartTags, MetaData metaData, spyglass.tokenization.QueryToken queryToken) {
        showSuggestions(new spyglass.suggestions.SuggestionsResult(queryToken, smartTags), "hash-tags");
    }

    // Show the received suggestions
    public void showSuggestions(spyglass.suggestions.SuggestionsResult suggestions, String bucket) {
        List smartTags = suggestions.getSuggestions();
        suggestionsAdapter = new SmartTagAdapter(smartTags, this, true);
        // Passing true to swapAdapter removes and recycles the old adapter's views, because the
        // new adapter binds them from scratch.
        suggestionsRecyclerView.swapAdapter(suggestionsAdapter, true);
        // The list is hidden when the result is null or empty; for example, zero tags sets it to
        // GONE.
        displaySuggestions(smartTags != null && smartTags.size() > 0);
    }

    // Suggestions Visibility Manager
    @Override public void displaySuggestions(boolean b) {
        // The RecyclerView's visibility is the only suggestion state, and isDisplayingSuggestions
        // reads it back.
        suggestionsRecyclerView.setVisibility((b) ? View.VISIBLE : View.GONE);
    }
    @Override public boolean isDisplayingSuggestions() {
        return suggestionsRecyclerView.getVisibility() == View.VISIBLE;
    }
    @Override public void onTagSelected(SmartTag tag) {
        // The tag is inserted as a mention at the current token, then the list is hidden and focus
        // returns to the editor.
        description.insertMention(tag);
        displaySuggestions(false);
        description.requestFocus();
    }
    /**
     * Overrides
     */
    @Override public Context getContext() {
        // Returns the activity itself, which applyInputLimits and the divider decoration use as
        // their context.
        return this;
    }

    /**
     * Part of SearchResultsListView, but recent searches have no use in this editor.
     */
    @Override public void onRecentSearchesLoaded(ArrayList<RecentSearch> recentSearches) {
        // ignored
    }
}
