/*
 * A codec input buffer handed out for filling: submitted once (optionally as end of stream) or cancelled.
 */
package encoder

import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.atomic.AtomicBoolean

interface InputBuffer {
  val closed: AtomicBoolean
  var endOfStream: Boolean
  val terminationFuture: ListenableFuture<Void?>

  fun setPresentationTimeUs(presentationTimeUs: Long)

  fun submit(): Boolean
}

typealias PendingInputBuffer = InputBuffer
