/*
 * The image capture use case: its mode, the one applied to the camera, and a mode held pending while
 * another is locked in.
 */
package camera.internal;

import java.util.concurrent.atomic.AtomicReference;

import camera.feature.group.UseCaseType;

public class ImageCaptureUseCase extends BaseUseCase {
    public final AtomicReference<Integer> pendingMode = new AtomicReference<>();
    public int mode;
    public int appliedMode;

    public ImageCaptureUseCase() {
        super(UseCaseType.IMAGE_CAPTURE);
    }

    public int getMode() {
        return mode;
    }

    public void applyMode() {
        appliedMode = getMode();
    }
}
