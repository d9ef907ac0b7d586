/*
 * Holds one lazily created RealmManager that sets Realm's default configuration, hands out Realm
 * instances and wipes stored data. configureRealm should run before getRealm or deleteDatabase.
 * Both of those call Realm.getDefaultInstance(), which opens whatever default configuration was
 * last set, so running configureRealm first makes them open "vibe.realm" at schema version 8.
 */
package uk.co.taltevex.android.data.repository.local;

import android.util.Log;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.Realm;
import io.realm.RealmConfiguration;

public class RealmManager {

    private Realm realm;

    protected static RealmManager instance = null;

    /**
     * Each call takes a fresh Realm from Realm.getDefaultInstance() and replaces the field. NotificationRepository closes
     * what it gets.
     */
    public Realm getRealm() {
        realm = Realm.getDefaultInstance();
        return realm;
    }

    /**
     * Registers schema version 8 with RealmMigration as the default, so older files are migrated
     * when opened.
     */
    public void configureRealm() {
        RealmConfiguration config = new RealmConfiguration.Builder()
                .name("vibe.realm")
                .schemaVersion(8L)
                .migration(new RealmMigration())
                .build();
        Realm.setDefaultConfiguration(config);

        // Opening and at once closing forces the schema check and any migration to happen here
        // rather than at first use elsewhere.
        try {
            // If the first attempt throws one of these, Realm.deleteRealm(config) runs before a single retry. A
            // second failure propagates.
            Realm.getInstance(config).close();
        } catch (RealmMigrationNeededException | IllegalArgumentException | NullPointerException e) {
            // This removes the whole file, so every stored notification is lost. The retry then
            // opens an empty database at the current schema.
            Realm.deleteRealm(config);
            Realm.getInstance(config).close();
        }
    }

    public static RealmManager getInstance() {
        if(instance==null) {
            instance = new RealmManager();
        }
        return instance;
    }

    /**
     * Unlike deleteRealm, deleteAll keeps the file and schema and removes every object in one
     * synchronous transaction. A failure is only logged. The finally block closes the instance
     * opened here on both paths.
     */
    public void deleteDatabase() {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.deleteAll();
                }
            });
        } catch (Exception e) {
            Log.e("VibeDatabase", "Couldn't delete database: " + e.toString());
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }
}
