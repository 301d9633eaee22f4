/*
 * Links a pool job to the target it works for (a worker.pool.JobTarget).
 */
package support;

public final class JobLink {
    public final Object target;

    public JobLink(Object target) {
        this.target = target;
    }
}
