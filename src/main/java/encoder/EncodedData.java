/*
 * One encoded output buffer of the codec with its buffer info.
 */
package encoder;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

public final class EncodedData {
    public final ByteBuffer byteBuffer;
    public final MediaCodec.BufferInfo bufferInfo;

    public EncodedData(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {
        this.byteBuffer = byteBuffer;
        this.bufferInfo = bufferInfo;
    }
}
