/*
 * A camera's details, holding its state as live data.
 */
package camera.impl;

import androidx.lifecycle.MutableLiveData;

import camera.internal.CameraDetails;

public final class CameraDetailsImpl implements CameraDetails {
    private final MutableLiveData<Object> stateData = new MutableLiveData<>();

    @Override
    public MutableLiveData<Object> stateData() {
        return stateData;
    }
}
