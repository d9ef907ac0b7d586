/*
 * Operations a post detail screen needs: delete or load a post by id, and release resources.
 */
package uk.co.taltevex.android.presenter.post;

public interface PostDetailContract {

    void deletePost(String postId);

    void loadPost(String postId);

    void destroy();
}
