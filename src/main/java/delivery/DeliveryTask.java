/*
 * Delivers a capture outcome to a request's callback on its executor; kind 2 hands over the in-memory image.
 */
package delivery;

import camera.internal.CameraImage;
import processing.CaptureRequest;

public final class DeliveryTask implements Runnable {
    private final int kind;
    private final CaptureRequest request;
    private final Object argument;

    public DeliveryTask(int kind, CaptureRequest request, Object argument) {
        this.kind = kind;
        this.request = request;
        this.argument = argument;
    }

    @Override
    public void run() {
        switch (kind) {
            case 2:
                request.callback.onCaptureSuccess((CameraImage) argument);
                break;
        }
    }
}
