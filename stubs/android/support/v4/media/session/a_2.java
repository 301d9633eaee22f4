/*
 * Stand-in for a renamed library helper: f makes a state cell holding a value.
 */
package android.support.v4.media.session;

import atomic.StateCell;

public final class a_2 {
    public static StateCell f(Object value) {
        return new StateCell(value);
    }
}
