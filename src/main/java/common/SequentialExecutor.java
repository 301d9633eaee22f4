/*
 * Runs its tasks one at a time, in order, on a delegate executor; each task schedules the next when it ends.
 */
package common;

import camera.internal.DispatchRunnable;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public final class SequentialExecutor implements Executor {
    private final Executor delegate;
    private final ArrayDeque<Runnable> queue = new ArrayDeque<>();
    private Runnable active;

    public SequentialExecutor(Executor delegate) {
        this.delegate = delegate;
    }

    @Override
    public synchronized void execute(Runnable task) {
        queue.add(task);
        if (active == null) {
            scheduleNext();
        }
    }

    public synchronized void scheduleNext() {
        active = queue.poll();
        if (active != null) {
            delegate.execute(new DispatchRunnable(7, this, active));
        }
    }
}
