/*
 * Inherits everything from Comment and adds no members of its own.
 */
package uk.co.taltevex.android.data.repository.model.listings;

import uk.co.taltevex.android.data.repository.model.comments.Comment;

public class LastComment extends Comment {
}
