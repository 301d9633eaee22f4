/*
 * An encoder's time base: uptime and realtime timestamps, and the conversion between them.
 */
package encoder

interface TimeSource {
  fun getTimestamp(): Long

  fun getRealtimeTimestamp(): Long
}

fun interface TimeConverter {
  fun apply(timestamp: Long): Any?
}
