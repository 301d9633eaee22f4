/*
 * One slot of a SlotPool: the job it runs and what it does when a job starts.
 */
package worker.pool;

public final class PoolSlot {
    public PoolJob job;
    public final Runnable onStart;

    public PoolSlot(Runnable onStart) {
        this.onStart = onStart;
    }
}
