/*
 * Wrapper holding a single Post in its data field; getData returns null until a Post is set.
 */
package uk.co.taltevex.android.data.repository.model.post.create;

import uk.co.taltevex.android.data.repository.model.post.Post;

public class PostResponse {
    private Post data;

    public Post getData() {
        return data;
    }

    public void setData(Post data) {
        this.data = data;
    }
}
