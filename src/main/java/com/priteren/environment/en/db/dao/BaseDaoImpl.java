/*
 * Maps a model class onto a SQLite table by reflection. The constructor reads the instance fields
 * once, builds the column list and creates the table if it is absent; save, query and delete then
 * reuse that same fields list, so column names always match field names. Every instance opens
 * environment.db through its own helper, whose onCreate and onUpgrade do nothing, because each
 * table is created by its DAO's constructor. Android SQLite errors and reflection errors are
 * rethrown as java.sql.SQLException, so callers handle one checked exception.
 */
package com.priteren.environment.en.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a model class in a table of the same name: one column per instance field (String as
 * TEXT, int and long as INTEGER); a field named id is the row's key, given on save.
 */
public class BaseDaoImpl<T, ID> implements BaseDao<T, ID> {
    public static final String DATABASE_NAME = "environment.db";

    public final Class<T> modelClass;
    public final String table;
    /**
     * Filled once in the constructor, with each field made accessible, so save and query can read
     * and write private fields as well.
     */
    public final List<Field> fields = new ArrayList<>();
    public final SQLiteOpenHelper helper;

    public BaseDaoImpl(Context context, Class<T> modelClass) {
        this.modelClass = modelClass;
        table = modelClass.getSimpleName();
        List<String> columns = new ArrayList<>();
        for (Field field : modelClass.getDeclaredFields()) {
            // Static fields are skipped. For BleDataModel this gives "id INTEGER PRIMARY KEY
            // AUTOINCREMENT", "guid TEXT" and "data TEXT". Any type other than String, not just
            // int and long, gets INTEGER.
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                fields.add(field);
                columns.add(field.getName() + (field.getName().equals("id") ? " INTEGER PRIMARY KEY AUTOINCREMENT"
                        : field.getType() == String.class ? " TEXT" : " INTEGER"));
            }
        }
        // Version 1 with empty callbacks: the table comes from the CREATE TABLE IF NOT EXISTS
        // below, which leaves an existing table with the columns it already has.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), DATABASE_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // Opens or creates the database file inside the constructor, so building a DAO does disk
        // work.
        helper.getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS " + table + " (" + TextUtils.join(", ", columns) + ")");
    }

    @Override
    public void save(T model) throws SQLException {
        try {
            ContentValues values = new ContentValues();
            // id is left out of the values, so SQLite assigns it from AUTOINCREMENT; the new rowid
            // is then written back into the model.
            Field idField = null;
            for (Field field : fields) {
                Object value = field.get(model);
                if (field.getName().equals("id")) {
                    idField = field;
                } else if (value instanceof String) {
                    values.put(field.getName(), (String) value);
                } else if (value instanceof Number) {
                    // Both Integer and Long fields are stored as long.
                    values.put(field.getName(), ((Number) value).longValue());
                }
            }
            // insertOrThrow throws on failure instead of returning -1, and the catch below turns
            // that into SQLException.
            long id = helper.getWritableDatabase().insertOrThrow(table, null, values);
            if (idField != null) {
                // The box must match the field's type for Field.set. For example, a new rowid of 7
                // is set as Integer 7 on an int id and as Long 7 on a long id.
                idField.set(model, idField.getType() == long.class || idField.getType() == Long.class ? (Object) id : (Object) (int) id);
            }
        } catch (IllegalAccessException | android.database.SQLException e) {
            throw new SQLException(e);
        }
    }

    @Override
    public List<T> query(String column, Object value) throws SQLException {
        List<T> models = new ArrayList<>();
        // column is placed in the SQL text as it is and must be a field name; value is bound as a
        // string. Ordering by rowid, which is the AUTOINCREMENT id, returns rows in the order they
        // were saved.
        try (Cursor cursor = helper.getReadableDatabase().query(table, null, column + " = ?",
                new String[]{String.valueOf(value)}, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                // newInstance needs a no-argument constructor, which BleDataModel has.
                T model = modelClass.newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndexOrThrow(field.getName());
                    if (field.getType() == String.class) {
                        field.set(model, cursor.getString(index));
                    } else if (field.getType() == long.class || field.getType() == Long.class) {
                        field.set(model, cursor.getLong(index));
                    } else {
                        // Any field that is neither String nor long is read as int.
                        field.set(model, cursor.getInt(index));
                    }
                }
                models.add(model);
            }
        } catch (InstantiationException | IllegalAccessException | IllegalArgumentException | android.database.SQLException e) {
            throw new SQLException(e);
        }
        return models;
    }

    @Override
    public void delete(String[] columns, Object[] values) throws SQLException {
        // columns[i] pairs with values[i]. For example, {"guid"} and {"A1"} become "guid = ?" with
        // argument "A1". Empty arrays produce an empty condition, which makes delete remove every
        // row of the table.
        String[] conditions = new String[columns.length];
        String[] arguments = new String[values.length];
        for (int i = 0; i < columns.length; i++) {
            conditions[i] = columns[i] + " = ?";
            arguments[i] = String.valueOf(values[i]);
        }
        try {
            helper.getWritableDatabase().delete(table, TextUtils.join(" AND ", conditions), arguments);
        } catch (android.database.SQLException e) {
            throw new SQLException(e);
        }
    }
}
