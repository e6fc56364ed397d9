/*
 * Flattens an Android database Cursor into one map from column name to value. cursorToMapAndClose
 * takes ownership of the cursor and closes it in every case. readAllRows walks the rows, and
 * readRow converts each column by its stored type.
 */
package app.response;

import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

public class ResponseUtil {

    /**
     * Null for a null or already closed cursor and for any failure while reading; an empty cursor
     * yields an empty map.
     */
    public static Map<String, Object> cursorToMapAndClose(Cursor cursor) {
        if (cursor == null || cursor.isClosed()) {
            return null;
        }
        try {
            final Map<String, Object> result = readAllRows(cursor);
            return result;
        } catch (Throwable e) {
            LogUtil.error("ResponseUtil", e);
        } finally {
            try {
                cursor.close();
            } catch (Throwable e) {
                LogUtil.error("ResponseUtil", e);
            }
        }
        return null;
    }

    public static Map<String, Object> readAllRows(Cursor cursor) throws Throwable {
        final Map<String, Object> result = new HashMap<String, Object>();
        if (null == cursor || cursor.getCount() <= 0) {
            return result;
        }
        if (cursor.moveToFirst()) {
            do {
                final Map<String, Object> row = readRow(cursor);
                // All rows merge into one map, so a later row overwrites an earlier value for the
                // same column; rows {id=1} and {id=2} give {id=2}.
                result.putAll(row);
            } while (cursor.moveToNext());
        }
        return result;
    }

    public static Map<String, Object> readRow(Cursor cursor) {
        Map<String, Object> row = new HashMap<String, Object>();
        final String[] names = cursor.getColumnNames();
        for (final String n : names) {
            final int i = cursor.getColumnIndex(n);
            final int type = cursor.getType(i);
            Object v = null;
            switch (type) {
                case Cursor.FIELD_TYPE_BLOB:
                    v = cursor.getBlob(i);
                    break;
                // Floating values come back as Double and integer values as Long.
                case Cursor.FIELD_TYPE_FLOAT:
                    v = cursor.getDouble(i);
                    break;
                case Cursor.FIELD_TYPE_INTEGER:
                    v = cursor.getLong(i);
                    break;
                // NULL columns, like any unmatched type, add no key, so they never overwrite an
                // earlier row's value.
                case Cursor.FIELD_TYPE_NULL:
                    break;
                case Cursor.FIELD_TYPE_STRING:
                    v = cursor.getString(i);
            }
            if (v != null) {
                row.put(n, v);
            }
        }
        return row;
    }

}
