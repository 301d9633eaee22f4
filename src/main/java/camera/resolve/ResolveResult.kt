/*
 * The outcome of resolving a feature group: resolved to a group, or unsupported.
 */
package camera.resolve

import camera.feature.group.FeatureGroup

sealed class ResolveResult

class Resolved(@JvmField val group: FeatureGroup) : ResolveResult()

class Unsupported private constructor() : ResolveResult() {
    companion object {
        @JvmField val INSTANCE = Unsupported()
    }
}
