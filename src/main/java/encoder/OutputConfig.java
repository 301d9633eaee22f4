/*
 * An encoder's output configuration: the codec's output format and the kind of output.
 */
package encoder;

import android.media.MediaFormat;

public final class OutputConfig {
    public final MediaFormat mediaFormat;
    public final int kind;

    public OutputConfig(MediaFormat mediaFormat, int kind) {
        this.mediaFormat = mediaFormat;
        this.kind = kind;
    }
}
