// Part of the Realm stand-in: maps the models' fields to column names by reflection.
package io.realm;

import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmField;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class Columns {
    /** Each model's fields, looked up once: every query reads them for each row. */
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();

    private Columns() {
    }

    static List<Field> fields(Class<?> type) {
        return FIELDS.computeIfAbsent(type, Columns::declaredFields);
    }

    private static List<Field> declaredFields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Only static fields are left out, so a field that Realm skips for @Ignore still
                // counts as a column here.
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    static String name(Field field) {
        RealmField column = field.getAnnotation(RealmField.class);
        return column != null ? column.value() : field.getName();
    }

    static Field field(Class<?> type, String column) {
        for (Field field : fields(type)) {
            if (name(field).equals(column)) {
                return field;
            }
        }
        return null;
    }

    static Field primaryKeyField(Class<?> type) {
        for (Field field : fields(type)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    static String primaryKey(Object object) {
        Field key = primaryKeyField(object.getClass());
        Object value = key == null ? null : get(key, object);
        return value == null ? null : value.toString();
    }

    static Object findByKey(List<Object> rows, Class<?> type, String key) {
        if (key == null || primaryKeyField(type) == null) {
            return null;
        }
        for (Object row : rows) {
            if (key.equals(primaryKey(row))) {
                return row;
            }
        }
        return null;
    }

    static Object value(Object object, String column) {
        Field field = field(object.getClass(), column);
        if (field == null) {
            throw new IllegalArgumentException("Invalid field name: '" + column + "' in " + object.getClass().getSimpleName());
        }
        return get(field, object);
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }

    static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }

    static void setFromJson(Field field, Object object, Object value) {
        Class<?> type = field.getType();
        // Fields of other types, such as doubles, dates or lists, are left as they were, unlike
        // Realm's JSON import, which fills every type it stores.
        if (type == String.class) {
            set(field, object, value == null ? null : value.toString());
        } else if (type == int.class) {
            set(field, object, value == null ? 0 : Integer.parseInt(value.toString()));
        } else if (type == long.class) {
            set(field, object, value == null ? 0L : Long.parseLong(value.toString()));
        } else if (type == boolean.class) {
            set(field, object, value != null && Boolean.parseBoolean(value.toString()));
        }
    }
}
