/*
 * The process camera runtime: its listeners, its scheduler handler and worker executor, and its state
 * (stored as ordinal + 1; 5 is shut down) with the future of its shutdown.
 */
package camera.internal;

import android.os.Handler;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import camera.info.ListenerEntry;
import futures.ImmediateFuture;

public final class CameraRuntime {
    public final Registry registry = new Registry();
    public final Object lock = new Object();
    public final Handler handler;
    public final Executor workerExecutor;
    public int state = 1;
    public ListenableFuture<?> shutdownFuture = ImmediateFuture.NULL_FUTURE;

    public CameraRuntime(Handler handler, Executor workerExecutor) {
        this.handler = handler;
        this.workerExecutor = workerExecutor;
    }

    public static void shutdownExecutor(Executor executor) {
        if (executor instanceof ExecutorService) {
            ((ExecutorService) executor).shutdown();
        }
    }

    public static final class Registry {
        public final CopyOnWriteArrayList<ListenerEntry> listeners = new CopyOnWriteArrayList<>();
    }
}
