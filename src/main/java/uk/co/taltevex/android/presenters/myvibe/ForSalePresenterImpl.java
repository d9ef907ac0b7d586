/*
 * Loads one page of up to 100 of the user's listings, choosing the endpoint from the forSale, mine
 * and sold flags, and hands the data list to the view. load stores the flags so refresh can repeat
 * the same request. Each request first refreshes the auth token and then calls the API. Any
 * earlier request is disposed before a new one starts, and stop disposes the current one.
 */
package uk.co.taltevex.android.presenters.myvibe;

import android.util.Log;

import java.util.ArrayList;

import uk.co.taltevex.android.data.repository.model.MyVibeForSaleService;
import uk.co.taltevex.android.data.repository.model.listings.Data;
import uk.co.taltevex.android.data.repository.model.listings.Listings;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.utils.TokenManager;
import uk.co.taltevex.android.views.fragments.userlistings.ListingsDataView;

public class ForSalePresenterImpl implements ForSalePresenter {


    private final ListingsDataView view;
    private io.reactivex.disposables.Disposable disposable;
    private MyVibeForSaleService.ForSaleApi api;
    /**
     * Flags from the last load call, reused by refresh; all false until load runs.
     */
    private boolean forSale;
    private boolean mine;
    private boolean sold;


    public ForSalePresenterImpl(ListingsDataView view) {
        this.view = view;
    }

    @Override
    public void load(boolean forSale, boolean mine, boolean sold) {
        this.forSale = forSale;
        this.mine = mine;
        this.sold = sold;

        loadListings(forSale, mine, sold);
    }

    private void loadListings(boolean forSale, boolean mine, boolean sold) {
        api = new MyVibeForSaleService().myVibeForSaleApi();
        final String url = buildUrl(forSale, mine, sold);
        // Disposing first keeps a slower earlier response from overwriting the listings of this
        // newer request.
        Helpers.disposeQuietly(disposable);
        // The listings call starts only after the token refresh completes; if the refresh fails,
        // the error handler runs and the listings call is never made.
        disposable = TokenManager.refreshToken(view.getContext())
                .andThen(api.getForSale(url, 100))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Listings>() {
                    @Override
                    public void accept(Listings listings) throws Exception {
                        // A null body leaves the view unchanged.
                        if(listings != null) {
                            ArrayList<Data> data = listings.getData();
                            view.showListings(data);
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        view.showError(Helpers.getErrorMessage(view.getContext(), throwable));
                        Log.e("MyVibeForSalePre", ":( ERROR: " + throwable.toString());
                    }
                });



    }

    /**
     * Builds the full request URL from the flags. forSale false always picks the removed endpoint,
     * whatever mine and sold are. forSale true with mine false picks the wanted endpoint. forSale
     * and mine both true pick the sold endpoint when sold is set, else the for-sale one. Example:
     * (true, true, true) gives the mine/sold path, while (false, true, true) gives the removed
     * path.
     */
    private String buildUrl(boolean forSale, boolean mine, boolean sold) {
        String root = "https://api.service.example";

        if(forSale){
            if(mine){
                    String endpoint;
                    if(!sold){
                        endpoint = "/api/v1/listings/forSale/mine?";
                    }else{
                        endpoint = "/api/v1/listings/mine/sold";
                    }
                return root + endpoint;
            }else{
                String endpoint = "/api/v1/listings/wanted/mine?";
                return root + endpoint;
            }
        }else{
            String endpoint = "/api/v1/listings/removed/mine?";
            return root + endpoint;
        }


    }


    @Override
    public void stop() {
        Helpers.disposeQuietly(disposable);
    }

    @Override
    public void refresh() {
        loadListings(forSale, mine, sold);
    }
}
