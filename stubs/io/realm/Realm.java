// Stand-in for Realm's Realm (io.realm): an in-memory object store, one per configuration name, shared by
// every instance in the process. Stored ("managed") objects are what queries return, so setters on them
// change what is stored; insertOrUpdate stores deep copies, upserting on the @PrimaryKey field.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Unlike Realm, which caches and counts instances per thread, each getDefaultInstance call builds
 * a new instance over the process-wide Store of its configuration's name. Every instance therefore
 * sees the same objects at once.
 */
public class Realm {
    static Context context;
    private static RealmConfiguration defaultConfiguration;
    private static final Map<String, Store> stores = new HashMap<>();
    private static final Map<Class<?>, Map<String, Field>> fieldCache = new ConcurrentHashMap<>();

    final Store store;
    private final RealmConfiguration configuration;

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    /**
     * A schemaVersion lower than the stored one is accepted silently here, where Realm rejects it
     * with IllegalArgumentException.
     */
    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
        synchronized (stores) {
            Store s = stores.get(configuration.name);
            if (s == null) {
                s = new Store();
                s.version = configuration.schemaVersion;
                stores.put(configuration.name, s);
            } else if (s.version < configuration.schemaVersion) {
                if (configuration.migration != null) {
                    configuration.migration.migrate(new DynamicRealm(), s.version, configuration.schemaVersion);
                }
                s.version = configuration.schemaVersion;
            }
            store = s;
        }
    }

    public static void init(Context context) {
        Realm.context = context;
        defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    /**
     * Before init, this passes a null configuration and fails with NullPointerException, where
     * Realm throws IllegalStateException asking for Realm.init.
     */
    public static Realm getDefaultInstance() {
        return new Realm(defaultConfiguration);
    }

    public String getPath() {
        return configuration.path;
    }

    /** Instances share the in-memory store and hold nothing of their own, so there is nothing to free. */
    public void close() {
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
        if (store.writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        store.writeLock.lock();
    }

    public void commitTransaction() {
        store.writeLock.unlock();
        store.notifyListeners();
    }

    /** No rollback: if the transaction throws, what it already wrote stays. */
    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            store.writeLock.unlock();
            throw e;
        }
        commitTransaction();
    }

    /** Runs at once on the calling thread. */
    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess, Transaction.OnError onError) {
        try {
            executeTransaction(transaction);
        } catch (Throwable e) {
            onError.onError(e);
            return;
        }
        onSuccess.onSuccess();
    }

    /**
     * No write transaction is needed here or in deleteAll, where Realm throws
     * IllegalStateException. These hold only the Store's monitor, not writeLock, and do not notify
     * change listeners, which only commitTransaction does.
     */
    public void insertOrUpdate(RealmObject object) {
        synchronized (store) {
            store.manage(object);
        }
    }

    public void insertOrUpdate(Collection<? extends RealmObject> objects) {
        synchronized (store) {
            for (RealmObject o : objects) {
                store.manage(o);
            }
        }
    }

    public void deleteAll() {
        synchronized (store) {
            for (List<RealmObject> table : store.tables.values()) {
                for (RealmObject o : table) {
                    o.store = null;
                }
            }
            store.tables.clear();
        }
    }

    /**
     * Unmanaged objects are copied too, where Realm throws IllegalArgumentException.
     */
    public <E extends RealmObject> E copyFromRealm(E object) {
        synchronized (store) {
            return detach(object);
        }
    }

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        synchronized (store) {
            for (E o : objects) {
                copies.add(detach(o));
            }
        }
        return copies;
    }

    @SuppressWarnings("unchecked")
    private static <E> E detach(E value) {
        if (value instanceof RealmObject) {
            E copy = (E) newInstance(value.getClass());
            for (Field f : fields(value.getClass()).values()) {
                set(f, copy, detach(get(f, value)));
            }
            return copy;
        }
        if (value instanceof RealmList) {
            RealmList<Object> copy = new RealmList<>();
            for (Object e : (RealmList<?>) value) {
                copy.add(detach(e));
            }
            return (E) copy;
        }
        return value;
    }

    static class Store {
        final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
        final ReentrantLock writeLock = new ReentrantLock();
        private final List<RealmResults<?>> listened = new ArrayList<>();
        long version;

        List<RealmObject> table(Class<?> clazz) {
            return tables.computeIfAbsent(clazz, k -> new ArrayList<>());
        }

        /** Returns the stored object for o: o itself when managed, else the row with o's key or a new row. */
        RealmObject manage(RealmObject o) {
            RealmObject target = o.store == this ? o : null;
            if (target == null) {
                Field key = primaryKey(o.getClass());
                if (key != null) {
                    Object id = get(key, o);
                    for (RealmObject row : table(o.getClass())) {
                        if (Objects.equals(id, get(key, row))) {
                            target = row;
                        }
                    }
                }
            }
            boolean isNew = target == null;
            if (isNew) {
                target = newInstance(o.getClass());
            }
            for (Field f : fields(o.getClass()).values()) {
                Object v = get(f, o);
                if (v instanceof RealmObject) {
                    set(f, target, manage((RealmObject) v));
                } else if (f.getType() == RealmList.class) {
                    RealmList<Object> children = new RealmList<>();
                    if (v != null) {
                        for (Object e : (RealmList<?>) v) {
                            children.add(e instanceof RealmObject ? manage((RealmObject) e) : e);
                        }
                    }
                    @SuppressWarnings("unchecked")
                    RealmList<Object> current = (RealmList<Object>) get(f, target);
                    if (current == null) {
                        set(f, target, children);
                    } else {
                        current.clear();
                        current.addAll(children);
                    }
                } else if (target != o) {
                    set(f, target, v);
                }
            }
            if (isNew) {
                target.store = this;
                table(o.getClass()).add(target);
            }
            return target;
        }

        synchronized void remove(RealmObject o) {
            table(o.getClass()).removeIf(row -> row == o);
            o.store = null;
        }

        synchronized void listen(RealmResults<?> results) {
            listened.add(results);
        }

        void notifyListeners() {
            List<RealmResults<?>> all;
            synchronized (this) {
                all = new ArrayList<>(listened);
            }
            for (RealmResults<?> r : all) {
                r.refresh();
            }
        }
    }

    static boolean containsSame(List<?> list, Object o) {
        for (Object e : list) {
            if (e == o) {
                return true;
            }
        }
        return false;
    }

    /** Stored fields by Java name: non-static, non-transient, from the class up to RealmObject. */
    static Map<String, Field> fields(Class<?> clazz) {
        return fieldCache.computeIfAbsent(clazz, c -> {
            Map<String, Field> map = new LinkedHashMap<>();
            for (Class<?> k = c; k != RealmObject.class && k != Object.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())) {
                        f.setAccessible(true);
                        map.putIfAbsent(f.getName(), f);
                    }
                }
            }
            return map;
        });
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field f : fields(clazz).values()) {
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                return f;
            }
        }
        return null;
    }

    static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field f, Object o, Object value) {
        try {
            f.set(o, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static RealmObject newInstance(Class<?> clazz) {
        try {
            Constructor<?> c = clazz.getDeclaredConstructor();
            c.setAccessible(true);
            return (RealmObject) c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
