/*
 * Sends audio read from its stream to a BufferProvider while started. The int state is the ordinal + 1
 * of configured, started, released; when the real stream fails to start, silence is sent until a retry works.
 */
package audio

import android.media.AudioFormat
import app.media.capture.TaskHandler
import audiocapture.AudioStreamException
import encoder.BufferProvider
import futures.FutureUtils
import java.util.concurrent.Executor

class AudioSource(@JvmField val executor: Executor, @JvmField val audioStream: AudioStream, @JvmField val silentStream: AudioStream) {
  /**
   * 1 is configured; updateSending lets audio flow only in state 2, started.
   */
  @JvmField var state = 1
  @JvmField var bufferProvider: BufferProvider? = null
  @JvmField var amplitude = 0.0
  @JvmField var amplitudeTimestamp = 0L
  @JvmField var callbackExecutor: Executor? = null
  @JvmField var callback: Any? = null
  @JvmField var isSendingAudio = false
  @JvmField var inSilentStartState = false
  @JvmField var latestFailedStartTimeNs = 0L
  /**
   * Three seconds between retries of the real stream, counted from latestFailedStartTimeNs.
   */
  @JvmField var startRetryIntervalNs = 3_000_000_000L
  @JvmField var muted = false
  @JvmField var zeroBytes: ByteArray? = null
  @JvmField var audioFormat = AudioFormat.ENCODING_PCM_16BIT

  /**
   * Sending stops before the swap so that the old provider gets no more buffers; updateSending
   * starts again with the new one if the state is 2.
   */
  fun setBufferProvider(provider: BufferProvider?) {
    stopSending()
    bufferProvider = provider
    updateSending()
  }

  fun setState(newState: Int) {
    state = newState
    updateSending()
  }

  /**
   * Returns at once when not sending; both streams are stopped because either one may be the one
   * running.
   */
  fun stopSending() {
    if (!isSendingAudio) return
    isSendingAudio = false
    audioStream.stop()
    silentStream.stop()
  }

  /**
   * Without a provider, or while not sending, no buffer is requested; otherwise the buffer future
   * is handled by a TaskHandler with code 20 on executor.
   */
  fun sendNextAudio() {
    val provider = bufferProvider ?: return
    if (isSendingAudio) FutureUtils.addCallback(provider.acquireBuffer(), TaskHandler(20, provider, this), executor)
  }

  private fun updateSending() {
    if (state != 2 || bufferProvider == null) {
      stopSending()
      return
    }
    // Already sending, so neither stream is started a second time.
    if (isSendingAudio) return
    isSendingAudio = true
    try {
      audioStream.start()
      inSilentStartState = false
    } catch (e: AudioStreamException) {
      inSilentStartState = true
      latestFailedStartTimeNs = System.nanoTime()
      silentStream.start()
    }
    // Both paths begin by asking for the first buffer.
    sendNextAudio()
  }
}
