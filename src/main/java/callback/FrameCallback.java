/*
 * Receives the extra data of a capture result.
 */
package callback;

public interface FrameCallback {
}
