// Stand-in for Realm's internal RealmCache (the real library needs Android's native code): the in-memory store behind
// every Realm opened with one configuration name, its write lock, versions and change notifications.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import io.realm.annotations.Ignore;

final class RealmCache {

    private static final Map<String, RealmCache> CACHES = new HashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();
    // The models declare no @PrimaryKey; the first of these fields a class has is its key.
    private static final String[] PRIMARY_KEYS = {"id", "localId", "chatGroupId", "userId"};

    // One writer at a time; reentrant, so a transaction started inside another joins it.
    private final ReentrantLock lock = new ReentrantLock();
    private volatile long version;
    private final Map<Class<?>, List<RealmModel>> tables = new HashMap<>();
    private final Map<Looper, LooperState> loopers = new ConcurrentHashMap<>();
    private final List<Registration> registrations = new CopyOnWriteArrayList<>();

    static RealmCache get(RealmConfiguration configuration) {
        synchronized (CACHES) {
            RealmCache cache = CACHES.get(configuration.name);
            if (cache == null) {
                cache = new RealmCache();
                CACHES.put(configuration.name, cache);
            }
            return cache;
        }
    }

    // A Looper thread sees commits of other threads only once its Looper has run the refresh, like a real
    // Realm, so results shown by an adapter do not change size in the middle of a layout pass.
    private static final class LooperState {
        final Handler handler;
        final AtomicBoolean pending = new AtomicBoolean();
        volatile long visible;

        LooperState(Handler handler, long visible) {
            this.handler = handler;
            this.visible = visible;
        }
    }

    private LooperState looperState() {
        Looper looper = Looper.myLooper();
        if (looper == null) {
            return null;
        }
        LooperState state = loopers.get(looper);
        if (state == null) {
            state = new LooperState(new Handler(looper), version);
            LooperState previous = loopers.putIfAbsent(looper, state);
            if (previous != null) {
                state = previous;
            }
        }
        return state;
    }

    /** The version the calling thread sees; -1 inside its own write transaction, where everything is live. */
    long visibleVersion() {
        if (lock.isHeldByCurrentThread()) {
            return -1;
        }
        LooperState state = looperState();
        return state != null ? state.visible : version;
    }

    void begin() {
        // Realm throws IllegalStateException when a thread already in a write transaction begins
        // another one; here the hold count just grows, and each commit releases one hold.
        lock.lock();
    }

    void commit() {
        if (lock.getHoldCount() > 1) {
            lock.unlock();
            return;
        }
        version++;
        LooperState state = looperState();
        if (state != null) {
            state.visible = version;
        }
        lock.unlock();
        changed();
    }

    private void changed() {
        for (final LooperState state : loopers.values()) {
            if (state.pending.compareAndSet(false, true)) {
                state.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        state.pending.set(false);
                        state.visible = version;
                        deliver(state);
                    }
                });
            }
        }
        // Listeners added on a thread without a Looper are told right here on the committing
        // thread, whereas Realm throws IllegalStateException when a listener is added on such a
        // thread.
        deliver(null);
    }

    private void deliver(LooperState state) {
        for (Registration registration : registrations) {
            if (registration.state == state) {
                registration.check();
            }
        }
    }

    private static final class Registration {
        final RealmResults<?> results;
        final RealmChangeListener listener;
        final LooperState state;
        long signature;

        Registration(RealmResults<?> results, RealmChangeListener<?> listener, LooperState state) {
            this.results = results;
            this.listener = listener;
            this.state = state;
            this.signature = signature(results.data());
        }

        @SuppressWarnings("unchecked")
        void check() {
            synchronized (this) {
                long now = signature(results.data());
                if (now == signature) {
                    return;
                }
                signature = now;
            }
            listener.onChange(results);
        }
    }

    void addListener(RealmResults<?> results, RealmChangeListener<?> listener) {
        for (Registration registration : registrations) {
            if (registration.results == results && registration.listener == listener) {
                return;
            }
        }
        registrations.add(new Registration(results, listener, looperState()));
    }

    void removeListener(RealmResults<?> results, RealmChangeListener<?> listener) {
        for (Registration registration : registrations) {
            if (registration.results == results && registration.listener == listener) {
                registrations.remove(registration);
            }
        }
    }

    synchronized List<RealmModel> snapshot(Class<?> clazz) {
        List<RealmModel> table = tables.get(clazz);
        return table == null ? new ArrayList<RealmModel>() : new ArrayList<>(table);
    }

    /**
     * Neither this, delete nor clear checks that a write transaction is open, where Realm throws
     * IllegalStateException for changes made outside one.
     */
    synchronized void insert(RealmModel object) {
        List<RealmModel> table = tables.get(object.getClass());
        if (table == null) {
            table = new ArrayList<>();
            tables.put(object.getClass(), table);
        }
        table.add(object);
        ((RealmObject) object).realm$cache = this;
        ((RealmObject) object).realm$deleted = false;
    }

    synchronized void delete(RealmObject object) {
        List<RealmModel> table = tables.get(object.getClass());
        if (table != null) {
            for (Iterator<RealmModel> it = table.iterator(); it.hasNext(); ) {
                if (it.next() == object) {
                    it.remove();
                    break;
                }
            }
        }
        object.realm$deleted = true;
    }

    synchronized void clear() {
        for (List<RealmModel> table : tables.values()) {
            for (RealmModel object : table) {
                ((RealmObject) object).realm$deleted = true;
            }
        }
        tables.clear();
    }

    /** copyToRealm / copyToRealmOrUpdate: an update copies the fields into the stored object with the same key. */
    @SuppressWarnings("unchecked")
    <E extends RealmModel> E copy(E object, boolean update) {
        RealmObject realmObject = (RealmObject) object;
        if (realmObject.realm$cache == this && !realmObject.realm$deleted) {
            return object;
        }
        Field key = update ? primaryKey(object.getClass()) : null;
        // With update set and no key field, the object is just inserted, where Realm's
        // copyToRealmOrUpdate throws IllegalArgumentException for a class without a primary key.
        if (key != null) {
            Object id = read(object, key);
            for (RealmModel stored : snapshot(object.getClass())) {
                if (same(read(stored, key), id)) {
                    for (Field field : fields(object.getClass())) {
                        write(stored, field, read(object, field));
                    }
                    return (E) stored;
                }
            }
        }
        insert(object);
        return object;
    }

    <E extends RealmModel> E create(Class<E> clazz, Object primaryKeyValue) {
        E object;
        try {
            java.lang.reflect.Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            object = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not create " + clazz.getName(), e);
        }
        Field key = primaryKey(clazz);
        // A class without a key field ignores the value, and a key already stored is not rejected,
        // where Realm's createObject throws in both cases.
        if (key != null) {
            write(object, key, primaryKeyValue);
        }
        insert(object);
        return object;
    }

    static List<Field> fields(Class<?> clazz) {
        List<Field> fields = FIELDS.get(clazz);
        if (fields == null) {
            fields = new ArrayList<>();
            for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
            }
            FIELDS.put(clazz, fields);
        }
        return fields;
    }

    private static Field primaryKey(Class<?> clazz) {
        for (String name : PRIMARY_KEYS) {
            for (Field field : fields(clazz)) {
                if (field.getName().equals(name)) {
                    return field;
                }
            }
        }
        return null;
    }

    /** Reads a field path such as "partyB.userId"; a null link on the way gives null. */
    static Object read(Object object, String path) {
        for (String name : path.split("\\.")) {
            if (object == null) {
                return null;
            }
            Field found = null;
            for (Field field : fields(object.getClass())) {
                if (field.getName().equals(name)) {
                    found = field;
                    break;
                }
            }
            if (found == null) {
                throw new IllegalArgumentException("Invalid field name: '" + name + "' in class " + object.getClass().getSimpleName());
            }
            object = read(object, found);
        }
        return object;
    }

    private static Object read(Object object, Field field) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(Object object, Field field, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return a == null ? b == null : a.equals(b);
    }

    /** Query and sort order; null sorts before any value. */
    @SuppressWarnings("unchecked")
    static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return ((Comparable<Object>) a).compareTo(b);
    }

    /** Changes when the list's objects, their order or any stored field (links included) changes. */
    static long signature(List<?> objects) {
        long hash = 1;
        for (Object object : objects) {
            hash = 31 * hash + objectHash(object, 0);
        }
        return hash;
    }

    private static long objectHash(Object object, int depth) {
        long hash = System.identityHashCode(object);
        if (depth > 2) {
            return hash;
        }
        for (Field field : fields(object.getClass())) {
            if (!Modifier.isTransient(field.getModifiers()) && !field.isAnnotationPresent(Ignore.class)) {
                hash = 31 * hash + valueHash(read(object, field), depth);
            }
        }
        return hash;
    }

    private static long valueHash(Object value, int depth) {
        if (value instanceof RealmModel) {
            return objectHash(value, depth + 1);
        }
        if (value instanceof List) {
            long hash = 1;
            for (Object item : (List<?>) value) {
                hash = 31 * hash + (item == null ? 0 : valueHash(item, depth));
            }
            return hash;
        }
        return value == null ? 0 : value.hashCode();
    }
}
