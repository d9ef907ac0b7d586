/*
 * Posts a new search alert to the alerts API on an IO thread and, when a response arrives, stores
 * a local AlertCriteria built from it and tells the view the alert was added. The stored record
 * combines the response's id, creation date and type with the signed-in user's id from the saved
 * token and the caller's query text. Failures become a readable message through
 * Helpers.getErrorMessage and reach the view through onQuerySelected.
 */
package uk.co.taltevex.android.search;

import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import uk.co.taltevex.android.data.repository.local.AlertRepository;
import uk.co.taltevex.android.data.repository.model.MyVibeAlertsService;
import uk.co.taltevex.android.data.repository.model.myVibe.AlertCreatedResponse;
import uk.co.taltevex.android.data.repository.model.profile.AlertCriteria;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.activities.search.SearchResultsView;

public class AlertCreatePresenter implements AlertCreator {

    private final SearchResultsView view;

    /**
     * Each createAlert call overwrites this field, so dispose() reaches only the most recent
     * request.
     */
    private Disposable disposable;
    private Gson gson;

    public AlertCreatePresenter(SearchResultsView view) {
        this.view = view;
    }

    @Override
    public void dispose() {
        Helpers.disposeQuietly(disposable);
    }

    @Override
    public void createAlert(String location, String query) {
        postAlert(location, query);
    }

    private void postAlert(String location, String query) {

        final MyVibeAlertsService.MyVibeAlertsApi alertsApi
                = new MyVibeAlertsService().myVibeAlertsApi();

        gson = new Gson();

        // The network call runs on an IO thread, while both callbacks run on the main thread,
        // where the view and the repository are used.
        disposable = alertsApi.createAlert(
                Helpers.buildSearchParams(location, query))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<AlertCreatedResponse>() {
                    @Override
                    public void accept(AlertCreatedResponse alertCreatedData) {

                        // On a null response nothing is saved and the view is not notified.
                        if (alertCreatedData != null) {
                            AlertRepository alertRepository =
                                    new AlertRepository(view.getContext());

                            AlertCriteria alert = new AlertCriteria();
                            // The user id is read through the stored token's profile chain. An
                            // exception thrown inside this consumer is passed by RxJava to the
                            // error consumer below.
                            alert.setUserId(
                                    Helpers.getToken(view.getContext())
                                            .getData().getProfile()
                                            .getPublic().getUserId());
                            alert.setId(alertCreatedData.getData().getId());
                            alert.setCreatedAt(
                                    Helpers.parseIsoDate(
                                            alertCreatedData.getData().getCreatedAt()));
                            // The query comes from the caller, not the response, and the location
                            // is not stored.
                            alert.setSearchQuery(query);
                            alert.setType(alertCreatedData.getData().getType());

                            alertRepository.saveAlert(alert);
                            view.onAlertAdded();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {

                        String message = Helpers.getErrorMessage(view.getContext(), e);

                        // Errors are shown through onQuerySelected with the resolved message.
                        view.onQuerySelected(message);
                    }
                });
    }
}
