/*
 * Stand-in for LitePal's LitePalSupport (org.litepal.crud), which no registry here serves: save()
 * inserts a new object and gives it its id, or updates the row of an object that has one.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Field;

public class LitePalSupport {

    public boolean save() {
        try {
            ContentValues values = new ContentValues();
            Field idField = null;
            for (Field field : LitePal.columns(getClass())) {
                if (field.getName().equals("id")) {
                    idField = field;
                } else {
                    Object value = field.get(this);
                    values.put(field.getName(), value == null ? null : value.toString());
                }
            }
            SQLiteDatabase db = LitePal.getDatabase(getClass());
            String table = LitePal.tableName(getClass());
            long id = idField == null ? 0 : idField.getLong(this);
            if (id > 0 && db.update(table, values, "id = ?", new String[]{String.valueOf(id)}) > 0) {
                return true;
            }
            id = db.insert(table, null, values);
            if (id > 0 && idField != null) {
                idField.set(this, idField.getType() == long.class ? (Object) id : (int) id);
            }
            return id > 0;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
