/*
 * Stand-in for a renamed support-library helper: n is a precondition handed on to Guava's Preconditions,
 * f makes a state cell holding a value.
 */
package android.support.v4.media.session;

import atomic.StateCell;

import com.google.common.base.Preconditions;

public final class a_2 {
    public static void n(String template, long value, boolean ok) {
        Preconditions.checkArgument(ok, template, value);
    }

    public static StateCell f(Object value) {
        return new StateCell(value);
    }
}
