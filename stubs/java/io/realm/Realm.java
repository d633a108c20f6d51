// Stand-in for Realm (io.realm): its published AAR carries only Android native code, which this
// JVM cannot load. Objects live in one in-memory store for the process, shared by every instance;
// see RealmQuery and RealmResults.
package io.realm;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Realm {
    static final Map<Class<?>, List<Object>> store = new HashMap<>();
    private static final Realm instance = new Realm();

    /** A transaction body for executeTransaction. */
    public interface Transaction {
        void execute(Realm realm);
    }

    /** Starts an empty store. */
    public static void init(Context context) {
        // Empties every stored list, unlike Realm.init, which sets up the library and leaves the
        // data already stored in place.
        clear();
    }

    /** The store is in memory for the process, so the configuration changes nothing. */
    public static void setDefaultConfiguration(RealmConfiguration configuration) {
    }

    public static Realm getDefaultInstance() {
        return instance;
    }

    static synchronized List<Object> rows(Class<?> type) {
        List<Object> rows = store.get(type);
        if (rows == null) {
            rows = new ArrayList<>();
            store.put(type, rows);
        }
        return rows;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> type) {
        return new RealmQuery<>(rows(type));
    }

    /**
     * Does nothing, so writes outside a transaction go through here, where Realm throws
     * IllegalStateException.
     */
    public void beginTransaction() {
    }

    public void commitTransaction() {
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        // If the body throws, its changes stay in the store, unlike Realm, which cancels the
        // transaction before passing the exception on.
        transaction.execute(this);
        commitTransaction();
    }

    /** Stores the object, with empty lists for its unset list fields. */
    public <E extends RealmObject> E copyToRealm(E object) {
        if (rows(object.getClass()).contains(object)) {
            return object;
        }
        for (Field field : Columns.fields(object.getClass())) {
            if (field.getType() == RealmList.class && Columns.get(field, object) == null) {
                Columns.set(field, object, new RealmList<>());
            }
        }
        // The caller's own object is stored and returned, unlike Realm, which returns a managed
        // copy.
        rows(object.getClass()).add(object);
        return object;
    }

    /** Replaces the stored row with the same primary key, if any. */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        List<Object> rows = rows(object.getClass());
        Object existing = Columns.findByKey(rows, object.getClass(), Columns.primaryKey(object));
        if (existing != null) {
            rows.set(rows.indexOf(existing), object);
            return object;
        }
        // A model with no primary key is simply added here, where Realm throws
        // IllegalArgumentException.
        return copyToRealm(object);
    }

    /** JSON keys are column names; an existing row keeps absent keys. */
    public <E extends RealmObject> void createOrUpdateAllFromJson(Class<E> type, JSONArray json) {
        try {
            for (int i = 0; i < json.length(); i++) {
                JSONObject row = json.getJSONObject(i);
                Field key = Columns.primaryKeyField(type);
                Object existing = key == null || !row.has(Columns.name(key)) ? null
                        : Columns.findByKey(rows(type), type, row.get(Columns.name(key)).toString());
                E object = existing != null ? type.cast(existing) : type.getDeclaredConstructor().newInstance();
                for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
                    String column = keys.next();
                    Field field = Columns.field(type, column);
                    if (field != null) {
                        Columns.setFromJson(field, object, row.isNull(column) ? null : row.get(column));
                    }
                }
                if (existing == null) {
                    copyToRealm(object);
                }
            }
        } catch (JSONException | ReflectiveOperationException ex) {
            throw new IllegalArgumentException(ex);
        }
    }

    public void delete(Class<? extends RealmObject> type) {
        rows(type).clear();
    }

    public void deleteAll() {
        clear();
    }

    static synchronized void clear() {
        for (List<Object> rows : store.values()) {
            rows.clear();
        }
    }
}
