/* Tests of the smaller files: device info plugin, frame source adapter, surface renderer, graph holder, capture lambda, analyzer runnable, analysis defaults. */
package camera

import android.app.ActivityManager
import android.content.pm.FeatureInfo
import android.graphics.Matrix
import android.graphics.Rect
import android.os.Build
import android.provider.Settings
import android.util.Size
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.os.OperationCanceledException
import app.render.*
import callback.FrameCallback
import camera.impl.Frame
import camera.internal.*
import deviceinfo.DeviceInfoPlugin
import frame.FrameProvider
import graph.CameraGraph
import impl.*
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import pipeline.CameraSettings
import resolution.*
import java.util.concurrent.ExecutionException
import kotlin.coroutines.*

@RunWith(RobolectricTestRunner::class)
class SmallFilesTest {
  @Test
  fun deviceInfoPluginAnswersUntilDetached() {
    val app = RuntimeEnvironment.getApplication()
    // The feature, the low-RAM flag and the device name are seeded first, so the reply map can be
    // checked against known values.
    shadowOf(app.packageManager).addSystemAvailableFeature(FeatureInfo().apply { name = "android.hardware.camera" })
    shadowOf(app.getSystemService(ActivityManager::class.java)).setIsLowRamDevice(true)
    Settings.Global.putString(app.contentResolver, Settings.Global.DEVICE_NAME, "Desk phone")
    val dart = DartExecutor()
    val binding = FlutterPlugin.FlutterPluginBinding(app, dart)
    val plugin = DeviceInfoPlugin()
    // Detaching before attaching throws, since state the plugin sets on attach is still
    // uninitialized.
    assertThrows(UninitializedPropertyAccessException::class.java) { plugin.onDetachedFromEngine(binding) }
    val answers = mutableListOf<Any?>()
    val result = object : MethodChannel.Result {
      override fun success(r: Any?) { answers += r }; override fun notImplemented() { answers += "none" }
      override fun error(c: String?, m: String?, d: Any?) {}
    }
    // Each call goes through the DartExecutor to the plugin's channel name and records either the
    // answer or "none" for notImplemented.
    val call = { method: String -> dart.dispatch("dev.fluttercommunity.plus/device_info", MethodCall(method, null), result) }
    plugin.onAttachedToEngine(binding)
    call("getDeviceInfo")
    call("other")
    plugin.onDetachedFromEngine(binding)
    // After detaching, the same method is expected to reach notImplemented, so answers ends with
    // two "none" entries: one for the unknown method and one for this call.
    call("getDeviceInfo")
    val info = answers[0] as Map<*, *>
    // sdkInt is read from the nested version map; 35 is the SDK level the runner reports here.
    assertEquals(listOf(Build.MODEL, "Desk phone", true, 35), listOf(info["model"], info["name"], info["isLowRamDevice"], (info["version"] as Map<*, *>)["sdkInt"]))
    assertTrue((info["systemFeatures"] as List<*>).contains("android.hardware.camera"))
    assertEquals(listOf("none", "none"), answers.drop(1))
  }

  @Test
  fun frameSourceAdapterDelegatesAndRemapsState() {
    var state = 0
    var submitted: FrameCallback? = null
    val provider = object : FrameProvider {
      override fun getFrame() = Frame.emptyFrame; override fun submit(c: FrameCallback) { submitted = c }
      override fun getState() = state; override fun getTimestamp() = 42L
    }
    val adapter = FrameSourceAdapter(provider)
    // State is remapped, not passed through: provider states 0, 1, 2, 3, 4 come out as 0, 2, 3, 1,
    // 0.
    assertEquals(listOf(0, 2, 3, 1, 0), (0..4).map { state = it; adapter.state })
    val callback = object : FrameCallback {}
    adapter.submit(callback)
    assertSame(callback, submitted)
    // frame and timestamp are forwarded unchanged from the provider.
    assertEquals(listOf(Frame.emptyFrame, 42L), listOf(adapter.frame, adapter.timestamp))
  }

  @Test
  fun surfaceRendererProvidesASurfaceItsCallbackReleases() {
    val target = RenderTarget(Size(640, 480), true)
    SurfaceRenderer().renderToSurface(target)
    val surface = target.surface
    assertTrue(surface.isValid)
    // The surface's callback executor is the shared default registry.
    assertSame(CameraUtils.defaultRegistry(), target.surfaceExecutor)
    // Accepting a result for the surface releases it, so it is invalid afterwards.
    target.surfaceCallback.accept(SurfaceResult(0, surface))
    assertFalse(surface.isValid)
  }

  @Test
  fun cameraGraphHolderNeedsGraphSetBeforeRead() {
    val holder = CameraGraphHolder(CameraGraphConfig())
    // The graph is lateinit: reading it before assignment throws rather than returning null.
    assertThrows(UninitializedPropertyAccessException::class.java) { holder.cameraGraph }
    holder.cameraGraph = object : CameraGraph {}
    assertNotNull(holder.cameraGraph)
  }

  @Test
  fun captureSuspendLambdaSubmitsTheAwaitedFrame() {
    var waiting: Continuation<Any?>? = null
    val submitted = mutableListOf<Any?>()
    val source = object : CaptureHolder.FrameSource {
      // Suspends and keeps the continuation, so the test decides when the frame arrives.
      override suspend fun awaitFrame() = suspendCoroutine<Any?> { waiting = it }
    }
    // The sequencer is lazy and is created only when the lambda first needs it.
    val settings = CameraSettings(lazy {
      object : CameraSettings.Sequencer {
        override fun submit(captureIndex: Int, frame: Any?): Any? { submitted.addAll(listOf(captureIndex, frame)); return "result" }
      }
    })
    val (completer, future) = completer()
    // startCoroutine runs synchronously up to awaitFrame; the completion rethrows any failure
    // through getOrThrow, so a failure fails the test.
    suspend { CaptureSuspendLambda(completer, settings, 7, CaptureHolder(source)) }
      .startCoroutine(Continuation(EmptyCoroutineContext) { it.getOrThrow() })
    // The future stays open while the frame is awaited; resuming with "frame" makes the lambda
    // submit capture index 7 with it and complete the future with the sequencer's return value.
    assertFalse(future.isDone)
    waiting!!.resume("frame")
    assertEquals(listOf(7, "frame"), submitted)
    assertEquals("result", future.get())
  }

  @Test
  fun analyzerRunnableAnalyzesOnlyWhileAttached() {
    // Image info with timestamp 5 and flash state 2; the test checks that both reappear in the
    // wrapped image.
    val info = CapturedImageInfo(Frame.emptyFrame, 5L, 0, null, 2)
    val image = object : CameraImage {
      override fun getWidth() = 8; override fun getHeight() = 6; override fun getImageInfo() = info; override fun close() {}
    }
    val owner = object : AnalyzerBase() {
      override fun acquireImage(s: ImageSource?) = null; override fun onDetach() {}; override fun analyzeImage(i: CameraImage?) {}
    }
    owner.relativeRotation = 90
    val seen = mutableListOf<WrappedImage>()
    val matrix = Matrix()
    // Each run wraps the image, hands it to the collector lambda and completes the given
    // completer.
    val run = { crop: Rect, completer: CallbackToFutureAdapter.Completer<Any?> -> AnalyzerRunnable(owner, image, matrix, image, crop, { seen += it as WrappedImage }, completer).run() }
    val (done, doneFuture) = completer()
    // With rotateOutput unset, the wrapped image reports the owner's 90 degrees and keeps the crop
    // 1,1,4,4.
    run(Rect(1, 1, 4, 4), done)
    owner.rotateOutput = true
    // With rotateOutput set and an empty crop, the result reports 0 degrees and the full 8 by 6
    // bounds.
    run(Rect(), completer().first)
    assertEquals(listOf(90, 0), seen.map { it.imageInfo.rotationDegrees })
    assertEquals(listOf(Rect(1, 1, 4, 4), Rect(0, 0, 8, 6)), seen.map { it.cropRect })
    assertEquals(listOf(5L, 2, matrix), seen[0].imageInfo.let { listOf(it.timestamp, it.flashState, it.matrix) })
    // A successful run completes its future with null.
    assertNull(doneFuture.get())
    // Once detached, nothing is analyzed and the future fails with OperationCanceledException
    // wrapped in ExecutionException.
    owner.attached = false
    val (cancelled, cancelledFuture) = completer()
    run(Rect(), cancelled)
    assertEquals(2, seen.size)
    assertTrue(assertThrows(ExecutionException::class.java) { cancelledFuture.get() }.cause is OperationCanceledException)
  }

  @Test
  fun imageAnalysisDefaultsHoldTheirFiveOptions() {
    // The default config holds exactly these five options; the selector is taken from the map
    // itself because only its strategies are compared, by identity.
    val options = ImageAnalysisDefaults.DEFAULT_CONFIG.options.values
    val selector = options[ImageOutputOptions.RESOLUTION_SELECTOR] as ResolutionSelector
    assertEquals(mapOf(UseCaseOptions.OCCUPANCY_PRIORITY to 2, ImageOutputOptions.TARGET_ASPECT_RATIO to 0,
      ImageOutputOptions.RESOLUTION_SELECTOR to selector, UseCaseOptions.HIGH_RESOLUTION_DISABLED to true,
      ImageInputOptions.DYNAMIC_RANGE to DynamicRange.SDR), options)
    assertSame(AspectRatioStrategy.DEFAULT, selector.aspectRatioStrategy)
    assertSame(ResolutionStrategy.DEFAULT, selector.resolutionStrategy)
  }
}
