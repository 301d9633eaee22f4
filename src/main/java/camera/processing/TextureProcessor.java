/*
 * Draws input textures to output surfaces on its GL thread; inputs and outputs are wired by DispatchTask.
 */
package camera.processing;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.Surface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import shared.MainHandlerExecutor;

/**
 * State of a single-input texture processor that its GL work shares, plus the frame listener of
 * its input SurfaceTexture, which latches each new frame into the GL texture.
 */
public final class TextureProcessor implements SurfaceTexture.OnFrameAvailableListener {
    public final Collection<SnapshotRequest> snapshots = new ArrayList<>();
    /**
     * Keeps outputs in insertion order; SurfaceCallback kind 2 removes an entry and takes its
     * Surface out of the renderer.
     */
    public final Map<OutputTarget, Surface> outputs = new LinkedHashMap<>();
    public final GlRenderer renderer;
    public final Handler glHandler;
    public final MainHandlerExecutor glExecutor;
    /**
     * SurfaceReleaseCallback lowers this when an input is torn down.
     */
    public int inputCount;
    public Object inputInfo;

    public TextureProcessor(GlRenderer renderer, Handler glHandler) {
        this.renderer = renderer;
        this.glHandler = glHandler;
        this.glExecutor = new MainHandlerExecutor(glHandler);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        surfaceTexture.updateTexImage();
    }
}
