/*
 * Stand-in for LitePal (org.litepal), which no registry here serves: the members the app calls,
 * over SQLite. A table per LitePalSupport class, its columns from the class's fields.
 */
package org.litepal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LitePal {

    private static SQLiteDatabase database;
    /**
     * The classes whose table this database already has.
     */
    private static final Set<Class<?>> tables = new HashSet<>();

    public static void initialize(Context context) {
        // This stub always opens litepal.db in the app's database folder, whereas LitePal takes
        // the database name and version from the app's litepal.xml.
        database = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("litepal.db"), null);
        tables.clear();
    }

    public static <T> T find(Class<T> modelClass, long id) {
        List<T> rows = where("id = ?", String.valueOf(id)).find(modelClass);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static Query where(String... conditions) {
        return new Query(conditions);
    }

    public static int delete(Class<?> modelClass, long id) {
        return getDatabase(modelClass).delete(tableName(modelClass), "id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * The database with the class's table, made on first use.
     */
    public static SQLiteDatabase getDatabase(Class<?> modelClass) {
        if (!tables.add(modelClass)) {
            return database;
        }
        StringBuilder columns = new StringBuilder("id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(modelClass)) {
            if (!field.getName().equals("id")) {
                columns.append(", ").append(field.getName())
                        .append(field.getType() == String.class ? " TEXT" : " INTEGER");
            }
        }
        // A table that already exists keeps its old columns here, because CREATE TABLE IF NOT
        // EXISTS leaves it untouched, whereas LitePal upgrades tables when the version in
        // litepal.xml rises.
        database.execSQL("CREATE TABLE IF NOT EXISTS " + tableName(modelClass) + " (" + columns + ")");
        return database;
    }

    public static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase();
    }

    /**
     * The stored fields: every instance field of the class that is an int, long or String.
     */
    public static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Field field : modelClass.getDeclaredFields()) {
            Class<?> type = field.getType();
            // Only int, long and String fields get columns in this stub, whereas LitePal also
            // stores types such as boolean, double and Date.
            if (!Modifier.isStatic(field.getModifiers()) && (type == int.class || type == long.class || type == String.class)) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    public static class Query {
        private final String[] conditions;
        private String order;

        Query(String[] conditions) {
            this.conditions = conditions;
        }

        public Query order(String column) {
            order = column;
            return this;
        }

        public <T> List<T> find(Class<T> modelClass) {
            String selection = conditions.length > 0 ? conditions[0] : null;
            String[] args = null;
            if (conditions.length > 1) {
                args = new String[conditions.length - 1];
                System.arraycopy(conditions, 1, args, 0, args.length);
            }
            List<T> rows = new ArrayList<>();
            try (Cursor cursor = getDatabase(modelClass).query(tableName(modelClass), null, selection, args,
                    null, null, order)) {
                while (cursor.moveToNext()) {
                    T row = modelClass.newInstance();
                    for (Field field : columns(modelClass)) {
                        int index = cursor.getColumnIndexOrThrow(field.getName());
                        Class<?> type = field.getType();
                        if (type == String.class) {
                            field.set(row, cursor.getString(index));
                        } else if (type == long.class) {
                            field.setLong(row, cursor.getLong(index));
                        } else {
                            field.setInt(row, cursor.getInt(index));
                        }
                    }
                    rows.add(row);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            return rows;
        }
    }
}
