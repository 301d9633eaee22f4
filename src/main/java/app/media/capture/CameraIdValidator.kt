/*
 * Checks camera ids and names them in traces.
 */
package app.media.capture

object CameraIdValidator {
  @JvmStatic
  fun validate(cameraId: String) {
    require(cameraId.isNotBlank()) { "Camera id must not be blank" }
  }

  @JvmStatic
  fun toTraceName(cameraId: String): String = "CameraId-$cameraId"
}
