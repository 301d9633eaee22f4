/*
 * A GL renderer with two input textures, primary and secondary.
 */
package camera.processing.dual;

import camera.processing.GlRenderer;

public final class DualRenderer extends GlRenderer {
    public int primaryTextureId;
    public int secondaryTextureId;
}
