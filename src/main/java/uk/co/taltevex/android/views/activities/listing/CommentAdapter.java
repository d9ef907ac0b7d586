/*
 * Holds the comments shown in a RecyclerView list and keeps the list in sync with insert and
 * change notifications. addComments merges a fetched page into place using the comment number of
 * its first item. addComment puts a single comment at the end or the start, depending on
 * newestFirst. Deletion only flags a comment as removed, so its row rebinds to a deleted state.
 * Each row opens the author's profile on a name or avatar tap and reports long presses to the
 * CommentCallbacks, split into own and other comments.
 */
package uk.co.taltevex.android.views.activities.listing;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.model.comments.Comment;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.activities.profile.ProfileActivity;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Backing list in display order; it is public and also returned by getComments, so outside
     * code works on this same instance.
     */
    public ArrayList<Comment> comments = new ArrayList<>();
    /**
     * When true, addComment inserts at index 0 instead of appending.
     */
    private boolean newestFirst = false;
    private CommentCallbacks listener;
    private final Context context;

    /**
     * The context used for opening profiles and checking the current user is read from the
     * callbacks once, here.
     */
    public CommentAdapter(CommentCallbacks callbacks, boolean newestFirst) {
        this.context = callbacks.getContext();
        listener = callbacks;
        this.newestFirst = newestFirst;
    }

    /**
     * Merges a page of comments; null or empty input does nothing. When comments already exist and
     * the first new number is above zero, the list is scanned in order for the comment numbered
     * one less (insert right after it) or the first with a higher number (insert before it).
     * Otherwise the page is appended. Example: existing numbers 1, 2, 3, 7 and a page starting at
     * 4 goes after 3 at index 3; a page starting at 5 stops at 7, also index 3.
     */
    public synchronized void addComments(ArrayList<Comment> list) {
        if (list == null || list.isEmpty()) return;

        final int sizeBeforeInsert = comments.size();
        boolean isPage = false;

        // Only the first comment's number decides the position, so the whole page is inserted as
        // one block.
        int newRecord = list.get(0).getCommentNumber();
        if ((!comments.isEmpty()) && newRecord > 0) {

            for (int i = 0, l = comments.size(); i < l; i++) {
                int current = comments.get(i).getCommentNumber();
                if (current == (newRecord - 1)) {
                    comments.addAll(i + 1, list);
                    notifyItemRangeInserted(i + getHeaderOffset() + 1, list.size());
                    isPage = true;
                    break;
                } else if (current > newRecord) {
                    comments.addAll(i, list);
                    notifyItemRangeInserted(i + getHeaderOffset() + 1, list.size());
                    isPage = true;
                    break;
                }
            }

            // No existing comment was numbered one less or higher, so the page goes after
            // everything already present.
            if (!isPage) {
                comments.addAll(list);
                notifyItemRangeInserted(sizeBeforeInsert + getHeaderOffset(), list.size());
            }

        } else {
            // With no existing comments, or a first number of zero or below, the page is appended
            // without any search.
            comments.addAll(list);
            notifyItemRangeInserted(getHeaderOffset(), list.size());
        }
    }

    /**
     * Inserts one comment without any ordering check: appended when newestFirst is false,
     * otherwise placed at the top.
     */
    public void addComment(Comment comment) {
        if (!newestFirst){
            comments.add(comment);
            notifyItemInserted(comments.size()-1);
        } else {
            comments.add(0, comment);
            notifyItemInserted(0);
        }
    }

    /**
     * Checks every comment without stopping at the first match, and rebinds each match. getId must
     * be non-null for every stored comment, or equals is called on null and throws.
     */
    public void removeComment(String commentId) {
        // Simply mark the comment as deleted so the UI can respond appropriately
        for (int i = 0; i < comments.size(); i++) {
            Comment comment = comments.get(i);
            if  (comment.getId().equals(commentId)){
                comment.setRemoved(true);
                notifyItemChanged(getHeaderOffset() + i);
            }
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_item_layout, parent, false);
        final CommentViewHolder holder = new CommentViewHolder(v);

        // The position is read from the holder at click time rather than captured here, so the
        // listener still finds the right comment after inserts move the row.
        holder.nameTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Comment comment = getComment(holder.getAdapterPosition());
                ProfileActivity.start(context, comment.getPublicProfile());
            }
        });

        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Comment comment = getComment(holder.getAdapterPosition());
                ProfileActivity.start(context, comment.getPublicProfile());
            }
        });

        attachLongClickListener(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((CommentViewHolder)holder).bind(comments.get(position));
    }

    private void attachLongClickListener(final CommentViewHolder holder) {
        // Long click on the root view reports the comment to the callbacks
        holder.rootLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Removed comments and comments without a profile are ignored. Otherwise the
                // author's user id decides which callback receives the position and comment id.
                final Comment comment = getComment(holder.getAdapterPosition());
                if (!comment.getRemoved() && comment.getPublicProfile() != null) {
                    if (Helpers.isCurrentUser(context, comment.getPublicProfile().getUserId())) {
                        listener.onOwnCommentLongPressed(holder.getAdapterPosition(), comment.getId());
                    } else {
                        listener.onOtherCommentLongPressed(holder.getAdapterPosition(), comment.getId());
                    }
                }

                // Consume the long click so it does not fall through to parent listeners.
                return true;
            }
        });
    }

    /**
     * Maps an adapter position straight to a list index; this matches because getHeaderOffset
     * returns 0.
     */
    protected Comment getComment(int position) {
        return comments.get(position);
    }

    @Override
    public int getItemCount() {
        // The field is public and can be reassigned, so a null list counts as zero rows.
        return comments != null ? comments.size() : 0;
    }

    /**
     * Added to list indexes when notifying the RecyclerView; with 0 here, list index and adapter
     * position are the same.
     */
    public int getHeaderOffset() {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so a row's id shifts when comments are inserted above it.
        return position;
    }

    public ArrayList<Comment> getComments() { return comments; }


}
