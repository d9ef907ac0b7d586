package uk.co.taltevex.android.data.repository.local;

import android.content.Context;
import android.util.Log;

import io.realm.aa;
import io.realm.aj;
import io.realm.am;
import io.realm.v;

import java.util.ArrayList;
import java.util.List;

import uk.co.taltevex.android.data.repository.model.myVibe.AlertCriteriaCollection;
import uk.co.taltevex.android.data.repository.model.profile.AlertCriteria;

/**
 * Local store for AlertCriteria, kept in the realm supplied by RealmManager.
 */
public class AlertRepository {

    private Context context;
    private RealmManager realmManager;

    /**
     * True when any stored alert has exactly this searchQuery.
     */
    public boolean hasAlertForQuery(String query) {
        return realmManager.getRealm().a(AlertCriteria.class).a("searchQuery", query).e() != null;
    }

    public AlertRepository(Context context) {
        this.context = context;
        realmManager = RealmManager.getInstance();
    }

    public void saveAlerts(final List<AlertCriteria> alerts) {
        final v realm = RealmManager.getInstance().getRealm();
        realm.a(new v.a_2() {
            @Override
            public void a(v realm) {
                aa<AlertCriteria> realmAlertCriteria = new aa<>();
                realmAlertCriteria.addAll(alerts);
                realm.a((Iterable) alerts);
            }
        }, new v.a_2.b_2() {
            @Override
            public void a() {
                realm.close();

                Log.d("AlertRepo", "alerts saved: " + alerts.size());
            }
        }, new v.a_2.a_3() {
            @Override
            public void a(Throwable error) {
                Log.e("AlertRepo", "error saving multiple" + error.getMessage());
            }
        });

        realm.close();
    }

    /**
     * The realm fetched here is closed in both the success and the error callback, so nothing may
     * use it after either runs.
     */
    public void saveAlert(final AlertCriteria alert) {
        final v realm = realmManager.getRealm();

        realm.a(new v.a_2() {
            @Override
            public void a(v realm) {
                realm.b(alert);
            }
        }, new v.a_2.b_2() {
            @Override
            public void a() {
                realm.close();

                Log.d("AlertRepo", "alert saved: " + alert.getId());
            }
        }, new v.a_2.a_3() {
            @Override
            public void a(Throwable error) {
                realm.close();
                Log.e("AlertRepo", "error" + error.getMessage());
            }
        });
    }

    public void deleteAlert(final String id) {
        final v realm = realmManager.getRealm();

        realm.a(new v.a_2() {
            @Override
            public void a(v realm) {
                // An unknown id leaves the store unchanged, yet the success callback still logs a
                // deletion.
                AlertCriteria alert = realmManager.getRealm().a(AlertCriteria.class).a("id",id).e();
                if (alert != null) {
                    alert.deleteFromRealm();
                }
            }
        }, new v.a_2.b_2() {
            @Override
            public void a() {
                realm.close();

                Log.d("AlertRepo", "alert deleted from realm: " + id);
            }
        }, new v.a_2.a_3() {
            @Override
            public void a(Throwable error) {
                realm.close();
                Log.e("AlertRepo", "error" + error.getMessage());
            }
        });
    }

    /**
     * The realm is not closed here, so the returned results stay tied to the manager's realm. They
     * are ordered newest updatedAt first.
     */
    public aj<AlertCriteria> getAlerts() {
        final AlertCriteriaCollection alerts = new AlertCriteriaCollection();
        alerts.setData(new ArrayList<AlertCriteria>());

        return realmManager.getRealm().a(AlertCriteria.class).a("updatedAt", am.DESCENDING).d();
    }
}
