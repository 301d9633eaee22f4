/*
 * Releases a texture processor's input once its render target is done with the surface.
 */
package camera.processing;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import androidx.core.util.Consumer;

import camera.internal.RenderTarget;
import camera.internal.SurfaceResult;

/**
 * Tears down a texture processor's input once its render target reports on the surface. The
 * target's listener is cleared, and the SurfaceTexture's frame listener is removed before the
 * texture and its Surface are released. The processor's input count then drops by one.
 */
public final class SurfaceReleaseCallback implements Consumer<SurfaceResult> {
    private final TextureProcessor processor;
    private final RenderTarget target;
    private final SurfaceTexture texture;
    private final Surface surface;

    public SurfaceReleaseCallback(TextureProcessor processor, RenderTarget target, SurfaceTexture texture, Surface surface) {
        this.processor = processor;
        this.target = target;
        this.texture = texture;
        this.surface = surface;
    }

    @Override
    public void accept(SurfaceResult result) {
        // This runs the same for any result code.
        target.setListener(null, null);
        texture.setOnFrameAvailableListener(null);
        texture.release();
        surface.release();
        processor.inputCount--;
    }
}
