/*
 * A request for a surface of a given resolution: a renderer provides the surface with the executor and
 * callback that are told what became of it.
 */
package camera.internal;

import android.util.Size;
import android.view.Surface;

import androidx.core.util.Consumer;

import java.util.concurrent.Executor;

import camera.ResultListener;

public class RenderTarget {
    public final Size resolution;
    public final boolean primary;
    public Surface surface;
    public Executor surfaceExecutor;
    public Consumer<? super SurfaceResult> surfaceCallback;
    public Executor listenerExecutor;
    public ResultListener listener;

    public RenderTarget(Size resolution, boolean primary) {
        this.resolution = resolution;
        this.primary = primary;
    }

    public void provideSurface(Surface surface, Executor executor, Consumer<? super SurfaceResult> callback) {
        this.surface = surface;
        this.surfaceExecutor = executor;
        this.surfaceCallback = callback;
    }

    public void setListener(Executor executor, ResultListener listener) {
        this.listenerExecutor = executor;
        this.listener = listener;
    }
}
