/*
 * A camera feature that can be combined with others into a feature group; one feature per type.
 */
package camera.feature

import app.callback.MultiCallback
import camera.feature.type.FeatureType
import camera.info.CameraInfoSource
import camera.internal.UseCaseSelection

open class GroupableFeature(@JvmField val featureType: FeatureType) {
    fun isSupported(selection: UseCaseSelection, cameraInfo: CameraInfoSource): Boolean =
        MultiCallback.findUnsupportedCombination(this, selection.useCases) == null
}
