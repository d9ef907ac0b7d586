/*
 * Carries the Post passed at construction. The reference to it cannot be replaced later.
 */
package uk.co.taltevex.android.data.repository.model.events;

import uk.co.taltevex.android.data.repository.model.post.Post;

public class PostCreatedEvent {

    private Post post;

    public PostCreatedEvent(Post post) {
        this.post = post;
    }

    public Post getPost() {
        return post;
    }
}
