/*
 * An event reported by a camera.
 */
package camera.internal;

public final class CameraEvent {
}
