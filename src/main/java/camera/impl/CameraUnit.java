/*
 * One camera and its details.
 */
package camera.impl;

import camera.internal.CameraDetails;

public final class CameraUnit {
    private final CameraDetails details;

    /**
     * Keeps the details given here and returns that same object each time.
     */
    public CameraUnit(CameraDetails details) {
        this.details = details;
    }

    public CameraDetails details() {
        return details;
    }
}
