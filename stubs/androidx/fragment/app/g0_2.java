/*
 * Stand-in for a renamed library exception: an unchecked wrapper of an interruption.
 */
package androidx.fragment.app;

public class g0_2 extends RuntimeException {
    public g0_2(Throwable cause) {
        super(cause);
    }
}
