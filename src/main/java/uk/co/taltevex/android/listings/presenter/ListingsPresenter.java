/*
 * Feeds a ListingsView from the paged listings endpoint, running a token refresh before each
 * request and optionally narrowing results with a filter string sent as the viewall key.
 * filterListings sets or clears the filter and restarts from the base URL, loadNextPage follows
 * the server's next link with the current filter, and refresh reloads from the start when no
 * request is in flight. Each fetch disposes the previous subscription, so only one request is live
 * at a time. Like and unlike events from the default EventBus are forwarded to the view until
 * unsubscribe.
 */
package uk.co.taltevex.android.listings.presenter;

import android.util.Log;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import uk.co.taltevex.android.data.repository.model.events.LikeEvent;
import uk.co.taltevex.android.data.repository.model.events.UnlikeEvent;
import uk.co.taltevex.android.data.repository.model.listings.Data;
import uk.co.taltevex.android.data.repository.model.listings.Listings;
import uk.co.taltevex.android.data.repository.model.listings.ListingsRequestService;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.utils.TokenManager;
import uk.co.taltevex.android.views.fragments.listings.ListingsView;

/**
 * Paged listings feed. Pages are added to one list, which refresh() and filter changes clear, so the view always
 * gets the whole list so far.
 */
public class ListingsPresenter {

    private final ListingsView view;
    private Disposable disposable;

    private ListingsRequestService.ListingsRequestApi listingsApi;
    /**
     * The next-page link from the last response; loadNextPage uses it as a full URL, and null
     * stops further paging.
     */
    private String nextPage;
    private ArrayList<Data> listings = new ArrayList<>();
    private String listingsUrl = "https://api.listings.example/api/v1/listings";
    /**
     * Only refresh checks this flag; filterListings and loadNextPage start a request regardless.
     */
    private boolean loading;
    private String filter;
    /**
     * Decides whether refresh and loadNextPage send the stored filter or null as the viewall key.
     */
    private boolean filtered;

    public ListingsPresenter(ListingsView view) {
        this.view = view;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void loadFirstPage(String listingsUrl) {
        fetchListings(listingsUrl, null);
    }

    private void fetchListings(String listingsUrl, String viewallKey) {
        loading = true;
        listingsApi = new ListingsRequestService().getListingsRequestApi();

        // Cancelling the previous subscription means a page that is still loading is dropped, so
        // an older request cannot add items after the list has been cleared for a new one.
        Helpers.disposeQuietly(disposable);
        // Requests 100 items per page, and the last argument is always null here.
        disposable = TokenManager.refreshToken(view.getContext())
                .andThen(listingsApi.getListingsRequest(listingsUrl, 100, viewallKey, null))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Listings>() {
                    @Override
                    public void accept(Listings listingsResponse) throws Exception {
                        if (listingsResponse != null) {
                            // Stored before the items are added; a null next link makes later
                            // loadNextPage calls do nothing.
                            nextPage = listingsResponse.getPaging().getNext();

                            ArrayList<Data> listingsData = listingsResponse.getData();

                            // Pages are added, not replaced. Only refresh() and filter changes empty the list.
                            listings.addAll(listingsData);

                            view.showListings(listings);
                        }
                        loading = false;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        view.showError(Helpers.getErrorMessage(view.getContext(), throwable));
                        loading = false;
                        Log.e("ListingsPresenter", ":( ERROR: " + throwable.toString());
                    }
                });
    }

    /**
     * A non-null filter is kept and sent as the viewall key, while null clears filtering. Both
     * paths empty the list first so that the first result replaces what was shown.
     */
    public void filterListings(String filter) {
        if (filter != null) {
            filtered = true;
            this.filter = filter;
            listings.clear();
            fetchListings(listingsUrl, filter);
        } else {
            filtered = false;
            this.filter = null;
            listings.clear();
            loadFirstPage(listingsUrl);
        }
    }

    public void unsubscribe() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        Helpers.disposeQuietly(disposable);
    }

    /**
     * The next link already encodes the page, so it is passed in place of the base URL; with next
     * set to X, the request goes to X with the filter, or with null when unfiltered.
     */
    public void loadNextPage() {
        if (nextPage != null) {
            if (!filtered) {
                loadFirstPage(nextPage);
            } else {
                fetchListings(nextPage, filter);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLikeEvent(LikeEvent event) {
        view.likeReference(event.getReference());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnlikeEvent(UnlikeEvent event) {
        view.unlikeReference(event.getReference());
    }

    /**
     * When this runs on the main thread, the clear after the request starts still happens before
     * its result arrives, because results are delivered to the main thread later.
     */
    public void refresh() {
        Log.d("ListingsPresenter", "REFRESHING " + loading);
        if (!loading) {
            if (!filtered) {
                loadFirstPage(listingsUrl);
            } else {
                fetchListings(listingsUrl, filter);
            }
            listings.clear();
        }
    }

}
