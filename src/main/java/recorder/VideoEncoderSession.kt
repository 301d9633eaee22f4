/*
 * One set-up of the video encoder: the encoder it made, its state (4 = ready), the surface the
 * camera draws into, and a future completed with the encoder once it can be released.
 */
package recorder

import android.view.Surface
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.SettableFuture
import encoder.EncoderImpl
import java.util.concurrent.Callable

class VideoEncoderSession(private val encoderFactory: Callable<EncoderImpl>) {
  var videoEncoder: EncoderImpl? = null
  var state = 1
  var activeSurface: Surface? = null
  val readyToReleaseFuture: SettableFuture<EncoderImpl?> = SettableFuture.create()

  fun configure(): ListenableFuture<EncoderImpl> {
    state = 2
    return try {
      val encoder = encoderFactory.call()
      videoEncoder = encoder
      state = 4
      Futures.immediateFuture(encoder)
    } catch (e: Exception) {
      state = 1
      Futures.immediateFailedFuture(e)
    }
  }

  // A failed configuration leaves the session unconfigured, and whatever encoder it made can be released.
  fun onConfigureFailed() {
    state = 1
    readyToReleaseFuture.set(videoEncoder)
  }
}
