/* Tests of CameraUtils: restart scheduling, the flash workaround, logging, singletons, pools and its small helpers. */
package camera

import android.app.AlarmManager
import android.hardware.camera2.*
import android.os.Build
import android.os.Looper
import android.util.Log
import app.media.capture.CaptureResultEntry
import camera.internal.CameraBackwardException
import collection.IndexedMap
import com.pravera.flutter_foreground_task.service.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.*
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.*
import org.robolectric.util.ReflectionHelpers
import pool.BufferPool
import provider.CameraInfoProvider
import java.nio.ByteBuffer

@Implements(CameraManager::class)
class FailingCameraManager {
  @Implementation
  fun getCameraCharacteristics(id: String): CameraCharacteristics = throw CameraAccessException(CameraAccessException.CAMERA_ERROR)
}

@RunWith(RobolectricTestRunner::class)
class CameraUtilsTest {
  /**
   * Looked up on each access from the current application, so each test sees the CameraManager of
   * its own Robolectric environment.
   */
  private val cameras get() = RuntimeEnvironment.getApplication().getSystemService(CameraManager::class.java)!!

  @Test
  fun scheduleRestartUsesAlarmClockOnlyWhenExactAlarmsAllowed() {
    val service = Robolectric.buildService(ForegroundService::class.java).create().get()
    val alarms = shadowOf(service.getSystemService(AlarmManager::class.java))
    // Both cases run against the same AlarmManager, and single() then needs exactly one alarm, so
    // the second scheduleRestart call is expected to replace the first rather than add to it.
    for (exact in listOf(true, false)) {
      ShadowAlarmManager.setCanScheduleExactAlarms(exact)
      val now = System.currentTimeMillis()
      CameraUtils.scheduleRestart(service, 5000)
      val alarm = alarms.scheduledAlarms.single()
      assertEquals(exact, alarm.alarmClockInfo != null)
      assertEquals(AlarmManager.RTC_WAKEUP, alarm.type)
      // The trigger time must fall 5000 to 6000 ms after the moment sampled before the call; the
      // extra second absorbs the time spent inside scheduleRestart.
      assertTrue(alarm.triggerAtMs - now in 5000..6000)
      assertEquals(RestartReceiver::class.java.name, shadowOf(alarm.operation).savedIntent.component!!.className)
    }
  }

  @Test
  fun flashStopWorkaroundNeedsQuirkFlashModeAndAeFlash() {
    val flash = CaptureResultEntry(CaptureResultEntry.FlashInfo(2), emptyMap())
    val ae = CaptureResultEntry(null, mapOf(CaptureRequest.CONTROL_AE_MODE to CameraMetadata.CONTROL_AE_MODE_ON_AUTO_FLASH))
    // With the runner's default manufacturer and model the workaround stays off, even though one
    // entry carries flash info and the other an auto-flash AE mode.
    assertFalse(CameraUtils.needsFlashStopWorkaround(arrayListOf(flash, ae)))
    ShadowBuild.setManufacturer("samsung")
    ShadowBuild.setModel("SM-A716B")
    // Once the build reports the listed manufacturer and model, both entries together turn it on;
    // dropping the AE entry turns it off again, so all three conditions are needed.
    assertTrue(CameraUtils.needsFlashStopWorkaround(arrayListOf(flash, ae)))
    assertFalse(CameraUtils.needsFlashStopWorkaround(arrayListOf(flash)))
  }

  @Test
  fun logsUseTruncatedTagAndMinLogLevelGate() {
    val tag = "T".repeat(30)
    // At the runner's default SDK level a 30-character tag comes back whole.
    assertEquals(tag, CameraUtils.truncateTag(tag))
    val sdk = Build.VERSION.SDK_INT
    // SDK_INT and minLogLevel are static, so they are forced here and put back in the finally
    // block; left changed they would leak into later tests.
    ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 25)
    // With the gate at 5 the first debug call is dropped and the warn call passes; after the
    // truncated tag is made loggable at DEBUG, the second debug call passes too.
    CameraUtils.minLogLevel = 5
    try {
      CameraUtils.logDebug(tag, "dropped")
      CameraUtils.logWarn(tag, "warn")
      ShadowLog.setLoggable(tag.take(23), Log.DEBUG)
      CameraUtils.logDebug(tag, "debug")
    } finally {
      ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
      CameraUtils.minLogLevel = 3
    }
    // Below SDK 26 the platform limits log tags to 23 characters, so both kept messages are filed
    // under the tag's first 23 characters.
    assertEquals(listOf("warn", "debug"), ShadowLog.getLogsForTag(tag.take(23)).map { it.msg })
  }

  @Test
  fun singletonsAreMadeOnce() {
    assertSame(CameraUtils.compatLogger(), CameraUtils.compatLogger())
    assertSame(CameraUtils.defaultRegistry(), CameraUtils.defaultRegistry())
    assertSame(CameraUtils.gateSingleton(), CameraUtils.gateSingleton())
    assertSame(CameraUtils.mainHandlerExecutor(), CameraUtils.mainHandlerExecutor())
    // The shared executor's handler is bound to the main looper.
    assertSame(Looper.getMainLooper(), CameraUtils.mainHandlerExecutor().handler.looper)
  }

  @Test
  fun freezePoolSealsAndSharesTheEmptyPool() {
    val empty = CameraUtils.newPool()
    assertNotSame(empty, CameraUtils.newPool())
    // Freezing an empty pool hands back the shared BufferPool.EMPTY yet still marks the argument
    // read-only; a non-empty pool comes back as itself, and freezing it twice or adding to it
    // afterwards throws IllegalStateException.
    assertSame(BufferPool.EMPTY, CameraUtils.freezePool(empty))
    assertTrue(empty.readOnly)
    val pool = CameraUtils.newPool().apply { add("buffer") }
    assertSame(pool, CameraUtils.freezePool(pool))
    assertThrows(IllegalStateException::class.java) { CameraUtils.freezePool(pool) }
    assertThrows(IllegalStateException::class.java) { pool.add("more") }
  }

  @Test
  @Suppress("UNCHECKED_CAST")
  fun hexByteAndNullableCompare() {
    val buffer = ByteBuffer.wrap(byteArrayOf(0x0A, -1))
    assertEquals(listOf("0A FF", "null"), listOf(CameraUtils.toHexString(buffer), CameraUtils.toHexString(null)))
    // toHexString must not move the buffer's position: both bytes are read, 0x0A as "0A" and -1 as
    // "FF", and the position is still 0 afterwards.
    assertEquals(0, buffer.position())
    // checkedToByte takes 200 as the unsigned byte 200 - 256 = -56, while 256 and -1 throw
    // IllegalArgumentException.
    assertEquals((-56).toByte(), CameraUtils.checkedToByte(200))
    for (v in listOf(256L, -1L)) assertThrows(IllegalArgumentException::class.java) { CameraUtils.checkedToByte(v) }
    // The unchecked cast lets plain Ints be passed where compareNullable wants Comparable<Any?>.
    val (three, five) = listOf(3, 5).map { it as Comparable<Any?> }
    // Null sorts before any value and equals another null; two values compare by their own
    // compareTo, 3 against 5 giving -1.
    assertEquals(listOf(0, -1, 1, -1), listOf(CameraUtils.compareNullable(null, null), CameraUtils.compareNullable(null, five),
      CameraUtils.compareNullable(five, null), CameraUtils.compareNullable(three, five)))
  }

  @Test
  fun singleItemListAndThreadIdAndDuration() {
    assertEquals(listOf(null), CameraUtils.singleItemList(null))
    var other = 0L
    val thread = Thread { other = CameraUtils.currentThreadId() }.apply { start(); join() }
    assertEquals(thread.id, other)
    assertEquals(Thread.currentThread().id, CameraUtils.currentThreadId())
    assertEquals("01:02:03.456", CameraUtils.formatDuration(3_723_456_000L))
  }

  @Test
  fun backwardCompatibleReadsCapabilities() {
    val provider = CameraInfoProvider(cameras)
    // With the runner's default fingerprint the call answers true for an id no camera was added
    // under; the later checks set a fingerprint first, after which the answer follows
    // REQUEST_AVAILABLE_CAPABILITIES.
    assertTrue(CameraUtils.isBackwardCompatible(provider, "9"))
    ShadowBuild.setFingerprint("vendor/device")
    val compatible = ShadowCameraCharacteristics.newCameraCharacteristics()
    Shadow.extract<ShadowCameraCharacteristics>(compatible).set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES,
      intArrayOf(CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE))
    shadowOf(cameras).addCamera("0", compatible)
    shadowOf(cameras).addCamera("1", ShadowCameraCharacteristics.newCameraCharacteristics())
    assertTrue(CameraUtils.isBackwardCompatible(provider, "0"))
    // Camera "1" has no capabilities set, so it is reported as not backward compatible.
    assertFalse(CameraUtils.isBackwardCompatible(provider, "1"))
    assertThrows(IllegalArgumentException::class.java) { CameraUtils.isBackwardCompatible(provider, " ") }
  }

  @Test
  @Config(shadows = [FailingCameraManager::class])
  fun backwardCompatibleWrapsCameraAccessException() {
    ShadowBuild.setFingerprint("vendor/device")
    val e = assertThrows(CameraBackwardException::class.java) { CameraUtils.isBackwardCompatible(CameraInfoProvider(cameras), "0") }
    // The CameraAccessException thrown by the shadow survives as the cause of the wrapping
    // exception.
    assertTrue(e.cause is CameraAccessException)
  }

  @Test
  fun forEachChunkSends999EntryChunks() {
    val map = IndexedMap(0).apply { for (i in 0 until 2000) put(i, "v$i") }
    val sizes = mutableListOf<Int>()
    var last: Map<Any?, Any?> = emptyMap()
    // The chunk is copied because only its contents at call time are checked, so nothing relies on
    // the passed map staying unchanged afterwards.
    CameraUtils.forEachChunk(map) { sizes += it.size; last = HashMap(it) }
    // 2000 entries split into chunks of at most 999 give 999 + 999 + 2; the last chunk holds keys
    // 1998 and 1999, so insertion order is kept across chunks.
    assertEquals(listOf(999, 999, 2), sizes)
    assertEquals(mapOf(1998 to "v1998", 1999 to "v1999"), last)
  }
}
