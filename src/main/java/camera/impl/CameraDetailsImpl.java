/*
 * A camera's details, holding its state as live data.
 */
package camera.impl;

import androidx.lifecycle.f0_2;

import camera.internal.CameraDetails;

public final class CameraDetailsImpl implements CameraDetails {
    private final f0_2 stateData = new f0_2();

    @Override
    public f0_2 stateData() {
        return stateData;
    }
}
