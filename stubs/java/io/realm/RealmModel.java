// Stand-in for Realm's RealmModel (the real library needs Android's native code): marker for stored classes.
package io.realm;

public interface RealmModel {
}
