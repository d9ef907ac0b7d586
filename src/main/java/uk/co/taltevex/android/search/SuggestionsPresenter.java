/*
 * Feeds the search screen's suggestion list. fetchSuggestions sends a token's text with a
 * SmartSuggestionQuery to the suggestions API and returns non-null data, metadata and the
 * originating token to the view on the main thread. searchContext builds an empty token and query
 * for a context, with the given JSON as the before value, and goes through fetchSuggestions.
 * Recent searches are saved to and read from a RecentSearchStore created in the constructor, and
 * the read runs on an IO thread. Only the suggestions request is held in the disposable field, so
 * dispose() cancels that request and not the recent-search load.
 */
package uk.co.taltevex.android.search;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import spyglass.tokenization.QueryToken;

import uk.co.taltevex.android.data.repository.cloud.search.SuggestionsRequestService;
import uk.co.taltevex.android.data.repository.local.RecentSearchStore;
import uk.co.taltevex.android.data.repository.model.search.RecentSearch;
import uk.co.taltevex.android.data.repository.model.search.SmartSuggestions;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartSuggestionQuery;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.activities.search.SearchResultsListView;

public class SuggestionsPresenter implements SuggestionsContract {

    private SearchResultsListView view;

    private RecentSearchStore recentRepository;

    private SuggestionsRequestService.SuggestionsRequestApi suggestionsApi;
    private Disposable disposable;

    private Gson gson;

    public SuggestionsPresenter(SearchResultsListView searchResultsListView) {
        view = searchResultsListView;
        // The store is built from the view's context at construction, so the view must already
        // supply a context here.
        recentRepository = new RecentSearchStore(view.getContext());
    }

    @Override
    public void fetchSuggestions(final QueryToken smartSuggestionsRequest,
                                 SmartSuggestionQuery query) {

        Log.d("SuggestionsPresenter", "Getting suggestions" + smartSuggestionsRequest.getTokenString());

        suggestionsApi =
                new SuggestionsRequestService().getSuggestionsRequestApi();

        gson = new Gson();

        // Update request with search context
        smartSuggestionsRequest.setQueryContext(query.getQueryContext());

        // Dispose of any ongoing suggestions
        if (disposable != null) disposable.dispose();

        // Only the newest request stays live, so a slow older response cannot overwrite newer
        // suggestions. The context is written into the request before getTokenString() is read for this call.
        disposable = suggestionsApi.getSmartSuggestionsRequest(smartSuggestionsRequest.getTokenString(), query)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<SmartSuggestions>() {
                            @Override
                            public void accept(SmartSuggestions suggestions) throws Exception {
                                // When data is null the view gets no callback and keeps whatever
                                // suggestions it already shows.
                                if (suggestions.getData() != null) {
                                    // The originating token is returned with the results, so the
                                    // view knows which request they answer.
                                    view.onSuggestionsLoaded(suggestions.getData(),
                                            suggestions.getMetaData(), smartSuggestionsRequest);
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Failures are only logged, and the view is not told.
                                Log.e("SuggestionsPresenter",":( ERROR: "+throwable.getMessage());
                            }
                        });
    }

    @Override
    public void searchContext(SmartSuggestionQuery.QueryContext context,
                              JsonArray queryJson) {

        // Create an empty smart suggest request
        QueryToken smartSuggestionsRequest = new QueryToken("", context);

        // Create an empty query for the given context
        SmartSuggestionQuery validatingQuery = new SmartSuggestionQuery();
        // The query text stays empty, so the request carries only the context and the given
        // queryJson as the before value.
        validatingQuery.setQuery("");
        validatingQuery.setBefore(queryJson);
        validatingQuery.setQueryContext(context);

        // Load results from server
        fetchSuggestions(smartSuggestionsRequest, validatingQuery);
    }

    @Override
    public void saveRecent(RecentSearch recentSearch) {
        // Saving runs on the calling thread, unlike loadRecent, which reads on an IO thread.
        recentRepository.addRecentSearch(recentSearch);
    }

    @Override
    public void loadRecent() {

        // Observable.fromCallable defers the store read until subscription, so subscribeOn(io)
        // moves that read off the calling thread.
        Observable.fromCallable(new Callable<ArrayList<RecentSearch>>() {
                    @Override
                    public ArrayList<RecentSearch> call() {
                        return recentRepository.getRecentSearches();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList<RecentSearch>>() {
                    @Override
                    public void accept(ArrayList<RecentSearch> recentSearches) {
                        // The list is delivered on the main thread.
                        view.onRecentSearchesLoaded(recentSearches);
                    }
                });
    }

    @Override
    public void dispose() {
        Helpers.disposeQuietly(disposable);
    }
}
