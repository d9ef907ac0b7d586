/*
 * Keeps alert criteria in the local Realm database: writes and deletes run as asynchronous Realm
 * transactions, while lookups read synchronously from the Realm held by the shared RealmManager.
 * Each write method takes a Realm from RealmManager, starts the transaction on it, and closes that
 * Realm in both the success and the error callback. That way the handle opened for a write is
 * released however the write ends. Reads return Realm-managed data, so callers get live results
 * rather than copies.
 */
package uk.co.taltevex.android.data.repository.local;

import android.content.Context;
import android.util.Log;

import io.realm.RealmList;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import uk.co.taltevex.android.data.repository.model.myVibe.AlertCriteriaCollection;
import uk.co.taltevex.android.data.repository.model.profile.AlertCriteria;

public class AlertRepository {

    private Context context;
    /**
     * Shared singleton whose getRealm() supplies the Realm used both for queries and for starting
     * the asynchronous writes.
     */
    private RealmManager realmManager;

    /**
     * True when at least one stored alert has a searchQuery field exactly equal to the given
     * string; findFirst returns null when nothing matches.
     */
    public boolean hasAlertForQuery(String query) {
        return realmManager.getRealm().where(AlertCriteria.class).equalTo("searchQuery", query).findFirst() != null;
    }

    public AlertRepository(Context context) {
        this.context = context;
        realmManager = RealmManager.getInstance();
    }

    public void saveAlerts(final List<AlertCriteria> alerts) {
        final Realm realm = RealmManager.getInstance().getRealm();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmList<AlertCriteria> realmAlertCriteria = new RealmList<>();
                realmAlertCriteria.addAll(alerts);
                // Inserts each alert or overwrites the stored one with the same primary key, so
                // saving the same list twice leaves one copy of each.
                realm.copyToRealmOrUpdate((Iterable) alerts);
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                // Callbacks run back on the thread that started the transaction, so this closes
                // the same Realm that was opened there.
                realm.close();

                Log.d("AlertRepo", "alerts saved: " + alerts.size());
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                realm.close();
                Log.e("AlertRepo", "error saving multiple" + error.getMessage());
            }
        });
    }

    public void saveAlert(final AlertCriteria alert) {
        final Realm realm = realmManager.getRealm();

        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Same insert-or-update by primary key as the list version, for a single alert.
                realm.copyToRealmOrUpdate(alert);
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                realm.close();

                Log.d("AlertRepo", "alert saved: " + alert.getId());
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                realm.close();
                Log.e("AlertRepo", "error" + error.getMessage());
            }
        });
    }

    public void deleteAlert(final String id) {
        final Realm realm = realmManager.getRealm();

        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                AlertCriteria alert = realmManager.getRealm().where(AlertCriteria.class).equalTo("id",id).findFirst();
                // Deleting an id that is not stored does nothing, and the transaction still
                // reports success.
                if (alert != null) {
                    alert.deleteFromRealm();
                }
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                realm.close();

                Log.d("AlertRepo", "alert deleted from realm: " + id);
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                realm.close();
                Log.e("AlertRepo", "error" + error.getMessage());
            }
        });
    }

    public RealmResults<AlertCriteria> getAlerts() {
        final AlertCriteriaCollection alerts = new AlertCriteriaCollection();
        alerts.setData(new ArrayList<AlertCriteria>());

        // Sorted newest first by updatedAt; the results are live and read from the shared Realm,
        // which is not closed here.
        return realmManager.getRealm().where(AlertCriteria.class).sort("updatedAt", Sort.DESCENDING).findAll();
    }
}
