/*
 * Base of the image analysis strategies: subclasses pick how an image is taken from the source and
 * what is done with it; processImage runs one AnalyzerRunnable pass on the analyzer's executor and
 * gives its future.
 */
package camera.internal;

import android.graphics.Matrix;
import android.graphics.Rect;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Executor;

import impl.ImageSource;

public abstract class AnalyzerBase {
    public boolean attached = true;
    public boolean rotateOutput;
    public int relativeRotation;
    public ImageAnalyzer analyzer;
    public Executor executor;
    public Matrix matrix = new Matrix();
    public Rect cropRect = new Rect();

    public abstract CameraImage acquireImage(ImageSource imageSource);

    public abstract void onDetach();

    public abstract void analyzeImage(CameraImage image);

    public ListenableFuture<Object> processImage(CameraImage image) {
        return CallbackToFutureAdapter.getFuture(completer -> {
            executor.execute(new AnalyzerRunnable(this, image, matrix, image, cropRect, analyzer, completer));
            return "analyzeImage";
        });
    }
}
