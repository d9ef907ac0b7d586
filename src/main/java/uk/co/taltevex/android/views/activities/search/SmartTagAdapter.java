/*
 * Shows suggestion items in a RecyclerView, filling each SmartTag row with its display text, tag,
 * description and category, plus an icon when the category maps to one. Items that are not
 * SmartTag instances get no text and no click listener. A tap on a row goes to the
 * SmartTagListener as onTagSelected. The generic create and bind callbacks cast to
 * SmartTagViewHolder, so this adapter only works with holders it creates itself.
 */
package uk.co.taltevex.android.views.activities.search;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartTag;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartTagCategory;

public class SmartTagAdapter extends RecyclerView.Adapter {

    private List<? extends spyglass.suggestions.interfaces.Suggestible> items = new ArrayList<>();
    private SmartTagListener clickListener;
    /**
     * When true each row gets 5 pixels of top and bottom padding; when false padding is never
     * touched here, so rows keep the layout's own.
     */
    private boolean paddingEnabled = false;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((SmartTagViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSmartTagViewHolder(parent, viewType);
    }

    public SmartTagAdapter(List<? extends spyglass.suggestions.interfaces.Suggestible> data, SmartTagListener clickListener, boolean paddingEnabled) {
        this.paddingEnabled = paddingEnabled;
        items = data;
        this.clickListener = clickListener;
    }

    public SmartTagViewHolder createSmartTagViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.smarttag_suggest_layout,
                        parent, false);
        return new SmartTagViewHolder(itemView);
    }

    public void bindViewHolder(SmartTagViewHolder viewHolder, int position){
        final spyglass.suggestions.interfaces.Suggestible listItem = items.get(position);

        // Skipped items keep whatever texts and listener a recycled holder had from its previous
        // row.
        if (!(listItem instanceof SmartTag)) {
            return;
        }

        if(paddingEnabled) {viewHolder.frameLayout.setPadding(0, 5, 0, 5);}

        final SmartTag smartTag = (SmartTag) listItem;
        viewHolder.hashtagText.setText(smartTag.getDisplay());
        viewHolder.hashtagTag.setText(smartTag.getTag());
        viewHolder.hashtagDisc.setText(smartTag.getDisc());

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                clickListener.onTagSelected(smartTag);
            }
        });

        String category = smartTag.getCategory();
        viewHolder.categoryText.setText(category);
        // The category string is mapped to a SmartTagCategory; UNKNOWN, or a resource ID of -1,
        // hides the icon. INVISIBLE rather than GONE keeps the icon's space, so rows with and
        // without an icon keep the same layout.
        SmartTagCategory smartTagCategory = SmartTagCategory.valueOfSpacesAreUnderscores(category);
        if (!smartTagCategory.equals(SmartTagCategory.UNKNOWN)) {
            int iconRes = smartTagCategory.getResId(viewHolder.itemView.getContext());
            if (iconRes != -1) {
                viewHolder.categoryIcon.setVisibility(View.VISIBLE);
                viewHolder.categoryIcon.setImageResource(iconRes);
            } else {
                viewHolder.categoryIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            viewHolder.categoryIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
