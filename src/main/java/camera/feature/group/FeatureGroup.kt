/*
 * A set of features the camera is asked to run together.
 */
package camera.feature.group

class FeatureGroup(@JvmField val features: Set<*>)
