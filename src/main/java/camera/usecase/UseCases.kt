/*
 * Use case helpers.
 */
package camera.usecase

import camera.feature.group.UseCaseType
import camera.internal.BaseUseCase

/**
 * Use-case checks; isVideoCapture is true only for the video capture type.
 */
object UseCases {
    @JvmStatic
    fun isVideoCapture(useCase: BaseUseCase): Boolean = useCase.type == UseCaseType.VIDEO_CAPTURE
}
