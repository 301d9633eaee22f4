/*
 * A source of camera images, read one by one.
 */
package impl;

import camera.internal.CameraImage;

public interface ImageSource {
    CameraImage acquireNextImage();
}
