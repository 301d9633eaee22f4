/*
 * Camera pipeline settings: the sequencer that captured frames are submitted to, made on first use.
 */
package pipeline

class CameraSettings(val sequencer: Lazy<Sequencer>) {
  interface Sequencer {
    fun submit(captureIndex: Int, frame: Any?): Any?
  }
}
