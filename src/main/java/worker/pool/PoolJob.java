/*
 * A job for a pool slot: its key, the setup run before it starts and the link to its target.
 */
package worker.pool;

import support.JobLink;

public final class PoolJob {
    public final Runnable setup;
    public final JobLink link;
    private final Object key;

    public PoolJob(Object key, Runnable setup, JobLink link) {
        this.key = key;
        this.setup = setup;
        this.link = link;
    }

    public Object key() {
        return key;
    }
}
