/*
 * The use case kinds named when a feature lacks the use cases it needs.
 */
package camera.feature.group

enum class UseCaseType { PREVIEW, VIDEO_CAPTURE, IMAGE_ANALYSIS, IMAGE_CAPTURE }
