// Stand-in for Realm's RealmQuery (the real library needs Android's native code): in-memory query on the models'
// Java fields (paths such as "partyB.userId" follow links).
package io.realm;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.Deque;
import java.util.List;

public class RealmQuery<E> {

    interface Condition {
        boolean matches(Object object);
    }

    private final RealmCache cache;
    private final Class<E> clazz;
    // Each group is a list of alternatives joined by or(); each alternative is a list of conditions that must all hold.
    private final Deque<List<List<Condition>>> groups = new ArrayDeque<>();
    private final List<String> sortFields = new ArrayList<>();
    private final List<Sort> sortOrders = new ArrayList<>();

    RealmQuery(RealmCache cache, Class<E> clazz) {
        this.cache = cache;
        this.clazz = clazz;
        beginGroup();
    }

    private RealmQuery<E> add(Condition condition) {
        List<List<Condition>> group = groups.peek();
        group.get(group.size() - 1).add(condition);
        return this;
    }

    private static Condition all(final List<List<Condition>> group) {
        return object -> {
            for (List<Condition> alternative : group) {
                boolean matches = true;
                for (Condition condition : alternative) {
                    if (!condition.matches(object)) {
                        matches = false;
                        break;
                    }
                }
                if (matches) {
                    return true;
                }
            }
            return false;
        };
    }

    private RealmQuery<E> equal(final String fieldName, final Object value, final boolean equal) {
        // Field names are only checked when the condition runs inside RealmResults.data, while
        // Realm rejects an unknown field with IllegalArgumentException as the query is built.
        return add(object -> RealmCache.same(RealmCache.read(object, fieldName), value) == equal);
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equal(fieldName, value, true);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return equal(fieldName, value, true);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return equal(fieldName, value, true);
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        return equal(fieldName, value, false);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Integer value) {
        return equal(fieldName, value, false);
    }

    public RealmQuery<E> lessThan(final String fieldName, final Date value) {
        return add(object -> {
            Object field = RealmCache.read(object, fieldName);
            return field != null && RealmCache.compare(field, value) < 0;
        });
    }

    public RealmQuery<E> beginGroup() {
        List<List<Condition>> group = new ArrayList<>();
        group.add(new ArrayList<Condition>());
        groups.push(group);
        return this;
    }

    public RealmQuery<E> or() {
        groups.peek().add(new ArrayList<Condition>());
        return this;
    }

    public RealmQuery<E> endGroup() {
        return add(all(groups.pop()));
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        sortFields.add(fieldName);
        sortOrders.add(sortOrder);
        return this;
    }

    public RealmResults<E> findAll() {
        List<List<Condition>> root = new ArrayList<>();
        for (List<Condition> alternative : groups.getLast()) {
            root.add(new ArrayList<>(alternative));
        }
        return new RealmResults<>(cache, clazz, all(root), new ArrayList<>(sortFields), new ArrayList<>(sortOrders));
    }

    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }
}
