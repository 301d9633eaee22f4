/*
 * Stand-in for a renamed library member: u checks that the camera can run a feature group with the
 * selected use cases, throwing IllegalArgumentException when it cannot.
 */
package androidx.datastore.preferences.protobuf;

import camera.feature.group.FeatureGroup;
import camera.info.CameraInfoSource;
import camera.internal.UseCaseSelection;

public final class p1_2 {
    public static void u(CameraInfoSource cameraInfo, UseCaseSelection selection, FeatureGroup group) {
        if (!cameraInfo.isGroupSupported(selection, group)) {
            throw new IllegalArgumentException("Feature group not supported: " + group.features);
        }
    }
}
