/*
 * Draws a primary and a secondary input texture to output surfaces on its GL thread.
 */
package camera.processing.dual;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.Surface;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import camera.processing.OutputTarget;
import shared.MainHandlerExecutor;

/**
 * State of a two-input texture processor that its GL work shares, including both input
 * SurfaceTextures, plus their frame listener, which latches new frames into the GL textures.
 */
public final class DualTextureProcessor implements SurfaceTexture.OnFrameAvailableListener {
    /**
     * SurfaceCallback kind 3 removes an entry here and takes its Surface out of the renderer.
     */
    public final Map<OutputTarget, Surface> outputs = new LinkedHashMap<>();
    public final DualRenderer renderer;
    public final Handler glHandler;
    public final Executor glExecutor;
    public int inputCount;
    public SurfaceTexture primaryTexture;
    public SurfaceTexture secondaryTexture;

    public DualTextureProcessor(DualRenderer renderer, Handler glHandler) {
        this.renderer = renderer;
        this.glHandler = glHandler;
        this.glExecutor = new MainHandlerExecutor(glHandler);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // While the primary texture is set, every frame callback latches it too, whichever texture
        // fired.
        if (primaryTexture != null) {
            primaryTexture.updateTexImage();
        }
        surfaceTexture.updateTexImage();
    }
}
