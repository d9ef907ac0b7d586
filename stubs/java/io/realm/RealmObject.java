// Stand-in for Realm's RealmObject (the real library needs Android's native code): base of stored model classes.
package io.realm;

public abstract class RealmObject implements RealmModel {

    // Set while the object is held by a store; transient so Gson leaves them alone.
    transient volatile RealmCache realm$cache;
    transient volatile boolean realm$deleted;

    public final boolean isValid() {
        return !realm$deleted;
    }

    public boolean isManaged() {
        return realm$cache != null;
    }

    public final void deleteFromRealm() {
        RealmCache cache = realm$cache;
        if (cache != null) {
            cache.delete(this);
        }
    }
}
