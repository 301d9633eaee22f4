/*
 * Failure helpers: illegalState throws IllegalStateException with the message.
 */
package common;

public final class Failures {
    public static void illegalState(String message) {
        throw new IllegalStateException(message);
    }
}
