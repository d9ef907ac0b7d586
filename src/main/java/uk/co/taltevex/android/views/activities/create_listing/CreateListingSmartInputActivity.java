/*
 * Lets the user build an ordered list of smart tags for one field of a listing by typing, picking
 * from server suggestions and dragging to reorder, then hands the list back to the caller. start
 * packs the title, existing tags, query context and preceding JSON into the intent, and onCreate
 * reads them and sets up the tag list. Each input change builds a suggestion query from the
 * preceding JSON plus the current tags, and each response's field-suggestion maps are merged into
 * two maps keyed by tag id. Picking a tag either replaces the list with a field suggestion or
 * appends it, and finishing or pressing back returns the list plus suggestions tied to the last
 * tag.
 */
package uk.co.taltevex.android.views.activities.create_listing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.model.create_listing.SmartInputResult;
import uk.co.taltevex.android.data.repository.model.search.FieldSuggestions;
import uk.co.taltevex.android.data.repository.model.search.MetaData;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartSuggestionQuery;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartTag;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartText;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartTextItem;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.activities.search.AbstractSearchSuggestionsActivity;
import uk.co.taltevex.android.views.activities.search.SearchInputView;
import uk.co.taltevex.android.views.activities.search.SearchResultsListView;
import uk.co.taltevex.android.views.activities.search.SmartTagListener;

public class CreateListingSmartInputActivity extends AbstractSearchSuggestionsActivity implements SearchInputView, SmartTagListener, SearchResultsListView {

    private String inputTitle;
    /**
     * JSON array of tags that come before this input, supplied by the caller. It stays empty when
     * no array was passed or the extra did not parse to a JSON array.
     */
    private JsonArray beforeJson = new JsonArray();
    /**
     * JSON form of the current selection, added to every query's "before" context. It changes only
     * in refreshSmartTextJson, which runs when a field suggestion replaces the list.
     */
    private JsonArray smartTextJson = new JsonArray();
    /**
     * Accumulated from every suggestion response and keyed by smart tag id; a later response
     * overwrites an earlier entry with the same id.
     */
    private HashMap<String, FieldSuggestions> fieldSuggestionsBySetField;
    private HashMap<String, FieldSuggestions> fieldSuggestions;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initEditorListener runs first so that a list restored from the intent already has an
        // adapter, which updateSmartTextJson then keeps instead of creating an empty one.
        initEditorListener();
        updateSmartTextJson();

        fieldSuggestionsBySetField = new HashMap<>();
        fieldSuggestions = new HashMap<>();

        InputFilter alphaNumeric = new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                // The full text after the edit is checked, so a paste containing one disallowed
                // character is refused entirely, and a deletion that would leave invalid text is
                // undone by returning the removed span.
                StringBuilder builder = new StringBuilder(dest);
                builder.replace(dstart, dend, source
                        .subSequence(start, end).toString());
                if (!builder.toString().matches(
                        // English and accented letters plus numbers and space
                        "^[A-Za-z\\u00C0-\\u017F0-9 ]*$")) {

                    /* Return empty string to remove character */
                    if (source.length() == 0) {
                        return dest.subSequence(dstart, dend);
                    }
                    return "";
                }
                return null;
            }

        };

        inputEditText.setFilters(new InputFilter[]{alphaNumeric});
    }

    private void updateSmartTextJson() {
        // An empty list and adapter are created only when none exist yet; drag-to-reorder is
        // attached in either case.
        if (selectedItemsAdapter == null) {
            selectedItems = new ArrayList<>();
            selectedItemsAdapter = new SelectedTagAdapter(selectedItems, this);
            selectedItemsRecyclerView.setAdapter(selectedItemsAdapter);
        }

        ItemTouchHelper.Callback simpleCallback = new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Only drag flags are set, all of them horizontal, and no swipe flags, so tags
                // move sideways and onSwiped is not triggered.
                final int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.START | ItemTouchHelper.END;
                return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, dragFlags);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                // The backing list and the adapter are updated together, so the displayed order
                // matches the order later returned; returning true confirms the move.
                Collections.swap(selectedItems, source.getAdapterPosition(), target.getAdapterPosition());
                selectedItemsAdapter.notifyItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                // do nothing
            }
        };

        ItemTouchHelper helper = new ItemTouchHelper(simpleCallback);
        helper.attachToRecyclerView(selectedItemsRecyclerView);
    }

    public void initEditorListener() {

        // The key is the enum's simple class name, the same key start writes.
        queryContext = (SmartSuggestionQuery.QueryContext) getIntent().getSerializableExtra(SmartSuggestionQuery.QueryContext.class.getSimpleName());
        inputTitle = getIntent().getStringExtra("inputTitle");

        inputEditText.setHint(inputTitle);

        if (getIntent().getStringExtra("beforeArray") != null) {
            // start stores the array as its toString() text. Anything that parses to something
            // other than a JSON array is ignored, and beforeJson stays empty.
            JsonElement json = new JsonParser().parse(getIntent().getStringExtra("beforeArray"));
            if (!json.isJsonNull() && json.isJsonArray()) {
                beforeJson = json.getAsJsonArray();
            }
        }

        // if there are saved items then re-populate them
        if (getIntent().getParcelableExtra("smartText") != null) {
            // The restored list and its new adapter replace whatever the base class had set up.
            selectedItems = ((SmartText) getIntent().getParcelableExtra("smartText")).getSmartText();
            selectedItemsAdapter = new SelectedTagAdapter(selectedItems, this);
            Helpers.setAdapterOrSwap(selectedItemsRecyclerView, selectedItemsAdapter);
        }
    }

    @Override
    public void requestSuggestions(final String input) {

        final SmartSuggestionQuery query = new SmartSuggestionQuery();
        query.setQuery(input);

        // nothing after the cursor
        query.setAfter(new JsonArray());

        // A fresh array is filled so that neither beforeJson nor smartTextJson is modified. For
        // example, two caller tags and one selected tag give a three-element "before".
        JsonArray before = new JsonArray();
        before.addAll(beforeJson);

        // we might already have selected smart tags
        before.addAll(smartTextJson);
        query.setBefore(before);
        query.setQueryContext(queryContext);

        spyglass.tokenization.QueryToken queryParameters = new spyglass.tokenization.QueryToken(input);

        presenter.fetchSuggestions(queryParameters, query);

        // Any non-blank input switches the button to "add"; whitespace-only input counts as no
        // query.
        setDoneButtonState(!input.trim().isEmpty());
    }

    @Override
    public void onSuggestionsLoaded(ArrayList<SmartTag> smartTagList, final MetaData metaData, spyglass.tokenization.QueryToken queryParameters) {
        super.onSuggestionsLoaded(smartTagList, metaData, queryParameters);

        // Either metadata map may be absent from a response, in which case the stored map is left
        // as it is.
        if (metaData.getSetField() != null) {
            fieldSuggestionsBySetField.putAll(metaData.getSetField());
        }

        if (metaData.getFieldSuggestions() != null) {
            fieldSuggestions.putAll(metaData.getFieldSuggestions());
        }
    }

    @Override
    public void onTagSelected(SmartTag smartTag) {

        // When a field suggestion applies, it replaces the selection and the picked tag itself is
        // not appended.
        if (!applyFieldSuggestion(smartTag)) {
            addItem(new SmartTextItem(smartTag));
        }

        inputEditText.setText("");
    }

    /**
     * Looks up set-field suggestions by the tag's id. Only the WHERE context acts on them, and
     * only when a where list is present; then the whole selection becomes that list and the query
     * JSON is rebuilt. Every other path returns false, so the tag is appended normally. For
     * example, in WHERE context a tag whose entry holds a two-item where list leaves exactly those
     * two items selected.
     */
    private boolean applyFieldSuggestion(SmartTag smartTag) {
        if (fieldSuggestionsBySetField != null) {
            FieldSuggestions fieldSuggestions = fieldSuggestionsBySetField.get(smartTag.getId());
            if (fieldSuggestions != null) {
                switch (queryContext) {
                    case WHERE:

                        if (fieldSuggestions.getWhere() != null) {
                            selectedItems = fieldSuggestions.getWhere().getSmartText();
                            selectedItemsAdapter = new SelectedTagAdapter(selectedItems, this);
                            Helpers.setAdapterOrSwap(selectedItemsRecyclerView, selectedItemsAdapter);
                            // Rebuilt after the replacement so the next suggestion query sends the
                            // new list as context.
                            refreshSmartTextJson();
                            return true;
                        }
                        return false;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    private void refreshSmartTextJson() {
        smartTextJson = new SmartText(selectedItems).getSmartTextAsJsonArray();
    }

    @Override
    public void submitSearch() {
        // The selected list is always returned; suggestion extras are added only when the last
        // item is a smart tag with entries in the maps.
        SmartInputResult result = new SmartInputResult();
        result.setChosenSmartText(new SmartText(selectedItems));
        Intent intent = new Intent();
        intent.putExtra("DATA", result);

        if (fieldSuggestionsBySetField != null && selectedItems != null) {
            if (selectedItems.size() > 0) {
                // Only the last item drives the extras. For example, a list ending in free text
                // yields none, because its last item is not a smart tag.
                SmartTextItem lastSelectedItem = selectedItems.get(selectedItems.size() - 1);
                if (lastSelectedItem.isSmartTag()) {
                    FieldSuggestions setFieldSuggestions = fieldSuggestionsBySetField.get(lastSelectedItem.getSmartTag().getId());
                    if (setFieldSuggestions != null) {
                        result.setSetWhereSmartText(setFieldSuggestions.getWhere());
                        result.setSetDateSmartText(setFieldSuggestions.getDateSmartTags());
                    }
                    FieldSuggestions suggestions = fieldSuggestions.get(lastSelectedItem.getSmartTag().getId());
                    if (suggestions != null) {
                        result.setDateSuggestions(suggestions.getDateSmartTags());
                    }
                }
            }
        }

        // RESULT_OK is set on every exit, including back.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // treat back like done
        submitSearch();
    }

    /**
     * The request code is the context's ordinal, so the caller can tell which field's input came
     * back. beforeArray travels as a string and is added only when non-null.
     */
    public static void start(final Activity activity, View transitionView, String inputTitle, SmartSuggestionQuery.QueryContext queryContext, SmartText smartText, JsonArray beforeJson) {
        Intent intent = new Intent(activity, CreateListingSmartInputActivity.class);
        intent.putExtra("inputTitle", inputTitle);
        intent.putExtra("smartText", smartText);
        intent.putExtra(SmartSuggestionQuery.QueryContext.class.getSimpleName(), queryContext);

        if (beforeJson != null && !beforeJson.isJsonNull()) {
            intent.putExtra("beforeArray", beforeJson.toString());
        }
        activity.startActivityForResult(intent, queryContext.ordinal());
    }

    @Override
    public void setDoneButtonState(boolean hasQuery) {
        // Three states: "add" while a query is typed, "close" with the title hint when nothing is
        // selected, and "done" with the "tag more" hint once tags are selected.
        if (hasQuery) {
            doneOrAddButton.setContentDescription(getString(R.string.content_desc_smart_input_add_tag));
            doneOrAddButton.setImageResource(R.drawable.plus_bigger);
        } else {
            if (selectedItems == null || selectedItems.isEmpty()) {
                doneOrAddButton.setContentDescription(getString(R.string.content_desc_smart_input_close));
                doneOrAddButton.setImageResource(R.drawable.smart_input_close);
                inputEditText.setHint(inputTitle);
            } else {
                doneOrAddButton.setContentDescription(getString(R.string.smart_input_done));
                doneOrAddButton.setImageResource(R.drawable.smart_input_tick);
                inputEditText.setHint(R.string.tag_more);
            }
        }
    }

    @Override
    public Context getContext() {
        // The activity itself serves as the context for the view interfaces.
        return this;
    }
}
