/*
 * Shows the chosen tags and free-text items as removable chips in a RecyclerView. The list given
 * to the constructor is kept as it is, so additions and removals here also change the caller's
 * list. Tapping a chip's remove button deletes that item and reports the position to the
 * SearchInputView. addTag appends one item, skipping a smart tag that repeats the last one, and
 * addTags appends a whole SmartText; getSmartText wraps the current list.
 */
package uk.co.taltevex.android.views.activities.create_listing;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartTag;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartText;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartTextItem;
import uk.co.taltevex.android.utils.DimensionUtils;
import uk.co.taltevex.android.views.activities.search.SearchInputView;

public class SelectedTagAdapter extends RecyclerView.Adapter {
    private int verticalMargin;
    private SearchInputView searchListener;
    private ArrayList<SmartTextItem> selectedTags = new ArrayList<>();
    private int spacingPx;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSelectedTag((SelectedTagViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSelectedHolder(parent, viewType);
    }

    /**
     * Both pixel values are read through the listener's context, so clickListener must not be
     * null.
     */
    public SelectedTagAdapter(ArrayList<SmartTextItem> selectedTags, SearchInputView clickListener) {
        this.selectedTags = selectedTags;
        this.searchListener = clickListener;
        this.verticalMargin = clickListener.getContext().getResources().getDimensionPixelSize(R.dimen.register_activity_vertical_margin);
        this.spacingPx = Math.round(DimensionUtils.dpToPixels(10.0f, clickListener.getContext()));
    }

    public SelectedTagViewHolder createSelectedHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.smarttag_selected_item_layout, parent, false);
        return new SelectedTagViewHolder(view);
    }

    public void bindSelectedTag(final SelectedTagViewHolder holder, int position) {
        SmartTextItem item = this.selectedTags.get(position);
        holder.hashtagText.setText(item.getSmartTagDisplay());
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is -1 when the holder is no longer bound, and a stale
                // position can fall outside the list; both cases are ignored.
                if (holder.getAdapterPosition() < 0 || holder.getAdapterPosition() >= selectedTags.size()) {
                    return;
                }
                selectedTags.remove(holder.getAdapterPosition());
                searchListener.onSearchAction(holder.getAdapterPosition());
                notifyItemRemoved(holder.getAdapterPosition());
            }
        });
    }

    /**
     * Smart tags go through containsTag, while free-text items are always appended. Adding tag id
     * 7 twice in a row keeps one, but tag 7, a text item, then tag 7 keeps both tags.
     */
    public void addTag(SmartTextItem item) {
        if (item.isSmartTag()) {
            if (!containsTag(item.getSmartTag())) {
                this.selectedTags.add(item);
                notifyItemInserted(this.selectedTags.size() - 1);
            }
        } else {
            this.selectedTags.add(item);
            notifyItemInserted(this.selectedTags.size() - 1);
        }
    }

    /**
     * Appends every item of the SmartText and redraws the whole list.
     */
    public void addTags(SmartText smartText) {
        this.selectedTags.addAll(smartText.getSmartText());
        notifyDataSetChanged();
    }

    // Only compares against the most recently added item
    private boolean containsTag(SmartTag tag) {
        if (this.selectedTags.size() > 0) {
            SmartTextItem item = this.selectedTags.get(this.selectedTags.size() - 1);
            return item.isSmartTag() && item.getSmartTag().getId().equals(tag.getId());
        }
        return false;
    }

    public SmartText getSmartText() {
        // Null only when the constructor was given a null list.
        if (this.selectedTags != null) {
            return new SmartText(this.selectedTags);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return this.selectedTags.size();
    }
}
