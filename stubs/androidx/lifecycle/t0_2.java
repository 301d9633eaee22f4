/*
 * Stand-in for a renamed lambda class (Object, kind): 21 ends a background worker that timed out with a
 * FailureResult.
 */
package androidx.lifecycle;

import dev.fluttercommunity.workmanager.BackgroundWorker;

import work.results.FailureResult;

public final class t0_2 implements Runnable {
    public final Object a;
    public final int b;

    public t0_2(Object a, int b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public void run() {
        switch (b) {
            case 21:
                BackgroundWorker worker = (BackgroundWorker) a;
                if (worker.l != null) {
                    worker.l.b(new FailureResult());
                }
                return;
        }
    }
}
