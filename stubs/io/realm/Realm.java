// Stand-in for Realm 3.x io.realm.Realm: keeps the model objects of one file in memory, shared by
// every open instance of that file, and writes them all to the file on each commit.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmFileException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Realm {

    static File directory;
    private static RealmConfiguration defaultConfiguration;
    private static final Map<String, Realm> OPEN = new HashMap<>();
    private static final Map<Class<?>, Map<String, Field>> FIELDS = new HashMap<>();

    private final RealmConfiguration configuration;
    private final Map<Class<?>, List<RealmObject>> tables;
    private int references;
    // Held from beginTransaction to commit or cancel, to undo the transaction's changes.
    private Map<Class<?>, List<RealmObject>> snapshotTables;
    private Map<RealmObject, Map<String, Object>> snapshotValues;

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm(RealmConfiguration configuration, Map<Class<?>, List<RealmObject>> tables) {
        this.configuration = configuration;
        this.tables = tables;
        for (List<RealmObject> table : tables.values()) {
            for (RealmObject object : table) {
                object.realm = this;
            }
        }
    }

    public static synchronized void init(Context context) {
        directory = context.getFilesDir();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call Realm.init(Context) and setDefaultConfiguration first");
        }
        // One instance per path is shared by all threads and counted once per call; Realm keeps a
        // separate instance and count for each thread.
        Realm realm = OPEN.get(defaultConfiguration.getPath());
        if (realm == null) {
            Map<Class<?>, List<RealmObject>> tables = new LinkedHashMap<>();
            load(defaultConfiguration.getFile(), tables);
            realm = new Realm(defaultConfiguration, tables);
            if (!defaultConfiguration.getFile().exists()) {
                realm.commit();
            }
            OPEN.put(defaultConfiguration.getPath(), realm);
        }
        realm.references++;
        return realm;
    }

    public static synchronized boolean deleteRealm(RealmConfiguration configuration) {
        if (OPEN.containsKey(configuration.getPath())) {
            throw new IllegalStateException("The Realm file is still open: " + configuration.getPath());
        }
        File file = configuration.getFile();
        return !file.exists() || file.delete();
    }

    public static synchronized void migrateRealm(RealmConfiguration configuration, RealmMigration migration)
            throws FileNotFoundException {
        File file = configuration.getFile();
        if (!file.exists()) {
            throw new FileNotFoundException("No Realm file at " + configuration.getPath());
        }
        Map<Class<?>, List<RealmObject>> tables = new LinkedHashMap<>();
        long version = load(file, tables);
        if (version < configuration.getSchemaVersion()) {
            Realm realm = new Realm(configuration, tables);
            migration.migrate(new DynamicRealm(realm), version, configuration.getSchemaVersion());
            realm.commit();
        }
    }

    public String getPath() {
        return configuration.getPath();
    }

    public void close() {
        synchronized (Realm.class) {
            if (references == 0) {
                return;
            }
            if (references == 1 && isInTransaction()) {
                cancelTransaction();
            }
            if (--references == 0) {
                OPEN.remove(getPath());
            }
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, table(clazz));
    }

    private boolean isInTransaction() {
        return snapshotTables != null;
    }

    public void beginTransaction() {
        checkOpen();
        if (isInTransaction()) {
            throw new IllegalStateException("A transaction is already in progress");
        }
        // Nothing here rejects field writes made outside a transaction, as Realm does for managed
        // objects; such writes stay in memory, are kept by this snapshot and reach the file at the
        // next commit.
        snapshotTables = new LinkedHashMap<>();
        snapshotValues = new IdentityHashMap<>();
        for (Map.Entry<Class<?>, List<RealmObject>> table : tables.entrySet()) {
            snapshotTables.put(table.getKey(), new ArrayList<>(table.getValue()));
            for (RealmObject object : table.getValue()) {
                snapshotValues.put(object, values(object));
            }
        }
    }

    public void commitTransaction() {
        checkInTransaction();
        snapshotTables = null;
        snapshotValues = null;
        commit();
    }

    public void cancelTransaction() {
        checkInTransaction();
        for (List<RealmObject> table : tables.values()) {
            for (RealmObject object : table) {
                object.realm = null;
            }
        }
        tables.clear();
        for (Map.Entry<Class<?>, List<RealmObject>> table : snapshotTables.entrySet()) {
            tables.put(table.getKey(), table.getValue());
            for (RealmObject object : table.getValue()) {
                setValues(object, snapshotValues.get(object));
                object.realm = this;
            }
        }
        snapshotTables = null;
        snapshotValues = null;
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (Throwable e) {
            if (isInTransaction()) {
                cancelTransaction();
            }
            throw e;
        }
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        checkInTransaction();
        // Classes with a @PrimaryKey are created here too, with a default key; Realm throws for
        // them and needs the key passed to createObject.
        E object = newObject(clazz);
        object.realm = this;
        table(clazz).add(object);
        return object;
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        Class<E> clazz = (Class<E>) object.getClass();
        String key = null;
        for (Field field : fields(clazz).values()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                key = field.getName();
            }
        }
        if (key == null) {
            throw new IllegalArgumentException(clazz.getName() + " has no @PrimaryKey");
        }
        Object id = getValue(object, key);
        for (E stored : table(clazz)) {
            if (Objects.equals(id, getValue(stored, key))) {
                // Only Date values are copied; linked objects and lists are shared by reference
                // rather than copied into the Realm as Realm does.
                setValues(stored, values(object));
                return stored;
            }
        }
        E copy = copyFromRealm(object);
        copy.realm = this;
        table(clazz).add(copy);
        return copy;
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyFromRealm(E object) {
        checkOpen();
        // Any object is copied, managed or not; Realm throws IllegalArgumentException for objects
        // it does not manage, and copies linked objects too.
        E copy = (E) newObject(object.getClass());
        setValues(copy, values(object));
        return copy;
    }

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add(copyFromRealm(object));
        }
        return copies;
    }

    public void writeCopyTo(File destination) {
        checkOpen();
        if (destination.exists()) {
            throw new io.realm.internal.IOException("File already exists: " + destination, null);
        }
        try {
            save(destination);
        } catch (java.io.IOException e) {
            throw new io.realm.internal.IOException("Could not write " + destination, e);
        }
    }

    void delete(RealmObject object) {
        checkInTransaction();
        table(object.getClass()).removeIf(stored -> stored == object);
        object.realm = null;
    }

    void checkOpen() {
        // No thread check here; Realm also throws IllegalStateException when an instance is used
        // from a thread other than the one that opened it.
        if (references == 0) {
            throw new IllegalStateException("This Realm instance has already been closed");
        }
    }

    void checkInTransaction() {
        checkOpen();
        if (!isInTransaction()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction");
        }
    }

    @SuppressWarnings("unchecked")
    private <E extends RealmObject> List<E> table(Class<E> clazz) {
        return (List<E>) (List<?>) tables.computeIfAbsent(clazz, c -> new ArrayList<>());
    }

    private void commit() {
        try {
            save(configuration.getFile());
        } catch (java.io.IOException e) {
            throw new RealmFileException("Could not write " + getPath(), e);
        }
    }

    // The file holds the schema version, then a map from class name to the field values of each
    // object.
    private void save(File file) throws java.io.IOException {
        LinkedHashMap<String, ArrayList<Map<String, Object>>> data = new LinkedHashMap<>();
        for (Map.Entry<Class<?>, List<RealmObject>> table : tables.entrySet()) {
            ArrayList<Map<String, Object>> rows = new ArrayList<>();
            for (RealmObject object : table.getValue()) {
                rows.add(values(object));
            }
            data.put(table.getKey().getName(), rows);
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            // The file is Java-serialized, not Realm's own format, so files from the Realm library
            // cannot be loaded here and files written here cannot be opened by it.
            out.writeLong(configuration.getSchemaVersion());
            out.writeObject(data);
        }
    }

    @SuppressWarnings("unchecked")
    private static long load(File file, Map<Class<?>, List<RealmObject>> tables) {
        if (file.length() == 0) {
            return 0;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            long version = in.readLong();
            Map<String, List<Map<String, Object>>> data = (Map<String, List<Map<String, Object>>>) in.readObject();
            for (Map.Entry<String, List<Map<String, Object>>> table : data.entrySet()) {
                Class<?> clazz = Class.forName(table.getKey(), true, Realm.class.getClassLoader());
                List<RealmObject> objects = new ArrayList<>();
                for (Map<String, Object> row : table.getValue()) {
                    RealmObject object = newObject(clazz);
                    setValues(object, row);
                    objects.add(object);
                }
                tables.put(clazz, objects);
            }
            return version;
        } catch (Exception e) {
            throw new RealmFileException("Could not read Realm file " + file, e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <E> E newObject(Class<?> clazz) {
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return (E) constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + clazz.getName(), e);
        }
    }

    private static synchronized Map<String, Field> fields(Class<?> clazz) {
        Map<String, Field> fields = FIELDS.get(clazz);
        if (fields == null) {
            fields = new LinkedHashMap<>();
            for (Class<?> c = clazz; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
                        field.setAccessible(true);
                        fields.putIfAbsent(field.getName(), field);
                    }
                }
            }
            FIELDS.put(clazz, fields);
        }
        return fields;
    }

    static Object getValue(Object object, String name) {
        Field field = fields(object.getClass()).get(name);
        if (field == null) {
            throw new IllegalArgumentException("No field '" + name + "' in " + object.getClass().getName());
        }
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object copy(Object value) {
        return value instanceof Date ? new Date(((Date) value).getTime()) : value;
    }

    private static HashMap<String, Object> values(Object object) {
        HashMap<String, Object> values = new HashMap<>();
        for (Field field : fields(object.getClass()).values()) {
            values.put(field.getName(), copy(getValue(object, field.getName())));
        }
        return values;
    }

    private static void setValues(Object object, Map<String, Object> values) {
        for (Map.Entry<String, Object> value : values.entrySet()) {
            Field field = fields(object.getClass()).get(value.getKey());
            if (field == null) {
                continue;
            }
            try {
                field.set(object, copy(value.getValue()));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
