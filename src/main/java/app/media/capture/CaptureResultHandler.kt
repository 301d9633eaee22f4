/*
 * Handles one capture result entry.
 */
package app.media.capture

fun interface CaptureResultHandler {
  fun handle(entry: CaptureResultEntry)
}
