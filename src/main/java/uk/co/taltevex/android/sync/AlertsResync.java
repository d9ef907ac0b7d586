/*
 * Fetches the user's alerts from the alerts API, passing 100, on an IO thread. On the main thread
 * it saves the returned list through AlertRepository and posts an AlertsUpdatedEvent carrying the
 * whole collection to the default EventBus.
 */
package uk.co.taltevex.android.sync;

import android.content.Context;
import android.util.Log;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import uk.co.taltevex.android.data.repository.local.AlertRepository;
import uk.co.taltevex.android.data.repository.model.MyVibeAlertsService;
import uk.co.taltevex.android.data.repository.model.events.AlertsUpdatedEvent;
import uk.co.taltevex.android.data.repository.model.myVibe.AlertCriteriaCollection;
import uk.co.taltevex.android.data.repository.model.profile.AlertCriteria;
import uk.co.taltevex.android.utils.Helpers;

public class AlertsResync {

    private Context context;
    private MyVibeAlertsService.MyVibeAlertsApi alertsApi;
    private Disposable disposable;

    public AlertsResync(Context context) {
        this.context = context;
    }

    public void resync() {

        alertsApi = new MyVibeAlertsService().myVibeAlertsApi();

        // resync reassigns this field on every call.
        disposable = alertsApi.getAlerts(100)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AlertCriteriaCollection>() {
                    @Override
                    public void accept(AlertCriteriaCollection alertCriteriaCollection) throws Exception {

                        // A null collection is skipped, and no save, event or dispose follows.
                        if (alertCriteriaCollection != null) {
                            ArrayList<AlertCriteria> alertList = alertCriteriaCollection.getData();
                            AlertRepository alertRepository = new AlertRepository(context);
                            alertRepository.saveAlerts(alertList);

                            AlertsUpdatedEvent event = new AlertsUpdatedEvent();
                            event.setAlertCriteriaCollection(alertCriteriaCollection);
                            // The event is posted after saveAlerts returns, and it carries the
                            // fetched collection itself.
                            EventBus.getDefault().post(event);

                            // The subscription disposes itself only after a non-null result has
                            // been saved and announced.
                            Helpers.disposeQuietly(disposable);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors are only logged.
                        Log.e("RESYNC", throwable.getMessage());
                    }
                });
    }
}
