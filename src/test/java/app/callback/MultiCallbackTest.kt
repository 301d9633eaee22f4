package app.callback

import android.graphics.SurfaceTexture
import android.os.Handler
import android.os.Looper.getMainLooper
import android.view.Surface
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import atomic.StateCell
import camera.core.*
import camera.error.CameraAccessFailure
import camera.event.RegistrationList
import camera.feature.GroupableFeature
import camera.feature.type.FeatureType.*
import camera.feature.type.ModeFeature
import camera.info.CameraInfoSource
import camera.info.ListenerEntry
import camera.internal.*
import camera.resolve.Resolved
import camera.resolve.Unsupported
import dbhelper.DatabaseHelper
import dbimpl.DatabaseConnectionImpl
import flow.DataFlow
import function.Transform
import futures.ImmediateFuture
import holder.DefaultHolder
import htmlprint.*
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodChannel
import menu.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import result.VoidResult
import store.StoreAccess
import text.EntryJoiner
import textedit.EditTextWrapper
import textview.TextViewWrapper
import transform.TransformAdapter
import widget.PopupHost
import java.time.Duration
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class MultiCallbackTest {
    private val ctx get() = org.robolectric.RuntimeEnvironment.getApplication()

    @Test fun openWritableDatabase() {
        val db = (MultiCallback(DatabaseHelper(ctx, "t.db")).openWritableDatabase("x") as DatabaseConnectionImpl).database
        db.execSQL("CREATE TABLE t(a)")
        db.execSQL("INSERT INTO t VALUES (?)", arrayOf(1))
        assertEquals(1L, android.database.DatabaseUtils.queryNumEntries(db, "t"))
        db.close()
    }

    @Test fun appendEntries() {
        val sb = StringBuilder()
        MultiCallback(EntryJoiner(";"), 0).appendEntries(sb, mapOf("a" to 1, "b" to 2).entries.iterator())
        assertEquals("a=1;b=2", sb.toString())
    }

    @Test fun collectWithAndGetData() {
        val data = object : DataFlow {}
        var seen: Transform? = null
        val mc = MultiCallback(object : StoreAccess {
            override fun collectWith(scope: context.CallContext, collector: Transform): Any? { seen = collector; return "done" }
            override fun getData() = data
        }, 0)
        val collector = object : Transform {}
        assertEquals("done", mc.collectWith(object : context.CallContext {}, collector))
        assertSame(collector, (seen as TransformAdapter).collector)
        assertSame(data, mc.getData())
    }

    @Test fun releaseRegistration() {
        val list = RegistrationList()
        val kept = Registration(true)
        val gone = Registration(false)
        list.entries += listOf(kept, gone)
        MultiCallback(list, 0).run { release(kept); release(gone) }
        assertEquals(listOf(kept), list.entries)
    }

    @Test fun reportHtmlError() {
        val dart = DartExecutor()
        MultiCallback(HtmlRenderCallback(PrintJob(PrintingPlugin(MethodChannel(dart, "printing")), 7)), 0).reportHtmlError("bad")
        assertEquals("onHtmlError", dart.sentToDart[0].method)
        assertEquals(mapOf("error" to "bad", "job" to 7), dart.sentToDart[0].arguments)
    }

    @Test fun resumeInvokeThenFinishCreating() {
        val mc = MultiCallback(object : Initializer {})
        val cell = mc.target as StateCell
        val frame = CreateContinuation(mc, null).apply { label = 1 or Int.MIN_VALUE }
        assertSame(VoidResult.INSTANCE, mc.resumeInvoke(frame))
        assertEquals(CreationState.CREATING, cell.value)
        assertThrows(NullPointerException::class.java) { mc.resumeInvoke(CreateContinuation(mc, null).apply { label = 1 or Int.MIN_VALUE }) }
        assertThrows(IllegalStateException::class.java) { mc.resumeInvoke(CreateContinuation(mc, null).apply { label = 2 or Int.MIN_VALUE }) }
        mc.finishCreating()
        assertEquals(CreationState.CREATED, cell.value)
        assertThrows(NullPointerException::class.java) { mc.finishCreating() }
    }

    @Test fun addLensFacing() {
        val mc = MultiCallback(18)
        mc.addLensFacing(1)
        assertThrows(IllegalStateException::class.java) { mc.addLensFacing(-1) }
        assertEquals(listOf(1), (mc.target as Set<*>).map { (it as camera.info.LensFacingFilter).lensFacing })
    }

    @Test fun submenuCallbacks() {
        val popup = MenuPopup(Handler(getMainLooper()))
        val a = MenuInfo(MenuModel())
        val b = MenuInfo(MenuModel())
        popup.shownMenus += listOf(a, b)
        val entry = MenuEntry()
        val mc = MultiCallback(popup, 0)
        mc.postSubmenuCallback(a.menu, entry)
        mc.removePendingCallbacks(a.menu, RoboMenuItem())
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300))
        assertNull(a.menu.expanded)
        mc.postSubmenuCallback(a.menu, entry)
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(199))
        assertNull(a.menu.expanded)
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1))
        assertSame(entry, a.menu.expanded)
        assertEquals(listOf(a), popup.shownMenus)
    }

    @Test fun onAnimationUpdate() {
        val parent = FrameLayout(ctx)
        val child = View(ctx)
        parent.addView(child)
        shadowOf(parent).clearWasInvalidated()
        MultiCallback(PopupHost(child), 0).onAnimationUpdate(child)
        assertTrue(shadowOf(parent).wasInvalidated())
    }

    @Test fun showPreferences() {
        val uc = ImageCaptureUseCase().apply { mode = 2; pendingMode.set(1) }
        MultiCallback(uc, 0).showPreferences()
        assertEquals(2, uc.appliedMode)
        assertNull(uc.pendingMode.get())
    }

    private val sel = UseCaseSelection(setOf(GroupableFeature(DYNAMIC_RANGE)), listOf(PreviewUseCase()))

    private fun resolve(info: CameraInfoSource, optional: List<Any>, s: UseCaseSelection = sel) =
        MultiCallback(info, 0).resolveFeatureGroup(s, ArrayList(optional), 0, emptyList<Any>())

    @Test fun resolveFeatureGroup() {
        val fps = GroupableFeature(FPS_RANGE)
        val r = resolve({ _, _ -> true }, listOf(ModeFeature(ModeFeature.Mode.VIDEO), fps, GroupableFeature(DYNAMIC_RANGE)))
        assertEquals(sel.requiredFeatures + fps, (r as Resolved).group.features)
    }

    @Test fun resolveFeatureGroupUnsupported() {
        val twoOfOneType = UseCaseSelection(sel.requiredFeatures + GroupableFeature(DYNAMIC_RANGE), sel.useCases)
        assertSame(Unsupported.INSTANCE, resolve({ _, _ -> true }, emptyList(), twoOfOneType))
        assertSame(Unsupported.INSTANCE, resolve({ _, _ -> false }, emptyList()))
        assertSame(Unsupported.INSTANCE, resolve({ _, _ -> throw CameraAccessFailure("closed") }, emptyList()))
    }

    @Test fun findUnsupportedCombination() {
        val video = BaseUseCase(camera.feature.group.UseCaseType.VIDEO_CAPTURE)
        fun check(f: GroupableFeature, missing: String?, vararg ok: BaseUseCase) {
            assertEquals(missing, MultiCallback.findUnsupportedCombination(f, emptyList())?.message)
            assertNull(MultiCallback.findUnsupportedCombination(f, ok.toList()))
        }
        check(GroupableFeature(DYNAMIC_RANGE), "PREVIEW or VIDEO_CAPTURE", video)
        check(GroupableFeature(FPS_RANGE), "PREVIEW or VIDEO_CAPTURE or IMAGE_ANALYSIS", ImageAnalysisUseCase())
        check(ModeFeature(ModeFeature.Mode.VIDEO), "VIDEO_CAPTURE", video)
        check(ModeFeature(ModeFeature.Mode.PREVIEW), "PREVIEW or VIDEO_CAPTURE or IMAGE_ANALYSIS", PreviewUseCase())
        check(ModeFeature(ModeFeature.Mode.OFF), null)
        check(GroupableFeature(IMAGE_FORMAT), "IMAGE_CAPTURE", ImageCaptureUseCase())
        check(GroupableFeature(RECORDING_QUALITY), "VIDEO_CAPTURE", video)
    }

    @Test fun constructorsDefaultTargets() {
        assertTrue(MultiCallback(9).target is DefaultHolder)
        assertSame(getMainLooper(), (MultiCallback(11).target as Handler).looper)
        assertTrue(MultiCallback(18).target is LinkedHashSet<*>)
        assertNull(MultiCallback(25).target)
        assertSame(collect.EmptyValues.EMPTY, MultiCallback(5).target)
        assertTrue((MultiCallback(true).target as AtomicBoolean).get())
        assertTrue(MultiCallback(EditText(ctx)).target is EditTextWrapper)
        assertTrue(MultiCallback(TextView(ctx)).target is TextViewWrapper)
        assertEquals(mapOf(BindingKey::class.java to 2), MultiCallback(setOf(Binding(1), Binding(2))).target)
    }

    private fun session(state: Int): Pair<CameraSession, CameraRuntime> {
        val rt = CameraRuntime(Handler(getMainLooper()), Executors.newSingleThreadExecutor()).apply { this.state = state }
        val s = CameraSession().apply { update(rt, ctx); useCaseMap["owner"] = arrayListOf("uc"); activeSet += "uc" }
        rt.registry.listeners += listOf(ListenerEntry(s), ListenerEntry("other"))
        return s to rt
    }

    @Test fun onFailureShutsSessionDownOnMain() {
        val (s, rt) = session(3)
        val bound = s.useCaseMap["owner"]!!
        MultiCallback(s, 10).onFailure(Exception())
        assertEquals(listOf("other"), rt.registry.listeners.map { it.owner })
        assertEquals(5, rt.state)
        assertTrue((rt.workerExecutor as java.util.concurrent.ExecutorService).isShutdown)
        assertSame(rt.shutdownFuture, s.shutdownFuture)
        shadowOf(getMainLooper()).idle()
        assertTrue(s.shutdownFuture.isDone)
        assertTrue(bound.isEmpty() && s.useCaseMap.isEmpty() && s.activeSet.isEmpty())
        assertNull(s.cameraRuntime)
    }

    @Test fun onFailureShutsSessionDownOffMain() {
        val (s, rt) = session(1)
        s.shutdownFuture = com.google.common.util.concurrent.SettableFuture.create<Any>()
        val bound = s.useCaseMap["owner"]!!
        var error: Throwable? = null
        val t = thread { try { MultiCallback(s, 10).onFailure(Exception()) } catch (e: Throwable) { error = e } }
        while (t.isAlive) shadowOf(getMainLooper()).idle()
        assertNull(error)
        assertTrue(bound.isEmpty())
        assertSame(ImmediateFuture.NULL_FUTURE, s.shutdownFuture)
        assertEquals(5, rt.state)
    }

    @Test fun onFailureWhileInitialising() {
        assertThrows(IllegalStateException::class.java) { MultiCallback(session(2).first, 10).onFailure(Exception()) }
    }

    @Test fun onFailureClosesRenderer() {
        val surface = Surface(SurfaceTexture(0))
        MultiCallback(RendererHandle(surface), 20).onFailure(Exception())
        assertFalse(surface.isValid)
    }

    @Test fun pendingActionRunsOnSuccessOnly() {
        var runs = 0
        val mc = MultiCallback(tasks.PendingAction { runs++ }, 22)
        mc.onFailure(Exception())
        mc.onSuccess(null)
        assertEquals(1, runs)
    }
}
