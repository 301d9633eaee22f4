/*
 * Stand-in for WorkManager's work spec DAO (renamed members): a is the database its queries run on.
 */
package androidx.work.impl.model;

import androidx.work.impl.WorkDatabase;

public final class WorkSpecDao {
    public final WorkDatabase a;

    public WorkSpecDao(WorkDatabase database) {
        this.a = database;
    }
}
