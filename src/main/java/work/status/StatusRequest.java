/*
 * Asks for the status of work (DispatchTask kind 19): the database to read and the runner that maps results.
 */
package work.status;

import androidx.work.impl.WorkDatabase;

import app.runner.TaskRunner;

public final class StatusRequest {
    public final WorkDatabase database;
    public final TaskRunner taskRunner;

    public StatusRequest(WorkDatabase database, TaskRunner taskRunner) {
        this.database = database;
        this.taskRunner = taskRunner;
    }
}
