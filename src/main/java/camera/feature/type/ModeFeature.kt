/*
 * A stabilization feature: its mode decides which use cases it needs.
 */
package camera.feature.type

import camera.feature.GroupableFeature

class ModeFeature(@JvmField val mode: Mode) : GroupableFeature(FeatureType.STABILIZATION) {
    enum class Mode { UNSPECIFIED, OFF, VIDEO, PREVIEW }
}
