/*
 * Stops the work of a token on its Processor; foreground says whether the work ran in a
 * foreground service.
 */
package work.utils

import camera.CameraUtils
import work.impl.Processor
import work.impl.StartToken

class StopWorkRunnable(
  private val processor: Processor,
  private val token: StartToken,
  private val foreground: Boolean,
  private val reason: Int,
) : Runnable {
  override fun run() {
    val stopped = processor.stopWork(token, reason)
    CameraUtils.logDebug("StopWorkRunnable", "StopWorkRunnable for ${token.id} (foreground $foreground); stopped = $stopped")
  }
}
