/*
 * A video recorder: its state, the pending, active and in-progress recordings, the video encoder
 * and its session, and the surface the camera draws into.
 */
package recorder;

import android.util.Pair;
import android.view.Surface;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

import encoder.EncoderImpl;

public class Recorder {
    /**
     * Static, so one value holds for every Recorder in the process.
     */
    public static long retryDelayMs = 1000;

    /**
     * Only requestReset and finalizeRecording take this lock; the other setters here write fields
     * without it.
     */
    public final Object lock = new Object();
    public final Executor sequentialExecutor;
    public final LiveValue bitrateRange = new LiveValue();
    public RecorderState state = RecorderState.CONFIGURING;
    /**
     * The state restoreNonPendingState returns to; it stays IDLING until it is assigned.
     */
    public RecorderState nonPendingState = RecorderState.IDLING;
    /**
     * Stays -1 until setStreamId is called.
     */
    public int streamId = -1;
    public int sourceState;
    public RecordingRecord pendingRecording;
    public RecordingRecord activeRecording;
    public RecordingRecord inProgressRecording;
    public RecordingRecord callbackRecording;
    public EncoderImpl videoEncoder;
    public VideoEncoderSession videoEncoderSession;
    public VideoEncoderSession encoderSessionToRelease;
    public Future<?> releaseEncoderFuture;
    public Surface activeSurface;
    public Surface latestSurface;
    public boolean shouldSendResumeEvent;
    public long recordedDurationNs;
    public long recordedBytes;
    public Object latestResult;
    public int finalizeStatus;
    public Throwable finalizeError;

    public Recorder(Executor sequentialExecutor) {
        this.sequentialExecutor = sequentialExecutor;
    }

    /**
     * Static: it flags the given encoder, not this recorder's, and takes no lock.
     */
    public static void notifyEncoderSourceStopped(EncoderImpl encoder) {
        encoder.sourceStopped = true;
    }

    public void setStreamId(int streamId) {
        this.streamId = streamId;
    }

    public void setState(RecorderState state) {
        this.state = state;
    }

    public void setLatestSurface(Surface surface) {
        latestSurface = surface;
    }

    public boolean isPersistentRecordingInProgress() {
        // With no recording in progress this is false rather than a null error.
        return inProgressRecording != null && inProgressRecording.getPersistent();
    }

    // A reset of the video side only keeps the recording in progress; a full reset configures anew.
    public void requestReset(boolean videoOnly) {
        synchronized (lock) {
            // Both kinds of reset drop the encoder reference under the lock; only a full reset
            // moves state, so a RECORDING state is left as it is when videoOnly is true.
            videoEncoder = null;
            if (!videoOnly) {
                setState(RecorderState.CONFIGURING);
            }
        }
    }

    public void restoreNonPendingState() {
        setState(nonPendingState);
    }

    public RecordingRecord makePendingRecordingActive(RecorderState state) {
        // With no pending recording, null is returned and activeRecording becomes null.
        RecordingRecord record = pendingRecording;
        activeRecording = record;
        pendingRecording = null;
        // PENDING_PAUSED becomes PAUSED; any other state, PENDING_RECORDING included, becomes
        // RECORDING.
        setState(state == RecorderState.PENDING_PAUSED ? RecorderState.PAUSED : RecorderState.RECORDING);
        return record;
    }

    public void startRecording(RecordingRecord record, boolean paused) {
        inProgressRecording = record;
        // callbackRecording names this record before the encoder starts; videoEncoder must be
        // non-null here, and after requestReset it is null.
        updateEncoderCallbacks(record, false);
        videoEncoder.start();
        if (paused) {
            // Starting and then pausing at once gives a recording that begins paused.
            videoEncoder.pause();
        }
    }

    public void updateEncoderCallbacks(RecordingRecord record, boolean videoOnly) {
        callbackRecording = record;
    }

    public Object getInProgressStats() {
        // Boxes the duration in ns as first and the byte count as second, read without the lock.
        return Pair.create(recordedDurationNs, recordedBytes);
    }

    public void finalizePendingRecording(RecordingRecord record, int error) {
        // Stores only the error code; unlike finalizeRecording, the record is not marked
        // finalized.
        record.setFinalizeError(error);
    }

    /** Ends the recording in progress with a status (6 encoding failed, 8 no data) and its cause. */
    public void finalizeRecording(int status, Throwable cause) {
        synchronized (lock) {
            // A recording must be in progress: with inProgressRecording null, the first setter
            // throws a NullPointerException while the lock is held.
            RecordingRecord record = inProgressRecording;
            record.setFinalized(true);
            record.setFinalizeError(status);
            record.setFinalizeCause(cause);
            // Cleared last, so isPersistentRecordingInProgress reports false once the record is
            // finalized.
            inProgressRecording = null;
        }
    }
}
