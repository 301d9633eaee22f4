/*
 * What is known of a camera: its state as live data.
 */
package camera.internal;

import androidx.lifecycle.f0_2;

public interface CameraDetails {
    f0_2 stateData();
}
