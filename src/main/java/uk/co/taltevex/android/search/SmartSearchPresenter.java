/*
 * Runs smart-text searches as a paged feed. showSmartText stores the query as a JSON array with
 * its context and loads page 1 with metadata, and loadNextPage reuses those stored fields for
 * later pages. Each page request sends a map of query and context to the search API on an IO
 * thread, asking for 50 items, and hands the results to the FeedView on the main thread. After
 * every response computeNextPage sets the inherited nextPage, and -1 there stops further paging.
 */
package uk.co.taltevex.android.search;

import com.google.gson.JsonArray;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import uk.co.taltevex.android.data.repository.cloud.search.SearchRequestService;
import uk.co.taltevex.android.data.repository.model.listings.Paging;
import uk.co.taltevex.android.data.repository.model.post.Posts;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartSuggestionQuery;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartText;
import uk.co.taltevex.android.presenter.post.BaseFeedPresenter;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.fragments.feed.FeedView;

public class SmartSearchPresenter extends BaseFeedPresenter implements SmartTextSearchView {

    /**
     * Set by showSmartText and read by every loadPosts call. showSmartText must run first, because
     * with queryContext still null the toString call in buildQueryMap throws.
     */
    private JsonArray smartText;
    private SmartSuggestionQuery.QueryContext queryContext;

    private SearchRequestService.SearchRequestApi searchApi;

    public SmartSearchPresenter(FeedView view) {
        super(view);
    }

    @Override
    protected void loadPosts(int pageNumber, boolean showMeta) {

        searchApi = new SearchRequestService().getSearchRequestApi();

        HashMap<String, Object> searchRequest = buildQueryMap(smartText, queryContext);

        // The page size is fixed at 50, and pageNumber selects which page to fetch.
        disposable = searchApi.performSmartSearch(searchRequest, pageNumber, 50)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<Posts>() {
                            @Override
                            public void accept(Posts posts) throws Exception {

                                // nextPage is updated before anything is shown, so an empty page
                                // still ends or moves paging.
                                nextPage = computeNextPage(posts.getPaging());

                                //1) Data is present

                                if (posts.getData() != null && posts.getData().size() > 0) {
                                    // showMeta is true only for the first load from showSmartText,
                                    // and later pages are shown without metadata.
                                    if (showMeta)
                                        view.showItemsWithMeta(posts.getData(), posts.getMetaData());
                                    else
                                        view.showItems(posts.getData());
                                }
                                //2) Empty data

                                else {
                                    // The empty state appears only for a first page. An empty
                                    // later page changes nothing on screen.
                                    if (showMeta) {
                                        view.showEmptyState();
                                    }
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                view.showError(Helpers.getErrorMessage(view.getContext(),
                                        throwable));
                            }
                        });
        // Each page's subscription is also kept in disposables, because the disposable field is
        // overwritten by the next request.
        disposables.add(disposable);
    }

    @Override
    public void loadNextPage() {
        // -1 means computeNextPage found no further page.
        if (nextPage != -1) {
            loadPosts(nextPage, false);
        }
    }


    @Override
    public void showSmartText(SmartText smartText, SmartSuggestionQuery.QueryContext queryContext) {
        this.smartText = smartText.getSmartTextAsJsonArray();
        this.queryContext = queryContext;
        loadPosts(1, true);
    }

    /**
     * Returns -1 unless the estimate exceeds one page and the page size is positive; the size
     * check avoids dividing by zero. With 120 items and a page size of 50, totalPages is 2 because
     * integer division drops the remainder. A next page is returned while totalPages is at least
     * the current page number: page 1 gives 2, page 2 gives 3, and page 3 gives -1.
     */
    @Override
    public int computeNextPage(Paging paging) {

        int totalPages;
        int nextPage = -1;

        if (paging.getEstimatedTotalItems() > paging.getPageSize() && paging.getPageSize() > 0) {
            totalPages = paging.getEstimatedTotalItems() / paging.getPageSize();
            if (totalPages >= paging.getPageNumber()) {
                nextPage = paging.getPageNumber() + 1;
            }
        }

        return nextPage;
    }

    private HashMap<String, Object> buildQueryMap(JsonArray smartText,
                                                  SmartSuggestionQuery.QueryContext queryContext) {
        HashMap<String, Object> request = new HashMap<>();
        // The request body uses the keys "smartQuery" and "context", and the context is sent as
        // its toString() value.
        request.put("smartQuery", smartText);
        request.put("context", queryContext.toString());

        return request;
    }
}
