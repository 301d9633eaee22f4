/*
 * Callback for a surface's life, picked by kind: 1 releases a surface and the texture behind it.
 */
package camera.surface;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import androidx.core.util.Consumer;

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
        }
    }
}
