/*
 * What a recording shows of its audio while it runs: the latest audio amplitude (0 to 1).
 */
package video;

public class RecordingState {
    public volatile double audioAmplitude;
}
