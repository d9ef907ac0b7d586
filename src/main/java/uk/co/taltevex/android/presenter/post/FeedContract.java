/*
 * Operations a feed screen needs: reload from the first page, fetch the next page, and release
 * resources.
 */
package uk.co.taltevex.android.presenter.post;

public interface FeedContract {
    void refresh();
    void loadNextPage();
    void destroy();
}
