/*
 * Sets up the recorder's video encoder and retries a failed set-up up to maxRetries times.
 */
package recorder

import app.media.capture.TaskHandler
import futures.FutureUtils
import java.util.concurrent.ScheduledFuture

class EncoderSetupCallback(val recorder: Recorder, val maxRetries: Int) {
  var retryCount = 0
  var retryFuture: ScheduledFuture<*>? = null

  fun setup(session: VideoEncoderSession) {
    recorder.videoEncoderSession = session
    FutureUtils.addCallback(session.configure(), TaskHandler(13, session, this), recorder.sequentialExecutor)
  }
}
