// Stand-in for Realm's RealmMigration (the real library needs Android's native code): schema upgrade callback.
package io.realm;

public interface RealmMigration {

    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
