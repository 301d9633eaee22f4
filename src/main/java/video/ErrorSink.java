/*
 * Receives a recording's errors.
 */
package video;

public interface ErrorSink {
    void accept(Throwable error);
}
