/*
 * One capture result: the flash info reported with it and its result values by request key.
 */
package app.media.capture

import android.hardware.camera2.CaptureRequest

class CaptureResultEntry(
  @JvmField val flashInfo: FlashInfo?,
  @JvmField val results: Map<CaptureRequest.Key<*>, Any?>
) {
  class FlashInfo(@JvmField val mode: Int)
}
