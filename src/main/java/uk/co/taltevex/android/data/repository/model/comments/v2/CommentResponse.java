/*
 * Wraps a single comment returned under a response's "data" key.
 */
package uk.co.taltevex.android.data.repository.model.comments.v2;

import uk.co.taltevex.android.data.repository.model.comments.Comment;

public class CommentResponse {

    private Comment data;

    public Comment getData() {
        return data;
    }
}
