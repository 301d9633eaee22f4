/*
 * Scheduled executor that posts its tasks to a Handler; periodic scheduling and shutdown are not
 * supported, since the handler's looper outlives it.
 */
package shared;

import android.os.Handler;
import android.os.SystemClock;

import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.Callable;
import java.util.concurrent.Delayed;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Every task goes through the handler's message queue and runs on the handler's looper thread;
 * AbstractExecutorService builds submit and invokeAll on execute, and delayed tasks use the same
 * queue with a deadline.
 */
public class MainHandlerExecutor extends AbstractExecutorService implements ScheduledExecutorService {
    public final Handler handler;

    public MainHandlerExecutor(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void execute(Runnable command) {
        // Handler.post returns false when the looper is quitting, and the executor contract turns
        // that into RejectedExecutionException.
        if (!handler.post(command)) {
            throw new RejectedExecutionException(handler + " is shutting down");
        }
    }

    @Override
    public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
        // Wrapping the Runnable as a Callable that returns null lets both overloads share one
        // path.
        return schedule(Executors.callable(command), delay, unit);
    }

    @Override
    public <V> ScheduledFuture<V> schedule(Callable<V> callable, long delay, TimeUnit unit) {
        // The deadline uses the uptime clock because postAtTime compares against
        // SystemClock.uptimeMillis; at uptime 10000 with a 2 SECONDS delay, the task runs at
        // 12000.
        long runAtMillis = SystemClock.uptimeMillis() + unit.toMillis(delay);
        // The task is both the Runnable posted to the handler and the future returned, so cancel
        // can take it out of the queue.
        ScheduledTask<V> task = new ScheduledTask<>(callable, runAtMillis);
        if (!handler.postAtTime(task, runAtMillis)) {
            throw new RejectedExecutionException(handler + " is shutting down");
        }
        return task;
    }

    @Override
    public ScheduledFuture<?> scheduleAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit) {
        throw new UnsupportedOperationException("MainHandlerExecutor does not support periodic tasks");
    }

    @Override
    public ScheduledFuture<?> scheduleWithFixedDelay(Runnable command, long initialDelay, long delay, TimeUnit unit) {
        throw new UnsupportedOperationException("MainHandlerExecutor does not support periodic tasks");
    }

    @Override
    public void shutdown() {
        throw new UnsupportedOperationException("MainHandlerExecutor cannot be shut down");
    }

    @Override
    public List<Runnable> shutdownNow() {
        throw new UnsupportedOperationException("MainHandlerExecutor cannot be shut down");
    }

    @Override
    public boolean isShutdown() {
        // Always false, since shutdown and shutdownNow always throw.
        return false;
    }

    @Override
    public boolean isTerminated() {
        return false;
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) {
        throw new UnsupportedOperationException("MainHandlerExecutor cannot be shut down");
    }

    private final class ScheduledTask<V> extends FutureTask<V> implements ScheduledFuture<V> {
        private final long runAtMillis;

        ScheduledTask(Callable<V> callable, long runAtMillis) {
            super(callable);
            this.runAtMillis = runAtMillis;
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            // Removing the task from the queue before cancelling keeps a cancelled task from being
            // dispatched; if it is already running, removal has no effect and super.cancel settles
            // the result.
            handler.removeCallbacks(this);
            return super.cancel(mayInterruptIfRunning);
        }

        @Override
        public long getDelay(TimeUnit unit) {
            // The result is negative once the deadline has passed; with a deadline of 12000 and
            // uptime at 11500, it gives 500 ms.
            return unit.convert(runAtMillis - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
        }

        @Override
        public int compareTo(Delayed other) {
            // Comparing remaining delays orders tasks by their deadlines.
            return Long.compare(getDelay(TimeUnit.MILLISECONDS), other.getDelay(TimeUnit.MILLISECONDS));
        }
    }
}
