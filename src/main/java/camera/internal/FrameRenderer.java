/*
 * Renders into a RenderTarget by providing it a surface.
 */
package camera.internal;

public interface FrameRenderer {
    void renderToSurface(RenderTarget target);
}
