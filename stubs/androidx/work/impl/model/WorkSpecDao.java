/*
 * Stand-in for WorkManager's work spec DAO: the database its queries run on, and the query of the ids of
 * all unfinished work (not succeeded 2, failed 3 or cancelled 5).
 */
package androidx.work.impl.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.work.impl.WorkDatabase;

import java.util.ArrayList;
import java.util.List;

public final class WorkSpecDao {
    public final WorkDatabase database;

    public WorkSpecDao(WorkDatabase database) {
        this.database = database;
    }

    public static List<String> getAllUnfinishedWork(SQLiteDatabase db) {
        List<String> ids = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("SELECT id FROM workspec WHERE state NOT IN (2, 3, 5)", null)) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
            }
        }
        return ids;
    }
}
