/*
 * Shows smart-tag suggestions in a RecyclerView, picks a row layout from each tag's category, and
 * highlights the current query inside the row text. getItemViewType turns a tag's category into an
 * enum ordinal, onCreateViewHolder turns that ordinal back into a layout and holder, and
 * onBindViewHolder fills the holder and forwards taps to the SmartTagListener. The tagMode and
 * multiline flags are read at bind or create time, so they only affect rows bound or created after
 * they are set. findMatchingTag lets a caller check whether typed text matches the single
 * remaining suggestion.
 */
package uk.co.taltevex.android.views.activities.create_listing;

import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import spyglass.suggestions.interfaces.Suggestible;
import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartTag;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartTagCategory;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.activities.search.SmartTagItemHolder;
import uk.co.taltevex.android.views.activities.search.SmartTagListener;

public class SmartTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<? extends Suggestible> items = new ArrayList<>();
    private SmartTagListener listener;
    /**
     * Text to highlight in each row; outside tag mode the first bind strips every '#' from it and
     * stores the result back, so later binds see the stripped form.
     */
    private String query;
    /**
     * When true, rows show the raw tag with no description and the query keeps its '#' characters.
     */
    private boolean tagMode = false;
    /**
     * Chooses the multiline row layout in onCreateViewHolder and the highlight colour in
     * onBindViewHolder.
     */
    private boolean multiline = false;

    public SmartTagAdapter(List<? extends Suggestible> items, SmartTagListener listener, String query) {
        this.items = items;
        this.listener = listener;
        this.query = query;
    }

    public void setTagMode(boolean tagMode) {
        this.tagMode = tagMode;
    }

    public void setMultiline(boolean multiline) {
        this.multiline = multiline;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType is the category ordinal from getItemViewType, so indexing values() recovers the
        // category; items that are not SmartTags arrive as 0 and map to the first constant.
        SmartTagCategory category = SmartTagCategory.values()[viewType];

        switch (category) {
            case User:
                View userView = LayoutInflater.from(parent.getContext()).inflate(R.layout.liked_by_item, parent, false);
                return new SmartTagItemHolder(userView);
            default:

                // The multiline flag is read only here, so holders already created keep the layout
                // chosen when they were inflated.
                if (!multiline) {
                    View suggestionView = LayoutInflater.from(parent.getContext()).inflate(R.layout.smarttag_suggest_simple_layout, parent, false);
                    return new SuggestionViewHolder(suggestionView);
                } else {
                    View suggestionView = LayoutInflater.from(parent.getContext()).inflate(R.layout.smarttag_suggest_simple_multiline_layout, parent, false);
                    return new SuggestionViewHolder(suggestionView);
                }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Reads the holder's current adapter position rather than the position argument; an item
        // that is not a SmartTag leaves the holder unbound.
        Suggestible item = items.get(holder.getAdapterPosition());
        if (!(item instanceof SmartTag)) return;
        final SmartTag tag = (SmartTag) item;

        SmartTagCategory category = SmartTagCategory.values()[holder.getItemViewType()];

        if (!tagMode) {
            query = query.replace("#","");
        }

        switch (category) {
            case User:
                SmartTagItemHolder userViewHolder = (SmartTagItemHolder) holder;
                userViewHolder.bind(tag, listener, query);
                break;

            default:

                final SuggestionViewHolder hashTagViewHolder = (SuggestionViewHolder) holder;
                String displayText;

                // In tag mode show the raw tag and hide the description, otherwise show the display text and description
                if (tagMode) {
                    displayText = tag.getTag();
                    hashTagViewHolder.discText.setVisibility(View.GONE);
                } else {

                    displayText = tag.getDisplay();
                    hashTagViewHolder.discText.setVisibility(View.VISIBLE);

                    // A null description is replaced with an empty string so a recycled holder
                    // does not keep the previous row's text.
                    if (tag.getDisc() != null) {
                        hashTagViewHolder.discText.setText(tag.getDisc());
                    } else {
                        hashTagViewHolder.discText.setText("");
                    }
                }

                // Multiline rows highlight with vibeElephant_100 and single-line rows with
                // vibeTiger.
                int displayTextColor = R.color.vibeElephant_100;

                if (!multiline) {
                    displayTextColor = R.color.vibeTiger;
                }

                SpannableStringBuilder formattedText = Helpers.highlightMatchesWithColor(displayText, hashTagViewHolder.itemView.getContext(), displayTextColor, query );
                hashTagViewHolder.hashtagText.setText(formattedText);

                hashTagViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onTagSelected(tag);
                    }
                });
                break;
        }
    }

    /**
     * Returns a tag only when the list holds exactly one item and that item's display text or raw
     * tag equals searchString ignoring case, for example a sole tag displayed as "Rock" matches
     * "rock"; with zero, two or more items it returns null.
     */
    public SmartTag findMatchingTag(String searchString) {
        if (items == null || items.size() != 1 || items.get(0) == null) {
            return null;
        }

        Suggestible listItem = items.get(0);
        if (!(listItem instanceof SmartTag)) return null;

        SmartTag tag = (SmartTag) listItem;
        if (tag.getDisplay().equalsIgnoreCase(searchString) ||
                tag.getTag().equalsIgnoreCase(searchString)) {
            return tag;
        } else {
            return null;
        }
    }

    @Override
    public int getItemViewType(int position) {
        Suggestible item = items.get(position);
        if (!(item instanceof SmartTag)) return 0;
        SmartTag smartTag = (SmartTag) item;

        // The category string is mapped to an enum constant by valueOfSpacesAreUnderscores, and
        // its ordinal becomes the view type that onCreateViewHolder and onBindViewHolder decode.
        return SmartTagCategory.valueOfSpacesAreUnderscores(smartTag.getCategory()).ordinal();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
