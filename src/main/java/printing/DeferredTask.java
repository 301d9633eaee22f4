/*
 * A job run later on an executor; code 3 stops a codec callback, which then forwards nothing more.
 */
package printing;

import encoder.EncoderCodecCallback;

public final class DeferredTask implements Runnable {
    private final Object target;
    private final int code;

    public DeferredTask(Object target, int code) {
        this.target = target;
        this.code = code;
    }

    @Override
    public void run() {
        switch (code) {
            case 3:
                ((EncoderCodecCallback) target).codecReset = true;
                break;
        }
    }
}
