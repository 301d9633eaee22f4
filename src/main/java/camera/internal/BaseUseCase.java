/*
 * A camera use case of one type.
 */
package camera.internal;

import camera.feature.group.UseCaseType;

public class BaseUseCase {
    public final UseCaseType type;

    public BaseUseCase(UseCaseType type) {
        this.type = type;
    }
}
