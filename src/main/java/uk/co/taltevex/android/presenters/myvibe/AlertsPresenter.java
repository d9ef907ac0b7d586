/*
 * Contract for a screen that syncs, deletes and reads stored alert criteria between start and
 * stop.
 */
package uk.co.taltevex.android.presenters.myvibe;

import io.realm.RealmResults;

import uk.co.taltevex.android.data.repository.model.profile.AlertCriteria;

public interface AlertsPresenter {
    void start();

    void deleteAlert(String alertId, String query);

    void stop();

    RealmResults<AlertCriteria> getAlertCriteria();
}
