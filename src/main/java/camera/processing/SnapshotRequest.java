/*
 * A request for a snapshot of a texture processor's next frame.
 */
package camera.processing;

public final class SnapshotRequest {
}
