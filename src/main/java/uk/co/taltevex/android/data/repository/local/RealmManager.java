package uk.co.taltevex.android.data.repository.local;

import android.util.Log;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.v;
import io.realm.z;

/**
 * One shared instance, created lazily by getInstance with no synchronisation.
 */
public class RealmManager {

    private v realm;

    protected static RealmManager instance = null;

    /**
     * Each call takes a fresh v from v.o() and replaces the field. NotificationRepository closes
     * what it gets.
     */
    public v getRealm() {
        realm = v.o();
        return realm;
    }

    public void configureRealm() {
        // The 8L goes with RealmMigration, whose last step upgrades from 7. Adding a step there
        // goes with raising this value.
        z config = new z.a_2()
                .a("vibe.realm")
                .a(8L)
                .a(new RealmMigration())
                .a();
        v.c(config);

        try {
            // If the first attempt throws one of these, v.d(config) runs before a single retry. A
            // second failure propagates.
            v.b(config);
        } catch (RealmMigrationNeededException | IllegalArgumentException | NullPointerException e) {
            v.d(config);
            v.b(config);
        }
    }

    public static RealmManager getInstance() {
        if(instance==null) {
            instance = new RealmManager();
        }
        return instance;
    }

    /**
     * Failures are logged, not thrown.
     */
    public void deleteDatabase() {
        try {
            v realm = v.o();
            realm.a(new v.a_2() {
                @Override
                public void a(v realm) {
                    realm.m();
                }
            });
        } catch (Exception e) {
            Log.e("VibeDatabase", "Couldn't delete database: " + e.toString());
        }
    }
}
