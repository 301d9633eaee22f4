/*
 * A feature that lacks the use cases it needs; message names them.
 */
package camera.resolve

import camera.feature.GroupableFeature

class UnsupportedFeature(@JvmField val message: String, @JvmField val feature: GroupableFeature)
