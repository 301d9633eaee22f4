/*
 * A GL renderer's state: whether it is initialized, its GL thread and input texture, and the surfaces it
 * draws to.
 */
package camera.processing;

import android.view.Surface;

import java.util.ArrayList;
import java.util.List;

public class GlRenderer {
    public boolean initialized;
    public Thread glThread;
    public int textureId;
    public final List<Surface> surfaces = new ArrayList<>();

    public void addSurface(Surface surface) {
        surfaces.add(surface);
    }

    public void removeSurface(Surface surface) {
        surfaces.remove(surface);
    }
}
