/*
 * Told when an image reader has a new image.
 */
package camera.impl;

public interface OnImageAvailableListener {
    void onImageAvailable(ImageReaderProxy reader);
}
