/*
 * Builds the FrameProvider of an image whose capture result is known only by its tags and
 * timestamp; state and extra data come from the base provider when there is one.
 */
package camera.internal

import callback.FrameCallback
import camera.impl.Frame
import frame.FrameProvider

fun FrameSource(base: FrameProvider?, frame: Frame, timestamp: Long): FrameProvider = object : FrameProvider {
  override fun getFrame(): frame.Frame = frame

  override fun submit(callback: FrameCallback) {
    base?.submit(callback)
  }

  override fun getState(): Int = base?.getState() ?: 0

  override fun getTimestamp(): Long = timestamp
}
