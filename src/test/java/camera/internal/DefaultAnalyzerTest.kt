/* Tests of DefaultAnalyzer: taking the next image and closing it when analysis fails. */
package camera.internal

import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DefaultAnalyzerTest {
    private class Image : CameraImage {
        var closed = 0
        override fun getWidth() = 4
        override fun getHeight() = 4
        override fun getImageInfo() = CapturedImageInfo(null, 0, 0, null, 0)
        override fun close() { closed++ }
    }

    /**
     * A direct executor runs any work handed to it inline, so results are visible on the next
     * line.
     */
    private val analyzer = DefaultAnalyzer().apply { executor = java.util.concurrent.Executor { it.run() } }

    @Test fun acquireImageTakesNextImage() {
        val images = ArrayDeque(listOf(Image(), Image()))
        // acquireImage pulls exactly one image from the source; detaching afterwards takes no
        // more, leaving one image in the deque.
        assertSame(images.first(), analyzer.acquireImage { images.removeFirst() })
        analyzer.onDetach()
        assertEquals(1, images.size)
    }

    @Test fun analyzeImageClosesImageOnlyOnFailure() {
        val image = Image()
        var analyzed: CameraImage? = null
        analyzer.analyzer = ImageAnalyzer { analyzed = it }
        analyzer.analyzeImage(image)
        // The analyzer receives a WrappedImage around the original, and a successful analysis
        // leaves the image open; after attached is set false, the next call closes it once.
        assertSame(image, (analyzed as WrappedImage).image)
        assertEquals(0, image.closed)
        analyzer.attached = false
        analyzer.analyzeImage(image)
        assertEquals(1, image.closed)
    }
}
