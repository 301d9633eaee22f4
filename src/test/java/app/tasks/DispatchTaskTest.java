/* Tests of DispatchTask's kinds: the tasks it runs by kind, each through its job. */
package app.tasks;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.*;
import android.hardware.camera2.CameraCaptureSession;
import android.net.Uri;
import android.os.Handler;
import android.util.Size;
import android.view.Surface;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.util.Consumer;
import androidx.lifecycle.MutableLiveData;
import androidx.work.impl.WorkDatabase_Impl;
import app.media.capture.CaptureResultEntry;
import app.media.capture.CaptureResultHandler;
import app.runner.*;
import camera.CaptureCallbackWrapper;
import camera.impl.*;
import camera.internal.*;
import camera.processing.*;
import camera.processing.dual.*;
import camera.registry.CameraRegistry;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import concurrency.FlaggedExecutor;
import dev.fluttercommunity.workmanager.BackgroundWorker;
import io.flutter.embedding.engine.loader.FlutterLoader;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.FlutterCallbackInformation;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import plugin.reply.ResultReply;
import processing.CaptureRequest;
import support.JobLink;
import work.results.FailureResult;
import work.WorkManagerHandle;
import work.status.StatusRequest;
import worker.pool.*;
import workmanager.bridge.BridgePlugin;

/**
 * Each test calls run with a kind, a target and an argument, then checks the target's state or the
 * values collected in got.
 */
@RunWith(RobolectricTestRunner.class)
public class DispatchTaskTest {
    /**
     * Collects every delivered value and error in arrival order, so tests compare whole sequences.
     */
    private final List<Object> got = new ArrayList<>();
    /**
     * CallbackToFutureAdapter calls its resolver at once, so the completer is in this list before
     * getFuture returns.
     */
    private final List<CallbackToFutureAdapter.Completer<Object>> completers = new ArrayList<>();
    private final Handler main = new Handler(getMainLooper());

    private static void run(int kind, Object target, Object argument) {
        // A fresh task per call; run() executes on the test thread with no executor involved.
        new DispatchTask(kind, target, argument).run();
    }

    private final ValueObserver observer = new ValueObserver() {
        public void onValue(Object value) { got.add(value); }
        public void onError(Throwable error) { got.add(error); }
    };

    private final ImageCaptureCallback callback = new ImageCaptureCallback() {
        public void onError(CaptureError error) { got.add(error); }
        public void onPostviewBitmapAvailable(Bitmap bitmap) { got.add(bitmap); }
        public void onImageSaved(SavedImageResult result) { got.add(result); }
    };

    @Test public void kind0RemovesTrackedRequest() {
        RequestRegistry registry = new RequestRegistry();
        TrackedRequest request = new TrackedRequest();
        registry.requests.add(request);
        run(0, registry, request);
        assertTrue(registry.requests.isEmpty());
    }

    @Test public void kinds1To3DeliverToCallback() {
        // Runnable::run makes the request deliver to callback inline.
        CaptureRequest request = new CaptureRequest(Runnable::run, callback);
        CaptureError error = new CaptureError(1, "x", null);
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        SavedImageResult saved = new SavedImageResult(Uri.EMPTY);
        run(1, request, error);
        run(2, request, bitmap);
        run(3, request, saved);
        // Kinds 1, 2 and 3 deliver an error, a postview bitmap and a saved result to the same
        // callback.
        assertEquals(List.of(error, bitmap, saved), got);
    }

    @Test(expected = IllegalStateException.class) public void kind1WithoutCallbackThrows() {
        // Delivering to a request without a callback throws IllegalStateException.
        run(1, new CaptureRequest(Runnable::run, null), new CaptureError(1, "x", null));
    }

    @Test public void kind4RemovesEntriesByCameraId() {
        CameraRegistry registry = new CameraRegistry();
        CameraKey other = new CameraKey("1");
        registry.entries.put(new CameraKey("0"), 1);
        registry.entries.put(new CameraKey("0"), 2);
        registry.entries.put(other, 3);
        // Every entry whose key matches an id in the set is removed, leaving only camera "1".
        run(4, new RegistryCleaner(registry), Set.of(new CameraKey("0")));
        assertEquals(Set.of(other), registry.entries.keySet());
    }

    @Test public void kinds6And5ObserveAndStopObservingState() {
        CameraDetailsImpl details = new CameraDetailsImpl();
        StateObserver stateObserver = new StateObserver();
        run(6, details, stateObserver);
        details.stateData().setValue("OPEN");
        // Kind 6 adds the observer to the state data, and kind 5 removes it through a unit over
        // the same details. "CLOSED" is therefore never seen.
        run(5, new CameraUnit(details), stateObserver);
        details.stateData().setValue("CLOSED");
        assertEquals("OPEN", stateObserver.state);
    }

    @Test public void kind7CompletesOnLastReleaseAndFailsOnSecondEmpty() throws Exception {
        CameraCollection collection = new CameraCollection();
        CameraUnit a = new CameraUnit(null), b = new CameraUnit(null);
        collection.releasing.addAll(List.of(a, b));
        ListenableFuture<Void> future = CallbackToFutureAdapter.getFuture(c -> collection.releaseCompleter = c);
        // Kind 7 drops a unit from releasing. The future completes only when the set becomes
        // empty.
        run(7, collection, a);
        assertFalse(future.isDone());
        run(7, collection, b);
        assertTrue(future.isDone());
        assertNull(collection.releaseCompleter);
        // After completing, the completer is nulled, so another run with nothing left to release
        // throws NullPointerException.
        assertThrows(NullPointerException.class, () -> run(7, collection, b));
    }

    @Test public void kinds8And10To12DeliverValues() throws Exception {
        // Kind 8 delivers the source's current value "a".
        run(8, new ImmediateSource(new StateResult("a")), observer);
        MutableLiveData<Object> liveData = new MutableLiveData<>();
        ObservableState state = new ObservableState(liveData);
        // With no value yet, kind 10 delivers nothing. After setValue, the second run delivers
        // "b", so got holds exactly a, b, c.
        run(10, state, observer);
        liveData.setValue(new StateResult("b"));
        run(10, state, observer);
        ListenableFuture<Object> future = CallbackToFutureAdapter.getFuture(completers::add);
        // Kind 11 completes the completer with the state's current value "b".
        run(11, state, completers.get(0));
        // Kind 12 delivers the argument to the observer held as the entry's key.
        run(12, new AbstractMap.SimpleEntry<>(observer, null), new StateResult("c"));
        assertEquals(List.of("a", "b", "c"), got);
        assertEquals("b", future.get());
    }

    @Test public void kind11UninitialisedFailsCompleter() {
        ListenableFuture<Object> future = CallbackToFutureAdapter.getFuture(completers::add);
        // With no value yet, kind 11 fails the completer with IllegalStateException.
        run(11, new ObservableState(new MutableLiveData<>()), completers.get(0));
        ExecutionException e = assertThrows(ExecutionException.class, future::get);
        assertTrue(e.getCause() instanceof IllegalStateException);
    }

    @Test public void kind9CountsTerminationOrThrows() {
        SettableFuture<Void> done = SettableFuture.create();
        DeferredSurface surface = new DeferredSurface(done);
        done.set(null);
        int used = DeferredSurface.USED_COUNT.get();
        // With the termination future already done, kind 9 lowers the shared USED_COUNT by one.
        run(9, surface, "stack");
        assertEquals(used - 1, DeferredSurface.USED_COUNT.get());
        SettableFuture<Void> failed = SettableFuture.create();
        failed.setException(new RuntimeException());
        // A failed termination future makes kind 9 throw, and the message reports the surface as
        // not closed with a use count of 0.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> run(9, new DeferredSurface(failed), "stack"));
        assertTrue(e.getMessage().contains("[closed: false, use_count: 0]"));
    }

    @Test public void kind13StartsJobAfterSetup() {
        PoolSlot slot = new PoolSlot(() -> got.add("start"));
        PoolJob job = new PoolJob("k", () -> got.add("setup"), null);
        // Kind 13 runs the job's setup before the slot's start and leaves the job in the slot.
        run(13, slot, job);
        assertEquals(List.of("setup", "start"), got);
        assertSame(job, slot.job);
    }

    private SlotPool finish(boolean active) {
        SlotPool pool = new SlotPool();
        PoolSlot slot = new PoolSlot(() -> got.add("start"));
        // The job's link reports active or inactive through the lambda, which decides whether key
        // "k" survives.
        slot.job = new PoolJob("k", () -> {}, new JobLink((JobTarget) () -> active));
        pool.running.add(slot);
        pool.byKey.put("k", slot.job);
        PoolJob next = new PoolJob(null, () -> {}, null);
        pool.pending.add(next);
        // Kind 14 gives the slot the next pending job and starts it once.
        run(14, pool, slot);
        assertSame(next, slot.job);
        assertEquals(List.of("start"), got);
        return pool;
    }

    @Test public void kind14ReassignsSlotAndKeepsActiveKey() {
        assertTrue(finish(true).byKey.containsKey("k"));
    }

    @Test public void kind14InactiveLinkDropsKey() {
        assertFalse(finish(false).byKey.containsKey("k"));
    }

    @Test public void kind15CountsDownEvenWhenTaskThrows() {
        CountDownLatch latch = new CountDownLatch(1);
        // The task's exception propagates, yet the latch is still counted down.
        assertThrows(IllegalStateException.class, () -> run(15, (BlockingTask) () -> { throw new IllegalStateException(); }, latch));
        assertEquals(0, latch.getCount());
    }

    @Test public void kind16RepliesWithList() {
        ArrayList<Object> list = new ArrayList<>(List.of(1));
        run(16, new ResultReply(new MethodChannel.Result() {
            public void success(Object result) { got.add(result); }
            public void error(String code, String message, Object details) {}
            public void notImplemented() {}
        }), list);
        // The reply gets the same list instance, not a copy.
        assertEquals(List.of(list), got);
    }

    @Test public void kinds17And21HandOnEvents() {
        CameraEvent event = new CameraEvent();
        CaptureResultEntry entry = new CaptureResultEntry(null, Map.of());
        run(17, (Consumer<Object>) got::add, event);
        run(21, (CaptureResultHandler) got::add, entry);
        // Kinds 17 and 21 pass their argument straight to the consumer and the handler.
        assertEquals(List.of(event, entry), got);
    }

    private BackgroundWorker worker(long handle, String dartTask) {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // A negative handle stores no callback handle, which reproduces the unregistered case.
        if (handle >= 0) {
            context.getSharedPreferences("flutter_workmanager_plugin", 0).edit().putLong("dev.fluttercommunity.workmanager.CALLBACK_DISPATCHER_HANDLE_KEY", handle).commit();
        }
        Map<String, Object> input = new HashMap<>();
        input.put("dev.fluttercommunity.workmanager.DART_TASK", dartTask);
        BackgroundWorker worker = new BackgroundWorker(context, input);
        run(18, worker, new FlutterLoader());
        return worker;
    }

    @Test public void kind18StartsEngineWithTimeout() throws Exception {
        FlutterCallbackInformation info = new FlutterCallbackInformation("callbackDispatcher", "", "main.dart");
        FlutterCallbackInformation.registered.put(7L, info);
        // Kind 18 starts an engine with the bridge plugin bound to the worker, a channel on its
        // Dart executor and the registered callback executed.
        BackgroundWorker worker = worker(7, "task");
        assertSame(worker, ((BridgePlugin) worker.engine.getPlugins().get(BridgePlugin.class)).worker);
        assertSame(worker.engine.getDartExecutor(), worker.backgroundChannel.messenger);
        assertSame(info, worker.engine.getDartExecutor().executedCallback.callbackHandle);
        // The result stays open at 29 seconds and fails once the 30th second passes.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertFalse(worker.result.isDone());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(worker.result.get() instanceof FailureResult);
    }

    @Test public void kind18FailsWithoutHandleOrDartTask() throws Exception {
        // With no stored handle, or no Dart task, the result fails at once.
        BackgroundWorker noHandle = worker(-1, "task");
        assertTrue(noHandle.result.get() instanceof FailureResult);
        FlutterCallbackInformation.registered.put(8L, new FlutterCallbackInformation("cb", "", "main.dart"));
        BackgroundWorker noTask = worker(8, null);
        assertTrue(noTask.result.get() instanceof FailureResult);
        // A missing Dart task also leaves no background channel.
        assertNull(noTask.backgroundChannel);
    }

    @Test public void kind19ObservesWorkStatus() throws Exception {
        WorkDatabase_Impl database = new WorkDatabase_Impl();
        UUID id = UUID.randomUUID();
        database.db.execSQL("INSERT INTO workspec (id, state) VALUES (?, ?)", new Object[] {id.toString(), 0});
        TaskRunner runner = new TaskRunner();
        runner.handler = main;
        run(19, new StatusRequest(database, runner), id.toString());
        // The status query finishes off the test thread, so the logs are polled. The first shows
        // state 0 from the inserted row.
        awaitLogs("WorkStatus", 1);
        // A separate DispatchRunnable kind 24 changes the work, and the second log shows state 5.
        new DispatchRunnable(24, new WorkManagerHandle(database), id).run();
        awaitLogs("WorkStatus", 2);
        assertEquals("Work " + id + ": 0", ShadowLog.getLogsForTag("WorkStatus").get(0).msg);
        assertEquals("Work " + id + ": 5", ShadowLog.getLogsForTag("WorkStatus").get(1).msg);
    }

    private void awaitLogs(String tag, int count) throws InterruptedException {
        // Up to 200 rounds of 10 ms, about 2 seconds, draining the main looper each time. It
        // returns quietly on timeout and leaves the failure to the asserts.
        for (int i = 0; i < 200 && ShadowLog.getLogsForTag(tag).size() < count; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
    }

    @Test public void kind20AbortsSequence() {
        run(20, new CaptureCallbackWrapper(new CameraCaptureSession.CaptureCallback() {
            @Override public void onCaptureSequenceAborted(CameraCaptureSession session, int sequenceId) { got.add(sequenceId); }
        }), null);
        // A null argument still triggers onCaptureSequenceAborted, with sequence id -1.
        assertEquals(List.of(-1), got);
    }

    @Test public void kind22ReleasesSurfaceAndTexture() {
        Surface[] surface = new Surface[1];
        SurfaceTexture texture = new SurfaceTexture(0) {
            @Override public void release() { got.add(surface[0].isValid()); }
        };
        surface[0] = new Surface(texture);
        // The overridden release sees the surface already invalid, so kind 22 releases the surface
        // before the texture.
        run(22, surface[0], texture);
        assertEquals(List.of(false), got);
    }

    @Test public void kind23FlagsThreadWhileRunning() {
        FlaggedExecutor executor = new FlaggedExecutor();
        // The flag reads true inside the task and is back to null afterwards.
        run(23, executor, (Runnable) () -> got.add(executor.runningFlag.get()));
        assertEquals(List.of(true), got);
        assertNull(executor.runningFlag.get());
    }

    private TextureProcessor processor() {
        GlRenderer renderer = new GlRenderer();
        // Marks the renderer initialized, with the test thread as its GL thread.
        renderer.initialized = true;
        renderer.glThread = Thread.currentThread();
        return new TextureProcessor(renderer, main);
    }

    @Test public void kind24QueuesSnapshot() {
        TextureProcessor processor = processor();
        SnapshotRequest request = new SnapshotRequest();
        run(24, processor, request);
        // Kind 24 queues the snapshot request on the processor.
        assertEquals(List.of(request), new ArrayList<>(processor.snapshots));
    }

    @Test public void kinds25And27WireOutputAndDropItOnClose() {
        TextureProcessor processor = processor();
        OutputTarget output = new OutputTarget(new Surface(new SurfaceTexture(1)));
        // Kind 25 adds the output's surface to the renderer and maps the output to it.
        run(25, processor, output);
        assertEquals(List.of(output.surface), processor.renderer.surfaces);
        assertSame(output.surface, processor.outputs.get(output));
        // Running kind 27 with the output's own listener removes the mapping and the renderer's
        // surface.
        run(27, output, output.listener);
        assertTrue(processor.outputs.isEmpty());
        assertTrue(processor.renderer.surfaces.isEmpty());
    }

    @Test public void kind26WiresInputSurface() {
        TextureProcessor processor = processor();
        RenderTarget target = new RenderTarget(new Size(64, 48), true);
        run(26, processor, target);
        assertEquals(1, processor.inputCount);
        assertSame(processor.glExecutor, target.surfaceExecutor);
        assertNotNull(target.listener);
        // Kind 26 counts an input, sets the surface executor and a listener. A result of code 0
        // returned through the callback lowers the count and releases the surface.
        target.surfaceCallback.accept(new SurfaceResult(0, target.surface));
        assertEquals(0, processor.inputCount);
        assertFalse(target.surface.isValid());
    }

    @Test public void kinds28And29WireDualInputsAndOutput() {
        DualRenderer renderer = new DualRenderer();
        renderer.initialized = true;
        renderer.glThread = Thread.currentThread();
        DualTextureProcessor processor = new DualTextureProcessor(renderer, main);
        // Kind 28 fills the primary texture for true and the secondary for false, counting two
        // inputs.
        run(28, processor, new RenderTarget(new Size(64, 48), true));
        run(28, processor, new RenderTarget(new Size(64, 48), false));
        assertEquals(2, processor.inputCount);
        assertNotNull(processor.primaryTexture);
        assertNotNull(processor.secondaryTexture);
        OutputTarget output = new OutputTarget(new Surface(new SurfaceTexture(1)));
        run(29, processor, output);
        assertSame(output.surface, processor.outputs.get(output));
        // Kind 27 also works on the dual processor's output and clears the dual renderer's
        // surfaces.
        run(27, output, output.listener);
        assertTrue(renderer.surfaces.isEmpty());
    }
}
