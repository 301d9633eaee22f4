/*
 * Static helpers for camera and service code, kept in the companion of an abstract class whose
 * subclasses implement updateSet and countDown. Every log helper first shortens its tag with
 * truncateTag, then gates output through isLoggable, where minLogLevel decides which levels skip
 * the Log.isLoggable check. Four accessors lazily create process-wide instances, with a second
 * check made under a lock. The remaining helpers schedule a service restart alarm, inspect camera
 * capabilities and capture results, and format, compare or batch values.
 */
package camera

import alarm.ExactAlarmChecker
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.camera.camera2.compat.quirk.StillCaptureFlashStopRepeatingQuirk
import androidx.concurrent.futures.l_2
import app.media.capture.CameraIdValidator
import app.media.capture.CaptureResultEntry
import camera.internal.CameraBackwardException
import collection.IndexedMap
import collection.KeyValueMap
import com.google.common.base.Preconditions
import com.google.common.util.concurrent.f0_2
import com.pravera.flutter_foreground_task.service.ForegroundService
import com.pravera.flutter_foreground_task.service.RestartReceiver
import metadata.MetadataReader
import pool.BufferPool
import provider.CameraInfoProvider
import quirks.ExtensionRegistry
import shared.CompatLogger
import shared.DefaultRegistry
import shared.GateSingleton
import shared.MainHandlerExecutor
import shared.MainHandlerHolder
import java.nio.Buffer
import java.nio.ByteBuffer
import java.util.Collections
import java.util.Locale
import java.util.concurrent.TimeUnit

abstract class CameraUtils : l_2 {

  companion object {
    /** Lowest log level that is always logged, regardless of [Log.isLoggable]. */
    @JvmField
    var minLogLevel = Log.DEBUG

    /**
     * Sets system clock alarm to fire [millisInFuture] ms in the future after current moment.
     */
    @JvmStatic
    fun scheduleRestart(context: ForegroundService, millisInFuture: Int) {
      // This is a wall-clock trigger time, which matches the RTC clocks used by both alarm paths
      // below; the addition widens the Int offset to Long.
      val triggerAtMillis = System.currentTimeMillis() + millisInFuture
      // A fixed request code together with FLAG_UPDATE_CURRENT makes repeated calls resolve to the
      // same PendingIntent, so a new schedule replaces the earlier alarm instead of adding a
      // second one.
      val intent = Intent(context, RestartReceiver::class.java)

      // Resolve PendingIntent flags based on SDK version.
      val pendingIntentFlag = when {
        // From Android 12 a PendingIntent must state its mutability, so FLAG_MUTABLE is added
        // there; older releases take FLAG_UPDATE_CURRENT alone.
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
          PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        }
        else -> {
          PendingIntent.FLAG_UPDATE_CURRENT
        }
      }
      // Create a PendingIntent to trigger service restart.
      val pendingIntent = PendingIntent.getBroadcast(
        context,
        300,
        intent,
        pendingIntentFlag
      )

      // Set up an alarm.
      val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
      // The alarm-clock path needs both Android 12 or later and approval from ExactAlarmChecker;
      // if either is missing, the plain set path runs instead.
      if (
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
            ExactAlarmChecker.canScheduleExactAlarms(context)
      ) {
        alarmManager.setAlarmClock(
          AlarmManager.AlarmClockInfo(triggerAtMillis, pendingIntent),
          pendingIntent
        )
      } else {
        // Indexed assignment calls AlarmManager.set(RTC_WAKEUP, triggerAtMillis, pendingIntent),
        // which wakes the device at the wall-clock time.
        alarmManager[AlarmManager.RTC_WAKEUP, triggerAtMillis] = pendingIntent
      }
    }

    /** Determines if the flash stop repeating workaround is needed for the given capture results. */
    @JvmStatic
    fun needsFlashStopWorkaround(captureResults: ArrayList<CaptureResultEntry>): Boolean {
      // Check if the camera device has the quirk
      val cameraDeviceHasQuirk = ExtensionRegistry.current()
        .getExtension(StillCaptureFlashStopRepeatingQuirk::class.java) != null

      // If the current device lacks the quirk, the captures are not inspected at all and the
      // answer is false.
      if (!cameraDeviceHasQuirk) {
        return false
      }

      var isFlashModeEnabled = false
      var isShutterControlUsed = false

      // Each flag can be set by a different entry. For example, one entry with flash mode 2 and
      // another with AE mode ON_AUTO_FLASH together give true. An entry with null flashInfo only
      // counts toward the AE check.
      for (entry in captureResults) {
        val flashInfo = entry.flashInfo
        if (flashInfo != null && flashInfo.mode == 2) {
          isFlashModeEnabled = true
        }

        val controlAeMode = entry.results[CaptureRequest.CONTROL_AE_MODE]
        if (controlAeMode == CameraMetadata.CONTROL_AE_MODE_ON_ALWAYS_FLASH ||
          controlAeMode == CameraMetadata.CONTROL_AE_MODE_ON_AUTO_FLASH
        ) {
          isShutterControlUsed = true
        }
      }

      // An empty list leaves both flags false.
      return isFlashModeEnabled && isShutterControlUsed
    }

    /** Shortens tags to 23 characters on API 25 and below. */
    @JvmStatic
    fun truncateTag(tag: String): String {
      // Android rejects tags longer than 23 characters on API 25 and below, so there a
      // 30-character tag keeps only its first 23. Newer releases and shorter tags pass through
      // unchanged.
      return if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1 && 23 < tag.length) tag.substring(0, 23) else tag
    }

    /**
     * Truncation happens first, so the tag that is checked is the same one that is written; every
     * log overload below follows these steps.
     */
    @JvmStatic
    fun logWarn(tag: String, message: String?) {
      val truncatedTag = truncateTag(tag)
      if (isLoggable(Log.WARN, truncatedTag)) {
        Log.w(truncatedTag, message)
      }
    }

    @JvmStatic
    fun logWarn(tag: String, message: String?, throwable: Throwable?) {
      val truncatedTag = truncateTag(tag)
      if (isLoggable(Log.WARN, truncatedTag)) {
        Log.w(truncatedTag, message, throwable)
      }
    }

    /** Seals [pool] against changes and returns it, or the shared empty pool if it holds nothing. */
    @JvmStatic
    fun freezePool(pool: BufferPool): BufferPool {
      // checkMutable runs before readOnly is set, so it sees the pool's earlier state. An empty
      // pool is still sealed, even though BufferPool.EMPTY is returned in its place.
      pool.checkMutable()
      pool.readOnly = true
      if (pool.size > 0) {
        return pool
      }
      return BufferPool.EMPTY
    }

    /** Renders the remaining bytes of [buffer] as hex without moving its position. */
    @JvmStatic
    fun toHexString(buffer: ByteBuffer?): String {
      if (buffer == null) {
        return "null"
      }
      // The position is saved so the finally block can restore it even if reading fails. The
      // restore goes through the Buffer type, so it binds to the base-class position method.
      val position = buffer.position()
      try {
        val remaining = buffer.remaining()
        val bytes = ByteArray(remaining)
        buffer.get(bytes)
        val builder = StringBuilder()
        for (i in 0 until remaining) {
          // %02X prints a Byte as its unsigned value, so the bytes 0x0A and -1 become 0A FF once
          // trim drops the trailing space. A buffer with no remaining bytes gives an empty string.
          builder.append(String.format("%02X ", bytes[i]))
        }
        return builder.toString().trim()
      } finally {
        (buffer as Buffer).position(position)
      }
    }

    @JvmStatic
    fun checkedToByte(value: Long): Byte {
      // The condition is true only when value lies in 0..255. toByte then keeps the low 8 bits,
      // so 200 becomes -56.
      Preconditions.checkArgument(value shr 8 == 0L, "out of range: %s", value)
      return value.toInt().toByte()
    }

    /** Compares two values, ordering null before everything else. */
    @JvmStatic
    fun compareNullable(first: Comparable<Any?>?, second: Comparable<Any?>?): Int {
      // The identity check treats two nulls, or the same object twice, as equal without calling
      // compareTo. Otherwise null sorts first, so comparing null with 5 gives -1.
      if (first === second) {
        return 0
      }
      if (first == null) {
        return -1
      }
      if (second == null) {
        return 1
      }
      return first.compareTo(second)
    }

    /**
     * Unlike the shared EMPTY from freezePool, each call builds a new pool.
     */
    @JvmStatic
    fun newPool(): BufferPool {
      return BufferPool(10)
    }

    @JvmStatic
    fun currentThreadId(): Long {
      return Thread.currentThread().id
    }

    @JvmStatic
    fun logDebug(tag: String, message: String?) {
      val truncatedTag = truncateTag(tag)
      if (isLoggable(Log.DEBUG, truncatedTag)) {
        Log.d(truncatedTag, message)
      }
    }

    @JvmStatic
    fun compatLogger(): CompatLogger {
      // The read without a lock serves the common case. The second check inside the lock means
      // only the first of several racing callers creates the instance. defaultRegistry,
      // gateSingleton and mainHandlerExecutor follow the same pattern.
      if (CompatLogger.instance != null) {
        return CompatLogger.instance
      }
      synchronized(CompatLogger::class.java) {
        if (CompatLogger.instance == null) {
          CompatLogger.instance = CompatLogger(0)
        }
      }
      return CompatLogger.instance
    }

    @JvmStatic
    fun logError(tag: String, message: String?) {
      val truncatedTag = truncateTag(tag)
      if (isLoggable(Log.ERROR, truncatedTag)) {
        Log.e(truncatedTag, message)
      }
    }

    @JvmStatic
    fun logError(tag: String, message: String?, throwable: Throwable?) {
      val truncatedTag = truncateTag(tag)
      if (isLoggable(Log.ERROR, truncatedTag)) {
        Log.e(truncatedTag, message, throwable)
      }
    }

    @JvmStatic
    fun defaultRegistry(): DefaultRegistry {
      if (DefaultRegistry.instance != null) {
        return DefaultRegistry.instance
      }
      synchronized(DefaultRegistry::class.java) {
        if (DefaultRegistry.instance == null) {
          DefaultRegistry.instance = DefaultRegistry()
        }
      }
      return DefaultRegistry.instance
    }

    @JvmStatic
    fun logInfo(tag: String, message: String?) {
      val truncatedTag = truncateTag(tag)
      if (isLoggable(Log.INFO, truncatedTag)) {
        Log.i(truncatedTag, message)
      }
    }

    @JvmStatic
    fun gateSingleton(): GateSingleton {
      if (GateSingleton.instance != null) {
        return GateSingleton.instance
      }
      synchronized(GateSingleton::class.java) {
        if (GateSingleton.instance == null) {
          GateSingleton.instance = GateSingleton()
        }
      }
      return GateSingleton.instance
    }

    /** Checks whether the camera reports the backward compatible capability. */
    @JvmStatic
    @Throws(CameraBackwardException::class)
    fun isBackwardCompatible(provider: CameraInfoProvider, cameraId: String): Boolean {
      // A Robolectric build fingerprint returns true before the id is validated or any metadata is
      // read.
      if (Build.FINGERPRINT == "robolectric") {
        if (isDebugLoggable("CXCP")) {
          Log.d("CXCP", "isBackwardCompatible method returns true because robolectric build detected.")
        }
        return true
      }
      try {
        CameraIdValidator.validate(cameraId)
        val metadata = CameraInfoProvider.readMetadata(provider, cameraId)
        val key = CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES
        // A camera that reports no capability array is treated as not backward compatible.
        val capabilities = (metadata as MetadataReader).get(key) as IntArray?
        if (capabilities != null) {
          return capabilities.contains(CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE)
        }
        return false
      } catch (e: CameraAccessException) {
        // Only CameraAccessException is logged and wrapped in CameraBackwardException; other
        // exceptions, including any thrown by validate, propagate unchanged.
        if (isErrorLoggable()) {
          Log.e("CXCP", "Error while accessing metadata for cameraID: $cameraId", e)
        }
        throw CameraBackwardException(e)
      }
    }

    @JvmStatic
    fun isDebugLoggable(tag: String): Boolean {
      return isLoggable(Log.DEBUG, truncateTag(tag))
    }

    @JvmStatic
    fun isErrorLoggable(): Boolean {
      // The fixed tag CXCP is well under 23 characters, so truncateTag leaves it unchanged here
      // and in the other fixed-tag checks.
      return isLoggable(Log.ERROR, truncateTag("CXCP"))
    }

    @JvmStatic
    fun isInfoLoggable(): Boolean {
      return isLoggable(Log.INFO, truncateTag("CXCP"))
    }

    @JvmStatic
    fun isLoggable(level: Int, tag: String): Boolean {
      // With minLogLevel at 3 (Log.DEBUG), levels from debug through error always log, and only
      // VERBOSE (2) consults Log.isLoggable. Raising minLogLevel to 5 would make DEBUG and INFO
      // depend on the system setting.
      return minLogLevel <= level || Log.isLoggable(tag, level)
    }

    @JvmStatic
    fun isWarnLoggable(): Boolean {
      return isLoggable(Log.WARN, truncateTag("CXCP"))
    }

    @JvmStatic
    fun singleItemList(element: Any?): List<Any?> {
      // The returned list is immutable and has exactly one slot, which holds element even when it
      // is null.
      return Collections.singletonList(element)
    }

    @JvmStatic
    fun mainHandlerExecutor(): MainHandlerExecutor {
      if (MainHandlerHolder.instance != null) {
        return MainHandlerHolder.instance
      }
      synchronized(MainHandlerHolder::class.java) {
        if (MainHandlerHolder.instance == null) {
          // The handler is built on the main looper, whichever thread makes the first call.
          MainHandlerHolder.instance = MainHandlerExecutor(Handler(Looper.getMainLooper()))
        }
      }
      return MainHandlerHolder.instance
    }

    /** Formats a duration given in microseconds as hh:mm:ss.SSS. */
    @JvmStatic
    fun formatDuration(value: Long): String {
      // Each step uses integer division after subtracting the larger units. For example,
      // 3,723,456,000 µs gives 3,723,456 ms, then 1 hour, 2 minutes, 3 seconds and 456 ms,
      // formatted as 01:02:03.456. Hours above 99 widen their field, and Locale.US keeps the
      // digits ASCII.
      val millis = value / 1000L
      val hours = millis / 3600000L
      val minutes = (millis - TimeUnit.HOURS.toMillis(hours)) / 60000L
      val seconds = (millis - TimeUnit.HOURS.toMillis(hours) - TimeUnit.MINUTES.toMillis(minutes)) / 1000L
      val remainingMillis = millis - TimeUnit.HOURS.toMillis(hours) -
          TimeUnit.MINUTES.toMillis(minutes) - TimeUnit.SECONDS.toMillis(seconds)
      return String.format(Locale.US, "%02d:%02d:%02d.%03d", hours, minutes, seconds, remainingMillis)
    }

    /** Passes the entries of [map] to [block] in chunks of at most 999 entries. */
    @JvmStatic
    fun forEachChunk(map: IndexedMap, block: (KeyValueMap) -> Unit) {
      // One chunk map is reused and cleared after each call, so block must copy anything it keeps.
      // For example, 2,000 entries give calls of 999, 999 and 2 entries, and an empty map gives no
      // calls.
      val chunk: KeyValueMap = IndexedMap(999)
      val size = map.size
      var index = 0
      var count = 0
      while (index < size) {
        chunk.put(map.keyAt(index), map.valueAt(index))
        index++
        if (++count == 999) {
          block(chunk)
          chunk.clear()
          count = 0
        }
      }
      // Sends the last partial chunk. When the size is an exact multiple of 999, count is 0 here
      // and no empty chunk is sent.
      if (count > 0) {
        block(chunk)
      }
    }
  }

  abstract fun updateSet(state: f0_2, set: Set<*>)

  abstract fun countDown(state: f0_2): Int
}
