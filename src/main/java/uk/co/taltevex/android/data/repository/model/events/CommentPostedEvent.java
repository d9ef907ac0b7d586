/*
 * Pairs a posted Comment with the Reference it belongs to; both are set only in the constructor,
 * with no setters, and read back through getters.
 */
package uk.co.taltevex.android.data.repository.model.events;

import uk.co.taltevex.android.data.repository.model.comments.Comment;
import uk.co.taltevex.android.data.repository.model.post.Reference;

/**
 * Event for Comment Posted
 */
public class CommentPostedEvent {

	private Reference reference;
	private Comment comment;


	public CommentPostedEvent(Reference reference, Comment comment) {
		this.reference = reference;
		this.comment = comment;
	}

	public Reference getReference() {
		return reference;
	}

	public Comment getComment() {
		return comment;
	}

}
