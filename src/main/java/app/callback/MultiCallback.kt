/*
 * Bundles many unrelated callbacks into one class: a single target object and an integer mode,
 * both fixed at construction, decide how each entry point behaves. Every method casts target to
 * the type it expects. The future callbacks onSuccess and onFailure branch on mode to finish
 * recordings, close surfaces, report encoder errors or tear down a camera session. The other
 * methods assume one target type whatever the mode. Instances can chain: the default onSuccess
 * path registers a mode-28 instance wrapping this one, so that instance's failure handler reaches
 * the encoder through two targets.
 */
package app.callback

import android.media.MediaCodec
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.HandlerCompat
import androidx.core.util.Preconditions
import androidx.core.view.ViewPropertyAnimatorUpdateListener
import androidx.fragment.app.g0_2
import app.runner.CallbackHandler
import app.runner.ShutdownResolver
import app.tasks.DispatchTask
import atomic.StateCell
import camera.CameraUtils
import camera.core.CameraSession
import camera.core.CreateContinuation
import camera.core.CreationState
import camera.core.Initializer
import camera.core.Registration
import camera.error.CameraAccessFailure
import camera.event.RegistrationList
import camera.feature.GroupableFeature
import camera.feature.group.FeatureGroup
import camera.feature.group.checkGroupSupported
import camera.feature.group.UseCaseType
import camera.feature.type.FeatureType
import camera.feature.type.ModeFeature
import camera.info.CameraInfoSource
import camera.info.LensFacingFilter
import camera.info.ListenerEntry
import camera.internal.BaseUseCase
import camera.internal.CameraRuntime
import camera.internal.ClosableSurface
import camera.internal.FrameStateMapper
import camera.internal.ImageAnalysisUseCase
import camera.internal.ImageCaptureUseCase
import camera.internal.PreviewUseCase
import camera.internal.RendererHandle
import camera.internal.ResultChecks
import camera.internal.UseCaseSelection
import camera.resolve.ResolveResult
import camera.resolve.Resolved
import camera.resolve.Unsupported
import camera.resolve.UnsupportedFeature
import camera.usecase.UseCases
import collect.EmptyValues
import collect.ListOps
import collect.SetOps
import collect.SizeOps
import com.google.common.util.concurrent.ListenableFuture
import concurrent.FutureAdapters
import context.CallContext
import continuation.ContinuationFrame
import dbapi.DatabaseConnection
import dbapi.DatabaseOpener
import dbhelper.DatabaseHelper
import dbimpl.DatabaseConnectionImpl
import encoder.EncoderImpl
import encoder.InputBuffer
import errors.Unreachable
import flow.DataFlow
import function.Transform
import futures.FutureUtils
import futures.ImmediateFuture
import futures.FutureCallback as ResultCallback
import holder.DefaultHolder
import htmlprint.HtmlRenderCallback
import menu.MenuEntry
import menu.MenuModel
import menu.MenuPopup
import menu.SubmenuRunnable
import menu.hover.ItemHoverListener
import result.VoidResult
import store.StoreAccess
import tasks.PendingAction
import text.EntryJoiner
import textedit.EditTextWrapper
import textview.TextViewWrapper
import threads.ThreadChecks
import transform.TransformAdapter
import recorder.VideoEncoderSession as EncoderSessionHandle
import recorder.Recorder
import widget.PopupHost
import java.io.IOException
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashSet
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Implements several listener interfaces at once. Calling a method whose expected target type does
 * not match the constructor that was used fails with a ClassCastException from the cast.
 */
class MultiCallback : StoreAccess, DatabaseOpener, ResultCallback<Any?>, ViewPropertyAnimatorUpdateListener, ItemHoverListener {

    /**
     * The one object every method works on. Its runtime type depends on the constructor, and each
     * method casts it without checking.
     */
    @JvmField
    var target: Any? = null
    /**
     * Selects the branch taken in onFailure and onSuccess. Modes without their own branch fall
     * into the else branches.
     */
    @JvmField
    val mode: Int

    /**
     * Lets the caller supply both target and mode, as onSuccess does when it builds the mode-28
     * callback around this instance.
     */
    constructor(target: Any?, mode: Int) {
        this.target = target
        this.mode = mode
    }

    constructor(mode: Int) {
        this.mode = mode
        // Chooses a default target for the mode: 18 gives the insertion-ordered set that
        // addLensFacing fills, 11 gives a main-looper Handler built for asynchronous messages, and
        // any unlisted mode gets EmptyValues.EMPTY.
        when (mode) {
            9 -> target = DefaultHolder()
            11 -> target = HandlerCompat.createAsync(Looper.getMainLooper())
            18 -> target = LinkedHashSet<Any?>()
            25 -> target = null
            else -> target = EmptyValues.EMPTY
        }
    }

    // init mode=2
    constructor(initializer: Initializer) {
        // The target is the state cell that resumeInvoke moves from PENDING to CREATING and
        // finishCreating later sets to CREATED.
        target = StateCell(CreationState.PENDING)
        mode = 2
    }

    // init mode=3
    constructor(isFront: Boolean) {
        // The flag is wrapped in an AtomicBoolean so it can be read and replaced across threads.
        target = AtomicBoolean(isFront)
        mode = 3
    }

    // init mode=7
    constructor(database: DatabaseHelper) {
        target = database
        mode = 7
    }

    // init mode=15
    constructor(editText: EditText) {
        mode = 15
        // The null check runs before wrapping, so a null view fails here with this message instead
        // of later inside the wrapper.
        Preconditions.checkNotNull(editText, "editText cannot be null")
        target = EditTextWrapper(editText)
    }

    // init mode=16
    constructor(textView: TextView) {
        mode = 16
        Preconditions.checkNotNull(textView, "textView cannot be null")
        target = TextViewWrapper(textView)
    }

    constructor(bindings: Set<Binding>) {
        mode = 0
        // An empty set leaves an empty map. Every binding is stored under the same class key, so
        // at most one entry remains, holding the value of the last binding iterated.
        target = HashMap<Any?, Any?>()
        for (binding in bindings) {
            (target as HashMap<Any?, Any?>)[BindingKey::class.java] = binding.value
        }
    }

    private fun ignoreError(throwable: Throwable) {
        // 如果有异常忽略
    }

    /**
     * The argument is not used; every call wraps the helper's writable database in a new
     * connection object.
     */
    override fun openWritableDatabase(name: String): DatabaseConnection =
        DatabaseConnectionImpl((target as DatabaseHelper).writableDatabase)

    /**
     * Writes map entries as key=value pairs with the joiner's separator only between pairs. With
     * entries a→1, b→2 and separator ";" it appends "a=1;b=2". An empty iterator appends nothing.
     */
    @Throws(IOException::class)
    fun appendEntries(appendable: StringBuilder, entries: Iterator<*>) {
        val joiner = target as EntryJoiner
        if (!entries.hasNext()) return
        var entry = entries.next() as Map.Entry<*, *>
        appendable.append(EntryJoiner.toText(entry.key)).append("=").append(EntryJoiner.toText(entry.value))
        while (entries.hasNext()) {
            appendable.append(joiner.separator)
            entry = entries.next() as Map.Entry<*, *>
            appendable.append(EntryJoiner.toText(entry.key)).append("=").append(EntryJoiner.toText(entry.value))
        }
    }

    override fun collectWith(scope: CallContext, collector: Transform): Any? {
        // The collector is wrapped in a TransformAdapter before delegating, so the target store
        // sees the adapter instead of the caller's transform.
        return (target as StoreAccess).collectWith(scope, TransformAdapter(collector, null, 0))
    }

    override fun getData(): DataFlow = (target as StoreAccess).getData()

    /**
     * Retained registrations are left in place. Others are removed while holding the entries
     * list's own monitor, which other users of that list must also lock.
     */
    fun release(registration: Registration) {
        if (!registration.retained) {
            val list = target as RegistrationList
            synchronized(list.entries) {
                (list.entries as ArrayList<Any?>).remove(registration)
            }
        }
    }

    /**
     * Forwards a render error to the job's plugin channel as an "onHtmlError" call whose argument
     * map carries the message and the job id.
     */
    fun reportHtmlError(error: String) {
        val job = (target as HtmlRenderCallback).job
        val bridge = job.plugin
        val map = HashMap<String, Any?>()
        map["error"] = error
        map["job"] = job.jobId
        bridge.channel.invokeMethod("onHtmlError", map)
    }

    /**
     * Uses getAndSet, so the state becomes CREATED whatever it held before, and the branch depends
     * on that previous value.
     */
    fun finishCreating() {
        val stateCell = target as StateCell
        if (StateCell.STATE.getAndSet(stateCell, CreationState.CREATED) != CreationState.CREATING) {
            throw NullPointerException()
        }
    }

    /**
     * A lens facing of -1 is rejected with IllegalStateException before any filter is added to the
     * set.
     */
    fun addLensFacing(lensFacing: Int) {
        Preconditions.checkState(lensFacing != -1, "The specified lens facing is invalid.")
        (target as LinkedHashSet<Any?>).add(LensFacingFilter(lensFacing))
    }

    /**
     * Removes only the callbacks posted with this menu as token, which is how postSubmenuCallback
     * tags its delayed runnable.
     */
    override fun removePendingCallbacks(menu: MenuModel, item: MenuItem) {
        (target as MenuPopup).handler.removeCallbacksAndMessages(menu)
    }

    /**
     * Cancels every pending callback, finds the position of the menu among the shown menus, and
     * schedules a SubmenuRunnable 200 ms later. The runnable is tagged with the menu so it can be
     * cancelled per menu.
     */
    override fun postSubmenuCallback(menu: MenuModel, entry: MenuEntry) {
        val popup = target as MenuPopup
        val handler = popup.handler
        handler.removeCallbacksAndMessages(null)
        val shownMenus = popup.shownMenus
        val size = shownMenus.size
        var index = 0
        // Linear search by identity. It ends with the index of the matching MenuInfo, or -1 when
        // the menu is not shown, and in that case nothing is posted.
        while (true) {
            if (index >= size) {
                index = -1
                break
            }
            if (menu === shownMenus[index].menu) {
                break
            }
            index++
        }
        if (index == -1) {
            return
        }
        index++
        val next = if (index < shownMenus.size) shownMenus[index] else null
        handler.postAtTime(SubmenuRunnable(this, next, entry, menu), menu, SystemClock.uptimeMillis() + 200L)
    }

    /**
     * Invalidates the parent of the popup content view, so the redraw covers the whole container
     * rather than only the animated view.
     */
    override fun onAnimationUpdate(view: View) { // 通知自定义View树 更新 特效
        ((target as PopupHost).contentView.parent as View).invalidate()
    }

    /**
     * Takes any queued mode and clears it in one step under the lock, then applies it only when it
     * differs from the current mode. A null or unchanged value does nothing.
     */
    fun showPreferences() {
        val imageCapture = target as ImageCaptureUseCase
        synchronized(imageCapture.pendingMode) {
            val queuedMode = imageCapture.pendingMode.getAndSet(null)
            if (queuedMode != null && queuedMode != imageCapture.getMode()) {
                imageCapture.applyMode()
            }
        }
    }

    /**
     * Searches subsets of the optional use-case configs by recursion: at each index it first tries
     * including that entry, then excluding it, and returns the first Resolved. For entries [A, B]
     * the order tried is {A,B}, {A}, {B}, {}. With n entries, up to 2^n full checks run.
     */
    fun resolveFeatureGroup(
        useCaseConfigs: UseCaseSelection,
        revisedUseCaseConfigsList: ArrayList<*>,
        startIndex: Int,
        currentUseCaseConfigs: List<*>
    ): ResolveResult {
        // Base case: every optional entry has been decided, so the required features combined with
        // the chosen ones are checked as one group.
        if (startIndex >= revisedUseCaseConfigsList.size) {
            val possibleFeatures = SetOps.union(useCaseConfigs.requiredFeatures, currentUseCaseConfigs)
            CameraUtils.logDebug("DefaultFeatureGroupResolver",
                "getFeatureListResolvedByPriority: features = $possibleFeatures, useCases = ${useCaseConfigs.useCases}")

            val featureTypes = ArrayList<Any?>(SizeOps.sizeHint(possibleFeatures, 10))
            for (feature in possibleFeatures) {
                featureTypes.add((feature as GroupableFeature).featureType)
            }
            // 同一类型的功能不能同时出现
            for (featureType in ListOps.toList(ListOps.distinct(featureTypes)) as Iterable<*>) {
                featureType as FeatureType
                val featuresOfType = ArrayList<Any?>()
                for (feature in possibleFeatures) {
                    if ((feature as GroupableFeature).featureType == featureType) {
                        featuresOfType.add(feature)
                    }
                }
                if (featuresOfType.size > 1) {
                    return Unsupported.INSTANCE
                }
            }

            // Every feature must report itself supported for these use cases on this camera before
            // the group-level check runs.
            val cameraInfo = target as CameraInfoSource
            val featureGroup = FeatureGroup(possibleFeatures)
            for (feature in possibleFeatures) {
                feature as GroupableFeature
                if (!feature.isSupported(useCaseConfigs, cameraInfo)) {
                    CameraUtils.logDebug("CameraInfoInternal", "$feature is not supported.")
                    return Unsupported.INSTANCE
                }
            }
            // An IllegalArgumentException or CameraAccessFailure from the group check turns into
            // Unsupported, logged only when debug level (3) is loggable for the tag. Any other
            // exception propagates.
            try {
                checkGroupSupported(cameraInfo, useCaseConfigs, featureGroup)
            } catch (e: Exception) {
                if (e !is IllegalArgumentException && e !is CameraAccessFailure) {
                    throw e
                }
                val tag = CameraUtils.truncateTag("CameraInfoInternal")
                if (CameraUtils.isLoggable(Log.DEBUG, tag)) {
                    Log.d(tag, "CameraInfoInternal.isResolvedFeatureGroupSupported failed", e)
                }
                return Unsupported.INSTANCE
            }
            return Resolved(FeatureGroup(possibleFeatures))
        } else {
            // The include branch runs first, so larger sets of optional configs win over smaller
            // ones whenever both resolve.
            val nextIndex = startIndex + 1
            val nextUseCases = ListOps.plusElement(revisedUseCaseConfigsList[startIndex], currentUseCaseConfigs)
            val defaultResolved = resolveFeatureGroup(useCaseConfigs, revisedUseCaseConfigsList, nextIndex, nextUseCases)

            if (defaultResolved is Resolved) {
                return defaultResolved
            }

            return resolveFeatureGroup(useCaseConfigs, revisedUseCaseConfigsList, nextIndex, currentUseCaseConfigs)
        }
    }

    override fun onFailure(t: Throwable) {
        when (mode) {
            10 -> {
                val binder = target as CameraSession
                val unbindAll = CallbackHandler(binder, 16)
                // The handler must run on the main thread. Off that thread it is posted there, and
                // this thread blocks on the latch for up to 30 seconds, throwing
                // IllegalStateException on timeout.
                if (ThreadChecks.isMainThread()) {
                    unbindAll.run()
                } else {
                    val latch = CountDownLatch(1)
                    Preconditions.checkState(Handler(Looper.getMainLooper()).post(DispatchTask(15, unbindAll, latch)),
                        "Unable to post to main thread")
                    try {
                        if (!latch.await(30000L, TimeUnit.MILLISECONDS)) {
                            throw IllegalStateException("Timeout to wait main thread execution")
                        }
                    } catch (e: InterruptedException) {
                        throw g0_2(e)
                    }
                }

                val camera = binder.cameraRuntime as CameraRuntime?
                // 确保停用相机
                val closeFuture: ListenableFuture<*>
                if (camera != null) {
                    // 原地移除属于 binder 的监听项
                    val listeners = camera.registry.listeners as CopyOnWriteArrayList<Any?>
                    val last = listeners.size - 1
                    var writeIndex = 0
                    if (last >= 0) {
                        var kept = 0
                        while (true) {
                            val item = listeners[writeIndex]
                            if ((item as ListenerEntry).owner != binder) {
                                if (kept != writeIndex) {
                                    listeners[kept] = item
                                }
                                kept++
                            }
                            if (writeIndex == last) {
                                writeIndex = kept
                                break
                            }
                            writeIndex++
                        }
                    }
                    if (writeIndex < listeners.size) {
                        var removeIndex = listeners.size - 1
                        if (writeIndex <= removeIndex) {
                            while (true) {
                                listeners.removeAt(removeIndex)
                                if (removeIndex == writeIndex) {
                                    break
                                }
                                removeIndex--
                            }
                        }
                    }

                    val instance = binder.cameraRuntime as CameraRuntime
                    // Under the runtime lock, pending retry callbacks are dropped first. An
                    // uninitialized runtime is marked state 5 with an already-completed future. An
                    // initializing one throws. For states 2 and 3 the worker executor is shut down
                    // and a new shutdown future is created. Any other state reuses the stored
                    // shutdown future.
                    closeFuture = synchronized(instance.lock) {
                        instance.handler.removeCallbacksAndMessages("retry_token")
                        val stateOrdinal = FrameStateMapper.ordinalOf(instance.state)
                        if (stateOrdinal != 0) {
                            if (stateOrdinal == 1) {
                                throw IllegalStateException("CameraX could not be shutdown when it is initializing.")
                            }
                            if (stateOrdinal == 2 || stateOrdinal == 3) {
                                instance.state = 5
                                CameraRuntime.shutdownExecutor(instance.workerExecutor)
                                instance.shutdownFuture = FutureAdapters.toFuture(ShutdownResolver(instance, 24))
                            }
                            instance.shutdownFuture
                        } else {
                            instance.state = 5
                            ImmediateFuture.NULL_FUTURE
                        }
                    }
                } else {
                    closeFuture = ImmediateFuture.NULL_FUTURE
                }
                // The binder's futures and use-case collections are reset together under its lock,
                // so a reader never sees the new shutdown future next to stale use cases. The
                // update call runs after the lock is released.
                synchronized(binder.lock) {
                    // 请除状态
                    binder.initFuture = null
                    binder.shutdownFuture = closeFuture
                    binder.useCaseMap.clear()
                    binder.activeSet.clear()
                }
                binder.update(null, null)
            }
            13 -> {
                val recorder = target as Recorder
                // Reaching this branch without an in-progress recording is an
                // IllegalStateException. An already finalized recording is left alone. Otherwise
                // the status passed depends on whether a result was ever recorded.
                Preconditions.checkState(recorder.inProgressRecording != null, "In-progress recording shouldn't be null")
                if (!recorder.inProgressRecording.finalized) {
                    CameraUtils.logDebug("Recorder", "Encodings end with error: $t")
                    recorder.finalizeRecording(if (recorder.latestResult == null) 8 else 6, t)
                }
            }
            14 -> {
                CameraUtils.logWarn("VideoEncoderSession", "VideoEncoder configuration failed.", t)
                (target as EncoderSessionHandle).onConfigureFailed()
            }
            19 -> {
                (target as ClosableSurface).close()
            }
            20 -> {
                (target as RendererHandle).close()
            }
            22 -> {
            }
            28 -> {
                // This instance was created by the default onSuccess branch, so target is the
                // outer callback and the encoder is that callback's target. Codec exceptions are
                // reported with code 1 and all others with code 0.
                val isCodecError = t is MediaCodec.CodecException
                val encoder = (target as MultiCallback).target as EncoderImpl
                if (isCodecError) {
                    val codecError = t as MediaCodec.CodecException
                    encoder.handleError(1, codecError.message, codecError)
                } else {
                    encoder.handleError(0, t.message, t)
                }
            }
            else -> {
                (target as EncoderImpl).handleError(0, "Unable to acquire InputBuffer.", t)
            }
        }
    }

    /**
     * Only modes 13, 22 and the default mode act on success. The other listed modes finish with no
     * further action.
     */
    override fun onSuccess(result: Any?) {
        when (mode) {
            10 -> Unit
            13 -> {
                CameraUtils.logDebug("Recorder", "Encodings end successfully.")
                val recorder = target as Recorder
                // Finalizes with the status and error the recorder already holds, not with the
                // future's result.
                recorder.finalizeRecording(recorder.finalizeStatus, recorder.finalizeError)
            }
            14 -> Unit
            19 -> Unit
            20 -> Unit
            22 -> (target as PendingAction).run()
            28 -> Unit
            else -> {
                // Stamps the acquired input buffer with the encoder clock. If the buffer is still
                // open, it is submitted as end of stream, and a mode-28 callback on the encoder
                // executor watches its termination future for failures.
                val buffer = result as InputBuffer
                val encoder = target as EncoderImpl
                buffer.setPresentationTimeUs(encoder.clock.getTimestamp())
                if (!buffer.closed.get()) {
                    buffer.endOfStream = true
                    buffer.submit()
                    FutureUtils.addCallback(FutureUtils.nonCancellationPropagating(buffer.terminationFuture), MultiCallback(this, 28),
                        encoder.executor)
                } else {
                    throw IllegalStateException("The buffer is submitted or canceled.")
                }
            }
        }
    }

    /**
     * Reuses the given frame only if it is a CreateContinuation whose label has the sign bit set,
     * and clears that bit so the label reads as the plain resume point. Otherwise it builds a
     * fresh frame around this instance.
     */
    fun resumeInvoke(completion: ContinuationFrame?): Any? {
        val continuation: CreateContinuation
        val candidate = completion as? CreateContinuation
        if (candidate != null && (candidate.label and Int.MIN_VALUE) != 0) {
            candidate.label = candidate.label - Int.MIN_VALUE
            continuation = candidate
        } else {
            continuation = CreateContinuation(this, completion)
        }
        val outcome = continuation.result
        val label = continuation.label
        if (label == 0) {
            ResultChecks.checkResult(outcome)
            throw NullPointerException()
        }
        // At resume point 1, the result is checked and the cell must then move from PENDING to
        // CREATING atomically. If another caller has already moved it, this call ends with an
        // exception instead of returning.
        if (label == 1) {
            ResultChecks.checkResult(outcome)
            if (!(target as StateCell).compareAndSet(CreationState.PENDING, CreationState.CREATING)) {
                throw NullPointerException()
            }
            return VoidResult.INSTANCE
        }
        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
    }

    companion object {

        /**
         * 查找摄影机中不支持的 UseCase 组合。
         */
        @JvmStatic
        fun findUnsupportedCombination(feature: GroupableFeature, list: List<BaseUseCase>): UnsupportedFeature? {
            val hasImageCapture = list.any { it is ImageCaptureUseCase }
            val hasPreviewOrVideo = list.any { it is PreviewUseCase || UseCases.isVideoCapture(it) }
            val hasRepeatingUseCase = list.any {
                it is PreviewUseCase || it is ImageAnalysisUseCase || UseCases.isVideoCapture(it)
            }
            val hasVideoCapture = list.any { UseCases.isVideoCapture(it) }

            val preview = UseCaseType.PREVIEW
            val videoCapture = UseCaseType.VIDEO_CAPTURE
            val imageAnalysis = UseCaseType.IMAGE_ANALYSIS
            val message: String? = when (feature.featureType.ordinal) {
                0 -> if (hasPreviewOrVideo) null else "$preview or $videoCapture"
                1 -> if (hasRepeatingUseCase) null else "$preview or $videoCapture or $imageAnalysis"
                // Mode features depend on their mode: mode ordinal 2 needs video capture, ordinal
                // 3 needs any repeating use case, and every other mode is accepted.
                2 -> when ((feature as ModeFeature).mode.ordinal) {
                    2 -> if (hasVideoCapture) null else videoCapture.toString()
                    3 -> if (hasRepeatingUseCase) null else "$preview or $videoCapture or $imageAnalysis"
                    else -> null
                }
                3 -> if (hasImageCapture) null else UseCaseType.IMAGE_CAPTURE.toString()
                4 -> if (hasVideoCapture) null else videoCapture.toString()
                else -> {
                    // Feature types outside ordinals 0–4 go to Unreachable.fail, and null is
                    // returned only if that call comes back normally.
                    Unreachable.fail()
                    return null
                }
            }
            return if (message != null) {
                UnsupportedFeature(message, feature)
            } else {
                null
            }
        }
    }

}
