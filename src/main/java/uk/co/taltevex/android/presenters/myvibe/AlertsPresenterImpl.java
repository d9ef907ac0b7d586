package uk.co.taltevex.android.presenters.myvibe;

import io.realm.aj;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.i;

import uk.co.taltevex.android.data.repository.local.AlertRepository;
import uk.co.taltevex.android.data.repository.model.MyVibeAlertsService;
import uk.co.taltevex.android.data.repository.model.events.AlertsUpdatedEvent;
import uk.co.taltevex.android.data.repository.model.myVibe.AlertCriteriaCollection;
import uk.co.taltevex.android.data.repository.model.profile.AlertCriteria;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.activities.myvibe.AlertsView;

/**
 * Fetched alerts go into the local AlertRepository, and the view reads them back from there rather
 * than from the server response.
 */
public class AlertsPresenterImpl implements AlertsPresenter {
    private final AlertsView view;
    private io.reactivex.b.c_2 disposable;

    private MyVibeAlertsService.MyVibeAlertsApi api;
    private com.google.gson.e gson;


    public AlertsPresenterImpl(AlertsView view){
        this.view = view;
    }

    @Override
    public void start() {
        // start() and stop() both check registration first, so either can be called more than once
        // without registering or unregistering twice.
        if(!org.greenrobot.eventbus.c_2.a().b(this)){
            org.greenrobot.eventbus.c_2.a().a(this);
        }
        fetchAlerts();
    }




    /**
     * The server result is not handed to the view. It is saved to AlertRepository and read later
     * through getAlertCriteria(). One request asks for up to 100 alerts.
     */
    private void fetchAlerts() {
        api = new MyVibeAlertsService().myVibeAlertsApi();
        gson = new com.google.gson.e();
        disposable = api.getAlerts(100)
                .b(io.reactivex.g.a_2.a())
                .a(io.reactivex.a.b.a_2.a())
                .a(new io.reactivex.c.d<AlertCriteriaCollection>() {
                    @Override
                    public void a(AlertCriteriaCollection alertCriteriaCollection) {
                        ArrayList<AlertCriteria> data = alertCriteriaCollection.getData();
                        AlertRepository repository = new AlertRepository(view.getHostContext());
                        // The whole list from this response is passed to saveAlerts as received.
                        repository.saveAlerts(data);;

                    }
                }, new io.reactivex.c.d<Throwable>() {
                    @Override
                    public void a(Throwable throwable) throws Exception{
                        // On failure the view shows a readable message, and the repository keeps
                        // whatever it held before.
                        view.showError(Helpers.getErrorMessage(view.getHostContext(), throwable));
                    }
                });
    }

    @i(a = ThreadMode.MAIN)
    public void onResyncAlerts(AlertsUpdatedEvent event){

    }

    @Override
    public void stop() {
        // Disposing here drops a pending result so it cannot reach the view after stop.
        Helpers.disposeQuietly(disposable);
        if(org.greenrobot.eventbus.c_2.a().b(this)){
            org.greenrobot.eventbus.c_2.a().c(this);
        }
    }

    @Override
    public void deleteAlert(final String alertId, final String query) { // query is used to remove the cell from the list view
        api = new MyVibeAlertsService().myVibeAlertsApi();
        gson = new com.google.gson.e();
        disposable = api.deleteAlert(alertId)
                .b(io.reactivex.g.a_2.b())
                .a(io.reactivex.a.b.a_2.a())
                .a(new io.reactivex.c.a_2() {
                    @Override
                    public void a() throws Exception {
                        AlertRepository repository = new AlertRepository(view.getHostContext());
                        repository.deleteAlert(alertId);
                        // The row is found by query, not by alertId.
                        view.removeAlert(query);
                    }
                }, new io.reactivex.c.d<Throwable>() {
                    @Override
                    public void a(Throwable throwable) throws Exception {
                        view.showError(Helpers.getErrorMessage(view.getHostContext(), throwable));
                    }
                });
    }

    /**
     * Reads from the local store, so it reflects the last successful fetch or delete.
     */
    @Override
    public aj<AlertCriteria> getAlertCriteria() {
        AlertRepository alertRepo = new AlertRepository(view.getHostContext());
        return alertRepo.getAlerts();
    }

}
