/*
 * Packs an opcode and two untyped objects so that a single Runnable class can carry many unrelated
 * small jobs to an executor. run() casts the receiver and argument to the types that opcode
 * expects and performs that one job. The jobs cover audio source buffer and release handling,
 * print job results, sequential executor chaining, listener fan-out, plugin callbacks, encoder
 * codec callbacks, WorkManager cancellation and capture result delivery. Case 21 posts a new
 * instance with opcode 22 to the encoder's callback executor. A caller's opcode and object types
 * must therefore match, or run() fails with ClassCastException.
 */
package camera.internal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.print.PrintJob;
import android.print.PrintJobInfo;

import androidx.biometric.BiometricPrompt;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.util.Preconditions;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.model.WorkSpecDao;

import com.google.android.gms.tasks.TaskCompletionSource;

import audio.AudioSource;
import audio.AudioSourceException;
import audio.AudioStream;
import audio.AudioStreamTask;
import camera.CameraUtils;
import cancellation.CancelWork;
import common.Failures;
import common.SequentialExecutor;
import constraints.ConstraintListener;
import delivery.DeliveryTask;
import encoder.BufferProvider;
import encoder.EncodedData;
import encoder.Encoder;
import encoder.EncoderCallback;
import encoder.EncoderCodecCallback;
import encoder.EncoderStates;
import encoder.InputBuffer;
import encoder.OutputConfig;
import app.media.capture.TaskHandler;
import impl.StateObserver;
import model.PreferenceRecord;
import observation.ObservedState;
import printing.DeferredTask;
import printing.PrintCallback;
import printing.PrintSession;
import processing.CaptureRequest;
import processing.ProcessingRequest;
import processing.RequestProcessor;
import storage.QueryUtils;
import threads.ThreadChecks;
import trackers.ConstraintTracker;
import video.ErrorSink;
import video.RecordingState;
import work.WorkManagerHandle;

import io.flutter.plugins.firebase.auth.FlutterFirebaseAuthPlugin;
import io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin;
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService;
import io.flutter.plugins.localauth.AuthenticationHelper;
import io.flutter.plugins.webviewflutter.JavaScriptChannel;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

/** Runs one of several small tasks, chosen by the opcode, on a receiver and an argument. */
public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch in run(). Any value not matched by cases 0 to 28, including negative
     * ones, falls to the default branch, which treats the pair as a processing failure.
     */
    public final int opcode;

    /**
     * First object of the job, cast according to the opcode. It is the target object in most
     * cases, but a List in case 8, a String in case 10 and an Intent in case 11.
     */
    public final Object receiver;

    /**
     * Second object, cast according to the opcode. A type that does not fit the opcode is only
     * detected when run() executes, as a ClassCastException.
     */
    public final Object argument;

    /**
     * Stores the three values without checking them, so nothing is validated until run().
     */
    public DispatchRunnable(int opcode, Object receiver, Object argument) {
        this.opcode = opcode;
        this.receiver = receiver;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // Every case returns at its end, so exactly one job runs per call.
        switch (this.opcode) {
            case 0: {
                ((FrameRenderer)this.receiver).renderToSurface((RenderTarget)this.argument);
                return;
            }
            case 1: {
                AudioSource audioSource = (AudioSource)this.receiver;
                // Branches on the ordinal of the source's state. Ordinals 0 and 1 accept the new
                // buffer provider, ordinal 2 reports a released source, and any other ordinal does
                // nothing.
                int state = EnumOrdinals.ordinal(audioSource.state);
                switch (state) {
                    case 0: 
                    case 1: {
                        BufferProvider bufferProvider = (BufferProvider)this.argument;
                        // Skips the setter when the same provider is already attached, so
                        // repeating the request has no effect.
                        if (audioSource.bufferProvider == bufferProvider) break;
                        audioSource.setBufferProvider(bufferProvider);
                        break;
                    }
                    case 2: {
                        // Reports the released state through Failures.illegalState instead of
                        // attaching the provider.
                        Failures.illegalState("AudioSource is released");
                    }
                }
                return;
            }
            case 2: {
                AudioSource audioSource = (AudioSource)this.receiver;
                CallbackToFutureAdapter.Completer completer = (CallbackToFutureAdapter.Completer)this.argument;
                // Any throwable from the release steps goes to completer.setException instead of
                // escaping on the executor thread. Otherwise completer.set(null) is called, even
                // when the state was neither 0 nor 1 and nothing was released.
                try {
                    int state = EnumOrdinals.ordinal(audioSource.state);
                    if (state == 0 || state == 1) {
                        // Detaches the buffer provider first, before the streams are marked
                        // released and stopped.
                        audioSource.setBufferProvider(null);
                        audioSource.silentStream.released.getAndSet(true);
                        AudioStream audioStream = audioSource.audioStream;
                        // getAndSet lets the stream release run at most once: only the caller that
                        // flips released from false queues AudioStreamTask with code 3 on the
                        // stream's own executor.
                        if (!audioStream.released.getAndSet(true)) {
                            audioStream.executor.execute(new AudioStreamTask(audioStream, 3));
                        }
                        audioSource.stopSending();
                        // The state is set to 3 only after both streams are flagged and sending
                        // has stopped.
                        audioSource.setState(3);
                    }
                    completer.set(null);
                }
                catch (Throwable throwable) {
                    completer.setException(throwable);
                }
                return;
            }
            case 3: {
                AudioSource audioSource = (AudioSource)this.receiver;
                TaskHandler handler = (TaskHandler)this.argument;
                // Copies the source's current amplitude into the RecordingState held in
                // handler.holder, overwriting any earlier value.
                double amplitude = audioSource.amplitude;
                ((RecordingState)handler.holder).audioAmplitude = amplitude;
                return;
            }
            case 4: {
                TaskHandler handler = (TaskHandler)this.receiver;
                Throwable throwable = (Throwable)this.argument;
                // Every throwable is logged, but only AudioSourceException instances are passed on
                // to the ErrorSink in handler.target.
                CameraUtils.logError("Recorder", "Error occurred after audio source started.", throwable);

                if (throwable instanceof AudioSourceException) {
                    ((ErrorSink)handler.target).accept(throwable);
                }
                return;
            }
            case 5: {
                PrintSession session = (PrintSession)this.receiver;
                boolean[] pending = (boolean[])this.argument;
                PrintCallback callback = session.callback;
                PrintJob printJob = session.printJob;
                // A missing print job is treated as STATE_FAILED, so it ends in the "Unable to print"
                // branch. For example, with printJob null, the callback receives (session, false,
                // "Unable to print") and pending[0] becomes false.
                int state = printJob == null ? PrintJobInfo.STATE_FAILED : printJob.getInfo().getState();
                // Only the completed, failed and cancelled states (5, 6 and 7) report to the callback
                // and clear pending[0]. Any other state reports nothing and leaves pending[0]
                // unchanged.
                if (state == PrintJobInfo.STATE_COMPLETED) {
                    callback.onPrintFinished(session, true, null);
                    pending[0] = false;
                } else if (state == PrintJobInfo.STATE_CANCELED) {
                    callback.onPrintFinished(session, false, null);
                    pending[0] = false;
                } else if (state == PrintJobInfo.STATE_FAILED) {
                    callback.onPrintFinished(session, false, "Unable to print");
                    pending[0] = false;
                }
                return;
            }
            case 6: {
                PrintSession session = (PrintSession)this.receiver;
                Exception exception = (Exception)this.argument;
                PrintCallback callback = session.callback;
                PrintJob printJob = session.printJob;
                // Success is whether the job reports itself completed at this moment; a null job
                // counts as not completed. The exception's message is passed as the error text.
                boolean printed = printJob != null && printJob.isCompleted();
                callback.onPrintFinished(session, printed, exception.getMessage());
                return;
            }
            case 7: {
                SequentialExecutor sequentialExecutor = (SequentialExecutor)this.receiver;
                Runnable task = (Runnable)this.argument;
                // The finally block makes the executor schedule its next queued task even when
                // this task throws, so one failure cannot stall the queue. The throwable still
                // propagates out of run().
                try {
                    task.run();
                }
                finally {
                    sequentialExecutor.scheduleNext();
                }
                return;
            }
            case 8: {
                List listeners = (List)this.receiver;
                ConstraintTracker tracker = (ConstraintTracker)this.argument;
                Iterator iterator = listeners.iterator();
                // Listeners are notified in list order, and each reads tracker.currentState at the
                // moment of its own call.
                while (iterator.hasNext()) {
                    ((ConstraintListener)iterator.next()).onConstraintChanged(tracker.currentState);
                }
                return;
            }
            case 9: {
                // Cases 9 to 13 only unpack the pair and forward it to a static helper on the
                // plugin class, in the parameter order that helper takes. Case 10 passes the
                // completion source before the message.
                FlutterFirebaseAuthPlugin flutterFirebaseAuthPlugin = (FlutterFirebaseAuthPlugin)this.receiver;
                TaskCompletionSource taskCompletionSource = (TaskCompletionSource)this.argument;
                FlutterFirebaseAuthPlugin.resetAuthListeners(flutterFirebaseAuthPlugin, taskCompletionSource);
                return;
            }
            case 10: {
                String msg = (String)this.receiver;
                TaskCompletionSource taskCompletionSource = (TaskCompletionSource)this.argument;
                FlutterFirebaseCorePlugin.deleteApp(taskCompletionSource, msg);
                return;
            }
            case 11: {
                Intent intent = (Intent)this.receiver;
                CountDownLatch latch = (CountDownLatch)this.argument;
                FlutterFirebaseMessagingBackgroundService.sendMessageToDart(intent, latch);
                return;
            }
            case 12: {
                BiometricPrompt biometricPrompt = (BiometricPrompt) this.receiver;
                AuthenticationHelper authenticationHelper = (AuthenticationHelper) this.argument;
                AuthenticationHelper.authenticate(biometricPrompt, authenticationHelper);
                return;
            }
            case 13: {
                JavaScriptChannel javaScriptChannel = (JavaScriptChannel) this.receiver;
                String message = (String) this.argument;
                JavaScriptChannel.postMessage(javaScriptChannel, message);
                return;
            }
            case 14: {
                Executor executor = (Executor) this.receiver;
                EncoderCodecCallback codecCallback = (EncoderCodecCallback) this.argument;
                // Makes a null callback fail here, before a DeferredTask with code 3 is built and
                // posted to the executor.
                Objects.requireNonNull(codecCallback);
                executor.execute(new DeferredTask(codecCallback, 3));
                return;
            }
            case 15: {
                Encoder encoder = (Encoder)this.receiver;
                CallbackToFutureAdapter.Completer completer = (CallbackToFutureAdapter.Completer)this.argument;
                // Collection.remove leaves the set unchanged when the completer is not in it.
                encoder.pendingCompleters.remove(completer);
                return;
            }
            case 16: {
                Encoder encoder = (Encoder)this.receiver;
                InputBuffer inputBuffer = (InputBuffer)this.argument;
                // Removing a buffer that is already gone leaves inputBuffers unchanged.
                encoder.inputBuffers.remove(inputBuffer);
                return;
            }
            case 17: {
                Map.Entry<?, ?> entry = (Map.Entry<?, ?>) this.receiver;
                ObservedState observedState = (ObservedState)this.argument;
                ((StateObserver)entry.getKey()).onNewData(observedState);
                return;
            }
            case 18: {
                BufferProvider bufferProvider = (BufferProvider)this.receiver;
                StateObserver observer = (StateObserver)this.argument;
                // checkNotNull throws on a null observer before removal is attempted.
                bufferProvider.observers.remove(Preconditions.checkNotNull(observer));
                return;
            }
            case 19: {
                StateObserver observer = (StateObserver)this.receiver;
                ObservedState observedState = (ObservedState)this.argument;
                observer.onNewData(observedState);
                return;
            }
            case 20: {
                EncoderCodecCallback codecCallback = (EncoderCodecCallback)this.receiver;
                MediaCodec.CodecException codecException = (MediaCodec.CodecException)this.argument;
                Encoder encoder = codecCallback.encoder;
                // Ordinals 0, 7 and 8 ignore the codec error. Ordinals 1 to 6 pass it to
                // handleError with code 1 and the exception's message. Any other ordinal reports
                // an unknown state using its description.
                int state = EnumOrdinals.ordinal(encoder.state);
                switch (state) {
                    case 0: 
                    case 7: 
                    case 8: {
                        break;
                    }
                    case 1: 
                    case 2: 
                    case 3: 
                    case 4: 
                    case 5: 
                    case 6: {
                        encoder.handleError(1, codecException.getMessage(), codecException);
                        break;
                    }
                    default: {
                        throw new IllegalStateException("Unknown state: ".concat(EncoderStates.describe(encoder.state)));
                    }
                }
                return;
            }
            case 21: {
                EncoderCodecCallback codecCallback = (EncoderCodecCallback)this.receiver;
                MediaFormat mediaFormat = (MediaFormat)this.argument;
                // Once the codec has been reset, a format change is only logged and is never
                // forwarded.
                boolean codecReset = codecCallback.codecReset;
                Encoder encoder = codecCallback.encoder;
                if (codecReset) {
                    CameraUtils.logWarn(encoder.tag, "Receives onOutputFormatChanged after codec is reset.");
                } else {
                    int state = EnumOrdinals.ordinal(encoder.state);
                    switch (state) {
                        case 0: 
                        case 7: 
                        case 8: {
                            break;
                        }
                        case 1: 
                        case 2: 
                        case 3: 
                        case 4: 
                        case 5: 
                        case 6: {
                            EncoderCallback encoderCallback;
                            Executor executor;
                            // Reads the callback and its executor together under the encoder lock
                            // so they form a matching pair. execute is then called after the lock
                            // is released.
                            synchronized (codecCallback.encoder.lock) {
                                Encoder lockedEncoder = codecCallback.encoder;
                                encoderCallback = lockedEncoder.callback;
                                executor = lockedEncoder.callbackExecutor;
                            }
                            try {
                                // Hands the format on as opcode 22 on the callback executor. If
                                // the executor rejects the task, the rejection is logged and this
                                // format update is lost.
                                executor.execute(new DispatchRunnable(22, encoderCallback, mediaFormat));
                            }
                            catch (RejectedExecutionException rejectedExecutionException) {
                                CameraUtils.logError(codecCallback.encoder.tag, "Unable to post to the supplied executor.", rejectedExecutionException);
                            }
                            break;
                        }
                        default: {
                            throw new IllegalStateException("Unknown state: ".concat(EncoderStates.describe(codecCallback.encoder.state)));
                        }
                    }
                }
                return;
            }
            case 22: {
                EncoderCallback encoderCallback = (EncoderCallback)this.receiver;
                MediaFormat mediaFormat = (MediaFormat)this.argument;
                // The callback receives the format wrapped in an OutputConfig built with it and 1.
                encoderCallback.onOutputConfigUpdate(new OutputConfig(mediaFormat, 1));
                return;
            }
            case 23: {
                EncoderCallback encoderCallback = (EncoderCallback)this.receiver;
                EncodedData encodedData = (EncodedData)this.argument;
                encoderCallback.onEncodedData(encodedData);
                return;
            }
            case 24: {
                WorkManagerHandle workManager = (WorkManagerHandle)this.receiver;
                UUID workId = (UUID)this.argument;
                // WorkManager work is cancelled by the string form of the UUID.
                String workSpecId = workId.toString();
                CancelWork.cancel(workManager, workSpecId);
                return;
            }
            case 25: {
                WorkDatabase workDatabase = (WorkDatabase)this.receiver;
                WorkManagerHandle workManager = (WorkManagerHandle)this.argument;
                // Runs the database query synchronously on this thread and cancels each returned
                // string id, one by one, through CancelWork.
                Iterator iterator = ((List)QueryUtils.performBlocking(workDatabase.workSpecDao().database, true, false, WorkSpecDao::getAllUnfinishedWork)).iterator();
                while (iterator.hasNext()) {
                    CancelWork.cancel(workManager, (String)iterator.next());
                }
                // The timestamp is taken only after every cancel has been issued, then saved as a
                // PreferenceRecord under last_cancel_all_time_ms.
                long currentTimeMillis = System.currentTimeMillis();
                PreferenceRecord preferenceRecord = new PreferenceRecord("last_cancel_all_time_ms", currentTimeMillis);
                workDatabase.preferenceDao().insertPreference(preferenceRecord);
                return;
            }
            case 26: {
                ProcessingRequest processingRequest = (ProcessingRequest)this.receiver;
                Bitmap bitmap = (Bitmap)this.argument;
                CameraUtils.logInfo("ProcessingRequest", "onPostviewBitmapAvailable: request ID = " + processingRequest.requestId);
                RequestProcessor processor = processingRequest.processor;
                // Must run on the main thread; this is checked before the aborted flag is read.
                ThreadChecks.checkMainThread();
                // An aborted processor drops the postview bitmap without delivering it.
                if (processor.aborted) {
                    return;
                }
                CaptureRequest captureRequest = processor.request;
                captureRequest.callbackExecutor.execute(new app.tasks.DispatchTask(2, captureRequest, bitmap));
                return;
            }
            case 27: {
                ProcessingRequest processingRequest = (ProcessingRequest)this.receiver;
                CameraImage image = (CameraImage)this.argument;
                CameraUtils.logInfo("ProcessingRequest", "onFinalResult(ImageProxy): request ID = " + processingRequest.requestId);
                RequestProcessor processor = processingRequest.processor;
                ThreadChecks.checkMainThread();
                if (processor.aborted) {
                    // When aborted, the image is closed here, because no DeliveryTask is created
                    // to take it.
                    image.close();
                    return;
                }

                // The capture signal's future must already be done. A result arriving before it
                // fails this check before markComplete runs.
                Preconditions.checkState(processor.captureSignal.future.isDone(), "onImageCaptured() must be called before onFinalResult()");
                // Marks the processor complete, then posts the image to the request's callback
                // executor via DeliveryTask with code 2.
                processor.markComplete();
                CaptureRequest captureRequest = processor.request;
                captureRequest.callbackExecutor.execute(new DeliveryTask(2, captureRequest, image));
                return;
            }
            case 28: {
                ProcessingRequest processingRequest = (ProcessingRequest)this.receiver;
                SavedImageResult savedImageResult = (SavedImageResult)this.argument;
                CameraUtils.logInfo("ProcessingRequest", "onFinalResult(OutputFileResults): request ID = " + processingRequest.requestId);
                RequestProcessor processor = processingRequest.processor;
                ThreadChecks.checkMainThread();
                if (processor.aborted) {
                    return;
                }
                // Follows the same guard and completion order as the image case.
                Preconditions.checkState(processor.captureSignal.future.isDone(), "onImageCaptured() must be called before onFinalResult()");
                processor.markComplete();
                CaptureRequest captureRequest = processor.request;
                // Delivers the saved-file result through DispatchTask with code 3.
                captureRequest.callbackExecutor.execute(new app.tasks.DispatchTask(3, captureRequest, savedImageResult));
                return;
            }
            default: {
                // Reached by opcode 29 and by any other unlisted opcode, which are all handled as
                // a processing failure.
                ProcessingRequest processingRequest = (ProcessingRequest)this.receiver;
                CaptureError captureError = (CaptureError)this.argument;
                CameraUtils.logWarn("ProcessingRequest", "onProcessFailure: request ID = " + processingRequest.requestId, captureError);
                RequestProcessor processor = processingRequest.processor;
                ThreadChecks.checkMainThread();
                if (processor.aborted) {
                    return;
                }
                // A failure is delivered only after the capture signal's future is done, the same
                // as a success.
                Preconditions.checkState(processor.captureSignal.future.isDone(), "onImageCaptured() must be called before onFinalResult()");
                processor.markComplete();
                ThreadChecks.checkMainThread();
                CaptureRequest captureRequest = processor.request;
                // Posts the error to the request's callback executor through DispatchTask with
                // code 1.
                captureRequest.callbackExecutor.execute(new app.tasks.DispatchTask(1, captureRequest, captureError));
            }
        }
    }
}
