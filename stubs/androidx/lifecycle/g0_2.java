/*
 * Stand-in for a renamed androidx.lifecycle Observer: the served Observer of any value.
 */
package androidx.lifecycle;

public interface g0_2 extends Observer<Object> {
}
