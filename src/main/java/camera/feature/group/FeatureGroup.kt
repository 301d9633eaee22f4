/*
 * A set of features the camera is asked to run together, and the check that a camera can run one.
 */
package camera.feature.group

import camera.info.CameraInfoSource
import camera.internal.UseCaseSelection

class FeatureGroup(@JvmField val features: Set<*>)

/** Throws IllegalArgumentException when the camera cannot run [group] with the selected use cases. */
fun checkGroupSupported(cameraInfo: CameraInfoSource, selection: UseCaseSelection, group: FeatureGroup) {
    require(cameraInfo.isGroupSupported(selection, group)) { "Feature group not supported: " + group.features }
}
