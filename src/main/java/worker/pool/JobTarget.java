/*
 * What a pool job works for; the job's key stays mapped while its target is active.
 */
package worker.pool;

public interface JobTarget {
    boolean isActive();
}
