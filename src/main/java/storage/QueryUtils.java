/*
 * Runs a query block on a work database's connection on the calling thread, in a transaction when asked.
 */
package storage;

import android.database.sqlite.SQLiteDatabase;

import androidx.work.impl.WorkDatabase;

import java.util.function.Function;

public final class QueryUtils {
    public static Object performBlocking(WorkDatabase database, boolean readOnly, boolean inTransaction, Function<SQLiteDatabase, Object> block) {
        SQLiteDatabase db = database.db;
        if (!inTransaction) {
            return block.apply(db);
        }
        if (readOnly) {
            db.beginTransactionNonExclusive();
        } else {
            db.beginTransaction();
        }
        try {
            Object result = block.apply(db);
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }
}
