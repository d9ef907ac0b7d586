// Stand-in for Realm's RealmResults (the real library needs Android's native code): live query results over the
// in-memory store; they follow committed changes and tell their listeners.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RealmResults<E> extends AbstractList<E> implements OrderedRealmCollection<E> {

    private final RealmCache cache;
    private final Class<E> clazz;
    private final RealmQuery.Condition filter;
    private final List<String> sortFields;
    private final List<Sort> sortOrders;
    private List<E> data;
    private long dataVersion;

    RealmResults(RealmCache cache, Class<E> clazz, RealmQuery.Condition filter, List<String> sortFields, List<Sort> sortOrders) {
        this.cache = cache;
        this.clazz = clazz;
        this.filter = filter;
        this.sortFields = sortFields;
        this.sortOrders = sortOrders;
    }

    /** The rows for the calling thread's version, run again once that version moves (always inside its write). */
    @SuppressWarnings("unchecked")
    synchronized List<E> data() {
        // Off a Looper this follows every commit at once, whereas a Realm on a thread without a
        // Looper sees other threads' commits only after a refresh or its next write transaction.
        long visible = cache.visibleVersion();
        if (data == null || visible < 0 || visible != dataVersion) {
            List<E> rows = new ArrayList<>();
            for (RealmModel object : cache.snapshot(clazz)) {
                if (filter.matches(object)) {
                    rows.add((E) object);
                }
            }
            for (int i = 0; i < sortFields.size(); i++) {
                final Map<Object, Object> keys = new IdentityHashMap<>();
                for (E row : rows) {
                    keys.put(row, RealmCache.read(row, sortFields.get(i)));
                }
                final int sign = sortOrders.get(i) == Sort.DESCENDING ? -1 : 1;
                Collections.sort(rows, (a, b) -> sign * RealmCache.compare(keys.get(a), keys.get(b)));
            }
            data = rows;
            dataVersion = visible;
        }
        return data;
    }

    @Override
    public E get(int location) {
        return data().get(location);
    }

    @Override
    public int size() {
        return data().size();
    }

    /** Iterates over a snapshot, so rows changed while looping are all visited. */
    @Override
    public Iterator<E> iterator() {
        return Collections.unmodifiableList(new ArrayList<>(data())).iterator();
    }

    public boolean isValid() {
        // Always true here, unlike Realm, where results become invalid once their Realm is closed.
        return true;
    }

    public boolean isLoaded() {
        return true;
    }

    public E last() {
        List<E> rows = data();
        if (rows.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return rows.get(rows.size() - 1);
    }

    @Override
    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        List<String> fields = new ArrayList<>(sortFields);
        List<Sort> orders = new ArrayList<>(sortOrders);
        fields.add(fieldName);
        orders.add(sortOrder);
        return new RealmResults<>(cache, clazz, filter, fields, orders);
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        cache.addListener(this, listener);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        cache.removeListener(this, listener);
    }
}
