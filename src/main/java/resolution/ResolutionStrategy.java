/*
 * How a resolution is picked; DEFAULT leaves the choice to the camera.
 */
package resolution;

public final class ResolutionStrategy {
    public static final ResolutionStrategy DEFAULT = new ResolutionStrategy();
}
