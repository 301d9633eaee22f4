/*
 * The kinds of groupable camera features, each needing its own use cases.
 */
package camera.feature.type

enum class FeatureType { DYNAMIC_RANGE, FPS_RANGE, STABILIZATION, IMAGE_FORMAT, RECORDING_QUALITY }
