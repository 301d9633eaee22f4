/*
 * Cancels a unit of work by its id: unless it has already finished, its spec is marked cancelled (state 5),
 * and the live data that track work specs run their queries again.
 */
package cancellation;

import work.WorkManagerHandle;

public final class CancelWork {
    public static void cancel(WorkManagerHandle workManager, String workSpecId) {
        workManager.workDatabase.db.execSQL("UPDATE workspec SET state = 5 WHERE id = ? AND state NOT IN (2, 3, 5)", new Object[] {workSpecId});
        workManager.workDatabase.tracker().notifyTablesChanged("workspec");
    }
}
