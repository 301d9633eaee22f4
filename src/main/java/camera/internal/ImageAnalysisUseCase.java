/*
 * The image analysis use case.
 */
package camera.internal;

import camera.feature.group.UseCaseType;

public class ImageAnalysisUseCase extends BaseUseCase {
    public ImageAnalysisUseCase() {
        super(UseCaseType.IMAGE_ANALYSIS);
    }
}
