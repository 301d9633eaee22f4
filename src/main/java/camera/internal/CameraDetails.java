/*
 * What is known of a camera: its state as live data.
 */
package camera.internal;

import androidx.lifecycle.MutableLiveData;

public interface CameraDetails {
    MutableLiveData<Object> stateData();
}
