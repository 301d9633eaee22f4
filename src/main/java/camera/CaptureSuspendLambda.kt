/*
 * Suspends until the holder's frame source yields a frame, submits it with captureIndex to the
 * sequencer, and passes the result to initialCompleter.set.
 */
package camera

import androidx.concurrent.futures.CallbackToFutureAdapter
import pipeline.CameraSettings

internal suspend fun CaptureSuspendLambda(
  initialCompleter: CallbackToFutureAdapter.Completer<Any?>,
  cameraConfig: CameraSettings,
  captureIndex: Int,
  holder: CaptureHolder
) {
  val frame = holder.frameSource.awaitFrame()
  val result = cameraConfig.sequencer.value.submit(captureIndex, frame)
  initialCompleter.set(result)
}
