/*
 * A take-picture request: the callback told of its outcome and the executor the callback runs on.
 */
package processing;

import java.util.concurrent.Executor;

import camera.internal.ImageCaptureCallback;

public class CaptureRequest {
    public final Executor callbackExecutor;
    public final ImageCaptureCallback callback;

    public CaptureRequest(Executor callbackExecutor, ImageCaptureCallback callback) {
        this.callbackExecutor = callbackExecutor;
        this.callback = callback;
    }
}
