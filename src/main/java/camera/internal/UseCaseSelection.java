/*
 * The use cases to bind and the features they must have.
 */
package camera.internal;

import java.util.List;
import java.util.Set;

import camera.feature.GroupableFeature;

public final class UseCaseSelection {
    public final Set<GroupableFeature> requiredFeatures;
    public final List<BaseUseCase> useCases;

    public UseCaseSelection(Set<GroupableFeature> requiredFeatures, List<BaseUseCase> useCases) {
        this.requiredFeatures = requiredFeatures;
        this.useCases = useCases;
    }
}
