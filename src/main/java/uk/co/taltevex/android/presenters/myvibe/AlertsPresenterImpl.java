/*
 * Fetches up to 100 alert criteria from the alerts API on an IO thread and writes them into the
 * local alert repository on the main thread. The view then reads them back through
 * getAlertCriteria as Realm results, not from the response. Deleting an alert calls the API first,
 * and only on success removes the local copy and tells the view which row to drop. start registers
 * with the default EventBus and launches the fetch; stop disposes the current subscription and
 * unregisters. Both network calls share one disposable field, so stop disposes only the most
 * recent call.
 */
package uk.co.taltevex.android.presenters.myvibe;

import io.realm.RealmResults;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

import uk.co.taltevex.android.data.repository.local.AlertRepository;
import uk.co.taltevex.android.data.repository.model.MyVibeAlertsService;
import uk.co.taltevex.android.data.repository.model.events.AlertsUpdatedEvent;
import uk.co.taltevex.android.data.repository.model.myVibe.AlertCriteriaCollection;
import uk.co.taltevex.android.data.repository.model.profile.AlertCriteria;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.activities.myvibe.AlertsView;

public class AlertsPresenterImpl implements AlertsPresenter {
    private final AlertsView view;
    /**
     * Shared by the fetch and delete calls; each assignment replaces the previous reference.
     */
    private io.reactivex.disposables.Disposable disposable;

    private MyVibeAlertsService.MyVibeAlertsApi api;
    private com.google.gson.Gson gson;


    public AlertsPresenterImpl(AlertsView view){
        this.view = view;
    }

    @Override
    public void start() {
        // The registration check lets start run more than once, for example on each resume,
        // without EventBus throwing for a duplicate registration.
        if(!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)){
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
        fetchAlerts();
    }




    private void fetchAlerts() {
        api = new MyVibeAlertsService().myVibeAlertsApi();
        gson = new com.google.gson.Gson();
        // Requests 100 alerts; the subscription happens on the IO scheduler and results are
        // delivered on the main thread, where the view's context is used.
        disposable = api.getAlerts(100)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<AlertCriteriaCollection>() {
                    @Override
                    public void accept(AlertCriteriaCollection alertCriteriaCollection) {
                        ArrayList<AlertCriteria> data = alertCriteriaCollection.getData();
                        // A new repository is built from the view's context for each response; the
                        // saved data is what getAlertCriteria later returns.
                        AlertRepository repository = new AlertRepository(view.getContext());
                        repository.saveAlerts(data);;

                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception{
                        // Failures become a user-facing message from Helpers, and nothing is
                        // written locally in that case.
                        view.showError(Helpers.getErrorMessage(view.getContext(), throwable));
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResyncAlerts(AlertsUpdatedEvent event){

    }

    @Override
    public void stop() {
        Helpers.disposeQuietly(disposable);
        if(org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)){
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void deleteAlert(final String alertId, final String query) { // query is used to remove the cell from the list view
        api = new MyVibeAlertsService().myVibeAlertsApi();
        gson = new com.google.gson.Gson();
        // Runs on a fresh thread rather than the IO pool; the API signals completion with no body.
        disposable = api.deleteAlert(alertId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Action() {
                    @Override
                    public void run() throws Exception {
                        // Local deletion happens only after the server confirms, so on error the
                        // cached alert and the list row both stay.
                        AlertRepository repository = new AlertRepository(view.getContext());
                        repository.deleteAlert(alertId);
                        view.onAlertDeleted(query);
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.showError(Helpers.getErrorMessage(view.getContext(), throwable));
                    }
                });
    }

    @Override
    public RealmResults<AlertCriteria> getAlertCriteria() {
        AlertRepository alertRepo = new AlertRepository(view.getContext());
        return alertRepo.getAlerts();
    }

}
