/* Tests of DispatchRunnable's opcodes: the hand-offs it runs by opcode. */
package camera.internal

import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaCodec
import android.media.MediaFormat
import android.net.Uri
import android.util.Size
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.FragmentActivity
import androidx.work.impl.WorkDatabase_Impl
import app.media.capture.TaskHandler
import app.render.SurfaceRenderer
import audio.AudioSource
import camera.completer
import audio.AudioSourceException
import audio.AudioStream
import com.google.android.gms.tasks.TaskCompletionSource
import common.SequentialExecutor
import constraints.ConstraintListener
import encoder.*
import impl.StateObserver
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.firebase.auth.FlutterFirebaseAuthPlugin
import io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService
import io.flutter.plugins.localauth.AuthenticationHelper
import io.flutter.plugins.webviewflutter.JavaScriptChannel
import observation.ObservedState
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaCodec
import printing.PrintCallback
import printing.PrintSession
import processing.CaptureRequest
import processing.ProcessingRequest
import processing.RequestProcessor
import trackers.ConstraintTracker
import video.ErrorSink
import video.RecordingState
import work.WorkManagerHandle
import java.util.AbstractMap.SimpleEntry
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor

@RunWith(RobolectricTestRunner::class)
class DispatchRunnableTest {
  /**
   * Runs each task inline, so every callback a dispatch triggers has happened before run returns.
   */
  private val direct = Executor { it.run() }
  /**
   * Every test callback appends here, so assertions check both which callbacks fired and their
   * order.
   */
  private val calls = ArrayList<Any?>()
  /**
   * JUnit makes a fresh instance for each test, so this source and encoder never carry state
   * between tests.
   */
  private val source = AudioSource(direct, AudioStream(direct, null), AudioStream(direct, null))
  private val encoder = EncoderImpl("Enc", MediaFormat(), null, direct, clock.SystemClockSource())

  /**
   * Builds a DispatchRunnable for one opcode, receiver and argument and runs it on the calling
   * thread.
   */
  private fun run(op: Int, receiver: Any?, argument: Any?) = DispatchRunnable(op, receiver, argument).run()

  private fun codec(): MediaCodec {
    // Registers a shadow encoder with 64-byte input and output buffers that copies input to
    // output, then configures it for 8000 Hz mono and starts it so buffers can be dequeued.
    ShadowMediaCodec.addEncoder("audio/raw", ShadowMediaCodec.CodecConfig(64, 64) { i, o -> o.put(i) })
    return MediaCodec.createEncoderByType("audio/raw").apply {
      configure(MediaFormat.createAudioFormat("audio/raw", 8000, 1), null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
      start()
    }
  }

  /**
   * Request with id 7 whose callback records each delivered result in calls.
   */
  private fun request(): ProcessingRequest {
    val callback = object : ImageCaptureCallback {
      override fun onError(error: CaptureError) { calls += error }
      override fun onPostviewBitmapAvailable(bitmap: Bitmap) { calls += bitmap }
      override fun onImageSaved(result: SavedImageResult) { calls += result }
      override fun onCaptureSuccess(image: CameraImage) { calls += image }
    }
    return ProcessingRequest(7, RequestProcessor(CaptureRequest(direct, callback)), "tag", listOf(1))
  }

  private fun observer() = StateObserver { calls += it }

  /**
   * CodecException has no public constructor, so reflection builds one with error code 1, the
   * value op20 expects the encoder callback to receive.
   */
  private fun codecError() = MediaCodec.CodecException::class.java
    .getDeclaredConstructor(Int::class.java, Int::class.java, String::class.java)
    .apply { isAccessible = true }.newInstance(1, 0, "codec failed")

  @Test fun op0_rendersTarget() {
    val target = RenderTarget(Size(32, 24), true)
    run(0, SurfaceRenderer(), target)
    assertNotNull(target.surface)
  }

  @Test fun op1_setsBufferProvider_releasedThrows() {
    val provider = BufferProvider(encoder, codec())
    // Opcode 1 installs the provider on the source; once state is 3, a second install throws
    // IllegalStateException.
    run(1, source, provider)
    assertSame(provider, source.bufferProvider)
    source.state = 3
    assertThrows(IllegalStateException::class.java) { run(1, source, BufferProvider(encoder, codec())) }
  }

  @Test fun op2_releasesSource() {
    val (completer, future) = completer()
    // Opcode 2 completes the completer, releases both streams and leaves the source in the state
    // with ordinal 2.
    run(2, source, completer)
    assertTrue(future.isDone)
    assertTrue(source.silentStream.released.get() && source.audioStream.released.get())
    assertEquals(2, EnumOrdinals.ordinal(source.state))
  }

  @Test fun op3op4_amplitudeAndErrorsReachTheRecording() {
    val state = RecordingState()
    val handler = TaskHandler(0, ErrorSink { calls += it }, state)
    source.amplitude = 0.5
    // Opcode 3 copies the source's amplitude, 0.5, into the recording state.
    run(3, source, handler)
    assertEquals(0.5, state.audioAmplitude, 0.0)
    val error = AudioSourceException("mic", null)
    // Opcode 4 forwards only AudioSourceException to the error sink; the plain RuntimeException
    // reaches no callback, so calls holds only the audio error.
    run(4, handler, RuntimeException("other"))
    run(4, handler, error)
    assertEquals(listOf<Any>(error), calls)
  }

  @Test fun op5op6_printResults() {
    val session = PrintSession(PrintCallback { _, ok, err -> calls.add(listOf(ok, err)) })
    val pending = booleanArrayOf(true)
    // Opcode 5 clears the pending flag and reports failure with "Unable to print"; opcode 6
    // reports failure with the exception's own message.
    run(5, session, pending)
    run(6, session, Exception("no printer"))
    assertFalse(pending[0])
    assertEquals(listOf(listOf(false, "Unable to print"), listOf(false, "no printer")), calls)
  }

  @Test fun op7_schedulesNextEvenWhenTaskThrows() {
    val posted = ArrayList<Runnable>()
    val sequential = SequentialExecutor { posted += it }
    sequential.execute { calls += "a" }
    sequential.execute { calls += "b" }
    // The throw escapes opcode 7, but the queue still advances: running posted[1] drains "b", and
    // "a" never runs here, so calls holds only "b".
    assertThrows(RuntimeException::class.java) { run(7, sequential, Runnable { throw RuntimeException() }) }
    posted[1].run()
    assertEquals(listOf("b"), calls)
  }

  @Test fun op8_notifiesConstraintListeners() {
    // Opcode 8 gives the tracker's value to each listener in list order.
    run(8, listOf(ConstraintListener { calls += it }, ConstraintListener { calls += "2:$it" }), ConstraintTracker("on"))
    assertEquals(listOf("on", "2:on"), calls)
  }

  @Test fun op9op10_firebaseTasks() {
    // Opcode 9 completes the task and empties the auth listener map; opcode 10 completes its task
    // and removes the named app from the static apps map, which other tests share.
    val plugin = FlutterFirebaseAuthPlugin().apply { authListeners["app"] = Any() }
    val auth = TaskCompletionSource<Void>()
    run(9, plugin, auth)
    assertTrue(auth.task.isSuccessful && plugin.authListeners.isEmpty())
    FlutterFirebaseCorePlugin.apps["app"] = Any()
    val core = TaskCompletionSource<Void>()
    run(10, "app", core)
    assertTrue(core.task.isSuccessful && "app" !in FlutterFirebaseCorePlugin.apps)
  }

  @Test fun op11_messageReachesDartAndLatch() {
    val latch = CountDownLatch(1)
    // Opcode 11 counts the latch down and sends the intent extras to Dart as a map over the
    // background channel.
    run(11, Intent().putExtra("title", "hi"), latch)
    assertEquals(0L, latch.count)
    val dart = FlutterFirebaseMessagingBackgroundService.backgroundChannel.messenger as DartExecutor
    assertEquals(mapOf("title" to "hi"), dart.sentToDart.last().arguments)
  }

  @Test fun op12_startsBiometricAuthenticationAndTearsDown() {
    val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    val helper = AuthenticationHelper(BiometricPrompt.PromptInfo.Builder().setTitle("Sign in").setNegativeButtonText("Cancel").build())
    run(12, BiometricPrompt(activity, direct, helper), helper)
    // Fragment transactions run on the main looper, so it is idled before checking that
    // authentication added the biometric fragment, and again after success to see it removed.
    ShadowLooper.idleMainLooper()
    assertNotNull(activity.supportFragmentManager.findFragmentByTag("androidx.biometric.BiometricFragment"))
    ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
    ShadowLooper.idleMainLooper()
    assertNull(activity.supportFragmentManager.findFragmentByTag("androidx.biometric.BiometricFragment"))
  }

  @Test fun op13_javaScriptMessageToDart() {
    val dart = DartExecutor()
    // Opcode 13 sends the channel name and the message together as the arguments.
    run(13, JavaScriptChannel(MethodChannel(dart, "webview"), "Print"), "hello")
    assertEquals(listOf("Print", "hello"), dart.sentToDart[0].arguments)
  }

  @Test fun op14_deferredCodecStop() {
    val callback = EncoderCodecCallback(encoder)
    // Opcode 14 with a direct executor marks the codec reset at once.
    run(14, direct, callback)
    assertTrue(callback.codecReset)
  }

  @Test fun op15op16_dropCompleterAndBuffer() {
    val completer = completer().first
    val codec = codec()
    val buffer = InputBufferImpl(codec, codec.dequeueInputBuffer(0))
    encoder.pendingCompleters += completer
    encoder.inputBuffers += buffer
    // Opcodes 15 and 16 remove the completer and the input buffer from the encoder's pending
    // lists.
    run(15, encoder, completer)
    run(16, encoder, buffer)
    assertTrue(encoder.pendingCompleters.isEmpty() && encoder.inputBuffers.isEmpty())
  }

  @Test fun op17op18op19_stateObservers() {
    val observer = observer()
    val provider = BufferProvider(encoder, codec()).apply { observers[observer] = direct }
    // Opcode 17 delivers the state to the entry's observer through its executor, opcode 19
    // delivers to the observer directly, and opcode 18 removes the observer from the provider
    // without sending anything.
    run(17, SimpleEntry(observer, direct), ObservedState.ACTIVE)
    run(19, observer, ObservedState.INACTIVE)
    run(18, provider, observer)
    assertEquals(listOf(ObservedState.ACTIVE, ObservedState.INACTIVE), calls)
    assertTrue(provider.observers.isEmpty())
  }

  /**
   * Encoder whose callbacks record format, data and error code, with a direct executor, started
   * before any codec events arrive.
   */
  private fun startedEncoder() = encoder.apply {
    callback = object : EncoderCallback {
      override fun onOutputConfigUpdate(config: OutputConfig) { calls += config.mediaFormat }
      override fun onEncodedData(data: EncodedData) { calls += data }
      override fun onEncodeError(code: Int, message: String?, cause: Throwable?) { calls += code }
    }
    callbackExecutor = direct
    start()
  }

  @Test fun op20_codecErrorByState_unknownThrows() {
    startedEncoder()
    // A codec error on the started encoder moves it to ERROR and passes error code 1 to the
    // callback; with state 0, the dispatch throws and names the state in its message.
    run(20, EncoderCodecCallback(encoder), codecError())
    assertEquals(EncoderStates.ERROR, encoder.state)
    assertEquals(listOf<Any>(1), calls)
    encoder.state = 0
    val e = assertThrows(IllegalStateException::class.java) { run(20, EncoderCodecCallback(encoder), codecError()) }
    assertEquals("Unknown state: UNKNOWN(0)", e.message)
  }

  @Test fun op21op22op23_formatAndDataToCallback() {
    val format = MediaFormat()
    val data = EncodedData(null, MediaCodec.BufferInfo())
    run(21, EncoderCodecCallback(startedEncoder()), format)
    // Opcode 21 delivers the new format only while the codec is not being reset, so the second
    // format is dropped; opcode 23 passes encoded data straight to the callback.
    run(21, EncoderCodecCallback(encoder).apply { codecReset = true }, MediaFormat())
    run(23, encoder.callback, data)
    assertEquals(listOf(format, data), calls)
  }

  @Test fun op24op25_cancelWork() {
    val db = WorkDatabase_Impl()
    // Work rows a, b and c start in states 0, 1 and 2, and the random id starts in 0.
    listOf("a" to 0, "b" to 1, "c" to 2).forEach { db.db.execSQL("INSERT INTO workspec VALUES (?, ?)", arrayOf(it.first, it.second)) }
    val id = UUID.randomUUID()
    db.db.execSQL("INSERT INTO workspec VALUES (?, 0)", arrayOf(id.toString()))
    val wm = WorkManagerHandle(db)
    run(24, wm, id)
    assertEquals(listOf(5), states(db, id.toString()))
    // Opcode 24 cancels one id, moving it to state 5; opcode 25 cancels all, moving a and b to 5
    // while c stays at 2, and stores a positive last cancel-all time.
    run(25, db, wm)
    assertEquals(listOf(5, 5, 2), listOf("a", "b", "c").flatMap { states(db, it) })
    db.db.rawQuery("SELECT long_value FROM Preference WHERE key = 'last_cancel_all_time_ms'", null).use { assertTrue(it.moveToFirst() && it.getLong(0) > 0) }
  }

  /**
   * Reads the state column for every row with the id, one Int per row.
   */
  private fun states(db: WorkDatabase_Impl, id: String) =
    db.db.rawQuery("SELECT state FROM workspec WHERE id = ?", arrayOf(id)).use { c -> List(c.count) { c.moveToNext(); c.getInt(0) } }

  @Test fun op26to29_resultsReachTheCallback() {
    val bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
    val saved = SavedImageResult(Uri.parse("file:///a.jpg"))
    val error = CaptureError(1, "failed", null)
    val image = TaggedImage(null, Size(1, 1), null)
    val results = listOf(26 to bitmap, 27 to image, 28 to saved, 29 to error)
    for ((op, argument) in results) {
      val request = request()
      // The capture signal is completed first; before that, delivery throws, as the next test
      // shows.
      request.processor.captureSignal.completer.set(null)
      run(op, request, argument)
      // Every result reaches the callback in order; all except the postview bitmap of opcode 26
      // also mark the processor complete.
      assertEquals(op != 26, request.processor.complete)
    }
    assertEquals(results.map { it.second }, calls)
  }

  @Test fun op27_beforeCaptureSignalThrows_abortedClosesImage() {
    val request = request()
    assertThrows(IllegalStateException::class.java) { run(27, request, TaggedImage(null, Size(1, 1), null)) }
    // Once aborted, the image is closed instead of delivered, so the callback records nothing.
    request.processor.aborted = true
    var closed = false
    run(27, request, object : CameraImage {
      override fun close() { closed = true }
      override fun getWidth() = 1
      override fun getHeight() = 1
      override fun getImageInfo() = null
    })
    assertTrue(closed && calls.isEmpty())
  }
}
