/*
 * The result of an image capture saved to storage: where it was saved.
 */
package camera.internal;

import android.net.Uri;

public final class SavedImageResult {
    public final Uri savedUri;

    public SavedImageResult(Uri savedUri) {
        this.savedUri = savedUri;
    }
}
