/*
 * Releases a dual texture processor's input once its render target is done with the surface.
 */
package camera.processing.dual;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import androidx.core.util.Consumer;

import camera.internal.SurfaceResult;

/**
 * Tears down a dual texture processor's input once its render target reports on the surface. The
 * frame listener is removed before the SurfaceTexture and its Surface are released, and the
 * processor's input count drops by one.
 */
public final class DualReleaseCallback implements Consumer<SurfaceResult> {
    private final DualTextureProcessor processor;
    private final SurfaceTexture texture;
    private final Surface surface;

    public DualReleaseCallback(DualTextureProcessor processor, SurfaceTexture texture, Surface surface) {
        this.processor = processor;
        this.texture = texture;
        this.surface = surface;
    }

    @Override
    public void accept(SurfaceResult result) {
        // This runs the same for any result code.
        texture.setOnFrameAvailableListener(null);
        texture.release();
        surface.release();
        processor.inputCount--;
    }
}
