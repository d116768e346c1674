// Working replacement, written for this project, of the part of LitePal that the app calls; the
// real library is not served here.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import org.litepal.LitePal;
import org.litepal.annotation.Column;
import org.litepal.exceptions.DataSupportException;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Base of the stored classes. Each subclass is kept in a table named after the class, with a row
 * id column "id" and one column per stored field (int and boolean as INTEGER, booleans as 0/1,
 * the rest as TEXT). The stored fields are those declared below DataSupport that are not static,
 * not synthetic and not marked {@code @Column(ignore = true)}.
 */
public class DataSupport {
    /** The row id column; no stored field may take this name. */
    private static final String ID = "id";

    /** The id of this object's row, 0 while it has none. Declared here, so it is not stored. */
    private long rowId;

    /**
     * Stores this object: an object that was read or saved before updates its own row, any other
     * one inserts a new row and keeps its id.
     *
     * @return false where the database refuses, or where the row it was read from is gone
     */
    public boolean save() {
        try {
            return store(LitePal.getDatabase());
        } catch (SQLException e) {
            return false;
        }
    }

    /**
     * Saves each object as {@link #save()} does, all in one transaction. Where the database
     * refuses one, nothing of the call is kept and the new objects have no row again.
     */
    public static <T extends DataSupport> void saveAll(Collection<T> collection) {
        SQLiteDatabase db = LitePal.getDatabase();
        List<DataSupport> inserted = new ArrayList<>();
        db.beginTransaction();
        try {
            for (DataSupport item : collection) {
                if (item.rowId == 0) {
                    inserted.add(item);
                }
                item.store(db);
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            // The rows inserted by this call are rolled back, so their ids no longer hold.
            for (DataSupport item : inserted) {
                item.rowId = 0;
            }
            throw new DataSupportException(e.getMessage(), e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Reads every row of the class's table, in the order the rows were saved. Each object knows
     * its row, so a later save() updates it. A class without a constructor taking no arguments is
     * made through its shortest constructor with default values (0, false, null), then filled.
     */
    public static <T> List<T> findAll(Class<T> modelClass) {
        SQLiteDatabase db = LitePal.getDatabase();
        List<Field> fields = storedFields(modelClass);
        createTable(db, modelClass, fields);
        List<T> result = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT * FROM " + quote(modelClass.getSimpleName())
                + " ORDER BY " + quote(ID), null);
        try {
            while (cursor.moveToNext()) {
                T item = newInstance(modelClass);
                ((DataSupport) item).rowId = cursor.getLong(cursor.getColumnIndex(ID));
                for (Field field : fields) {
                    int column = cursor.getColumnIndex(field.getName());
                    Class<?> type = field.getType();
                    if (type == int.class) {
                        field.setInt(item, cursor.getInt(column));
                    } else if (type == boolean.class) {
                        field.setBoolean(item, cursor.getInt(column) != 0);
                    } else {
                        field.set(item, cursor.getString(column));
                    }
                }
                result.add(item);
            }
        } catch (IllegalAccessException e) {
            throw new DataSupportException(e.getMessage(), e);
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * Deletes the rows of the class's table that match. conditions[0], where given, is a where
     * clause with ?, the rest its values.
     *
     * @return the number of rows deleted
     */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        SQLiteDatabase db = LitePal.getDatabase();
        try {
            createTable(db, modelClass, storedFields(modelClass));
            SQLiteStatement statement = db.compileStatement("DELETE FROM "
                    + quote(modelClass.getSimpleName()) + where(conditions));
            try {
                bindConditions(statement, 1, conditions);
                return statement.executeUpdateDelete();
            } finally {
                statement.close();
            }
        } catch (SQLException e) {
            throw new DataSupportException(e.getMessage(), e);
        }
    }

    /**
     * Sets the given columns on the rows of the class's table that match (Booleans become 0/1).
     * conditions[0], where given, is a where clause with ?, the rest its values.
     *
     * @return the number of rows updated
     */
    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        SQLiteDatabase db = LitePal.getDatabase();
        try {
            createTable(db, modelClass, storedFields(modelClass));
            StringBuilder sql = new StringBuilder("UPDATE ")
                    .append(quote(modelClass.getSimpleName())).append(" SET ");
            List<Object> args = new ArrayList<>();
            for (Map.Entry<String, Object> entry : values.valueSet()) {
                if (!args.isEmpty()) {
                    sql.append(", ");
                }
                sql.append(quote(entry.getKey())).append(" = ?");
                args.add(entry.getValue());
            }
            sql.append(where(conditions));
            SQLiteStatement statement = db.compileStatement(sql.toString());
            try {
                for (int i = 0; i < args.size(); i++) {
                    bind(statement, i + 1, args.get(i));
                }
                bindConditions(statement, args.size() + 1, conditions);
                return statement.executeUpdateDelete();
            } finally {
                statement.close();
            }
        } catch (SQLException e) {
            throw new DataSupportException(e.getMessage(), e);
        }
    }

    /**
     * Inserts this object's row, or updates it where the object has one already.
     *
     * @return false where the object's row is gone
     * @throws SQLException where the database refuses
     */
    private boolean store(SQLiteDatabase db) {
        List<Field> fields = storedFields(getClass());
        createTable(db, getClass(), fields);
        StringBuilder sql = new StringBuilder();
        if (rowId == 0) {
            StringBuilder marks = new StringBuilder();
            sql.append("INSERT INTO ").append(quote(getClass().getSimpleName())).append(" (");
            for (int i = 0; i < fields.size(); i++) {
                sql.append(i == 0 ? "" : ", ").append(quote(fields.get(i).getName()));
                marks.append(i == 0 ? "?" : ", ?");
            }
            sql.append(") VALUES (").append(marks).append(")");
        } else {
            sql.append("UPDATE ").append(quote(getClass().getSimpleName())).append(" SET ");
            for (int i = 0; i < fields.size(); i++) {
                sql.append(i == 0 ? "" : ", ").append(quote(fields.get(i).getName()))
                        .append(" = ?");
            }
            sql.append(" WHERE ").append(quote(ID)).append(" = ?");
        }
        SQLiteStatement statement = db.compileStatement(sql.toString());
        try {
            for (int i = 0; i < fields.size(); i++) {
                bind(statement, i + 1, fields.get(i).get(this));
            }
            if (rowId == 0) {
                rowId = statement.executeInsert();
                return true;
            }
            statement.bindLong(fields.size() + 1, rowId);
            return statement.executeUpdateDelete() == 1;
        } catch (IllegalAccessException e) {
            throw new DataSupportException(e.getMessage(), e);
        } finally {
            statement.close();
        }
    }

    /** Creates the class's table where it does not exist yet. */
    private static void createTable(SQLiteDatabase db, Class<?> modelClass, List<Field> fields) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append(quote(modelClass.getSimpleName())).append(" (").append(quote(ID))
                .append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : fields) {
            Class<?> type = field.getType();
            sql.append(", ").append(quote(field.getName()))
                    .append(type == int.class || type == boolean.class ? " INTEGER" : " TEXT");
            if (field.getAnnotation(Column.class) != null
                    && field.getAnnotation(Column.class).unique()) {
                sql.append(" UNIQUE");
            }
        }
        db.execSQL(sql.append(")").toString());
    }

    /**
     * The stored fields of the class: those declared below DataSupport, the upper classes' first,
     * skipping static, synthetic and {@code @Column(ignore = true)} fields.
     */
    private static List<Field> storedFields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        if (modelClass == DataSupport.class) {
            return fields;
        }
        fields.addAll(storedFields(modelClass.getSuperclass()));
        for (Field field : modelClass.getDeclaredFields()) {
            Column column = field.getAnnotation(Column.class);
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()
                    || (column != null && column.ignore())) {
                continue;
            }
            fields.add(field);
        }
        return fields;
    }

    /**
     * Makes an object of the class through its shortest public constructor, handing it default
     * values (0, false, null).
     */
    private static <T> T newInstance(Class<T> modelClass) {
        Constructor<?> shortest = null;
        for (Constructor<?> constructor : modelClass.getConstructors()) {
            if (shortest == null
                    || constructor.getParameterTypes().length < shortest.getParameterTypes().length) {
                shortest = constructor;
            }
        }
        Class<?>[] types = shortest.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            // An array of one element holds the default value of its type.
            args[i] = types[i].isPrimitive() ? Array.get(Array.newInstance(types[i], 1), 0) : null;
        }
        try {
            return modelClass.cast(shortest.newInstance(args));
        } catch (ReflectiveOperationException e) {
            throw new DataSupportException(e.getMessage(), e);
        }
    }

    /** The where clause as the caller gave it, or nothing. */
    private static String where(String[] conditions) {
        return conditions.length > 0 ? " WHERE " + conditions[0] : "";
    }

    /** Binds the values of the where clause (conditions[1] on) from the given position on. */
    private static void bindConditions(SQLiteStatement statement, int first, String[] conditions) {
        for (int i = 1; i < conditions.length; i++) {
            statement.bindString(first + i - 1, conditions[i]);
        }
    }

    /** Binds one value: null, a Boolean as 0/1, an Integer or Long as a number, else as text. */
    private static void bind(SQLiteStatement statement, int position, Object value) {
        if (value == null) {
            statement.bindNull(position);
        } else if (value instanceof Boolean) {
            statement.bindLong(position, (Boolean) value ? 1 : 0);
        } else if (value instanceof Integer || value instanceof Long) {
            statement.bindLong(position, ((Number) value).longValue());
        } else {
            statement.bindString(position, value.toString());
        }
    }

    /** A table or column name in double quotes. */
    private static String quote(String name) {
        return "\"" + name + "\"";
    }
}
