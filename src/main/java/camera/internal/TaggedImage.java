/*
 * An image given its request's tags: the size and capture info come from the tagging, the rotation
 * and matrix from the image; closing it closes the image.
 */
package camera.internal;

import android.util.Size;

public final class TaggedImage implements CameraImage {
    public final CameraImage image;
    public final Size size;
    public final FrameSource info;

    public TaggedImage(CameraImage image, Size size, FrameSource info) {
        this.image = image;
        this.size = size;
        this.info = info;
    }

    @Override
    public int getWidth() {
        return size.getWidth();
    }

    @Override
    public int getHeight() {
        return size.getHeight();
    }

    @Override
    public CapturedImageInfo getImageInfo() {
        CapturedImageInfo base = image.getImageInfo();
        return new CapturedImageInfo(info.getFrame(), info.getTimestamp(), base.rotationDegrees, base.matrix, info.getState());
    }

    @Override
    public void close() {
        image.close();
    }
}
