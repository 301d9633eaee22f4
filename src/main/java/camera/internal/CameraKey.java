/*
 * Key of a camera registry entry, for the camera with the given id.
 */
package camera.internal;

public final class CameraKey {
    public final String id;

    public CameraKey(String id) {
        this.id = id;
    }
}
