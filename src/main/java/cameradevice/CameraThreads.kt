/*
 * The camera's own thread: its Handler, and an executor on it made when first needed.
 */
package cameradevice

import android.os.Handler
import androidx.core.os.ExecutorCompat
import java.util.concurrent.Executor

class CameraThreads(private val handler: Handler) {
  val cameraExecutor: Lazy<Executor> = lazy { ExecutorCompat.create(handler) }

  fun cameraHandler(): Handler = handler
}
