/*
 * An image from the camera pipeline: its size and capture info, closed once it is no longer needed.
 */
package camera.internal;

public interface CameraImage extends ClosableSurface {
    int getWidth();

    int getHeight();

    CapturedImageInfo getImageInfo();
}
