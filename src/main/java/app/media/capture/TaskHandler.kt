/*
 * Acts as a multi-role adapter: the integer kind, fixed by each constructor, picks which job an
 * instance does. The roles are an image-reader proxy, a MediaPlayer-backed player, future
 * callbacks for recorder, encoder, audio and capture pipelines, an action-mode callback wrapper,
 * an emoji span collector, a guarded work-token store, a file lock, a camera opener and a supplier
 * of default settings. The fields target and holder carry the objects for the chosen role, and
 * each method casts them to the types its role expects, so calling a method built for another role
 * fails with a ClassCastException. Some methods change these fields while running: applySpan fills
 * target lazily, toSessionImage clears holder after one use, and lockFile keeps the open channel
 * in holder.
 */
package app.media.capture

import android.content.Context
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.media.AudioFormat
import android.media.MediaCodec
import android.media.MediaFormat
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.os.Build
import android.os.PowerManager
import android.os.Trace
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.util.ArrayMap
import android.util.Pair
import android.util.Rational
import android.util.Size
import android.view.Menu
import android.view.MenuItem
import android.view.Surface
import android.widget.EditText

import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.util.Consumer
import androidx.core.util.Preconditions
import androidx.core.util.Supplier
import androidx.core.view.ViewCompat
import androidx.core.view.ViewPropertyAnimatorCompat

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.common.util.concurrent.AsyncCallable
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.h0_2
import com.google.common.util.concurrent.i0_2

import actionmode.ActionMode
import actionmode.ActionModeCallback
import app.render.FrameSourceAdapter
import audiocapture.AudioSourceImpl
import audiocapture.AudioStream
import audiocapture.AudioStreamException
import audioutil.AudioUtils
import camera.CameraUtils
import camera.impl.CaptureConfig
import camera.impl.Frame
import camera.impl.ImageReaderProxy
import camera.impl.OnImageAvailableListener
import camera.internal.CameraImage
import camera.internal.CancelledRequestException
import camera.internal.CaptureError
import camera.internal.ForwardingListener
import camera.internal.NotifyRunnable
import camera.internal.SurfaceResult
import camera.internal.TaggedImage
import camera.internal.FrameSource
import cameradevice.CameraThreads
import clock.SystemClockSource
import common.CameraApi28
import common.FieldBundle
import compat.AppCompatCallback
import compat.DelegateImpl
import compat.FadeListener
import context.ContextElement
import context.ContextKey
import coroutine.JobHandle
import emoji.EmojiGlyph
import emoji.EmojiProcessCallback
import emoji.EmojiSpan
import emoji.SpannableWrapper
import emojitext.EditableFactory
import emojitext.EmojiTextWatcher
import encoder.BufferProvider
import encoder.EncoderImpl
import encoder.EncoderInputCallback
import encoder.InputBufferImpl
import encoder.PendingInputBuffer
import encoder.Strings
import encoder.TimeConverter
import encoder.TimeSource
import encoder.VideoEncoderInfo
import errors.ErrorUtils
import eventstore.EventStore
import eventstore.EventStoreConfig
import eventstore.SchemaManager
import exec.PostRunnable
import exec.ScheduledAction
import exec.SerialTaskExecutor
import factory.SimpleFactory
import fallback.PrimaryDefault
import fallback.SecondaryDefault
import futures.FutureCallback
import futures.FutureUtils
import imagecapture.CaptureFailure
import imagecapture.CaptureInput
import imagecapture.CaptureRequestBundle
import imagecapture.ProcessingRequest
import imagecapture.TakePictureManager
import inject.Factory
import pipeline.CaptureNode
import playback.AudioConfig
import player.BufferingUpdateListener
import player.CompletionListener
import player.ErrorListener
import player.PlayerWrapper
import player.PreparedListener
import player.SeekCompleteListener
import player.WrappedPlayer
import playersource.Source
import provider.ValueProvider
import recorder.AudioSpec
import recorder.EncoderSetupCallback
import recorder.Recorder
import recorder.RecorderState
import recorder.RecordingRecord
import recorder.ResumeEvent
import recorder.SafeCloseImageReader
import recorder.VideoEncoderSession
import sync.BlockingScope
import tasks.TaskTracker
import threads.ThreadChecks
import work.impl.Processor
import work.impl.StartToken
import work.model.WorkId
import work.tokens.TokenStore
import work.utils.StopWorkRunnable

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.channels.FileChannel
import java.util.Collections
import java.util.concurrent.Executor
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class TaskHandler : Factory, EmojiProcessCallback, AsyncCallable<Any>, FutureCallback<Any?>, OnCompleteListener<Any>, ContextElement, ActionModeCallback, Supplier<Any>, TimeSource, ImageReaderProxy, PlayerWrapper {
    /**
     * Fixed at construction and never reassigned; onFailure, onSuccess, get and toString branch on
     * it, while most other methods ignore it and trust that the constructor stored matching
     * objects.
     */
    @JvmField
    val kind: Int
    /**
     * Primary role object, such as the wrapped reader, player wrapper, token store, lock path,
     * span wrapper or the subject of a future callback, depending on kind.
     */
    @JvmField
    var target: Any? = null
    /**
     * Secondary role object; for some roles it is replaced at runtime, so readers must not cache
     * it across calls.
     */
    @JvmField
    var holder: Any? = null


    /**
     * Stores the role and both objects as given; onSuccess, onFailure and get then read them by
     * kind, so the caller must pass the pair that branch casts to.
     */
    constructor(role: Int, primary: Any?, secondary: Any?) {
        kind = role
        target = primary
        holder = secondary
    }

    // Note the swapped order: the first object becomes the holder, the second the target.
    constructor(secondary: Any?, primary: Any?, role: Int, marker: Boolean) {
        // The Boolean is not stored; it only lets this overload coexist with the one that takes
        // the int first.
        kind = role
        holder = secondary
        target = primary
    }

    /**
     * Kind 7 shares one empty list between both fields, kind 17 leaves both null, and every other
     * kind gets the primary and secondary default instances.
     */
    constructor(role: Int) {
        kind = role

        when (kind) {
            7 -> {
                target = Collections.emptyList<Any>()
                holder = target
            }
            17 -> {
            }
            else -> {
                target = PrimaryDefault.instance
                holder = SecondaryDefault.instance
            }
        }
    }

    constructor(scope: BlockingScope) {
        // The counter starts at 0 and the flag at false, so tryAcquire succeeds until the flag is
        // set; the BlockingScope argument is not kept.
        kind = 1
        target = AtomicInteger(0)
        holder = AtomicBoolean(false)
    }

    constructor(job: JobHandle){
        // Pairs the job with the shared ContextKey instance, so every instance of this role
        // reports the same key.
        kind = 16
        target = job
        holder = ContextKey.instance
    }

    constructor(wrappedPlayer: WrappedPlayer){
        kind = 29
        target = wrappedPlayer

        // Creates the MediaPlayer once and routes its prepared, completion, seek-complete and
        // error callbacks to the wrapped player; all player methods below act on this one instance
        // through holder.
        val mediaPlayer = MediaPlayer()
        mediaPlayer.setOnPreparedListener(PreparedListener(wrappedPlayer))
        mediaPlayer.setOnCompletionListener(CompletionListener(wrappedPlayer))
        mediaPlayer.setOnSeekCompleteListener(SeekCompleteListener(wrappedPlayer))
        mediaPlayer.setOnErrorListener(ErrorListener(wrappedPlayer))
        mediaPlayer.setOnBufferingUpdateListener(BufferingUpdateListener())
        // The initial attributes come from the wrapper's current config; applyConfig can replace
        // them later.
        mediaPlayer.setAudioAttributes(wrappedPlayer.audioConfig.buildAttributes())

        holder = mediaPlayer
    }

    constructor(processor: Processor, executor: SerialTaskExecutor){
        // Holds the processor and serial executor that submitRequest and dispatchResult use.
        kind = 10

        target = processor
        holder = executor
    }

    constructor(tokenStore: TokenStore){
        kind = 9
        target = tokenStore
        // A fresh Any serves only as the monitor for remove, containsKey and getOrCreate, so all
        // token-store access through this instance is serialized.
        holder = Any()
    }

    constructor(name: String){
        kind = 2
        // The lock path is the given name plus ".lck", so "data" locks "data.lck"; holder stays
        // null until lockFile opens the channel.
        target = "$name.lck"
    }

    constructor(reader: SafeCloseImageReader){
        // Every image-reader method delegates to this reader; holder may later carry a
        // ProcessingRequest that toSessionImage attaches to the next acquired image.
        kind = 26
        target = reader
    }

    constructor(spec: AudioSpec, captureToEncode: Rational){
        // With this kind, get() takes its fallback audio branch and reads the Rational from
        // holder.
        kind = 22

        target = spec
        holder = captureToEncode
    }

    constructor(managerProvider: ValueProvider<*>, cameraThreads: CameraThreads){
        // openCamera reads the CameraManager from this provider and its executor or Handler from
        // the thread holder.
        kind = 3

        target = managerProvider
        holder = cameraThreads
    }

    constructor(primary: PrimaryInput, secondary: SecondaryInput) {
        kind = 5

        target = primary
        holder = secondary
    }

    constructor(editText: EditText) {
        kind = 14

        target = editText

        // The watcher is attached to the field before the editable factory is swapped, and it is
        // kept in holder.
        val watcher = EmojiTextWatcher(editText)
        holder = watcher
        editText.addTextChangedListener(watcher)

        // Double-checked locking creates the shared EditableFactory once across all instances; the
        // second null check inside the lock stops two threads from each building one.
        if (EditableFactory.instance == null) {
            synchronized(EditableFactory.lock) {
                if (EditableFactory.instance == null) {
                    val factory = EditableFactory()
                    try {
                        // Loads the class without initializing it; if the lookup throws,
                        // watcherClass stays unset and the factory is still published.
                        EditableFactory.watcherClass = Class.forName("android.text.DynamicLayout\$ChangeWatcher", false, EditableFactory::class.java.classLoader)
                    } catch (e: Throwable) {
                        // The watcher class is optional.
                    }
                    EditableFactory.instance = factory
                }
            }
        }

        // From here on the EditText builds its editables through the shared factory.
        editText.setEditableFactory(EditableFactory.instance)
    }

    fun remove(id: WorkId): StartToken {
        // Throws a NullPointerException unless the TokenStore constructor set the monitor.
        val monitor = holder!!
        synchronized(monitor) {
            val tokenStore = target as TokenStore
            // Removal happens under the same monitor as getOrCreate and containsKey, so a check
            // followed by a remove from another thread cannot interleave with it.
            return tokenStore.remove(id)
        }
    }

    fun unblock() {
        // Shares the monitor with tryAcquire; the check runs after the decrement, so a balanced
        // pair goes 0 to 1 to 0, while one extra call leaves -1 and throws.
        synchronized(this) {
            (target as AtomicInteger).decrementAndGet()
            if ((target as AtomicInteger).get() < 0) {
                throw IllegalStateException("Unbalanced call to unblock() detected.")
            }
        }
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        // Passes the click straight to the wrapped callback and returns its result.
        return (target as ActionModeCallback).onActionItemClicked(mode, item)
    }

    override fun acquireLatestImage(): CameraImage? {
        // Tags the newest image through toSessionImage, which returns null when the reader has no
        // image.
        return toSessionImage((target as SafeCloseImageReader).acquireLatestImage())
    }

    override fun applyConfig(config: AudioConfig) {
        val mediaPlayer = (holder as MediaPlayer)
        // The attributes are always replaced; the partial wake lock is requested only when
        // stayAwake is true, and it is bound to the application context of the wrapper's owner.
        mediaPlayer.setAudioAttributes(config.buildAttributes())

        if (config.stayAwake) {
            val context: Context = (target as WrappedPlayer).owner.context
            mediaPlayer.setWakeMode(context.applicationContext, PowerManager.PARTIAL_WAKE_LOCK)
        }
    }

    override fun getMaxImages(): Int {
        return (target as SafeCloseImageReader).getMaxImages()
    }

    override fun call(): ListenableFuture<Any> {
        val runState = target as i0_2
        // Only the caller whose compare-and-set moves the state from NOT_RUN to STARTED invokes
        // the wrapped callable; every later call returns a cancelled future without running it.
        if (!runState.compareAndSet(h0_2.NOT_RUN, h0_2.STARTED)) {
            return Futures.immediateCancelledFuture()
        }

        return (holder as AsyncCallable<Any>).call()
    }

    override fun close() {
        (target as SafeCloseImageReader).close()
    }

    override fun clearOnImageAvailableListener() {
        (target as SafeCloseImageReader).clearOnImageAvailableListener()
    }

    override fun getTimestamp(): Long {
        // Reads the system clock, then maps the value through the converter; the cast requires the
        // converter to produce a Long.
        val clock = holder as SystemClockSource
        return (target as TimeConverter).apply(clock.getTimestamp()) as Long
    }

    override fun applySpan(sequence: CharSequence, start: Int, end: Int, glyph: EmojiGlyph): Boolean {
        // Glyphs whose cacheFlags have the 4 bit set get no span, yet the method still returns
        // true so processing continues.
        if ((glyph.cacheFlags and 4) > 0) {
            return true
        }

        // The wrapper is created lazily on the first span: a sequence that is already Spannable is
        // used as is, anything else is copied into a SpannableString, and later calls add to that
        // same target.
        if (target == null) {
            val spannable = if (sequence is Spannable) {
                sequence
            } else {
               SpannableString(sequence)
            }

            target = SpannableWrapper(spannable)
        }

        val span = EmojiSpan(glyph)

        (target as SpannableWrapper).setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Always true, so every glyph in the sequence is offered to this callback.
        return true
    }

    override fun seek(position: Int) {
        (holder as MediaPlayer).seekTo(position)
    }

    override fun get(): Any {
        // Kind 4 builds an EventStore from the two providers; every other kind falls through to
        // the fallback audio settings.
        when (kind) {
            4 -> {
                val wallClock = SimpleFactory(6)
                val clock = SystemClockSource()
                val schemaManager = (target as ValueProvider<*>).get()
                val packageName = holder as ValueProvider<*>

                // The schema manager comes from the provider in target, while the provider in
                // holder is passed on unresolved.
                return EventStore(wallClock, clock, EventStoreConfig.defaultConfig, schemaManager as SchemaManager, packageName)
            }
        }

        val audioSource = MediaRecorder.AudioSource.CAMCORDER
        CameraUtils.logDebug("AudioConfigUtil", "Using default AUDIO source: $audioSource")

        val audioFormat = AudioFormat.ENCODING_PCM_16BIT
        CameraUtils.logDebug("AudioConfigUtil", "Using default AUDIO source format: $audioFormat")

        val channelCount = 1
        CameraUtils.logDebug("DefAudioResolver", "Using fallback AUDIO channel count: $channelCount")

        val captureToEncode = holder as Rational
        // Asks for 44100 Hz with one channel against the Rational in holder; the helper returns
        // separate capture and encode rates, stored below in second and third.
        val res = AudioUtils.resolveSampleRates(44100, channelCount, captureToEncode)
        val captureSampleRate = res.captureRate
        val encodeSampleRate = res.encodeRate

        CameraUtils.logDebug("DefAudioResolver", "Using AUDIO sample rate resolved from AudioSpec: Capture sample rate: " +
                "${captureSampleRate}Hz. Encode sample rate: ${encodeSampleRate}Hz.")

        val audioSettings = FieldBundle()

        // Every field starts at -1, and all five are overwritten below before build().
        audioSettings.first = -1
        audioSettings.second = -1
        audioSettings.third = -1
        audioSettings.fourth = -1
        audioSettings.fifth = -1

        // AUDIO source field

        audioSettings.first = audioSource

        // AUDIO source format field

        audioSettings.fifth = audioFormat

        // AUDIO channel count field

        audioSettings.fourth = channelCount

        // AUDIO sample rate properties fields

        audioSettings.second = captureSampleRate
        audioSettings.third = encodeSampleRate

        return audioSettings.build()
    }

    override fun getCurrentPosition(): Int {
        // Passes the player's current position through unchanged.
        return (holder as MediaPlayer).currentPosition
    }

    override fun getDuration(): Int? {
        val duration = (holder as MediaPlayer).duration
        // MediaPlayer reports -1 when no duration is known; that maps to null, which isEmptyMedia
        // treats the same as a zero length.
        return if (duration == -1) null else duration
    }

    override fun getHeight(): Int {
        return (target as SafeCloseImageReader).getHeight()
    }

    override fun getResult(): Any? {
        // Null when applySpan never added a span, since only that method creates the wrapper.
        return target as SpannableWrapper?
    }

    override fun getSurface(): Surface {
        return (target as SafeCloseImageReader).getSurface()
    }

    override fun getWidth(): Int {
        return (target as SafeCloseImageReader).getWidth()
    }

    override fun setVolume(left: Float, right: Float) {
        (holder as MediaPlayer).setVolume(left, right)
    }

    override fun addListener(listener: OnImageAvailableListener, executor: Executor) {
        (target as SafeCloseImageReader).addListener(ForwardingListener(this, listener, 1), executor)
    }

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        return (target as ActionModeCallback).onCreateActionMode(mode, menu)
    }

    override fun setDataSource(source: Source) {
        // Resets first so a player that already had a source returns to the idle state, where
        // MediaPlayer accepts a new data source.
        reset()

        source.applyTo(holder as MediaPlayer)
    }

    override fun getRealtimeTimestamp(): Long {
        // Same mapping as getTimestamp, applied to the realtime clock.
        val clock = holder as SystemClockSource
        return (target as TimeConverter).apply(clock.getRealtimeTimestamp()) as Long
    }

    override fun isEmptyMedia(): Boolean {
        val duration = getDuration()
        // An unknown duration (-1, so null) and a duration of 0 both count as empty; 1 ms does
        // not.
        return duration == null || duration == 0
    }

    override fun onCreateMenu(mode: ActionMode, menu: Menu): Boolean {
        // Requests a fresh insets pass on the sub-decor before the wrapped callback builds the
        // menu.
        ViewCompat.requestApplyInsets((holder as DelegateImpl).subDecor)
        return (target as ActionModeCallback).onCreateMenu(mode, menu)
    }

    override fun setSpeed(rate: Float) {
        val mediaPlayer = holder as MediaPlayer

        // Copies the current playback params with only the speed changed and writes them back,
        // leaving pitch and other settings unchanged.
        mediaPlayer.playbackParams = mediaPlayer.playbackParams.setSpeed(rate)
    }

    override fun onComplete(task: Task<Any>) {
        val tracker = target as TaskTracker
        val source = holder as TaskCompletionSource<*>

        // Drops the finished completion source from the tracker's pending set under the tracker's
        // lock, whether the task succeeded or not.
        synchronized(tracker.lock) { tracker.pending.remove(source) }
    }

    override fun onFailure(throwable: Throwable) {
        when (kind) {
            11 -> {
                // A failed ready-to-release future is only logged; no recorder state changes.
                CameraUtils.logDebug("Recorder", "Error in ReadyToReleaseFuture: $throwable")
            }
            13 -> {
                CameraUtils.logError("Recorder", "VideoEncoder Setup error: $throwable", throwable)
                val setupCallback = holder as EncoderSetupCallback
                var retries = setupCallback.retryCount

                // Each failure below maxRetries bumps the count and reschedules setup after
                // Recorder.retryDelayMs; with maxRetries 3, failures one to three are retried and
                // the fourth goes to error handling.
                if (retries < setupCallback.maxRetries) {
                    // Retry the encoder setup after a delay.
                    retries++
                    setupCallback.retryCount = retries
                    val retry = ScheduledAction(this, 18)
                    val executor = setupCallback.recorder.sequentialExecutor
                    // The delay runs on the main-thread scheduler, and the action it schedules is
                    // handed to the recorder's sequential executor.
                    setupCallback.retryFuture = CameraUtils.mainHandlerExecutor().schedule(PostRunnable(18, executor, retry), Recorder.retryDelayMs, TimeUnit.MILLISECONDS)
                } else {
                    val recorder = setupCallback.recorder
                    var recordToFinalize: RecordingRecord? = null
                    // Changes state under the recorder lock but finalizes the pending recording
                    // only after the lock is released, below.
                    synchronized(recorder.lock) {
                        // Ordinals 0 to 2 move to ERROR and clear the stream id, and 1 and 2 also
                        // take the pending recording; ordinals 3 to 7 mean setup failed in a state
                        // where it never should, so they raise an AssertionError.
                        when (recorder.state.ordinal) {
                            1, 2 -> {
                                // A pending recording is finalized after entering the error state.
                                recordToFinalize = recorder.pendingRecording
                                recorder.pendingRecording = null
                                recorder.setStreamId(-1)
                                recorder.setState(RecorderState.ERROR)
                            }
                            0 -> {
                                recorder.setStreamId(-1)
                                recorder.setState(RecorderState.ERROR)
                            }
                            3, 4, 5, 6, 7 -> throw AssertionError(
                                "Encountered encoder setup error while in unexpected state " + recorder.state + ": " + throwable
                            )
                            else -> {
                            }
                        }
                    }

                    val record = recordToFinalize
                    if (record != null) {
                        // The pending recording is finalized with code 7 outside the lock.
                        recorder.finalizePendingRecording(record, 7)
                    }
                }
            }
            18 -> {
                if (throwable is CancelledRequestException) {
                    // Cancellation calls cancel(false) on the object in holder, and any other
                    // error calls set(null) on target; either call must return true or checkState
                    // throws.
                    Preconditions.checkState((holder as ListenableFuture<*>).cancel(false))
                } else {
                    Preconditions.checkState((target as CallbackToFutureAdapter.Completer<Any?>).set(null))
                }
            }
            19 -> {
                // Any failure other than cancellation throws here; a cancellation is reported to
                // the consumer as a SurfaceResult with code 1, whereas onSuccess reports code 0.
                Preconditions.checkState(throwable is CancelledRequestException,
                    "Camera surface session should only fail with request cancellation. Instead failed due to:\n$throwable")
                val consumer = target as Consumer<Any>
                val surface = holder as Surface
                consumer.accept(SurfaceResult(1, surface))
            }
            20 -> {
                val audioSource = holder as AudioSourceImpl

                // Acts only if the failing provider is still the source's current one; a replaced
                // provider's failure is dropped silently.
                if (audioSource.bufferProvider === target as BufferProvider?) {
                    CameraUtils.logDebug("AudioSource", "Unable to get input buffer, the BufferProvider could be transitioning to INACTIVE state.")

                    // An IllegalStateException is only logged; other errors go to the callback on
                    // its executor, and only when both are set.
                    if (throwable !is IllegalStateException) {
                        val executor = audioSource.callbackExecutor
                        val callback = audioSource.callback
                        if (executor != null && callback != null) {
                            executor.execute(NotifyRunnable(4, callback, throwable))
                        }
                    }
                }
            }
            24 -> {
                val encoder = (holder as EncoderInputCallback).encoder
                // The pending buffer leaves the acquired set first, then codec exceptions are
                // reported with code 1 and any other error with 0.
                encoder.inputBuffers.remove(target as PendingInputBuffer?)
                if (throwable is MediaCodec.CodecException) {
                    encoder.handleError(1, throwable.message, throwable)
                } else {
                    encoder.handleError(0, throwable.message, throwable)
                }
            }
            25 -> {
                // Must run on the main thread; the request is cleared only if it is still the
                // node's current one, so a late failure of an older request leaves a newer one
                // untouched.
                ThreadChecks.checkMainThread()
                val request = target as ProcessingRequest?
                val node = holder as CaptureNode

                // Ensure current cancelled request is correct one.
                if (request === node.currentRequest as ProcessingRequest?) {
                    CameraUtils.logWarn("CaptureNode", "request aborted, id=" + (node.currentRequest as ProcessingRequest).requestId)

                    val inputReader = node.inputReader as TaskHandler?
                    if (inputReader != null) {
                        // Also drops any request still pending on the input-reader proxy, so its
                        // next image gets the empty frame in toSessionImage.
                        inputReader.holder = null
                    }
                    node.currentRequest = null
                }
            }
            else -> {
                val takePictureManager = holder as TakePictureManager
                val bundle = target as CaptureRequestBundle

                // Aborted requests are skipped entirely, including the flash unlock.
                if (!bundle.request.aborted) {
                    val captureConfigId = (bundle.captureConfigs[0] as CaptureConfig).tagBundle.tagMap["CAPTURE_CONFIG_ID_KEY"]
                    // The id is read from the first capture config's tag map and is -1 when the
                    // key is absent.
                    val requestId = if (captureConfigId == null) -1 else captureConfigId as Int
                    val imagePipeline = takePictureManager.imagePipeline

                    if (throwable is CaptureError) {
                        val captureError = CaptureFailure(requestId, throwable)
                        ThreadChecks.checkMainThread()
                        (imagePipeline.fifth as CaptureInput).errorConsumer.accept(captureError)
                    } else {
                        // A CaptureError is passed through as is; any other throwable is wrapped
                        // as error code 2 with the submit message.
                        val captureError = CaptureFailure(requestId, CaptureError(2, "Failed to submit capture request", throwable))
                        ThreadChecks.checkMainThread()
                        (imagePipeline.fifth as CaptureInput).errorConsumer.accept(captureError)
                    }

                    // Flash mode is unlocked only after the error has been delivered.
                    takePictureManager.captureControl.unlockFlashMode()
                }
            }
        }
    }

    override fun onSuccess(result: Any?) {
        when (kind) {
            11 -> {
                val encoder: EncoderImpl? = result as EncoderImpl?
                val recorder = holder as Recorder

                CameraUtils.logDebug("Recorder", "VideoEncoder can be released: $encoder")

                // A null result changes no recorder state.
                if (encoder != null) {
                    val releaseVideoEncoderTimeoutFuture: Future<*>? = recorder.releaseEncoderFuture
                    // The source-stopped notice is sent only if the release-timeout future was
                    // cancelled before it ran and the finished encoder is still the recorder's
                    // current one.
                    if (releaseVideoEncoderTimeoutFuture != null && releaseVideoEncoderTimeoutFuture.cancel(false)) {
                        val encoderToRelease = recorder.videoEncoder

                        if (encoderToRelease != null && encoderToRelease === encoder) {
                            Recorder.notifyEncoderSourceStopped(encoderToRelease)
                        }
                    }

                    // The session is queued for release and the surface cleared before the reset
                    // is requested, so the reset sees both.
                    recorder.encoderSessionToRelease = target as VideoEncoderSession?
                    recorder.setLatestSurface(null)

                    recorder.requestReset(recorder.isPersistentRecordingInProgress())
                }
            }
            13 -> {
                val createdEncoder: EncoderImpl? = result as EncoderImpl?

                CameraUtils.logDebug("Recorder", "VideoEncoder is created. $createdEncoder")

                if (createdEncoder != null) {
                    val setupCallback = holder as EncoderSetupCallback

                    // The session must still be the recorder's current one and no encoder may be
                    // set yet; otherwise checkState throws.
                    Preconditions.checkState(setupCallback.recorder.videoEncoderSession === target as VideoEncoderSession?)
                    Preconditions.checkState(setupCallback.recorder.videoEncoder == null)

                    val recorder = setupCallback.recorder
                    val session = target as VideoEncoderSession
                    val encoder = Preconditions.checkNotNull(session.videoEncoder)
                    recorder.videoEncoder = encoder

                    // Publishes the encoder's supported bitrate range to the recorder.
                    recorder.bitrateRange.post((encoder.encoderInfo as VideoEncoderInfo).getSupportedBitrateRange())

                    val encoderMediaFormat: MediaFormat = recorder.videoEncoder.mediaFormat
                    if (encoderMediaFormat.containsKey("bitrate")) {
                        encoderMediaFormat.getInteger("bitrate")
                    }

                    // Starts at 4 and is set to 0 on every branch except the one that takes the
                    // pending recording when sourceState is 3, so only that path finalizes with
                    // code 4.
                    var finalizeError = 4
                    // The surface is only usable once the session reached state 4.
                    val surface: Surface? = if (session.state != 4) {
                        null
                    } else {
                        session.activeSurface
                    }

                    recorder.activeSurface = surface
                    recorder.setLatestSurface(surface)

                    // Chains the kind 11 handler, with the recorder in holder and the session in
                    // target, onto the session's ready-to-release future through
                    // nonCancellationPropagating, run on the recorder's sequential executor.
                    FutureUtils.addCallback(FutureUtils.nonCancellationPropagating(session.readyToReleaseFuture), TaskHandler(recorder, session, 11, false), recorder.sequentialExecutor)

                    val configuredRecorder = setupCallback.recorder
                    var recordToStart: RecordingRecord? = null
                    var recordToFinalize: RecordingRecord? = null
                    var startPaused = false
                    var startEncoder = false
                    // Picks one action under the lock and runs it after the lock is released:
                    // restart the encoder for a persistent recording (ordinals 4 and 5), start a
                    // pending recording, or finalize one.
                    synchronized(configuredRecorder.lock) {
                        val ordinal = configuredRecorder.state.ordinal
                        when (ordinal) {
                            0 -> {
                                configuredRecorder.setState(RecorderState.IDLING)
                                finalizeError = 0
                            }
                            1, 2 -> {
                                // Ordinal 2 starts the recording paused; ordinal 1 starts it
                                // running.
                                startPaused = ordinal == 2
                                if (configuredRecorder.activeRecording != null) {
                                    finalizeError = 0
                                } else if (configuredRecorder.sourceState == 3) {
                                    recordToFinalize = configuredRecorder.pendingRecording
                                    configuredRecorder.pendingRecording = null
                                    configuredRecorder.restoreNonPendingState()
                                } else {
                                    // The pending recording becomes active here, but
                                    // startRecording runs only after the lock is released.
                                    recordToStart = configuredRecorder.makePendingRecordingActive(configuredRecorder.state)
                                    finalizeError = 0
                                }
                            }
                            3, 7 -> throw AssertionError("Incorrectly invoke onConfigured() in state " + configuredRecorder.state)
                            4, 5 -> {
                                // Ordinal 5 resumes paused, and only a persistent recording may be
                                // in progress here.
                                startPaused = ordinal == 5
                                Preconditions.checkState(configuredRecorder.isPersistentRecordingInProgress(),
                                    "Unexpectedly invoke onConfigured() when there's a non-persistent in-progress recording")
                                startEncoder = true
                                finalizeError = 0
                            }
                            6 -> throw AssertionError("Unexpectedly invoke onConfigured() in a STOPPING state when it's not waiting for a new surface.")
                            8 -> {
                                CameraUtils.logError("Recorder", "onConfigured() was invoked when the Recorder had encountered error")
                                finalizeError = 0
                            }
                            else -> {
                                finalizeError = 0
                            }
                        }
                    }

                    val toStart = recordToStart
                    val toFinalize = recordToFinalize
                    if (startEncoder) {
                        // The callbacks are re-bound before the encoder starts; a ResumeEvent is
                        // sent once if flagged, and the encoder pauses again when the state was
                        // paused.
                        configuredRecorder.updateEncoderCallbacks(configuredRecorder.inProgressRecording, true)
                        configuredRecorder.videoEncoder.start()
                        if (configuredRecorder.shouldSendResumeEvent) {
                            val recording = configuredRecorder.inProgressRecording
                            val options = recording.outputOptions
                            val stats = configuredRecorder.getInProgressStats()
                            recording.updateRecordEvent(ResumeEvent(options, stats), true)
                            configuredRecorder.shouldSendResumeEvent = false
                        }
                        if (startPaused) {
                            configuredRecorder.videoEncoder.pause()
                        }
                    } else if (toStart != null) {
                        configuredRecorder.startRecording(toStart, startPaused)
                    } else if (toFinalize != null) {
                        configuredRecorder.finalizePendingRecording(toFinalize, finalizeError)
                    }
                }
            }
            18 -> {
                // Calls set(null) on target; checkState requires it to return true.
                Preconditions.checkState((target as CallbackToFutureAdapter.Completer<Any?>).set(null))
            }
            19 -> {
                val consumer = target as Consumer<Any>
                val surface = holder as Surface
                // Success reports the holder's surface with code 0.
                consumer.accept(SurfaceResult(0, surface))
            }
            20 -> {
                val inputBuffer = result as InputBufferImpl

                val audioSource = holder as AudioSourceImpl
                val sending = audioSource.isSendingAudio
                val silent = audioSource.silentStream
                var stream: AudioStream = silent
                val audioStream = audioSource.audioStream

                // Reads only while sending and while the provider is still current; a buffer from
                // a stale provider is cancelled instead of filled.
                if (sending && audioSource.bufferProvider === target as BufferProvider?) {
                    if (audioSource.inSilentStartState) {
                        // In the silent-start state, the real stream is retried at most once per
                        // startRetryIntervalNs since the last failure; until a retry succeeds,
                        // reads come from the silent stream.
                        Preconditions.checkState(audioSource.latestFailedStartTimeNs > 0L)
                        if (System.nanoTime() - audioSource.latestFailedStartTimeNs >= audioSource.startRetryIntervalNs) {
                            Preconditions.checkState(audioSource.inSilentStartState)
                            try {
                                audioStream.start()
                                CameraUtils.logDebug("AudioSource", "Retry start AudioStream succeed")
                                // On success the silent stream is stopped and its started flag
                                // cleared; on failure the retry clock restarts from now.
                                silent.stop()
                                silent.started.set(false)
                                audioSource.inSilentStartState = false
                            } catch (e: AudioStreamException) {
                                CameraUtils.logError("AudioSource", "Retry start AudioStream failed", e)
                                audioSource.latestFailedStartTimeNs = System.nanoTime()
                            }
                        }
                    }

                    if (!audioSource.inSilentStartState) {
                        stream = audioStream
                    }

                    if (!inputBuffer.closed.get()) {
                        val buffer: ByteBuffer = inputBuffer.byteBuffer
                        val packet = stream.read(buffer)
                        val sizeInBytes = packet.sizeInBytes
                        val timestampNs = packet.timestampNs

                        if (sizeInBytes > 0) {
                            if (audioSource.muted) {
                                // Overwrite the read data with silence.
                                val zeroBytes = audioSource.zeroBytes
                                // The zero array is reused and grows only when a read exceeds its
                                // size, so 4096 bytes after 2048 reallocates but 1024 after 2048
                                // does not.
                                if (zeroBytes == null || zeroBytes.size < sizeInBytes) {
                                    audioSource.zeroBytes = ByteArray(sizeInBytes)
                                }
                                val position = buffer.position()
                                buffer.put(audioSource.zeroBytes, 0, sizeInBytes)
                                (buffer as Buffer).limit(buffer.position()).position(position)
                            }

                            val callbackExecutor = audioSource.callbackExecutor
                            // Level updates need a callback executor and are throttled to reads at
                            // least 200 timestamp units after the last update.
                            if (callbackExecutor != null && timestampNs - audioSource.amplitudeTimestamp >= 200L) {
                                audioSource.amplitudeTimestamp = timestampNs
                                val stateListener = audioSource.callback

                                // Publish the peak amplitude for 16-bit PCM data.
                                if (audioSource.audioFormat == AudioFormat.ENCODING_PCM_16BIT) {
                                    val samples = buffer.asShortBuffer()
                                    var peak = 0.0
                                    while (samples.hasRemaining()) {
                                        peak = Math.max(peak, Math.abs(samples.get().toInt()).toDouble())
                                    }
                                    // The peak is divided by 32767, so a largest sample of -16384
                                    // gives a level of about 0.5.
                                    audioSource.amplitude = peak / 32767.0
                                    if (stateListener != null) {
                                        callbackExecutor.execute(NotifyRunnable(3, audioSource, stateListener))
                                    }
                                }
                            }

                            (buffer as Buffer).limit(buffer.position() + sizeInBytes)
                            // Nanoseconds to microseconds, so 1,500,000 ns becomes 1500.
                            inputBuffer.setPresentationTimeUs(timestampNs / 1000L)
                            inputBuffer.submit()
                        } else {
                            CameraUtils.logWarn("AudioSource", "Unable to read data from AudioStream.")
                            inputBuffer.cancel()
                        }

                        // Runs after both a submitted and a cancelled read, but not when the
                        // buffer was already closed.
                        audioSource.sendNextAudio()
                    } else {
                        throw IllegalStateException("The buffer is submitted or canceled.")
                    }
                } else {
                    inputBuffer.cancel()
                }
            }
            24 -> {
                (holder as EncoderInputCallback).encoder.inputBuffers.remove(target as PendingInputBuffer?)
            }
            // Success needs no action for this kind.
            25 -> {
            }
            else -> {
                (holder as TakePictureManager).captureControl.unlockFlashMode()
            }
        }
    }

    override fun getImageFormat(): Int {
        // Reports the format of the underlying reader unchanged.
        return (target as SafeCloseImageReader).getImageFormat()
    }

    override fun pause() {
        (holder as MediaPlayer).pause()
    }

    override fun prepare() {
        (holder as MediaPlayer).prepareAsync()
    }

    override fun acquireNextImage(): CameraImage? {
        // Same tagging as acquireLatestImage, but for the next image in the queue.
        return toSessionImage((target as SafeCloseImageReader).acquireNextImage())
    }

    override fun onDestroyActionMode(mode: ActionMode) {
        (target as ActionModeCallback).onDestroyActionMode(mode)
        val delegate = holder as DelegateImpl
        if (delegate.actionModePopup != null) {
            delegate.window.decorView.removeCallbacks(delegate.showActionModePopup)
        }
        if (delegate.actionModeView != null) {
            val previousAnim: ViewPropertyAnimatorCompat? = delegate.fadeAnim
            // Any running fade is cancelled before the new one so two animations do not both drive
            // the alpha.
            previousAnim?.cancel()
            val anim = ViewCompat.animate(delegate.actionModeView).alpha(0.0f)
            delegate.fadeAnim = anim
            anim.setListener(FadeListener(this, 2))
        }
        (delegate.appCompatCallback as AppCompatCallback).onSupportActionModeFinished(delegate.actionMode)
        delegate.actionMode = null
        ViewCompat.requestApplyInsets(delegate.subDecor)
        delegate.updateBackCallback()
    }

    override fun release() {
        val mediaPlayer = holder as MediaPlayer
        // The player is reset before release; after release the MediaPlayer in holder cannot be
        // used again, though the field still refers to it.
        mediaPlayer.reset()
        mediaPlayer.release()
    }

    override fun reset() {
        (holder as MediaPlayer).reset()
    }

    fun tryAcquire(): Boolean {
        // Succeeds and increments the counter while the flag is false; once it is true every call
        // returns false without counting, and each success must be matched by one unblock.
        synchronized(this) {
            if (!(holder as AtomicBoolean).get()) {
                (target as AtomicInteger).incrementAndGet()
                return true
            }
        }
        return false
    }

    override fun setLooping(looping: Boolean) {
        (holder as MediaPlayer).isLooping = looping
    }

    override fun start() {
        // Starts playback by applying the wrapper's rate through setSpeed instead of calling
        // MediaPlayer.start.
        setSpeed((target as WrappedPlayer).rate)
    }

    override fun stop() {
        (holder as MediaPlayer).stop()
    }

    fun containsKey(id: WorkId): Boolean {
        synchronized(holder!!) {
            val tokenStore = target as TokenStore
            // Checked under the shared monitor, so the answer cannot change mid-check because of
            // another thread's getOrCreate or remove through this instance.
            val present = tokenStore.tokens.containsKey(id)
            return present
        }
    }

    override fun toString(): String {
        when (kind) {
            8 -> {
                // Kind 8 shows the wrapped callable's text; every other kind uses the default
                // object text.
                return (holder as AsyncCallable<*>).toString()
            }
        }

        return super.toString()
    }

    fun toSessionImage(image: CameraImage?): TaggedImage? {
        // A null image returns null and leaves any pending request in holder for the next image.
        if(image == null){
            return null
        }

        val attachResult: Frame

        // Without a pending request the image gets the empty frame; with one, a single-entry map
        // of the request's tag key to its first stage id, so stageIds must not be empty.
        if (holder as ProcessingRequest? == null) {
            attachResult = Frame.emptyFrame
        } else {
            val request = holder as ProcessingRequest

            val pair = Pair(request.tagBundleKey, request.stageIds[0])

            val map = ArrayMap<String, Any?>()
            map.put(pair.first as String, pair.second)
            attachResult = Frame(map)
        }

        // Clearing holder means a request tags exactly one image, and later images get the empty
        // frame until a new request is set.
        holder = null

        return TaggedImage(image, Size(image.getWidth(), image.getHeight()), FrameSourceAdapter(FrameSource(null, attachResult, image.getImageInfo().getTimestamp())))
    }


    @Throws(IOException::class)
    fun lockFile() {
        val path = target as String
        if (holder as FileChannel? != null) {
            return
        }
        try {
            val file = File(path)
            val parentFile = file.parentFile
            // Missing parent directories are created first; if that fails, opening the stream
            // throws and lands in the catch.
            parentFile?.mkdirs()
            val channel = FileOutputStream(file).channel
            // The channel is stored before lock() is called so the catch can close it; lock()
            // blocks until the file lock is granted.
            holder = channel
            channel.lock()
        } catch (e: Throwable) {
            (holder as FileChannel?)?.close()
            // Clearing holder after closing lets a later call try again, and the failure is
            // rethrown as an IOException naming the path.
            holder = null
            ErrorUtils.rethrowAsIo(
                Strings.concat("Unable to lock file: '", path, "'."),
                e
            )
        }
    }

    fun openCamera(
        cameraId: String,
        callback: CameraDevice.StateCallback
    ) {
        val key = cameraId

        val cameraThreads = holder as CameraThreads

        val manager = (target as ValueProvider<*>).get() as CameraManager

        // The trace section is named from the camera id plus "#openCamera".
        val sectionName = CameraIdValidator.toTraceName(key) + "#openCamera"

        try {
            Trace.beginSection(sectionName)
            // API 28 and later pass the camera executor; older versions use the camera Handler
            // instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                CameraApi28.openCamera(manager, key, cameraThreads.cameraExecutor.value as Executor, callback)
            } else {
                manager.openCamera(key, callback, cameraThreads.cameraHandler())
            }
        } finally {
            // Ends the section even when opening throws, for example with a SecurityException, so
            // trace sections stay balanced.
            Trace.endSection()
        }
    }

    fun getOrCreate(id: WorkId): StartToken {
        synchronized(holder!!) {
            val tokenStore = target as TokenStore
            // Returns the store's token for the id, fetched under the shared monitor.
            val token = tokenStore.tokenFor(id)
            return token
        }
    }

    fun dispatchResult(token: StartToken, extras: TaskHandler) {
        val executor = holder as SerialTaskExecutor
        // Queues on the serial executor a task that starts the token's work on the processor in
        // target, with the given handler as its extras.
        executor.executeTask { (target as Processor).startWork(token, extras) }
    }

    fun submitRequest(token: StartToken, reason: Int) {
        val executor = holder as SerialTaskExecutor
        val processor = target as Processor
        // Builds a StopWorkRunnable from the processor and the token, with false and reason passed
        // through unchanged, then queues it on the serial executor.
        val stopRunnable = StopWorkRunnable(processor, token, false, reason)
        executor.executeTask(stopRunnable)
    }
}
