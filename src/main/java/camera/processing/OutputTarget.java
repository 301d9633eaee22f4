/*
 * An output of a texture processor: its surface, and the listener (with its executor) told when the
 * surface should no longer be used.
 */
package camera.processing;

import android.view.Surface;

import androidx.core.util.Consumer;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

public final class OutputTarget {
    public final Surface surface;
    public final AtomicReference<Consumer<Object>> listener = new AtomicReference<>();
    public Executor listenerExecutor;

    public OutputTarget(Surface surface) {
        this.surface = surface;
    }

    public Surface getSurface(Executor executor, Consumer<Object> listener) {
        listenerExecutor = executor;
        this.listener.set(listener);
        return surface;
    }
}
