/*
 * Stand-in for a renamed androidx.concurrent type that CameraUtils extends; it declares nothing.
 */
package androidx.concurrent.futures;

public interface l_2 {
}
