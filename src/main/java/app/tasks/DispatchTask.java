/*
 * Runs one of thirty deferred actions picked by an integer kind, casting the stored target and
 * argument to the types that action needs, so one Runnable class can be posted to executors and
 * handlers in place of many small lambdas. The actions cover picture-capture callbacks, camera
 * registry and observer upkeep, delivery of observable values, a slot pool's start and finish
 * steps, latch and thread-local wrappers, start-up of a background Flutter engine, observation of
 * work status, and input and output wiring for single and dual GL texture processors. An instance
 * never changes after construction. The caller must pair kind with a target and argument of the
 * matching types, because a mismatch only shows up as a ClassCastException when run executes.
 */
package app.tasks;

import app.media.capture.CaptureResultEntry;
import app.media.capture.CaptureResultHandler;
import app.runner.BlockingTask;
import app.runner.ObservableState;
import app.runner.TaskRunner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCaptureSession;
import android.os.Handler;
import android.util.Log;
import android.util.Size;
import android.view.Surface;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.util.Consumer;
import androidx.core.util.Preconditions;
import androidx.lifecycle.d0_2;
import androidx.lifecycle.e0_2;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.work.impl.WorkDatabase_Impl;

import camera.CameraUtils;
import camera.CaptureCallbackWrapper;
import camera.ResultListener;
import shared.MainHandlerExecutor;
import camera.impl.CameraCollection;
import camera.impl.CameraDetailsImpl;
import camera.impl.CameraUnit;
import camera.impl.DeferredSurface;
import camera.impl.ImmediateSource;
import camera.impl.RegistryCleaner;
import camera.impl.StateObserver;
import camera.impl.StateResult;
import camera.impl.ValueObserver;
import camera.internal.CameraDetails;
import camera.internal.CameraEvent;
import camera.internal.CameraKey;
import camera.internal.CaptureError;
import camera.internal.ImageCaptureCallback;
import camera.internal.RenderTarget;
import camera.internal.ResultUtils;
import camera.internal.SavedImageResult;
import camera.internal.SurfaceOutputEvent;
import camera.opengl.GlChecks;
import camera.processing.GlRenderer;
import camera.processing.OutputTarget;
import camera.processing.SnapshotRequest;
import camera.processing.SurfaceReleaseCallback;
import camera.processing.TextureProcessor;
import camera.processing.dual.DualReleaseCallback;
import camera.processing.dual.DualRenderer;
import camera.processing.dual.DualTextureProcessor;
import camera.registry.CameraRegistry;
import camera.surface.SurfaceCallback;

import collections.LinkedEntryMap;

import concurrency.FlaggedExecutor;

import dev.fluttercommunity.workmanager.BackgroundWorker;

import dispatch.DispatchRunnable;

import functions.Mapper;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.loader.FlutterLoader;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.view.FlutterCallbackInformation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import plugin.reply.ResultReply;

import storage.holder.LiveDataHolder;
import storage.tracking.ChangeTracker;
import storage.tracking.TrackedLiveData;

import support.JobLink;

import threads.ThreadChecks;

import work.livedata.MappingObserver;
import work.results.FailureResult;
import work.specs.QueryCallable;
import work.specs.SpecMapping;
import work.specs.SpecQueries;
import work.status.StatusRequest;

import worker.pool.JobTarget;
import worker.pool.PoolJob;
import worker.pool.PoolSlot;
import worker.pool.SlotPool;

import workmanager.bridge.BridgePlugin;
import workmanager.bridge.ObserverAdapter;
import workmanager.channel.BackgroundChannel;

/** Deferred action whose work is chosen by {@code kind}, acting on the captured target and argument. */
public final class DispatchTask implements Runnable {
    /**
     * Selects the branch in run. Values 0 to 28 each have a case, and any other value, negatives
     * included, falls to the default branch, which wires an output of a dual processor.
     */
    public final int kind;
    /**
     * The object the action works on. Its type depends on kind, e.g. a RequestRegistry for 0 or a
     * TextureProcessor for 24 to 26.
     */
    public final Object target;
    /**
     * The second input, usually the value to deliver or the item to add or remove. Branches that
     * only pass it on, such as kind 1 or 2, never dereference it themselves.
     */
    public final Object argument;

    /**
     * Stores the three values without checking them, so a wrong pairing is only found when run
     * casts them.
     */
    public DispatchTask(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // Every branch ends in a return or a throw, so no case falls through into the next.
        switch (this.kind) {
            case 0: {
                RequestRegistry registry = (RequestRegistry) this.target;
                TrackedRequest request = (TrackedRequest) this.argument;
                // Only the removal happens here. No callback or listener is told about it.
                registry.requests.remove(request);
                return;
            }
            case 1: {
                processing.CaptureRequest pictureRequest = (processing.CaptureRequest) this.target;
                CaptureError captureError = (CaptureError) this.argument;
                ImageCaptureCallback callback = pictureRequest.callback;
                // The error reaches the callback only when one is set. With no callback, the
                // branch throws IllegalStateException with the message about exactly one callback,
                // and the error itself is not delivered.
                if (callback != null) {
                    callback.onError(captureError);
                    return;
                } else {
                    throw new IllegalStateException("One and only one callback is allowed.");
                }
            }
            case 2: {
                processing.CaptureRequest pictureRequest = (processing.CaptureRequest) this.target;
                Bitmap bitmap = (Bitmap) this.argument;
                ImageCaptureCallback callback = pictureRequest.callback;
                // When the callback is missing, the postview bitmap is dropped without any report,
                // unlike kind 1.
                if (callback != null) {
                    callback.onPostviewBitmapAvailable(bitmap);
                    return;
                }
                return;
            }
            case 3: {
                processing.CaptureRequest pictureRequest = (processing.CaptureRequest) this.target;
                SavedImageResult savedImage = (SavedImageResult) this.argument;
                ImageCaptureCallback callback = pictureRequest.callback;
                // Unlike kinds 1 and 2, this path requires both a callback and a saved result. If
                // either is null, a NullPointerException is thrown before onImageSaved.
                Objects.requireNonNull(callback);
                Objects.requireNonNull(savedImage);
                callback.onImageSaved(savedImage);
                return;
            }
            case 4: {
                RegistryCleaner cleaner = (RegistryCleaner) this.target;
                Set keys = (Set) this.argument;
                CameraRegistry registry = cleaner.registry;
                // The thread check runs before the registry lock is taken.
                ThreadChecks.checkMainThread();
                // Holding registry.lock makes the scan and the removals below one step relative to
                // other code that locks the same object.
                synchronized (registry.lock) {
                    Iterator it = keys.iterator();
                    // For each removed key, every entry whose key has the same id is dropped, not
                    // only an equal key. For example, removing a key with id "0" clears every
                    // entry stored under id "0", whatever its other fields are.
                    while (it.hasNext()) {
                        CameraKey removedKey = (CameraKey) it.next();
                        // Matching keys are collected first and removed afterwards, because
                        // removing from the HashMap while iterating its keySet would throw
                        // ConcurrentModificationException.
                        ArrayList staleKeys = new ArrayList();
                        for (Object entryKey : ((HashMap) registry.entries).keySet()) {
                            // The id of each stored key is the receiver of equals, so a stored key
                            // with a null id would throw here.
                            if (((CameraKey) entryKey).id.equals(removedKey.id)) {
                                staleKeys.add(entryKey);
                            }
                        }
                        Iterator staleIterator = staleKeys.iterator();
                        while (staleIterator.hasNext()) {
                            CameraKey staleKey = (CameraKey) staleIterator.next();
                            ((HashMap) registry.entries).remove(staleKey);
                        }
                    }
                }
                return;
            }
            case 5: {
                CameraUnit unit = (CameraUnit) this.target;
                Observer observer = (Observer) this.argument;
                // Detaches the observer from the unit's state data. This is the counterpart of
                // kind 6, which attaches a StateObserver.
                unit.details().stateData().removeObserver(observer);
                return;
            }
            case 6: {
                CameraDetails details = (CameraDetailsImpl) this.target;
                StateObserver stateObserver = (StateObserver) this.argument;
                // observeForever attaches the observer without any lifecycle, so it stays attached
                // until a matching removeObserver call such as the one in kind 5.
                details.stateData().observeForever(stateObserver);
                return;
            }
            case 7: {
                CameraCollection collection = (CameraCollection) this.target;
                CameraUnit unit = (CameraUnit) this.argument;
                // Under the lock, the removal and the empty check happen as one step, so two units
                // finishing at the same time cannot both see the last removal.
                synchronized (collection.lock) {
                    collection.releasing.remove(unit);
                    // Only the removal of the last releasing unit calls the completer and clears
                    // both it and the future. For example, with two units releasing, the first
                    // call only shrinks the set to one.
                    if (collection.releasing.isEmpty()) {
                        // The completer must still be set at this point. Reaching an empty set a
                        // second time after it was cleared, e.g. the same unit reported twice,
                        // makes checkNotNull throw.
                        Preconditions.checkNotNull(collection.releaseCompleter);
                        collection.releaseCompleter.set(null);
                        collection.releaseCompleter = null;
                        collection.releaseFuture = null;
                    }
                }
                return;
            }
            case 8: {
                ImmediateSource source = (ImmediateSource) this.target;
                ValueObserver valueObserver = (ValueObserver) this.argument;
                // An ExecutionException or InterruptedException raised in this block goes to the
                // observer's onError instead of propagating to the caller.
                try {
                    if (false) {
                        throw (ExecutionException) null;
                    }
                    if (false) {
                        throw (InterruptedException) null;
                    }
                    // Hands the source's current value to the observer immediately, on whatever
                    // thread runs this task.
                    valueObserver.onValue(source.current.value);
                    return;
                } catch (ExecutionException | InterruptedException e) {
                    valueObserver.onError(e);
                    return;
                }
            }
            case 9: {
                DeferredSurface deferredSurface = (DeferredSurface) this.target;
                String stackTrace = (String) this.argument;
                try {
                    // Blocks the running thread until the surface's termination future completes,
                    // so this action must not run on a thread that the future itself depends on.
                    deferredSurface.terminationFuture.get();
                    // On normal termination, the shared use count drops by one, and both counts
                    // and the reason text go to printCounts.
                    deferredSurface.printCounts(DeferredSurface.USED_COUNT.decrementAndGet(), DeferredSurface.TOTAL_COUNT.get(), "Surface terminated");
                } catch (Exception e) {
                    // Any failure of the future, interruption included, logs the surface with the
                    // stack trace passed as argument. It then throws IllegalArgumentException
                    // carrying the closed flag and use count read under the surface lock, and the
                    // use count is not decremented on this path.
                    CameraUtils.logError("DeferrableSurface", "Unexpected surface termination for " + deferredSurface + "\nStack Trace:\n" + stackTrace);
                    synchronized (deferredSurface.lock) {
                        throw new IllegalArgumentException(String.format("DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.", deferredSurface, deferredSurface.closed, Integer.valueOf(deferredSurface.useCount)), e);
                    }
                }
                return;
            }
            case 10: {
                ObservableState state = (ObservableState) this.target;
                ValueObserver valueObserver = (ValueObserver) this.argument;
                StateResult result = (StateResult) ((MutableLiveData) state.liveData).getValue();
                // When the live data holds no result yet, nothing is sent and no error is raised
                // either, unlike kind 11.
                if (result != null) {
                    valueObserver.onValue(result.value);
                    return;
                }
                return;
            }
            case 11: {
                ObservableState state = (ObservableState) this.target;
                CallbackToFutureAdapter.Completer completer = (CallbackToFutureAdapter.Completer) this.argument;
                StateResult result = (StateResult) ((MutableLiveData) state.liveData).getValue();
                // An observable that has never received a value fails the completer with
                // IllegalStateException instead of leaving it pending. Otherwise the held value is
                // passed to the completer.
                if (result == null) {
                    completer.setException(new IllegalStateException("Observable has not yet been initialized with a value."));
                    return;
                } else {
                    completer.set(result.value);
                    return;
                }
            }
            case 12: {
                Map.Entry entry = (Map.Entry) this.target;
                StateResult result = (StateResult) this.argument;
                ValueObserver entryObserver = (ValueObserver) entry.getKey();
                // getClass serves as a null check: a null result throws NullPointerException
                // before the observer taken from the entry's key is called.
                result.getClass();
                entryObserver.onValue(result.value);
                return;
            }
            case 13: {
                PoolSlot slot = (PoolSlot) this.target;
                PoolJob job = (PoolJob) this.argument;
                // getClass only forces a NullPointerException on a null slot before the job's
                // setup runs.
                slot.getClass();
                Runnable setup = job.setup;
                // Setup runs before the job is stored on the slot, and both happen before onStart,
                // so onStart runs with setup finished and slot.job set.
                setup.run();
                slot.job = job;
                slot.onStart.run();
                return;
            }
            case 14: {
                SlotPool pool = (SlotPool) this.target;
                PoolSlot finishedSlot = (PoolSlot) this.argument;
                // Synchronizing on the pool itself guards running, available and byKey together.
                synchronized (pool) {
                    // This snapshot holds the slots that were already free before the finished
                    // slot joins them. The finished slot is therefore offered work first, then
                    // each earlier free slot once.
                    HashSet previouslyFree = new HashSet(pool.available);
                    pool.running.remove(finishedSlot);
                    pool.available.add(finishedSlot);
                    PoolJob finishedJob = finishedSlot.job;
                    JobLink link;
                    // The key mapping is kept only while the finished job's link target is still
                    // active. With no job, no link or an inactive target, the job's key, if any,
                    // is removed from byKey.
                    if (finishedJob == null || (link = finishedJob.link) == null || !((JobTarget) link.target).isActive()) {
                        PoolJob currentJob = finishedSlot.job;
                        if ((currentJob != null ? currentJob.key() : null) != null) {
                            HashMap byKey = pool.byKey;
                            PoolJob latestJob = finishedSlot.job;
                            byKey.remove(latestJob != null ? latestJob.key() : null);
                        }
                    }
                    // assign is called for the finished slot and then for every previously free
                    // slot, so a pool that already had 3 idle slots makes 4 assign calls.
                    pool.assign(finishedSlot);
                    Iterator it = previouslyFree.iterator();
                    while (it.hasNext()) {
                        pool.assign((PoolSlot) it.next());
                    }
                }
                return;
            }
            case 15: {
                BlockingTask task = (BlockingTask) this.target;
                CountDownLatch countDownLatch = (CountDownLatch) this.argument;
                // countDown runs in finally, so a thread waiting on the latch is released even
                // when the task throws. The exception still propagates.
                try {
                    task.run();
                    return;
                } finally {
                    countDownLatch.countDown();
                }
            }
            case 16: {
                ResultReply reply = (ResultReply) this.target;
                ArrayList list = (ArrayList) this.argument;
                // Passes the whole list as a single successful result through the reply's result
                // object.
                reply.result.success(list);
                return;
            }
            case 17: {
                ((Consumer) this.target).accept((CameraEvent) this.argument);
                return;
            }
            case 18: {
                BackgroundWorker backgroundWorker = (BackgroundWorker) this.target;
                FlutterLoader flutterLoader = (FlutterLoader) this.argument;
                Context context = backgroundWorker.applicationContext;
                // A new engine is built on every run and stored on the worker before the plugin
                // lookup and the callback resolution.
                backgroundWorker.engine = new FlutterEngine(context);
                FlutterEngine flutterEngine = backgroundWorker.engine;
                if (flutterEngine != null) {
                    // If the engine's plugin registry holds the bridge plugin, the worker and the
                    // plugin are linked in both directions.
                    FlutterPlugin plugin = flutterEngine.getPlugins().get(BridgePlugin.class);
                    BridgePlugin bridgePlugin = plugin instanceof BridgePlugin ? (BridgePlugin) plugin : null;
                    if (bridgePlugin != null) {
                        backgroundWorker.bridgePlugin = bridgePlugin;
                        bridgePlugin.worker = backgroundWorker;
                    }
                }
                backgroundWorker.applicationContext.getClass();
                // Reads the saved callback handle from the plugin's shared preferences, with -1
                // when no handle was saved.
                long callbackHandle = context.getSharedPreferences("flutter_workmanager_plugin", Context.MODE_PRIVATE).getLong("dev.fluttercommunity.workmanager.CALLBACK_DISPATCHER_HANDLE_KEY", -1L);
                FlutterCallbackInformation callbackInformation = FlutterCallbackInformation.lookupCallbackInformation(callbackHandle);
                // If the handle cannot be resolved, the worker's completer, when present, gets a
                // FailureResult and no Dart code is started.
                if (callbackInformation == null) {
                    new IllegalStateException("Failed to resolve Dart callback for handle " + callbackHandle);
                    backgroundWorker.applicationContext.getClass();
                    CallbackToFutureAdapter.Completer resultCompleter = backgroundWorker.completer;
                    if (resultCompleter != null) {
                        resultCompleter.set(new FailureResult());
                        return;
                    }
                    return;
                }
                // The same failure path is taken when the lookup of the Dart task key returns
                // null.
                if (backgroundWorker.workerParams.inputData.get("dev.fluttercommunity.workmanager.DART_TASK") == null) {
                    new IllegalStateException("Dart task is null");
                    backgroundWorker.applicationContext.getClass();
                    CallbackToFutureAdapter.Completer resultCompleter = backgroundWorker.completer;
                    if (resultCompleter != null) {
                        resultCompleter.set(new FailureResult());
                        return;
                    }
                    return;
                }
                String appBundlePath = flutterLoader.findAppBundlePath();
                appBundlePath.getClass();
                // An unmodifiable view of the same data is passed to ResultUtils.checkMap before
                // the engine is used.
                Map unmodifiableMap = Collections.unmodifiableMap(backgroundWorker.workerParams.inputData.values);
                unmodifiableMap.getClass();
                ResultUtils.checkMap(unmodifiableMap);
                backgroundWorker.applicationContext.getClass();
                if (flutterEngine != null) {
                    Object channelDefaults = BackgroundChannel.DEFAULT;
                    BinaryMessenger binaryMessenger = flutterEngine.getDartExecutor().getBinaryMessenger();
                    Objects.requireNonNull(binaryMessenger);
                    // The channel is created on the engine's binary messenger before the Dart
                    // callback is executed, so it exists before any Dart code runs.
                    backgroundWorker.backgroundChannel = new BackgroundChannel(binaryMessenger);
                    flutterEngine.getDartExecutor().executeDartCallback(new DartExecutor.DartCallback(backgroundWorker.applicationContext.getAssets(), appBundlePath, callbackInformation));
                    Handler handler = backgroundWorker.handler;
                    Runnable timeoutAction = backgroundWorker::onTimeout;
                    handler.getClass();
                    // Builds a one-shot timer on the worker's handler with the timeout action, and
                    // keeps it on the worker.
                    TaskRunner taskRunner = new TaskRunner();
                    taskRunner.handler = handler;
                    taskRunner.action = timeoutAction;
                    taskRunner.started = new AtomicBoolean(false);
                    taskRunner.trigger = new DispatchRunnable(taskRunner, 9);
                    backgroundWorker.timeoutRunner = taskRunner;
                    // compareAndSet on the started flag lets this runner schedule its trigger at
                    // most once, 30000 ms (30 s) after this point.
                    if (taskRunner.started.compareAndSet(false, true)) {
                        handler.postDelayed(taskRunner.trigger, 30000);
                        return;
                    }
                    return;
                }
                return;
            }
            case 19: {
                StatusRequest statusRequest = (StatusRequest) this.target;
                String workId = (String) this.argument;
                SpecQueries specQueries = statusRequest.database.specQueries();
                specQueries.getClass();
                ChangeTracker tracker = specQueries.database.tracker();
                // Changes to any of these four tables make the tracked live data run the query for
                // this work id again.
                String[] tableNames = {"WorkTag", "WorkProgress", "workspec", "workname"};
                QueryCallable queryCallable = new QueryCallable(workId, specQueries, 1);
                // The table names go through tables.check before the live data is built.
                tracker.tables.check(tableNames);
                LiveDataHolder holder = tracker.holder;
                holder.getClass();
                TrackedLiveData trackedLiveData = new TrackedLiveData((WorkDatabase_Impl) holder.database, holder, tableNames, queryCallable);
                Mapper mapper = SpecMapping.MAPPER;
                TaskRunner statusRunner = statusRequest.taskRunner;
                Object lock = new Object();
                e0_2 mediator = new e0_2();
                mediator.sources = new LinkedEntryMap();
                // The observer is built from the status runner, a fresh Object, the spec mapper
                // and the mediator, and is attached to the tracked live data as one source.
                MappingObserver mappingObserver = new MappingObserver(statusRunner, lock, mapper, mediator);
                d0_2 source = new d0_2(trackedLiveData, mappingObserver);
                LinkedEntryMap sources = mediator.sources;
                // putIfAbsent keeps the first registration for the tracked live data. A repeat
                // with the same observer is accepted without change, while a different observer is
                // rejected with IllegalArgumentException and the branch ends without subscribing
                // the adapter.
                d0_2 existingSource = (d0_2) sources.putIfAbsent(trackedLiveData, source);
                if (existingSource != null && existingSource.observer != mappingObserver) {
                    throw new IllegalArgumentException("This source was already added with the different observer");
                }
                // The source is observed at once only when it was newly added and the mediator
                // already has active observers. Otherwise nothing subscribes it here.
                if (existingSource == null && mediator.hasActiveObservers()) {
                    trackedLiveData.observeForever(source);
                }
                Consumer<Object> workIdCallback = status -> Log.d("WorkStatus", "Work " + workId + ": " + status);
                ObserverAdapter observerAdapter = new ObserverAdapter(workIdCallback);
                // The adapter wraps a callback holding the work id and is subscribed forever, with
                // no lifecycle to detach it.
                mediator.observeForever(observerAdapter);
                return;
            }
            case 20: {
                CaptureCallbackWrapper wrapper = (CaptureCallbackWrapper) this.target;
                CameraCaptureSession cameraCaptureSession = (CameraCaptureSession) this.argument;
                // Reports the capture sequence as aborted, passing -1 as the sequence id.
                wrapper.callback.onCaptureSequenceAborted(cameraCaptureSession, -1);
                return;
            }
            case 21: {
                ((CaptureResultHandler) this.target).handle((CaptureResultEntry) this.argument);
                return;
            }
            case 22: {
                Surface surface = (Surface) this.target;
                SurfaceTexture surfaceTexture = (SurfaceTexture) this.argument;
                // The Surface is released before the SurfaceTexture that backs it.
                surface.release();
                surfaceTexture.release();
                return;
            }
            case 23: {
                FlaggedExecutor flaggedExecutor = (FlaggedExecutor) this.target;
                Runnable task = (Runnable) this.argument;
                ThreadLocal threadLocal = flaggedExecutor.runningFlag;
                // Marks the current thread as running a task of this executor. remove in finally
                // clears the mark even when the task throws, so a reused thread does not carry it
                // into unrelated work.
                threadLocal.set(Boolean.TRUE);
                try {
                    task.run();
                    return;
                } finally {
                    threadLocal.remove();
                }
            }
            case 24: {
                TextureProcessor processor = (TextureProcessor) this.target;
                SnapshotRequest snapshotRequest = (SnapshotRequest) this.argument;
                // Only queues the snapshot request on the processor. Nothing is rendered in this
                // step.
                processor.snapshots.add(snapshotRequest);
                return;
            }
            case 25: {
                TextureProcessor processor = (TextureProcessor) this.target;
                OutputTarget output = (OutputTarget) this.argument;
                // Asks the output for its surface on the GL executor, adds that surface to the
                // renderer, and records it in outputs keyed by the output.
                Surface outputSurface = output.getSurface(processor.glExecutor, new SurfaceCallback(2, processor, output));
                processor.renderer.addSurface(outputSurface);
                processor.outputs.put(output, outputSurface);
                return;
            }
            case 26: {
                TextureProcessor processor = (TextureProcessor) this.target;
                RenderTarget renderTarget = (RenderTarget) this.argument;
                // The input count rises before the renderer checks run, so it stays raised even if
                // a check throws.
                processor.inputCount++;
                GlRenderer renderer = processor.renderer;
                // The renderer must be initialized, and this code must run on its GL thread. The
                // new SurfaceTexture is bound to the renderer's single texture id.
                GlChecks.checkState(renderer.initialized, true);
                GlChecks.checkThread(renderer.glThread);
                SurfaceTexture surfaceTexture = new SurfaceTexture(renderer.textureId);
                Size size = renderTarget.resolution;
                // The buffer size follows the target resolution; e.g. a 1920x1080 resolution sets
                // default buffers of 1920 by 1080.
                surfaceTexture.setDefaultBufferSize(size.getWidth(), size.getHeight());
                Surface surface = new Surface(surfaceTexture);
                MainHandlerExecutor mainHandlerExecutor = processor.glExecutor;
                // Listener callbacks from the target run on the processor's GL executor.
                renderTarget.setListener(mainHandlerExecutor, new ResultListener(24, processor, renderTarget));
                SurfaceReleaseCallback releaseCallback = new SurfaceReleaseCallback(processor, renderTarget, surfaceTexture, surface);
                // The surface is handed to the target with a release callback holding the texture
                // and the surface. Frame-available events then reach the processor on its GL
                // handler.
                renderTarget.provideSurface(surface, mainHandlerExecutor, releaseCallback);
                surfaceTexture.setOnFrameAvailableListener(processor, processor.glHandler);
                return;
            }
            case 27: {
                // The consumer is read from the AtomicReference when this runs, so whichever
                // consumer is set at that moment receives the event that wraps the output.
                OutputTarget output = (OutputTarget) this.target;
                ((Consumer) ((AtomicReference) this.argument).get()).accept(new SurfaceOutputEvent(output));
                return;
            }
            case 28: {
                DualTextureProcessor dualProcessor = (DualTextureProcessor) this.target;
                RenderTarget renderTarget = (RenderTarget) this.argument;
                // As in kind 26, the input is counted before the renderer checks.
                dualProcessor.inputCount++;
                DualRenderer dualRenderer = dualProcessor.renderer;
                boolean primary = renderTarget.primary;
                Size size = renderTarget.resolution;
                GlChecks.checkState(dualRenderer.initialized, true);
                GlChecks.checkThread(dualRenderer.glThread);
                // The primary flag chooses which of the renderer's two texture ids backs the new
                // SurfaceTexture.
                SurfaceTexture surfaceTexture = new SurfaceTexture(primary ? dualRenderer.primaryTextureId : dualRenderer.secondaryTextureId);
                surfaceTexture.setDefaultBufferSize(size.getWidth(), size.getHeight());
                Surface surface = new Surface(surfaceTexture);
                DualReleaseCallback dualReleaseCallback = new DualReleaseCallback(dualProcessor, surfaceTexture, surface);
                renderTarget.provideSurface(surface, dualProcessor.glExecutor, dualReleaseCallback);
                // Only the secondary texture gets a frame-available listener on the GL handler.
                // The primary one is only stored.
                if (primary) {
                    dualProcessor.primaryTexture = surfaceTexture;
                    return;
                } else {
                    dualProcessor.secondaryTexture = surfaceTexture;
                    surfaceTexture.setOnFrameAvailableListener(dualProcessor, dualProcessor.glHandler);
                    return;
                }
            }
            default: {
                // Works like kind 25 but for the dual processor, and passes 3 instead of 2 as the
                // first SurfaceCallback argument.
                DualTextureProcessor dualProcessor = (DualTextureProcessor) this.target;
                OutputTarget output = (OutputTarget) this.argument;
                Surface outputSurface = output.getSurface(dualProcessor.glExecutor, new SurfaceCallback(3, dualProcessor, output));
                dualProcessor.renderer.addSurface(outputSurface);
                dualProcessor.outputs.put(output, outputSurface);
                return;
            }
        }
    }
}
