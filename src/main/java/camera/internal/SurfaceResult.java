/*
 * What became of a surface handed to a RenderTarget: 0 used and released, 1 never used.
 */
package camera.internal;

import android.view.Surface;

public final class SurfaceResult {
    public final int code;
    public final Surface surface;

    public SurfaceResult(int code, Surface surface) {
        this.code = code;
        this.surface = surface;
    }
}
