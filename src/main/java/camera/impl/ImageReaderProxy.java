/*
 * An image reader as the capture pipeline uses it.
 */
package camera.impl;

import android.view.Surface;

import java.util.concurrent.Executor;

import camera.internal.CameraImage;
import impl.ImageSource;

public interface ImageReaderProxy extends ImageSource {
    /**
     * The image returned is a ClosableSurface, so whoever takes it closes it once it is no longer
     * needed.
     */
    CameraImage acquireLatestImage();

    void close();

    void clearOnImageAvailableListener();

    int getWidth();

    int getHeight();

    int getImageFormat();

    int getMaxImages();

    Surface getSurface();

    /**
     * The listener is registered together with the executor it is to be called on.
     */
    void addListener(OnImageAvailableListener listener, Executor executor);
}
