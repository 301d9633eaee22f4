/* Tests of MultiCallback's modes: the callbacks, continuations and listeners it dispatches by code. */
package app.callback

import android.graphics.SurfaceTexture
import android.os.Handler
import android.os.Looper.getMainLooper
import android.view.*
import android.widget.*
import atomic.StateCell
import camera.core.*
import camera.error.CameraAccessFailure
import camera.event.RegistrationList
import camera.feature.GroupableFeature
import camera.feature.group.UseCaseType.VIDEO_CAPTURE
import camera.feature.type.FeatureType.*
import camera.feature.type.ModeFeature
import camera.feature.type.ModeFeature.Mode
import camera.info.*
import camera.internal.*
import camera.resolve.*
import com.google.common.util.concurrent.SettableFuture
import dbhelper.DatabaseHelper
import dbimpl.DatabaseConnectionImpl
import encoder.*
import flow.DataFlow
import function.Transform
import futures.ImmediateFuture
import htmlprint.*
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodChannel
import menu.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import recorder.*
import store.StoreAccess
import text.EntryJoiner
import transform.TransformAdapter
import java.time.Duration.ofMillis
import java.util.concurrent.*
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.thread

/**
 * Each test builds a MultiCallback around a target and a mode code, then checks that mode only
 * through its effects on the target, with Robolectric supplying the application and the main
 * looper.
 */
@RunWith(RobolectricTestRunner::class)
class MultiCallbackTest {
    private val ctx get() = getApplication()
    /**
     * Gives the tests control of the main looper, so they decide when posted tasks run and how far
     * its clock moves.
     */
    private val looper get() = shadowOf(getMainLooper())
    private fun <T : Throwable> fails(c: Class<T>, f: () -> Unit) { assertThrows(c) { f() } }

    @Test fun openWritableDatabase() {
        // The cast checks that the helper returns a DatabaseConnectionImpl, and the CREATE TABLE
        // shows the connection accepts writes.
        val db = (MultiCallback(DatabaseHelper(ctx, "t.db")).openWritableDatabase("x") as DatabaseConnectionImpl).database
        db.execSQL("CREATE TABLE t(a)")
        assertFalse(db.isReadOnly)
        db.close()
    }

    @Test fun appendEntries() {
        val sb = StringBuilder()
        // mapOf keeps insertion order, so the entries come out as a=1 then b=2, with the separator
        // only between them.
        MultiCallback(EntryJoiner(";"), 0).appendEntries(sb, mapOf("a" to 1, "b" to 2).entries.iterator())
        assertEquals("a=1;b=2", sb.toString())
    }

    @Test fun collectWithAndGetData() {
        val data = object : DataFlow {}
        val mc = MultiCallback(object : StoreAccess {
            // The store hands back the collector it gets, so the test can see that MultiCallback
            // passes on a TransformAdapter wrapping the caller's transform.
            override fun collectWith(scope: context.CallContext, collector: Transform) = collector
            override fun getData() = data
        }, 0)
        val collector = object : Transform {}
        assertSame(collector, (mc.collectWith(object : context.CallContext {}, collector) as TransformAdapter).collector)
        assertSame(data, mc.getData())
    }

    @Test fun release() {
        val list = RegistrationList()
        list.entries += listOf(Registration(true), Registration(false))
        val kept = list.entries.toList()
        // Releasing both registrations leaves only the first one, built with true, in the list.
        MultiCallback(list, 0).run { kept.forEach { release(it) } }
        assertEquals(kept.take(1), list.entries)
    }

    @Test fun reportHtmlError() {
        val dart = DartExecutor()
        // DartExecutor records outgoing calls, so the test reads the method name and the
        // arguments, which carry the error text and job number 7.
        MultiCallback(HtmlRenderCallback(PrintJob(PrintingPlugin(MethodChannel(dart, "p")), 7)), 0).reportHtmlError("bad")
        assertEquals("onHtmlError", dart.sentToDart[0].method)
        assertEquals(mapOf("error" to "bad", "job" to 7), dart.sentToDart[0].arguments)
    }

    @Test fun resumeInvokeThenFinishCreating() {
        val mc = MultiCallback(object : Initializer {})
        // Each call builds a fresh continuation on the same MultiCallback, with the given label
        // ORed with Int.MIN_VALUE.
        fun resume(label: Int) = mc.resumeInvoke(CreateContinuation(mc, null).also { it.label = label or Int.MIN_VALUE })
        assertSame(result.VoidResult.INSTANCE, resume(1))
        assertEquals(CreationState.CREATING, (mc.target as StateCell).value)
        // A second resume at label 1 throws, so the move to CREATING happens once; label 2 fails
        // with a different exception.
        fails(NullPointerException::class.java) { resume(1) }
        fails(IllegalStateException::class.java) { resume(2) }
        mc.finishCreating()
        assertEquals(CreationState.CREATED, (mc.target as StateCell).value)
        // finishCreating also works only once: after CREATED, a second call throws.
        fails(NullPointerException::class.java) { mc.finishCreating() }
    }

    @Test fun addLensFacing() {
        val mc = MultiCallback(18)
        mc.addLensFacing(1)
        // The rejected value -1 is not added, so the set holds only lens facing 1.
        fails(IllegalStateException::class.java) { mc.addLensFacing(-1) }
        assertEquals(listOf(1), (mc.target as Set<*>).map { (it as LensFacingFilter).lensFacing })
    }

    @Test fun submenuCallbacks() {
        val popup = MenuPopup(Handler(getMainLooper()))
        val a = MenuInfo(MenuModel())
        popup.shownMenus += listOf(a, MenuInfo(MenuModel()))
        val entry = MenuEntry()
        val mc = MultiCallback(popup, 0)
        // Removing the pending callbacks before 300 ms pass means nothing expands.
        mc.postSubmenuCallback(a.menu, entry)
        mc.removePendingCallbacks(a.menu, RoboMenuItem())
        looper.idleFor(ofMillis(300))
        assertNull(a.menu.expanded)
        mc.postSubmenuCallback(a.menu, entry)
        // A fresh post has not fired after 199 ms, fires at 200 ms, and leaves only the first menu
        // shown.
        looper.idleFor(ofMillis(199))
        assertNull(a.menu.expanded)
        looper.idleFor(ofMillis(1))
        assertSame(entry, a.menu.expanded)
        assertEquals(listOf(a), popup.shownMenus)
    }

    @Test fun onAnimationUpdate() {
        val parent = FrameLayout(ctx)
        val child = View(ctx)
        parent.addView(child)
        // Clears the invalidation caused by addView, so the assertion sees only the callback's.
        shadowOf(parent).clearWasInvalidated()
        MultiCallback(widget.PopupHost(child), 0).onAnimationUpdate(child)
        assertTrue(shadowOf(parent).wasInvalidated())
    }

    @Test fun showPreferences() {
        // With mode 2 set and 1 pending, showPreferences applies mode 2 and clears the pending
        // value.
        val uc = ImageCaptureUseCase().apply { mode = 2; pendingMode.set(1) }
        MultiCallback(uc, 0).showPreferences()
        assertEquals(2, uc.appliedMode)
        assertNull(uc.pendingMode.get())
    }

    /**
     * The selection requires one DYNAMIC_RANGE feature and has a single preview use case.
     */
    private val sel = UseCaseSelection(setOf(GroupableFeature(DYNAMIC_RANGE)), listOf(PreviewUseCase()))

    /**
     * The info lambda says whether a feature group is supported; the optional features go in as a
     * mutable list.
     */
    private fun resolve(info: CameraInfoSource, optional: List<Any> = emptyList(), s: UseCaseSelection = sel) =
        MultiCallback(info, 0).resolveFeatureGroup(s, ArrayList(optional), 0, emptyList<Any>())

    @Test fun resolveFeatureGroup() {
        val fps = GroupableFeature(FPS_RANGE)
        // The group comes back as the required features plus FPS_RANGE only; the optional VIDEO
        // mode and the second DYNAMIC_RANGE are left out.
        val r = resolve({ _, _ -> true }, listOf(ModeFeature(Mode.VIDEO), fps, GroupableFeature(DYNAMIC_RANGE)))
        assertEquals(sel.requiredFeatures + fps, (r as Resolved).group.features)
        val twoOfOneType = UseCaseSelection(sel.requiredFeatures + GroupableFeature(DYNAMIC_RANGE), sel.useCases)
        // Two required features of one type make the selection unsupported.
        assertSame(Unsupported.INSTANCE, resolve({ _, _ -> true }, s = twoOfOneType))
        assertSame(Unsupported.INSTANCE, resolve({ _, _ -> false }))
        // A camera info that rejects the group or throws CameraAccessFailure also gives
        // Unsupported rather than an exception.
        assertSame(Unsupported.INSTANCE, resolve({ _, _ -> throw CameraAccessFailure("closed") }))
    }

    @Test fun findUnsupportedCombination() {
        val video = BaseUseCase(VIDEO_CAPTURE)
        val repeating = "PREVIEW or VIDEO_CAPTURE or IMAGE_ANALYSIS"
        // With no use cases the result names the use cases the feature needs; with the matching
        // use cases there is no result.
        fun check(f: GroupableFeature, missing: String?, vararg ok: BaseUseCase) {
            assertEquals(missing, MultiCallback.findUnsupportedCombination(f, emptyList())?.message)
            assertNull(MultiCallback.findUnsupportedCombination(f, ok.toList()))
        }
        check(GroupableFeature(DYNAMIC_RANGE), "PREVIEW or VIDEO_CAPTURE", video)
        check(GroupableFeature(FPS_RANGE), repeating, ImageAnalysisUseCase())
        check(ModeFeature(Mode.VIDEO), "VIDEO_CAPTURE", video)
        check(ModeFeature(Mode.PREVIEW), repeating, PreviewUseCase())
        // OFF mode needs no use case, so even an empty list gives null.
        check(ModeFeature(Mode.OFF), null)
        check(GroupableFeature(IMAGE_FORMAT), "IMAGE_CAPTURE", ImageCaptureUseCase())
        check(GroupableFeature(RECORDING_QUALITY), "VIDEO_CAPTURE", video)
    }

    /**
     * Each constructor overload picks its own default target from an int code, a boolean, a view
     * or a set of bindings.
     */
    @Test fun constructorsDefaultTargets() {
        assertTrue(MultiCallback(9).target is holder.DefaultHolder)
        assertSame(getMainLooper(), (MultiCallback(11).target as Handler).looper)
        assertTrue(MultiCallback(18).target is LinkedHashSet<*>)
        assertNull(MultiCallback(25).target)
        assertSame(collect.EmptyValues.EMPTY, MultiCallback(5).target)
        assertTrue((MultiCallback(true).target as AtomicBoolean).get())
        assertTrue(MultiCallback(EditText(ctx)).target is textedit.EditTextWrapper)
        assertTrue(MultiCallback(TextView(ctx)).target is textview.TextViewWrapper)
        // Two bindings give a one-entry map from BindingKey's class to 2.
        assertEquals(mapOf(BindingKey::class.java to 2), MultiCallback(setOf(Binding(1), Binding(2))).target)
    }

    /**
     * Builds a runtime in the given state and a session with one bound list under "o" and a
     * pending shutdown future, and registers the session's listener next to another owner's.
     */
    private fun session(state: Int): Pair<CameraSession, CameraRuntime> {
        val rt = CameraRuntime(Handler(getMainLooper()), Executors.newSingleThreadExecutor()).apply { this.state = state }
        val s = CameraSession().apply { update(rt, ctx); useCaseMap["o"] = arrayListOf("uc"); shutdownFuture = SettableFuture.create<Any>() }
        rt.registry.listeners += listOf(ListenerEntry(s), ListenerEntry("other"))
        return s to rt
    }

    @Test fun sessionShutdownOnMain() {
        val (s, rt) = session(3)
        val bound = s.useCaseMap["o"]!!
        // On the main thread in state 3, mode 10 removes only the session's listener, moves the
        // runtime to state 5, shuts down its worker executor and takes the runtime's shutdown
        // future.
        MultiCallback(s, 10).onFailure(Exception())
        assertEquals(listOf("other"), rt.registry.listeners.map { it.owner })
        assertTrue(rt.state == 5 && (rt.workerExecutor as ExecutorService).isShutdown)
        assertSame(rt.shutdownFuture, s.shutdownFuture)
        // The rest of the cleanup is posted, so the future finishing, the emptied lists and the
        // cleared runtime appear only after the looper runs.
        looper.idle()
        assertTrue(s.shutdownFuture.isDone && bound.isEmpty() && s.useCaseMap.isEmpty() && s.cameraRuntime == null)
    }

    @Test fun sessionShutdownOffMain() {
        val (s, rt) = session(1)
        val bound = s.useCaseMap["o"]!!
        var error: Throwable? = null
        val t = thread { try { MultiCallback(s, 10).onFailure(Exception()) } catch (e: Throwable) { error = e } }
        // Runs the main looper while the worker thread is inside onFailure, so work it posts to
        // the main thread can finish.
        while (t.isAlive) looper.idle()
        assertNull(error)
        assertTrue(bound.isEmpty() && rt.state == 5)
        // Off the main thread, the session ends up with the completed NULL_FUTURE instead of the
        // runtime's.
        assertSame(ImmediateFuture.NULL_FUTURE, s.shutdownFuture)
        // A runtime in state 2 makes mode 10 throw.
        fails(IllegalStateException::class.java) { MultiCallback(session(2).first, 10).onFailure(Exception()) }
    }

    @Test fun surfaceAndActionModes() {
        val surface = Surface(SurfaceTexture(0))
        // Mode 20 releases the surface on failure, so it is no longer valid.
        MultiCallback(RendererHandle(surface), 20).onFailure(Exception())
        assertFalse(surface.isValid)
        var runs = 0
        // Of the failure and the success call, only one runs the action.
        MultiCallback(tasks.PendingAction { runs++ }, 22).run { onFailure(Exception()); onSuccess(null) }
        assertEquals(1, runs)
    }

    @Test fun recorderModes() {
        val r = Recorder { it.run() }
        // With no recording in progress, mode 13 throws.
        fails(IllegalStateException::class.java) { MultiCallback(r, 13).onFailure(Exception()) }
        val failed = RecordingRecord(null, false).also { r.inProgressRecording = it }
        MultiCallback(r, 13).onFailure(Exception())
        val done = RecordingRecord(null, false).also { r.inProgressRecording = it; r.finalizeStatus = 0 }
        MultiCallback(r, 13).onSuccess(null)
        // -1 marks a record that was not finalized; the failed record ends with error 8 and the
        // successful one with its finalizeStatus of 0.
        assertEquals(listOf(8, 0), listOf(failed, done).map { if (it.finalized) it.finalizeError else -1 })
        val s = VideoEncoderSession { null }
        // Mode 14 failing on a session completes its readyToReleaseFuture.
        MultiCallback(s, 14).onFailure(Exception())
        assertTrue(s.readyToReleaseFuture.isDone)
    }

    @Test fun encoderModes() {
        val errors = ArrayList<String>()
        val direct = Executor { it.run() }
        // The time source always returns 5, the executors run tasks inline, and the callback
        // records each error as "code message".
        val enc = EncoderImpl("e", null, null, direct, object : TimeSource {
            override fun getTimestamp() = 5L
            override fun getRealtimeTimestamp() = 5L
        }).apply {
            callbackExecutor = direct
            callback = object : EncoderCallback {
                override fun onOutputConfigUpdate(c: OutputConfig) {}
                override fun onEncodedData(d: EncodedData) {}
                override fun onEncodeError(code: Int, m: String?, t: Throwable?) { errors += "$code $m" }
            }
        }
        val buf = object : InputBuffer {
            var us = 0L
            override val closed = AtomicBoolean()
            override var endOfStream = false
            override val terminationFuture = SettableFuture.create<Void?>()
            override fun setPresentationTimeUs(presentationTimeUs: Long) { us = presentationTimeUs }
            // submit succeeds only once, because it also marks the buffer closed.
            override fun submit() = !closed.getAndSet(true)
        }
        val mc = MultiCallback(enc, 0)
        // A failure is reported to the callback with code 0.
        mc.onFailure(Exception())
        // A success stamps the buffer with timestamp 5, marks it as end of stream and submits it.
        mc.onSuccess(buf)
        assertTrue(buf.us == 5L && buf.endOfStream && buf.closed.get())
        // A failing termination future is reported with its message.
        buf.terminationFuture.setException(Exception("lost"))
        assertEquals(listOf("0 Unable to acquire InputBuffer.", "0 lost"), errors)
        // A buffer that was already submitted makes onSuccess throw.
        fails(IllegalStateException::class.java) { mc.onSuccess(buf) }
    }
}
