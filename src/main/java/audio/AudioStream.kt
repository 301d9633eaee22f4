/*
 * An audio input stream on its own executor: reads PCM data from an AudioRecord, or silence when it has none.
 */
package audio

import android.media.AudioRecord
import audiocapture.AudioStreamException
import java.nio.ByteBuffer
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

/**
 * With a null record the stream reads silence.
 */
class AudioStream(@JvmField val executor: Executor, private val record: AudioRecord?) {
  @JvmField val started = AtomicBoolean(false)
  @JvmField val released = AtomicBoolean(false)

  fun start() {
    // getAndSet turns a second start into a no-op; with no record, the stream counts as started
    // even though nothing records.
    if (started.getAndSet(true) || record == null) return
    record.startRecording()
    if (record.recordingState != AudioRecord.RECORDSTATE_RECORDING) {
      // The flag is cleared on failure so that a later start can try again.
      started.set(false)
      throw AudioStreamException("Unable to start AudioRecord")
    }
  }

  fun stop() {
    // The record is only stopped if the stream had been started.
    if (started.getAndSet(false)) record?.stop()
  }

  fun read(buffer: ByteBuffer): Packet {
    val size = if (record == null) {
      // Bytes from position to limit are zeroed without moving the position, so with position 0
      // and limit 512 the packet size is 512.
      for (i in buffer.position() until buffer.limit()) buffer.put(i, 0)
      buffer.remaining()
    } else {
      // AudioRecord returns the number of bytes read, or a negative error code, and that value is
      // passed on unchanged as the size.
      record.read(buffer, buffer.remaining())
    }
    return Packet(size, System.nanoTime())
  }

  fun release() {
    stop()
    record?.release()
  }

  class Packet(@JvmField val sizeInBytes: Int, @JvmField val timestampNs: Long)
}
