/*
 * Lays out one post screen as a single list: row 0 is the post itself, row 1 the comment count
 * panel, and rows from 2 onward are comments served by the CommentAdapter parent with indices
 * shifted back by two. Each view type is the ordinal of a private section enum, so
 * onCreateViewHolder and onBindViewHolder switch on the same values getItemViewType returns. Like,
 * owner and liker clicks are wired once when the post row is created and read the current post
 * field when fired, so updatePost only needs to rebind row 0. Two entries are reported to the
 * sticky header library, the second marked sticky.
 */
package uk.co.taltevex.android.views.activities.post;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brandongogetap.stickyheaders.exposed.StickyHeader;
import com.brandongogetap.stickyheaders.exposed.StickyHeaderHandler;
import com.like.LikeButton;
import com.like.OnLikeListener;

import java.util.ArrayList;
import java.util.List;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.model.comments.Comment;
import uk.co.taltevex.android.data.repository.model.post.Post;
import uk.co.taltevex.android.presenters.likes.LikeController;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.activities.admin.LoginRegisterActivity;
import uk.co.taltevex.android.views.activities.likes.LikedByActivity;
import uk.co.taltevex.android.views.activities.listing.CommentAdapter;
import uk.co.taltevex.android.views.activities.profile.ProfileActivity;

public class PostAdapter extends CommentAdapter implements StickyHeaderHandler {

    private Post post;
    private int columnWidth;
    /**
     * -1 means no media index to restore; a value passed to the constructor is applied on the
     * first bind of the post row and then cleared.
     */
    private int scrollPosition = -1;
    private final PostView postView;

    private enum PostSection {
        PostHeader(),
        CommentHeader(),
        Comments()
    }

    /**
     * One listener shared by every comment header row; taps are forwarded to the view.
     */
    private View.OnClickListener commentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            postView.onCommentClicked();
        }
    };

    public PostAdapter(Post post, PostView postView, int columnWidth, int scrollPos) {
        super(postView, false);

        this.postView = postView;
        this.columnWidth = columnWidth;
        this.post = post;
        this.scrollPosition = scrollPos;
    }

    @Override
    public List<?> getAdapterData() {
        List<Object> headers = new ArrayList<>();
        headers.add("");
        headers.add(new HeaderSpacer());

        return headers;
    }

    public void updatePost(Post post) {
        this.post = post;

        // Only the post row is refreshed; the comment panel at row 1 keeps the count it last
        // showed.
        notifyItemChanged(PostSection.PostHeader.ordinal());
    }

    public Post getPost() {
        return post;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        // viewType is a section ordinal; the Comments value falls to the default branch, so the
        // parent inflates comment rows and receives that ordinal as its viewType.
        PostSection section = PostSection.values()[viewType];

        switch (section) {

            case PostHeader:
                View postView = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_full_layout, parent, false);
                // The holder needs an Activity, so the view's context must be one or this cast
                // throws.
                PostHeaderHolder postHolder = new PostHeaderHolder(postView, (Activity) this.postView.getContext(), columnWidth);
                // Listeners are attached once per created holder, not on every bind.
                bindLikeControls(postHolder);
                bindOwnerClicks(postHolder);
                holder = postHolder;
                break;

            case CommentHeader:
                View commentHeaderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_comment_panel, parent, false);
                CommentHeaderHolder commentHolder = new CommentHeaderHolder(commentHeaderView);
                commentHolder.getRoot().setOnClickListener(commentClickListener);
                holder = commentHolder;
                break;

            default:
                holder = super.onCreateViewHolder(parent, viewType);
                break;
        }


        return holder;
    }

    private void bindOwnerClicks(PostHeaderHolder postHolder) {

        View.OnClickListener ownerClicked = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // post is read when the tap happens, so a post swapped in by updatePost is used
                // without rewiring the listener.
                if (post != null) {
                    ProfileActivity.start(postView.getContext(), post.getOwner());
                }
            }
        };

        postHolder.getAvatar().setOnClickListener(ownerClicked);
        postHolder.getName().setOnClickListener(ownerClicked);
    }

    private void bindLikeControls(final PostHeaderHolder holder) {
        holder.getLikeButton().setOnLikeListener(new OnLikeListener() {

            @Override
            public void liked(LikeButton likeButton) {

                // Likes are sent only for users with a user role; anyone else is sent to login.
                // On success the post is updated locally and the like views are rebound to show
                // the new count and avatars.
                if (Helpers.hasUserRole(postView.getContext())) {
                    LikeController.like(post.getReference());
                    post.like(postView.getContext());
                    PostLikesHelper.bindLikes(postView.getContext(), true, holder, post);
                }

                else {
                    // Resets the button so a tap by someone without a user role leaves it unliked
                    // before the login screen opens.
                    likeButton.setLiked(false);
                    LoginRegisterActivity.launch(postView.getContext());
                }
            }

            @Override
            public void unLiked(LikeButton likeButton) {

                if (Helpers.hasUserRole(postView.getContext())) {
                    LikeController.unlike(post.getReference());
                    post.unlike(postView.getContext());
                    PostLikesHelper.bindLikes(postView.getContext(), true, holder, post);
                }

                else {
                    LoginRegisterActivity.launch(postView.getContext());
                }
            }
        });

        holder.getLikeCountView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the count text acts as a tap on the like button, so it goes through the
                // same liked and unLiked paths.
                holder.getLikeButton().performClick();
            }
        });

        View.OnClickListener likersClicked = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LikedByActivity.start(postView.getContext(), post.getReference());
            }
        };

        // Every liker avatar opens the liked-by list for this post.
        for (ImageView avatar : holder.getLikeAvatars()) {
            avatar.setOnClickListener(likersClicked);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The section comes from the holder's view type, which getItemViewType derived from its
        // position.
        PostSection section = PostSection.values()[holder.getItemViewType()];

        switch (section) {

            case PostHeader:
                ((PostHeaderHolder)holder).bindHeader(post, scrollPosition);
                // Cleared after the first bind so later rebinds of the post row, e.g. after
                // updatePost, don't scroll the media back to the saved index.
                scrollPosition = -1;
                break;

            case CommentHeader:
                ((CommentHeaderHolder)holder).setCommentCount(post.getCommentCount());
                break;

            case Comments:
                // getComment here is the shifted override, so it takes the adapter position, while
                // the parent is given position - 2, its own list index: adapter row 5 is comment 3
                // in both calls.
                postView.showCommentCount(getComment(position).getCommentNumber());
                super.onBindViewHolder(holder, position - 2);
                break;
        }
    }

    @Override
    public void addComment(Comment comment) {
        comments.add(comment);
        // The post's stored total is bumped before the panel is notified, so the rebind at row 1
        // shows the new count.
        post.getComments().setTotal(post.getCommentCount() + 1);
        // After the add, the last row is the new comment: with 3 comments the count becomes 6 and
        // row 5 is inserted.
        notifyItemInserted(getItemCount() - 1);
        notifyItemChanged(PostSection.CommentHeader.ordinal());
    }

    // The post and comment headers occupy the first two rows
    @Override
    protected Comment getComment(int position) {
        // Position 2, the first comment row, maps to comment 0.
        return super.getComment(position - 2);
    }

    @Override
    public void removeComment(String messageId) {
        super.removeComment(messageId);
    }

    @Override
    public int getItemViewType(int position) {
            if (position == 0) {
                return PostSection.PostHeader.ordinal();
            }

            else if (position == 1) {
                return PostSection.CommentHeader.ordinal();
            }

            else {
                return PostSection.Comments.ordinal();
            }
    }

    @Override
    public int getItemCount() {
        // A null comment list still leaves the two header rows.
        if (comments != null) {
            return comments.size() + 2;
        }
        else {
            return 2;
        }
    }


    /**
     * Marker whose instance sits at index 1 of getAdapterData so the library treats that row as
     * sticky.
     */
    private class HeaderSpacer implements StickyHeader {}

    @Override
    public int getHeaderOffset() {
        return 2;
    }
}
