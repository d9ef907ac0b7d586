/*
 * Lists smart tag suggestions as a row of chips in a RecyclerView. Each bound chip shows the tag's
 * display text, and a tap passes that tag with the adapter's query context to the
 * SuggestionRequester. Padding is chosen by position so that only the outer ends of the row get
 * the wider inset, and clearTags empties the row.
 */
package uk.co.taltevex.android.views.activities.create_listing;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartSuggestionQuery;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartTag;
import uk.co.taltevex.android.views.activities.search.SuggestionRequester;

public class SmartTagSuggestionAdapter extends RecyclerView.Adapter {
    private int horizontalPadding;
    private int verticalPadding;
    private ArrayList<SmartTag> tags = new ArrayList<>();
    private SmartSuggestionQuery.QueryContext queryContext;
    private SuggestionRequester suggestionListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSuggestion((SuggestionViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public SuggestionViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.smarttag_suggest_field_item, parent, false);
        return new SuggestionViewHolder(view);
    }

    public void bindSuggestion(SuggestionViewHolder holder, int position) {
        SmartTag tag = this.tags.get(position);
        holder.hashtagText.setText(tag.getDisplay());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suggestionListener.requestSuggestions(tag, queryContext);
            }
        });

        // Only the outer edges of the row get the wider horizontal padding
        if (isFirstItem(holder)) {
            // With vertical padding v and horizontal padding h, the first chip gets left h and
            // right v, the last left 0 and right h, and the others left 0 and right v, so
            // neighbours sit v apart. A single chip takes the first branch and so ends with v, not
            // h.
            holder.linearLayout.setPadding(horizontalPadding, verticalPadding, verticalPadding, verticalPadding);
        } else if (isLastItem(holder).booleanValue()) {
            holder.linearLayout.setPadding(0, verticalPadding, horizontalPadding, verticalPadding);
        } else {
            holder.linearLayout.setPadding(0, verticalPadding, verticalPadding, verticalPadding);
        }
    }

    private Boolean isLastItem(SuggestionViewHolder holder) {
        return holder.getAdapterPosition() == this.tags.size() - 1;
    }

    private Boolean isFirstItem(SuggestionViewHolder holder) {
        return holder.getAdapterPosition() == 0;
    }

    /**
     * Removes all suggestions and redraws the row; BaseListingActivity.clearSmartTagAdapter calls
     * this.
     */
    public void clearTags() {
        this.tags.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.tags.size();
    }
}
