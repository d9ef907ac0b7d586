/*
 * Shows recent searches in a RecyclerView, each row displaying the saved query text and reporting
 * a tap as that search's SmartText. The generic create and bind callbacks hand off to the typed
 * methods, so every holder this adapter handles is a RecentSearchViewHolder. The list given to the
 * constructor is kept as is and read on each bind and count.
 */
package uk.co.taltevex.android.views.activities.search;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.model.search.RecentSearch;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartText;

class RecentSearchAdapter extends RecyclerView.Adapter {

    /**
     * Extends SmartTagListener, so an implementer also gets onTagSelected, though this adapter
     * only ever calls onRecentSearchClick.
     */
    public interface RecentSearchListener extends SmartTagListener {
        void onRecentSearchClick(SmartText smartText);
    }

    private RecentSearchListener listener;
    private List<RecentSearch> items = new ArrayList<>();

    RecentSearchAdapter(List<RecentSearch> data, RecentSearchListener clickListener) {
        // Replaces the empty default list with the caller's list, which must not be null because
        // getItemCount calls size on it.
        items = data;
        listener = clickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((RecentSearchViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRecentSearchViewHolder(parent, viewType);
    }

    public RecentSearchViewHolder createRecentSearchViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.smarttag_suggest_search_recent_layout,
                        parent, false);
        return new RecentSearchViewHolder(itemView);
    }

    public void bindViewHolder(RecentSearchViewHolder viewHolder, int position){
        // Looks the row up by the holder's current adapter position, not by the position argument.
        final RecentSearch recentSearch = items.get(viewHolder.getAdapterPosition());

        viewHolder.hashtagText.setText(recentSearch.getSearchQuery());

        // A new click listener is set on each bind, replacing the one from the row this holder
        // showed before, so a tap reports the item last bound to it.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                listener.onRecentSearchClick(recentSearch.getSmartText());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
