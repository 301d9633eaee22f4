/*
 * A failed image capture, with its error code.
 */
package camera.internal;

public class CaptureError extends Exception {
    public final int code;

    public CaptureError(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }
}
