/*
 * Stand-in for a renamed androidx.core helper: h throws IllegalStateException with the message.
 */
package androidx.core.view;

public final class b_2 {
    public static void h(String message) {
        throw new IllegalStateException(message);
    }
}
