/*
 * Stand-in for a renamed support-library precondition helper, handed on to Guava's Preconditions.
 */
package android.support.v4.media.session;

import com.google.common.base.Preconditions;

public final class a_2 {
    public static void n(String template, long value, boolean ok) {
        Preconditions.checkArgument(ok, template, value);
    }
}
