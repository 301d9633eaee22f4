/*
 * The input buffer at one index of a MediaCodec: submit queues its filled bytes, cancel returns it empty.
 */
package encoder

import android.media.MediaCodec
import androidx.concurrent.futures.ResolvableFuture
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicBoolean

class InputBufferImpl(private val codec: MediaCodec, private val index: Int) : InputBuffer {
  /**
   * The buffer is fetched once, at construction; a null from getInputBuffer fails the constructor
   * through the !! check.
   */
  val byteBuffer: ByteBuffer = codec.getInputBuffer(index)!!
  override val closed = AtomicBoolean(false)
  override var endOfStream = false
  override val terminationFuture: ResolvableFuture<Void?> = ResolvableFuture.create()
  private var timestampUs = 0L

  override fun setPresentationTimeUs(presentationTimeUs: Long) {
    timestampUs = presentationTimeUs
  }

  override fun submit(): Boolean {
    // getAndSet makes submit and cancel exclusive: the first call queues the index and completes
    // the future, and any later call returns false without touching the codec.
    if (closed.getAndSet(true)) return false
    val flags = if (endOfStream) MediaCodec.BUFFER_FLAG_END_OF_STREAM else 0
    // Only the bytes from position to limit are queued, so position 0 and limit 512 queue 512
    // bytes.
    codec.queueInputBuffer(index, byteBuffer.position(), byteBuffer.remaining(), timestampUs, flags)
    terminationFuture.set(null)
    return true
  }

  fun cancel(): Boolean {
    if (closed.getAndSet(true)) return false
    // Hands the index back with size 0, timestamp 0 and no flags, so no data and no end of stream
    // reach the codec.
    codec.queueInputBuffer(index, 0, 0, 0L, 0)
    terminationFuture.set(null)
    return true
  }
}
