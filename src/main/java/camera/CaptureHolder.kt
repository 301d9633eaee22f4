/*
 * Holds what one capture waits on: the source that yields its frame.
 */
package camera

class CaptureHolder(val frameSource: FrameSource) {
  interface FrameSource {
    suspend fun awaitFrame(): Any?
  }
}
