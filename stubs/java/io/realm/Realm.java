// Stand-in for Realm (the real library needs Android's native code and a bytecode transformer): an in-memory store
// per configuration name, kept for the life of the process. Transactions run on the calling thread; the async ones
// call their callbacks right after the commit.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class Realm {

    private static volatile RealmConfiguration defaultConfiguration;

    private final RealmCache cache;

    private Realm(RealmCache cache) {
        this.cache = cache;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration = defaultConfiguration;
        return getInstance(configuration != null ? configuration : new RealmConfiguration.Builder().build());
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        return new Realm(RealmCache.get(configuration));
    }

    public static boolean deleteRealm(RealmConfiguration configuration) {
        RealmCache cache = RealmCache.get(configuration);
        cache.begin();
        cache.clear();
        cache.commit();
        // Always true, since the store is only emptied here. Realm's deleteRealm throws
        // IllegalStateException while any instance of the configuration is still open.
        return true;
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(cache, clazz);
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } finally {
            // Commits even when execute throws, unlike Realm, which cancels the transaction and
            // discards its changes before rethrowing.
            commitTransaction();
        }
    }

    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess) {
        executeTransactionAsync(transaction, onSuccess, null);
    }

    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess, Transaction.OnError onError) {
        try {
            executeTransaction(transaction);
        } catch (Throwable error) {
            if (onError == null) {
                throw error;
            }
            onError.onError(error);
            return;
        }
        if (onSuccess != null) {
            onSuccess.onSuccess();
        }
    }

    public void beginTransaction() {
        cache.begin();
    }

    public void commitTransaction() {
        cache.commit();
    }

    public <E extends RealmModel> E copyToRealm(E object) {
        // Stores and returns the given object itself and does not check for a duplicate key, where
        // Realm returns a new managed copy.
        return cache.copy(object, false);
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        return cache.copy(object, true);
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> stored = new ArrayList<>();
        for (E object : objects) {
            stored.add(cache.copy(object, true));
        }
        return stored;
    }

    public <E extends RealmModel> E createObject(Class<E> clazz, Object primaryKeyValue) {
        return cache.create(clazz, primaryKeyValue);
    }

    public void deleteAll() {
        cache.clear();
    }

    public void close() {
    }

    public interface Transaction {

        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }
}
