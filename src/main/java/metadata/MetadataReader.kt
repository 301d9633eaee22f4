/*
 * Reads a camera's characteristics by key.
 */
package metadata

import android.hardware.camera2.CameraCharacteristics

class MetadataReader(private val characteristics: CameraCharacteristics) {
  /**
   * The cast to Key<Any?> lets one method read keys of any value type, so the caller must cast the
   * result.
   */
  @Suppress("UNCHECKED_CAST")
  fun get(key: CameraCharacteristics.Key<*>): Any? = characteristics.get(key as CameraCharacteristics.Key<Any?>)
}
