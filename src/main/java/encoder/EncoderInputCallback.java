/*
 * The input side's callback into an encoder.
 */
package encoder;

public class EncoderInputCallback {
    public final Encoder encoder;

    public EncoderInputCallback(Encoder encoder) {
        this.encoder = encoder;
    }
}
