/*
 * Asks the holder of an output's surface to stop using it.
 */
package camera.internal;

import camera.processing.OutputTarget;

public final class SurfaceOutputEvent {
    public final OutputTarget output;

    public SurfaceOutputEvent(OutputTarget output) {
        this.output = output;
    }
}
