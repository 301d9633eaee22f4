/*
 * The system clocks in microseconds: uptime and realtime (which counts deep sleep too).
 */
package clock

import android.os.SystemClock
import encoder.TimeSource
import java.util.concurrent.TimeUnit

class SystemClockSource : TimeSource {
  override fun getTimestamp(): Long = TimeUnit.NANOSECONDS.toMicros(System.nanoTime())

  override fun getRealtimeTimestamp(): Long = TimeUnit.NANOSECONDS.toMicros(SystemClock.elapsedRealtimeNanos())
}
