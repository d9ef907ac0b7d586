// Stand-in for Realm's Sort (the real library needs Android's native code): sort order of a query.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
