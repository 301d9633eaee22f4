/*
 * What a camera reports about itself: whether it can run a feature group with the selected use
 * cases.
 */
package camera.info

import camera.feature.group.FeatureGroup
import camera.internal.UseCaseSelection

fun interface CameraInfoSource {
    fun isGroupSupported(selection: UseCaseSelection, group: FeatureGroup): Boolean
}
