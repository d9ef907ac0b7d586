/*
 * Receives a chosen query and the posts a search loaded, and supplies the Context to work in.
 */
package uk.co.taltevex.android.views.activities.search;

import android.content.Context;

import uk.co.taltevex.android.data.repository.model.post.Posts;

public interface SearchResultsCallback {
    void onQuerySelected(String queryString);
    void onPostsLoaded(Posts posts);
    Context getContext();
}
