/*
 * Sends a user's report on a listing: the Report is turned into a generic map and posted for the
 * given listing id on the io scheduler, with results handled on the main thread. Success hides the
 * ProfileView's progress, and failure shows an error message built from the throwable.
 */
package uk.co.taltevex.android.listing.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.HashMap;

import uk.co.taltevex.android.data.repository.cloud.listing.ListingRequestService;
import uk.co.taltevex.android.data.repository.model.listing.Report;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.activities.profile.ProfileView;

public class ListingReportPresenter implements ListingReporter {

    private final ProfileView profileView;
    private ListingRequestService.ListingRequestApi listingApi;
    /**
     * Replaced on every reportListing call, so it holds only the latest report request.
     */
    private Disposable disposable;

    public ListingReportPresenter(ProfileView view) {
        this.profileView = view;
    }

    @Override
    public void reportListing(Report report, String listingId) {
        listingApi = new ListingRequestService().getApi();

        disposable = listingApi.reportListing(listingId, toMap(report))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action() {
                    @Override
                    public void run() {
                        profileView.hideProgress();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        profileView.showMessage(
                                Helpers.getErrorMessage(profileView.getViewContext(), throwable)
                        );
                    }
                });
    }

    /**
     * Round-trips the object through JSON so the map keys are its serialized field names. Gson
     * leaves out null fields by default and reads numbers into Object as Double, so a field
     * holding 3 arrives in the map as 3.0.
     */
    private static HashMap<String, Object> toMap(Object o) {
        Gson gson = new Gson();
        Type type = new TypeToken<HashMap<String, Object>>() {}.getType();
        String data = gson.toJson(o);
        return gson.fromJson(data, type);
    }
}
