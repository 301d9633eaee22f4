/*
 * Process-wide gate object, created once by CameraUtils.gateSingleton.
 */
package shared;

public final class GateSingleton {
    public static GateSingleton instance;
}
