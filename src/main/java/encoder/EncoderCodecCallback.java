/*
 * The codec's callback into an encoder; once the codec is reset it forwards nothing more.
 */
package encoder;

public class EncoderCodecCallback {
    public final Encoder encoder;
    public volatile boolean codecReset;

    public EncoderCodecCallback(Encoder encoder) {
        this.encoder = encoder;
    }
}
