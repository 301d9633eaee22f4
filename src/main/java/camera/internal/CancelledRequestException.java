/*
 * A request that was cancelled before it completed.
 */
package camera.internal;

public class CancelledRequestException extends Exception {
    public CancelledRequestException(String message) {
        super(message);
    }
}
