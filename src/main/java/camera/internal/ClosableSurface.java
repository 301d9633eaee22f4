/*
 * Something that holds an image buffer or surface until it is closed.
 */
package camera.internal;

public interface ClosableSurface {
    void close();
}
