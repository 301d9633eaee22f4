/*
 * Told what became of a take-picture request.
 */
package camera.internal;

import android.graphics.Bitmap;

public interface ImageCaptureCallback {
    void onError(CaptureError error);

    void onPostviewBitmapAvailable(Bitmap bitmap);

    void onImageSaved(SavedImageResult result);

    /** An in-memory capture; a callback that does not take the image releases it. */
    default void onCaptureSuccess(CameraImage image) {
        image.close();
    }
}
