// Stand-in for Realm's RealmChangeListener (the real library needs Android's native code): told after a committed change.
package io.realm;

public interface RealmChangeListener<T> {

    void onChange(T t);
}
