/*
 * Told what became of a take-picture request.
 */
package camera.internal;

import android.graphics.Bitmap;

public interface ImageCaptureCallback {
    void onError(CaptureError error);

    void onPostviewBitmapAvailable(Bitmap bitmap);

    void onImageSaved(SavedImageResult result);
}
