/*
 * Fixed capture info of an image: tags, timestamp, rotation, sensor-to-buffer matrix and flash state.
 */
package camera.internal;

import android.graphics.Matrix;

import impl.CaptureTags;

/**
 * Every field is final and set only by the constructor; the matrix reference is stored as passed,
 * so later changes to that Matrix object show through here.
 */
public final class CapturedImageInfo {
    public final CaptureTags tags;
    public final long timestamp;
    public final int rotationDegrees;
    public final Matrix matrix;
    public final int flashState;

    public CapturedImageInfo(CaptureTags tags, long timestamp, int rotationDegrees, Matrix matrix, int flashState) {
        this.tags = tags;
        this.timestamp = timestamp;
        this.rotationDegrees = rotationDegrees;
        this.matrix = matrix;
        this.flashState = flashState;
    }

    /**
     * Getters exist only for the tags, timestamp and flash state; rotation and matrix are read as
     * fields.
     */
    public CaptureTags getTags() {
        return tags;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getFlashState() {
        return flashState;
    }
}
