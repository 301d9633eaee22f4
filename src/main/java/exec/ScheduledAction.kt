/*
 * A scheduled step of a TaskHandler; mode 18 sets the video encoder up again for the session in
 * the handler's target.
 */
package exec

import app.media.capture.TaskHandler
import recorder.EncoderSetupCallback
import recorder.VideoEncoderSession

class ScheduledAction(private val handler: TaskHandler, private val mode: Int) : Runnable {
  override fun run() {
    if (mode == 18) (handler.holder as EncoderSetupCallback).setup(handler.target as VideoEncoderSession)
  }
}
