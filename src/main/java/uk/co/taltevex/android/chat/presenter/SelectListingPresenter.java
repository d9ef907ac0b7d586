/*
 * Fills a ListingsView from two endpoints, the user's own for-sale listings or a free-text search,
 * each requesting up to 100 results. Both run on the IO scheduler and show results or an error
 * message on the main thread, and null Listings payloads are ignored. Each query keeps its own
 * Disposable. searchListings disposes the previous search before starting a new one, so an older,
 * slower response cannot overwrite newer results, and dispose releases both.
 */
package uk.co.taltevex.android.chat.presenter;

import android.util.Log;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import uk.co.taltevex.android.data.repository.model.MyVibeForSaleService;
import uk.co.taltevex.android.data.repository.model.listings.Data;
import uk.co.taltevex.android.data.repository.model.listings.Listings;
import uk.co.taltevex.android.data.repository.model.listings.ListingsRequestService;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.fragments.listings.ListingsView;

public class SelectListingPresenter implements SelectListingContract {

    private MyVibeForSaleService.ForSaleApi forSaleApi;
    private ListingsRequestService.ListingsRequestApi listingsRequestApi;
    private ListingsView view;
    private Disposable forSaleDisposable;
    private Disposable listingsDisposable;

    public SelectListingPresenter(ListingsView view) {
        this.view = view;
    }

    @Override
    public void loadForSaleListings() {
        forSaleApi = new MyVibeForSaleService().myVibeForSaleApi();
        forSaleDisposable =
                forSaleApi.getForSale("https://api.shop.example/api/v1/listings/forSale/mine?", 100)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new io.reactivex.functions.Consumer<Listings>() {
                            @Override
                            public void accept(Listings data) throws Exception {
                                // A null payload leaves the view unchanged rather than clearing
                                // it.
                                if(data != null) {
                                    final ArrayList<Data> forSaleList = data.getData();
                                    view.showListings(forSaleList);
                                }
                            }
                        }, new io.reactivex.functions.Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                // The error text comes from Helpers.getErrorMessage using the
                                // view's current Context.
                                view.showError(Helpers.getErrorMessage(view.getContext(), throwable));
                                Log.e("SelectListingPresenter", ":( ERROR: " + throwable.toString());
                            }
                        });

    }

    @Override
    public void searchListings(String searchTerm) {
        // Cancelling the pending search means only the latest query can call showListings, for
        // example while the user is typing.
        if (listingsDisposable != null) {
            listingsDisposable.dispose();
        }
        listingsRequestApi = new ListingsRequestService().getListingsRequestApi();
        // Same host and limit as the for-sale query; the third argument is passed as null and the
        // search term goes last.
        listingsDisposable = listingsRequestApi.getListingsRequest("https://api.shop.example/api/v1/listings?", 100, null, searchTerm)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Listings>() {
                    @Override
                    public void accept(Listings data) throws Exception {

                        if(data != null) {
                            final ArrayList<Data> forSaleList = data.getData();
                            view.showListings(forSaleList);
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        view.showError(Helpers.getErrorMessage(view.getContext(), throwable));
                        Log.e("SelectListingPresenter", ":( ERROR: " + throwable.toString());
                    }
                });
    }

    /**
     * Either Disposable may still be null if its query never ran; the quiet helper is relied on
     * for that case.
     */
    @Override
    public void dispose() {
        Helpers.disposeQuietly(forSaleDisposable);
        Helpers.disposeQuietly(listingsDisposable);
    }

}
