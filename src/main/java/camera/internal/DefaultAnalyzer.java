/*
 * Takes each next image from the source, then attaches a MultiCallback built with the image and
 * code 19 to the future from processImage, registered through the default registry. Detaching
 * needs no cleanup.
 */
package camera.internal;

import app.callback.MultiCallback;
import camera.CameraUtils;
import futures.FutureUtils;
import impl.ImageSource;

public final class DefaultAnalyzer extends AnalyzerBase {
    @Override
    public final CameraImage acquireImage(ImageSource imageSource) {
        return imageSource.acquireNextImage();
    }

    @Override
    public final void onDetach() {
    }

    @Override
    public final void analyzeImage(CameraImage image) {
        FutureUtils.addCallback(this.processImage(image), new MultiCallback(image, 19), CameraUtils.defaultRegistry());
    }
}
