/*
 * The encoder the recorder and callbacks name: every encoder is built as one (see Encoder).
 */
package encoder;

import android.media.MediaFormat;

import java.util.concurrent.Executor;

public final class EncoderImpl extends Encoder {
    public EncoderImpl(String tag, MediaFormat mediaFormat, Object encoderInfo, Executor executor, TimeSource clock) {
        super(tag, mediaFormat, encoderInfo, executor, clock);
    }
}
