/*
 * A renderer's hold on its output surface; closing it releases the surface.
 */
package camera.internal;

import android.view.Surface;

public final class RendererHandle {
    public final Surface surface;

    public RendererHandle(Surface surface) {
        this.surface = surface;
    }

    public void close() {
        surface.release();
    }
}
