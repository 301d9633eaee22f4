/*
 * Callback for a surface's life, picked by kind: 1 releases a surface and the texture behind it; 2 and 3
 * drop a closed output from a texture processor or a dual texture processor.
 */
package camera.surface;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import androidx.core.util.Consumer;

import camera.processing.TextureProcessor;
import camera.processing.dual.DualTextureProcessor;

public final class SurfaceCallback implements Consumer<Object> {
    public final int kind;
    public final Object target;
    public final Object argument;

    public SurfaceCallback(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void accept(Object value) {
        switch (kind) {
            case 1:
                ((Surface) target).release();
                ((SurfaceTexture) argument).release();
                return;
            case 2:
                TextureProcessor processor = (TextureProcessor) target;
                processor.renderer.removeSurface(processor.outputs.remove(argument));
                return;
            case 3:
                DualTextureProcessor dualProcessor = (DualTextureProcessor) target;
                dualProcessor.renderer.removeSurface(dualProcessor.outputs.remove(argument));
                return;
        }
    }
}
