// Stand-in for Realm's OrderedRealmCollection (the real library needs Android's native code): an ordered live collection.
package io.realm;

import java.util.List;

public interface OrderedRealmCollection<E> extends List<E> {

    RealmResults<E> sort(String fieldName, Sort sortOrder);
}
