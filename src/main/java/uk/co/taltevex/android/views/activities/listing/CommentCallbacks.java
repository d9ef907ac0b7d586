/*
 * Contract between CommentAdapter and the screen hosting it. The adapter reads getContext once
 * when it is constructed and calls the two long-press methods with the row's adapter position and
 * comment id. The remaining methods cover adding, removing, deleting and refreshing comments.
 */
package uk.co.taltevex.android.views.activities.listing;

import android.content.Context;

import java.util.ArrayList;

import uk.co.taltevex.android.data.repository.model.comments.Comment;

public interface CommentCallbacks {
    void addComment(Comment comment);

    void removeComment(String commentId);

    void addComments(ArrayList<Comment> data);

    void deleteComment(String commentId);

    Context getContext();

    void onOwnCommentLongPressed(int adapterPosition, String commentId);

    void onOtherCommentLongPressed(int adapterPosition, String commentId);

    void refreshComments();
}
