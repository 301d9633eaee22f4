/*
 * The preview use case.
 */
package camera.internal;

import camera.feature.group.UseCaseType;

/**
 * A use case whose base is built with the preview type.
 */
public class PreviewUseCase extends BaseUseCase {
    public PreviewUseCase() {
        super(UseCaseType.PREVIEW);
    }
}
