/*
 * Fetches the listings the user has made offers on from the API on an IO thread and passes their
 * data list to the view on the main thread. start triggers the load, and stop disposes the single
 * held subscription.
 */
package uk.co.taltevex.android.presenters.myvibe;

import android.util.Log;

import java.util.ArrayList;

import uk.co.taltevex.android.data.repository.cloud.myvibe.MyVibeHaveOfferedService;
import uk.co.taltevex.android.data.repository.model.listings.Data;
import uk.co.taltevex.android.data.repository.model.listings.Listings;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.activities.myvibe.HaveOfferedView;

public class HaveOfferedPresenterImpl implements HaveOfferedPresenter {

    private final HaveOfferedView view;
    private io.reactivex.disposables.Disposable disposable;
    private MyVibeHaveOfferedService.MyVibeHaveOfferedServiceApi api;

    public HaveOfferedPresenterImpl(HaveOfferedView view) {
        this.view = view;
    }

    @Override
    public void start(){
        loadListings();
    }

    private void loadListings() {
        api = new MyVibeHaveOfferedService().getApi();
        // Any earlier load is disposed first, so repeated starts leave only one response reaching
        // the view.
        Helpers.disposeQuietly(disposable);
        disposable = api.getListingsWhereIHaveOffered()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Listings>() {
                    @Override
                    public void accept(Listings listings) throws Exception {
                        ArrayList<Data> data = listings.getData();
                        view.showListings(data);
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Errors show a message in the view and are also logged with the
                        // throwable's text.
                        view.showError(Helpers.getErrorMessage(view.getContext(), throwable));
                        Log.e("MyVibeHaveOfferedPre", ":( ERROR: " + throwable.toString());
                    }
                });
    }

    /**
     * Disposing drops a response still in flight, so no view call happens after stop.
     */
    @Override
    public void stop() {
        Helpers.disposeQuietly(disposable);
    }


}
