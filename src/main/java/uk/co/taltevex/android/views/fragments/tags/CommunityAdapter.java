/*
 * Lists communities as rows that show the joined community name and a post count. Tapping a row
 * opens TagActivity with that community's tags in hash form. The list arrives through
 * setCommunities.
 */
package uk.co.taltevex.android.views.fragments.tags;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.model.search.Community;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartTextItem;
import uk.co.taltevex.android.views.activities.TagActivity;

public class CommunityAdapter extends RecyclerView.Adapter {

    private Context context;

    /**
     * Null until setCommunities runs. getItemCount reads its size, so the list must be set before
     * the RecyclerView lays out.
     */
    private ArrayList<Community> communities;

    public CommunityAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return createCommunityViewHolder(parent, type);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCommunityViewHolder((CommunityViewHolder) holder, position);
    }

    public CommunityViewHolder createCommunityViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.liked_by_item, parent, false);
        final CommunityViewHolder holder = new CommunityViewHolder(view);

        holder.profileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time rather than bind time, so it follows rows
                // that moved after binding.
                Community community = communities.get(holder.getAdapterPosition());

                ArrayList<String> tags = new ArrayList<>();
                // Each smart-text part of the name becomes one tag, in order.
                for (SmartTextItem item : community.getCommunityName().getSmartText()) {
                    tags.add(item.getDisplayAsHash());
                }

                TagActivity.startWithTags(context, tags);
            }
        });

        return holder;
    }

    public void bindCommunityViewHolder(CommunityViewHolder holder, int position) {
        Community community = communities.get(position);

        holder.nameView.setText(community.getCommunityName().getSmartTextAsDelimitedString(", "));
        holder.locationView.setText(String.format(context.getString(R.string.community_desc), community.getNumberOfPosts()));
        // The row reuses the liked_by_item layout, and its avatar is hidden because nothing is
        // bound to it.
        holder.avatarView.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return communities.size();
    }

    /**
     * Keeps the given list itself rather than a copy, then rebinds every row.
     */
    public void setCommunities(ArrayList<Community> communities) {
        this.communities = communities;
        notifyDataSetChanged();
    }
}
