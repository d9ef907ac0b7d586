/*
 * Event for an updated Post; the constructor calls post.getReference() for UpdatedEvent, so a null
 * post throws.
 */
package uk.co.taltevex.android.data.repository.model.events;

import uk.co.taltevex.android.data.repository.model.post.Post;

public class PostUpdatedEvent extends UpdatedEvent {

    private Post post;

    public PostUpdatedEvent(Post post) {
        super(post.getReference());
        this.post = post;
    }


    public Post getPost() {
        return post;
    }
}
