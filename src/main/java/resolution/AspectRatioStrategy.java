/*
 * How an aspect ratio is picked; DEFAULT leaves the choice to the camera.
 */
package resolution;

public final class AspectRatioStrategy {
    public static final AspectRatioStrategy DEFAULT = new AspectRatioStrategy();
}
