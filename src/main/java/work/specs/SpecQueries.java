/*
 * Queries on the work specs of a WorkDatabase.
 */
package work.specs;

import androidx.work.impl.WorkDatabase;

public final class SpecQueries {
    public final WorkDatabase database;

    public SpecQueries(WorkDatabase database) {
        this.database = database;
    }
}
