/*
 * Builds a new Surface on every call, backed by a SurfaceTexture sized to the target's render
 * context, and attaches it to the target.
 */
package app.render;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import camera.CameraUtils;

import camera.surface.SurfaceCallback;

import camera.internal.RenderTarget;
import camera.internal.FrameRenderer;

public final class SurfaceRenderer implements FrameRenderer {
    @Override
    public void renderToSurface(RenderTarget target) {
        // off-screen texture sized to the target, not bound to a GL context
        SurfaceTexture texture = new SurfaceTexture(0);
        texture.setDefaultBufferSize(target.resolution.getWidth(), target.resolution.getHeight());
        texture.detachFromGLContext();
        Surface surface = new Surface(texture);
        // The callback is given both the surface and the texture that backs it.
        target.provideSurface(surface, CameraUtils.defaultRegistry(), new SurfaceCallback(1, surface, texture));
    }
}
