/*
 * A pool of slots that run pending jobs: assign starts the next pending job on a free slot (DispatchTask
 * kind 13), and a slot's finish (kind 14) frees it for the next one.
 */
package worker.pool;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Queue;
import java.util.Set;

import app.tasks.DispatchTask;

public final class SlotPool {
    public final Set<PoolSlot> available = new HashSet<>();
    public final Collection<PoolSlot> running = new HashSet<>();
    public final HashMap<Object, PoolJob> byKey = new HashMap<>();
    public final Queue<PoolJob> pending = new ArrayDeque<>();

    public synchronized void assign(PoolSlot slot) {
        if (pending.isEmpty() || !available.remove(slot)) {
            return;
        }
        PoolJob job = pending.remove();
        running.add(slot);
        if (job.key() != null) {
            byKey.put(job.key(), job);
        }
        new DispatchTask(13, slot, job).run();
    }
}
