/*
 * Take-picture plumbing: the manager with its pipeline and camera control, the pipeline input
 * that receives failures, and a request bundle with its captures.
 */
package imagecapture

import androidx.core.util.Consumer
import camera.impl.CaptureConfig
import camera.internal.CaptureError
import processing.RequestProcessor

interface CaptureControl {
  fun unlockFlashMode()
}

class CaptureFailure(val requestId: Int, val error: CaptureError)

class CaptureInput(val errorConsumer: Consumer<CaptureFailure>)

class ImagePipeline(val fifth: CaptureInput)

class TakePictureManager(val imagePipeline: ImagePipeline, val captureControl: CaptureControl)

class CaptureRequestBundle(val request: RequestProcessor, val captureConfigs: List<CaptureConfig>)
