/*
 * Stand-in for a renamed androidx.core helper: g throws IllegalArgumentException with the message.
 */
package androidx.core.view.accessibility;

public final class a_2 {
    public static void g(String message) {
        throw new IllegalArgumentException(message);
    }
}
