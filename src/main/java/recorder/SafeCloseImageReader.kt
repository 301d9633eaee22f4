/*
 * An ImageReader whose close waits until every image it handed out is closed.
 */
package recorder

import android.graphics.Matrix
import android.media.Image
import android.media.ImageReader
import android.view.Surface
import camera.impl.Frame
import camera.impl.ImageReaderProxy
import camera.impl.OnImageAvailableListener
import camera.internal.CameraImage
import camera.internal.CapturedImageInfo
import java.util.concurrent.Executor

class SafeCloseImageReader(private val reader: ImageReader) : ImageReaderProxy {
  private var openImages = 0
  private var closing = false

  private inner class ReaderImage(private val image: Image) : CameraImage {
    override fun getWidth(): Int = image.width

    override fun getHeight(): Int = image.height

    override fun getImageInfo() = CapturedImageInfo(Frame.emptyFrame, image.timestamp, 0, Matrix(), 0)

    override fun close() {
      image.close()
      synchronized(this@SafeCloseImageReader) {
        openImages--
        if (closing && openImages == 0) reader.close()
      }
    }
  }

  private fun wrap(image: Image?): CameraImage? = synchronized(this) {
    if (image == null) return null
    openImages++
    ReaderImage(image)
  }

  override fun acquireLatestImage(): CameraImage? = wrap(reader.acquireLatestImage())

  override fun acquireNextImage(): CameraImage? = wrap(reader.acquireNextImage())

  override fun close() = synchronized(this) {
    closing = true
    if (openImages == 0) reader.close()
  }

  override fun clearOnImageAvailableListener() = reader.setOnImageAvailableListener(null, null)

  override fun getWidth(): Int = reader.width

  override fun getHeight(): Int = reader.height

  override fun getImageFormat(): Int = reader.imageFormat

  override fun getMaxImages(): Int = reader.maxImages

  override fun getSurface(): Surface = reader.surface

  override fun addListener(listener: OnImageAvailableListener, executor: Executor) =
    reader.setOnImageAvailableListener({ executor.execute { listener.onImageAvailable(this) } }, null)
}
