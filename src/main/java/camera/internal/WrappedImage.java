/*
 * Wraps an image with its own capture info, an optional size that overrides the wrapped one, and a
 * crop rect; closing it closes the wrapped image.
 */
package camera.internal;

import android.graphics.Rect;
import android.util.Size;

public final class WrappedImage implements CameraImage {
    public final CameraImage image;
    public final Size size;
    public final CapturedImageInfo imageInfo;
    public Rect cropRect;

    public WrappedImage(CameraImage image, Size size, CapturedImageInfo imageInfo) {
        this.image = image;
        this.size = size;
        this.imageInfo = imageInfo;
        this.cropRect = new Rect(0, 0, getWidth(), getHeight());
    }

    public void setCropRect(Rect cropRect) {
        this.cropRect = new Rect(cropRect);
    }

    @Override
    public int getWidth() {
        return size != null ? size.getWidth() : image.getWidth();
    }

    @Override
    public int getHeight() {
        return size != null ? size.getHeight() : image.getHeight();
    }

    @Override
    public CapturedImageInfo getImageInfo() {
        return imageInfo;
    }

    @Override
    public void close() {
        image.close();
    }
}
