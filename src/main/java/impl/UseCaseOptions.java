/*
 * Option keys every use case config takes.
 */
package impl;

public final class UseCaseOptions {
    public static final String OCCUPANCY_PRIORITY = "useCase.occupancyPriority";
    public static final String HIGH_RESOLUTION_DISABLED = "useCase.highResolutionDisabled";
}
