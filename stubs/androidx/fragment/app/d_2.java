/*
 * Stand-in for a renamed androidx lambda class; mode 10 starts a work token on the launcher's
 * Processor with the given runtime extras.
 */
package androidx.fragment.app;

import app.media.capture.TaskHandler;
import work.impl.Processor;
import work.impl.StartToken;

public final class d_2 implements Runnable {
    private final Object a;
    private final Object b;
    private final Object c;
    private final int mode;

    public d_2(Object a, Object b, Object c, int mode) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (mode == 10) {
            ((Processor) ((TaskHandler) a).target).startWork((StartToken) b, c);
        }
    }
}
