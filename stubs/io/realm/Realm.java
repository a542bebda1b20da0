// Stand-in for Realm Java (io.realm.Realm): Realm's native core cannot load on a desktop JVM.
// A real in-memory store: one store per database file path (the app's files dir + the name),
// rows are plain model objects, a write transaction holds the store's lock and is rolled back
// when its block throws, copyToRealmOrUpdate replaces the row with the same @PrimaryKey value.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

public class Realm {
    static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;
    private static final Map<String, Store> stores = new HashMap<>();
    private static final ThreadLocal<Map<String, Realm>> instances = ThreadLocal.withInitial(HashMap::new);
    private static ExecutorService asyncExecutor;

    final RealmConfiguration configuration;
    final Store store;

    private Realm(RealmConfiguration configuration, Store store) {
        this.configuration = configuration;
        this.store = store;
    }

    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            configuration = defaultConfiguration;
        }
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return getInstance(configuration);
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        // Instances are cached per thread and path with no reference count or close, unlike Realm,
        // where each getInstance must be balanced by a close().
        Map<String, Realm> mine = instances.get();
        Realm realm = mine.get(configuration.path);
        // A different configuration object for an already cached path opens a new instance on the
        // same store; Realm instead throws when one file is opened with differing configurations.
        if (realm == null || realm.configuration != configuration) {
            realm = new Realm(configuration, open(configuration));
            mine.put(configuration.path, realm);
        }
        return realm;
    }

    /** Opens the store of the configuration's file, running its migration when its schema version grew. */
    private static synchronized Store open(RealmConfiguration configuration) {
        Store store = stores.get(configuration.path);
        if (store == null) {
            store = new Store(configuration.schemaVersion);
            stores.put(configuration.path, store);
        } else if (configuration.schemaVersion < store.schemaVersion) {
            throw new IllegalArgumentException("Provided schema version " + configuration.schemaVersion
                    + " is less than last set version " + store.schemaVersion + ".");
        } else if (configuration.schemaVersion > store.schemaVersion) {
            if (configuration.migration == null) {
                throw new IllegalStateException("Migration is required: schema version " + store.schemaVersion
                        + " -> " + configuration.schemaVersion);
            }
            store.lock.lock();
            try {
                configuration.migration.migrate(new DynamicRealm(store), store.schemaVersion, configuration.schemaVersion);
                store.schemaVersion = configuration.schemaVersion;
            } finally {
                store.lock.unlock();
            }
        }
        return store;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
        if (store.lock.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction in " + configuration.path);
        }
        store.lock.lock();
        store.snapshot = store.snapshot();
    }

    public void commitTransaction() {
        checkInTransaction();
        store.snapshot = null;
        store.version++;
        store.lock.unlock();
    }

    private void cancelTransaction() {
        checkInTransaction();
        store.restore(store.snapshot);
        store.snapshot = null;
        store.version++;
        store.lock.unlock();
    }

    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (Throwable e) {
            if (store.lock.isHeldByCurrentThread()) {
                cancelTransaction();
            }
            throw e;
        }
        commitTransaction();
    }

    public void executeTransactionAsync(Transaction transaction) {
        executeTransactionAsync(transaction, null, null);
    }

    /**
     * Runs the transaction on a background thread; the callbacks come back on the calling thread's
     * looper (or on the background thread when the caller has none).
     */
    public void executeTransactionAsync(final Transaction transaction, final Transaction.OnSuccess onSuccess,
                                        final Transaction.OnError onError) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        Looper looper = Looper.myLooper();
        // Realm rejects callbacks on a thread with no looper; this stub accepts them and runs them
        // on the background thread.
        final Handler handler = looper != null ? new Handler(looper) : null;
        final RealmConfiguration config = configuration;
        asyncExecutor().execute(() -> {
            Runnable done;
            try {
                Realm.getInstance(config).executeTransaction(transaction);
                done = onSuccess == null ? null : onSuccess::onSuccess;
            } catch (Throwable e) {
                done = onError != null ? () -> onError.onError(e) : () -> {
                    throw new IllegalStateException("Async transaction failed", e);
                };
            }
            if (done != null) {
                if (handler != null) {
                    handler.post(done);
                } else {
                    done.run();
                }
            }
        });
    }

    private static synchronized ExecutorService asyncExecutor() {
        if (asyncExecutor == null) {
            asyncExecutor = Executors.newSingleThreadExecutor(r -> {
                Thread thread = new Thread(r, "RealmAsyncTransaction");
                thread.setDaemon(true);
                return thread;
            });
        }
        return asyncExecutor;
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        return save(object, false);
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        return save(object, true);
    }

    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> saved = new ArrayList<>();
        for (E object : objects) {
            saved.add(save(object, true));
        }
        return saved;
    }

    public void insertOrUpdate(RealmObject object) {
        save(object, Store.primaryKey(object.getClass()) != null);
    }

    public void insertOrUpdate(Collection<? extends RealmObject> objects) {
        for (RealmObject object : objects) {
            insertOrUpdate(object);
        }
    }

    @SuppressWarnings("unchecked")
    private <E extends RealmObject> E save(E object, boolean update) {
        checkInTransaction();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        if (object.store == store) {
            return object;
        }
        Class<? extends RealmObject> clazz = object.getClass();
        Field key = Store.primaryKey(clazz);
        if (update && key == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + clazz);
        }
        List<RealmObject> table = store.table(clazz);
        if (key != null) {
            Object id = Store.read(object, key);
            for (RealmObject row : table) {
                if (Objects.equals(Store.read(row, key), id)) {
                    if (!update) {
                        throw new IllegalArgumentException("Primary key value already exists: " + id);
                    }
                    Store.write(row, Store.values(object));
                    return (E) row;
                }
            }
        }
        E row = (E) Store.newInstance(clazz);
        // Values are copied shallowly: linked objects and lists stay shared with the source and
        // are not stored as rows, while Realm copies the whole object graph. The returned row is a
        // plain object, so later field changes are not checked against a write transaction, unlike
        // Realm's managed objects, which throw outside one.
        Store.write(row, Store.values(object));
        row.store = store;
        table.add(row);
        store.version++;
        return row;
    }

    void checkInTransaction() {
        store.checkInTransaction();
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

    /** The rows of one database file, its write lock and the schema its migrations see. */
    static final class Store {
        final ReentrantLock lock = new ReentrantLock();
        final Map<Class<?>, List<RealmObject>> tables = new ConcurrentHashMap<>();
        final Map<String, RealmObjectSchema> schema = new ConcurrentHashMap<>();
        long schemaVersion;
        volatile long version;
        Snapshot snapshot;

        private static final Map<Class<?>, List<Field>> fieldsByClass = new ConcurrentHashMap<>();

        Store(long schemaVersion) {
            this.schemaVersion = schemaVersion;
        }

        List<RealmObject> table(Class<?> clazz) {
            return tables.computeIfAbsent(clazz, c -> {
                schema.putIfAbsent(c.getSimpleName(), new RealmObjectSchema(c.getSimpleName()));
                return new CopyOnWriteArrayList<>();
            });
        }

        void checkInTransaction() {
            if (!lock.isHeldByCurrentThread()) {
                throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
            }
        }

        void remove(RealmObject row) {
            List<RealmObject> table = tables.get(row.getClass());
            for (int i = 0; table != null && i < table.size(); i++) {
                if (table.get(i) == row) {
                    table.remove(i);
                    row.store = null;
                    row.removed = true;
                    version++;
                    return;
                }
            }
        }

        Snapshot snapshot() {
            Snapshot snapshot = new Snapshot();
            for (Map.Entry<Class<?>, List<RealmObject>> e : tables.entrySet()) {
                snapshot.rows.put(e.getKey(), new ArrayList<>(e.getValue()));
                for (RealmObject row : e.getValue()) {
                    snapshot.values.put(row, values(row));
                }
            }
            return snapshot;
        }

        void restore(Snapshot snapshot) {
            for (Map.Entry<Class<?>, List<RealmObject>> e : tables.entrySet()) {
                for (RealmObject row : e.getValue()) {
                    if (!snapshot.values.containsKey(row)) {
                        row.store = null;
                        row.removed = true;
                    }
                }
                e.getValue().clear();
                e.getValue().addAll(snapshot.rows.getOrDefault(e.getKey(), Collections.emptyList()));
            }
            for (Map.Entry<RealmObject, Object[]> e : snapshot.values.entrySet()) {
                write(e.getKey(), e.getValue());
                e.getKey().store = this;
                e.getKey().removed = false;
            }
        }

        /** The persisted fields: those the model class declares, below RealmObject. */
        static List<Field> fields(Class<?> clazz) {
            return fieldsByClass.computeIfAbsent(clazz, c -> {
                List<Field> fields = new ArrayList<>();
                for (Class<?> k = c; k != null && k != RealmObject.class && k != Object.class; k = k.getSuperclass()) {
                    for (Field f : k.getDeclaredFields()) {
                        // Only static fields are skipped; Realm also leaves out transient fields
                        // and those marked @Ignore, which are persisted here.
                        if (!Modifier.isStatic(f.getModifiers())) {
                            f.setAccessible(true);
                            fields.add(f);
                        }
                    }
                }
                return fields;
            });
        }

        static Field field(Class<?> clazz, String name) {
            for (Field f : fields(clazz)) {
                if (f.getName().equals(name)) {
                    return f;
                }
            }
            throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '"
                    + clazz.getSimpleName() + "'.");
        }

        static Field primaryKey(Class<?> clazz) {
            for (Field f : fields(clazz)) {
                if (f.isAnnotationPresent(PrimaryKey.class)) {
                    return f;
                }
            }
            return null;
        }

        static Object read(Object row, Field field) {
            try {
                return field.get(row);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        static Object[] values(Object row) {
            List<Field> fields = fields(row.getClass());
            Object[] values = new Object[fields.size()];
            for (int i = 0; i < values.length; i++) {
                values[i] = read(row, fields.get(i));
            }
            return values;
        }

        static void write(Object row, Object[] values) {
            List<Field> fields = fields(row.getClass());
            try {
                for (int i = 0; i < values.length; i++) {
                    fields.get(i).set(row, values[i]);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        static Object newInstance(Class<?> clazz) {
            try {
                Constructor<?> constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
                return constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Could not create an instance of " + clazz.getName(), e);
            }
        }
    }

    static final class Snapshot {
        final Map<Class<?>, List<RealmObject>> rows = new HashMap<>();
        final Map<RealmObject, Object[]> values = new IdentityHashMap<>();
    }
}
