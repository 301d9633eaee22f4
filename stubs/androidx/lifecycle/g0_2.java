/*
 * Stand-in for a renamed androidx.lifecycle Observer: told each value its live data takes.
 */
package androidx.lifecycle;

public interface g0_2 {
    void onChanged(Object value);
}
