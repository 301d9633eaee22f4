/*
 * Stand-in for WorkManager's preference DAO: inserts or replaces a preference.
 */
package androidx.work.impl.model;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import androidx.work.impl.WorkDatabase;

import model.PreferenceRecord;

/**
 * Inserts a key and long value into Preference, replacing any conflicting row.
 */
public final class PreferenceDao {
    private final WorkDatabase database;

    public PreferenceDao(WorkDatabase database) {
        this.database = database;
    }

    public void insertPreference(PreferenceRecord preference) {
        ContentValues values = new ContentValues();
        values.put("key", preference.key);
        values.put("long_value", preference.value);
        database.db.insertWithOnConflict("Preference", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
