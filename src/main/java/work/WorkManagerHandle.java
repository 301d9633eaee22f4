/*
 * The WorkManager instance as the cancel jobs see it: the database its work is kept in.
 */
package work;

import androidx.work.impl.WorkDatabase;

public class WorkManagerHandle {
    public final WorkDatabase workDatabase;

    public WorkManagerHandle(WorkDatabase workDatabase) {
        this.workDatabase = workDatabase;
    }
}
