/*
 * Receives each image that an analysis use case passes on.
 */
package camera.internal;

public interface ImageAnalyzer {
    void analyze(CameraImage image);
}
