/*
 * Told of an encoder's output format, its encoded data and its errors, on the encoder's callback executor.
 */
package encoder;

public interface EncoderCallback {
    void onOutputConfigUpdate(OutputConfig config);

    void onEncodedData(EncodedData data);

    void onEncodeError(int code, String message, Throwable cause);
}
