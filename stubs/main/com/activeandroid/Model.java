/*
 * Stand-in for ActiveAndroid's Model (see ActiveAndroid). A model is one table named after its
 * class, with the row id in _id and one column per instance field, named after the field with its
 * first letter in upper case (vehicle -> Vehicle). A field that holds another Model is stored as
 * that row's id and read back as the object; an enum is stored by name, a Date as milliseconds.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class Model {

    static final Set<Class<?>> createdTables = new HashSet<>();

    private Long id;

    public final Long getId() {
        return id;
    }

    /** Inserts the row, or updates it once it has an id; returns the id. */
    public final Long save() {
        ContentValues values = new ContentValues();
        for (Field field : columns(getClass())) {
            put(values, column(field), get(field));
        }
        String table = table(getClass());
        if (id == null) {
            id = ActiveAndroid.getDatabase().insertOrThrow(table, null, values);
        } else {
            ActiveAndroid.getDatabase().update(table, values, "_id = ?", new String[]{id.toString()});
        }
        return id;
    }

    /** The quoted table name, made on first use. For the query classes. */
    public static String table(Class<? extends Model> type) {
        synchronized (createdTables) {
            if (createdTables.add(type)) {
                StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + type.getSimpleName()
                        + "\" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
                for (Field field : columns(type)) {
                    sql.append(", \"").append(column(field)).append("\" ").append(sqlType(field.getType()));
                }
                ActiveAndroid.getDatabase().execSQL(sql.append(")").toString());
            }
        }
        return "\"" + type.getSimpleName() + "\"";
    }

    /** The value a where-clause argument or a column holds for a Java value. */
    public static String toSql(Object value) {
        if (value instanceof Model) {
            return String.valueOf(((Model) value).getId());
        } else if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        } else if (value instanceof Date) {
            return Long.toString(((Date) value).getTime());
        } else if (value instanceof Boolean) {
            return (Boolean) value ? "1" : "0";
        }
        return String.valueOf(value);
    }

    /** Reads every row of the cursor, then closes it. For the query classes. */
    public static <T extends Model> List<T> load(Class<T> type, Cursor cursor) {
        List<T> models = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                Model model = type.getDeclaredConstructor().newInstance();
                model.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                for (Field field : columns(type)) {
                    int index = cursor.getColumnIndexOrThrow(column(field));
                    if (!cursor.isNull(index)) {
                        field.set(model, read(field.getType(), cursor, index));
                    }
                }
                models.add(type.cast(model));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return models;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object read(Class<?> type, Cursor cursor, int index) {
        if (Model.class.isAssignableFrom(type)) {
            List<? extends Model> found = new com.activeandroid.query.Select().from((Class<? extends Model>) type)
                    .where("_id = ?", cursor.getLong(index)).execute();
            return found.isEmpty() ? null : found.get(0);
        } else if (type.isEnum()) {
            return Enum.valueOf((Class<Enum>) type, cursor.getString(index));
        } else if (type == Date.class) {
            return new Date(cursor.getLong(index));
        } else if (type == Long.class || type == long.class) {
            return cursor.getLong(index);
        } else if (type == Integer.class || type == int.class) {
            return cursor.getInt(index);
        } else if (type == Float.class || type == float.class) {
            return cursor.getFloat(index);
        } else if (type == Double.class || type == double.class) {
            return cursor.getDouble(index);
        } else if (type == Boolean.class || type == boolean.class) {
            return cursor.getInt(index) != 0;
        }
        return cursor.getString(index);
    }

    private static void put(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Number && !(value instanceof Float || value instanceof Double)) {
            values.put(column, ((Number) value).longValue());
        } else if (value instanceof Number) {
            values.put(column, ((Number) value).doubleValue());
        } else {
            values.put(column, toSql(value));
        }
    }

    private static String sqlType(Class<?> type) {
        if (type == Float.class || type == float.class || type == Double.class || type == double.class) {
            return "REAL";
        } else if (type == String.class || type.isEnum()) {
            return "TEXT";
        }
        return "INTEGER";
    }

    private Object get(Field field) {
        try {
            return field.get(this);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String column(Field field) {
        return Character.toUpperCase(field.getName().charAt(0)) + field.getName().substring(1);
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }
}
