/*
 * Binds CommentableActivity's six view fields to views looked up by id under a root view, and
 * clears them again. The constructor fills the send button, the mentions edit text, the suggestion
 * list and its container, the comment list and the avatar image. Each of these must exist with the
 * stated type, or the lookup fails. CommentableActivity.onCreate relies on all of these being set
 * before it wires listeners and adapters. unbind nulls every field and drops the target, so
 * calling it a second time fails.
 */
package uk.co.taltevex.android.views.activities.listing;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import spyglass.ui.MentionsEditText;

import uk.co.taltevex.android.R;

public class CommentableActivity_ViewBinding implements Unbinder {
  private CommentableActivity target;

  public CommentableActivity_ViewBinding(CommentableActivity target, View source) {
    this.target = target;

    // Each lookup raises an error for a missing id or a wrong view type, and the quoted field name
    // identifies the field in that message.
    target.postComment = Utils.findRequiredViewAsType(source, R.id.add_comment_button, "field 'postComment'", TextView.class);
    target.postCommentEditText = Utils.findRequiredViewAsType(source, R.id.add_comment_edit_text, "field 'postCommentEditText'", MentionsEditText.class);
    target.commentsSuggestionsRecyclerView = Utils.findRequiredViewAsType(source, R.id.comments_tag_suggestions, "field 'commentsSuggestionsRecyclerView'", RecyclerView.class);
    target.commentsSuggestionsContainer = Utils.findRequiredViewAsType(source, R.id.comments_tag_suggestions_container, "field 'commentsSuggestionsContainer'", FrameLayout.class);
    target.commentsRecyclerView = Utils.findRequiredViewAsType(source, R.id.comments_recycler_view, "field 'commentsRecyclerView'", RecyclerView.class);
    target.postCommentUserAvatar = Utils.findRequiredViewAsType(source, R.id.add_comment_user_avatar, "field 'postCommentUserAvatar'", ImageView.class);
  }

  @Override
  public void unbind() {
    CommentableActivity target = this.target;
    // Guards against a second unbind; the target is forgotten before its fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.postComment = null;
    target.postCommentEditText = null;
    target.commentsSuggestionsRecyclerView = null;
    target.commentsSuggestionsContainer = null;
    target.commentsRecyclerView = null;
    target.postCommentUserAvatar = null;
  }
}
