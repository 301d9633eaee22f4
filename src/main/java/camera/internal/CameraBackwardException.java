/*
 * Thrown when a camera's capabilities could not be read.
 */
package camera.internal;

import android.hardware.camera2.CameraAccessException;

public final class CameraBackwardException extends Exception {
    public CameraBackwardException(CameraAccessException cause) {
        super(cause);
    }
}
