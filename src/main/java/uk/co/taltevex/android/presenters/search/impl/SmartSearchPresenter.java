/*
 * Runs a smart search built from SmartText and sends the resulting posts, or an error, back to
 * whichever screen is attached. search converts the SmartText to a JSON array. performSearch then
 * wraps it with the query context into a parameter map, calls the search API off the main thread
 * and delivers results on the main thread. Only one request is held in the disposable field at a
 * time, and clear cancels it, so calling clear when the screen goes away stops late callbacks.
 */
package uk.co.taltevex.android.presenters.search.impl;

import com.google.gson.JsonArray;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;

import uk.co.taltevex.android.data.repository.cloud.search.SearchRequestService;
import uk.co.taltevex.android.data.repository.model.post.Posts;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartSuggestionQuery;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartText;
import uk.co.taltevex.android.search.SmartSearchContract;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.activities.search.SearchResultsCallback;
import uk.co.taltevex.android.views.fragments.feed.FeedView;

public class SmartSearchPresenter implements SmartSearchContract {

    private FeedView postsView;
    private SearchRequestService.SearchRequestApi searchApi;
    private SearchResultsCallback searchScreen;
    private Disposable disposable;

    public SmartSearchPresenter(SearchResultsCallback searchScreen) {
        this.searchScreen = searchScreen;
    }

    @Override
    public void search(SmartText smartText, SmartSuggestionQuery.QueryContext context) {
        performSearch(smartText.getSmartTextAsJsonArray(), context);
    }

    /**
     * Each call disposes the previous search first, so only the latest one stays live.
     */
    public void performSearch( JsonArray smartQuery, SmartSuggestionQuery.QueryContext context) {
        // A new API client is built on every search.
        searchApi = new SearchRequestService().getSearchRequestApi();
        HashMap<String, Object> params = buildParams(smartQuery, context);
        Helpers.disposeQuietly(disposable);
        disposable = searchApi.performSmartSearch(params,1,25)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((new io.reactivex.functions.Consumer<Posts>() {
                    @Override
                    public void accept(Posts posts) throws Exception {
                        // Success prefers postsView when it is set: a non-empty list is shown with
                        // its metadata, and a null or empty list shows the empty state. Otherwise
                        // the raw Posts go to searchScreen unchanged, even when empty.
                        if (postsView != null) {
                            if (posts.getData() != null && posts.getData().size() > 0) {
                                postsView.showItemsWithMeta(posts.getData(), posts.getMetaData());
                            } else {
                                postsView.showEmptyState();
                            }
                        } else if (searchScreen != null){
                            searchScreen.onPostsLoaded(posts);
                        }
                    }
                }), (new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors use the opposite order, preferring searchScreen over postsView,
                        // and the message is handed to searchScreen through onQuerySelected.
                        if (searchScreen != null){
                            searchScreen.onQuerySelected(Helpers.getErrorMessage(searchScreen.getContext(), throwable));
                        } else if (postsView != null){
                            postsView.showError(Helpers.getErrorMessage(postsView.getContext(), throwable));
                        }
                    }
                }));
    }

    @Override
    public void clear() {
        Helpers.disposeQuietly(disposable);
    }

    /**
     * Produces the request map with keys smartQuery and context; the context is stored in its
     * toString form, so the API receives that string rather than the object.
     */
    private HashMap<String, Object> buildParams(JsonArray smartQuery, SmartSuggestionQuery.QueryContext context) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("smartQuery",smartQuery);
        params.put("context",context.toString());

        return params;
    }
}
