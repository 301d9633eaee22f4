/*
 * Gives the metadata of the cameras a CameraManager knows.
 */
package provider

import android.hardware.camera2.CameraManager
import metadata.MetadataReader

class CameraInfoProvider(@JvmField val cameraManager: CameraManager) {
  companion object {
    @JvmStatic
    fun readMetadata(provider: CameraInfoProvider, cameraId: String): Any =
      MetadataReader(provider.cameraManager.getCameraCharacteristics(cameraId))
  }
}
