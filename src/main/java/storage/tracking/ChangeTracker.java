/*
 * Tracks a database's tables for the live data built on them.
 */
package storage.tracking;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.work.impl.WorkDatabase;

import java.util.ArrayList;

import storage.holder.LiveDataHolder;

/**
 * Keeps the table checker and the holder of active live data for one database; notifyTablesChanged
 * reads the holder that TrackedLiveData fills in onActive and empties in onInactive.
 */
public final class ChangeTracker {
    public final Tables tables;
    public final LiveDataHolder holder;

    public ChangeTracker(WorkDatabase database) {
        tables = new Tables(database);
        holder = new LiveDataHolder(database);
    }

    /** Runs the query of each active live data that tracks one of the changed tables again. */
    public void notifyTablesChanged(String... names) {
        // The label lets the first match move on to the next live data, so a live data tracking
        // both a and b, given ("A", "B"), runs its query once.
        next:
        for (LiveData<Object> live : new ArrayList<>(holder.live)) {
            TrackedLiveData tracked = (TrackedLiveData) live;
            for (String table : tracked.tables) {
                for (String name : names) {
                    // Ignores case, like the NOCASE collation in check.
                    if (table.equalsIgnoreCase(name)) {
                        tracked.runQuery();
                        continue next;
                    }
                }
            }
        }
    }

    public static final class Tables {
        private final WorkDatabase database;

        Tables(WorkDatabase database) {
            this.database = database;
        }

        /**
         * Throws on the first name that sqlite_master does not list as a table, so views do not
         * pass; an empty array passes.
         */
        public void check(String[] names) {
            for (String name : names) {
                try (Cursor cursor = database.db.rawQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ? COLLATE NOCASE", new String[] {name})) {
                    if (!cursor.moveToFirst()) {
                        throw new IllegalArgumentException("There is no table with name " + name);
                    }
                }
            }
        }
    }
}
