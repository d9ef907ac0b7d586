// Stand-in for Realm's generated-proxy interface RealmObjectProxy (the real library needs a bytecode transformer).
package io.realm.internal;

public interface RealmObjectProxy {

    void realm$injectObjectContext();
}
