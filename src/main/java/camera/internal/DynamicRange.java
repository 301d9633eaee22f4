/*
 * The dynamic range of camera images; SDR is the standard one.
 */
package camera.internal;

public final class DynamicRange {
    public static final DynamicRange SDR = new DynamicRange();
}
