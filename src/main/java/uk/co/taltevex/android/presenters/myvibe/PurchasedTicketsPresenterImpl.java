/*
 * Fetches the user's purchased tickets from the API on an IO thread and shows their data list in
 * the view on the main thread, or an error message on failure. start runs the load, and stop
 * disposes the single held subscription.
 */
package uk.co.taltevex.android.presenters.myvibe;

import java.util.ArrayList;

import uk.co.taltevex.android.data.repository.cloud.myvibe.MyVibePurchasedTicketsService;
import uk.co.taltevex.android.data.repository.model.listings.Data;
import uk.co.taltevex.android.data.repository.model.listings.Listings;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.activities.myvibe.PurchasedTicketsView;

public class PurchasedTicketsPresenterImpl implements PurchasedTicketsPresenter {

    private final PurchasedTicketsView view;
    private io.reactivex.disposables.Disposable disposable;
    private MyVibePurchasedTicketsService.MyVibePurchasedTicketsApi api;

    public PurchasedTicketsPresenterImpl(PurchasedTicketsView view) {
        this.view = view;
    }

    @Override
    public void start() {
        loadTickets();
    }

    /**
     * Loads the purchased tickets and passes them to the view
     */
    private void loadTickets() {
        api = new MyVibePurchasedTicketsService().getApi();
        // Disposes an earlier request before starting, so calling start twice leaves one active
        // subscription.
        Helpers.disposeQuietly(disposable);
        disposable = api.getPurchasedTickets()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Listings>() {
                    @Override
                    public void accept(Listings listings) {
                        // Tickets come back in the same Listings model used by the listing
                        // presenters and go to the view's showListings.
                        ArrayList<Data> data = listings.getData();
                        view.showListings(data);
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.showError(Helpers.getErrorMessage(view.getContext(), throwable));
                    }
                });
    }


    @Override
    public void stop() {
        // After dispose neither callback runs, so the view is not touched once stopped.
        Helpers.disposeQuietly(disposable);
    }
}
