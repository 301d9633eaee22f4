/*
 * A job on an audio stream's executor; code 3 releases the stream.
 */
package audio

class AudioStreamTask(private val stream: AudioStream, private val code: Int) : Runnable {
  override fun run() {
    when (code) {
      3 -> stream.release()
    }
  }
}
