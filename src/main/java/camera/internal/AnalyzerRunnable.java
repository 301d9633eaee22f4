/*
 * Runs one analysis pass and then settles the given completer. If the owner is still attached, it
 * builds image info from the source image's tags, timestamp and flash state, plus the supplied
 * matrix and a rotation. It wraps the output image with that info, applies the crop rect when it
 * is not empty and passes the result to the analyzer. It then calls completer.b(null). A detached
 * owner gets completer.d with an OperationCanceledException and no analysis.
 */
package camera.internal;

import android.graphics.Matrix;
import android.graphics.Rect;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.os.OperationCanceledException;

import impl.CaptureTags;

public final class AnalyzerRunnable implements Runnable {

    public final Rect cropRect;

    public final CallbackToFutureAdapter.Completer completer;

    public final ImageAnalyzer analyzer;

    public final AnalyzerBase owner;

    public final CameraImage outputImage;

    public final Matrix matrix;

    public final CameraImage image;

    public AnalyzerRunnable(AnalyzerBase owner, CameraImage image, Matrix matrix, CameraImage outputImage, Rect cropRect, ImageAnalyzer analyzer, CallbackToFutureAdapter.Completer completer) {
        this.owner = owner;
        this.image = image;
        this.matrix = matrix;
        this.outputImage = outputImage;
        this.cropRect = cropRect;
        this.analyzer = analyzer;
        this.completer = completer;
    }

    @Override
    public final void run() {
        AnalyzerBase owner = this.owner;
        CameraImage image = this.image;
        Matrix matrix = this.matrix;
        CameraImage outputImage = this.outputImage;
        Rect cropRect = this.cropRect;
        ImageAnalyzer analyzer = this.analyzer;
        CallbackToFutureAdapter.Completer completer = this.completer;
        // attached is read once; detaching after this check does not stop the analyze call.
        if (owner.attached) {
            CaptureTags tags = image.getImageInfo().getTags();
            long timestamp = image.getImageInfo().getTimestamp();
            // The reported rotation is zero when the output image is already rotated.
            int rotation = owner.rotateOutput ? 0 : owner.relativeRotation;
            int flashState = image.getImageInfo().getFlashState();
            CapturedImageInfo imageInfo = new CapturedImageInfo(tags, timestamp, rotation, matrix, flashState);
            WrappedImage wrappedImage = new WrappedImage(outputImage, null, imageInfo);
            // An empty crop rect skips setCropRect entirely.
            if (!cropRect.isEmpty()) {
                wrappedImage.setCropRect(cropRect);
            }
            analyzer.analyze(wrappedImage);
            // Reached only after analyze returns normally.
            completer.set(null);
            return;
        }
        completer.setException(new OperationCanceledException("ImageAnalysis is detached"));
    }
}
