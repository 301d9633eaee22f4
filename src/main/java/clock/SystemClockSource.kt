/*
 * The system clocks in microseconds: uptime and realtime (which counts deep sleep too).
 */
package clock

import android.os.SystemClock
import java.util.concurrent.TimeUnit

class SystemClockSource {
  fun getTimestamp(): Long = TimeUnit.NANOSECONDS.toMicros(System.nanoTime())

  fun getRealtimeTimestamp(): Long = TimeUnit.NANOSECONDS.toMicros(SystemClock.elapsedRealtimeNanos())
}
