/*
 * Stand-in for WorkManager's Room database: an in-memory SQLite database with its
 * query executor, change tracker and work spec queries.
 */
package androidx.work.impl;

import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import androidx.work.impl.model.PreferenceDao;
import androidx.work.impl.model.WorkSpecDao;

import storage.tracking.ChangeTracker;
import work.specs.SpecQueries;

public abstract class WorkDatabase {
    public final SQLiteDatabase db = SQLiteDatabase.create(null);
    public final Executor queryExecutor = Executors.newSingleThreadExecutor();
    private final SpecQueries specQueries = new SpecQueries(this);
    private final ChangeTracker tracker = new ChangeTracker(this);

    public SpecQueries specQueries() {
        return specQueries;
    }

    public ChangeTracker tracker() {
        return tracker;
    }

    /**
     * Each call makes a new DAO, unlike Room's generated database, which keeps one instance.
     */
    public WorkSpecDao workSpecDao() {
        return new WorkSpecDao(this);
    }

    public PreferenceDao preferenceDao() {
        return new PreferenceDao(this);
    }
}
