/* Tests of TaskHandler's kinds: the success, failure and other callbacks it dispatches by kind. */
package app.media.capture

import actionmode.ActionMode
import actionmode.ActionModeCallback
import android.app.Activity
import android.graphics.PixelFormat
import android.graphics.SurfaceTexture
import android.hardware.camera2.*
import android.media.*
import android.os.*
import android.util.*
import android.view.*
import android.widget.EditText
import androidx.concurrent.futures.*
import audio.*
import camera.completer
import camera.impl.*
import camera.internal.*
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.common.util.concurrent.*
import compat.*
import emoji.*
import encoder.*
import eventstore.*
import imagecapture.*
import imagecapture.CaptureFailure
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.annotation.*
import org.robolectric.annotation.Config
import org.robolectric.shadows.*
import org.robolectric.shadows.util.DataSource
import player.*
import processing.CaptureRequest
import processing.RequestProcessor
import provider.ValueProvider
import recorder.*
import work.impl.Processor
import work.model.WorkId
import work.tokens.TokenStore
import java.io.File
import java.io.IOException
import java.nio.channels.FileChannel
import java.nio.file.Files
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Each test builds a TaskHandler through a different constructor or kind number and checks its
 * effects on the objects it was given. Robolectric supplies the Android framework and a main
 * looper. Work posted there runs only when idle() drains it.
 */
@RunWith(RobolectricTestRunner::class)
class TaskHandlerTest {
  private val ctx = RuntimeEnvironment.getApplication()
  /**
   * A direct executor runs submitted work on the calling thread. Callbacks routed through it have
   * therefore already happened when the call returns, so asserts can follow at once.
   */
  private val direct = MoreExecutors.directExecutor()
  /**
   * Runs main-looper tasks that are due within ms milliseconds. The default of 0 runs only tasks
   * that are ready now, while a larger value also runs delayed ones, such as the recorder's retry.
   */
  private fun idle(ms: Long = 0) = ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS)

  /**
   * The first tryAcquire succeeds, and unblock works once but throws IllegalStateException on a
   * second call.
   */
  @Test fun k1Gate() {
    val gate = TaskHandler(sync.BlockingScope())
    assertTrue(gate.tryAcquire())
    gate.unblock()
    assertThrows(IllegalStateException::class.java) { gate.unblock() }
    (gate.holder as AtomicBoolean).set(true)
    // Setting the holder flag to true by hand marks the gate as taken, so tryAcquire must now
    // refuse.
    assertFalse(gate.tryAcquire())
  }

  @Test fun k2LockFile() {
    val dir = Files.createTempDirectory("lock").toFile()
    // The missing directory "a" is created, and the lock file sits beside the data path with
    // ".lck" appended.
    val lock = TaskHandler(File(dir, "a/data").path)
    lock.lockFile()
    assertTrue(File(dir, "a/data.lck").exists() && (lock.holder as FileChannel).isOpen)
    // "f" is made a plain file, so "f/data" cannot get a lock file beside it. lockFile must then
    // fail with an "Unable to lock file" IOException and keep no channel in holder.
    File(dir, "f").writeText("")
    val bad = TaskHandler(File(dir, "f/data").path)
    assertTrue(assertThrows(IOException::class.java) { bad.lockFile() }.message!!.startsWith("Unable to lock file"))
    assertNull(bad.holder)
  }

  @Test fun k3OpenCamera() {
    val manager = ctx.getSystemService(CameraManager::class.java)
    Shadows.shadowOf(manager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
    var opened: CameraDevice? = null
    // The camera is opened through the supplied CameraManager provider, with callbacks on a
    // main-looper handler. onOpened therefore fires only after idle().
    TaskHandler(ValueProvider { manager }, cameradevice.CameraThreads(Handler(Looper.getMainLooper())))
      .openCamera("0", object : CameraDevice.StateCallback() {
        override fun onOpened(c: CameraDevice) { opened = c }
        override fun onDisconnected(c: CameraDevice) {}
        override fun onError(c: CameraDevice, e: Int) {}
      })
    idle()
    assertEquals("0", opened!!.id)
  }

  @Test fun k4EventStore() {
    val schema = SchemaManager()
    val pkg = ValueProvider { "app" }
    // Kind 4 builds the EventStore from get(). The identity checks show that both providers are
    // stored exactly as passed, not copied or resolved.
    val store = TaskHandler(4, ValueProvider { schema }, pkg).get() as EventStore
    assertTrue(store.schemaManager === schema && store.packageName === pkg)
  }

  /**
   * Kind 8 runs the wrapped AsyncCallable once. A second call returns a cancelled future without
   * running it again, so runs stays at 1. toString is taken from the callable.
   */
  @Test fun k8RunOnce() {
    var runs = 0
    val callable = AsyncCallable { runs++; Futures.immediateFuture<Any>("x") }
    val once = TaskHandler(8, i0_2(), callable)
    assertEquals("x", once.call().get())
    assertTrue(once.call().isCancelled)
    assertEquals(1, runs)
    assertEquals(callable.toString(), once.toString())
  }

  /**
   * A token from getOrCreate is present until remove, which hands back that same token.
   */
  @Test fun k9TokenStore() {
    val store = TaskHandler(TokenStore())
    val id = WorkId("w")
    val token = store.getOrCreate(id)
    assertTrue(store.containsKey(id))
    assertSame(token, store.remove(id))
    assertFalse(store.containsKey(id))
  }

  @Test fun k10WorkLauncher() {
    val processor = Processor()
    val launcher = TaskHandler(processor, exec.SerialTaskExecutor(direct))
    val token = TokenStore().tokenFor(WorkId("w"))
    val extras = TaskHandler(7)
    // dispatchResult stores the extras under the token in the processor's running map. The
    // following submitRequest for that token leaves the map empty.
    launcher.dispatchResult(token, extras)
    assertSame(extras, processor.running[token])
    launcher.submitRequest(token, 3)
    assertTrue(processor.running.isEmpty())
  }

  /**
   * Video encoder whose info carries the bitrate Range(1, 9) that k13 reads back. It uses the
   * direct executor so encoder callbacks complete inline.
   */
  private fun encoder() = EncoderImpl("Video", MediaFormat(), VideoEncoderInfo(Range(1, 9)), direct, clock.SystemClockSource())

  @Test fun k11ReadyToRelease() {
    val enc = encoder()
    val rec = Recorder(direct)
    val session = VideoEncoderSession { enc }
    rec.videoEncoder = enc
    rec.releaseEncoderFuture = FutureTask<Any> { null }
    // Kind 11 with false, on success, cancels the pending release future and stops the encoder's
    // source. It also queues the session for release and clears the recorder's current encoder.
    TaskHandler(rec, session, 11, false).onSuccess(enc)
    assertTrue(rec.releaseEncoderFuture.isCancelled && enc.sourceStopped)
    assertSame(session, rec.encoderSessionToRelease)
    assertNull(rec.videoEncoder)
  }

  @Test fun k13EncoderSetup() {
    val enc = encoder()
    val rec = Recorder(direct)
    val setup = EncoderSetupCallback(rec, 1)
    val session = VideoEncoderSession { enc }
    // A successful setup installs the session's encoder, moves the recorder to IDLING and
    // publishes the encoder's bitrate range.
    setup.setup(session)
    assertSame(enc, rec.videoEncoder)
    assertEquals(RecorderState.IDLING, rec.state)
    assertEquals(Range(1, 9), rec.bitrateRange.value)
    rec.videoEncoder = null
    val pending = RecordingRecord(null, false)
    rec.pendingRecording = pending
    rec.setState(RecorderState.PENDING_PAUSED)
    // With a pending recording in PENDING_PAUSED, kind 13's success moves the recorder to PAUSED
    // and pauses the encoder.
    TaskHandler(13, session, setup).onSuccess(enc)
    assertEquals(RecorderState.PAUSED, rec.state)
    assertEquals(EncoderStates.PAUSED, enc.state)
    // Completing the session's ready-to-release future is what hands the session to
    // encoderSessionToRelease.
    session.readyToReleaseFuture.set(enc)
    assertSame(session, rec.encoderSessionToRelease)
  }

  @Test fun k13RetriesThenFails() {
    val rec = Recorder(direct)
    val setup = EncoderSetupCallback(rec, 1)
    val record = RecordingRecord(null, false)
    rec.pendingRecording = record
    rec.setState(RecorderState.PENDING_RECORDING)
    var tries = 0
    // The session factory always throws. The first failure only schedules a retry, so retryCount
    // is 1 and one try has happened.
    setup.setup(VideoEncoderSession { tries++; throw IllegalStateException("no codec") })
    assertEquals(1, setup.retryCount)
    // Idling for exactly the retry delay runs the second try. Once that also fails, the recorder
    // enters ERROR and the pending record gets finalizeError 7.
    idle(Recorder.retryDelayMs)
    assertEquals(2, tries)
    assertEquals(RecorderState.ERROR, rec.state)
    assertEquals(7, record.finalizeError)
  }

  @Test fun k14EmojiEditText() {
    val edit = EditText(ctx)
    // The handler is discarded; its effect is on the EditText, whose later setText gains one
    // EmojiSpan for the surrogate pair.
    TaskHandler(edit)
    edit.setText("hi \uD83D\uDE00")
    assertEquals(1, edit.text.getSpans(0, edit.length(), EmojiSpan::class.java).size)
  }

  @Test fun k16ContextElement() {
    // Built from a JobHandle, the handler's holder is the shared ContextKey instance.
    assertSame(context.ContextKey.instance, TaskHandler(coroutine.JobHandle()).holder)
  }

  @Test fun k17EmojiSpans() {
    val spans = TaskHandler(17)
    // In "a", pair, "b", indices 1 to 3 cover the surrogate pair and 3 to 4 cover "b". Both
    // applySpan calls return true.
    assertTrue(spans.applySpan("a\uD83D\uDE00b", 1, 3, EmojiGlyph(0)))
    assertTrue(spans.applySpan("a\uD83D\uDE00b", 3, 4, EmojiGlyph(4)))
    val result = spans.getResult() as SpannableWrapper
    assertEquals("a\uD83D\uDE00b", result.toString())
    // The text is unchanged and holds a single EmojiSpan starting at index 1.
    assertEquals(1, result.getSpanStart(result.getSpans(0, 4, EmojiSpan::class.java).single()))
  }

  @Test fun k18Completer() {
    val (done, doneFuture) = completer()
    // Success completes the completer even with a null second argument.
    TaskHandler(18, done, null).onSuccess(null)
    assertTrue(doneFuture.isDone)
    val cancelled = ResolvableFuture.create<Any?>()
    // A CancelledRequestException cancels the future given as the second argument, instead of the
    // completer's own future.
    TaskHandler(18, completer().first, cancelled).onFailure(CancelledRequestException("gone"))
    assertTrue(cancelled.isCancelled)
    val (failed, failedFuture) = completer()
    // Any other failure still completes the completer's future.
    TaskHandler(18, failed, null).onFailure(RuntimeException())
    assertTrue(failedFuture.isDone)
  }

  @Test fun k19SurfaceResult() {
    val results = ArrayList<SurfaceResult>()
    val surface = Surface(SurfaceTexture(0))
    // Kind 19 reports outcomes to the consumer as SurfaceResult values, carrying the surface.
    val handler = TaskHandler(19, androidx.core.util.Consumer<Any> { results.add(it as SurfaceResult) }, surface)
    handler.onSuccess(null)
    handler.onFailure(CancelledRequestException("gone"))
    // Success gives code 0 and a cancelled request gives code 1.
    assertEquals(listOf(0, 1), results.map { it.code })
    assertSame(surface, results[1].surface)
    // A failure that is not a cancellation throws IllegalStateException rather than producing a
    // result.
    assertThrows(IllegalStateException::class.java) { handler.onFailure(RuntimeException()) }
  }

  @Test fun k22AudioSettings() {
    // For a default AudioSpec and the ratio 2/1, get() returns these five values in this order.
    assertEquals(listOf(5, 44100, 22050, 1, 2), TaskHandler(AudioSpec(), Rational(2, 1)).get())
  }

  private fun processor() = RequestProcessor(CaptureRequest(direct, null))
  /**
   * Every request tags its frames with "stage" mapped to 7, which k26 reads back from an acquired
   * image.
   */
  private fun request(id: Int) = ProcessingRequest(id, processor(), "stage", listOf(7))
  /**
   * Wraps a 4x3 RGBA_8888 ImageReader that holds at most 2 images.
   */
  private fun reader() = TaskHandler(SafeCloseImageReader(ImageReader.newInstance(4, 3, PixelFormat.RGBA_8888, 2)))

  @Test fun k26ImageReaderProxy() {
    val proxy = reader()
    assertEquals(listOf(4, 3, PixelFormat.RGBA_8888, 2), listOf(proxy.getWidth(), proxy.getHeight(), proxy.getImageFormat(), proxy.getMaxImages()))
    val seen = ArrayList<Any>()
    // The listener receives the proxy itself, not the underlying reader.
    proxy.addListener({ seen.add(it) }, direct)
    proxy.holder = request(1)
    // Each lock and post of the surface's canvas queues one frame, so two images become available.
    repeat(2) { proxy.getSurface().let { it.unlockCanvasAndPost(it.lockCanvas(null)) } }
    idle()
    assertSame(proxy, seen[0])
    // The first image carries the held request's tags, and the second gets the shared empty frame.
    assertEquals(7, (proxy.acquireNextImage()!!.getImageInfo().tags as Frame).tagMap["stage"])
    assertSame(Frame.emptyFrame, proxy.acquireNextImage()!!.getImageInfo().tags)
  }

  @Test fun k25CaptureNodeFailure() {
    val req = request(2)
    val node = pipeline.CaptureNode()
    node.currentRequest = req
    node.inputReader = reader().also { it.holder = req }
    // A failure for request 3, which is not current, leaves the node's current request in place.
    TaskHandler(25, request(3), node).onFailure(RuntimeException())
    assertSame(req, node.currentRequest)
    // A failure for the current request clears it on the node and also clears the input reader's
    // holder.
    TaskHandler(25, req, node).onFailure(RuntimeException())
    assertNull(node.currentRequest)
    assertNull((node.inputReader as TaskHandler).holder)
  }

  /**
   * Stores PlaybackParams so that a speed set by the player can be read back. The stock shadow
   * does not keep them this way.
   */
  @Implements(MediaPlayer::class)
  class PlaybackShadow : ShadowMediaPlayer() {
    var params = PlaybackParams()
    @Implementation fun getPlaybackParams() = params
    @Implementation fun setPlaybackParams(p: PlaybackParams) { params = p }
  }

  @Config(shadows = [PlaybackShadow::class])
  @Test fun k29MediaPlayer() {
    // Registers "a.mp3" with a 2000 ms duration and no preparation delay, so prepare completes on
    // the next idle.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("a.mp3"), ShadowMediaPlayer.MediaInfo(2000, 0))
    val wrapped = WrappedPlayer(PlayerOwner(ctx), playback.AudioConfig(AudioAttributes.USAGE_MEDIA, 0, false))
    val player = TaskHandler(wrapped)
    player.setDataSource(playersource.Source("a.mp3"))
    player.prepare()
    idle()
    assertTrue(wrapped.prepared)
    assertEquals(2000, player.getDuration())
    player.seek(500)
    idle()
    assertEquals(500, player.getCurrentPosition())
    // The rate is set on the wrapped player before start. start applies it as a playback speed of
    // 1.5.
    wrapped.rate = 1.5f
    player.start()
    assertEquals(1.5f, (player.holder as MediaPlayer).playbackParams.speed)
  }

  /**
   * The single capture config tags its frame with CAPTURE_CONFIG_ID_KEY 9, which becomes the
   * requestId of every reported failure.
   */
  private fun bundle(aborted: Boolean) = CaptureRequestBundle(processor().also { it.aborted = aborted },
    listOf(CaptureConfig(Frame(mapOf("CAPTURE_CONFIG_ID_KEY" to 9)))))

  @Test fun takePicture() {
    var unlocks = 0
    val failures = ArrayList<CaptureFailure>()
    val manager = TakePictureManager(ImagePipeline(CaptureInput { failures.add(it) }), object : CaptureControl {
      override fun unlockFlashMode() { unlocks++ }
    })
    TaskHandler(0, bundle(false), manager).onSuccess(null)
    // A plain exception is reported with error code 2, while the CaptureError on the next line
    // keeps its own code 3.
    TaskHandler(0, bundle(false), manager).onFailure(RuntimeException("x"))
    TaskHandler(0, bundle(false), manager).onFailure(CaptureError(3, "y", null))
    // An aborted processor reports no failure, so only two failures reach the pipeline. Of the
    // four calls, three unlock the flash.
    TaskHandler(0, bundle(true), manager).onFailure(RuntimeException("z"))
    assertEquals(3, unlocks)
    assertEquals(listOf(9, 9), failures.map { it.requestId })
    assertEquals(listOf(2, 3), failures.map { it.error.code })
  }

  @Test fun onCompleteTracker() {
    val tracker = tasks.TaskTracker()
    val source = TaskCompletionSource<Any>()
    tracker.pending.add(source)
    // The handler, added as a completion listener, removes the source from tracker.pending. Task
    // listeners without an executor run on the main thread, so idle() is needed first.
    source.task.addOnCompleteListener(TaskHandler(0, tracker, source))
    source.setResult(1)
    idle()
    assertTrue(tracker.pending.isEmpty())
  }

  @Test fun timeSource() {
    val clock = clock.SystemClockSource()
    val time = TaskHandler(0, TimeConverter { it + 1000 }, clock)
    // The converter adds 1000 to the clock's time, and the raw clock is read just after. For
    // example, if 3 units pass between reads, the gap is 997. It stays in 1 to 1000 while less
    // than 1000 units pass.
    assertTrue(time.getTimestamp() - clock.getTimestamp() in 1..1000)
    assertTrue(time.getRealtimeTimestamp() - clock.getRealtimeTimestamp() in 1..1000)
  }

  @Test fun actionModeCallback() {
    val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    val view = View(activity).also { activity.setContentView(it) }
    val delegate = DelegateImpl(activity.window, view)
    val calls = ArrayList<String>()
    val mode = ActionMode()
    delegate.actionModeView = view
    delegate.actionMode = mode
    delegate.appCompatCallback = AppCompatCallback { calls.add("finished " + (it === mode)) }
    // Kind 0 wraps the callback together with the delegate. The first three calls are forwarded
    // and their results returned.
    val wrapper = TaskHandler(0, object : ActionModeCallback {
      override fun onActionItemClicked(m: ActionMode, i: MenuItem) = calls.add("click")
      override fun onCreateActionMode(m: ActionMode, u: Menu) = calls.add("create")
      override fun onCreateMenu(m: ActionMode, u: Menu) = calls.add("menu")
      override fun onDestroyActionMode(m: ActionMode) { calls.add("destroy") }
    }, delegate)
    val m = org.robolectric.fakes.RoboMenu(activity)
    assertTrue(wrapper.onActionItemClicked(mode, m.add("a")) && wrapper.onCreateActionMode(mode, m) && wrapper.onCreateMenu(mode, m))
    wrapper.onDestroyActionMode(mode)
    // Destroy is forwarded and then hides the action mode view, clears the delegate's mode and
    // tells the AppCompatCallback with the same mode. idle(1000) lets posted steps finish.
    idle(1000)
    assertEquals(listOf("click", "create", "menu", "destroy", "finished true"), calls)
    assertEquals(View.GONE, view.visibility)
    assertNull(delegate.actionMode)
  }

  private fun provider(enc: EncoderImpl): BufferProvider {
    // A shadow raw-audio encoder with 64-byte input and output buffers, whose codec copies input
    // to output.
    ShadowMediaCodec.addEncoder("audio/raw", ShadowMediaCodec.CodecConfig(64, 64) { i, o -> o.put(i) })
    val codec = MediaCodec.createEncoderByType("audio/raw")
    codec.configure(MediaFormat.createAudioFormat("audio/raw", 44100, 1), null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
    codec.start()
    return BufferProvider(enc, codec)
  }

  @Test fun k20AudioReadLoop() {
    val provider = provider(encoder())
    val queued = ArrayList<Runnable>()
    // The source's executor only collects runnables in queued, so each read step runs when the
    // test runs it.
    val source = AudioSource({ queued.add(it) }, AudioStream(direct, null), AudioStream(direct, null))
    val state = video.RecordingState().also { it.audioAmplitude = 1.0 }
    val errors = ArrayList<Throwable>()
    source.callbackExecutor = direct
    source.callback = TaskHandler(0, video.ErrorSink { errors.add(it) }, state)
    source.muted = true
    source.setBufferProvider(provider)
    source.setState(2)
    // While muted, one read step fills a 64-byte zero buffer, sets the amplitude to 0 and queues
    // the next step.
    queued.removeAt(0).run()
    assertEquals(64, source.zeroBytes!!.size)
    assertEquals(0.0, state.audioAmplitude, 0.0)
    assertEquals(1, queued.size)
    val reader = TaskHandler(20, provider, source)
    // An IllegalStateException is not forwarded to the error sink.
    reader.onFailure(IllegalStateException())
    // With no provider, an AudioSourceException is also dropped, so only "mic" from the current
    // provider reaches the sink.
    TaskHandler(20, null, source).onFailure(AudioSourceException("stale", null))
    reader.onFailure(AudioSourceException("mic", null))
    assertEquals(listOf("mic"), errors.map { it.message })
  }

  @Test fun k24AcquiredInputBuffer() {
    val enc = encoder()
    val buffer = provider(enc).acquireBuffer().get()
    // On success the acquired buffer leaves the encoder's input list.
    TaskHandler(24, buffer, EncoderInputCallback(enc)).onSuccess(null)
    assertTrue(enc.inputBuffers.isEmpty())
    enc.inputBuffers.add(buffer)
    // A failure also removes the re-added buffer and puts the encoder in ERROR.
    TaskHandler(24, buffer, EncoderInputCallback(enc)).onFailure(RuntimeException("boom"))
    assertTrue(enc.inputBuffers.isEmpty())
    assertEquals(EncoderStates.ERROR, enc.state)
  }
}
